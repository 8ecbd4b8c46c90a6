/*
 * Robolectric tests change the app's settings through the settings screen and check what the
 * report viewer and the local report server see afterwards. Each test starts with a logged-on
 * report list holding R1, already imported and downloaded, plus a fresh settings activity. Tests
 * open a settings item by its list position, change it, then open the report and check ReportOps,
 * the snapshot gallery or the saved file. The encryption test reads the saved output before and
 * after each conversion and compares the bytes.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static com.evtato.android.ScreensTestSupport.importReport;
import static com.evtato.android.ScreensTestSupport.openReport;
import static com.evtato.android.ScreensTestSupport.waitForViewer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CompoundButton;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.android.intellicus.ui.ReportSettingsFragment;
import com.android.intellicus.ui.SettingsActivity;
import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.preference.EvtatoMobilePreferences;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.SavedReportDataListSchema;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.Secure.EncryptUtil;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ReportOps;
import server.ReportServer;

/**
 * Settings that the report viewer follows: the number of snapshots to keep, and local encryption
 * of the saved reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSettingsTest {

	/**
	 * Holds R1 after setUp; openReport always opens its first row.
	 */
	private EntityListActivity list;
	private SettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		// The returned port is what url turns into the logon address.
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		// The logon must finish first, or the list would be built without a session.
		waitUntil(logon::isFinishing);
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
		// Cancels the parameter form and waits for the download to end, whether it succeeded or
		// failed.
		importReport(list, "R1");
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	/**
	 * Positions follow the settings list order these tests rely on: 2 is encryption, 3 is the
	 * snapshot count and 4 is update on view. Idling runs the fragment switch, so the detail views
	 * can then be found by id.
	 */
	private void openSettingsItem(int position) {
		ListView items = (ListView) settings.findViewById(R.id.settings_list_view);
		items.performItemClick(items.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void snapshotCountIsCheckedAndSentAsMaxRows() throws Exception {
		openSettingsItem(3);
		EditText count = (EditText) settings.findViewById(R.id.max_report_count);
		count.setText("11");
		// Back validates the count: 11 is outside 1 to 10, so an alert shows and
		// ReportSettingsFragment stays in the container.
		settings.onBackPressed();
		assertEquals("Number of documents must be in range 1 to 10. Try again by entering a number in the range.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.settings_list_container)
				instanceof ReportSettingsFragment);

		count.setText("3");
		// Here 3 is in range, so back stores it in the preferences.
		settings.onBackPressed();
		assertEquals(3, EvtatoMobilePreferences.getMaxReportCount(settings));

		HTMLReportViewer viewer = openReport(list);
		// The recent-snapshot download asks the server for MAXROWS equal to the stored count, "3".
		shadowOf(viewer).clickMenuItem(R.id.app_menu_download_recent_snapshot);
		waitForViewer(viewer);
		assertEquals("3", ReportOps.last("ENTITY-GETLIST").filter("MAXROWS"));

		// The snapshots kept (the stand-in's two older outputs and the one generated at import)
		// are listed in the viewer, and the oldest opens there.
		shadowOf(viewer).clickMenuItem(R.id.app_menu_select_snapshots);
		shadowOf(Looper.getMainLooper()).idle();
		// The gallery is added as the last child of main_layout.
		Gallery gallery = (Gallery) ((ViewGroup) viewer.findViewById(R.id.main_layout)).getChildAt(
				((ViewGroup) viewer.findViewById(R.id.main_layout)).getChildCount() - 1);
		assertEquals(3, gallery.getAdapter().getCount());
		String shown = ((ReportInfo) viewer.getIntent().getParcelableExtra(Constants.KEY_REPORT_INFO)).getSavedReportUniqueId();
		// Position 2 is the last of the three snapshots, so the viewer's intent must now carry a
		// different saved-report id.
		gallery.performItemClick(null, 2, 2);
		String opened = ((ReportInfo) viewer.getIntent().getParcelableExtra(Constants.KEY_REPORT_INFO)).getSavedReportUniqueId();
		assertTrue(!opened.equals(shown));
		PDFView pdf = (PDFView) viewer.findViewById(R.id.html_pager_left);
		waitUntil(() -> pdf.getPageCount() == 3);
	}

	@Test
	public void autoUpdateOnViewGeneratesTheReportWhenItOpens() throws Exception {
		// The ID of the run made at import; a run on opening gets another one.
		String imported = ReportOps.last("REPORT-SAVE").meta("ID");
		openSettingsItem(4);
		((CompoundButton) settings.findViewById(R.id.toggleSwitchUpdateOnView)).setChecked(true);

		HTMLReportViewer viewer = openReport(list);
		waitForViewer(viewer);
		assertTrue(!ReportOps.last("REPORT-SAVE").meta("ID").equals(imported));
	}

	/**
	 * The file of the saved output of the report shown.
	 */
	private static File savedFile(HTMLReportViewer viewer) {
		ReportInfo info = viewer.getIntent().getParcelableExtra(Constants.KEY_REPORT_INFO);
		// Looks up the directory of the shown snapshot by its unique id and lists its report
		// files. Exactly one file is expected, so each conversion must replace the output rather
		// than add a copy.
		Cursor c = DBHelper.getInstance().query(
				new SavedReportDataListSchema().getQueryForSavedReportPath(info.getSavedReportUniqueId()), false);
		c.moveToFirst();
		File[] files = new File(c.getString(c.getColumnIndex("DATAFILE_PATH"))).listFiles(EvtatoUtils::isValidReportFile);
		c.close();
		assertEquals(1, files.length);
		return files[0];
	}

	/**
	 * Its content, read as the viewer reads it.
	 */
	private static byte[] read(File file) throws Exception {
		String path = file.getPath();
		// The file extension decides between the decrypting stream and a plain one, so both forms
		// can be compared as the same bytes.
		try (InputStream in = path.endsWith(EvtatoUtils.getEncryptedReportFileExtn()) ? EncryptUtil.getDecryptedStream(path)
				: new FileInputStream(path)) {
			return in.readAllBytes();
		}
	}

	/**
	 * The stored flag keeps its old value till the conversion has run.
	 */
	private void switchEncryption(boolean on) throws Exception {
		CompoundButton encryption = (CompoundButton) settings.findViewById(R.id.encryptionSwitch);
		List<Runnable> conversion = new ArrayList<>();
		// Captures the conversion task instead of running it, so the stored flag can be checked
		// while it still holds its old value.
		ShadowPausedAsyncTask.overrideExecutor(conversion::add);
		encryption.setChecked(on);
		ShadowPausedAsyncTask.reset();
		assertEquals(!on, EvtatoAndroidApp.getInstance().getAppLevelInfo().isEncrypyionEnabled());
		// With the executor reset, the captured tasks run on the real thread pool.
		conversion.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		// The latest dialog is the one shown during the conversion; it closes when the conversion
		// ends.
		waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(on, EvtatoAndroidApp.getInstance().getAppLevelInfo().isEncrypyionEnabled());
	}

	@Test
	public void savedReportReadsTheSameAfterEncryptionOffAndOn() throws Exception {
		HTMLReportViewer viewer = openReport(list);
		File encrypted = savedFile(viewer);
		// Right after import the saved output is already encrypted.
		assertTrue(encrypted.getName().endsWith(EvtatoUtils.getEncryptedReportFileExtn()));
		byte[] output = read(encrypted);

		openSettingsItem(2);
		switchEncryption(false);
		File plain = savedFile(viewer);
		assertTrue(plain.getName().endsWith(".pdf"));
		assertArrayEquals(output, read(plain));
		// Converting must not add a second report entity.
		assertEquals(1, IALUtils.getEntityList(EntityType.REPORT, false).size());

		switchEncryption(true);
		// Switching encryption back on restores the same file path, and its content decrypts to
		// the original bytes.
		assertEquals(encrypted, savedFile(viewer));
		assertArrayEquals(output, read(encrypted));
		viewer = openReport(list);
		// A freshly opened viewer renders all 3 pages from the re-encrypted file.
		assertEquals(3, ((PDFView) viewer.findViewById(R.id.html_pager_left)).getPageCount());
	}
}
