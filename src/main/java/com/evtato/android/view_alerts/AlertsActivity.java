/*
 * Hosts a three-level alert browser in one container: the alert list, a subgroup screen for a
 * chosen group, and a details screen for a chosen alert. Each fragment reports user actions
 * through its callback interface, and the activity replaces the container's fragment to match. It
 * keeps the chosen group id and subgroup position so that back from details can rebuild the
 * subgroup screen. An intent carrying a push notification opens details for one alert directly,
 * and back from there returns to the list. Marking an alert read starts a background task whose
 * handler flags the alert kept in a field.
 */
package com.evtato.android.view_alerts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.PublishedAdhocReportViewerActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.view_alerts.MarkAlertReadTask;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.util.FileUtils;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.util.ArrayList;

public class AlertsActivity<onViewReportClicked> extends BaseActivity
        implements AlertsListFragment.IListCallBack, AlertsSubgroupFragment.ISubGroupCallback,
        AlertsDetailsFragment.IDetailsCallBack {
    private final String TAG = "AlertsActivity";
    /**
     * Kept between screens so back from details can reopen the subgroup screen for the same group
     * at the same position.
     */
    private int selectedSubGroupPos = 0;
    private String selectedGroupId = "";
    /**
     * The alert whose read flag the task callback sets; markAlertRead assigns it just before
     * starting the task.
     */
    private GetAlrtAlert alert;
    /**
     * True only while details are shown from a push notification; it decides where back goes from
     * the details screen.
     */
    private boolean isAlertNotification = false;
    /**
     * Handler for MarkAlertReadTask; only onTaskFinished changes state, and the other callbacks
     * log or do nothing.
     */
    private final TaskHandler alertMarkReadCallBack = new TaskHandler() {

        @Override
        public void onTaskFinished(ResponseFetcher responseFetcher, Bundle bundle) {
            Log.d(TAG, "task Completed");

            // Only a bundle containing ALERT_MARK_READ counts as success and sets the held alert's
            // read flag to "1"; anything else is logged.
            if (bundle != null && bundle.containsKey("ALERT_MARK_READ")) {
                alert.setReadFlag("1");
            } else {
                Log.e(TAG, "Bundle received is null");
            }
        }

        @Override
        public void initiatingNewTask(ResponseFetcher prevResponseFetcher, ResponseFetcher currResponseFetcher) {
            Log.e(TAG, "task init");
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return null;
        }

        @Override
        public void publishProgress(Bundle arg0) {

        }

        @Override
        public void onTaskFailure(EldeLioError eldeLioError) {
            Log.e(TAG, "task Failed");
        }

        @Override
        public void onTaskCancelled(ResponseFetcher responseFetcher) {
            Log.e(TAG, "task Cancelled");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert_list);

        // Runs only on first creation; after recreation the fragment manager restores the shown
        // fragment, and loading again would replace it.
        if (savedInstanceState == null) {
            // If launching activity from push notification, let it handle
            // showing the correct fragment
            if (!handlePushAlert(getIntent().getExtras())) // If not
                loadAlertListFragment();
        }
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    /**
     * Runs when this activity is reused for a new intent, such as a later push notification; an
     * intent without push extras resets the screen to the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");

        // If launching activity from push notification, let it handle
        // showing the correct fragment

        if (!handlePushAlert(intent.getExtras())) // If not
            loadAlertListFragment();
    }

    /**
     * This call back method is invoked when alert list fragment is clicked
     */
    @Override
    public void navigationToSubgroup(String selectedGroupId) {
        // Picking a new group resets the subgroup position to the top.
        this.selectedGroupId = selectedGroupId;
        this.selectedSubGroupPos = 0;
        loadAlertsSubgroupFragment(selectedGroupId);
    }

    /**
     * This call back method is invoked when subgroup fragment is clicked
     */
    @Override
    public void navigationToAlertDetails(ArrayList<GetAlrtAlert> alertList,
                                         int selectedPos, int selectedSubGroupPos) {
        // Stored so back from details reopens the subgroup screen at the same position.
        this.selectedSubGroupPos = selectedSubGroupPos;
        loadAlertsDetailsFragment(alertList, selectedPos);
    }

    /**
     * This call back method is invoked when user want to view report from
     * subgroup fragment
     */
    @Override
    public void navToViewReport(PublishedAdhocReport report, String columnName,
                                ReportsBean bean) {
        Intent intent = new Intent(AlertsActivity.this, PublishedAdhocReportViewerActivity.class);
        Bundle bundle = new Bundle();

        // The format files folder is found from the default server's configuration and passed to
        // the viewer inside a ThemeMetaInfo.
        File orignalFMTFolder = FileUtils.getDirectoryPathForFMTFiles(EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer(), this);

        ThemeMetaInfo themeMetaInfo = new ThemeMetaInfo();
        themeMetaInfo.fmtFilePath = orignalFMTFolder.getAbsolutePath();

        intent.putExtra("FMT_BASE_FOLDER_PATH", themeMetaInfo);
        bundle.putLong("com.evtato.android.ENTITY_ID", report.getUniqueRowId());
        bundle.putString("coloumn_name",
                columnName);
        bundle.putString("PREFIX", report.getReportPrefix());
        bundle.putParcelable("PUBLISHED_KEY_REPORT_BEAN", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * This call back method is invoked when user want to mark read the alert
     * from details fragment
     */
    @Override
    public void markAlertRead(GetAlrtAlert alert) {
        // Stored first so the task callback knows which alert to flag when the request succeeds.
        this.alert = alert;
        setAlertAsRead(alert.getNotifyDeliveryHistid());
    }

    /**
     * This call back method is invoked when user pressed back button
     */
    @Override
    public void onBackPressed() {
        // The fragment now in the container picks the back target; for any other fragment, or an
        // empty container, nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment instanceof AlertsListFragment) {
            super.onBackPressed();
        } else if (fragment instanceof AlertsSubgroupFragment) {
            loadAlertListFragment();
        } else if (fragment instanceof AlertsDetailsFragment) {
            // Normal path: back to the subgroup screen for the remembered group and position.
            if (!isAlertNotification)
                loadAlertsSubgroupFragment(selectedGroupId);
            else {
                // If launched from push notification, take back to home screen
                // in alert list.
                isAlertNotification = false;
                loadAlertListFragment();
            }
        }
    }

    /**
     * Each load method builds a new fragment, sets this activity as its callback and replaces the
     * container without adding to the back stack, so onBackPressed has to route back by hand.
     */
    public void loadAlertListFragment() {
        AlertsListFragment alertsListFragment = new AlertsListFragment();
        alertsListFragment.setiListCallBack(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, alertsListFragment).commit();
    }

    public void loadAlertsSubgroupFragment(String selectedGroupId) {
        AlertsSubgroupFragment alertsSubgroupFragment = new AlertsSubgroupFragment();
        alertsSubgroupFragment.setiSubGroupCallback(this);
        Bundle arguments = new Bundle();
        arguments.putString("SELECTED_GROUP_ID", selectedGroupId);
        // Holds the remembered subgroup position, which is 0 after a fresh group pick.
        arguments.putInt("SELECTED_GROUP_POS", selectedSubGroupPos);
        alertsSubgroupFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, alertsSubgroupFragment).commit();
    }

    public void loadAlertsDetailsFragment(ArrayList<GetAlrtAlert> alertList, int selectedPos) {
        AlertsDetailsFragment alertsDetailsFragment = new AlertsDetailsFragment();
        alertsDetailsFragment.setiDetailsCallBack(this);
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("GET_ALERT_LIST", alertList);
        // Here the selected alert index goes under the key SELECTED_GROUP_ID, while the subgroup
        // fragment gets the group id under that same key.
        arguments.putInt("SELECTED_GROUP_ID", selectedPos);
        alertsDetailsFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, alertsDetailsFragment).commit();
    }

    /**
     * This method call servlet for mark as Read of alerl
     *
     * @param notifyDeliveryHistoryId notifyDeliveryHistoryId
     */
    private void setAlertAsRead(String notifyDeliveryHistoryId) {
        // The request carries the default server and the delivery history id, and the task reports
        // back to alertMarkReadCallBack.
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.evtato.andreoid.serverinfo",
                EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer());
        arguments.putString("com.evtato.android.request_id", notifyDeliveryHistoryId);

        MarkAlertReadTask markAlertReadTask = new MarkAlertReadTask(arguments,
                getApplicationContext(), alertMarkReadCallBack);

        markAlertReadTask.execute();
    }

    /**
     * This method will handle an intent if it was a push alert
     *
     * @return true if handled else false
     */
    private boolean handlePushAlert(Bundle bundle) {
        // A push intent needs NOTIFY_DELIVERY_HISTID plus non-null id and GENERATED_TIME values;
        // otherwise false is returned and the caller shows the list.
        if (bundle != null && bundle.containsKey("NOTIFY_DELIVERY_HISTID")) {
            String notifyDeliveryHistId = bundle.getString("NOTIFY_DELIVERY_HISTID");
            String generatedTime = bundle.getString("GENERATED_TIME");
            bundle.getString("PUBLISH_NAME");

            if (notifyDeliveryHistId != null && generatedTime != null) {
                Log.d(TAG, "PUSH NOTIFICATION_EXTRAS" + notifyDeliveryHistId);
                isAlertNotification = true;
                // Builds a one-item list that holds only the id and time, so details open at index
                // 0 with the subgroup position reset to 0.
                GetAlrtAlert alertsBean = new GetAlrtAlert();
                alertsBean.setGeneratedTime(generatedTime);
                alertsBean.setNotifyDeliveryHistid(notifyDeliveryHistId);
                ArrayList<GetAlrtAlert> alertList = new ArrayList<GetAlrtAlert>();
                alertList.add(alertsBean);
                navigationToAlertDetails(alertList, 0, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
