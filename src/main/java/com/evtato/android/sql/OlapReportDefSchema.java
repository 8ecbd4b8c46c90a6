/*
 * Defines a table that records the path of a definition file for a report-list row id, with an
 * instance builder for insert rows. The constructor fills the column list, so getAllColumns never
 * returns null.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class OlapReportDefSchema extends BaseSchema {

	public final static String KEY_ORL_ID = "ORL_UNIQUE_ID"; // connected with unique_ID
																// of ORL table
	public final static String KEY_DIIFINITION_FILE_PATH = "DIIFINITION_FILE";// stores
																				// file
																				// path
	public final static String KEY_ID = "_id";

	public final static String TABLE_NAME_ORL = "OLAP_REPORT_DEF";

	
	private String[] columns;

	public OlapReportDefSchema() {
		createColumnList();
	}

	private void createColumnList() {
		columns = new String[] { KEY_ID, KEY_ORL_ID,KEY_DIIFINITION_FILE_PATH};
	}

	@Override
	public String getCreateSchemaQuery() {
		// ORL_UNIQUE_ID carries no UNIQUE constraint, so several definition rows can exist for the
		// same report.
		String createQuery = getTableName()
				+ " ("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_ORL_ID+" INTEGER, "+KEY_DIIFINITION_FILE_PATH+" TEXT"+" );";
		return createQuery;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME_ORL;
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}
	
	public ContentValues createContentValues(long orlUniqueId,String definitionFile)
	{
		//init content values
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_ORL_ID, orlUniqueId);
		initialValues.put(KEY_DIIFINITION_FILE_PATH, definitionFile);
		return initialValues;
	}

}
