/*
 * Sends an alert-count request to the selected server and turns the reply into either a stored
 * response bean or a failure reported to the TaskHandler. execute builds the request map through
 * getRequestXml and creates a POST fetcher that carries an inner response handler and the value
 * 5000. It then points the fetcher at the server name, starts it and registers it with the
 * TaskHandler. The inner handler records each status on the task, sends error responses to
 * handleFailure and successful ones to handleResponse in the background, and exposes the parsed
 * bean under ALERT_COUNT_DATA. Its UI step only logs, so results reach callers through the result
 * bundle or the failure callbacks.
 */
package com.evtato.android.http.task.view_alerts;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.view_alerts.GetAlertsCountRequestBean;
import com.evtato.android.bean.xml.response.view_alerts.GetAlertsCountResponse;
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

public class GetAlertCountTask extends BaseHttpTask {

    private final String TAG = "GetAlertCountTask";
    /**
     * Bound to this task instance, the handler writes its status, errors and parsed bean into the
     * outer task's fields.
     */
    private class GetAlertsCountResponseHandler extends AbstractResponseHandler {
        public GetAlertsCountResponseHandler(TaskHandler taskHandler) {
            super(taskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            Log.d(TAG, "matchesExpectedStatus");
            GetAlertCountTask.this.setStatus(status);
            // The status is recorded on the task before the check, and success, error and
            // SSL-error statuses are all accepted, while the background step below acts only on
            // error and success.
            return (status.isSuccess() || status.isError() || status.isSSLError());
        }

        @Override public void handleResponseInBackground(Context ctx, Class<? extends Context> context, HTTPResponse response) {
            Log.d(TAG, "handleResponseInBackground");
            if (response.status.isError()) {
                GetAlertCountTask.this.handleFailure(ctx, response);
            } else if (response.status.isSuccess()) {
                GetAlertCountTask.this.handleResponse(ctx, response);
            }
        }

        @Override
        public void handleResponseInUI(Context ctx, Class<? extends Context> context, HTTPResponse response, ResponseFetcher fetcher) {
            Log.d(TAG, "handleResponseInUI");
        }

        @Override public void handleCancelledRequest(Context ctx, Class<? extends Context> context, HTTPRequest request) {
            Log.d(TAG, "handleCancelledRequest");
            // A cancelled request is reported as a network error with the request-cancelled code.
            GetAlertCountTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
            GetAlertCountTask.this.taskHandler.onTaskFailure(GetAlertCountTask.this.getError());

        }

        @Override
        public void setResultDataInBundle(Bundle bundle) {
            // The bean is whatever handleResponse stored, which is null when create returned null.
            bundle.putParcelable("ALERT_COUNT_DATA", GetAlertCountTask.this.defaultResponseBean);
        }
    }

    public GetAlertCountTask(Bundle intentBundle, Context ctx, TaskHandler taskHandler) {
        setTaskData(intentBundle);
        this.context = ctx;
        this.taskHandler = taskHandler;
    }

    @Override
    public void execute() {
        Log.d(TAG, "execute");
        try {
            // getRequestXml returns null when building the request fails, and that null map is
            // passed on to the request factory.
            HashMap<String, String> reqXml = getRequestXml();
            ArrayList<AbstractResponseHandler> responseHandlers = new ArrayList<AbstractResponseHandler>();
            responseHandlers.add(new GetAlertsCountResponseHandler(taskHandler));
            Bundle authBundle = new Bundle();
            authBundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, reqXml, responseHandlers, authBundle, taskHandler, 5000);
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            // The fetcher is registered with the TaskHandler only after it has been started.
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            Log.e(TAG, "Exception in dispatching alert count request.", e);
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
            taskHandler.onTaskFailure(getError());
        }
    }

    public HashMap<String, String> getRequestXml() {
        Log.d(TAG, "getRequestXml");
        // Replaces the inherited req field on each call, so the request bean reflects the current
        // serverInfo.
        req = new GetAlertsCountRequestBean(context, serverInfo);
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
        Log.d(TAG, "handleFailure");
        // A user-cancelled authentication is dropped silently, with no error set, no callback and
        // no failure logged.
        if(!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
            getError().setDiscription(ctx.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            logRequestFailure();
        }
    }

    private void handleResponse(Context ctx,
                                HTTPResponse response) {
        Log.d(TAG, "handleResponse");
        defaultResponseBean = GetAlertsCountResponse.create(ctx, response.getStreamAfterHeader());

        // A bean with no error flag needs no action here; setResultDataInBundle delivers it later.
        if(defaultResponseBean == null) {
            // A null bean is reported with error code 0 and the generic connection message.
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(ctx.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        } else if (defaultResponseBean.hasErrorInResponse()) {
            int errCode = 0;
            errorMsg = defaultResponseBean.matadata.response.message;

            // A missing or empty server message falls back to the generic connection-error text.
            if(errorMsg == null|| errorMsg.equals("")){
                errorMsg = ctx.getString(R.string.msg_internal_conn_error);
            }

            if(defaultResponseBean.matadata.response.rootCause != null) {
                try {
                    // rootCause is read as code~detail: "1201~Timeout" splits into two parts and
                    // gives errCode 1201, "Timeout" alone has one part and leaves 0, and "abc~x"
                    // also leaves 0 because the NumberFormatException is swallowed.
                    String[] rootCause = defaultResponseBean.matadata.response.rootCause.split("~");
                    if(rootCause.length > 1) {
                        errCode = Integer.parseInt(rootCause[0]);
                    }
                } catch (NumberFormatException num) {}
            }

            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR, errCode));
            getError().setDiscription(errorMsg);
            // The full response metadata goes with the error, so failure handlers can inspect more
            // than the message and the code.
            getError().setResponseMetadata(defaultResponseBean.matadata);
            taskHandler.onTaskFailure(getError());
        }
    }
}
