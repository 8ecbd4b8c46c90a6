/*
 * Sends a login request for the server named in the task bundle and reports failures to the
 * TaskHandler. execute builds the parameter map through LoginRequestBean, registers a failure
 * handler and a success handler, and dispatches a POST to serverInfo's server name. The success
 * handler parses the body first and leaves any error in its own errorMsg for handleResponseInUI to
 * report. serverInfo, req, fetcher and the error state come from BaseHttpTask.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.LoginRequestBean;
import com.evtato.android.bean.xml.response.LoginResponseBean;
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
import java.util.List;

public class AuthenticationRequest extends BaseHttpTask {

    
	
	/**
	 * setTaskData runs first so that serverInfo is read from the bundle. execute dereferences
	 * serverInfo, so if it is null the call ends in execute's catch block.
	 */
	public AuthenticationRequest(Bundle data, Context context,TaskHandler taskHandler) {
		setTaskData(data);
		this.context = context;
		this.taskHandler = taskHandler;
	}

	@Override
	public void execute() {
		try {
			HashMap<String, String> reqXML = getRequestXml();

			List<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();
			responseHandlers.add(new LoginFailerHandler(taskHandler));
			responseHandlers.add(new LoginSuccessHandler(taskHandler));
			Bundle callbackBundel = new Bundle();
			callbackBundel.putString(
                    EntityListActivity.REQUSTED_SERVER_KEY,serverInfo.getuniqueKey());
			
			// The request times out after 15000 ms. Any exception while building or dispatching is
			// reported to taskHandler as a failure.
			fetcher = HTTPRequestFactory.createDispatchPost(context, reqXML,
					responseHandlers, callbackBundel, taskHandler, EvtatoHttpClient.LOGIN_AND_REGISTER_REQUEST_TIMEOUT);
			// The URI is set from serverInfo after the fetcher is created and before execute.
			// initiatingNewTask then hands the started fetcher to taskHandler.
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
			
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Login request exception.", e);
			EvtatoAuthenticationError error = new EvtatoAuthenticationError(EldeLioError.Domain.GENERIC,
					EldeLioError.ErrorType.NETWORK_ERROR,EvtatoAuthenticationError.CONNECTION_ERROR);
			error.setDiscription(context.getString(R.string.general_error));
			taskHandler.onTaskFailure(error);
		}
	}

	/**
	 * The bean is also stored in req, which logRequestFailure later reads the request XML from. If
	 * generation throws, the exception is logged and null is returned, and execute passes that
	 * null on to createDispatchPost.
	 */
	public HashMap<String, String> getRequestXml() {
		req = new LoginRequestBean(context, serverInfo);
		try {
			HashMap<String, String> requestStr = req.generateRequestXML(context);

			return requestStr;
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}

	/**
	 * Handles error statuses. matchesExpectedStatus records the status and accepts it only when
	 * isError is true.
	 */
	private class LoginFailerHandler extends AbstractResponseHandler {

		public LoginFailerHandler(TaskHandler handler) {
			super(handler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			setStatus(status);
			
			return status.isError();
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> activityClass, HTTPResponse response,
				ResponseFetcher fetcher) {
			// Only CONNECTOR_ERROR_INTERNAL, when it is not the user-cancelled status, produces a
			// CONNECTION_ERROR failure with the general error text. Any other error status ends
			// here with no callback.
			boolean cancelled = (HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH
					.equals(response.status));
			if (HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL.equals(response.status)
					&& !cancelled) {

				setError( new EvtatoAuthenticationError(EldeLioError.Domain.GENERIC,
						EldeLioError.ErrorType.NETWORK_ERROR,EvtatoAuthenticationError.CONNECTION_ERROR));			
				getError().setDiscription(context.getString(R.string.general_error));
				taskHandler.onTaskFailure(getError());
			}
		}

		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> activityClass, HTTPRequest req) {
			setError( new EvtatoAuthenticationError(EldeLioError.Domain.GENERIC,
					EldeLioError.ErrorType.NETWORK_ERROR,EvtatoAuthenticationError.REQUEST_CANCELED));			
			taskHandler.onTaskFailure(getError());				
		}
	}

	private class LoginSuccessHandler extends AbstractResponseHandler {
		/**
		 * This field belongs to the handler and shadows the task's errorMsg, so getData never sees
		 * it. It stays null unless parsing finds a problem.
		 */
		private String errorMsg =null;
		public LoginSuccessHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			setStatus(status);
			return status.isSuccess();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> activityClass, HTTPResponse response) {
			// handleResponseInBackground only sets errorMsg, and handleResponseInUI reports it. A
			// null bean gets the internal connection error text. A bean flagged with an error uses
			// its message, or that same text when the message is null or empty.
			publishRequestCancellableStatus(false);
			defaultResponseBean = LoginResponseBean.create(context,
					response.getStreamAfterHeader());

			if (defaultResponseBean == null) {
				errorMsg = context.getString(R.string.msg_internal_conn_error);
			} else if (defaultResponseBean.hasErrorInResponse()) {
				errorMsg = defaultResponseBean.matadata.response.message;
				errorMsg = (errorMsg != null && !errorMsg.equals("")) ? errorMsg
						: context.getString(R.string.msg_internal_conn_error);
			}
		}

		@Override
		public void handleResponseInUI(Context context,Class<? extends Context> activityClass, HTTPResponse response,
				ResponseFetcher fetcher) {
			// The root cause is read as code~text. "403~Denied" splits into two parts and gives
			// 403. A bare "403" keeps 0, and so does a non-numeric code.
			int intforRooCause =0;
			if (errorMsg != null) {
				if (defaultResponseBean != null && defaultResponseBean.matadata.response.rootCause != null) {
					try {
						String strToParse = defaultResponseBean.matadata.response.rootCause;
						String[] strArr = strToParse.split("~");
						if (strArr.length > 1)
							intforRooCause = Integer.parseInt(strArr[0]);
					} catch (NumberFormatException e) {
						
					}
				}
				// Without errorMsg nothing is reported. With it, an AUTHANTICATION ENGIN_ERROR
				// carries the parsed code, the message and, when a bean exists, its metadata.
				setError( new EvtatoAuthenticationError(EldeLioError.Domain.AUTHANTICATION,
						EldeLioError.ErrorType.ENGIN_ERROR,intforRooCause));
				getError().setDiscription(errorMsg);
				if (defaultResponseBean != null) {
					getError().setResponseMetadata(defaultResponseBean.matadata);
				}
				taskHandler.onTaskFailure(getError());
			} 
		}
	}
}
