/*
 * Parses a successful entity-list response in the background into an EntityListResponseBean. On
 * the UI side it either stamps the bean with the default server's unique key or reports the server
 * message as a task error. getData exposes the bean only when no error was recorded.
 */
package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.response.EntityListResponseBean;
import com.evtato.android.lib.EvtatoAndroidApp;

public class EntityListResponseHandler extends AbstractResponseHandler {
	private EntityListResponseBean entityListResponseBean;
	/**
	 * Set in the background step and read in the UI step and in getData; null means the response
	 * parsed without error.
	 */
	protected String error = null;
	private HTTPResponse.Status status;

	public EntityListResponseHandler(TaskHandler taskHandler) {
		super(taskHandler);
	}

	public boolean matchesExpectedStatus(HTTPResponse.Status resultStatus) {
		// Keeps the last status seen; only success statuses are handled.
		status = resultStatus;
		return resultStatus.isSuccess();
	}

	@Override
	public void handleResponseInBackground(Context originatingContext, Class<? extends Context> screenClass, HTTPResponse httpResponse) {
		entityListResponseBean = EntityListResponseBean.create(originatingContext, httpResponse.getStreamAfterHeader());
		if (entityListResponseBean == null || entityListResponseBean.hasErrorInResponse()) {
			error = entityListResponseBean != null ? entityListResponseBean.matadata.response.message : null;
			// An empty or missing server message falls back to the internal connection error text.
			error = (error != null && !error.equals("")) ? error : originatingContext.getString(R.string.msg_internal_conn_error);
		}

	}

	@Override
	public void handleResponseInUI(Context originatingContext, Class<? extends Context> screenClass, HTTPResponse httpResponse, ResponseFetcher fetcher) {

		if (error == null) {
			String serverUniqueId = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer().getuniqueKey();
			entityListResponseBean.setServerKey(serverUniqueId);
		} else
			notifyTaskError(error, entityListResponseBean != null ? entityListResponseBean.matadata : null, 0);

	}

	/**
	 * Returns null while an error is set, so callers get the bean only from a clean response.
	 */
	public Bundle getData() {
		if (error != null)
			return null;
		Bundle data = new Bundle();
		data.putParcelable("com.evtato.andreoid.DATA", entityListResponseBean);
		return data;
	}

}
