/*
 * Builds the SQLite column layout for a map report's data table and names that table. The static
 * query builder writes thirteen fixed leading columns, _id through DRILLDOWN_LEVEL, then one
 * ISTITLE/VALUE pair per attribute number. The static index helpers compute positions in exactly
 * that order, so changing one side means changing the other. Instances hold only the report id and
 * the map, which together pick the table name through ReportDBHelper.
 */
package com.evtato.android.sql;

import com.evtato.android.bean.xml.response.adhoc.vrd.VrdLevel;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdLevels;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdMap;

import java.util.ArrayList;

public class VrdMapDataSchemaHelper extends BaseSchema {

	public static final String COLUMN_LEVEL_ROW_ID = "ROW_ID";
	public static final String COLUMN_LEVEL_ID = "LEVEL_ID";

	public static final String COLUMN_CODE = "CODE";
	public static final String COLUMN_COLOR = "COLOR";
	public static final String COLUMN_NAME 					= "NAME";
	public static final String COLUMN_LABEL = "LABEL";
	public static final String COLUMN_LATITUDE = "LATITUDE";
	public static final String COLUMN_LONGITUDE = "LONGITUDE";
	public static final String COLUMN_VALUE = "VALUE";
	public static final String COLUMN_SIZEVALUE = "SIZEVALUE";
	public static final String COLUMN_HYPERLINK = "HYPERLINK";
	public static final String COLUMN_DRILLDOWN_LEVEL = "DRILLDOWN_LEVEL";
	
		public static final String COLUMN_ATTRIBUTE_ISTITLE = "ISTITLE";
		public static final String COLUMN_ATTRIBUTE_VALUE = "VALUE";
		public static final String COLUMN_ATTRIBUTE_NAMEPREFIX = "ATTRIBUTE";
		
		/**
		 * Attribute numbers are 1-based, so i = 2 gives ATTRIBUTE_2_ISTITLE. The ATTRIBUTE prefix
		 * keeps the VALUE suffix from clashing with the plain VALUE column.
		 */
		public static String getAttributeIsTitleColumnName(int i) {	
			
			return COLUMN_ATTRIBUTE_NAMEPREFIX + "_" + i + "_" + COLUMN_ATTRIBUTE_ISTITLE;
		}
		
		public static String getAttributeValueColumnName(int i) {
			
			return COLUMN_ATTRIBUTE_NAMEPREFIX + "_" + i + "_" + COLUMN_ATTRIBUTE_VALUE;
		}
	
	private long reportUID;
	private final VrdMap vrdMap;
	
	private ArrayList<String> columns;
	
	public void createColumns(VrdMap vrdMap) {
		
	}
	
	/**
	 * Zero-based position of attribute i's ISTITLE column in the table built below. _id is 0 and
	 * the twelve fixed columns fill 1 to 12, so i = 1 gives 12 + 2 - 1 = 13 and i = 2 gives 15.
	 */
	public static int getIndexOfAttributeIsTitle(int i) {
		
		return 3 * 4 					// 12
				+ (2 * i) 
				- 1;						// field count starts from 1
	}
	
	/**
	 * Each VALUE column follows its ISTITLE column, so i = 1 gives 14 and i = 2 gives 16.
	 */
	public static int getIndexOfAttributeValue(int i) {
		
		return 3 * 4 					// 12
				+ (2 * i) 
				;
	}
	
	/**
	 * Returns only the table name and the parenthesised column list, not a complete statement.
	 * DRILLDOWN_LEVEL has no trailing comma, so each attribute pair opens with its own comma. With
	 * no levels, or no attributes, the list ends at DRILLDOWN_LEVEL.
	 */
	public static  String createMapDataTableQueryForAdhocReportControlFromLevels(VrdLevels vrdLevels, String tableName) {
		
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append(tableName);
		queryBuffer.append(" (").append("_id");
		queryBuffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		queryBuffer.append(" ").append(COLUMN_LEVEL_ROW_ID).append(" INTEGER ,");

		queryBuffer.append(" ").append(COLUMN_LEVEL_ID).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_CODE).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_COLOR).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_NAME).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_LABEL).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_LATITUDE).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_LONGITUDE).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_VALUE).append(" TEXT ,");
		
		queryBuffer.append(" ").append(COLUMN_SIZEVALUE).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_HYPERLINK).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_DRILLDOWN_LEVEL).append(" TEXT ");
		
		// Attribute numbering restarts at 1 for every level, so levels share the attribute
		// columns and each column is emitted once, up to the largest attribute count.
		int emitted = 0;
		// Worked case: levels with 2, 1 and 3 attributes emit pairs 1 and 2, then nothing, then
		// pair 3, because i starts past the highest number already written.
		for (VrdLevel vrdLevel : vrdLevels.getLevelList()) {
			for (int i = emitted + 1; i <= vrdLevel.getArea().getAttributes().getAttributeList().size(); i++) {
				queryBuffer.append(",");
				queryBuffer.append(" ").append(getAttributeIsTitleColumnName(i)).append(" TEXT ,");
				queryBuffer.append(" ").append(getAttributeValueColumnName(i)).append(" TEXT ");
				emitted = i;
			}
		} 
				
		queryBuffer.append(" );");
		
		
		
		return queryBuffer.toString();
	}
	
	public VrdMapDataSchemaHelper(long reportUID, VrdMap vrdMap) {
		
		this.reportUID = reportUID; 
		this.vrdMap = vrdMap; 
		
		createColumns(vrdMap);
	}

	/**
	 * The name comes from the report id and the map's name, and forUpgrade is passed through
	 * unchanged.
	 */
	@Override
	public String getTableName(boolean forUpgrade) {
		return ReportDBHelper.getMapDataTableNameFromUniqueID(
				reportUID, vrdMap.getName(), forUpgrade);
	}

	@Override
	public String getTableName() {
		
		return getTableName(false);
	}
	
}
