/*
 * Downloads an OLAP report in two phases. First it runs a build-status task and a metadata task
 * for each cube in the supplied list. When the last of those finishes, it starts one data task per
 * control in the report layout. handleInfo counts finished tasks and moves to the next cube by
 * rewriting the entity keys in the shared suppliedData bundle. Each data task reports to its own
 * OLAPControlTaskHandler, which frees its slot in runningTaskInfo. When the last slot empties,
 * that handler updates the widget or report status in the database and notifies the outer
 * TaskHandler.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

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
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.CubeObjectBuidStatusResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetDataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapTab;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the cube tasks through the superclass task list and starts the per-control data tasks
 * itself from handleInfo.
 */
public class OLAPReportDownloadCompositRequest extends CompositTaskExecuter {

  /**
   * The constructor always overwrites this. Bundle.getLong gives 0 when the key is absent, and 0
   * still passes the non-negative check in updateLayoutInfoIfRequired.
   */
  private long orlUniqueId = -1;
  private boolean isInterim = false;
  /**
   * Matches the two entries createGetCubeObjectTaskList adds per cube. It is used both to detect
   * the end of the cube phase and to find which cube comes next.
   */
  private final static int NO_OF_TASK_ADDED_PER_CUBE = 2;

  /**
   * Incremented once per finished build-status task and once per metadata task, even when saving
   * the build-status file failed.
   */
  private int executedTaskCount = 0;
  private Bundle suppliedData;
  private String requestedTableName;
  /**
   * Row id of the cube currently being processed. It keys the temp build file name, the old-data
   * deletion and the status rows written on error or cancel.
   */
  private long cubeObjectUniqueRowId;
  /**
   * A single instance is shared by all cubes and placed into the final bundle handed to the outer
   * handler.
   */
  private COBuildStatusInfo coBuildStatusInfo;
  TaskHandler taskHandler;
  /**
   * Holds the last failure reported by any control handler, or null. It is passed on as the
   * report's status description.
   */
  public EldeLioError errorObj;
  private ArrayList<HttpTask> getCubeObjectTaskList;
  private ArrayList<BaseEntity> cubeList;
  OLAPFilter filter;

  /**
   * Requires a non-empty CUBE_ENTITY_LIST, since the first cube is read unconditionally. The first
   * cube's keys go into the bundle before the task list is set, so the first build-status task
   * targets that cube.
   */
  public OLAPReportDownloadCompositRequest(Bundle suppliedData, Context context,
      TaskHandler taskHandler) {
    super(context, suppliedData);
    this.suppliedData = suppliedData;
    isInterim = suppliedData.getBoolean("com.evtato.android.IS_INTERIM", false);
    filter = suppliedData.getParcelable(Constants.KEY_OLAP_FILTER);
    requestedTableName = suppliedData.getString("requested_entity_table_name");
    this.taskHandler = taskHandler;
    coBuildStatusInfo = new COBuildStatusInfo();
    cubeList = (ArrayList<BaseEntity>) suppliedData.getSerializable("CUBE_ENTITY_LIST");
    BaseEntity cube = cubeList.get(0);
    cubeObjectUniqueRowId = cube.getUniqueRowId();
    // suppliedData is the same Bundle object given to the superclass, so these puts change the
    // data seen through that reference.
    this.suppliedData.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cube.getUniqueRowId());
    this.suppliedData.putString("com.evtato.android.ENTITY_ID", cube.getUniqueId());
    this.suppliedData.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) cube);

    setTaskList(createGetCubeObjectTaskList());
    orlUniqueId = suppliedData.getLong("com.evtato.android.orl_id");
    // getData returns this empty bundle; the real outcome is delivered through
    // taskHandler.onTaskFinished.
    result = new Bundle();
  }

  /**
   * Produces the pairs in cube order, e.g. two cubes give [CO_BUILD_STATUS, CO_FETCH_METADATA,
   * CO_BUILD_STATUS, CO_FETCH_METADATA]. A null or empty list gives an empty task list.
   */
  private ArrayList<HttpTask> createGetCubeObjectTaskList() {

    getCubeObjectTaskList = new ArrayList<>();

    if (cubeList != null) {
      if (cubeList.size() > 0) {
        for (int i = 0; i < cubeList.size(); i++) {
          getCubeObjectTaskList.add(HttpTask.CO_BUILD_STATUS);
          getCubeObjectTaskList.add(HttpTask.CO_FETCH_METADATA);
        }
      }
    }

    return getCubeObjectTaskList;
  }

  @Override
  protected void initiatingNewTask(BaseTask requestedTaskInfo, int index) {
    super.initiatingNewTask(requestedTaskInfo, index);

  }

  @Override
  protected void taskFinished(BaseTask requestedTaskInfo, int index) {
    if (requestedTaskInfo != null) {
      handleInfo(requestedTaskInfo);
    }
  }

  @Override
  protected void taskFinishedWithError(BaseTask requestedTaskInfo, int index,
      EldeLioError result) {
    DBHelper.getInstance()
        .setEntityItemUpdateStatus(requestedTableName, cubeObjectUniqueRowId, result.getDiscription());
    if (taskHandler != null) {
      taskHandler.onTaskFailure(result);
      taskHandler.onTaskFinished(null, null);
    }
  }

  /**
   * A null status clears any update message on the current cube's row.
   */
  @Override protected void taskCanceled(BaseTask requestedTaskInfo, int index) {
    DBHelper.getInstance().setEntityItemUpdateStatus(requestedTableName, cubeObjectUniqueRowId,null);
    if (taskHandler != null) {
      taskHandler.onTaskCancelled(null);
    }
  }

  private void deleteOldCubeData() {
    COUtil.deleteOldCubeData(cubeObjectUniqueRowId, filter, context);
  }

  /**
   * Looks for the temp build-status file of the current cube in the cube directory.
   */
  private boolean isOldBuildFileExist() {
    String fileName = COUtil.getBuildStatusTempFileName(cubeObjectUniqueRowId);
    File folder = FileUtils.getDirectoryPathCube(context);
    File file = new File(folder, fileName);
    return file.exists();
  }

  /**
   * Nothing happens here; completion is signalled by the control handlers that fetchControlData
   * starts.
   */
  @Override protected void allTaskExecutedSuccessFully(BaseTask task,
      ArrayList<HttpTask> taskList, String host) {
  }

  /**
   * Called after every successful cube task, in task-list order, so a build-status result always
   * arrives before the same cube's metadata result.
   */
  private void handleInfo(BaseTask task) {
    if (task instanceof GetCOBuildStatusTask) {
      // Reset for every build-status result; nothing in this class sets it to true.
      coBuildStatusInfo.setMetaChanged(false);
      GetCOBuildStatusTask getCoBuildStatusTask = (GetCOBuildStatusTask) task;
      boolean hasBuildStatusChanged = getCoBuildStatusTask.isCubeBuildStatusChanged();
      coBuildStatusInfo.setBuildStatusChanged(hasBuildStatusChanged);
      if (hasBuildStatusChanged) {
        Log.d(OLAPReportDownloadCompositRequest.class.getName(),
            "handleInfo: deleting old cube build data ");
        deleteOldCubeData();
      }
      // Runs after any deletion above, so a new response is saved only when no temp build file for
      // this cube remains.
      if (!isOldBuildFileExist()) {
        CubeObjectBuidStatusResponseBean responseBean =
            (CubeObjectBuidStatusResponseBean) getCoBuildStatusTask.defaultResponseBean;
        String filePath = save(responseBean);
        if (TextUtils.isEmpty(filePath)) {
          // On failure the outer handler is told, but the task is still counted below, so the
          // download continues.
          EvtatoAuthenticationError error =
              new EvtatoAuthenticationError(taskHandler.getDomain(),
                  EldeLioError.ErrorType.APPLICATION_ERROR, 0);
          error.setDiscription("Error in save file output");
          error.setResponseMetadata(responseBean.matadata);
          taskHandler.onTaskFailure(error);
        } else {
          COUtil.updateBuildInfoFilePathInDB(filePath, "" + cubeObjectUniqueRowId);
        }
      }
      executedTaskCount = executedTaskCount + 1;
    } else if (task instanceof GetCOMetadataTask) {
      CubeObjectGetMetadataResponseBean metadataResponseBean =
          (CubeObjectGetMetadataResponseBean) task.getData().get("com.evtato.andreoid.DATA");
      executedTaskCount = executedTaskCount + 1;
      if (cubeList.size() > 0) {
        // With two cubes, the counts run 1 and 2 for cube 0. Since 2 is not 4, the next cube index
        // is 2/2 = 1. After counts 3 and 4, 4 equals 2*2 and the control phase starts.
        if (executedTaskCount == cubeList.size() * NO_OF_TASK_ADDED_PER_CUBE) {
          fetchControlData(metadataResponseBean);
        } else {
          // Integer division maps the count of finished tasks to the next cube index. The switch
          // happens only after a metadata result, so the next build-status task sees the new cube.
          BaseEntity cube = cubeList.get(executedTaskCount / NO_OF_TASK_ADDED_PER_CUBE);
          cubeObjectUniqueRowId = cube.getUniqueRowId();
          this.suppliedData.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cube.getUniqueRowId());
          this.suppliedData.putString("com.evtato.android.ENTITY_ID", cube.getUniqueId());
          this.suppliedData.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) cube);
        }

      }

    }
  }

  /**
   * Each control's metadata is read from OLAPDBHelper by cube id rather than taken from the bean
   * passed in. controlIndex runs across all tabs, e.g. two controls in tab A get 0 and 1, and one
   * in tab B gets 2.
   */
  private void fetchControlData(CubeObjectGetMetadataResponseBean metadataResponseBean) {
    CubeObjectGetReportLayoutResponseBean responseLayoutBean =
        suppliedData.getParcelable("com.evtato.android.LAYOUT_BEAN");
    int controlIndex = 0;
    for (OlapTab olapTab : responseLayoutBean.olapLayout.getOlapTabs().olapTabs) {
      for (OlapControl olapControl : olapTab.getOlapControls().olapControls) {
        // Stays an empty CubeObject when no cube in the layout has the control's cubeId.
        CubeObject cubeBeanForControl = new CubeObject();
        for (CubeObject cubeBean : responseLayoutBean.olapLayout.getCubeObjectBeanList()
            .getCubeObjectList()) {
          if (olapControl.cubeId.equals(cubeBean.cubeId)) {
            cubeBeanForControl = cubeBean;
            break;
          }
        }
        CubeObjectGetMetadataResponseBean cubeMetadata =
            OLAPDBHelper.getInstance().readCubeMetadataFile(olapControl.cubeId);
        Bundle data = new Bundle();
        // A fresh copy per control keeps each control's entity and tab keys from leaking into the
        // others.
        data.putAll(suppliedData);
        data.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cubeBeanForControl.getUniqueRowId());
        data.putString("com.evtato.android.ENTITY_ID", cubeBeanForControl.getUniqueId());
        data.putParcelable("com.evtato.andreoid.ENTITY", cubeBeanForControl);
        createDataForOLAPReport(data, olapTab.id, olapControl.id);
        data.putString("com.evtato.olap.TAB_ID", olapTab.id);
        data.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", responseLayoutBean.olapLayout);
        data.putString("com.evtato.olap.CONTROL_ID", olapControl.id);
        data.putLong("com.evtato.android.orl_id", orlUniqueId);
        data.putParcelable("CUBE_OBJECT_FOR_OPERATION", cubeBeanForControl);
        OLAPControlTaskHandler responseBundleReceiver =
            new OLAPControlTaskHandler(olapTab.id, olapControl.id, responseLayoutBean,
                cubeMetadata, controlIndex);
        final GetCODataTask task = new GetCODataTask(data, context, responseBundleReceiver);
        task.execute();
        // The key is the control index boxed as Long; OLAPControlTaskHandler removes with the same
        // type.
        if (!isCanceled()) {
          runningTaskInfo.put((long)controlIndex, task);
        }
        controlIndex++;
      }
    }
  }

  /**
   * tabId and controlId are not used. Every control gets the same single EXEC action at position 0
   * with no member, plus the shared layout.
   */
  private void createDataForOLAPReport(Bundle data, String tabId, String controlId) {

    CubeObjectGetReportLayoutResponseBean layoutResponsBean =
        suppliedData.getParcelable("com.evtato.android.LAYOUT_BEAN");

    OlapReportLayout reportLayout = layoutResponsBean.olapLayout;
    ArrayList<COAction> coActions = getActionForEXEC();
    data.putParcelableArrayList("com.evtato.andreoid.ACTION", coActions);
    data.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", reportLayout);

  }

  /**
   * IndexOf memebers that has act of Expand or collapsed state
   */
  private int getMemberIndexForAcion(COAxis axis) {
    // For example, member states NONE, NONE and then a non-NONE state give 2. Only the first
    // position of the axis is examined.
    int index = -1;
    if (axis == null) {
      return index;
    }
    ArrayList<COMember> members = axis.getPositions().getPosition(0).getMembers();
    for (int i = 0; i < members.size(); i++) {
      if (members.get(i).getMemberState() != COMemberState.NONE) {
        return i;
      }
    }
    return index;
  }

  /**
   * Writes the widget report status into the temporary or the regular widget table, depending on
   * the flag. When the remaining count from updatedRemaningWidgetCount is 0 and the request is not
   * cancelled, it also finalises the dashboard row.
   */
  private void updateWidgetStatus(Bundle responseBundle, String errorString) {
    IROBean iroBean = (IROBean) (suppliedData.get("requested_dashboard_widget_iro"));
    boolean isTemporaryEntity = suppliedData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);

    if (isTemporaryEntity) {
      DBHelper.getInstance()
          .setDashboardWidgetReportUpdateStatus("Temporary_Widget_Report", iroBean.getUniqueId(),
              errorString);
    } else {
      DBHelper.getInstance()
          .setDashboardWidgetReportUpdateStatus("Dashboard_Widget_Report", iroBean.getUniqueId(), errorString);
    }

    String tableName = EntityListSchema.getNewInstanse(EntityType.DASHBOARD).getTableName();
    // The caller passes suppliedData, so the dashboard must be stored there under
    // requested_entity.
    BaseEntity dashboard = (BaseEntity) responseBundle.get("requested_entity");
    int count = DBHelper.updatedRemaningWidgetCount(tableName, dashboard);
    if (count == 0 && !isCanceled()) {
      DBHelper.getInstance().setEntityItemUpdateStatus(tableName, dashboard.getUniqueRowId(), errorString);

      if (isTemporaryEntity) {
        // Only temporary dashboards have their widgets moved to the ORL before widget ids are
        // updated.
        DBHelper.getInstance().performDashboardWidgetTransactionAndUpdateWidgetToORL(dashboard.getUniqueRowId());
      }
      DashboardDBHelper.updateWidgetId(dashboard.getUniqueRowId());
    }
  }

  /**
   * The report row is found through the ORL id, not the cube. A null error stores a null
   * description. responseBundle is not read.
   */
  private void updateReportStatus(Bundle responseBundle, EldeLioError result) {
    EntityListSchema reportSchema = EntityListSchema.getNewInstanse(EntityType.REPORT);
    long requestedReportUniqueId =
        OLAPDBHelper.getInstance().getSubscriberReportIdforORLId(orlUniqueId);
    String discription = result != null ? result.getDiscription() : null;
    DBHelper.getInstance()
        .setEntityItemUpdateStatus(reportSchema.getTableName(), requestedReportUniqueId, discription);
  }

  /**
   * Returns the dimension's position by id. A null member and an unmatched id both give 0, which
   * cannot be told apart from a match on the first dimension.
   */
  private int getPositionIndex(COMember member, ArrayList<CODimension> olapDimensions) {
    if (member == null) {
      return 0;
    }
    int index = 0;
    String dimensionId = member.getDimensionId();
    for (CODimension oDim : olapDimensions) {
      if (oDim.id.equals(dimensionId))
        return index;
      index++;
    }
    return 0;
  }

  /**
   * Matches on uniqueName and keeps counting from the row axis into the column axis. With two row
   * dimensions, a match on the first column dimension returns 2.
   */
  private int getPositionIndex(COMember member, OlapData olapData) {
    if (member == null) {
      return 0;
    }
    int index = 0;
    String dimensionId = member.getDimensionId();
    // from row axis
    for (CODimension dimension : olapData.rowAxis.dimensions) {
      if (dimension.uniqueName.equals(dimensionId))
        return index;
      index++;
    }
    // fetch from column axis
    for (CODimension dimension : olapData.columnAxis.dimensions) {
      if (dimension.uniqueName.equals(dimensionId))
        return index;
      index++;
    }
    return 0;
  }

  /**
   * Wraps one EXEC action carrying the given member and axis position.
   */
  private ArrayList<COAction> getActionForEXEC(COMember member, int axisIndex) {
    ArrayList<COAction> actions = new ArrayList<COAction>();
    COAction action = new COAction();
    action.setType("EXEC");
    action.setMember(member);
    action.setPosition(axisIndex);
    actions.add(action);
    return actions;
  }

  private ArrayList<COAction> getActionForEXEC() {
    ArrayList<COAction> actions = new ArrayList<COAction>();
    COAction action = new COAction();
    action.setType("EXEC");
    action.setPosition(0);
    actions.add(action);
    return actions;
  }

  @Override public EldeLioError.Domain getDomain() {
    return EldeLioError.Domain.FATCH_CO;
  }


  /**
   * Replaces the outer handler used for all later callbacks, including those from control handlers
   * already running.
   */
  public void setEvtatoServerConnectionHandler(TaskHandler taskHandler) {
    this.taskHandler = taskHandler;

  }

  Bundle result;

  @Override public Bundle getData() {
    return result;
  }

  /**
   * Returns the written file path, or a value handleInfo treats as failure when TextUtils.isEmpty
   * is true. The file name depends on the current cube's row id.
   */
  private String save(DefaultResponseBean bean) {
    byte[] byteArray = ParcelHelper.getSerializedBean(bean);
    File folder = FileUtils.getDirectoryPathCube(context);
    return FileUtils.writeFile(byteArray, folder, COUtil.getBuildStatusTempFileName(cubeObjectUniqueRowId));
  }

  /**
   * Synchronized on this request, so progress callbacks from several controls update and save the
   * shared layout one at a time. It acts only when the stored control has no row dimensions, no
   * hierarchy info on its first row dimension, or no levels in that hierarchy.
   */
  private synchronized void updateLayoutInfoIfRequired(String tabId, String controlId,
      OlapReportLayout newLayout, OlapReportLayout oldLayout,
      CubeObjectGetMetadataResponseBean metadata) {
    if (this.orlUniqueId >= 0 && (oldLayout.getOlapData(tabId, controlId).rowAxis.dimensions.size()<=0 || oldLayout.getOlapData(tabId, controlId).rowAxis.dimensions.get(0).mCOHierarchyMetaInfoBeans.size() == 0||oldLayout.getOlapData(tabId, controlId).rowAxis.dimensions.get(0).mCOHierarchyMetaInfoBeans.get(0).mLevelList.size()==0)) {
      // The clone is taken before merging, so the saved original layout keeps the unmerged
      // dimensions.
      OlapReportLayout oldOriginalLayout = oldLayout.clone();
      // need to update the orl
      meargeDimensions(oldLayout.getOlapData(tabId, controlId).rowAxis.dimensions,
          newLayout.getOlapData(tabId, controlId).rowAxis.dimensions);
      meargeDimensions(oldLayout.getOlapData(tabId, controlId).columnAxis.dimensions,
          newLayout.getOlapData(tabId, controlId).columnAxis.dimensions);
      if (metadata != null) {
        meargeMeasures(oldLayout.getOlapData(tabId, controlId).measures,
            metadata.getMeasures());
        // Measures are also filled into the original copy, so both saved layouts carry the
        // server's measure details.
        meargeMeasures(oldOriginalLayout.getOlapData(tabId, controlId).measures,
                metadata.getMeasures());
      }
      // Positions are replaced outright with those from the new layout.
      oldLayout.getOlapData(tabId, controlId).rowAxis.setPositions(
          newLayout.getOlapData(tabId, controlId).rowAxis.getPositions());
      oldLayout.getOlapData(tabId, controlId).columnAxis.setPositions(
          newLayout.getOlapData(tabId, controlId).columnAxis.getPositions());

      ORLData orlData = new ORLData();
      CubeObjectGetReportLayoutResponseBean reportLayoutResponse =
          new CubeObjectGetReportLayoutResponseBean();
      reportLayoutResponse.olapLayout = oldLayout;
      orlData.setOriginalLayout(oldOriginalLayout);
      orlData.setReportLayoutResponseBean(reportLayoutResponse);
      // Persists both the updated layout and the pre-merge original under the ORL id.
      FileUtils.saveORL(orlData, orlUniqueId, context);
    }
  }

  /**
   * Matches measures with COMeasure.equals through indexOf. Only empty fields are filled, so an
   * existing name "Sales" is kept, while an empty format takes the server's value. Unmatched
   * measures stay as they are.
   */
  private void meargeMeasures(ArrayList<COMeasure> currentLayoutMeasures,
      ArrayList<COMeasure> newMeasure) {
    for (COMeasure measure : currentLayoutMeasures) {
      int newMesureIndex = newMeasure.indexOf(measure);
      if (newMesureIndex > -1) {
        COMeasure res = newMeasure.get(newMesureIndex);
        if (TextUtils.isEmpty(measure.format))
          measure.format = res.format;
        if (TextUtils.isEmpty(measure.uniqueName))
          measure.uniqueName = res.uniqueName;
        if (TextUtils.isEmpty(measure.name))
          measure.name = res.name;
        if (TextUtils.isEmpty(measure.type))
          measure.type = res.type;
        if (TextUtils.isEmpty(measure.dataType))
          measure.dataType = res.dataType;
        if (TextUtils.isEmpty(measure.summeryFunction))
          measure.summeryFunction = res.summeryFunction;
        if (TextUtils.isEmpty(measure.unit))
          measure.unit = res.unit;
        if (TextUtils.isEmpty(measure.adjustmentType))
          measure.adjustmentType = res.adjustmentType;
      }
    }
  }

  /**
   * Unlike measures, a matched dimension has its hierarchy info, name, attribute name and default
   * hierarchy overwritten even when they are already set.
   */
  private void meargeDimensions(ArrayList<CODimension> currentLayoutDimensions,
      ArrayList<CODimension> newDimensions) {
    for (CODimension dimension : currentLayoutDimensions) {
      int newDimensionIndex = newDimensions.indexOf(dimension);
      if (newDimensionIndex > -1) { // found
        dimension.mCOHierarchyMetaInfoBeans =
            newDimensions.get(newDimensionIndex).mCOHierarchyMetaInfoBeans;
        dimension.name = newDimensions.get(newDimensionIndex).name;
        dimension.attrUniqueName = newDimensions.get(newDimensionIndex).attrUniqueName;
        dimension.dfaultHierarchyUniqueName =
            newDimensions.get(newDimensionIndex).dfaultHierarchyUniqueName;
      }
    }
  }

  /**
   * Forwards the cancel to every control task still registered and always reports true.
   */
  @Override public boolean cancelRequest(List<BaseEntity> entityList) {
    for (Long controlIndex : runningTaskInfo.keySet()) {
      runningTaskInfo.get(controlIndex).cancelRequest(entityList);
    }

    return true;
  }



  /**
   * One instance per control ties a data task's callbacks to its tab, control and slot in
   * runningTaskInfo.
   */
  class OLAPControlTaskHandler implements TaskHandler {

    private final String tabID;
    private final String controlId;
    private final CubeObjectGetReportLayoutResponseBean reportLayoutBean;
    private CubeObjectGetMetadataResponseBean cubeMetadata;
    private long requestedControlIndex;

    OLAPControlTaskHandler(String tabID, String controlId,
        CubeObjectGetReportLayoutResponseBean reportLayoutBean,
        CubeObjectGetMetadataResponseBean cubeMetadata, int controlIndex) {
      this.tabID = tabID;
      this.controlId = controlId;
      this.reportLayoutBean = reportLayoutBean;
      this.cubeMetadata = cubeMetadata;
      requestedControlIndex= controlIndex;
    }

    @Override public void initiatingNewTask(ResponseFetcher responseFetcher,
        ResponseFetcher responseFetcher1) {

    }

    @Override public void onTaskFinished(ResponseFetcher responseFetcher1,
        Bundle responseBundleStatus) {
      // Long.valueOf matches the Long keys; removing with an int would box to Integer and find no
      // entry.
      runningTaskInfo.remove(Long.valueOf(requestedControlIndex));
      // Only the control that empties the map goes on to update statuses and notify the outer
      // handler.
      if (runningTaskInfo.size() > 0) {
        return;
      }
      if (responseBundleStatus != null) {
        responseBundleStatus.putParcelable("com.evtato.android.CO_BUILD_STATUS_INFO", coBuildStatusInfo);
      } else {
        responseBundleStatus = new Bundle();
        responseBundleStatus.putParcelable("com.evtato.android.CO_BUILD_STATUS_INFO", coBuildStatusInfo);
      }
      // The bundle must hold the exact name of an EntityType constant, otherwise valueOf throws.
      EntityType entityType =
          EntityType.valueOf(suppliedData.getString("com.evtato.andreoid.entity_list_type"));
      if (entityType == EntityType.DASHBOARD) {
        // Interim dashboard downloads leave widget and dashboard status untouched.
        if (!isInterim) {
          updateWidgetStatus(suppliedData, null);
        }
      } else if (entityType == EntityType.REPORT) {
        updateReportStatus(suppliedData, errorObj);
      }
      if (taskHandler != null)
        taskHandler.onTaskFinished(null, responseBundleStatus);
    }

    /**
     * Records the error for the final report status and frees the slot, but does not run the
     * finishing path itself.
     */
    @Override public void onTaskFailure(EldeLioError result) {
      errorObj = result;
      runningTaskInfo.remove(Long.valueOf(requestedControlIndex));
      if (taskHandler != null) {
        taskHandler.onTaskFailure(result);
      }
    }

    @Override public void onTaskCancelled(ResponseFetcher responseFetcher) {
      runningTaskInfo.remove(Long.valueOf(requestedControlIndex));
      if (taskHandler != null) {
        taskHandler.onTaskCancelled(null);
      }
    }

    /**
     * Progress carrying a data bean is merged into this control's stored layout and not forwarded.
     * Any other progress is passed to the outer handler.
     */
    @Override public void publishProgress(Bundle responseData) {
      Parcelable parcelable = responseData.getParcelable("com.evtato.andreoid.DATA");
      if (parcelable != null) {
        CubeObjectGetDataResponseBean reportData = (CubeObjectGetDataResponseBean) parcelable;
        updateLayoutInfoIfRequired(tabID, controlId, reportData.olapLayout,
            this.reportLayoutBean.olapLayout, cubeMetadata);
      } else {
        taskHandler.publishProgress(responseData);
      }
    }

    /**
     * This inner handler has no domain of its own.
     */
    @Override public EldeLioError.Domain getDomain() {
      return null;
    }
  }

}
