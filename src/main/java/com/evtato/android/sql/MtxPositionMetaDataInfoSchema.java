/*
 * Describes the table of matrix position metadata, where each row holds an axis name, dimension
 * identifiers and two style strings. Table names come from ReportDBHelper, built from the report
 * id and control id; the OLAP subclass overrides only getTableName(boolean). Because of that,
 * getCreateSchemaQuery(boolean) follows the override, while getTableName() and the two-argument
 * methods keep the matrix name.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.enums.COAxisType;

public class MtxPositionMetaDataInfoSchema extends BaseSchema {

    public static final String KEY_ID = "_id";
    public static final String KEY_AXIS = "AXIS";
    public static final String KEY_STYLE = "STYLE";
    public static final String KEY_MEMBER_STYLE = "MEMBER_STYLE";
    public static final String KEY_DIM_IDENTIFIERS = "DIM_IDENTIFIERS";

    /**
     * Left as 0 when the no-argument constructor is used.
     */
    private long reportUniqueID;
    private String controlId;
    /**
     * Only the no-argument constructor fills this; with the id constructor it stays null.
     */
    private String[] columns;

    /**
     * Sets the ids that name the table but not the column list, so getAllColumns() returns null
     * for these instances.
     */
    public MtxPositionMetaDataInfoSchema(long reportUniqueID, String controlId) {
        this.reportUniqueID = reportUniqueID;
        this.controlId = controlId;
    }

    /**
     * Sets the columns only; reportUniqueID stays 0 and controlId stays null for table naming.
     */
    public MtxPositionMetaDataInfoSchema() {
        columns = new String[]{KEY_ID, KEY_AXIS, KEY_DIM_IDENTIFIERS, KEY_STYLE, KEY_MEMBER_STYLE};
    }

    @Override
    public String getCreateSchemaQuery(boolean isTemp) {
        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append(getTableName(isTemp));
        createTableQuery.append(" (");

        createTableQuery.append(KEY_ID);
        createTableQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        createTableQuery.append(KEY_AXIS);
        createTableQuery.append(" TEXT ");
        createTableQuery.append(", ");

        createTableQuery.append(KEY_DIM_IDENTIFIERS);
        createTableQuery.append(" TEXT ");
        createTableQuery.append(", ");


        createTableQuery.append(KEY_STYLE);
        createTableQuery.append(" TEXT ");

        createTableQuery.append(", ");
        createTableQuery.append(KEY_MEMBER_STYLE);
        createTableQuery.append(" TEXT ");

        createTableQuery.append(");");
        return createTableQuery.toString();
    }

	/**
	 * Same columns, but named through the two-argument form, which the OLAP subclass does not
	 * override.
	 */
	public String getCreateSchemaQuery(boolean isTemp, String srDataTblName) {
		StringBuilder createTableQuery = new StringBuilder();
		createTableQuery.append(getTableName(isTemp, srDataTblName));
		createTableQuery.append(" (");

		createTableQuery.append(KEY_ID);
		createTableQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createTableQuery.append(KEY_AXIS);
		createTableQuery.append(" TEXT ");
		createTableQuery.append(", ");

		createTableQuery.append(KEY_DIM_IDENTIFIERS);
		createTableQuery.append(" TEXT ");
		createTableQuery.append(", ");


		createTableQuery.append(KEY_STYLE);
		createTableQuery.append(" TEXT ");

		createTableQuery.append(", ");
		createTableQuery.append(KEY_MEMBER_STYLE);
		createTableQuery.append(" TEXT ");

		createTableQuery.append(");");
		return createTableQuery.toString();
	}

    public String getTableName(boolean isTemp, String srDataTblName) {
        return ReportDBHelper.getMatrixPositionInfoTableNameFromUniqueID(reportUniqueID, controlId, isTemp, srDataTblName);
    }

    @Override
    public String getTableName(boolean isTemp) {
        return ReportDBHelper.getMatrixPositionInfoTableNameFromUniqueID(reportUniqueID, controlId, isTemp);
    }

    @Override
    public String getTableName() {
        // Goes through the two-argument form with "", so subclass overrides of
        // getTableName(boolean) do not change this name or dropTable().
        return getTableName(false, "");
    }

    public String dropTable() {
        return getTableName();
    }

    public String[] getAllColumns() {
        return columns;
    }

    /**
     * The axis is stored by its enum constant name, so axis must not be null.
     */
    public static ContentValues createContentValues(COAxisType axis, String dimIdentifiers, String style, String memberStyle) {
        ContentValues values = new ContentValues();
        values.put(KEY_AXIS, axis.name());
        values.put(KEY_DIM_IDENTIFIERS, dimIdentifiers);
        values.put(KEY_STYLE, style);
        values.put(KEY_MEMBER_STYLE, memberStyle);
        return values;
    }
}
