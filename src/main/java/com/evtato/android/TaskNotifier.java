/*
 * A TaskHandler in which every callback does nothing and getDomain reports GENERIC. It can be
 * passed wherever a handler is required, or subclassed to override only the callbacks that are
 * needed.
 */
package com.evtato.android;

import android.os.Bundle;

import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EldeLioError;

public class TaskNotifier implements TaskHandler
{

    
    @Override
    public void onTaskFinished(ResponseFetcher fetcher, Bundle responseBundle)
    {
    }


    @Override
    public EldeLioError.Domain getDomain()
    {
        return EldeLioError.Domain.GENERIC;
    }


    /**
     * This method is not part of TaskHandler, and like the other methods here it does nothing.
     */
    public void publishTaskData(Bundle progress)
    {
       
    }


    @Override
    public void onTaskFailure(EldeLioError error)
    {

    }


	@Override
	public void onTaskCancelled(ResponseFetcher responseFetcher) {
		
		
	}


	@Override
	public void initiatingNewTask(ResponseFetcher previousFetcher, ResponseFetcher newFetcher) {
		
	}


	@Override
	public void publishProgress(Bundle progress) {
		
	}

}
