/*
 * Describes a table that maps a generated report id to the data file path, snapshot path,
 * resolution and format saved for it. createContentValues builds an insert row from a Bundle and
 * the id. getQueryForGeneratedReportPath builds a QueryBuilder that selects those rows by the same
 * id.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.os.Bundle;

import com.evtato.android.EntityListActivity;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.xml.response.ExecReportDefResponseBean;

public class GeneratedReportDataListSchema extends BaseSchema {

	public static final String KEY_ID = "_id";

	public static final String KEY_GENERATED_REPORT_ID = "GENERATED_REPORT_ID";

	public static final String KEY_DATAFILE_PATH = "DATAFILE_PATH";

	public static final String KEY_SNAPSHOT_PATH = "SNAPSHOT_PATH";
	
	public static final String KEY_RESOLUTION = "RESOLUTION";
	
	public static final String KEY_FORMAT = "FORMAT";
	
	private String[] columns;

	public static final String KEY_TABLE_NAME_GENERATED_REPORT_DATA_LIST = "GERATED_REPORT_DATA_LIST";
	
	public GeneratedReportDataListSchema() {
		columns = new String[] { KEY_ID, KEY_GENERATED_REPORT_ID,
				KEY_DATAFILE_PATH, KEY_SNAPSHOT_PATH, KEY_RESOLUTION, KEY_FORMAT };
	}

	@Override
	public String getCreateSchemaQuery() {
		// As in the other schemas, the string begins at the table name, and the caller must supply
		// the leading statement keywords.
		return getTableName() + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_GENERATED_REPORT_ID + " INTEGER, " + KEY_DATAFILE_PATH
				+ " TEXT(256), " + KEY_SNAPSHOT_PATH + " TEXT(256), "
				+ KEY_RESOLUTION + " TEXT(15), " + KEY_FORMAT + " TEXT(15) );";
	}

	
	public String getTableName() {
		return KEY_TABLE_NAME_GENERATED_REPORT_DATA_LIST;
	}
	
	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * The response bean argument is not read. Each path and setting comes from extras under an
	 * EntityListActivity key, and a missing key yields null, which is stored as SQL NULL. The id
	 * is put as a string into an INTEGER column.
	 */
	public static ContentValues createContentValues(ExecReportDefResponseBean execReportDefResponseBean, Bundle extras, String generatedReportId) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_GENERATED_REPORT_ID, generatedReportId);
		newValues.put(KEY_DATAFILE_PATH, extras.getString(EntityListActivity.REPORT_DATA_FILE_PATH));
		newValues.put(KEY_SNAPSHOT_PATH, extras.getString(EntityListActivity.REPORT_SNAPSHOT_PATH));
		newValues.put(KEY_RESOLUTION, extras.getString(EntityListActivity.REPORT_RESOLUTION));
		newValues.put(KEY_FORMAT, extras.getString(EntityListActivity.REQUESTED_REPORT_FORMAT));
		return newValues;
	}
	
	/**
	 * A null id becomes the literal text "null" through String.valueOf instead of throwing.
	 */
	public QueryBuilder getQueryForGeneratedReportPath(String generatedReportId) {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setProjectionColumnArray(getAllColumns());
		queryBuilder.setTableName(getTableName());
		// single quotes are doubled so the id stays inside the SQL literal
		queryBuilder.setSelectionString(KEY_GENERATED_REPORT_ID + " IS " + "'"
				+ String.valueOf(generatedReportId).replace("'", "''") + "'");
		return queryBuilder;	
	}

}
