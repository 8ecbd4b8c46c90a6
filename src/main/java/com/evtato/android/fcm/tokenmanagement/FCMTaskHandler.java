/*
 * Implements every task callback as debug logging only. Completion, failure, cancellation, new
 * sub-task and progress events each write their arguments to the log under one tag and take no
 * other action. getDomain returns null, so any error built from this handler's domain has no
 * domain; UpdateFCMTokenTask passes taskHandler.getDomain() into each error it creates.
 */
package com.evtato.android.fcm.tokenmanagement;

import android.os.Bundle;
import android.util.Log;

import com.evtato.android.TaskHandler;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EldeLioError;

public class FCMTaskHandler implements TaskHandler{
    private static final String TAG = "FCMTaskHandler";

    @Override
    public void onTaskFinished(ResponseFetcher task, Bundle result) {
        Log.d(TAG,"onTaskFinished() called with: task = [" + task + "], result = [" + result + "]");
    }

    @Override
    public void onTaskFailure(EldeLioError error) {
        Log.d(TAG,"onTaskFailure() called with: error = [" + error + "]");
    }

    @Override
    public void onTaskCancelled(ResponseFetcher task) {
        Log.d(TAG,"onTaskCancelled() called with: task = [" + task + "]");
    }

    @Override
    public void initiatingNewTask(ResponseFetcher newTask, ResponseFetcher parent) {
        Log.d(TAG,"initiatingNewTask() called with: newTask = [" + newTask + "], parent = [" + parent + "]");
    }

    @Override
    public void publishProgress(Bundle data) {
        Log.d(TAG,"publishProgress() called with: data = [" + data + "]");
    }

    @Override
    public EldeLioError.Domain getDomain() {
        return null;
    }
}
