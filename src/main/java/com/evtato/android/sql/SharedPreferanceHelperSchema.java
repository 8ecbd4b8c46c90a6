/*
 * Describes a key-value table in which each unique text key maps to a BLOB value. It builds the
 * insert values and a lookup query for one key.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.evtato.android.bean.QueryBuilder;

public class SharedPreferanceHelperSchema extends BaseSchema {

	public static final String KEY = "KEY";
	public static final String KEY_ID = "_id";
	public static final String KEY_TABLE_NAME = "SHARED_PREFERENCE";
	public static final String VALUE = "VALUE";
	private String[] columns = {KEY_ID,KEY,VALUE};

	@Override
	public String getCreateSchemaQuery() {
		StringBuilder schema = new StringBuilder();

		schema.append(getTableName()).append(" (");
		schema.append(KEY_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// The unique constraint makes a second insert with the same key fail. SQLite does not
		// enforce the declared length of 64.
		schema.append(KEY).append(" TEXT(64) unique, ");
		schema.append(VALUE).append(" BLOB").append(");");

		return schema.toString();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME;
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}
	
	public static ContentValues createContentValues(String key, byte[] obj) {
		ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, obj);
		return values;
	}
		
	public QueryBuilder getQueryKey(String key)
	{
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(KEY_TABLE_NAME);
		// sqlEscapeString quotes the key and doubles any inner quotes, so it's becomes 'it''s'. A
		// null key becomes the text null and matches only that literal.
		queryBuilder.setSelectionString(KEY+" IS "+DatabaseUtils.sqlEscapeString(String.valueOf(key)));
		return queryBuilder;
	}
	
}
