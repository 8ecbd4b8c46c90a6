/*
 * Sends a logout request for the current server and reports failures to the supplied TaskHandler.
 * execute builds the request body through LogoutRequestBean, posts it with a response handler
 * registered, and hands the fetcher to the TaskHandler. The inner handler records each response
 * status on the task, then sends error or SSL-error responses to handleFailure and success
 * responses to handleResponse. handleResponse parses the body with LogoutResponseBean and raises
 * an engine error when the server reports one.
 */
package com.evtato.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evtato.android.http.AbstractResponseHandler;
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

public class LogoutTask extends BaseHttpTask{

    private String fcmToken;
    public LogoutTask(Bundle parameters, Context context, TaskHandler taskHandler) {
        setTaskData(parameters);
        this.context = context;
        this.taskHandler = taskHandler;
        fcmToken = "Some Hardcoded FCM Token";
    }

    @Override
    public void execute() {
        try{
            // getRequestXml returns null if building the request fails, and that null is still
            // passed on to the dispatch call.
            HashMap<String, String> xml = getRequestXml();
            Log.d("LogoutTask", "execute() called" );
            ArrayList handlers = new ArrayList<AbstractResponseHandler>();
            EvtatoAndroidApp appObject = EvtatoAndroidApp.getInstance();
            appObject.getConfigurationInfo();
            handlers.add(new LogoutTaskResponseHandler(taskHandler));
            Bundle bundle = new Bundle();
            // The server's unique key goes into the request bundle so the request is tied to the
            // server that serverInfo describes.
            bundle.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, xml, handlers, bundle,
                    taskHandler, 5000);
            // The request URI is set from the server name before execute is called, so the post
            // goes to that server.
            fetcher.updateRequestURI(serverInfo.getServerName());
            fetcher.execute();
            // The TaskHandler is given the fetcher only after execute has started it.
            taskHandler.initiatingNewTask(fetcher, null);

        }catch(Exception e){
            // Any exception while building or dispatching the request is reported as a
            // NETWORK_ERROR with code 0 and the generic connection-error text.
            Log.d("LogoutTask", "execute() called with Exception:" +e.getLocalizedMessage() );
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(
                    context.getString(com.android.eldelio.R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        }
    }

    public HashMap<String, String> getRequestXml() {
        req = new LogoutRequestBean(context, fcmToken, serverInfo);
        try {
            return req.generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile",
                    "Execption in creating UpdateFCM Token Task request XML .", e);
            return null;
        }
    }

    @Override
    protected void handleFailure(Context context, HTTPResponse response) {
        // A user-cancelled authentication status raises no error and makes no TaskHandler
        // callback; every other failure status is reported as a connection error and logged.
        if (!HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status)) {
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));

            getError().setDiscription(context.getString(com.android.eldelio.R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
            logRequestFailure();
        }
    }

    private class LogoutTaskResponseHandler extends AbstractResponseHandler{

        public LogoutTaskResponseHandler(TaskHandler newTaskHandler) {
            super(newTaskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            // The status is stored on the outer task before deciding, so it is recorded even for
            // statuses this handler rejects.
            LogoutTask.this.setStatus(status);
            // Accepts success, error and SSL error statuses. An SSL error is treated as a
            // failure in handleResponseInBackground.
            return (status.isSuccess() || status.isError() || status.isSSLError());
        }

        /**
         * Left empty because all response handling is done in handleResponseInBackground.
         */
        @Override
        public void handleResponseInUI(Context context,
                                       Class<? extends Context> expectedContext,
                                       HTTPResponse response,
                                       ResponseFetcher fetcher) {
        }

        @Override
        public void handleCancelledRequest(Context context,
                                           Class<? extends Context> expectedContext,
                                           HTTPRequest request) {
            // A cancelled request is reported as a NETWORK_ERROR with the REQUEST_CANCELED code.
            LogoutTask.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
            LogoutTask.this.taskHandler.onTaskFailure(LogoutTask.this.getError());
        }

        @Override
        public void handleResponseInBackground(Context context,
                                               Class<? extends Context> expectedContext,
                                               HTTPResponse response) {
            // Error and SSL-error statuses are checked before success; a status matching none of
            // the three is ignored.
            if(response.status.isError() || response.status.isSSLError()) {
                LogoutTask.this.handleFailure(context, response);
            } else if(response.status.isSuccess()) {
                LogoutTask.this.handleResponse(context, response);
            }
        }
    }
    private void handleResponse(Context context, HTTPResponse response) {
        int errorCode = 0;
        // The parsed bean is kept in the inherited defaultResponseBean field.
        defaultResponseBean = LogoutResponseBean.create(context, response.getStreamAfterHeader());

        Log.d("LogoutTask", "handleResponse() called with: context = [" + context + "], response = [" + response + "]");
        // A body that cannot be parsed gives a null bean, which is reported as a network error
        // with code 0.
        if(null == defaultResponseBean){
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(
                    context.getString(com.android.eldelio.R.string.msg_internal_conn_error));

            Log.d("LogoutTask", "handleResponse: Error : " + getError().getDiscription());
            taskHandler.onTaskFailure(getError());
        }else if (defaultResponseBean.hasErrorInResponse()) {
            errorMsg = defaultResponseBean.matadata.response.message;
            // An empty or null server message is replaced by the generic connection-error text.
            errorMsg =
                    (null != errorMsg && !errorMsg.equals("")) ? errorMsg : context
                            .getString(com.android.eldelio.R.string.msg_internal_conn_error);

            if (defaultResponseBean.matadata.response.rootCause != null) {
                try {
                    // rootCause is read as "code~text". For "401~Session expired" the code is 401.
                    // With no "~", or with a non-numeric first part such as "abc~x", the code
                    // stays 0.
                    String arr[] = defaultResponseBean.matadata.response.rootCause.split("~");
                    if (arr.length > 1) {
                        errorCode = Integer.parseInt(arr[0]);
                    }
                } catch (NumberFormatException e) {
                    errorCode = 0;
                }
            }

            // Server-reported failures use ENGIN_ERROR, and the response metadata is attached so
            // the handler can inspect it.
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.ENGIN_ERROR, errorCode));
            getError().setDiscription(errorMsg);
            getError().setResponseMetadata(defaultResponseBean.matadata);
            Log.d("LogoutTask", "handleResponse: Error : " + getError().getDiscription());

            taskHandler.onTaskFailure(getError());
        }
    }


}
