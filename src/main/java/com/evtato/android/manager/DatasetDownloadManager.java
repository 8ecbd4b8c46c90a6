/*
 * Downloads dataset entities one at a time. For each entity, downloadDataset marks its row busy
 * and builds a Bundle with the server info, the entity under several keys and the default IPF. It
 * then starts a DatasetCompositRequest. Running requests are kept in the inherited runningTaskInfo
 * under the entity's row id for the inherited cancelRequest. Request callbacks reach the inherited
 * downloadHandler through datasetProgressNotifier.
 */
package com.evtato.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtato.android.BaseTask;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.DatasetCompositRequest;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class DatasetDownloadManager extends EntityDownloadManager {
    
	public DatasetDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler) {
		super(context, entityListBean,EntityType.DATASET, downloadHandler);
	}
	
	public DatasetDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler,boolean fetchSecurityPolicy) {
		super(context, entityListBean,EntityType.DATASET, downloadHandler,fetchSecurityPolicy);
	}

	@Override
	public void startDownload() {
		// One request is built and started per entity, in list order.
		for (BaseEntity dataset : entityListBean) {		
			
			downloadDataset(dataset);
		}
       
		
		
	}
	
	

	/**
	 * onTaskFinished passes no bundle to the handler, so any result data reaches it only through
	 * publishProgress.
	 */
	TaskHandler datasetProgressNotifier = new TaskHandler() {

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle bundle){	       
	        // Reads downloadHandler at call time, so a handler set through setDownloadHAndler
	        // after the start still receives completion.
	        downloadHandler.onDownloadComplete();
	    }

		@Override
		public void onTaskFailure(EldeLioError eldeLioError) {
			downloadHandler.onDownloadFailure(eldeLioError);
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			downloadHandler.onDownloadCancelled();
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.DATASET_DOWNLOAD;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher oldFetcher,	ResponseFetcher newFetcher) {
		}

		@Override
		public void publishProgress(Bundle values) {
			downloadHandler.publishProgress(values);
		}
		
	};
	
	private void downloadDataset(BaseEntity dataset){

		DBHelper.getInstance().setEntityItemUpdateStatusBusy(getTableName(entityType), dataset.getUniqueId());
		Bundle bundle = new Bundle();
		ServerInfo info = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(dataset.getServerKey());
		
		bundle.putParcelable("com.evtato.andreoid.serverinfo", info);
		bundle.putString("requested_entity_table_name", getTableName(EntityType.DATASET));
		bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, dataset.getUniqueRowId());
		bundle.putString("com.evtato.android.ENTITY_ID", dataset.getUniqueId());
		// The same entity goes in under three keys; the IROBean cast means each dataset entity
		// must be an IROBean as well as Parcelable, or a ClassCastException is thrown here.
		bundle.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) dataset);
		bundle.putParcelable("requested_entity", (Parcelable) dataset);
		bundle.putParcelable("com.evtato.android.KEY_IRO", (IROBean)dataset);
		bundle.putString("com.evtato.andreoid.entity_list_type", EntityType.DATASET.name());
		
		// Every dataset request carries the same default IPF, read with the flag false.
		bundle.putParcelable("com.evtato.android.IPF", ParamDBHelper.getDefaultIPF( false));
		
		
		DatasetCompositRequest compositRequest = new DatasetCompositRequest(bundle, context, datasetProgressNotifier);
		 
		// Keyed by row id, so cancelRequest can look the request up from a selected entity.
		runningTaskInfo.put(dataset.getUniqueRowId(), compositRequest);
		compositRequest.execute();
	}

	/**
	 * Any cancelled task is reported to the handler as a cancellation of the download, whatever
	 * the task or index.
	 */
	protected void taskCanceled(final BaseTask task, final int taskIndex) {
		
		downloadHandler.onDownloadCancelled();
		
		
	}


}
