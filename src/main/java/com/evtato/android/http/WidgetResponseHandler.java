/*
 * Turns a dashboard widget detail response into a follow-up report request, in two phases that
 * share instance state. handleResponseInBackground parses the response and picks the widget's
 * report kind (OLAP, ad hoc or studio). It records the widget definition and, for OLAP, an ORL row
 * in the local database, and leaves any error text in a field. handleResponseInUI then either
 * reports that error against the requested dashboard row or passes a bundle built from the request
 * data to one of three helpers, each of which starts its own request. The UI phase must run after
 * the background phase for the same response, because it reads error, widgetBean, reportType and
 * orlUniqueId set there, and it clears error and widgetBean when it finishes.
 */
package com.evtato.android.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ParamObject;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.ReportsGenerateRequestBean;
import com.evtato.android.bean.xml.response.DashboardWidgetBean;
import com.evtato.android.bean.xml.response.ReportBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.android.http.task.AdhocReportCompositRequest;
import com.evtato.android.http.task.OLAPReportDownloadCompositRequest;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportListSchema;
import com.evtato.util.RequestXmlCreator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Handles the widget detail response of a dashboard and starts the request
 * for the report shown in the widget.
 *
 */
public class WidgetResponseHandler extends AbstractResponseHandler {

    /**
     * Values for reportType. NONE means no follow-up report request is started and only the
     * dashboard's remaining widget count is updated.
     */
    public static int REPORT_TYPE_NONE   = 0;
    public static int REPORT_TYPE_ADHOC   = 1;
    public static int REPORT_TYPE_STUDIO  = 2;
    public static int REPORT_TYPE_OLAP    = 3;
    private final EntityType entityListType;
    private final Context activityContext;
    /**
     * Read from the request bundle in the background phase. It decides whether widget definitions
     * go to the temporary table or the permanent one, both here and in
     * updateReportUniqueIdInWidgetList.
     */
    private boolean isDashboardExitsInEntityList;
    /**
     * Passed to every follow-up request and response handler this class creates.
     */
    TaskHandler taskHandlerMain ;
    /**
     * Set in the background phase and read in the UI phase, which sets it back to null when it
     * finishes.
     */
    private String error=null;
    private WidgetResponseBean widgetBean;
    private DashboardWidgetBean dasshboardWidgetBean;
    /**
     * Starts at NONE and is only changed in the background phase, and only when the widget detail
     * carries a report bean.
     */
    private int reportType= REPORT_TYPE_NONE;
    /**
     * Row id returned by writeReportInfoInORLList, where -1 means the insert failed. It is sent to
     * the OLAP download request under the orl_id key.
     */
    private long orlUniqueId = 0;

    public WidgetResponseHandler(Context activityContext,
            EntityType entityListType, TaskHandler taskHandlerMain, TaskHandler taskHandler) {
        // The superclass receives the third argument, while taskHandlerMain stores the fourth. The
        // follow-up requests use the fourth.
        super(taskHandlerMain);
        this.entityListType = entityListType;
        this.activityContext = activityContext;
        this.taskHandlerMain = taskHandler;

    }

    /**
     * Here one handler serves as both the superclass handler and taskHandlerMain.
     */
    public WidgetResponseHandler(EntityType entityListType, Context context, TaskHandler taskHandler) {
        super(taskHandler);
        this.entityListType = entityListType;
        this.activityContext = context;
        this.taskHandlerMain = taskHandler;
    }

    @Override
    public boolean matchesExpectedStatus(HTTPResponse.Status status) {

        // Any success status is accepted, so failures are left to the other handlers in the same
        // dispatch list.
        return status.isSuccess();
    }

    @Override
    public void handleResponseInBackground(Context context, Class<? extends Context> caller, HTTPResponse response) {
        InputStream in = response.getStreamAfterHeader();
        // Only a DASHBOARD list type parses the body into widgetBean.
        if(entityListType == EntityType.DASHBOARD){
            widgetBean = WidgetResponseBean.create(context, in);
        }
        Bundle requestData=response.getUserData();
        // The dashboard entity and its table name come from the user data attached to the original
        // request, not from the response body.
        BaseEntity  requestedDashboard  = (BaseEntity) requestData.get("requested_entity");
        String requestedEntityTableName = requestData.getString("requested_entity_table_name");
        // If WidgetResponseBean.create returned null, there is no server message and the generic
        // connection error below is used. For a non-DASHBOARD list type widgetBean stays null from
        // any earlier call and this branch is entered.
        if(widgetBean==null || widgetBean.hasErrorInResponse())
        {   error = widgetBean != null ? widgetBean.matadata.response.message : null;
            // A null or empty server message is replaced with the localized generic connection
            // error, so error is never empty once this branch runs.
            error = (error == null || error.equals("")) ? 
                    context.getString(R.string.msg_internal_conn_error) : error;
        }
        if(error==null && entityListType == EntityType.DASHBOARD) {
            dasshboardWidgetBean = widgetBean.getWidgetDetail();
            // If the widget has no report bean, reportType keeps its current value, which starts
            // as NONE.
            if(dasshboardWidgetBean.reportBean!=null) {
                // Type matching ignores case. For example, type "report" with dsgnMode "Studio"
                // gives STUDIO. A REPORT whose dsgnMode is neither ADHOC nor STUDIO leaves
                // reportType unchanged.
                if(dasshboardWidgetBean.type.equalsIgnoreCase("OLAPREPORT")) {
                    reportType = REPORT_TYPE_OLAP;
                }  else if(dasshboardWidgetBean.type.equalsIgnoreCase("REPORT")) {
                    if(dasshboardWidgetBean.reportBean.dsgnMode.equalsIgnoreCase("ADHOC")) {
                        reportType = REPORT_TYPE_ADHOC;
                    } else if(dasshboardWidgetBean.reportBean.dsgnMode.equalsIgnoreCase("STUDIO")) {
                        reportType =  REPORT_TYPE_STUDIO;
                    }
                } else {
                    reportType = REPORT_TYPE_NONE;
                }
            }
            if(reportType!=REPORT_TYPE_NONE) {

                long widgetRowId ;
                // Bundle.getBoolean gives false when the key is absent, which leads to the
                // permanent-table branch.
                isDashboardExitsInEntityList = requestData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST);
                if(isDashboardExitsInEntityList) {
                    // The lookup uses the dashboard row id as a string plus the widget id. A
                    // result of -1 means no row exists, so one is written before the temporary
                    // copy.
                    widgetRowId = DBHelper.getInstance().getRowIdForDashboardWidget(String.valueOf(requestedDashboard.getUniqueRowId()),widgetBean.irobean.id);
                    if(widgetRowId==-1) {
                        widgetRowId = DBHelper.getInstance().writeDashboardWidgetReportDefinationIntoDB(widgetBean, requestedDashboard.getUniqueRowId());
                    }
                    // The temporary definition is written on every pass through this branch, even
                    // when a permanent row was already found.
                    DBHelper.getInstance().writeTemporaryWidgetReportDefinationIntoDB(widgetBean, requestedDashboard.getUniqueRowId());
                } else {
                    // When the dashboard is not in the entity list, a new permanent definition is
                    // always written and its row id is kept.
                    widgetRowId = DBHelper.getInstance().writeDashboardWidgetReportDefinationIntoDB(widgetBean, requestedDashboard.getUniqueRowId());

                }
                // ORL rows are written only for OLAP widgets whose definition row was stored.
                if(widgetRowId!=-1 && reportType == REPORT_TYPE_OLAP) {

                    // A missing category id on the nested report bean is filled from the widget's
                    // own category before the ORL write, so the ORL row carries a category.
                    if(TextUtils.isEmpty(widgetBean.irobean.specificBean.mDashboardBean.reportBean.categoryId)) {
                        widgetBean.irobean.specificBean.mDashboardBean.reportBean.categoryId = widgetBean.irobean.categoryID;

                    }


                    // The report is keyed in the ORL list by the server key from the request
                    // bundle.
                    this.orlUniqueId = OLAPDBHelper.getInstance().writeReportInfoInORLList(widgetBean.irobean.specificBean.mDashboardBean.reportBean, requestData.getString(EntityListActivity.REQUSTED_SERVER_KEY));
                    if(this.orlUniqueId!=-1) {
                        // This links the widget definition row to the ORL row. The flag tells the
                        // helper which widget table the row id belongs to.
                        OLAPDBHelper.getInstance().writeInWidgetToOrlMap(widgetRowId, orlUniqueId, isDashboardExitsInEntityList);
                    }


                    // Setting error here makes the UI phase report the failure instead of starting
                    // the OLAP download.
                    if(orlUniqueId==-1) {
                        error = "Error in inserting in DB";

                    }
                }
            } else {
                // A widget without a recognised report still counts as handled for the dashboard's
                // remaining widget count.
                DBHelper.updatedRemaningWidgetCount(requestedEntityTableName, requestedDashboard);
            }


        }
    }

    @Override
    public void handleResponseInUI(Context context, Class<? extends Context> caller, HTTPResponse response, ResponseFetcher fetcher) {
        Bundle requestData=response.getUserData();
        BaseEntity requestedDashboard  = (BaseEntity) requestData.get("requested_entity");
        String requestedEntityTableName = requestData.getString("requested_entity_table_name");
        // This branch requires the background phase to have left error as null.
        if(error==null && entityListType == EntityType.DASHBOARD) {
            if(this.reportType!=REPORT_TYPE_NONE) {
                if(this.reportType == REPORT_TYPE_OLAP) {
                    getOLAPLayoutDetail(widgetBean, requestData, fetcher);
                }else  if((this.reportType == REPORT_TYPE_STUDIO ) ||
                        //When the report is savedreport.
                        widgetBean.getWidgetDetail().reportBean.type.equals("SAVEDREPORT")) {
                    getStudioReportDetail(widgetBean, requestData, fetcher);                   
                } else if(this.reportType == REPORT_TYPE_ADHOC ) {
                    getAdHocDetail(widgetBean, requestData, fetcher);
                }

            } else {
                // error is null on this path, so null is passed both as the status and as the
                // error text.
                DBHelper.getInstance().setEntityItemUpdateStatus(requestedEntityTableName, requestedDashboard.getUniqueRowId(), error);
                notifyTaskError(error, widgetBean.matadata, 0);
            }

        } else {
            DBHelper.getInstance().setEntityItemUpdateStatus(requestedEntityTableName, requestedDashboard.getUniqueRowId(), error);
            // widgetBean is null when the response was not parsed, so no metadata is sent in that
            // case.
            notifyTaskError(error, (widgetBean == null) ? null : widgetBean.matadata, 0);
        }
        // Both fields are cleared after the helpers run, because the helpers read widgetBean
        // through updateReportUniqueIdInWidgetList.
        error=null;
        widgetBean=null;
    }

    /**
     * Copies the request keys into a new bundle and adds the ORL id from the background phase, the
     * server info for the request's server key, and the widget's report id. It then runs the OLAP
     * composite request on activityContext.
     */
    protected void getOLAPLayoutDetail(WidgetResponseBean widgetBean, Bundle requestData, ResponseFetcher fetcher) {
        Bundle intentBundle = new Bundle();
        intentBundle.putParcelable("requested_dashboard_widget_iro", widgetBean.irobean);

        intentBundle.putParcelable("requested_entity", requestData.getParcelable("requested_entity"));
        intentBundle.putString("requested_entity_table_name", requestData.getString("requested_entity_table_name"));
        intentBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, requestData.getString(EntityListActivity.REQUSTED_SERVER_KEY));
        intentBundle.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, requestData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
        intentBundle.putString("com.evtato.andreoid.entity_list_type", entityListType.name());
        // A value of -1 here would mean the ORL write failed, but the UI phase only calls this
        // method when error is null, which rules that out.
        intentBundle.putLong("com.evtato.android.orl_id", this.orlUniqueId);
        intentBundle.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(requestData.getString(EntityListActivity.REQUSTED_SERVER_KEY)));
        intentBundle.putString("com.evtato.android.ENTITY_ID", widgetBean.getWidgetDetail().reportBean.reportId);
        new OLAPReportDownloadCompositRequest(intentBundle, activityContext, this.taskHandlerMain).execute();



    }

    /**
     * Builds a report entity from the widget's report bean and stores it linked to the dashboard.
     * It writes that row id back into the widget definition and then starts the ad hoc composite
     * request with the entity, the dashboard and its IPF.
     */
    protected void getAdHocDetail(WidgetResponseBean widgetBean, Bundle requestData, ResponseFetcher fetcher) {
        Bundle intentBundle = new Bundle();
        String serverKey = requestData.getString(EntityListActivity.REQUSTED_SERVER_KEY);

        BaseEntity  requestedDashboard  = (BaseEntity) requestData.getParcelable("requested_entity");
        String requestedEntityTableName = requestData.getString("requested_entity_table_name");

        // Bundle.getLong gives 0 when the key is absent.
        long requestedRowId = requestData.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);

        intentBundle.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(serverKey));
        intentBundle.putString("requested_entity_table_name", requestedEntityTableName);
        intentBundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, requestedRowId);

        //Work needed in creating Report entity
        ReportsBean mReportEntry = createEntity(widgetBean.getWidgetDetail().reportBean, serverKey);
        // The same isDashboardExitsInEntityList flag from the background phase is passed on, so
        // the entry matches the widget table chosen there.
        long uniqueRowId = DBHelper.getInstance().insertReportEntryForDashboarf(mReportEntry , requestedDashboard.getUniqueRowId(), widgetBean,isDashboardExitsInEntityList);
        mReportEntry.setUniqueRowId(uniqueRowId);
        // The new report row id is stored in the widget definition, in the table that
        // isDashboardExitsInEntityList selects.
        updateReportUniqueIdInWidgetList(uniqueRowId);


        intentBundle.putString("com.evtato.android.ENTITY_ID", mReportEntry.getUniqueId());
        intentBundle.putParcelable("com.evtato.andreoid.ENTITY", mReportEntry);

        intentBundle.putParcelable("requested_dashboard_widget_iro", widgetBean.irobean);
        intentBundle.putParcelable("requested_entity", (Parcelable) requestedDashboard);
        intentBundle.putString("com.evtato.andreoid.entity_list_type", entityListType.name());
        intentBundle.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, requestData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
        // The IPF is found in two steps: the dashboard row id gives the IPF unique id, and that id
        // gives the IPF object.
        intentBundle.putParcelable("com.evtato.android.IPF", ParamDBHelper.getIpfForId(DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(requestedDashboard.getUniqueRowId())), false));

        new AdhocReportCompositRequest(intentBundle, activityContext, this.taskHandlerMain).execute();



    }
    /**
     * Copies the id, category, design mode, format and type into a new list entity and tags it
     * with the server key. The name fields keep their defaults.
     */
    private ReportsBean createEntity(ReportBean mReportBean, String serverKey) {
        ReportsBean reportBean = new ReportsBean();
        reportBean.id = mReportBean.reportId;
        reportBean.categoryID = mReportBean.categoryId;
        reportBean.dsgnMode = mReportBean.dsgnMode;
        reportBean.format = mReportBean.format;
        reportBean.contentType = mReportBean.type;
        reportBean.setServerKey(serverKey);
        return reportBean;
    }
    /**
     * Saved reports fetch their latest stored instance. Other studio reports are first inserted as
     * REPORT entities and then sent a generate request with the dashboard's saved parameter
     * values. In both cases the new fetcher is announced through notifyTaskInitiated.
     */
    protected void getStudioReportDetail(WidgetResponseBean widgetBean, Bundle requestData, ResponseFetcher fetcher) {

        Bundle intentBundle = new Bundle();



        intentBundle.putParcelable("requested_dashboard_widget_iro", widgetBean.irobean);

        intentBundle.putParcelable("requested_entity", requestData.getParcelable("requested_entity"));
        intentBundle.putString("requested_entity_table_name", requestData.getString("requested_entity_table_name"));
        intentBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, requestData.getString(EntityListActivity.REQUSTED_SERVER_KEY));
        intentBundle.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, requestData.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST));
        String serverKey = requestData.getString(EntityListActivity.REQUSTED_SERVER_KEY);
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo()
        .getServerInfo(serverKey);

        final ReportBean widgetReport = widgetBean.getWidgetDetail().reportBean;

        // A report of type SAVEDREPORT is marked as pregenerated so that later handlers can tell
        // the two paths apart.
        if (widgetReport.type.equals("SAVEDREPORT")) {
            intentBundle.putBoolean(EntityListActivity.IS_PREGENERATED, true);

            final HashMap<String, String> getInstanceMap = RequestXmlCreator
            .writeGetUpdatedReportInstanseXml(
                    widgetReport.reportId,
                    serverInfo, widgetReport.mDBPropertyList);


            // No local report row exists on this path. A value of -1 passes the check in
            // updateReportUniqueIdInWidgetList, so -1 is written as the widget's report id.
            updateReportUniqueIdInWidgetList(-1);

            // Handlers are listed in this order: the saved report handler for a successful reply,
            // then the default failure handler. The last argument is the timeout.
            final ResponseFetcher templateFetcher = HTTPRequestFactory
            .createDispatchPost(
                    activityContext, getInstanceMap,
                    Arrays.asList(new AbstractResponseHandler[] {
                            new SavedReportResponseHandler(
                                    entityListType,
                                    activityContext, taskHandlerMain),
                                    new EntityListDefaultFailureHandler(
                                            taskHandlerMain,
                                            false) }), intentBundle,
                                            this.taskHandler,
                                            60000);
            // The request URI is chosen by the server key, so the request goes to the server the
            // dashboard came from.
            templateFetcher
            .updateRequestURIKey(serverKey);
            templateFetcher.execute();
            notifyTaskInitiated(templateFetcher, fetcher);
        } else {
            intentBundle.putBoolean(EntityListActivity.IS_PREGENERATED, false);
            ReportsBean reportBean = new ReportsBean();
            reportBean.id = widgetReport.reportId;
            reportBean.name = "";
            reportBean.categoryID = widgetReport.categoryId;
            reportBean.format = widgetReport.format;
            reportBean.categoryName = "";
            reportBean.dsgnMode = widgetReport.dsgnMode;
            // The server key is taken from the resolved ServerInfo rather than from the raw bundle
            // string.
            reportBean.setServerKey(serverInfo.getuniqueKey());

            try {
                // If this insert throws IOException, the trace is printed and no generate request
                // is started or announced.
                final long reportUniqueId = DBHelper.getInstance().insertEntityEntry(
                        EntityType.REPORT, reportBean, true);
                this.updateReportUniqueIdInWidgetList(reportUniqueId);
                intentBundle.putLong(EntityListActivity.REPORT_UNIQUE_ID, reportUniqueId);

                // Saved parameters are looked up by the dashboard's row id and the list type, not
                // by the new report row.
                ParamObject paramObject = ParamDBHelper.getSavedParameterValuesForEntity(String.valueOf(((BaseEntity) requestData.getParcelable("requested_entity")).getUniqueRowId()), entityListType);
               

                final ReportsGenerateRequestBean mReportGenerateRequestBean = new ReportsGenerateRequestBean(
                        activityContext, reportBean, entityListType,
                        paramObject);
                // The generate request uses the shared report execution timeout. Its success
                // handler also receives the widget's report id.
                final ResponseFetcher templateFetcher = HTTPRequestFactory
                .dispatchPost(
                        activityContext,
                        mReportGenerateRequestBean
                        .generateRequestXML(activityContext),
                        Arrays.asList(new AbstractResponseHandler[] {
                                new GenerateReportResponseHandler(
                                        entityListType,
                                        activityContext, taskHandlerMain,
                                        widgetReport.reportId),
                                        new EntityListDefaultFailureHandler(
                                                taskHandlerMain,
                                                false) }), intentBundle,
                                                this.taskHandler, EvtatoHttpClient.DATA_AND_REPORT_EXEC_TIMEOUT);
                notifyTaskInitiated(templateFetcher, fetcher);

            } catch (final IOException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Values below -1 are ignored, while -1 and any valid row id are written. It uses the
     * widgetBean field, which is still set because the UI phase calls the helpers before clearing
     * it.
     */
    private void updateReportUniqueIdInWidgetList(long uniqueRowId) {

        if(uniqueRowId<-1) {
            return;
        }
        // No widget definition was written when reportType is NONE, so there is nothing to update.
        if(reportType != WidgetResponseHandler.REPORT_TYPE_NONE) {
            if (this.isDashboardExitsInEntityList) {
                DBHelper.getInstance().updateTemporaryWidgetReportDefinationIntoDB(widgetBean, uniqueRowId);
            } else {
                DBHelper.getInstance().updateDashboardWidgetReportDefinationIntoDB(widgetBean, uniqueRowId);
            }
        }
    }

    /**
     * Inserts an entity into the REPORT list table, creating the table first if it is missing. It
     * stores the new row id on the entity and returns it, or returns -1 for a null entity.
     */
    private long putReportIntoDB(BaseEntity entity) {

        if(entity!=null) {
            QueryBuilder builder = new QueryBuilder();
            ReportListSchema schema = (ReportListSchema)EntityListSchema.getNewInstanse(EntityType.REPORT);
            if(!DBHelper.getInstance().isTableExist(schema.getTableName())) {
                DBHelper.getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());

            }
            builder.setTableName(schema.getTableName());
            builder.addColumnInProjectionList("_id");
            // The content values are built with this handler's list type and the entity's own
            // server key.
            ContentValues values = schema.createContentValues(entityListType, entity,entity.getServerKey(), false);

            final long uniqueId = DBHelper.getInstance().insert(
                    schema.getTableName(), null,
                    values);
            entity.setUniqueRowId(uniqueId);

            return uniqueId;
        }
        return -1;

    }


}
