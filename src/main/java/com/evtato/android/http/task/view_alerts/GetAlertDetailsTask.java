/*
 * Fetches the details of one alert, named by a request id from the task bundle, and delivers
 * either the parsed response or a failure to the TaskHandler. execute builds the request map,
 * creates a POST fetcher carrying an inner response handler and the value 5000, points it at the
 * server name, starts it and then registers it. In the background, the inner handler sends error
 * statuses to handleFailure and successes to handleResponse. That path parses the reply into
 * defaultResponseBean or turns a server-side error into an engine error. The UI step then
 * publishes the bean as progress under com.evtato.andreoid.DATA, and setResultDataInBundle stores
 * it under ALERT_DETAILS_DATA.
 */
package com.evtato.android.http.task.view_alerts;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.view_alerts.GetAlertDetailsRequestBean;
import com.evtato.android.bean.xml.response.view_alerts.GetAlertDetailsResponse;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.BaseHttpTask;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class GetAlertDetailsTask extends BaseHttpTask {
    private final static String  TAG = "GetAlertDetailsTask";
    private String notificationID;

    public GetAlertDetailsTask(Bundle bundle, Context ctx, TaskHandler taskHandler) {

        setTaskData(bundle);
        // If the key is absent, notificationID stays null and is still passed to the request bean;
        // the constructor only logs the gap.
        if(bundle.containsKey("com.evtato.android.request_id")){
            notificationID = bundle.getString("com.evtato.android.request_id");
        }else{
            Log.d(TAG, "notification ID not found");
        }

        this.context = ctx;
        this.taskHandler = taskHandler;
    }

    @Override
    public void execute() {
        try {
            // A failed request build yields a null map here, which is passed to the request
            // factory without a check.
            HashMap<String, String> reqXml = getRequestXml();
            ArrayList<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();
            responseHandlers.add(new GetAlertDetailsResponseHandler(taskHandler));
            Bundle authBundle = new Bundle();
            authBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, reqXml, responseHandlers, authBundle, taskHandler, 5000);
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception ex) {
            Log.e("EvtatoMobile", "Execption in creating Ping request XML .", ex);
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        }
    }

    public HashMap<String, String> getRequestXml() {
        // notificationID selects the alert whose details are requested, and it may be null.
        req = new GetAlertDetailsRequestBean(context, serverInfo,notificationID);
        HashMap<String, String> map = null;

        try {
            map = req.generateRequestXML(context);
        } catch (Exception ex) {
            Log.e("EvtatoMobile", "Execption in creating Ping request XML .", ex);
        }

        return map;
    }

    @Override
    protected void handleFailure(Context ctx,
                                 HTTPResponse response) {

        // A user-cancelled authentication produces no error, no callback and no failure log.
        if(!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
            getError().setDiscription(ctx.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            logRequestFailure();
        }
    }

    private void handleResponse(Context ctx,
                                HTTPResponse response) {
        Log.d(TAG, "handleResponse: ");
        // A null result from create is handled by the first branch below; a bean with no error
        // flag is left for the UI step and the result bundle.
        defaultResponseBean = GetAlertDetailsResponse.create(ctx, response.getStreamAfterHeader());
        Log.d(TAG, "handleResponse: ");
        if(defaultResponseBean == null) {
            // An unparseable reply is reported with error code 0 and the generic connection
            // message.
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(ctx.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        } else if (defaultResponseBean.hasErrorInResponse()) {
            int errCode = 0;
            errorMsg = defaultResponseBean.matadata.response.message;

            // A missing or empty server message is replaced by the generic connection-error text.
            if(errorMsg == null|| errorMsg.equals("")){
                errorMsg = ctx.getString(R.string.msg_internal_conn_error);
            }

            if(defaultResponseBean.matadata.response.rootCause != null) {
                try {
                    // For example, "1201~Timeout" gives errCode 1201, while a rootCause with no
                    // tilde or a non-numeric prefix leaves errCode at 0.
                    String[] rootCause = defaultResponseBean.matadata.response.rootCause.split("~");
                    if(rootCause.length > 1) {
                        errCode = Integer.parseInt(rootCause[0]);
                    }
                } catch (NumberFormatException num) {}
            }

            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errCode));
            getError().setDiscription(errorMsg);
            // The response metadata is attached so failure handlers can read more than the message
            // and the code.
            getError().setResponseMetadata(defaultResponseBean.matadata);
            taskHandler.onTaskFailure(getError());
        }
    }

    /**
     * Bound to this task instance, the handler reads and writes the outer task's status, error and
     * bean.
     */
    private class GetAlertDetailsResponseHandler extends AbstractResponseHandler {
        public GetAlertDetailsResponseHandler(TaskHandler taskHandler) {
            super(taskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            GetAlertDetailsTask.this.setStatus(status);
            // The status is stored on the task first, and success, error and SSL-error statuses
            // are all accepted by this handler.
            return (status.isSuccess() || status.isError() || status.isSSLError());
        }

        @Override public void handleResponseInBackground(Context ctx, Class<? extends Context> context, HTTPResponse response) {
            if (response.status.isError()) {
                GetAlertDetailsTask.this.handleFailure(ctx, response);
            } else if (response.status.isSuccess()) {
                GetAlertDetailsTask.this.handleResponse(ctx, response);
            }
        }

        @Override public void handleCancelledRequest(Context ctx, Class<? extends Context> context, HTTPRequest request) {

            // A cancelled request becomes a network error with the request-cancelled code, and the
            // TaskHandler is told of it at once.
            GetAlertDetailsTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
            GetAlertDetailsTask.this.taskHandler.onTaskFailure(GetAlertDetailsTask.this.getError());

        }

        @Override
        public void handleResponseInUI(Context ctx, Class<? extends Context> context, HTTPResponse response, ResponseFetcher fetcher) {
            // Publishes the bean after the background step, so the extras hold null when parsing
            // returned null.
            Bundle extras = new Bundle();
            extras.putParcelable("com.evtato.andreoid.DATA", GetAlertDetailsTask.this.defaultResponseBean);
            taskHandler.publishProgress(extras);
        }

        @Override
        public void setResultDataInBundle(Bundle bundle) {
            // Exposes the same bean that handleResponseInUI publishes, under a separate key for
            // the final result.
            bundle.putParcelable("ALERT_DETAILS_DATA", GetAlertDetailsTask.this.defaultResponseBean);
        }
    }
}
