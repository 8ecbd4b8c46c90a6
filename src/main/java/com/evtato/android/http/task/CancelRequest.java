/*
 * Sends a request that cancels a server-side request, identified by the entity and request id from
 * the bundle, and reports failures to the TaskHandler. execute builds the parameters with
 * CancelRequestBean and dispatches a POST with a single handler. That handler does its work in
 * handleResponseInBackground. It sends error statuses to handleFailure and successful ones to
 * handleResponse, and both report problems through taskHandler.onTaskFailure.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.request.CancelRequestBean;
import com.evtato.android.bean.xml.response.CancelResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.test.ResponsePrinter;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CancelRequest extends BaseHttpTask {
	private String requestID;
	final private BaseEntity entity;

	/**
	 * Unlike setTaskData, the next lines read data directly, so a null bundle throws here.
	 */
	public CancelRequest(Bundle data, Context context,TaskHandler taskHandler) {
		setTaskData(data);
		entity = data.getParcelable("com.evtato.andreoid.ENTITY");
		requestID = data.getString("com.evtato.android.request_id");
		this.context = context;
		this.taskHandler = taskHandler;
	}

	

	@Override
	public void execute() {
		try {
			HashMap<String, String> reqXML = getRequestXml();
			
			List<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();
			responseHandlers.add(new CancelResponseHandler(taskHandler));
			Bundle callbackBundel = new Bundle();
    		callbackBundel.putString(
                    EntityListActivity.REQUSTED_SERVER_KEY,serverInfo.getuniqueKey());

			// 60*1000 gives a one-minute timeout. Any exception, including one from a null
			// serverInfo, is reported as NETWORK_ERROR code 0 with the internal connection error
			// text.
			fetcher = HTTPRequestFactory.createDispatchPost(context, reqXML,
					responseHandlers, callbackBundel, taskHandler, 60*1000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
			
		} catch (Exception e) {
			e.printStackTrace();
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	/**
	 * The bean is local, so req stays null and logRequestFailure's read of the request ends in its
	 * own catch. If generation throws, the exception is logged and null is returned to execute.
	 */
	public HashMap<String, String> getRequestXml() {
		CancelRequestBean bean = new CancelRequestBean(context,entity,requestID,serverInfo);
		try {
			HashMap<String, String> paramSet = bean.generateRequestXML(context);

			return paramSet;
		} catch (Exception e) {
			Log.e("EvtatoMobile","Execption in creating Cancel request XML .", e);
		}

		return null;
	}

	/**
	 * This differs from the base version in two ways: it uses the internal connection error text,
	 * and it makes no second logRequestFailure call. A user-cancelled status is ignored.
	 */
	@Override
	protected void handleFailure(Context context, com.evtato.android.http.HTTPResponse response) {
		boolean cancelled = (HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH
				.equals(response.status));

		if (!cancelled) {
			setError( new EvtatoAuthenticationError(taskHandler
					.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}
	
	private class CancelResponseHandler extends AbstractResponseHandler {

		public CancelResponseHandler(TaskHandler handler) {
			super(handler);
		}

		/**
		 * SSL errors are accepted too. An SSL status that is neither isError nor isSuccess matches
		 * no branch in handleResponseInBackground, so it produces no callback.
		 */
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			setStatus(status);
			return status.isSuccess() || status.isError() || status.isSSLError();			
		}

		/**
		 * Left empty: all reporting for this task happens in handleResponseInBackground.
		 */
		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> activityClass, HTTPResponse response,
				ResponseFetcher fetcher) {

		}

		public void handleResponseInBackground(Context context,
				Class<? extends Context> activityClass,
				HTTPResponse response) {
			if (response.status.isError()) {

				handleFailure(context, response);

			} else if (response.status.isSuccess()) {
				
				handleResponse(context, response);		

			}
		}
		
		public void handleCancelledRequest(Context context, Class<? extends Context> aClass,HTTPRequest request){
			// A cancelled cancel request is reported as REQUEST_CANCELED with no description.
			setError( new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,EvtatoAuthenticationError.REQUEST_CANCELED));
			CancelRequest.this.taskHandler.onTaskFailure(getError());							
		}

	}

	private void handleResponse(Context context, HTTPResponse response) {
	// The response stream passes through ResponsePrinter with the "EvtatoTest" tag before it
	// is parsed.
	defaultResponseBean = CancelResponseBean.create(context,ResponsePrinter.printIO(response.getStreamAfterHeader(), "EvtatoTest"));

		// A parsed response without an error sends no callback here. A null bean is NETWORK_ERROR
		// code 0. An error response uses its message, or the fallback text when the message is
		// null or empty.
		if (defaultResponseBean == null) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		} else if (defaultResponseBean.hasErrorInResponse()) {
			 errorMsg = (defaultResponseBean).matadata.response.message;

			errorMsg = (errorMsg != null && !errorMsg.equals("")) ? errorMsg
					: context.getString(R.string.msg_internal_conn_error);

			// "7~Busy" splits into two parts and gives 7. A single part or a non-numeric code
			// leaves 0.
			int intforRooCause = 0;

			if ((defaultResponseBean).matadata.response.rootCause != null) {
				try {
					String strToParse = (defaultResponseBean).matadata.response.rootCause;
					String[] strArr = strToParse.split("~");
					if (strArr.length > 1)
						intforRooCause = Integer.parseInt(strArr[0]);
				} catch (NumberFormatException e) {

				}
			}
			setError( new EvtatoAuthenticationError(taskHandler
					.getDomain(),
					EldeLioError.ErrorType.ENGIN_ERROR, intforRooCause));
			getError().setDiscription(errorMsg);
			getError().setResponseMetadata((defaultResponseBean).matadata);
			taskHandler.onTaskFailure(getError());
		} 
		
	
	}
	/**
	 * Always returns false, whatever the isCancellable field holds, so this task reports itself as
	 * not cancellable.
	 */
	@Override
	public boolean isCancellable() {
	  return false;
	}
	
}
