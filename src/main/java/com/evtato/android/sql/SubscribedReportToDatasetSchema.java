/*
 * Describes the SUBSCRIBE_REPORT_TO_DATASET table mapping a subscribed-report row id to a dataset
 * row id, and builds QueryBuilder lookups by either id. The UNIQUE ON CONFLICT REPLACE clause on
 * the report column makes each report map to at most one dataset.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

public class SubscribedReportToDatasetSchema extends BaseSchema {
    public static final String KEY_TABLE_SUBSCRIBE_REPORT_TO_DATASET = "SUBSCRIBE_REPORT_TO_DATASET";

    public static final String KEY_ID = "_id";
    public static final String KEY_SUBSCRIBED_REPORT_UNIQUE_ID = "SUBSCRIBED_REPORT_ROW_ID";
    public static final String KEY_DATASET_UNIQUE_ID = "DATASET_ROW_ID";

    private String[] columns = {
            KEY_ID,
            KEY_SUBSCRIBED_REPORT_UNIQUE_ID,
            KEY_DATASET_UNIQUE_ID,
    };

    public String getCreateSchemaQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTableName() + " (");

        sb.append(KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // Inserting report 3 with dataset 8 after report 3 with dataset 5 deletes the older row
        // and keeps only 3 to 8, under a new _id.
        sb.append(KEY_SUBSCRIBED_REPORT_UNIQUE_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, ");
        sb.append(KEY_DATASET_UNIQUE_ID + " INTEGER ");

        sb.append(");");
        return sb.toString();
    }

    @Override
    public String getTableName() {
        return KEY_TABLE_SUBSCRIBE_REPORT_TO_DATASET;
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    public static ContentValues createContentValues(long reportUID, long datasetUniqueID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SUBSCRIBED_REPORT_UNIQUE_ID, reportUID);
        initialValues.put(KEY_DATASET_UNIQUE_ID, datasetUniqueID);
        return initialValues;
    }

    /**
     * Uses the table constant directly and not getTableName; the quoted id is converted to a
     * number by the INTEGER column affinity before comparing.
     */
    public QueryBuilder getQueryforDatasetFrmReportUid(long reportUniqueID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(KEY_TABLE_SUBSCRIBE_REPORT_TO_DATASET);
        queryBuilder.setSelectionString(KEY_SUBSCRIBED_REPORT_UNIQUE_ID + " IS " + "'" + reportUniqueID + "'");
        return queryBuilder;
    }

    /**
     * Filters on DATASET_ROW_ID with the passed value, returning every report row linked to that
     * dataset id; several can match since that column is not unique.
     */
    public QueryBuilder getQuerySubscribeReportFrmDatasetUid(long reportUniqueID) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setProjectionColumnArray(getAllColumns());
        queryBuilder.setTableName(KEY_TABLE_SUBSCRIBE_REPORT_TO_DATASET);
        queryBuilder.setSelectionString(KEY_DATASET_UNIQUE_ID + " IS " + "'" + reportUniqueID + "'");
        return queryBuilder;

    }

}
