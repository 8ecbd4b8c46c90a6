/*
 * Shows one alert at a time from a list passed in through the fragment arguments, fetches its full
 * details from the server, and offers a way to open the report attached to it. Each call to
 * updateUI clears the message list, fills the time and name labels from the list entry, and starts
 * a GetAlertDetailsTask whose result arrives in alertDetailsCallBack. That callback stores the
 * output id, report OID and report name from the detail attributes, tells the host the alert was
 * read, and fills the message list. The View report button uses those stored ids: a report already
 * in the local database opens at once, and otherwise it is downloaded and then opened from
 * MyReportHandler.
 */
package com.evtato.android.view_alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseFragment;
import com.evtato.android.DownloadHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.view_alerts.GetAlertDetailsResponse;
import com.evtato.android.bean.xml.response.view_alerts.getdetails.AlrtDetailAlert;
import com.evtato.android.bean.xml.response.view_alerts.getdetails.AlrtDetailAttr;
import com.evtato.android.bean.xml.response.view_alerts.getdetails.AlrtDetailMessage;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.view_alerts.GetAlertDetailsTask;
import com.evtato.android.http.task.view_report.SavedReportCompositeRequest;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.view_alerts.adapters.AlertDetailsAdapter;
import com.evtato.util.DateUtil;
import com.evtato.util.ProgressDialogUtil;
import com.eldelio.android.execptions.EldeLioError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the click listener for the arrow images, their surrounding layouts and the View report
 * button, all registered in initViews.
 */
public class AlertsDetailsFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "AlertDetailsFragment";
    private TextView tvNotificationName;
    private TextView time;
    private TextView tvTime;
    private ImageView prevAlert;
    private ImageView nextAlert;
    private RecyclerView recyclerView;
    /**
     * Host listener set through setiDetailsCallBack; while it is null, marking alerts as read and
     * opening reports are both skipped.
     */
    private IDetailsCallBack iDetailsCallBack;
    private ArrayList<GetAlrtAlert> alertList;
    private String subscriptionName;
    private String notificationName;
    private View viewReport;
    private View prevArrowLinearLayout;
    private View nextArrowLinearLayout;

    /**
     * Index of the shown alert in alertList, and updateUI needs 0 <= pos < alertList.size(). The
     * prev arrow moves to a higher index and the next arrow to a lower one.
     */
    private int pos = 0;
    /**
     * reportName, outputID and reportOID are set from the latest detail response and read when
     * View report is tapped.
     */
    private String reportName;
    private String outputID;

    /**
     * Receives the outcome of GetAlertDetailsTask. The wait dialog opened in initiatingNewTask is
     * closed on success, failure and cancel, and by showError on every error branch.
     */
    private final TaskHandler alertDetailsCallBack = new TaskHandler() {
        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
            Log.d(TAG, "task Completed");
            if (data != null && data.containsKey("ALERT_DETAILS_DATA")) {
                GetAlertDetailsResponse response = data.getParcelable("ALERT_DETAILS_DATA");
                if (response != null && response.getAlrtData() != null) {
                    AlrtDetailAlert alrtDetailAlert = response.getAlrtData().getAlert();
                    if (alrtDetailAlert != null) {
                        // The attribute list is read by position: index 0 holds the output id, 1
                        // the report OID and 2 the report name, so it must have at least three
                        // entries.
                        AlrtDetailAttr outputIdAttr = alrtDetailAlert.getAttrs().getAttrList().get(0);
                        outputID = outputIdAttr.getValue();

                        AlrtDetailAttr reportOidAttr = alrtDetailAlert.getAttrs().getAttrList().get(1);
                        reportOID = reportOidAttr.getValue();

                        AlrtDetailAttr reportNameAttr = alrtDetailAlert.getAttrs().getAttrList().get(2);
                        reportName = reportNameAttr.getValue();

                        // Names already taken from the list entry by updateUI are kept, and the
                        // response only fills names that are still empty.
                        if (TextUtils.isEmpty(notificationName)) {
                            notificationName = alrtDetailAlert.getNotificationName();
                        }
                        if (TextUtils.isEmpty(subscriptionName)) {
                            subscriptionName = alrtDetailAlert.getSubscriptionName();
                        }
                        if (!TextUtils.isEmpty(notificationName)) {
                            setNotificationName(notificationName);
                        }
                        // The subscription name is preferred as the screen title, with the
                        // notification name as fallback; if both are empty the title stays as it
                        // was.
                        if (!TextUtils.isEmpty(subscriptionName)) {
                            setHeader(subscriptionName);
                        } else if (!TextUtils.isEmpty(notificationName)) {
                            setHeader(notificationName);
                        }
                        if (iDetailsCallBack != null) {
                            // Reports the alert at the current position to the host as read, once
                            // its details have loaded.
                            iDetailsCallBack.markAlertRead(alertList.get(pos));
                        }
                        AlrtDetailMessage message = alrtDetailAlert.getMessage();
                        if (message != null) {
                            // Both messages lose newlines and lowercase <br> tags and are then
                            // split on uppercase <BR>. The short lines come first, then one empty
                            // line as a spacer, then the long lines. For example, short "A<BR>B\n"
                            // and long "C" give ["A", "B", "", "C"].
                            String shortMsg = message.getShortmsg().replaceAll("\n", "").replaceAll("<br>", "").trim();
                            String longMsg = message.getLongmsg().replaceAll("\n", "").replaceAll("<br>", "").trim();
                            ArrayList<String> list = new ArrayList<>(Arrays.asList(shortMsg.split("<BR>")));
                            list.add("");
                            list.addAll(Arrays.asList(longMsg.split("<BR>")));
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            AlertDetailsAdapter adapter = new AlertDetailsAdapter(list);
                            recyclerView.setAdapter(adapter);
                            // On success the wait dialog is closed here; each error branch closes
                            // it through showError instead.
                            ProgressDialogUtil.closeWaitDialog();
                        } else {
                            showError();
                            Log.e(TAG, "onTaskFinished: ,message is null");
                        }
                    } else {
                        showError();
                        Log.e(TAG, "onTaskFinished: , alert is null");
                    }
                } else {
                    showError();
                    Log.e(TAG, "onTaskFinished: ,detail response is null");
                }
            } else {
                Log.e(TAG, "Bundle received is null");
                showError();
            }
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return null;
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            Log.e(TAG, "task Failed");
            ProgressDialogUtil.closeWaitDialog();
            showError();
        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
            Log.e(TAG, "task Cancelled");
            // Cancelling only closes the dialog and shows no error, so the message list stays
            // empty as updateUI left it.
            ProgressDialogUtil.closeWaitDialog();
        }

        @Override
        public void initiatingNewTask(ResponseFetcher currentTask, ResponseFetcher newTask) {
            Log.e(TAG, "task init");
            // Runs when a task starts, so each detail fetch shows a wait dialog until one of the
            // paths above closes it.
            ProgressDialogUtil.showProgress(new WeakReference<Activity>(getActivity()), "", "Fetching Alert Details", 0);
        }

        @Override
        public void publishProgress(Bundle values) {
            //do nothing here...
        }
    };
    private String reportOID;
    /**
     * Prefix sent with each saved-report download and handed to MyReportHandler.
     */
    private String repPrefix = "PUBLISH_";

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.fragment_alert_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound before updateUI touches them.
        initViews(view);
        //here we will retrieve the alert list and position
        Bundle bundle = getArguments();
        // updateUI reads alertList without checking it, so the arguments must carry the list and a
        // valid index under SELECTED_GROUP_ID.
        if (bundle != null) {
            pos = bundle.getInt("SELECTED_GROUP_ID");
            alertList = bundle.getParcelableArrayList("GET_ALERT_LIST");
            GetAlrtAlert alert = alertList.get(pos);
            subscriptionName = alert.getTitle();
        }
        updateUI();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Buttons stay disabled until updateUI finishes or, for View report, until the stored
        // report opens or the download ends.
        enableUI(false);
        Log.d(TAG, "onclick::prevposition::" + pos);
        // With three alerts and pos 2, prev is already disabled. Tapping next gives pos 1, where
        // both arrows are enabled, and then pos 0, where next is disabled in turn.
        if (view.getId() == R.id.ll_prev || view.getId() == R.id.iv_prev_alert) {
            pos++;
            updateUI();
        } else if (view.getId() == R.id.ll_next || view.getId() == R.id.iv_next_alert) {
            pos--;
            updateUI();
        } else if (view.getId() == R.id.view_report) {
            // Uses the ids stored from the most recent detail response.
            getSavedReport(reportOID, outputID, reportName, repPrefix);
        }
    }

    public void setiDetailsCallBack(IDetailsCallBack listener) {
        this.iDetailsCallBack = listener;
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {
    }

    private void initViews(View view) {
        tvNotificationName = view.findViewById(R.id.report_name_tv);
        time = view.findViewById(R.id.time_label_tv);
        tvTime = view.findViewById(R.id.tv_time_bottom);
        prevAlert = view.findViewById(R.id.iv_prev_alert);
        nextAlert = view.findViewById(R.id.iv_next_alert);
        recyclerView = view.findViewById(R.id.rv_alert_message);
        viewReport = view.findViewById(R.id.view_report);
        viewReport.setOnClickListener(this);
        // Each arrow is wired twice, on its image and on its surrounding layout, and onClick
        // treats both ids the same way.
        prevArrowLinearLayout = findViewById(R.id.ll_prev);
        prevArrowLinearLayout.setOnClickListener(this);
        nextArrowLinearLayout = findViewById(R.id.ll_next);
        nextArrowLinearLayout.setOnClickListener(this);
        prevAlert.setOnClickListener(this);
        nextAlert.setOnClickListener(this);
    }

    private void updateUI() {
        Log.d(TAG, "position::" + pos);
        // Empties the previous alert's messages at once, so old text is not shown while the new
        // details load.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AlertDetailsAdapter(new ArrayList<String>()));
        GetAlrtAlert alert = alertList.get(pos);
        String notifyDeliveryHistId = alert.getNotifyDeliveryHistid();
        tvTime.setText(DateUtil.getTimeString(alert));
        if (alert.getGeneratedTime() != null) {
            time.setText(DateUtil.getDateString(alert.getGeneratedTime(), getContext()));
        }
        notificationName = alert.getNotificationName();
        if (!TextUtils.isEmpty(notificationName)) {
            setNotificationName(notificationName);
        }
        subscriptionName = alert.getSubscriptionName();
        notificationName = alert.getNotificationName();
        if (!TextUtils.isEmpty(subscriptionName)) {
            setHeader(subscriptionName);
        } else if (!TextUtils.isEmpty(notificationName)) {
            setHeader(notificationName);
        }
        // The fetch is started here, and its result arrives later in alertDetailsCallBack.
        getAlertDetails(notifyDeliveryHistId);
        // At the last index the prev arrow is greyed out and made unclickable, and at index 0 the
        // same happens to next, so a one-item list disables both.
        if (pos == alertList.size() - 1) {
            prevAlert.setBackgroundResource(R.drawable.ic_arrow_open_read);
            prevAlert.setClickable(false);
            prevArrowLinearLayout.setClickable(false);
        } else {
            prevAlert.setBackgroundResource(R.drawable.ic_arrow_open_unread);
            prevAlert.setClickable(true);
            prevArrowLinearLayout.setClickable(true);
        }
        if (pos == 0) {
            nextAlert.setBackgroundResource(R.drawable.ic_arrow_open_read);
            nextAlert.setClickable(false);
            nextArrowLinearLayout.setClickable(false);
        } else {
            nextAlert.setBackgroundResource(R.drawable.ic_arrow_open_unread);
            nextAlert.setClickable(true);
            nextArrowLinearLayout.setClickable(true);
        }
        // Re-enables the buttons that onClick disabled before changing pos.
        enableUI(true);
    }

    private void getAlertDetails(String requestId) {
        // Requests always go to the default configured server; downloadReport uses the same
        // server-info key.
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer();
        Bundle params = new Bundle();
        params.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
        params.putString("com.evtato.android.request_id", requestId);
        GetAlertDetailsTask alertDetailsFetcher = new GetAlertDetailsTask(params, getContext(), alertDetailsCallBack);
        alertDetailsFetcher.execute();
    }

    /**
     * markAlertRead receives the alert whose details loaded. navToViewReport receives the stored
     * report, its name and a ReportsBean built by createReportsBeanFromPublishedReport.
     */
    public interface IDetailsCallBack {
        void markAlertRead(GetAlrtAlert alert);

        void navToViewReport(PublishedAdhocReport prepareBeanFromReportLog, String reportName, ReportsBean reportBeans);
    }

    /**
     * Download listener for one View report request; it keeps the ids it was created with and
     * hands control back through iDetailsCallBack once the report is stored.
     */
    private class MyReportHandler implements DownloadHandler {

        String reportName;
        String reportOID;
        String reportOutputId;
        String reportPrefix;

        MyReportHandler(String reportName, String reportOID, String reportOutputId, String reportPrefix) {
            this.reportName = reportName;
            this.reportOID = reportOID;
            this.reportOutputId = reportOutputId;
            this.reportPrefix = reportPrefix;
        }

        @Override
        public void onDownloadComplete() {
            Log.e(TAG, "onDownloadComplete: ");
            closeReportDownloadingProgressBar();
            // Reads the downloaded report back from the local database and opens it the same way
            // as the already-stored branch of getSavedReport.
            PublishedAdhocReport report = ReportDBHelper.getSubscribedPublishedReport(reportOID, outputID);
            if (iDetailsCallBack != null) {
                ReportsBean reportBeans = createReportsBeanFromPublishedReport(report);
                iDetailsCallBack.navToViewReport(report, reportName, reportBeans);
            }
            enableUI(true);
        }

        @Override
        public void publishProgress(Bundle values) {
            Log.e(TAG, "publishProgress: ");
        }

        @Override
        public void onDownloadFailure(final EldeLioError error) {
            Log.e(TAG, "onDownloadFailure: ");
            closeReportDownloadingProgressBar();
            Activity activity = getActivity();
            if (activity != null) {
                // The error dialog is built on the UI thread and is skipped if the fragment is no
                // longer attached to an activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReportError(error);
                    }
                });
            }
            enableUI(true);
        }

        @Override
        public void onDownloadCancelled() {
            Log.e(TAG, "onDownloadCancelled: ");
            closeReportDownloadingProgressBar();
            enableUI(true);
        }
    }

    /**
     * Opens the report from the local database when one exists for this OID and output id.
     * Otherwise it shows a wait dialog and starts a download, and MyReportHandler finishes the
     * job.
     */
    private void getSavedReport(String reportOid, String outputId, String reportName, String prefix) {
        Log.e(TAG, "getSavedReport");
        PublishedAdhocReport report = ReportDBHelper.getSubscribedPublishedReport(reportOid, outputId);
        if (report != null) {
            enableUI(true);
            Log.d(TAG, "getting report from db");
            if (iDetailsCallBack != null) {
                ReportsBean reportBeans = createReportsBeanFromPublishedReport(report);
                iDetailsCallBack.navToViewReport(report, this.reportName, reportBeans);
            }
        } else {
            Log.d(TAG, "downloading report");
            ProgressDialogUtil.showProgress(new WeakReference<Activity>(getActivity()), "", "Downloading Report", 0);
            downloadReport(reportOid, outputId, reportName, new MyReportHandler(reportName, reportOid, outputId, prefix), prefix);
        }
    }

    /**
     * Expects a non-null report; the design mode is always set to ADHOC, and the row id and server
     * key are copied from the report.
     */
    private ReportsBean createReportsBeanFromPublishedReport(PublishedAdhocReport report) {
        ReportsBean reportBeans = new ReportsBean();
        reportBeans.setUniqueRowId(report.getUniqueRowId());
        reportBeans.dsgnMode = "ADHOC";
        reportBeans.setServerKey(report.getServerKey());
        return reportBeans;
    }

    private void closeReportDownloadingProgressBar() {
        // Posting to the main looper makes the dialog close on the main thread, whatever thread
        // the download callback runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.closeWaitDialog();
            }
        });
    }

    /**
     * Used for detail-fetch errors: it closes the wait dialog and shows a non-cancelable dialog
     * whose only button leaves the screen through onBackPressed.
     */
    private void showError() {
        ProgressDialogUtil.closeWaitDialog();
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        };
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.default_error_title)
                .setMessage(R.string.alert_details_fetch_error)
                .setPositiveButton(R.string.dialog_close, onClickListener)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Unlike showError, this dialog only dismisses itself and keeps the user on the current alert.
     */
    private void showReportError(EldeLioError error) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> dialog.dismiss();
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.default_error_title)
                .setMessage(error.getDiscription())
                .setPositiveButton(R.string.dialog_close, onClickListener)
                .setCancelable(false)
                .create().show();
    }

    private void downloadReport(String reportOid, String outputId, String reportName, DownloadHandler downloadHandler, String prefix) {
        Bundle data = new Bundle();
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer();
        // With no default server the request is not sent and only a log line is written.
        if (serverInfo != null) {
            data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
            data.putString("OUTPUTID", outputId);
            data.putString("REPORTOID", reportOid);
            data.putString("REPORTNAME", reportName);
            data.putString("PREFIX", prefix);
            SavedReportCompositeRequest task = new SavedReportCompositeRequest(data, getContext(), downloadHandler);
            task.execute();
        } else {
            Log.e(TAG, "server info is null");
        }
    }

    /**
     * Runs on the UI thread because the download callbacks also call it.
     */
    private void enableUI(final boolean shouldEnableUI) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prevAlert.setEnabled(shouldEnableUI);
                    prevArrowLinearLayout.setEnabled(shouldEnableUI);
                    nextAlert.setEnabled(shouldEnableUI);
                    nextArrowLinearLayout.setEnabled(shouldEnableUI);
                    viewReport.setEnabled(shouldEnableUI);
                }
            });
        }
    }

    /**
     * The header is the activity title, and nothing happens while the fragment is detached.
     */
    private void setHeader(String header) {
        if (getActivity() != null) {
            getActivity().setTitle(header);
        }
    }

    private void setNotificationName(String name){
        tvNotificationName.setText(name);
    }
}
