package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.find;
import static com.evtato.android.ScreensTestSupport.importEntity;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.onACopyOfTheData;
import static com.evtato.android.ScreensTestSupport.pass;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.components.reports.olap.OlapObjectViewerActicity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.ReportServer;

/**
 * The stand-in's cube (CUBE1, Sales Cube: Amount of SALES by Region > City and Category >
 * Product) in the cube viewer: the dimension wheel, the member bars and the measure ring. The
 * ring's text is measured, so real graphics are used.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeViewerTest {

	private int port;

	@Before
	public void setUp() throws Exception {
		port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		waitUntil(logon::isFinishing);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		System.clearProperty("evtato.server.data");
		ScreensTestSupport.clearStorage();
	}

	/**
	 * Imports the cube, opens it from the cube list and waits for its wheel.
	 */
	private OlapObjectViewerActicity open() throws Exception {
		EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.ANALYTICAL.name())).setup().get();
		importEntity(list, "CUBE1", EntityType.ANALYTICAL);
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		OlapObjectViewerActicity viewer = Robolectric
				.buildActivity(OlapObjectViewerActicity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		pass(3000);
		return viewer;
	}

	/**
	 * Taps the selected dimension on the wheel (Region) and picks the action from its pop-up.
	 */
	private static void drill(OlapObjectViewerActicity viewer, String action) throws Exception {
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CODimensionWheelFragment) {
				((ViewGroup) ((CODimensionWheelFragment) fragment).wheel).getChildAt(0).performClick();
			}
		}
		ListView actions = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				ListView.class);
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			if (action.equals(actions.getAdapter().getItem(i))) {
				actions.performItemClick(null, i, i);
			}
		}
		pass(3000);
	}

	/**
	 * The members shown as bars for the selected dimension.
	 */
	private static int bars(OlapObjectViewerActicity viewer) {
		return ((Gallery) viewer.findViewById(com.android.eldelio.R.id.dimensionBarView)).getCount();
	}

	/**
	 * The value the measure ring was last given for the selected bar (the ring switches between
	 * two texts).
	 */
	private static String value(OlapObjectViewerActicity viewer) {
		TextSwitcher value = viewer.findViewById(R.id.measureValue);
		String text = ((TextView) value.getChildAt(0)).getText().toString();
		return text.isEmpty() ? ((TextView) value.getChildAt(1)).getText().toString() : text;
	}

	@Test
	public void drillIntoOneMemberAndBackShowsTheSumsOfEachLevel() throws Exception {
		OlapObjectViewerActicity viewer = open();

		// SALES.csv, AMOUNT: North 16,930 (East 13,140, South 11,400); in North Bergen 8,730,
		// Oslo 8,200. Bars come largest first and the first is selected.
		drill(viewer, "Drill down");
		assertEquals(3, bars(viewer));
		assertEquals("16.93k", value(viewer));

		drill(viewer, "Drill down");
		assertEquals(2, bars(viewer));
		assertEquals("8.73k", value(viewer));

		drill(viewer, "Drill Up");
		assertEquals(3, bars(viewer));
		assertEquals("16.93k", value(viewer));
	}

	@Test
	public void cubeWithoutSuccessfulBuildShowsTheMessageAndNoData() throws Exception {
		// The cube's data set goes missing.
		Path data = onACopyOfTheData(port);
		OlapObjectViewerActicity viewer = open();
		Files.delete(data.resolve("datasets/SALES.csv"));

		drill(viewer, "Drill down");

		assertEquals("Cube Sales Cube has no successful build.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bars(viewer));
	}

	@Test
	public void drillAfterTheCubeLostItsBuildShowsTheMessageAndKeepsTheLevel() throws Exception {
		Path data = onACopyOfTheData(port);
		OlapObjectViewerActicity viewer = open();
		drill(viewer, "Drill down");
		// The first drill checked the build; then the cube's data set goes missing.
		Files.delete(data.resolve("datasets/SALES.csv"));

		drill(viewer, "Drill down");

		assertEquals("Cube Sales Cube has no successful build.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, bars(viewer));
	}
}
