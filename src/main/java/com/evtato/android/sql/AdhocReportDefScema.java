/*
 * Describes a two-column table that holds a report definition file path for one adhoc report. The
 * table name is derived from that report's id through DBHelper, so each report has its own table.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class AdhocReportDefScema extends BaseSchema {

    public static final String KEY_ID = "_id";
    public static final String KEY_REPORT_DEF_FILE_PATH = "REPORT_DEF_FILE_PATH";

    private String[] columns;
    private long adhocReportDefId;

    public AdhocReportDefScema(long adhocId) {
        adhocReportDefId = adhocId;
        columns = new String[]{KEY_ID, KEY_REPORT_DEF_FILE_PATH};
    }

    @Override
    public String getCreateSchemaQuery() {
        return getTableName() + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_REPORT_DEF_FILE_PATH + " TEXT " +
                ");";
    }

    @Override
    public String getTableName() {
        // The name is computed on each call from the id passed to the constructor.
        return DBHelper.getDetailTableNameFromUniqueID(adhocReportDefId);
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    public static ContentValues createContentValues(String filePath) {
        ContentValues values = new ContentValues();
        values.put(KEY_REPORT_DEF_FILE_PATH, filePath);
        return values;
    }
}
