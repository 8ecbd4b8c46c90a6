/*
 * Reuses the matrix position metadata schema for OLAP controls but takes the one-argument table
 * name from OLAPDBHelper. Through the parent's getCreateSchemaQuery(boolean), that name also
 * applies when the table is created.
 */
package com.evtato.android.sql;

public class OLAPPositionMetaDataInfoSchema extends MtxPositionMetaDataInfoSchema {

	private final long reportUniqueID;
	private final String controlId;
	private boolean hasLocalFilter;

	public OLAPPositionMetaDataInfoSchema(long reportUniqueID, String controlId, boolean hasLocalFilter) {
		super(reportUniqueID, controlId);
		this.reportUniqueID = reportUniqueID;
		this.controlId = controlId;
		this.hasLocalFilter = hasLocalFilter;
	}
	
	@Override
	public String getTableName(boolean isTemp) {
        // Despite its name, this builder holds only the table name: the OLAPDBHelper name plus
        // "_filter" when hasLocalFilter is set, so filtered and unfiltered data live in separate
        // tables.
        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append(OLAPDBHelper.getOlapPositionInfoTableNameFromUniqueID(reportUniqueID, controlId, isTemp));
        createTableQuery.append(hasLocalFilter ? "_filter" : "");
        return createTableQuery.toString();
	}
}
