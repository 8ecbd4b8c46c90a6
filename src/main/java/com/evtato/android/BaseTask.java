/*
 * Contract for a cancellable request task: callers set its data and run execute, then read its
 * cancel state, request id and any error.
 */
package com.evtato.android;

import android.os.Bundle;

import com.evtato.android.adapter.BaseEntity;
import com.eldelio.android.execptions.EldeLioError;

import java.util.List;

public interface BaseTask {
	void execute();

	void setTaskData(Bundle intentData);

	Bundle getData();

	boolean cancelRequest(final List<BaseEntity> dashboards);

	void setCanceled(boolean isRequestAbort);

	boolean isCanceled();

	boolean isCancellable();

	String getRequestID();

	boolean hasError();

	EldeLioError getError();
}
