/*
 * Runs a fixed list of six sync tasks through CompositTaskExecuter and merges the data bundle of
 * each finished task into one result bundle, which getData returns. A full success calls
 * onTaskFinished with null arguments. A task error calls onTaskFailure and then onTaskFinished, so
 * the handler sees the end in both cases.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.BaseTask;
import com.evtato.android.TaskHandler;
import com.evtato.android.enums.HttpTask;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class SystemFilesGetCompositRequest extends CompositTaskExecuter {

    TaskHandler taskHandler;
    /**
     * Collects the data of the finished tasks. It is only created after the task list is set in
     * the constructor.
     */
    Bundle result;

    public SystemFilesGetCompositRequest(Bundle taskData, Context context, TaskHandler handler) {
        super(context, taskData);
        taskHandler = handler;
        setTaskList(createGetSysFileTaskList());
        result = new Bundle();

    }

    /**
     * The six task identifiers handed to the executer as its task list.
     */
    private ArrayList<HttpTask> createGetSysFileTaskList() {
        ArrayList<HttpTask> tasks = new ArrayList<HttpTask>();
        tasks.add(HttpTask.SYNC_COLOR_PALETTE);
        tasks.add(HttpTask.SYNC_FMT_TEMPLATE);
        tasks.add(HttpTask.SYNC_IMT_TEMPLATE);
        tasks.add(HttpTask.SYNC_GISCONF);
        tasks.add(HttpTask.SYNC_OLAP_ICT);
        tasks.add(HttpTask.FETCH_XTD_REPORT_PRESET);
        return tasks;
    }

    @Override
    protected void allTaskExecutedSuccessFully(BaseTask task, ArrayList<HttpTask> failedTask, String msg) {
        if (taskHandler != null) {
            taskHandler.onTaskFinished(null, null);
        }

    }

    @Override
    protected void taskFinished(BaseTask task, int position) {
        if (task != null) {
            handleInfo(task);
        }

    }

    private void handleInfo(BaseTask task) {
        Bundle bundle = task.getData();
        if (bundle != null) {
            // putAll copies every entry, so a key returned by a later task overwrites the same key
            // from an earlier one.
            result.putAll(bundle);
        }
    }

    @Override
    protected void taskFinishedWithError(BaseTask task, int pos, EldeLioError error) {
        if (taskHandler != null) {
            // Reports the error first and then the finish, so a listener waiting for
            // onTaskFinished is also released on failure.
            taskHandler.onTaskFailure(error);
            taskHandler.onTaskFinished(null, null);
        }

    }

    @Override
    public EldeLioError.Domain getDomain() {
        return EldeLioError.Domain.SYNC_SERVER_FILES;
    }

    /**
     * Replaces the handler after construction. A null handler turns the finish and failure
     * callbacks into no-ops.
     */
    public void setEvtatoServerConnectionHandler(TaskHandler handler) {
        this.taskHandler = handler;
    }

    @Override
    public Bundle getData() {
        return result;
    }
}
