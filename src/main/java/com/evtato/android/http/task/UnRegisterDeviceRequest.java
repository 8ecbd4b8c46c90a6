/*
 * Sends a device unregistration request for the current server and reports only failures to
 * taskHandler. A reply that parses without an error triggers no callback here. execute builds the
 * XML from serverInfo and posts it with the nested handler attached. The handler routes error
 * statuses to handleFailure and success statuses to handleResponse, and both set the task error
 * before notifying the handler.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.request.UnRegistraterRequestBean;
import com.evtato.android.bean.xml.response.RegistrationResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class UnRegisterDeviceRequest extends BaseHttpTask {

    /**
     * Kept so the handler created in execute stays reachable from the task.
     */
    private UnRegistraterDeviceResponseHandler registrationSuccessHandler;

    public UnRegisterDeviceRequest(Bundle taskData, Context context, TaskHandler handler) {
        setTaskData(taskData);
        this.context = context;
        this.taskHandler = handler;
    }

    @Override
    public void execute() {
        try {
            //getting  request xml;
            HashMap<String, String> xml = getRequestXml();
            ArrayList handlers = new ArrayList<>();
            registrationSuccessHandler = new UnRegistraterDeviceResponseHandler(taskHandler);
            handlers.add(registrationSuccessHandler);
            Bundle bundel = new Bundle();
            // Tags the request with the unique key of the current server.
            bundel.putString(EntityListActivity.REQUSTED_SERVER_KEY, serverInfo.getuniqueKey());
            // Unregistration uses a 15-second timeout. Exceptions thrown while building or sending
            // the request are reported to the handler as a network error.
            fetcher = HTTPRequestFactory.createDispatchPost(context, xml, handlers, bundel, taskHandler, 15 * 1000);
           fetcher.updateRequestURI(serverInfo.getServerName());

            fetcher.execute();
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception ex) {
            Log.e("EvtatoMobile", "Unregistration request failed.", ex);
            setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
            getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
            taskHandler.onTaskFailure(getError());
        }
    }


    /*creating Request Xml*/
    public HashMap<String, String> getRequestXml() {
        // The bean is built from the current serverInfo and kept in the inherited req field.
        // Returns null if XML generation throws.
        req = new UnRegistraterRequestBean(context, serverInfo);
        try {
            return req.generateRequestXML(context);
        } catch (Exception e) {
            String TAG = "EvtatoMobile";
            Log.e(TAG, "Creating XML exception.", e);
            return null;
        }
    }

    private class UnRegistraterDeviceResponseHandler extends AbstractResponseHandler {
        /**
         * Holds the latest error text and is overwritten on each error response.
         */
        private String errorMsg = null;

        public UnRegistraterDeviceResponseHandler(TaskHandler handler) {
            super(handler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            // Records the status on the task first. Only success and error statuses are accepted;
            // SSL errors and all other statuses return false.
            UnRegisterDeviceRequest.this.setStatus(status);
            if (status.isSuccess() || status.isError()) {
                return true;
            }
            return false;
        }

        /***
         * Handler for handling response in background..this method can be used call for heavy operations.
         * @param context
         * @param activity
         * @param response
         */
        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> activity, HTTPResponse response) {
            if (response.status.isError()) {
                handleFailure(context, response);
            } else if (response.status.isSuccess()) {
                handleResponse(context, response);
            }
        }

        @Override
        public void handleResponseInUI(Context context, Class<? extends Context> activity, HTTPResponse response, ResponseFetcher fetcher) {
        }

        private void handleResponse(Context context, HTTPResponse response) {
            InputStream contentStream = response.getStreamAfterHeader();
            // Parses the body after the headers as a registration response and stores it in the
            // task's inherited field.
            UnRegisterDeviceRequest.this.defaultResponseBean = RegistrationResponseBean.create(context, contentStream);
            // A reply that cannot be parsed is reported as a NETWORK_ERROR with code 0 and the
            // generic connection message.
            if (UnRegisterDeviceRequest.this.defaultResponseBean == null) {
                UnRegisterDeviceRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, 0));
                UnRegisterDeviceRequest.this.getError().setDiscription(context.getString(R.string.msg_internal_conn_error));
                UnRegisterDeviceRequest.this.taskHandler.onTaskFailure(UnRegisterDeviceRequest.this.getError());
            } else if (UnRegisterDeviceRequest.this.defaultResponseBean.hasErrorInResponse()) {
                // The text comes from the bean's own error message and falls back to the generic
                // connection message when null or empty.
                errorMsg = ((RegistrationResponseBean) UnRegisterDeviceRequest.this.defaultResponseBean).getErrorMsg();
                if (errorMsg == null || errorMsg.equals("")) {
                    errorMsg = context.getString(R.string.msg_internal_conn_error);
                }
                int errorCode = 0;
                // With a root cause, only the "code~text" form sets the code. For example, "77~Not
                // registered" gives 77, while text without "~" keeps 0.
                if (UnRegisterDeviceRequest.this.defaultResponseBean.matadata.response.rootCause != null) {
                    try {
                        String[] msgs = UnRegisterDeviceRequest.this.defaultResponseBean.matadata.response.rootCause.split("~");
                        if(msgs.length>1){
                            errorCode = Integer.parseInt(msgs[0]);
                        }
                    } catch (NumberFormatException ex) {
                    }
                } else {
                    try {
                        // Without a root cause, the registration status code is parsed instead, so
                        // "401" gives 401. Any exception, including a missing bean or a
                        // non-numeric value, leaves the code at 0.
                        errorCode = Integer.parseInt(((RegistrationResponseBean) UnRegisterDeviceRequest.this.defaultResponseBean).registrationInfo.statusBean.code);
                    } catch (Exception ex) {
                    }
                }
                UnRegisterDeviceRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR,
                                                         errorCode));
                UnRegisterDeviceRequest.this.getError().setDiscription(errorMsg);
                UnRegisterDeviceRequest.this.getError().setResponseMetadata(UnRegisterDeviceRequest.this.defaultResponseBean.matadata);
                taskHandler.onTaskFailure(UnRegisterDeviceRequest.this.getError());

            }
        }

        /**
         * Handling response in case service returned any failure.
         *
         * @param context
         * @param response
         */
        private void handleFailure(Context context, HTTPResponse response) {
            // A user-cancelled authentication status ends with no callback. Every other failure is
            // reported as a CONNECTION_ERROR with the general_error text.
            boolean isUserCanceled = HTTPResponseHandler.STATUS_USER_CANCELLED_AUTH.equals(response.status);
            HTTPResponse.Status.CONNECTOR_ERROR_INTERNAL.equals(response.status);
            if (!isUserCanceled) {
                UnRegisterDeviceRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.CONNECTION_ERROR));
                UnRegisterDeviceRequest.this.getError().setDiscription(context.getString(R.string.general_error));
                UnRegisterDeviceRequest.this.taskHandler.onTaskFailure(UnRegisterDeviceRequest.this.getError());
            }
        }
    }
}
