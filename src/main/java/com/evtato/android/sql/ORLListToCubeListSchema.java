/*
 * Defines a link table that pairs a report-list row id with a cube row id, one pair per row. The
 * constructor fills the column list before any getter can return it, and createContentValues
 * builds the insert row for a single pair.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class ORLListToCubeListSchema extends BaseSchema {

    public final static String KEY_ID = "_id";
    public final static String KEY_ORL_LIST_ID = "ORL_ROW_ID";
    public final static String KEY_CUBE_ROW_ID = "CUBE_ROW_ID";
    public final static  String KEY_TABLE_NAME_ORL_TO_CUBE = "ORL_LIST_TO_CUBE_LIST";

    private String[] columns;

    public ORLListToCubeListSchema()
    {
        createColumnList();
    }

    private void createColumnList()
    {
        columns= new String[]{ KEY_ID , KEY_ORL_LIST_ID , KEY_CUBE_ROW_ID};
    }

    @Override
    public String getCreateSchemaQuery() {

        // Neither id column is declared UNIQUE, so the same pair can be inserted twice and one
        // report row can link to many cube rows.
        String createQuery= getTableName()
                + " ("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_ORL_LIST_ID+" INTEGER, "+KEY_CUBE_ROW_ID+" INTEGER"+" );";
        return createQuery;
    }

    @Override
    public String getTableName() {
        return ORLListToCubeListSchema.KEY_TABLE_NAME_ORL_TO_CUBE;
    }

    public String dropTable() {
        return getTableName(); //DROP the table
    }

    public String[] getAllColumns() {
        return columns;
    }


    /**
     * categoryListUniqueId is written to the CUBE_ROW_ID column.
     */
    public ContentValues createContentValues(long orlListUniqueId, long categoryListUniqueId)
    {
        //init content values
        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_ORL_LIST_ID, orlListUniqueId);
        initialValues.put(KEY_CUBE_ROW_ID, categoryListUniqueId);

        return initialValues;
    }
}
