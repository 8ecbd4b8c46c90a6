/*
 * Defines a fixed-name table mapping a cube row id to its view-state row id.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class CubeToViewStateSchema extends BaseSchema {

	
	private String[] columns;
	public static final String KEY_TABLE_CUBE_TO_VIEW_STATE = "CUBE_TO_VIEW_STATE";

	
	public static final String KEY_ID = "_id";
	public static final String KEY_VIEW_STATE_ID = "VIEW_STATE_ROW_ID";
	public static final String KEY_CUBE_ID = "CUBE_ROW_ID";
	public CubeToViewStateSchema() {

		 // The projection puts CUBE_ROW_ID before VIEW_STATE_ROW_ID, the reverse of the create
		 // statement's order.
		 columns = new String[] { KEY_ID, KEY_CUBE_ID, KEY_VIEW_STATE_ID};
	
	}

	@Override
	public String getCreateSchemaQuery() {

		// The unique CUBE_ROW_ID with ON CONFLICT REPLACE keeps one mapping per cube: inserting
		// (5, 10) then (5, 11) leaves a single row with view state 11.
		return getTableName()
				+ " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_VIEW_STATE_ID + " INTEGER , "
				+ KEY_CUBE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE "
				+ ");";
	}
	
	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	public static ContentValues createContentValues(long cubeRowID, long viewStateRowID) {
		ContentValues values = new ContentValues();
		values.put(CubeToViewStateSchema.KEY_CUBE_ID, cubeRowID);
		values.put(CubeToViewStateSchema.KEY_VIEW_STATE_ID, viewStateRowID);
		
		return values;
	}

	@Override
	public String getTableName() {

		return KEY_TABLE_CUBE_TO_VIEW_STATE;
	}
}
