/*
 * Requests summary data for one report and saves it locally when the server replies without error.
 * The constructor takes the report bean from the task bundle, and getRequestXml builds the request
 * from that bean and the server info. execute dispatches a POST with a fixed timeout through the
 * inner ReportSummeryResponseHandler, which records each status and routes error and success
 * statuses to the outer handleFailure and handleResponse. handleResponse reports parse or server
 * errors to the TaskHandler and otherwise stores the data as REPORT entities.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.ReportSummeryRequestBean;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportSummeryRequest extends BaseHttpTask{

	/**
	 * This is read from the bundle key "com.evtato.andreoid.ENTITY" and stays null when the bundle
	 * is null or has no such entry.
	 */
	private ReportsBean reportsBean;

	public ReportSummeryRequest(final Bundle newData,Context context,TaskHandler taskHandler){   
		setTaskData(newData);

		this.context= context;
		this.taskHandler=taskHandler;
		// The null check applies only to the parcelable lookup, because setTaskData has already
		// received the same possibly-null bundle.
		if(newData != null)
			reportsBean =  newData.getParcelable("com.evtato.andreoid.ENTITY");
	}

	@Override
	public void execute() {
		try{
			final HashMap<String, String> requestXml = getRequestXml();
			final ArrayList<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();

			final ReportSummeryResponseHandler responseHandler = new ReportSummeryResponseHandler(taskHandler);
			responseHandlers.add(responseHandler);

			final Bundle intentParamBundle = new Bundle();
			intentParamBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY,serverInfo.getuniqueKey());
			// The timeout is the literal 15000 rather than a named constant from EvtatoHttpClient.
			fetcher = HTTPRequestFactory.createDispatchPost(context,requestXml, responseHandlers, intentParamBundle, taskHandler, 15000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher,null);
		}catch (Exception e) {
			Log.e("EvtatoMobile", "Exception in dispatching report summary request.", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			// Unlike ping and registration, a setup failure here reports onTaskFailure but never
			// calls onTaskFinished.
			taskHandler.onTaskFailure(getError());
		}
	}



	public  HashMap<String, String> getRequestXml() {
		// reportsBean may be null at this point, and the fourth constructor argument is always
		// null.
		req = new ReportSummeryRequestBean(context,serverInfo,reportsBean,null);
		try {
			return req.generateRequestXML(context);
		} catch (final Exception ex) {
			Log.e("EvtatoMobile","Execption in creating Ping request XML .",ex);
		}
		return null;
	}


	private class ReportSummeryResponseHandler extends
	AbstractResponseHandler {

		public ReportSummeryResponseHandler(final TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			ReportSummeryRequest.this.setStatus(status);
			// SSL-error statuses are not accepted by this handler, while the ping handler accepts
			// them.
			return status.isSuccess() || status.isError() ;
		}

		@Override
		public void handleResponseInBackground(
				final Context context, final Class<? extends Context> responseClass, 
				final HTTPResponse response) {
			if(response.status.isError()){
				ReportSummeryRequest.this.handleFailure(context, response);
			}else if (response.status.isSuccess()) {
				ReportSummeryRequest.this.handleResponse(context, response);
			}
		}

		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> responseType, HTTPRequest request) {
			// Cancellation sets REQUEST_CANCELED with no description and reports it straight to
			// the task handler.
			ReportSummeryRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					  EvtatoAuthenticationError.REQUEST_CANCELED));
			ReportSummeryRequest.this.taskHandler.onTaskFailure(ReportSummeryRequest.this.getError());
		}

		@Override
		public void handleResponseInUI(Context context,	Class<? extends Context> reponseClass,HTTPResponse responseResult,ResponseFetcher fetcher) {
			// Nothing to update on the UI thread.
		}
	}

		
	private void handleResponse(Context context, HTTPResponse response) {
		defaultResponseBean =ReportSummeryResponseBean.create(context, response.getStreamAfterHeader());
		if (defaultResponseBean == null) {
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		} else if (defaultResponseBean.hasErrorInResponse()) {
			// A blank server message falls back to the generic connection error text.
			errorMsg = defaultResponseBean.matadata.response.message;
			if (errorMsg == null || errorMsg.equals("")) {
				errorMsg =context.getString(R.string.msg_internal_conn_error);// Response string
				// cant be
				// null...
			}
			int errorCode =0;
			// Only a root cause containing a tilde yields a code: "77~detail" gives 77, while "77"
			// or "x~y" leave 0.
			if(defaultResponseBean.matadata.response.rootCause != null){
				try{
					String[] errorCodeArr = defaultResponseBean.matadata.response.rootCause.split("~");
					if(errorCodeArr.length > 1)
						errorCode = Integer.parseInt(errorCodeArr[0]);
				}catch(NumberFormatException e){}
			}
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.ENGIN_ERROR,
					errorCode));
			getError().setDiscription(errorMsg);
			getError().setResponseMetadata(defaultResponseBean.matadata);
			taskHandler.onTaskFailure(getError());
		}else{
			((ReportSummeryResponseBean) defaultResponseBean).saveLargeDataToDb(reportsBean,EntityType.REPORT);
		}
	}
}
