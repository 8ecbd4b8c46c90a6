/*
 * Handles failed entity-list requests and matches only error statuses. In the background it clears
 * the cached widget report rows of a requested dashboard. On the UI side it marks the entity's row
 * with a server-error status and reports a network error carrying the HTTP status code to the
 * TaskHandler. A cancelled request is reported as a generic network error with code -1.
 */
package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.TemporaryWidgetReportSchema;
import com.eldelio.android.execptions.EldeLioError;

public class EntityListDefaultFailureHandler extends AbstractResponseHandler {
	private final boolean showError;

	public EntityListDefaultFailureHandler(TaskHandler taskHandler, boolean showError) {
		super(taskHandler);
		this.showError = showError;
	}

	@Override
	public boolean matchesExpectedStatus(HTTPResponse.Status resultStatus) {
		return resultStatus.isError();
	}

	@Override
	public void handleCancelledRequest(Context originatingContext, Class<? extends Context> screenClass, HTTPRequest originatingRequestDecription) {
		notifyTaskError(originatingContext.getString(R.string.general_error), null, EldeLioError.Domain.GENERIC, EldeLioError.ErrorType.NETWORK_ERROR,
				-1);
	}
	
	@Override
	public void handleResponseInBackground(Context originatingContext,Class<? extends Context> screenClass, HTTPResponse httpResponse) {
	
		// The user data must hold the requested entity under requested_entity; it is used only
		// when the dashboard flag is set.
		BaseEntity entity = (BaseEntity) httpResponse.getUserData().get("requested_entity");
		boolean isDashBoardInList = httpResponse.getUserData().getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
		if(isDashBoardInList) {
			// Drop the cached widget reports of the requested dashboard.
			String table_name = new TemporaryWidgetReportSchema().getTableName();
			// The table is checked first, so a missing cache table is skipped instead of being
			// deleted from.
			if(DBHelper.getInstance().isTableExist(table_name)) {
				DBHelper.getInstance().delete(table_name, "DASHBOARD_ID = ?",new String[] { entity.getUniqueId() });
			}
		}
	}

	@Override
	public void handleResponseInUI(Context originatingContext, Class<? extends Context> screenClass, HTTPResponse httpResponse, ResponseFetcher fetcher) {

		BaseEntity entity = (BaseEntity) httpResponse.getUserData().get("requested_entity");
		String tableNName = httpResponse.getUserData().getString("requested_entity_table_name");
		// The row is found by the table name and unique row id taken from the user data, and it is
		// marked whether or not a TaskHandler exists.
		DBHelper.getInstance().setEntityItemUpdateStatus(tableNName, entity.getUniqueRowId(), originatingContext.getString(R.string.server_error));
		if (taskHandler != null) {
			// The status code string must parse as an int, or parseInt throws
			// NumberFormatException; the response's exception is kept on the error.
			EldeLioError error = new EldeLioError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, Integer.parseInt(httpResponse.status.getCode()));
			error.setExecption(httpResponse.getExecption());
			error.setDiscription(originatingContext.getString(R.string.general_error));
			taskHandler.onTaskFailure(error);
		}
	}
}
