/*
 * Defines the table that links widget ids to saved report unique ids. It provides a create query,
 * the column list, insert values and two lookups. Each lookup returns a QueryBuilder that projects
 * all three columns, with a selection matching one of the two id columns.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

public class WidgetdReportSchema extends BaseSchema {

    public static final String KEY_TABLE_WIDGET_REPORT_LIST = "WIDGET_SAVED_REPORT_LIST";
    public static final String KEY_ID = "_id";
    public static final String KEY_WIDGET_ID = "WIDGET_ID";
    public static final String KEY_SAVED_REPORT_UNIQUE_ID = "SAVED_REPORT_UNIQUE_ID";
    private String[] columns;

    @Override
    public String getCreateSchemaQuery() {
        StringBuilder filterCriteriaStringBuilder = new StringBuilder();
        filterCriteriaStringBuilder.append(getTableName());
        // SQLite gives TEXT(64) TEXT affinity and does not enforce the length.
        filterCriteriaStringBuilder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, WIDGET_ID TEXT(64), SAVED_REPORT_UNIQUE_ID TEXT(64));");
        return filterCriteriaStringBuilder.toString();
    }

    @Override
    public String getTableName() {
        return KEY_TABLE_WIDGET_REPORT_LIST;
    }

    public String dropTable() {
        return getTableName();
    }

    public WidgetdReportSchema() {
        columns = new String[]{
                KEY_ID,
                KEY_WIDGET_ID,
                KEY_SAVED_REPORT_UNIQUE_ID
        };
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * Static because it needs no instance state. _id is omitted so that SQLite assigns it.
     */
    public static ContentValues createContentValues(String widgetUniqueId, String reportUniqueId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_WIDGET_ID, widgetUniqueId);
        initialValues.put(KEY_SAVED_REPORT_UNIQUE_ID, reportUniqueId);

        return initialValues;
    }

    /**
     * Selects the rows whose WIDGET_ID matches the given id. For example, a'b is written as
     * 'a''b'. With a string literal on the right, IS compares the same way as equality.
     */
    public QueryBuilder getQueryForReport(String widgetId) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(KEY_TABLE_WIDGET_REPORT_LIST);
        // quotes are doubled so the id stays inside the SQL string literal
        String safeWidgetId = widgetId == null ? null : widgetId.replace("'", "''");
        String condition = KEY_WIDGET_ID + " IS '" + safeWidgetId + "'";
        queryBuilder.setSelectionString(condition);
        return queryBuilder;
    }

    /**
     * Works like the lookup above, but matches SAVED_REPORT_UNIQUE_ID instead of WIDGET_ID.
     */
    public QueryBuilder getQueryForWidget(String reportUniqueId) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(KEY_TABLE_WIDGET_REPORT_LIST);
        // quotes are doubled so the id stays inside the SQL string literal
        String safeReportUniqueId = reportUniqueId == null ? null : reportUniqueId.replace("'", "''");
        String condition = KEY_SAVED_REPORT_UNIQUE_ID + " IS '" + safeReportUniqueId + "'";
        queryBuilder.setSelectionString(condition);
        return queryBuilder;
    }
}
