/*
 * Fetches the definition of one dataset (QO), identified by the IRO in the task bundle, and saves
 * it locally. The background handler parses the reply; unless the bundle's save flag is false, it
 * writes the datasource entry and the definition into the database. It then links the dataset to a
 * parameter set (IPF), and for reports and dashboards also to the subscribing entity. The id
 * returned by that mapping is kept in dataId for getDataId. All results are set in the background;
 * the UI handler does nothing.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.DataSetDefRequestBean;
import com.evtato.android.bean.xml.response.DataSetDefResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *   Fetches the dataset (QO) definition and writes it into the database
 */
public class FetchQOMetadataTask extends BaseHttpTask{


	/**
	 * QO ID for this entity. 
	 */
	private long dataId;
	
	/**
	 * Entity from the bundle; when it is null, no mapping is written and dataId stays 0.
	 */
	BaseEntity reportsBean;
	/**
	 *   Entity which is required to read data
	 */
	BaseEntity requestedEntity;	
	
	/**
	 * Its id and category id are the only content of the request.
	 */
	IROBean iros;
	
	protected EntityType entityListType;
	
	private String errorMsg = null;
	
	/**
	 * Defaults to true, both here and when the bundle has no value for the key.
	 */
	private boolean saveQOData = true;
	
	
	public FetchQOMetadataTask(Bundle bundle, Context context, TaskHandler taskHandler){
		
		setTaskData(bundle);
		
		reportsBean = (BaseEntity)bundle.getParcelable("com.evtato.andreoid.ENTITY");

		requestedEntity = (BaseEntity)bundle.getParcelable("requested_entity");
		iros = (IROBean)bundle.getParcelable("com.evtato.android.KEY_IRO");
		
		// valueOf throws when the type name is missing or unknown, before any request is built.
		entityListType = EntityType.valueOf(bundle.getString("com.evtato.andreoid.entity_list_type"));
		
		saveQOData = bundle.getBoolean("com.evtato.android.SAVE_QO_META_DATA", true);
		
		this.context = context;
		this.taskHandler = taskHandler;
	}

	/**
	 * This method will send the dataset definition (QO metadata) request.
	 */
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
			Log.e("EvtatoMobile", "Exception in dispatching fetch dataset metadata request.", e);
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
			taskHandler.onTaskFinished(null, null);
		}
	}
	
	/**
	 * Returns null when XML generation throws; execute passes it on unchanged.
	 */
	public HashMap<String, String> getRequestXml() {
		
		req = new DataSetDefRequestBean(context,iros.id, iros.categoryID );
		req.setServerInfo(serverInfo);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Fetch dataset metadata request XML .", e);
			return null;
		}
	}
	
	/**
	 * 0 unless a saved definition produced an IPF mapping, which needs a non-null reportsBean and
	 * one of the three handled types.
	 */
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
			FetchQOMetadataTask.this.setStatus(status);

			// Both success and error statuses are accepted so both reach the background handler,
			// after the status is stored on the task.
			return status.isSuccess() || status.isError();			
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> activityClass, HTTPResponse response) {
			if (response.status.isError()) {
				FetchQOMetadataTask.this.handleFailure(context, response);	
			} else if (response.status.isSuccess()) {
				FetchQOMetadataTask.this.handleResponse(context, response);
			}
		}
	
		@Override
		public void handleCancelledRequest(Context context, Class<? extends Context> activityClass, HTTPRequest request) {
			FetchQOMetadataTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			FetchQOMetadataTask.this.taskHandler.onTaskFailure(FetchQOMetadataTask.this.getError());
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> activityClass, HTTPResponse response,
				ResponseFetcher responseFetcher) {
			
		}
	}
	
	/**
	 * Turns the reply into database rows, or into an ENGIN_ERROR with code 0 that carries the
	 * chosen message.
	 */
	private void handleResponse(Context context, HTTPResponse response) {
		defaultResponseBean = DataSetDefResponseBean.create(context,response.getStreamAfterHeader() );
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
		
		response.getUserData();
		
		if(errorMsg == null && saveQOData){
			// parentId is the id of the new datasource row; the definition and all the mappings
			// below hang off it.
			long parentId = DBHelper.getInstance().writeDatasourceEntriesInDatasetSchema((DataSetDefResponseBean)defaultResponseBean, serverInfo.getuniqueKey(), entityListType);
			
			// write the xml definition into the table
			errorMsg = DBHelper.getInstance().writeDataSetDefinationIntoDB((DataSetDefResponseBean)defaultResponseBean, parentId);
			if(reportsBean != null && entityListType == EntityType.REPORT){
				ReportDBHelper.addSubscribeReportToDatastMapping(reportsBean.getUniqueRowId(), parentId);
				// REPORT: the IPF is the one stored for the subscribed report, looked up by
				// reportsBean's row id.
				dataId = ReportDBHelper.addDatesetToIPFMapping(parentId, ParamDBHelper.getIpfForId(ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(reportsBean.getUniqueRowId())), false).getValueRowId());
			}else if(reportsBean != null && entityListType == EntityType.DASHBOARD){
				ReportDBHelper.addSubscribeReportToDatastMapping(reportsBean.getUniqueRowId(), parentId);
				// DASHBOARD: the IPF is looked up by requestedEntity's row id, while the report
				// mapping still uses reportsBean.
				dataId = ReportDBHelper.addDatesetToIPFMapping(parentId, ParamDBHelper.getIpfForId(DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(requestedEntity.getUniqueRowId())), false).getValueRowId());
			}else if(reportsBean != null && entityListType == EntityType.DATASET){
				// DATASET: no report mapping; the default IPF is used.
				dataId = ReportDBHelper.addDatesetToIPFMapping(parentId, ParamDBHelper.getDefaultIPF(true).getValueRowId());
			}
		}
		
		if(errorMsg != null){
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, 0));
			getError().setDiscription(errorMsg);
		}
	}



}
