package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.ServerPropertyRequestBean;
import com.evtato.android.bean.xml.response.ServerPropertyGetResponseBean;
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
 * 
 *
 * Task implementation to load Server Property
 * 
 */
public class ServerPropertyGetRequest extends BaseHttpTask {

	/**
	 * Creates a new instance of this class
	 * @param data {@link Bundle} containing information about the task.
	 * @param context {@link Context} which initiated this task (mandatory)
	 * @param taskHandler {@link TaskHandler} which handles task execution updates.
	 */
	public ServerPropertyGetRequest(Bundle data, Context context, TaskHandler taskHandler) {
		
		this.setTaskData(data);
		this.context = context;
		this.taskHandler = taskHandler;
		
	}

	@Override
	public void execute() {
		try {
			HashMap<String,String> requestMap = getRequestXml();
			AbstractResponseHandler responseHandler;
			ArrayList responseHandlerList;
			try {
				Bundle data;
				responseHandler = new ServerPropertyResponseHandler(taskHandler);
				responseHandlerList = new ArrayList<>();
				responseHandlerList.add(responseHandler);	
				data = new Bundle();
				data.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
				// The request is dispatched as a POST with a 15000 ms timeout; the bundle carries
				// the server key so the response can be matched to its server.
				fetcher = HTTPRequestFactory.createDispatchPost(context, 
						requestMap, responseHandlerList, data,
						taskHandler, 15000);				
				// The request URI is switched to the selected server's address before the fetch
				// starts.
				fetcher.updateRequestURI(serverInfo.getServerName());
				fetcher.execute();		
				// The fetcher is registered with the task handler only after execute() has been
				// called on it.
				taskHandler.initiatingNewTask(fetcher, null);
			} catch (Exception e) {
				// Any failure while building or dispatching the request is reported to the task
				// handler as a failure.
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
				getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
				taskHandler.onTaskFailure(getError());
				taskHandler.onTaskFinished(null, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the request parameters for the server property get call
	 */
	public HashMap<String,String> getRequestXml() {

		/* Creating the 'data' required to make server property get call */
		req = new ServerPropertyRequestBean(context,serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			// Returns null on failure; execute() still passes that map on to the request factory.
			Log.e("EvtatoMobile", "Execption in creating Server request XML .",e);
			return null;
		}
	}
	/**
	 * Inner class for handling response of {@link HTTPRequest} for Request
	 * custom message,its meta data/Response server Property XML
	 * 
	 * 
	 *
	 * 
	 */
	private class ServerPropertyResponseHandler extends AbstractResponseHandler{
		/**
		 * Creates a new instance of this class
		 * @param taskHandler
		 */
		public ServerPropertyResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		/**
		 * @see com.evtato.android.http.AbstractResponseHandler#matchesExpectedStatus(com.evtato.android.http.HTTPResponse.Status)
		 */
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// The status is recorded on the task before filtering, so it is kept even for statuses
			// this handler does not accept.
			ServerPropertyGetRequest.this.setStatus(status);
			// Both success and error statuses are claimed here; handleResponseInBackground then
			// routes each to the matching path.
			return (status.isSuccess() ||
					status.isError());
		}

		/**
		 * @see com.evtato.android.http.AbstractResponseHandler#handleResponseInBackground(android.content.Context, java.lang.Class, com.evtato.android.http.HTTPResponse)
		 */
		@SuppressWarnings("static-access")
		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> source, HTTPResponse response) {

			if(response.status.isError()) {

				ServerPropertyGetRequest.this.handleFailure(context, response);
				
			} else if(response.status.isSuccess()) {

				ServerPropertyGetRequest.this.handleResponse(context, response);
			}
		}

		/**
		 * @see com.evtato.android.http.AbstractResponseHandler#handleResponseInUI(android.content.Context, java.lang.Class, com.evtato.android.http.HTTPResponse, com.evtato.android.http.ResponseFetcher)
		 */
		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> source, HTTPResponse response,
				ResponseFetcher fetcher) {
		}

		/**
		 * @see com.evtato.android.http.AbstractResponseHandler#handleCancelledRequest(android.content.Context, java.lang.Class, com.evtato.android.http.HTTPRequest)
		 */
		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> source, HTTPRequest request) {
			// A cancelled request is reported as a network error with code 5006 and passed
			// straight to the task handler.
			ServerPropertyGetRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			ServerPropertyGetRequest.this.taskHandler.onTaskFailure(ServerPropertyGetRequest.this.getError());
		}
	}
									
	/**
	 * handles the server property response
	 * @param context {@link Context} which initiated the request
	 * @param response {@link HTTPResponse} which is the actual response
	 * returned from server
	 */
	private void handleResponse(Context context, HTTPResponse response) {
		
		defaultResponseBean = ServerPropertyGetResponseBean.create(context, response.getStreamAfterHeader());
		
		// A response that cannot be parsed into a bean is reported as a network error with code 0,
		// since no server error details are available.
		if(defaultResponseBean == null) {
			
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
					0));//connectivity error
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		} else if (defaultResponseBean.hasErrorInResponse()) {
			
			/* check in response whether there is any error.*/
			errorMsg = defaultResponseBean.matadata.response.message;
			// A missing or empty server message falls back to the generic connection-error text so
			// the failure always carries a description.
			if (errorMsg == null || errorMsg.equals("")) {
				errorMsg = context.getString(R.string.msg_internal_conn_error); //connectivity error
			}						
			
			int errorCode = 0;
			if (defaultResponseBean.matadata.response.rootCause != null) {
				try {
					String[] rootCauseComps = defaultResponseBean.matadata.response.rootCause.split("~");
					if(rootCauseComps.length > 1) {
						 // The root cause is expected as "<code>~<text>"; only a value with at
						 // least one '~' yields a numeric code, anything else or a non-numeric
						 // prefix leaves the code at 0.
						 errorCode = Integer.parseInt(rootCauseComps[0]);
					}
				} catch (NumberFormatException e) {
					errorCode = 0; //Internal error
				}
			} else {
				errorCode = 0; //Internal error
			}

			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.ENGIN_ERROR, errorCode));							
			
			getError().setDiscription(errorMsg);
			// The response metadata is attached so the failure handler can read the server's full
			// error details, not just the message.
			getError().setResponseMetadata(defaultResponseBean.matadata);  

			taskHandler.onTaskFailure(getError());
			
		}
		
	}	
	
	
}
