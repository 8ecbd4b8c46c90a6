/*
 * Builds the SQL text for a table that maps a report's unique id and a control id to a stored
 * metadata object file path, and the ContentValues for inserting such a row. The static column
 * array is filled only by the constructor, so getAllColumns returns null until an instance has
 * been created. Both create strings hold only the table name and column list, with no leading
 * CREATE keyword.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class ReportControlMetadataObjectSchema extends BaseSchema {

	public static final String KEY_TABLE_REPORT_CONTROL_META_DATA_LIST = "REPORT_CONTROL_OBJECT_METADATA_LIST";
	public static final String KEY_ID = "_id";
	public static final String KEY_REPORT_UNIQUE_ID = "REPORT_UNIQUE_ID";
	public static final String KEY_CONTROL_ID = "CONTROL_ID";
	public static final String KEY_OBJECT_FILE_PATH = "META_OBJECT_FILE_PATH";
	private static String[] columns;

	public ReportControlMetadataObjectSchema() {
		columns = new String[] { KEY_ID, KEY_REPORT_UNIQUE_ID, KEY_CONTROL_ID,
				KEY_OBJECT_FILE_PATH };
	}

	@Override
	public String getCreateSchemaQuery() {
		String query = "";
		query += getTableName();
		// The UNIQUE pair with ON CONFLICT REPLACE makes a second insert for the same report and
		// control delete the old row and add a new one with a fresh _id.
		query += " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_REPORT_UNIQUE_ID + " INTEGER, " + KEY_CONTROL_ID
				+ " TEXT, " + KEY_OBJECT_FILE_PATH
				+ " TEXT, UNIQUE ("+KEY_REPORT_UNIQUE_ID+","+KEY_CONTROL_ID+") ON CONFLICT REPLACE); ";
		return query;
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_REPORT_CONTROL_META_DATA_LIST;
	}

	public String getCreateSchemaQuery(String tableName) {
		String query = "";
		query += getTableName(tableName);
		query += " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_REPORT_UNIQUE_ID + " INTEGER, " + KEY_CONTROL_ID
				+ " TEXT, " + KEY_OBJECT_FILE_PATH
				+ " TEXT, UNIQUE ("+KEY_REPORT_UNIQUE_ID+","+KEY_CONTROL_ID+") ON CONFLICT REPLACE); ";
		return query;
	}

	/**
	 * Prepends the given text to the fixed name, so "A_" gives
	 * A_REPORT_CONTROL_OBJECT_METADATA_LIST, and a null prefix gives
	 * nullREPORT_CONTROL_OBJECT_METADATA_LIST.
	 */
	public String getTableName(String tableName) {
		return tableName + KEY_TABLE_REPORT_CONTROL_META_DATA_LIST;
	}

	public String dropTable() {
		return getTableName();
	}

	public static String[] getAllColumns() {
		return columns;
	}
	
	public static ContentValues createContentValues(long reportUniqueID, String controlID, String objectFilePathValue) {
		ContentValues values = new ContentValues();
		values.put(KEY_REPORT_UNIQUE_ID, reportUniqueID);
		values.put(KEY_CONTROL_ID, controlID);
		values.put(KEY_OBJECT_FILE_PATH, objectFilePathValue);
		return values;
	}
	
	
	
}
