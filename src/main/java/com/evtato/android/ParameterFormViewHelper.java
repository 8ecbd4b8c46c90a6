/*
 * Drives an Android panel with up to four tabs (report parameters, filters, sort order and what-if
 * inputs) that sits above a report or dashboard view. Data comes from one of two places: a summary
 * request started by downloadParamListForReport or fetchAndShowParameters, or state restored
 * through setState and setParameter followed by showSavedParameterForm. The create methods then
 * build the matching fragments or list adapters, mark which tabs exist and pick the open tab. A
 * strip of tab buttons is rebuilt from the show flags, and a ViewFlipper whose child order matches
 * the four index constants shows the open tab with expand, collapse and slide animations. Every
 * edit comes back through the listener methods, which restart a delayed check; that check compares
 * the forms against saved baselines and tells the ParameterViewInterface which kind of change
 * happened.
 */
package com.evtato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.FieldListBaseAdapter_New;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.IntegratedFilterItem;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.DashboardParamDefResponseBean;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFOrderByBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFSortByBean;
import com.evtato.android.bean.xml.response.PFStdFilters;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.UPXBean;
import com.evtato.android.bean.xml.response.adhoc.PredictIndependentVariables;
import com.evtato.android.enums.SortingOrder;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.ReportSummeryRequest;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.paramview.FilterValueChangeListener;
import com.evtato.android.paramview.ParamValueChangeListener;
import com.evtato.android.paramview.SortValueChangeListener;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the three value-change listener interfaces itself. The constructor stores this
 * instance as each listener, so fragments and dialogs created here report back into
 * onParamValueChange, onFilterValueChange and onSortValueChange.
 */
public class ParameterFormViewHelper implements ViewHelper, FilterValueChangeListener, SortValueChangeListener, ParamValueChangeListener, View.OnClickListener {
    /**
     * Tag under which the parameter fragment is placed in the view_1_content container.
     */
    private final static String TAB_PARAM = "param";
    /**
     * Delay in milliseconds between the last edit and the change check. Each new edit restarts the
     * wait; see doParameterUpdate.
     */
    private int reportRefreshTime = 2000;
    private BaseActivity mActivity;
    private BaseEntity entity;
    private EntityType mEntityType;
    private FrameLayout mParamterParentView;
    private ParameterFormFragment_New mParameterFormFragment;
    /**
     * paramObject is the restored parameter state used to rebuild the form. paramObjectOriginal is
     * the baseline read from the fragment, against which doParameterChangeAction decides whether
     * parameters changed.
     */
    private ParamObject paramObject, paramObjectOriginal;
    private WhatIfParamFragment whatIfParamFragment;
    private RelativeLayout mProgressBarLayout;
    private TextView mTxtProgressBar;
    private ViewFlipper viewFlipper;
    private PredictIndependentVariables ivs;
    /**
     * Index of the open tab, one of the four index constants, or -1 when no tab is open. loadViews
     * passes it straight to the ViewFlipper as the child index.
     */
    private int mCurrentView = -1;
    /**
     * Tab index read from saved state. When set, it overrides the tab chosen while rebuilding in
     * showParameterFromSavedState.
     */
    private int mPreviousSelectedTab = -1;

    private UPXBean upxBean;
    /**
     * Filters defined on the server report, edited in place by position and listed first in the
     * filter tab.
     */
    private ArrayList<SettingFilterItem> parameterFilterList;
    private ArrayList<SettingSortItem> sortList;
    /**
     * Ad hoc filters added in the app, listed after the server filters.
     */
    private ArrayList<FilterBean> arlFilterList;
    /**
     * Field definitions. The fieldNameIndex of every filter and sort item is a position in this
     * list, so it must be set before any item list is built or bound.
     */
    private List<PFFieldBean> fieldList;
    private AdhocFilterAdapter adhocFilterAdapter;
    private AdhocSortAdapter adhocSortAdapter;
    private RecyclerView adhocFilterRecyclerView;
    private RecyclerView adhocSortRecyclerView;
    /**
     * Row id of the stored IPF record. A value of 0 or below makes showSavedParameterForm treat
     * the form as absent.
     */
    private long ipf_id;
    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private IALScrollEventListener scrollEventListener;
    private boolean showParameter;
    private boolean showFilter;
    private boolean showSort;
    private boolean showWhatIfParam;
    /**
     * Passed on to the parameter fragment when it is built from a server parameter list.
     */
    private boolean isImport = true;

    private boolean showCollapseOption;
    private int orientation;
    private String selectCriteria;
    private String selectFieldName;

    private ParamValueChangeListener paramValueChangeListener;
    private FilterValueChangeListener filterValueChangeListener;
    private SortValueChangeListener sortValueChangeListener;
    /**
     * Counts shown in the tab captions in the form Name (n).
     */
    private int paramCount, filterCount, sortCount, whatIfParamCount;
    private ReportSummeryRequest mReportSummeryRequest;
    private int selectedColor;
    private int normalColor;
    private ParameterViewInterface parameterViewInterface;
    /**
     * The four tab indices. loadViews passes them straight to setDisplayedChild, so they must
     * match the child order of the ViewFlipper in the layout.
     */
    public static final int PARAM_FRAGMENT_INDEX = 0;
    public static final int FILTER_FRAGMENT_INDEX = 1;
    public static final int SORT_FRAGMENT_INDEX = 2;
    public static final int WHATIF_FRAGMENT_INDEX = 3;
    /**
     * Copies of the lists as last reported. doParameterChangeAction compares the live lists with
     * these and then replaces them.
     */
    private ArrayList<FilterBean> arlFilterListOriginal = new ArrayList<>();
    private ArrayList<SettingFilterItem> parameterFilterListOriginal = new ArrayList<>();
    private List<SettingSortItem> sortListOriginal = new ArrayList<>();

    /**
     * Position of the filter row being edited, with -1 meaning none. The row click listeners set
     * it and onFilterValueChange reads it. Each click resets both indices and addNewFilter first,
     * so at most one of the three is active at a time.
     */
    private int selectedFilterParameterIndex = -1;
    private int selectedARLFilterIndex = -1;
    private boolean addNewFilter;
    private boolean showFloatingActionMenu;
    /**
     * Baseline of the what-if form, read from its fragment two seconds after the form is shown.
     */
    private ParamObject whatIfObjectOriginal;
    /**
     * True while the parameter form shows only linked parameters.
     */
    private boolean shouldHideRefreshMenu;

    /**
     * Only stores the arguments and loads the two prompt strings; no view is inflated until
     * getLayout.
     */
    public ParameterFormViewHelper(BaseActivity activity, BaseEntity entity, EntityType mEntityType, boolean isImport, ParameterViewInterface parameterViewInterface) {
        this.mActivity = activity;
        this.entity = entity;
        this.mEntityType = mEntityType;
        this.isImport = isImport;
        this.parameterViewInterface = parameterViewInterface;
        this.paramValueChangeListener = this;
        this.filterValueChangeListener = this;
        this.sortValueChangeListener = this;
        selectCriteria = mActivity.getString(R.string.SelectCriteria);
        selectFieldName = mActivity.getString(R.string.SelectFieldName);
    }

    /**
     * Has no effect before the panel is inflated.
     */
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (mParamterParentView != null)
            mParamterParentView.setLayoutParams(layoutParams);
    }

    /**
     * Changes the debounce delay used by every later doParameterUpdate call.
     */
    public void setReportRefreshTime(int reportRefreshTime) {
        this.reportRefreshTime = reportRefreshTime;
    }

    @Override
    public void setHasOptionMenu(boolean hasOptionMenu) {

    }

    void setShowFloatingActionMenu(boolean showFloatingActionMenu) {
        this.showFloatingActionMenu = showFloatingActionMenu;
    }

    public void setCollpseActionMenu(boolean show) {
        this.showCollapseOption = show;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;

    }

    /**
     * Re-reads the display rotation and rebinds the views inside the panel, replacing the layout
     * managers of both lists.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = getActivityOrientation(mActivity);
        setControllsOnUI();
    }

    /**
     * Returns the rotation of the default display, not the portrait or landscape value carried by
     * a Configuration.
     */
    private int getActivityOrientation(BaseActivity activity) {
        return activity.getWindowManager().getDefaultDisplay().getOrientation();
    }

    /**
     * Binds the views inside the panel and gives each list its own LinearLayoutManager, because a
     * layout manager can belong to only one RecyclerView. Requires mParamterParentView to be
     * inflated first. The accent and inverse colors are read again on each call.
     */
    private void setControllsOnUI() {
        adhocFilterRecyclerView = (RecyclerView) mParamterParentView.findViewById(R.id.adhoc_filter_list);
        adhocSortRecyclerView = (RecyclerView) mParamterParentView.findViewById(R.id.adhoc_sort_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        adhocFilterRecyclerView.setLayoutManager(layoutManager);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        adhocSortRecyclerView.setLayoutManager(layoutManager);

        mProgressBarLayout = (RelativeLayout) mParamterParentView.findViewById(R.id.progressBarLayout);
        mTxtProgressBar = (TextView) mParamterParentView.findViewById(R.id.progressBarText);
        viewFlipper = (ViewFlipper) mParamterParentView.findViewById(R.id.view_flipper_integrated_parameter);
        selectedColor = EvtatoUtils.getAppAccentColor(mActivity);
        normalColor = EvtatoUtils.getAppAccentInversColor(mActivity);
    }

    /**
     * Places the parameter fragment with replace, so calling this again while the fragment is
     * already shown does not add a second copy.
     */
    private void loadParameterFormFragment() {
        if (mParameterFormFragment != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            fragmentManager.findFragmentByTag(TAB_PARAM);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.view_1_content, mParameterFormFragment, TAB_PARAM);
            ft.commit();
        }


    }

    /**
     * Same as the parameter fragment load, but into the what-if container and without a tag.
     */
    private void loadWhatIfFormFragment() {
        if (whatIfParamFragment != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.whatIfFragment, whatIfParamFragment);
            ft.commit();
        }
    }


    private void showParameterViewError() {
        if (mParameterFormFragment != null) mParameterFormFragment.updateErrorInfo();
    }


    /**
     * Must be set before the what-if form is built; without independent variables the what-if tab
     * is removed.
     */
    public void setIvs(PredictIndependentVariables ivs) {
        this.ivs = ivs;
    }

    public void showProgress() {

    }

    /**
     * Returns an empty string when no parameter fragment exists.
     */
    public String getParameterErrorDetails() {
        String error = "";
        if (mParameterFormFragment != null) {
            error = mParameterFormFragment.getParameterErrorDetails();
        }
        return error;
    }

    public String getWhatIfErrorDetails() {
        String error = "";
        if (whatIfParamFragment != null) {
            error = whatIfParamFragment.getParameterErrorDetails();
        }
        return error;
    }

    /**
     * @return error description, or null when all forms are valid
     */
    public String validateAndSaveParameters() {
        // Collects the caption of each form that fails validation. Only two forms are checked, so
        // the list holds at most two captions.
        ArrayList<String> arrErrorInfo = new ArrayList<String>();
        boolean isError = false;
        if (mParameterFormFragment != null) {
            if (!mParameterFormFragment.getParamList().isEmpty()) {
                isError = !mParameterFormFragment.validateParamForm();
                if (isError)
                    arrErrorInfo.add(mActivity.getString(R.string.parameterform_tab_caption_Parameter));
            }
        }
        if (whatIfParamFragment != null) {
            if (!whatIfParamFragment.getParamList().isEmpty()) {
                if (!whatIfParamFragment.validateParamForm()) {
                    isError = true;
                    arrErrorInfo.add(mActivity.getString(R.string.parameterform_tab_caption_WhatIf));
                }

            }
        }

        // When every form passes, only the parameter form is saved; the what-if form is validated
        // but not saved here.
        if (!isError) {
            if (mParameterFormFragment != null) {
                mParameterFormFragment.saveParameterForm();
            }
            return null;
        }
        // The message is the captions followed by the fixed request to fix the errors. One caption
        // is used alone; two are joined by and.
        StringBuilder builder = new StringBuilder();
        if (arrErrorInfo.size() == 1) {
            builder.append(arrErrorInfo.get(0));
            builder.append(" have some  errors. Please fix these errors to continue.");
        } else {
            for (int i = 0; i < arrErrorInfo.size(); i++) {

                // For the second entry of a two-entry list, i is 1 and size minus 2 is 0, so the
                // separator is and.
                if (i > 0)
                    if (i < (arrErrorInfo.size() - 2))
                        builder.append(", ");
                    else
                        builder.append(" and ");

                builder.append(arrErrorInfo.get(i));

            }
            builder.append(" have some  errors. Please fix these errors to continue.");
        }

        return builder.toString();

    }


    /**
     * Writes the server filter list to the IPF filter file. Nothing happens when the list was
     * never built.
     */
    public void saveFilters() {
        if (parameterFilterList != null)
            saveParameterFilter(mActivity, parameterFilterList);
    }

    /**
     * Hides the progress layout and its spinner. Requires the views bound by setControllsOnUI.
     */
    public void hideProgressBar() {
        mProgressBarLayout.setVisibility(View.GONE);
        mProgressBarLayout.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void endEditMode() {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }

    /**
     * Hides only the spinner, so the message text stays readable in the progress layout. The whole
     * panel is hidden three seconds later.
     */
    public void showError(String error) {
        mProgressBarLayout.findViewById(R.id.progressBar).setVisibility(View.GONE);
        mTxtProgressBar.setText(error);
        mProgressBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mParamterParentView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Refreshes the security policy for the entity's server, then fetches the parameter definition
     * whether the refresh succeeded or failed. A cancelled refresh fetches nothing, and without an
     * entity nothing starts.
     */
    public void downloadParamListForReport() {
        if (entity != null) {
            ArrayList<String> servers = new ArrayList<>();
            servers.add(entity.getServerKey());
            IALUtils.updateandApplySecurityPolicyForServers(mActivity, new EvtatoServerConnectionHandler() {
                @Override
                public void onSucces(String serverKey) {
                    getParamList();
                }

                @Override
                public void onError(EldeLioError error) {
                    getParamList();
                }

                @Override
                public void onCancelled() {

                }
            }, servers);
        }
    }

    /**
     * Builds the request extras from the entity and the stored server info for its server key,
     * then runs the summary request. The result comes back through mTaskHandler.
     */
    private void getParamList() {
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());
        String uniqeId = entity.getUniqueId();
        showProgress();
        ReportsBean entityBean = new ReportsBean();
        entityBean.uniqueRowId = entity.getUniqueRowId();
        entityBean.id = uniqeId;
        entityBean.setServerKey(serverInfo.getuniqueKey());
        Bundle extra = new Bundle();
        extra.putParcelable("com.evtato.andreoid.ENTITY", entityBean);
        extra.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
        extra.putString(EntityListActivity.REQUESTED_ENTITY_ID, uniqeId);
        mReportSummeryRequest = new ReportSummeryRequest(extra, mActivity, mTaskHandler);
        mReportSummeryRequest.execute();

    }

    /**
     * Receives the summary request callbacks. A finished task carrying an error, a failure and a
     * cancellation all end in showError; only a finished task without error goes on to
     * onReceiveParameterForm.
     */
    private TaskHandler mTaskHandler = new TaskHandler() {


        @Override
        public void initiatingNewTask(ResponseFetcher oldTask, ResponseFetcher newTask) {

        }

        @Override
        public void publishProgress(Bundle progress) {

        }

        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle result) {
            // The error and the data are read from the stored request, not from the callback
            // arguments.
            EldeLioError libError = mReportSummeryRequest.getError();
            if (libError == null) {
                result = mReportSummeryRequest.getData();
                onReceiveParameterForm(result);
            } else {
                showError(libError.getDiscription());
            }
        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            showError(mActivity.getString(R.string.parameterform_load_error));
        }

        @Override
        public void onTaskCancelled(ResponseFetcher task) {
            showError(mActivity.getString(R.string.parameterform_load_error));
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_SUMMERY;
        }
    };

    /**
     * Supplies restored values before showSavedParameterForm. The lists are cast, so they must be
     * ArrayList instances. A non-null sort list keeps createSortItems from rebuilding it.
     */
    public void setParameter(ParamObject paramObject, List<SettingFilterItem> filters, List<SettingSortItem> sorts) {
        this.paramObject = paramObject;
        this.parameterFilterList = (ArrayList<SettingFilterItem>) filters;
        this.sortList = (ArrayList<SettingSortItem>) sorts;
    }

    public void fetchAndShowParameters() {
        getParamList();
    }

    /**
     * Rebuilds the tabs from stored data when an IPF record exists; otherwise ends in the
     * no-parameter state.
     */
    public void showSavedParameterForm() {
        if (ipf_id > 0)
            showParameterFromSavedState();
        else {
            noParameterFoundAction();
        }
    }

    /**
     * Builds filters, sort, parameters and then what-if. Each create call that finds data sets
     * mCurrentView, so without a saved tab the last one found is opened. The what-if form uses the
     * report's parameter list when a report definition is held.
     */
    private void showParameterFromSavedState() {
        createFilterItem(false);
        createSortItems();
        createParamItemUsingParamObject();
        if (upxBean != null)
            createWhatIfItemUsingIPF(upxBean.mParamList);
        else createWhatIfItemUsingReportDef();

        // A tab saved in state overrides the one chosen by the create calls.
        if(mPreviousSelectedTab != -1){
            mCurrentView = mPreviousSelectedTab;
        }
        if (mCurrentView == -1) {
            noParameterFoundAction();
        } else {
            showParameterView();
            updateOptionSelectionColor(mCurrentView);
            // The what-if baseline is read from the fragment's state after a two-second delay on
            // the main handler, and only if the fragment still exists then.
            if (whatIfParamFragment != null)
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(whatIfParamFragment != null){
                            whatIfObjectOriginal = (ParamObject) whatIfParamFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
                        }
                    }
                },2000);
        }

    }

    /**
     * Inflates and binds the panel on the first call; later calls return the same view.
     */
    @Override
    public View getLayout() {
        if (mParamterParentView == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mParamterParentView;
    }

    /**
     * Inflates the panel without binding its child views. A caller that uses only this must call
     * addFragments or getLayout before any method that touches those views.
     */
    @Override
    public View getEmptyLayout() {
        if (mParamterParentView == null) {
            mParamterParentView = (FrameLayout) mActivity.getIMLayoutInflater().inflate(R.layout.integrated_parameter_view_layout, null);
            mParamterParentView.setLayoutParams(layoutParams);

        }
        return mParamterParentView;
    }

    @Override
    public void removeFragments() {

    }

    @Override
    public boolean canScroll(int direction) {
        return false;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    /**
     * Rebinds the panel's views when the panel exists.
     */
    @Override
    public void addFragments() {
        if (mParamterParentView != null)
            setControllsOnUI();
    }

    /**
     * Starts from the parameter fragment's own bundle when one exists. It then adds the open tab,
     * the IPF id, the report definition and the three filter and sort lists. The what-if state
     * goes in as a nested bundle.
     */
    @Override
    public Bundle getState() {
        Bundle parameterFormState = new Bundle();
        if (mParameterFormFragment != null) parameterFormState = mParameterFormFragment.getState();

        parameterFormState.putInt("com.evtato.android.CURRENT_TAB", mCurrentView);
        parameterFormState.putLong("com.evtato.android.PARAM_IPF_ID", ipf_id);
        parameterFormState.putParcelable("com.evtato.android.PARAM_UPX_BEAN", upxBean);
        parameterFormState.putParcelableArrayList("com.evtato.android.PARAM_FILTER_LIST", parameterFilterList);
        parameterFormState.putParcelableArrayList("com.evtato.android.PARAM_SORT_LIST", sortList);
        parameterFormState.putParcelableArrayList("com.evtato.android.ARL_FILTER_LIST", arlFilterList);
        if (whatIfParamFragment != null)
            parameterFormState.putBundle("com.evtato.android.PARAM_BUNDLE", whatIfParamFragment.getState());
        return parameterFormState;
    }

    /**
     * Also stores an item-by-item clone as the baseline, so the first change check compares
     * against the list as given here.
     */
    public void setArlFilterList(ArrayList<FilterBean> arlFilterList) {
        this.arlFilterList = arlFilterList;
        try {
            this.arlFilterListOriginal = cloneAdhocFilters(arlFilterList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setFieldList(List<PFFieldBean> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Only a bundle that contains "com.evtato.android.PARAM_OBJECT" restores the form. Missing
     * ipf id defaults to -1, which makes showSavedParameterForm treat the form as empty.
     */
    @Override
    public void setState(Bundle state) {
        if (state != null && (state.containsKey("com.evtato.android.IVS"))) {
            ivs = state.getParcelable("com.evtato.android.IVS");
        }
        // getState never writes PARAM_OBJECT itself. The key is present only when the bundle began
        // as the parameter fragment's state.
        if (state != null && (state.containsKey("com.evtato.android.PARAM_OBJECT"))) {
            paramObject = state.getParcelable("com.evtato.android.PARAM_OBJECT");
            mPreviousSelectedTab = state.getInt("com.evtato.android.CURRENT_TAB", -1);
            ipf_id = state.getLong("com.evtato.android.PARAM_IPF_ID", -1);
            upxBean = state.getParcelable("com.evtato.android.PARAM_UPX_BEAN");
            parameterFilterList = state.getParcelableArrayList("com.evtato.android.PARAM_FILTER_LIST");
            sortList = state.getParcelableArrayList("com.evtato.android.PARAM_SORT_LIST");
            arlFilterList = state.getParcelableArrayList("com.evtato.android.ARL_FILTER_LIST");
            fieldList = state.getParcelableArrayList("com.evtato.android.ADHOC_FIELD_LIST");
            // Baselines are cloned from the restored lists, so later edits to the live lists show
            // up as differences.
            try {
                this.arlFilterListOriginal = cloneAdhocFilters(arlFilterList);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            try {
                this.parameterFilterListOriginal = cloneParamFilters(parameterFilterList);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Returns a new list of cloned items and never null; a null input gives an empty list.
     * Example: a list of three filters gives three separate item objects in the same order.
     */
    public static ArrayList<FilterBean> cloneAdhocFilters(ArrayList<FilterBean> arlFilterList) throws CloneNotSupportedException {
        ArrayList<FilterBean> arlFilterListTemp = new ArrayList<>();
        if(arlFilterList != null){
            arlFilterListTemp= new ArrayList<>(arlFilterList.size());

            for (FilterBean item : arlFilterList) {
               arlFilterListTemp.add((FilterBean) item.clone());
            }
        }
        return arlFilterListTemp;
    }

    /**
     * Same as cloneAdhocFilters, for server filter items.
     */
    public static ArrayList<SettingFilterItem> cloneParamFilters(ArrayList<SettingFilterItem> parameterFilterList) throws CloneNotSupportedException {
        ArrayList<SettingFilterItem> arlFilterListTemp = new ArrayList<>();
        if(parameterFilterList != null){
            arlFilterListTemp= new ArrayList<>(parameterFilterList.size());

            for (SettingFilterItem item : parameterFilterList) {
                arlFilterListTemp.add((SettingFilterItem) item.clone());
            }
        }
        return arlFilterListTemp;
    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    @Override
    public void setReportTitle(String reportTitle) {

    }

    @Override
    public String getReportTitle() {
        return null;
    }

    /**
     * Called when the filter dialog closes. In add mode the returned ad hoc filters are appended,
     * and an empty result only clears the selection. In edit mode the selected row is replaced by
     * the first returned item, or removed when nothing comes back. itemList serves server filters
     * and list serves ad hoc filters. Example: editing server filter 1 of 3 and returning an empty
     * itemList leaves two server filters.
     */
    @Override
    public void onFilterValueChange(List<? extends SimpleSettingDetailItem> itemList, List<FilterBean> list) {

        if (addNewFilter) {
            if (list == null || list.size() == 0) {
                resetFilterIndex();
                return;
            }
            arlFilterList.addAll(list);
        } else {
            // The size check skips the update when the index no longer points into the list.
            if (selectedFilterParameterIndex != -1 && selectedFilterParameterIndex < parameterFilterList.size()) {
                if (itemList != null && itemList.size() > 0) {
                    SettingFilterItem object = (SettingFilterItem) itemList.get(0);
                    parameterFilterList.set(selectedFilterParameterIndex, object);
                } else
                    parameterFilterList.remove(selectedFilterParameterIndex);

            }

            if (selectedARLFilterIndex != -1 && selectedARLFilterIndex < arlFilterList.size()) {
                if (list != null && list.size() > 0) {
                    FilterBean filterBean = list.get(0);
                    arlFilterList.set(selectedARLFilterIndex, filterBean);
                } else
                    arlFilterList.remove(selectedARLFilterIndex);

            }
        }
        // The selection is cleared before the refresh, so a later dialog result without a new
        // click cannot edit the same row.
        resetFilterIndex();

        if (adhocFilterAdapter != null) {
            adhocFilterAdapter.notifyDataSetChanged();
        }
        // Schedules the debounced change check; no parameter bean applies to a filter edit.
        doParameterUpdate(null);

    }

    private void resetFilterIndex() {
        selectedARLFilterIndex = -1;
        selectedFilterParameterIndex = -1;
        addNewFilter = false;
    }

    /**
     * Serializes the list with ParcelHelper, writes the bytes to the entity's filter file in the
     * IPF directory, and records the file path on IPF row ipf_id. Write errors are printed, and
     * because the database update follows the write, it is then skipped.
     */
    private void saveParameterFilter(Context context, ArrayList<? extends SimpleSettingDetailItem> settingsList) {
        try {
            byte[] bytes = ParcelHelper.getSerializedAdhocSettings(settingsList);
            File saveLocation = FileUtils.getDirectoryPathForIPF(context);
            String fileName = FileUtils.getAdhocFilterFilePath(entity);
            File file = new File(saveLocation, fileName);
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
            bos.flush();
            bos.close();
            ParamDBHelper.UpdateIPFToDB(ipf_id, null, null, file.getAbsolutePath(), null, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the sort list's contents rather than the list object, so the adapter keeps reading
     * the same list. It then refreshes the rows and schedules the change check.
     */
    @Override
    public void onSortValueChange(ArrayList<SettingSortItem> list) {
        sortList.clear();
        sortList.addAll(list);
        if (adhocSortAdapter != null)
            adhocSortAdapter.notifyDataSetChanged();
        doParameterUpdate(null);
    }

    /**
     * Drops any pending change check. Called whenever a form or dialog opens, so no check runs
     * while an edit is in progress.
     */
    private void cancelParameterUpdate() {
        mHandler.removeCallbacks(refreshReportTask);
    }

    /**
     * Debounces edits: any pending run is removed, the newest bean is stored on the single shared
     * task and the task is posted again. Example: with the 2000 ms delay, edits at 0 ms and 500 ms
     * give one check at 2500 ms that carries the second bean.
     */
    private void doParameterUpdate(PFParamBean pfParamBean) {

        mHandler.removeCallbacks(refreshReportTask);
        refreshReportTask.setPfParamBean(pfParamBean);
        mHandler.postDelayed(refreshReportTask, reportRefreshTime);
    }

    /**
     * Returns false after scheduling the check.
     */
    @Override
    public boolean onParamValueChange(PFParamBean pfParamBean, ArrayList<String> list) {
        doParameterUpdate(pfParamBean);
        return false;
    }

    @Override
    public void onParamFormOpen(PFParamBean paramBean) {
        cancelParameterUpdate();
    }

    /**
     * Created on the thread that builds the helper, so posted runnables run on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();
    private RefreshReportTask refreshReportTask = new RefreshReportTask();

    /**
     * Only its run method is used. The object is posted to mHandler as a Runnable and never
     * started as a thread, so doParameterChangeAction runs on the handler's thread. Exceptions are
     * printed and dropped.
     */
    class RefreshReportTask extends Thread {
        private PFParamBean pfParamBean;

        public void setPfParamBean(PFParamBean pfParamBean) {
            this.pfParamBean = pfParamBean;
        }

        @Override
        public synchronized void run() {
            try {
                doParameterChangeAction(pfParamBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Collapses the flipper and marks no tab as open. The animation is chosen before mCurrentView
     * changes because it compares the old tab with the new one.
     */
    private void closeOptionDetailView() {
        setForCurrentStateAnimation(-1);
        mCurrentView = -1;
        viewFlipper.setDisplayedChild(mCurrentView);
    }

    /**
     * Picks the transition from the old tab in mCurrentView to changeState. Opening from closed
     * expands with no slide, closing collapses, moving to a lower index slides right and moving to
     * a higher index slides left. Example: going from filter (1) to parameters (0) slides right.
     * Must run before mCurrentView is updated.
     */
    private void setForCurrentStateAnimation(int changeState) {
        if (mCurrentView == -1) {
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            ParameterFormViewHelper.expand(viewFlipper);
        } else if (changeState == -1) {
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            ParameterFormViewHelper.collapse(viewFlipper);
        } else if (mCurrentView > changeState) {
            viewFlipper.setInAnimation(mActivity, R.anim.slide_right);
            viewFlipper.setOutAnimation(mActivity, R.anim.slide_right_out);
        } else {
            viewFlipper.setInAnimation(mActivity, R.anim.slide_left);
            viewFlipper.setOutAnimation(mActivity, R.anim.slide_left_out);
        }
        updateOptionSelectionColor(changeState);

    }


    /**
     * Marks only the button whose index equals changeState; -1 marks none.
     */
    private void updateOptionSelectionColor(int changeState) {
        updateColor(R.id.param_option, changeState == PARAM_FRAGMENT_INDEX);
        updateColor(R.id.filter_option, changeState == FILTER_FRAGMENT_INDEX);
        updateColor(R.id.whatIf_option, changeState == WHATIF_FRAGMENT_INDEX);
        updateColor(R.id.sort_option, changeState == SORT_FRAGMENT_INDEX);
    }

    /**
     * Selected buttons get full opacity and the others 0.7. The strip is looked up in the
     * activity's layout, and ids absent from the strip are skipped.
     */
    private void updateColor(int id, boolean selected) {
        float alpha = 0.7f;
        LinearLayout paramOptionStrip = (LinearLayout) mActivity.findViewById(R.id.paramOptionStrip);
        View viewById = paramOptionStrip.findViewById(id);
        if (selected) alpha = 1.0f;
        if (viewById != null) {
            viewById.setSelected(selected);
            ((ImageView) viewById.findViewById(R.id.icon)).setAlpha(alpha);
            ((TextView) viewById.findViewById(R.id.caption)).setAlpha(alpha);
        }
    }


    /**
     * Sets the animation from the current tab, then records the new tab and shows its content.
     */
    public void switchToView(int resourceIndex) {
        setForCurrentStateAnimation(resourceIndex);
        mCurrentView = resourceIndex;
        loadViews();
    }

    /**
     * True only after a what-if form was created from a non-empty variable list.
     */
    public boolean hasWhatIfParams() {
        return whatIfParamCount > 0;
    }

    /**
     * Reads the values from the what-if fragment, which must already exist.
     */
    public HashMap<String, ArrayList<String>> getWhatIfValues() {
        return whatIfParamFragment.getParamValues();
    }

    /**
     * The sort tab appears when the query-object or SQL source has order-by enabled and at least
     * one field is sortable; the query-object source's order-by is preferred. An existing sort
     * list is kept, so restored sorting survives a rebuild. Otherwise the list is read from
     * storage or built from the order-by.
     */
    private void createSortItems() {
        if (upxBean != null && ((upxBean.mQoSource != null && upxBean.mQoSource.mOrderBy != null && upxBean.mQoSource.mOrderBy.isSortEnable())
                || (upxBean.mSqlSource != null && upxBean.mSqlSource.mOrderBy != null && upxBean.mSqlSource.mOrderBy.isSortEnable()))) {

            if (hasSortableField(upxBean.mFieldist)) {
                PFOrderByBean orderByBean = null;
                if (upxBean.mQoSource != null)
                    orderByBean = upxBean.mQoSource.mOrderBy;
                else if (upxBean.mSqlSource != null)
                    orderByBean = upxBean.mSqlSource.mOrderBy;

                // fieldList must be set before getSortItemList, which maps field names to
                // positions in it.
                this.fieldList = upxBean.mFieldist;
                if (this.sortList == null && orderByBean != null) {
                    sortList = getSortItemList(orderByBean);
                    // The baseline receives the same item objects, not copies.
                    sortListOriginal.clear();
                    sortListOriginal.addAll(sortList);
                }

                mCurrentView = SORT_FRAGMENT_INDEX;
                adhocSortAdapter = new AdhocSortAdapter();
                adhocSortRecyclerView.setAdapter(adhocSortAdapter);
                showSelectionView(mCurrentView);
                setShowFloatingActionMenu(true);
            } else {
                removeSelectionView(SORT_FRAGMENT_INDEX);
            }
        } else {
            removeSelectionView(SORT_FRAGMENT_INDEX);
        }
    }

    /**
     * Builds the filter tab from two sources: server filters in the report definition, used when
     * some field is filterable, and ad hoc filters already held in arlFilterList. With
     * isReportDefrence true, server filters are rebuilt from the definition and written to the
     * filter file; otherwise a saved filter form is used when present. The tab is removed unless
     * one of the two sources left mCurrentView on the filter index.
     */
    private void createFilterItem(boolean isReportDefrence) {
        if (upxBean != null && ((upxBean.mQoSource != null && upxBean.mQoSource.mfilters != null)
                || (upxBean.mSqlSource != null && upxBean.mSqlSource.mfilters != null))) {
            if (hasFiltetableField(upxBean.mFieldist)) {
                PFStdFilters pfStdFilters = null;
                if (upxBean.mQoSource != null) pfStdFilters = upxBean.mQoSource.mfilters;
                else if (upxBean.mSqlSource != null) pfStdFilters = upxBean.mSqlSource.mfilters;
                ArrayList<PFFilter> pfFilters = null;
                if (pfStdFilters != null) pfFilters = pfStdFilters.mfilters;
                this.fieldList = upxBean.mFieldist;
                parameterFilterList = getFilterItemList(mEntityType, pfFilters, isReportDefrence);
                try {
                    this.parameterFilterListOriginal = cloneParamFilters(parameterFilterList);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Saving here records the file on IPF row ipf_id, so the caller must store the IPF
                // record first.
                if (isReportDefrence) saveFilters();
                if (parameterFilterList != null && parameterFilterList.size() > 0) {
                    filterCount = parameterFilterList.size();
                    adhocFilterAdapter = new AdhocFilterAdapter();
                    adhocFilterRecyclerView.setAdapter(adhocFilterAdapter);
                    mCurrentView = FILTER_FRAGMENT_INDEX;
                    showSelectionView(mCurrentView);
                }

            }
        }

        // Ad hoc filters alone are enough to show the filter tab.
        if (arlFilterList != null && arlFilterList.size() > 0) {
            filterCount = arlFilterList.size();
            adhocFilterAdapter = new AdhocFilterAdapter();
            adhocFilterRecyclerView.setAdapter(adhocFilterAdapter);
            mCurrentView = FILTER_FRAGMENT_INDEX;
            showSelectionView(mCurrentView);
            setShowFloatingActionMenu(true);
        } else if (parameterFilterList == null || parameterFilterList.isEmpty()) {
            showFilter = false;
        }
        if (mCurrentView != FILTER_FRAGMENT_INDEX) removeSelectionView(FILTER_FRAGMENT_INDEX);

    }

    /**
     * Handles the result of the summary request. The data under "com.evtato.andreoid.DATA" is
     * either a report summary or a dashboard parameter definition. Any other type is ignored.
     */
    public void onReceiveParameterForm(Bundle extra) {
        // The response type decides the flow: a report summary builds all four tabs, while a
        // dashboard definition builds only the parameter tab.
        Object object = extra.get("com.evtato.andreoid.DATA");
        if (object instanceof ReportSummeryResponseBean) {
            ReportSummeryResponseBean responseBean = (ReportSummeryResponseBean) object;
            if (responseBean != null) {
                upxBean = responseBean.upx;

                // The what-if form is built first so that it becomes the open tab only when no
                // later tab exists. The definition is then saved as an IPF file and its record id
                // stored before the other tabs, which need ipf_id. Without a report definition,
                // the stored state is shown instead.
                if (upxBean != null) {
                    createWhatIfItemUsingIPF(upxBean.mParamList);
                    String path = ParcelHelper.saveIPF(mActivity, responseBean, entity);
                    if (!TextUtils.isEmpty(path)) {
                        // Reuses the IPF record mapped to this report when one exists, otherwise
                        // creates one. Either way the path is updated and the record is linked
                        // back to the report.
                        IpfData ipfData = ParamDBHelper.getIpfForId(
                                ReportDBHelper.getIPFUniqueIdForSubscribeReport(
                                        String.valueOf(entity.getUniqueRowId()), false, false), false);
                        if (ipfData == null) {
                            ipfData = new IpfData();
                        }
                        ipfData.setIpfFilePath(path);
                        ipf_id = ParamDBHelper.inserOrUpdateIPFToDB(ipfData, false);
                        ReportDBHelper.addSubscribeReportToIPFMapping(entity.getUniqueRowId(), ipf_id, false);

                        // Sort, filter and parameter tabs are created in this order, and each one
                        // found overwrites mCurrentView. So parameters win over filters, filters
                        // over sort, and sort over what-if.
                        createSortItems();
                        createFilterItem(true);
                        createParamItemUsingParamList(getSupportedParams(upxBean.mParamList));
                        // Moves the open tab to a shown one when the chosen index's tab is hidden.
                        checkValidityOfSelectedViewIndex();

                        if (mCurrentView == -1) {
                            noParameterFoundAction();
                        } else {
                            showParameterView();
                        }
                    }
                } else {
                    showSavedParameterForm();
                }
            } else {
                noParameterFoundAction();
            }
        } else if (object instanceof DashboardParamDefResponseBean) {
            DashboardParamDefResponseBean dashboardParamDefResponseBean = (DashboardParamDefResponseBean) object;
            // The dashboard path uses the dashboard's own IPF id and opens the parameter tab
            // straight away.
            if (dashboardParamDefResponseBean != null) {
                ArrayList<PFParamBean> paramList = dashboardParamDefResponseBean.mParamList;
                if (paramList.size() > 0) {
                    mParameterFormFragment = new ParameterFormFragment_New();
                    mParameterFormFragment.setParamValueChangeListener(this);
                    ipf_id = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(entity.getUniqueRowId()));
                    mParameterFormFragment.setParameterBean(paramList, entity, mEntityType, ipf_id, isImport);
                    mCurrentView = PARAM_FRAGMENT_INDEX;
                    showSelectionView(mCurrentView);
                    showParameterView();

                } else {
                    removeSelectionView(PARAM_FRAGMENT_INDEX);
                    noParameterFoundAction();
                }
            }
        }


    }

    /**
     * When the open tab index does not belong to a shown tab, picks the first shown tab in the
     * order parameters, filter, sort, what-if. When no tab is shown, the index is left unchanged.
     */
    private void checkValidityOfSelectedViewIndex() {
        if (!(mCurrentView == PARAM_FRAGMENT_INDEX && showParameter) &&
                !(mCurrentView == FILTER_FRAGMENT_INDEX && showFilter) &&
                !(mCurrentView == SORT_FRAGMENT_INDEX && showSort) &&
                !(mCurrentView == WHATIF_FRAGMENT_INDEX && showWhatIfParam)) {
            if (showParameter) {
                mCurrentView = PARAM_FRAGMENT_INDEX;
            } else if (showFilter) {
                mCurrentView = FILTER_FRAGMENT_INDEX;
            } else if (showSort) {
                mCurrentView = SORT_FRAGMENT_INDEX;
            } else if (showWhatIfParam) {
                mCurrentView = WHATIF_FRAGMENT_INDEX;
            }

        }
    }

    /**
     * Builds the parameter fragment from the supported server parameters and selects the parameter
     * tab; an empty list removes the tab. The fragment is not committed here; loadViews commits it
     * when the tab is shown.
     */
    private void createParamItemUsingParamList(ArrayList<PFParamBean> paramList) {
        if (paramList.size() > 0) {
            paramCount = paramList.size();
            mParameterFormFragment = new ParameterFormFragment_New();
            mParameterFormFragment.setParamValueChangeListener(paramValueChangeListener);
            mParameterFormFragment.setParameterBean(paramList, entity, mEntityType, ipf_id, isImport);
            mCurrentView = PARAM_FRAGMENT_INDEX;
            showSelectionView(mCurrentView);
        } else {
            removeSelectionView(PARAM_FRAGMENT_INDEX);
        }
    }

    /**
     * Rebuilds the parameter fragment from the restored paramObject and commits it at once. The
     * tab stays only when the fragment reports at least one parameter after setup; every other
     * path ends by removing it.
     */
    private void createParamItemUsingParamObject() {
        if (paramObject != null && paramObject.paramList != null && paramObject.paramList.size() > 0) {
            mParameterFormFragment = new ParameterFormFragment_New();
            mParameterFormFragment.setParamValueChangeListener(paramValueChangeListener);
            mParameterFormFragment.setParameterBean(paramObject, entity, mEntityType, ipf_id, true);
            if (mParameterFormFragment.getParamList().size() > 0) {
                mCurrentView = PARAM_FRAGMENT_INDEX;
                showSelectionView(mCurrentView);
                loadParameterFormFragment();
                paramCount = mParameterFormFragment.getParamList().size();
                setShowFloatingActionMenu(true);
                return;
            }
        } else {
            removeSelectionView(PARAM_FRAGMENT_INDEX);
        }
        removeSelectionView(PARAM_FRAGMENT_INDEX);
    }

    /**
     * Builds the what-if form when independent variables exist, using the report's parameter list,
     * and commits it. It takes the open tab only when none has been chosen yet. Without variables
     * the tab is hidden and any earlier what-if fragment is removed, ignoring errors from the
     * removal.
     */
    private void createWhatIfItemUsingIPF(ArrayList<PFParamBean> pfParamBeen) {
        if (ivs != null
                && ivs.getIndependentVariableList() != null && ivs.getIndependentVariableList().size() > 0) {
            whatIfParamCount = ivs.getIndependentVariableList().size();
            whatIfParamFragment = new WhatIfParamFragment();
            whatIfParamFragment.setParamValueChangeListener(paramValueChangeListener);
            whatIfParamFragment.setParameterBean(ivs, pfParamBeen, entity, mEntityType, ipf_id, true);
            loadWhatIfFormFragment();
            showWhatIfParam = true;
            if (mCurrentView == -1) {
                mCurrentView = WHATIF_FRAGMENT_INDEX;
            }
        } else {
            removeSelectionView(WHATIF_FRAGMENT_INDEX);
            if (whatIfParamFragment != null) {
                try {
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(whatIfParamFragment);
                    ft.commit();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same as the IPF variant, except that the fragment is set up from the variables alone.
     */
    private void createWhatIfItemUsingReportDef() {
        if (ivs != null && ivs.getIndependentVariableList() != null && ivs.getIndependentVariableList().size() > 0) {
            whatIfParamCount = ivs.getIndependentVariableList().size();
            whatIfParamFragment = new WhatIfParamFragment();
            whatIfParamFragment.setParamValueChangeListener(paramValueChangeListener);
            whatIfParamFragment.setParameterBean(ivs, entity, mEntityType, ipf_id, true);
            loadWhatIfFormFragment();
            showWhatIfParam = true;
            if (mCurrentView == -1) {
                mCurrentView = WHATIF_FRAGMENT_INDEX;
            }
        } else {
            removeSelectionView(WHATIF_FRAGMENT_INDEX);
            if (whatIfParamFragment != null) {
                try {
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(whatIfParamFragment);
                    ft.commit();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Prefers a sort form saved for this entity; only when none is stored is a list built from the
     * order-by definition.
     */
    private ArrayList<SettingSortItem> getSortItemList(PFOrderByBean mOrderBy) {
        ArrayList<SettingSortItem> settingSortItems = ParcelHelper.readSavedSortForm(String.valueOf(entity.getUniqueRowId()), mEntityType);
        if (settingSortItems == null) {
            settingSortItems = new ArrayList<>();
            if (mOrderBy == null) return settingSortItems;
            // Without a numeric count, three sort rows are created. Example: count "2" with one
            // sort-by entry gives one filled row and one empty row. An empty or missing count
            // also gives three rows.
            int count = 3;
            if (!TextUtils.isEmpty(mOrderBy.count) && TextUtils.isDigitsOnly(mOrderBy.count)) count = Integer.parseInt(mOrderBy.count);
            for (int i = 0; i < count; i++) {
                SettingSortItem item = new SettingSortItem();
                // Each sort-by entry is matched to a field by exact name. ASC gives criteria 0,
                // DESC gives 1, and any other order leaves the item's default. An entry whose
                // field is not found adds no row, so the list can be shorter than count.
                if (i < mOrderBy.mSortBy.size()) {
                    PFSortByBean settingSortItem = mOrderBy.mSortBy.get(i);
                    int j = 0;
                    for (PFFieldBean fieldBeen : fieldList) {
                        if (fieldBeen.name.equals(settingSortItem.fieldName)) {
                            item.fieldNameIndex = j;
                            if (settingSortItem.order.equalsIgnoreCase(SortingOrder.ASC.name())) {

                                item.criteriaIndex = 0;
                            } else if (settingSortItem.order.equalsIgnoreCase(SortingOrder.DESC.name())) {
                                item.criteriaIndex = 1;
                            }
                            settingSortItems.add(item);
                            break;
                        }
                        j++;
                    }
                } else settingSortItems.add(item);
            }

        }
        return settingSortItems;
    }

    /**
     * Uses a saved filter form unless none exists or the report definition is being applied. Each
     * server filter is matched to the field whose name, with double quotes removed, equals the
     * filter's field name; unmatched filters are dropped. Example: filters on fields A and X,
     * where only A exists, give one item holding A's position.
     */
    private ArrayList<SettingFilterItem> getFilterItemList(EntityType entityType, ArrayList<PFFilter> filters, boolean isReportDefrence) {
        ArrayList<SettingFilterItem> settingFilterItems = ParcelHelper.readSavedFilterForm(String.valueOf(entity.getUniqueRowId()), entityType);
        if (settingFilterItems == null || isReportDefrence) {
            settingFilterItems = new ArrayList<>();
            for (int i = 0; i < filters.size(); i++) {
                SettingFilterItem filterItem = new SettingFilterItem();
                PFFilter pfFilter = filters.get(i);
                int j = 0;
                for (PFFieldBean pffFieldBean : fieldList) {

                    if (EvtatoUtils.removeDoubleQuotesForDBOperations(pffFieldBean.name).equals(pfFilter.fieldName)) {
                        filterItem = getFilterItem(j, pfFilter.operation, pfFilter.dataType, pfFilter.firstValue, pfFilter.secondValue);
                        settingFilterItems.add(filterItem);
                        break;
                    }
                    j++;
                }
            }
        }
        return settingFilterItems;
    }

    /**
     * Maps the operation to a criteria name; an unknown name gives criteriaIndex -1. The data
     * type, compared without case, picks which criteria table is searched. Other data types leave
     * the item with only its field index.
     */
    private SettingFilterItem getFilterItem(int j, String operation, String dataType, String fistValue, String secondValue) {

        SettingFilterItem filterItem = new SettingFilterItem();
        filterItem.fieldNameIndex = j;
        String filterCriteriaName = EvtatoUtils.getFilterCriteriaName(operation);
        if (TextUtils.isEmpty(filterCriteriaName)) {
            filterItem.criteriaIndex = -1;
        } else if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {

            setCriteriaIndexAndOpertationForNumber(filterItem, filterCriteriaName, fistValue, secondValue);

        } else if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())) {
            setCriteriaIndexAndOpertationForCharacter(filterItem, filterCriteriaName, fistValue);

        } else if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {

            setCriteriaIndexAndOpertationForDate(filterItem, filterCriteriaName, fistValue, secondValue);
        }

        return filterItem;
    }

    /**
     * The index is the position of the name in the character criteria list. Positions 2 and 3
     * store no value; all other positions store the first value.
     */
    private void setCriteriaIndexAndOpertationForCharacter(SettingFilterItem filterItem, String filterCriteriaName, String fistValue) {
        int size = SettingDetailsBaseAdapter.criteriaFilterChar.size();
        for (int i = 0; i < size; i++) {
            if (filterCriteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterChar.get(i))) {
                filterItem.criteriaIndex = i;
                if (i < 2 || i > 3) {
                    filterItem.filterValue1 = fistValue;
                    return;
                }
            }
        }
    }

    /**
     * Date values arrive as MM/dd/yyyy text and are stored as epoch milliseconds. Positions 0 and
     * 2 to 6 use one date and position 1 uses two. The last and next criteria store a count plus a
     * period whose summary level comes from the second value; the this criterion takes its level
     * from the first value.
     */
    private void setCriteriaIndexAndOpertationForDate(SettingFilterItem filterItem, String filterCriteriaName, String fistValue, String secondValue) {
        int size = SettingDetailsBaseAdapter.criteriaFilterDate.size();
        for (int i = 0; i < size; i++) {
            if (filterCriteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterDate.get(i))) {
                filterItem.criteriaIndex = i;
                if (i == 0 || (i >= 2 && i <= 6)) {
                    Date fistDate = EvtatoUtils.getDateFromString(fistValue, "MM/dd/yyyy");
                    filterItem.filterDate1 = fistDate.getTime();
                } else if (i == 1) {
                    Date fistDate = EvtatoUtils.getDateFromString(fistValue, "MM/dd/yyyy");
                    Date secondDate = EvtatoUtils.getDateFromString(secondValue, "MM/dd/yyyy");
                    filterItem.filterDate1 = fistDate.getTime();
                    filterItem.filterDate2 = secondDate.getTime();
                } else if (i == Constants.FILTER_CRITERIA_IS_IN_LAST || i == Constants.FILTER_CRITERIA_IS_IN_NEXT) {
                    filterItem.filterValue1 = fistValue;
                    filterItem.summaryLevel = EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(secondValue);
                    // The period label comes from the group-by list when the level is within its
                    // range; otherwise the raw second value is kept.
                    if (filterItem.summaryLevel != -1 && FieldListBaseAdapter_New.criteriaGroupByDate.size() > filterItem.summaryLevel) {
                        filterItem.filterValue2 = FieldListBaseAdapter_New.criteriaGroupByDate.get(filterItem.summaryLevel);
                    } else {
                        filterItem.filterValue2 = secondValue;
                    }
                } else if (i == Constants.FILTER_CRITERIA_IS_IN_THIS) {
                    filterItem.filterValue1 = fistValue;
                    filterItem.summaryLevel = EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(fistValue);
                }
                break;
            }
        }
    }

    /**
     * Positions 0 to 4 and 6 store one value, position 5 stores two, and positions above 6 store
     * none. Example: a match at index 5 copies both values.
     */
    private void setCriteriaIndexAndOpertationForNumber(SettingFilterItem filterItem, String filterCriteriaName, String fistValue, String secondValue) {
        int size = SettingDetailsBaseAdapter.criteriaFilterNumber.size();
        for (int i = 0; i < size; i++) {
            if (filterCriteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterNumber.get(i))) {
                filterItem.criteriaIndex = i;
                if (i >= 5 && i != 6) {
                    if (i == 5) {
                        filterItem.filterValue1 = fistValue;
                        filterItem.filterValue2 = secondValue;
                    }
                } else {
                    filterItem.filterValue1 = fistValue;
                }
                break;
            }
        }
    }


    /**
     * Clears the parameter, filter and sort flags but leaves the what-if flag as it was. It then
     * rebuilds the strip, tells the interface that loading ended with nothing to show, and removes
     * the parameter fragment if there is one.
     */
    public void noParameterFoundAction() {
        showParameter = false;
        showFilter = false;
        showSort = false;
        mCurrentView = -1;
        hideProgressBar();
        updateFloatingMenuVisibility();
        if (parameterViewInterface != null) {
            parameterViewInterface.onParameterLoadFinished(mParamterParentView, false);
        }
        removeFragment(mParameterFormFragment);


    }

    /**
     * Shows the flipper child for the open tab and refreshes its content: list tabs notify their
     * adapters, and fragment tabs commit their fragment again.
     */
    private void loadViews() {
        switch (mCurrentView) {
            case -1:
                viewFlipper.setDisplayedChild(mCurrentView);
                break;
            case FILTER_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                if (adhocFilterAdapter != null) adhocFilterAdapter.notifyDataSetChanged();
                break;
            case PARAM_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                loadParameterFormFragment();
                break;
            case SORT_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                if (adhocSortAdapter != null) adhocSortAdapter.notifyDataSetChanged();
                break;
            case WHATIF_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                if (whatIfParamFragment != null) loadWhatIfFormFragment();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the open tab, reveals the panel and reports success to the interface. Two seconds
     * later the parameter and what-if baselines are read from their fragments. Until then
     * paramObjectOriginal can be null, and while it is, doParameterChangeAction reports no
     * parameter change.
     */
    private void showParameterView() {
        loadViews();
        mParamterParentView.setVisibility(View.VISIBLE);
        mProgressBarLayout.setVisibility(View.GONE);
        if (parameterViewInterface != null)
            parameterViewInterface.onParameterLoadFinished(mParamterParentView, true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mParameterFormFragment != null) {
                    paramObjectOriginal = (ParamObject) mParameterFormFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
                }
                if (whatIfParamFragment != null) {
                    whatIfObjectOriginal = (ParamObject) whatIfParamFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
                }
            }
        }, 2000);
        updateFloatingMenuVisibility();
        updateOptionSelectionColor(mCurrentView);

    }

    /**
     * A drawable of 0 or below, or a null caption, leaves the icon or text unchanged.
     */
    private void updateParamOptionStrip(View view, int drawableResource, String caption) {
        if (drawableResource > 0) {
            ImageView viewById = (ImageView) view.findViewById(R.id.icon);
            viewById.setImageResource(drawableResource);
        }
        if (caption != null) {
            TextView txtCaption = (TextView) view.findViewById(R.id.caption);
            txtCaption.setText(caption);
        }
    }


    /**
     * Clears the tab strip and rebuilds it from the four show flags, in the order parameters,
     * filter, sort, what-if. Each button has weight 1, so the shown buttons share the width
     * equally. Each gets a fixed id so paramOptionClickListener and updateColor can find it.
     */
    private void updateFloatingMenuVisibility() {
        LinearLayout optionStrip = (LinearLayout) mActivity.findViewById(R.id.paramOptionStrip);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view;
        optionStrip.removeAllViews();
        if (showParameter) {
            view = inflater.inflate(R.layout.parameter_strip_item, null);
            updateParamOptionStrip(view, R.drawable.icon_parameter, "Parameters (" + paramCount + ")");
            view.setId(R.id.param_option);
            optionStrip.addView(view, createLayoutParam());
            view.setOnClickListener(paramOptionClickListener);
        }
        if (showFilter) {
            view = inflater.inflate(R.layout.parameter_strip_item, null);
            updateParamOptionStrip(view, R.drawable.icon_filter, "Filters (" + filterCount + ")");
            view.setId(R.id.filter_option);
            optionStrip.addView(view, createLayoutParam());
            view.setOnClickListener(paramOptionClickListener);
        }
        if (showSort) {
            view = inflater.inflate(R.layout.parameter_strip_item, null);
            updateParamOptionStrip(view, R.drawable.icon_sort, "Sort (" + sortCount + ")");
            view.setId(R.id.sort_option);
            optionStrip.addView(view, createLayoutParam());
            view.setOnClickListener(paramOptionClickListener);
        }
        if (showWhatIfParam) {
            view = inflater.inflate(R.layout.parameter_strip_item, null);
            updateParamOptionStrip(view, R.drawable.icon_whatif, "What If (" + whatIfParamCount + ")");
            view.setId(R.id.whatIf_option);
            optionStrip.addView(view, createLayoutParam());
            view.setOnClickListener(paramOptionClickListener);
        }
    }

    private ViewGroup.LayoutParams createLayoutParam() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    }

    /**
     * Tapping the open tab closes the panel, and tapping another tab switches to it. An unknown id
     * maps to -1, which also ends with the panel closed.
     */
    View.OnClickListener paramOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int changeState = -1;
            if (id == R.id.param_option) {
                changeState = PARAM_FRAGMENT_INDEX;
            } else if (id == R.id.filter_option) {
                changeState = FILTER_FRAGMENT_INDEX;
            } else if (id == R.id.sort_option) {
                changeState = SORT_FRAGMENT_INDEX;
            } else if (id == R.id.whatIf_option) {
                changeState = WHATIF_FRAGMENT_INDEX;
            }
            if (mCurrentView != changeState) switchToView(changeState);
            else closeOptionDetailView();
        }
    };

    /**
     * Keeps only parameters whose input type is exactly TEXT, COMBO, OPTION or CHECKBOX, compared
     * case-sensitively, in their original order.
     */
    private ArrayList<PFParamBean> getSupportedParams(ArrayList<PFParamBean> pfParamBeanList) {
        ArrayList<PFParamBean> supportedList = new ArrayList<>();
        for (PFParamBean pfParamBean : pfParamBeanList) {
            if (pfParamBean.inputType.equals("TEXT")) {
                supportedList.add(pfParamBean);
            } else if (pfParamBean.inputType.equals("COMBO")) {
                supportedList.add(pfParamBean);
            } else if (pfParamBean.inputType.equals("OPTION")) {
                supportedList.add(pfParamBean);
            } else if (pfParamBean.inputType.equals("CHECKBOX")) {
                supportedList.add(pfParamBean);
            }
        }
        return supportedList;
    }

    /**
     * Returns true as soon as one field is sortable; an empty list gives false.
     */
    private boolean hasSortableField(ArrayList<PFFieldBean> fielldList) {
        for (PFFieldBean bean : fielldList) {
            if (bean.isSortable()) return true;
        }
        return false;
    }

    private boolean hasFiltetableField(ArrayList<PFFieldBean> fielldList) {
        for (PFFieldBean bean : fielldList) {
            if (bean.isFilterable()) return true;
        }
        return false;
    }

    /**
     * Keeps the title resource id in the fragment arguments, which the system restores when it
     * recreates the dialog. The positive button calls back into the host, which must be a
     * ParameterFormActivity.
     */
    public static class MyAlertDialogFragment extends DialogFragment {

        private static final String KEY_TITLE = "title";

        public static MyAlertDialogFragment newInstance(int title) {
            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_TITLE, title);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt(KEY_TITLE);

            return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(R.string.dialog_msg_report_param_form_no_param_found).setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((ParameterFormActivity) getActivity()).doPositiveClick();
                }
            }).create();

        }
    }

    /**
     * Clears the tab's flag and rebuilds the strip at once.
     */
    public void removeSelectionView(int index) {
        switch (index) {
            case PARAM_FRAGMENT_INDEX:
                showParameter = false;
                break;
            case FILTER_FRAGMENT_INDEX:
                showFilter = false;
                break;
            case SORT_FRAGMENT_INDEX:
                showSort = false;
                break;
            case WHATIF_FRAGMENT_INDEX:
                showWhatIfParam = false;
                break;
        }
        updateFloatingMenuVisibility();
    }


    /**
     * Errors from the removal are ignored.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null)
            try {
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            } catch (Exception e) {
            }
    }

    /**
     * Only sets flags and does not rebuild the strip; the strip is rebuilt later by
     * showParameterView or noParameterFoundAction.
     */
    public void showSelectionView(int index) {
        switch (index) {
            case PARAM_FRAGMENT_INDEX:
                showParameter = true;
                break;
            case FILTER_FRAGMENT_INDEX:
                showFilter = true;
                break;
            case SORT_FRAGMENT_INDEX:
                showSort = true;
                break;
            case WHATIF_FRAGMENT_INDEX:
                showWhatIfParam = false;
                break;
        }
    }

    /**
     * Compares the current form state with the last applied one and notifies the
     * interface about the first kind of change found: parameter, what-if, filter, then sort.
     */
    private void doParameterChangeAction(PFParamBean pfParamBean) {
        // Reads the current form states from the fragments' bundles. A missing fragment gives
        // null, and a null on either side counts as no change.
        ParamObject currentParamObject = null;
        if (mParameterFormFragment != null)
            currentParamObject = (ParamObject) mParameterFormFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
        ParamObject currentWhatIfObject = null;
        if (whatIfParamFragment != null)
            currentWhatIfObject = (ParamObject) whatIfParamFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");

        boolean isParamChanged = currentParamObject != null && paramObjectOriginal != null
                && !paramObjectOriginal.toString().equals(currentParamObject.toString());
        boolean isWhatIfChanged = false;
        // Filters start as changed and count as unchanged only when both filter lists match their
        // baselines.
        boolean isFilterChanged = true;
        boolean isSortChanged = false;
        if (currentWhatIfObject != null && whatIfObjectOriginal != null
                && !whatIfObjectOriginal.toString().equals(currentWhatIfObject.toString())) {
            isWhatIfChanged = true;
            isFilterChanged = false;
        } else if (compareParamFilterList(parameterFilterListOriginal, parameterFilterList)
                && compareAdhocFilterList(arlFilterListOriginal, arlFilterList)) {
            isFilterChanged = false;
            isSortChanged = !compareSortList(sortListOriginal, sortList);
        }

        // All baselines are reset before notifying, so the next check compares against this state.
        // Only the first kind of change found is reported, and the baselines for every kind are
        // reset either way.
        paramObjectOriginal = currentParamObject;
        whatIfObjectOriginal = currentWhatIfObject;
        try {
            if (arlFilterList != null)
                arlFilterListOriginal = cloneAdhocFilters(arlFilterList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            if (parameterFilterList != null)
                parameterFilterListOriginal = cloneParamFilters(parameterFilterList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The sort baseline is a new list holding the same item objects, unlike the filter
        // baselines, which are cloned item by item.
        sortListOriginal = sortList != null ? new ArrayList<>(sortList) : null;

        if (parameterViewInterface != null) {
            if (isParamChanged) {
                parameterViewInterface.onParameterChanged(pfParamBean, currentParamObject);
            } else if (isWhatIfChanged) {
                parameterViewInterface.onWhatIfChanged(pfParamBean, currentWhatIfObject);
            } else if (isFilterChanged) {
                parameterViewInterface.onFilterValueChanged(parameterFilterList, arlFilterList);
            } else if (isSortChanged) {
                parameterViewInterface.onSortValueChanged(sortList);
            }
        }
    }

    /**
     * Hides the refresh menu only when a parameter form exists.
     */
    public void showLinkedParamOnly(HashMap<String, PFParamBean> linkedParams) {
        if (mParameterFormFragment != null) {
            mParameterFormFragment.showLinkedParamsOnly(linkedParams);
            shouldHideRefreshMenu = true;
        }
    }

    public boolean isShouldHideRefreshMenu() {
        return shouldHideRefreshMenu;
    }

    public void resetParamVisibility() {
        if (mParameterFormFragment != null) {
            mParameterFormFragment.resetParamVisibility();
            shouldHideRefreshMenu = false;
        }
    }

    // Missing lists, or an empty original list, count as unchanged
    private boolean compareParamFilterList(List<SettingFilterItem> originalList, List<SettingFilterItem> currentList) {
        if (originalList == null || originalList.isEmpty() || currentList == null)
            return true;
        // After the size check, each current item must equal some original item, in any order.
        // Example: current [A, A] against original [A, B] counts as equal, since both A items are
        // found.
        if (originalList.size() != currentList.size())
            return false;
        for (int i = 0; i < currentList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < originalList.size(); j++) {
                if (currentList.get(i).equals(originalList.get(j))) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
        }
        return true;
    }

    // Missing lists count as unchanged
    private boolean compareAdhocFilterList(List<FilterBean> originalList, List<FilterBean> currentList) {
        if (originalList == null || currentList == null)
            return true;
        // Same size-then-membership test as for server filters, but an empty original list is
        // compared normally.
        if (originalList.size() != currentList.size())
            return false;
        for (int i = 0; i < currentList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < originalList.size(); j++) {
                if (currentList.get(i).equals(originalList.get(j))) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
        }
        return true;
    }

    // Empty or missing lists count as unchanged
    private boolean compareSortList(List<SettingSortItem> originalList, List<SettingSortItem> currentList) {
        if (originalList == null || originalList.isEmpty() || currentList == null || currentList.isEmpty())
            return true;
        // Same size-then-membership test, in any order.
        if (originalList.size() != currentList.size())
            return false;
        for (int i = 0; i < currentList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < originalList.size(); j++) {
                if (currentList.get(i).equals(originalList.get(j))) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
        }
        return true;
    }

    /**
     * Measures the view, shrinks it to 1 pixel, makes it visible and animates the height up to the
     * measured height. On the last frame the height switches to WRAP_CONTENT, so later content
     * changes resize the view. The duration is one millisecond per dp: 480 pixels at density 2.0
     * gives 240 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1.0f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Animates from the current measured height down to zero and hides the view on the last frame.
     * The duration follows the same one-millisecond-per-dp rule as expand.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    public void closeFloatingMenu() {
    }


    /**
     * Lists server filters first and ad hoc filters after them. ADD_FILTER_POSITION is -1 and
     * HEADER_COUNT is 0, so no position maps to the add row and row positions map directly onto
     * the two lists.
     */
    class AdhocFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private AdhocNewFilterFragment filterDialogFragment;
        private final int VIEW_ITEM_HEADER = 1;
        private final int VIEW_ITEM = 0;
        private int ADD_FILTER_POSITION = -1;
        private int HEADER_COUNT = 0;

        /**
         * Creates empty lists when missing, so counting and editing can index them without null
         * checks.
         */
        public AdhocFilterAdapter() {
            if (parameterFilterList == null)
                parameterFilterList = new ArrayList<SettingFilterItem>();
            if (arlFilterList == null)
                arlFilterList = new ArrayList<FilterBean>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.adhoc_new_filter_add_layout, parent, false);
                vh = new FilterHeaderHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.adhoc_filter_row_layout, parent, false);
                vh = new AdhocFilterHolder(view);
            }
            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            return position == ADD_FILTER_POSITION ? VIEW_ITEM_HEADER : VIEW_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RecyclerView.ViewHolder headerHolder = null;
            AdhocFilterHolder paramFilterHolder = null;
            if (viewHolder instanceof FilterHeaderHolder)
                headerHolder = viewHolder;
            else
                paramFilterHolder = (AdhocFilterHolder) viewHolder;
            if (position == ADD_FILTER_POSITION) {
                headerHolder.itemView.setTag(position);
                final RecyclerView.ViewHolder finalHeaderHolder = headerHolder;
                headerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelParameterUpdate();
                        resetFilterIndex();
                        addNewFilter = true;
                        openFilterDialog(finalHeaderHolder.itemView);
                    }
                });
            } else if (position - HEADER_COUNT < parameterFilterList.size()) {
                // Rows below the server list size are server filters. The list index is stored as
                // the view tag for the click listener.
                final AdhocFilterHolder finalParamFilterHolder = paramFilterHolder;
                int mPosition = (position - HEADER_COUNT);
                SettingFilterItem settingFilterItem = parameterFilterList.get(mPosition);
                finalParamFilterHolder.itemView.setVisibility(View.VISIBLE);
                finalParamFilterHolder.view.setTag(mPosition);
                if (settingFilterItem != null && settingFilterItem.fieldNameIndex != -1) {
                    // fieldNameIndex indexes fieldList, so fieldList must match the list the item
                    // was built against.
                    PFFieldBean pffFieldBean = fieldList.get(settingFilterItem.fieldNameIndex);
                    String mCriteria;
                    if (pffFieldBean != null) {
                        if (settingFilterItem.criteriaIndex != -1) {
                            mCriteria = settingFilterItem.getCriteria(pffFieldBean.getColumnDataType());
                        } else {
                            mCriteria = selectCriteria;
                        }
                        finalParamFilterHolder.txtFilterName.setText(pffFieldBean.getDisplayName());
                        finalParamFilterHolder.txtFilterName.measure(0, 0);
                        finalParamFilterHolder.txtFilterCriteria.setText(mCriteria);
                    } else {
                        mCriteria = "";
                    }
                    String filterValue1 = settingFilterItem.getFilter1DisplayValue(pffFieldBean.getColumnDataType(), mCriteria);
                    finalParamFilterHolder.txtFilterValue1.setText(filterValue1);
                    String filterValue2 = settingFilterItem.getFilter2DisplayValue(mCriteria, pffFieldBean.getColumnDataType());
                    if (!filterValue2.isEmpty()) {
                        // Between shows the second value after the word and; other criteria show
                        // it after a space.
                        if (mCriteria.equalsIgnoreCase("Between")) {
                            finalParamFilterHolder.txtFilterValue2.setText(String.format(" and %s", filterValue2));
                        } else {
                            finalParamFilterHolder.txtFilterValue2.setText(String.format(" %s", filterValue2));
                        }
                    } else {
                        finalParamFilterHolder.txtFilterValue2.setText("");
                    }

                } else {
                    finalParamFilterHolder.txtFilterCriteria.setText(selectCriteria);
                    finalParamFilterHolder.txtFilterName.setText(selectFieldName);
                    finalParamFilterHolder.txtFilterValue1.setText("");
                    finalParamFilterHolder.txtFilterValue2.setText("");
                }
                finalParamFilterHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelParameterUpdate();
                        resetFilterIndex();
                        // The tag set during binding is the index into parameterFilterList.
                        selectedFilterParameterIndex = (int) v.getTag();
                        openFilterDialog(finalParamFilterHolder.view);
                    }
                });
            } else {
                final AdhocFilterHolder finalParamFilterHolder = paramFilterHolder;
                // Ad hoc rows follow the server rows. With 2 server filters and 3 ad hoc filters,
                // position 3 gives ad hoc index 1.
                int arlFilterPostion = (position - HEADER_COUNT);
                if (parameterFilterList.size() > 0)
                    arlFilterPostion = arlFilterPostion - parameterFilterList.size();

                final FilterBean arlFilterBean = arlFilterList.get(arlFilterPostion);
                int mPosition = arlFilterPostion;
                finalParamFilterHolder.view.setTag(mPosition);
                finalParamFilterHolder.view.setVisibility(View.VISIBLE);
                if (arlFilterBean != null) {
                    finalParamFilterHolder.txtFilterName.setText(arlFilterBean.fieldCaption);
                    String criteria = EvtatoUtils.getFilterCriteriaName(arlFilterBean.operation);
                    if (!TextUtils.isEmpty(criteria)) {

                        finalParamFilterHolder.txtFilterCriteria.setText(criteria);

                    } else {
                        finalParamFilterHolder.txtFilterCriteria.setText(selectCriteria);
                    }
                    finalParamFilterHolder.txtFilterValue1.setText(arlFilterBean.getFilter1DisplayValue(criteria));
                    String filterValue2 = arlFilterBean.getFilter2DisplayValue(criteria);
                    if (!TextUtils.isEmpty(filterValue2)) {
                        if (criteria.equalsIgnoreCase("Between")) {
                            finalParamFilterHolder.txtFilterValue2.setText(String.format(" and %s", filterValue2));
                        } else {
                            finalParamFilterHolder.txtFilterValue2.setText(String.format(" %s", filterValue2));
                        }
                    } else {
                        finalParamFilterHolder.txtFilterValue2.setText("");
                    }
                    finalParamFilterHolder.txtFilterName.measure(0, 0);
                }
                finalParamFilterHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelParameterUpdate();
                        resetFilterIndex();
                        selectedARLFilterIndex = (int) v.getTag();
                        openFilterDialog(finalParamFilterHolder.view);
                    }
                });
            }
        }

        /**
         * Opens a new dialog only when none is showing. Add mode starts with one empty ad hoc
         * item, and edit modes pass a one-item subList view of the selected row. With no mode set,
         * a toast is shown instead.
         */
        private void openFilterDialog(View view) {

            if (filterDialogFragment == null || filterDialogFragment.getDialog() == null || !filterDialogFragment.getDialog().isShowing()) {
                filterDialogFragment = new AdhocNewFilterFragment();
                filterDialogFragment.setShowAddButton(true);
                filterDialogFragment.setOnValueChangeListener(filterValueChangeListener);
                if (addNewFilter) {
                    IntegratedFilterItem item = new IntegratedFilterItem();
                    item.setServerFilter(false);
                    item.setFilterType(IntegratedFilterItem.FilterTypeEnum.ARL_FILTER);
                    List<IntegratedFilterItem> filterList = new ArrayList<>();
                    filterList.add(item);
                    filterDialogFragment.setShowAddButton(true);
                    filterDialogFragment.setEmptyARLList(fieldList, filterList, entity, mEntityType, ipf_id);
                } else if (selectedFilterParameterIndex != -1) {
                    filterDialogFragment.setShowAddButton(false);
                    filterDialogFragment.setParamFilters(upxBean, parameterFilterList.subList(selectedFilterParameterIndex, selectedFilterParameterIndex + 1), entity, mEntityType, ipf_id);
                } else if (selectedARLFilterIndex != -1) {
                    filterDialogFragment.setShowAddButton(false);
                    filterDialogFragment.setARLFilters(fieldList, arlFilterList.subList(selectedARLFilterIndex, selectedARLFilterIndex + 1), entity, mEntityType, ipf_id);

                } else {
                    Toast.makeText(mActivity, R.string.filters_validation_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                filterDialogFragment.show(mActivity.getSupportFragmentManager(), "dialog");

                filterDialogFragment.setLocationOnScreen(EvtatoUtils.getLocationOfView(view));
                filterDialogFragment.showDialogHeader(true);
            }
        }


        @Override
        public int getItemCount() {
            // Total of both lists plus the header count.
            return (parameterFilterList != null ? parameterFilterList.size() : 0) + (arlFilterList != null ? arlFilterList.size() : 0) + HEADER_COUNT;
        }


        public class AdhocFilterHolder extends RecyclerView.ViewHolder {
            View view;
            TextView txtFilterName;
            TextView txtFilterValue1;
            TextView txtFilterValue2;
            TextView txtFilterCriteria;

            public AdhocFilterHolder(View itemView) {
                super(itemView);
                view = itemView;
                txtFilterName = (TextView) itemView.findViewById(R.id.txtFilterName);
                txtFilterValue1 = (TextView) itemView.findViewById(R.id.txtFilterValue1);
                txtFilterValue2 = (TextView) itemView.findViewById(R.id.txtFilterValue2);
                txtFilterCriteria = (TextView) itemView.findViewById(R.id.txtFilterCriteria);
            }
        }

        public class FilterHeaderHolder extends RecyclerView.ViewHolder {

            View view;

            public FilterHeaderHolder(View itemView) {
                super(itemView);
                view = itemView;

            }
        }
    }

    class AdhocSortAdapter extends RecyclerView.Adapter<AdhocSortAdapter.AdhocSortHolder> {
        public AdhocSortAdapter() {
        }

        @Override
        public AdhocSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.adhoc_sort_row_layout, parent, false);
            return new AdhocSortHolder(view);
        }

        @Override
        public void onBindViewHolder(final AdhocSortHolder sortHolder, int position) {
            // Rows without a field show the prompt on the first row and stay blank otherwise.
            // Every row opens the same sort dialog, which reports back through onSortValueChange.
            SettingSortItem settingSortItem = sortList.get(position);
            if (settingSortItem != null && settingSortItem.fieldNameIndex != -1) {
                PFFieldBean pffFieldBean = fieldList.get(settingSortItem.fieldNameIndex);
                if (pffFieldBean != null) {
                    sortHolder.txtSortField.setText(pffFieldBean.getDisplayName());
                    sortHolder.txtSortCriteria.setText(getSortCriteria(settingSortItem.criteriaIndex));
                }


            } else if (position == 0) {
                sortHolder.txtSortCriteria.setText(selectCriteria);
                sortHolder.txtSortField.setText(selectFieldName);
            } else {
                sortHolder.txtSortCriteria.setText("");
                sortHolder.txtSortField.setText("");
            }
            sortHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelParameterUpdate();
                    AdhocNewSortFragment dialogSortFragment = new AdhocNewSortFragment();
                    dialogSortFragment.setParameterBean(upxBean, entity, mEntityType, ipf_id);
                    dialogSortFragment.setLocationOnScreen(EvtatoUtils.getLocationOfView(sortHolder.view));
                    dialogSortFragment.setSortValueChangeListener(sortValueChangeListener);
                    dialogSortFragment.show(mActivity.getSupportFragmentManager(), "dialog");
                }
            });
        }

        /**
         * -1 shows the prompt text; other values index the shared sort criteria list.
         */
        private String getSortCriteria(int criteriaIndex) {
            return criteriaIndex != -1 ? FieldListBaseAdapter_New.criteriaSort.get(criteriaIndex) : selectCriteria;
        }


        @Override
        public int getItemCount() {
            return sortList != null ? sortList.size() : 0;
        }

        public class AdhocSortHolder extends RecyclerView.ViewHolder {
            View view;
            TextView txtSortField;
            TextView txtSortCriteria;

            public AdhocSortHolder(View itemView) {
                super(itemView);
                view = itemView;
                txtSortField = (TextView) itemView.findViewById(R.id.txtSortField);
                txtSortCriteria = (TextView) itemView.findViewById(R.id.txtSortCriteria);

            }
        }
    }
}
