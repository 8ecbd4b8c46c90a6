/*
 * Callback contract for tasks run through ResponseFetcher: finish, failure, cancellation, fetcher
 * replacement, progress and the error domain.
 */
package com.evtato.android;

import android.os.Bundle;

import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EldeLioError;

public interface TaskHandler {

    public void onTaskFinished(ResponseFetcher fetcher, Bundle responseBundle);
    
    public void initiatingNewTask(ResponseFetcher previousFetcher, ResponseFetcher newFetcher);

    public void onTaskFailure(EldeLioError error);

    public EldeLioError.Domain getDomain();

	public void onTaskCancelled(ResponseFetcher responseFetcher);

	public void publishProgress(Bundle progress);
    

}
