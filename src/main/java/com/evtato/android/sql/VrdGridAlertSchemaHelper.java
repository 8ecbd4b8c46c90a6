/*
 * Builds SQL and row values for a per-grid alert table, where each row ties a grid row and a group
 * to an ad hoc condition string. The table name comes from ReportDBHelper using the report id and
 * grid name passed to the constructor, optionally marked temp or keyed by an extra uid. Count
 * queries either group alerts by condition or total them, optionally limited to one group. The
 * three cursor readers turn each query's rows back into REP_ALERTAlert objects.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;

import java.util.ArrayList;

public class VrdGridAlertSchemaHelper extends BaseSchema{

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_GRP_ID = "GRP_ID";
	public static final String COLUMN_ROW_ID = "ROW_ID";
	public static final String COLUMN_ROW_ADHOC_CONDITIONS  = "ROW_ADHOC_CONDITIONS"; 
	/**
	 * Alias given to COUNT(...) in the count queries; the count readers look the column up by this
	 * name.
	 */
	public static final String KEY_COUNT = "COUNT"; 

	private ArrayList<String> columns;

	private final long reportUID;
	private final VrdGrid vrdGrid;

	public VrdGridAlertSchemaHelper(long reportUID, VrdGrid vrdGrid)
	{
		this.reportUID = reportUID;
		this.vrdGrid = vrdGrid;
		columns = createColumnsList();
	}	

	/**
	 * Returns one row per distinct condition with its count. For table T and group g it builds
	 * "select ROW_ADHOC_CONDITIONS ,COUNT(ROW_ADHOC_CONDITIONS )AS COUNT from T where GRP_ID='g'
	 * GROUP BY ROW_ADHOC_CONDITIONS". A null or empty group id drops the where clause. COUNT over
	 * the column skips NULLs, so a NULL condition group reports 0.
	 */
	public String createGetAlertsCountQuery(String tblName,String colNameGRPID)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		sb.append(COLUMN_ROW_ADHOC_CONDITIONS).append(" ,").append("COUNT(").append(COLUMN_ROW_ADHOC_CONDITIONS).append(" )AS ").append(KEY_COUNT)
		.append(" from ").append(tblName);

		if(!TextUtils.isEmpty(colNameGRPID))
		{
			sb.append(" where ");
			sb.append(COLUMN_GRP_ID+"="+DatabaseUtils.sqlEscapeString(colNameGRPID));
			
		}
		sb.append(" GROUP BY ").append(COLUMN_ROW_ADHOC_CONDITIONS);
		return sb.toString();

	}

	public String createGetAlertsCountQuery(String tblName)
	{
		return createGetAlertsCountQuery(tblName, null);
	}
	
	/**
	 * Returns only a selection expression without the WHERE keyword, such as
	 * "ROW_ADHOC_CONDITIONS= 'c' AND GRP_ID= 'g'". The group part is left out when the group id is
	 * null or empty. A null condition becomes the quoted text 'null'.
	 */
	public String createGetAlertsByConditionQuery(String adhoc,String ColNameGRPID){

		StringBuilder queryUrlBuilder = new StringBuilder();
		queryUrlBuilder.append(COLUMN_ROW_ADHOC_CONDITIONS + "= " + DatabaseUtils.sqlEscapeString(String.valueOf(adhoc)) );

		if(!TextUtils.isEmpty(ColNameGRPID))
		{
			queryUrlBuilder.append(" AND " + COLUMN_GRP_ID + "= " + DatabaseUtils.sqlEscapeString(ColNameGRPID) );
		}
		return queryUrlBuilder.toString();
	
	}
	
	public String createGetAlertsByConditionQuery(String adhoc){

		return createGetAlertsByConditionQuery(adhoc, null);
		
	}
	
	
	/**
	 * Counts all rows by _id into a single COUNT row, filtered by group only when a non-empty
	 * group id is given.
	 */
	public String createGetTotalAlertsCountQuery(String tblName,String colNameGRPID)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		sb.append("COUNT(").append(COLUMN_ID).append(" )AS ").append(KEY_COUNT)
		.append(" from ").append(tblName);

		if(!TextUtils.isEmpty(colNameGRPID))
		{
			sb.append(" where " + COLUMN_GRP_ID + "= " + DatabaseUtils.sqlEscapeString(colNameGRPID) );
		}
		return sb.toString();
	}

	public String createGetTotalAlertsCountQuery(String tblName)
	{
		return createGetTotalAlertsCountQuery(tblName, null);
	}

	
	/**
	 * This static variant declares ROW_ID as TEXT, while getCreateSchemaQuery declares it INTEGER.
	 * Both start with the table name and share the same four columns.
	 */
	public static String createAlertTableQueryForAdhocReportControlFromColumns(
			String tblName)
	{
		StringBuffer creationScript = new StringBuffer();
		creationScript.append(tblName).append(" (")
		.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append(" "+COLUMN_ROW_ID+" TEXT ,")
		.append(" "+COLUMN_ROW_ADHOC_CONDITIONS+" TEXT ,")
		.append(" "+COLUMN_GRP_ID+" TEXT ")
		.append(" );");


		return creationScript.toString();
	}
	
	public  String getCreateSchemaQuery(String tblName)
	{
		StringBuffer creationScript = new StringBuffer();
		creationScript.append(tblName).append(" (")
		.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append(" "+COLUMN_ROW_ID+" INTEGER,")
		.append(" "+COLUMN_ROW_ADHOC_CONDITIONS+" TEXT,")
		.append(" "+COLUMN_GRP_ID+" TEXT")
		.append(" ); ");


		return creationScript.toString();
	}
	private ArrayList<String> createColumnsList()
	{
		ArrayList<String> columnNames = new ArrayList<String>();
		
		columnNames.add(COLUMN_ID);
		columnNames.add(COLUMN_ROW_ID);
		columnNames.add(COLUMN_ROW_ADHOC_CONDITIONS);
		columnNames.add(COLUMN_GRP_ID);
		
		return columnNames;
	}
	public String getTableName(boolean isTemp, String uid) {
		// isTemp and uid are passed straight through. The overloads below use an empty uid, and
		// the no-argument form also uses a non-temp table.
		return ReportDBHelper.getGridAlertDataTableNameFromUniqueID(reportUID, vrdGrid.name,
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
	
	public String dropTable()
	{
		return getTableName();
	}

	public static ContentValues createContentValues(String rowId, String groupId,  String adhoc) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_ROW_ADHOC_CONDITIONS, adhoc);
		initialValues.put(COLUMN_ROW_ID, rowId);
		initialValues.put(COLUMN_GRP_ID, groupId);
		return initialValues;
	}

	/**
	 * Reads columns by name, so the cursor must project _id, GRP_ID, ROW_ID and
	 * ROW_ADHOC_CONDITIONS.
	 */
	public REP_ALERTAlert createObjFromCursor(Cursor c) {

		REP_ALERTAlert rep_alertAlert  = new REP_ALERTAlert();
		rep_alertAlert.setUniqueRowID(c.getInt(c.getColumnIndex(COLUMN_ID)));
		rep_alertAlert.setGrpId(c.getString(c.getColumnIndex(COLUMN_GRP_ID)));
		rep_alertAlert.setRowId(c.getString(c.getColumnIndex(COLUMN_ROW_ID)));
		rep_alertAlert.setAcondition(c.getString(c.getColumnIndex(COLUMN_ROW_ADHOC_CONDITIONS)));
		return rep_alertAlert;

	}

	/**
	 * Expects a row from createGetAlertsCountQuery, which carries the condition and the COUNT
	 * alias.
	 */
	public REP_ALERTAlert createCountObjFromCursor(Cursor c) {

		REP_ALERTAlert rep_alertAlert = new REP_ALERTAlert();
		
		rep_alertAlert.setAcondition(c.getString(c.getColumnIndex(COLUMN_ROW_ADHOC_CONDITIONS)));
		rep_alertAlert.setCount(c.getLong(c.getColumnIndex(KEY_COUNT)));
		return rep_alertAlert;

	}

	/**
	 * Expects the single row produced by createGetTotalAlertsCountQuery.
	 */
	public REP_ALERTAlert createTotalCountObjFromCursor(Cursor c) {

		REP_ALERTAlert rep_alertAlert = new REP_ALERTAlert();
		
		rep_alertAlert.setCount(c.getLong(c.getColumnIndex(KEY_COUNT)));
		return rep_alertAlert;

	}

}
