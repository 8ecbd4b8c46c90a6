/*
 * Downloads a saved report definition. The request parameters come from the BaseEntity stored
 * under "requested_entity" in the task bundle and from the saved-report callback bean. They are
 * posted to the server with a 60-second timeout, and the response goes to a
 * SavedReportDefResponseHandler and then an EntityListDefaultFailureHandler. serverInfo must be
 * set before execute, since both execute and getRequestXml read it.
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
import com.evtato.android.bean.xml.request.SavedReportDefRequest;
import com.evtato.android.bean.xml.response.SavedReportBean;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ReportCallBack;
import com.evtato.android.http.SavedReportDefResponseHandler;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Task implementation to Download Saved Report
 * 
 */
public class SnapshotSavedReportDownloadTask extends BaseHttpTask {

	private Bundle data;
	protected EntityType entityListType;
	/**
	 * Received as a SavedReportBean but kept as a ReportCallBack; getRequestXml passes it to
	 * SavedReportDefRequest.
	 */
	private ReportCallBack savedReportResponseBean;
	
	/**
	 * Creates a new instance of this class
	 * @param savedReportResponseBean
	 * @param entityListType 
	 * @param data  {@link Bundle} containing requisite information needed
	 * to execute the task
	 * @param taskHandler {@link TaskHandler} to update the status of task
	 */
	public SnapshotSavedReportDownloadTask(Context context,
			SavedReportBean savedReportResponseBean, 
			EntityType entityListType, Bundle data, 
			TaskHandler taskHandler) {
		
		this.setTaskData(data);
		// Kept as well as the task data because execute adds the server key to this same bundle
		// and getRequestXml reads the requested entity from it.
		this.data = data;
		this.entityListType = entityListType;
		this.context = context;
		this.taskHandler = taskHandler;
		this.savedReportResponseBean = savedReportResponseBean;
	}
	
	@Override
	public void execute() {
		
		try {
			HashMap<String,String> requestMap = getRequestXml();
			ArrayList responseHandlerList;
			responseHandlerList = new ArrayList<>();
			responseHandlerList.add(new SavedReportDefResponseHandler(
				entityListType, context, taskHandler)
			);
			// Added after the definition handler, so the definition handler comes first in the
			// list given to the fetcher.
			responseHandlerList.add(new EntityListDefaultFailureHandler(taskHandler, true));
			data.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context, 
					requestMap, responseHandlerList, data,
					taskHandler, 60000);

			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			// Any exception while building handlers or dispatching becomes a network error with
			// code 0; unlike the server property task, onTaskFinished is not called here.
			e.printStackTrace();
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
		
	}	
	
	@Override
	public boolean isCancellable() {
		return false;
	}
	
	public HashMap<String,String> getRequestXml() {
		try {
			/* Calling SavedReportDefRequest to generate SavedReportDef request */
			BaseEntity entity = (BaseEntity) data.get("requested_entity");
			req = new SavedReportDefRequest(context, entity.getUniqueId(),savedReportResponseBean);
			req.setServerInfo(serverInfo);
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.",e);
			return null;
		}
	}
	
	@Override
	protected void handleFailure(Context context, HTTPResponse response) {

		// A user-cancelled authentication status is dropped silently; every other failure is
		// reported as a CONNECTION_ERROR and then logged.
		if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
			
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
					EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		}
	}
}
