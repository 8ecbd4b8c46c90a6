/*
 * Downloads a saved report and its control data into the local database. A ping runs first, then a
 * task that fetches the saved report layout, unless the caller supplied a report definition. When
 * that task finishes, handleInfo reads the published report row and its control lists and starts
 * one ControlGetDataTask per VRD control, all reporting to controlDownloadHandler. Once the
 * completed count reaches the size of the ARL control list, commitTransaction replaces each
 * control's live tables with their _temp counterparts; failure or cancellation drops the _temp
 * tables through rollBackTransaction. Outcomes go to the optional TaskHandler and DownloadHandler
 * and are recorded on the report's row in PUBLISH_REPORT_LIST.
 */
package com.evtato.android.http.task.view_report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.view_alerts.view_report.SavedReportResponseBean;
import com.evtato.android.bean.xml.response.ARLControl;
import com.evtato.android.bean.xml.response.ARLPane;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.AdhocReportViewBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.CompositTaskExecuter;
import com.evtato.android.http.task.ControlGetDataTask;
import com.evtato.android.http.task.PingRequest;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SplitChartMetaDataSchema;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class SavedReportCompositeRequest extends CompositTaskExecuter{
    /**
     * Report definition, first read from the supplied data in setData, then replaced by the one in
     * the saved report response; it is published as REPORT_LAYOUT and passed to each control
     * download.
     */
    private BaseAdhocReportDefResponseBean adhocReportDefResponseBean;
    BaseEntity requestedEntity, entity;
    protected EntityType entityListType;
    private ArrayList<HttpTask> getCubeObjectTaskList;
    private PublishedAdhocReport publishedReport;
    private SavedReportTask savedReportTask;

    /**
     * Row id that names every table dropped or renamed in commit and rollback; set in setData and
     * overwritten with the published report's row id in handleInfo.
     */
    private long subscribeReportUniqueId;
    private Bundle suppliedData;
    /**
     * -1 means not supplied; the cleanup in allTaskExecutedSuccessFully runs only when both old
     * ids are set.
     */
    private long oldDatasetId = -1;
    private long oldIpfValueId = -1;
    TaskHandler taskHandler;
    DownloadHandler mDownloadHandler;
    /**
     * ARL controls from the saved report response: its size is the completion target, and its
     * entries choose which tables commit and rollback touch. Null until the SavedReportTask has
     * finished.
     */
    private ArrayList<ARLControl> totalControlToDownload;
    private int totalInProgressControl = 0;
    /**
     * Incremented only in onTaskFinished, so failed control downloads do not count towards
     * completion.
     */
    private int totalCompletedControl = 0;
    SavedReportResponseBean savedReportResponseBean;
    ArrayList<VrdControl> vrdControlArrayList;
    /**
     * Empty Bundle made in setData and returned by getData instead of the supplied data.
     */
    Bundle result;

    /**
     * Shared by every ControlGetDataTask that downloadControl starts, so all their callbacks
     * update the same counters and act on the same tables.
     */
    TaskHandler controlDownloadHandler = new TaskHandler() {
        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle extraData) {
            // Example: with three ARL controls, the first two finishes only count, and the third
            // makes 3 <= 3 and commits. After a cancel, nothing is committed or reported.
            totalCompletedControl++;
            Log.v("EvtatoTest", "controlDownloadHandler : "+totalCompletedControl);
            if ( !isCanceled() && totalControlToDownload.size() <= totalCompletedControl) {
                // Null on success, else the exception message; the same value is stored as the
                // row's update status below.
                String error = commitTransaction(publishedReport.getReportPrefix());
                if (taskHandler != null) {
                    taskHandler.onTaskFinished(fetcher, extraData);
                }
                if (mDownloadHandler != null) {
                    DBHelper.getInstance().setPublishedEntityItemUpdateStatus("PUBLISH_REPORT_LIST", publishedReport.getUniqueRowId(), error);
                    if (error == null) {
                        mDownloadHandler.onDownloadComplete();
                    } else {
                        // Commit failures are reported as application errors with code 0 and the
                        // exception message as their description.
                        EldeLioError commitError = new EldeLioError(getDomain(), EldeLioError.ErrorType.APPLICATION_ERROR, 0);
                        commitError.setDiscription(error);
                        mDownloadHandler.onDownloadFailure(commitError);
                    }
                }
            }
        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
            // Drops the _temp tables of every ARL control, not only those of the cancelled task.
            rollBackTransaction(publishedReport.getReportPrefix());
        }

        @Override
        public void initiatingNewTask(ResponseFetcher task, ResponseFetcher newTask) {
        }

        @Override
        public void onTaskFailure(EldeLioError failureError) {
            rollBackTransaction(publishedReport.getReportPrefix());
            // The failure cancels the request, so the controls still finishing commit nothing
            // over the live tables and the download is not reported complete.
            if (!isCanceled()) {
                DBHelper.getInstance().setPublishedEntityItemUpdateStatus("PUBLISH_REPORT_LIST", publishedReport.getUniqueRowId(), failureError.getDiscription());
                // Passes no task and the completed count as the index.
                taskFailure(failureError, null, totalCompletedControl);
            }
        }

        @Override
        public void publishProgress(Bundle progressStat) {
            // Progress is forwarded only after every control has finished, and only for bundles
            // carrying the cancellable flag; that flag also updates isCancellable for this
            // request.
            if ( !isCanceled() && totalCompletedControl >= totalControlToDownload.size()) {
                if(progressStat != null
                        && progressStat.containsKey("com.evtato.android.TASK_IS_CANCELLABLE")){
                    isCancellable = progressStat.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE", false);

                    if(taskHandler != null) {
                        taskHandler.publishProgress(progressStat);
                    }
                    if(mDownloadHandler != null){
                        mDownloadHandler.publishProgress(progressStat);
                    }
                }
            }
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }
    };


    /**
     * Attached to the SavedReportTask in initiatingNewTask; only a failure has an effect here, and
     * it is passed to both outer handlers when they are set.
     */
    DownloadHandler downloadHandler = new DownloadHandler() {
        @Override
        public void onDownloadComplete() {
            Log.e(SavedReportCompositeRequest.class.getName(), "onDownloadComplete: ");
        }

        @Override
        public void onDownloadCancelled() {

        }

        @Override
        public void onDownloadFailure(EldeLioError errorInfo) {
            // SavedReportTask reports this before handleInfo sets publishedReport; its data holds
            // the row that it added.
            PublishedAdhocReport failedReport = savedReportTask.getData().getParcelable("com.evtato.andreoid.ENTITY");
            DBHelper.getInstance().setPublishedEntityItemUpdateStatus("PUBLISH_REPORT_LIST", failedReport.getUniqueRowId(), errorInfo.getDiscription());
            if (taskHandler != null) {
                taskHandler.onTaskFailure(errorInfo);
            }
            if (mDownloadHandler != null) {
                mDownloadHandler.onDownloadFailure(errorInfo);
            }
        }

        @Override
        public void publishProgress(Bundle progressStat) {

        }
    };

    /**
     * Parses data at once, so the task list and the other settings exist before any task runs;
     * downloadHandler may be null.
     */
    public SavedReportCompositeRequest(Bundle data, Context context,
                                       DownloadHandler downloadHandler) {
        super(context, data);
        mDownloadHandler = downloadHandler;
        setData(data);
    }

    private boolean isDirtyParameters = false;
    private boolean fetchReportDef = true;

    /**
     * PING always comes first; the layout fetch follows only when FETCH_REPORT_DEF was true or
     * absent. Without the fetch, handleInfo publishes the supplied definition after the ping.
     */
    private ArrayList<HttpTask> createGetAdhocReportObjectTaskList() {
        getCubeObjectTaskList = new ArrayList<HttpTask>();

        getCubeObjectTaskList.add(HttpTask.PING);
        if (fetchReportDef)
            getCubeObjectTaskList.add(HttpTask.FETCH_SAVED_REPORT_LAYOUT);

        return getCubeObjectTaskList;
    }

    /**
     * When both old ids were supplied and the old dataset is no longer mapped to that IPF value,
     * the dataset's data table name is read first, then the mapping is removed and that table is
     * cleared.
     */
    @Override
    protected void allTaskExecutedSuccessFully(BaseTask lastExecutedTask,
                                               ArrayList<HttpTask> taskList, String prefix) {
        Log.v("EvtatoTest", "AdhocReportCompositeRequest.allTaskExecutedSuccessFully() : " );
        // clean up dataset data left without an IPF mapping
        if (oldDatasetId != -1 && oldIpfValueId != -1) {
            if (ParamDBHelper.isDatasetToIPFMappingDangling(oldDatasetId, oldIpfValueId)) {
                String oldDatasetDataTableName = ReportDBHelper.getDatasetDataTableNameIdFor(oldDatasetId, oldIpfValueId);
                ReportDBHelper.removeDatesetToIPFMapping(oldDatasetId, oldIpfValueId);
                ReportDBHelper.cleanDatasetData(oldDatasetDataTableName);
            }
        }
    }

    /**
     * Keeps the SavedReportTask so downloadHandler can read the report row it added, and hooks
     * that handler before delegating to the base class.
     */
    @Override
    protected void initiatingNewTask(BaseTask task, int indexTobExected) {
        if (task instanceof SavedReportTask) {
            savedReportTask = (SavedReportTask) task;
            ((SavedReportTask) task).addDownloadHandler(downloadHandler);
        }
        super.initiatingNewTask(task, indexTobExected);
    }

    /**
     * Each finished task with a non-null reference goes through handleInfo, which decides from the
     * task's type what to do with its data.
     */
    @Override
    protected void taskFinished(BaseTask task, int executedTaskIndex) {
        if (task != null) {
            handleInfo(task);
        }
    }

    /**
     * Tells both outer handlers of the cancel; onTaskCancelled receives no fetcher.
     */
    @Override
    protected void taskCanceled(BaseTask task, int executedTaskIndex) {
        if (isUserCancelled) {
            context.getString(R.string.error_on_request_cancel);
        }
        if (taskHandler != null) {
            taskHandler.onTaskCancelled(null);
        }
        if (mDownloadHandler != null)
            mDownloadHandler.onDownloadCancelled();
    }

    /**
     * Deletes the downloaded data when the parameters were dirty, then reports failure followed by
     * finish to the TaskHandler and failure to the DownloadHandler.
     */
    @Override
    protected void taskFinishedWithError(BaseTask task, int executedTaskIndex, EldeLioError errorInfo) {
        handleTaskFinishWithError(publishedReport);
        if (taskHandler != null) {
            taskHandler.onTaskFailure(errorInfo);
            taskHandler.onTaskFinished(null, null);
        }
        if (mDownloadHandler != null) {
            mDownloadHandler.onDownloadFailure(errorInfo);
        }


        // A failed ping marks the request canceled; controlDownloadHandler checks this flag before
        // committing or forwarding progress.
        if (task instanceof PingRequest) {
            setCanceled(true);
        }
    }

    /**
     * Also reached from controlDownloadHandler.onTaskFailure with a null task.
     */
    @Override
    protected void taskFailure(EldeLioError errorInfo, BaseTask task,
                               int executedTaskIndex) {
        super.taskFailure(errorInfo, task, executedTaskIndex);
        // Set before any handler is told, so control downloads that finish later skip the commit.
        setCanceled(true);

        handleTaskFinishWithError(publishedReport);
        // The TaskHandler hears only of errors with a non-empty description; the DownloadHandler
        // is told in every case, even with a null error.
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getDiscription())) {

            if (taskHandler != null) {
                taskHandler.onTaskFailure(errorInfo);
                taskHandler.onTaskFinished(null, null);
            }
        }

        if (mDownloadHandler != null) {
            mDownloadHandler.onDownloadFailure(errorInfo);
        }

    }

    @Override
    public EldeLioError.Domain getDomain() {
        return EldeLioError.Domain.REPORT_DOWNLOAD;
    }

    @Override
    public Bundle getData() {
        return result;
    }

    /**
     * Missing keys fall back to defaults: the requested row id reads 0, old ids -1, dirty
     * parameters false and fetching the definition true.
     */
    private void setData(Bundle data) {
        this.suppliedData = data;
        subscribeReportUniqueId = data.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
        requestedEntity = data.getParcelable("requested_entity");
        entity = data.getParcelable("com.evtato.andreoid.ENTITY");

        // Example: with no REQUESTED_ENTITY_ROW_ID and an entity whose row id is 42,
        // subscribeReportUniqueId becomes 42.
        if (subscribeReportUniqueId == 0 && entity != null)
            subscribeReportUniqueId = entity.getUniqueRowId();

        oldIpfValueId = data.getLong("com.evtato.android.OLD_IPF_VALUE_ID", -1);
        oldDatasetId = data.getLong("com.evtato.android.OLD_DATASET_ID", -1);
        isDirtyParameters = data.getBoolean("com.evtato.android.PARAMETER_DIRTY", false);
        fetchReportDef = data.getBoolean("com.evtato.android.FETCH_REPORT_DEF", true);

        adhocReportDefResponseBean = data.getParcelable("com.evtato.android.REPORT_DEF");
        // The task list depends on fetchReportDef, so it is built only after that flag has been
        // read.
        setTaskList(createGetAdhocReportObjectTaskList());
        result = new Bundle();
    }

    /**
     * Controls receive only the report's row id and server key, as a ReportsBean under the ENTITY
     * key.
     */
    private ReportsBean createReportsBeanFromPublishedReport(PublishedAdhocReport publishedAdhocReport) {
        ReportsBean bean = new ReportsBean();
        bean.setUniqueRowId(publishedAdhocReport.getUniqueRowId());
        bean.setServerKey(publishedAdhocReport.getServerKey());

        return bean;
    }

    /**
     * Tasks without data are ignored. A ping's data matters only when the layout will not be
     * fetched, and a SavedReportTask's data starts the control downloads.
     */
    private void handleInfo(BaseTask task) {
        Bundle taskData = task.getData();
        if (taskData != null) {
            if (task instanceof PingRequest && !fetchReportDef) {
                Bundle data = new Bundle();
                data.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", adhocReportDefResponseBean);
                addTaskData(data);
            } else if (task instanceof SavedReportTask) {
                savedReportResponseBean = taskData.getParcelable("com.evtato.andreoid.DATA");
                adhocReportDefResponseBean = savedReportResponseBean.getAdhocReportDefResponseBean();
                vrdControlArrayList = taskData.getParcelableArrayList("CONTROLS_TO_DOWNLOAD");
                totalControlToDownload = taskData.getParcelableArrayList("ARL_CONTROL_LIST");
                publishedReport = taskData.getParcelable("com.evtato.andreoid.ENTITY");
                // From here on, table names and the running-task key use the published report's
                // row id instead of the requested one.
                subscribeReportUniqueId = publishedReport.getUniqueRowId();
                requestedEntity = publishedReport;

                // The layout is published even when the task has an error; control downloads start
                // only when it has none.
                Bundle data = new Bundle();
                data.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", adhocReportDefResponseBean);
                addTaskData(data);

                if(!task.hasError()) {
                    // One bundle is reused for all controls; downloadControl copies it into a new
                    // Bundle per task, so later puts here do not reach tasks already started.
                    Bundle data2 = createBundleForControlDownload(taskData, publishedReport);

                    for (VrdControl vrdControl : vrdControlArrayList) {
                        data2.putParcelable("vrd_control_extra", vrdControl);
                        String controlType = getControlType(vrdControl.getId(), savedReportResponseBean.getAdhocReportDefResponseBean());
                        if (controlType != null)
                            data2.putString("arl_control_type_extra", controlType);
                        downloadControl(data2, publishedReport);
                    }
                }
            }
        }
    }

    /**
     * Keys are layered in order: the caller's supplied data, then the per-control bundle, then
     * PREFIX and ENTITY, so a later layer wins on any key clash.
     */
    private void downloadControl(Bundle data, PublishedAdhocReport publishedAdhocReport) {
        Bundle data2 = new Bundle(suppliedData);
        data2.putAll(data);
        data2.putString("PREFIX", publishedAdhocReport.getReportPrefix());
        data2.putParcelable("com.evtato.andreoid.ENTITY", createReportsBeanFromPublishedReport(publishedAdhocReport));
        ControlGetDataTask newTask = new ControlGetDataTask(data2, context, controlDownloadHandler);
        // Each control task is registered under the same report row id.
        runningTaskInfo.put(requestedEntity.getUniqueRowId(), newTask);
        newTask.execute();
        totalInProgressControl++;
    }


    /**
     * Returns the type name of the layout control whose id matches. Any exception while walking
     * the views, panes and controls is logged, and the name-based fallback is used instead.
     */
    private String getControlType(String id, AdhocReportDefResponseBeanV2 adhocReportDefResponseBean) {
        if (adhocReportDefResponseBean.layoutInfoBean != null && adhocReportDefResponseBean.layoutInfoBean.viewList != null) {
            try {
                for (AdhocReportViewBean viewBean : adhocReportDefResponseBean.layoutInfoBean.viewList) {
                    for (ARLPane pane : viewBean.panes.panes) {
                        for (ARLControl arlControl : pane.controlls.controls) {
                            if (arlControl.id.equals(id))
                                return arlControl.getType().name();
                        }
                    }

                }
            } catch (Exception e) {
                Log.d("EvtatoTest", "Unable to get control from report layout");
            }

            // The fallback checks the id text in order. An id such as X_CROSSTAB_1 that is absent
            // from the layout gives CROSSTAB, one containing both CHART and CROSSTAB gives CHART,
            // anything else gives GRID, and an empty id gives null.
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            if (id.contains("CHART")) {
                return "CHART";
            }
            if (id.contains("CROSSTAB")) {
                return "CROSSTAB";
            }
            return "GRID";
        } else {
            if (id.contains("CHART")) {
                return "CHART";
            }
            return "GRID";
        }
    }


    /**
     * Starts from the SavedReportTask's data and adds the report oid from the response, the
     * published report and the definition.
     */
    private Bundle createBundleForControlDownload(Bundle taskData, PublishedAdhocReport adhocReport) {
        Bundle data = new Bundle(taskData);
        data.putString("report_oid_extra", savedReportResponseBean.dynamicIRLResponseBean.getReportoid().getValue());
        data.putParcelable("requested_entity", adhocReport);
        data.putParcelable("report_def_extra", adhocReportDefResponseBean);
        return data;
    }

    /**
     * Deletes the stored control data and report definition for that row and prefix only when the
     * parameters were marked dirty and the report is known. Before the SavedReportTask finishes,
     * the report is null and nothing is deleted.
     */
    private void handleTaskFinishWithError(PublishedAdhocReport publishedAdhocReport) {
        if (isDirtyParameters && publishedAdhocReport != null) {
            ReportDBHelper.deletePublishedControlDataAndAdhocReportDef(
                    context, subscribeReportUniqueId, publishedAdhocReport.getReportPrefix());
        }
    }

    /**
     * Drops the _temp tables written for each ARL control under the given prefix and leaves the
     * live ones. A chart control matches every table that shares its chart name prefix and ends in
     * _temp; a grid control drops its temporary data, group and alert tables.
     */
    private void rollBackTransaction(String prefix) {
        for (ARLControl arlControl : totalControlToDownload) {
            DBHelper dbHelper = DBHelper.getInstance();
         if(arlControl.getType() == ARLControlType.CHART) {
                // Remove SPLIT CHART DATA TABLES
                String chartTableNamePrefix =
                        ReportDBHelper.getChartDataTableNameFromUniqueID(subscribeReportUniqueId,
                                arlControl.id, null, false, prefix);
                ArrayList<String> tableNameList = DBHelper.getInstance()
                        .getTableListStartingWith(chartTableNamePrefix);

                for (String name : tableNameList) {
                    if (name.endsWith(
                            "_temp")) {
                        if (dbHelper.isTableExist(name)) {
                            dbHelper.executeDropTableQuery(name);
                        }
                    }
                }

            } else if (arlControl.getType() == ARLControlType.GRID) {
                    String gridTableName = ReportDBHelper.getGridDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, true, prefix
                    );
                if(dbHelper.isTableExist(gridTableName))
                    dbHelper.executeDropTableQuery(gridTableName);

                gridTableName = ReportDBHelper.getGridGroupDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, true, prefix
                );
                if(dbHelper.isTableExist(gridTableName))
                    dbHelper.executeDropTableQuery(gridTableName);

                gridTableName = ReportDBHelper.getGridAlertDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, true, prefix
                );
                if(dbHelper.isTableExist(gridTableName))
                    dbHelper.executeDropTableQuery(gridTableName);

            }
        }
    }

    /**
     * Replaces each ARL control's live tables with its temporary ones: drop the live table, then
     * rename the temporary one to its name. Returns null on success, or the first exception's
     * message; controls handled before that exception keep their swapped tables.
     */
    private String commitTransaction(String prefix) {
        try {


            for (ARLControl arlControl : totalControlToDownload) {
                DBHelper dbHelper = DBHelper.getInstance();

                if (arlControl.getType() == ARLControlType.CHART ) {

                    // DROP THE EXISING SPLIT CHART META DATA TABLE
                    SplitChartMetaDataSchema splitChartMetaDataSchema = new
                            SplitChartMetaDataSchema(subscribeReportUniqueId, arlControl.id);
                    // getTableName(false) gives the live name, and getTableName(true) gives the
                    // temporary one renamed onto it below.
                    String splitChartMetaDataTable = splitChartMetaDataSchema.getTableName(false, prefix);
                    if (dbHelper.isTableExist(splitChartMetaDataTable))
                        dbHelper.executeDropTableQuery(splitChartMetaDataTable);


                    // DROP EXISTIN SPLIT CHART TABLES
                    String chartTableNamePrefix = ReportDBHelper.getChartDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, null, false, prefix);

                    ArrayList<String> existingChartTableList = DBHelper.getInstance()
                            .getTableListStartingWith(chartTableNamePrefix);

                    // Walks backwards so that remove(i) does not shift entries not yet visited;
                    // afterwards the list holds the _temp tables plus any live name that was no
                    // longer present.
                    for (int i = existingChartTableList.size() - 1; i >= 0; i--) {
                        String tableName = existingChartTableList.get(i);
                        if (!tableName.endsWith(
                                "_temp")) {
                            if (dbHelper.isTableExist(tableName)) {
                                dbHelper.executeDropTableQuery(tableName);
                                existingChartTableList.remove(i);
                            }
                        }
                    }

                    // RENAME SPLIT CHART META DATA TABLE
                    // RENAME THE TEMP TABLE NAME TO DISPLAYABLE TABLE NAME
                    dbHelper.renameTable(splitChartMetaDataSchema.getTableName(true, prefix),
                            splitChartMetaDataTable
                    );

                    // RENAME SPLIT CHART TABLES
                    for (int i = existingChartTableList.size() - 1; i >= 0; i--) {
                        String tableName = existingChartTableList.get(i);
                        if (tableName.endsWith(
                                "_temp")) {
                            String tableName1;
                            // Quotes the name for the rename: brackets normally, double quotes
                            // when it already contains ]. Example: abc_temp becomes [abc_temp] and
                            // is renamed to [abc]; replace removes every _temp in the name, not
                            // only the suffix.
                            if(tableName.indexOf("]") == -1)
                                tableName1  = "[" + tableName + "]";
                            else
                                tableName1  = "\"" + tableName + "\"";


                            if (dbHelper.isTableExist(tableName1)) {
                                dbHelper.renameTable(tableName1, tableName1.replace(
                                        "_temp", ""));
                            }
                        }
                    }

                } else if (arlControl.getType() == ARLControlType.GRID) {
                    // DROP THE EXISING GRID DATA TABLE
                    String gridTableName = ReportDBHelper.getGridDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, true, prefix
                    );
                    // The true flag gives the temporary name and false the live name; the group
                    // and alert tables below use the same pairing.
                    String expectedTableName = ReportDBHelper.getGridDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id,
                            false, prefix);
                    if (dbHelper.isTableExist(expectedTableName))
                        dbHelper.executeDropTableQuery(expectedTableName);

                    // RENAME THE TEMP TABLE NAME TO TABLE NAME
                    dbHelper.renameTable(gridTableName, expectedTableName
                    );

                    // DROP THE EXISING GRID GROUP DATA TABLE
                    gridTableName = ReportDBHelper.getGridGroupDataTableNameFromUniqueID(
                            subscribeReportUniqueId,
                            arlControl.id, true, prefix
                    );
                    expectedTableName = ReportDBHelper.getGridGroupDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id,
                            false, prefix);
                    if (dbHelper.isTableExist(expectedTableName))
                        dbHelper.executeDropTableQuery(expectedTableName);
                    dbHelper.renameTable(gridTableName, expectedTableName
                    );


                    // DROP THE EXISING GRID ALERT DATA TABLE
                    gridTableName = ReportDBHelper.getGridAlertDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, true, prefix
                    );
                    expectedTableName = ReportDBHelper.getGridAlertDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id,
                            false, prefix);
                    if (dbHelper.isTableExist(expectedTableName))
                        dbHelper.executeDropTableQuery(expectedTableName);
                    dbHelper.renameTable(gridTableName, expectedTableName
                    );
                } else if (arlControl.getType() == ARLControlType.CROSSTAB) {
                    // DROP THE EXISTING MATRIX TABLES, COLLECT THE TEMP ONES
                    ArrayList<String> matrixTableList = ReportDBHelper.getTableListWithNameStartsWith(
                            ReportDBHelper.getMatrixDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id, "",
                                    false, prefix));
                    ArrayList<String> tempTables = new ArrayList<>();
                    for (String tableName : matrixTableList) {
                        if (!tableName.endsWith("_temp")) {
                            if (dbHelper.isTableExist(tableName))
                                dbHelper.executeDropTableQuery(tableName);
                        } else {
                            tempTables.add(tableName);
                        }
                    }

                    // RENAME THE TEMP TABLES BY CUTTING OFF THE "_temp" SUFFIX
                    for (String table : tempTables) {
                        // Cuts the last five characters, the length of _temp, so abc_temp becomes
                        // abc.
                        dbHelper.renameTable(table, table.substring(0, table.length() - 5));
                    }

                    // DROP THE EXISING GRID GROUP DATA TABLE
                    String gridTableName = ReportDBHelper.getGridGroupDataTableNameFromUniqueID(
                            subscribeReportUniqueId,
                            arlControl.id, true, prefix
                    );
                    String expectedTableName = ReportDBHelper.getGridGroupDataTableNameFromUniqueID(subscribeReportUniqueId, arlControl.id,
                            false, prefix);
                    if (dbHelper.isTableExist(expectedTableName))
                        dbHelper.executeDropTableQuery(expectedTableName);

                    // RENAME THE TEMP TABLE NAME TO TABLE NAME
                    dbHelper.renameTable(gridTableName, expectedTableName
                    );
                }
            }
        }catch(Exception e){
            // Any exception stops the loop; controlDownloadHandler stores the message as the
            // report row's update status.
            return e.getMessage();
        }
        return null;
    }
}
