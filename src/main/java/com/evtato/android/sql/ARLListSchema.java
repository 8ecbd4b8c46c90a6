/*
 * Describes the REPORT_LIST table, which holds one row per adhoc report, and builds the
 * ContentValues used to write it. The constructor fixes the table name and column array.
 * getCreateSchemaQuery and dropTable return text that starts at the table name, with no CREATE or
 * DROP keyword. The ContentValues builders fill a new row, mark a row as failed, or set only the
 * report OID.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;

import com.android.intellicuslib.R;
import com.evtato.android.AdhocReport;

public class ARLListSchema extends BaseSchema {
    public static final String KEY_ID = "_id";
    protected static final String KEY_TABLE_REPORT_LIST = "REPORT_LIST";
    public static final String KEY_REPORT_ID = "REPORT_ID";
    public static final String KEY_REPORT_NAME = "REPORT_NAME";
    public static final String KEY_CATEGORY_ID = "CATEGORY_ID";
    public static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";
    public static final String KEY_SERVER_URL = "SERVER_URL";
    public static final String KEY_DATE_LAST_UPDATED = "DATE_LAST_UPDATED";
    public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";
    public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";
    public static final String KEY_DATA_SIZE = "DATA_SIZE";
    public static final String KEY_REPORT_OID = "REPORT_OID";
    protected String tableName;
    protected String[] columns;

    /**
     * Codes stored in the UPDATE_STATUS column: 0 before any update, 1 after success, and -1 after
     * failure.
     */
    public static final int UPDATE_STATUS_UNKNOWN = 0;
    public static final int UPDATE_STATUS_SUCCESS = 1;
    public static final int UPDATE_STATUS_FAILED = -1;

    protected ARLListSchema(){
        tableName = KEY_TABLE_REPORT_LIST;
        // Lists the same eleven columns, in the same order, as getCreateSchemaQuery.
        columns = new String []{KEY_ID,KEY_REPORT_ID,KEY_REPORT_NAME,KEY_CATEGORY_ID,KEY_CATEGORY_NAME,KEY_SERVER_URL,KEY_DATE_LAST_UPDATED,KEY_UPDATE_STATUS,KEY_UPDATE_ERROR_MESSAGE,KEY_DATA_SIZE,KEY_REPORT_OID};
    }

    @Override
    public String getCreateSchemaQuery() {
        // The _id column autoincrements, so the insert values built below leave it out.
        return getTableName() + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_REPORT_ID + " TEXT, " +
                KEY_REPORT_NAME + " TEXT, " +
                KEY_CATEGORY_ID + " TEXT, " +
                KEY_CATEGORY_NAME + " TEXT, " +
                KEY_SERVER_URL + " TEXT, " +
                KEY_DATE_LAST_UPDATED + " TEXT, " +
                KEY_UPDATE_STATUS + " INTEGER, " +
                KEY_UPDATE_ERROR_MESSAGE + " TEXT, " +
                KEY_DATA_SIZE + " INTEGER, " +
                KEY_REPORT_OID + " TEXT);";
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * Builds a fresh row: DATE_LAST_UPDATED starts as "0", the status is unknown, and the error
     * message is empty. REPORT_OID is not set here, so it stays null until the static overload's
     * values are written.
     */
    public ContentValues createContentValues(AdhocReport adhocReport){
        ContentValues values = new ContentValues();
        values.put(KEY_REPORT_ID, adhocReport.getUniqueId());
        values.put(KEY_REPORT_NAME, adhocReport.getName());
        values.put(KEY_CATEGORY_ID, adhocReport.getCategoryID());
        values.put(KEY_CATEGORY_NAME, adhocReport.getCategoryName());
        values.put(KEY_SERVER_URL, adhocReport.getServerKey());
        values.put(KEY_DATE_LAST_UPDATED, "0");
        values.put(KEY_UPDATE_STATUS, UPDATE_STATUS_UNKNOWN);
        values.put(KEY_UPDATE_ERROR_MESSAGE, "");
        // DATA_SIZE is set from UPDATE_STATUS_UNKNOWN, which gives it the value 0.
        values.put(KEY_DATA_SIZE, UPDATE_STATUS_UNKNOWN);
        return values;
    }

    /**
     * Holds only the status and message columns, for an update that marks rows as failed. Which
     * rows are changed depends on the caller's where clause.
     */
    public ContentValues getContentValuesToSetErrorOnUnknownStatus(Context context){
        ContentValues values = new ContentValues();
        values.put(KEY_UPDATE_STATUS, UPDATE_STATUS_FAILED);
        values.put(KEY_UPDATE_ERROR_MESSAGE, context.getString(R.string.default_import_error));
        return values;
    }

    /**
     * This static overload writes only REPORT_OID, for updating that single column on an existing
     * row.
     */
    public static ContentValues createContentValues(String reportoid) {
        ContentValues values = new ContentValues();
        values.put(KEY_REPORT_OID, reportoid);
        return values;
    }
}
