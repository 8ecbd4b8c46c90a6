/*
 * Requests linked-parameter definitions from the server with a POST and saves a successful reply
 * to the local database. The constructor reads every input from the task Bundle. execute turns
 * those inputs into request fields through getRequestXml, posts them with the inner response
 * handler, and registers the fetcher with the TaskHandler. The handler checks the status of each
 * reply: error statuses go to the outer task's handleFailure, and successful bodies are parsed,
 * then either reported as a failure or stored against the same entity and entity type.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.LinkedParamDefRequestBean;
import com.evtato.android.bean.xml.response.LinkedParameterDefResponseBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedParameterDefGetRequest extends BaseHttpTask {
    private ArrayList<PFParamBean> paramIds;
    /**
     * Read as a Serializable and cast without checking the generic types, so a Bundle entry that
     * is not a HashMap makes the constructor throw ClassCastException.
     */
    private HashMap<String, ArrayList<String>> parameteValuesPair;
    private BaseEntity entity;
    EntityType mEntityType;
    private ArrayList<PFParamBean> paramList;
    ArrayList<PFFilter> filters;

    public LinkedParameterDefGetRequest(Bundle data, Context context, TaskHandler taskHandler) {
        this.setTaskData(data);
        this.context = context;
        this.taskHandler = taskHandler;
        paramIds = data.getParcelableArrayList("com.evtato.android.LINKED_PARAMS");
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when the key is absent, so the Bundle must carry a valid EntityType
        // name.
        mEntityType = EntityType.valueOf(data.getString("com.evtato.andreoid.entity_list_type"));
        entity = data.getParcelable("com.evtato.andreoid.ENTITY");
        parameteValuesPair = (HashMap<String, ArrayList<String>>) data
                .getSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES");
        this.paramList = data.getParcelableArrayList("com.evtato.android.PARAM_LIST");
        this.filters = data.getParcelableArrayList("com.evtato.android.FILTER_LIST");
    }

    @Override
    public void execute() {
        try {
            // getRequestXml returns null when XML generation fails, and that null is passed to
            // createDispatchPost unchanged.
            HashMap<String, String> prams = this.getRequestXml();
            ArrayList<AbstractResponseHandler> responseHandlerList = new ArrayList<AbstractResponseHandler>();
            responseHandlerList.add(new LinkedParameterDefResponseHandler(taskHandler));
            Bundle data = new Bundle();
            // serverInfo is inherited from BaseHttpTask and must be set before execute; its unique
            // key travels with the request under REQUSTED_SERVER_KEY.
            data.putString(EntityListActivity.REQUSTED_SERVER_KEY, this.serverInfo.getuniqueKey());
            fetcher = HTTPRequestFactory.createDispatchPost(context, prams, responseHandlerList, data, taskHandler,
                    15000);
            fetcher.updateRequestURI(this.serverInfo.getServerName());
            fetcher.execute();
            // The fetcher is handed to the TaskHandler only after it has been started.
            taskHandler.initiatingNewTask(fetcher, null);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Exception in sending linked parameter request.", e);
            EvtatoAuthenticationError error = new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, 0);
            error.setDiscription(context.getString(R.string.msg_internal_conn_error));
            LinkedParameterDefGetRequest.this.setError(error);
            taskHandler.onTaskFailure(LinkedParameterDefGetRequest.this.getError());
        }
    }

    public HashMap<String, String> getRequestXml() {
        // req is an inherited field; the request bean receives all inputs taken from the
        // constructor Bundle.
        req = new LinkedParamDefRequestBean(context, serverInfo, entity, mEntityType, paramIds, parameteValuesPair,
                paramList);
        ((LinkedParamDefRequestBean) req).setFilters(filters);
        try {
            return req.generateRequestXML(context);
        } catch (Exception e) {
            Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
            return null;
        }
    }

    private class LinkedParameterDefResponseHandler extends AbstractResponseHandler {

        public LinkedParameterDefResponseHandler(TaskHandler mTaskHandler) {
            super(mTaskHandler);
        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            // Records every status on the outer task before the check; only success or error
            // statuses are accepted for handling.
            LinkedParameterDefGetRequest.this.setStatus(status);
            return (status.isSuccess() || status.isError());
        }

        @Override
        public void handleResponseInBackground(Context context, Class<? extends Context> ctxVersion,
                HTTPResponse response) {
            // The error check comes first, so a status that is both success and error is treated
            // as a failure.
            if (response.status.isError()) {
                LinkedParameterDefGetRequest.this.handleFailure(context, response);
            } else if (response.status.isSuccess()) {
                handleResponse(context, response);
            }
        }

        /**
         * Left empty because parsing and storing happen in handleResponseInBackground.
         */
        @Override
        public void handleResponseInUI(Context context, Class<? extends Context> ctxVersion, HTTPResponse response,
                ResponseFetcher fetcher) {
        }

        @Override
        public void handleCancelledRequest(Context context, Class<? extends Context> ctxVersion, HTTPRequest request) {
            // A cancelled request is reported as a NETWORK_ERROR carrying the REQUEST_CANCELED
            // code.
            EvtatoAuthenticationError error = new EvtatoAuthenticationError(taskHandler.getDomain(),
                    EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED);
            LinkedParameterDefGetRequest.this.setError(error);
            taskHandler.onTaskFailure(LinkedParameterDefGetRequest.this.getError());
        }

        /**
         * Parses the body, then takes one of three outcomes: no bean means a generic failure, an
         * error in the response means an ENGIN_ERROR failure, and otherwise the data is saved with
         * saveLargeDataToDb and no TaskHandler callback is made here.
         */
        private void handleResponse(Context context, HTTPResponse response) {
            // defaultResponseBean is inherited; null means the stream could not be parsed.
            defaultResponseBean = LinkedParameterDefResponseBean.create(context, response.getStreamAfterHeader());
            if (defaultResponseBean == null) {
                EvtatoAuthenticationError error = new EvtatoAuthenticationError(taskHandler.getDomain(),
                        EldeLioError.ErrorType.NETWORK_ERROR, 0);
                error.setDiscription(context.getString(R.string.msg_internal_conn_error));
                LinkedParameterDefGetRequest.this.setError(error);
                taskHandler.onTaskFailure(LinkedParameterDefGetRequest.this.getError());
            } else if (defaultResponseBean.hasErrorInResponse()) {
                errorMsg = defaultResponseBean.matadata.response.message;
                // A null or empty server message is replaced with the generic connection-error
                // text.
                errorMsg = errorMsg == null || errorMsg.equals("") ? context.getString(R.string.msg_internal_conn_error)
                        : errorMsg;
                int code = 0;
                if (defaultResponseBean.matadata.response.rootCause != null) {
                    try {
                        // For example, "1234~details" gives code 1234, while "abc~x" throws
                        // NumberFormatException, which is swallowed, and "1234" with no "~" has
                        // length 1; in both of those cases code stays 0.
                        String[] array = defaultResponseBean.matadata.response.rootCause
                                .split("~");
                        if (array.length > 1) {
                            code = Integer.parseInt(array[0]);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                EvtatoAuthenticationError error = new EvtatoAuthenticationError(taskHandler.getDomain(),
                        EldeLioError.ErrorType.ENGIN_ERROR, code);
                error.setDiscription(errorMsg);
                // The server metadata is attached so receivers of the error can inspect the full
                // response.
                error.setResponseMetadata(defaultResponseBean.matadata);
                LinkedParameterDefGetRequest.this.setError(error);
                taskHandler.onTaskFailure(LinkedParameterDefGetRequest.this.getError());
            } else {
                ((LinkedParameterDefResponseBean) defaultResponseBean).saveLargeDataToDb(entity, mEntityType);
            }
        }
    }
}
