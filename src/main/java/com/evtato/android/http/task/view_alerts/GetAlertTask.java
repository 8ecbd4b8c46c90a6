/*
 * Sends a POST request for the alert list to the server described by serverInfo, and turns the
 * reply into a GetAlertsResponse or an error for the task handler. execute builds the request map
 * with getRequestXml, attaches the inner response handler and starts the fetcher. The handler's
 * callbacks send error statuses to handleFailure and success statuses to handleResponse. Those
 * either store the parsed bean in defaultResponseBean or report a failure, and the UI and
 * result-bundle callbacks hand that same bean on.
 */
package com.evtato.android.http.task.view_alerts;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.view_alerts.GetAlertsRequestBean;
import com.evtato.android.bean.xml.response.view_alerts.GetAlertsResponse;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.BaseHttpTask;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class GetAlertTask extends BaseHttpTask {

	

	/**
	 * execute reads serverInfo, so it must be non-null by the time execute runs; a null value
	 * makes execute throw, and its catch turns that into a failure.
	 */
	public GetAlertTask(Bundle bundle, Context context,TaskHandler maHandler) {
		setTaskData(bundle);
		this.context = context;
		taskHandler = maHandler;
	}

	@Override
	public void execute() {
		try {
				HashMap<String, String> mapReq = getRequestXml();
				ArrayList handlers = new ArrayList<>();
				handlers.add(new GetAlertsResponseHandler(taskHandler));
				Bundle tBundle = new Bundle();
				tBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
				fetcher = HTTPRequestFactory.createDispatchPost(context, mapReq, handlers, tBundle, taskHandler, 5000);
				// The request URI is set from the server name after the fetcher is created and
				// before execute starts it.
				fetcher.updateRequestURI(serverInfo.getServerName());
				fetcher.execute();
				// Registered with the handler only after execute() starts. Any exception before
				// this point is reported to the handler as a failure.
				taskHandler.initiatingNewTask(fetcher, null);
			
		} catch (Exception e) {
			// The handler receives a NETWORK_ERROR with CONNECTION_ERROR and the generic
			// connection message, the same failure a failed HTTP response produces in
			// handleFailure.
			Log.e("EvtatoMobile", "Exception in dispatching alert list request.", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	
	// Builds the XML for the request.
	public HashMap<String, String> getRequestXml() {
		// Builds a new request bean on each call and keeps it in req; if XML generation throws, it
		// logs the exception and returns null instead of rethrowing.
		req = new GetAlertsRequestBean(context, serverInfo,serverInfo.getOrgId(),serverInfo.getAppId());
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
			return null;
		}
	}

	private class GetAlertsResponseHandler extends AbstractResponseHandler {	
		public GetAlertsResponseHandler(TaskHandler maHandler) {
		super(maHandler);
		}
		/**
		 * we can have different kind of response types like SUCESS , ERROR , REDIRECT,UNKNOWN etc.so we are checking
		 * whether response status is one of them.
		 */
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// Every offered status is recorded on the task before deciding; success, error and
			// SSL-error statuses are accepted, and any other is rejected.
			GetAlertTask.this.setStatus(status);
			return (status.isSuccess() || status.isError() || status.isSSLError());
		}
		/**
		 * This will be called on background thread.
		 * */
		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> contextClass,
				HTTPResponse response) {
			// An accepted SSL-error status matches neither branch, so nothing is reported for it
			// here.
			if (response.status.isError()) {
				GetAlertTask.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
					GetAlertTask.this.handleResponse(context, response);
				} 
			}

		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> contextClass,
				HTTPRequest request) {
				// Cancellation is reported as REQUEST_CANCELED and, unlike the other failure
				// paths, sets no description.
				GetAlertTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
				GetAlertTask.this.taskHandler.onTaskFailure(GetAlertTask.this.getError());
		}

		/**
		 * This will called on UI thread so all user facing code must be done over here.
		 * */
		
		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> contextClass, HTTPResponse response,
				ResponseFetcher callerFetcher) {
				// Publishes whatever defaultResponseBean holds, which is null when
				// GetAlertsResponse.create returned null.
				Bundle data = new Bundle();
				data.putParcelable("com.evtato.andreoid.DATA", GetAlertTask.this.defaultResponseBean);
				taskHandler.publishProgress(data);	
		}

		@Override
		public void setResultDataInBundle(Bundle bundle) {
				bundle.putParcelable("GET_ALERT_LIST", GetAlertTask.this.defaultResponseBean);
		}
		}
	@Override
	protected void handleFailure(Context context, HTTPResponse response) {
		// set error if the request is failed
		if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		}
	}

	private void handleResponse(Context context, HTTPResponse response) {
		// A successful bean with no error is only stored here; callers get it through
		// handleResponseInUI and setResultDataInBundle.
		defaultResponseBean = GetAlertsResponse.create(context, response.getStreamAfterHeader());
		if (defaultResponseBean == null) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		} else if (defaultResponseBean.hasErrorInResponse()) {
			errorMsg = defaultResponseBean.matadata.response.message;
			if (errorMsg == null || errorMsg.equals("")) {
				errorMsg = context.getString(R.string.msg_internal_conn_error);
			}
			int errId = 0;
			if (defaultResponseBean.matadata.response.rootCause != null) {
				try {
					// rootCause is read as "code~text": "1042~Timeout" splits into two parts, so
					// errId becomes 1042. With no '~', or only a trailing one as in "12~" (split
					// drops trailing empty strings), errId stays 0. A non-numeric prefix such as
					// "abc~x" throws NumberFormatException, which is caught, so errId also stays
					// 0.
					String[] s = defaultResponseBean.matadata.response.rootCause.split("~");
					if (s.length > 1) {
						errId = Integer.parseInt(s[0]);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errId));
			getError().setDiscription(errorMsg);
			getError().setResponseMetadata(defaultResponseBean.matadata);
			taskHandler.onTaskFailure(getError());
		}
	}
	
}
