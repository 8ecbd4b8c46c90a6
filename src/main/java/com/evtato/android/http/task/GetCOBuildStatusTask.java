/*
 * Asks the server for the build status of one cube object and decides whether locally cached cube
 * data can still be used. The constructor reads the object ID, row ID and filter from the Bundle.
 * execute builds the request XML, registers an inner response handler and dispatches a POST
 * through the fetcher. For a successful reply, the handler parses it and, if a saved build-status
 * file exists for the row, compares its build time with the new one. The outcome is stored in two
 * flags that callers read through the getters, and errors from every stage are passed to the task
 * handler.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.xml.request.COBuildStatusRequestBean;
import com.evtato.android.bean.xml.response.CubeObjectBuidStatusResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GetCOBuildStatusTask extends BaseHttpTask {	

	private COBuildStatusResponseHandler qoBuildStatusGetSuccessHandler;
	private String cubeObjectID;
	private Bundle providedData;
	private long cubeObjectRowId;
	/**
	 * Set to true only when the build is unchanged and COUtil.hasValidState accepts the object ID
	 * and row ID.
	 */
	private boolean cubeHasPreFatchedData = false;
	/**
	 * Starts as true, so callers see a changed build unless a saved file exists and its build time
	 * is equal to or later than the server's.
	 */
	private boolean isBuildStatusChanged = true;
	OLAPFilter filter;

	public GetCOBuildStatusTask(Bundle providedData, Context context,
			TaskHandler taskHandler) {
		this.providedData = providedData;
		setTaskData(providedData);

		filter = providedData.getParcelable(Constants.KEY_OLAP_FILTER);
		this.context = context;
		this.taskHandler =  taskHandler;
		// The ID is read with a literal key, while the row ID uses a shared constant; both keys
		// must match what the caller put in the Bundle.
		cubeObjectID = 	providedData.getString("com.evtato.android.ENTITY_ID"); 
		cubeObjectRowId =		providedData.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID); 
	}

	@Override
	public void execute() {
		try {			
			HashMap<String, String> requestXml = getRequestXml();

			ArrayList<HTTPResponseHandler> handlers = new ArrayList<HTTPResponseHandler>();
			// The same handler instance is kept in a field and placed in the list handed to the
			// fetcher.
			handlers.add(qoBuildStatusGetSuccessHandler= new COBuildStatusResponseHandler(taskHandler));

			Bundle serverDetailsBundle = new Bundle();
			// serverInfo comes from the base task and must be set before execute; if it is null,
			// the exception is caught below and reported as a network error.
			serverDetailsBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());

			fetcher = HTTPRequestFactory.createDispatchPost(
					context, requestXml, handlers ,
					serverDetailsBundle,taskHandler, 15000);

			// The request URI is replaced with the server name after the fetcher is created and
			// before it runs.
			fetcher.updateRequestURI(serverInfo.getServerName());			

			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher,null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Build status request exception.", e);
			EvtatoAuthenticationError error = new EvtatoAuthenticationError(
					taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR,
					0);
			error.setDiscription(
					context.getString(R.string.msg_internal_conn_error));
			setError(error);
			taskHandler.onTaskFailure(error);
			taskHandler.onTaskFinished(null, null);
		}		
	
	}

	public HashMap<String, String> getRequestXml() {
		// The request bean is kept in the inherited req field and carries the same serverInfo used
		// for the server key.
		req = new COBuildStatusRequestBean(context, cubeObjectID);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}

	public boolean isCubeBuildStatusChanged() {
		return isBuildStatusChanged;
	}	

	public boolean isCubeHasPreFatchedData() {
		return cubeHasPreFatchedData;
	}
	
	private class COBuildStatusResponseHandler extends AbstractResponseHandler {

		private String errorMsg = null;

		public COBuildStatusResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			setStatus(status);
			// Error statuses are accepted as well as success statuses, so both reach
			// handleResponseInBackground; setStatus records the status either way.
			return status.isSuccess() || status.isError();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> contextClass, HTTPResponse response) {

			// All the work happens here on the background path; the UI callback below is
			// intentionally empty.
			if (response.status.isError()) {
				handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				handleResponse(context, response);
			}
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> contextClass, HTTPResponse response,
				ResponseFetcher fetcher) {
		}

		private void handleResponse(Context context, HTTPResponse httpResponse) {
			InputStream inputStream = httpResponse.getStreamAfterHeader();

			defaultResponseBean = CubeObjectBuidStatusResponseBean.create(
					context, inputStream);

			// A null bean means the response stream could not be parsed.
			if (defaultResponseBean == null) {

				/**
				 * Internal Error
				 */
			setError(new EvtatoAuthenticationError(
							taskHandler.getDomain(),
							EldeLioError.ErrorType.NETWORK_ERROR,
							0));


				getError().setDiscription(
						context.getString(R.string.msg_internal_conn_error));

				taskHandler.onTaskFailure(getError());
			}
			/**
			 * Engine Error
			 */
			else if (defaultResponseBean.hasErrorInResponse()) {
				errorMsg = ((CubeObjectBuidStatusResponseBean) defaultResponseBean)
						.getErrorMsg();
				// A null or empty engine message is replaced with the generic internal-connection
				// text.
				errorMsg = (errorMsg == null || errorMsg
						.equals("")) ? context
						.getString(R.string.msg_internal_conn_error)
						: errorMsg;

				// rootCause is expected as code~text. For "42~Bad cube", split gives two parts and
				// the code becomes 42. With no "~", or with a non-numeric first part such as
				// "x~y", the code stays 0.
				int rootCauseErrorCode = 0;
				if (defaultResponseBean.matadata.response.rootCause != null) {
					try {
						String errorCode[] = defaultResponseBean.matadata.response.rootCause
								.split("~");
						if (errorCode.length > 1)
							rootCauseErrorCode = Integer.parseInt(errorCode[0]);
					} catch (NumberFormatException e) {
					}
				}
				setError(new EvtatoAuthenticationError(
						taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR,
						rootCauseErrorCode));

				getError().setDiscription(errorMsg);

				getError().setResponseMetadata(defaultResponseBean.matadata);

				taskHandler.onTaskFailure(getError());
			}
			else
			{
				// In the success branch nothing is reported to the task handler; only the two
				// flags change, and only when a saved file exists.
				if(isOldBuildFileExist())// If old file exists
				{
					isBuildStatusChanged = isBuildinfoChanged(defaultResponseBean);
					if(!isBuildStatusChanged)
					{
						if(COUtil.hasValidState( 
								cubeObjectID,cubeObjectRowId))
							cubeHasPreFatchedData = true;
					}
				}
			}
		}

		private boolean isOldBuildFileExist(){
			
			// The file name is derived from the row ID, in the same way as in isBuildinfoChanged,
			// so both methods check the same file.
			String buildStatusTempFileName = COUtil.getBuildStatusTempFileName(cubeObjectRowId);
			File newRoot = FileUtils.getDirectoryPathCube(context);
			 File file = new File(newRoot, buildStatusTempFileName);
			 return file.exists();
		}
		
		
		private boolean isBuildinfoChanged(DefaultResponseBean defaultResponseBean) {
			boolean result = true;
			String buildStatusTempFileName = COUtil.getBuildStatusTempFileName(cubeObjectRowId);
			File newRoot = FileUtils.getDirectoryPathCube(context);
			 File file = new File(newRoot, buildStatusTempFileName);
			 if(file.exists()){
				 
				 InputStream fis;
				
				 try {
						// The buffer is sized to the file length and filled with a single read
						// call before the bytes are turned back into a bean.
						byte[] defaultResponseByte = new byte[(int)file.length()];
						 fis = new FileInputStream(file);
						 fis = new BufferedInputStream(fis);
						
						fis.read(defaultResponseByte, 0, defaultResponseByte.length);
						fis.close();
						
						CubeObjectBuidStatusResponseBean oldResponseBean =  (CubeObjectBuidStatusResponseBean) ParcelHelper.getDefaultResponseBean(defaultResponseByte, CubeObjectBuidStatusResponseBean.class);
						CubeObjectBuidStatusResponseBean newResponseBean = ((CubeObjectBuidStatusResponseBean)defaultResponseBean);
						String newDateAndTime = newResponseBean.cubeBuildInfoBean.buildTime;
						String oldDateAndTime = oldResponseBean.cubeBuildInfoBean.buildTime;
						// compareDateTime returns zero or a positive value when the saved build
						// time equals or follows the new one. That case counts as unchanged, while
						// a later server time gives a negative value and leaves result true.
						if( compareDateTime(oldDateAndTime,newDateAndTime) >= 0)// old build date time should be less than the new build
							 result = false;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}						 
			 }
			 return result;
		}	 

		/**
		 * Both strings must match MM/dd/yyyy HH:mm:ss. If either one fails to parse, 0 is
		 * returned, which the caller reads as "unchanged".
		 */
		private int compareDateTime(String date1,String date2){
			int result = 0;
			SimpleDateFormat dateFormat = null;
			Date oldDate = null;
			Date newDate = null;
			try {
				dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				oldDate = dateFormat.parse(date1);
				newDate = dateFormat.parse(date2);
				result = oldDate.compareTo(newDate);
			} catch (Exception e) {
				Log.e("LOG", "Error", e);
			}
			return result;
		}


		/**
		 * When the user cancels authentication, no error is raised at all.
		 */
		private void handleFailure(Context context, HTTPResponse response) {
			boolean userCancelled = false;
			if (HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH
					.equals(response.status)) {
				userCancelled = true;
			}
			boolean internalConnectorError = false;
			if (HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL.equals(response.status)) {
				internalConnectorError = true;
			}
			if (!userCancelled ) {

		// Every other error status becomes a network error with the CONNECTION_ERROR code and the
		// general error message.
		setError(new EvtatoAuthenticationError(
		taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
		EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(
						context.getString(R.string.general_error));
				taskHandler.onTaskFailure(getError());
			}
		}
	}

}
