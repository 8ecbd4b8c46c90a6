/*
 * Defines a single fixed-name table holding widget and report data for each dashboard, with a
 * status column that records how each row's update went. createContentValues flattens a widget
 * response into a row and serialises the widget through DashboardViewUtils into a BLOB.
 * getQueryStringForDashboardID gives the selection used to pick the rows of one dashboard.
 */
package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.xml.response.DashboardWidgetBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.util.DashboardViewUtils;

public class TemporaryWidgetReportSchema extends BaseSchema
{
	public static final String KEY_TABLE_NAME_TEMPORARY_WIDGET_REPORT = "Temporary_Widget_Report";
	public static final String KEY_ID						= "_id";

	public static final String KEY_DASHBOARD_ID						= "DASHBOARD_ID";
	public static final String KEY_WIDGET_ID						= "WIDGET_ID";
	public static final String KEY_WIDGET_BEAN_INSTANCE				= "WIDGET_BEAN_INSTANCE";
	public static final String KEY_WIDGET_TYPE						= "WIDGET_TYPE";
	public static final String KEY_REPORT_ID						= "REPORT_ID";
	public static final String KEY_REPORT_DSGN_MODE					= "REPORT_DSGN_MODE";
	public static final String KEY_REPORT_BEAN_INSTANCE				= "REPORT_BEAN_INSTANCE";
	public static final String KEY_REPORT_DATASOURCE_ID				= "REPORT_DATASOURCE_ID";
	public static final String KEY_REPORT_DATASOURCE_NAME			= "REPORT_DATASOURCE_NAME";
	
	public static final String KEY_UPDATE_STATUS					= "UPDATE_STATUS";
	public static final String KEY_UPDATE_ERROR_MESSAGE				= "UPDATE_ERROR_MESSAGE";

	/**
	 * Values stored in UPDATE_STATUS: 0 until an outcome is recorded, -1 for failure and 1 for
	 * success.
	 */
	public static final int UPDATE_STATUS_UNKNOWN					= 0;
	public static final int UPDATE_STATUS_FAILED					= -1;
	public static final int UPDATE_STATUS_SUCCESS					= 1;

	/**
	 * Kept in the same order as the columns in getCreateSchemaQuery.
	 */
	private String[] columns = { KEY_ID, KEY_DASHBOARD_ID, KEY_WIDGET_ID, KEY_WIDGET_BEAN_INSTANCE,
			KEY_WIDGET_TYPE, KEY_REPORT_ID,
			KEY_REPORT_DSGN_MODE, KEY_REPORT_BEAN_INSTANCE, KEY_REPORT_DATASOURCE_ID, 
			KEY_REPORT_DATASOURCE_NAME, KEY_UPDATE_STATUS, KEY_UPDATE_ERROR_MESSAGE};

	@Override
	public String getTableName()
	{
		return KEY_TABLE_NAME_TEMPORARY_WIDGET_REPORT;
	}

	@Override
	public String getCreateSchemaQuery()
	{
		// Builds the column list starting at the table name rather than a full statement. The two
		// *_BEAN_INSTANCE columns are BLOB, UPDATE_STATUS is INTEGER, and the rest are TEXT.
		StringBuilder tbleCreateQry = new StringBuilder();
		tbleCreateQry.append(getTableName()).
		append(" ("). 
		append(KEY_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, "). 
		append(KEY_DASHBOARD_ID).append(" TEXT, "). 
		append(KEY_WIDGET_ID).append(" TEXT, "). 
		append(KEY_WIDGET_BEAN_INSTANCE).append(" BLOB, "). 
		append(KEY_WIDGET_TYPE).append(" TEXT, "). 
		append(KEY_REPORT_ID).append(" TEXT, "). 
		append(KEY_REPORT_DSGN_MODE).append(" TEXT, "). 
		append(KEY_REPORT_BEAN_INSTANCE).append(" BLOB, "). 
		append(KEY_REPORT_DATASOURCE_ID).append(" TEXT, "). 
		append(KEY_REPORT_DATASOURCE_NAME).append(" TEXT, "). 
		append(KEY_UPDATE_STATUS).append(" INTEGER, "). 
		append(KEY_UPDATE_ERROR_MESSAGE).append(" TEXT ");
		tbleCreateQry.append(");");
		
		return tbleCreateQry.toString();
	}
	
	public String dropTable()
	{
		return getTableName();
	}
	
	public String[] getAllColumns()
	{
		return columns;
	}

	/**
	 * Each widget or report field falls back to null when the response, its widget detail or that
	 * detail's report bean is null. A null response therefore still yields a row holding only the
	 * dashboard id and the status fields. REPORT_BEAN_INSTANCE and the two datasource columns are
	 * never set here.
	 */
	public static ContentValues createContentValues(long localDashboardUid, WidgetResponseBean pWidgetDTL) 
	{
		ContentValues initialValues = new ContentValues();
		DashboardViewUtils viewUtils = new DashboardViewUtils();
		DashboardWidgetBean widgetBean = (pWidgetDTL == null) ? null : pWidgetDTL.getWidgetDetail();
		// The long dashboard id is stored in a TEXT column.
		initialValues.put(KEY_DASHBOARD_ID, localDashboardUid);
		initialValues.put(KEY_WIDGET_ID, (pWidgetDTL == null) ? null : pWidgetDTL.irobean.id);
		initialValues.put(KEY_WIDGET_BEAN_INSTANCE, (pWidgetDTL == null) ? null : viewUtils.getWidgetSerializedData(pWidgetDTL));
		initialValues.put(KEY_WIDGET_TYPE, (widgetBean == null) ? null : widgetBean.type);
		initialValues.put(KEY_REPORT_ID, (widgetBean == null || widgetBean.reportBean == null) ? null : widgetBean.reportBean.reportId);
		initialValues.put(KEY_REPORT_DSGN_MODE, (widgetBean == null || widgetBean.reportBean == null) ? null : widgetBean.reportBean.dsgnMode);
		
		// New rows start with unknown status (0) and an empty error message until an update
		// outcome is written.
		initialValues.put(KEY_UPDATE_STATUS, UPDATE_STATUS_UNKNOWN);
		initialValues.put(KEY_UPDATE_ERROR_MESSAGE, "");
		return initialValues;
	}

	public String getQueryStringForDashboardID() 
	{
		StringBuffer sb = new StringBuffer();
		// Gives "DASHBOARD_ID = ?", whose placeholder must be bound with a matching selection
		// argument.
		sb.append(KEY_DASHBOARD_ID).append(" = ?");
		return sb.toString();
	}

}
