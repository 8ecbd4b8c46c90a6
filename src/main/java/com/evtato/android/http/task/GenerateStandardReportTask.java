/*
 * Asks the server to generate a standard report and, when the reply carries no error, starts a
 * GetUpdatedReportInstanceTask for the requested entity. The constructor reads the entity type,
 * entity, parameters, template and filters from the task bundle. execute builds the request,
 * registers a report handler followed by a default failure handler, and dispatches with the shared
 * report timeout. Callbacks pass through MyTaskHandler, which forwards to the caller's
 * taskHandler. The report handler parses in the background into its fields, reads them in the UI
 * callback and then clears them. Errors are written to the entity's row through DBHelper and
 * reported.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.android.bean.xml.request.ReportsGenerateRequestBean;
import com.evtato.android.bean.xml.response.AdhocReportTemplate;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.ReportPublishResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.http.EvtatoHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GenerateStandardReportTask extends BaseHttpTask{

	EntityType entityType;
	
	private Bundle data;
	
	private ArrayList<FilterV2XmlBean> filters;
	
	private ParamObject paramObject;
	
	private AdhocReportTemplate template;
	
	private BaseEntity requestedEntity;
	
	private String errorMsg= null;
	
	private DownloadHandler downloadHandler;
	
	/**
	 * Every fetcher and failure of this task goes through this wrapper, which tracks running
	 * fetcher IDs before forwarding to taskHandler.
	 */
	private TaskHandler mTaskHandler = new MyTaskHandler();
	
	public GenerateStandardReportTask(Bundle taskData, Context context, TaskHandler taskHandler) {
		// The raw bundle is kept so it can be sent as the request's user data; the response
		// handler later reads the entity, table name and server key from it.
		this.data = taskData;
		setTaskData(taskData);
		// The list type key must be present and name an EntityType constant. Otherwise valueOf
		// throws and the task is never built.
		entityType = EntityType.valueOf(taskData
				.getString("com.evtato.andreoid.entity_list_type"));
		requestedEntity = taskData.getParcelable("requested_entity");
		paramObject = taskData.getParcelable("com.evtato.android.PARAM_OBJECT");
		template = taskData.getParcelable("com.evtato.android.KEY_TEMPLATE");
		filters = taskData.getParcelableArrayList("com.evtato.android.FILTER_LIST");
		
		this.context  =  context;
		this.taskHandler = taskHandler;
	}
	

	@Override
	public void execute() {
		try{
		HashMap<String, String> httpEntity = getRequestXml();
		
		ArrayList<AbstractResponseHandler> downloadResponseHandlers =  new ArrayList<AbstractResponseHandler>();
		// Order matters: the report handler accepts only success statuses, and the default failure
		// handler follows it.
		downloadResponseHandlers.add(new StandardReportResponseHandler(entityType, context, mTaskHandler));
		downloadResponseHandlers.add(new EntityListDefaultFailureHandler(mTaskHandler, true));
		fetcher = HTTPRequestFactory.createDispatchPost(
				context,
				httpEntity, downloadResponseHandlers, data,
				mTaskHandler, EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT);
		fetcher.updateRequestURI(serverInfo.getServerName());
		fetcher.execute(new Void[] {});
		// Records the fetcher's ID in MyTaskHandler's running list, which drives its finish logic.
		mTaskHandler.initiatingNewTask(fetcher, null);	
		}catch (Exception e) {
			Log.e("EvtatoMobile", "Exception in dispatching standard report request.", e);
			setError(new EldeLioError(mTaskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			mTaskHandler.onTaskFailure(getError());
		}
	}
	
	/**
	 * Returns null when building the request throws, after logging it.
	 */
	public HashMap<String, String> getRequestXml(){
		req = new ReportsGenerateRequestBean(context,requestedEntity, entityType, paramObject, filters, template);
		try {
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
		}
		return null;
	}
	
	/**
	 * Returns the ID of the most recently built request bean, or null before execute has run.
	 */
	@Override
	public String getRequestID() {
		if(req!=null){
			return req.getID();	
		}
		return null;
	}
	
	public class StandardReportResponseHandler extends
			AbstractResponseHandler {

		protected DefaultResponseBean entityDefBean;

		protected EntityType entityListType;

		protected String error = null;

		protected Context activityContext;
		
		private BaseEntity entity;
		
		/**
		 * Handler given to the follow-up task. The first constructor uses the same handler for
		 * both roles, while the second lets the follow-up report elsewhere.
		 */
		private TaskHandler taskHandlerMain;
		public StandardReportResponseHandler(EntityType entityListType,
				Context activityContext, TaskHandler taskHandler) {
			super(taskHandler);
			this.entityListType = entityListType;
			this.activityContext = activityContext;
			this.taskHandlerMain = taskHandler;
		}
		
		public StandardReportResponseHandler(Context activityContext, EntityType entityListType,
				TaskHandler taskHandler, TaskHandler newTaskHandler) {
			super(taskHandler);
			this.entityListType = entityListType;
			this.activityContext = activityContext;
			this.taskHandlerMain = newTaskHandler;
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			// Here, we expect success from evtato server.
			return status.isSuccess();
		}

		@Override
		public void handleResponseInBackground(Context activityContext,
				Class<? extends Context> contextClass,
				HTTPResponse httpResponse) {
			InputStream stream = httpResponse.getStreamAfterHeader();
			// Only REPORT is parsed. For any other type entityDefBean stays null, because it
			// starts null and is cleared after each UI pass, so the generic error below is set.
			switch (entityListType) {
			case REPORT:
				entityDefBean = ReportPublishResponseBean.create(activityContext,
						stream);
				break;
			default:
				break;
			}
			// When the bean is null or the server flagged an error, the server message is used if
			// present, otherwise the generic connection message.
			if ((entityDefBean == null)
					|| (entityDefBean.hasErrorInResponse())) {
				Log.i("AB","EntityDef bean value"+entityDefBean);
				String message = entityDefBean != null ? entityDefBean.matadata.response.message : null;
				error = 	(message == null || message.equals("")) ?
						activityContext.getString(R.string.msg_internal_conn_error)
						:message;
			}
			Bundle userData = httpResponse.getUserData();
			// The entity comes from the user data bundle rather than the task field; the UI
			// callback needs it for both the success and error paths.
			entity = (BaseEntity) userData.get("requested_entity");
		}

		@Override
		public void handleResponseInUI(Context activityContext,
				Class<? extends Context> contextClass,
				HTTPResponse httpResponse, ResponseFetcher responseFetcher) {
			
			//retrieve the requested entity table name from user data
			Bundle data = httpResponse.getUserData();
			// The table name is needed only to record an error status against the entity's row.
			String requestedEntityTableName = data.getString("requested_entity_table_name");
			if (error == null) {
				switch (entityListType) {
				case REPORT:
					//set all values in data bundle that is required in generation task
					getSavedReportDetails((ReportPublishResponseBean) entityDefBean, data, contextClass, responseFetcher);
					break;

				default:
					break;
				}

			} else { //error
				// The error text is stored on the row found by the entity's unique row ID before
				// the failure is reported with code 0.
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedEntityTableName,
						entity.getUniqueRowId(), error);
				notifyTaskError(error, entityDefBean != null ? entityDefBean.matadata : null, 0);
			}

			// Per-response state is reset so the next background pass starts from null values.
			error = null;
			entityDefBean = null;
		}
		
		/**
		 * Looks up server info by the key sent with the request and adds it to the bundle. It then
		 * creates the follow-up task with taskHandlerMain, records it in runningTaskInfo under the
		 * entity's row ID, and starts it.
		 */
		protected void getSavedReportDetails(ReportPublishResponseBean entityDef, Bundle data, Class<? extends Context> contextClassName, ResponseFetcher fetcher) {
			String key = data.getString(EntityListActivity.REQUSTED_SERVER_KEY);
			data.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance()
					.getConfigurationInfo().getServerInfo(key));
			GetUpdatedReportInstanceTask entityDefGenTask = new GetUpdatedReportInstanceTask(activityContext, entity, entityListType, data, taskHandlerMain);
			runningTaskInfo.put(entity.getUniqueRowId(), entityDefGenTask);
			entityDefGenTask.execute();
		}

	}
	
	class MyTaskHandler implements TaskHandler {
		/**
		 * Holds the IDs of fetchers registered through initiatingNewTask.
		 */
		ArrayList<String> runningTask = new ArrayList<String>();

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_SUMMERY;
		}

		@Override
		public void publishProgress(Bundle progress) {
			if (taskHandler != null)
				taskHandler.publishProgress(progress);
		}

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle userData) {
			// With exactly one ID listed, the finish is forwarded when fetcher is non-null, and
			// that ID is not removed. Otherwise the fetcher's ID is removed. With two fetchers,
			// the first finish drops the list from 2 to 1 and the second finish is forwarded.
			if (runningTask.size() == 1) {
				// last running task
				if (fetcher != null)
					taskHandler.onTaskFinished(fetcher, userData);
			} else {
				runningTask.remove(fetcher.getID());
			}
		}

		@Override
		public void onTaskFailure(EldeLioError error) {
			if (taskHandler != null)
				taskHandler.onTaskFailure(error);
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			if (taskHandler != null)
				taskHandler.onTaskCancelled(fetcher);
		}

		@Override
		public void initiatingNewTask(ResponseFetcher currentTask,
				ResponseFetcher newTaskRightNow) {
			// Only the current task's ID is recorded; newTaskRightNow is ignored.
			runningTask.add(currentTask.getID());
		}

	}

}
