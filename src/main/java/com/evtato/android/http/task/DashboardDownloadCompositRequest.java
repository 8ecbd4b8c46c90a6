/*
 * Downloads one dashboard by running a chain of HTTP tasks through CompositTaskExecuter: a ping,
 * an optional parameter-form fetch, then the dashboard download itself. setData reads the target
 * entity, table name, list type and flags from the supplied Bundle and builds the task list from
 * them. As each task finishes, its data is merged into a shared result Bundle that getData
 * returns. A fetched parameter form is also written to a file and linked to the dashboard in the
 * database. Cancellation and errors update the entity's status row and are reported to whichever
 * handler was supplied.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.Constants;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.DashboardParamDefResponseBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DashboardDownloadCompositRequest extends CompositTaskExecuter{
	/**
	 * Only one of the two handlers is set, depending on which constructor was used, so every
	 * callback null-checks both.
	 */
	DownloadHandler mDownloadHandler;
	TaskHandler taskHandler;
	
	private Bundle suppliedData;
	
	private String dashboardId;
	BaseEntity requestedEntity;
	BaseEntity entity;
	private String requestedTableName;
	protected EntityType entityType;
	/**
	 * Receives each finished task's data through putAll, so a key from a later task replaces the
	 * same key from an earlier one.
	 */
	Bundle result;
	
	private ArrayList<HttpTask> getCubeObjectTaskList;
	
	/**
	 * When true, a parameter task is inserted between the ping and the download.
	 */
	private boolean downloadParameters = false;
	private boolean isDirtyParameters = false;
	
	private int newTaskIndex = -1;
	
	public DashboardDownloadCompositRequest(Bundle data,Context context,DownloadHandler mDownloadHandler) {
		super(context,data);
		this.mDownloadHandler = mDownloadHandler;
		setData(data);
	}
	
	public DashboardDownloadCompositRequest(Bundle data,Context context,TaskHandler taskHandler) {
		super(context, data);
		this.taskHandler = taskHandler;
		setData(data);
	}
	
	/**
	 * Called from both constructors before any task runs; the task list depends on
	 * downloadParameters, so the flags are read first.
	 */
	private void setData(Bundle data){
		this.suppliedData = data;
		dashboardId = data.getString(EntityListActivity.REQUESTED_ENTITY_ID);
		requestedEntity = (BaseEntity) data.getParcelable("requested_entity");
		entity = (BaseEntity) data.getParcelable("com.evtato.andreoid.ENTITY");
		requestedTableName = data.getString("requested_entity_table_name");
		// Enum valueOf throws when the list-type string is missing or is not a constant name, so
		// the Bundle must carry a valid value.
		entityType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
		downloadParameters = data.getBoolean("com.evtato.android.DOWNLOAD_PARAMETERS", false);
		isDirtyParameters = data.getBoolean("com.evtato.android.PARAMETER_DIRTY", false);
		setTaskList(createGetCubeObjectTaskList());
		result = new Bundle();
	}
	
	/**
	 * With downloadParameters false the list is [PING, DOWNLOAD_DASHBOARD]; with it true it is
	 * [PING, DASHBOARD_PARAMETER_TASK, DOWNLOAD_DASHBOARD], so the ping always runs first and the
	 * download last.
	 */
	private ArrayList<HttpTask> createGetCubeObjectTaskList() {
		getCubeObjectTaskList = new ArrayList<HttpTask>();
		getCubeObjectTaskList.add(HttpTask.PING);
		if (downloadParameters) {
			getCubeObjectTaskList.add(HttpTask.DASHBOARD_PARAMETER_TASK);
		}
		getCubeObjectTaskList.add(HttpTask.DOWNLOAD_DASHBOARD);
		return getCubeObjectTaskList;
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task,
			ArrayList<HttpTask> taskList, String message) {
	}

	@Override
	protected void initiatingNewTask(BaseTask task, int currentExecutingIndex) {
		super.initiatingNewTask(task, currentExecutingIndex);
	}

	@Override
	protected void taskFinished(BaseTask task, int currentExecutingIndex) {
		if(task != null){
			handleInfo(task);	
		}
	}

	@Override
	protected void taskCanceled(BaseTask task, int currentExecutingIndex) {
		// A user cancel stores the cancel message as the entity's status; any other cancel stores
		// null.
		setCanceled(true);
		String message = null;
		if(isUserCancelled){ 
			message = context.getString(R.string.error_on_request_cancel);
		}
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, dashboardId, message);
		
		if(taskHandler != null)
			this.taskHandler.onTaskCancelled(null);
		if(mDownloadHandler != null)
			mDownloadHandler.onDownloadCancelled();
	}

	/**
	 * Bundles from the parameter fetch are saved and published only for a DownloadHandler caller
	 * with no task error, but are always passed on through addTaskData. Completion of the download
	 * task is what reports success to the handlers.
	 */
	private void handleInfo(BaseTask task) {
		Bundle taskBundle = task.getData();
		if(taskBundle != null){
			if (task instanceof DashboardParamFatchTask) {
				if (mDownloadHandler != null && task.getError() == null) {
					onReceiveParameterForm(taskBundle);
					taskBundle.putByte("com.evtato.android.TASK_TYPE",Constants.TASK_PARAMETER_DOWNLOAD);
					mDownloadHandler.publishProgress(taskBundle);
				}
				addTaskData(taskBundle);
			}else if(task instanceof DownloadDashboardTask){
				if(taskHandler != null)
					this.taskHandler.onTaskFinished(null,null);
				if(mDownloadHandler != null)
					mDownloadHandler.onDownloadComplete();
			}
			result.putAll(taskBundle);
		}
	}
	
	/**
	 * Reads the parameter-definition bean from the DATA key and returns early when it is absent.
	 * If saving the file yields a non-empty path, an existing form record for this dashboard is
	 * reused and only its file path changes; otherwise a new record is created. The stored id is
	 * then mapped to the dashboard's row id.
	 */
	private void onReceiveParameterForm(Bundle data) {
		DashboardParamDefResponseBean mParamDefResponseBean = (DashboardParamDefResponseBean)data.get("com.evtato.andreoid.DATA");
		if(mParamDefResponseBean == null){
			return;
		}
		String pfPath = saveIPF(mParamDefResponseBean);
		if (!TextUtils.isEmpty(pfPath)) {
			// check if IPF exist for this dashboard
			IpfData ipfDataObj = ParamDBHelper.getIpfForId(DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(entity.getUniqueRowId()), false, false), false);
			if(ipfDataObj == null){
				ipfDataObj = new IpfData();
			}
			
			ipfDataObj.setIpfFilePath(pfPath);

			long ipfId = ParamDBHelper.inserOrUpdateIPFToDB(ipfDataObj, false);
			DashboardDBHelper.addDashboardToIPFMapping(entity.getUniqueRowId(), ipfId, false);
			ArrayList<PFParamBean> paramList = mParamDefResponseBean.mParamList;
		}
		
	}

	@Override
	protected void taskFinishedWithError(BaseTask task, int currentExecutingIndex, EldeLioError error) {
		handleTaskFinishWithError();
		// The error's description becomes the entity's update status before the handlers are told.
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, dashboardId, error.getDiscription());
		if(taskHandler != null){
			this.taskHandler.onTaskFailure(error);
			this.taskHandler.onTaskFinished(null,null);
		}
		if(mDownloadHandler != null){
			mDownloadHandler.onDownloadFailure(error);
		}
		// A failed ping marks the whole request as canceled.
		if (task instanceof PingRequest) {
			setCanceled(true);
		}
	}
	
	@Override
	protected void taskFailure(EldeLioError mEvtatoError,BaseTask task, int currentExecutingIndex) {
		super.taskFailure(mEvtatoError,task, currentExecutingIndex);
		setCanceled(true);
		handleTaskFinishWithError();
		// The status row is overwritten only when the error carries a non-empty description.
		if(mEvtatoError != null && !TextUtils.isEmpty(mEvtatoError.getDiscription())){
			DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, dashboardId, mEvtatoError.getDiscription());
		}
		if(taskHandler != null){
			this.taskHandler.onTaskFailure(mEvtatoError);
			this.taskHandler.onTaskFinished(null,null);
		}
		if(mDownloadHandler != null){
			mDownloadHandler.onDownloadFailure(mEvtatoError);
		}
	}
	
	private void handleTaskFinishWithError() {
	}

	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.DASHBOARD_DOWNLAD;
	}

	@Override
	public Bundle getData() {
		return result;
	}
	
	/**
	 * Serializes the bean and writes it to "dashboard_<uniqueId>_temp" in the form directory. The
	 * name is fixed per dashboard, so a repeat download truncates and overwrites the same file.
	 * Returns the absolute path, or null after an I/O error, which makes the caller skip the
	 * database update.
	 */
	private String saveIPF(DashboardParamDefResponseBean mParamDefResponseBean) {
		File ipfFile = null;
		try {
			byte[] ipfBytes = ParcelHelper.getSerializedDashboardPameterForm(mParamDefResponseBean);
			File directory = FileUtils.getDirectoryPathForIPF(context);
			ipfFile = new File(directory, "dashboard_" + entity.getUniqueId()+"_temp");
			ipfFile.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(ipfFile));
			bos.write(ipfBytes);
			bos.flush();
			bos.close();
			return ipfFile.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
