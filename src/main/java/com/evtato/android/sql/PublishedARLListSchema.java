/*
 * Describes the SQLite table of published reports and converts between its rows and
 * PublishedAdhocReport objects. getCreateSchemaQuery gives the column definitions. The query
 * builders select rows either by report OID and output id or by row id. The ContentValues builders
 * supply values for inserts and updates, and the UPDATE_STATUS constants are the values stored in
 * the UPDATE_STATUS column.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.intellicuslib.R;
import com.evtato.android.bean.QueryBuilder;

public class PublishedARLListSchema extends BaseSchema {

	public static final String KEY_REPORT_OUTPUT_ID = "REPORT_OUTPUT_ID";
	public static final String KEY_REPORT_OID = "REPORT_OID";
	public static final String KEY_DATA_SIZE = "DATA_SIZE";
	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";
	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";
	public static final String KEY_DATE_LAST_UPDATED = "DATE_LAST_UPDATED";
	public static final String KEY_SERVER_URL = "SERVER_URL";
	public static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";
	public static final String KEY_CATEGORY_ID = "CATEGORY_ID";
	public static final String KEY_REPORT_NAME = "REPORT_NAME";
	public static final String KEY_REPORT_ID = "REPORT_ID";
	public static final String KEY_ID = "_id";
	public static final String KEY_TABLE_REPORT_LIST = "PUBLISH_REPORT_LIST";
	protected String tableName = KEY_TABLE_REPORT_LIST;
	/**
	 * Values stored in UPDATE_STATUS: -1 after a failure, 0 when a new row is inserted, 1 after
	 * success.
	 */
	public static final int UPDATE_STATUS_FAILED = -1;
	public static final int UPDATE_STATUS_REQUEST_INITIATED = 0;
	public static final int UPDATE_STATUS_SUCCESS = 1;
	
	/**
	 * Listed in the same order as getCreateSchemaQuery defines the columns. Both query builders
	 * use this as their projection, so every column that createObjFromCursor reads is present in
	 * the cursor.
	 */
	protected String[] columns ={    
			KEY_ID,
			KEY_REPORT_ID,
			KEY_REPORT_NAME,
			KEY_CATEGORY_ID,
			KEY_CATEGORY_NAME,
			KEY_SERVER_URL,
			KEY_DATE_LAST_UPDATED,
			KEY_UPDATE_STATUS,
			KEY_UPDATE_ERROR_MESSAGE,
			KEY_DATA_SIZE,
			KEY_REPORT_OID,KEY_REPORT_OUTPUT_ID
			};
			
			
			
			
			/**
			 * Returns the table name followed by the parenthesized column list, not a whole
			 * statement. REPORT_OID is UNIQUE, so inserting a second row with an OID already
			 * stored violates the constraint.
			 */
			@Override
			public String getCreateSchemaQuery() {
				return (getTableName() + " (" + KEY_ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_REPORT_ID
						+ " TEXT, " + KEY_REPORT_NAME + " TEXT, " + KEY_CATEGORY_ID
						+ " TEXT, " + KEY_CATEGORY_NAME + " TEXT, " + KEY_SERVER_URL
						+ " TEXT, " + KEY_DATE_LAST_UPDATED + " TEXT, " + KEY_UPDATE_STATUS + " INTEGER, "
						+ KEY_UPDATE_ERROR_MESSAGE + " TEXT, " + KEY_DATA_SIZE + " INTEGER, "
						+ KEY_REPORT_OID + " TEXT UNIQUE, " + KEY_REPORT_OUTPUT_ID + " TEXT" + ");");
			}
			
			

			@Override
			public String getTableName() {
				return tableName;
			}

			/**
			 * Returns only the table name.
			 */
			public String dropTable() {
				return getTableName();
			}

			public String[] getAllColumns() {
				return columns;
			}
			
			// Doubles single quotes so the value stays inside its SQL string literal
			private static String escapeSqlLiteral(String value) {
				return String.valueOf(value).replace("'", "''");
			}
			
			/**
			 * Both values are quoted and escaped, so an OID of a'b becomes 'a''b'. A null argument
			 * becomes the text 'null' through String.valueOf, so it matches that text rather than
			 * SQL NULL.
			 */
			public QueryBuilder getQueryForPublishReport(final String reportOID, String outputId)
			{
				QueryBuilder qb=new QueryBuilder();
				qb.setProjectionColumnArray(getAllColumns());
				qb.setTableName(getTableName());
				qb.setSelectionString(KEY_REPORT_OID + " IS " + "'"+escapeSqlLiteral(reportOID)+"'"+" and "+KEY_REPORT_OUTPUT_ID +" IS "+"'"+ escapeSqlLiteral(outputId)+"'");
				return qb;
			}
			
			/**
			 * The id is numeric, so it is concatenated without quotes; for example, 5 gives "_id =
			 * 5".
			 */
			public QueryBuilder getQueryForPublishReport(long id)
			{
				QueryBuilder qb=new QueryBuilder();
				qb.setProjectionColumnArray(getAllColumns());
				qb.setTableName(getTableName());
				qb.setSelectionString(KEY_ID + " = " + id);
				return qb;
			}
			
			/**
			 * Fills only REPORT_OID; on insert, the other columns take their defaults.
			 */
			public static ContentValues createContentValues(String reportId) {
				  ContentValues cv = new ContentValues();
				  cv.put(KEY_REPORT_OID, reportId);
				  return cv;
				 }
			
			/**
			 * A new row starts as request-initiated (status 0), with date "0", empty error text
			 * and data size 0. The report's unique id goes into REPORT_ID and its server key into
			 * SERVER_URL.
			 */
			public ContentValues createContentValues(PublishedAdhocReport report) {
				ContentValues cv = new ContentValues();
				cv.put(KEY_REPORT_ID, report.getUniqueId());
				cv.put(KEY_REPORT_NAME, report.getName());
				cv.put(KEY_CATEGORY_ID, report.getCategoryID());
				cv.put(KEY_CATEGORY_NAME, report.getCategoryName());
				cv.put(KEY_SERVER_URL, report.getServerKey());
				cv.put(KEY_DATE_LAST_UPDATED, "0");
				cv.put(KEY_UPDATE_STATUS, 0);
				cv.put(KEY_UPDATE_ERROR_MESSAGE, "");
				cv.put(KEY_DATA_SIZE, 0);
				cv.put(KEY_REPORT_OID, report.getReportOID());
				cv.put(KEY_REPORT_OUTPUT_ID, report.getReportOutputID());
				return cv;
			}
			
			/**
			 * The cursor must contain every column named below, because getColumnIndex gives -1
			 * for a missing one. REPORT_ID, date, status, error and size are not copied into the
			 * object.
			 */
			public PublishedAdhocReport createObjFromCursor(Cursor cursor) {
				 PublishedAdhocReport report = new PublishedAdhocReport();
				 report.setServerKey(cursor.getString(cursor.getColumnIndex(KEY_SERVER_URL)));
				 report.setUniqueRowId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				 String name = cursor.getString(cursor.getColumnIndex(KEY_REPORT_NAME));
				 report.setName(name);
				 report.setCatId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
				 report.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
				 report.setReportOID(cursor.getString(cursor.getColumnIndex(KEY_REPORT_OID)));
				 report.setReportOutputID(cursor.getString(cursor.getColumnIndex(KEY_REPORT_OUTPUT_ID)));
				 return report;
				}
			
			
			/**
			 * Values that mark a row failed (-1) and set its error text to the localized default
			 * import error.
			 */
			public ContentValues getContentValuesToSetErrorOnUnknownStatus(Context context) {
				ContentValues cv=new ContentValues();
				cv.put(KEY_UPDATE_STATUS, UPDATE_STATUS_FAILED);
				cv.put(KEY_UPDATE_ERROR_MESSAGE, context.getString(R.string.default_import_error));
				return cv;
			}

}
