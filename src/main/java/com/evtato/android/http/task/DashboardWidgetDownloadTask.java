/*
 * Downloads one dashboard widget's definition from a server and, when the widget shows a report,
 * stores that definition and starts a second download for the report itself. execute builds
 * request XML from the IRO bean in the task data and posts it with a widget response handler and a
 * default failure handler. The inner handler parses the reply in the background, sorts the widget
 * into OLAP, adhoc, studio or none, and writes database rows. On the UI thread it starts a layout
 * task, a composite adhoc request, or a saved-report or generate-report post. The fields error,
 * widgetBean and reportType are set in the background step and read in the UI step, so the two
 * must run in that order.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseTask;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.ReportsGenerateRequestBean;
import com.evtato.android.bean.xml.request.WidgetDefRequestBean;
import com.evtato.android.bean.xml.response.DashboardWidgetBean;
import com.evtato.android.bean.xml.response.ReportBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.GenerateReportResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.SavedReportResponseHandler;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.util.RequestXmlCreator;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.http.EvtatoHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardWidgetDownloadTask extends BaseHttpTask {
    
    /**
     * Main handler, handed through the response handler to every follow-up task and its response
     * handlers. On finish it adds this task's iroBean under KEY_IRO before forwarding, so the
     * outer caller can tell which widget completed.
     */
    private TaskHandler mTaskHandler = new TaskHandler() {
        
        @Override
        public void publishProgress(Bundle data) {
        }
        
        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle data) {
            // A null result bundle is replaced so the IRO bean can still be attached.
            if (data == null) {
                data = new Bundle();
            }
            data.putParcelable("com.evtato.android.KEY_IRO", iroBean);
            if(taskHandler != null){
                taskHandler.onTaskFinished(task, data);
            }
        }
        
        @Override
        public void onTaskFailure(EldeLioError error) {
            if(taskHandler != null){
                taskHandler.onTaskFailure(error);
            }
        }
        
        @Override
        public void onTaskCancelled(ResponseFetcher task) {
        }
        
        @Override
        public void initiatingNewTask(ResponseFetcher prevTask, ResponseFetcher fetcher) {
        }
        
        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.DASHBOARD_DOWNLAD;
        }
    };
    
    /**
     * Handler for the first widget-definition request only. Its finish callback does nothing
     * because the widget's completion is reported later by mTaskHandler, once the follow-up
     * download ends. Failures and cancellations go straight to the outer taskHandler.
     */
    private TaskHandler bluffTaskHandler = new TaskHandler() {
        
        @Override
        public void publishProgress(Bundle data) {
        }
        
        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle data) {
        }
        
        @Override
        public void onTaskFailure(EldeLioError error) {
            if(taskHandler != null){
                taskHandler.onTaskFailure(error);
            }
        }
        
        @Override
        public void onTaskCancelled(ResponseFetcher task) {
            if(taskHandler != null){
                taskHandler.onTaskCancelled(task);
            }
        }
        
        @Override
        public void initiatingNewTask(ResponseFetcher prevTask, ResponseFetcher fetcher) {
        }
        
        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.DASHBOARD_DOWNLAD;
        }
    };
    
    private Bundle data;
    protected EntityType entityListType;
    private IROBean iroBean;
    
    /**
     * data must be non-null and carry the widget's IRO bean under KEY_IRO. The same Bundle
     * instance is kept and is changed in execute, which adds the server key to it.
     */
    public DashboardWidgetDownloadTask(EntityType entityListType,Bundle data, Context c, TaskHandler handler) {
        super();
        setTaskData(data);
        this.data = data;
        this.entityListType = entityListType;
        iroBean = data.getParcelable("com.evtato.android.KEY_IRO");
        context = c;
        taskHandler = handler;
    }
    
    
    @Override
    public void execute() {
        try {    
            // Holds null if building the XML threw an exception; getRequestXml logs that case.
            HashMap<String, String> requestParams = getRequestXml() ;
               
            List<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();
            
            // bluffTaskHandler is the handler the base class reports to. mTaskHandler is passed on
            // to the follow-up tasks.
            DashboardWidgetResponseHandler handler = new DashboardWidgetResponseHandler(context, entityListType, bluffTaskHandler,mTaskHandler);
            
            responseHandlers.add(handler);
            responseHandlers.add(new EntityListDefaultFailureHandler(bluffTaskHandler, true));
            
            // The server key is stored in the request bundle. The response handler reads it back
            // through getUserData to reach the server configuration and the OLAP list.
            data.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            // The request times out after 60000; report generation later uses
            // EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT instead.
            fetcher = HTTPRequestFactory.createDispatchPost(context, 
            requestParams, 
            responseHandlers, 
            data, 
            bluffTaskHandler, 
            60000);
            // The request URI is set from the server name after the fetcher is created and before
            // it runs.
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            
            bluffTaskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            e.printStackTrace();
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        }
    }
    
    /**
     * Builds the widget-definition request from the context, the IRO bean and serverInfo, and
     * returns its parameter map. Returns null when generation throws.
     */
    public HashMap<String, String> getRequestXml() {
        WidgetDefRequestBean requestBean = new WidgetDefRequestBean(context, iroBean);
        requestBean.setServerInfo(serverInfo);
        try {
            return requestBean.generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Execption in creating Cancel request XML .", e);
        }
        return null;
    }
    
    /**
     * A user-cancelled authentication status is dropped without notice. Any other failure becomes
     * a CONNECTION_ERROR sent to taskHandler and is then logged.
     */
    @Override
    protected void handleFailure(Context context, HTTPResponse response) {
        if(!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)){
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
                    EvtatoAuthenticationError.CONNECTION_ERROR));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            
            taskHandler.onTaskFailure(getError());
            logRequestFailure();
        }
    }
    
    /**
     * Inner, non-static class, so it can replace the outer fetcher and req, use the outer
     * taskHandler, and register follow-up tasks in runningTaskInfo. handleResponseInBackground
     * fills the shared fields and handleResponseInUI consumes them.
     */
    class DashboardWidgetResponseHandler extends AbstractResponseHandler{
        
        /**
         * reportType starts at REPORT_TYPE_NONE (0).
         */
        public final int REPORT_TYPE_NONE = 0;
        public final int REPORT_TYPE_ADHOC = 1;
        public final int REPORT_TYPE_STUDIO = 2;
        public final int REPORT_TYPE_OLAP = 3;
        
        
        private final EntityType entityListType;
        private final Context activityContext;
        /**
         * Read from the user data only for report widgets. It selects whether widget rows go to
         * the temporary table or the main widget table.
         */
        private boolean isDashboardExitsInEntityList;
        /**
         * null means the background step succeeded. Any text here sends the UI step down the
         * failure path.
         */
        private String error = null;
        private WidgetResponseBean widgetBean;
        private DashboardWidgetBean dasshboardWidgetBean;
        private int reportType = 0;
        /**
         * Row id from the OLAP list insert. -1 means the insert failed, and the value is passed to
         * the layout task.
         */
        private long orlUniqueId = 0;  
        
        TaskHandler taskHandlerMain;
        
        /**
         * Reports to relatetTaskHandler through the base class and keeps taskHandlerMain for
         * follow-up tasks. The second constructor uses one handler for both roles.
         */
        public DashboardWidgetResponseHandler(Context activityContext, EntityType entityListType, TaskHandler relatetTaskHandler, TaskHandler taskHandlerMain) {
            super(relatetTaskHandler);
            this.entityListType = entityListType;
            this.activityContext = activityContext;
            this.taskHandlerMain = taskHandlerMain;
        }
        
        public DashboardWidgetResponseHandler(EntityType entityListType, Context activityContext, TaskHandler taskHandlerMain) {
            super(taskHandlerMain);
            this.entityListType = entityListType;
            this.activityContext = activityContext;
            this.taskHandlerMain = taskHandlerMain;
        }
        
        /**
         * Claims every success status; other statuses are left to the default failure handler.
         */
        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            return status.isSuccess();
        }
        
        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> activityClass,
                HTTPResponse response) {
            
            // Only dashboard lists are parsed. For any other type widgetBean stays null, so the
            // check below sets error to the internal-connection message.
            InputStream input = response.getStreamAfterHeader();
            if (entityListType == EntityType.DASHBOARD) {
                
                widgetBean = WidgetResponseBean.create(context, input);
                
            }
            
            Bundle bundle = response.getUserData();
            BaseEntity entity = (BaseEntity) bundle.get("requested_entity");
            String tableName = bundle.getString("requested_entity_table_name");
            
            // Error text is chosen as follows: no bean gives the default message; a server error
            // with an empty or missing message also gives the default; otherwise the server's
            // message is used.
            if (widgetBean == null || widgetBean.hasErrorInResponse()) {
                error = (widgetBean == null) ? null : widgetBean.matadata.response.message;
                error = (error == null || error.equals("")) ? context.getString(R.string.msg_internal_conn_error)
                        : error;
            }
            // getWidgetDetail is called only when error is still null, so widgetBean is known to
            // be non-null here.
            if(error == null && entityListType == EntityType.DASHBOARD){
                dasshboardWidgetBean = widgetBean.getWidgetDetail();
                // Check the type. If report - adhoc or studio
                if(dasshboardWidgetBean.reportBean != null){
                    
                    // "OLAPREPORT" maps to OLAP. "REPORT" maps by design mode to ADHOC or STUDIO,
                    // and any other design mode leaves reportType unchanged. Other widget types
                    // map to NONE, and a widget without reportBean skips this block.
                    if(dasshboardWidgetBean.type.equalsIgnoreCase("OLAPREPORT")){
                        reportType = REPORT_TYPE_OLAP;
                    }else if(dasshboardWidgetBean.type.equalsIgnoreCase("REPORT")){
                        if(dasshboardWidgetBean.reportBean.dsgnMode.equalsIgnoreCase("ADHOC")){
                            reportType = REPORT_TYPE_ADHOC;
                        }else if(dasshboardWidgetBean.reportBean.dsgnMode.equalsIgnoreCase("STUDIO")){
                            reportType = REPORT_TYPE_STUDIO;
                        }
                    }else{
                        reportType = REPORT_TYPE_NONE;
                    }
                }
                // For a dashboard already in the entity list, the existing widget row is looked up
                // by dashboard row id and IRO id, and inserted only if the lookup returns -1. A
                // temporary copy is always written as well. New dashboards insert the row
                // directly.
                if(reportType != REPORT_TYPE_NONE){
                    long widgetRowId = -1;
                    isDashboardExitsInEntityList = bundle.getBoolean((EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
                    if(isDashboardExitsInEntityList){
                        widgetRowId = DBHelper.getInstance().getRowIdForDashboardWidget(String.valueOf(entity.getUniqueRowId()), widgetBean.irobean.id);
                        if(widgetRowId == -1){
                            widgetRowId = DBHelper.getInstance().writeDashboardWidgetReportDefinationIntoDB(widgetBean, entity.getUniqueRowId());
                        }
                        DBHelper.getInstance().writeTemporaryWidgetReportDefinationIntoDB(widgetBean, entity.getUniqueRowId());
                    }else{
                        widgetRowId = DBHelper.getInstance().writeDashboardWidgetReportDefinationIntoDB(widgetBean, entity.getUniqueRowId());
                    }
                    // Only OLAP widgets need more database work here; adhoc and studio widgets
                    // continue in the UI step.
                    if(widgetRowId != -1){
                        if(reportType == REPORT_TYPE_OLAP){
                            
                            // A report without a category takes the widget IRO's categoryID before
                            // it is written to the OLAP list.
                            if(TextUtils.isEmpty(widgetBean.irobean.specificBean.mDashboardBean.reportBean.categoryId)){
                                widgetBean.irobean.specificBean.mDashboardBean.reportBean.categoryId = widgetBean.irobean.categoryID;
                            }
                            // A successful insert links the widget row to the OLAP row. A result
                            // of -1 sets error, so the UI step reports a failure and no layout
                            // task is started.
                            orlUniqueId = OLAPDBHelper.getInstance().writeReportInfoInORLList(widgetBean.irobean.specificBean.mDashboardBean.reportBean, bundle.getString(EntityListActivity.REQUSTED_SERVER_KEY));
                            if(orlUniqueId != -1){
                                OLAPDBHelper.getInstance().writeInWidgetToOrlMap(widgetRowId,orlUniqueId,isDashboardExitsInEntityList);
                            }
                            if(orlUniqueId == -1){
                                error = "Error in inserting in DB";
                            }
                            
                        }
                    }
                    
                }else{
                    // Non-report widgets need no follow-up download. Only the dashboard's
                    // remaining-widget count is updated.
                    DBHelper.updatedRemaningWidgetCount(tableName, entity);
                }
            }
        }
        
        /**
         * Chooses a follow-up from the reportType set in the background step. OLAP is tested
         * first, and the studio branch also takes any report of type "SAVEDREPORT". For example,
         * an ADHOC widget whose report type is SAVEDREPORT goes to getStudioReportDetail.
         */
        @Override
        public void handleResponseInUI(Context context, Class<? extends Context> activityClass,
                HTTPResponse response, ResponseFetcher task) {
            
            Bundle bundle = response.getUserData();
            BaseEntity entity = (BaseEntity) bundle.get("requested_entity");
            String tableName = bundle.getString("requested_entity_table_name");
            
            if(error == null && entityListType == EntityType.DASHBOARD){
                if (reportType != REPORT_TYPE_NONE) {
                    if (reportType == REPORT_TYPE_OLAP) {
                        getOLAPLayoutDetail(widgetBean, bundle, task);
                    } else if (reportType == REPORT_TYPE_STUDIO
                            || widgetBean.getWidgetDetail().reportBean.type
                                    .equals("SAVEDREPORT")) {
                        getStudioReportDetail(widgetBean, bundle, task);
                    } else if (reportType == REPORT_TYPE_ADHOC) {
                        getAdHocDetail(widgetBean, bundle, task);
                    }
                }else{
                    // Non-report widgets start no follow-up request. The entity row's status is
                    // updated and notifyTaskError is called with the current error, which is null
                    // on this path.
                    DBHelper.getInstance().setEntityItemUpdateStatus(tableName, entity.getUniqueRowId(), error);
                    notifyTaskError(error, widgetBean.matadata, 0);
                }
            }else{
                // On failure the error text is stored on the entity row. Metadata is passed only
                // when a bean was parsed.
                DBHelper.getInstance().setEntityItemUpdateStatus(tableName, entity.getUniqueRowId(), error);
                notifyTaskError(error, (widgetBean == null) ? null : widgetBean.matadata, 0);
            }
            // Both fields are cleared so the next response handled by this instance does not see
            // the last widget's bean or error.
            error = null;
            widgetBean = null;
        }
        
        /**
         * Bundles the widget IRO, entity, table, server key and settings, OLAP row id, ServerInfo
         * and report id, then runs GetReportLayoutTask. The task is registered under the IRO's row
         * id so getRequestID includes it.
         */
        protected void getOLAPLayoutDetail(WidgetResponseBean widgetBean, Bundle bundle, ResponseFetcher task) {
            Bundle taskDetail = new Bundle();
            taskDetail.putParcelable("requested_dashboard_widget_iro", widgetBean.irobean);
            taskDetail.putParcelable("requested_entity", bundle.getParcelable("requested_entity"));
            taskDetail.putString("requested_entity_table_name", bundle.getString("requested_entity_table_name"));
            taskDetail.putString(EntityListActivity.REQUSTED_SERVER_KEY, bundle.getString(EntityListActivity.REQUSTED_SERVER_KEY));
            taskDetail.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, bundle.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
            taskDetail.putString("com.evtato.andreoid.entity_list_type", entityListType.name());
            taskDetail.putLong("com.evtato.android.orl_id", orlUniqueId);
            taskDetail.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance()
                    .getConfigurationInfo().getServerInfo(bundle.getString(EntityListActivity.REQUSTED_SERVER_KEY)));
            taskDetail.putString("com.evtato.android.ENTITY_ID", widgetBean.getWidgetDetail().reportBean.reportId);
            GetReportLayoutTask reportLayoutFetcher = new GetReportLayoutTask(taskDetail, activityContext, taskHandlerMain);
            runningTaskInfo.put(widgetBean.irobean.getUniqueRowId(), reportLayoutFetcher);
            reportLayoutFetcher.execute();
        }
        
        
        /**
         * Inserts a report row for the widget and links it to the widget row. It then loads the
         * dashboard's IPF and runs AdhocReportCompositRequest, registered under the new report row
         * id.
         */
        protected void getAdHocDetail(WidgetResponseBean widgetBean, Bundle bundle, ResponseFetcher task) {
            Bundle taskDetail = new Bundle();
            String serverkey = bundle.getString(EntityListActivity.REQUSTED_SERVER_KEY);
            BaseEntity entity = (BaseEntity) bundle.getParcelable("requested_entity");
            String tableName = bundle.getString("requested_entity_table_name");
            long entityRowId = bundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
            taskDetail.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp
                    .getInstance().getConfigurationInfo().getServerInfo(serverkey));
            taskDetail.putString("requested_entity_table_name", tableName);
            taskDetail.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, entityRowId);
            ReportsBean rbean = createEntity(widgetBean.getWidgetDetail().reportBean,serverkey);
            long reportRowId = DBHelper.getInstance().insertReportEntryForDashboarf(rbean, entity.getUniqueRowId(), widgetBean,isDashboardExitsInEntityList);
            // The row id is set before the bean is used as a map key and put into the task bundle;
            // both depend on it.
            rbean.setUniqueRowId(reportRowId);
            updateReportUniqueIdInWidgetList(reportRowId);
            taskDetail.putString("com.evtato.android.ENTITY_ID", rbean.getUniqueId());
            taskDetail.putParcelable("com.evtato.andreoid.ENTITY", rbean);
            taskDetail.putParcelable("requested_dashboard_widget_iro",
                    widgetBean.irobean);
            taskDetail.putParcelable("requested_entity", (Parcelable) entity);
            taskDetail.putString("com.evtato.andreoid.entity_list_type", entityListType.name());
            taskDetail.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, bundle.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
            String dashboardUniqueid = String.valueOf(entity.getUniqueRowId());
            // The IPF is found through the IPF id stored for this dashboard's row id.
            taskDetail.putParcelable("com.evtato.android.IPF", ParamDBHelper.getIpfForId(DashboardDBHelper.getIPFUniqueIdForDashboard(dashboardUniqueid), false));
            AdhocReportCompositRequest compositReportDownloader = new AdhocReportCompositRequest(taskDetail,activityContext,taskHandlerMain);
            runningTaskInfo.put(rbean.getUniqueRowId(), compositReportDownloader);
            compositReportDownloader.execute();
            
        }
        
        /**
         * Copies id, category, design mode, format and server key from the widget's report; the
         * report's type becomes contentType.
         */
        private ReportsBean createEntity(ReportBean bean,String serverkey) {
            ReportsBean b = new ReportsBean();
            b.id = bean.reportId;
            b.categoryID = bean.categoryId;
            b.dsgnMode = bean.dsgnMode;
            b.format = bean.format;
            b.contentType = bean.type;
            b.setServerKey(serverkey);
            return b;
        }
        
        
        /**
         * Saved reports fetch their updated instance XML. Other studio reports are inserted as
         * REPORT entities and generated using the dashboard's saved parameter values.
         */
        @SuppressWarnings("deprecation")
        protected void getStudioReportDetail(WidgetResponseBean widgetBean, Bundle bundle, ResponseFetcher task) {
            Bundle taskDetail = new Bundle();
            taskDetail.putParcelable("requested_dashboard_widget_iro", widgetBean.irobean);
            taskDetail.putParcelable("requested_entity", bundle.getParcelable("requested_entity"));
            taskDetail.putString("requested_entity_table_name", bundle.getString("requested_entity_table_name"));
            taskDetail.putString(EntityListActivity.REQUSTED_SERVER_KEY, bundle.getString(EntityListActivity.REQUSTED_SERVER_KEY));
            taskDetail.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, bundle.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
            
            String serverKey = bundle.getString(EntityListActivity.REQUSTED_SERVER_KEY);
            ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo()
                    .getServerInfo(serverKey);
            
            ReportBean reportBean = widgetBean.getWidgetDetail().reportBean;
            if (reportBean.type.equals("SAVEDREPORT")) {
                // do not generate report.
                
                // just get updated report instance XML.
                taskDetail.putBoolean(EntityListActivity.IS_PREGENERATED, true);
                
                HashMap<String, String> requestParams = RequestXmlCreator.writeGetUpdatedReportInstanseXml(
                        reportBean.reportId, serverInfo, reportBean.mDBPropertyList);
                
                // -1 passes the guard in updateReportUniqueIdInWidgetList, because it is not below
                // -1, so the widget row's report id is written as -1.
                updateReportUniqueIdInWidgetList(-1);
                
                AbstractResponseHandler handler = new SavedReportResponseHandler(entityListType, activityContext, taskHandlerMain);
                List<AbstractResponseHandler> responseHandlers = Arrays.asList(handler, new EntityListDefaultFailureHandler(taskHandlerMain, false));
                // Replaces the outer fetcher, so later calls on this task refer to this request.
                // The fetcher reports to the outer taskHandler, while the response handlers report
                // to taskHandlerMain.
                DashboardWidgetDownloadTask.this.fetcher = HTTPRequestFactory.createDispatchPost(activityContext, requestParams, responseHandlers, taskDetail,
                        taskHandler, 60000);
                // Unlike execute, the URI here is resolved from the server key, not the server
                // name.
                DashboardWidgetDownloadTask.this.fetcher.updateRequestURIKey(serverKey);
                DashboardWidgetDownloadTask.this.fetcher.execute();
                notifyTaskInitiated(DashboardWidgetDownloadTask.this.fetcher, task);
                
            } else {
                // generate report
                
                taskDetail.putBoolean(EntityListActivity.IS_PREGENERATED, false);
                
                // The report name and category name are left empty. Only the fields needed to
                // build the generate request are filled from the widget's report.
                ReportsBean rbean = new ReportsBean();
                rbean.id = reportBean.reportId;
                rbean.name = "";
                rbean.categoryID = reportBean.categoryId;
                rbean.format = reportBean.format;
                rbean.categoryName = "";
                rbean.dsgnMode = reportBean.dsgnMode;
                rbean.setServerKey(serverInfo.getuniqueKey());
                
                try {
                    // The new report row id is written to the widget row and also passed to the
                    // generate task as REPORT_UNIQUE_ID.
                    long reportRowID = DBHelper.getInstance().insertEntityEntry(EntityType.REPORT, rbean, true);
                    updateReportUniqueIdInWidgetList(reportRowID);
                    taskDetail.putLong(EntityListActivity.REPORT_UNIQUE_ID, reportRowID);
                    ParamObject param = ParamDBHelper.getSavedParameterValuesForEntity(
                            String.valueOf(((BaseEntity) bundle.getParcelable("requested_entity")).getUniqueRowId()), entityListType);
                    // Stored in the outer req so getRequestID reports this generate request's id.
                    DashboardWidgetDownloadTask.this.req = new ReportsGenerateRequestBean(activityContext, rbean, entityListType, param);
                    
                    AbstractResponseHandler handler = new GenerateReportResponseHandler(entityListType,
                            activityContext, taskHandlerMain, reportBean.reportId);
                    List<AbstractResponseHandler> responseHandlers = Arrays.asList(handler, new EntityListDefaultFailureHandler(taskHandlerMain, false));
                    
                    DashboardWidgetDownloadTask.this.fetcher = HTTPRequestFactory.dispatchPost(activityContext, DashboardWidgetDownloadTask.this.req.generateRequestXML(activityContext),
                            responseHandlers, taskDetail, taskHandler, EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT);
                    notifyTaskInitiated(DashboardWidgetDownloadTask.this.fetcher, task);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Ids below -1 are ignored, while -1 and non-negative ids are written. Nothing is written
         * for non-report widgets. isDashboardExitsInEntityList chooses between the temporary table
         * and the main widget table.
         */
        private void updateReportUniqueIdInWidgetList(long reportUniqueId){
            if(reportUniqueId < -1){
                return;
            }
            if(reportType == REPORT_TYPE_NONE)
                return;
            if (isDashboardExitsInEntityList){
                DBHelper.getInstance().updateTemporaryWidgetReportDefinationIntoDB(widgetBean, reportUniqueId);
            }else{
                DBHelper.getInstance().updateDashboardWidgetReportDefinationIntoDB(widgetBean, reportUniqueId);
            }
        }
        
        
    }
    
    @Override
    public String getRequestID(){
        // Joins ids with a trailing comma: req's id first if set, then each running follow-up
        // task's id. For example, req "A" plus one task "B" gives "A,B,"; with neither, the result
        // is empty.
        StringBuffer strBuff = new StringBuffer();
        if(req != null){
            strBuff.append(req.getID());
            strBuff.append(",");
        }
        if(runningTaskInfo != null){
            for (Map.Entry<Long, BaseTask> entry : runningTaskInfo.entrySet()){
                strBuff.append(entry.getValue().getRequestID());
                strBuff.append(",");
            }
        }
        return strBuff.toString();
    }

	@Override
	public boolean isCancellable() {
		// This task always declares itself not cancellable.
		return false;
	}
    
}
