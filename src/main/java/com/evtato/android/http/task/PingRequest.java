/*
 * Sends a ping request to the selected server and reports any failure to the TaskHandler. execute
 * builds the request map through getRequestXml and tags a new bundle with the server's unique key.
 * It then creates a dispatch POST fetcher with the ping timeout, points it at the server name and
 * starts it. The inner PingResponseHandler records every offered status on this task and, in the
 * background, sends error statuses to handleFailure and success statuses to handleResponse. Each
 * failure path stores an EvtatoAuthenticationError in the task's error field before calling
 * onTaskFailure, and a parsed response without errors triggers nothing more here.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.PingRequestBean;
import com.evtato.android.bean.xml.response.PingResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.http.EvtatoHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

public class PingRequest extends BaseHttpTask {

	public PingRequest(Bundle newData, Context context, TaskHandler taskHandler){
		// Task data is applied before context and taskHandler are assigned, so setTaskData runs
		// while both fields may still be unset.
		setTaskData(newData);
		
		this.context= context;
		this.taskHandler=taskHandler;
	}
	
	
	@Override
	public void execute() {
		try{
			// getRequestXml returns null when XML generation throws, and that null is still passed
			// to createDispatchPost instead of ending execute here.
			final HashMap<String, String> requestXml = getRequestXml();
			final ArrayList<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();
			
			final PingResponseHandler responseHandler = new PingResponseHandler(taskHandler);
			responseHandlers.add(responseHandler);

			final Bundle intentParamBundle = new Bundle();
			// Only the server's unique key goes into this fresh bundle, which the fetcher receives
			// as its intent parameters.
			intentParamBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY,serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context,requestXml, responseHandlers, intentParamBundle, taskHandler, EvtatoHttpClient.PING_REQUEST_TIMEOUT);
			// The request URI is set from the server name after the fetcher is created, so it
			// overrides whatever address the factory chose.
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			// The fetcher is registered with the handler only after execute(), so an exception
			// from the earlier steps skips registration and is reported as a failure by the catch below.
			taskHandler.initiatingNewTask(fetcher,null);
		}catch (Exception e) {
			Log.e("EvtatoMobile","Execption in executing Ping request .",e);
			// Errors raised while setting up the request use error code 0, while HTTP error
			// statuses in handleFailure use CONNECTION_ERROR.
			this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					 0 ));
			this.getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(this.getError());
			// onTaskFinished is called with nulls only on this setup-failure path; the response
			// paths in this class never call it.
			taskHandler.onTaskFinished(null, null);
		}
	}
	
	
	
	public  HashMap<String, String> getRequestXml() {
		// The request bean is kept in the inherited req field before its XML is generated.
		req = new PingRequestBean(context,serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (final Exception ex) {
			Log.e("EvtatoMobile","Execption in creating Ping request XML .",ex);
		}
		return null;
	}
	

	@Override
	protected void handleFailure(Context context, HTTPResponse response) {
		// A user-cancelled authentication status is dropped silently: no error is set, nothing is
		// reported and nothing is logged.
		final boolean userCancelledAuth = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status);   
		if(!userCancelledAuth){
		this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
				EldeLioError.ErrorType.NETWORK_ERROR,
				  EvtatoAuthenticationError.CONNECTION_ERROR));
		this.getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
		taskHandler.onTaskFailure(this.getError());
		logRequestFailure();
		} 
	}

	private void handleResponse(Context context, HTTPResponse response) {
		// A null result means the body after the header could not be parsed, which is reported as
		// a network error with code 0.
		defaultResponseBean=PingResponseBean.create(context, response.getStreamAfterHeader());
		if (defaultResponseBean == null) {
		this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
				EldeLioError.ErrorType.NETWORK_ERROR,
				 0 ));
		this.getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
		taskHandler.onTaskFailure(this.getError());
		} else if (defaultResponseBean.hasErrorInResponse()) {
			// If the server sends no message or an empty one, the generic connection error text
			// from resources is used instead.
			errorMsg = defaultResponseBean.matadata.response.message;
			if (errorMsg == null || errorMsg.equals("")) {
				errorMsg =context.getString(R.string.msg_internal_conn_error);// Response string
																	// cant be
																	// null...
			}
			// rootCause is read as "code~detail", and only the part before the first tilde is
			// parsed. For example "1203~expired" gives 1203, "1203" alone leaves 0 because the
			// split has one element, and "abc~x" leaves 0 because the NumberFormatException is
			// swallowed.
			int errorCode =0;
			if(defaultResponseBean.matadata.response.rootCause != null){
				try{
				String[] errorCodeArr = defaultResponseBean.matadata.response.rootCause.split("~");
				if(errorCodeArr.length > 1)
				  errorCode = Integer.parseInt(errorCodeArr[0]);
			}catch(NumberFormatException e){}
			}
			
			this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.ENGIN_ERROR,
					errorCode));
			this.getError().setDiscription(errorMsg);
			// The full response metadata is attached so handlers of onTaskFailure can inspect more
			// than the code and text.
			this.getError().setResponseMetadata(defaultResponseBean.matadata);
			taskHandler.onTaskFailure(this.getError());
		}
	}
	
	private class PingResponseHandler extends AbstractResponseHandler {

		public PingResponseHandler(final TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// The status is stored on the outer task for every status offered, whether or not this
			// handler accepts it.
			PingRequest.this.setStatus(status);
			return status.isSuccess() || status.isError() || status.isSSLError() ;
		}

		@Override
		public void handleResponseInBackground(final Context context, final Class<? extends Context> responseClass, final HTTPResponse response) {
			// Error is tested before success, so a status that reports both takes the failure
			// path.
			if(response.status.isError()){
				PingRequest.this.handleFailure(context, response);
			}else if (response.status.isSuccess()) {
				PingRequest.this.handleResponse(context, response);
			}
		}

		@Override
		public void handleResponseInUI(Context context,	Class<? extends Context> reponseClass,HTTPResponse responseResult,ResponseFetcher fetcher) {
			// Nothing to update on the UI thread.
		}
		
		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> responseType, HTTPRequest request) {
			// Cancellation is reported with REQUEST_CANCELED and, unlike the other failure paths,
			// without a description.
			PingRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					  EvtatoAuthenticationError.REQUEST_CANCELED));
			PingRequest.this.taskHandler.onTaskFailure(PingRequest.this.getError());
		}
	}
}
