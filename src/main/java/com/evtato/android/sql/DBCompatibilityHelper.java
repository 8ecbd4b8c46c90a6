/*
 * Runs a database migration for widget reports, gated by a hidden preference.
 * makeDBCompatibleToVersionChanges posts checkDBCompatibility to a Handler. That check splits the
 * dashboard widget report schema and drops the old dashboard widget list table inside one
 * transaction, then rewrites the preference.
 */
package com.evtato.android.sql;

import android.content.Context;
import android.os.Handler;

import com.android.intellicuslib.R;
import com.evtato.android.preference.EvtatoMobilePreferences;
import com.evtato.util.EvtatoUtils;

public class DBCompatibilityHelper {

	private static DBCompatibilityHelper dbCompabilityHelper;

	public static DBCompatibilityHelper getInstance() {
		if (dbCompabilityHelper == null) {
			dbCompabilityHelper = new DBCompatibilityHelper();
		}
		return dbCompabilityHelper;
	}

	/**
	 * It is created without a Looper argument, so it posts to the looper of the thread that first
	 * builds the singleton.
	 */
	private Handler dbVersionHandler = new Handler();

	private Runnable dbCompatibleToVersionChangesThread = new Runnable() {
		@Override
		public void run() {
			DBCompatibilityHelper.getInstance().checkDBCompatibility();
		}
	};

	public void makeDBCompatibleToVersionChanges() {
		// Removing any pending post first means several calls made before it runs collapse into
		// one check.
		dbVersionHandler.removeCallbacks(dbCompatibleToVersionChangesThread);
		dbVersionHandler.postDelayed(dbCompatibleToVersionChangesThread,
				0L);

	}

	public void checkDBCompatibility() {

		Context context = EvtatoUtils.getContext();
		String key = context
				.getString(R.string.preferences_widget_report_schema_key);
		// Stays false unless the migration fails, so the flag is cleared only after a
		// successful attempt.
		boolean toSave = false;
		// The widget report schema is split only while the hidden preference
		// 'preferences_widget_report_schema_key' is set.
		if (EvtatoMobilePreferences.getHiddenPreference(context, key,
				false)) {
			try {
				DBHelper.getInstance().beginTransaction();
				DBHelper.getInstance().divideDashboardWidgetReportSchema();

				DashboardWidgetListSchema dashboardWidgetListSchema = new DashboardWidgetListSchema();

				if (DBHelper.getInstance().isTableExist(
						dashboardWidgetListSchema.getTableName())) {

					// Guarded by isTableExist, so a database without this table skips the drop.
					DBHelper.getInstance().executeDropTableQuery(
							dashboardWidgetListSchema.getTableName());
				}
				DBHelper.getInstance().setTransactionSuccessful();
			} catch (Exception exception) {
				toSave = true;
				exception.printStackTrace();
			} finally {
				EvtatoMobilePreferences.setHiddenPreference(context,
						context.getString(R.string.preferences_widget_report_schema_key), toSave);
				// endTransaction runs in finally, so the transaction is also ended when a step
				// threw before setTransactionSuccessful.
				DBHelper.getInstance().endTransaction();
			}
		}
	}

}
