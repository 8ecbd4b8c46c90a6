/*
 * Fetches the security policy for one server and reports failures to the task handler. execute
 * posts the request, and the nested handler's background callback parses the body into a
 * SecurityPolicyResponseBean held in defaultResponseBean. Unlike SecurityModeRequest, parsing and
 * error mapping live inside the handler class. A clean reply triggers no callback here; the parsed
 * bean is simply left in defaultResponseBean.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.SecurityPolicyRequestBean;
import com.evtato.android.bean.xml.response.RegistrationResponseBean;
import com.evtato.android.bean.xml.response.SecurityPolicyResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SecurityPolicyRequest extends BaseHttpTask {

	/**
	 * Assigned in execute and used to keep a reference to the handler that was registered with the
	 * fetcher.
	 */
	private SecurityPolicyResponseHandler securityPolicyResponseHandler;

	public SecurityPolicyRequest(Bundle taskdata, Context context,TaskHandler taskHandler) {
		setTaskData(taskdata);
		this.context = context;
		this.taskHandler = taskHandler;

	}

	/**
	 * Same request flow as SecurityModeRequest. The handler is also kept in a field. Any exception
	 * is logged and reported to the task handler as a failure.
	 */
	public void execute() {
		try {
			HashMap<String, String> parameters = getRequestXml();
			ArrayList handler = new ArrayList();
			// The handler is created, stored in the field and added to the list in one expression.
			handler.add(securityPolicyResponseHandler = new SecurityPolicyResponseHandler(taskHandler));

			Bundle b = new Bundle();
			b.putString(EntityListActivity.REQUSTED_SERVER_KEY,(serverInfo.getuniqueKey()));
			fetcher = HTTPRequestFactory.createDispatchPost(context, parameters, handler, b, taskHandler, 15*1000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Security policy request failed.", e);
			// Local failures use the task handler's domain, with code 0 and the generic
			// connection-error text.
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			taskHandler.onTaskFinished(null, null);
		}
	}

	
	/**
	 * Returns null when XML generation throws; execute still goes on to post.
	 */
	public HashMap<String, String> getRequestXml() {
		req = new SecurityPolicyRequestBean(context, serverInfo);
		try {

			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.", e);
			
			return null;
		}
	}

	private class SecurityPolicyResponseHandler extends AbstractResponseHandler {

		/**
		 * Has its own errorMsg, so the message set here never reaches the errorMsg inherited from
		 * BaseHttpTask.
		 */
		private String errorMsg = null;

		public SecurityPolicyResponseHandler(TaskHandler taskhandelar) {
			super(taskhandelar);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			SecurityPolicyRequest.this.setStatus(status);
			// Error statuses are accepted too, so they reach handleError instead of being dropped.
			return (status.isSuccess() || status.isError());
		}

		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> caller, HTTPResponse response) {

			if (response.status.isError()) {
				handleError(context, response);
			} else if (response.status.isSuccess()) {
				handleResponse(context, response);
			}

		}

		/**
		 * An unparseable body gives a network error with code 0, and a reply that carries an error
		 * gives an engine error with a parsed code. A clean reply leaves only defaultResponseBean
		 * set.
		 */
		private void handleResponse(Context context, HTTPResponse response) {
			InputStream responseInputStream = response.getStreamAfterHeader();
			int errorcode = 0;
			defaultResponseBean = SecurityPolicyResponseBean.create(context,responseInputStream);

			if (defaultResponseBean == null) {
				SecurityPolicyRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
				SecurityPolicyRequest.this.getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
				SecurityPolicyRequest.this.taskHandler.onTaskFailure(SecurityPolicyRequest.this.getError());
			} else {

				if (defaultResponseBean.hasErrorInResponse()) {
					errorMsg = ((SecurityPolicyResponseBean)defaultResponseBean).getErrorMsg();
					// A null or empty server message falls back to the generic connection-error
					// string.
					errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
					// root cause is "<code>~<details>"; otherwise fall back to the registration status code
					if (defaultResponseBean.matadata.response.rootCause != null) {
						try {
							String[] errorCodes = defaultResponseBean.matadata.response.rootCause.split("~");
							if(errorCodes.length > 1) {
								// For example, "1234~details" gives 1234 and "abc~x" falls back to
								// 0.
								errorcode = Integer.parseInt(errorCodes[0]);
							}
						} catch (NumberFormatException e) {
							
							errorcode = 0;
						}
					} else {
						// Without a rootCause, the registration status code is tried; any
						// exception, such as a failed cast or a missing field, leaves the code at
						// 0.
						try {
							errorcode = Integer
									.parseInt(((RegistrationResponseBean) defaultResponseBean).registrationInfo.statusBean.code);

						} catch (Exception e) {
							errorcode = 0;
						}
					}
					SecurityPolicyRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errorcode));
					SecurityPolicyRequest.this.getError().setDiscription(errorMsg);
					SecurityPolicyRequest.this.getError().setResponseMetadata(defaultResponseBean.matadata);
					taskHandler.onTaskFailure(SecurityPolicyRequest.this.getError());

				}

			}
		}

		private void handleError(Context context, HTTPResponse response) {
			// A user-cancelled authentication status is ignored silently, and any other error
			// status is reported as CONNECTION_ERROR with the general error text.
			if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
				SecurityPolicyRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
				SecurityPolicyRequest.this.getError().setDiscription(context.getString(R.string.general_error));
				SecurityPolicyRequest.this.taskHandler.onTaskFailure(SecurityPolicyRequest.this.getError());
			}
		}

		/**
		 * Nothing runs on the UI thread; the results are already reported from the background
		 * callback.
		 */
		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> caller, HTTPResponse response, ResponseFetcher fetcher) {

		}
	}

}
