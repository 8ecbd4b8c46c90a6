package com.evtato.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		DBHelper.getInstance().deleteDB();
		SharedPreferenceDBHelper.getInstance().resetDBObject();
		SharedPreferenceDBHelper.getInstance().deleteDB();
	}

	@Test
	public void reportFileWrittenEncryptedReadsBackEqual() throws Exception {
		String page = "%PDF-1.4 page one of the sales report";
		File dir = new File(app.getFilesDir(), "report");

		File file = EncryptUtil.writeEncryptedFile("r71.pdf", page.getBytes(StandardCharsets.UTF_8), dir);

		assertTrue(file.getName().endsWith(EvtatoUtils.getEncryptedReportFileExtn()));
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("sales report"));
		assertTrue(page.equals(EncryptUtil.readEncryptedFile(file.getPath())));
	}

	@Test
	public void pinIsKeptEncryptedAndValidated() {
		DeviceSecurity security = DeviceSecurity.getInstance();

		security.savePassCode(app, "4711");

		assertTrue(security.validatePIN(app, "4711"));
		assertFalse(security.validatePIN(app, "4712"));
		byte[] stored = com.evtato.android.sql.SharedPreferenceHelper.getBLOB(
				app.getString(com.android.intellicuslib.R.string.preferences_app_pass_code), new byte[0]);
		assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("4711"));
		assertArrayEquals("4711".getBytes(StandardCharsets.UTF_8), EvtatoUtils.decrypt(stored).getBytes(StandardCharsets.UTF_8));
	}
}
