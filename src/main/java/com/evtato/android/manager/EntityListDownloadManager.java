/*
 * Downloads the list of entities of one type from the server and reports the result to a
 * DownloadHandler. execute can first refresh and apply the default server's security policy.
 * startDownload then shows a progress dialog if the context is an AppCompatActivity, posts an
 * import XML request and registers the returned fetcher as a task. The shared
 * downloadProgressNotifier sends task lifecycle events back. A failure or cancellation sets
 * taskInterrupted, dismisses the dialog and notifies the handler, while taskFinished reports
 * completion only when no interruption was recorded.
 */
package com.evtato.android.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evtato.android.DownloadHandler;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.BaseRequestManager;
import com.evtato.android.http.EntityListDefaultFailureHandler;
import com.evtato.android.http.EntityListResponseHandler;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.RequestXmlCreator;
import com.eldelio.android.execptions.EldeLioError;

import java.util.Arrays;

public class EntityListDownloadManager extends BaseRequestManager {

    public  DownloadHandler downloadHandler;
    ProgressDialog progressDialog;
    /**
     * Set by the failure and cancellation callbacks. Once it is true, taskFinished returns early,
     * so the handler does not also get onDownloadComplete after a failure or cancellation.
     */
    private boolean taskInterrupted;
    /**
     * Defaults to true, so the three-argument constructor always refreshes the policy before
     * downloading, and designMode stays "ALL".
     */
    private boolean shouldUpdatePolicy = true;
    private String designMode="ALL";

    public EntityListDownloadManager(Context context, EntityType entityType,
                                     DownloadHandler downloadHandler) {
        this.context = context;
        this.entityType=entityType;
        this.downloadHandler = downloadHandler;
    }

    public EntityListDownloadManager(Context context, EntityType entityType, DownloadHandler downloadHandler, boolean shouldUpdatePolicy,String mode) {
        this.shouldUpdatePolicy = shouldUpdatePolicy;
        this.designMode=mode;
        this.context = context;
        this.entityType = entityType;
        this.downloadHandler = downloadHandler;
    }

    @Override
    public void execute() {
        if (shouldUpdatePolicy) {
            // The download starts only on policy success. On a policy error or cancellation the
            // handler is notified directly, and no dialog exists yet because startDownload has not
            // run.
            IALUtils.updateandApplySecurityPolicyForDefaultServer(context, new EvtatoServerConnectionHandler() {
                @Override
                public void onSucces(String policyString) {
                    startDownload();
                }

                @Override
                public void onError(EldeLioError err) {
                    downloadHandler.onDownloadFailure(err);
                }

                @Override
                public void onCancelled() {
                    downloadHandler.onDownloadCancelled();
                }
            });
        } else {
            startDownload();
        }
    }

    public void startDownload() {

        // Other contexts leave progressDialog null, which the null checks in the callbacks and in
        // taskFinished allow for.
        if (context instanceof AppCompatActivity) {
            progressDialog = ProgressDialog.show(context, "", getMessage(), true, true);
        }
        Bundle reqParams = new Bundle();
        reqParams.putString("import_type",entityType.name());
        // A new response handler is made for each download, and getData returns null until this
        // line has run.
        entityListResponseHandler = new EntityListResponseHandler(downloadProgressNotifier);

        // The list holds the entity list handler and a default failure handler, and both report to
        // downloadProgressNotifier.
        ResponseFetcher responseFetcher = HTTPRequestFactory.dispatchPost(context,
                RequestXmlCreator.writeImportXml(entityType,context, designMode),
                Arrays.asList(new AbstractResponseHandler[]{entityListResponseHandler, new EntityListDefaultFailureHandler(downloadProgressNotifier, true)}),
                reqParams, downloadProgressNotifier,120000);
        // Registers the fetcher with the base manager, and initiatingNewTask calls this same
        // method when a fetcher starts a follow-up one.
        addTask(responseFetcher, null);
    }

    private CharSequence getMessage() {
        switch (entityType){
            case REPORT:
                return "Loading Report List...";

            case DASHBOARD:
                return "Loading Dashboard List...";
            case DATASET:
                return "Loading Datasets List...";
            case ANALYTICAL:
                return "Loading Analytical Object List...";
        }
        // Reached by any entity type without a case above.
        return "Loading...";
    }

    private EntityListResponseHandler entityListResponseHandler;

    private EntityType entityType;

    @Override
    public Bundle getData() {
        return entityListResponseHandler != null ? entityListResponseHandler.getData() : null;
    }

    /**
     * Receives each fetcher's lifecycle events and turns them into dialog updates and
     * DownloadHandler calls.
     */
    protected TaskHandler downloadProgressNotifier = new TaskHandler() {
        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle result) {
            // Only removes the fetcher from the tracked tasks. Completion is reported in
            // taskFinished, not here.
            removeTask(task);

        }

        @Override
        public void publishProgress(Bundle valuesToPublish) {
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            taskInterrupted = true;
            if (progressDialog != null) progressDialog.dismiss();

            downloadHandler.onDownloadFailure(error);

        }

        @Override
        public void onTaskCancelled(ResponseFetcher task) {
            taskInterrupted = true;
            if (progressDialog != null) progressDialog.dismiss();
            downloadHandler.onDownloadCancelled();
        }


        @Override
        public void initiatingNewTask(ResponseFetcher oldTask, ResponseFetcher newTask) {
            addTask(oldTask, newTask);
        }



        @Override
        public EldeLioError.Domain getDomain() {
            // Picks the error domain from the entity type, and returns null for a type without a
            // case here.
            switch (entityType) {
                case REPORT:
                    return EldeLioError.Domain.REPORT_LISTING;
                case DATASET:
                    return EldeLioError.Domain.DATASET_LISTING;
                case ANALYTICAL:
                    return EldeLioError.Domain.CO_LISTING;
                case DASHBOARD:
                    return EldeLioError.Domain.DASHBOARD_LISTING;
            }
            return null;
        }
    };

    @Override
    public void taskFinished() {
        if (taskInterrupted) return;
        // Uses cancel rather than dismiss on success, which also fires any cancel listener set on
        // the dialog.
        if (progressDialog != null) progressDialog.cancel();
        downloadHandler.onDownloadComplete();
        // The base class runs only after the handler has been told the download completed.
        super.taskFinished();
    }

    @Override
    public void setDownloadHAndler(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }
}
