/*
 * Drives the dataset screens end to end under Robolectric against the local ReportServer. Before
 * each test the user is logged on and the SALES set is ticked in the catalogue and fully
 * downloaded. Tests open the set from the list into BrowseActivity, change its grouping, summary
 * or filter through openSetting and choose, apply them, and then read the rows, the bar chart of
 * DatasetAnalyzeActivity or its counter. Each next screen is built from the intent the previous
 * one started, and background work is awaited with waitUntil or by idling the main looper before
 * any view is read.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.find;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.tickInCatalogue;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ImportListAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.util.SavedViewsUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.CatalogueOps;
import server.ReportServer;

/**
 * The stand-in's SALES data set (36 orders), imported into the dataset list: browsed, set up
 * through the dataset settings, analysed as a chart, saved and reopened through the saved views.
 */
@RunWith(RobolectricTestRunner.class)
public class DatasetBrowseTest {

	// Spinner positions: 0 is the "none" entry, field n is at n + 1.
	private static final int ORDER_ID = 1, REGION = 3, AMOUNT = 8;

	/**
	 * Kept for the whole test: openFromList taps its first row, and the saved-views test comes
	 * back to it for the long-press menu.
	 */
	private EntityListActivity datasets;

	@Before
	public void setUp() throws Exception {
		// The returned port is the one the logon URL is built from.
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		// The list activity below is built only after the logon screen has finished.
		waitUntil(logon::isFinishing);
		datasets = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.DATASET.name())).setup().get();
		tickInCatalogue(datasets, "SALES");
		// Both conditions must hold, so a test starts only once exactly one set is listed and its
		// status is UPDATE_STATUS_SUCCESS, not while it is still downloading.
		waitUntil(() -> IALUtils.getEntityList(EntityType.DATASET, false).size() == 1 && IALUtils.getEntityStatus(
				IALUtils.getEntityList(EntityType.DATASET, false).get(0), EntityType.DATASET) == EntityListSchema.UPDATE_STATUS_SUCCESS);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	@Test
	public void groupedDatasetIsChartedSavedAndReopenedFromTheSavedViews() throws Exception {
		BrowseActivity browse = openFromList();
		ListView rows = (ListView) browse.findViewById(R.id.mylist);
		// Before any setting is applied, all 36 orders are rows, and column 3 of the first row is
		// Oslo.
		assertEquals(36, rows.getAdapter().getCount());
		assertEquals("Oslo", cell(rows, 0, 3));

		// The item_4 page takes the grouping field: REGION is position 3, so field 2 after the
		// none entry.
		ListView details = openSetting(browse, R.id.item_4);
		choose(details, R.id.spinner_fields, REGION);
		// The item_5 page takes the summarised field, AMOUNT, and criteria position 1, the sum
		// used by analyzeAmountBy.
		details = openSetting(browse, R.id.item_5);
		choose(details, R.id.spinner_fields, AMOUNT);
		choose(details, R.id.spinner_criteria, 1);
		apply(browse);
		// Once grouped, the first row's header names the first group, East.
		assertEquals("East", ((TextView) ((ViewGroup) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.rowLinearHeader)).getChildAt(0)).getText().toString());

		shadowOf(browse).clickMenuItem(R.id.app_menu_analyze);
		DatasetAnalyzeActivity analyze = Robolectric
				.buildActivity(DatasetAnalyzeActivity.class, shadowOf(browse).getNextStartedActivity()).setup().get();
		// assertEquals on whole maps means a missing or extra bar fails, not just a wrong sum.
		Map<String, Float> sums = new HashMap<>();
		sums.put("East", 13140f);
		sums.put("North", 16930f);
		sums.put("South", 11400f);
		assertEquals(sums, bars(analyze));

		shadowOf(analyze).clickMenuItem(R.id.analyze_menu_save);
		// The row id comes from the single listed entity, so the wait below is tied to this set's
		// saved views.
		String rowId = String.valueOf(IALUtils.getEntityList(EntityType.DATASET, false).get(0).getUniqueRowId());
		waitUntil(() -> SavedViewsUtil.checkSavedViewsForEntity(rowId));
		ListView list = (ListView) datasets.findViewById(R.id.entity_list_view);
		// A long press on the first list row opens an AlertDialog menu; its saved-views entry is
		// found by the resource string, not by position.
		list.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).clickFirstItemContainingText(datasets.getString(R.string.menu_saved_views));
		SavedViewsActivity savedViews = Robolectric
				.buildActivity(SavedViewsActivity.class, shadowOf(datasets).getNextStartedActivity()).setup().get();
		Gallery gallery = find(savedViews.getWindow().getDecorView(), Gallery.class);
		// Tapping the first gallery item starts a fresh analysis screen, which must rebuild the
		// same three sums from the saved view.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		DatasetAnalyzeActivity reopened = Robolectric
				.buildActivity(DatasetAnalyzeActivity.class, shadowOf(savedViews).getNextStartedActivity()).setup().get();
		assertEquals(sums, bars(reopened));
	}

	@Test
	public void hiddenOthersAreLeftOutOfTheBars() throws Exception {
		DatasetAnalyzeActivity analyze = analyzeAmountBy(ORDER_ID);
		// 36 orders: ten get a bar, the rest fall into the Others bucket, which is off.
		Map<String, Float> amounts = new HashMap<>();
		// The map must equal the chart exactly, so the chart has these ten order ids as bars and
		// nothing else, with no Others bar.
		String[] orders = { "1001", "1002", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011" };
		float[] values = { 240f, 1080f, 300f, 480f, 120f, 3600f, 600f, 320f, 600f, 320f };
		for (int i = 0; i < orders.length; i++) {
			amounts.put(orders[i], values[i]);
		}
		assertEquals(amounts, bars(analyze));
	}

	@Test
	public void counterShowsTheRegionPickedInItsSpinner() throws Exception {
		DatasetAnalyzeActivity analyze = analyzeAmountBy(REGION);
		shadowOf(analyze).clickMenuItem(R.id.analyze_menu_counter);
		// Idling lets the counter view be set up before its spinner is read.
		shadowOf(Looper.getMainLooper()).idle();
		Spinner regions = (Spinner) analyze.findViewById(R.id.spnCounterXValue);
		assertEquals(3, regions.getCount());
		// North's position is searched rather than assumed, since the spinner's order is not fixed
		// by the test.
		int north = 0;
		while (!"North".equals(regions.getItemAtPosition(north))) {
			north++;
		}
		regions.setSelection(north);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView rows = (RecyclerView) analyze.findViewById(R.id.counterParent);
		// The counter shows North's sum as the plain number 16930.
		assertEquals("16930", ((TextView) rows.getChildAt(0).findViewById(R.id.txtViewValue)).getText().toString());
	}

	@Test
	public void filterThatMatchesNothingShowsTheEmptyMessage() throws Exception {
		BrowseActivity browse = openFromList();

		ListView details = openSetting(browse, R.id.item_3);
		choose(details, R.id.spinner_fields, REGION);
		choose(details, R.id.spinner_criteria, 1);
		((EditText) details.getChildAt(0).findViewById(R.id.setting_value1)).setText("West");
		// No row has the region West, whose value was typed into the first filter row, so the
		// browse list shows its empty view with browse_no_data.
		apply(browse);

		TextView empty = (TextView) browse.findViewById(R.id.empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(browse.getString(R.string.browse_no_data), empty.getText().toString());
	}

	@Test
	public void tappingAFilterRowKeepsTheShownFields() throws Exception {
		BrowseActivity browse = openFromList();

		ListView details = openSetting(browse, R.id.item_3);
		// Only the first filter row is tapped and nothing is changed, so the applied settings
		// leave column 3 of row 0 as Oslo.
		shadowOf(details).performItemClick(0);
		apply(browse);

		assertEquals("Oslo", cell((ListView) browse.findViewById(R.id.mylist), 0, 3));
	}

	@Test
	public void dataSetWhoseDefinitionIsRefusedShowsTheServerMessage() throws Exception {
		shadowOf(datasets).clickMenuItem(R.id.title_action_right);
		// The import menu first shows a ProgressDialog; the wait ends when the latest dialog is
		// the catalogue instead.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// Employees is taken from the user while the catalogue is open: its definition is refused.
		CatalogueOps.setAccess("EMPLOYEES", false);
		AlertDialog catalogue = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView tree = (ExpandableListView) catalogue.findViewById(R.id.entity_list_import_list);
		ImportListAdapter adapter = (ImportListAdapter) tree.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Entries are matched by unique id; clicking the child view ticks it.
				if (adapter.getChild(g, c).getUniqueId().equals("EMPLOYEES")) {
					adapter.getChildView(g, c, false, null, tree).performClick();
				}
			}
		}
		catalogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitUntil(() -> IALUtils.getEntityList(EntityType.DATASET, false).size() == 2);
		BaseEntity first = IALUtils.getEntityList(EntityType.DATASET, false).get(0);
		// The list order is not assumed: the set is taken from whichever of the two positions
		// holds EMPLOYEES.
		BaseEntity employees = "EMPLOYEES".equals(first.getUniqueId()) ? first : IALUtils.getEntityList(EntityType.DATASET, false).get(1);
		// The wait ends on a negative status or on success, so the test does not hang either way;
		// the message assertion then decides.
		waitUntil(() -> IALUtils.getEntityStatus(employees, EntityType.DATASET) < 0
				|| IALUtils.getEntityStatus(employees, EntityType.DATASET) == EntityListSchema.UPDATE_STATUS_SUCCESS);
		assertEquals("Query EMPLOYEES not found.", DBHelper.getInstance().getEntityListErrorMessage(EntityType.DATASET,
				String.valueOf(employees.getUniqueRowId())));
	}

	/**
	 * Groups the rows by the given field with the sum of AMOUNT and opens the analysis.
	 */
	private DatasetAnalyzeActivity analyzeAmountBy(int field) throws Exception {
		// Same steps as the first test, with only the grouping field passed in; for example
		// ORDER_ID 1 groups by field 0.
		BrowseActivity browse = openFromList();
		ListView details = openSetting(browse, R.id.item_4);
		choose(details, R.id.spinner_fields, field);
		details = openSetting(browse, R.id.item_5);
		choose(details, R.id.spinner_fields, AMOUNT);
		choose(details, R.id.spinner_criteria, 1);
		apply(browse);
		shadowOf(browse).clickMenuItem(R.id.app_menu_analyze);
		return Robolectric.buildActivity(DatasetAnalyzeActivity.class, shadowOf(browse).getNextStartedActivity()).setup().get();
	}

	/**
	 * Taps the data set in the list and waits for its rows.
	 */
	private BrowseActivity openFromList() throws Exception {
		shadowOf((ListView) datasets.findViewById(R.id.entity_list_view)).performItemClick(0);
		BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, shadowOf(datasets).getNextStartedActivity())
				.setup().get();
		ListView rows = (ListView) browse.findViewById(R.id.mylist);
		// The adapter is set only once the rows have loaded, which is what the wait tests.
		waitUntil(() -> rows.getAdapter() != null);
		return browse;
	}

	private static String cell(ListView rows, int row, int column) {
		LinearLayout body = (LinearLayout) rows.getAdapter().getView(row, null, rows).findViewById(R.id.rowLinearBody);
		// Child 0 of the row body is skipped, so column n is child n + 1; cell(rows, 0, 3) reads
		// child 4.
		return ((TextView) body.getChildAt(column + 1)).getText().toString();
	}

	/**
	 * Opens the settings if needed and the page behind the given icon; returns its rows.
	 */
	private static ListView openSetting(BrowseActivity browse, int icon) {
		// The settings icon is tapped only while visible, so a second call on the same screen goes
		// straight to the page.
		if (browse.findViewById(R.id.browse_setting_icon).getVisibility() == View.VISIBLE) {
			browse.findViewById(R.id.browse_setting_icon).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		browse.findViewById(icon).performClick();
		// Idling after the click lets the page's views exist before setting_details_list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) browse.findViewById(R.id.setting_details_list);
	}

	/**
	 * Picks an entry of a spinner on the first row of a settings page.
	 */
	private static void choose(ListView details, int spinner, int position) {
		((Spinner) details.getChildAt(0).findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper, so idling makes the choice
		// take effect before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void apply(BrowseActivity browse) throws Exception {
		shadowOf(browse).clickMenuItem(R.id.app_menu_apply);
		ListView rows = (ListView) browse.findViewById(R.id.mylist);
		// Applying runs with a ProgressDialog; the wait ends once the rows have an adapter and the
		// latest dialog is not a showing ProgressDialog.
		waitUntil(() -> rows.getAdapter() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
	}

	/**
	 * The bar chart's values by their axis labels.
	 */
	private static Map<String, Float> bars(DatasetAnalyzeActivity analyze) {
		BarChart chart = (BarChart) analyze.findViewById(R.id.chart_view);
		// Only the first data set of the chart is read.
		IDataSet<?> bars = chart.getData().getDataSetByIndex(0);
		XAxis xAxis = chart.getXAxis();
		Map<String, Float> values = new HashMap<>();
		for (int i = 0; i < bars.getEntryCount(); i++) {
			Entry bar = bars.getEntryForIndex(i);
			// Keys are the axis labels the formatter gives for each entry's x, such as a region
			// name or an order id; two entries with the same label would leave only the last one.
			values.put(xAxis.getValueFormatter().getFormattedValue(bar.getX(), xAxis), bar.getY());
		}
		return values;
	}

}
