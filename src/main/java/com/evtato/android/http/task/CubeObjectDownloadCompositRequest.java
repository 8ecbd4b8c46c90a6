/*
 * Downloads a cube object in three steps, listed in order as build status, metadata and data, and
 * hands that list to the base executer through setTaskList. After each step finishes, handleInfo
 * reads the finished task. A changed build deletes old cube data, and a build-status file is saved
 * when none exists yet. Cached metadata, or data already held locally, removes later steps from
 * the shared getCubeObjectTaskList. Bundles built from the metadata and the report layout are
 * passed on through addTaskData, and each task's data is merged into result, which goes to the
 * TaskHandler together with coBuildStatusInfo on success. Errors and cancellation instead write a
 * status string to the entity's row.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.Constants;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAction;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectBuidStatusResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.components.reports.olap.OlapReportViewState;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.sql.SavedViewHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.util.ArrayList;

public class CubeObjectDownloadCompositRequest extends CompositTaskExecuter {

	/**
	 * The original request bundle, read again in handleInfo for the entity id, entity list type,
	 * layout bean and requested entity.
	 */
	private final Bundle suppliedData;
	/**
	 * Row id that keys the cube's temp files, database rows and saved view states.
	 */
	private final long cubeObjectUniqueRowId;
	private final String requestedTableName;
	/**
	 * When true, updateWidgetStatus is skipped for dashboards that are served from cached
	 * metadata.
	 */
	private  boolean isInterim=false;
	private final COBuildStatusInfo coBuildStatusInfo;
	/**
	 * The same list object given to setTaskList; handleInfo and createDataForOLAPReport remove the
	 * metadata or data step from it after earlier steps finish.
	 */
	private ArrayList<HttpTask> getCubeObjectTaskList;
	TaskHandler taskHandler;
	/**
	 * Collects every finished task's data bundle and is returned by getData.
	 */
	Bundle result;
	OLAPFilter filter;
	private final Context context;
	/**
	 * Metadata read from disk when the build changed or prefetched data exists; compared with
	 * freshly fetched metadata to set metaChanged, and stays null otherwise.
	 */
	private CubeObjectGetMetadataResponseBean oldMetaResponse;
	
	public CubeObjectDownloadCompositRequest(Bundle dataBundle,final Context context,TaskHandler taskHandler) {
		super(context,dataBundle);
		this.context=context;
		suppliedData = dataBundle;
		cubeObjectUniqueRowId = dataBundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		// A missing interim flag defaults to false.
		isInterim=dataBundle.getBoolean("com.evtato.android.IS_INTERIM",false);
		filter=dataBundle.getParcelable(Constants.KEY_OLAP_FILTER);
		requestedTableName = dataBundle.getString("requested_entity_table_name");
		this.taskHandler = taskHandler;
		coBuildStatusInfo=new COBuildStatusInfo();
		// The task list is built and registered here, so the step order is fixed before any task
		// runs.
		ArrayList<HttpTask> taskList = createGetCubeObjectTaskList();
        setTaskList(taskList);
		result = new Bundle();
	}

	/**
	 * Build status must come first, because handleInfo reads the old metadata and decides whether
	 * later steps stay in this list.
	 */
	private ArrayList<HttpTask> createGetCubeObjectTaskList() {
		getCubeObjectTaskList=new ArrayList<HttpTask>();
		getCubeObjectTaskList.add(HttpTask.CO_BUILD_STATUS);
		getCubeObjectTaskList.add(HttpTask.CO_FETCH_METADATA);
		getCubeObjectTaskList.add(HttpTask.CO_FATCH_DATA);
		return getCubeObjectTaskList;
	}



	@Override
	protected void allTaskExecutedSuccessFully(BaseTask lastExecutedTask,
			ArrayList<HttpTask> taskList, String session) {
		// Recreates result if it is null so the build status info is always delivered.
		if(result!=null){
			result.putParcelable("com.evtato.android.CO_BUILD_STATUS_INFO",coBuildStatusInfo);
		}else{
			result=new Bundle();
			result.putParcelable("com.evtato.android.CO_BUILD_STATUS_INFO",coBuildStatusInfo);
		}
		if(taskHandler!=null){
			taskHandler.onTaskFinished(null, result);
		}
	}

	@Override
	protected void initiatingNewTask(BaseTask task, int taskIndex) {
		super.initiatingNewTask(task, taskIndex);
	}

	@Override
	protected void taskFinished(BaseTask completedTask,int taskIndex) {
		// A null completed task is ignored, so neither handleInfo nor the merge into result runs.
		if (completedTask != null) {
			handleInfo(completedTask);
		}
	}

	@Override
	protected void taskCanceled(BaseTask task,int taskIndex) {
		String errorMsg = null; 
		// The status message is set only for a user cancel; otherwise null is written as the row's
		// status.
		if (isUserCancelled) {
			errorMsg = context.getString(R.string.error_on_request_cancel);
		}
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, cubeObjectUniqueRowId, errorMsg);
		if (taskHandler != null) {
			taskHandler.onTaskCancelled(null);
		}		
	}
	
	private void deleteOldCubeData() {
		COUtil.deleteOldCubeData(cubeObjectUniqueRowId,filter,context);
	}

	/**
	 * Checks for the build-status temp file, named from the row id, in the cube directory.
	 */
	private boolean isOldBuildFileExist() {
		String fileName = COUtil.getBuildStatusTempFileName(cubeObjectUniqueRowId);
		File file = new File(FileUtils.getDirectoryPathCube(this.context), fileName);
		if (file.exists()) {
			return true;
		}
		return false;
	}
	
	private void handleInfo(BaseTask completedTask) {
		Bundle data = completedTask.getData();
		if(completedTask instanceof GetCOBuildStatusTask){
			// metaChanged is reset here and set again only when the metadata step finishes.
			coBuildStatusInfo.setMetaChanged(false);
			GetCOBuildStatusTask task=((GetCOBuildStatusTask) completedTask);
			boolean isChanged=task.isCubeBuildStatusChanged();
			coBuildStatusInfo.setBuildStatusChanged(isChanged);
			// Old metadata must be read before deleteOldCubeData so that isMetaChanged can still
			// compare against it later.
			if(isChanged){
				String entityUuid = suppliedData.getString("com.evtato.android.ENTITY_ID");
				oldMetaResponse = OLAPDBHelper.getInstance().readCubeMetadataFile(entityUuid);
				deleteOldCubeData();
			}
			// The serialized build-status response is saved only when no earlier file exists; an
			// empty path is reported to the handler as an application error carrying the response
			// metadata, otherwise the path is stored against the row id.
			if(!isOldBuildFileExist()){
				CubeObjectBuidStatusResponseBean bean=(CubeObjectBuidStatusResponseBean) task.defaultResponseBean;
				String file = save(bean);
				if(TextUtils.isEmpty(file)){
					EvtatoAuthenticationError evtatoAuthenticationError=new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.APPLICATION_ERROR, 0);
					evtatoAuthenticationError.setDiscription("Error in save file output");
					evtatoAuthenticationError.setResponseMetadata(bean.matadata);
					taskHandler.onTaskFailure(evtatoAuthenticationError);
				}else{
					COUtil.updateBuildInfoFilePathInDB(file, cubeObjectUniqueRowId+"");
				}
			}
			// With prefetched data, cached metadata is reread and, if found, turned into a bundle
			// by entity type; dashboards and reports go through createDataForOLAPReport, which may
			// also drop the data step, while other types fill the layout from metadata alone with
			// a plain EXEC action.
			if(task.isCubeHasPreFatchedData()){
				String entityUuid = suppliedData.getString("com.evtato.android.ENTITY_ID");
				oldMetaResponse = OLAPDBHelper.getInstance().readCubeMetadataFile(entityUuid);
				if(oldMetaResponse!=null){
					Bundle bundle=new Bundle();
					bundle.putParcelable("com.evtato.andreoid.OLAP_METADATA", oldMetaResponse);
					// EntityType.valueOf throws if the stored type string is null or matches no
					// constant.
					EntityType entityType = EntityType.valueOf(suppliedData.getString("com.evtato.andreoid.entity_list_type"));
					if (entityType == EntityType.DASHBOARD) {
						createDataForOLAPReport(oldMetaResponse, bundle);
						if(!isInterim){
							updateWidgetStatus(suppliedData,null,oldMetaResponse);
						}
					}else if (entityType == EntityType.REPORT) {
						createDataForOLAPReport(oldMetaResponse, bundle);
						updateReportStatus(suppliedData);
					}else{
						OlapReportLayout olapReportLayout = COUtil.fillData(oldMetaResponse, cubeObjectUniqueRowId);
						bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", olapReportLayout);
						bundle.putParcelable("CUBE_OBJECT_FOR_OPERATION", olapReportLayout.cubeObject);
						bundle.putParcelableArrayList("com.evtato.andreoid.ACTION",getActionForEXEC());
					}
					addTaskData(bundle);
					// the cached metadata is used, so it is not fetched again
					getCubeObjectTaskList.remove(HttpTask.CO_FETCH_METADATA);
				}			
			}
			
		}else if(completedTask instanceof GetCOMetadataTask){
			// Freshly fetched metadata arrives under the DATA key of the task's bundle.
			CubeObjectGetMetadataResponseBean bean = (CubeObjectGetMetadataResponseBean)data.getParcelable("com.evtato.andreoid.DATA");
			 Bundle bundle=new Bundle();
			bundle.putParcelable("com.evtato.andreoid.OLAP_METADATA",bean);
			EntityType entityType = EntityType.valueOf(suppliedData.getString("com.evtato.andreoid.entity_list_type"));
			if (entityType == EntityType.DASHBOARD || entityType == EntityType.REPORT) {
				
				// The layout bean comes from the request bundle, and its layout is merged with the
				// new metadata and the filter.
				CubeObjectGetReportLayoutResponseBean layoutBean=(CubeObjectGetReportLayoutResponseBean) suppliedData.getParcelable("com.evtato.android.LAYOUT_BEAN");
				OlapReportLayout olapReportLayout=COUtil.fillData(layoutBean.olapLayout,bean,cubeObjectUniqueRowId,filter);
				COMember action=null;
				int index2=0;
				CODimension dimension=null;
				// The row axis is searched first and the column axis only when no row member has a
				// state other than NONE; the member found becomes the action and its dimension is
				// also kept.
				int index = getMemberIndexForAcion(layoutBean.olapLayout.getOlapData().rowAxis);
				if (index!=-1) {
					 action= layoutBean.olapLayout.getOlapData().rowAxis.getPositions().getPosition(0).getMembers().get(index);
					 dimension =layoutBean.olapLayout.getOlapData().rowAxis.dimensions.get(index);
				}else{
					index = getMemberIndexForAcion(layoutBean.olapLayout.getOlapData().columnAxis);
					if (index!=-1) {
						action= layoutBean.olapLayout.getOlapData().columnAxis.getPositions().getPosition(0).getMembers().get(index);
						dimension =layoutBean.olapLayout.getOlapData().columnAxis.dimensions.get(index);
					}	
				}
				if(null!=dimension) {
					// Example: a dimension absent from the visible list gives indexOf -1, which is
					// reset to 0 below.
					index2=olapReportLayout.getmVisibleDimensionList("DEFAULT_TAB", "DEFAULT_CONTROL").indexOf(dimension);
				}
				if(index2<0){
					index2=0;
				}
				@SuppressWarnings("unused")
				COAxis ax = olapReportLayout.getOlapData().rowAxis;
				olapReportLayout.getRowAxis().getPosition(0);
				COUtil.readUpdatedPositionsForDownload(cubeObjectUniqueRowId, olapReportLayout.getOlapData(), index2,0);
				// The member position is put only for an action that is not DRILL_UP.
				if(action!=null&&!(action.getMemberState()==COMemberState.DRILL_UP)) {
					bundle.putInt("com.evtato.android.member", index2);
				}
				bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", olapReportLayout);
				bundle.putParcelable("CUBE_OBJECT_FOR_OPERATION", olapReportLayout.cubeObject);
				bundle.putParcelableArrayList("com.evtato.andreoid.ACTION",getActionForEXEC(action,index2));
			}else{
				OlapReportLayout olapReportLayout=COUtil.fillData(bean,cubeObjectUniqueRowId);
				bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", olapReportLayout);
				bundle.putParcelable("CUBE_OBJECT_FOR_OPERATION", olapReportLayout.cubeObject);
				coBuildStatusInfo.setCubeObjectGetMetadataResponseBean(bean);
				bundle.putParcelableArrayList("com.evtato.andreoid.ACTION",getActionForEXEC());
			}
			// oldMetaResponse may be null here when the build was unchanged and no cached data
			// existed.
			boolean metaChanged=COUtil.isMetaChanged(bean,oldMetaResponse);
			coBuildStatusInfo.setMetaChanged(metaChanged);
			long defaultViewStateId = OLAPDBHelper.getInstance().getdefaultViewStateIdForCube(cubeObjectUniqueRowId);
			// A default view state id above -1 means one exists; it is either deleted along with
			// all view states of the cube when isInfoDeletedFromCube holds, or synced to the new
			// metadata and saved against the default cube file path.
			if(defaultViewStateId>-1){
				OlapReportViewState readViewState = SavedViewHelper.readViewState(cubeObjectUniqueRowId, defaultViewStateId);
				OLAPDBHelper.getInstance().getFilterForViewState(defaultViewStateId);
				OLAPDBHelper.getInstance().getDedaultFilter();
				if (COUtil.isInfoDeletedFromCube(readViewState, bean, "DEFAULT_TAB", "DEFAULT_CONTROL")) {
					OLAPDBHelper.getInstance().deleteCubeViewStatesForCube(cubeObjectUniqueRowId);
				}else{
					COUtil.syncViewState(readViewState, bean, cubeObjectUniqueRowId, "DEFAULT_TAB", "DEFAULT_CONTROL");
					SavedViewHelper.saveCubeViewStateInfoToDb(readViewState, null,OLAPDBHelper.getInstance().getDefaultCubeFilePath(String.valueOf(cubeObjectUniqueRowId), context), 1);
				}		
			}
			addTaskData(bundle);
		}
		if(completedTask instanceof GetCODataTask){
			EntityType entityType = EntityType.valueOf(suppliedData.getString("com.evtato.andreoid.entity_list_type"));
			// After the data step only reports get their row status cleared.
			if(entityType==EntityType.REPORT){
				updateReportStatus(suppliedData);
			}
		}
		// Keys from later tasks overwrite equal keys from earlier ones.
		if(data!=null)
			result.putAll(data);
	
	}
	/**
	 * Builds the layout from cached metadata and, unless COUtil.hasPrefatchedData finds data for
	 * the first row position, fills the bundle for a data fetch; when it does find data, the data
	 * step is removed instead. The position index comes from getPositionIndex, matching by
	 * dimension id.
	 */
	private void createDataForOLAPReport(CubeObjectGetMetadataResponseBean bean,Bundle b){
		CubeObjectGetReportLayoutResponseBean layoutBean=(CubeObjectGetReportLayoutResponseBean) suppliedData.getParcelable("com.evtato.android.LAYOUT_BEAN");
		OlapReportLayout olapReportLayout=COUtil.fillData(layoutBean.olapLayout,bean,cubeObjectUniqueRowId,filter);
		COMember action =null;
		int index2=0;
		int index = getMemberIndexForAcion(layoutBean.olapLayout.getOlapData().rowAxis);
		if (index!=-1) {
			action= layoutBean.olapLayout.getOlapData().rowAxis.getPositions().getPosition(0).getMembers().get(index);
		}else{
			index = getMemberIndexForAcion(layoutBean.olapLayout.getOlapData().columnAxis);
			if (index!=-1) {
				action= layoutBean.olapLayout.getOlapData().columnAxis.getPositions().getPosition(0).getMembers().get(index);
			}
		}
		index2=getPositionIndex(action, olapReportLayout.getmVisibleDimensionList("DEFAULT_TAB", "DEFAULT_CONTROL"));
		if (!COUtil.hasPrefatchedData(cubeObjectUniqueRowId,"DEFAULT_TAB","DEFAULT_CONTROL",olapReportLayout.getRowAxis().getPosition(0),index2,olapReportLayout)){
			if(action!=null&&!(action.getMemberState()==COMemberState.DRILL_UP)) {
				b.putInt("com.evtato.android.member", index2);
			}
			b.putParcelableArrayList("com.evtato.andreoid.ACTION",getActionForEXEC(action,index2));
			COUtil.readUpdatedPositionsForDownload(cubeObjectUniqueRowId, olapReportLayout.getOlapData(), index2, 0);
			b.putParcelable("CUBE_OBJECT_FOR_OPERATION", olapReportLayout.cubeObject);
			b.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", olapReportLayout);
		}else{
			// data is already available locally, so it is not fetched again
			getCubeObjectTaskList.remove(HttpTask.CO_FATCH_DATA);
		}

	}
	/**
	 * Returns the index of the first member in the axis's first position whose state is not NONE,
	 * or -1 for a null axis or when all are NONE; example: states NONE, DRILL_UP, NONE give 1.
	 */
	private int getMemberIndexForAcion(COAxis axis){
		if(null==axis){
			return -1;
		}
		ArrayList<COMember> rowoldMember=axis.getPositions().getPosition(0).getMembers();
		for (int i = 0; i < rowoldMember.size(); i++) {
			if(rowoldMember.get(i).getMemberState()!=COMemberState.NONE)
				return i;
		}
		return -1;
	}
	
	/**
	 * The flag picks the temporary or the regular widget table. When the dashboard's remaining
	 * widget count reaches 0, the dashboard row's status is set, the widget transaction runs for
	 * the temporary case, and the widget ids are updated.
	 */
	private void updateWidgetStatus(Bundle data,String errorMessage,CubeObjectGetMetadataResponseBean COresponseBean){
		IROBean requestedIROBean = (IROBean)data.get("requested_dashboard_widget_iro");
		boolean addIfNotExists = data.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
		if(addIfNotExists){
			DBHelper.getInstance().setDashboardWidgetReportUpdateStatus("Temporary_Widget_Report", requestedIROBean.getUniqueId(), errorMessage);
		}else{
			DBHelper.getInstance().setDashboardWidgetReportUpdateStatus("Dashboard_Widget_Report", requestedIROBean.getUniqueId(), errorMessage);
		}
		
		EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(EntityType.DASHBOARD);
	    String tableName = entityListSchema.getTableName();
	    BaseEntity dashboardEntity = (BaseEntity)data.get("requested_entity");
	    long remainingWidgetCount = DBHelper.updatedRemaningWidgetCount(tableName, dashboardEntity);
	    if(remainingWidgetCount == 0) {
	      DBHelper.getInstance().setEntityItemUpdateStatus(tableName, dashboardEntity.getUniqueRowId(), errorMessage);
	      if(addIfNotExists){
			  DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(dashboardEntity.getUniqueRowId());
		  }
	      DashboardDBHelper.updateWidgetId(dashboardEntity.getUniqueRowId());
	     
	    }
	    
			
	}
	/**
	 * Writes a null status to the report's row in the report list table.
	 */
	private void updateReportStatus(Bundle data){
		EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(EntityType.REPORT);
		BaseEntity reportEntity = (BaseEntity)data.get("requested_entity");
		DBHelper.getInstance().setEntityItemUpdateStatus(entityListSchema.getTableName(), reportEntity.getUniqueRowId(), null);
	}
    /**
     * Finds the action's dimension id among the visible dimensions; example: ids A, B, C with
     * action dimension B give 1. A null action or no match gives 0.
     */
    private int getPositionIndex(COMember action,ArrayList<CODimension> visibleDimension){

        if(action==null) return 0;

        String dimId=action.getDimensionId();
        int i=0;
        for (CODimension dim : visibleDimension) {
            if(dim.id!=null && dim.id.equals(dimId)) {
                return i;
            }
            i++;
        }
        return 0;
    }
    /**
     * Wraps one EXEC action for the given member and position into a list.
     */
    private 	ArrayList<COAction> getActionForEXEC(COMember action,int index2){
		ArrayList<COAction> actions=new ArrayList<COAction>();
		COAction action2=new COAction();
		action2.setType("EXEC");
		action2.setMember(action);
		action2.setPosition(index2);
		actions.add(action2);
		return actions;
	}
	/**
	 * An EXEC action with no member at position 0, used when there is no report layout bean.
	 */
	private ArrayList<COAction> getActionForEXEC() {
		ArrayList<COAction> actions=new ArrayList<COAction>();
		COAction action2=new COAction();
		action2.setType("EXEC");
		action2.setPosition(0);
		actions.add(action2);
		return actions;
	}

	@Override
	protected void taskFinishedWithError(BaseTask task,int tastIndex, EldeLioError error) {
		// The error's description becomes the row's status; the handler then gets the failure,
		// followed by a finish with null data.
		DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, cubeObjectUniqueRowId, error.getDiscription());
		if (taskHandler != null) {
			taskHandler.onTaskFailure(error);
			taskHandler.onTaskFinished(null, null);
		}		
	}

	@Override
	public EldeLioError.Domain getDomain() {
		return EldeLioError.Domain.FATCH_CO;
	}

	/**
	 * Replaces the handler used for progress, failure, cancel and finish callbacks.
	 */
	public void setEvtatoServerConnectionHandler(TaskHandler handler) {
		this.taskHandler = handler;		
	}

	@Override
	public Bundle getData() {
		return result;
	}

	/**
	 * Serializes the bean and writes it under the build-status temp name in the cube directory;
	 * handleInfo treats an empty returned path as a failure.
	 */
	private String save(DefaultResponseBean bean) {
		byte[] responseBinaryData = ParcelHelper.getSerializedBean(bean);
		String fileName = COUtil.getBuildStatusTempFileName(cubeObjectUniqueRowId);
		return FileUtils.writeFile(responseBinaryData, FileUtils.getDirectoryPathCube(this.context), fileName);
	}


	@Override
	protected void sendProgressUpdate(Bundle data) {
		// Only a progress bundle that carries the cancellable flag updates isCancellable and
		// stores it against the row id; every progress bundle, null included, is still forwarded
		// to the handler.
		if (data != null && data.containsKey("com.evtato.android.TASK_IS_CANCELLABLE")) {
			isCancellable = data.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE", false);
			String uniqueid = String.valueOf(cubeObjectUniqueRowId);
			DBHelper.getInstance().setEntityItemCancellableStatus(requestedTableName, uniqueid, isCancellable);
		}
		if (taskHandler != null) {
			taskHandler.publishProgress(data);
		}		
	}
	
}
