/*
 * Drives an ad hoc report download as a chain of tasks: a ping, an optional report-definition
 * fetch, a metadata fetch, an optional parameter download and a dynamic data task, whose progress
 * bundles each start a per-control data download. taskFinished sends each finished task's bundle
 * through handleInfo, which pulls out the definition, metadata or parameter set, passes derived
 * bundles to addTaskData and merges everything into the bundle returned by getData. When the
 * definition arrives, the expected controls are counted from its layout. Once every expected
 * control has finished, commitTransaction renames their "_temp" tables over the live ones; a
 * failed or cancelled control drops those tables instead. Failures and cancels write a status
 * string on the requested entity row, count a failed dashboard widget toward its dashboard, and
 * notify whichever caller handler was supplied.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.AdhocReport;
import com.evtato.android.BaseTask;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.ARLControl;
import com.evtato.android.bean.xml.response.ARLPane;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.AdhocReportViewBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.DataSetDefResponseBean;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SplitChartMetaDataSchema;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * allTaskExecutedSuccessFully sends no handler notification; the caller hears of success only from
 * controlDownloadHandler, after all expected controls finish and the commit has run.
 */
public class AdhocReportCompositRequest extends CompositTaskExecuter {

	private Bundle suppliedData;
	DownloadHandler mDownloadHandler;
	TaskHandler taskHandler;
	Bundle result;
	/**
	 * Row id that keys the status updates, the saved columns and every temp or live table name
	 * built in the commit and rollback.
	 */
	private long subscribeReportUniqueId;
	/**
	 * -1 means not supplied; the dangling-mapping cleanup runs only when both old ids are set.
	 */
	private long oldDatasetId = -1;
	private long oldIpfValueId = -1;

	private int totalInProgressControl = 0;
	/**
	 * Compared with totalControlToDownload.size(); reaching that size triggers the commit and lets
	 * control progress through to the caller.
	 */
	private int totalCompletedControl = 0;

	private boolean downloadParameters = false;
	/**
	 * When set, any failure deletes the stored control data and report definition through
	 * handleTaskFinishWithError.
	 */
	private boolean isDirtyParameters = false;
	/**
	 * Defaults to true. When false, no FETCH_ARL task runs, and the definition must come from the
	 * supplied bundle under REPORT_DEF.
	 */
	private boolean fetchReportDef = true;

	BaseEntity entity;
	private String requestedTableName;
	BaseEntity requestedEntity;
	protected EntityType entityListType;
	private int remainingWidgetCount;
	/**
	 * Comes from the supplied bundle, or is replaced by the FetchARLTask result in handleInfo.
	 */
	private BaseAdhocReportDefResponseBean adhocReportDefResponseBean;
	private ArrayList<HttpTask> getCubeObjectTaskList;

	/**
	 * Null until a non-null definition reaches provideDataToFetchQOMetadataTask; commit and
	 * rollback both iterate it.
	 */
	private ArrayList<ARLControl> totalControlToDownload;

	/**
	 * Only one of the two caller handlers is set per instance; every notification below checks
	 * each for null.
	 */
	public AdhocReportCompositRequest(Bundle suppliedData, Context context,
			DownloadHandler mDownloadHandler) {
		super(context, suppliedData);
		this.mDownloadHandler = mDownloadHandler;
		setData(suppliedData);
	}

	public AdhocReportCompositRequest(Bundle suppliedData, Context context,
			TaskHandler taskHandler) {
		super(context, suppliedData);
		this.taskHandler = taskHandler;
		setData(suppliedData);
	}

	/**
	 * Reads all flags before building the task list, because createGetAdhocReportObjectTaskList
	 * depends on downloadParameters and fetchReportDef.
	 */
	private void setData(Bundle suppliedData) {
		this.suppliedData = suppliedData;
		subscribeReportUniqueId = suppliedData
				.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		requestedEntity = (BaseEntity) suppliedData
				.getParcelable("requested_entity");
		entity = (BaseEntity) suppliedData
				.getParcelable("com.evtato.andreoid.ENTITY");
		// getLong returns 0 when the key is absent, so 0 falls back to the entity's own row id
		// when an entity was passed.
		if (subscribeReportUniqueId == 0 && entity != null) {
			subscribeReportUniqueId = entity.getUniqueRowId();
		}
		oldIpfValueId = suppliedData.getLong(
				"com.evtato.android.OLD_IPF_VALUE_ID", -1);
		oldDatasetId = suppliedData.getLong("com.evtato.android.OLD_DATASET_ID", -1);
		requestedTableName = suppliedData
				.getString("requested_entity_table_name");
		// EntityType.valueOf throws when the string is missing or is not a constant name, so the
		// bundle must carry a valid list type.
		entityListType = EntityType.valueOf(suppliedData
				.getString("com.evtato.andreoid.entity_list_type"));
		downloadParameters = suppliedData.getBoolean(
				"com.evtato.android.DOWNLOAD_PARAMETERS", false);
		isDirtyParameters = suppliedData.getBoolean(
				"com.evtato.android.PARAMETER_DIRTY", false);
		fetchReportDef = suppliedData.getBoolean(
				"com.evtato.android.FETCH_REPORT_DEF", true);
		adhocReportDefResponseBean = (BaseAdhocReportDefResponseBean) suppliedData
				.getParcelable("com.evtato.android.REPORT_DEF");
		setTaskList(createGetAdhocReportObjectTaskList());
		result = new Bundle();

	}

	/**
	 * Example: fetchReportDef false and downloadParameters true give PING, FETCH_QO_METADATA,
	 * PARAMETER_DOWNLOAD_COMPOSITE_TASK, DYNAMIC_IRL; with the defaults only PING, FETCH_ARL,
	 * FETCH_QO_METADATA, DYNAMIC_IRL.
	 */
	private ArrayList<HttpTask> createGetAdhocReportObjectTaskList() {
		getCubeObjectTaskList = new ArrayList<HttpTask>();

		getCubeObjectTaskList.add(HttpTask.PING);

		if (fetchReportDef) {
			getCubeObjectTaskList.add(HttpTask.FETCH_ARL);
		}

		getCubeObjectTaskList.add(HttpTask.FETCH_QO_METADATA);

		if (downloadParameters) {
			getCubeObjectTaskList
					.add(HttpTask.PARAMETER_DOWNLOAD_COMPOSITE_TASK);
		}
		getCubeObjectTaskList.add(HttpTask.DYNAMIC_IRL);
		return getCubeObjectTaskList;
	}

	@Override
	protected void allTaskExecutedSuccessFully(BaseTask lastExecutedTask,
			ArrayList<HttpTask> taskQueue, String exceptionMessage) {
		Log.v("EvtatoTest",
				"AdhocReportCompositeRequest.allTaskExecutedSuccessFully() : ");

		// Removes the old dataset data only when the old dataset-to-IPF pair is no longer
		// referenced, as reported by isDatasetToIPFMappingDangling.
		if (oldDatasetId != -1 && oldIpfValueId != -1) {
			Boolean isDatasetToIPFMappingDangling = ParamDBHelper
					.isDatasetToIPFMappingDangling(oldDatasetId, oldIpfValueId);
			if (isDatasetToIPFMappingDangling) {
				// The table name is looked up while the mapping record still exists, before
				// removeDatesetToIPFMapping deletes it.
				String datsetDataTableName = ReportDBHelper
						.getDatasetDataTableNameIdFor(oldDatasetId,
								oldIpfValueId);
				// Delete the mapping record
				ReportDBHelper.removeDatesetToIPFMapping(oldDatasetId,
						oldIpfValueId);
				// Delete the table
				ReportDBHelper.cleanDatasetData(datsetDataTableName);
			}
		}
	}

	@Override
	protected void initiatingNewTask(BaseTask newCurrentTask,
			int currentTaskIndex) {
		// Attaches downloadHandler before the task starts, so each progress bundle the dynamic
		// task publishes starts a control download.
		if (newCurrentTask instanceof DynamicIRLTask) {
			((DynamicIRLTask) newCurrentTask)
					.addDownloadHandler(downloadHandler);
		}
		super.initiatingNewTask(newCurrentTask, currentTaskIndex);
	}

	@Override
	protected void taskFinished(BaseTask lastFinishedTask, int lastFinishedIndex) {
		// A null task is ignored; otherwise its output bundle is routed by type in handleInfo.
		if (lastFinishedTask != null) {
			handleInfo(lastFinishedTask);
		}
	}

	@Override
	protected void taskCanceled(BaseTask lastCanceledTask, int lastCanceledIndex) {
		String error = null;
		// Only a user cancel records a message; any other cancel writes a null status on the
		// entity row.
		if (isUserCancelled) {
			error = context.getString(R.string.error_on_request_cancel);
		}
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName,
				subscribeReportUniqueId, error);
		if (taskHandler != null) {
			taskHandler.onTaskCancelled(null);
		}
		if (mDownloadHandler != null) {
			mDownloadHandler.onDownloadCancelled();
		}
	}

	/**
	 * Listener given to DynamicIRLTask. Progress starts per-control downloads, and failure either
	 * re-queues the data task or fails the request.
	 */
	DownloadHandler downloadHandler = new DownloadHandler() {

		@Override
		public void publishProgress(Bundle progressbundle) {
			// Progress after a cancel is dropped, so no new control task starts once the request
			// is cancelled.
			if (progressbundle != null && !isCanceled()) {
				downloadControl(progressbundle);
			}
		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			// On an expired report output, another DYNAMIC_IRL entry is appended to the list given
			// to setTaskList, and suppliedData is changed so later bundles copied from it carry
			// DATASETTYPE EXEC and no report_oid_extra.
			if (error.getErrorCode() == Constants.REPORT_OUTPUT_EXPIRED) {
				// convert it into execute data
				getCubeObjectTaskList.add(HttpTask.DYNAMIC_IRL);
				suppliedData.putString("DATASETTYPE", "EXEC");
				suppliedData.remove("report_oid_extra");
			} else {
				// This branch keys the status by requestedEntity's row id, not
				// subscribeReportUniqueId.
				DBHelper.getInstance().setEntityItemUpdateStatus(
						requestedTableName, requestedEntity.getUniqueRowId(),
						error.getDiscription());
				if (taskHandler != null) {
					taskHandler.onTaskFailure(error);
				}
				if (mDownloadHandler != null) {
					mDownloadHandler.onDownloadFailure(error);
				}
			}

		}

		@Override
		public void onDownloadComplete() {

		}

		@Override
		public void onDownloadCancelled() {

		}
	};

	/**
	 * Listener shared by every ControlGetDataTask started in downloadControl. It counts
	 * completions and decides when to commit.
	 */
	TaskHandler controlDownloadHandler = new TaskHandler() {

		@Override
		public void initiatingNewTask(ResponseFetcher fetcher,
				ResponseFetcher newFetcher) {

		}

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle result) {
			// Example: with three expected controls, the first two finishes only increment the
			// count; the third reaches size 3 and runs commitTransaction once.
			totalCompletedControl++;
			Log.v("EvtatoTest", "controlDownloadHandler : "
					+ totalCompletedControl);
			if (!isCanceled()
					&& totalControlToDownload.size() <= totalCompletedControl) {
				String error = commitTransaction();
				if (taskHandler != null) {
					taskHandler.onTaskFinished(fetcher, result);
				}
				if (mDownloadHandler != null) {
					if (error == null) {
						mDownloadHandler.onDownloadComplete();
					} else {
						// A commit error has no code of its own; its message becomes the
						// description passed to the caller.
						EldeLioError commitError = new EldeLioError(getDomain(), EldeLioError.ErrorType.APPLICATION_ERROR, 0);
						commitError.setDiscription(error);
						mDownloadHandler.onDownloadFailure(commitError);
					}
				}
			}
		}

		// A failed or cancelled control discards the "_temp" tables of all expected controls. A
		// failure also fails the request, which cancels it, so the controls still finishing commit
		// nothing over the live tables and the download is not reported complete.
		@Override
		public void onTaskFailure(EldeLioError error) {
			rollBackTransaction();
			if (!isCanceled()) {
				taskFailure(error, null, totalCompletedControl);
			}
		}

		@Override
		public void onTaskCancelled(ResponseFetcher lastFetcher) {
			rollBackTransaction();
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_DOWNLOAD;
		}

		@Override
		public void publishProgress(Bundle data) {
			// Control progress reaches the caller only after all expected controls have finished,
			// and only for bundles holding the cancellable flag.
			if (!isCanceled() && totalCompletedControl >= totalControlToDownload.size()) {
				if (data != null) {
					if (data.containsKey("com.evtato.android.TASK_IS_CANCELLABLE")) {
						isCancellable = data.getBoolean(
								"com.evtato.android.TASK_IS_CANCELLABLE", false);
						// Whatever value the bundle holds, the entity row's cancellable status is
						// stored as false.
						DBHelper.getInstance().setEntityItemCancellableStatus(
								requestedTableName,
								String.valueOf(subscribeReportUniqueId),
								false);
						if (taskHandler != null) {
							taskHandler.publishProgress(data);
						}
						if (mDownloadHandler != null) {
							mDownloadHandler
									.publishProgress(data);
						}
					}
				}
			}
		}
	};

	/**
	 * The control bundle is laid over a copy of suppliedData, so a key present in both takes the
	 * control's value.
	 */
	private void downloadControl(Bundle controlData) {
		Bundle dataToSend = new Bundle(suppliedData);
		dataToSend.putAll(controlData);
		ControlGetDataTask task = new ControlGetDataTask(dataToSend, context,
				controlDownloadHandler);
		// Registered under the requested entity's row id in runningTaskInfo before execution.
		runningTaskInfo.put(requestedEntity.getUniqueRowId(), task);
		task.execute();
		totalInProgressControl++;
	}

	/**
	 * Collects the GRID, MAP, CHART and CROSSTAB controls from every pane of every view. When a
	 * non-empty VRD list is supplied, only controls whose id appears in it are kept; a null or
	 * empty list keeps all of them.
	 */
	private ArrayList<ARLControl> getControlCount(
			AdhocReportDefResponseBeanV2 adhocReportDefResponseBean,
			ArrayList<VrdControl> vrdControlList) {
		ArrayList<String> supportedControlsId = null;
		if (vrdControlList != null && vrdControlList.size() > 0) {
			supportedControlsId = new ArrayList<String>();
			for (VrdControl control : vrdControlList) {
				supportedControlsId.add(control.getId());
			}
		}

		ArrayList<ARLControl> controlsList = new ArrayList<ARLControl>();
		for (AdhocReportViewBean bean : adhocReportDefResponseBean.layoutInfoBean.viewList) {
			for (ARLPane pane : bean.panes.panes) {
				for (ARLControl control : pane.controlls.controls) {
					if ((control.getType() == ARLControlType.GRID
							|| control.getType() == ARLControlType.MAP
							|| control.getType() == ARLControlType.CHART || control
							.getType() == ARLControlType.CROSSTAB)
							&& (supportedControlsId == null || supportedControlsId
									.contains(control.id))) {
						controlsList.add(control);
					}
				}
			}
		}

		// Adds map-bean controls when the map, grid and chart beans outnumber the views. Example:
		// one view with one map bean and one grid bean gives 2 > 1, so a MAP control is added for
		// the map bean.
		if(adhocReportDefResponseBean != null && adhocReportDefResponseBean.layoutInfoBean != null && adhocReportDefResponseBean.layoutInfoBean.viewList != null) {
			int totalMapControls = 0;
			if(adhocReportDefResponseBean.mapBeanList != null && adhocReportDefResponseBean.mapBeanList.size() != 0) {
				totalMapControls += adhocReportDefResponseBean.mapBeanList.size();
			}
			if(adhocReportDefResponseBean.gridBeanList != null && adhocReportDefResponseBean.gridBeanList.size() != 0) {
				totalMapControls += adhocReportDefResponseBean.gridBeanList.size();
			}
			if(adhocReportDefResponseBean.chartBeanList != null && adhocReportDefResponseBean.chartBeanList.size() != 0) {
				totalMapControls += adhocReportDefResponseBean.chartBeanList.size();
			}
			if(totalMapControls > adhocReportDefResponseBean.layoutInfoBean.viewList.size()
					&& adhocReportDefResponseBean.mapBeanList != null) {
				for(MapBean gmBean : adhocReportDefResponseBean.mapBeanList) {
					// Map beans with an empty id are skipped. The added controls are not checked
					// against the VRD filter or against MAP controls already collected.
					if(!TextUtils.isEmpty(gmBean.id)) {
						ARLControl control = new ARLControl();
						control.id = gmBean.id;
						control.type = "MAP";
						controlsList.add(control);
					}
				}
			}
		}
		return controlsList;
	}

	private void handleInfo(BaseTask lastFinishedTask) {
		Bundle data = lastFinishedTask.getData();

		if (data != null) {
			// Without FETCH_ARL, the ping is the last step before the metadata fetch, so the
			// supplied definition is passed on here instead.
			if (lastFinishedTask instanceof PingRequest && !fetchReportDef) {
				ReportsBean report = null;
				// A non-ReportsBean entity yields an AdhocReport with only default fields, and its
				// ARL lookup uses subscribeReportUniqueId.
				if (entity != null && entity instanceof ReportsBean) {
					report = (ReportsBean) entity;
				}
				AdhocReport adhocReport = createObject(report);
				// Get arlId
				long arlId = ReportDBHelper
						.getARLIdForSubscribeReport(report != null ? report.getUniqueRowId()
								: subscribeReportUniqueId);
				adhocReport.setUniqueRowId(arlId);
				provideDataToFetchQOMetadataTask(adhocReportDefResponseBean,
						adhocReport);

				Bundle bundle = new Bundle();
				bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT",
						adhocReportDefResponseBean);
				addTaskData(bundle);
			} else if (lastFinishedTask instanceof FetchARLTask) {
				// Replaces the field with the fetched definition, so the commit and the control
				// count use the server's version.
				adhocReportDefResponseBean = data
						.getParcelable("com.evtato.andreoid.DATA");
				AdhocReport adhocReport = data
						.getParcelable("com.evtato.android.ADHOC_REPORT");
				provideDataToFetchQOMetadataTask(adhocReportDefResponseBean,
						adhocReport);

				Bundle bundle = new Bundle();
				bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT",
						adhocReportDefResponseBean);
				addTaskData(bundle);
			} else if (lastFinishedTask instanceof FetchQOMetadataTask) {
				Bundle bundle = new Bundle();
				DataSetDefResponseBean adhocMetadata = null;
				adhocMetadata = data
						.getParcelable("com.evtato.andreoid.DATA");
				long dataId = ((FetchQOMetadataTask) lastFinishedTask)
						.getDataId();
				bundle.putLong("com.evtato.android.KEY_DATA_ID", dataId);
				bundle.putParcelable("com.evtato.android.ADHOC_METADATA",
						adhocMetadata);
				ArrayList<ColumnBean> columns = new ArrayList<ColumnBean>();
				// Null metadata or columns save an empty column list rather than skipping the
				// save.
				if (adhocMetadata != null && adhocMetadata.getColumns() != null) {
					columns = adhocMetadata.getColumns();
				}

				ReportDBHelper
						.saveAdhocReportColumns(context,
								subscribeReportUniqueId,
								getFieldBean(columns));

				addTaskData(bundle);

			} else if (lastFinishedTask instanceof ParameterDownloadCompositeTask) {
				// The TASK_TYPE key is written into the task's own bundle, so it also ends up in
				// result through putAll below.
				if (mDownloadHandler != null) {
					// Marks the bundle with the parameter download task type before forwarding the
					// result to the caller.
					data.putByte("com.evtato.android.TASK_TYPE", Constants.TASK_PARAMETER_DOWNLOAD);
					mDownloadHandler
							.publishProgress(data);
				}
				// Loads the IPF stored for the subscribed report after the parameter download and
				// passes it on through addTaskData.
				Bundle bundle = new Bundle();
				bundle.putParcelable("com.evtato.android.IPF",
						ParamDBHelper
								.getIpfForId(
										ReportDBHelper.getIPFUniqueIdForSubscribeReport(
												String.valueOf(subscribeReportUniqueId),
												false, false), false));
				addTaskData(bundle);
			}
			// Every task's bundle is merged into result, so a key set by a later task overwrites
			// the same key from an earlier one.
			result.putAll(data);
		}
	}

	/**
	 * Builds the bundle handed to addTaskData: the IRO derived from the definition, the
	 * definition, the report and SAVE_QO_META_DATA set to false.
	 */
	private void provideDataToFetchQOMetadataTask(
			BaseAdhocReportDefResponseBean adhocReportDefResponseBean,
			AdhocReport adhocReport) {
		Bundle bundle = new Bundle();
		if (adhocReportDefResponseBean != null) {
			bundle.putParcelable("com.evtato.android.KEY_IRO",
					IROBean.getInstanceForAdHocDataSetDefRequest(adhocReportDefResponseBean));
			ArrayList<VrdControl> vrdControlList = suppliedData
					.getParcelableArrayList("com.evtato.android.CONTROL_LIST");
			// The cast requires the V2 definition type; any other subtype throws
			// ClassCastException here.
			totalControlToDownload = getControlCount((AdhocReportDefResponseBeanV2)adhocReportDefResponseBean, vrdControlList);
		}
		// A null definition is still put, with no IRO, and totalControlToDownload keeps its
		// previous value.
		bundle.putParcelable("report_def_extra",
				adhocReportDefResponseBean);
		bundle.putParcelable("com.evtato.android.ADHOC_REPORT", adhocReport);
		bundle.putBoolean("com.evtato.android.SAVE_QO_META_DATA", false);
		addTaskData(bundle);
	}

	private void handleTaskFinishWithError() {
		if (isDirtyParameters) {
			ReportDBHelper.deleteControlDataAndAdhocReportDef(
					context, subscribeReportUniqueId);
		}
	}

	/**
	 * Copies name, data type, caption and filterable flag of each column in order; an empty list
	 * gives an empty result.
	 */
	private List<PFFieldBean> getFieldBean(ArrayList<ColumnBean> columnBean) {
		List<PFFieldBean> listFieldBean = new ArrayList<PFFieldBean>();
		int columnBeanSize = columnBean.size();
		for (int loop = 0; loop < columnBeanSize; loop++) {
			ColumnBean cBean = columnBean.get(loop);
			PFFieldBean fieldBean = new PFFieldBean();
			fieldBean.name = cBean.name;
			fieldBean.dataType = cBean.dataTypeName;
			fieldBean.displayName = cBean.caption;
			fieldBean.filterable = cBean.isFilterable;
			listFieldBean.add(fieldBean);
		}

		return listFieldBean;
	}

	@Override
	protected void taskFinishedWithError(BaseTask currentTask,
			int currentTaskIndex, EldeLioError error) {

		// Dirty parameters are deleted before the error status is written, for every failing task.
		handleTaskFinishWithError();
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName,
				subscribeReportUniqueId, error.getDiscription());
		countFailedDashboardWidget(error.getDiscription());
		if (taskHandler != null) {
			taskHandler.onTaskFailure(error);
			// TaskHandler callers get a failure followed by a finish with null arguments, so they
			// see the request end.
			taskHandler.onTaskFinished(null, null);
		}
		if (mDownloadHandler != null) {
			mDownloadHandler.onDownloadFailure(error);
		}
		// A failed ping also marks the request cancelled, which stops later progress from starting
		// control downloads.
		if (currentTask instanceof PingRequest) {
			setCanceled(true);
		}
	}

	@Override
	protected void taskFailure(EldeLioError e, BaseTask currentTask,
			int currentTaskIndex) {
		super.taskFailure(e, currentTask, currentTaskIndex);
		// Marking the request cancelled makes controlDownloadHandler skip the commit for controls
		// still running.
		setCanceled(true);
		handleTaskFinishWithError();
		if (e != null) {
			// An empty description leaves the entity status unchanged, but the dashboard widget is
			// still counted as failed.
			if (!TextUtils.isEmpty(e.getDiscription()))
				DBHelper.getInstance().setEntityItemUpdateStatus(
						requestedTableName, subscribeReportUniqueId,
						e.getDiscription());
			countFailedDashboardWidget(e.getDiscription());
		}

		if (taskHandler != null) {
			taskHandler.onTaskFailure(e);
			taskHandler.onTaskFinished(null, null);
		}
		if (mDownloadHandler != null) {
			mDownloadHandler.onDownloadFailure(e);
		}
	}

	/**
	 * A dashboard widget whose report fails still counts toward the dashboard's completion, as in
	 * SavedReportDefResponseHandler, so its other widgets are shown.
	 */
	private void countFailedDashboardWidget(String error) {
		if (entityListType == EntityType.DASHBOARD) {
			IROBean iro = (IROBean) suppliedData.get("requested_dashboard_widget_iro");
			boolean isDashboardExistInEntityList = suppliedData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
			// The widget's status goes to the temporary widget table when its dashboard is in the
			// entity list, and to the dashboard widget table otherwise.
			DBHelper.getInstance().setDashboardWidgetReportUpdateStatus(isDashboardExistInEntityList ? "Temporary_Widget_Report"
					: "Dashboard_Widget_Report", iro.getUniqueId(), error);
			// When this widget was the last outstanding one, the dashboard is finalised: the
			// widget transaction runs only for listed dashboards, and updateWidgetId runs in both
			// cases.
			if (DBHelper.updatedRemaningWidgetCount(requestedTableName, requestedEntity) == 0) {
				if (isDashboardExistInEntityList) {
					DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(requestedEntity.getUniqueRowId());
				}
				DashboardDBHelper.updateWidgetId(requestedEntity.getUniqueRowId());
			}
		}
	}

	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.REPORT_DOWNLOAD;
	}

	@Override
	public Bundle getData() {
		// Holds the merged bundles of all finished tasks, built up in handleInfo.
		return result;
	}

	/**
	 * Drops only the "_temp" tables of the expected controls; the live tables are left untouched.
	 * CROSSTAB controls have no tables dropped in this method.
	 */
	private void rollBackTransaction() {
		for (ARLControl control : totalControlToDownload) {
			DBHelper dbHelper = DBHelper.getInstance();
			if (control.getType() == ARLControlType.CHART) {
				String chartDataTableTempName = ReportDBHelper
						.getChartDataTableNameFromUniqueID(subscribeReportUniqueId, control.id, null,
								false);
				// The non-temp chart name serves as a prefix matching both live and temp chart
				// tables; only names ending in "_temp" are dropped.
				ArrayList<String> chartTable = DBHelper
						.getInstance().getTableListStartingWith(
								chartDataTableTempName);
				for (String table : chartTable) {
					if (table.endsWith("_temp")
							&& dbHelper.isTableExist(table)) {
						dbHelper.executeDropTableQuery(table);
					}
				}
			} else if (control.getType() == ARLControlType.GRID) {
				// DATA
				String gridDataTableNameTemp = ReportDBHelper
						.getGridDataTableNameFromUniqueID(subscribeReportUniqueId,
								control.id, true);
				if (dbHelper.isTableExist(gridDataTableNameTemp)) {
					dbHelper.executeDropTableQuery(gridDataTableNameTemp);
				}
				// GROUP METADATA
				gridDataTableNameTemp = ReportDBHelper
						.getGridGroupDataTableNameFromUniqueID(
								subscribeReportUniqueId, control.id, true);
				if (dbHelper.isTableExist(gridDataTableNameTemp)) {
					dbHelper.executeDropTableQuery(gridDataTableNameTemp);
				}

				// Alert METADATA
				gridDataTableNameTemp = ReportDBHelper
						.getGridAlertDataTableNameFromUniqueID(
								subscribeReportUniqueId, control.id, true);
				if (dbHelper.isTableExist(gridDataTableNameTemp)) {
					dbHelper.executeDropTableQuery(gridDataTableNameTemp);
				}
			} else if (control.getType() == ARLControlType.CROSSTAB) {

			} else if (control.getType() == ARLControlType.MAP) {

				// LEVEL
				String mapDataTableName = ReportDBHelper
						.getMapLevelTableNameFromUniqueID(
								subscribeReportUniqueId, control.id, true);
				if (dbHelper.isTableExist(mapDataTableName)) {
					dbHelper.executeDropTableQuery(mapDataTableName);
				}
				// DATA
				mapDataTableName = ReportDBHelper
						.getMapDataTableNameFromUniqueID(
								subscribeReportUniqueId, control.id, true);
				if (dbHelper.isTableExist(mapDataTableName)) {
					dbHelper.executeDropTableQuery(mapDataTableName);
				}

			}
		}
	}

	/**
	 * For each expected control, drops its live tables and renames its temp tables into their
	 * place. It then records the outcome on the entity or dashboard widget and returns the error
	 * message, or null on success.
	 */
	private String commitTransaction() {
		String error = null;
		try {
			for (ARLControl control : totalControlToDownload) {
				// rename temp table to original table
				DBHelper dbHelper = DBHelper.getInstance();
				if (control.getType() == ARLControlType.CHART) {
					SplitChartMetaDataSchema chartMetadataTable = new SplitChartMetaDataSchema(
							subscribeReportUniqueId, control.id);
					// The live metadata table is dropped first so that the temp metadata table can
					// be renamed onto its name below.
					String metadataTable = chartMetadataTable.getTableName(false);
					if (dbHelper.isTableExist(metadataTable)) {
						dbHelper.executeDropTableQuery(metadataTable);
					}

					String chartDataTableNameTemp = ReportDBHelper
							.getChartDataTableNameFromUniqueID(subscribeReportUniqueId,
									control.id, null, false);
					ArrayList<String> chartTable = DBHelper
							.getInstance().getTableListStartingWith(
									chartDataTableNameTemp);
					// Runs backwards so that chartTable.remove(loop) does not shift entries not
					// yet visited; what remains afterwards are the temp tables.
					for (int loop = chartTable.size() - 1; loop >= 0; loop--) {
						String table = chartTable.get(loop);
						if (!table.endsWith("_temp")
								&& dbHelper.isTableExist(table)) {
							dbHelper.executeDropTableQuery(table);
							chartTable.remove(loop);
						}
					}

					dbHelper.renameTable(chartMetadataTable.getTableName(true), metadataTable);
					String newTableName = null;
					for (int loop = chartTable.size() - 1; loop >= 0; loop--) {
						String table = chartTable.get(loop);
						if (table.endsWith("_temp")) {
							// quote the table name for the rename query
							if (table.indexOf("]") == -1) {
								newTableName = "[" + table + "]";
							} else {
								newTableName = "\"" + table + "\"";
							}

							if (dbHelper.isTableExist(newTableName)) {
								dbHelper.renameTable(newTableName,
										newTableName.replace("_temp", ""));
							}
						}

					}
				} else if (control.getType() == ARLControlType.GRID) {
					String gridDataTableNameTemp = ReportDBHelper
							.getGridDataTableNameFromUniqueID(subscribeReportUniqueId,
									control.id, true);
					String gridDataTableNameOriginal = ReportDBHelper
							.getGridDataTableNameFromUniqueID(subscribeReportUniqueId,
									control.id, false);
					// Each grid table pair follows the same order: drop the live table if present,
					// then rename the temp table to the live name.
					if (dbHelper.isTableExist(gridDataTableNameOriginal)) {
						dbHelper.executeDropTableQuery(gridDataTableNameOriginal);
					}
					dbHelper.renameTable(gridDataTableNameTemp,
							gridDataTableNameOriginal);

					// GROUP METADATA

					gridDataTableNameTemp = ReportDBHelper
							.getGridGroupDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, true);
					gridDataTableNameOriginal = ReportDBHelper
							.getGridGroupDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, false);
					if (dbHelper.isTableExist(gridDataTableNameOriginal)) {
						dbHelper.executeDropTableQuery(gridDataTableNameOriginal);
					}
					dbHelper.renameTable(gridDataTableNameTemp,
							gridDataTableNameOriginal);

					// Alert METADATA

					gridDataTableNameTemp = ReportDBHelper
							.getGridAlertDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, true);
					gridDataTableNameOriginal = ReportDBHelper
							.getGridAlertDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, false);
					if (dbHelper.isTableExist(gridDataTableNameOriginal)) {
						dbHelper.executeDropTableQuery(gridDataTableNameOriginal);
					}
					dbHelper.renameTable(gridDataTableNameTemp,
							gridDataTableNameOriginal);
				} else if (control.getType() == ARLControlType.CROSSTAB) {
					String crosstabTempTableName = ReportDBHelper
							.getMatrixDataTableNameFromUniqueID(subscribeReportUniqueId,
									control.id, "", false);
					ArrayList<String> tables = ReportDBHelper
							.getTableListWithNameStartsWith(crosstabTempTableName);
					ArrayList<String> tempTables = new ArrayList<String>();
					// Live crosstab tables are dropped as they are found; the temp ones are
					// collected and renamed only after the listing loop ends.
					for (String table : tables) {
						if (table.endsWith("_temp")) {
							tempTables.add(table);
						} else {
							if (dbHelper.isTableExist(table)) {
								dbHelper.executeDropTableQuery(table);
							}
						}
					}

					// strip the "_temp" suffix
					for (String tableName : tempTables) {
						// Cuts the last five characters, the length of "_temp"; for example
						// m_7_temp becomes m_7.
						dbHelper.renameTable(tableName,
								tableName.substring(0, tableName.length() - 5));
					}

					// GROUP METADATA

					String crosstabDataTableNameTemp = ReportDBHelper
							.getGridGroupDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, true);
					String crosstabDataTableNameOriginal = ReportDBHelper
							.getGridGroupDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, false);
					if (dbHelper.isTableExist(crosstabDataTableNameOriginal)) {
						dbHelper
								.executeDropTableQuery(crosstabDataTableNameOriginal);
					}
					dbHelper.renameTable(crosstabDataTableNameTemp,
							crosstabDataTableNameOriginal);

				} else if (control.getType() == ARLControlType.MAP) {
					// LEVEL

					String mapDataTableNameTemp = ReportDBHelper
							.getMapLevelTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, true);
					String mapDataTableNameOriginal = ReportDBHelper
							.getMapLevelTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, false);
					if (dbHelper.isTableExist(mapDataTableNameOriginal)) {
						dbHelper.executeDropTableQuery(mapDataTableNameOriginal);
					}
					dbHelper.renameTable(mapDataTableNameTemp,
							mapDataTableNameOriginal);

					// DATA

					mapDataTableNameTemp = ReportDBHelper
							.getMapDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, true);
					mapDataTableNameOriginal = ReportDBHelper
							.getMapDataTableNameFromUniqueID(
									subscribeReportUniqueId, control.id, false);
					if (dbHelper.isTableExist(mapDataTableNameOriginal)) {
						dbHelper.executeDropTableQuery(mapDataTableNameOriginal);
					}
					dbHelper.renameTable(mapDataTableNameTemp,
							mapDataTableNameOriginal);
				}
			}
		} catch (Exception e) {
			error = e.getMessage();
		}
		
		// Dashboard widgets record the outcome and the definition in the widget table chosen by
		// whether the dashboard is listed; the entity row itself is updated only when no widgets
		// remain.
		if (entityListType == EntityType.DASHBOARD) {
			IROBean iro = (IROBean) suppliedData
					.get("requested_dashboard_widget_iro");
			boolean isDashboardExistInEntityList = suppliedData
					.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
			if(isDashboardExistInEntityList) {
				DBHelper.getInstance().setTemporaryWidgetReportUpdateStatus(
						"Temporary_Widget_Report",
						iro.getUniqueId(), error, adhocReportDefResponseBean);
			} else {
				DBHelper.getInstance().setDashboardWidgetReportUpdateStatus(
						"Dashboard_Widget_Report",
						iro.getUniqueId(), error, adhocReportDefResponseBean);
			}
			remainingWidgetCount = DBHelper.updatedRemaningWidgetCount(
					requestedTableName, requestedEntity);
			// Zero remaining widgets means this was the last one, so the dashboard row gets the
			// error, or null, and its widget ids are updated.
			if (remainingWidgetCount == 0) {
				if(isDashboardExistInEntityList) {
					DBHelper.getInstance()
					.performDashboardWidgetTransactionAndUpdateWidgetToORL(requestedEntity
							.getUniqueRowId());
				}
				DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName,
						requestedEntity.getUniqueRowId(), error);
				DashboardDBHelper.updateWidgetId(requestedEntity
						.getUniqueRowId());

			}
		} else {
			// For a non-dashboard list, the row status is null on success and the exception
			// message otherwise.
			DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName,
					subscribeReportUniqueId, error);
		}
		return error;
	}

	/**
	 * A null report gives an AdhocReport with no fields set; only the row id is filled later by
	 * the caller.
	 */
	private AdhocReport createObject(ReportsBean report) {
		AdhocReport aReport = new AdhocReport();
		if (report != null) {
			aReport.setReportId(report.getUniqueId());
			aReport.setName(report.name);
			aReport.setCatId(report.getCategoryID());
			aReport.setCategoryName(report.categoryName);
			aReport.setServerKey(report.getServerKey());
		}

		return aReport;
	}
}
