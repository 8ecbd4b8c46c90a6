package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.find;
import static com.evtato.android.ScreensTestSupport.gridRowCount;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.openAdhocReport;
import static com.evtato.android.ScreensTestSupport.setFirstFilterValue;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.sql.IALCrossTabDataProvider;
import com.github.mikephil.charting.charts.Chart;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AdhocOps;
import server.ReportServer;
import server.Request;

/**
 * Opens the stand-in's ad hoc report (R2, Sales Explorer over SALES) in the ad hoc viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdhocReportViewerTest {

	private int port;

	@Before
	public void setUp() throws Exception {
		port = ReportServer.start(0);
		final LogonActivity logon = logOn(new Intent(RuntimeEnvironment.getApplication(), LogonActivity.class),
				url(port), "demo", "demo123");
		waitUntil(logon::isFinishing);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	/**
	 * Imports R2 from the catalogue, opens it from the report list and waits for its grid.
	 */
	private RealTimeAdhocReportViewerActivity open() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = openAdhocReport("R2");
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The grid loads its rows in the background once shown.
		waitUntil(() -> gridRowCount(viewer) >= 0);
		return viewer;
	}

	@Test
	public void gridShowsTheReportsRowsAndTheChartTheirSums() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();

		// SALES.csv: 36 orders.
		assertEquals(36, gridRowCount(viewer));
		// Chart C1 (adhoccontrols.csv): amount by region, East first; East's orders sum to 13140.
		Chart<?> chart = find(viewer.findViewById(R.id.chart_view), Chart.class);
		assertEquals(3, chart.getData().getDataSetByIndex(0).getEntryCount());
		assertEquals(13140f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
	}

	@Test
	public void turningTheDeviceKeepsTheViewerAndItsMatrix() throws Exception {
		EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
		ScreensTestSupport.importEntity(list, "R2", EntityType.REPORT);
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		ActivityController<RealTimeAdhocReportViewerActivity> controller = Robolectric.buildActivity(
				RealTimeAdhocReportViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		RealTimeAdhocReportViewerActivity viewer = controller.get();
		waitUntil(() -> gridRowCount(viewer) == 36);

		// The viewer turns its own views; its fragments are not rebuilt by the system.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(viewer, controller.get());
		waitUntil(() -> viewer.getSupportFragmentManager().getFragments().stream()
				.anyMatch(fragment -> fragment instanceof VrdMatrixFragment && ((VrdMatrixFragment) fragment).dataProvider != null));
		assertEquals(36, gridRowCount(viewer));
	}

	@Test
	public void matrixShowsRowAndColumnTotals() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();
		IALCrossTabDataProvider[] matrix = new IALCrossTabDataProvider[1];
		waitUntil(() -> {
			for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof VrdMatrixFragment) {
					matrix[0] = ((VrdMatrixFragment) fragment).dataProvider;
				}
			}
			return matrix[0] != null;
		});

		// Matrix X1 (adhoccontrols.csv): amount by region (East, North, South) and category
		// (Hardware, Software), each closed by its total.
		assertEquals("Total", matrix[0].getRowHeader(3).getCellText());
		assertEquals("13140", matrix[0].getCellData(0, 2).get(0).getCellText());
		assertEquals("35350", matrix[0].getCellData(3, 0).get(0).getCellText());
		assertEquals("41470", matrix[0].getCellData(3, 2).get(0).getCellText());
		// The definition sent with the matrix's data request holds the matrix once.
		assertEquals(1, Request.all(AdhocOps.matrixRequest.data(), "MATRIX").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapColoursTheRegionsByTheirAmounts() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();
		MapView map = find(viewer.getWindow().getDecorView(), MapView.class);
		Point[] centres = new Point[2];
		// Map M1 (adhoccontrols.csv): the regions of regions.json, North (the largest amount) and
		// South (the smallest) at their middles.
		map.getMapAsync(googleMap -> {
			centres[0] = googleMap.getProjection().toScreenLocation(new LatLng(60.5, 8));
			centres[1] = googleMap.getProjection().toScreenLocation(new LatLng(39, -3.5));
		});
		Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		waitUntil(() -> {
			map.draw(new Canvas(shown));
			return centres[0] != null && shown.getPixel(centres[0].x, centres[0].y) != shown.getPixel(0, 0);
		});

		// The stand-in's colours of the largest and the smallest amount, with the alpha the map
		// gives areas, over the map's background.
		int background = shown.getPixel(0, 0);
		assertEquals(over(background, 0xAAF03B20), shown.getPixel(centres[0].x, centres[0].y));
		assertEquals(over(background, 0xAAFFEDA0), shown.getPixel(centres[1].x, centres[1].y));
	}

	@Test
	public void filterLeavingNoRowsShowsAnEmptyMap() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();

		// No order reaches 1000000, so map M1's one level comes back without areas.
		setFirstFilterValue(viewer, "1000000");
		viewer.findViewById(R.id.refreshBtn).performClick();
		waitUntil(() -> gridRowCount(viewer) == 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(find(viewer.getWindow().getDecorView(), MapView.class).isShown());
	}

	/**
	 * A colour drawn over a background.
	 */
	private static int over(int background, int color) {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pixel);
		canvas.drawColor(background);
		canvas.drawColor(color);
		return pixel.getPixel(0, 0);
	}

	@Test
	public void failedRunShowsTheErrorAndKeepsTheGrid() throws Exception {
		RealTimeAdhocReportViewerActivity viewer = open();
		ReportServer.stop();

		shadowOf(viewer).clickMenuItem(R.id.app_menu_refresh_report);
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(shadowOf(error).getMessage().toString().startsWith(viewer.getString(R.string.error_in_report_refresh)));
		assertEquals(36, gridRowCount(viewer));
	}
}
