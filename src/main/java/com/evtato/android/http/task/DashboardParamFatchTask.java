/*
 * Fetches a dashboard's parameters by running two HTTP tasks in order: GET_DASHBOARD_PARAM, then
 * GET_DASHBOARD_PARAM_DEF. Data from both tasks is merged into one result Bundle, which getData
 * returns. After the first task, that same Bundle is passed on through addTaskData. The
 * TaskHandler is told of an error through onTaskFailure followed by onTaskFinished, and of success
 * through onTaskFinished alone.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.BaseTask;
import com.evtato.android.TaskHandler;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.lib.IALConfigurationInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class DashboardParamFatchTask extends CompositTaskExecuter{
	IALConfigurationInfo configurationInfo;
	TaskHandler taskHandler;
	Bundle result;

	public DashboardParamFatchTask(Bundle data, Context context,TaskHandler taskHandler) {
		super(context, data);
		this.taskHandler = taskHandler;
		setTaskList(createTaskList());
		result = new Bundle();
	}

	private ArrayList<HttpTask> createTaskList() {
		ArrayList<HttpTask> taskList = new ArrayList<HttpTask>();
		taskList.add(HttpTask.GET_DASHBOARD_PARAM);
		taskList.add(HttpTask.GET_DASHBOARD_PARAM_DEF);
		return taskList;
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task,
			ArrayList<HttpTask> taskList, String message) {
		if(taskHandler != null)
			this.taskHandler.onTaskFinished(null,null);
	}

	@Override
	protected void taskFinished(BaseTask task, int currentExecutingIndex) {
		if(task != null){
			handleInfo(task);	
		}
	}
	

	/**
	 * getData returns result itself, so the parameter data lands in result and addTaskData
	 * receives that same Bundle. The definition data from the second task is then added to it as
	 * well.
	 */
	private void handleInfo(BaseTask task) {
		if (task instanceof GetDashboardParamTask) {
			Bundle params = getData();
			params.putAll(task.getData());
			addTaskData(params);
		}
		if (task instanceof GetDashboardParamDefTask) {
			result.putAll(task.getData());
		}
	}


	@Override
	protected void taskFinishedWithError(BaseTask task,
			int currentExecutingIndex, EldeLioError error) {
		if(taskHandler != null){
			this.taskHandler.onTaskFailure(error);
			this.taskHandler.onTaskFinished(null,null);
		}
	}

	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.DASHBOARD_PARAM;
	}

	/**
	 * Replaces the handler set by the constructor; later callbacks go to the new one.
	 */
	public void setEvtatoServerConnectionHandler(TaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}

	@Override
	public Bundle getData() {
		return result; 
	}

}
