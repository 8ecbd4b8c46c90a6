package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.util.DashboardViewUtils;

public class DashboardDefListSchema extends BaseSchema {

	/**
	 * Table name for the DashboardDef list table.
	 */
	public static final String KEY_TABLE_NAME_DASHBOARDDEF_LIST = "DASHBOARDDEF_LIST";

	/**
	 * Name for the id column.
	 */
	public static final String KEY_ID = "_id";

	/**
	 * This is the dashboard def id column name.
	 */
	public static final String KEY_DASHBOARD_ID = "DASHBOARD_ID";

	/**
	 * This is the serialized dashboard def bean. To deserialize the object use
	 * DashboardViewUtils class.
	 */
	public static final String KEY_DASHBOARD_DEF_BEAN = "DASHBOARD_DEF_BEAN";

	/**
	 * This array holds all the columns of this table.
	 */
	private String[] columns = new String[] { KEY_ID, KEY_DASHBOARD_ID,
			KEY_DASHBOARD_DEF_BEAN };

	/*
	 * Methods that need to be implemented.
	 */
	@Override
	public String getCreateSchemaQuery() {
		// Produces the table name followed by the column definitions. Callers supply the statement
		// around it.
		StringBuffer hRet = new StringBuffer();
		hRet.append(getTableName());
		hRet.append(" (");
		hRet.append(KEY_ID);
		hRet.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		hRet.append(KEY_DASHBOARD_ID);
		// Holds the dashboard id as text, one row per dashboard definition.
		hRet.append(" TEXT, ");// This is unique id.
		hRet.append(KEY_DASHBOARD_DEF_BEAN);
		hRet.append(" BLOB );");
		return hRet.toString();
	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_DASHBOARDDEF_LIST;
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * Builds the values for a row holding the serialized dashboard def.
	 * 
	 * @param pBean
	 * @param pDashboardId
	 * @return
	 */
	public static ContentValues createContentValues(
			DashboardDefResponseBean pBean, long pDashboardId) {
		ContentValues hRet = new ContentValues();
		DashboardViewUtils hUtils = new DashboardViewUtils();
		// The long id is stored in a TEXT column, so lookups must bind it as its string form.
		hRet.put(KEY_DASHBOARD_ID, pDashboardId);
		// A null bean stores a null blob, which readers treat as having no definition.
		byte[] hData = pBean == null ? null : hUtils
				.getDashboardDefResponseSerializedData(pBean);
		hRet.put(KEY_DASHBOARD_DEF_BEAN, hData);
		return hRet;
	}
}
