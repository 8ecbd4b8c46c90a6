/*
 * Exercises the alert screens through Robolectric against a report server started for each test,
 * logged on as a user with alerts or as one without. Tests reach AlertsActivity through Home's
 * fifth entry or by building it directly. They wait for the group list, expand a group, pick an
 * alert and read the details, finding rows by the start of their first line. One test rewrites
 * alerts.csv in the data copy onACopyOfTheData returns before logging on, and tearDown clears the
 * evtato.server.data property as well as stopping the server and clearing storage.
 */
package com.evtato.android.view_alerts;

import static com.evtato.android.ScreensTestSupport.gridRowCount;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.onACopyOfTheData;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicus.ui.HomeActivity;
import com.android.intellicuslib.R;
import com.evtato.android.LogonActivity;
import com.evtato.android.PublishedAdhocReportViewerActivity;
import com.evtato.android.ScreensTestSupport;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ReportServer;

/**
 * Alerts from Home against the report server stand-in: the new count, list, day groups, details,
 * mark read, the alert's report; and the empty list of a user without alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

	/**
	 * Set in setUp; connect builds its logon address from it.
	 */
	private int port;

	@Before
	public void setUp() throws Exception {
		port = ReportServer.start(0);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		System.clearProperty("evtato.server.data");
		ScreensTestSupport.clearStorage();
	}

	private void connect(String user, String password) throws Exception {
		final LogonActivity logon = logOn(new Intent(), url(port), user, password);
		// Activities built afterwards rely on the session, so the logon must be finishing first.
		waitUntil(logon::isFinishing);
	}

	private static String alertsEntry(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.home_list);
		// Home's alerts entry is at position 4, the same index openNewestLargeOrdersAlert clicks;
		// its second line carries the new count, such as "2 new".
		View row = list.getAdapter().getView(4, null, list);
		return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
	}

	/** The shown row of a list whose first line starts with the given text. */
	private static View row(ViewGroup list, String text) {
		// Only rows on screen are children, so a row scrolled out of view is not found and the
		// AssertionError below is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().startsWith(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Home, Alerts, "Large orders", its newest day, its alert: the details once they arrived. */
	private AlertsActivity openNewestLargeOrdersAlert(HomeActivity home) throws Exception {
		ListView entries = (ListView) home.findViewById(R.id.home_list);
		// Position and id 4 select the same entry that alertsEntry reads.
		entries.performItemClick(null, 4, 4);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AlertsActivity.class.getName(), intent.getComponent().getClassName());
		AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();
		RecyclerView groups = (RecyclerView) alerts.findViewById(R.id.alert_list_rv);
		// The groups come from the server, so the wait ends only once both rows are shown.
		waitUntil(() -> groups.getChildCount() == 2);
		// The group caption carries its alert count, here 2.
		row(groups, "Large orders (2)").performClick();
		// Idling runs the expansion the click posted, so the day list is filled before it is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();

		row((ExpandableListView) alerts.findViewById(R.id.lvExp), "Large orders in May").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView message = (RecyclerView) alerts.findViewById(R.id.rv_alert_message);
		// The details arrive in the background; the alert is returned only once its message list
		// has an item.
		waitUntil(() -> message.getAdapter().getItemCount() > 0);
		return alerts;
	}

	@Test
	public void openingANewAlertShowsItsMessageMarksItReadAndHomeCountsOneLess() throws Exception {
		connect("demo", "demo123");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The demo user starts with two unread alerts.
		waitUntil(() -> alertsEntry(home.get()).equals("2 new"));

		AlertsActivity alerts = openNewestLargeOrdersAlert(home.get());
		RecyclerView message = (RecyclerView) alerts.findViewById(R.id.rv_alert_message);
		assertEquals("Orders of 3000 or more were placed",
				((TextView) message.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Large orders", ((TextView) alerts.findViewById(R.id.report_name_tv)).getText().toString());

		// The opened alert is the first of the list handed to the details fragment; its read flag
		// turns "1" once marking it read succeeded.
		GetAlrtAlert opened = ((AlertsDetailsFragment) alerts.getSupportFragmentManager().findFragmentById(R.id.container))
				.getArguments().<GetAlrtAlert>getParcelableArrayList("GET_ALERT_LIST").get(0);
		waitUntil(() -> "1".equals(opened.getReadFlag()));
		// Pausing and resuming makes Home ask again, and the count must drop from 2 to 1.
		home.pause().resume();
		waitUntil(() -> alertsEntry(home.get()).equals("1 new"));
	}

	@Test
	public void viewReportOpensThePublishedReportOfTheAlert() throws Exception {
		connect("demo", "demo123");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AlertsActivity alerts = openNewestLargeOrdersAlert(home);

		alerts.findViewById(R.id.view_report).performClick();
		// The viewer starts only after a server reply, so the test waits for it before taking the
		// intent.
		waitUntil(() -> shadowOf(alerts).peekNextStartedActivity() != null);
		Intent intent = shadowOf(alerts).getNextStartedActivity();
		assertEquals(PublishedAdhocReportViewerActivity.class.getName(), intent.getComponent().getClassName());
		PublishedAdhocReportViewerActivity viewer = Robolectric.buildActivity(PublishedAdhocReportViewerActivity.class, intent)
				.setup().get();
		// Rows arrive in data chunks, so the exact count is checked only after the first ones are
		// shown.
		waitUntil(() -> gridRowCount(viewer) > 0);
		// SALES.csv: 36 orders.
		assertEquals(36, gridRowCount(viewer));
		ListView pane = (ListView) viewer.findViewById(R.id.lv);
		// Each row of the pane shows one alert rule of the report, first the plain comparison,
		// then the one between two fields.
		View rule = pane.getAdapter().getView(0, null, pane);
		assertEquals("Amount At Least 3000", ((TextView) rule.findViewById(R.id.alertCriteria)).getText().toString().trim());
		// adhocalerts.csv AC2: AMOUNT between the fields QUANTITY and ORDER_ID.
		assertEquals("Amount Between Quantity and Order Id",
				((TextView) pane.getAdapter().getView(1, null, pane).findViewById(R.id.alertCriteria)).getText().toString().trim());
	}

	@Test
	public void anAlertOfTodaysDayInAnEarlierYearShowsItsDate() throws Exception {
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// Same day and month as today, a year back, at midnight, in the MM/dd/yyyy form the data
		// file uses.
		String generated = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(yearAgo.getTime()) + " 00:00:00";
		Path csv = onACopyOfTheData(port).resolve("alerts.csv");
		// The alert's old generation time is swapped for that date, so its group must show the
		// full date text.
		Files.write(csv, new String(Files.readAllBytes(csv), StandardCharsets.UTF_8)
				.replace("06/01/2024 07:30:00", generated).getBytes(StandardCharsets.UTF_8));
		connect("demo", "demo123");

		AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
		RecyclerView groups = (RecyclerView) alerts.findViewById(R.id.alert_list_rv);
		waitUntil(() -> groups.getChildCount() == 2);
		// The second line is the group name, a line break, then the generation time exactly as
		// written into the file.
		assertEquals("Monthly headcount\n" + generated,
				((TextView) row(groups, "Monthly headcount").findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void aUserWithoutAlertsSeesTheEmptyListMessage() throws Exception {
		// This user has no alerts in the server data.
		connect("analyst", "analyst123");
		AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
		View empty = alerts.findViewById(R.id.tv_error);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, alerts.findViewById(R.id.alert_list_rv).getVisibility());
		// Only that some message shows is checked, not its wording.
		assertTrue(((TextView) empty).getText().length() > 0);
	}
}
