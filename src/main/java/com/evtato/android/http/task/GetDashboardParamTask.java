/*
 * Requests the parameter list of one dashboard and parses the reply into a
 * DashboardParamResponseBean. The dashboard is identified by the entity ID in the Bundle, and the
 * parsed bean is kept in the inherited defaultResponseBean field. execute builds the request XML,
 * registers one response handler and starts the fetch. The handler sends error statuses to
 * handleFailure and success statuses to the outer handleResponse. A null parse, a server-reported
 * error or a cancelled request each becomes an error passed to onTaskFailure, and nothing is
 * stored beyond the parsed bean.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.DashboardParamRequestBean;
import com.evtato.android.bean.xml.response.DashboardParamResponseBean;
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

public class GetDashboardParamTask extends BaseHttpTask {

    String dashboardId;

    public GetDashboardParamTask(Bundle bundle, Context context, TaskHandler taskHandler) {
        setTaskData(bundle);
        this.context = context;
        this.taskHandler = taskHandler;
        // The Bundle must not be null, because it is dereferenced here.
        dashboardId = bundle.getString(EntityListActivity.REQUESTED_ENTITY_ID);
    }

    @Override
    public void execute() {
        try {
            HashMap<String, String> listOfXML = getRequestXml();
            ArrayList<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();

            DashboardParamResponseHandler dashboardParamHandler = new DashboardParamResponseHandler(taskHandler);

            responseHandlers.add(dashboardParamHandler);
            Bundle userData = new Bundle();
            // The user data sent with this request holds only the server's unique key.
            userData.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, listOfXML, responseHandlers, userData,
                    taskHandler,
                    15000);
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Exception in dispatching DashboardParam request.", e);
            // Any failure while building or starting the request is reported as a PING-domain
            // network error with code 0, followed by onTaskFinished with nulls.
            setError(new EvtatoAuthenticationError(
                    EldeLioError.Domain.PING,
                    EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            taskHandler.onTaskFinished(null, null);
        }
    }

    public HashMap<String, String> getRequestXml() {
        // The request bean is kept in the inherited req field. XML generation errors are logged
        // and yield null, which execute passes on to the factory.
        req = new DashboardParamRequestBean(context, serverInfo, dashboardId);

        try {

            return ((DashboardParamRequestBean) req).generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Execption in creating DashboardParam request XML .", e);
        }
        return null;
    }

    private class DashboardParamResponseHandler extends AbstractResponseHandler {

        public DashboardParamResponseHandler(TaskHandler taskHandler) {
            super(taskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            setStatus(status);
            // Records the status and claims both success and error statuses, so this handler
            // receives either one.
            return status.isSuccess() || status.isError();
        }

        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> requestContextType,
                                               HTTPResponse response) {
            if (response.status.isError()) {
                handleFailure(context, response);
            } else if (response.status.isSuccess()) {
                handleResponse(context, response);
            }
        }

        /**
         * Left empty because all handling happens in the background callback.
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
     * Runs only for success statuses. A response without errors needs no further step, because the
     * parsed bean already sits in defaultResponseBean.
     */
    private void handleResponse(Context context, HTTPResponse response) {

        InputStream inputStream = response.getStreamAfterHeader();
        defaultResponseBean = DashboardParamResponseBean.create(context, inputStream);

        // A null bean is reported as a PING-domain network error with code 0 and the internal
        // connection error text.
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
                    // "7~Missing dashboard" yields error_id 7. "7" and "7~" give a single part and
                    // yield 0, and a non-numeric prefix falls into the catch and yields 0.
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

        }
    }

}
