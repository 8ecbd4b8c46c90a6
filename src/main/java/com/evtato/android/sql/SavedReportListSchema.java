/*
 * Defines the SAVED_REPORT_LIST table, with one row per saved report output holding its report,
 * category, job and server timing details. It builds rows from a ReportCallBack and lookups by
 * report id, row id, or report and output id. Each lookup embeds its values as single-quoted
 * literals with quotes doubled. The latest-instance lookups sort by SERVER_TIME_STAMP descending,
 * so the highest stamp comes first. The column array is per instance and lists the columns in
 * create-string order.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.http.ReportCallBack;

import java.util.ArrayList;

public class SavedReportListSchema extends BaseSchema {

	public static final String KEY_TABLE_NAME_SAVED_REPORT_LIST = "SAVED_REPORT_LIST";
	public static final String KEY_ID = "_id"; /* Primary key */
	public static final String KEY_SAVED_REPORT_ID = "SAVED_REPORT_ID";
	public static final String KEY_SAVED_REPORT_NAME = "SAVED_REPORT_NAME";

	public static final String KEY_CATEGORY_ID = "CATEGORY_ID";
	public static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";

	public static final String KEY_SERVER_URL = "SERVER_URL";
	public static final String KEY_DATE_LAST_UPDATED = "DATE_LAST_UPDATED";

	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";
	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";

	public static final String KEY_DATA_SIZE = "DATA_SIZE";
	public static final String KEY_REPORT_ID = "REPORT_ID";

	public static final String KEY_REPORT_CATEGORY_ID = "REPORT_CATEGORY_ID";

	public static final String KEY_JOB_ID = "JOB_ID";

	public static final String KEY_REPORT_OID = "REPORT_OID";

	public static final String KEY_ALL_USER_JOB = "ALL_USER_JOB";

	public static final String KEY_IN_DEFAULT_CATAGORY = "IN_DEFAULT_CATAGORY";

	public static final String KEY_SERVER_EXPIRY_TIME = "SERVER_EXPIRY_TIME";

	public static final String KEY_SERVER_TIME_STAMP= "SERVER_TIME_STAMP";

	private String[] columns;

	public SavedReportListSchema() {

		columns = new String[] { KEY_ID, KEY_SAVED_REPORT_ID, KEY_SAVED_REPORT_NAME,
				KEY_CATEGORY_ID, KEY_CATEGORY_NAME, KEY_SERVER_URL,
				KEY_DATE_LAST_UPDATED, KEY_UPDATE_STATUS,
				KEY_UPDATE_ERROR_MESSAGE, KEY_DATA_SIZE, KEY_REPORT_ID,
				KEY_REPORT_CATEGORY_ID, KEY_JOB_ID, KEY_REPORT_OID,
				KEY_ALL_USER_JOB, KEY_IN_DEFAULT_CATAGORY,
				KEY_SERVER_EXPIRY_TIME,KEY_SERVER_TIME_STAMP };
	}

	/**
	 * Returns only the table name and column list, with no CREATE keyword; the TEXT(n) lengths are
	 * declared types that SQLite does not enforce.
	 */
	@Override
	public String getCreateSchemaQuery() {
		String query = "";
		query += getTableName();
		query += " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_SAVED_REPORT_ID + " TEXT(64), " + KEY_SAVED_REPORT_NAME + " TEXT(100), "
				+ KEY_CATEGORY_ID + " TEXT(64), " + KEY_CATEGORY_NAME
				+ " TEXT(100), " + KEY_SERVER_URL + " TEXT(100), "
				+ KEY_DATE_LAST_UPDATED + " TEXT(100), " + KEY_UPDATE_STATUS
				+ " INTEGER, " + KEY_UPDATE_ERROR_MESSAGE + " TEXT(256), "
				+ KEY_DATA_SIZE + " INTEGER, " + KEY_REPORT_ID + " TEXT(64), "
				+ KEY_REPORT_CATEGORY_ID + " TEXT(64), " + KEY_JOB_ID
				+ " TEXT(64), " + KEY_REPORT_OID + " TEXT(64), "
				+ KEY_ALL_USER_JOB + " INTEGER, " + KEY_IN_DEFAULT_CATAGORY
				+ " INTEGER, " + KEY_SERVER_EXPIRY_TIME + " TEXT, "+KEY_SERVER_TIME_STAMP+" TEXT); ";
		return query;
	}

	public String dropTable() {
		return getTableName();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_SAVED_REPORT_LIST;
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * Only ten columns are filled; UPDATE_STATUS, UPDATE_ERROR_MESSAGE, DATA_SIZE,
	 * REPORT_CATEGORY_ID, JOB_ID, ALL_USER_JOB and IN_DEFAULT_CATAGORY have no defaults and are
	 * stored as NULL on insert. DATE_LAST_UPDATED and SERVER_TIME_STAMP both take the server time
	 * stamp.
	 */
	public static ContentValues createContentValues(ReportCallBack saveResp, String serverUrl) {

		ContentValues values = new ContentValues();
		values.put(KEY_SAVED_REPORT_ID, saveResp.getOutputId());
		values.put(KEY_SAVED_REPORT_NAME, saveResp.getName());
		values.put(KEY_CATEGORY_ID, saveResp.getCatId());
		values.put(KEY_CATEGORY_NAME, saveResp.getCatId());
		values.put(KEY_SERVER_URL, serverUrl);
		values.put(KEY_DATE_LAST_UPDATED, saveResp.getServer_timeStamp());
		values.put(KEY_REPORT_ID, saveResp.getReportId());
		values.put(KEY_REPORT_OID, saveResp.getReportOId());
		values.put(KEY_SERVER_EXPIRY_TIME, saveResp.getServer_expiry_time());
		values.put(KEY_SERVER_TIME_STAMP, saveResp.getServer_timeStamp());
		return values;
	}

	/**
	 * Matches on REPORT_ID, so a caller wanting only the latest row takes the first row of the
	 * result. The sort on this TEXT column is textual, so under DESC "9" comes before "10".
	 */
	public QueryBuilder getQueryForLatestSavedInstanceForReport(String reportId) {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		queryBuilder.setSortOrderStr(KEY_SERVER_TIME_STAMP + " DESC");
		String selectionStr = KEY_REPORT_ID + " IS " + "'" + String.valueOf(reportId).replace("'", "''") + "'";
		queryBuilder.setSelectionString(selectionStr);
		return queryBuilder;
	}

	/**
	 * The _id column has integer affinity, which turns a quoted number such as '12' into 12 before
	 * comparing, so it matches row 12.
	 */
	public QueryBuilder getQueryForSavedReportFromId(String _id) {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		String selectionStr = KEY_ID + " IS " + "'" + String.valueOf(_id).replace("'", "''") + "'";
		queryBuilder.setSelectionString(selectionStr);
		return queryBuilder;
	}

	
	/**
	 * This overload selects by _id rather than REPORT_ID, so ["3","7"] gives _id IN ('3','7'),
	 * sorted by highest stamp first. A null or empty list returns null instead of a builder, so
	 * callers must check the result before use.
	 */
	public QueryBuilder getQueryForLatestSavedInstanceForReport(ArrayList<String> idList) {
	
		if(idList==null || idList.size()==0)
			return null;
		
		StringBuffer sb= new StringBuffer();
		
		// The first id is added without a leading comma, so the list reads 'a','b' with no stray
		// separator.
		sb.append("'"+String.valueOf(idList.get(0)).replace("'", "''")+"'");
		
		for(int i=1;i<idList.size();i++)
			sb.append(",'"+String.valueOf(idList.get(i)).replace("'", "''")+"'");
				
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		queryBuilder.setSortOrderStr(KEY_SERVER_TIME_STAMP + " DESC");
		String selectionStr = KEY_ID + " IN " + "(" + sb.toString() + ")";
		queryBuilder.setSelectionString(selectionStr);
		return queryBuilder;
	}
	
	/**
	 * Both conditions must hold. outputId is compared with REPORT_OID, and a null argument becomes
	 * the literal 'null'.
	 */
	public QueryBuilder getQueryForInstanceForReport(String reportId, String outputId) {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		queryBuilder.setSortOrderStr(KEY_SERVER_TIME_STAMP + " DESC");
		String selectionStr = KEY_REPORT_ID
				+ " IS "
				+ "'"
				+ String.valueOf(reportId).replace("'", "''")
				+ "'"
				+ " AND "+KEY_REPORT_OID+" IS "+"'"+String.valueOf(outputId).replace("'", "''")+"'";	
		queryBuilder.setSelectionString(selectionStr);
		return queryBuilder;
	}
	
}
