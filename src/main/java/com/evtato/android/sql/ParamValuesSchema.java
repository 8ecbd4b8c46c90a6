/*
 * Defines the values table: an autoincrement _id plus one text column holding a form's values
 * string. isTamp picks IPF_VALUES_temp over IPF_VALUES, which is how ParamDBHelper's isTemp flags
 * choose between the temp and saved sides.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.ParamObject;

public class ParamValuesSchema extends BaseSchema {
	
	public static final String KEY_ID = "_id";
	private static final String KEY_TABLE_NAME = "IPF_VALUES";
	
	private String[] columns;
	private boolean isTamp;

	public ParamValuesSchema(boolean isTamp) {
		this.isTamp = isTamp;
		columns = new String[] {KEY_ID,KEY_VALUE};
	}

	@Override
	public String getCreateSchemaQuery() {
		String schema = getTableName() + " ("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ","
				+ KEY_VALUE
				+ " TEXT "
				+ " ); " ;
				
		return schema;
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME +(isTamp? "_temp":"");
	}

	public String dropTable() {
		return getTableName() ;
	}

	public String[] getAllColumns() {
		return columns;
	}

	public static final String KEY_VALUE = "PARAM_VALUE";
	
	public static ContentValues createContentValues(String paramValues) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_VALUE, paramValues);
		return cv;
	}

	/**
	 * Uses paramObject.toString(), the same string that writeParamValuesToDB(ParamObject) stores
	 * and searches on.
	 */
	public static ContentValues createContentValues(ParamObject paramObject) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_VALUE, paramObject.toString());
		return cv;
	}

	
}
