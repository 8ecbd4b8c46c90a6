package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.find;
import static com.evtato.android.ScreensTestSupport.importEntity;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.passUntil;
import static com.evtato.android.ScreensTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.co.AnalyseInfoItem;
import com.evtato.android.components.reports.olap.OLAPCrossTabFragment;
import com.evtato.android.components.reports.olap.OlapReportViewerActicity;
import com.evtato.android.components.reports.olap.XtdHelpDescriptionActivity;
import com.github.mikephil.charting.charts.Chart;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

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
import org.robolectric.annotation.Config;

import server.ReportServer;

/**
 * The stand-in's OLAP report (R3, Sales Cube Analysis: a crosstab of Amount of SALES by Region on
 * the rows and product category on the columns, a column chart and a map of Amount by Region, and
 * filters on Region, City and Date (order date)) in its viewer.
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

	/**
	 * Kept between open and reopen, so the report can be opened again from the same list after its
	 * viewer closes.
	 */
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
		// Position 0 is the one imported report.
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		OlapReportViewerActicity viewer = Robolectric
				.buildActivity(OlapReportViewerActicity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		passUntil(() -> settled(viewer));
		return viewer;
	}

	/**
	 * The crosstab is there and no control waits for the stand-in's answer.
	 */
	private static boolean settled(OlapReportViewerActicity viewer) {
		OLAPCrossTabFragment crosstab = crosstab(viewer);
		// The fragment is added before its data arrives, and a control can still show its cover
		// after that, so both must be clear.
		return crosstab != null && crosstab.dataProvider != null && !loading(viewer.getWindow().getDecorView());
	}

	/**
	 * Whether a control in the view shows its progress cover.
	 */
	private static boolean loading(View view) {
		// This id marks a control's progress cover. Any single one that is visible counts.
		if (view.getId() == R.id.hide_layout && view.getVisibility() == View.VISIBLE) {
			return true;
		}
		// The instanceof test in the condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (loading(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static OLAPCrossTabFragment crosstab(OlapReportViewerActicity viewer) {
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof OLAPCrossTabFragment) {
				return (OLAPCrossTabFragment) fragment;
			}
		}
		// Null while the crosstab fragment is not yet added.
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
			// For the unfiltered report a row reads East, 11,700, 1,440.
			row.add(crosstab.dataProvider.getRowHeader(r).getCellText());
			for (int c = 0; c < crosstab.dataProvider.getColumnCount(); c++) {
				// A cell can hold several values; all of them go into the row in order.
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
	private static ListView openFilter(OlapReportViewerActicity viewer, int position) throws Exception {
		shadowOf(viewer).clickMenuItem(R.id.app_menu_filter);
		// The pane shows on the next frame.
		passUntil(() -> !viewer.getWindow().getDecorView().isLayoutRequested());
		RecyclerView filters = viewer.findViewById(R.id.reportFilterList);
		filters.scrollToPosition(position);
		// A RecyclerView has no view holders until it is laid out. Without this,
		// findViewHolderForAdapterPosition gives null after the scroll.
		filters.measure(1000, 1000);
		filters.layout(0, 0, 1000, 1000);
		filters.findViewHolderForAdapterPosition(position).itemView.performClick();
		// The settings open in a popup, and the latest popup the application shows is the one
		// taken.
		return listing().getContentView().findViewById(R.id.nestedList);
	}

	private static PopupWindow listing() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void tapItem(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				// Every matching row is tapped; if nothing matches, nothing is tapped.
				list.performItemClick(null, i, i);
			}
		}
	}

	private static void done() {
		// The right button closes the listing's current level. At the settings level it applies
		// the filter.
		listing().getContentView().findViewById(R.id.nestedRightButton).performClick();
	}

	/**
	 * Picks the member in the filter at the position (filter values are listed from the stand-in's
	 * cube) and applies it.
	 */
	private static void filterOn(OlapReportViewerActicity viewer, int position, String member) throws Exception {
		ListView filter = openFilter(viewer, position);
		// Row 2 lists the filter's values.
		filter.performItemClick(null, 2, 2);
		// The values come from the server's cube, so they arrive later than the listing.
		passUntil(() -> has(filter, member));
		tapItem(filter, member);
		done();
		// The first press leaves the value list; the second applies the filter.
		done();
		passUntil(() -> settled(viewer));
	}

	private static boolean has(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the City filter to contain the text and applies it.
	 */
	private static void cityContains(OlapReportViewerActicity viewer, String text) throws Exception {
		ListView filter = openFilter(viewer, 1);
		// Row 1 holds the criteria.
		filter.performItemClick(null, 1, 1);
		tapItem(filter, "Contains");
		done();
		// The value's edit field is in row 2, built here from the adapter.
		View value = filter.getAdapter().getView(2, null, filter);
		((EditText) value.findViewById(R.id.nestedItemEdit)).setText(text);
		done();
		passUntil(() -> settled(viewer));
	}

	@Test
	public void crosstabShowsTheSumsAndEachFilterChangeChangesThemTillItIsOpenedAgain() throws Exception {
		OlapReportViewerActicity viewer = open();

		// SALES.csv: AMOUNT summed by REGION and CATEGORY (Hardware, Software).
		assertEquals(Arrays.asList(Arrays.asList("East", "11,700", "1,440"), Arrays.asList("North", "15,250", "1,680"),
				Arrays.asList("South", "8,400", "3,000")), cells(viewer));

		// Position 0 is Region; City is 1 and Date is 2.
		filterOn(viewer, 0, "North");

		assertEquals(Arrays.asList(Arrays.asList("North", "15,250", "1,680")), cells(viewer));

		// A second change: North's cities with an "e" (Bergen).
		cityContains(viewer, "e");

		// North drops by 7,600 and 600, from 15,250 and 1,680; that is the share of its other
		// cities.
		assertEquals(Arrays.asList(Arrays.asList("North", "7,650", "1,080")), cells(viewer));

		// Closing saves the view; opening again restores it.
		viewer.finish();
		// reopen taps the same list again, so the new viewer must show what the closed one saved.
		assertEquals(Arrays.asList(Arrays.asList("North", "7,650", "1,080")), cells(reopen()));
	}

	@Test
	public void filterValueMatchingNoDataShowsTheEmptyLayout() throws Exception {
		OlapReportViewerActicity viewer = open();

		// City: contains "zzz", which no city does.
		cityContains(viewer, "zzz");

		TextView empty = crosstab(viewer).getView().findViewById(R.id.emptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(viewer.getString(R.string.activity_msg_no_data_available_to_display), empty.getText().toString());
	}

	@Test
	public void chartShowsTheSumOfEachRegion() throws Exception {
		OlapReportViewerActicity viewer = open();

		Chart<?> chart = find(viewer.getWindow().getDecorView(), Chart.class);
		List<Float> bars = new ArrayList<>();
		// Each bar is a region's two category sums added together: 11,700 + 1,440 = 13,140 for
		// East, 15,250 + 1,680 = 16,930 for North, and 8,400 + 3,000 = 11,400 for South.
		for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
			bars.add(chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY());
		}
		// SALES.csv: AMOUNT summed by REGION (East, North, South).
		assertEquals(Arrays.asList(13140f, 16930f, 11400f), bars);
	}

	/**
	 * Taps the map's bubble at the place; returns what its pop-up shows: the name and the first
	 * value.
	 */
	private static List<String> tapBubble(MapView map, double latitude, double longitude) throws Exception {
		// A one-element array, because the callback cannot assign a local variable.
		Point[] at = new Point[1];
		// The projection turns the place into a screen point only once the map is ready, so the
		// caller waits for it.
		map.getMapAsync(googleMap -> at[0] = googleMap.getProjection().toScreenLocation(new LatLng(latitude, longitude)));
		passUntil(() -> at[0] != null);
		long time = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0].x, at[0].y - 5, 0));
		// The up comes 50 ms after the down at the same point, so the pair counts as a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0].x, at[0].y - 5, 0));
		View window = map.getRootView();
		// The pop-up is found from the map's root view; this waits until both of its fields exist.
		passUntil(() -> window.findViewById(R.id.mapTitle) != null && window.findViewById(R.id.measure_value) != null);
		return Arrays.asList(((TextView) window.findViewById(R.id.mapTitle)).getText().toString(),
				((TextView) window.findViewById(R.id.measure_value)).getText().toString());
	}

	/**
	 * A tall screen, so the map has room to fit its bubbles apart.
	 */
	@Test
	@Config(qualifiers = "w400dp-h1600dp")
	public void mapBubblesShowTheSumOfTheirRegions() throws Exception {
		OlapReportViewerActicity viewer = open();
		MapView map = find(viewer.getWindow().getDecorView(), MapView.class);

		// The middles of the regions in regions.json; SALES.csv: AMOUNT summed by REGION.
		assertEquals(Arrays.asList("North", "16,930"), tapBubble(map, 60.5, 8));
		// The bubble values match the chart bars, 16,930 and 13,140.
		assertEquals(Arrays.asList("East", "13,140"), tapBubble(map, 52, 19));
	}

	/**
	 * Sets the Date filter (the cube's TIME dimension) to XTD and opens its preset ranges.
	 */
	private static ListView xtdPresets(OlapReportViewerActicity viewer) throws Exception {
		ListView filter = openFilter(viewer, 2);
		filter.performItemClick(null, 1, 1);
		tapItem(filter, "XTD");
		done();
		filter.performItemClick(null, 2, 2);
		filter.performItemClick(null, 0, 0);
		return filter;
	}

	@Test
	public void xtdPresetKeepsTheOrdersOfItsPeriod() throws Exception {
		OlapReportViewerActicity viewer = open();
		ListView filter = xtdPresets(viewer);
		// The quarter up to 05/15/2024 starts on 04/01/2024, the range the result below is checked
		// against.
		tapItem(filter, "QTD (Quarter to Date)");
		done();

		// To 05/15/2024, typed into the date picker.
		filter.performItemClick(null, 1, 1);
		DialogFragment[] picker = new DialogFragment[1];
		// The assignment inside the condition keeps the fragment once found. Its dialog can appear
		// after the fragment itself.
		passUntil(() -> (picker[0] = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("Select Date")) != null
				&& picker[0].getDialog() != null);
		View dialog = picker[0].getDialog().getWindow().getDecorView();
		// The header toggle switches the picker from the calendar to text input.
		dialog.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
		passUntil(() -> dialog.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date) != null);
		((TextInputLayout) dialog.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date)).getEditText()
				.setText("05/15/2024");
		dialog.findViewById(com.google.android.material.R.id.confirm_button).performClick();
		// Row 1 shows the date once the picker has passed it back.
		passUntil(() -> "05/15/2024".equals(filter.getAdapter().getItem(1)));
		done();
		done();
		passUntil(() -> settled(viewer));

		// SALES.csv from 04/01/2024 to 05/15/2024: North's printer, South's printer and antivirus.
		assertEquals(Arrays.asList(Arrays.asList("North", "600", "0"), Arrays.asList("South", "1,050", "320")), cells(viewer));
	}

	@Test
	public void switchingTheChartToACrosstabReplacesItsView() throws Exception {
		OlapReportViewerActicity viewer = open();
		// The chart's control: its container and the view inside it carry the control's id.
		View view = find(viewer.getWindow().getDecorView(), Chart.class);
		// Climbs from the chart to the first view whose String tag equals its parent's tag; that
		// parent is the control.
		while (!(view.getTag() instanceof String && view.getTag().equals(((View) view.getParent()).getTag()))) {
			view = (View) view.getParent();
		}
		ViewGroup control = (ViewGroup) view.getParent();

		control.findViewById(R.id.chartType).performClick();
		ViewGroup types = listing().getContentView().findViewById(R.id.menu_container);
		for (int r = 0; r < types.getChildCount(); r++) {
			for (int c = 0; c < ((ViewGroup) types.getChildAt(r)).getChildCount(); c++) {
				View type = ((ViewGroup) types.getChildAt(r)).getChildAt(c);
				// Each chart type option carries its AnalyseInfoItem as its tag, and the options
				// are laid out in rows.
				if (((AnalyseInfoItem) type.getTag()).getChartType() == AnalyzeBean.ChartType.CROSSTAB) {
					type.performClick();
				}
			}
		}
		passUntil(() -> settled(viewer));

		int shown = 0;
		for (int i = 0; i < control.getChildCount(); i++) {
			// Counts the children carrying the control's tag. Exactly one means the crosstab
			// replaced the chart view rather than being added beside it.
			shown += control.getTag().equals(control.getChildAt(i).getTag()) ? 1 : 0;
		}
		assertEquals(1, shown);
		assertNull(find(control, Chart.class));
	}

	@Test
	public void helpOnThePresetRangesOpensTheirDescription() throws Exception {
		OlapReportViewerActicity viewer = open();
		xtdPresets(viewer);

		listing().getContentView().findViewById(R.id.nestedHelpButton).performClick();

		XtdHelpDescriptionActivity help = Robolectric
				.buildActivity(XtdHelpDescriptionActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
		// Help for the preset ranges shows only their section; the parameters section is gone.
		assertEquals(View.VISIBLE, help.findViewById(R.id.xtdPresetRange).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.xtdParameters).getVisibility());
	}
}
