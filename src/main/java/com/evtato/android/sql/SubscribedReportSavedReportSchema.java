/*
 * Describes the SUBSCRIBED_REPORT_SAVED_REPORT table, which links a report unique id to a
 * saved-report unique id, and returns QueryBuilder objects that select every column by one side of
 * the link. The selections are plain SQL text with the id in single quotes, as both columns are
 * TEXT.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

public class SubscribedReportSavedReportSchema extends BaseSchema {

    public static final String KEY_TABLE_SUBSCRIBED_REPORT_SAVED_REPORT = "SUBSCRIBED_REPORT_SAVED_REPORT";
    public static final String KEY_ID = "_id";
    public static final String KEY_REPORT_UINQUE_ID = "REPORT_UINQUE_ID";
    public static final String KEY_SAVED_REPORT_UINQUE_ID = "SAVED_REPORT_UINQUE_ID";

    private String[] columns = {
            KEY_ID,
            KEY_REPORT_UINQUE_ID,
            KEY_SAVED_REPORT_UINQUE_ID,
    };

    public String getCreateSchemaQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTableName() + " (");

        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(KEY_REPORT_UINQUE_ID + " TEXT(10), ");
        sb.append(KEY_SAVED_REPORT_UINQUE_ID + " TEXT(10)");

        sb.append(");");
        return sb.toString();
    }

    @Override
    public String getTableName() {
        return KEY_TABLE_SUBSCRIBED_REPORT_SAVED_REPORT;
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * savedRportUID fills SAVED_REPORT_UINQUE_ID; neither column is unique, so writing the same
     * pair twice stores two rows.
     */
    public static ContentValues createContentValues(String reportUID, String savedRportUID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_REPORT_UINQUE_ID, reportUID);
        initialValues.put(KEY_SAVED_REPORT_UINQUE_ID, savedRportUID);
        return initialValues;
    }

    /**
     * For reportUID 7 the selection is REPORT_UINQUE_ID IS '7'; a long holds no quotes, so no
     * escaping is needed on this path.
     */
    public QueryBuilder getQueryForSavedReport(long reportUID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(getTableName());
        queryBuilder.setSelectionString(KEY_REPORT_UINQUE_ID + " IS " + "'" + reportUID + "'");
        return queryBuilder;
    }

    /**
     * With savedRportUID "a'b" the selection becomes SAVED_REPORT_UINQUE_ID IS 'a''b'; a null
     * argument becomes the literal text 'null'.
     */
    public QueryBuilder getQueryForReport(String savedRportUID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(getTableName());
        // quotes are doubled so the value stays inside the SQL string literal
        String escapedUID = savedRportUID == null ? null : savedRportUID.replace("'", "''");
        queryBuilder.setSelectionString(KEY_SAVED_REPORT_UINQUE_ID + " IS " + "'" + escapedUID + "'");
        return queryBuilder;
    }
}
