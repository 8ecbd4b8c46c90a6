package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.importReport;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.openReport;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitForViewer;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.github.barteksc.pdfviewer.PDFView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReportServer;

/**
 * The snapshots of one report, from its row in the report list: the picked one opens, and
 * downloading the recent ones again keeps each output once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSnapshotsTest {

	private EntityListActivity list;

	@Before
	public void setUp() throws Exception {
		LogonActivity logon = logOn(new Intent(), url(ReportServer.start(0)), "demo", "demo123");
		waitUntil(logon::isFinishing);
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
		importReport(list, "R1");
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	@Test
	public void aReportsSnapshotsListItsSavedOutputAndOpenThePickedOne() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = selectSnapshots();
		AdhocReportsSnapListActivity snapList = Robolectric.buildActivity(AdhocReportsSnapListActivity.class, intent).setup().get();
		Gallery gallery = gallery(snapList);
		assertEquals(1, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 0, 0);

		shadowOf(list).receiveResult(intent, shadowOf(snapList).getResultCode(), shadowOf(snapList).getResultIntent());
		HTMLReportViewer viewer = Robolectric.buildActivity(HTMLReportViewer.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		PDFView pdf = (PDFView) viewer.findViewById(R.id.html_pager_left);
		waitUntil(() -> pdf.getPageCount() > 0);
		// Sales by Region: 36 orders, 15 rows a page.
		assertEquals(3, pdf.getPageCount());
	}

	/**
	 * The server holds three outputs of the report (its two older ones and the one generated at
	 * import) and an expired one; downloading the recent snapshots twice keeps each of the three
	 * once, each under its own date.
	 */
	@Test
	public void downloadingTheRecentSnapshotsTwiceKeepsEachOutputOnce() throws Exception {
		HTMLReportViewer viewer = openReport(list);
		for (int download = 0; download < 2; download++) {
			shadowOf(viewer).clickMenuItem(R.id.app_menu_download_recent_snapshot);
			waitForViewer(viewer);
		}

		AdhocReportsSnapListActivity snapList = Robolectric.buildActivity(AdhocReportsSnapListActivity.class,
				selectSnapshots()).setup().get();
		Gallery gallery = gallery(snapList);
		assertEquals(3, gallery.getAdapter().getCount());
		// Each snapshot is named by the date of its own output, none by that of the expired one.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			gallery.setSelection(i);
			gallery.measure(0, 0);
			gallery.layout(0, 0, 1000, 400);
			shadowOf(Looper.getMainLooper()).idle();
			names.add(((EditText) snapList.findViewById(R.id.imageName)).getText().toString());
		}
		assertTrue(names.containsAll(Arrays.asList(shown("07/01/2024 06:00:00"), shown("04/01/2024 06:00:00"))));
		assertFalse(names.contains(shown("12/31/2023 06:00:00")));
	}

	/** How the snapshot list shows the time of an output. */
	private static String shown(String timestamp) throws Exception {
		return SimpleDateFormat.getDateTimeInstance().format(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).parse(timestamp));
	}

	/**
	 * Long-presses the first report of the list and picks "select snapshots"; returns the intent
	 * of the snapshot list that the list starts.
	 */
	private Intent selectSnapshots() {
		ListView entities = (ListView) list.findViewById(R.id.entity_list_view);
		entities.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		int snapshots = 0;
		while (!list.getString(R.string.menu_select_snapshots).equals(String.valueOf(items.getAdapter().getItem(snapshots)))) {
			snapshots++;
		}
		items.performItemClick(null, snapshots, 0);
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	private static Gallery gallery(AdhocReportsSnapListActivity snapList) {
		ViewGroup layout = (ViewGroup) snapList.findViewById(R.id.main_layout);
		return (Gallery) layout.getChildAt(layout.getChildCount() - 1);
	}
}
