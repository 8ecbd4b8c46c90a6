/*
 * Describes a table of chart metadata keyed by report row and control id. Each row stores a data
 * id and the separators used for x-axis and series values, and createContentValues builds the
 * values for a row.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class ReportControlChartMetadatatSchema extends BaseSchema {
	public static final String KEY_SERIES_VALUE_SEPARATOR = "SERIES_VALUE_SEPARATOR";
	public static final String KEY_XAXIS_VALUE_SEPARATOR = "XAXIS_VALUE_SEPARATOR";
	public static final String KEY_DATAID = "DATAID";
	public static final String KEY_CONTROL_ID = "CONTROL_ID";
	public static final String KEY_REPORT_UNIQUE_ID = "REPORT_UNIQUE_ID";
	public static final String KEY_ID = "_id";
	public static final String KEY_TABLE_REPORT_CONTROL_CHART_META_DATA_LIST = "REPORT_CONTROL_CHART_METADATA_LIST";

	/**
	 * Static, but assigned in the constructor, so getAllColumns returns null until an instance has
	 * been created.
	 */
	private static String[] columns;

	public ReportControlChartMetadatatSchema() {
		columns = new String[] { KEY_ID, KEY_REPORT_UNIQUE_ID, KEY_CONTROL_ID, KEY_DATAID, KEY_XAXIS_VALUE_SEPARATOR, KEY_SERIES_VALUE_SEPARATOR };
	}

	/**
	 * The UNIQUE pair with ON CONFLICT REPLACE means that inserting a row for an existing report
	 * and control, for example report 7 with control c1, deletes the old row and stores the new
	 * one.
	 */
	@Override
	public String getCreateSchemaQuery() {
		return (getTableName()
				+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_REPORT_UNIQUE_ID + " INTEGER, "
				+ KEY_CONTROL_ID + " TEXT, " 
				+ KEY_DATAID + " TEXT, "
				+ KEY_XAXIS_VALUE_SEPARATOR + " TEXT, "
				+ KEY_SERIES_VALUE_SEPARATOR
				+ " TEXT, UNIQUE (" + KEY_REPORT_UNIQUE_ID + "," + KEY_CONTROL_ID + ") ON CONFLICT REPLACE); ");
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_REPORT_CONTROL_CHART_META_DATA_LIST;
	}

	public String dropTable() {
		return getTableName();
	}

	public static String[] getAllColumns() {
		return columns;
	}

	/**
	 * Static, so it can be used without an instance; its keys match the columns of the create
	 * query.
	 */
	public static ContentValues createContentValues(long reportUniqueId, String controlId, String dataid,
			String xcoordinateValueSeparator, String seriesValueSeparator) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_REPORT_UNIQUE_ID, reportUniqueId);
		cv.put(KEY_CONTROL_ID, controlId);
		cv.put(KEY_DATAID, dataid);
		cv.put(KEY_XAXIS_VALUE_SEPARATOR, xcoordinateValueSeparator);
		cv.put(KEY_SERIES_VALUE_SEPARATOR, seriesValueSeparator);
		return cv;
	}
	
}
