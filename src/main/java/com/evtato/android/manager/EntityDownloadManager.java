/*
 * Base for the per-type download managers: it holds the entity list, their type and the
 * DownloadHandler that receives results, and leaves startDownload to subclasses. execute can first
 * refresh the security policy for every distinct server of the entities, and then calls
 * startDownload only after that succeeds and the manager is not cancelled. Subclasses record each
 * running composite task in the inherited runningTaskInfo, keyed by entity row id. cancelRequest
 * uses that map to cancel tasks locally and on the server and marks the entities' rows with an
 * error message, then cancels every queued fetcher. Two shared TaskHandlers either forward
 * download callbacks or only log cancel results.
 */
package com.evtato.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.http.BaseRequestManager;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.CancelRequest;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityDownloadManager  extends BaseRequestManager {

	/**
	 * Public and replaceable through setDownloadHAndler; the notifiers read it at each callback
	 * rather than keeping a copy.
	 */
	public DownloadHandler downloadHandler;
	protected ArrayList<? extends BaseEntity> entityListBean;
	EntityType entityType;
	/**
	 * Stays true in this class; only isCancellable reads it.
	 */
	private boolean isCancellable=true;
	/**
	 * True unless the five-argument constructor passes false; it decides whether execute refreshes
	 * the security policy first.
	 */
	private boolean fetchSecurityPolicy=true;
	
	public EntityDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean, EntityType entityType,
			DownloadHandler downloadHandler) {
		super();
		this.context = context;
		this.entityListBean = entityListBean;
		this.entityType = entityType;
		this.downloadHandler = downloadHandler;
	}

	public EntityDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean, EntityType entityType,
			DownloadHandler downloadHandler,boolean fetchSecurityPolicy) {
		super();
		this.fetchSecurityPolicy = fetchSecurityPolicy;
		this.context = context;
		this.entityListBean = entityListBean;
		this.entityType = entityType;
		this.downloadHandler = downloadHandler;
	}
	
	/**
	 * Each entity type has its own list table; the name comes from a new schema instance for that
	 * type.
	 */
	protected String getTableName(EntityType entityType){
		return EntityListSchema.getNewInstanse(entityType).getTableName();
	}
	public abstract void startDownload();

	@Override
	public void taskFinished() {
		downloadHandler.onDownloadComplete();
	}

	/**
	 * On finish, the fetcher is removed from the manager's tracking before completion is reported.
	 * A fetcher replaced while running is passed to addTask together with its replacement.
	 */
	protected TaskHandler downloadProgressNotifier = new TaskHandler() {

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle bundle) {
			
			removeTask(fetcher);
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
			EldeLioError.Domain domain=null;
			// Types other than these four give a null domain.
			switch (entityType) {
			case DASHBOARD:
				domain=EldeLioError.Domain.DASHBOARD_DOWNLAD;
				break;
				
			case REPORT:
				domain=EldeLioError.Domain.REPORT_DOWNLOAD;
				break;
			case DATASET:
				domain=EldeLioError.Domain.DATASET_DOWNLOAD;
				break;
				
			case ANALYTICAL:
				domain=EldeLioError.Domain.FATCH_CO;
				break;

			default:
				break;
			}
			return domain;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher oldFetcher,	ResponseFetcher newFetcher) {
			addTask(oldFetcher, newFetcher);
			
		}

		@Override
		public void publishProgress(Bundle values) {
			downloadHandler.publishProgress(values);		
		}

	  };

	/**
	 * Used only for the server-side CancelRequest calls; results are logged and never reach
	 * downloadHandler.
	 */
	protected TaskHandler cancelDownloadNotifier = new TaskHandler() {

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle bundle) {
			Log.v("EvtatoTest", "cancelRequest.onTaskFinished()");
			
		}

		@Override
		public void onTaskFailure(EldeLioError eldeLioError) {
			Log.v("EvtatoTest", "cancelRequest.onTaskFailure() "+eldeLioError);
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			Log.v("EvtatoTest", "cancelRequest.onTaskCancelled() "+fetcher);
			
		}

		@Override
		public EldeLioError.Domain getDomain() {
			EldeLioError.Domain domain=null;
			switch (entityType) {
			case DASHBOARD:
				domain=EldeLioError.Domain.DASHBOARD_DOWNLAD;
				break;
				
			case REPORT:
				domain=EldeLioError.Domain.REPORT_DOWNLOAD;
				break;
			case DATASET:
				domain=EldeLioError.Domain.DATASET_DOWNLOAD;
				break;
				
			case ANALYTICAL:
				domain=EldeLioError.Domain.FATCH_CO;
				break;

			default:
				break;
			}
			return domain;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher oldFetcher,	ResponseFetcher newFetcher) {
			
		}

		@Override
		public void publishProgress(Bundle values) {
			
		}

	};
	
	@Override
	public boolean cancelRequest(List<BaseEntity> selectedEntityList)
	{
		// A null or empty selection skips straight to cancelling the queued fetchers.
		if(selectedEntityList!=null && selectedEntityList.size()>0){
			String errMessage = context.getString(R.string.error_on_request_cancel);
			// With no running tasks, the else branch below still marks every selected row with the
			// cancel error message.
			if(runningTaskInfo!=null && runningTaskInfo.size()>0){
			for (BaseEntity entity : selectedEntityList) 
			{
				// Entities with a row id of 0 or less are skipped, as are entities with no running
				// task.
				if (entity !=null && entity.getUniqueRowId() > 0 ) 
				{
					long requsetedEntityRowId =  entity.getUniqueRowId();
						
					if(runningTaskInfo.containsKey(requsetedEntityRowId)){
						BaseTask compositeTask	 = runningTaskInfo.get(requsetedEntityRowId);
						// The task is flagged cancelled and told to cancel before its server
						// request ids are read.
						compositeTask.setCanceled(true);
						
						compositeTask.cancelRequest(selectedEntityList);
						String requestID = compositeTask.getRequestID();
					
					// the server side request ids are comma separated; each one is cancelled on the server
					if (!TextUtils.isEmpty(requestID)) 
					{
						// For example "12,,34" splits into "12", "" and "34"; the empty piece is
						// skipped, so two CancelRequests are sent.
						String[] requsetIDArray = requestID.split(",");
						
						for (String id : requsetIDArray) 
						{
							
							if (!TextUtils.isEmpty(id)) 
							{
								
								Bundle bundle = new Bundle();
								String serverKey=entity.getServerKey();
								// Server info is looked up from the entity's own key, so each
								// cancel goes to the server that holds that entity.
								ServerInfo info = EvtatoAndroidApp.getInstance(). getConfigurationInfo().getServerInfo(serverKey);
								bundle.putParcelable("com.evtato.andreoid.serverinfo", info);
							
								bundle.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) entity);
								bundle.putString("com.evtato.android.request_id", id);
								
								CancelRequest request = new CancelRequest(bundle, context, cancelDownloadNotifier);
								request.execute();
							}
						}
					}
					// The row gets the error message whether or not any server request id was
					// found.
					DBHelper.getInstance().setEntityItemUpdateStatus(getTableName(entityType), requsetedEntityRowId, errMessage);
					
					}
				}
			}
			}else{
				for (BaseEntity entity : selectedEntityList) 
				{
					DBHelper.getInstance().setEntityItemUpdateStatus(getTableName(entityType), entity.getUniqueRowId(), errMessage);
				}
			}
		
		}

		// Runs for any selection, including an empty one, and collects ids from every queue, not
		// only those of the selected entities.
		if (taskQueueList != null) 
		{
			ArrayList<String> fetcherIds=new ArrayList<String>();
			for(ArrayList<ResponseFetcher> entityQueueList : taskQueueList)
			{
				for (ResponseFetcher task : entityQueueList) {
					fetcherIds.add(task.getId());
				}
			}
			
			if (fetcherIds.size() > 0) 
			{
				ResponseFetcher.cancelRequests(fetcherIds);
			}
		}
	
		// Returns false in every case, whatever was cancelled.
		return false;
	}

	
	@Override
	public boolean isCancellable() {
		return isCancellable;
	}

	@Override
	public void execute() {

		// For example, entities on servers A, B and A give the list [A, B], so the policy is
		// updated once per server.
		if (fetchSecurityPolicy) {

			ArrayList<String> serverKeys = getServerListForEntites();
			IALUtils.updateandApplySecurityPolicyForServers(context,new EvtatoServerConnectionHandler() {
				@Override
				public void onSucces(String message) {
					// If the manager was marked cancelled by the time the policy update succeeds,
					// startDownload is skipped and the handler hears onDownloadCancelled.
					if (!isCanceled()) {
						startDownload();
					} else {
						if (downloadHandler != null)
							downloadHandler.onDownloadCancelled();
					}

				}

				@Override
				public void onError(EldeLioError eldeLioError) {
					if (downloadHandler != null)
						downloadHandler
								.onDownloadFailure(eldeLioError);
				}

				@Override
				public void onCancelled() {
					if (downloadHandler != null)
						downloadHandler.onDownloadCancelled();
				}
			}, serverKeys);
		} else {

			startDownload();
		}
			
	}
	
	/**
	 * Keeps the first occurrence of each server key in list order; the contains check makes this
	 * quadratic in the number of entities.
	 */
	protected ArrayList<String> getServerListForEntites() {
		ArrayList<String> serverList=new ArrayList<String>();
		for (BaseEntity  entity: entityListBean) {
			if (!serverList.contains(entity.getServerKey())) {
				serverList.add(entity.getServerKey());
			}
			
		}
		return serverList;
	}
	
	@Override
	public void setDownloadHAndler(DownloadHandler downloadHandler) {
		this.downloadHandler = downloadHandler;
	}
}
