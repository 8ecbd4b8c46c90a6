/*
 * Handles the response that describes a saved report, then chains a second request to fetch the
 * report's content. The background step only parses the bean from the stream after its header and
 * sets error when the bean is missing or reports an error. The UI step stores the saved report
 * info and links the new row to the requested report, to the dashboard's report, or for
 * pregenerated dashboards to the widget. It then dispatches a POST handled by
 * SavedReportDefResponseHandler, with a failure handler. The error and bean fields carry state
 * between the two steps and are cleared at the end of the UI step.
 */
package com.evtato.android.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.SavedReportResponseBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.WidgetdReportSchema;
import com.evtato.util.RequestXmlCreator;

import java.io.InputStream;
import java.util.Arrays;

public class SavedReportResponseHandler extends AbstractResponseHandler {

	private String error = null;
	private SavedReportResponseBean savedReportResponseBean;
	private final EntityType entityListType;
	private final Context activityContext;
	private int remainingWidgetCount;


	public SavedReportResponseHandler(EntityType entityListType, Context activityContext, TaskHandler taskHandler) {
		super(taskHandler);
		this.entityListType = entityListType;
		this.activityContext = activityContext;
	}

	@Override
	public boolean matchesExpectedStatus(HTTPResponse.Status status) {
		return status.isSuccess();
	}

	@Override
	public void handleResponseInBackground(Context ctx, Class<? extends Context> uiClass, HTTPResponse response) {
		Bundle userData = response.getUserData();
		// Reads the stream after its header, whereas the definition handler reads the whole
		// stream.
		InputStream is = response.getStreamAfterHeader();
		savedReportResponseBean = SavedReportResponseBean.create(ctx, is);
		// A null bean makes this condition true and falls back to the connection error message.
		if (savedReportResponseBean == null || savedReportResponseBean.hasErrorInResponse()) {
			error = savedReportResponseBean == null ? null : savedReportResponseBean.matadata.response.message;
			// An empty message is also replaced, so any failure leaves a non-empty error.
			error = (error == null || error.equals("")) ? ctx.getString(R.string.msg_internal_conn_error) : error;
		} 
		if(error == null) {
			IROBean widget = (IROBean) userData.get("requested_dashboard_widget_iro");
		}
	}

	/**
	 * Creates the widget table on first use, then updates the row for this widget id if one
	 * exists, or inserts one otherwise.
	 */
	public void saveWidgetInfo(IROBean widget, String reportIdURL) {
		WidgetdReportSchema schema = new WidgetdReportSchema();
		if (!DBHelper.getInstance().isTableExist(schema.getTableName())) {
			DBHelper.getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());
		}
		ContentValues cv = WidgetdReportSchema.createContentValues(widget.id, reportIdURL);
		if (isWidgetExist(schema, widget.id)) {
			// SQLite's IS acts like = for non-null values, so this matches the row with this
			// widget id.
			DBHelper.getInstance().update(schema.getTableName(), cv, "WIDGET_ID is ?", new String[] {widget.id});
		} else {
			DBHelper.getInstance().insert(schema.getTableName(), null, cv);			
		}
	}

	/**
	 * Any query exception leaves the result false, so saveWidgetInfo then inserts a row.
	 */
	private boolean isWidgetExist(WidgetdReportSchema schema, String widgetID) {
		boolean isExist = false;
		try {
			Cursor cursor = DBHelper.getInstance().queryOnReadableDB(schema.getTableName(), new String[] { "WIDGET_ID" },
					"WIDGET_ID is ?", new String[] { widgetID }, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			isExist = count > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	@Override
	public void handleResponseInUI(Context ctx, Class<? extends Context> uiClass, HTTPResponse response, ResponseFetcher delegate) {
		Bundle userData = response.getUserData();
		String entityListTableName = userData.getString("requested_entity_table_name");
		BaseEntity requestedEntity = (BaseEntity) userData.get("requested_entity");
		String reportLinkRowId = null;
		if(error == null) {					
			reportLinkRowId =  DBHelper.getInstance().
			writeSavedReportInfo(savedReportResponseBean, userData.getString(EntityListActivity.REQUSTED_SERVER_KEY), true);

			if(entityListType == EntityType.REPORT) {
				DBHelper.getInstance().writeSavedReportLinkInfo(String.valueOf(requestedEntity.getUniqueRowId()), reportLinkRowId);
			} 
			// The same bundle is sent with the follow-up request, where this row id becomes the
			// reportId used for the part file names and snapshot path.
			userData.putString(EntityListActivity.REQUESTED_ENTITY_ROW_ID, reportLinkRowId);

			if(entityListType == EntityType.DASHBOARD){
				boolean isPregenerated = userData.getBoolean(EntityListActivity.IS_PREGENERATED,false);
				IROBean widget;
				widget = (IROBean) userData.get("requested_dashboard_widget_iro");
				// Pregenerated dashboards map the widget to the report row; the others link it to
				// the dashboard's underlying report id.
				if(isPregenerated) {
					saveWidgetInfo(widget, reportLinkRowId);
				}else {
					long reportUniqueId = userData.getLong(EntityListActivity.REPORT_UNIQUE_ID);
					DBHelper.getInstance().writeSavedReportLinkInfo(String.valueOf(reportUniqueId), reportLinkRowId);
				}
			}
			// Runs only on success, after the link rows are written.
			getSavedReport(savedReportResponseBean, userData, delegate);			
		} else {
			DBHelper.getInstance().setEntityItemUpdateStatus(entityListTableName, requestedEntity.getUniqueRowId(), error);
			// Metadata is passed when the bean was parsed and null otherwise.
			notifyTaskError(error, this.savedReportResponseBean == null ? null : this.savedReportResponseBean.matadata, 0);
		}
		// Reset so the next response on this instance starts with no error.
		error = null;
		this.savedReportResponseBean = null;

	}
	/**
	 * Adds the report format to the bundle, builds the definition request for the server named by
	 * the bundle's server key, and dispatches it with the shared bundle, both handlers and a
	 * timeout argument of 60000.
	 */
	protected void getSavedReport(SavedReportResponseBean savedReportResponseBean2, Bundle userData, ResponseFetcher delegate) {
		ServerInfo requestedServer = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(userData.getString(EntityListActivity.REQUSTED_SERVER_KEY));
				userData.putString(EntityListActivity.REQUESTED_REPORT_FORMAT, savedReportResponseBean2.format);
				notifyTaskInitiated(HTTPRequestFactory.dispatchPost(this.activityContext, RequestXmlCreator
						.writeGetSavedReportDefinationRequestXml(savedReportResponseBean2, requestedServer, userData),
						Arrays.asList(new AbstractResponseHandler[] {new SavedReportDefResponseHandler(entityListType,activityContext,taskHandler),new EntityListDefaultFailureHandler(taskHandler,true)}), userData,
						taskHandler, 60000), delegate);
	}
}
