/*
 * Runs the app's policy and access refresh against a local report server whose policy, catalogue
 * access and user status each test changes between refreshes. setUp logs the demo user on and
 * waits until the default server holds a security policy. Each test then lists reports straight
 * into the database, changes the server, opens Home to refresh, and checks the Home reports count
 * and the database rows. The checks show that a lost right hides a row, while "delete" rules
 * remove it. Only the mandated passcode test goes on to the passcode and settings screens.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.typePin;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.evtato.bean.HomeItems;
import com.android.intellicus.ui.HomeActivity;
import com.android.intellicus.ui.SettingsActivity;
import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;

import java.time.Duration;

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
import server.SessionOps;

/**
 * The security policy and access rights refresh that Home starts, against the report server
 * stand-in whose policy and catalogue change between two refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityPolicyRefreshTest {

	/**
	 * Kept so the unreachable-server test can restart the server on the same port the stored
	 * server entry points at.
	 */
	private int port;
	private ServerInfo server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which start returns and url(port) then turns
		// into the logon address.
		port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		waitUntil(logon::isFinishing);
		// Read after logon has finished, so this is the server entry the logon just stored; its
		// unique key ties listed reports to it.
		server = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer();
		// The logon screen closes once the user is in; the server's policy comes after.
		waitUntil(() -> server.getSecurityPolicyBean() != null);
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	/**
	 * Lists a report of the server as the import does.
	 */
	private long listReport(String id, String name) {
		// The row carries the default server's key, so a refresh of that server's policy and
		// catalogue applies to it.
		ReportsBean report = new ReportsBean();
		report.id = id;
		report.name = name;
		report.dsgnMode = "STUDIO";
		report.setServerKey(server.getuniqueKey());
		long rowId = DBHelper.getInstance().insertEntityEntry(EntityType.REPORT, report, true);
		// The row counts in the Home reports section only with this flag set; a refresh that hides
		// a report is expected to clear it but keep the row.
		DBHelper.getInstance().setAllowedInListing(rowId, EntityType.REPORT, EntityListSchema.FLAG_ALLOWED_IN_LISTING_TRUE);
		return rowId;
	}

	/**
	 * Opens Home, which refreshes the policies, and waits for the refresh to end.
	 */
	private HomeActivity refresh() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home shows a dialog while it refreshes, so the refresh is taken as done once the latest
		// dialog exists and is no longer showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	private static String reportsInfo(HomeActivity home) {
		ListView sections = (ListView) home.findViewById(R.id.home_list);
		// Item 1 of the Home list is the reports section, whose info text is the count string
		// checked against home_section_count.
		return ((HomeItems) sections.getAdapter().getItem(1)).getSectionInfo();
	}

	@Test
	public void reportTheServerStopsListingIsHiddenOrDeletedPerPolicy() throws Exception {
		long salesRow = listReport("R1", "Sales by Region");
		long employeesRow = listReport("R4", "Employee List");

		// With R1 taken away, only R4 is counted (1), yet R1's row is still in the database:
		// hidden, not deleted.
		CatalogueOps.setAccess("R1", false);
		HomeActivity home = refresh();
		assertEquals(home.getString(R.string.home_section_count, 1), reportsInfo(home));
		assertNotNull(IALUtils.getEntity(salesRow, EntityType.REPORT));

		// Access back to R1 shows it again; R4 is taken away with ON_NO_ACCESS "delete".
		CatalogueOps.setAccess("R1", true);
		CatalogueOps.setAccess("R4", false);
		// The policy value "1" is the one the comment above calls "delete"; after this refresh the
		// count is still 1, but now R1 is the one report listed and R4's row is gone.
		SessionOps.setPolicy("ON_NO_ACCESS", "1");
		home = refresh();
		assertEquals(home.getString(R.string.home_section_count, 1), reportsInfo(home));
		assertEquals("R1", IALUtils.getEntityList(EntityType.REPORT, false).get(0).getUniqueId());
		assertNull(IALUtils.getEntity(employeesRow, EntityType.REPORT));
	}

	@Test
	public void mandatedPasscodeAsksForAPinThatCannotBeSwitchedOff() throws Exception {
		// A mandated passcode sends Home to PasscodeActivity, and the policy's "60" is expected
		// back from PrefUtil.getTimeoutDuration as 60000.
		SessionOps.setPolicy("MANDATE_PASSCODE_ON_DEVICE", "YES");
		SessionOps.setPolicy("MOBILE_SESSION_TIMEOUT", "60");
		HomeActivity home = refresh();
		Intent pin = shadowOf(home).getNextStartedActivity();
		assertEquals(PasscodeActivity.class.getName(), pin.getComponent().getClassName());
		assertEquals(60000L, PrefUtil.getTimeoutDuration(home));

		// The screen is built from the very intent Home started, so it sees the same extras and
		// shows cause_msg to say why a PIN is asked.
		PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, pin).setup().get();
		assertEquals(View.VISIBLE, passcode.findViewById(R.id.cause_msg).getVisibility());
		// The same PIN typed twice: first to set it, then to confirm it, after which the screen
		// finishes.
		typePin(passcode, "2468");
		passcode.findViewById(R.id.key_next).performClick();
		typePin(passcode, "2468");
		passcode.findViewById(R.id.key_next).performClick();
		assertTrue(passcode.isFinishing());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView items = (ListView) settings.findViewById(R.id.settings_list_view);
		// Item 2 of the settings list holds the passcode switch; idling the main looper lets the
		// item's view come up before the lookup.
		items.performItemClick(items.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		CompoundButton passcodeSwitch = (CompoundButton) settings.findViewById(R.id.passcodeSwitch);
		assertTrue(passcodeSwitch.isChecked());
		// Cleared so the check below shows the tap started no activity, rather than finding one
		// left over from opening settings.
		shadowOf(settings).clearNextStartedActivities();
		passcodeSwitch.performClick();
		// The 10 ms idle runs the work the click posts; the switch is expected to stay on and an
		// alert titled passcode_can_not_turnoff_title to show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(passcodeSwitch.isChecked());
		assertNull(shadowOf(settings).peekNextStartedActivity());
		assertEquals(settings.getString(R.string.passcode_can_not_turnoff_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void suspendedUsersEntitiesAreHiddenAndDeletedUsersEntitiesDeleted() throws Exception {
		long salesRow = listReport("R1", "Sales by Region");

		// A suspended user leaves a count of 0 and the server not connected, while the row itself
		// stays in the database.
		SessionOps.setUserStatus("demo", "SUSPENDED");
		HomeActivity home = refresh();
		assertEquals(home.getString(R.string.home_section_count, 0), reportsInfo(home));
		assertNotNull(IALUtils.getEntity(salesRow, EntityType.REPORT));
		assertEquals(ServerInfo.ConnectionStatus.NOT_CONNECTED,
				EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(server.getuniqueKey()).getConnectionStatus());

		// Marking the user deleted makes the next refresh remove the row itself.
		SessionOps.setUserStatus("demo", "DELETED");
		refresh();
		assertNull(IALUtils.getEntity(salesRow, EntityType.REPORT));
	}

	@Test
	public void unreachableServerHidesTheEntitiesOnlyWhenThePolicyAsks() throws Exception {
		listReport("R1", "Sales by Region");

		// Valid for 30 days since the last connection, also after the app starts again.
		ReportServer.stop();
		// Reloading the stored configuration acts like an app restart; with the server down, the
		// report is still counted and the server is not connected.
		EvtatoAndroidApp.getInstance().readPersistentInfo();
		HomeActivity home = refresh();
		assertEquals(home.getString(R.string.home_section_count, 1), reportsInfo(home));
		assertEquals(ServerInfo.ConnectionStatus.NOT_CONNECTED,
				EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(server.getuniqueKey()).getConnectionStatus());

		// Restarted on the same port so the stored entry reaches it; this refresh only fetches the
		// "2" policy, and the next one, with the server down again, drops the count to 0.
		ReportServer.start(port);
		SessionOps.setPolicy("SERVER_AUTHENTICATION", "2");
		refresh();
		ReportServer.stop();
		home = refresh();
		assertEquals(home.getString(R.string.home_section_count, 0), reportsInfo(home));
	}
}
