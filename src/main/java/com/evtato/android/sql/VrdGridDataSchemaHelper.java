/*
 * Describes the data table of one grid: four fixed columns followed by a value column and a
 * condition column for each grid column. The constructor builds an in-memory list of column names
 * in the same order as the create script. The index getters look up positions in that list, so
 * callers can address columns by position. The table name comes from ReportDBHelper using the
 * report id and grid name.
 */
package com.evtato.android.sql;

import com.evtato.android.bean.xml.response.adhoc.VrdColumn;
import com.evtato.android.bean.xml.response.adhoc.VrdColumns;
import com.evtato.android.bean.xml.response.adhoc.VrdGrid;

import java.util.ArrayList;

public class VrdGridDataSchemaHelper extends BaseSchema {

	// Columns and Value constants
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ROW_ADHOC_CONDITIONS  = "ROW_ADHOC_CONDITIONS"; 
	public static final String COLUMN_ROW_ID = "ROW_ID";
	public static final String COLUMN_GRP_ID = "GRP_ID";
	private ArrayList<String> columns;

	private long reportUID;
	private final VrdGrid vrdGrid;

	public VrdGridDataSchemaHelper(long reportUID, VrdGrid vrdGrid)
	{
		this.reportUID = reportUID;
		this.vrdGrid = vrdGrid;
		createColumns(vrdGrid);
	}

	/**
	 * Names are derived from the datafield: "amt" gives "amt_CONDITION" here and "amt_VALUE"
	 * below.
	 */
	public static String getAdhocConditionColumnName(VrdColumn vrdColumn)
	{
		return vrdColumn.datafield + "_CONDITION";
	}

	public static String getValueColumnName(VrdColumn vrdColumn)
	{
		return vrdColumn.datafield + "_VALUE";
	}

	public static String createGridDataTableQueryForAdhocReportControlFromColumns(
			VrdColumns vrdColumns, String gridDataTableName)
	{
		StringBuffer creationScript = new StringBuffer();
		creationScript.append(gridDataTableName).append(" (")
		.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append(" "+COLUMN_ROW_ID+" INTEGER ,")
		
		.append(" "+COLUMN_GRP_ID+" TEXT ,");
		
		ArrayList<VrdColumn>columns = vrdColumns.getColumns();
		
		creationScript.append(" "+COLUMN_ROW_ADHOC_CONDITIONS+" TEXT ");

		// The comma after ROW_ADHOC_CONDITIONS is written only when pairs follow, and the check
		// inside the loop leaves it off after the last pair. This keeps the list valid for zero,
		// one or many grid columns.
		if(columns.size()>0)
		{
			creationScript.append(" ,");
		}
		for(int i = 0; i < columns.size(); i++)
		{
			VrdColumn column = columns.get(i); 
			// Column names are double-quoted. The value type comes from the grid column, and the
			// condition column is always TEXT.
			creationScript.append(" ").append("\"" + getValueColumnName(column)
					+ "\"").append(" ").append(column.getColumnDataType())
					.append(", ");
			creationScript.append(" ").append("\"" + getAdhocConditionColumnName(column)
					+ "\"").append(" ").append("TEXT");
			
			if (i < (columns.size() - 1)) 
			{
				creationScript.append(", ");
			}
		}
		creationScript.append(" );");

		return creationScript.toString();
	}

	/**
	 * Replaces the name list from the grid passed in. The index getters look up vrdGrid, so both
	 * must refer to the same grid for the positions to match.
	 */
	public void createColumns(VrdGrid vrdGrid) 
	{

		int columnsTitlesLen = vrdGrid.columns.getColumns().size();

		ArrayList<VrdColumn> colms = vrdGrid.columns.getColumns();
		
		columns = new ArrayList<String>();
		columns.add(COLUMN_ID);
		columns.add(COLUMN_ROW_ID);
		columns.add(COLUMN_GRP_ID);
		columns.add(COLUMN_ROW_ADHOC_CONDITIONS);
		
		for (int i = 0; i < columnsTitlesLen; i++) 
		{
			VrdColumn column = colms.get(i);
			columns.add(getValueColumnName(column));
			columns.add(getAdhocConditionColumnName(column));
		}
	}
	
	public String getTableName(boolean isTemp, String uid) {
		return ReportDBHelper.getGridDataTableNameFromUniqueID(reportUID, vrdGrid.name,
				isTemp, uid);
	}
	
	@Override
	public String getTableName(boolean isTemp) {
		return getTableName(isTemp, "");
	}
	
	@Override
	public String getTableName() {
		return getTableName(false, "");
	}
	
	public int getIndexOfUniqueID() {
		return columns.indexOf(COLUMN_ID);
	}

	public int getIndexOfRowIdColumn() {
		return columns.indexOf(COLUMN_ROW_ID);
	}
	
	public int getIndexOfGroupIdColumn() {
		return columns.indexOf(COLUMN_GRP_ID);
	}
	public int getIndexOfRowAdhocConditionColumn() {
		return columns.indexOf(COLUMN_ROW_ADHOC_CONDITIONS);
	}
	
	/**
	 * With unique datafields, grid column i sits at 4 + 2i and its condition column at 5 + 2i; for
	 * example, column 1 maps to 6 and 7. indexOf gives -1 for a missing name and the first match
	 * when datafields repeat.
	 */
	public int getIndexOfValueColumn( int columnIndex) {
		VrdColumn column = vrdGrid.columns.get(columnIndex);
		
		String colName = getValueColumnName(column);
		return columns.indexOf(colName);
	}

	public int getIndexOfgetAdhocConditionColumn(int columnIndex) {
		VrdColumn column = vrdGrid.columns.get(columnIndex);
		
		String colName = getAdhocConditionColumnName(column);
		return columns.indexOf(colName);
	}

}
