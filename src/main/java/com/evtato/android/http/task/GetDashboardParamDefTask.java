/*
 * Requests definitions for a dashboard's parameters and stores a successful reply through
 * saveLargeDataToDb. The parameter names come from a parameter list bean passed in the Bundle. The
 * constructor turns that bean into a list of names, and execute builds the request from the list
 * and starts the fetch with one response handler. The handler sends error statuses to
 * handleFailure and success statuses to the outer handleResponse, which parses the reply and saves
 * it with the dashboard bean and entity list type. A null parse, a server-reported error and a
 * cancelled request are each reported through onTaskFailure, and the UI callback does nothing.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.DashboardParamDefRequestBean;
import com.evtato.android.bean.xml.response.DashboardBean;
import com.evtato.android.bean.xml.response.DashboardParamDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardParamResponseBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GetDashboardParamDefTask extends BaseHttpTask {

    private EntityType mEntityType;
    private DashboardBean dashboardBean;
    /**
     * Holds the requested parameter names, one per entry of the bean's mParamList and in the same
     * order; it stays null when the Bundle is null.
     */
    ArrayList<String> mParamIdList;

    public GetDashboardParamDefTask(Bundle bundle, Context context, TaskHandler taskHandler) {
        setTaskData(bundle);
        this.context = context;
        this.taskHandler = taskHandler;
        // With a null Bundle every field stays unset. Otherwise mEntityType needs a valid enum
        // name, because valueOf throws on a null or unknown name.
        if (bundle != null) {
            DashboardParamResponseBean dashboardParamBean = (DashboardParamResponseBean) bundle.get("com.evtato.andreoid.DATA");
            mParamIdList = createParamList(dashboardParamBean);
            // dashboardBean and mEntityType are read only when a successful response is saved.
            dashboardBean = (DashboardBean) bundle.getParcelable("com.evtato.andreoid.ENTITY");
            mEntityType = EntityType.valueOf(bundle.getString("com.evtato.andreoid.entity_list_type"));
        }
    }

    private ArrayList<String> createParamList(DashboardParamResponseBean dashboardParam) {
        ArrayList<String> paramIdList = new ArrayList<String>();
        // A missing parameter bean gives an empty list rather than null.
        if (dashboardParam != null) {
            for (PFParamBean item : dashboardParam.mParamList) {
                paramIdList.add(item.name);
            }
        }
        return paramIdList;

    }

    @Override
    public void execute() {
        try {
            HashMap<String, String> listOfXML = getRequestXml();
            ArrayList<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();

            DashboardParamDefResponseHandler dashboardParamDefHandler = new DashboardParamDefResponseHandler(taskHandler);

            responseHandlers.add(dashboardParamDefHandler);
            // The user data sent with this request holds only the server's unique key, not the
            // task Bundle.
            Bundle userData = new Bundle();
            userData.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, listOfXML, responseHandlers, userData,
                    taskHandler, 15000);
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            // Any failure while building or starting the request is logged and reported to the
            // task handler as a failure.
            Log.e("EvtatoMobile", "Execption in DashboardParam request execution .", e);
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            taskHandler.onTaskFinished(null, null);
        }
    }

    public HashMap<String, String> getRequestXml() {
        // The bean is kept in the inherited req field. If the XML cannot be generated, the error
        // is logged and null goes back to execute.
        req = new DashboardParamDefRequestBean(context, serverInfo, mParamIdList);

        try {

            return ((DashboardParamDefRequestBean) req).generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Execption in creating DashboardParam request XML .", e);
        }
        return null;
    }

    private class DashboardParamDefResponseHandler extends AbstractResponseHandler {

        public DashboardParamDefResponseHandler(TaskHandler taskHandler) {
            super(taskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            // Records the status and claims both success and error statuses, so this handler
            // receives either one.
            setStatus(status);
            return status.isSuccess() || status.isError();
        }

        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> requestContextType,
                                               HTTPResponse response) {
            if (response.status.isError()) {
                // Error statuses go to handleFailure, and success statuses go to the outer class's
                // handleResponse on the background path.
                handleFailure(context, response);
            } else if (response.status.isSuccess()) {
                handleResponse(context, response);
            }
        }

        /**
         * Left empty because parsing and saving both happen in the background callback.
         */
        @Override
        public void handleResponseInUI(Context context, Class<? extends Context> requestContextType,
                                       HTTPResponse response, ResponseFetcher fetcher) {
        }

        @Override
        public void handleCancelledRequest(Context context, Class<? extends Context> requestContextType,
                                           HTTPRequest reqExecute) {

            // A cancelled request is reported as a GENERIC network error with the REQUEST_CANCELED
            // code.
            setError(new EvtatoAuthenticationError(
                    EldeLioError.Domain.GENERIC,
                    EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
            taskHandler.onTaskFailure(getError());

        }

    }

    /**
     * Runs only for success statuses. A response without errors is stored through
     * saveLargeDataToDb, using the dashboard bean and entity type taken in the constructor, and no
     * failure is reported.
     */
    private void handleResponse(Context context, HTTPResponse response) {

        InputStream inputStream = response.getStreamAfterHeader();
        // The parsed bean is kept in the inherited defaultResponseBean field; a null result is
        // reported as a PING-domain network error with code 0.
        defaultResponseBean = DashboardParamDefResponseBean.create(context, inputStream);

        if (defaultResponseBean == null) {

            setError(new EvtatoAuthenticationError(
                    EldeLioError.Domain.PING,
                    EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());

        } else if (defaultResponseBean.hasErrorInResponse()) {

            errorMsg = defaultResponseBean.matadata.response.message;
            // When the server message is null or empty, the internal connection error text is used
            // instead.
            errorMsg = (errorMsg != null && !errorMsg.equals("")) ? errorMsg : context
                    .getString(R.string.msg_internal_conn_error);

            // the error id is the part of the root cause before the first '~'
            int error_id;
            try {
                if (defaultResponseBean.matadata.response.rootCause != null) {
                    // "42~Bad param" yields error_id 42. "42" with no tilde, "42~" (split drops
                    // the trailing empty part) and a non-numeric prefix all yield 0.
                    String[] errorSeperator = defaultResponseBean.matadata.response.rootCause
                            .split("~");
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
            // Server-reported errors use the AUTHANTICATION domain, carry the parsed id and
            // include the response metadata.
            setError(new EvtatoAuthenticationError(
                    EldeLioError.Domain.AUTHANTICATION,
                    EldeLioError.ErrorType.ENGIN_ERROR,
                    error_id));
            getError().setDiscription(errorMsg);
            getError().setResponseMetadata(defaultResponseBean.matadata);

            taskHandler.onTaskFailure(getError());

        } else {

            ((DashboardParamDefResponseBean) defaultResponseBean).saveLargeDataToDb(dashboardBean, mEntityType);

        }
    }

}
