/*
 * Fetches the list of saved snapshots for one report from the server, then starts a separate
 * download for each snapshot. execute builds a request from the report ID and snapshot count,
 * registers a success handler and a default failure handler, and dispatches a POST with a
 * 60-second timeout. On success, each snapshot's info and its link to the requesting row are
 * written to the database. A SnapshotSavedReportDownloadTask is then started per snapshot and
 * tracked in runningTaskInfo by row ID. The inner mTaskHandler removes each finished download from
 * that map and passes completion to the outer handler once the map is empty.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.SavedReportListRequestBean;
import com.evtato.android.bean.xml.response.SavedReportBean;
import com.evtato.android.bean.xml.response.SavedReportListResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRecentSnapshotTask extends BaseHttpTask {

	/**
	 * Passed with reportID into SavedReportListRequestBean when the request is built.
	 */
	int maxReportSnapCount;
	private String requestedTableName;

	private BaseEntity entity;

	private Bundle data;

	private String reportID;

	public DownloadRecentSnapshotTask(Context context, int maxReportSnapCount,
			Bundle data, TaskHandler taskHandler) {

		// The bundle is also kept in a field because execute adds the server info to it before
		// sending it with the request.
		setTaskData(data);

		this.data = data;
		this.context = context;
		this.taskHandler = taskHandler;
		this.reportID = data.getString(EntityListActivity.REQUESTED_ENTITY_ID);
		this.entity = (BaseEntity) data.getParcelable("requested_entity");
		this.requestedTableName = data
				.getString("requested_entity_table_name");

		this.maxReportSnapCount = maxReportSnapCount;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void execute() {
		// Any exception while building or dispatching the request is reported to the handler as a
		// network error with the generic connection message.
		try {

			HashMap<String, String> httpPostParams = getRequestXml();
			ArrayList list = new ArrayList();
			list.add(new SavedReportListResponseHandler(EntityType.REPORT, context,
					taskHandler));
			list.add(new EntityListDefaultFailureHandler(this.taskHandler, true));

			data.putParcelable("com.evtato.andreoid.serverinfo",
					this.serverInfo);
			fetcher = HTTPRequestFactory.createDispatchPost(context,
					httpPostParams, list, data, this.taskHandler, 60000);
			fetcher.updateRequestURI(this.serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception e) {
			e.printStackTrace();
			setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
			getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
			taskHandler.onTaskFailure(getError());
		}
	}

	@Override
	public boolean isCancellable() {
		// Always false, so this task is never offered for cancellation.
		return false;
	}

	/**
	 * Builds the request bean with the current server info and returns its generated map; if
	 * generation throws, the exception is logged and null is returned.
	 */
	public HashMap<String, String> getRequestXml() {
		req = new SavedReportListRequestBean(context, reportID,
				maxReportSnapCount);
		req.setServerInfo(this.serverInfo);
		try {
			HashMap<String, String> requestMap = req
					.generateRequestXML(context);

			return requestMap;
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Creating XML exception.", e);
		}
		return null;
	}

	@Override
	protected void handleFailure(Context activityContext, HTTPResponse response) {
		// A user-cancelled authentication status is ignored, so no error reaches the handler;
		// every other failure becomes a connection error and is logged.
		if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH
				.equals(response.status)) {
			this.setError(new EvtatoAuthenticationError(
					taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
					EvtatoAuthenticationError.CONNECTION_ERROR));
			getError().setDiscription(
					activityContext.getString(R.string.msg_internal_conn_error));
			this.taskHandler.onTaskFailure(this.getError());
			logRequestFailure();
		}
	}

	// Collects the results of the per-snapshot downloads and reports completion once all have finished.
	private TaskHandler mTaskHandler = new TaskHandler() {

		@Override
		public void onTaskFinished(ResponseFetcher fetcherObject, Bundle data) {

			// The row ID is parsed back to a long to match the key used in getSavedReport; a
			// non-numeric value makes Long.parseLong throw.
			if (runningTaskInfo != null && data != null
					&& data.containsKey(EntityListActivity.REQUESTED_ENTITY_ROW_ID)) {
				long rowID = Long.parseLong(data
						.getString(EntityListActivity.REQUESTED_ENTITY_ROW_ID));

				runningTaskInfo.remove(rowID);

			}

			// With three downloads registered under 11, 12 and 13, the map size goes 2, 1, 0, and
			// only the last finish reaches the outer handler, carrying that download's fetcher and
			// bundle.
			if (taskHandler != null && runningTaskInfo != null
					&& runningTaskInfo.size() == 0) {

				taskHandler.onTaskFinished(fetcherObject, data);
			}

		}

		@Override
		public void onTaskFailure(EldeLioError error) {
			// After a user cancel, failures from child downloads are dropped instead of forwarded.
			if (taskHandler != null && !isUserCancelled) {
				taskHandler.onTaskFailure(error);
			}
		}

		@Override
		public void publishProgress(Bundle values) {
		}

		@Override
		public void initiatingNewTask(ResponseFetcher oldFetcherObject,
				ResponseFetcher newFetcherObject) {

		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcherObject) {
			if (taskHandler != null && !isUserCancelled) {
				taskHandler.onTaskCancelled(fetcherObject);
			}

		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_DOWNLOAD;
		}
	};

	@SuppressWarnings("unchecked")
	class SavedReportListResponseHandler extends AbstractResponseHandler {

		/**
		 * Set during background handling and read in handleResponseInUI, then cleared there so the
		 * next response starts without stale state.
		 */
		private String error = null;
		private SavedReportListResponseBean savedReportListResponseBean;
		private final Context activityContext;
		private final EntityType entityListType;

		public SavedReportListResponseHandler(EntityType entityListType,
				Context activityContext, TaskHandler handler) {
			super(handler);
			this.entityListType = entityListType;
			this.activityContext = activityContext;
		}

		@Override
		public boolean matchesExpectedStatus(
				com.evtato.android.http.HTTPResponse.Status status) {
			// Any success status is routed to this handler.
			return status.isSuccess();
		}

		@Override
		public void handleResponseInBackground(Context activityContext,
				Class<? extends Context> expectedInterface,
				com.evtato.android.http.HTTPResponse response) {
			savedReportListResponseBean = SavedReportListResponseBean
					.create(activityContext, response.getStreamAfterHeader());

			// A missing bean or an error flag counts as failure; the server's message is used, or
			// the generic connection message when that is null or empty.
			if (savedReportListResponseBean == null
					|| savedReportListResponseBean.hasErrorInResponse()) {
				error = savedReportListResponseBean != null
						? savedReportListResponseBean.matadata.response.message
						: null;

				if (error == null || error.equals("")) {
					error = activityContext
							.getString(R.string.msg_internal_conn_error);
				}
			}
		}

		@Override
		public void handleResponseInUI(Context activityContext,
				Class<? extends Context> expectedInterface,
				com.evtato.android.http.HTTPResponse response,
				ResponseFetcher fetcherObject) {

			Bundle data = response.getUserData();

			String tableNameForEntityItem = data
					.getString("requested_entity_table_name");
			BaseEntity filteredEntity = (BaseEntity) data.get("requested_entity");

			if (error == null) {

				// When no download was started (empty list, every write skipped, or the task
				// cancelled), the entity's update status is set with error, which is null on this
				// branch.
				if (getSavedReport(savedReportListResponseBean, data,
						fetcherObject) == 0)
					DBHelper.getInstance().setEntityItemUpdateStatus(
							tableNameForEntityItem,
							filteredEntity.getUniqueRowId(), error);
			} else {
				// Record the error on the requested entity

				DBHelper.getInstance().setEntityItemUpdateStatus(
						tableNameForEntityItem, filteredEntity.getUniqueRowId(),
						error);
				// Metadata is passed only when a bean was parsed.
				notifyTaskError(error,
						savedReportListResponseBean != null
								? savedReportListResponseBean.matadata
								: null, 0);

			}

			error = null;
			savedReportListResponseBean = null;

		}

		protected int getSavedReport(
				SavedReportListResponseBean savedReportListResponseBean,
				Bundle userData, ResponseFetcher fetcherObject) {

			List<SavedReportBean> listOfAvlSavedReports = savedReportListResponseBean.mSavedReportBeans;
			Bundle data;
			int totalCount = 0;
			for (SavedReportBean reportBean : listOfAvlSavedReports) {
				// Once the task is cancelled, the remaining beans are passed over without starting
				// downloads.
				if (!DownloadRecentSnapshotTask.this.isCanceled()) {
					// Each download gets its own copy of the user data, so its row ID, format and
					// server info do not leak into the next iteration.
					data = new Bundle(userData);
					String savedReportId = DBHelper.getInstance()
							.writeSavedReportInfo(reportBean,
									data.getString(EntityListActivity.REQUSTED_SERVER_KEY), false);

					// A bean whose write yields no ID is skipped and not counted.
					if (TextUtils.isEmpty(savedReportId)) {
						continue;
					}
					// Links the requesting entity's row to the newly stored saved report.
					DBHelper.getInstance().writeSavedReportLinkInfo(
							String.valueOf(userData
									.getString(EntityListActivity.REQUESTED_ENTITY_ROW_ID)),
							savedReportId);

					data.putString(EntityListActivity.REQUESTED_ENTITY_ROW_ID, savedReportId);
					data.putString(EntityListActivity.REQUESTED_REPORT_FORMAT,
							reportBean.getFormat());

					// Server info is looked up in the app configuration by the request's server
					// key.
					String serverKey = data.getString(EntityListActivity.REQUSTED_SERVER_KEY);

					data.putParcelable("com.evtato.andreoid.serverinfo",
							EvtatoAndroidApp.getInstance().getConfigurationInfo()
									.getServerInfo(serverKey));

					totalCount++;
					long rowID = Long.parseLong(savedReportId);

					SnapshotSavedReportDownloadTask task = new SnapshotSavedReportDownloadTask(
							DownloadRecentSnapshotTask.this.context,
							reportBean, entityListType, data, mTaskHandler);

					// The task is registered before execute so the finish callback can find and
					// remove its entry.
					runningTaskInfo.put(rowID, task);
					task.execute();
				}
			}

			return totalCount;
		}
	};

	@Override
	public boolean cancelRequest(List<BaseEntity> entityList) {

		// The base cancellation runs first; then the status is cleaned up and the handler is
		// notified.
		boolean cancelled = super.cancelRequest(entityList);
		onTaskCancelAction();
		return cancelled;
	}

	private void onTaskCancelAction() {
		// Only a user cancel clears the report's update status, keyed by reportID; the handler is
		// told of the cancel in either case, with no fetcher.
		if (isUserCancelled) {
			// Clear the update status of the requested report
			DBHelper.getInstance().setEntityItemUpdateStatus(
					requestedTableName, reportID, null);
		}
		if (taskHandler != null) {
			taskHandler.onTaskCancelled(null);
		}
	}
}
