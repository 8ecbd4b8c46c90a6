/*
 * Sends the token to the configured default server and reports the outcome through a TaskHandler.
 * The constructor reads the token from the task bundle under "FCMToken". execute builds the
 * request XML with UpdateFCMTokenRequestBean, creates a dispatch POST fetcher with a private
 * response handler, points the fetcher at the default server and starts it. The handler sends
 * error statuses to handleFailure and success statuses to handleResponse, which parses the body
 * into UpdateFCMTokenResponseBean. Each failure becomes an EvtatoAuthenticationError passed to
 * onTaskFailure; a successful reply with no server error produces no callback from this class.
 */
package com.evtato.android.fcm.tokenmanagement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EvtatoHttpClient;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.BaseHttpTask;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateFCMTokenTask extends BaseHttpTask {
    /**
     * Stays null if the bundle has no "FCMToken" entry, and is then passed into the request bean
     * as it is.
     */
    private String fcmToken = null;

    /**
     * taskData must be non-null, since getString is called on it directly.
     */
    public UpdateFCMTokenTask(Bundle taskData, Context context, TaskHandler taskHandler) {
        setTaskData(taskData);
        this.context = context;
        this.taskHandler = taskHandler;
        fcmToken = taskData.getString("FCMToken");
    }

    @Override
    public void execute() {
        // Any exception thrown while the request is built or dispatched becomes a NETWORK_ERROR
        // with code 0 sent to onTaskFailure, instead of reaching the caller.
        try {
            Log.d("UpdateFCMTokenTask", "execute: Token received");
            // This is null when XML generation fails, and the null is still handed to the request
            // factory.
            HashMap<String, String> request = getRequestXml();
            Log.d("UpdateFCMTokenTask", "execute() called");
            ArrayList handlers = new ArrayList<>();
            // Needs a configured default server. If it is null, the getuniqueKey call below
            // throws, and the catch block turns that into a failure.
            ServerInfo defaultServer = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer();
            serverInfo = defaultServer;
            handlers.add(new UpdateFCMTokenResponseHandler(taskHandler));
            Bundle data = new Bundle();
            // Tags the request with the default server's unique key, under the same key the entity
            // list screen uses for the requested server.
            data.putString(EntityListActivity.REQUSTED_SERVER_KEY, defaultServer.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, request, handlers,
                    data, taskHandler, EvtatoHttpClient.UPDATE_FCM_TOKEN_REQUEST_TIMEOUT);
            // The request URI is set to the server name after the fetcher is created and before
            // execute runs.
            fetcher.updateRequestURI(defaultServer.getServerName());
            fetcher.execute();
            // The handler hears about the fetcher only after execute has been called, and with no
            // parent task.
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            Log.d("UpdateFCMTokenTask", "execute() called with Exception:" + e.getLocalizedMessage());
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        }
    }

    /**
     * Keeps the new bean in the inherited req field. Returns the generated XML map, or logs and
     * returns null if generation throws.
     */
    public HashMap<String, String> getRequestXml() {
        req = new UpdateFCMTokenRequestBean(context, fcmToken);
        try {
            return req.generateRequestXML(context);
        } catch (Exception exception) {
            Log.e("EvtatoMobile", "Execption in creating UpdateFCM Token Task request XML .", exception);
        }
        return null;
    }

    @Override
    protected void handleFailure(Context context, HTTPResponse response) {
        // A user-cancelled authentication status is ignored, so it reports no failure. Any other
        // status becomes a CONNECTION_ERROR that is sent to the handler and then logged.
        if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            logRequestFailure();
        }
    }

    /**
     * Routes HTTP results back into the enclosing task. All the work happens in the background
     * callback; the UI callback is empty.
     */
    private class UpdateFCMTokenResponseHandler extends AbstractResponseHandler {
        public UpdateFCMTokenResponseHandler(TaskHandler taskHandler) {
            super(taskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            // Records each status on the task before deciding. Success, error and SSL error
            // statuses are all accepted, so they reach handleResponseInBackground.
            UpdateFCMTokenTask.this.setStatus(status);
            return status.isSuccess() || status.isError() || status.isSSLError();
        }

        @Override
        public void handleResponseInUI(Context paramContext,
                                       Class<? extends Context> handledOrientationEnum,
                                       HTTPResponse paramHttpResponse,
                                       ResponseFetcher paramResponseFetcher) {
        }

        @Override
        public void handleResponseInBackground(Context context,
                                               Class<? extends Context> handledOrientationEnum,
                                               HTTPResponse response) {
            // A status that reports neither error nor success is dropped here without any handler
            // callback.
            if (response.status.isError())
                UpdateFCMTokenTask.this.handleFailure(context, response);
            else if (response.status.isSuccess()) {
                UpdateFCMTokenTask.this.handleResponse(context, response);
            }

        }

        @Override
        public void handleCancelledRequest(Context context,
                                           Class<? extends Context> args1,
                                           HTTPRequest res) {
            // A cancelled request is always reported as a REQUEST_CANCELED failure, unlike
            // handleFailure, which skips a user-cancelled authentication status.
            UpdateFCMTokenTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
            UpdateFCMTokenTask.this.taskHandler.onTaskFailure(UpdateFCMTokenTask.this.getError());
        }

    }

    /**
     * Parses the body. When the body carries a server error, its message and root cause become an
     * ENGIN_ERROR; a reply without an error ends here and notifies no one.
     */
    private void handleResponse(Context context, HTTPResponse httpResponse) {
        defaultResponseBean = UpdateFCMTokenResponseBean.create(context,
                httpResponse.getStreamAfterHeader());
        Log.d("UFCMTT", "handleResponse() called with: context = ["
                        + context + "], response = [" + httpResponse + "]");
        // Guards against a missing parsed bean, although create as shown always returns one.
        if (defaultResponseBean == null) {
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            Log.d("UFCMTT", "handleResponse: Error : " + getError().getDiscription());
            taskHandler.onTaskFailure(getError());

        } else if (defaultResponseBean.hasErrorInResponse()) {
            errorMsg = defaultResponseBean.matadata.response.message;
            // An absent or empty server message falls back to the generic connection-error string.
            errorMsg = (errorMsg == null || errorMsg.equals("")) ? context.getString(R.string.msg_internal_conn_error) : errorMsg;
            int errorCode =0;
            if(defaultResponseBean.matadata.response.rootCause!= null){
                try {
                    // The root cause is read as code~text. "1043~Login failed" gives code 1043.
                    // "5~" splits to one piece, and "~x" fails to parse; both leave the code at 0.
                    String arr[] =defaultResponseBean.matadata.response.rootCause.split("~");
                    if(arr.length >1) {
                        errorCode = Integer.parseInt(arr[0]);
                    }
                } catch (NumberFormatException e) {
                }
            }
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR,errorCode));
            getError().setDiscription(errorMsg);
            // Attaches the full response metadata, so the handler can read more than the message
            // and code.
            getError().setResponseMetadata(defaultResponseBean.matadata);
            Log.d("UFCMTT", "handleResponse: Error : " + getError().getDiscription());
            taskHandler.onTaskFailure(getError());
        }
    }
}
