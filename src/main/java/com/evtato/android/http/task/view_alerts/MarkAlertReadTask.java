/*
 * Sends a request that marks one alert notification as read, and turns the reply into a
 * MarkAlertReadResponse or an error for the task handler. The constructor takes the notification
 * id and server info from the bundle. execute builds the request from them, attaches the inner
 * response handler, starts the fetcher and then registers it with the handler. Handler callbacks
 * send error statuses to handleFailure and success statuses to handleResponse. Those either store
 * the parsed bean in defaultResponseBean or report a failure, and the UI and result-bundle
 * callbacks hand that bean on.
 */
package com.evtato.android.http.task.view_alerts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.view_alerts.MarkAlertReadRequestBean;
import com.evtato.android.bean.xml.response.view_alerts.MarkAlertReadResponse;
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

public class MarkAlertReadTask extends BaseHttpTask {
	private final String TAG = "MarkAlertReadTask";
	/**
	 * Null when the bundle lacks the request_id key; getRequestXml then builds no request.
	 */
	private String alertNotificationID;
	public MarkAlertReadTask(Bundle bundle, Context context, TaskHandler taskHandler) {
		if (bundle.containsKey("com.evtato.android.request_id")) {
			alertNotificationID = bundle.getString("com.evtato.android.request_id");
		}else{
			Log.d(TAG, "notification ID not found");
		}
		// serverInfo is read only when the request_id key is present. A bundle without that key
		// leaves serverInfo as it was, and the notification-ID message is logged a second time.
		if (bundle.containsKey("com.evtato.android.request_id")) {
			serverInfo = bundle.getParcelable("com.evtato.andreoid.serverinfo");
		}else{
			Log.d(TAG, "notification ID not found");
		}
		this.context = context;
		this.taskHandler = taskHandler;
	}
	
	@Override
	public void execute() {
		Log.d(TAG, "execute");
		try {
			HashMap<String, String> mapReq = getRequestXml();
			ArrayList handlers = new ArrayList<>();
			handlers.add(new MarkAlertReadResponseHandler(taskHandler));
			Bundle tBundle = new Bundle();
			// Throws if serverInfo was never set. The exception is caught below, logged and
			// reported to the task handler as a failure.
			tBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context, mapReq, handlers,
					tBundle, taskHandler, 5000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			// Only the exception message is logged, not the stack trace. The handler then gets the
			// same connection-error failure that handleFailure gives for a failed HTTP response.
			Log.e(TAG, "exception:"+e.getMessage());
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}  
	
	public HashMap<String, String> getRequestXml() {
		Log.d(TAG, "getRequestXml");
		// TextUtils.isEmpty covers both null and "", so a missing or blank id returns null without
		// creating a request bean. A generation exception also returns null, after logging.
		if (!TextUtils.isEmpty(alertNotificationID)) {
			req = new MarkAlertReadRequestBean(context, serverInfo,alertNotificationID);
			try {
				return req.generateRequestXML(context);
			} catch (Exception e) {
				Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
				return null;
			}
		} else {
			Log.d(TAG, "requested id empty");
		} 
		return null;  
	}
	private class MarkAlertReadResponseHandler extends AbstractResponseHandler{

		public MarkAlertReadResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			Log.d(TAG, "matchesExpectedStatus");
			MarkAlertReadTask.this.setStatus(status);
			// Each offered status is recorded on the task first; success, error and SSL-error
			// statuses are accepted, and others are rejected.
			return (status.isSuccess() || status.isError() || status.isSSLError());
		}

		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> contextClass,
				HTTPResponse response) {
			Log.d(TAG, "handleResponseInBackground");
			// An accepted SSL-error status matches neither branch, so nothing is reported for it
			// here.
			if (response.status.isError()) {
				MarkAlertReadTask.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				MarkAlertReadTask.this.handleResponse(context, response);
			}
		}

		@Override 
		public void handleCancelledRequest(Context context, Class<? extends Context> contextClass,
				HTTPRequest request) {
			Log.d(TAG, "handleCancelledRequest");
			// Cancellation is reported with REQUEST_CANCELED and no description, unlike the
			// connection-error paths.
			MarkAlertReadTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,  
					EvtatoAuthenticationError.REQUEST_CANCELED));   
			MarkAlertReadTask.this.taskHandler.onTaskFailure(MarkAlertReadTask.this.getError());
		}

		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> contextClass, HTTPResponse response,
				ResponseFetcher callerFetcher) {   
			Log.d(TAG, "handleResponseInUI");
			Bundle data = new Bundle();
			// Publishes defaultResponseBean as it is, including null when
			// MarkAlertReadResponse.create returned null.
			data.putParcelable("com.evtato.andreoid.DATA", MarkAlertReadTask.this.defaultResponseBean);
			taskHandler.publishProgress(data);	
		}

		@Override
		public void setResultDataInBundle(Bundle bundle) {
			// The result key is ALERT_MARK_READ, and the value is the same bean that is published
			// to the UI.
			bundle.putParcelable("ALERT_MARK_READ", MarkAlertReadTask.this.defaultResponseBean);	
		}
	} 

	@Override
	protected void handleFailure(Context context, HTTPResponse response) {
		Log.d(TAG, "handleFailure");
		// set error if the request is failed
		if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			logRequestFailure();
		}
	}
	private void handleResponse(Context context, HTTPResponse response) {
		Log.d(TAG, "handleResponse");
		defaultResponseBean = MarkAlertReadResponse.create(context, response.getStreamAfterHeader());
		// A null parse result fails with code 0. A bean with no error is only stored, for the UI
		// and result callbacks to pick up.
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
					// For rootCause "77~Not found" the split yields two parts, so errId is 77.
					// With no '~', or only a trailing one, errId stays 0. A non-numeric prefix
					// throws NumberFormatException, which is caught without logging, so errId
					// stays 0.
					String[] s = defaultResponseBean.matadata.response.rootCause.split("~");
					if (s.length > 1) {
						errId = Integer.parseInt(s[0]);
					}
				} catch (NumberFormatException e) {
				}
			}
			// The engine error carries errId, the resolved message and the response metadata.
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errId));
			getError().setDiscription(errorMsg);
			getError().setResponseMetadata(defaultResponseBean.matadata);
			taskHandler.onTaskFailure(getError());
		} 
	}
}
