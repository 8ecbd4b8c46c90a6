/*
 * Defines a link table that gives each report-list row at most one view-state row, plus a static
 * builder for insert rows.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

public class ORLToViewStateSchema extends BaseSchema {
	
		public static final String KEY_ID="_id";
		public static final String KEY_ORL_ID="ORL_ROW_ID";
		public static final String KEY_VIEW_STATE_ID="VIEW_STATE_ROW_ID";
		
		public final static String KEY_TABLE_ORL_VIEW_STATE = "ORL_TO_VIEW_STATE";
		
		private String[] columns = {KEY_ID,KEY_ORL_ID,KEY_VIEW_STATE_ID};

		@Override
		public String getCreateSchemaQuery() {
			// The view-state column is declared before ORL_ROW_ID here, the reverse of the columns
			// array, but ContentValues match columns by name, so inserts are unaffected. Inserting
			// an ORL id that already exists replaces that row.
			String createQuery=getTableName() + " ("
					+ KEY_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_VIEW_STATE_ID
					+ " INTEGER , "
					+ KEY_ORL_ID
					+ " INTEGER UNIQUE ON CONFLICT REPLACE"
					+ " );";
			return createQuery;
		}

		public String dropTable() {
			return getTableName();
		}

		public String[] getAllColumns() {
			return columns;
		}
		
		public static ContentValues createContentValues(long orlId, long viewStateId)
		{
			ContentValues cValues= new ContentValues();
			cValues.put(KEY_ORL_ID, orlId);
			cValues.put(KEY_VIEW_STATE_ID, viewStateId);
			return cValues;
						
		}
		
		@Override
		public String getTableName() {
			return KEY_TABLE_ORL_VIEW_STATE;
		}
		
	}
