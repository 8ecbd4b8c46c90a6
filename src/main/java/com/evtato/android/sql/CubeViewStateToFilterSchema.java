/*
 * Defines a fixed-name table mapping a cube view-state row id to a filter row id.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class CubeViewStateToFilterSchema extends BaseSchema {

	private String[] columns;
	public static final String KEY_TABLE_FILTER_TO_CUBE = "VIEW_STATE_TO_FILTER";

	
	public static final String KEY_ID = "_id";
	public static final String KEY_FILTER_UNIQUE_ID = "FILTER_ROW_ID";
	public static final String KEY_CUBE_VIEW_STATE_UNIQUE_ID = "CUBE_VIEW_STATE_ROW_ID";

	public CubeViewStateToFilterSchema() {

		 columns = new String[] { KEY_ID, KEY_FILTER_UNIQUE_ID,
				KEY_CUBE_VIEW_STATE_UNIQUE_ID };
	}

	@Override
	public String getCreateSchemaQuery() {

		// The unique view-state column with ON CONFLICT REPLACE allows one filter per view state;
		// a second insert for the same view state replaces the first.
		return getTableName()
				+ " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_CUBE_VIEW_STATE_UNIQUE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, "
				+ KEY_FILTER_UNIQUE_ID + " INTEGER "
				+ ");";
	}
	
	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * The first argument fills FILTER_ROW_ID and the second fills CUBE_VIEW_STATE_ROW_ID, so (3,
	 * 8) maps view state 8 to filter 3.
	 */
	public static ContentValues createContentValues(long filterUniqueId, long cubeFilterUniqueId) {
		ContentValues values = new ContentValues();
		values.put(CubeViewStateToFilterSchema.KEY_FILTER_UNIQUE_ID, filterUniqueId);
		values.put(CubeViewStateToFilterSchema.KEY_CUBE_VIEW_STATE_UNIQUE_ID, cubeFilterUniqueId);

		return values;
	}

	@Override
	public String getTableName() {

		return KEY_TABLE_FILTER_TO_CUBE;
	}
}
