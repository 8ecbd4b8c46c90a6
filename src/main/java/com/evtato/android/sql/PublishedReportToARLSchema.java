/*
 * Describes a link table between published report rows and ARL rows, where each link stores the
 * two row ids. It overrides the parent's table name, columns and query builders, so code written
 * against the parent type works on this table.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

public class PublishedReportToARLSchema extends SubscribedReportToARLSchema {

	public static final String KEY_REPORT_UINQUE_ID = "SUBSCRIBED_REPORT_UINQUE_ID";
	public static final String KEY_ARL_UINQUE_ID = "ARL_UINQUE_ID";
	public static final String KEY_ID = "_id";
	/**
	 * Not final, so tableName takes whatever value this field holds when an instance is created.
	 */
	public static String KEY_TABLE_NAME = "PUBLISHED_REPORT_ARL";
	public String tableName = KEY_TABLE_NAME;
	private String[] columns = { KEY_ID, KEY_REPORT_UINQUE_ID, KEY_ARL_UINQUE_ID };

	@Override
	public String getCreateSchemaQuery() {
		return (getTableName() + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_REPORT_UINQUE_ID
				+ " INTEGER, " + KEY_ARL_UINQUE_ID + " INTEGER" + ");");
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	public static ContentValues createContentValues(long reportUniqueId,
			long arlUniqueId) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_REPORT_UINQUE_ID, reportUniqueId);
		cv.put(KEY_ARL_UINQUE_ID, arlUniqueId);
		return cv;
	}

	/**
	 * The id is quoted as text. Because the column is INTEGER, SQLite converts '42' to 42 for the
	 * IS comparison, so a row storing 42 matches.
	 */
	@Override
	public QueryBuilder getQueryForArl(long reportUniqueRowId) {
		QueryBuilder qb = new QueryBuilder();
		qb.setProjectionColumnArray(getAllColumns());
		qb.setTableName(getTableName());
		qb.setSelectionString(KEY_REPORT_UINQUE_ID + " IS " + "'"
				+ reportUniqueRowId + "'");
		return qb;
	}

	/**
	 * Works like getQueryForArl but selects links by ARL row id instead.
	 */
	@Override
	public QueryBuilder getQueryForSubscribedReport(long arlUniqueRowId) {
		QueryBuilder qb = new QueryBuilder();
		qb.setProjectionColumnArray(getAllColumns());
		qb.setTableName(getTableName());
		qb.setSelectionString(KEY_ARL_UINQUE_ID + " IS " + "'" + arlUniqueRowId
				+ "'");
		return qb;
	}

}
