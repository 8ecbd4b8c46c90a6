package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.Constants;
import com.evtato.android.DownloadHandler;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * This is added for Standred report download request
 * 
 * 
 *
 */
public class StandardReportCompositRequest extends CompositTaskExecuter {

	private Bundle data;
	protected EntityType entityListType;
	private ArrayList<HttpTask> getCubeObjectTaskList;
	private boolean downloadParameters = false;
	private boolean isDirtyParameters = false;
	private ParamObject paramObject;
	private String requestedTableName;
	private long subscribeReportUniqueId;
	BaseEntity requestedEntity;
	Bundle result;
	DownloadHandler mDownloadHandler;
	TaskHandler taskHandler;
	
	/**
	 * Constructor to pass the download handler
	 * @param data
	 * @param context
	 * @param downloadHandler
	 */
	public StandardReportCompositRequest(Bundle data, Context context, DownloadHandler downloadHandler) {
		super(context, data);
		
		this.mDownloadHandler = downloadHandler;
		this.setData(data);
	}
	
	/**
	 * Constructor to pass task handler
	 * @param data
	 * @param context
	 * @param taskHandler
	 */
	public StandardReportCompositRequest(Bundle data, Context context, TaskHandler taskHandler) {
		super(context, data);
			
		this.taskHandler = taskHandler;
		this.setData(data);
	}
	
	private void setData(Bundle data){
		this.data = data;
		// The bundle must carry a parcelable "requested_entity" and a valid entity list type name;
		// a missing entity throws here and an unknown type name makes valueOf throw.
		requestedEntity = (BaseEntity) data.getParcelable("requested_entity");
		subscribeReportUniqueId = requestedEntity.getUniqueRowId();
		entityListType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
		downloadParameters = data.getBoolean("com.evtato.android.DOWNLOAD_PARAMETERS", false);
		isDirtyParameters = data.getBoolean("com.evtato.android.PARAMETER_DIRTY", false);
		requestedTableName = data.getString("requested_entity_table_name");
		// The task list is built before the result bundle is created; createTaskList also seeds
		// task data through setParamValues.
		setTaskList(createTaskList());
		result = new Bundle();
	}
	
	/**
	 * The order is fixed: ping first, then an optional parameter download, then report generation
	 * last.
	 */
	private ArrayList<HttpTask> createTaskList() {
		
		/* Arrange the task in order in which they should be executed */
		getCubeObjectTaskList = new ArrayList<HttpTask>();
		//get ping request before all request 
		getCubeObjectTaskList.add(HttpTask.PING);
		if (downloadParameters){
			//get parameter before execute standared report
			getCubeObjectTaskList.add(HttpTask.PARAMETER_DOWNLOAD_COMPOSITE_TASK);
		}
		
		// Saved parameter values are loaded before report generation is queued; handleInfo reloads
		// them after a parameter download.
		setParamValues();
			
		getCubeObjectTaskList.add(HttpTask.GENERATE_STANDARD_REPORT_TASK);
		return getCubeObjectTaskList;
	}
	
	private void setParamValues(){
		
		paramObject = ParamDBHelper.getSavedParameterObject(requestedEntity, entityListType);
		
		Bundle dataBundle = new Bundle();
		dataBundle.putParcelable("com.evtato.android.PARAM_OBJECT", paramObject);
		addTaskData(dataBundle);
	}
		
	@Override
	protected void initiatingNewTask(BaseTask task, int taskType) {
		super.initiatingNewTask(task, taskType);
	}
	
	/**
	 * It calls on task finished successfully
	 */
	@Override
	protected void taskFinished(BaseTask task, int taskId) {

		if (task != null) {
			handleInfo(task);
		}
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task, ArrayList<HttpTask> taskList, String messageId) {
	}
	
	/**
	 * It calls on task finished with error
	 * @param error
	 * @param taskId
	 */
	@Override
	protected void taskFinishedWithError(BaseTask Task, int taskId, EldeLioError error) {
		
		handleTaskFinishWithError();
		
		/* Set the subscribeReport item download status in DB */
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, subscribeReportUniqueId, error.getDiscription());
		if(taskHandler != null){
			taskHandler.onTaskFailure(error);
			taskHandler.onTaskFinished(null, null);
		}
		
		if(mDownloadHandler != null){
			mDownloadHandler.onDownloadFailure(error);			
		}

		// A ping error cancels the rest of the chain, since the server was not reached.
		if (Task instanceof PingRequest) {
			setCanceled(true);
		}
	}

	/**
	 * It calls on task failure; cancels the remaining tasks.
	 */
	@Override
	protected void taskFailure(EldeLioError error, BaseTask Task, int taskId) {
		super.taskFailure(error, Task, taskId);
		// Any failure cancels the remaining tasks before the DB status is updated and the handlers
		// are notified.
		setCanceled(true);
		handleTaskFinishWithError();
		
		/* Set the subscribeReport item download status in DB */
		if (error != null && !TextUtils.isEmpty(error.getDiscription())) {
			DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, subscribeReportUniqueId, error.getDiscription());
		}
		if(taskHandler != null){
			taskHandler.onTaskFailure(error);
			taskHandler.onTaskFinished(null, null);
		}
		
		if(mDownloadHandler != null){
			mDownloadHandler.onDownloadFailure(error);
		}
	}
		
	/**
	 * It calls on task cancelled by user.
	 */
	@Override
	protected void taskCanceled(BaseTask Task, int taskId) {
		
		// The status is cleared with null unless the user cancelled, in which case the cancel
		// message is stored.
		String error = null;
		if (isUserCancelled) {
			error = context.getString(R.string.error_on_request_cancel);
		}
		
		/* Set the subscribeReport item download status in DB */
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, subscribeReportUniqueId, error);
		if (taskHandler != null) {
			taskHandler.onTaskCancelled(null);
		}
		
		if(mDownloadHandler != null){
			mDownloadHandler.onDownloadCancelled();
		}
	}

	private void handleTaskFinishWithError() {
	}
	
	/**
	 * It handles the task info.
	 * @param Task
	 */
	private void handleInfo(BaseTask Task) {
		Bundle bundle = Task.getData();
		
		if (bundle != null) {
			if (Task instanceof ParameterDownloadCompositeTask) {
				
				if (mDownloadHandler != null){
					// The task type marks this progress update as coming from the parameter
					// download.
					bundle.putByte("com.evtato.android.TASK_TYPE", Constants.TASK_PARAMETER_DOWNLOAD);
					mDownloadHandler.publishProgress(bundle);	
				}
				
				/* Reload the saved parameter values after the parameter download */
				setParamValues();
				Bundle dataBundle = new Bundle();
				/* Get the ipfObj and add that to get IPF Request Task data */
				Parcelable ipfObject = ParamDBHelper.getIpfForId(ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(subscribeReportUniqueId), false, false), false);
				dataBundle.putParcelable("com.evtato.android.IPF", ipfObject);
				
				addTaskData(dataBundle);
				
			} else if (Task instanceof GenerateStandardReportTask) {
				
				if(taskHandler != null){
					taskHandler.onTaskFinished(null, null);
				}
				
				if(mDownloadHandler != null){
					mDownloadHandler.onDownloadComplete();		
				}
			}
			// Each finished task's data is merged into result, and later keys overwrite earlier
			// ones; getData returns this merged bundle.
			result.putAll(bundle);
		}
	}
	
	/**
	 * Returns domain of the error through this method catch.
	 */
	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.REPORT_DOWNLOAD;
	}
	
	@Override
	public Bundle getData() {
		
		return result;
	}
	
	@Override
	protected void sendProgressUpdate(Bundle dataBundle) {

		if ((dataBundle != null) && (dataBundle.containsKey("com.evtato.android.TASK_IS_CANCELLABLE"))) {

			isCancellable = dataBundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE", false);
			// The cancellable flag is saved to the DB only when a progress update explicitly
			// includes it.
			DBHelper.getInstance().setEntityItemCancellableStatus(requestedTableName, String.valueOf(subscribeReportUniqueId), isCancellable);
		}
		
		if(taskHandler != null)
			taskHandler.publishProgress(dataBundle);
		if(mDownloadHandler != null)
			mDownloadHandler.publishProgress(dataBundle);
	}	
}
