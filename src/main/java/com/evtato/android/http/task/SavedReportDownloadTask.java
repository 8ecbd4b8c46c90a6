/*
 * Downloads the saved-report definition for the entity stored under "requested_entity" in the task
 * bundle. getRequestXml builds a SavedReportDefRequest from that entity's unique id and the stored
 * callback bean. execute registers two handlers, SavedReportDefResponseHandler first and then
 * EntityListDefaultFailureHandler, and sends the POST with a fixed timeout. The caller's own
 * bundle is tagged with the server key and passed to the fetcher. The task reports itself as not
 * cancellable.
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
import com.evtato.android.bean.xml.response.SavedReportResponseBean;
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

public class SavedReportDownloadTask extends BaseHttpTask{

	protected EntityType entityListType;
	private Bundle data;
	/**
	 * The constructor stores a SavedReportResponseBean here as a ReportCallBack, and it becomes
	 * the third argument of the request bean.
	 */
	private ReportCallBack savedReportResponseBean;

	public SavedReportDownloadTask(Context context,SavedReportResponseBean savedReportResponseBean, 
			EntityType entityListType,Bundle data, TaskHandler taskHandler){
		setTaskData(data);
		// The bundle is kept as well as applied because execute writes into it and getRequestXml
		// reads the entity from it.
		this.data = data;
		this.entityListType=entityListType;
		this.context= context;
		this.taskHandler=taskHandler;
		this.savedReportResponseBean = savedReportResponseBean;
	}

	@Override
	public void execute() {
		try{
			final HashMap<String, String> requestXml = getRequestXml();

			final ArrayList<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();
			responseHandlers.add(new SavedReportDefResponseHandler(entityListType, context ,taskHandler));
			responseHandlers.add(new EntityListDefaultFailureHandler(taskHandler, true));

			// This writes into the caller's bundle rather than a copy, so the server key stays in
			// that bundle afterwards.
			data.putString(EntityListActivity.REQUSTED_SERVER_KEY,serverInfo.getuniqueKey());
			// The fixed timeout here is 60000, four times the 15000 used by the report summary
			// request.
			fetcher = HTTPRequestFactory.createDispatchPost(context,requestXml, responseHandlers, data, taskHandler, 60000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher,null);
		}catch(Exception e){
			e.printStackTrace();
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	public  HashMap<String, String> getRequestXml() {
		try {
			// A null bundle, a missing entry or a non-BaseEntity value throws here. The exception
			// is caught below and turns into a null request map.
			BaseEntity bean = (BaseEntity) data.get("requested_entity");
			req = new SavedReportDefRequest(context,bean.getUniqueId(),savedReportResponseBean);
			// Server info is set on the request bean after construction because, unlike the other
			// request beans, its constructor does not take it.
			req.setServerInfo(serverInfo);
		return req.generateRequestXML(context);
		} catch (final Exception ex) {
			Log.e("EvtatoMobile", "Creating XML exception.",ex);
		}
		return null;
	}


	@Override
	protected void handleFailure(Context context, HTTPResponse response) {
		final boolean userCancelledAuth = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status);    
		// A user-cancelled authentication produces no error. Other errors set CONNECTION_ERROR,
		// notify the handler and log the failure.
		if(!userCancelledAuth){
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		} 
	}

	@Override
	public boolean isCancellable() {
		// Returning false marks this download as one that cannot be cancelled once it is
		// dispatched.
		return false;
	}

}
