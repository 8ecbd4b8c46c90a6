package com.evtato.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.evtato.android.security.action.DeviceSecurity;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.util.Secure.EncryptUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Report files and the PIN, encrypted with the keys of the started application.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureTest {

	private Application app;

	@Before
	public void startedApplication() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void dropDatabases() {
		// Both stores are dropped so that nothing one test writes is seen by the next.
		DBHelper.getInstance().deleteDB();
		SharedPreferenceDBHelper.getInstance().resetDBObject();
		SharedPreferenceDBHelper.getInstance().deleteDB();
	}

	/**
	 * ReportSettingsTest reads an encrypted report back; this checks that what lies on disk is
	 * not the report itself.
	 */
	@Test
	public void reportFileIsNotWrittenInPlainText() throws Exception {
		String page = "%PDF-1.4 page one of the sales report";

		File file = EncryptUtil.writeEncryptedFile("r71.pdf", page.getBytes(StandardCharsets.UTF_8),
				new File(app.getFilesDir(), "report"));

		// ISO-8859-1 maps every byte to one char, so any file decodes and a plain copy of the
		// words would be found.
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("sales report"));
	}

	/**
	 * PinLockTest checks right and wrong PINs; this checks that the PIN is not kept in plain text.
	 */
	@Test
	public void pinIsNotKeptInPlainText() {
		DeviceSecurity.getInstance().savePassCode(app, "4711");

		byte[] stored = com.evtato.android.sql.SharedPreferenceHelper.getBLOB(
				app.getString(com.android.intellicuslib.R.string.preferences_app_pass_code), new byte[0]);
		// The same one-byte-per-char decoding applies, so a stored "4711" in plain text would
		// show.
		assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("4711"));
	}
}
