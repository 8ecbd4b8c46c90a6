/*
 * Imports entities through the catalogue dialog of EntityListActivity sections and checks that
 * they download and stay listed after the database helper is reset. Each test logs on to the local
 * ReportServer first. showCatalogue taps import and waits for a new dialog that is not a progress
 * dialog, pick ticks entries by display text and confirms, and downloaded polls the status of
 * every listed entity. A report with parameters starts ParameterFormActivity for a result, and the
 * test returns a cancelled result, once also to a recreated list.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ImportListAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReportServer;

/**
 * A home section's list: import from the stand-in's catalogue; the entities are downloaded and
 * found listed, with their server, after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityImportTest {

	@Before
	public void setUp() throws Exception {
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		// Sections are opened only after the logon screen has finished.
		waitUntil(logon::isFinishing);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	private EntityListActivity openSection(EntityType type) {
		return Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", type.name())).setup().get();
	}

	/**
	 * Taps import and waits for what the section then shows: the catalogue or a message.
	 */
	private AlertDialog showCatalogue(EntityListActivity section) throws Exception {
		// Remembering the previous dialog makes the wait need a new one, so a dialog left from an
		// earlier section is not taken as the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(section).clickMenuItem(R.id.title_action_right);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Ticks the named entries of the catalogue and confirms.
	 */
	private void pick(AlertDialog catalogue, String... names) {
		ExpandableListView list = (ExpandableListView) catalogue.findViewById(R.id.entity_list_import_list);
		ImportListAdapter adapter = (ImportListAdapter) list.getExpandableListAdapter();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				// Entries are matched by display text; a name with no match is ignored, and
				// clicking the child view ticks the entry.
				if (Arrays.asList(names).contains(adapter.getChild(group, child).getDisplayText())) {
					adapter.getChildView(group, child, false, null, list).performClick();
				}
			}
		}
		catalogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmation's work on the main looper run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean downloaded(EntityType type) {
		for (BaseEntity entity : IALUtils.getEntityList(type, false)) {
			// Any entity whose status is not UPDATE_STATUS_SUCCESS makes the result false.
			if (IALUtils.getEntityStatus(entity, type) != EntityListSchema.UPDATE_STATUS_SUCCESS) {
				return false;
			}
		}
		// An empty list also counts as downloaded, so the tests check the listed names afterwards.
		return true;
	}

	private static List<String> listed(EntityListActivity section) {
		ListAdapter adapter = ((ListView) section.findViewById(R.id.entity_list_view)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Names come from each adapter item's display text, in list order.
			names.add(((BaseEntity) adapter.getItem(i)).getDisplayText());
		}
		return names;
	}

	@Test
	public void importedReportsAndDatasetAreDownloadedAndListedAfterARestart() throws Exception {
		EntityListActivity reports = openSection(EntityType.REPORT);
		pick(showCatalogue(reports), "Sales by Region", "Sales Explorer");
		// The studio report asks for its parameters first; leaving the form imports it as it is.
		Intent form = shadowOf(reports).getNextStartedActivityForResult().intent;
		assertEquals(ParameterFormActivity.class.getName(), form.getComponent().getClassName());
		assertTrue(form.getBooleanExtra("com.evtato.android.IS_IMPORT", false));
		shadowOf(reports).receiveResult(form, Activity.RESULT_CANCELED, null);

		EntityListActivity datasets = openSection(EntityType.DATASET);
		pick(showCatalogue(datasets), "Sales Orders");

		// Waits for both sections, since the report and dataset downloads run in the background.
		waitUntil(() -> downloaded(EntityType.REPORT) && downloaded(EntityType.DATASET));

		// Resetting the helper's database object stands for the restart: the lists below are built
		// from what was stored.
		DBHelper.getInstance().resetDBObject();
		String server = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer().getServerName();
		EntityListActivity reportsAgain = openSection(EntityType.REPORT);
		assertEquals(Arrays.asList("Sales by Region", "Sales Explorer"), listed(reportsAgain));
		// The row text must include the default server's name.
		assertTrue(shadowOf((ListView) reportsAgain.findViewById(R.id.entity_list_view)).findIndexOfItemContainingText(server) >= 0);
		assertEquals(Arrays.asList("Sales Orders"), listed(openSection(EntityType.DATASET)));

		ListView rows = (ListView) reportsAgain.findViewById(R.id.entity_list_view);
		// Row 1 is Sales Explorer, which must open in RealTimeAdhocReportViewerActivity.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(RealTimeAdhocReportViewerActivity.class.getName(),
				shadowOf(reportsAgain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void importFinishesWhenTheParameterFormReturnsToARecreatedList() throws Exception {
		// The controller is kept so the list can be recreated; reports.get() then returns the new
		// instance.
		ActivityController<EntityListActivity> reports = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup();
		pick(showCatalogue(reports.get()), "Sales by Region", "Sales Explorer");
		Intent form = shadowOf(reports.get()).getNextStartedActivityForResult().intent;
		// The list is recreated (a rotation) while the studio report's form shows.
		reports.recreate();
		// The result goes to the recreated activity, which must still finish the import of both
		// reports.
		shadowOf(reports.get()).receiveResult(form, Activity.RESULT_CANCELED, null);

		waitUntil(() -> downloaded(EntityType.REPORT));
		assertEquals(Arrays.asList("Sales by Region", "Sales Explorer"), listed(reports.get()));
	}

	@Test
	public void serverErrorIsShownWhenTheCatalogueIsAskedFor() throws Exception {
		// Only the stored password is changed, so the next server request is refused and the
		// server's message is shown in place of the catalogue.
		EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer().setPassword("changed");

		AlertDialog message = showCatalogue(openSection(EntityType.DASHBOARD));

		assertEquals("Invalid password for user demo.", shadowOf(message).getMessage().toString());
	}
}
