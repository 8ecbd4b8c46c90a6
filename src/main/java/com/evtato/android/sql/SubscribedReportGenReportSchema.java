/*
 * Describes the SUBSCRIBED_REPORT_GENETATED_REPORT table, which pairs a report unique id with a
 * generated-report unique id, and builds QueryBuilder lookups in either direction. Both id columns
 * are TEXT, so each lookup compares against a quoted string literal placed in the selection.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

public class SubscribedReportGenReportSchema extends BaseSchema {

    public static final String KEY_TABLE_SUBSCRIBED_REPORT_GEN_REPORT = "SUBSCRIBED_REPORT_GENETATED_REPORT";
    public static final String KEY_ID = "_id";
    public static final String KEY_REPORT_UINQUE_ID = "REPORT_UINQUE_ID";
    public static final String KEY_GEN_REPORT_UINQUE_ID = "GEN_REPORT_UINQUE_ID";

    private String[] columns = {
            KEY_ID,
            KEY_REPORT_UINQUE_ID,
            KEY_GEN_REPORT_UINQUE_ID,
    };

    public String getCreateSchemaQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTableName() + " (");

        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // SQLite does not enforce the (10) length, so longer ids are stored in full.
        sb.append(KEY_REPORT_UINQUE_ID + " TEXT(10), ");
        sb.append(KEY_GEN_REPORT_UINQUE_ID + " TEXT(10)");

        sb.append(");");
        return sb.toString();
    }

    @Override
    public String getTableName() {
        return KEY_TABLE_SUBSCRIBED_REPORT_GEN_REPORT;
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    public static ContentValues createContentValues(String reportUID, String genReportUID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_REPORT_UINQUE_ID, reportUID);
        initialValues.put(KEY_GEN_REPORT_UINQUE_ID, genReportUID);
        return initialValues;
    }

    /**
     * The long is written into quotes as text: reportUID 42 gives the selection REPORT_UINQUE_ID
     * IS '42', matching rows whose stored text is "42".
     */
    public QueryBuilder getQueryForGenReport(long reportUID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(getTableName());
        queryBuilder.setSelectionString(KEY_REPORT_UINQUE_ID + " IS " + "'" + reportUID + "'");
        return queryBuilder;
    }

    /**
     * A null genUID is concatenated as the text null, giving GEN_REPORT_UINQUE_ID IS 'null', which
     * matches the string "null" and not SQL NULL.
     */
    public QueryBuilder getQueryForReport(String genUID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(getTableName());
        // quotes are doubled so the value stays inside the SQL string literal
        String escapedUID = genUID == null ? null : genUID.replace("'", "''");
        queryBuilder.setSelectionString(KEY_GEN_REPORT_UINQUE_ID + " IS " + "'" + escapedUID + "'");
        return queryBuilder;
    }
}
