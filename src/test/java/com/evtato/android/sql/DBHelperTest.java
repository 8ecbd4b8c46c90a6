package com.evtato.android.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.IALDBOperations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's database as the application opens it at start (EvtatoAndroidApp.initializeLibrary).
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@After
	public void dropDatabase() {
		DBHelper.getInstance().deleteDB();
	}

	@Test
	public void reportRowGoesInComesOutChangesAndGoes() {
		ReportsBean report = new ReportsBean();
		report.id = "R-7";
		report.name = "Sales";
		report.categoryID = "C1";
		report.dsgnMode = "STUDIO";
		report.setServerKey("local");
		DBHelper db = DBHelper.getInstance();
		String table = EntityListSchema.getNewInstanse(EntityType.REPORT).getTableName();

		long rowId = db.insertEntityEntry(EntityType.REPORT, report, true);
		assertEquals(rowId, db.insertEntityEntry(EntityType.REPORT, report, true));
		db.setAllowedInListing(rowId, EntityType.REPORT, 1);
		assertEquals(1, IALDBOperations.getInstance().getReportCount());
		assertEquals("STUDIO", ReportDBHelper.getReportForId(rowId).dsgnMode);

		Cursor cursor = db.queryOnReadableDB(table, new String[] { "ENTITY_NAME" }, "ENTITY_ID = ? AND SERVER_URL = ?",
				new String[] { "R-7", "local" }, null, null, null);
		cursor.moveToFirst();
		assertEquals("Sales", cursor.getString(0));
		DBHelper.closeCursor(cursor);

		db.setEntityItemUpdateStatus(table, rowId, "Server error");
		assertEquals("Server error", db.getEntityListErrorMessage(EntityType.REPORT, String.valueOf(rowId)));
		ContentValues values = new ContentValues();
		values.put("ENTITY_NAME", "Sales 2");
		assertEquals(1, db.update(table, values, "_id = ?", new String[] { String.valueOf(rowId) }));

		assertEquals(1, db.delete(table, "_id = ?", new String[] { String.valueOf(rowId) }));
		assertNull(ReportDBHelper.getReportForId(rowId));
		assertEquals(0, IALDBOperations.getInstance().getReportCount());
	}

	@Test
	public void rowsSurviveTurningLocalEncryptionOnAndOff() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ReportsBean report = new ReportsBean();
		report.id = "R-1";
		report.setServerKey("local");
		long rowId = DBHelper.getInstance().insertEntityEntry(EntityType.REPORT, report, true);
		DBHelper.getInstance().setAllowedInListing(rowId, EntityType.REPORT, 1);
		String appKey = EvtatoAndroidApp.getInstance().getAppLevelInfo().getAppKey();

		// As PinSettingsFragment switches encryption: convert the file, then reopen it.
		DBHelper.encryptExistingDB(app, "evtato.db", appKey);
		DBHelper.getInstance().resetDBObject();
		assertEquals(1, IALDBOperations.getInstance().getReportCount());

		DBHelper.decryptExistingDB(app, "evtato.db", appKey);
		DBHelper.getInstance().resetDBObject();
		assertEquals(1, IALDBOperations.getInstance().getReportCount());
	}
}
