package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a list of HttpTask entries one after another; each task is created only after the previous
 * one finished without error, so a failure or cancel stops the chain at that index.
 */
public abstract class CompositTaskExecuter implements BaseTask
{

    protected Context context;

    protected boolean isCancellable = true;

    /**
     * Tasks running in parallel with currentTask; cancelRequest cancels every entry here as well
     * as currentTask.
     */
    protected HashMap<Long, BaseTask> runningTaskInfo = new HashMap<Long, BaseTask>();

    protected boolean isUserCancelled = false;

    protected boolean hasError;
    private Bundle taskData;
    private int currentlyExecutingTaskIndex;
    private ArrayList<HttpTask> taskList;
    IALTaskFactory ialTaskFactory;
    private BaseTask currentTask;
    private boolean canceled;
    private EldeLioError error;
    /**
     * Shared callback handed to every child task, so all results come back here and are matched
     * against currentTask and currentlyExecutingTaskIndex.
     */
    private TaskHandler taskHandler = new TaskHandler() {

        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle bundle) {
            // A finish that arrives after cancel never advances the chain; an error is only
            // recorded when the user cancelled.
            if (isCanceled()) {
                if (isUserCancelled) {
                    error = new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.REQUEST_CANCELLED, EvtatoAuthenticationError.REQUEST_CANCELED);
                    error.setDiscription(context.getString(R.string.error_on_request_cancel));
                    taskCanceled(currentTask, currentlyExecutingTaskIndex);
                }
            } else {
                if (currentTask.hasError()) {
                    error = currentTask.getError();
                    hasError = true;
                    taskFinishedWithError(currentTask, currentlyExecutingTaskIndex, error);
                } else {
                    taskFinished(currentTask, currentlyExecutingTaskIndex);
                    // The index moves on before executeNextTask, so index 0 done means task 1 is
                    // created next; once it equals the list size the success callback fires.
                    currentlyExecutingTaskIndex++;
                    executeNextTask();
                }
            }
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            // Failures caused by a user cancel are not reported to subclasses.
            if (!isUserCancelled)
                taskFailure(error, currentTask, currentlyExecutingTaskIndex);

        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
            setCanceled(true);
            taskCanceled(currentTask, currentlyExecutingTaskIndex);
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return CompositTaskExecuter.this.getDomain();
        }

        @Override
        public void publishProgress(Bundle bundle) {
            sendProgressUpdate(bundle);

        }

        @Override
        public void initiatingNewTask(ResponseFetcher currentlyRunningTask, ResponseFetcher newlyAddedTask) {
        }
    };

    public CompositTaskExecuter(Context context, Bundle data) {
        this.context = context;
        this.taskData = data;
        ialTaskFactory = new IALTaskFactory(context);
        isUserCancelled = false;
    }

    @Override
    public void execute() {
        // A null or empty list starts nothing and never calls allTaskExecutedSuccessFully.
        if (taskList != null && !taskList.isEmpty()) {
            hasError = false;
            executeNextTask();
        }

    }

    /**
     * Execute the next task form the list. Create the task and initiate its execution
     */
    private void executeNextTask() {
        if (currentlyExecutingTaskIndex < taskList.size() && !isCanceled()) {
            HttpTask httpTask = taskList.get(currentlyExecutingTaskIndex);
            // The factory gets the current bundle before each task, so data added by addTaskData
            // between tasks reaches the next one.
            ialTaskFactory.setData(taskData);
            BaseTask task = ialTaskFactory.getTask(httpTask, taskHandler);
            // notify subclasses before the task is started
            initiatingNewTask(task, currentlyExecutingTaskIndex);
            // currentTask is assigned before execute so callbacks fired during execute see the
            // right task.
            currentTask = task;
            task.execute();

        } else if (!isCanceled()) {
            // Reached only when the index passed the end and nothing was cancelled; currentTask is
            // then the last task run.
            allTaskExecutedSuccessFully(currentTask, taskList, "");
        }
    }

    /**
     * Sets the list of tasks to be executed. The tasks are executed in the order of this list.
     * 
     * @param taskList
     */
    protected void setTaskList(ArrayList<HttpTask> taskList) {
        this.taskList = taskList;
    }

    /**
     * Called when a failure is occurred while executing the task.
     */
    protected void taskFailure(EldeLioError error, BaseTask task, int index) {
    }

    /**
     * Will be called when all the task executed successfully
     * 
     * @param task
     *            , last successfully executed task
     * @param taskList
     *            , Totl task list
     * @param msg
     *            , msg to show on completion of all the task
     */
    protected abstract void allTaskExecutedSuccessFully(BaseTask task, ArrayList<HttpTask> taskList, String msg);

    /**
     * Will be called when any of tasks fails to execute.
     * 
     * @param task
     * @param currentlyExecutingTaskIndex
     * @param error
     */
    protected abstract void taskFinishedWithError(BaseTask task, int currentlyExecutingTaskIndex, EldeLioError error);

    protected abstract EldeLioError.Domain getDomain();

    /**
     * Override this method to publish Progress. For update or download status.
     */
    protected void sendProgressUpdate(Bundle bundle) {
        Log.v("EvtatoTest", "sendProgressUpdate : " + bundle);
    };

    /**
     * Called when a task finished without error.
     */
    protected void taskFinished(BaseTask task, int currentlyExecutingTaskIndex) {

    }

    /**
     * Called when the task is cancelled.
     */
    protected void taskCanceled(BaseTask task, int currentlyExecutingTaskIndex) {
    }

    /**
     * Called before a newly created task is started.
     */
    protected void initiatingNewTask(BaseTask currentlyRunningTask, int currentlyExecutingTaskIndex) {
        // nothing to do
    }

    @Override
    public boolean hasError() {
        return error != null;
    }

    @Override
    public EldeLioError getError() {
        return error;
    }

    /**
     * Sets the task data and passes it to the task factory.
     */
    @Override
    public final void setTaskData(Bundle taskData) {
    	// Factory receives the data first so a task created right after sees the same bundle
    	// stored here.
    	this.ialTaskFactory.setData(taskData);
        this.taskData = taskData;
    }

    /**
     * Adds the data to existing bundle if available
     */
    protected final void addTaskData(Bundle taskData) {
        // Without an existing bundle the call does nothing; the factory is given only the new
        // entries, not the merged bundle.
        if (this.taskData != null) {
            this.taskData.putAll(taskData);
            this.ialTaskFactory.setData(taskData);
        }
            
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setCanceled(boolean isCancelled) {
        this.canceled = isCancelled;
        // Once cancelled the executer stays non-cancellable even if the flag is later cleared.
        if(isCancelled) {
            this.isCancellable = false;
        }
    }

    @Override
    public boolean cancelRequest(List<BaseEntity> infoList) {
        isUserCancelled = true;
        setCanceled(true);
        
        boolean isCancelled=false;
		// The flags are set even when infoList is null or empty, but then no child task is
		// cancelled and false is returned.
		if (null != infoList && infoList.size() > 0) {
			// Cancel Currently running task
			if (currentTask != null) {
				currentTask.setCanceled(true);
				isCancelled=currentTask.cancelRequest(infoList);
			}

			// Cancel All tasks stored in the hashmap which are running in
			// parallel to currentTask
			if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
				for (Map.Entry<Long, BaseTask> entry : runningTaskInfo.entrySet()) {
					BaseTask tempTask = entry.getValue();
					tempTask.setCanceled(true);
					// Each call overwrites the result, so the returned value reflects only the
					// last task cancelled.
					isCancelled=tempTask.cancelRequest(infoList);
				}
			}
		}

        return isCancelled;
    }


    @Override
    public String getRequestID() {
        return currentTask != null ? currentTask.getRequestID() : null;
    }

    @Override
    public boolean isCancellable() {
        return isCancellable;
    }
}
