/*
 * Handles the reply to a report publish request. The background phase parses the body after the
 * header into a ReportPublishResponseBean and stores any error. For dashboards it also marks the
 * widget's report status and finalizes the dashboard once no widgets remain. The UI phase either
 * reports the stored error or sends a follow-up request for the updated report instance and chains
 * that fetcher to the current one. Both shared fields are cleared afterwards.
 */
package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.ReportPublishResponseBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.util.RequestXmlCreator;

import java.util.Arrays;
import java.util.List;

public class GenerateReportResponseHandler extends AbstractResponseHandler {

	/**
	 * @Fields entityDefBean : keeps reference of Response Bean
	 */ 
	protected DefaultResponseBean entityDefBean;
	/**
	 * @Fields error : keeps reference of error message  
	 */ 
	protected String error = null;

	protected Context activityContext;
	private EntityType entityListType;
	/**
	 * Identifies the report in the follow-up request built by getSavedReportDetails.
	 */
	private String reportId;
	
	/**
	 * Instantiates a new GenerateReportResponseHandler Instance
	 * 
	 * @param taskHandler "Handler for communication of request handling status to UI"
	 */
	public GenerateReportResponseHandler(EntityType entityType, Context activityContext, TaskHandler taskHandler,String reportId) {
		super(taskHandler);
		this.entityListType = entityType;
		this.activityContext = activityContext;
		this.reportId=reportId;
	}

	@Override
	public boolean matchesExpectedStatus(HTTPResponse.Status code) {
		return code.isSuccess();
	}

	@Override
	public void handleResponseInBackground(Context activityContext,
			Class<? extends Context> activityClass, HTTPResponse response) {
				
		entityDefBean = ReportPublishResponseBean.create(activityContext, response.getStreamAfterHeader());
		
		if(entityDefBean == null || entityDefBean.hasErrorInResponse()){
			Log.i("AB" , "EntityDef bean value"+entityDefBean);
			error = entityDefBean == null ? null : entityDefBean.matadata.response.message;
			// A missing bean or an empty server message falls back to the generic connection-error
			// string, so error is non-null whenever this branch runs.
			error = (error==null || "".equals(error)) ? activityContext.getString(R.string.msg_internal_conn_error): error;
			// A dashboard widget whose report fails still counts toward the dashboard's
			// completion, as in SavedReportDefResponseHandler, so its other widgets are shown.
			if (entityListType == EntityType.DASHBOARD) {
				Bundle userData = response.getUserData();
				BaseEntity dashboard = (BaseEntity) userData.get("requested_entity");
				// Chooses both the status category written below and whether the temporary widget
				// transaction runs once the last widget finishes.
				boolean isTempWidget = userData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
				IROBean widget = (IROBean) userData.get("requested_dashboard_widget_iro");
				DBHelper.getInstance().setDashboardWidgetReportUpdateStatus(isTempWidget ? "Temporary_Widget_Report"
						: "Dashboard_Widget_Report", widget.getUniqueId(), error);
				// The dashboard is finalized only when the returned remaining count is zero; the
				// widget id update then runs for temporary and listed dashboards alike.
				if (DBHelper.updatedRemaningWidgetCount(userData.getString("requested_entity_table_name"), dashboard) == 0) {
					if (isTempWidget) {
						DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(dashboard.getUniqueRowId());
					}
					DashboardDBHelper.updateWidgetId(dashboard.getUniqueRowId());
				}
			}
		}
	}
	
	@Override
	public void handleResponseInUI(Context applicationContext,
			Class<? extends Context> activityClass, HTTPResponse response, ResponseFetcher fetcher) {
		
		
		Bundle userData = response.getUserData();
		
		BaseEntity reqEntity = (BaseEntity) userData.get("requested_entity");
		String tableName = userData.getString("requested_entity_table_name");
		
		if(error==null) {
			// A null error means the publish succeeded, so the next step fetches the updated
			// instance instead of reporting an error.
			getSavedReportDetails((ReportPublishResponseBean)entityDefBean, userData, activityClass, fetcher);
		} else {
			DBHelper.getInstance().setEntityItemUpdateStatus(tableName, reqEntity.getUniqueRowId(), error);
			notifyTaskError(error, entityDefBean != null ? entityDefBean.matadata : null, 0);
		}
		// Resetting the shared fields keeps this response's result from leaking into a later call.
		error = null;
		entityDefBean = null;
		
	}

	/**
	 * Requests the updated report instance from the server and chains the resulting fetcher to the current one.
	 */
	protected void getSavedReportDetails(ReportPublishResponseBean reportBean, Bundle userData, Class<? extends Context> activityClass,
			ResponseFetcher fetcher) {
		
		// The server key in userData selects which configured server the follow-up request is
		// built for.
		String serverKey = userData.getString(EntityListActivity.REQUSTED_SERVER_KEY);
		ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey);
		
		//Create a request to fetch the updated report instance
		Object requestBody = RequestXmlCreator.writeGetUpdatedReportInstanseXml(reportId, serverInfo, null);
		
		// The first handler processes the updated instance; the second handles failures of the
		// same request.
		List<? extends AbstractResponseHandler> successHandlerList = Arrays.asList(
				new SavedReportResponseHandler(entityListType, activityContext, taskHandler), //
				new EntityListDefaultFailureHandler(taskHandler, true));
		
		// dispatchPost starts the request at once with the report-execution timeout and reuses
		// this userData, so the next handlers see the same requested entity and table.
		ResponseFetcher fetcher1 = HTTPRequestFactory.dispatchPost(this.activityContext,
				requestBody, successHandlerList, userData, taskHandler, EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT);
		
		
		// Reports the new fetcher to the task handler together with the fetcher that delivered
		// this response.
		this.notifyTaskInitiated(fetcher1, fetcher);
	}
		
}
