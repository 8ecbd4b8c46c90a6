/*
 * Defines a link table that ties a report-list row to a filter row, and provides a static builder
 * for one insert row.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class ORLToFilterSchema extends BaseSchema {

	public final static String KEY_ID ="_id";
	public final static String KEY_ORL_UNIQUE_ID ="ORL_ROW_ID"; // connected with Unique_id of OlapReportList table
	public final static String KEY_FILTER_UNIQUE_ID="FILTER_ROW_ID"; //connected with unique_ID of OlapFilter table
	
	public final static  String KEY_TABLE_FILTER_TO_ORL = "ORL_TO_FILTER";
	private String[] columns = { KEY_ID, KEY_ORL_UNIQUE_ID, KEY_FILTER_UNIQUE_ID};

	@Override
	public String getCreateSchemaQuery() {
		// UNIQUE ON CONFLICT REPLACE on ORL_ROW_ID keeps at most one filter per report. For
		// example, inserting report 5 with filter 3 and then report 5 with filter 9 deletes the
		// first row, leaving a single row with filter 9 and a new _id.
		String createQuery = getTableName()
				+ " ("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_ORL_UNIQUE_ID+" INTEGER UNIQUE ON CONFLICT REPLACE, "+KEY_FILTER_UNIQUE_ID+" INTEGER "+" );";
		return createQuery;
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_FILTER_TO_ORL;
	}

	public String dropTable() {
		return getTableName(); //DROP the table
	}

	public String[] getAllColumns() {
		return columns;
	}
	
	public static ContentValues createContentValues(long filterUniqueId, long reportUniqueId )
	{
		//init content values
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_FILTER_UNIQUE_ID, filterUniqueId);
		initialValues.put(KEY_ORL_UNIQUE_ID, reportUniqueId);
		return initialValues;
	}

}
