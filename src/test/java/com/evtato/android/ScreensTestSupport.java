package com.evtato.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ImportListAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.util.IALDBOperations;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReportServer;

/**
 * Waits for the app's background requests, logs on through the logon screen, and clears what the
 * app stored.
 */
public class ScreensTestSupport {

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the server, user and password into the logon screen started with the given intent and
	 * taps log on.
	 */
	public static LogonActivity logOn(Intent intent, String server, String user, String password) {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, intent).setup().get();
		((EditText) logon.findViewById(R.id.server)).setText(server);
		((EditText) logon.findViewById(R.id.username)).setText(user);
		((EditText) logon.findViewById(R.id.password)).setText(password);
		logon.findViewById(R.id.login).performClick();
		return logon;
	}

	/**
	 * The app keeps its databases open in singletons that outlive a test: removes them.
	 */
	public static void clearStorage() {
		IALDBOperations.getInstance().deleteAllEntity(RuntimeEnvironment.getApplication());
		SharedPreferenceDBHelper.getInstance().deleteDB();
	}

	/**
	 * Imports the report with the given id into the (empty) report list from the catalogue,
	 * leaving its parameter form unsaved, and waits for its first output.
	 */
	public static BaseEntity importReport(EntityListActivity list, String id) throws Exception {
		Intent form = pickForImport(list, id);
		shadowOf(list).receiveResult(form, Activity.RESULT_CANCELED, null);
		BaseEntity report = IALUtils.getEntityList(EntityType.REPORT, false).get(0);
		waitUntil(() -> {
			int status = IALUtils.getEntityStatus(report, EntityType.REPORT);
			return status == EntityListSchema.UPDATE_STATUS_SUCCESS || status == EntityListSchema.UPDATE_STATUS_FAILED;
		});
		return report;
	}

	/**
	 * Ticks the report with the given id in the import catalogue and confirms; returns the intent
	 * of the parameter form the list then starts (and keeps as started).
	 */
	public static Intent pickForImport(EntityListActivity list, String id) throws Exception {
		tickInCatalogue(list, id);
		waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		return shadowOf(list).peekNextStartedActivityForResult().intent;
	}

	/**
	 * Opens the first report of the list as the user does and waits for its output to load.
	 */
	public static HTMLReportViewer openReport(EntityListActivity list) throws Exception {
		ListView entities = (ListView) list.findViewById(R.id.entity_list_view);
		shadowOf(entities).performItemClick(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		HTMLReportViewer viewer = Robolectric.buildActivity(HTMLReportViewer.class, intent).setup().get();
		PDFView pdf = (PDFView) viewer.findViewById(R.id.html_pager_left);
		waitUntil(() -> pdf.getPageCount() > 0);
		return viewer;
	}

	/**
	 * Imports the ad hoc report with the given id from the catalogue into the (empty) report list
	 * and opens it from the list as the user does.
	 */
	public static RealTimeAdhocReportViewerActivity openAdhocReport(String id) throws Exception {
		EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
		importEntity(list, id, EntityType.REPORT);
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		return Robolectric.buildActivity(RealTimeAdhocReportViewerActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Waits until the report viewer's refresh or snapshot download has ended.
	 */
	public static void waitForViewer(HTMLReportViewer viewer) throws Exception {
		waitUntil(() -> viewer.findViewById(R.id.progressBarBG).getVisibility() == View.GONE);
	}

	/**
	 * Taps the digits on a PIN keypad.
	 */
	public static void typePin(Activity pinScreen, String digits) {
		int[] keys = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
				R.id.key_8, R.id.key_9 };
		for (char digit : digits.toCharArray()) {
			pinScreen.findViewById(keys[digit - '0']).performClick();
		}
	}

	/**
	 * Rows of the grid an ad hoc report viewer shows, as its adapter gives them to the grid widget;
	 * -1 without a grid.
	 */
	public static int gridRowCount(FragmentActivity viewer) {
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof VrdGridFragment && ((VrdGridFragment) fragment).listAdapter != null) {
				return ((VrdGridFragment) fragment).listAdapter.getRowCount(0);
			}
		}
		return -1;
	}

	public static String url(int port) {
		return "http://127.0.0.1:" + port + "/evtato";
	}

	/**
	 * Imports the entity with the given id, which needs no parameter form, into the (empty) list
	 * from the catalogue and waits for its download to end.
	 */
	public static BaseEntity importEntity(EntityListActivity list, String id, EntityType type) throws Exception {
		tickInCatalogue(list, id);
		waitUntil(() -> IALUtils.getEntityList(type, false).size() > 0);
		BaseEntity entity = IALUtils.getEntityList(type, false).get(0);
		waitUntil(() -> {
			int status = IALUtils.getEntityStatus(entity, type);
			return status == EntityListSchema.UPDATE_STATUS_SUCCESS || status == EntityListSchema.UPDATE_STATUS_FAILED;
		});
		return entity;
	}

	/**
	 * Lets the time pass on the main looper's clock, running what the app posts meanwhile and
	 * giving its background requests time to answer.
	 */
	public static void pass(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/**
	 * Like pass, until the condition holds (at most 30 s): frames and delayed posts run meanwhile.
	 */
	public static void passUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			pass(50);
		}
	}

	/**
	 * Types a value into the first filter of a viewer's parameter panel, as the user does, and
	 * taps Done.
	 */
	public static void setFirstFilterValue(FragmentActivity viewer, String value) {
		View filter = openPanelRow(viewer, R.id.filter_option, R.id.adhoc_filter_list);
		((EditText) filter.findViewById(R.id.setting_value1)).setText(value);
		filter.getRootView().findViewById(R.id.btnDone).performClick();
	}

	/**
	 * Opens a tab (option) of a viewer's parameter panel unless it is open and taps the first row
	 * of its list; returns the first row of the filter or sort dialog that opens.
	 */
	public static View openPanelRow(FragmentActivity viewer, int option, int list) {
		RecyclerView rows = (RecyclerView) viewer.findViewById(list);
		if (!rows.isShown()) {
			viewer.findViewById(option).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(rows.isShown());
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		rows.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView items = (ListView) dialog.getDialog().findViewById(R.id.adhoc_filter_list);
		items.measure(0, 0);
		items.layout(0, 0, 1000, 2000);
		return items.getChildAt(0);
	}

	/** Picks the item with the given caption in one of a row's spinners. */
	public static void choose(View row, int spinnerId, String item) {
		Spinner spinner = (Spinner) row.findViewById(spinnerId);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (item.equals(text(spinner.getAdapter().getView(i, null, spinner)))) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}

	/** The first text in a view's tree. */
	public static String text(View view) {
		TextView text = find(view, TextView.class);
		return text == null ? null : text.getText().toString();
	}

	/**
	 * The first view of the given type in the tree below view, or null.
	 */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Opens the import catalogue, ticks the entity with the given id and confirms.
	 */
	public static void tickInCatalogue(EntityListActivity list, String id) throws Exception {
		shadowOf(list).clickMenuItem(R.id.title_action_right);
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog catalogue = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView tree = (ExpandableListView) catalogue.findViewById(R.id.entity_list_import_list);
		ImportListAdapter adapter = (ImportListAdapter) tree.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (adapter.getChild(g, c).getUniqueId().equals(id)) {
					adapter.getChildView(g, c, false, null, tree).performClick();
				}
			}
		}
		catalogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Restarts the stand-in on a copy of its data; returns the copy.
	 */
	public static Path onACopyOfTheData(int port) throws Exception {
		ReportServer.stop();
		Path data = Files.createTempDirectory("serverdata");
		Path original = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(original)) {
			for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
				Files.copy(file, data.resolve(original.relativize(file).toString()));
			}
		}
		System.setProperty("evtato.server.data", data.toString());
		ReportServer.start(port);
		return data;
	}

}
