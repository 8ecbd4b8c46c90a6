/*
 * Describes one table that links a subscribed report row to an IPF row. The table comes in four
 * variants chosen by the two constructor flags. The flags set both the table name and the type of
 * the report id column, so creating, writing and querying one table must all use a schema built
 * with the same flags. Lookups come back as QueryBuilder objects that carry the projection, the
 * table and the selection.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.evtato.android.bean.QueryBuilder;

public class SubscribedReportToIPFSchema extends BaseSchema{
	
	public static final String KEY_ID						= "_id";
	public static final String KEY_SUBSCRIBED_REPORT_UNIQUE_ID   			= "SUBSCRIBED_REPORT_ROW_ID";
    public static final String KEY_IPF_UNIQUE_ID   			= "IPF_ROW_ID";
    
	private static final String KEY_TABLE_SUBSCRIBE_REPORT_TO_IPF    = "SUBSCRIBE_REPORT_TO_IPF";

	private final boolean isTemp;
	private final boolean isImport;
	
	private String[] columns;
	
	public SubscribedReportToIPFSchema(boolean isTemp)
	{
		this(isTemp,false);
	}
	
	public SubscribedReportToIPFSchema(boolean isTemp, boolean isImport)
	{
		this.isTemp = isTemp;
		this.isImport = isImport;
		
		columns = new String[] { KEY_ID,
				KEY_SUBSCRIBED_REPORT_UNIQUE_ID, KEY_IPF_UNIQUE_ID};
	}
	
	@Override
	public String getCreateSchemaQuery()
	{
		StringBuilder createSubscribedReportToIPFTableStrBuilder = new StringBuilder();
		// The result begins with the table name rather than a full statement. The report id column
		// is TEXT for import tables and INTEGER otherwise. UNIQUE ON CONFLICT REPLACE makes SQLite
		// delete an existing row with the same report id on insert, so each report maps to one IPF
		// row.
		createSubscribedReportToIPFTableStrBuilder.append(getTableName()).
		append(" (").
		append(KEY_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").
		append(KEY_SUBSCRIBED_REPORT_UNIQUE_ID).append((isImport) ? " TEXT " : " INTEGER ").append(" UNIQUE ON CONFLICT REPLACE, ").
		append(KEY_IPF_UNIQUE_ID).append(" INTEGER  );");
		
		return createSubscribedReportToIPFTableStrBuilder.toString();
	}
	
	@Override
	public String getTableName()
	{
		// The suffixes stack in a fixed order, so temp plus import gives
		// "SUBSCRIBE_REPORT_TO_IPF_temp_import".
		return KEY_TABLE_SUBSCRIBE_REPORT_TO_IPF + (isTemp ? "_temp" : "") + (isImport ? "_import" : "");
	}
	
	public String dropTable()
	{
		return getTableName();
	}
	
	public String[] getAllColumns()
	{
		return columns;
	}
	
	public static ContentValues createContentValues(String subscribedReportRowId,long ipfRowId)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SUBSCRIBED_REPORT_UNIQUE_ID, subscribedReportRowId);
		values.put(KEY_IPF_UNIQUE_ID, ipfRowId);
		return values;
	}
	
	public QueryBuilder getQueryforIPFFrmReportUid(String ReportUID) 
	{
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		// String.valueOf turns a null id into the text "null", which is then escaped and quoted,
		// so the match is against that text and not SQL NULL.
		queryBuilder.setSelectionString(KEY_SUBSCRIBED_REPORT_UNIQUE_ID + " IS "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(ReportUID)));
		return queryBuilder;
	}

	public QueryBuilder getQuerySubscribeReportFrmIPFUid(long IPFuid)
	{
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		// The id is quoted as text, so 42 gives "IPF_ROW_ID IS '42'".
		queryBuilder.setSelectionString(KEY_IPF_UNIQUE_ID + " IS "
				+ "'" + IPFuid + "'");
		return queryBuilder;
	}
	
}
