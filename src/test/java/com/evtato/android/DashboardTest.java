/*
 * Robolectric tests that drive the dashboard screens end to end against a report server started
 * for each test. Each test logs on, imports the dashboard through the catalogue dialog and its
 * parameter form, waits in finishImport until both widgets are stored, then opens the phone or
 * tablet viewer and checks page counts of the report widget and bar values of the chart widget.
 * The list field set in setUp is shared by pickDashboard, finishImport and openDashboard, and they
 * must run in that order. tearDown empties storage, so each test starts with no imported dashboard
 * and row 0 is always the one just imported.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.find;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.addcomment.CommentComposer;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ImportListAdapter;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DashboardDefColBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefRowBean;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.paramview.PredefSelectionActivity;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.util.FileUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.io.File;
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
import org.robolectric.shadows.ShadowAlertDialog;

import server.CatalogueOps;
import server.ReportServer;

/**
 * The stand-in's dashboard D1, Sales Overview: W1 shows the studio report Sales by Region (15 rows
 * a page), W2 the ad hoc report Sales Explorer with its chart Amount by Region (East, North,
 * South), linked to W1 by region; its parameter P_CATEGORY narrows both.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/** SALES.csv: the amounts of the East, North and South orders, all and of Hardware only. */
	private static final List<Float> ALL_ORDERS = Arrays.asList(13140f, 16930f, 11400f);
	/**
	 * Compared as whole lists, so the order must match the chart's bar order: East, North, South.
	 */
	private static final List<Float> HARDWARE_ORDERS = Arrays.asList(11700f, 15250f, 8400f);

	/**
	 * Built in setUp for the DASHBOARD type; helpers read its first row, which relies on the
	 * import leaving exactly one dashboard.
	 */
	private EntityListActivity list;

	@Before
	public void setUp() throws Exception {
		// The port the call returns, not the argument, is what the logon URL uses.
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		// The list is built only after the logon activity finishes.
		waitUntil(logon::isFinishing);
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.DASHBOARD.name())).setup().get();
	}

	@After
	public void tearDown() {
		// Stopping the server and clearing storage keeps one test's dashboard out of the next;
		// otherwise get(0) in finishImport could pick an older one.
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	/**
	 * Picks the dashboard in the import catalogue and returns the parameter form the list starts.
	 */
	private Intent pickDashboard() throws Exception {
		// The right title action opens the import catalogue; a ProgressDialog shows first, so the
		// wait lasts until the latest dialog is the catalogue itself.
		shadowOf(list).clickMenuItem(R.id.title_action_right);
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog catalogue = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView tree = (ExpandableListView) catalogue.findViewById(R.id.entity_list_import_list);
		ImportListAdapter adapter = (ImportListAdapter) tree.getExpandableListAdapter();
		// Child 0 of group 0 is taken as the dashboard; clicking its view selects it before the
		// positive button confirms.
		adapter.getChildView(0, 0, false, null, tree).performClick();
		catalogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peeking waits without consuming; the get then removes the form's start, so openDashboard
		// later sees the viewer's start instead.
		waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	/**
	 * Hands the form's result to the list and waits until every widget of the dashboard has
	 * ended its download and the dashboard names the stored widgets.
	 */
	private void finishImport(Intent form, int resultCode, Intent result) throws Exception {
		// importDashboard passes RESULT_CANCELED with no intent, and the import still runs with no
		// parameter values, which is why its tests see all orders.
		shadowOf(list).receiveResult(form, resultCode, result);
		// Runs work posted by the result handler before the entity list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Fetched once, outside the wait, so the dashboard must already be listed once the looper
		// is idle.
		BaseEntity dashboard = IALUtils.getEntityList(EntityType.DASHBOARD, false).get(0);
		waitUntil(() -> {
			DashboardDefResponseBean definition = DashboardDBHelper.getDashboardDefResponseBeanFromTable(dashboard.getUniqueRowId());
			// The definition is absent until it has been downloaded and saved.
			if (definition == null) {
				return false;
			}
			List<String> stored = new ArrayList<String>();
			for (DashBoardWidgetDefBean widget : DashboardDBHelper.fetchDashboardBeanList(list, dashboard.getUniqueRowId(), null)) {
				// A widget counts once its update status is no longer 0; failed widgets count too,
				// which lets the tests whose report is refused get past this wait.
				if (widget.getUpdateStatus() != 0) {
					stored.add(widget.getWidgetId());
				}
			}
			// Every widget named in the definition's rows, columns and IRO lists must be among the
			// stored ones.
			for (DashboardDefRowBean row : definition.mDashboardDefBean.mDBRowList) {
				for (DashboardDefColBean col : row.mDashboardColList) {
					for (IROBean iro : col.mIROList) {
						if (!stored.contains(iro.id)) {
							return false;
						}
					}
				}
			}
			// Exactly two stored widgets are required, so a run with a missing or extra widget
			// keeps waiting.
			return stored.size() == 2;
		});
	}

	private void importDashboard() throws Exception {
		finishImport(pickDashboard(), Activity.RESULT_CANCELED, null);
	}

	/**
	 * Opens the listed dashboard as the user does (a phone shows one widget at a time).
	 */
	private DashboardDetailActivity openDashboard() throws Exception {
		// Clicking row 0 makes the list start the viewer; the started intent is then built into
		// the activity by hand.
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		DashboardDetailActivity viewer = Robolectric.buildActivity(DashboardDetailActivity.class, intent).setup().get();
		// The container first holds a ProgressBar; the wait ends when its first child is the
		// widget's own view.
		waitUntil(() -> widget(viewer).getChildCount() > 0 && !(widget(viewer).getChildAt(0) instanceof android.widget.ProgressBar));
		return viewer;
	}

	private static ViewGroup widget(Activity viewer) {
		return (ViewGroup) viewer.findViewById(R.id.dashboard_detail_fragment_container);
	}

	/** The viewer's own arrow (an ad hoc widget has arrows of its own). */
	private static View arrow(Activity viewer, int id) {
		// The arrow bar is taken as the last child of the layout around dashboardParent, so the id
		// lookup skips the ad hoc widget's arrows with the same id.
		ViewGroup root = (ViewGroup) viewer.findViewById(R.id.dashboardParent).getParent();
		return root.getChildAt(root.getChildCount() - 1).findViewById(id);
	}

	private static int pages(View widget) {
		// find returns the first PDFView in the tree; when there is none this call throws, so
		// callers wait for it first where it may be late.
		return find(widget, PDFView.class).getPageCount();
	}

	/** The bars of the chart the widget shows, once it has its data. */
	private static List<Float> bars(View widget) throws Exception {
		// The chart can be inflated before its data arrives, so both must be present.
		waitUntil(() -> find(widget, BarChart.class) != null && find(widget, BarChart.class).getData() != null);
		IBarDataSet set = find(widget, BarChart.class).getData().getDataSetByIndex(0);
		List<Float> values = new ArrayList<Float>();
		// Values are read from data set 0 in entry order.
		for (int i = 0; i < set.getEntryCount(); i++) {
			values.add(set.getEntryForIndex(i).getY());
		}
		return values;
	}

	/** Taps the chart's first bar as a finger does. */
	private static void tapFirstBar(Activity viewer, BarChart chart) {
		// The bar's rectangle is relative to the chart, so the chart's window location is added to
		// turn its centre into activity coordinates.
		RectF bar = chart.getValueRect(0, 0, -1);
		int[] at = new int[2];
		chart.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time, with no move between, make a tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + bar.centerX(), at[1] + bar.centerY(), 0));
		}
	}

	@Test
	public void dashboardOpensWithItsTwoWidgetsFilled() throws Exception {
		importDashboard();
		DashboardDetailActivity viewer = openDashboard();

		// All 36 orders.
		assertEquals(3, pages(widget(viewer)));
		// The phone viewer shows W1 first; the arrow moves to W2's chart.
		arrow(viewer, R.id.nextArrow).performClick();
		assertEquals(ALL_ORDERS, bars(widget(viewer)));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void tabletShowsBothWidgetsTogether() throws Exception {
		importDashboard();
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		SummarizedDashboardActivity viewer = Robolectric.buildActivity(SummarizedDashboardActivity.class, intent).setup().get();
		View widgets = viewer.findViewById(R.id.relativeLayoutMain);
		// Only the report is awaited here; bars waits for the chart data itself.
		waitUntil(() -> find(widgets, PDFView.class) != null);

		assertEquals(3, pages(widgets));
		assertEquals(ALL_ORDERS, bars(widgets));
	}

	@Test
	public void parameterChosenAtImportNarrowsBothWidgets() throws Exception {
		// Here the form the list starts is actually run instead of cancelled.
		Intent intent = pickDashboard();
		DashBoardParameterFormActivity form = Robolectric.buildActivity(DashBoardParameterFormActivity.class, intent).setup().get();
		// The combo button is tapped only once the parameter tab fragment exists.
		waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag(DashBoardParameterFormActivity.TAB_PARAM) != null);
		form.findViewById(R.id.comboButton).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		PredefSelectionActivity selection = Robolectric.buildActivity(PredefSelectionActivity.class, pick).setup().get();
		ListView values = (ListView) selection.findViewById(R.id.list);
		// P_CATEGORY offers two values, and the first is Hardware.
		waitUntil(() -> values.getChildCount() == 2);
		assertEquals("Hardware", ((TextView) values.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		values.getChildAt(0).performClick();
		shadowOf(selection).clickMenuItem(R.id.app_menu_done);
		// Results are handed back by hand because activities built separately with Robolectric do
		// not deliver results to each other.
		shadowOf(form).receiveResult(pick, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// The right title action submits the form; its result code and intent then go to
		// finishImport.
		shadowOf(form).clickMenuItem(R.id.title_action_right);
		finishImport(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		DashboardDetailActivity viewer = openDashboard();

		// The 17 Hardware orders.
		assertEquals(2, pages(widget(viewer)));
		arrow(viewer, R.id.nextArrow).performClick();
		assertEquals(HARDWARE_ORDERS, bars(widget(viewer)));
	}

	@Test
	public void valueSelectedOnAChartFiltersTheLinkedWidget() throws Exception {
		importDashboard();
		DashboardDetailActivity viewer = openDashboard();
		arrow(viewer, R.id.nextArrow).performClick();
		// Called only to wait for the chart's data; the values are not checked here.
		bars(widget(viewer));

		// East: the popup offers the linked widget, now narrowed to the 10 East orders.
		tapFirstBar(viewer, find(widget(viewer), BarChart.class));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's filter text ends with the tapped bar's region.
		assertTrue(((TextView) popup.getContentView().findViewById(R.id.filterString)).getText().toString().endsWith("East"));
		ListView linked = (ListView) popup.getContentView().findViewById(R.id.filterList);
		// Item 0 of the filter list is the linked widget W1; its view is built and passed as the
		// clicked view.
		linked.performItemClick(linked.getAdapter().getView(0, null, linked), 0, 0);
		// W1 reloads filtered by East, and its 10 orders fit one page, against 3 for all orders.
		waitUntil(() -> find(widget(viewer), PDFView.class) != null && pages(widget(viewer)) == 1);
	}

	@Test
	public void widgetWhoseReportFailsShowsItsPlaceholderAndLeavesTheOther() throws Exception {
		// Sales by Region is no longer the user's: the server refuses to run it.
		CatalogueOps.setAccess("R1", false);
		// Access is removed before the import, so W1 fails during its download, yet finishImport
		// still returns because failed widgets count as stored.
		importDashboard();
		DashboardDetailActivity viewer = openDashboard();

		// Only the start is checked, as the placeholder may add more after the no-data text.
		TextView placeholder = (TextView) widget(viewer).findViewById(R.id.txtWidgetUpdate);
		assertTrue(placeholder.getText().toString().startsWith(viewer.getString(R.string.no_data_for_widget)));
		arrow(viewer, R.id.nextArrow).performClick();
		assertEquals(ALL_ORDERS, bars(widget(viewer)));
	}

	@Test
	public void adhocWidgetWhoseReportFailsShowsItsPlaceholderAndLeavesTheOther() throws Exception {
		// Sales Explorer is no longer the user's: the server refuses its definition.
		CatalogueOps.setAccess("R2", false);
		importDashboard();
		DashboardDetailActivity viewer = openDashboard();

		// W1 still shows all 3 pages although W2 failed.
		assertEquals(3, pages(widget(viewer)));
		arrow(viewer, R.id.nextArrow).performClick();
		TextView placeholder = (TextView) widget(viewer).findViewById(R.id.txtWidgetUpdate);
		assertTrue(placeholder.getText().toString().startsWith(viewer.getString(R.string.no_data_for_widget)));
	}

	@Test
	public void commentMenuSharesTheScreenshotWithTheComment() throws Exception {
		importDashboard();
		DashboardDetailActivity viewer = openDashboard();
		// The composer may be started from posted work, so the test waits for it.
		shadowOf(viewer).clickMenuItem(R.id.app_menu_add_comment);
		waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent compose = shadowOf(viewer).getNextStartedActivity();
		assertEquals(CommentComposer.class.getName(), compose.getComponent().getClassName());

		CommentComposer composer = Robolectric.buildActivity(CommentComposer.class, compose).setup().get();
		Bitmap screenshot = ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.comment_screenshot)).getDrawable()).getBitmap();
		// The screenshot is as wide as the viewer's content view.
		assertEquals(viewer.findViewById(android.R.id.content).getWidth(), screenshot.getWidth());
		((EditText) composer.findViewById(R.id.comment_text)).setText("East looks low");
		composer.findViewById(R.id.comment_send).performClick();

		// The started intent wraps the share intent in its EXTRA_INTENT extra.
		Intent share = shadowOf(composer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("East looks low", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", share.getType());
		// The attachment is the screenshot, in the folder AttachmentPurzer cleans.
		String name = ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
		// The file is found by the stream Uri's last path segment in the temp attachment folder;
		// decoding it and matching widths ties it to the screenshot.
		File attachment = new File(FileUtils.getattachmentTempDir(composer), name);
		assertEquals(screenshot.getWidth(), BitmapFactory.decodeFile(attachment.getPath()).getWidth());
	}
}
