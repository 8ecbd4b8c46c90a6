/*
 * Defines the SAVED_REPORT_DATA_LIST table, which links a saved report row id to its data file
 * path, snapshot path, resolution and format, and builds both the insert values and a path lookup
 * for it. Row values are read from a Bundle under EntityListActivity keys. The lookup returns a
 * QueryBuilder with table, projection and selection already set.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.os.Bundle;

import com.evtato.android.EntityListActivity;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.xml.response.SavedReportDefResponseBean;

public class SavedReportDataListSchema extends BaseSchema {

	public static final String KEY_TABLE_NAME_SAVED_REPORT_DATA_LIST = "SAVED_REPORT_DATA_LIST";
	public static final String KEY_ID = "_id"; /* Primary key */
	public static final String KEY_SAVED_REPORT_ID = "SAVED_REPORT_ID";

	public static final String KEY_DATAFILE_PATH = "DATAFILE_PATH";
	public static final String KEY_SNAPSHOT_PATH = "SNAPSHOT_PATH";
	public static final String KEY_RESOLUTION = "RESOLUTION";
	public static final String KEY_FORMAT = "FORMAT";

	/**
	 * An instance field, so getAllColumns works as soon as the object is constructed.
	 */
	private String[] columns;

	public SavedReportDataListSchema() {
		columns = new String[] { KEY_ID, KEY_SAVED_REPORT_ID,
				KEY_DATAFILE_PATH, KEY_SNAPSHOT_PATH, KEY_RESOLUTION,
				KEY_FORMAT };
	}

	@Override
	public String getCreateSchemaQuery() {
		String query = "";
		query += getTableName();
		// SQLite does not enforce the TEXT(n) lengths; they are kept only as declared types.
		query += " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_SAVED_REPORT_ID + " INTEGER, " + KEY_DATAFILE_PATH
				+ " TEXT(256), " + KEY_SNAPSHOT_PATH + " TEXT(256), "
				+ KEY_RESOLUTION + " TEXT(15), " + KEY_FORMAT
				+ " TEXT(15) );";
		return query;
	}

	public String dropTable() {
		return getTableName();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_SAVED_REPORT_DATA_LIST;
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * A key missing from the bundle makes getString return null, and that column is then stored as
	 * NULL.
	 */
	public static ContentValues createContentValues(
			SavedReportDefResponseBean resp, Bundle bundle) {
		ContentValues values = new ContentValues();
		values.put(KEY_SAVED_REPORT_ID, bundle
				.getString(EntityListActivity.REQUESTED_ENTITY_ROW_ID));
		values.put(KEY_DATAFILE_PATH, bundle
				.getString(EntityListActivity.REPORT_DATA_FILE_PATH));
		values.put(KEY_SNAPSHOT_PATH, bundle
				.getString(EntityListActivity.REPORT_SNAPSHOT_PATH));
		values.put(KEY_RESOLUTION,
				bundle.getString(EntityListActivity.REPORT_RESOLUTION));
		values.put(KEY_FORMAT, bundle.getString(EntityListActivity.REQUESTED_REPORT_FORMAT));
		return values;
	}

	/**
	 * The id is embedded as a quoted literal rather than a bound argument: a null id becomes the
	 * text 'null', and O'Neil becomes 'O''Neil'.
	 */
	public QueryBuilder getQueryForSavedReportPath(String savedReportRowId){
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		// quotes are doubled so the value stays inside the SQL literal
		String selectionStr = KEY_SAVED_REPORT_ID
				+ " IS "
				+ "'" + String.valueOf(savedReportRowId).replace("'", "''") + "'";
		queryBuilder.setSelectionString(selectionStr);
		return queryBuilder;
	}
}
