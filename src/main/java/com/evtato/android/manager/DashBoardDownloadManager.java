/*
 * Downloads dashboard entities. For each entity, startDownload marks the list row busy and
 * rewrites any stored parameter values with updateParameterValuesIfExist, which also makes sure
 * the dashboard is mapped to some IPF record. It then starts a DashboardDownloadCompositRequest
 * with a Bundle holding the entity, its server info and the two parameter flags. The flags are
 * copied into each bundle when the download starts, so their setters must be called before that.
 * Callbacks reach the inherited downloadHandler through mDownloadHandler.
 */
package com.evtato.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.http.task.DashboardDownloadCompositRequest;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class DashBoardDownloadManager extends EntityDownloadManager {

	public void setDownloadParameters(boolean downloadParameters) {
		this.downloadParameters = downloadParameters;
	}

	public void setDirtyParameters(boolean isDirtyParameters) {
		this.isDirtyParameters = isDirtyParameters;
	}

	/**
	 * Both flags default to false and are read only when startDownload builds each bundle.
	 */
	private boolean downloadParameters = false;
    private boolean isDirtyParameters = false;
	public DashBoardDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler) {
		super(context, entityListBean,EntityType.DASHBOARD, downloadHandler);
	}
	
	public DashBoardDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler,boolean isSecurityPolicySet) {
		super(context, entityListBean,EntityType.DASHBOARD, downloadHandler,isSecurityPolicySet);
	}

	
	@Override
	public void startDownload() {
		// Old entries are cleared, so cancelRequest finds only requests from this run.
		runningTaskInfo.clear();
		ServerInfo serverInfo = null;
		for (BaseEntity dashBoard : entityListBean) {
			DBHelper.getInstance().setEntityItemUpdateStatusBusy(getTableName(entityType), dashBoard.getUniqueId());
			// Runs before the request is built, so the database changes for the parameters are
			// made before the request starts.
			updateParameterValuesIfExist(dashBoard);
			String serverKey=null;
			serverKey=dashBoard.getServerKey();
			serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey);
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("requested_entity", (Parcelable) dashBoard);
			bundle.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) dashBoard);
			bundle.putString("requested_entity_table_name", getTableName(entityType));
			bundle.putString("com.evtato.andreoid.entity_list_type", entityType + "");
			bundle.putString(EntityListActivity.REQUESTED_ENTITY_ID, dashBoard.getUniqueId());
			bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverKey);
			bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
			bundle.putBoolean("com.evtato.android.DOWNLOAD_PARAMETERS", downloadParameters);
			bundle.putBoolean("com.evtato.android.PARAMETER_DIRTY", isDirtyParameters);
			
			
			
			// mDownloadHandler forwards each callback to whatever downloadHandler holds at the
			// time it fires, so a handler set later still gets results.
			DashboardDownloadCompositRequest requestCompositRequest = new DashboardDownloadCompositRequest(	bundle, context, mDownloadHandler);
			runningTaskInfo.put(dashBoard.getUniqueRowId(), requestCompositRequest);
			
			requestCompositRequest.execute();
		}
	}
	
	
	/**
	 * If the dashboard has an IPF mapping found with the first flag true, reads that record and
	 * its value XML and removes them on that side. The values are removed only when ParamDBHelper
	 * reports them dangling. It then writes both again with the flag false and remaps the
	 * dashboard to the new record. Afterwards, a dashboard with no mapping at all is mapped to IPF
	 * id 1.
	 */
	private void updateParameterValuesIfExist(BaseEntity dashboard) {
		
        String dashboardRowId = String.valueOf(dashboard.getUniqueRowId());
        
        long currentIPFunqueId = DashboardDBHelper.getIPFUniqueIdForDashboard(dashboardRowId, true, false);
        
        // An id of 0 or less means no mapping on that side, so the rewrite is skipped.
        if(currentIPFunqueId > 0){
        	
        	DashboardDBHelper.removeDashboardToIPFMapping(dashboardRowId, true, false);
        	IpfData ipfData = ParamDBHelper.getIpfForId(currentIPFunqueId, true);
        	ParamDBHelper.deleteIPFFromListing(ipfData, true);
			// The value XML is read before the values may be deleted below, because it is needed
			// to write them again.
			String paramPostDataString = ParamDBHelper.getValueXml(ipfData.getValueRowId(), true);
			if(ParamDBHelper.isIpfValueDangling(ipfData, true)) {
				
				ParamDBHelper.deleteIPFValuesFromListing(ipfData, true);
			}
			long parametervalueTablerowId = ParamDBHelper.writeParamValuesToDB(paramPostDataString, false);				
			
			long defaultIpfRowId = DashboardDBHelper.getIPFUniqueIdForDashboard(dashboardRowId, false, false);
			
			// Id 1 is the record used as the fallback mapping at the end of this method; it is
			// swapped for -1 so the rewritten IPF is not stored under that shared id.
			if (defaultIpfRowId == 1) {
				defaultIpfRowId = -1;
			}
			
			ipfData.setId(defaultIpfRowId);
			ipfData.setValueRowId(parametervalueTablerowId);
			
			long ipfUniqueId = ParamDBHelper.inserOrUpdateIPFToDB(ipfData, false);
			
			DashboardDBHelper.addDashboardToIPFMapping(dashboard.getUniqueRowId(), ipfUniqueId, false);		
        	
        }
        
        // The one-argument overload checks the mapping after any rewrite above; a result of 0 or
        // less gets the fallback IPF 1.
        long presentIPFForDashboard = DashboardDBHelper.getIPFUniqueIdForDashboard(dashboardRowId);
        
        if (presentIPFForDashboard <= 0) {
        	
        	DashboardDBHelper.addDashboardToIPFMapping(dashboard.getUniqueRowId(), 1, false);
		}
        
	}
	
	DownloadHandler mDownloadHandler = new DownloadHandler() {

		@Override
		public void onDownloadComplete() {
			downloadHandler.onDownloadComplete();
		}

		@Override
		public void publishProgress(Bundle values) {
			downloadHandler.publishProgress(values);
		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			downloadHandler.onDownloadFailure(error);
		}

		@Override
		public void onDownloadCancelled() {
			downloadHandler.onDownloadCancelled();
		}
	};

}
