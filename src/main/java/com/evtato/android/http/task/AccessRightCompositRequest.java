/*
 * Queues three access-right HTTP tasks (report, dataset, dashboard) for the CompositTaskExecuter
 * base and merges the Bundle of each finished task into one shared result, which getData returns.
 * Errors and completion are passed on to the TaskHandler, which can be replaced after
 * construction.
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

public class AccessRightCompositRequest extends CompositTaskExecuter {
	IALConfigurationInfo configurationInfo;
	TaskHandler taskHandler;

	Bundle result;
	public AccessRightCompositRequest(Bundle data,Context context,TaskHandler handler) {

		super(context,data);
		taskHandler = handler;
		// The order of the task list is fixed here: report, then dataset, then dashboard.
		this.setTaskList(createGetAccessRightTaskList());
		result = new Bundle();
	}

	private ArrayList<HttpTask> createGetAccessRightTaskList() {
		ArrayList<HttpTask> tasks = new ArrayList<HttpTask>();
		tasks.add(HttpTask.ACCESS_RIGHT_REPORT);
		tasks.add(HttpTask.ACCESS_RIGHT_DATASET);
		tasks.add(HttpTask.ACCESS_RIGHT_DASHBOARD);
		return tasks;
	}
	
	@Override
	protected void allTaskExecutedSuccessFully(BaseTask lastTask,
			ArrayList<HttpTask> tasks,String urlKey) {

		if (taskHandler != null) {
			// Nulls are passed on completion, so the merged access rights must be read through
			// getData.
			taskHandler.onTaskFinished(null, null);
		}
	}

	@Override
	protected void taskFinished(BaseTask finishedTask, int progress) {

		if (finishedTask != null) {
			handleInfo(finishedTask);
		}
	}
	// Merges the finished task's data into the combined result
	private void handleInfo(BaseTask task) {
		Bundle bundObj = task.getData();
		if (bundObj != null) {
			// putAll overwrites equal keys, so if two tasks use the same key, the later task's
			// value wins.
			this.result.putAll(bundObj);
		}
	}

	@Override
	protected void taskFinishedWithError(BaseTask failedTask, int progress,
			EldeLioError error) {
		if (taskHandler != null) {
			// On error the handler gets both a failure and a finished callback, in that order.
			taskHandler.onTaskFailure(error);
			taskHandler.onTaskFinished(null, null);
		}

	}

	public void setEvtatoServerConnectionHandler(TaskHandler handler) {

		this.taskHandler = handler;
	}

	@Override
	public EldeLioError.Domain getDomain() {

		return EldeLioError.Domain.ACCESS_RIGHT_GET;
	}
	@Override
	public Bundle getData() {
		
		return result;
	}

}
