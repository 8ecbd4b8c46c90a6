/*
 * Describes the table of generated report instances, one row per instance holding its report id,
 * name, category, server URL, timestamp, status fields and an extra info string.
 * createContentValues turns a ReportCallBack into an insert row. The two query builders select
 * rows by _id, either by a single id or by a list of ids ordered newest first by
 * DATE_LAST_UPDATED.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.http.ReportCallBack;

import java.util.ArrayList;

public class GeneratedReportListSchema extends BaseSchema {

	public static final String KEY_ID = "_id";

	public static final String KEY_GEN_REPORT_ID = "GEN_REPORT_ID";

	public static final String KEY_GEN_REPORT_NAME = "GEN_REPORT_NAME";

	public static final String KEY_CATEGORY_ID = "CATEGORY_ID";

	public static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";

	public static final String KEY_SERVER_URL = "SERVER_URL";

	public static final String KEY_DATE_LAST_UPDATED = "DATE_LAST_UPDATED";

	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";

	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";

	public static final String KEY_DATA_SIZE = "DATA_SIZE";
	
	public static final String KEY_GEN_REP_MISC_INFO = "GEN_REP_MISC_INFO";

	private String[] columns;

	public static final String KEY_TABLE_NAME_GEN_REPORT_LIST = "GEN_REPORT_LIST";

	public GeneratedReportListSchema() {
		columns = new String[] { KEY_ID, KEY_GEN_REPORT_ID,
				KEY_GEN_REPORT_NAME, KEY_CATEGORY_ID, KEY_CATEGORY_NAME,
				KEY_SERVER_URL, KEY_DATE_LAST_UPDATED, KEY_UPDATE_STATUS,
				KEY_UPDATE_ERROR_MESSAGE, KEY_DATA_SIZE, KEY_GEN_REP_MISC_INFO };
	}

	@Override
	public String getCreateSchemaQuery() {
		// Starts at the table name like the other schemas; SQLite accepts the TEXT(n) lengths but
		// does not enforce them.
		return getTableName() + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_GEN_REPORT_ID
				+ " TEXT(64), " + KEY_GEN_REPORT_NAME + " TEXT(100), "
				+ KEY_CATEGORY_ID + " TEXT(64), " + KEY_CATEGORY_NAME
				+ " TEXT(100), " + KEY_SERVER_URL + " TEXT(100), "
				+ KEY_DATE_LAST_UPDATED + " TEXT(100), " + KEY_UPDATE_STATUS
				+ " INTEGER, " + KEY_UPDATE_ERROR_MESSAGE + " TEXT(256), "
				+ KEY_DATA_SIZE + " INTEGER, " + KEY_GEN_REP_MISC_INFO + " TEXT); ";

	}

	public String dropTable() {
		return getTableName();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_GEN_REPORT_LIST;
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * CATEGORY_ID and CATEGORY_NAME both receive getCatId(). UPDATE_STATUS and
	 * UPDATE_ERROR_MESSAGE are not set, so they start as NULL unless the caller adds them.
	 * DATE_LAST_UPDATED gets the current time in epoch milliseconds, which the latest-instance
	 * query sorts on.
	 */
	public static ContentValues createContentValues(ReportCallBack bean, String serverUrl, String reportInfo) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_GEN_REPORT_ID, bean.getReportOId());
		newValues.put(KEY_GEN_REPORT_NAME, bean.getName());
		newValues.put(KEY_CATEGORY_ID, bean.getCatId());
		newValues.put(KEY_CATEGORY_NAME, bean.getCatId());
		newValues.put(KEY_SERVER_URL, serverUrl);
		newValues.put(KEY_DATA_SIZE, 0);
		newValues.put(KEY_DATE_LAST_UPDATED, System.currentTimeMillis());
		newValues.put(KEY_GEN_REP_MISC_INFO, reportInfo);
		return newValues;
	}

	/**
	 * Selects by the autoincrement _id, not by GEN_REPORT_ID; single quotes in the id are doubled,
	 * and a null id becomes the text "null".
	 */
	public QueryBuilder getQueryForGeneraedReportFromId(String id) {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		queryBuilder.setSelectionString(KEY_ID + " IS " + "'"
				+ String.valueOf(id).replace("'", "''") + "'");
		return queryBuilder;
	}
	
	/**
	 * Builds a query for the rows with the given ids, newest first.
	 * Returns null when the list is null or empty.
	 */
	public QueryBuilder getQueryForLatestGeneratedInstanceForReport(ArrayList<String> values) {
		// Each id is quoted with its single quotes doubled, and the first is appended alone so no
		// comma precedes it. Example: ["3", "o'k"] gives '3','o''k', making the selection _id IN
		// ('3','o''k').
		if(values != null && values.size() != 0) {
			StringBuffer valueIds = new StringBuffer();
			valueIds.append("'" + String.valueOf(values.get(0)).replace("'", "''") + "'");
			for (int i = 1; i < values.size(); i++) {
				valueIds.append(",'" + String.valueOf(values.get(i)).replace("'", "''") + "'");					
			}
			QueryBuilder queryBuilder = new QueryBuilder();
			queryBuilder.setProjectionColumnArray(getAllColumns());
			queryBuilder.setTableName(getTableName());
			// Newest first depends on DATE_LAST_UPDATED holding the millisecond time written by
			// createContentValues.
			queryBuilder.setSortOrderStr(KEY_DATE_LAST_UPDATED + " DESC");
			queryBuilder.setSelectionString(KEY_ID + " IN " + "(" + valueIds.toString() + ")");
			return queryBuilder;
		}
		return null;
	}

}
