/*
 * Describes the table linking subscribed-report row ids to ORL row ids, with a separate "_temp"
 * copy of the table chosen when the schema is built. Each row pairs two INTEGER ids under its own
 * AUTOINCREMENT key.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class SubscribeReportToORLListSchema extends BaseSchema {
    private final String KEY_TABLE_NAME_ORL_TO_CUBE = "SUBSCRIBE_REPORT_LIST_TO_ORL_LIST";
    private final String TABLE_NAME;

    public static final String KEY_ID = "_id";
    public static final String KEY_SUBSCRIBE_ROW_ID = "SUBSCRIBE_REPORT_ROW_ID";
    public static final String KEY_ORL_ROW_ID = "ORL_ROW_ID";

    private String[] columns;

    /**
     * isTemp true gives "SUBSCRIBE_REPORT_LIST_TO_ORL_LIST_temp", false the name without the
     * suffix; the name is fixed for the object's life.
     */
    public SubscribeReportToORLListSchema(boolean isTemp) {
        if (isTemp) {
            TABLE_NAME = KEY_TABLE_NAME_ORL_TO_CUBE + "_temp";
        } else {
            TABLE_NAME = KEY_TABLE_NAME_ORL_TO_CUBE;
        }
        createColumnList();
    }

    /**
     * Targets the non-temp table.
     */
    public SubscribeReportToORLListSchema() {
        this(false);
    }

    private void createColumnList() {
        columns = new String[]{
                KEY_ID,
                KEY_SUBSCRIBE_ROW_ID,
                KEY_ORL_ROW_ID,
        };
    }

    /**
     * Uses the table name picked in the constructor, so a temp schema yields a create query for
     * the temp table.
     */
    public String getCreateSchemaQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTableName() + " (");
        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(KEY_SUBSCRIBE_ROW_ID + " INTEGER, ");
        sb.append(KEY_ORL_ROW_ID + " INTEGER ");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * Fills only the two link columns; _id comes from AUTOINCREMENT.
     */
    public ContentValues createContentValues(long subscribeRowId, long orlRowId) {
        ContentValues values = new ContentValues();
        values.put(KEY_SUBSCRIBE_ROW_ID, subscribeRowId);
        values.put(KEY_ORL_ROW_ID, orlRowId);
        return values;
    }

}
