/*
 * Describes the SQLite table that stores a list of IPF records (a file path, two row ids, and
 * filter and sort file paths), and turns caller data into ContentValues rows for it. The temp flag
 * given at construction picks the table name, and every method that builds SQL or a query reads
 * that name through getTableName(). The static createContentValues overloads differ in how they
 * treat missing input: the one-argument form writes an empty path, and the others leave missing
 * fields out so those columns are not written.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.QueryBuilder;

/**
 * Schema for one IPF list table; instances built with different temp flags address different
 * tables.
 */
public class IpfListSchema extends BaseSchema {

    public static final String KEY_TABLE_NAME = "IPF_LIST";
    public static final String KEY_ID = "_id";
    public static final String KEY_IPF_FILE_PATH = "IPF_FILE_PATH";

    public static final String KEY_IPF_VALUE_ROW_ID = "IPF_VALUE_ROW_ID";
    public static final String KEY_IPF_COMMON_VALUE_ROW_ID = "IPF_COMMON_VALUE_ROW_ID";
    /**
     * The stored column name keeps the "KEY_" prefix in its text, so SQL must use this constant
     * rather than a hand-typed name.
     */
    public static final String KEY_IPF_FILTERS_FILE_PATH = "KEY_IPF_FILTERS_FILE_PATH";
    public static final String KEY_IPF_SORT_FILE_PATH = "KEY_IPF_SORT_FILE_PATH";

    private String[] columns;
    /**
     * When true, getTableName() appends "_temp", so the same columns can live in a parallel
     * temporary table.
     */
    private boolean isTamp;

    public IpfListSchema(boolean isTamp) {
        this.isTamp = isTamp;
        // Same order as the columns in getCreateSchemaQuery(); getAllColumns() hands out this very
        // array, so callers share it.
        columns = new String[]{KEY_ID, KEY_IPF_FILE_PATH, KEY_IPF_VALUE_ROW_ID, KEY_IPF_COMMON_VALUE_ROW_ID, KEY_IPF_FILTERS_FILE_PATH, KEY_IPF_SORT_FILE_PATH};

    }

    @Override
    public String getCreateSchemaQuery() {
        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append(getTableName());
        createTableQuery.append(" (");


        createTableQuery.append(KEY_ID);
        createTableQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        createTableQuery.append(KEY_IPF_FILE_PATH);
        createTableQuery.append(" TEXT");
        createTableQuery.append(", ");


        // Row ids are declared TEXT, so with SQLite's TEXT affinity the long values put by the
        // overloads below are stored as text.
        createTableQuery.append(KEY_IPF_VALUE_ROW_ID);
        createTableQuery.append(" TEXT");
        createTableQuery.append(", ");

        createTableQuery.append(KEY_IPF_COMMON_VALUE_ROW_ID);
        createTableQuery.append(" TEXT");
        createTableQuery.append(", ");

        createTableQuery.append(KEY_IPF_FILTERS_FILE_PATH);
        createTableQuery.append(" TEXT");
        createTableQuery.append(", ");

        createTableQuery.append(KEY_IPF_SORT_FILE_PATH);
        createTableQuery.append(" TEXT");

        createTableQuery.append(" );");
        return createTableQuery.toString();
    }

    /**
     * Returns the name of the table to drop, which follows the temp flag.
     */
    protected String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        // For example, a temp instance gives "IPF_LIST_temp" and a non-temp one gives "IPF_LIST".
        return KEY_TABLE_NAME + (isTamp ? "_temp" : "");
    }

    public static ContentValues createContentValues(String ipfileFilePath) {
        ContentValues values = new ContentValues();
        // A null path is written as an empty string, so the column is always set.
        values.put(KEY_IPF_FILE_PATH, ipfileFilePath == null ? "" : ipfileFilePath);
        return values;
    }

    public static ContentValues createContentValues(String ipfileFilePath, long IPFValueRowId, long IPFCommonValueRowId) {
        ContentValues values = new ContentValues();
        // A null path is left out, so an update made with these values keeps the stored path; the
        // two ids are always written.
        if (ipfileFilePath != null) {
            values.put(KEY_IPF_FILE_PATH, ipfileFilePath);
        }

        values.put(KEY_IPF_VALUE_ROW_ID, IPFValueRowId);
        values.put(KEY_IPF_COMMON_VALUE_ROW_ID, IPFCommonValueRowId);
        return values;
    }

    /**
     * Each null argument is skipped, so only the fields that were given are written; an all-null
     * call yields empty values.
     */
    public static ContentValues createContentValues(String ipfileFilePath, String IPFValueRowId, String IPFCommonValueRowId, String filterPath, String sortPath) {
        ContentValues values = new ContentValues();
        if (ipfileFilePath != null) {
            values.put(KEY_IPF_FILE_PATH, ipfileFilePath);
        }

        if (IPFValueRowId != null) {
            values.put(KEY_IPF_VALUE_ROW_ID, IPFValueRowId);
        }

        if (IPFCommonValueRowId != null) {
            values.put(KEY_IPF_COMMON_VALUE_ROW_ID, IPFCommonValueRowId);
        }

        if (filterPath != null) {
            values.put(KEY_IPF_FILTERS_FILE_PATH, filterPath);
        }

        if (sortPath != null) {
            values.put(KEY_IPF_SORT_FILE_PATH, sortPath);
        }
        return values;
    }

    /**
     * ipfData must not be null, since its fields are read directly.
     */
    public static ContentValues createContentValues(IpfData ipfData) {
        ContentValues values = new ContentValues();
        if (ipfData.ipfFilePath != null) {
            values.put(KEY_IPF_FILE_PATH, ipfData.ipfFilePath);
        }

        // -1 marks an unset row id, and such ids are not written.
        if (ipfData.valueRowId != -1) {
            values.put(KEY_IPF_VALUE_ROW_ID, ipfData.valueRowId);
        }

        if (ipfData.commonValueRowId != -1) {
            values.put(KEY_IPF_COMMON_VALUE_ROW_ID, ipfData.commonValueRowId);
        }

        if (ipfData.filtersFilePath != null) {
            values.put(KEY_IPF_FILTERS_FILE_PATH, ipfData.filtersFilePath);
        }

        if (ipfData.sortFilePath != null) {
            values.put(KEY_IPF_SORT_FILE_PATH, ipfData.sortFilePath);
        }
        return values;
    }

    public QueryBuilder getQueryForIpfUsingValue(long valueRowId) {
        QueryBuilder qb = new QueryBuilder();
        qb.setProjectionColumnArray(getAllColumns());
        qb.setTableName(getTableName());
        // The id is embedded as a quoted literal, e.g. "IPF_VALUE_ROW_ID IS '42'", to match the
        // TEXT storage of that column; no selection arguments are used.
        qb.setSelectionString(KEY_IPF_VALUE_ROW_ID + " IS '" + valueRowId + "'");
        return qb;
    }

}
