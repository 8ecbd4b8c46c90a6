/*
 * Sends a security-mode request for one server and, on a clean reply, stores the server version on
 * serverInfo. execute builds the parameters through getRequestXml and posts them with one nested
 * response handler. The fetcher calls matchesExpectedStatus, then handleResponseInBackground,
 * which sends error statuses to handleFailure and success statuses to handleResponse. context,
 * taskHandler, serverInfo, fetcher, req and defaultResponseBean are fields inherited from
 * BaseHttpTask and shared by these steps.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.SecurityModeRequestBean;
import com.evtato.android.bean.xml.response.SecurityModeResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class SecurityModeRequest extends BaseHttpTask {

	/**
	 * Only stores the task data, context and handler; nothing is sent until execute runs.
	 */
	public SecurityModeRequest(Bundle taskdata, Context context,TaskHandler taskHandler) {
		setTaskData(taskdata);
		this.context = context;
		this.taskHandler = taskHandler;

	}

	/**
	 * Posts the security-mode request with a 15,000 ms timeout to this server's address, tagged
	 * with its unique key so the response can be matched to it. Any exception is reported to the
	 * task handler as a failure.
	 */
	public void execute(){
		try {
			HashMap<String, String> parameters = getRequestXml();
			// The factory takes a list of handlers, and this single handler gets every response
			// for the request.
			ArrayList handler = new ArrayList();
			handler.add(new SecurityModeResponseHandler(taskHandler));

			Bundle b = new Bundle();
			b.putString(EntityListActivity.REQUSTED_SERVER_KEY,(serverInfo.getuniqueKey()));
			fetcher = HTTPRequestFactory.createDispatchPost(context, parameters, handler, b, taskHandler, 15*1000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			// The fetcher is registered only after execute has started it; if anything above
			// throws, this is skipped and the catch reports the failure instead.
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Security mode request failed.", e);
			// A local failure uses the task handler's own domain and error code 0.
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			// This path ends the task at once, while failures reported from the response path call
			// only onTaskFailure.
			taskHandler.onTaskFinished(null, null);
		}
	}

	/**
	 * Returns null if XML generation throws, and execute then passes those null parameters on to
	 * the factory.
	 */
	public HashMap<String, String> getRequestXml() {
		req = new SecurityModeRequestBean(context, serverInfo);
		try {

			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating SecurityMode request XML .", e);
			return null;
		}
	}

	private class SecurityModeResponseHandler extends AbstractResponseHandler {

		public SecurityModeResponseHandler(TaskHandler taskhandelar) {
			super(taskhandelar);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			SecurityModeRequest.this.setStatus(status);
			// Accepting error statuses as well as success lets handleResponseInBackground see
			// failed responses; the status is saved on the outer task first.
			return (status.isSuccess() || status.isError());
		}

		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> caller, HTTPResponse response) {

			if (response.status.isError()) {
				SecurityModeRequest.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				SecurityModeRequest.this.handleResponse(context, response);
			}

		}

		/**
		 * Nothing runs on the UI thread; all handling is done in the background callback.
		 */
		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> caller, HTTPResponse response, ResponseFetcher fetcher) {

		}

		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> caller, HTTPRequest request) {
			// Cancellation is reported with the GENERIC domain and the REQUEST_CANCELED code, and
			// only through onTaskFailure.
			SecurityModeRequest.this.setError(new EvtatoAuthenticationError(EldeLioError.Domain.GENERIC, EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			SecurityModeRequest.this.taskHandler.onTaskFailure(SecurityModeRequest.this.getError());
		}
	}

	/**
	 * There are three outcomes: an unparseable body gives a PING-domain network error, a reply
	 * that carries an error gives an authentication engine error, and a clean reply only records
	 * the version without calling the task handler.
	 */
	private void handleResponse(Context context, HTTPResponse response) {
		defaultResponseBean =SecurityModeResponseBean.create(context,
					response.getStreamAfterHeader());

			if (defaultResponseBean == null) {
				setError(new EvtatoAuthenticationError(EldeLioError.Domain.PING,EldeLioError.ErrorType.NETWORK_ERROR, 0));
				getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
				taskHandler.onTaskFailure(getError());
			} else {

				if (defaultResponseBean.hasErrorInResponse()) {
					errorMsg = defaultResponseBean.matadata.response.message;
					// A null or empty server message falls back to the generic connection-error
					// string.
					errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
					int errorcode = 0;
					// root cause is "<code>~<details>"
					if (defaultResponseBean.matadata.response.rootCause != null) {
						try {
							String[] errorCodes = defaultResponseBean.matadata.response.rootCause.split("~");
							if(errorCodes.length > 1) {
								// For example, "1234~details" gives code 1234, a rootCause with no
								// "~" keeps 0, and "abc~x" throws NumberFormatException and is
								// reset to 0.
								errorcode = Integer.parseInt(errorCodes[0]);
							}
						} catch (NumberFormatException e) {
							errorcode = 0;
						}
					} 
					setError(new EvtatoAuthenticationError(EldeLioError.Domain.AUTHANTICATION, EldeLioError.ErrorType.ENGIN_ERROR, errorcode));
					getError().setDiscription(errorMsg);
					getError().setResponseMetadata(defaultResponseBean.matadata);
					taskHandler.onTaskFailure(getError());

				} else {
					
					// A clean reply is cast to SecurityModeResponseBean here, since the field
					// holds the general bean type.
					serverInfo.setVersion(((SecurityModeResponseBean) defaultResponseBean).version);
				}

			}

		}


}
