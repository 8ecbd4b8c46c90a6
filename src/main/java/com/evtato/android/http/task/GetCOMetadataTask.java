/*
 * Fetches a cube object's metadata from the server, writes the parsed response to a file in the
 * cube directory and records that file's path against the cube object ID in a local table. The
 * constructor reads the ID, the interim flag and the entity list type from the Bundle. execute
 * then builds the request map, registers one response handler and starts the fetch. On the
 * background path the handler parses and stores the result, and sets errorMsg at each failure it
 * reports. The UI path then updates a dashboard widget or a report status only while errorMsg is
 * still null.
 */
package com.evtato.android.http.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.COgetMetadataRequestBean;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.CubeObjectMetaDataSchema;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GetCOMetadataTask extends BaseHttpTask {

    private String cubeObjectID;
    /**
     * Read from the Bundle in the constructor, where a missing key gives false; when true, a
     * dashboard fetch skips the widget status update in handleResponseInUI.
     */
    private boolean isInterim = false;
    /**
     * Read by updateReportStatus, which writes a status only when this is ANALYTICAL.
     */
    private final EntityType entityListType;

    /**
     * Kept so the same Bundle can be handed to the request factory as user data and read again in
     * handleResponseInUI.
     */
    private Bundle data;

    public GetCOMetadataTask(Bundle data, Context context, TaskHandler taskHandler) {
        this.data = data;
        this.isInterim = data.getBoolean("com.evtato.android.IS_INTERIM", false);
        setTaskData(data);
        this.context = context;
        this.taskHandler = taskHandler;
        this.cubeObjectID = data.getString("com.evtato.android.ENTITY_ID");
        // EntityType.valueOf throws if the Bundle string is null or names no constant, so the
        // Bundle must carry a valid type name or construction fails.
        entityListType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
    }

    /**
     * Created anew on each execute call and is the only handler registered with the fetcher.
     */
    private COMetadataResponseHandler qometadataGetSuccessHandler;

    @Override
    public void execute() {
        try {
            // Can be null, because getRequestXml logs a failed XML build and returns null rather
            // than throwing.
            HashMap<String, String> keyVluepair = getRequestXml();
            ArrayList<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();
            qometadataGetSuccessHandler = new COMetadataResponseHandler(taskHandler);
            /* add handler in list */
            responseHandlers.add(qometadataGetSuccessHandler);
            // The value 15000 goes to the factory unchanged, and the task's own Bundle travels
            // with the request as its user data.
            fetcher = HTTPRequestFactory.createDispatchPost(context, keyVluepair, responseHandlers, data, taskHandler, 15000);
            // The request is pointed at the server named in serverInfo before the fetch is
            // started.
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            // The TaskHandler is told about the fetcher only after execute returns without
            // throwing.
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "GetCOMetadataTask execute exception:", e);
            EvtatoAuthenticationError error = new EvtatoAuthenticationError(
                    taskHandler.getDomain(),
                    EldeLioError.ErrorType.APPLICATION_ERROR, 0);
            error.setDiscription(context.getString(R.string.msg_internal_conn_error));
            setError(error);
            taskHandler.onTaskFailure(error);
            taskHandler.onTaskFinished(null, null);
        }
    }

    public HashMap<String, String> getRequestXml() {
        // The bean is also stored in the inherited req field, and its server info is set before
        // the XML is generated from it.
        req = new COgetMetadataRequestBean(context, cubeObjectID);
        ((COgetMetadataRequestBean) req).setServerInfo(serverInfo);

        try {
            return ((COgetMetadataRequestBean) req).generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Creating COgetMetadataRequestBean XML exception:", e);
        }
        return null;
    }

    private class COMetadataResponseHandler extends AbstractResponseHandler {

        /**
         * Null means no failure has been reported. handleResponse sets it in each of its failure
         * branches, and handleFailure sets it for every error that is not a user-cancelled
         * authentication.
         */
        private String errorMsg = null;

        public COMetadataResponseHandler(TaskHandler taskHandler) {
            super(taskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            // Records the status and claims both success and error statuses, so a status that is
            // neither is not handled by this handler.
            setStatus(status);
            return status.isSuccess() || status.isError();
        }

        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> requestContextType, HTTPResponse response) {
            if (response.status.isError()) {
                handleFailure(context, response);
            } else if (response.status.isSuccess()) {
                handleResponse(context, response);
            }
        }

        private void handleResponse(Context context, HTTPResponse response) {
            InputStream inputStream = response.getStreamAfterHeader();
            // A null bean is reported as a network error with code 0 and the internal connection
            // error text.
            defaultResponseBean = CubeObjectGetMetadataResponseBean.create(context, inputStream);
            if (defaultResponseBean == null) {
                setError(new EvtatoAuthenticationError(
                        taskHandler.getDomain(),
                        EldeLioError.ErrorType.NETWORK_ERROR, 0));
                errorMsg = context.getString(R.string.msg_internal_conn_error);
                getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
                taskHandler.onTaskFailure(getError());
            } else if (defaultResponseBean.hasErrorInResponse()) {

                // The server's message is used when it is non-empty; otherwise the internal
                // connection error text is used.
                errorMsg = defaultResponseBean.matadata.response.message;
                errorMsg = (errorMsg != null && !errorMsg.equals("")) ? errorMsg : context.getString(R.string.msg_internal_conn_error);

                // the error id is the part of the root cause before the first '~'
                int error_id;
                try {
                    if (defaultResponseBean.matadata.response.rootCause != null) {
                        // For rootCause "1203~Cube missing" the split gives two parts and error_id
                        // is 1203. Both "1203" and "1203~" give one part, because split drops
                        // trailing empty strings, so error_id is 0. "x~y" throws
                        // NumberFormatException and also gives 0.
                        String[] errorSeperator = defaultResponseBean.matadata.response.rootCause.split("~");
                        if (errorSeperator.length > 1) {
                            error_id = Integer.parseInt(errorSeperator[0]);
                        } else {
                            error_id = 0;
                        }
                    } else {
                        error_id = 0;
                    }
                } catch (NumberFormatException e) {
                    error_id = 0;
                }

                // Engine errors carry the parsed id and the full response metadata, so the
                // TaskHandler gets the server's details as well as the message.
                setError(new EvtatoAuthenticationError(
                        taskHandler.getDomain(),
                        EldeLioError.ErrorType.ENGIN_ERROR, error_id));
                getError().setDiscription(errorMsg);
                getError().setResponseMetadata(defaultResponseBean.matadata);

                taskHandler.onTaskFailure(getError());
            } else {
                // save returns the path of the written file; TextUtils.isEmpty treats both null
                // and an empty path as a failed write.
                String filePath = save(defaultResponseBean);
                if (TextUtils.isEmpty(filePath)) {
                    setError(new EvtatoAuthenticationError(
                            taskHandler.getDomain(),
                            EldeLioError.ErrorType.APPLICATION_ERROR, 0));
                    errorMsg = "Error in save file output";
                    getError().setDiscription("Error in save file output");
                    getError().setResponseMetadata(defaultResponseBean.matadata);
                    taskHandler.onTaskFailure(getError());
                } else {
                    // The path is recorded only after save has returned a non-empty path.
                    saveMetaFilePathInDB(filePath);
                }

            }
        }

        private void handleFailure(Context context, HTTPResponse response) {
            // A user-cancelled authentication status reports no error and leaves errorMsg null, so
            // handleResponseInUI still runs its status update. Every other error status becomes a
            // network error with the CONNECTION_ERROR code and the general error text.
            boolean isCancelled = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status);
            boolean isMalformedChallenge = HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL.equals(response.status);
            if (!isCancelled) {
                setError(new EvtatoAuthenticationError(
                        taskHandler.getDomain(),
                        EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
                errorMsg = context.getString(R.string.general_error);
                getError().setDiscription(context.getString(R.string.general_error));
                taskHandler.onTaskFailure(getError());
            }
        }

        private void saveMetaFilePathInDB(String filePath) {
            CubeObjectMetaDataSchema coMetaDataShcema = new CubeObjectMetaDataSchema();
            // The metadata table is created the first time it is needed, so the insert below has a
            // target.
            if (!DBHelper.getInstance().isTableExist(coMetaDataShcema.getTableName())) {
                DBHelper.getInstance().executeCreateTableQuery(coMetaDataShcema.getCreateSchemaQuery());
            }

            // Each successful fetch inserts one row that pairs the cube object ID with the file
            // path.
            ContentValues vals = CubeObjectMetaDataSchema.createContentValues(cubeObjectID, filePath);
            DBHelper.getInstance().insert(coMetaDataShcema.getTableName(), null, vals);
        }

        @Override
        public void handleResponseInUI(Context context,
                                       Class<? extends Context> requestContextType,
                                       HTTPResponse response, ResponseFetcher fetcher) {

            // errorMsg is set in the background path whenever the fetch failed, so the
            // status update runs only when that path gave no error.
            if (errorMsg == null) {

                // Reads the same Bundle key the constructor used, while the status writers below
                // take their data from the response's user data.
                EntityType entityListType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
                Bundle bundle = response.getUserData();
                // Dashboards are updated only when the task is not interim and reports are always
                // updated; any other list type updates nothing.
                if (entityListType == EntityType.DASHBOARD && !isInterim) {
                    updateWidgetStatus(bundle);
                } else if (entityListType == EntityType.REPORT) {
                    updateReportStatus(bundle);
                }
            }
        }

        public void updateWidgetStatus(Bundle bundle) {

            // The widget must be present under this key, because its unique ID is read without a
            // null check.
            IROBean widget = (IROBean) bundle.get("requested_dashboard_widget_iro");
            // A missing flag reads as false and selects Dashboard_Widget_Report. When called from
            // handleResponseInUI errorMsg is null, so the status written there carries no message.
            if (bundle.getBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST)) {
                DBHelper.getInstance().setDashboardWidgetReportUpdateStatus("Temporary_Widget_Report", widget.getUniqueId(), errorMsg);
            } else {
                DBHelper.getInstance().setDashboardWidgetReportUpdateStatus("Dashboard_Widget_Report", widget.getUniqueId(), errorMsg);
            }

        }

    }

    /**
     * Updates the status of the requested entity in the report entity list
     * when the entity list type is analytical.
     *
     * @param bundle data containing the requested entity.
     */
    private void updateReportStatus(Bundle bundle) {
        // The table always comes from the REPORT list schema. The errorMsg below is the task's
        // inherited field, not the response handler's, because this method belongs to the outer
        // class.
        EntityListSchema entitiSchema = EntityListSchema.getNewInstanse(EntityType.REPORT);
        BaseEntity requestedEntity = (BaseEntity) bundle.get("requested_entity");
        if (entityListType == EntityType.ANALYTICAL) {
            DBHelper.getInstance().setEntityItemUpdateStatus(entitiSchema.getTableName(), requestedEntity.getUniqueRowId(), errorMsg);
        }
    }

    private String save(DefaultResponseBean responseBean) {
        // The file name comes from OLAPDBHelper for this cube object ID, and the bytes written are
        // the bean serialized by ParcelHelper, not the raw response stream.
        String fileName = OLAPDBHelper.getInstance().getCubeMetaFileName(cubeObjectID);
        byte[] xmlData = ParcelHelper.getSerializedBean(responseBean);
        File filePath = FileUtils.getDirectoryPathCube(context);

        // Returns whatever path writeFile reports; the caller treats null or empty as a failed
        // write.
        return FileUtils.writeFile(xmlData, filePath, fileName);
    }
}
