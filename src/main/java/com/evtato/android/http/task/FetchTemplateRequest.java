/*
 * Requests the template data from the server described by serverInfo and parses the reply in the
 * background. A missing parse result is reported as a network error with the generic message. A
 * server error becomes an engine error with the server's message, a numeric code taken from the
 * root cause and the response metadata attached. Both cases are passed to onTaskFailure. On
 * success the parsed bean stays in defaultResponseBean, and this class does nothing more with it.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.TemplateRequestBean;
import com.evtato.android.bean.xml.response.TemplateResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unlike its own failure paths, a successful response leads to no call on the task handler from
 * this class.
 */
public class FetchTemplateRequest extends BaseHttpTask  {

	public FetchTemplateRequest(Bundle taskData, Context context, TaskHandler taskHandler){
		setTaskData(taskData);		
		this.context = context;
		this.taskHandler = taskHandler;
	}
	
	@Override
	public void execute() {
		try {
			// Create the request XMK HashMap
			HashMap<String, String> parms = getRequestXml();
			
			// Create the response handlers
			ArrayList<AbstractResponseHandler> handlerList = new ArrayList<AbstractResponseHandler>();
			TemplateResponseHandler responseHandler = new TemplateResponseHandler(taskHandler);
			handlerList.add(responseHandler);
			Bundle userData = new Bundle();
			userData.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context, parms, handlerList, userData, taskHandler, 15000);
			fetcher.updateRequestURI(serverInfo.getServerName());

			// Get data from the response fetcher
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in dispatching Template request .", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}
	/**
	 * Returns null when XML generation throws; execute passes it on unchanged.
	 */
	public HashMap<String, String> getRequestXml() {
		req =  new TemplateRequestBean(context, serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Template request XML .", e);
			return null;
		}
	}
	
	private class TemplateResponseHandler extends AbstractResponseHandler{		
		public TemplateResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}
		
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// Set our own status code so the main UI thread can access it
			FetchTemplateRequest.this.setStatus(status);			
			// Both success and error statuses are accepted so both reach the background handler,
			// after the status is stored on the task.
			return status.isSuccess() || status.isError();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> activityClass, HTTPResponse response) {
			if (response.status.isError()) {
				FetchTemplateRequest.this.handleFailure(context, response);	
			} else if (response.status.isSuccess()) {
				FetchTemplateRequest.this.handleResponse(context, response);
			}
		}
	
		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> activityClass, HTTPRequest request) {
			FetchTemplateRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			FetchTemplateRequest.this.taskHandler.onTaskFailure(FetchTemplateRequest.this.getError());

		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> activityClass, HTTPResponse response,
				ResponseFetcher responseFetcher) {		
		}
	}
	
	/**
	 * Records failures only; a parsed reply without errors leaves the task's error untouched.
	 */
	private void handleResponse(Context context, HTTPResponse response) {
			
		defaultResponseBean = TemplateResponseBean.create(context,response.getStreamAfterHeader() );
		if(defaultResponseBean == null){
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}else if(defaultResponseBean.hasErrorInResponse()){
			
			 errorMsg = defaultResponseBean.matadata.response.message;
			 // A null or empty server message falls back to the generic connection error text.
			 errorMsg = errorMsg == null || errorMsg.equals("") ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
			 int code = 0;
			 if(defaultResponseBean.matadata.response.rootCause!=null){
				try {
					// The code is taken from the first "~"-separated part, and only when there are
					// at least two parts: "1234~detail" gives 1234, "1234" alone keeps 0, and
					// "abc~x" throws NumberFormatException, which is ignored, so 0 is kept.
					String [] codes = defaultResponseBean.matadata.response.rootCause.split("~");
					if(codes.length > 1)
					code = Integer.parseInt(codes[0]);
				} catch (NumberFormatException e) {
				}
				
			}
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, code));
			getError().setDiscription(errorMsg);
			// The full response metadata is attached so the failure handler can read more than the
			// description.
			getError().setResponseMetadata(defaultResponseBean.matadata);
			
			taskHandler.onTaskFailure(getError());
		}
	}

}
