/*
 * Names a measure-values table from the cube id, control id and local-filter flag.
 */
package com.evtato.android.sql;

import java.util.ArrayList;

public class COMeasureValuesSchema extends BaseMeasureValuesSchema {

	private String controlId;
	private final boolean hasLocalFilter;

	public COMeasureValuesSchema(String coUniqueId,
			String controlId, ArrayList<String> listMeasureUniqueNames, boolean hasLocalFilter) {
		super(coUniqueId, listMeasureUniqueNames);
		this.controlId = controlId;
		this.hasLocalFilter = hasLocalFilter;
	}
	
	@Override
	public String getTableName() {
		return getTableName(false);
	}
	/**
	 * isFiltered is ignored, so filtered and unfiltered requests get the same table.
	 */
	@Override
	public String getTableName(boolean isFiltered) { 
		return OLAPDBHelper.getTableNameFromMeasureValues(coUniqueId, controlId, hasLocalFilter);
	}
}
