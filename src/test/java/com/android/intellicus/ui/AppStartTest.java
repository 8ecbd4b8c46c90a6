/*
 * Starts the app from its launch intent under Robolectric with a report server running. It
 * advances the main looper past the splash's delay and checks that Home lists its six sections in
 * the order of their string resources. It then taps a section while no server has been added and
 * checks that a toast refuses and no screen opens. The server is stopped in finally, so a failed
 * assertion does not leave it running.
 */
package com.android.intellicus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.evtato.bean.HomeItems;
import com.evtato.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ReportServer;

/**
 * The app from its launcher: the splash, after its delay, opens Home with its sections. This is
 * also the README's start command, which prints what Home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensHomeWithItsSectionsAfterTheSplash() throws Exception {
		int port = ReportServer.start(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			// Right after setup nothing has been started, so Home opens only once the looper runs
			// past the delay.
			assertNull(shadowOf(splash).getNextStartedActivity());
			// Three seconds of main-looper time runs the splash's delayed start.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(splash.isFinishing());

			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			ListView list = (ListView) home.findViewById(R.id.home_list);
			List<String> shown = new ArrayList<String>();
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each list item is a HomeItems, and its section name is what gets compared with
				// the resources below.
				shown.add(((HomeItems) adapter.getItem(i)).getSectionName());
			}
			System.out.println("Report server stand-in: http://127.0.0.1:" + port + "/evtato");
			System.out.println(home.getTitle() + ": " + shown);
			assertEquals(Arrays.asList(home.getString(R.string.entity_dashboard_title),
					home.getString(R.string.entity_reports_title), home.getString(R.string.entity_dataset_title),
					home.getString(R.string.entity_olap_title), home.getString(R.string.home_alerts),
					home.getString(R.string.setting_screen_title)), shown);

			// With no server added yet, a section refuses with the import message and opens nothing.
			list.performItemClick(null, 1, 1);
			// Position 1 is the reports section, and tapping it shows the import error toast.
			assertEquals(home.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			ReportServer.stop();
		}
	}
}
