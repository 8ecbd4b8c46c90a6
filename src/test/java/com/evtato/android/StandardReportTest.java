/*
 * Drives the report list, the HTML report viewer, the template chooser and the snapshot gallery
 * through Robolectric, against a report server started for each test. setUp logs on and builds a
 * report-type entity list. Each test imports a report through the shared support helpers, then
 * works the viewer's menu items, arrows and dialogs. It waits on background work with waitUntil
 * and reads the requests the server recorded through ReportOps.last. tearDown stops the server and
 * calls clearStorage, so every test starts from a fresh logon and list.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.importReport;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.openReport;
import static com.evtato.android.ScreensTestSupport.pickForImport;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitForViewer;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.widget.StanderdReportTamplateActivity;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReportOps;
import server.ReportServer;

/**
 * A studio report imported from the report server stand-in, generated there and viewed from its
 * saved output, online and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardReportTest {

	/**
	 * The entity list built in setUp, which every test imports reports into and opens them from.
	 */
	private EntityListActivity list;

	@Before
	public void setUp() throws Exception {
		// start returns the port the server listens on, which url(port) turns into the logon
		// address.
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		// Logon finishes in the background, so the list is built only after the logon activity is
		// finishing.
		waitUntil(logon::isFinishing);
		// The extra key stands as spelled; with REPORT it makes the list show report entities.
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	@Test
	public void generatedOutputIsSavedAndShownOnlineAndOffline() throws Exception {
		BaseEntity report = importReport(list, "R1");
		// An empty error message stored for the imported row means the import reported no error.
		assertEquals("", DBHelper.getInstance().getEntityListErrorMessage(EntityType.REPORT,
				String.valueOf(report.getUniqueRowId())));

		// Sales by Region without parameter values: all 36 orders, 15 rows a page.
		HTMLReportViewer viewer = openReport(list);
		// 36 orders at 15 rows a page gives pages of 15, 15 and 6, so 3 pages.
		assertEquals(3, ((PDFView) viewer.findViewById(R.id.html_pager_left)).getPageCount());

		ReportServer.stop();
		// The server is down now, yet the viewer still shows 3 pages, so it renders the saved
		// output.
		viewer = openReport(list);
		assertEquals(3, ((PDFView) viewer.findViewById(R.id.html_pager_left)).getPageCount());
		shadowOf(viewer).clickMenuItem(R.id.app_menu_refresh_report);
		// ProgressDialog is itself an AlertDialog, so the wait passes over the refresh's progress
		// dialog and stops at the alert that follows it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message is the refresh error text, " : ", then a failure detail that may vary, so
		// only the prefix is checked.
		assertTrue(message, message.startsWith(viewer.getString(R.string.error_in_report_refresh) + " : "));
	}

	@Test
	public void theArrowsFollowThePageShown() throws Exception {
		importReport(list, "R1");
		HTMLReportViewer viewer = openReport(list);
		// On the first of the 3 pages the right arrow shows.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.moveRight).getVisibility());

		viewer.findViewById(R.id.moveRight).performClick();
		// Two clicks move from page 0 to page 2, the last, so the right arrow hides and the left
		// one shows.
		viewer.findViewById(R.id.moveRight).performClick();
		assertEquals(2, ((PDFView) viewer.findViewById(R.id.html_pager_left)).getCurrentPage());
		assertEquals(View.GONE, viewer.findViewById(R.id.moveRight).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.moveLeft).getVisibility());
	}

	@Test
	public void chosenTemplateGoesIntoTheNextGenerateRequest() throws Exception {
		importReport(list, "R1");
		HTMLReportViewer viewer = openReport(list);
		shadowOf(viewer).clickMenuItem(R.id.app_menu_select_template);
		// Robolectric does not launch the chooser, so the test builds it from the intent the menu
		// item started for a result.
		Intent intent = shadowOf(viewer).getNextStartedActivityForResult().intent;
		StanderdReportTamplateActivity chooser = Robolectric.buildActivity(StanderdReportTamplateActivity.class, intent)
				.setup().get();
		ListView templates = (ListView) chooser.findViewById(R.id.templateList);
		// The templates load in the background; the list must hold both before position 1 is
		// clicked.
		waitUntil(() -> templates.getAdapter().getCount() == 2);
		// Clicking the view at position 1 picks the second template, which the last assertion
		// expects to be "Plain Grid".
		templates.getAdapter().getView(1, null, templates).performClick();
		chooser.findViewById(R.id.btn_download).performClick();
		// Handing the chooser's result back to the viewer starts a new generation, which
		// waitForViewer waits out.
		shadowOf(viewer).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		waitForViewer(viewer);

		assertEquals("Plain Grid", ReportOps.last("REPORT-SAVE").filter("SYS_TEMPLATE_NAME"));
	}

	@Test
	public void cancelDuringGenerationCancelsTheRunningRequest() throws Exception {
		importReport(list, "R1");
		HTMLReportViewer viewer = openReport(list);
		// The ID of the import's save request; once the latest REPORT-SAVE has another ID, the
		// refresh's request has reached the server.
		String imported = ReportOps.last("REPORT-SAVE").meta("ID");
		// The latch is counted down and the field cleared in finally, even when a wait fails, so
		// no later test finds it set.
		ReportOps.hold = new CountDownLatch(1);
		try {
			shadowOf(viewer).clickMenuItem(R.id.app_menu_refresh_report);
			waitUntil(() -> !ReportOps.last("REPORT-SAVE").meta("ID").equals(imported));
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> ReportOps.last("REQUEST-CANCEL") != null);
		} finally {
			ReportOps.hold.countDown();
			ReportOps.hold = null;
		}
		// The cancel must name the refresh's save request, not the import's.
		assertEquals(ReportOps.last("REPORT-SAVE").meta("ID"), ReportOps.last("REQUEST-CANCEL").filter("ID"));
		waitForViewer(viewer);
		assertEquals(viewer.getString(R.string.error_in_report_refresh) + " : " + viewer.getString(R.string.error_on_request_cancel),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void snapshotGalleryShowsTheReportsAndOpensThePickedOne() throws Exception {
		importReport(list, "R1");
		shadowOf(list).clickMenuItem(R.id.app_menu_snapshot_gallery);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		SavedReportsSnapListView snapshots = Robolectric.buildActivity(SavedReportsSnapListView.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) snapshots.findViewById(R.id.main_layout);
		// The gallery is the last child of main_layout.
		Gallery gallery = (Gallery) layout.getChildAt(layout.getChildCount() - 1);
		// One imported report gives one snapshot.
		assertEquals(1, gallery.getAdapter().getCount());

		gallery.performItemClick(null, 0, 0);
		// The gallery's result goes back to the list, which must then start the viewer.
		shadowOf(list).receiveResult(intent, shadowOf(snapshots).getResultCode(), shadowOf(snapshots).getResultIntent());
		assertEquals(HTMLReportViewer.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Sales by Region's recent outputs include an expired one, kept without its file and latest by
	 * its date text; the snapshot of Employee List, listed after it, shows Employee List's name.
	 */
	@Test
	public void snapshotGalleryNamesEachSnapshotByItsOwnReport() throws Exception {
		importReport(list, "R1");
		HTMLReportViewer viewer = openReport(list);
		shadowOf(viewer).clickMenuItem(R.id.app_menu_download_recent_snapshot);
		waitForViewer(viewer);
		shadowOf(list).receiveResult(pickForImport(list, "R4"), Activity.RESULT_CANCELED, null);
		// The second report arrives in the background; the list must hold both before their
		// statuses are checked.
		waitUntil(() -> IALUtils.getEntityList(EntityType.REPORT, false).size() == 2);
		// The last snapshot to arrive sets a report's status, and the expired one fails.
		for (BaseEntity report : IALUtils.getEntityList(EntityType.REPORT, false)) {
			// Waiting for SUCCESS alone could stall on the report whose expired output fails, so
			// FAILED also ends the wait.
			waitUntil(() -> IALUtils.getEntityStatus(report, EntityType.REPORT) == EntityListSchema.UPDATE_STATUS_SUCCESS
					|| IALUtils.getEntityStatus(report, EntityType.REPORT) == EntityListSchema.UPDATE_STATUS_FAILED);
		}

		shadowOf(list).clickMenuItem(R.id.app_menu_snapshot_gallery);
		SavedReportsSnapListView snapshots = Robolectric.buildActivity(SavedReportsSnapListView.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		ViewGroup layout = (ViewGroup) snapshots.findViewById(R.id.main_layout);
		Gallery gallery = (Gallery) layout.getChildAt(layout.getChildCount() - 1);
		gallery.setSelection(gallery.getAdapter().getCount() - 1);
		gallery.measure(0, 0);
		// Robolectric does no layout on its own, so the gallery is measured and laid out by hand;
		// idling the main looper then runs what the selection posted.
		gallery.layout(0, 0, 1000, 400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Employee List", ((EditText) snapshots.findViewById(R.id.imageName)).getText().toString());
	}
}
