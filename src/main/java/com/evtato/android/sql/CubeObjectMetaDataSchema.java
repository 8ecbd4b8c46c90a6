/*
 * Defines a fixed-name table linking a cube object id to its metadata file path.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class CubeObjectMetaDataSchema extends BaseSchema {

	/**
	 * Static but filled by the constructor, so getAllColumns returns null until an instance has
	 * been created.
	 */
	private static String[] columns;

	public static final String KEY_TABLE_CUBE_META_DATA_LIST = "CubeObjectMetaDataList";

	
	public static final String KEY_ID = "_id";
	public static final String KEY_CUBE_OBJECT_UNIQUE_ID = "CUBE_OBJECT_UNIQUE_ID";
	public static final String KEY_META_FILE_PATH = "META_FILE_PATH";


	public CubeObjectMetaDataSchema() {

		// The projection lists META_FILE_PATH before CUBE_OBJECT_UNIQUE_ID, unlike the create
		// statement, so read cursor columns by name or by this order.
		columns = new String[] { KEY_ID, KEY_META_FILE_PATH,
				KEY_CUBE_OBJECT_UNIQUE_ID };
	}

	@Override
	public String getCreateSchemaQuery() {

		// There is no unique constraint, so storing the same cube twice leaves two rows.
		return getTableName()
				+ " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_CUBE_OBJECT_UNIQUE_ID + " TEXT, "
				+ KEY_META_FILE_PATH + " TEXT ); ";

	}
	
	public String dropTable() {
		return getTableName();
	}

	public static String[] getAllColumns() {
		return columns;
	}

	public static ContentValues createContentValues(String cubeRowID,
			String metaFilePath) {
		ContentValues values = new ContentValues();
		values.put(CubeObjectMetaDataSchema.KEY_CUBE_OBJECT_UNIQUE_ID, cubeRowID);
		values.put(CubeObjectMetaDataSchema.KEY_META_FILE_PATH, metaFilePath);

		return values;
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_CUBE_META_DATA_LIST;
	}
}
