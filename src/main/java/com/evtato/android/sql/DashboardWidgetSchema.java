package com.evtato.android.sql;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Schema description.
 * <p>
 * {@link #KEY_ID} is used for whole row identification.
 * <p>
 * {@link #KEY_DASHBOARD_ID} is used for to store dashboard's id.
 * {@link #KEY_WIDGET_ID} is used for to store widget's id.
 * {@link #KEY_WIDGET_BEAN_INSTANCE} is used for to store serialized object of widget.
 * {@link #KEY_WIDGET_TYPE} is used for to store widget type.
 * <p>
 * What this table used:-
 * <p>
 * It saves the widgets of a dashboard.
 */
public class DashboardWidgetSchema extends BaseSchema {

	private String[] columns;

	public static final String KEY_TABLE_NAME_DASHBOARD_WIDGET = "Dashboard_Widget";
	public static final String KEY_ID = "_id";
	public static final String KEY_DASHBOARD_ID = "DASHBOARD_ID";
	public static final String KEY_WIDGET_ID = "WIDGET_ID";

	public static final String KEY_WIDGET_BEAN_INSTANCE = "WIDGET_BEAN_INSTANCE";
	public static final String KEY_WIDGET_TYPE = "WIDGET_TYPE";

	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";
	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";

	public static final int UPDATE_STATUS_UNKNOWN = 0;
	public static final int UPDATE_STATUS_SUCCESS = 1;
	public static final int UPDATE_STATUS_FAILED = -1;

	public DashboardWidgetSchema() {
		columns = new String[] {
				KEY_ID,
				KEY_DASHBOARD_ID,
				KEY_WIDGET_ID,
				KEY_WIDGET_BEAN_INSTANCE,
				KEY_WIDGET_TYPE,
				KEY_UPDATE_STATUS,
				KEY_UPDATE_ERROR_MESSAGE,
		};

	}

	@Override
	public String getCreateSchemaQuery() {

		String query = getTableName();

		// The columns match the widget part of Dashboard_Widget_Report, which lets rows carry the
		// same values across both tables.
		query += " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
				+ KEY_DASHBOARD_ID + " TEXT" + ", "
				+ KEY_WIDGET_ID + " TEXT" + ", "
				+ KEY_WIDGET_BEAN_INSTANCE + " BLOB" + ", "
				+ KEY_WIDGET_TYPE + " TEXT" + ", "
				+ KEY_UPDATE_STATUS + " INTEGER" + ", "
				+ KEY_UPDATE_ERROR_MESSAGE + " TEXT";

		return query + " );";

	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_DASHBOARD_WIDGET;
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * create a content value for the data to be saved in database.
	 * 
	 * @param c
	 *            cursor positioned on a row of this table
	 * 
	 * @return content value for the data to be saved in database.
	 */
	public static ContentValues createContentValues(Cursor c) {
		// _id is not copied, so inserting these values gives the new row a fresh AUTOINCREMENT id.
		ContentValues values = new ContentValues();

		// Every column must be present in the cursor. If a column is missing, getColumnIndex
		// returns -1 and the getter call fails.
		values.put(KEY_DASHBOARD_ID,
				c.getString(c.getColumnIndex(KEY_DASHBOARD_ID)));
		values.put(KEY_WIDGET_ID,
				c.getString(c.getColumnIndex(KEY_WIDGET_ID)));

		values.put(KEY_WIDGET_BEAN_INSTANCE,
				c.getBlob(c.getColumnIndex(KEY_WIDGET_BEAN_INSTANCE)));

		values.put(KEY_WIDGET_TYPE,
				c.getString(c.getColumnIndex(KEY_WIDGET_TYPE)));

		// getInt returns 0 for a NULL status, which reads as UPDATE_STATUS_UNKNOWN.
		values.put(KEY_UPDATE_STATUS,
				c.getInt(c.getColumnIndex(KEY_UPDATE_STATUS)));

		values.put(KEY_UPDATE_ERROR_MESSAGE,
				c.getString(c.getColumnIndex(KEY_UPDATE_ERROR_MESSAGE)));

		return values;
	}

	/**
	 * Get selection string for the widgets of a particular dashboard.
	 * 
	 * @return selection string with a placeholder for the dashboard id.
	 */
	public String getQueryStringForDashboardID() {
		StringBuffer keyBuff = new StringBuffer();
		keyBuff.append(KEY_DASHBOARD_ID);
		keyBuff.append(" = ?");
		return keyBuff.toString();

	}

}
