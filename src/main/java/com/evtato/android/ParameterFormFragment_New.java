/*
 * Builds and manages a form of report or dashboard parameters. The caller first supplies the
 * parameter list through setParameterBean. That step filters out or keeps what-if parameters and
 * loads any saved values from the local database. onViewCreated then asks ParamAdapter for one
 * view per parameter, caches each view by parameter name in paramViewMap, and starts a
 * quick-search value fetch. When a value changes, the adapter's listener refetches dependent
 * (linked) parameters, either at once or deferred through mHandler on tablets, and the download
 * handlers refresh or stop the spinners on those views. Validation fills paramErrorMap, and
 * saveParameterForm writes the current selections back to the database.
 */
package com.evtato.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.PFSearchType;
import com.evtato.android.http.task.ParameterRequestHelper;
import com.evtato.android.paramview.AbstarctParamView_New;
import com.evtato.android.paramview.ParamValueChangeListener;
import com.evtato.android.paramview.ParamViewFactory_New;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.xml.sax.SAXException;

public class ParameterFormFragment_New extends BaseFragment {
    public static final int LINKED_PARAM_FETCH_DELAY = 0;
    /**
     * Id of the parameter-form record that saveParameterForm repoints at the newly written value
     * row.
     */
    protected long ipf_id;
    protected EntityType entityType;
    protected boolean isImport;
    protected BaseEntity entity;
    Handler mHandler = new Handler();
    ProgressDialog progressDialog;
    protected ArrayList<PFParamBean> paramList;
    private EldeLioError error;
    private ParamValueChangeListener paramValueChangeListener;
    /**
     * Previously saved values, handed to ParamViewFactory_New so each view can start from its
     * stored selection; null when nothing usable was found.
     */
    protected ParamObject savedParameterValuesReport;
    /**
     * Parameter views keyed by bean name; the maps are null until onViewCreated, so most methods
     * below must not run before it.
     */
    private HashMap<String, AbstarctParamView_New> paramViewMap;
    /**
     * Blank-field messages keyed by bean name, filled by isAllParameterHasValidInfo and read by
     * updateErrorInfo, getParameterErrorDetails and getView.
     */
    private HashMap<String, String> paramErrorMap;
    private int orientation; // this is parameter orientation not screen orientation
    /**
     * Index into paramList of the currently selected row, or -1 when none is selected.
     */
    private int lastSelectionIndex = -1;
    private boolean tabletUIModeAvailable;
    private boolean splitMode;
    /**
     * True while a deferred linked-parameter fetch is posted on mHandler but has not run yet.
     */
    private boolean hasPandingTask;
    /**
     * Used as a Runnable: mHandler posts it and executePandingRequest calls run() directly, so it
     * runs on the calling thread rather than as a started thread.
     */
    UpdatePositionThread ocThread = new UpdatePositionThread();
    /**
     * Dependents found by the latest refetch; the linked download handler reads this field to stop
     * their spinners, so a newer refetch replaces the set it acts on.
     */
    private ArrayList<PFParamBean> linkedParameter = new ArrayList<PFParamBean>(); // linked parameter
    private ParamAdapter paramAdapter;
    /**
     * Must be set before setParameterBean, because the what-if filtering happens there.
     */
    private boolean showWhatIfParams = false;
    private AppCompatActivity mActivity;

    public void setShowWhatIfParams(boolean showWhatIfParams) {
        this.showWhatIfParams = showWhatIfParams;
    }

    public void setParamValueChangeListener(ParamValueChangeListener paramValueChangeListener) {
        this.paramValueChangeListener = paramValueChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so its maps and pending state, across configuration
        // changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Decided once per instance; it picks between deferred (tablet) and immediate linked
        // fetches and enables split mode on click.
        tabletUIModeAvailable = EvtatoUtils.isTabletUIModeAvailable(getContext());
    }

    protected int getFragmentRootLayoutId() {
        return com.android.eldelio.R.layout.parameter_new_fragment_list;
    }

    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void onAttachFragment(AppCompatActivity mActivity) {
        super.onAttachFragment(mActivity);
        // This activity is used for request helpers, toasts and progress dialogs.
        this.mActivity = mActivity;

    }

    /**
     * this function is used to hide all parameters which are not linked to selectd parameters
     */
    public void showLinkedParamsOnly(HashMap<String, PFParamBean> paramslinked) {
        // Parameters whose names are not keys of paramslinked are hidden with GONE, so they take
        // no space in the layout.
        Set<String> keySet = paramViewMap.keySet();
        for (String key : keySet) {
            AbstarctParamView_New paramView = paramViewMap.get(key);
            if (paramslinked.containsKey(key)) {
                paramView.setVisibility(View.VISIBLE);
            } else {
                paramView.setVisibility(View.GONE);
            }
        }
    }

    public void resetParamVisibility() {
        // Called safely before the view exists; visibility is restored from each bean's own
        // isvisible flag.
        if (paramViewMap == null)
            return;
        Set<String> keySet = paramViewMap.keySet();
        for (String key : keySet) {
            AbstarctParamView_New paramView = paramViewMap.get(key);
            paramView.setVisibility(paramView.getParamBean().isvisible() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean validateParamForm() {
        // The required-field check runs first, and the per-entry check, which can show a toast,
        // runs only when no field is blank.
        if (!paramAdapter.isAllParameterHasValidInfo())
            return false;

        return paramAdapter.isAllParameterEntriesValid();
    }

    public void updateErrorInfo() {
        Set<String> keySet = paramViewMap.keySet();
        for (String key : keySet) {
            String msg = paramErrorMap.get(key);
            AbstarctParamView_New paramView = paramViewMap.get(key);
            // Parameters with no entry in paramErrorMap get their error cleared, so stale messages
            // from an earlier check disappear.
            if (TextUtils.isEmpty(msg))
                paramView.clearErrorMsg();
            else
                paramView.displayErrorMsg(msg);
        }
        paramAdapter.notifyDataSetChanged();
    }

    public String getParameterErrorDetails() {
        // Messages follow paramList order, each ending in a newline; for blank A and B this gives
        // "A can not be blank.\nB can not be blank.\n", and an empty string when nothing failed.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            PFParamBean bean = paramList.get(i);
            String msg = paramErrorMap.get(bean.name);
            if (!TextUtils.isEmpty(msg)) {
                builder.append(msg).append('\n');
            }
        }
        return builder.toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fresh maps on each view creation mean views from an earlier view hierarchy are not
        // reused.
        paramViewMap = new HashMap<String, AbstarctParamView_New>();
        paramErrorMap = new HashMap<String, String>();
        LinearLayout paramHolder = (LinearLayout) findViewById(com.android.eldelio.R.id.paramHolder);
        paramAdapter = new ParamAdapter();
        // Rows are added straight to the LinearLayout rather than through a list view, and each
        // row keeps its position in its tag for the click handler.
        for (int i = 0; i < paramAdapter.getCount(); i++) {
            View v = paramAdapter.getView(i, null, paramHolder);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    itemClicked(pos);
                }
            });
            paramHolder.addView(v);
        }
        // Quick-search parameters need their values fetched once the views exist.
        getDifinitionOfRequiredParam(paramList);
    }

    private void itemClicked(int position) {
        // On tablets the first click switches every view to split layout; a click on a new row
        // also flushes any deferred linked fetch so it completes before the new parameter opens.
        if (tabletUIModeAvailable) {
            enableSpliteMode();
            if (lastSelectionIndex != position) {
                setSelected(position);
                executePandingRequest();
            }
        } else {
            setSelected(position);
        }
        // The listener hears about the opening for every click, even when the same row is clicked
        // again.
        PFParamBean bean = paramList.get(position);
        if (paramValueChangeListener != null) {
            paramValueChangeListener.onParamFormOpen(bean);
        }
        AbstarctParamView_New paramView = paramViewMap.get(bean.name);
        if (paramView != null)
            paramView.onClicked();
    }

    private void executePandingRequest() {
        // Removing the posted callback first keeps the fetch from running twice, once now and once
        // from the queue.
        if (hasPandingTask) {
            mHandler.removeCallbacks(ocThread);
            ocThread.run();
        }
    }

    private void setSelected(int position) {
        // The previous row is deselected before the new one is selected, and passing -1 clears the
        // selection.
        if (lastSelectionIndex != -1) {
            PFParamBean bean = paramList.get(lastSelectionIndex);
            paramViewMap.get(bean.name).setSelected(false);
        }
        if (position != -1) {
            PFParamBean bean = paramList.get(position);
            paramViewMap.get(bean.name).setSelected(true);
        }
        lastSelectionIndex = position;
    }

    private void enableSpliteMode() {
        // Runs only once; splitMode is never reset in this class.
        if (!splitMode) {
            splitMode = true;
            PFParamBean bean;
            for (int i = 0; i < paramList.size(); i++) {
                bean = paramList.get(i);
                AbstarctParamView_New paramView = paramViewMap.get(bean.name);
                if (paramView != null)
                    paramView.setIsSpliteView(true);
            }
        }
    }

    public void setHasPandingTask(boolean status) {
        hasPandingTask = status;
    }

    public HashMap<String, ArrayList<String>> getParamValues() {
        return getSelectedValues();
    }

    public int getParamOrientation() {
        return orientation;
    }

    public void setParamOrientation(int orientation) {
        this.orientation = orientation;
        // The value is pushed to every parameter view created so far.
        Set<String> keySet = paramViewMap.keySet();
        for (String key : keySet) {
            paramViewMap.get(key).setOreintation(orientation);
        }
    }

    private void notifyParamValueChange(PFParamBean bean, ArrayList<String> values) {
        if (paramValueChangeListener != null) {
            paramValueChangeListener.onParamValueChange(bean, values);
        }
    }

    public void finish() {
        // Drops a deferred linked fetch so it does not run after the form is closed.
        mHandler.removeCallbacks(ocThread);
    }

    class UpdatePositionThread extends Thread {
        private PFParamBean bean;

        public synchronized void run() {
            try {
                // The flag is cleared before fetching, so a click during the fetch does not
                // trigger it again.
                setHasPandingTask(false);
                refetchLinkedParamValues(bean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Set before each post; only the bean of the most recent change is fetched for, because
         * earlier posts are removed first.
         */
        public void setParamBean(PFParamBean bean) {
            this.bean = bean;
        }
    }

    /**
     * Serves linked-parameter requests: progress refreshes views, and every terminal outcome stops
     * the spinners started in refetchLinkedParamValues.
     */
    private DownloadHandler linkedParamDownloadHandler = new DownloadHandler() {

        public void publishProgress(Bundle parameterData) {
            refreshDataValue(parameterData);
        }

        public void onDownloadFailure(EldeLioError error) {
            cancelProgress();
        }

        public void onDownloadComplete() {
            cancelProgress();
        }

        private void cancelProgress() {
            PFParamBean bean;
            // Spinner changes are posted with runOnUiThread, which runs them on the UI thread
            // whether or not the callback arrived there.
            for (int i = 0; i < linkedParameter.size(); i++) {
                bean = linkedParameter.get(i);
                if (paramViewMap.containsKey(bean.name)) {
                    final AbstarctParamView_New abstarctParamView = paramViewMap.get(bean.name);
                    if (abstarctParamView != null) {
                        (getActivity()).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                abstarctParamView.cancelProgress();
                            }
                        });
                    }
                }
            }
        }

        public void onDownloadCancelled() {
            cancelProgress();
        }
    };
    /**
     * Serves quick-search requests; terminal outcomes only dismiss the progress dialog, if one is
     * showing.
     */
    private DownloadHandler downloadHandler = new DownloadHandler() {

        public void publishProgress(Bundle parameterData) {
            refreshDataValue(parameterData);
        }

        public void onDownloadFailure(EldeLioError error) {
            cancelProgressBar();
        }

        public void onDownloadComplete() {
            cancelProgressBar();
        }

        public void onDownloadCancelled() {
            cancelProgressBar();
        }
    };

    private void refreshDataValue(Bundle parameterData) {
        // Only parameters named in the bundle's linked-parameter list reload their values, and
        // names with no view are skipped.
        ArrayList<PFParamBean> beanList = parameterData.getParcelableArrayList("com.evtato.android.LINKED_PARAMS");
        if (beanList != null) {
            for (PFParamBean bean : beanList) {
                AbstarctParamView_New paramView = paramViewMap.get(bean.name);
                if (paramView != null) {
                    paramView.updateParameterValues();
                }

            }

        }
    }

    /**
     * Builds a request with the changed bean as the single source, the whole parameter list and
     * the current selections; the helper reports the dependents, and each one with a view shows a
     * spinner until the linked handler stops it. Returns true only when at least one dependent
     * exists.
     */
    public boolean refetchLinkedParamValues(PFParamBean bean) {
        ArrayList<PFParamBean> beanList = new ArrayList<PFParamBean>();
        beanList.add(bean);
        HashMap<String, ArrayList<String>> values = getSelectedValues();
        ParameterRequestHelper paramRequestHelper = new ParameterRequestHelper(entity, entityType, mActivity, linkedParamDownloadHandler);
        paramRequestHelper.setSouceParams(beanList);
        paramRequestHelper.setParamList(paramList);
        paramRequestHelper.setParamValues(values);
        boolean isFetchable = false;
        linkedParameter = paramRequestHelper.fatchLinkedParameter();

        if (linkedParameter.size() > 0) {
            isFetchable = true;
            for (int i = 0; i < linkedParameter.size(); i++) {
                bean = linkedParameter.get(i);
                if (paramViewMap.containsKey(bean.name)) {
                    final AbstarctParamView_New linkedParamView = paramViewMap.get(bean.name);
                    if (linkedParamView != null) {
                        (getActivity()).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                linkedParamView.showProgress();
                            }
                        });
                    }
                }
            }

        }

        return isFetchable;

    }

    /**
     * Sends every given bean as a source in one quick-search request, along with the current
     * selections.
     */
    public void fetchSearchParamValues(ArrayList<PFParamBean> beanList) {
        HashMap<String, ArrayList<String>> values = getSelectedValues();
        ParameterRequestHelper paramRequestHelper = new ParameterRequestHelper(entity, entityType, mActivity, downloadHandler);
        paramRequestHelper.setSouceParams(beanList);
        paramRequestHelper.setParamList(paramList);
        paramRequestHelper.setParamValues(values);
        paramRequestHelper.fatchQuickSearchParameter();
    }

    public EldeLioError getError() {
        return error;
    }

    public HashMap<String, ArrayList<String>> getSelectedValues() {
        // Maps each parameter name to its view's selected values, skipping beans without a view;
        // if any view throws, the entries gathered so far are returned.
        HashMap<String, ArrayList<String>> valueMap = new HashMap<String, ArrayList<String>>();
        try {
            for (int i = 0; i < paramList.size(); i++) {
                PFParamBean bean = paramList.get(i);
                AbstarctParamView_New paramView = paramViewMap.get(bean.name);
                if (paramView != null) {
                    ArrayList<String> value = paramView.getSelectedValue();
                    valueMap.put(bean.name, value);
                }
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
            return valueMap;
        }
    }

    class ParamAdapter extends BaseAdapter {
        /**
         * Shared by every parameter view the adapter creates; on tablets the change is debounced
         * through mHandler with LINKED_PARAM_FETCH_DELAY, and elsewhere the fetch happens at once.
         * The outside listener is told in both cases.
         */
        ParamValueChangeListener paramChangeListener = new ParamValueChangeListener() {

            @Override
            public boolean onParamValueChange(PFParamBean whatBean, ArrayList<String> value) {
                if (tabletUIModeAvailable) {
                    setHasPandingTask(true);
                    mHandler.removeCallbacks(ocThread);
                    ocThread.setParamBean(whatBean);
                    mHandler.postDelayed(ocThread, LINKED_PARAM_FETCH_DELAY);
                } else {
                    refetchLinkedParamValues(whatBean);
                }
                notifyParamValueChange(whatBean, value);
                return false;
            }

            @Override
            public void onParamFormOpen(PFParamBean bean) {

            }
        };

        public ParamAdapter() {
            // Guards against setParameterBean not being called, leaving an empty form.
            if (paramList == null) {
                paramList = new ArrayList<PFParamBean>();
            }
        }

        @Override
        public int getCount() {
            return paramList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // convertView is ignored; views are cached by bean name, so asking again returns the
            // same view, and beans sharing a name share one view.
            final PFParamBean bean = paramList.get(pos);

            AbstarctParamView_New v = paramViewMap.get(bean.name);

            String errMsg = paramErrorMap.get(bean.name);
            if (v == null) {
                v = ParamViewFactory_New.getParamView(savedParameterValuesReport, bean, ParameterFormFragment_New.this, entity, entityType, parent);
                v.setParamValueChangeListener(paramChangeListener);
                paramViewMap.put(bean.name, v);
            }
            // The current error state is reapplied on every call, which keeps a reused view in
            // line with paramErrorMap.
            if (!TextUtils.isEmpty(errMsg))
                v.displayErrorMsg(errMsg);
            else
                v.clearErrorMsg();
            View view = v.getView();
            // A hidden view is given a height of one pixel.
            if (view.getVisibility() == View.GONE) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = 1;
            }
            return view;
        }

        /**
         * this function is to validate if user has entered/selected/required paramter or not
         */
        public boolean isAllParameterHasValidInfo() {
            // Each run starts from a clean error state, so the map holds only this pass's
            // blank-field messages.
            error = null;
            paramErrorMap.clear();
            for (int i = 0; i < paramList.size(); i++) {
                PFParamBean bean = paramList.get(i);
                AbstarctParamView_New paramView = paramViewMap.get(bean.name);
                if (paramView != null) {
                    if (!paramView.hasSufficientInfo()) {
                        String msg = bean.getDisplayName() + " can not be blank.";
                        paramErrorMap.put(bean.name, msg);
                    }
                }
            }
            // True when no parameter with a view lacks a value.
            return paramErrorMap.size() == 0;
        }

        /**
         * this function will validate each entry in parameter
         */
        public boolean isAllParameterEntriesValid() {
            StringBuilder builder = new StringBuilder();
            ArrayList<String> errors = new ArrayList<>();
            // Walks paramList from last to first, so the toast lists failing entries in reverse
            // form order; these messages are not stored in paramErrorMap.
            for (int i = paramList.size() - 1; i >= 0; i--) {
                PFParamBean bean = paramList.get(i);
                AbstarctParamView_New paramView = paramViewMap.get(bean.name);
                if (paramView != null) {
                    if (!paramView.validate()) {
                        if (paramView.getError() != null) {
                            builder.append(paramView.getError().getDiscription()).append('\n');
                        }
                    }
                }
            }
            if (builder.length() > 0) {
                Toast.makeText(mActivity, builder, Toast.LENGTH_SHORT).show();
            }
            return builder.length() == 0;
        }
    }

    public void saveParameterForm() {
        // Reads the current record before overwriting it, so its old value row id is still known
        // for cleanup.
        HashMap<String, ArrayList<String>> values = getSelectedValues();
        if (values != null) {
            IpfData dataObj = ParamDBHelper.getIpfForId(ipf_id, false);
            long rowId = ParamDBHelper.writeParamValuesToDB(new ParamObject(paramList, values), false);
            ParamDBHelper.UpdateIPFToDB(ipf_id, rowId, -1, false);

            if (dataObj != null) {
                // A previous value row that no longer matches is deleted only if nothing else
                // references it.
                if (rowId != dataObj.getValueRowId()) {
                    if (ParamDBHelper.isIpfValueDangling(dataObj, false)) {
                        ParamDBHelper.deleteIPFValuesFromListing(dataObj, false);
                    }
                }
            }
        }
    }

    public void setParameterBean(ArrayList<PFParamBean> value, BaseEntity reportBean, EntityType entityType, long ipf_id, boolean isImport) {
        // entityType and isImport are assigned before the saved-values lookup because that lookup
        // reads both fields, and the lookup itself receives the unfiltered list.
        this.paramList = getValidParamList(value);
        entity = reportBean;
        this.entityType = entityType;
        this.ipf_id = ipf_id;
        this.isImport = isImport;
        savedParameterValuesReport = getSavedParameterValuesReport(reportBean, value);
    }

    public void setParameterBean(ParamObject value, BaseEntity reportBean, EntityType entityType, long ipf_id, boolean isImport) {
        entity = reportBean;
        this.entityType = entityType;
        this.ipf_id = ipf_id;
        this.isImport = isImport;
        // Here the caller's object serves as both the saved values and, after what-if filtering,
        // the parameter list.
        savedParameterValuesReport = value;
        paramList = getValidParamList(value.paramList);
    }

    protected ArrayList<PFParamBean> getValidParamList(ArrayList<PFParamBean> tempList) {
        ArrayList<PFParamBean> validList = new ArrayList<PFParamBean>();
        // Keeps only what-if parameters when showWhatIfParams is set, and otherwise drops them;
        // for [A of type WHATIF, B of another type] the default gives [B] and the flag gives [A].
        for (PFParamBean bean : tempList) {
            if (showWhatIfParams) {
                if ("WHATIF".equals(bean.poType)) {
                    validList.add(bean);
                }
            } else {
                if (!"WHATIF".equals(bean.poType)) {
                    validList.add(bean);
                }
            }
        }
        return validList;
    }

    public AppCompatActivity getCurrentActivity() {
        return mActivity;
    }

    protected ParamObject getSavedParameterValuesReport(BaseEntity reportBean, ArrayList<PFParamBean> value) {
        // Looks up saved values in up to three steps: for imports by unique id in subscribed data,
        // then by unique row id in subscribed data, then by unique row id in unsubscribed data.
        // Each later step runs only when no record was found or its value row id is below 1.
        // isSubs tracks which store the record came from and is reused to read its XML.
        IpfData ipfDataObj;
        boolean isSubs = false;
        if (entityType == EntityType.DASHBOARD) {
            long id = -1;
            if (isImport) {
                id = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(reportBean.getUniqueId()), true, true);
                if (id > 0) {
                    isSubs = true;
                    ipfDataObj = ParamDBHelper.getIpfForId(id, isSubs);
                } else {
                    ipfDataObj = null;
                }
            } else {
                ipfDataObj = null;
            }
            if (ipfDataObj == null || (ipfDataObj.getValueRowId() < 1)) {
                // check subscribed record by unique row id
                isSubs = true;
                id = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(reportBean.getUniqueRowId()), isSubs, false);
                if (id > 0)
                    ipfDataObj = ParamDBHelper.getIpfForId(id, isSubs);
            }
            if (ipfDataObj == null || (ipfDataObj.getValueRowId() < 1)) {
                // check unsubscribed record by unique row id
                isSubs = false;
                id = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(reportBean.getUniqueRowId()), isSubs, false);
                // Unlike the earlier steps, this last lookup calls getIpfForId without checking
                // that id is positive.
                ipfDataObj = ParamDBHelper.getIpfForId(id, isSubs);
            }
        } else {
            long id = -1;
            if (isImport) {
                id = ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(reportBean.getUniqueId()), true, true);
                if (id > 0) {
                    isSubs = true;
                    ipfDataObj = ParamDBHelper.getIpfForId(id, isSubs);
                } else {
                    ipfDataObj = null;
                }
            } else {
                ipfDataObj = null;
            }
            if (ipfDataObj == null || (ipfDataObj.getValueRowId() < 1)) {
                // check subscribed record by unique row id
                isSubs = true;
                id = ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(reportBean.getUniqueRowId()), isSubs, false);
                if (id > 0)
                    ipfDataObj = ParamDBHelper.getIpfForId(id, isSubs);
            }
            if (ipfDataObj == null || (ipfDataObj.getValueRowId() < 1)) {
                // check unsubscribed record by unique row id
                isSubs = false;
                id = ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(reportBean.getUniqueRowId()), isSubs, false);
                ipfDataObj = ParamDBHelper.getIpfForId(id, isSubs);
            }
        }
        // Returns null when no record with a value row was found, the stored XML is empty, or
        // parsing fails; otherwise the XML is parsed into an object seeded with the given
        // parameter list.
        if (ipfDataObj != null && (ipfDataObj.getValueRowId() >= 1)) {
            try {
                ParamObject paramObj = new ParamObject(value);
                String paramValue = ParamDBHelper.getValueXml(ipfDataObj.getValueRowId(), isSubs);
                if (TextUtils.isEmpty(paramValue))
                    return null;

                paramObj.createPOFromString(paramValue);
                return paramObj;
            } catch (SAXException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    protected void handleIntent(ScreenBean screen) {

    }

    private void getDifinitionOfRequiredParam(ArrayList<PFParamBean> paramList) {
        // Collects searchable parameters whose search type is QUICK and fetches them in one
        // request, and makes no request when there are none.
        ArrayList<PFParamBean> reuiredParam = new ArrayList<PFParamBean>();
        PFParamBean bean;
        for (int i = 0; i < paramList.size(); i++) {
            bean = paramList.get(i);
            if (bean.isSearchable()) {
                if (bean.searchBean.getType() == PFSearchType.QUICK) {
                    reuiredParam.add(bean);
                }
            }
        }
        if (reuiredParam.size() > 0)
            fetchSearchParamValues(reuiredParam);

    }

    public BaseEntity getEntity() {

        return entity;
    }

    private void showProgressBar() {
        // Any existing dialog is dismissed first, so no more than one is left showing.
        cancelProgressBar();
        progressDialog = new ProgressDialog(mActivity, com.android.eldelio.R.style.trnsparantProgressDialog);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
        progressDialog.show();
    }

    private void cancelProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }
        // Cleared even when dismissal throws, so the next show starts fresh.
        progressDialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The result is routed to the parameter view named by the bean in the intent, and
            // results without data are only passed on to the superclass.
            PFParamBean bean = data.getParcelableExtra("com.evtato.android.PARAM");
            AbstarctParamView_New view = paramViewMap.get(bean.name);
            view.onActivityResult(requestCode, resultCode, data);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ArrayList<PFParamBean> getParamList() {
        return paramList;
    }

    public Bundle getState() {
        // Captures the current selections together with the filtered parameter list as one
        // parcelable object under the parameter-object key.
        HashMap<String, ArrayList<String>> values = getSelectedValues();
        ParamObject object = new ParamObject(paramList, values);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.evtato.android.PARAM_OBJECT", object);
        return bundle;
    }
}
