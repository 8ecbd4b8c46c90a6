/*
 * Describes the group table of one grid, holding group rows with their level, parent, value, ad
 * hoc conditions and per-summary data. Ten fixed columns are followed by five columns for each
 * summary, named from the summary id. The constructor builds the column-name list in the same
 * order as the create script. The index getters return positions in that list, so callers can
 * address columns by index. The table name comes from ReportDBHelper using the report id and grid
 * name.
 */
package com.evtato.android.sql;

import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.adhoc.VrdSummaries;
import com.evtato.android.bean.xml.response.adhoc.VrdSummary;

import java.util.ArrayList;

public class VrdGridGroupSchemaHelper extends BaseSchema{

	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LEVEL = "LEVEL";
	public static final String COLUMN_GRP_VALUE = "GRP_VALUE";
	public static final String COLUMN_GRP_ADHOC_CONDITIONS = "GRP_ADHOC_CONDITIONS";
	public static final String COLUMN_ROW_TYPE = "TYPE";
	public static final String COLUMN_ROW_ADHOC_CONDITIONS = "ROW_ADHOC_CONDITIONS";
	public static final String COLUMN_HAS_CHART = "HAS_CHART";
	public static final String COLUMN_GRP_ID = "GRP_ID";
	public static final String COLUMN_PARENT_GRP_ID = "PARENT_GRP_ID";
	public static final String COLUMN_CHILD_COUNT = "CHILD_COUNT";

	
	private ArrayList<String> columns;
	private long reportUID;
	private final VrdGrid vrdGrid;

	
	public VrdGridGroupSchemaHelper(long reportUID, VrdGrid vrdGrid)
	{
		this.reportUID = reportUID;
		this.vrdGrid = vrdGrid;
		createColumns(vrdGrid);
	}

	/**
	 * Each summary id gets five column names by suffix. For example, id "s1" yields
	 * s1_SUMMARY_VALUE, s1_SUMMARY_TYPE, s1_SUMMARY_CONTAINER_ID, s1_SUMMARY_ADHOC_CONDITIONS and
	 * s1_SUMMARY_CHART_DATA.
	 */
	public static String getSummaryValueColumnName(VrdSummary vrdSummary) {
		return vrdSummary.id + "_SUMMARY_VALUE";
	}

	public static String getSummaryTypeColumnName(VrdSummary vrdSummary) {
		return vrdSummary.id + "_SUMMARY_TYPE";
	}

	public static String getSummaryContainerIDColumnName(VrdSummary vrdColumn) {
		return vrdColumn.id + "_SUMMARY_CONTAINER_ID";
	}

	public static String getSummaryAdhocConditionColumnName(
			VrdSummary vrdSummary) {
		return vrdSummary.id + "_SUMMARY_ADHOC_CONDITIONS";
	}
	
	public static String getSummaryChartDataColumnName(
			VrdSummary vrdSummary)
	{
		return vrdSummary.id + "_SUMMARY_CHART_DATA";
		
	}

	/**
	 * Starts with the table name, not a full statement, followed by the ten fixed columns. Every
	 * fixed column is TEXT except the _id key and the INTEGER LEVEL, so CHILD_COUNT and HAS_CHART
	 * are stored as TEXT too.
	 */
	public static String createGroupTableQueryForAdhocReportControlFromColumns(
			VrdSummaries vrdSummaries, String groupTableName) 
	{
		StringBuffer creationScript = new StringBuffer();
		creationScript.append(groupTableName).append(" (")
		.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append(" "+COLUMN_ROW_TYPE+" TEXT ,")
		.append(" "+COLUMN_HAS_CHART+" TEXT ,")
		.append(" "+COLUMN_CHILD_COUNT+" TEXT ,")
		.append(" "+COLUMN_ROW_ADHOC_CONDITIONS+" TEXT ,")
		.append(" "+COLUMN_LEVEL+" INTEGER ,")
		.append(" "+COLUMN_GRP_ID+" TEXT ,")
		.append(" "+COLUMN_PARENT_GRP_ID+" TEXT ,")
		.append(" "+COLUMN_GRP_VALUE+" TEXT ,")
		.append(" "+COLUMN_GRP_ADHOC_CONDITIONS+" TEXT ");
		
		// Each summary adds a leading comma and then five columns: the value as DOUBLE and the
		// rest as TEXT. Unlike in the data table, these names are not quoted, so each summary id
		// must work as a bare SQL identifier once its suffix is added.
		ArrayList<VrdSummary> summariesArr = vrdSummaries.getSummaries();
		for(int i = 0; i < summariesArr.size(); i++)
		{
			VrdSummary summary = summariesArr.get(i);
			creationScript.append(",");
			creationScript.append(" ").append(getSummaryValueColumnName(summary) + " DOUBLE ,");
			creationScript.append(" ").append(getSummaryTypeColumnName(summary) + " TEXT ,");
			creationScript.append(" ").append(getSummaryContainerIDColumnName(summary) + " TEXT ,");
			creationScript.append(" ").append(getSummaryAdhocConditionColumnName(summary) + " TEXT, ");
			creationScript.append(" ").append(getSummaryChartDataColumnName(summary) + " TEXT ");
			
		}
		
		creationScript.append(" );");

		return creationScript.toString();
	}

	/**
	 * Adds names in exactly the create-script order. Changing one order without the other shifts
	 * the positions that every index getter returns.
	 */
	public void createColumns(VrdGrid vrdGrid) 
	{

		int summariesArrLen = vrdGrid.summaries.getSummaries().size();

		ArrayList<VrdSummary> summariesArr = vrdGrid.summaries.getSummaries();
		
		columns = new ArrayList<String>();
		columns.add(COLUMN_ID);
		columns.add(COLUMN_ROW_TYPE);
		columns.add(COLUMN_HAS_CHART);
		columns.add(COLUMN_CHILD_COUNT);
		columns.add(COLUMN_ROW_ADHOC_CONDITIONS);
		columns.add(COLUMN_LEVEL);
		columns.add(COLUMN_GRP_ID);
		columns.add(COLUMN_PARENT_GRP_ID);
		columns.add(COLUMN_GRP_VALUE);
		columns.add(COLUMN_GRP_ADHOC_CONDITIONS);
		
		for (int i = 0; i < summariesArrLen; i++) 
		{
			VrdSummary summary = summariesArr.get(i);
			columns.add(getSummaryValueColumnName(summary));
			columns.add(getSummaryTypeColumnName(summary));
			columns.add(getSummaryContainerIDColumnName(summary));
			columns.add(getSummaryAdhocConditionColumnName(summary));
			columns.add(getSummaryChartDataColumnName(summary));
		}
	}
	
	public String getTableName(boolean isTemp, String uid) {
		// Passes isTemp and uid straight through. The overloads below use an empty uid, and the
		// no-argument form also uses a non-temp table.
		return ReportDBHelper.getGridGroupDataTableNameFromUniqueID(reportUID, vrdGrid.name,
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
	
	/**
	 * The fixed columns sit at positions 0 to 9, for example TYPE at 1 and GRP_ADHOC_CONDITIONS at
	 * 9. indexOf gives -1 for a name not in the list.
	 */
	public int getIndexOfRowType(){
		return columns.indexOf(COLUMN_ROW_TYPE);
	}
	
	public int getIndexOfChildCount(){
		return columns.indexOf(COLUMN_CHILD_COUNT);
	}
	
	public int getIndexOfRowAdhocCondition(){
		return columns.indexOf(COLUMN_ROW_ADHOC_CONDITIONS);
	}
	public int getIndexOfGroupId(){
		return columns.indexOf(COLUMN_GRP_ID);
	}
	public int getIndexOfParentGroupId(){
		return columns.indexOf(COLUMN_PARENT_GRP_ID);
	}

	public int getIndexOfGroupLevel(){
		return columns.indexOf(COLUMN_LEVEL);
	}

	public int getIndexOfGroupCellValue(){
		return columns.indexOf(COLUMN_GRP_VALUE);
	}
	
	public int getIndexOfGroupAdhocCondition(){
		return columns.indexOf(COLUMN_GRP_ADHOC_CONDITIONS);
	}

	/**
	 * Summary i starts at 10 + 5i. With unique ids, summary 1 has its value column at 15, type at
	 * 16, container id at 17, ad hoc conditions at 18 and chart data at 19. Duplicate ids make
	 * indexOf return the first summary's column.
	 */
	public int getIndexOfSummaryValueColumn(int summaryIndex) {
		VrdSummary vrdSummary = vrdGrid.summaries.get(summaryIndex);
		String summaryColumnName = getSummaryValueColumnName(vrdSummary);

		return columns.indexOf(summaryColumnName);
	}

	public int getIndexOfSummaryTypeColumn(int summaryIndex) {
		VrdSummary vrdSummary = vrdGrid.summaries.get(summaryIndex);
		String summaryColumnName = getSummaryTypeColumnName(vrdSummary);

		return columns.indexOf(summaryColumnName);
	}


	public int getIndexOfSummaryAdhocConditionColumn(int summaryIndex) {
		VrdSummary vrdSummary = vrdGrid.summaries.get(summaryIndex);
		String summaryColumnName = getSummaryAdhocConditionColumnName(vrdSummary);
		return columns.indexOf(summaryColumnName);
	}

	
	/**
	 * The container id column sits between type and ad hoc conditions, at 12 + 5i for summary i.
	 */
	public int getIndexOfSummaryContainerIDColumn(int summaryIndex) {
		VrdSummary vrdSummary = vrdGrid.summaries.get(summaryIndex);
		String summaryColumnName = getSummaryContainerIDColumnName(vrdSummary);
		return columns.indexOf(summaryColumnName);
	}	

	public int getIndexOfSummaryChartDataColumn(int summaryIndex) {
		VrdSummary vrdSummary = vrdGrid.summaries.get(summaryIndex);
		String summaryColumnName = getSummaryChartDataColumnName(vrdSummary);
		return columns.indexOf(summaryColumnName);
	}	
}
