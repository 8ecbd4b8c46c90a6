/*
 * Sends a registration request to the selected server and turns error replies into an
 * EvtatoAuthenticationError for the TaskHandler. execute follows the same setup as the other HTTP
 * tasks but uses the login-and-registration timeout. The inner RegistrationResponseHandler holds
 * its own parsing and failure logic and writes to the task's shared response bean and error. The
 * error code comes from the root cause when one is present and otherwise from the registration
 * status code, with 0 as the fallback.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.RegistrationRequestBean;
import com.evtato.android.bean.xml.response.RegistrationResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.http.EvtatoHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

public class RegistrationRequest extends BaseHttpTask {
	/**
	 * Only success and error statuses are accepted here, and the status is recorded on the outer
	 * task first.
	 */
	private class RegistrationResponseHandler extends AbstractResponseHandler {

		/**
		 * Within this handler, errorMsg refers to this field and not to any field the task
		 * inherits.
		 */
		private String errorMsg=null;
		public RegistrationResponseHandler(final TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			RegistrationRequest.this.setStatus(status);
			return status.isSuccess() || status.isError(); 
		}

		@Override
		public void handleResponseInUI(Context context,	Class<? extends Context> reponseClass,HTTPResponse responseResult,ResponseFetcher fetcher) {
			// Nothing to update on the UI thread.
		}

		@Override
		public void handleResponseInBackground(final Context context, final Class<? extends Context> responseClass, 
				final HTTPResponse response) {
			if(response.status.isError()){
				handleFailure(context, response);
			}else if (response.status.isSuccess()) {
				handleResponse(context, response);
			}

		}

		private void handleResponse(Context context, HTTPResponse response) {
			// The parsed bean is stored in the outer task's defaultResponseBean, and the checks
			// below read it from there.
			defaultResponseBean =RegistrationResponseBean.create(context, response.getStreamAfterHeader());
			if (defaultResponseBean == null) {
				RegistrationRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
						EldeLioError.ErrorType.NETWORK_ERROR,
						0));
				RegistrationRequest.this.getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
				RegistrationRequest.this.taskHandler.onTaskFailure(RegistrationRequest.this.getError());
			} else if (defaultResponseBean.hasErrorInResponse()) {
				// The message is taken from the registration bean's own getErrorMsg, not from the
				// response metadata message.
				errorMsg = ((RegistrationResponseBean)defaultResponseBean).getErrorMsg();
				if (errorMsg == null || errorMsg.equals("")) {
					errorMsg =context.getString(R.string.msg_internal_conn_error);// Response string
					// cant be
					// null...
				}
				int errorCode =0;
				// With a root cause such as "45~text", the code before the tilde is parsed. A root
				// cause with no tilde leaves 0.
				if(defaultResponseBean.matadata.response.rootCause != null){
					try{
						String[] errorCodeArr = defaultResponseBean.matadata.response.rootCause.split("~");
						if(errorCodeArr.length > 1)
							errorCode = Integer.parseInt(errorCodeArr[0]);
					}catch(NumberFormatException e){}
				}else{
					// Without a root cause, the registration status code is used, so a code of
					// "45" gives 45. Any exception from a missing link in that chain or from
					// non-numeric text leaves the code at 0.
					try{
						String resultCode = ((RegistrationResponseBean)defaultResponseBean).registrationInfo.statusBean.code;
						errorCode = Integer.parseInt(resultCode);
					}catch(Exception e){}
				}

				RegistrationRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
						EldeLioError.ErrorType.ENGIN_ERROR,
						errorCode));
				RegistrationRequest.this.getError().setDiscription(errorMsg);
				RegistrationRequest.this.getError().setResponseMetadata(defaultResponseBean.matadata);
				taskHandler.onTaskFailure(RegistrationRequest.this.getError());
			}
		}

		private void handleFailure(Context context, HTTPResponse response) {
			final boolean userCancelledAuth = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status);    
			final boolean internalConnExceptionOccured = HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL.equals(response.status);
			
			// A user-cancelled authentication is ignored. Every other error status is reported
			// with the general_error text, not the connection error text used elsewhere in this
			// class.
			if(!userCancelledAuth){
			RegistrationRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					EvtatoAuthenticationError.CONNECTION_ERROR));
			RegistrationRequest.this.getError().setDiscription(context.getString(R.string.general_error));
			RegistrationRequest.this.taskHandler.onTaskFailure(RegistrationRequest.this.getError());
			} 
		}
	}
	
	/**
	 * This is replaced with the newly created handler each time execute runs.
	 */
	private RegistrationResponseHandler registrationSuccessHandler ;


	public RegistrationRequest(final Bundle newData,Context context,TaskHandler taskHandler){
		setTaskData(newData);
		this.context= context;
		this.taskHandler=taskHandler;
	}


	@Override
	public void execute() {
		try{
			final HashMap<String, String> requestXml = getRequestXml();
			final ArrayList<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();
				final RegistrationResponseHandler responseHandler = new RegistrationResponseHandler(taskHandler);
				responseHandlers.add(responseHandler);
				registrationSuccessHandler =  responseHandler;

			final Bundle intentParamBundle = new Bundle();
			// The caller's unique server key travels in a new bundle, so the task's own data
			// bundle is left unchanged.
			intentParamBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY,serverInfo.getuniqueKey());
			// Registration shares its timeout constant with login, not with ping.
			fetcher = HTTPRequestFactory.createDispatchPost(context,requestXml, responseHandlers, intentParamBundle, taskHandler, EvtatoHttpClient.LOGIN_AND_REGISTER_REQUEST_TIMEOUT);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher,null);
		}catch (Exception e) {
			Log.e("EvtatoMobile", "Registration request could not be sent.", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			// Only a setup failure ends the task here. After a dispatch, the response handler
			// reports failures without calling onTaskFinished.
			taskHandler.onTaskFinished(null, null);
		}
	}
	
	
	public  HashMap<String, String> getRequestXml() {
		// A failure while generating the XML is logged and yields null, which execute passes on to
		// the request factory.
		req = new RegistrationRequestBean(context,serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (final Exception ex) {
			Log.e("EvtatoMobile", "Creating XML exception.",ex);
		}
		return null;
	}
}
