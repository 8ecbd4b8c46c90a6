/*
 * Fetches the row data of one dataset (QO) from the server and stores it in the local database,
 * then records the outcome on the requesting entity's row. execute builds the detail request from
 * the stored dataset definition and parameters and posts it. The background handler parses the
 * reply; when chunked responses are on, it first spools the rest of the stream to a temporary file
 * and reads the rows back from it. It then writes the rows and, for dashboards, counts down the
 * widgets still waiting for data. The UI handler reads errorMsg and remainingWidgetCount set by
 * handleResponse, so it relies on running after the background handler.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.DataSetDetailRequestBean;
import com.evtato.android.bean.xml.response.DataSetDataResponseBean;
import com.evtato.android.bean.xml.response.DataSetDefResponseBean;
import com.evtato.android.bean.xml.response.IOStreamReadHalper;
import com.evtato.android.bean.xml.response.ResultSetBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class will make the QO DATA request and write the data into the database, it also updates the status of the query object in the dataset schema
 */
public class FetchQODataTask extends BaseHttpTask {
	/**
	 * Kept so handleResponse can reread the table name, the entity and the dashboard flag from the
	 * same bundle.
	 */
	private Bundle data;
	
	/**
	 * Table of the requesting entity; the UI handler writes the update status into the row of
	 * requestedEntity in this table.
	 */
	private final String requestedTableName;
	
	/**
	 *   Entity which is required to read data
	 */
	BaseEntity requestedEntity;	
	BaseEntity entity;
	
	/**
	 * Stored dataset definition; its irobean supplies the request content, the column list for the
	 * row write and the id of the dataset schema row.
	 */
	DataSetDefResponseBean datasetDefResponseBean;

	/**
	 * QO ID for this entity. 
	 */
	private long dataId;
	
	/**
	 * Flag to check the response type need to be chunked or not, default value reads from server info meta data
	 */
	boolean isChunkedResponseSupported;
	
	/**
	 * Chooses the branches in both handlers: DATASET, REPORT or DASHBOARD.
	 */
	protected EntityType entityListType;
	
	/**
	 * Null means success so far; each failing step sets it, and the DB write replaces it with its
	 * own result. The UI handler stores it as the entity's update status.
	 */
	private String errorMsg = null;
	
	// IPF data
	private final IpfData ipfData;
	
	/**
	 * Widgets of the requested dashboard still without data, recomputed from the database after
	 * each write; stays 0 for other entity types.
	 */
	private int remainingWidgetCount;
	
	public FetchQODataTask(Bundle taskData, Context context, TaskHandler taskHandler){
		this.data = taskData;
		this.setTaskData(taskData);
		requestedEntity = taskData.getParcelable("requested_entity");
		entity = taskData.getParcelable("com.evtato.andreoid.ENTITY");
		requestedTableName = taskData.getString("requested_entity_table_name");
		datasetDefResponseBean = taskData.getParcelable("com.evtato.android.ADHOC_METADATA");
		String entityListTypeName = taskData.getString("com.evtato.andreoid.entity_list_type");
		dataId = taskData.getLong("com.evtato.android.KEY_DATA_ID");
		ipfData = taskData.getParcelable("com.evtato.android.IPF");
		
		// valueOf throws if the bundle holds no type name or an unknown one, so a bad bundle fails
		// here, before any request is made.
		entityListType = EntityType.valueOf(entityListTypeName);
		
		// Taken from server info here; the same flag goes into the request bean and decides
		// whether handleResponse spools the stream to a file.
		isChunkedResponseSupported = serverInfo.isDataSetChunkResponse();
		
			this.context = context;
			this.taskHandler = taskHandler;
	}
	
	@Override
	public void execute() {
		try {
			// Create the request XMK HashMap
			HashMap<String, String> parms = getRequestXml();
			
			// Create the response handlers
			ArrayList<AbstractResponseHandler> handlerList = new ArrayList<AbstractResponseHandler>();
			QOMetadataResponceHandler metadataResponseHandler = new QOMetadataResponceHandler(taskHandler);
			handlerList.add(metadataResponseHandler);
			Bundle userData = new Bundle();
			userData.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
			fetcher = HTTPRequestFactory.createDispatchPost(context, parms, handlerList, userData, taskHandler, 15000);
			fetcher.updateRequestURI(serverInfo.getServerName());

			// Get data from the response fetcher
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Exception in dispatching Fetch QO data request.", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			taskHandler.onTaskFinished(null, null);
		}
	}
	/**
	 * Returns null when XML generation throws; execute passes that result on unchanged.
	 */
	public HashMap<String, String> getRequestXml() {
		
		ParamObject paramObject = ParamDBHelper.getParamObject(ipfData, entityListType, false);
		
		req = new DataSetDetailRequestBean(context,datasetDefResponseBean.irobean, entityListType, paramObject, isChunkedResponseSupported);
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Fetch dataset metadata request XML .", e);
			return null;
		}
	}
	
	public long getDataId() {
		return dataId;
	}

	private class QOMetadataResponceHandler extends AbstractResponseHandler{
		public QOMetadataResponceHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// Set our own status code so the main UI thread can access it
			FetchQODataTask.this.setStatus(status);

			// Accepts both success and error statuses so both reach handleResponseInBackground,
			// after the status has been stored on the task.
			return status.isSuccess() || status.isError();			
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> activityClass, HTTPResponse response) {
			// Called before the status is checked, so it happens for error and success responses
			// alike.
			publishRequestCancellableStatus(false);
			if (response.status.isError()) {
				FetchQODataTask.this.handleFailure(context, response);	
			} else if (response.status.isSuccess()) {
				FetchQODataTask.this.handleResponse(context, response);
			}
		}

		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> activityClass, HTTPRequest request) {
			FetchQODataTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			FetchQODataTask.this.taskHandler.onTaskFailure(FetchQODataTask.this.getError());
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> activityClass, HTTPResponse response,
				ResponseFetcher responseFetcher) {
			response.getUserData();
			if(FetchQODataTask.this.getError() == null){
				// A dashboard records its status only once its last widget has data. Example:
				// three widgets leave counts 2, 1, then 0, and only the third response writes the
				// row. DATASET and REPORT record on every response.
				if(entityListType == EntityType.DATASET || (entityListType == EntityType.DASHBOARD && remainingWidgetCount == 0 )){
					DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, requestedEntity.getUniqueRowId(), errorMsg);
				} else if(entityListType == EntityType.REPORT){
					DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, requestedEntity.getUniqueRowId(), errorMsg);
				}
				
				// Runs whenever there is no error, including for dashboards that still have
				// widgets pending.
				FetchQODataTask.this.updateDatasourceEntriesInDatasetSchema(context, activityClass);
			}else{
				// Error path: the message goes into the row and is also raised through
				// notifyTaskError with the parsed response metadata.
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, requestedEntity.getUniqueRowId(), errorMsg);
				notifyTaskError(errorMsg, FetchQODataTask.this.defaultResponseBean.matadata, 0);
			}
			
			// Clear out this custom error message now that we're done with it
			FetchQODataTask.this.setError(null);
		}
		
	}
	/**
	 * Parses the reply, picks an error message, optionally spools the remaining stream to a file,
	 * then writes the rows and updates the dashboard bookkeeping. The error checks must come
	 * before the spooling so a failed reply is never saved.
	 */
	private void handleResponse(Context context, HTTPResponse response) {
		InputStream responseStream = response.getStream();
		// The same stream is read again by saveData, which takes whatever this parse left unread.
		defaultResponseBean = DataSetDataResponseBean.create(context, responseStream, true);
		
		String outputDir = "";
		
		if(defaultResponseBean == null){
			Log.i("AB", "EntityDef bean value"+ defaultResponseBean);
			errorMsg = context.getString(R.string.msg_internal_conn_error);
			
		}else if(defaultResponseBean.hasErrorInResponse()){
			Log.i("AB", "EntityDef bean value"+ defaultResponseBean);
			errorMsg = defaultResponseBean.matadata.response.message;
			// A server error with a null or empty message falls back to the generic connection
			// error text.
			errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
		}
		
		if(errorMsg == null && isChunkedResponseSupported){
			try {
				// The file is named after dataId, so the data of each dataset goes to its own
				// folder.
				outputDir = saveData((DataSetDataResponseBean)defaultResponseBean, responseStream, String.valueOf(dataId));
			} catch (IOException e) {
				e.printStackTrace();
				errorMsg = context.getString(R.string.msg_internal_conn_error);
			}
		}
		response.getUserData(); 
	
		// These locals shadow the fields of the same names and are read with the same bundle keys
		// the constructor used.
		String requestedTableName = this.data.getString("requested_entity_table_name");
		BaseEntity requestedEntity = (BaseEntity) this.data.get("requested_entity");
		boolean requestedDashboardExitsInEntityList = this.data.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
		
		if(errorMsg == null){
			
			ResultSetBean mResultSetBean = ((DataSetDataResponseBean)defaultResponseBean).mResultSetBean;
			if(isChunkedResponseSupported){
				// Lines are joined without separators, so line breaks in the file are dropped:
				// "a", newline, "b" becomes "ab".
				File file = new File(outputDir);
				StringBuilder sFileContent = new StringBuilder();
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String tmp;
					while ((tmp = br.readLine()) != null)
						sFileContent.append(tmp);
					br.close();
					mResultSetBean.rowData = sFileContent.toString();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					// The spool file is deleted whether or not the read succeeded; after a failed
					// read, rowData keeps whatever the parse set.
					file.delete();
				}
			}
			// errorMsg is replaced by the result of the write, so a null result here means the
			// rows were stored.
			errorMsg = DBHelper.getInstance().writeEntityDetailsIntoDB(mResultSetBean, dataId, datasetDefResponseBean.irobean.specificBean.qoBean.mColumnBeanList);		
			
			if(entityListType == EntityType.DASHBOARD){
				
				// update the widget count
				remainingWidgetCount = DBHelper.updatedRemaningWidgetCount(requestedTableName, requestedEntity);
				
				// Zero means this response completed the dashboard, so its widgets are finalised
				// once.
				if(remainingWidgetCount == 0){					
					
					// need to check whether the ORL contains this Dashboard :-
					if(requestedDashboardExitsInEntityList){
						// Runs only when the bundle flag says the dashboard is present in the
						// entity list.
						DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(requestedEntity.getUniqueRowId());
					}
					
					DashboardDBHelper.updateWidgetId(requestedEntity.getUniqueRowId());
				}
					
							
			}else if(entityListType == EntityType.REPORT){
				}
					
		}
	}
	
	/**
	 * Marks the dataset's own row, found by the definition's id in the DATASET table, with the
	 * same errorMsg as the requesting entity.
	 */
	private void updateDatasourceEntriesInDatasetSchema(Context context, Class<? extends Context> activityClass){
		EntityListSchema schema = EntityListSchema.getNewInstanse(EntityType.DATASET);
		DBHelper.getInstance().setEntityItemUpdateStatus(schema.getTableName(), datasetDefResponseBean.irobean.id, errorMsg);
	}
	
	/**
	 * Appends to the file, so successive calls for the chunks of one stream build up a single
	 * file; createNewFile leaves an existing file as it is. An empty array writes nothing and
	 * returns false.
	 */
	private boolean writeFile(byte[] data, File appFolder, String fileName) throws IOException{
		
		File qoDataFile ;
		BufferedOutputStream bufferedOutput ;
		if (data.length > 0){
			qoDataFile = new File(appFolder, fileName);
			qoDataFile.createNewFile();
			bufferedOutput = new BufferedOutputStream(new FileOutputStream(qoDataFile, true));
			bufferedOutput.write(data, 0, data.length);						
			bufferedOutput.flush();
			bufferedOutput.close();
			return true;
		}
		return false;
	}
	
	/**
	 * Drains the stream chunk by chunk until readBytes returns an empty array, then returns the
	 * path of the spool file. Example: chunks of 4096, 4096, 100 and 0 bytes give three appends
	 * and an 8292-byte file; the final empty chunk ends the loop without writing.
	 */
	private String saveData(DataSetDataResponseBean defaultRespBean, InputStream responseStream, String dataId) throws IOException{
		
		byte[] data ;							// read buffer
		File appFolder = FileUtils.getDirectoryPath(defaultRespBean, dataId, context);
		String qoDataFileUrl = appFolder.getAbsolutePath();
		do {
			data = IOStreamReadHalper.readBytes(responseStream);
			writeFile(data, appFolder, "QO_DATA.txt");
		} while (data.length > 0);
		
		return qoDataFileUrl+"/"+"QO_DATA.txt";
		
	}
}
