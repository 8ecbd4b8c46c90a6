/*
 * Describes the SUBSCRIBED_REPORT_ARL table linking subscribed-report ids to ARL ids, both stored
 * as INTEGER, and builds QueryBuilder lookups from either id. Every method reads the table name
 * through getTableName, which returns the public tableName field.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

public class SubscribedReportToARLSchema extends BaseSchema {
    /**
     * Public and mutable; assigning another name redirects the create query, drop name and both
     * lookups to that table.
     */
    public String tableName = KEY_TABLE_NAME;

    public static final String KEY_TABLE_NAME = "SUBSCRIBED_REPORT_ARL";
    public static final String KEY_ID = "_id";
    public static final String KEY_REPORT_UINQUE_ID = "SUBSCRIBED_REPORT_UINQUE_ID";
    public static final String KEY_ARL_UINQUE_ID = "ARL_UINQUE_ID";

    private String[] columns = {
            KEY_ID,
            KEY_REPORT_UINQUE_ID,
            KEY_ARL_UINQUE_ID,
    };


    public String getCreateSchemaQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTableName() + " (");

        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(KEY_REPORT_UINQUE_ID + " INTEGER, ");
        sb.append(KEY_ARL_UINQUE_ID + " INTEGER");

        sb.append(");");
        return sb.toString();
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

    public static ContentValues createContentValues(long reportUID, long arlUID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_REPORT_UINQUE_ID, reportUID);
        initialValues.put(KEY_ARL_UINQUE_ID, arlUID);
        return initialValues;
    }

    /**
     * For reportUID 5 the selection is SUBSCRIBED_REPORT_UINQUE_ID IS '5'; since the column has
     * INTEGER affinity, SQLite converts the quoted '5' to a number before comparing, so it matches
     * the stored integer 5.
     */
    public QueryBuilder getQueryForArl(long reportUID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(getTableName());
        queryBuilder.setSelectionString(KEY_REPORT_UINQUE_ID + " IS " + "'" + reportUID + "'");
        return queryBuilder;
    }

    /**
     * Same form as getQueryForArl, filtering on ARL_UINQUE_ID instead.
     */
    public QueryBuilder getQueryForSubscribedReport(long arlUID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(getTableName());
        queryBuilder.setSelectionString(KEY_ARL_UINQUE_ID + " IS " + "'" + arlUID + "'");
        return queryBuilder;
    }
}
