package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.importEntity;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.pass;
import static com.evtato.android.ScreensTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.components.reports.olap.OLAPCrossTabFragment;
import com.evtato.android.components.reports.olap.OlapReportViewerActicity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

/**
 * The stand-in's OLAP report (R3, Sales Cube Analysis: Amount of SALES by Region on the rows and
 * product category on the columns, with a filter on Region and one on Product) in its viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class OlapReportViewerTest {

	@Before
	public void setUp() throws Exception {
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		ScreensTestSupport.waitUntil(logon::isFinishing);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	private EntityListActivity list;

	/**
	 * Imports the report and opens it.
	 */
	private OlapReportViewerActicity open() throws Exception {
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
		importEntity(list, "R3", EntityType.REPORT);
		return reopen();
	}

	/**
	 * Opens the report from the report list and waits for its crosstab.
	 */
	private OlapReportViewerActicity reopen() throws Exception {
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		OlapReportViewerActicity viewer = Robolectric
				.buildActivity(OlapReportViewerActicity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		pass(1000);
		return viewer;
	}

	private static OLAPCrossTabFragment crosstab(OlapReportViewerActicity viewer) {
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof OLAPCrossTabFragment) {
				return (OLAPCrossTabFragment) fragment;
			}
		}
		return null;
	}

	/**
	 * Each row of the crosstab: its header, then its cells as shown.
	 */
	private static List<List<String>> cells(OlapReportViewerActicity viewer) {
		OLAPCrossTabFragment crosstab = crosstab(viewer);
		List<List<String>> rows = new ArrayList<>();
		for (int r = 0; r < crosstab.dataProvider.getRowCount(); r++) {
			List<String> row = new ArrayList<>();
			row.add(crosstab.dataProvider.getRowHeader(r).getCellText());
			for (int c = 0; c < crosstab.dataProvider.getColumnCount(); c++) {
				for (CellData cell : crosstab.dataProvider.getCellData(r, c)) {
					row.add(cell.getCellText());
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Shows the filter pane and taps the filter at the position: its settings open in a listing
	 * (name, criteria, values).
	 */
	private static ListView openFilter(OlapReportViewerActicity viewer, int position) {
		shadowOf(viewer).clickMenuItem(R.id.app_menu_filter);
		RecyclerView filters = viewer.findViewById(R.id.reportFilterList);
		filters.scrollToPosition(position);
		filters.measure(1000, 1000);
		filters.layout(0, 0, 1000, 1000);
		filters.findViewHolderForAdapterPosition(position).itemView.performClick();
		return listing().getContentView().findViewById(R.id.nestedList);
	}

	private static PopupWindow listing() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void tapItem(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	private static void done() {
		listing().getContentView().findViewById(R.id.nestedRightButton).performClick();
	}

	/**
	 * Picks the member in the filter at the position (filter values are listed from the stand-in's
	 * cube) and applies it.
	 */
	private static void filterOn(OlapReportViewerActicity viewer, int position, String member) throws Exception {
		ListView filter = openFilter(viewer, position);
		filter.performItemClick(null, 2, 2);
		pass(1000);
		tapItem(filter, member);
		done();
		done();
		pass(1000);
	}

	@Test
	public void crosstabShowsTheSumsAndAFilterOnOneMemberChangesThemTillItIsOpenedAgain() throws Exception {
		OlapReportViewerActicity viewer = open();

		// SALES.csv: AMOUNT summed by REGION and CATEGORY (Hardware, Software).
		assertEquals(Arrays.asList(Arrays.asList("East", "11,700", "1,440"), Arrays.asList("North", "15,250", "1,680"),
				Arrays.asList("South", "8,400", "3,000")), cells(viewer));

		filterOn(viewer, 0, "North");

		assertEquals(Arrays.asList(Arrays.asList("North", "15,250", "1,680")), cells(viewer));

		// Closing saves the view; opening again restores it.
		viewer.finish();
		assertEquals(Arrays.asList(Arrays.asList("North", "15,250", "1,680")), cells(reopen()));
	}

	@Test
	public void filterValueMatchingNoDataShowsTheEmptyLayout() throws Exception {
		OlapReportViewerActicity viewer = open();
		filterOn(viewer, 0, "North");

		// City: contains "zzz", which no city does.
		ListView filter = openFilter(viewer, 1);
		filter.performItemClick(null, 1, 1);
		tapItem(filter, "Contains");
		done();
		View value = filter.getAdapter().getView(2, null, filter);
		((EditText) value.findViewById(R.id.nestedItemEdit)).setText("zzz");
		done();
		pass(1000);

		TextView empty = crosstab(viewer).getView().findViewById(R.id.emptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(viewer.getString(R.string.activity_msg_no_data_available_to_display), empty.getText().toString());
	}
}
