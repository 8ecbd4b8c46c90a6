/*
 * Describes the per-dimension table that holds the members of one matrix control: the member name,
 * its identifier, its parent's identifier and its level. The table name comes from ReportDBHelper,
 * built from the control's unique id, control id and dimension name. createContentValues turns one
 * member into a row whose keys match the create query's columns.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.co.COMember;

public class MtxDimensionValuesSchema extends BaseDimensionValuesSchema {

	/**
	 * Control id that goes into every table name this schema produces, next to the base class's
	 * unique id and dimension name.
	 */
	private final String controlId;

	public MtxDimensionValuesSchema(long controlRoeUniqueID, String controlId, String dimensionUniqueName) {
		super(controlRoeUniqueID, dimensionUniqueName);
		this.controlId = controlId;
	}

	/**
	 * Also passes srDataTblName to the helper, so the name can also depend on that table.
	 */
	public String getTableName(boolean isTemp, String srDataTblName) {
		return ReportDBHelper.getMatrixDataTableNameFromUniqueID(controlRoeUniqueID, controlId, dimensionUniqueName, isTemp, srDataTblName);
	}

	@Override
	public String getTableName(boolean isTemp) {
		return ReportDBHelper.getMatrixDataTableNameFromUniqueID(controlRoeUniqueID, controlId, dimensionUniqueName, isTemp);
	}

    @Override
    public String getTableName() {
        // The non-temp name without srDataTblName.
        return getTableName(false);
    }

    /**
     * Builds only the name and column list, using the same two-argument name form.
     */
    public String getCreateSchemaQuery(boolean isTemp, String srDataTblName) {
        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append(getTableName(isTemp, srDataTblName));
        createTableQuery.append(" (");
        createTableQuery.append("_id");
        createTableQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createTableQuery.append("VALUE");
        createTableQuery.append(" TEXT");
		createTableQuery.append(", ");
		createTableQuery.append("SERVER_IDENTIFIER");
		createTableQuery.append(" TEXT");
		createTableQuery.append(", ");
        createTableQuery.append("PARENT_SERVER_IDENTIFIER");
        createTableQuery.append(" TEXT");
        createTableQuery.append(", ");


        createTableQuery.append("LEVEL");
        createTableQuery.append(" INTEGER");

		createTableQuery.append(", ");
		// A row whose identifier and parent identifier match an existing row replaces that row.
		// Because SQLite treats NULLs as distinct in UNIQUE, rows with a null parent identifier
		// never conflict.
		createTableQuery.append("UNIQUE (");
		createTableQuery.append("SERVER_IDENTIFIER");
		createTableQuery.append(",");
		createTableQuery.append("PARENT_SERVER_IDENTIFIER");
		createTableQuery.append(") ON CONFLICT REPLACE");

		createTableQuery.append(");");
        return createTableQuery.toString();
    }

	/**
	 * Keys match the column names in the create query; member must not be null.
	 */
	public static ContentValues createContentValues(COMember member) {
		ContentValues values = new ContentValues();
		values.put("VALUE", member.getName());
		values.put("SERVER_IDENTIFIER", member.getIdentifier());
		values.put("PARENT_SERVER_IDENTIFIER", member.getParentIdentifier());
		values.put("LEVEL", member.getLevelIndex());
		return values;
	}
}
