/*
 * Describes a per-report, per-chart table of SPLIT_VALUE and SERIES_TOTAL text pairs, with table
 * names built by ReportDBHelper from the report UID, chart id and, optionally, a temp flag and
 * cube UID. The create-query methods return only the table name and column list, with no CREATE
 * keyword.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class SplitChartMetaDataSchema extends BaseSchema {

    public static final String KEY_ID = "_id";
    public static final String KEY_SPLIT_VALUE = "SPLIT_VALUE";
    public static final String KEY_SERIES_TOTAL = "SERIES_TOTAL";

    private final long reportUID;
    private String chartId;
    /**
     * Static, so every constructor call overwrites it for all instances; getAllColumns returns
     * null until one instance has been built.
     */
    private static String[] columns;

    public SplitChartMetaDataSchema(long reportUID, String chartId) {
        this.reportUID = reportUID;
        this.chartId = chartId;

        columns = new String[]{
                KEY_ID,
                KEY_SERIES_TOTAL,
                KEY_SPLIT_VALUE,
        };
    }

    public String getCreateSchemaQuery() {
        StringBuilder sb = new StringBuilder();

        sb.append(getTableName() + " (");

        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(KEY_SPLIT_VALUE + " TEXT, ");
        sb.append(KEY_SERIES_TOTAL + " TEXT ");

        sb.append("); ");

        return sb.toString();
    }

    /**
     * The no-argument getTableName passes false and an empty cube UID here.
     */
    public String getTableName(boolean isTemp, String cubeUID) {
        return ReportDBHelper.getSplitChartMetaDataTableNameFromUniqueID(this.reportUID, this.chartId, isTemp, cubeUID);
    }

    @Override
    public String getTableName() {
        return getTableName(false, "");
    }

    @Override
    public String getTableName(boolean isTemp) {
        return ReportDBHelper.getSplitChartMetaDataTableNameFromUniqueID(this.reportUID, this.chartId, isTemp);
    }

    /**
     * Returns just the table name, the same as getTableName().
     */
    public String dropTable() {
        return getTableName();
    }

    public static String[] getAllColumns() {
        return columns;
    }

    /**
     * key goes into SPLIT_VALUE and value into SERIES_TOTAL; _id is left for AUTOINCREMENT to
     * fill.
     */
    public static ContentValues createContentValues(String key, String value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SPLIT_VALUE, key);
        initialValues.put(KEY_SERIES_TOTAL, value);
        return initialValues;
    }

    public String getCreateSchemaQuery(boolean isTemp, String cubeUID) {
        StringBuilder sb = new StringBuilder();
        sb.append(getTableName(isTemp, cubeUID) + " (");

        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(KEY_SPLIT_VALUE + " TEXT , ");
        sb.append(KEY_SERIES_TOTAL + " TEXT ");

        sb.append(");");

        return sb.toString();
    }
}
