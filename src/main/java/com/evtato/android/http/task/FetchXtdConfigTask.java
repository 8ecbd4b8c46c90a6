/*
 * Fetches a configuration reply from the server held in serverInfo, parses it as a preset range
 * response and, on success, writes the serialized bean to a file for that server. execute builds
 * the request parameters, registers one inner handler, dispatches a POST and then reports the
 * fetcher to taskHandler. The handler works in the background callback. Error statuses go to the
 * task's handleFailure, and success statuses are parsed. A parse exception, a null bean or a
 * server-reported error each become an EvtatoAuthenticationError passed to
 * taskHandler.onTaskFailure. The UI callback does nothing.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.XtdConfigRequestBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.XTDPreset.PresetRangeResponseBean;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FetchXtdConfigTask extends BaseHttpTask {
	
	/**
	 * Set in execute when the handler is created, so it holds the handler of the latest request.
	 */
	private FetchXtdConfigHandler fetchXtdConfigHandler;
	
	public final String TAG = FetchXtdConfigTask.class.getName();
	
	public FetchXtdConfigTask(Bundle taskData, Context context, TaskHandler taskHandler) {
		setTaskData(taskData);
		this.context  =  context;
		this.taskHandler = taskHandler;
	};
	
	@Override
	public void execute() {
		try{
			// getRequestXml returns null if building the request throws IOException, and that null
			// is still passed to createDispatchPost below.
			HashMap<String, String> httpEntity = getRequestXml();
		
			ArrayList<AbstractResponseHandler> responseHandlers =  new ArrayList<AbstractResponseHandler>();
			responseHandlers.add(fetchXtdConfigHandler = new FetchXtdConfigHandler(taskHandler));
			
			Bundle bundle =  new Bundle();
			// The server's unique key travels with the request in this bundle, which is handed to
			// createDispatchPost alongside the handlers.
			bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			
			// Uses a fixed timeout of 15000 rather than the shared report timeout constant used by
			// other tasks.
			fetcher = HTTPRequestFactory
					.createDispatchPost(
							context,
							httpEntity,
							responseHandlers,
							bundle, taskHandler, 15000);
			// The target URI must be set before execute starts the fetcher.
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute(new Void[] {});
			// The fetcher is registered with the caller only after it has been started.
			taskHandler.initiatingNewTask(fetcher, null);
		}catch (Exception e) {
			Log.e(TAG, "execute: "+e.getMessage(), e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}
	
	private HashMap<String, String> getRequestXml(){
		req = new XtdConfigRequestBean(context, serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (IOException e) {
			Log.e(TAG, "Execption in creating Ping request XML .", e);
		}
		return null;
	}
	
	/**
	 * Store the presetRangeResponseBean object
	 */
	
	private String save(DefaultResponseBean presetRangeResponseBean){
		byte[] serailizedString = ParcelHelper.getSerializedBean(presetRangeResponseBean);
		File pathString = FileUtils.getDirectoryNameForPresetObject(serverInfo, context);
		String fileName = OLAPDBHelper.getInstance().getXTDConfigFileName(context);
		return FileUtils.writeFile(serailizedString, pathString, fileName);
	}


	private class FetchXtdConfigHandler extends AbstractResponseHandler {

		public FetchXtdConfigHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public void handleResponseInBackground(Context activityContext,
				Class<? extends Context> contextClass,
				HTTPResponse httpResponse) {
			// A status that is neither error nor success falls through both branches and nothing
			// happens.
			if (httpResponse.status.isError())
				FetchXtdConfigTask.this.handleFailure(activityContext, httpResponse);
			else if(httpResponse.status.isSuccess())
				handleResponse(activityContext, httpResponse);	
		}
		
		@Override
		public void handleResponseInUI(Context activityContext,
				Class<? extends Context> contextClass,
				HTTPResponse httpResponse, ResponseFetcher responseFetcher) {
		}


		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// Accepting error statuses as well lets this handler route failures itself instead of
			// leaving them to another handler.
			return status.isSuccess() || status.isError();
		}
		
		private void handleResponse(Context activityContext, HTTPResponse httpResponse) {
			InputStream stream = httpResponse.getStream();
			// A parse exception is reported as ENGIN_ERROR, and execution still continues to the
			// checks below.
			try{
				defaultResponseBean = PresetRangeResponseBean.create(activityContext, stream);
			}catch(Exception e){
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));
				getError().setDiscription(activityContext.getResources().getString(R.string.msg_internal_conn_error));
				taskHandler.onTaskFailure(getError());
			}

			// A null bean is reported as NETWORK_ERROR with code 0.
			if (defaultResponseBean == null){
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
				getError().setDiscription(
						activityContext.getString(R.string.msg_internal_conn_error));
				taskHandler.onTaskFailure(getError());
			} else if(defaultResponseBean.hasErrorInResponse()){
				//If some error was there then handle error.
				errorMsg = defaultResponseBean.matadata.response.message;
				// A null or empty server message is replaced by the generic connection message.
				errorMsg = 	(errorMsg == null || errorMsg.equals("")) ?
						activityContext.getString(R.string.msg_internal_conn_error):errorMsg;
				int code = 0;
				if (defaultResponseBean.matadata.response.rootCause != null) {
					try {
						// The code comes from the text before the first "~", and only when there
						// are at least two pieces. "42~detail" gives 42, "42" alone keeps 0, and
						// "abc~x" throws NumberFormatException, which is swallowed, so code stays
						// 0.
						String[] list = defaultResponseBean.matadata.response.rootCause.split("~");
						if(list.length>1) {
							code = Integer.parseInt(list[0]);
						}
					} catch (NumberFormatException e) {
					}
				}
				setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, code));
				getError().setDiscription(errorMsg);
				// Attaching the metadata lets the failure listener inspect the full server
				// response.
				getError().setResponseMetadata(defaultResponseBean.matadata);
				taskHandler.onTaskFailure(getError());
			} else {
				// On success the bean is only saved; no completion callback is sent from here.
				save(defaultResponseBean);
			}
		}
	}
}
