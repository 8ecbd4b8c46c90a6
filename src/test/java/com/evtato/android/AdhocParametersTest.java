package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.choose;
import static com.evtato.android.ScreensTestSupport.gridRowCount;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.openAdhocReport;
import static com.evtato.android.ScreensTestSupport.openPanelRow;
import static com.evtato.android.ScreensTestSupport.setFirstFilterValue;
import static com.evtato.android.ScreensTestSupport.pass;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.sql.ReportDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReportServer;

/**
 * The stand-in's ad hoc report R2 (Sales Explorer over SALES, filtered on amount at least 0, with
 * the what-if variable Growth behind its Forecast Amount) changed through the viewer's panel.
 */
@RunWith(RobolectricTestRunner.class)
public class AdhocParametersTest {

	@Before
	public void setUp() throws Exception {
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(RuntimeEnvironment.getApplication(), LogonActivity.class), url(port), "demo", "demo123");
		waitUntil(logon::isFinishing);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	/** Imports R2 from the catalogue, opens it from the report list and waits for its first run and its grid. */
	private RealTimeAdhocReportViewerActivity open() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = openAdhocReport("R2");
		waitForRun(viewer, 36);
		return viewer;
	}

	/** Waits until the viewer's run has ended and its grid shows the given number of rows. */
	private static void waitForRun(RealTimeAdhocReportViewerActivity viewer, int rows) throws Exception {
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		waitUntil(() -> gridRowCount(viewer) == rows);
	}

	/** Taps the viewer's Refresh and waits for the run it starts. */
	private static void refresh(RealTimeAdhocReportViewerActivity viewer, int rows) throws Exception {
		viewer.findViewById(R.id.refreshBtn).performClick();
		waitForRun(viewer, rows);
	}

	/** A cell of the grid as the grid widget shows it. */
	private static String cell(RealTimeAdhocReportViewerActivity viewer, int row, int column) {
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof VrdGridFragment) {
				View cell = ((VrdGridFragment) fragment).listAdapter.getChildView(0, row, column, false, null, null);
				return ((TextView) cell.findViewById(com.android.eldelio.R.id.lblListItem)).getText().toString();
			}
		}
		return null;
	}

	/** The report output the viewer shows, as its last run named it. */
	private static String lastRun(long rowId) {
		return ReportDBHelper.getReportOIDForReport(ReportDBHelper.getARLIdForSubscribeReport(rowId));
	}

	@Test
	public void filterChangedInThePanelNarrowsTheGridAndASortRunsItAgain() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();

		// The report's filter, amount at least 0, now at least 1000: the 12 orders of 1000 or more.
		setFirstFilterValue(viewer, "1000");
		refresh(viewer, 12);
		// Two sort changes in a row, each offered for a refresh that runs the report again.
		for (String field : new String[] { "AMOUNT", "QUANTITY" }) {
			String run = lastRun(viewer.baseEntity.getUniqueRowId());
			View sort = openPanelRow(viewer, R.id.sort_option, R.id.adhoc_sort_list);
			choose(sort, R.id.spinner_fields, field);
			choose(sort, R.id.spinner_criteria, "Descending");
			sort.getRootView().findViewById(R.id.btnDone).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(field, View.VISIBLE, viewer.findViewById(R.id.transparentFrameLayout).getVisibility());
			refresh(viewer, 12);
			assertNotEquals(run, lastRun(viewer.baseEntity.getUniqueRowId()));
		}
	}

	@Test
	public void whatIfValueChangesTheForecast() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();
		// Order 1001 of 240, its forecast at no growth (the ninth column).
		assertEquals("240", cell(viewer, 0, 8));
		// The panel takes the values it compares changes with two seconds after it shows.
		pass(2500);

		viewer.findViewById(R.id.whatIf_option).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup variables = (ViewGroup) viewer.findViewById(R.id.whatIfFragment).findViewById(com.android.eldelio.R.id.paramHolder);
		variables.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) slider.findViewById(R.id.sliderTextValue)).setText("10");
		slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		refresh(viewer, 36);

		assertEquals("264", cell(viewer, 0, 8));
	}
}
