package com.evtato.android.sql;

import android.content.ContentValues;

import com.evtato.android.bean.xml.response.DashboardWidgetBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.util.DashboardViewUtils;

/**
 * 
 * Schema description.
 * <p>
 * {@link #KEY_ID} is used for whole row identification.
 * <p>
 * {@link #KEY_DASHBOARD_ID} is used for to store dashboard's id.
 * {@link #KEY_WIDGET_ID} is used for to store widget's id.
 * {@link #KEY_WIDGET_BEAN_INSTANCE} is used for to store serialized object of widget.
 * {@link #KEY_WIDGET_TYPE} is used for to store widget type.
 * {@link #KEY_REPORT_ID} is used for to store report's id.
 * {@link #KEY_REPORT_DSGN_MODE} is used for to store report's design mode.
 * {@link #KEY_REPORT_BEAN_INSTANCE} is used for to store serialized object of report.
 * {@link #KEY_REPORT_DATASOURCE_ID} is used for to store report's datasource id.
 * {@link #KEY_REPORT_DATASOURCE_NAME} is used for to store report's datasource name.
 * <p>
 * What this table used:-
 * <p>
 * It saves the widgets of a dashboard together with their report details.
 */
public class DashboardWidgetListSchema extends BaseSchema {

	private String[] columns;

	public static final String KEY_TABLE_NAME_DASHBOARD_WIDGET_REPORT = "Dashboard_Widget_Report";
	public static final String KEY_ID = "_id";
	public static final String KEY_DASHBOARD_ID = "DASHBOARD_ID";
	public static final String KEY_WIDGET_ID = "WIDGET_ID";

	public static final String KEY_WIDGET_BEAN_INSTANCE = "WIDGET_BEAN_INSTANCE";
	public static final String KEY_WIDGET_TYPE = "WIDGET_TYPE";

	public static final String KEY_REPORT_ID = "REPORT_ID";
	public static final String KEY_REPORT_DSGN_MODE = "REPORT_DSGN_MODE";

	public static final String KEY_REPORT_BEAN_INSTANCE = "REPORT_BEAN_INSTANCE";

	public static final String KEY_REPORT_DATASOURCE_ID = "REPORT_DATASOURCE_ID";
	public static final String KEY_REPORT_DATASOURCE_NAME = "REPORT_DATASOURCE_NAME";

	public static final String KEY_UPDATE_STATUS = "UPDATE_STATUS";
	public static final String KEY_UPDATE_ERROR_MESSAGE = "UPDATE_ERROR_MESSAGE";

	public static final int UPDATE_STATUS_UNKNOWN = 0;
	public static final int UPDATE_STATUS_SUCCESS = 1;
	public static final int UPDATE_STATUS_FAILED = -1;

	public DashboardWidgetListSchema() {
		// The order of this array is the projection order used by queries that call getAllColumns.
		// Cursor readers should look up columns by name, not by index.
		columns = new String[] {
				KEY_ID,
				KEY_DASHBOARD_ID,
				KEY_WIDGET_ID,
				KEY_WIDGET_BEAN_INSTANCE,
				KEY_WIDGET_TYPE,
				KEY_REPORT_ID,
				KEY_REPORT_DSGN_MODE,
				KEY_REPORT_BEAN_INSTANCE,
				KEY_REPORT_DATASOURCE_ID,
				KEY_REPORT_DATASOURCE_NAME,
				KEY_UPDATE_STATUS,
				KEY_UPDATE_ERROR_MESSAGE,
		};

	}

	@Override
	public String getCreateSchemaQuery() {

		String query = getTableName();

		// This table repeats the widget columns of Dashboard_Widget and adds the report and
		// datasource columns. The datasource columns are never filled by createContentValues
		// below.
		query += " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
				+ KEY_DASHBOARD_ID + " TEXT" + ", "
				+ KEY_WIDGET_ID + " TEXT" + ", "
				+ KEY_WIDGET_BEAN_INSTANCE + " BLOB" + ", "
				+ KEY_WIDGET_TYPE + " TEXT" + ", "
				+ KEY_REPORT_ID + " TEXT" + ", "
				+ KEY_REPORT_DSGN_MODE + " TEXT" + ", "
				+ KEY_REPORT_BEAN_INSTANCE + " BLOB" + ", "
				+ KEY_REPORT_DATASOURCE_ID + " TEXT" + ", "
				+ KEY_REPORT_DATASOURCE_NAME + " TEXT" + ", "
				+ KEY_UPDATE_STATUS + " INTEGER" + ", "
				+ KEY_UPDATE_ERROR_MESSAGE + " TEXT";

		// The closing parenthesis is added here because the column list above ends without one.
		return query + " );";

	}

	@Override
	public String getTableName() {
		return KEY_TABLE_NAME_DASHBOARD_WIDGET_REPORT;
	}

	public String dropTable() {
		return getTableName();
	}

	public String[] getAllColumns() {
		return columns;
	}

	/**
	 * make a content value for storing in table {@value #KEY_TABLE_NAME_DASHBOARD_WIDGET_REPORT}.
	 * 
	 * @param dashboardId
	 *            the dashboard id associated
	 * @param widgetBean
	 *            the WidgetResponseBean to be saved in database
	 * @return the content value so that it can be passed to sql methods.
	 */
	public static ContentValues createContentValues(long dashboardId,
			WidgetResponseBean widgetBean) {
		ContentValues values = new ContentValues();
		// A new DashboardViewUtils is created for every call. It is only used to serialize the
		// widget into the BLOB column.
		DashboardViewUtils viewUtils = new DashboardViewUtils();
		// Every field below has a null guard, so a null widgetBean gives a row that has only the
		// dashboard id, the status and the empty error message.
		DashboardWidgetBean dashboardWidgetBean = widgetBean == null ? null
				: widgetBean.getWidgetDetail();

		// The long dashboard id is stored into a TEXT column. It is read back as its decimal
		// string, for example 17 becomes "17".
		values.put(KEY_DASHBOARD_ID, dashboardId);
		values.put(KEY_WIDGET_ID, widgetBean == null ? null
				: widgetBean.irobean.id);

		values.put(KEY_WIDGET_BEAN_INSTANCE,
				widgetBean == null ? null : viewUtils
						.getWidgetSerializedData(widgetBean));

		values.put(KEY_WIDGET_TYPE, dashboardWidgetBean == null ? null
				: dashboardWidgetBean.type);

		// The report columns need both the widget detail and its reportBean. If either one is
		// missing, both report columns are stored as NULL.
		values.put(
				KEY_REPORT_ID,
				dashboardWidgetBean == null || dashboardWidgetBean.reportBean == null ? null
						: dashboardWidgetBean.reportBean.reportId);
		values.put(
				KEY_REPORT_DSGN_MODE,
				dashboardWidgetBean == null || dashboardWidgetBean.reportBean == null ? null
						: dashboardWidgetBean.reportBean.dsgnMode);

		// New rows start as UPDATE_STATUS_UNKNOWN (0) with an empty error message. The other
		// values are 1 for success and -1 for failure.
		values.put(KEY_UPDATE_STATUS, UPDATE_STATUS_UNKNOWN);
		values.put(KEY_UPDATE_ERROR_MESSAGE, "");

		return values;
	}

	/**
	 * Get selection string for the widgets of a particular dashboard.
	 * 
	 * @return selection string with a placeholder for the dashboard id.
	 */
	public String getQueryStringForDashboardID() {
		// The ? placeholder means the dashboard id is passed as a selection argument, so it does
		// not need quoting.
		StringBuffer keyBuff = new StringBuffer();
		keyBuff.append(KEY_DASHBOARD_ID);
		keyBuff.append(" = ?");
		return keyBuff.toString();

	}

}
