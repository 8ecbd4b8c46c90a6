/*
 * Names a dimension-values table from the inherited controlRoeUniqueID and dimensionUniqueName.
 */
package com.evtato.android.sql;

public class CODimensionValuesSchema extends BaseDimensionValuesSchema {

	public CODimensionValuesSchema(long coUniqueId,
			String dimensionUniqueName) {
		super(coUniqueId, dimensionUniqueName);
	}
	@Override
	public String getTableName() {
		return getTableName(false);
	}
	/**
	 * isFiltered is ignored, so both getTableName forms return the same name.
	 */
	@Override
	public String getTableName(boolean isFiltered) {
		return OLAPDBHelper.getTableNameFromDimention(controlRoeUniqueID, dimensionUniqueName);
	}
}
