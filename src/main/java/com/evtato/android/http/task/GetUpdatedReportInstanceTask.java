/*
 * Asks the server for an updated instance of the saved report tied to one entity, stores the
 * returned saved-report details locally, then starts a download of that report. execute builds the
 * request XML from the entity's unique id, posts it with 60000 as the timeout argument, and
 * registers the fetcher with the task handler. The inner handler takes responses with a success
 * status: it parses the body in the background and keeps the outcome in its fields, and the
 * UI-thread step reads those fields. Other responses go to the default entity-list failure
 * handler.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.UpdatedReportInstanseRequest;
import com.evtato.android.bean.xml.response.SavedReportResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GetUpdatedReportInstanceTask extends BaseHttpTask{

	private BaseEntity entity;
	private Bundle data;
	protected EntityType entityListType;

	/**
	 * The same Bundle is both the task data and the user data handed to the request, so the server
	 * key put into it in execute goes along with the request.
	 */
	public GetUpdatedReportInstanceTask(Context context,BaseEntity entity,EntityType entityListType, Bundle data, TaskHandler taskHandler){
		setTaskData(data);
		this.entity=entity;
		this.data=data;
		this.entityListType = entityListType;
		this.context = context;
		this.taskHandler = taskHandler;
	}
	
	@Override
	public void execute() {
		try {
			HashMap<String, String> requestXML = getRequestXml();
			ArrayList<AbstractResponseHandler> handlerList = new ArrayList<AbstractResponseHandler>();
			handlerList.add(new SavedReportResponseHandler(entityListType,context, taskHandler));
			handlerList.add((new EntityListDefaultFailureHandler(taskHandler,true)));

			// The UI step reads this key back twice: to tag the stored saved-report info with its
			// server and to look up the ServerInfo for the download.
			data.putString(EntityListActivity.REQUSTED_SERVER_KEY,
					serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context,
					requestXML, handlerList, data, taskHandler,
					60000);

			// Points the fetcher at the inherited serverInfo's server name before starting it.
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();

			// Register task
			taskHandler.initiatingNewTask(fetcher, null);

		} catch (Exception e) {
			// Any exception while building or starting the request is reported as a network error
			// with code 0 and the generic connection message, instead of being thrown.
			e.printStackTrace();
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	
	/**
	 * Builds the request from the entity's unique id and the inherited serverInfo, and keeps the
	 * request object in the inherited req field. Returns null if building throws, after logging
	 * the exception.
	 */
	public HashMap<String, String> getRequestXml() {
		try {
			req = new UpdatedReportInstanseRequest(context, entity.getUniqueId(),null);
			req.setServerInfo(serverInfo);
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.",  e);
		}
		return null;
	}
	
	
	
	/**
	 * The error and savedReportResponseBean fields carry the result from
	 * handleResponseInBackground to handleResponseInUI. The two calls must run in that order on
	 * one instance.
	 */
	class SavedReportResponseHandler extends AbstractResponseHandler {

		private String error = null;
		private final EntityType entityListType;
		private final Context activityContext;
		private SavedReportResponseBean savedReportResponseBean;


		public SavedReportResponseHandler(EntityType entityListType,Context activityContext,TaskHandler taskHandler) {
			super(taskHandler);
			this.entityListType = entityListType;
			this.activityContext = activityContext;
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			return status.isSuccess();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> formerActivityCls, HTTPResponse response) {
			response.getUserData();
			InputStream inputStream = response.getStreamAfterHeader();
			savedReportResponseBean= SavedReportResponseBean.create(context,inputStream);
			// Both a null bean (the body could not be parsed) and a bean flagged with an error
			// count as failure.
			if(savedReportResponseBean == null || savedReportResponseBean.hasErrorInResponse() )
			{
				this.error = savedReportResponseBean != null ? savedReportResponseBean.matadata.response.message : null;
				// Falls back to the generic connection message when there is no server message.
				// For example, a null bean leaves error null on the line above, and this line then
				// sets the resource string.
				this.error = (this.error != null && !this.error.equals("")) ? error : context.getString(R.string.msg_internal_conn_error);
			}	
		}

		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> formerActivityCls,
				HTTPResponse response, ResponseFetcher fetcher) {
			Bundle userData = response.getUserData();
			String tableName = userData.getString("requested_entity_table_name");
			BaseEntity entity = (BaseEntity)userData.get("requested_entity");

			// A null error means the background step parsed a bean with no error flagged.
			if(this.error == null)
			{
				// Stores the saved-report info under the requesting server and gets back its row
				// id. That id goes into userData under REQUESTED_ENTITY_ROW_ID for the download
				// task.
				String rowId = DBHelper.getInstance().writeSavedReportInfo(savedReportResponseBean,
						userData.getString(EntityListActivity.REQUSTED_SERVER_KEY),true);
				// link saved report row id to the report entity
				if(entityListType ==EntityType.REPORT){
				// Only report entities get a link row between their own row id and the
				// saved-report row.
				DBHelper.getInstance().writeSavedReportLinkInfo(String.valueOf(entity.getUniqueRowId()),rowId);
				}
				userData.putString(EntityListActivity.REQUESTED_ENTITY_ROW_ID,rowId);
				getSavedReport(savedReportResponseBean,userData,fetcher);
			}
			else
			{
				// Writes the error text into the entity's row in the table named in userData. It
				// then raises the task error, passing the response metadata only when a bean was
				// parsed.
				DBHelper.getInstance().setEntityItemUpdateStatus(tableName,entity.getUniqueRowId(), this.error);
				notifyTaskError(this.error, savedReportResponseBean != null ? savedReportResponseBean.matadata : null, 0);
			}
			// Clears the carried state so a later response on this handler starts with no error
			// and no bean.
			this.error = null;
			savedReportResponseBean=null;
		}
		
		/**
		 * Adds the server's ServerInfo and the report format to userData, then starts a
		 * SavedReportDownloadTask. That task is stored in runningTaskInfo under the row id of the
		 * outer task's entity, not the entity read from userData.
		 */
		protected void getSavedReport(SavedReportResponseBean savedRepotResponseBean , Bundle userData, ResponseFetcher fetcher){			
			String serverKey =  userData.getString(EntityListActivity.REQUSTED_SERVER_KEY);
			ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey);
			userData.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
			userData.putString(EntityListActivity.REQUESTED_REPORT_FORMAT, savedRepotResponseBean.format);

			SavedReportDownloadTask savedReportDownloadTask = new SavedReportDownloadTask(activityContext,savedRepotResponseBean,entityListType,userData, taskHandler);
			runningTaskInfo.put(entity.getUniqueRowId(), savedReportDownloadTask);
			savedReportDownloadTask.execute();
			
		}
	}

	
	@Override
	public boolean isCancellable() {
		return false;
	}
	@Override
	protected void handleFailure(Context context,
			HTTPResponse httpResponse) {

		// A user-cancelled authentication status is not reported. Every other failure becomes a
		// network error with CONNECTION_ERROR as its code, is passed to the handler and is logged.
		if(!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(httpResponse.status))
		{
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),EldeLioError.ErrorType.NETWORK_ERROR,
					EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		}
	}

}
