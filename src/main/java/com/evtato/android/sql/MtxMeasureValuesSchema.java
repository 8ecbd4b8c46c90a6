/*
 * Describes the matrix measure table: an _id key followed by the columns that the base class
 * generates from the measure list. The table name comes from ReportDBHelper and is built from the
 * unique id, control id, temp flag and an optional source table name.
 */
package com.evtato.android.sql;

import java.util.ArrayList;

public class MtxMeasureValuesSchema extends BaseMeasureValuesSchema {
    public static final String KEY_MEASURE_VALUE = "MEASURE_VALUE";
	private final String controlId;

	public MtxMeasureValuesSchema(String controlRoeUniqueID, String controlId, ArrayList<String> measureList) {
		super(controlRoeUniqueID, measureList);
		this.controlId = controlId;
	}

	public String getTableName(boolean isTemp, String srDataTblName) {
		return ReportDBHelper.getMatrixMeasureTableNameFromUniqueID(coUniqueId, controlId, isTemp, srDataTblName);
	}

	@Override
	public String getTableName(boolean isTemp) {
		// Passes an empty srDataTblName, so this equals getTableName(isTemp, "").
		return ReportDBHelper.getMatrixMeasureTableNameFromUniqueID(coUniqueId, controlId, isTemp, "");
	}

	@Override
	public String getTableName() {
		// The default name is the non-temp one with no source table.
		return getTableName(false, "");
	}

	public String getCreateSchemaQuery(boolean isTemp, String srDataTblName) {
		StringBuilder createTableQuery = new StringBuilder();
		createTableQuery.append(getTableName(isTemp, srDataTblName));
		createTableQuery.append(" (");
	
	
		createTableQuery.append("_id");
		createTableQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		// Nothing is inserted between the _id clause and the base class's column text, so any
		// separating comma must come from that text.
		createTableQuery.append(createColumnStatement());
		createTableQuery.append(" ); ");
		return createTableQuery.toString();
	}


}
