/*
 * Composite executor that takes a list of filter download tasks. Its overrides return null for the
 * domain and the data and do nothing on error or on completion.
 */
package com.evtato.android.linkedfilters;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.BaseTask;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.task.CompositTaskExecuter;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.List;

public class FiltersDownloadTaskExecutor extends CompositTaskExecuter {
	
	/**
	 * Holds the caller's list reference, not a copy.
	 */
	private List<FilterDownloadTask> mTaskList; 
	
	public FiltersDownloadTaskExecutor(Context context, Bundle bundle, List<FilterDownloadTask> taskList) {
		super(context, bundle);
		mTaskList = taskList;
	}

	@Override
	protected EldeLioError.Domain getDomain() {
		return null;
	}

	@Override
	protected void taskFinishedWithError(BaseTask task, int errorCode,
			EldeLioError error) {
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask task, ArrayList<HttpTask> arrayList, String basePath) {
		
	}

	@Override
	public Bundle getData() {
		return null;
	}
}
