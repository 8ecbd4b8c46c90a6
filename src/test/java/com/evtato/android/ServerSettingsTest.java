/*
 * Drives the Settings screen's Server and Default Server items against a local report server.
 * Servers are added through the Server list's add button. That button starts LogonActivity for a
 * result, the logon runs to the end and its result code goes back to Settings. Tests then check
 * the stored configuration: the server list, the default server and its status. Some also open
 * other screens (entity list, Home) to see which server they use. Each test starts with a new
 * server on a free port and a new SettingsActivity, and tearDown stops the server and clears
 * storage.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.evtato.bean.HomeItems;
import com.android.intellicus.ui.HomeActivity;
import com.android.intellicus.ui.SettingsActivity;
import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALConfigurationInfo;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReportServer;

/**
 * Settings: Server (add a server through the logon screen, unregister it) and Default Server,
 * against the report server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

	/**
	 * Port of the server started in setUp; one test moves a second server onto another port and
	 * then restarts this one.
	 */
	private int port;
	private SettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		port = ReportServer.start(0);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	private IALConfigurationInfo configuration() {
		return EvtatoAndroidApp.getInstance().getConfigurationInfo();
	}

	/**
	 * Opens the given settings item and returns its list.
	 */
	private ListView openSettingsItem(int position) {
		ListView items = (ListView) settings.findViewById(R.id.settings_list_view);
		// Idling the main looper runs what the click posts, so the item's screen is up before
		// server_list_view is looked up.
		items.performItemClick(items.getChildAt(position), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (ListView) settings.findViewById(R.id.server_list_view);
	}

	/**
	 * Settings, Server, add: logs on and gives the logon screen's result back to the list.
	 */
	private LogonActivity addServer(String server, String user, String password) throws Exception {
		// The add button is only there once the Server item is open, so a second call reuses the
		// open list instead of tapping item 0 again.
		if (settings.findViewById(R.id.server_list_add) == null) {
			openSettingsItem(0);
		}
		settings.findViewById(R.id.server_list_add).performClick();
		// Takes the logon intent Settings started for a result; LogonActivity is then built and
		// driven by ScreensTestSupport.logOn.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final LogonActivity logon = logOn(intent, server, user, password);
		// The logon either succeeds and finishes, or fails and enables its Log on button again;
		// waiting for either covers both outcomes.
		waitUntil(() -> logon.isFinishing() || logon.findViewById(R.id.login).isEnabled());
		// The logon's result code goes back to Settings with no data intent, as the system would
		// deliver it when the logon closes.
		shadowOf(settings).receiveResult(intent, shadowOf(logon).getResultCode(), null);
		return logon;
	}

	/**
	 * Settings, Default Server: taps the second server listed, the first of two added.
	 */
	private void chooseFirstAddedAsDefault() {
		ListView servers = openSettingsItem(1);
		// Position 1 is the first server added of two, since the list shows the later one at
		// position 0.
		servers.performItemClick(servers.getChildAt(1), 1, 1);
	}

	@Test
	public void addedServerIsStoredConnectedAsDefaultAndListed() throws Exception {
		// A single logon makes the server both the only one stored and the default, connected and
		// with the user as app id.
		addServer(url(port), "demo", "demo123");

		ServerInfo server = configuration().getDefaultServer();
		assertEquals(url(port), server.getServerName());
		assertEquals(ServerInfo.ConnectionStatus.CONNECTED, server.getConnectionStatus());
		assertEquals("demo", server.getAppId());
		assertEquals(1, configuration().getServerList().size());
		assertEquals(1, ((ListView) settings.findViewById(R.id.server_list_view)).getAdapter().getCount());
	}

	@Test
	public void reportOfAServerAddedWithoutAPathOpens() throws Exception {
		// The address has only scheme, host and port; the test expects an imported report of that
		// server still to open its viewer.
		addServer("http://127.0.0.1:" + port, "demo", "demo123");
		EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
		ScreensTestSupport.importEntity(list, "R2", EntityType.REPORT);

		// Row 0 is R2, the one report the import added to the list.
		shadowOf((ListView) list.findViewById(R.id.entity_list_view)).performItemClick(0);
		assertEquals(RealTimeAdhocReportViewerActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		// A refused logon stays open with its buttons unchanged, shows the server's own message
		// and stores no server.
		LogonActivity logon = addServer(url(port), "demo", "wrong");

		assertFalse(logon.isFinishing());
		assertEquals("Log on", ((Button) logon.findViewById(R.id.login)).getText().toString());
		assertEquals("Device information", ((Button) logon.findViewById(R.id.btn_device_info)).getText().toString());
		assertEquals("Invalid password for user demo.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, configuration().getServerList().size());
	}

	@Test
	public void unregisterRemovesTheServerAndItsEntities() throws Exception {
		addServer(url(port), "demo", "demo123");
		ServerInfo server = configuration().getDefaultServer();
		ReportsBean report = new ReportsBean();
		report.id = "R2";
		report.name = "Sales Explorer";
		report.dsgnMode = "ADHOC";
		report.setServerKey(server.getuniqueKey());
		// The report row has the server's key, so dropping the server must take this row with it.
		long rowId = DBHelper.getInstance().insertEntityEntry(EntityType.REPORT, report, true);

		ListView servers = (ListView) settings.findViewById(R.id.server_list_view);
		// Tapping a listed server opens LogonActivity for it; the device info button and then the
		// dialog's positive button are expected to end with RESULT_OK, no servers and the row
		// gone.
		servers.performItemClick(servers.getChildAt(0), 0, 0);
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, intent).setup().get();
		logon.findViewById(R.id.btn_device_info).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(logon::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
		assertTrue(configuration().getServerList().isEmpty());
		assertNull(IALUtils.getEntity(rowId, EntityType.REPORT));
	}

	@Test
	public void chosenDefaultServerTakesTheNextRequest() throws Exception {
		// Two servers, each logged on while the stand-in ran on its port; then only the first
		// port answers, and the second server, the latest added, is the default.
		addServer(url(port), "demo", "demo123");
		// The second server must be added while the server answers on the other port; after that
		// only the first port answers again.
		ReportServer.stop();
		int otherPort = ReportServer.start(0);
		addServer(url(otherPort), "analyst", "analyst123");
		ReportServer.stop();
		ReportServer.start(port);
		// Back from the Server list to the settings list, so openSettingsItem can tap the Default
		// Server item.
		settings.onBackPressed();

		chooseFirstAddedAsDefault();
		assertEquals(url(port), configuration().getDefaultServer().getServerName());

		EntityListActivity list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.DATASET.name())).setup().get();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickMenuItem(R.id.title_action_right);
		// The import dialog comes after a progress dialog, so the wait skips both the dialog seen
		// before the tap and any ProgressDialog.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog catalogue = ShadowAlertDialog.getLatestAlertDialog();
		// Two groups in the import catalogue show the request went to the server on the port that
		// still answers, the one just made default.
		assertEquals(2, ((ExpandableListView) catalogue.findViewById(R.id.entity_list_import_list))
				.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void homeCountsTheDefaultServersAlertsWithAnotherUserLoggedOnLater() throws Exception {
		addServer(url(port), "demo", "demo123");
		// Both users log on to the same port; the later one becomes default until the first is
		// chosen again below.
		addServer(url(port), "analyst", "analyst123");
		settings.onBackPressed();
		chooseFirstAddedAsDefault();
		assertEquals("demo", configuration().getDefaultServer().getUsername());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView entries = (ListView) home.findViewById(R.id.home_list);
		// Item 4 of the Home list carries the alerts count, filled in later, so the test waits for
		// "2 new" instead of reading it at once.
		waitUntil(() -> "2 new".equals(((HomeItems) entries.getAdapter().getItem(4)).getSectionInfo()));
	}
}
