/*
 * Sends the entity IDs stored locally for one entity type and the current server in an
 * access-right request. It then uses the reply to refresh the stored entity names and to find
 * which local IDs the reply does not contain. execute reads the IDs from DBHelper and finishes at
 * once with an empty difference when there are none. Otherwise it builds the request XML and posts
 * it, and the inner response handler does the parsing in the background. getData exposes the
 * difference list under a key derived from the entity type, unless an error message was recorded.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.AccessRightRequestBean;
import com.evtato.android.bean.xml.response.EntityListResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class AccessRightSyncTask extends BaseHttpTask {

	private EntityType entityType;
	private ArrayList<String> entityIds;
	private ArrayList<String> difference;

	public AccessRightSyncTask(final Bundle data, final Context context,
			final TaskHandler handler) {
		setTaskData(data);
		this.context = context;
		this.taskHandler = handler;
		// The type name comes from the task bundle; EntityType.valueOf throws if the key is
		// missing or holds a name that is not a constant.
		this.entityType = EntityType
				.valueOf(data
						.getString("com.evtato.andreoid.entity_list_type"));
	}

	public void execute() {
		try {
			entityIds = DBHelper
					.getInstance()
					.getEntityIdListForServer(
							EntityListSchema.getNewInstanse(this.entityType),
							serverInfo.getuniqueKey());
			// A null or empty ID list skips the network call entirely and completes successfully.
			if (entityIds == null || entityIds.size() == 0) {
				handleNoEntityCase();
			} else {
				HashMap<String, String> hashMap = getRequestXml(entityIds);
				ArrayList<HTTPResponseHandler> responseHandlers = getResponceHandlerList();
				Bundle userData = new Bundle();
				// The user data sent with the request carries the server key and, through
				// onUserDataCreate, the import type name.
				userData.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
				onUserDataCreate(userData);
				this.fetcher = HTTPRequestFactory.createDispatchPost(context,
						hashMap, responseHandlers, userData, taskHandler,
						getRequestTimeOut());
				fetcher.execute();
				taskHandler.initiatingNewTask(fetcher, null);
			}
		} catch (Exception s) {
			// Any exception while reading IDs or dispatching is reported to the handler as a
			// cancelled-request network error.
			s.printStackTrace();
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			taskHandler.onTaskFailure(getError());
		}

	}

	private void onUserDataCreate(Bundle userData) {
		userData.putString("import_type",
				this.entityType.name());

	}

	private void handleNoEntityCase() {
		// An empty list rather than null, so getData returns an empty difference for this type.
		difference = new ArrayList<String>();
		setError(null);
		taskHandler.onTaskFinished(null, null);
	}

	private int getRequestTimeOut() {
		// Timeout in milliseconds: 120000 ms is two minutes.
		return 120000;
	}

	private ArrayList<HTTPResponseHandler> getResponceHandlerList() {
		ArrayList<HTTPResponseHandler> responsehandlers = new ArrayList<HTTPResponseHandler>();
		EntityListResponseHandler reportListResponseHandler = new EntityListResponseHandler(
				taskHandler);
		responsehandlers.add(reportListResponseHandler);
		return responsehandlers;
	}

	public HashMap<String, String> getRequestXml(ArrayList<String> entityIds) {

		this.req = new AccessRightRequestBean(context, entityType, entityIds);
		req.setServerInfo(serverInfo);
		try {
			// On an XML generation failure this logs and returns null instead of throwing.
			return req.generateRequestXML(context);
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.", e);
			return null;
		}

	}

	private class EntityListResponseHandler extends AbstractResponseHandler {

		public EntityListResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			AccessRightSyncTask.this.setStatus(status);
			// The status is stored on the task first; both success and error statuses are
			// accepted, so error replies also reach handleResponseInBackground.
			return status.isSuccess() || status.isError();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> listner, HTTPResponse response) {
			if (response.status.isError()) {
				AccessRightSyncTask.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				defaultResponseBean = EntityListResponseBean.create(context,
						response.getStreamAfterHeader());
				AccessRightSyncTask.this.varifyCreatedBean(context, defaultResponseBean);
			}

			// The names and the difference are only computed when errorMsg is still null after the
			// error or success branch above.
			if (errorMsg == null) {
				updateEntityNames((EntityListResponseBean) defaultResponseBean);
				calculateEntityDifference((EntityListResponseBean) defaultResponseBean);
			}
		}

		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> listener, HTTPRequest request) {
			AccessRightSyncTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			AccessRightSyncTask.this.taskHandler.onTaskFailure(AccessRightSyncTask.this.getError());

		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> listner, HTTPResponse response,
				ResponseFetcher fetcher) {

		}
	}

	public void updateEntityName(BaseEntity entity) {
		EntityListSchema listSchema = EntityListSchema
				.getNewInstanse(entityType);
		DBHelper dbHelper = DBHelper.getInstance();
		// The name update is skipped when the table for this entity type does not exist yet.
		if (dbHelper.isTableExist(listSchema.getTableName())) {
			String selectionArgs[] = { entity.getUniqueId(),
					serverInfo.getuniqueKey()};
			// Rows are matched by entity ID and server key; the new values come from the schema's
			// content values for the display text.
			dbHelper.update(
					listSchema.getTableName(),
					listSchema
							.getContentValuesToUpdateEntityName(entity
									.getDisplayText()),
					"ENTITY_ID IS ? AND SERVER_URL IS ?",
					selectionArgs);
		}
	}

	private void calculateEntityDifference(
			EntityListResponseBean entityListResponseBean) {
		// Starts from a copy of every requested ID and removes each ID the reply returns; e.g.
		// requested [a, b, c] with a reply of a and c leaves [b].
		difference = new ArrayList<String>(entityIds);
		ArrayList entityList = null;
		// Any type other than these three leaves entityList null, so the difference stays equal to
		// all requested IDs.
		switch (this.entityType) {
		case DATASET:
			entityList = entityListResponseBean.iros;
			break;
		case REPORT:
			entityList = entityListResponseBean.reports;
			break;
		case DASHBOARD:
			entityList = entityListResponseBean.dashboards;
			break;
		}

		if (entityList != null) {
			for (BaseEntity baseEntity : (ArrayList<BaseEntity>) entityList) {
				// remove(Object) drops one occurrence per call, so the loop repeats until the ID
				// is gone, which clears duplicates.
				while (difference.remove(baseEntity.getUniqueId()))
					;
			}
		}
	}

	private void updateEntityNames(EntityListResponseBean entityListResponseBean) {

		ArrayList entityList = null;
		// Uses the same type-to-list mapping as calculateEntityDifference, so both walk the same
		// entities.
		switch (this.entityType) {
		case DATASET:
			entityList = entityListResponseBean.iros;
			break;
		case REPORT:
			entityList = entityListResponseBean.reports;
			break;
		case DASHBOARD:
			entityList = entityListResponseBean.dashboards;
			break;
		}

		if (entityList != null) {
			for (BaseEntity baseEntity : (ArrayList<BaseEntity>) entityList) {
				updateEntityName(baseEntity);
			}
		}

	}

	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	@Override
	public Bundle getData() {
		// If has error
		if (errorMsg != null)
			return null;
		// The difference is null here if execute threw before either the empty case or a
		// successful reply set it.
		Bundle bundle = new Bundle();
		bundle.putSerializable(EvtatoUtils.getEntityDataKey(entityType),
				difference);
		return bundle;
	}
}
