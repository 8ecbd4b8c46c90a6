/*
 * Downloads a dashboard in two stages: one POST fetches the dashboard definition, and the inner
 * response handler writes it to the database and then starts one DashboardWidgetDownloadTask per
 * widget entry. Three TaskHandler instances relay events: bluffTaskHandler serves the fetcher and
 * drops its finish, the inner handler counts widget completions, and mTaskHandler forwards the
 * surviving events to the caller's taskHandler. runningWidgetInfo, keyed by widget unique id, is
 * the shared state used for cancelling, request ids and bookkeeping as widgets finish.
 * cancelRequest stops the fetcher and every running widget, then runs commitCurrentWidgets.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.DashboardDefRequestBean;
import com.evtato.android.bean.xml.response.DashboardDefColBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefRowBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadDashboardTask extends BaseHttpTask
{
	private BaseEntity requestedEntity;
	/**
	 * Widget tasks still running, keyed by IRO unique id; entries are added as widgets start and
	 * removed as they report finishing.
	 */
	protected HashMap<String, BaseTask> runningWidgetInfo = new HashMap<String, BaseTask>();
	/**
	 * Set by the first forwarded widget progress update so later updates are not forwarded;
	 * nothing shown resets it.
	 */
	private boolean isPublishProgress = false;

	private EntityType entityType;

	private String dashboardId;

	private String requestedTableName;

	private Bundle data;

    public DownloadDashboardTask( Bundle data,Context c, TaskHandler taskHandler)
    {
    	this.data = data;
		this.setTaskData(data);
        this.context = c;
        this.taskHandler = taskHandler;
        dashboardId = data.getString(EntityListActivity.REQUESTED_ENTITY_ID);
        // valueOf throws if the list type string is missing or is not an EntityType constant.
        entityType = EntityType.valueOf(data.getString(("com.evtato.andreoid.entity_list_type")));
        requestedEntity = data.getParcelable("requested_entity");
        requestedTableName = data.getString("requested_entity_table_name");
    }

    public void execute()
    {
        try
        {
        	HashMap<String, String> requestMap = getRequestXml();
        	List<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();
				// The definition handler comes before the default failure handler and accepts only
				// successful statuses, as matchesExpectedStatus shows.
				responseHandlers.add(new DashboardDefinationResponseHandler(context, entityType, bluffTaskHandler,
						mTaskHandler));
			AbstractResponseHandler didRequestFailedHandler = new EntityListDefaultFailureHandler(mTaskHandler, false);
			responseHandlers.add(didRequestFailedHandler);
			// The fetcher reports to bluffTaskHandler, whose finish callback does nothing, so the
			// caller's finish arrives only through the widget tasks.
			fetcher = HTTPRequestFactory.createDispatchPost(context, requestMap, responseHandlers, data, bluffTaskHandler,15000);
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
		}
		catch (Exception e)
		{
			Log.e("EvtatoMobile", "Exception in dispatching dashboard definition request.", e);
			// Any exception while building or dispatching the request is reported as a network
			// error carrying the generic connection message.
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
    }

	/**
	 * Passed to the response handler as its main handler; onTaskFinished substitutes this task's
	 * own fetcher for the one it receives.
	 */
	private TaskHandler mTaskHandler = new TaskHandler()
	{
		public void onTaskFailure(EldeLioError error) {
			if (taskHandler != null)
			{
				taskHandler.onTaskFailure(error);
			}
		}

		@Override
		public void publishProgress(Bundle data)
		{
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher)
		{
			 
			if( taskHandler != null)
			{
				taskHandler.onTaskCancelled(fetcher);
			}
		}

		public void initiatingNewTask(ResponseFetcher oldTask, ResponseFetcher newTask) {
		}

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
		   	 if( taskHandler != null)
			 {
				taskHandler.onTaskFinished(DownloadDashboardTask.this.fetcher, data);
			 }
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.DASHBOARD_DOWNLAD;
		}
	};
	 /**
	  * Failures and cancels reach taskHandler, while progress and finish from the definition fetch
	  * are dropped.
	  */
	 private TaskHandler bluffTaskHandler = new TaskHandler()
		{
			public void onTaskFailure(EldeLioError error) {
				if (taskHandler != null)
				{
					taskHandler.onTaskFailure(error);
				}
			}

			@Override
			public void publishProgress(Bundle data)
			{
			}

			@Override
			public void onTaskCancelled(ResponseFetcher fetcher)
			{
				 
				if( taskHandler != null)
				{
					taskHandler.onTaskCancelled(fetcher);
				}
			}

			public void initiatingNewTask(ResponseFetcher oldTask, ResponseFetcher newTask) {
			}

			@Override
			public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
			}

			@Override
			public EldeLioError.Domain getDomain() {
				return EldeLioError.Domain.DASHBOARD_DOWNLAD;
			}
		};

    /**
     * Builds the definition request from the entity's unique id and category and attaches the
     * server info registered under its server key; on an exception it logs and returns null.
     */
    public HashMap<String, String> getRequestXml()
	{
		req = new DashboardDefRequestBean(context, requestedEntity.getUniqueId(), requestedEntity.getCategoryID());
		
		ServerInfo svInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(requestedEntity.getServerKey());
		req.setServerInfo(svInfo);

		try
		{
			return req.generateRequestXML(context);

		}
		catch (Exception e)
		{
			Log.e("EvtatoMobile", "Exception in creating DashboardParam request XML .", e);
		}

		return null;

	}

    @Override
    public boolean cancelRequest(List<BaseEntity> arrBaseEntity)
    {
       boolean isCancelled = false;
       if( fetcher != null )
       {
	       ArrayList<String> requestID = new ArrayList<String>();
	       requestID.add(fetcher.getId());
	       isCancelled = ResponseFetcher.cancelRequests(requestID);
       }
       if( runningWidgetInfo != null && runningWidgetInfo.size() > 0)
		{
        	Iterator<Map.Entry<String, BaseTask>> runningWidgetIterator = runningWidgetInfo.entrySet().iterator();
           	while (runningWidgetIterator.hasNext())
           	{
           		Map.Entry<String, BaseTask> m=runningWidgetIterator.next();
           		BaseTask baseTask = m.getValue();
           		baseTask.setCanceled(true);
				// isCancelled is overwritten by each widget's result, so with widgets running the
				// return value reflects the last widget iterated, not the fetcher cancel.
				isCancelled = baseTask.cancelRequest(arrBaseEntity);
           	}
           // Runs only when widgets were running, after each has been flagged cancelled.
           commitCurrentWidgets();
		}
       if( taskHandler != null)
       {
           taskHandler.onTaskCancelled(null);
       }
       
       return isCancelled;
    }
  
	/**
	 * The widget transaction runs only when a definition row exists for the entity; the widget id
	 * update runs in either case.
	 */
	private void commitCurrentWidgets()
	{
		if (DBHelper.getInstance().isDashboardDefExits(requestedEntity.getUniqueRowId())) {
			DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(requestedEntity.getUniqueRowId());
		}
		DashboardDBHelper.updateWidgetId(requestedEntity.getUniqueRowId());
	}

	@Override
	public String getRequestID(){
		// Only widget request ids are joined, each followed by a comma, so ids a and b give "a,b,"
		// and an empty map gives an empty string; the definition fetcher's id is not included.
		StringBuffer  requestID = new StringBuffer();
		 if( runningWidgetInfo != null )
         {
        	Iterator<Map.Entry<String, BaseTask>> runningWidgetIterator = runningWidgetInfo.entrySet().iterator();
        	while (runningWidgetIterator.hasNext())
        	{
        		Map.Entry<String, BaseTask> m=runningWidgetIterator.next();
        		BaseTask baseTask = m.getValue();
				requestID.append(baseTask.getRequestID());
				requestID.append(",");
        	}
         }
		return requestID.toString();
	}
	
    /**
     * Parsing and database writes happen in handleResponseInBackground, then handleResponseInUI
     * starts widget downloads or reports the error; error and entityDefBean carry state between
     * the two calls.
     */
    class DashboardDefinationResponseHandler extends AbstractResponseHandler
    {
    	protected DefaultResponseBean entityDefBean;
		protected EntityType entityListType;
		protected String error = null;
		protected Context activityContext;
		 private TaskHandler taskHandlerMain;
		 /**
		  * Number of widget tasks still outstanding; raised as widgets start and counted down by
		  * this class's mTaskHandler.
		  */
		 private int totalWidgetCount = 0;

    	/**
    	 * Whether a definition was already stored for the entity before this response was written,
    	 * used later to clear widget entries.
    	 */
    	private boolean isDashboardExitsInEntityList;
		 private BaseEntity entity;
		
		public DashboardDefinationResponseHandler( Context context, EntityType e_type, TaskHandler taskHandler, TaskHandler taskHandlerMain )
    	{
			super( taskHandler );
			this.entityListType = e_type;
			this.activityContext = context;
    		this.taskHandlerMain = taskHandlerMain;
		}
    	
		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status)
		{
			return status.isSuccess();
		}

		@Override
		public void handleResponseInBackground(Context context, Class<? extends Context> contextClass, HTTPResponse response)
		{
			InputStream responseStream = response.getStreamAfterHeader();
			
			// Only DASHBOARD lists are parsed; for other types entityDefBean stays null, the
			// generic error is set and the method returns early.
			switch (entityListType)
			{
             case DASHBOARD:
                   
               this.entityDefBean = DashboardDefResponseBean.create( context, responseStream );
                   
                 break;
              default:
                 break;
			}
					
			// A null bean has no server message, so it takes the generic connection error text.
			if (entityDefBean == null || entityDefBean.hasErrorInResponse())
			{
				Log.i("AB", "EntityDef bean value" + entityDefBean);
				error = (entityDefBean == null) ? null : entityDefBean.matadata.response.message;
				// An empty server message is treated the same as a missing one.
				error = (error == null || error.equals(""))?context.getString(R.string.msg_internal_conn_error) :error;
			}
		
			entity = (BaseEntity) response.getUserData().get("requested_entity");
			if (entityDefBean == null)
			{
				return;
			}
			
			
			switch (entityListType)
			{

			case DASHBOARD:

				DashboardDefResponseBean dashboardBean = ((DashboardDefResponseBean) entityDefBean);
				// Checked before writing, so it reflects the stored state prior to this response.
				isDashboardExitsInEntityList = DBHelper.getInstance().isDashboardDefExits(entity.getUniqueRowId());
					// With widgets, the writer's return value becomes error, and
					// handleResponseInUI proceeds only when it is null; without widgets, the
					// no-widget message is set instead.
					if( dashboardBean.getDashboardWidgetCount() > 0)
						error = DBHelper.getInstance().writeDashboardDefIntoDB(dashboardBean, entity.getUniqueRowId());
					else
					{
						error = activityContext.getString( R.string.dashboard_error_no_widget_found_to_view);
					}
					
					break;

			default :		break;
			}
		}

		@Override
		public void handleResponseInUI(Context context, Class<? extends Context> contextClass, HTTPResponse response,	ResponseFetcher fetcher)
		{
			Bundle bundle = response.getUserData();
			String requestedTableName = bundle.getString("requested_entity_table_name");
			// A null error means parsing and writing succeeded; anything else marks the row with
			// the message and reports it through notifyTaskError.
			if( error == null )
			{
				switch (entityListType)
				{
		
				case DASHBOARD:
					bundle.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, isDashboardExitsInEntityList);
					getDashboardWidgetDetail((DashboardDefResponseBean) entityDefBean, bundle, contextClass, fetcher);
					DBHelper.getInstance().updateEntityItemTimeStamp(requestedTableName,entity.getUniqueRowId());
					break;
				}
				
			}
			else
			{
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName,entity.getUniqueRowId(),error);
				notifyTaskError(error, (entityDefBean == null) ? null : entityDefBean.matadata,0);
			}
			
			// Both fields are cleared after each response so a later response on this handler
			// starts fresh.
			this.error = null;
			this.entityDefBean = null;
			
		}
		
		protected void getDashboardWidgetDetail( DashboardDefResponseBean dashboardDefBean, Bundle userData, Class<? extends Context> contextClass, ResponseFetcher fetcher)
		{
			boolean isWidgetAvail = false;
			String requestedTableName = userData.getString("requested_entity_table_name");
			int widgetCount = dashboardDefBean.getDashboardWidgetCount();
			// The widget count is recorded as remaining for the row before any widget starts.
			DBHelper.getInstance().setEntityItemUpdateForRemainingWidget(requestedTableName,entity.getUniqueRowId(),null,widgetCount);
			if(isDashboardExitsInEntityList && widgetCount == 0 )
			{
				DBHelper.getInstance().deleteEntryFromWidgetList(entity.getUniqueRowId());
			}
			ArrayList<DashboardDefColBean> arrColList;
			ArrayList<IROBean> arrIROList;
			// Reset so that a repeated call counts from zero instead of adding to an earlier
			// total.
			totalWidgetCount = 0;
			for (DashboardDefRowBean rowBean : dashboardDefBean.mDashboardDefBean.mDBRowList)
			{
				arrColList = rowBean.mDashboardColList;
				for (DashboardDefColBean colBean : arrColList)
				{
					arrIROList = colBean.mIROList;
					if (arrIROList.size() < 1)
					{
						continue;
					}
					for (IROBean iro : arrIROList)
					{
						// Once the outer task is cancelled, the remaining IROs are skipped instead
						// of started.
						if (!DownloadDashboardTask.this.isCanceled())
						{
							isWidgetAvail = true;
							totalWidgetCount++;
							String requstedServerKey = userData.getString(EntityListActivity.REQUSTED_SERVER_KEY);
							ServerInfo serverInfo2 = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(requstedServerKey);
							// The server info and current IRO are written into the outer task's
							// data bundle, and that same bundle object is handed to each widget
							// task.
							DownloadDashboardTask.this.data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo2);
							DownloadDashboardTask.this.data.putParcelable("com.evtato.android.KEY_IRO",iro);
							DashboardWidgetDownloadTask dwnLoadDashboardTask = new DashboardWidgetDownloadTask(entityListType,DownloadDashboardTask.this.data, DownloadDashboardTask.this.context, mTaskHandler);
							// Registered under the IRO unique id before execute so cancelRequest
							// and getRequestID can reach it.
							runningWidgetInfo.put(iro.getUniqueId(),dwnLoadDashboardTask);
							dwnLoadDashboardTask.execute();
						}
					}
				}
			}
			
			// When no widget was started and the task is not cancelled, the row status is cleared
			// and a fixed error is reported.
			if( !isWidgetAvail && !DownloadDashboardTask.this.isCanceled())
			{
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, entity.getUniqueRowId(), (String)null);
				notifyTaskError("No Compatible Widget Found.",
					entityDefBean.matadata, 0);
			}
			
		}
		private TaskHandler mTaskHandler = new TaskHandler()
		{
			public void onTaskFailure(EldeLioError error) {
				if (taskHandlerMain != null)
				{
					taskHandlerMain.onTaskFailure(error);
				}
			}

			@Override
			public void publishProgress(Bundle data)
			{
				// Progress is forwarded at most once, and only when totalWidgetCount is exactly 1
				// at that moment.
				if (!isPublishProgress && totalWidgetCount ==1)
				{
					isPublishProgress = true;
					// A cancellable flag in that update is copied to the outer task and stored for
					// the row.
					if( data!=null && data.containsKey("com.evtato.android.TASK_IS_CANCELLABLE")){
						DownloadDashboardTask.this.isCancellable = data.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE",false);
						 DBHelper.getInstance().setEntityItemCancellableStatus(requestedTableName, String.valueOf(requestedEntity.getUniqueRowId()),DownloadDashboardTask.this.isCancellable);
					 }
					if (taskHandlerMain != null)
					{
						taskHandlerMain.publishProgress(data);
					}
				}
			}

			@Override
			public void onTaskCancelled(ResponseFetcher fetcher)
			{
				 
				if( taskHandlerMain != null)
				{
					taskHandlerMain.onTaskCancelled(fetcher);
				}
			}

			public void initiatingNewTask(ResponseFetcher oldTask, ResponseFetcher newTask) {
			}

			@Override
			public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
				if( data!=null && data.containsKey("com.evtato.android.KEY_IRO"))
				{
					IROBean iroBean = (IROBean) data.getParcelable("com.evtato.android.KEY_IRO");
					String uniqueId = iroBean.getUniqueId();
					// The finished widget is removed from runningWidgetInfo using the IRO unique
					// id carried in its result bundle.
					runningWidgetInfo.remove(uniqueId);
				}
				// Counts down until one widget remains outstanding, and that last finish is
				// forwarded: with three widgets, the first two finishes take the count from 3 to 1
				// and the third calls taskHandlerMain.onTaskFinished.
				if( totalWidgetCount>1){
					totalWidgetCount--;
				}else{
					if (taskHandlerMain != null)
					{
						taskHandlerMain.onTaskFinished(fetcher, data);
					}				
				}
			}

			@Override
			public EldeLioError.Domain getDomain() {
				// Reports REPORT_SUMMERY as its domain, unlike the outer handlers, which report
				// DASHBOARD_DOWNLAD.
				return EldeLioError.Domain.REPORT_SUMMERY;
			}
		};

		
    }
}
