/*
 * Defines the Dashboard_Report table: its name, column names, status codes and column layout, plus
 * a helper that copies one cursor row into ContentValues and a where clause that selects rows by
 * dashboard id. The schema string starts with the table name and holds no CREATE TABLE keyword.
 * The report id, design mode and data source fields are stored as TEXT, and the report itself is
 * stored as a serialized BLOB.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * DashboardReportSchema This bean class helps creating Dashboard_Report table.
 */
public class DashboardReportSchema extends BaseSchema {

	/**
	 * Values for the UPDATE_STATUS column, which is declared INTEGER; zero means unknown, negative
	 * failed, positive success.
	 */
	public static final int UPDATE_STATUS_UNKNOWN = 0;

	public static final int UPDATE_STATUS_FAILED = -1;

	public static final int UPDATE_STATUS_SUCCESS = 1;

	/**
	 * Table name for the Dashboard_Report table.
	 */
	public static final String KEY_TABLE_NAME_DASHBOARD_REPORT = "Dashboard_Report";

	/**
	 * Name for the id column.
	 */
	public static final String KEY_ID = "_id";

	/**
	 * This is the dashboard def id column name.
	 */
	public static final String KEY_DASHBOARD_ID = "DASHBOARD_ID";

	/**
	 * Read by getBaseAdhocReportDefResponseBean; an all-digit value is parsed as a subscribe
	 * report id and loaded through ReportDBHelper, otherwise REPORT_BEAN_INSTANCE is deserialized.
	 */
	public static final String KEY_REPORT_ID = "REPORT_ID";

	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";

	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";

	/**
	 * Column for the report design mode.
	 */
	public static final String KEY_REPORT_DSGN_MODE = "REPORT_DSGN_MODE";

	/**
	 * Column for the serialized report bean.
	 */
	public static final String KEY_REPORT_BEAN_INSTANCE = "REPORT_BEAN_INSTANCE";

	/**
	 * Column for the report data source id.
	 */
	public static final String KEY_REPORT_DATASOURCE_ID = "REPORT_DATASOURCE_ID";

	public static final String KEY_REPORT_DATASOURCE_NAME = "REPORT_DATASOURCE_NAME";

	/**
	 * This array holds all the columns of this table.
	 */
	private String[] columns = new String[] { KEY_ID, KEY_DASHBOARD_ID,
			KEY_REPORT_ID, KEY_REPORT_DSGN_MODE, KEY_REPORT_BEAN_INSTANCE,
			KEY_REPORT_DATASOURCE_ID, KEY_REPORT_DATASOURCE_NAME,
			KEY_UPDATE_STATUS, KEY_UPDATE_ERROR_MESSAGE };

	/*
	 * Methods that need to be implemented.
	 */
	@Override
	public String getCreateSchemaQuery() {
		// Builds for example "Dashboard_Report (_id INTEGER PRIMARY KEY AUTOINCREMENT,
		// DASHBOARD_ID TEXT, ... UPDATE_ERROR_MESSAGE TEXT );".
		StringBuffer hRet = new StringBuffer();
		hRet.append(getTableName());
		hRet.append(" (");
		hRet.append(KEY_ID);
		hRet.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

		hRet.append(KEY_DASHBOARD_ID);
		hRet.append(" TEXT, ");

		hRet.append(KEY_REPORT_ID);
		hRet.append(" TEXT, ");

		hRet.append(KEY_REPORT_DSGN_MODE);
		hRet.append(" TEXT, ");

		hRet.append(KEY_REPORT_BEAN_INSTANCE);
		hRet.append(" BLOB, ");

		hRet.append(KEY_REPORT_DATASOURCE_ID);
		hRet.append(" TEXT, ");

		hRet.append(KEY_REPORT_DATASOURCE_NAME);
		hRet.append(" TEXT, ");

		hRet.append(KEY_UPDATE_STATUS);
		hRet.append(" INTEGER, ");

		hRet.append(KEY_UPDATE_ERROR_MESSAGE);
		// Only the last column ends with ");" and no comma, so a new column added after it must
		// move this terminator.
		hRet.append(" TEXT );");
		return hRet.toString();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_DASHBOARD_REPORT;
	}

	/**
	 * Returns just the table name, not a DROP statement.
	 */
	public String dropTable() {
		return getTableName();
	}

	/**
	 * Returns the field array itself, so a caller that writes into it changes it for this
	 * instance.
	 */
	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * Copies the row at the cursor position into content values.
	 * 
	 * @param cursor
	 * @return
	 */
	public static ContentValues createContentValues(Cursor cursor) {
		// The _id column is not copied, so inserting these values gets a new row id. The cursor
		// must sit on a row and contain all eight listed columns.
		ContentValues values = new ContentValues();
		values.put(DashboardReportSchema.KEY_DASHBOARD_ID, cursor
				.getString(cursor
						.getColumnIndex(DashboardReportSchema.KEY_DASHBOARD_ID)));
		values.put(DashboardReportSchema.KEY_REPORT_ID, cursor.getString(cursor
				.getColumnIndex(DashboardReportSchema.KEY_REPORT_ID)));

		values.put(DashboardReportSchema.KEY_REPORT_DSGN_MODE, cursor
				.getString(cursor
						.getColumnIndex(DashboardReportSchema.KEY_REPORT_DSGN_MODE)));
		values.put(DashboardReportSchema.KEY_REPORT_BEAN_INSTANCE, cursor
				.getBlob(cursor
						.getColumnIndex(DashboardReportSchema.KEY_REPORT_BEAN_INSTANCE)));
		values.put(
				DashboardReportSchema.KEY_REPORT_DATASOURCE_ID,
				cursor.getString(cursor
						.getColumnIndex(DashboardReportSchema.KEY_REPORT_DATASOURCE_ID)));
		values.put(
				DashboardReportSchema.KEY_REPORT_DATASOURCE_NAME,
				cursor.getString(cursor
						.getColumnIndex(DashboardReportSchema.KEY_REPORT_DATASOURCE_NAME)));
		values.put(
				DashboardReportSchema.KEY_UPDATE_STATUS,
				cursor.getInt(cursor
						.getColumnIndex(DashboardReportSchema.KEY_UPDATE_STATUS)));
		values.put(
				DashboardReportSchema.KEY_UPDATE_ERROR_MESSAGE,
				cursor.getString(cursor
						.getColumnIndex(DashboardReportSchema.KEY_UPDATE_ERROR_MESSAGE)));

		return values;
	}

	/**
	 * 
	 * @return where condition for query.
	 */
	public String getQueryStringForDashboardID() {
		// Produces "DASHBOARD_ID = ?", which fetchDashboardBeanList binds with the dashboard id as
		// its only argument.
		StringBuffer hWhereClause = new StringBuffer();
		hWhereClause.append(KEY_DASHBOARD_ID);
		hWhereClause.append(" = ?");
		return hWhereClause.toString();
	}
}
