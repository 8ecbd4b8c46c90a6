/*
 * Describes the SQLite table that holds a map report's levels. It has a fixed four-column layout
 * of _id, ID, NAME and MAPTYPE, and the table is named from the report id and the map's name.
 */
package com.evtato.android.sql;

import com.evtato.android.bean.xml.response.adhoc.vrd.VrdLevels;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdMap;

import java.util.ArrayList;

public class VrdMapLevelDataSchemaHelper extends BaseSchema {

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_MAPTYPE = "MAPTYPE";
	
	private long reportUID;
	private final VrdMap vrdMap;
	
	private ArrayList<String> columns;
	
	/**
	 * The column order must match the query below, so that indexOf gives table positions. The
	 * argument is not read.
	 */
	public void createColumns(VrdMap vrdMap) {
		
		columns = new ArrayList<String>();
		columns.add("_id");
		columns.add(COLUMN_ID);
		columns.add(COLUMN_NAME);
		columns.add(COLUMN_MAPTYPE);
	}
	
	/**
	 * Returns the table name and column list without a leading statement verb. The same column set
	 * is produced for any levels passed in.
	 */
	public  static String createMapLevelTableQueryForAdhocReportControlFromLevels(VrdLevels vrdLevels, String tableName) {
		
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append(tableName);
		queryBuffer.append(" (").append("_id");
		queryBuffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		queryBuffer.append(" ").append(COLUMN_ID).append(" TEXT ,");

		queryBuffer.append(" ").append(COLUMN_NAME).append(" TEXT ,");
		queryBuffer.append(" ").append(COLUMN_MAPTYPE).append(" TEXT ");
		
		queryBuffer.append(" );");
		
		return queryBuffer.toString();
	}
	
	public VrdMapLevelDataSchemaHelper(long reportUID, VrdMap vrdMap) {
		
		this.reportUID = reportUID; 
		this.vrdMap = vrdMap; 
		
		createColumns(vrdMap);
	}

	@Override
	public String getTableName(boolean forUpgrade) {
		return ReportDBHelper.getMapLevelTableNameFromUniqueID(
				reportUID, vrdMap.getName(), forUpgrade);
	}

	@Override
	public String getTableName() {
		
		return getTableName(false);
	}
	
	/**
	 * Returns 1, the position of ID after _id.
	 */
	public int getIndexOfLevelId() {
		
		return columns.indexOf(COLUMN_ID);
	}
}
