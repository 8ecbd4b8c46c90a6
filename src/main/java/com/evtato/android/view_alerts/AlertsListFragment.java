/*
 * Loads the alert list from the server and shows it in a RecyclerView, or shows a text error view
 * in its place when loading fails, is cancelled or returns no alerts. onStart and the Sync menu
 * action both start GetAlertTask with a bundle holding the default server, and
 * alertListTaskHandler receives the outcome. A non-empty result rebuilds the shared
 * ViewAlertDataHelper before the adapter is told to refresh, so the helper must be replaced before
 * setData is called. Views and the adapter are bound in onViewCreated, which runs before onStart,
 * so they exist by the time results come back.
 */
package com.evtato.android.view_alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseFragment;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.view_alerts.GetAlertsResponse;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.view_alerts.GetAlertTask;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.view_alerts.adapters.AlertListAdapter;
import com.evtato.util.ProgressDialogUtil;
import com.eldelio.android.execptions.EldeLioError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlertsListFragment extends BaseFragment {

    private final String TAG = "AlertsListFragment";
    private RecyclerView recyclerView;
    private TextView errorView;
    private AlertListAdapter adapter;
    private IListCallBack iListCallBack;
    ProgressDialog fetching_alert_list;

    /**
     * Posts a non-cancelable dialog with the error's description to the main thread. The activity
     * is checked inside the posted block because the fragment may have detached by the time that
     * block runs.
     */
    private void showError(EldeLioError e) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            new AlertDialog.Builder(activity).setTitle(R.string.default_error_title).setMessage(e.getDiscription()).setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
        });
        // This is queued after the dialog block on the same main looper, so the dialog is built
        // first, and it does nothing if the fragment has no activity.
        showError(true);
    }

    /**
     * Passing true shows a failure toast, hides the list and shows errorView, while false does the
     * reverse with a success toast. Everything is posted to the main looper so that this method
     * can be called from any thread.
     */
    public void showError(boolean showError) {
        if (getActivity() == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (!showError) {
                Toast.makeText(getContext(), "Alerts updated successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Alerts cannot be updated", Toast.LENGTH_SHORT).show();
            }
            recyclerView.setVisibility(showError ? View.GONE : View.VISIBLE);
            errorView.setVisibility(!showError ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Handles GetAlertTask callbacks. Every outcome except a non-empty alert list ends with the
     * error view shown.
     */
    private final TaskHandler alertListTaskHandler = new TaskHandler() {

        @Override
        public void initiatingNewTask(ResponseFetcher responseFetcher, ResponseFetcher responseFetcher1) {
            // The progress dialog gets only a weak reference to the activity, so this reference
            // does not keep the activity alive.
            ProgressDialogUtil.showProgress(new WeakReference<>(AlertsListFragment.this.getActivity()), "", "Fetching Alert List", 0);
        }

        @Override
        public void onTaskFinished(ResponseFetcher responseFetcher, Bundle bundle) {
            Log.d(TAG, "onTaskFinished: ");

            // The result is read from the GET_ALERT_LIST key, and a missing bundle or key is
            // treated like a failed load.
            if (bundle != null && bundle.containsKey("GET_ALERT_LIST")) {

                GetAlertsResponse response = bundle.getParcelable("GET_ALERT_LIST");

                // Each level of the nested response is checked, so a null at any level goes to the
                // error branch instead of throwing.
                if (response != null && response.getAlrtData() != null && response.getAlrtData().getAlerts() != null && response.getAlrtData().getAlerts().getAlertList() != null) {
                    ArrayList<GetAlrtAlert> alertsList = response.getAlrtData().getAlerts().getAlertList();

                    // An empty list shows the error view and leaves ViewAlertDataHelper and the
                    // adapter unchanged, so earlier alerts stay in memory.
                    if (alertsList.size() == 0) {
                        showError(true);
                    } else {
                        showError(false);
                        // Replaces the shared helper with this list, sorted and grouped, before
                        // setData and notifyDataSetChanged refresh the list.
                        ViewAlertDataHelper.createNewInstance(alertsList);
                        adapter.setData();
                        adapter.notifyDataSetChanged();
                    }
                    // The wait dialog is closed on this path, on the else branches below, on
                    // cancel and in onTaskFailure.
                    ProgressDialogUtil.closeWaitDialog();
                    Log.d(TAG, "onTaskFinished: adapter is set");
                } else {
                    Log.e(TAG, "onTaskFinished: response is null");
                    ProgressDialogUtil.closeWaitDialog();
                    showError(true);
                }
            } else {
                ProgressDialogUtil.closeWaitDialog();
                showError(true);
                Log.e(TAG, "onTaskFinished: No data Received");
            }
        }

        @Override
        public void onTaskCancelled(ResponseFetcher responseFetcher) {
            Log.e(TAG, "onTaskCancelled: ");
            ProgressDialogUtil.closeWaitDialog();
            showError(true);
        }

        @Override
        public void onTaskFailure(EldeLioError eldeLioError) {
            Log.e(TAG, "onTaskFailure: ");
            ProgressDialogUtil.closeWaitDialog();
            showError(eldeLioError);
        }

        @Override
        public void publishProgress(Bundle bundle) {

        }

        @Override
        public EldeLioError.Domain getDomain() {
            return null;
        }
    };

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.fragment_alert_list;
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views and adapter first, so the fields used by the task callbacks are set
        // before onStart starts a fetch.
        setupUIControls();
        getActivity().setTitle("Alerts");

        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /*
     * Get Alert from server
     * */
    @Override
    public void onStart() {
        super.onStart();
        // Fetches on every start, so returning to this screen reloads the list.
        getAlerts(getContext(), alertListTaskHandler);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added by title only, with no id, so onOptionsItemSelected matches it by the
        // same "Sync" text. Changing one string without the other disables the action.
        MenuItem item = menu.add("Sync");
        item.setIcon(R.drawable.ic_sync_alert);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Sync")) {
            getAlerts(getContext(), alertListTaskHandler);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupUIControls() {
        View view = getView();
        if (view != null) {
            recyclerView = view.findViewById(R.id.alert_list_rv);
            errorView = view.findViewById(R.id.tv_error);

            // The callback is handed to the adapter here, so setiListCallBack must be called
            // before the view is created for the adapter to receive it.
            adapter = new AlertListAdapter(getContext(), iListCallBack);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            Log.e(TAG, "setupUIControls: view is null");
        }
    }

    /**
     * Each call builds and runs a new task whose bundle carries only the default server from the
     * app configuration.
     */
    public void getAlerts(Context context, TaskHandler alertListTaskHandler) {
        Bundle bundle = createData();
        GetAlertTask getAlertTask = new GetAlertTask(bundle, context, alertListTaskHandler);
        getAlertTask.execute();
    }

    private Bundle createData() {
        Bundle data = new Bundle();
        data.putParcelable("com.evtato.andreoid.serverinfo", EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer());
        return data;
    }

    public void setiListCallBack(IListCallBack iListCallBack) {
        this.iListCallBack = iListCallBack;
    }

    /**
     * Lets the list ask its host to open the subgroup view for a given notification ID.
     */
    public interface IListCallBack {
        void navigationToSubgroup(String notificationId);
    }

}
