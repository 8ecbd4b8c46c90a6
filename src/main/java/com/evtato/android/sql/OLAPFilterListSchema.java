/*
 * Describes a fixed-name table that holds one filter string per row, along with its column list
 * and a helper that turns a filter string into row values.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class OLAPFilterListSchema extends BaseSchema {
	public static final String KEY_TABLE_OLAP_FILTER_LIST = "OLAP_FILTER_LIST";
	public static final String KEY_ID = "_id";
    public static final String KEY_FILTER = "FILTER";
 
	private String[] columns;

	public OLAPFilterListSchema() {
		columns = new String[]{KEY_ID, KEY_FILTER};
	}

	@Override
	public String getCreateSchemaQuery() {
		StringBuilder createTableQuery = new StringBuilder();
		// Produces only "OLAP_FILTER_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, FILTER TEXT);"
		// without a leading keyword.
		createTableQuery.append(getTableName());
		createTableQuery.append(" (");

		createTableQuery.append(KEY_ID);
		createTableQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createTableQuery.append(KEY_FILTER);
		createTableQuery.append(" TEXT");

		createTableQuery.append(");");
		return createTableQuery.toString();
	}

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * Only FILTER is set; _id is assigned by AUTOINCREMENT.
     */
    public static ContentValues createContentValues(String name) {
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER, name);
        return values;
    }

    @Override
	public String getTableName() {
		// The name does not depend on any state, so every instance addresses the same table.
		return KEY_TABLE_OLAP_FILTER_LIST;
	}

}
