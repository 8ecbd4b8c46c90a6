/*
 * Downloads or refreshes subscribed reports for a list of entities and sends each one down its own
 * path. Published ad hoc reports, ad hoc reports, OLAP reports and all other (studio) reports each
 * get their own request bundle and background task. Callers configure the manager through its
 * setters (parameter flags, filters, template, report definition, op code, OID, controls) before
 * calling startDownload, generateReportSnapShots or downloadReportRecentSnapShots. The last two
 * first apply the server security policy and start tasks only in its success callback. Results
 * reach the caller's downloadHandler either directly or through the forwarding handlers
 * mDownloadHandler and cubeDownloadProgressNotifier.
 */
package com.evtato.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.FilterV2XmlBean;
import com.evtato.android.bean.xml.response.AdhocReportTemplate;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.ExecReportDataResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.AdhocReportCompositRequest;
import com.evtato.android.http.task.DownloadRecentSnapshotTask;
import com.evtato.android.http.task.GetReportLayoutTask;
import com.evtato.android.http.task.StandardReportCompositRequest;
import com.evtato.android.http.task.view_report.SavedReportCompositeRequest;
import com.evtato.android.lib.IALConfigurationInfo;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.RequestXmlCreator;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.http.EvtatoHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReportDownloadManager extends EntityDownloadManager {

	/**
	 * Sent unchanged to the ad hoc request as "DATASETTYPE"; stays null unless setDynamicIRLOpCode
	 * is called.
	 */
	private String opCode;
	/**
	 * Sent unchanged to the ad hoc request as "report_oid_extra"; stays null unless
	 * setDynamicIRLReportOID is called.
	 */
	private String rOid;
	private boolean isPublishedReport;
	/**
	 * Passed as is to the ad hoc request under REPORT_DEF; may be null when the caller never sets
	 * it.
	 */
	private BaseAdhocReportDefResponseBean adhocReportDefResponseBean;
	private boolean syncOldReportDef = false;
	/**
	 * fetchReportDef starts true, so ad hoc subscriptions ask for the definition unless the caller
	 * turns it off; the other two flags start false and go to both the studio and ad hoc requests.
	 */
	private boolean downloadParameters = false,
			isDirtyParameters = false, fetchReportDef = true;
	/**
	 * Used by the studio request and the report-definition XML; null until setFilters is called,
	 * and passed on as null in that case.
	 */
	private ArrayList<FilterV2XmlBean> filters;	
	public void setPublishedReport(boolean isPublishedReport) {
		this.isPublishedReport = isPublishedReport;
	}

	public void setDownloadParameters(boolean downloadParameters) {
		this.downloadParameters = downloadParameters;
	}
    public void setAdhocReportDefResponseBean(BaseAdhocReportDefResponseBean reportDefResponseBean) {
        this.adhocReportDefResponseBean = reportDefResponseBean;
    }
	public void setFetchReportDef(boolean fetchReportDef) {
		this.fetchReportDef = fetchReportDef;
	}

	/**
	 * Both constructors fix the entity type to REPORT; the second also passes the
	 * favourite-download flag to the parent.
	 */
	public ReportDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler) {
		super(context, entityListBean, EntityType.REPORT, downloadHandler);
	}

	public ReportDownloadManager(Context context,
			ArrayList<? extends BaseEntity> entityListBean,
			DownloadHandler downloadHandler, boolean isFavouriteDownload) {
		super(context, entityListBean, EntityType.REPORT, downloadHandler,
				isFavouriteDownload);
	}

	public void setSyncOldReportDef(boolean syncOldReportDef) {
		this.syncOldReportDef = syncOldReportDef;
	}

	public void setDirtyParameters(boolean isDirtyParameters) {
		this.isDirtyParameters = isDirtyParameters;
	}

	/**
	 * Applies the security policy for the servers of all listed entities, then starts the snapshot
	 * tasks from the success callback.
	 */
	public void downloadReportRecentSnapShots(){
		ArrayList<String> serverKeys = getServerListForEntites();	
		 IALUtils.updateandApplySecurityPolicyForServers(context, new EvtatoServerConnectionHandler() {
			@Override
			public void onSucces(String requestedServerKey) {
				// The download may have been cancelled while the policy was being applied; in that
				// case no tasks start and cancellation is reported instead.
				if(!isCanceled())
					startSnapShotdownload();
				else if(downloadHandler != null)
					downloadHandler.onDownloadCancelled();
			}
			
			@Override
			public void onError(EldeLioError error) {
				if(downloadHandler != null)
					downloadHandler.onDownloadFailure(error);
			}
			
			@Override
			public void onCancelled() {
				if(downloadHandler != null)
					downloadHandler.onDownloadCancelled();
			}
		}, serverKeys);
		
	}

	/**
	 * Starts one DownloadRecentSnapshotTask per entity, each limited to the configured maximum
	 * snapshot count and reporting through the inherited downloadProgressNotifier.
	 */
	private void startSnapShotdownload(){
		runningTaskInfo.clear();
		for(BaseEntity reportsBean: entityListBean){
			Bundle bundle = new Bundle();
			String serverKey = reportsBean.getServerKey();
			IALConfigurationInfo configurationInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo();
			ServerInfo serverInfo = configurationInfo.getServerInfo(serverKey);
			// Every entity must also be Parcelable, or this cast throws ClassCastException.
			bundle.putParcelable("requested_entity", (Parcelable) reportsBean);
			
			bundle.putString("requested_entity_table_name", getTableName(EntityType.REPORT));
			bundle.putString(EntityListActivity.REQUESTED_ENTITY_ID, reportsBean.getUniqueId());
			bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverKey);
			bundle.putString(EntityListActivity.REQUESTED_ENTITY_ROW_ID, String.valueOf(reportsBean.getUniqueRowId()));
			bundle.putString("import_type",EntityType.REPORT.name());
			bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
			DownloadRecentSnapshotTask getSnapShotContentHttpTask = new DownloadRecentSnapshotTask(context,configurationInfo.getMaxReportSnapShotCount(),bundle,downloadProgressNotifier);
			// Registered under the entity's row id before it runs, so the task is already tracked
			// when its first callback arrives.
			runningTaskInfo.put(reportsBean.getUniqueRowId(), getSnapShotContentHttpTask);
			getSnapShotContentHttpTask.execute();
		}
	
	}
	@Override
	public void startDownload() {
		// Published ad hoc reports go to their own request and are not marked busy. Every other
		// entity is marked busy in the database, cast to ReportsBean and routed by dsgnMode:
		// "ADHOC", "OLAP", or anything else to the studio path. A null dsgnMode throws here.
		runningTaskInfo.clear();
		for (int j = 0; j < entityListBean.size(); j++) {
			BaseEntity entity = entityListBean.get(j);
			if (entity instanceof PublishedAdhocReport) {
				subscribePublishAdhocReport((PublishedAdhocReport) entity,
						mDownloadHandler, context);
				continue;
			}
			DBHelper helper = DBHelper.getInstance();
			helper.setEntityItemUpdateStatusBusy(
					getTableName(entityType), entity.getUniqueId());
			ReportsBean reportsBean = (ReportsBean) entity;
			if (reportsBean.dsgnMode.equals("ADHOC")) {

				// The old IPF value row id and dataset id are read before
				// updateParameterValuesIfExist remaps the parameters, so the ad hoc request gets
				// the ids that existed before the remap.
				long oldIpfId = ReportDBHelper
						.getIPFUniqueIdForSubscribeReport(String
								.valueOf(entity.getUniqueRowId()));

				// Stays -1 when the report has no IPF mapped.
				long oldIpfValueId = -1L;
				if (oldIpfId != -1L) {
					oldIpfValueId = ParamDBHelper
							.getIpfValueUniqueRowIdForIpf(oldIpfId, false);
				}
				long oldDatasetId = ReportDBHelper
						.getDatasetUniqueIdForSubscribeReport(entity
								.getUniqueRowId());

				// This runs before the subscribe call, so the IPF that subscribeAdhocReport reads
				// is the one remapped here.
				updateParameterValuesIfExist(entity);
				subscribeAdhocReport(entity, oldIpfValueId, oldDatasetId);
			} else if(reportsBean.dsgnMode.equals("OLAP")){
				updateParameterValuesIfExist(entity);
				subscribeInteractiveOlapReport(entity);	
			}else{
				// Parameters Changes.
				updateParameterValuesIfExist(entity);
				subscribeStudioReport(entity);
			}
		}
	}

	/**
	 * Uses the configured default server rather than one chosen by the entity's server key. The
	 * task is not added to runningTaskInfo, and results go to the handler passed in.
	 */
	private void subscribePublishAdhocReport(PublishedAdhocReport adhocReport,
			DownloadHandler handler, Context context) {
		Bundle bundle = new Bundle();
		IALConfigurationInfo configurationInfo = EvtatoAndroidApp
				.getInstance().getConfigurationInfo();
		ServerInfo serverInfo = configurationInfo.getDefaultServer();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);

		bundle.putString("REPORTOID",
				adhocReport.getReportOID());
		bundle.putString("OUTPUTID",
				adhocReport.getReportOutputID());
		bundle.putString("REPORTNAME",
				adhocReport.getName());
		bundle.putString("PREFIX",
				adhocReport.getReportPrefix());

		SavedReportCompositeRequest getReportCompositeRequest = new SavedReportCompositeRequest(
				bundle, context, handler);
		getReportCompositeRequest.execute();
	}

	/**
	 * Writes the report into the ORL list and maps the subscribed report to that ORL id only when
	 * the write returned an id other than -1. It then clears saved view state and earlier OLAP
	 * data for that id and requests the layout.
	 */
	private void subscribeInteractiveOlapReport(BaseEntity entity) {
		String serverKey = entity.getServerKey();
		ServerInfo serverInfo = EvtatoAndroidApp.getInstance()
				.getConfigurationInfo().getServerInfo(serverKey);
		OLAPDBHelper olapHelper = OLAPDBHelper.getInstance();
		ReportsBean reportsBean = (ReportsBean) entity;
	    long orlId = olapHelper.writeReportInfoInORLList(
				reportsBean, serverInfo.getuniqueKey());
		if (orlId != -1L) {
			 OLAPDBHelper.getInstance().writeInSubscribeReportToOrlMap(entity.getUniqueRowId(),orlId,false);
		}
		// Delete Old Saved Views.
		OLAPDBHelper.getInstance().deleteSavedViewStateForOrl(orlId);
		// Any exception while deleting old OLAP data is swallowed, so the layout request still
		// goes out.
		try{
			OLAPDBHelper.getInstance().deleteOLAPReportData(orlId,false);
		}catch(Exception e){
			
		}
		getOLAPLayoutDetail(reportsBean, orlId);
	}

	/**
	 * Sends the ORL id and entity id with the layout request; progress and the result come back
	 * through cubeDownloadProgressNotifier.
	 */
	protected void getOLAPLayoutDetail(ReportsBean reportsBean, long orlId) {
		Bundle bundle = new Bundle();
		String itemServerKey = reportsBean.getServerKey();
		ServerInfo serverInfo = EvtatoAndroidApp.getInstance()
				.getConfigurationInfo().getServerInfo(itemServerKey);
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		bundle.putParcelable("requested_entity", reportsBean);
		bundle.putString("requested_entity_table_name",
				getTableName(entityType));
		bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, itemServerKey);
		
		bundle.putString("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name());
		bundle.putLong("com.evtato.android.orl_id", orlId);
		bundle.putString("com.evtato.android.ENTITY_ID", reportsBean.id);
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		GetReportLayoutTask task = new GetReportLayoutTask(bundle, context, cubeDownloadProgressNotifier);
		runningTaskInfo.put(reportsBean.getUniqueRowId(), task);
		task.execute();
	}
	/**
	 * Forwards task events to downloadHandler. Only publishProgress checks it for null, so the
	 * other callbacks need a non-null downloadHandler.
	 */
	TaskHandler cubeDownloadProgressNotifier = new TaskHandler() {

		@Override
		public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
			// Completion is reported first, and the finished task's bundle is published after it.
			downloadHandler.onDownloadComplete();
			downloadHandler.publishProgress(data);				
		}

		@Override
		public void onTaskFailure(EldeLioError error) {
			downloadHandler.onDownloadFailure(error);
		}

		@Override
		public void onTaskCancelled(ResponseFetcher fetcher) {
			downloadHandler.onDownloadCancelled();
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.FATCH_CO;
		}

		@Override
		public void publishProgress(Bundle data) {
			if (downloadHandler != null) {
				downloadHandler.publishProgress(data);
			}
		}

		// Intentionally empty, so chained follow-up tasks are not tracked here.
		@Override
		public void initiatingNewTask(ResponseFetcher previousFetcher,
				ResponseFetcher newFecther) {
			
		}
	};
	/**
	 * Works like downloadReportRecentSnapShots but has no cancellation check before starting.
	 * onError calls downloadHandler without a null check.
	 */
	public void generateReportSnapShots(){
		ArrayList<String> serverKeys = getServerListForEntites();	
		 IALUtils.updateandApplySecurityPolicyForServers(context, new EvtatoServerConnectionHandler() {
			@Override
			public void onSucces(String requestedServerKey) {
				startGenerateSnapshot();
			}
			
			@Override
			public void onError(EldeLioError error) {
				downloadHandler.onDownloadFailure(error);
			}
			
			@Override
			public void onCancelled() {
				if(downloadHandler != null)
					downloadHandler.onDownloadCancelled();
			}
		}, serverKeys);
		
	}
	/**
	 * Sends every entity, ADHOC included, through the studio request. Only non-ADHOC reports get
	 * their parameters remapped first. This path neither clears runningTaskInfo nor marks entities
	 * busy.
	 */
	public void startGenerateSnapshot(){
		for (int j = 0; j < entityListBean.size(); j++) {
			BaseEntity entity = entityListBean.get(j);
		
			ReportsBean reportsBean = (ReportsBean) entity;
			if (reportsBean.dsgnMode.equals("ADHOC")) {
				subscribeStudioReport(entity);
			} else{
				// Parameters Changes.
				updateParameterValuesIfExist(entity);
				subscribeStudioReport(entity);
			}
		}
	}
	
	/**
	 * Moves a report's parameter set from the store addressed with the true flag to the one
	 * addressed with false. The steps are: unmap and delete the old IPF, copy its value XML, drop
	 * the value rows if nothing else uses them, write the copy, insert or update the IPF, and map
	 * it again. Any exception stops the remaining steps without notice.
	 */
	private void updateParameterValuesIfExist(BaseEntity entity) {
		
			try {
				long ipfId = ReportDBHelper
						.getIPFUniqueIdForSubscribeReport(
								String.valueOf(entity.getUniqueRowId()), true, false);
				// A positive id means an IPF is mapped in the true-flag store; zero or negative
				// skips the move.
				if (ipfId > 0L) {// ipf Connected to this subscribed report. 
					ReportDBHelper
							.removeSubscribeReportToIPFMapping(String
									.valueOf(entity.getUniqueRowId()), true, false);
					IpfData ipfData = ParamDBHelper.getIpfForId(ipfId,true);
					ParamDBHelper.deleteIPFFromListing(ipfData, true);

					String paramValuesXml = ParamDBHelper.getValueXml(
							ipfData.getValueRowId(), true);

					boolean isIpfDangling = ParamDBHelper
							.isIpfValueDangling(ipfData, true);
					if (isIpfDangling)
						ParamDBHelper.deleteIPFValuesFromListing(
								ipfData, true);

					// Writes the copied XML into the false-flag store; the returned id becomes the
					// IPF's new value row.
					long valueId = ParamDBHelper
							.writeParamValuesToDB(paramValuesXml,
									false);
					long parameterId = ReportDBHelper
							.getIPFUniqueIdForSubscribeReport(
									String.valueOf(entity.getUniqueRowId()),
									false, false);
					// An id of 1 is the "no parameters" marker written below, not a real row. It
					// becomes -1 so the next call inserts a new IPF; for example, 1 becomes -1,
					// the insert returns a new id such as 42, and the report is mapped to 42.
					if(parameterId == 1){
						parameterId = -1;
					}
					ipfData.setId(parameterId);
					ipfData.setValueRowId(valueId);
					parameterId = ParamDBHelper.inserOrUpdateIPFToDB(ipfData, false);
					ReportDBHelper
							.addSubscribeReportToIPFMapping(
									entity.getUniqueRowId(), parameterId, false);
				}
				
				// used to check if parameters does not exists for report.
				long unmodifiedParameterId = ReportDBHelper
						.getIPFUniqueIdForSubscribeReport(
								String.valueOf(entity.getUniqueRowId()));
				// When the report still has no mapping, it is mapped to the marker id 1 to record
				// that it has no parameters.
				if (unmodifiedParameterId <= 0L) {
					ReportDBHelper
							.addSubscribeReportToIPFMapping(
									entity.getUniqueRowId(), 1, false);
				}
			} catch (Exception e) {

			}

	}

	/**
	 * Builds the studio report bundle: server info, entity, optional template, parameter flags and
	 * filters. It runs StandardReportCompositRequest with mDownloadHandler as its handler.
	 */
	private void subscribeStudioReport(BaseEntity entity) {
		Bundle extras = new Bundle();
		extras.putParcelable(
				"com.evtato.andreoid.serverinfo",
				EvtatoAndroidApp.getInstance().getConfigurationInfo()
						.getServerInfo(entity.getServerKey()));
		extras.putString("requested_entity_table_name",
				getTableName(EntityType.REPORT));
		extras.putString("com.evtato.android.ENTITY_ID",
				entity.getUniqueId());
		extras.putParcelable("com.evtato.andreoid.ENTITY",
				(Parcelable) entity);
		extras.putParcelable("requested_entity", (Parcelable) entity);
		// The template is included only when settemplate was called with a non-null value.
		if (template != null) {
			extras.putParcelable("com.evtato.android.KEY_TEMPLATE",
					template);
		}
		// Overwrites the table name put above, this time using the manager's own entity type.
		extras.putString("requested_entity_table_name",
				getTableName(entityType));
		String serverKey = entity.getServerKey();

        extras.putString(EntityListActivity.REQUESTED_ENTITY_ID,
                entity.getUniqueId());
		extras.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverKey);
		extras.putString("com.evtato.andreoid.entity_list_type", String.valueOf(entityType));
		
		extras.putBoolean("com.evtato.android.DOWNLOAD_PARAMETERS", downloadParameters);
		extras.putBoolean("com.evtato.android.PARAMETER_DIRTY", isDirtyParameters);
		extras.putParcelableArrayList("com.evtato.android.FILTER_LIST", filters);

		StandardReportCompositRequest task = new StandardReportCompositRequest(extras,
				context, mDownloadHandler);
		runningTaskInfo.put(entity.getUniqueRowId(), task);
		task.execute();
	}


	/**
	 * Posts a report-definition request built from the entity, filters and template, using the
	 * longer data and report execution timeout.
	 */
	private void subscribeOlapReport(BaseEntity entity) {
		Bundle extras = new Bundle();		
	
		extras.putParcelable("requested_entity", (Parcelable) entity);
		extras.putString("requested_entity_table_name",
				getTableName(entityType));
		String serverKey = entity.getServerKey();

        extras.putString(EntityListActivity.REQUESTED_ENTITY_ID,
                entity.getUniqueId());
		extras.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverKey);

		if (template != null) {
			extras.putParcelable("com.evtato.android.KEY_TEMPLATE",
					template);
		}

		HashMap<String, String> reqParams = RequestXmlCreator
				.writeReportDefinationRequestXml(entity,
						entityType , filters,template);

		// The success handler stores the executed report data, and the default failure handler is
		// the fallback; both report to downloadProgressNotifier.
		List<AbstractResponseHandler> handlers = Arrays
				.asList(new AbstractResponseHandler[] {

						new ExecReportDataResponseHandler(
								entityType , context,
								downloadProgressNotifier),
						new EntityListDefaultFailureHandler(
								downloadProgressNotifier, false),

				});


		addTask(HTTPRequestFactory.dispatchPost(context, reqParams, handlers,
				extras, downloadProgressNotifier, EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT), null);
	}
	/**
	 * Builds the ad hoc request bundle. It carries the pre-remap ids, the definition flags, the
	 * optional definition bean, the op code and OID, the control list and the IPF currently mapped
	 * to the report.
	 */
	private void subscribeAdhocReport(BaseEntity entity, long oldIpfValueId,
			long oldDatasetId) {
		Bundle extras = new Bundle();

		extras.putParcelable(
				"com.evtato.andreoid.serverinfo",
				EvtatoAndroidApp
						.getInstance()
						.getConfigurationInfo()
						.getServerInfo(entity.getServerKey()));
		extras.putString("requested_entity_table_name",
				getTableName(EntityType.REPORT));
		extras.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID,
				entity.getUniqueRowId());

		extras.putString("com.evtato.android.ENTITY_ID",
				entity.getUniqueId());
		extras.putLong("com.evtato.android.OLD_DATASET_ID", oldDatasetId);
		extras.putLong("com.evtato.android.OLD_IPF_VALUE_ID", oldIpfValueId);
		extras.putParcelable("com.evtato.andreoid.ENTITY",
				(Parcelable) entity);
		extras.putParcelable("requested_entity", (Parcelable) entity);

		extras.putString("com.evtato.andreoid.entity_list_type",
				EntityType.REPORT.name());

		extras.putBoolean("com.evtato.android.DOWNLOAD_PARAMETERS", downloadParameters);
		extras.putBoolean("com.evtato.android.FETCH_REPORT_DEF", fetchReportDef);
		extras.putBoolean("com.evtato.android.SYNC_REPORT_DEF", syncOldReportDef);
		extras.putBoolean("com.evtato.android.PARAMETER_DIRTY", isDirtyParameters);
		
		extras.putParcelable("com.evtato.android.REPORT_DEF", adhocReportDefResponseBean);
		
		extras.putString("report_oid_extra", rOid);
		extras.putString("DATASETTYPE", opCode);
		extras.putParcelableArrayList("com.evtato.android.CONTROL_LIST", controlsHavingDatascienceFieldAsMeasure);
		// Read at this point, so it returns the IPF remapped by updateParameterValuesIfExist, or
		// the id 1 marker when the report has no parameters.
		extras.putParcelable("com.evtato.android.IPF", ParamDBHelper.getIpfForId(ReportDBHelper
				.getIPFUniqueIdForSubscribeReport(String
						.valueOf(entity.getUniqueRowId())), false));
		// Saved views are deleted before the request starts, so views built on the old data do not
		// survive the refresh.
		ReportDBHelper.deleteSavedViewsForEntity(entity.getUniqueRowId(),EntityType.REPORT);

		AdhocReportCompositRequest task = new AdhocReportCompositRequest(extras,
				context, mDownloadHandler);
		runningTaskInfo.put(entity.getUniqueRowId(), task);
		task.execute();
	}

	/**
	 * Shared by the studio request and the report-definition XML; null unless settemplate is
	 * called.
	 */
	private AdhocReportTemplate template;

	public void settemplate(AdhocReportTemplate template) {
		this.template = template;
	}

	public ArrayList<FilterV2XmlBean> getFilters() {
		return filters;
	}

	public void setFilters(ArrayList<FilterV2XmlBean> filters) {
		this.filters = filters;
	}

	/**
	 * Passes all four events unchanged to downloadHandler without a null check. Composite requests
	 * get this fixed object instead of the caller's handler.
	 */
	DownloadHandler mDownloadHandler = new DownloadHandler() {

		@Override
		public void onDownloadComplete() {
			downloadHandler.onDownloadComplete();
		}

		@Override
		public void publishProgress(Bundle data) {
			downloadHandler.publishProgress(data);
		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			downloadHandler.onDownloadFailure(error);
		}

		@Override
		public void onDownloadCancelled() {
			downloadHandler.onDownloadCancelled();
		}
	};

	/**
	 * Passed to the ad hoc request as CONTROL_LIST; null unless the setter is called.
	 */
	private ArrayList<VrdControl> controlsHavingDatascienceFieldAsMeasure;

	public void setDynamicIRLOpCode(String strOpCode){
		this.opCode = strOpCode;
	}

	public void setDynamicIRLReportOID(String strOid){
		this.rOid = strOid;
	}
	
	public void setControlsHavingDatascienceFieldAsMeasure(ArrayList<VrdControl> controlList){
		this.controlsHavingDatascienceFieldAsMeasure = controlList;
	}

	public ArrayList<VrdControl> getControlsHavingDatascienceFieldAsMeasure() {
		return controlsHavingDatascienceFieldAsMeasure;
	}
}
