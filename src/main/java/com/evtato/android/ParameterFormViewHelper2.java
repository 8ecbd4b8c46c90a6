/*
 * Builds and drives a collapsible parameter panel for a report or dashboard entity: parameters,
 * standard filters, ad hoc filters, sort order and what-if variables, each reached from a tab
 * strip above a ViewFlipper. Data enters either from a server request (getParamList, whose result
 * reaches onReceiveParameterForm through mTaskHandler) or from saved state (setParameter or
 * setState, then showSavedParameterForm). The create* methods build fragments and adapters, set
 * the show* flags and mCurrentView, and showParameterView displays the chosen section. Every edit
 * calls back into this helper, which waits out a debounce delay and then compares the current
 * values with snapshots taken earlier. It reports at most one kind of change per run to
 * ParameterViewInterface.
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
import android.view.Gravity;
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
 * Acts as its own filter, sort and parameter listener, so the dialogs and fragments it creates
 * report edits straight back here.
 */
public class ParameterFormViewHelper2 implements ViewHelper, FilterValueChangeListener, SortValueChangeListener, ParamValueChangeListener, View.OnClickListener {

    /**
     * Fragment tag used when the parameter form fragment is placed in its container.
     */
    private static final String TAB_PARAM = "param";
    private FrameLayout mParamterParentView;

    private String selectCriteria, selectFieldName;
    private TextView mTxtProgressBar;
    private RelativeLayout mProgressBarLayout;
    private IALScrollEventListener scrollEventListener;
    /**
     * Debounce delay in milliseconds between the last edit and the change check in
     * doParameterChangeAction.
     */
    private int reportRefreshTime = 2000;

    /**
     * Index of the open section, using the *_FRAGMENT_INDEX constants, or -1 when the flipper is
     * collapsed.
     */
    private int mCurrentView = -1;

    /**
     * Tab restored by setState; when not -1, showParameterFromSavedState reopens it instead of the
     * section the create* calls picked.
     */
    private int mPreviousSelectedTab = -1;
    private BaseEntity entity;
    private BaseActivity mActivity;

    private ParameterFormFragment_New mParameterFormFragment;
    private WhatIfParamFragment whatIfParamFragment;

    /**
     * Landscape uses full width with the panel aligned to the end edge; portrait wraps width and
     * fills height.
     */
    private FrameLayout.LayoutParams layoutParamsLand = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END);
    private FrameLayout.LayoutParams layoutParamsPotrait = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    private boolean isImport=true;

    private ReportSummeryRequest mReportSummeryRequest;

    private RefreshReportTask refreshReportTask=new RefreshReportTask();

    private ParamValueChangeListener paramValueChangeListener;
    private FilterValueChangeListener filterValueChangeListener;
    private SortValueChangeListener sortValueChangeListener;

    /**
     * Snapshots of the sort and filter lists taken after the last change check, compared against
     * the live lists to see what the user changed.
     */
    private List<SettingSortItem> sortListOriginal=new ArrayList<>();
    private List<SettingFilterItem> parameterFilterListOriginal=new ArrayList<>();
    private List<FilterBean> arlFilterListOriginal=new ArrayList<>();

    /**
     * Snapshots of the parameter and what-if PARAM_OBJECT values, compared by toString() in
     * doParameterChangeAction.
     */
    private ParamObject paramObjectOriginal, whatIfObjectOriginal;

    /**
     * Index of the filter row being edited in parameterFilterList or arlFilterList, or -1. At most
     * one is set, because resetFilterIndex runs before either is assigned.
     */
    private int selectedFilterParameterIndex=-1, selectedARLFilterIndex=-1;
    /**
     * True while the filter dialog is adding a new ad hoc filter rather than editing an existing
     * row.
     */
    private boolean addNewFilter=false;

    private boolean showFloatingActionMenu=false;
    private EntityType mEntityType;
    private boolean showCollapseOption;
    private ParameterViewInterface parameterViewInterface;

    private boolean shouldHideRefreshMenu=false;

    /**
     * Receives the result of the ReportSummeryRequest started in getParamList.
     */
    private TaskHandler mTaskHandler = new TaskHandler() {
        @Override
        public void onTaskFinished(ResponseFetcher fetcher, Bundle output) {
            // A finished task can still carry an error from the request, so it is checked before
            // the data is used.
            EldeLioError error = mReportSummeryRequest.getError();
            if (error == null) {
                onReceiveParameterForm(mReportSummeryRequest.getData());
            } else {
                showError(error.getDiscription());
            }
        }

        @Override
        public void onTaskFailure(EldeLioError exception) {
            showError(mActivity.getString(R.string.parameterform_load_error));
        }

        @Override
        public void onTaskCancelled(ResponseFetcher fetcher) {
            showError(mActivity.getString(R.string.parameterform_load_error));
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_SUMMERY;
        }

        @Override
        public void initiatingNewTask(ResponseFetcher oldFetcher, ResponseFetcher newFetcher) {
        }

        @Override
        public void publishProgress(Bundle progress) {
        }
    };

    /**
     * Captures the orientation at construction; setOrientation and onConfigurationChanged replace
     * it later. The three listener fields point at this instance and are handed to the dialogs and
     * fragments.
     */
    public ParameterFormViewHelper2(BaseActivity mActivity,
                                    BaseEntity entity,
                                    EntityType entityType,
                                    boolean isImport,
                                    ParameterViewInterface parameterViewInterface){
        this.mActivity=mActivity;
        this.entity=entity;
        this.mEntityType=entityType;
        this.isImport=isImport;
        this.parameterViewInterface=parameterViewInterface;
        paramValueChangeListener=this;
        filterValueChangeListener=this;
        sortValueChangeListener=this;
        selectCriteria=mActivity.getString(R.string.SelectCriteria);
        selectFieldName=mActivity.getString(R.string.SelectFieldName);

        this.orientation = getActivityOrientation(mActivity);
    }

    /**
     * Has an effect only after getLayout or getEmptyLayout has inflated the panel.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params){
        if(mParamterParentView!=null)
            mParamterParentView.setLayoutParams(params);
    }

    public void setReportRefreshTime(int reportRefreshTime) {
        this.reportRefreshTime = reportRefreshTime;
    }

    void setShowFloatingActionMenu(boolean showFloatingActionMenu) {
        this.showFloatingActionMenu = showFloatingActionMenu;
    }

    public void setCollpseActionMenu(boolean showCollapseOption) {
        this.showCollapseOption = showCollapseOption;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private int getActivityOrientation(BaseActivity activity) {
        return activity.getResources().getConfiguration().orientation;
    }


    /**
     * Looks up the controls inside the inflated panel, so mParamterParentView must already exist.
     * In landscape the filter and sort lists scroll vertically; in portrait they scroll
     * horizontally.
     */
    private void setControllsOnUI() {

        rvARFilter = (RecyclerView) mParamterParentView.findViewById(R.id.adhoc_filter_list);
        rvARSort = (RecyclerView) mParamterParentView.findViewById(R.id.adhoc_sort_list);

        LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(mActivity);
        layoutManagerVertical.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager layoutManagerFilter=null;
        LinearLayoutManager linearLayoutManager;

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManagerFilter = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
            linearLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        }else{
            layoutManagerFilter = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
            linearLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        }

        rvARFilter.setLayoutManager(linearLayoutManager);
        rvARSort.setLayoutManager(layoutManagerFilter);

        mProgressBarLayout = (RelativeLayout) mParamterParentView.findViewById(R.id.progressBarLayout);
        mTxtProgressBar = (TextView) mParamterParentView.findViewById(R.id.progressBarText);

        viewFlipper =(ViewFlipper) mParamterParentView.findViewById(R.id.view_flipper_integrated_parameter);

        selectedColor=EvtatoUtils.getAppAccentColor(mActivity);
        normalColor=EvtatoUtils.getAppAccentInversColor(mActivity);
    }

    /**
     * Positions of the sections in the ViewFlipper; they also serve as values of mCurrentView and
     * as tab keys in the strip.
     */
    public static final int PARAM_FRAGMENT_INDEX = 0;
    public static final int FILTER_FRAGMENT_INDEX = 1;
    public static final int SORT_FRAGMENT_INDEX = 2;
    public static final int WHATIF_FRAGMENT_INDEX = 3;
    private ViewFlipper viewFlipper;
    /**
     * Replaces whatever occupies view_1_content with the parameter form fragment. A null fragment
     * is a no-op.
     */
    private void loadParameterFormFragment() {

        if (mParameterFormFragment != null) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            fm.findFragmentByTag(TAB_PARAM);
            FragmentTransaction fragTransaction = fm.beginTransaction();
            fragTransaction.replace(R.id.view_1_content, mParameterFormFragment, TAB_PARAM);
            fragTransaction.commit();
        }
    }

    private void loadWhatIfFormFragment() {
        if(whatIfParamFragment !=null){
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction fragTransaction = fm.beginTransaction();
            fragTransaction.replace(R.id.whatIfFragment, whatIfParamFragment);
            fragTransaction.commit();
        }
    }

    private void showParameterViewError() {
        if(mParameterFormFragment!=null)
            mParameterFormFragment.updateErrorInfo();
    }

    private PredictIndependentVariables ivs;
    public void setIvs(PredictIndependentVariables ivs) {
        this.ivs = ivs;
    }

    /**
     * Returns an empty string when no parameter fragment exists.
     */
    public String getParameterErrorDetails() {
        String message = "";
        if(mParameterFormFragment!=null){
            message = mParameterFormFragment.getParameterErrorDetails();
        }
        return message;
    }
    public String getWhatIfErrorDetails() {
        String message = "";
        if(whatIfParamFragment !=null){
            message = whatIfParamFragment.getParameterErrorDetails();
        }
        return message;
    }

    /**
     * Validates only non-empty parameter and what-if forms. Returns null and saves the parameter
     * form when both pass; otherwise returns a message naming the failing tabs. With two failures
     * A and B the loop gives "A and B", because at index 1 the check 1 < size-2 (0) is false.
     */
    public String validateAndSaveParameters(){

        boolean hasError=false;
        List<String> errorList=new ArrayList<>();
        if(mParameterFormFragment!=null && !mParameterFormFragment.getParamList().isEmpty()){
            if(!mParameterFormFragment.validateParamForm()){
                errorList.add(mActivity.getString(R.string.parameterform_tab_caption_Parameter));
                hasError=true;
            }
        }if(whatIfParamFragment!=null && !whatIfParamFragment.getParamList().isEmpty()){
            if(!whatIfParamFragment.validateParamForm()){
                errorList.add(mActivity.getString(R.string.parameterform_tab_caption_WhatIf));
                hasError=true;
            }
        }

        if(!hasError){
            if(mParameterFormFragment!=null)
                mParameterFormFragment.saveParameterForm();
        }else{
            StringBuilder stringBuilder=new StringBuilder();
            if(errorList.size()==1){
                stringBuilder.append(errorList.get(0));
                stringBuilder.append(" have some " +
                        " errors. Please fix these errors to continue.");
            }else{
                for(int index=0; index < errorList.size(); index++){
                    if(index>0) {
                        if(index<errorList.size()-2){
                            stringBuilder.append(", ");
                        }else{
                            stringBuilder.append(" and ");
                        }
                    }
                    stringBuilder.append(errorList.get(index));
                }
                stringBuilder.append(" have some " +
                        " errors. Please fix these errors to continue.");
            }
            return stringBuilder.toString();
        }

        return null;
    }

    /**
     * Writes the standard filter list to a file and records its path; skipped when the list is
     * null.
     */
    public void saveFilters(){
        if(parameterFilterList!=null){
            saveParameterFilter(mActivity, (ArrayList<? extends SimpleSettingDetailItem>) parameterFilterList);
        }
    }

    /**
     * Hides the spinner, shows msg in its place, and after 3000 ms hides the whole panel.
     */
    public void showError(String msg) {
        mProgressBarLayout.findViewById(R.id.progressBar).setVisibility(View.GONE);
        mTxtProgressBar.setText(msg);
        mProgressBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mParamterParentView.setVisibility(View.GONE);
            }
        }, 3000);
    }
    /**
     * Applies the server's security policy first. The parameter list is then fetched whether that
     * step succeeds or fails, and is not fetched if it is cancelled.
     */
    public void downloadParamListForReport() {
        if (entity!= null) {
            ArrayList<String> reportList = new ArrayList<>();
            reportList.add(entity.getServerKey());
            IALUtils.updateandApplySecurityPolicyForServers(mActivity, new EvtatoServerConnectionHandler() {
                @Override
                public void onSucces(String succesfullServerKey) {
                    getParamList();
                }

                @Override
                public void onError(EldeLioError exception) {
                    getParamList();
                }

                @Override
                public void onCancelled() {
                }
            }, reportList);
        }
    }
    /**
     * Starts an asynchronous report summary request for the entity. The result arrives in
     * mTaskHandler, which calls onReceiveParameterForm or showError.
     */
    private void getParamList() {
        ServerInfo requestedServer = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());
        String reportId = entity.getUniqueId();
        showProgress();
        ReportsBean reportInfo = new ReportsBean();
        reportInfo.uniqueRowId = entity.getUniqueRowId();
        reportInfo.id = reportId;
        reportInfo.setServerKey(requestedServer.getuniqueKey());

        Bundle extra = new Bundle();
        extra.putParcelable("com.evtato.andreoid.ENTITY", reportInfo);
        extra.putParcelable("com.evtato.andreoid.serverinfo", requestedServer);
        extra.putString(EntityListActivity.REQUESTED_ENTITY_ID, reportId);

        mReportSummeryRequest = new ReportSummeryRequest(extra, mActivity, mTaskHandler);
        mReportSummeryRequest.execute();
    }
    /**
     * The lists are cast to ArrayList, so callers must pass ArrayList instances or a
     * ClassCastException follows.
     */
    public void setParameter(ParamObject paramObject, List<SettingFilterItem> parameterFilterList, List<SettingSortItem> sortList) {
        this.paramObject=paramObject;
        this.parameterFilterList=(ArrayList<SettingFilterItem>) parameterFilterList;
        this.sortList=(ArrayList<SettingSortItem>) sortList;
    }

    public void fetchAndShowParameters(){
        getParamList();
    }

    /**
     * A positive ipf_id means a stored IPF exists to rebuild from; otherwise the panel reports
     * that nothing was found.
     */
    public void showSavedParameterForm() {
        if(ipf_id>0){
            showParameterFromSavedState();
        }else{
            noParameterFoundAction();
        }
    }

    /**
     * Runs in this order: filters, sort, parameters, what-if. Each successful step sets
     * mCurrentView, so the section opened by default is the last one that succeeds unless
     * mPreviousSelectedTab overrides it.
     */
    private void showParameterFromSavedState() {

        createFilterItem(false);
        createSortItems();

        createParamItemUsingParamObject();
        if(upxBean!=null)
            createWhatIfItemUsingIPF(upxBean.mParamList);
        else
            createWhatIfItemUsingReportDef();

        if(mPreviousSelectedTab!=-1)
            mCurrentView=mPreviousSelectedTab;

        if(mCurrentView==-1){
            noParameterFoundAction();
            return;
        }else{
            showParameterView();
            updateOptionSelectionColor(mCurrentView);
        }
        // The what-if snapshot is taken after 2000 ms, so it reflects the fragment's state at that
        // later moment.
        if(whatIfParamFragment!=null){

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (whatIfParamFragment != null) {
                        whatIfObjectOriginal = whatIfParamFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
                    }
                }
            },2000);
        }
    }

    /**
     * Inflates and wires the panel once; later calls return the same view.
     */
    @Override
    public View getLayout() {
        if(mParamterParentView==null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mParamterParentView;
    }

    /**
     * Inflates without looking up child controls, so setControllsOnUI still has to run before any
     * method that uses the lists, progress views or flipper.
     */
    @Override
    public View getEmptyLayout() {
        if(mParamterParentView==null) {
            mParamterParentView = (FrameLayout) mActivity.getIMLayoutInflater().inflate(R.layout.integrated_parameter_view_layout, null);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mParamterParentView.setLayoutParams(layoutParamsLand);
            }else {
                mParamterParentView.setLayoutParams(layoutParamsPotrait);
            }
        }
        return mParamterParentView;
    }

    @Override
    public void addFragments() {
        if(mParamterParentView!=null) {
            setControllsOnUI();
        }
    }

    @Override
    public void removeFragments() {

    }

    @Override
    public void endEditMode() {

    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        return Constants.INVALID_HEIGHT;
    }


    @Override
    public void setReportTitle(String mReportName) {

    }

    @Override
    public String getReportTitle() {
        return null;
    }

    @Override
    public void setHasOptionMenu(boolean b) {

    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    /**
     * Builds on the parameter fragment's own state bundle when one exists, so its keys, including
     * PARAM_OBJECT, sit beside the helper's keys.
     */
    @Override
    public Bundle getState() {
        Bundle savedState=new Bundle();
        if(mParameterFormFragment!=null){
            savedState=mParameterFormFragment.getState();
        }
        savedState.putInt("com.evtato.android.CURRENT_TAB", mCurrentView);
        savedState.putLong("com.evtato.android.PARAM_IPF_ID", ipf_id);
        savedState.putParcelable("com.evtato.android.PARAM_UPX_BEAN", upxBean);
        savedState.putParcelableArrayList("com.evtato.android.PARAM_FILTER_LIST", parameterFilterList);
        savedState.putParcelableArrayList("com.evtato.android.PARAM_SORT_LIST", sortList);
        savedState.putParcelableArrayList("com.evtato.android.ARL_FILTER_LIST", arlFilterList);
        // A missing what-if fragment is skipped, and missing lists or bean count as empty.
        if (whatIfParamFragment != null)
            savedState.putBundle("com.evtato.android.PARAM_BUNDLE", whatIfParamFragment.getState());

        int SizeOfARLlist = arlFilterList != null ? arlFilterList.size() : 0;
        int SizeOfSortlist = sortList != null ? sortList.size() : 0;
        int SizeOfFilterlist = parameterFilterList != null ? parameterFilterList.size() : 0;
        int SizeOfParamlist = (upxBean != null && upxBean.mFieldist != null) ? upxBean.mFieldist.size() : 0;

        // The pane counts as visible when any of the ad hoc filters, sort items, standard filters
        // or upx fields is non-empty.
        savedState.putBoolean("PARAMETER PANE VISIBILITY",SizeOfARLlist > 0 || SizeOfSortlist > 0 || SizeOfFilterlist > 0 || SizeOfParamlist > 0 );
        return savedState;
    }

    private ArrayList<FilterBean> arlFilterList;
    private List<PFFieldBean> fieldList;

    /**
     * Keeps a per-item clone as the baseline for change detection; a clone failure only prints the
     * stack trace and leaves the old baseline.
     */
    public void setArlFilterList(ArrayList<FilterBean> arlFilterList) {
        this.arlFilterList = arlFilterList;
        try {
            arlFilterListOriginal=cloneAdhocFilters(arlFilterList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setFieldList(List<PFFieldBean> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * IVS and ADHOC_FIELD_LIST are read when present, though getState does not write them. The
     * other fields are restored only when PARAM_OBJECT is present, which holds when getState ran
     * with a parameter fragment. Restored filter lists are cloned as new baselines.
     */
    @Override
    public void setState(Bundle savedState) {
        if(savedState!=null && savedState.containsKey("com.evtato.android.IVS")){
            ivs=savedState.getParcelable("com.evtato.android.IVS");
        }

        if(savedState!=null && savedState.containsKey("com.evtato.android.PARAM_OBJECT")){
            paramObject=savedState.getParcelable("com.evtato.android.PARAM_OBJECT");
            mPreviousSelectedTab=savedState.getInt("com.evtato.android.CURRENT_TAB", -1);
            ipf_id=savedState.getLong("com.evtato.android.PARAM_IPF_ID", -1);
            upxBean = (UPXBean) savedState.getParcelable("com.evtato.android.PARAM_UPX_BEAN");
            parameterFilterList=savedState.getParcelableArrayList("com.evtato.android.PARAM_FILTER_LIST");
            sortList=savedState.getParcelableArrayList("com.evtato.android.PARAM_SORT_LIST");
            arlFilterList=savedState.getParcelableArrayList("com.evtato.android.ARL_FILTER_LIST");
            fieldList=savedState.getParcelableArrayList("com.evtato.android.ADHOC_FIELD_LIST");
            try {
                arlFilterListOriginal=cloneAdhocFilters(arlFilterList);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            try {
                parameterFilterListOriginal=cloneParamFilters(parameterFilterList);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty list for null input. Otherwise each element is cloned, so later edits to
     * the live list do not change the snapshot.
     */
    public static ArrayList<FilterBean> cloneAdhocFilters(ArrayList<FilterBean> list) throws CloneNotSupportedException {
        ArrayList<FilterBean> clonedList=new ArrayList<>();
        if(list!=null) {
            clonedList = new ArrayList<>(list.size());
            for (FilterBean filterBean : list) {
                FilterBean filter = (FilterBean) filterBean.clone();
                clonedList.add(filter);
            }
        }
        return clonedList;
    }
    public static ArrayList<SettingFilterItem> cloneParamFilters(ArrayList<SettingFilterItem> list) throws CloneNotSupportedException {
        ArrayList<SettingFilterItem> clonedList=new ArrayList<>();
        if(list!=null) {
            clonedList = new ArrayList<>(list.size());
            for (SettingFilterItem filterBean : list) {
                SettingFilterItem filter = (SettingFilterItem) filterBean.clone();
                clonedList.add(filter);
            }
        }
        return clonedList;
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
     * Applies the result of the filter dialog. In add mode the returned ad hoc filters are
     * appended; an empty result only clears the edit state. In edit mode the first returned item
     * replaces the selected row, or the row is removed when nothing comes back. The bounds checks
     * skip an index that no longer fits the list. A refresh is then scheduled.
     */
    @Override
    public void onFilterValueChange(List<? extends SimpleSettingDetailItem> paramFilters, List<FilterBean> ARLFilters) {
        if(addNewFilter){
            if(ARLFilters==null || ARLFilters.size()==0){
                resetFilterIndex();
                return;
            }
            // arlFilterList is non-null here once an AdhocFilterAdapter has been built, since its
            // constructor replaces null lists with empty ones.
            arlFilterList.addAll(ARLFilters);
        }else{
            if(selectedFilterParameterIndex!=-1 && selectedFilterParameterIndex<parameterFilterList.size()){
                if(paramFilters!=null && paramFilters.size()>0) {
                    SettingFilterItem spi = (SettingFilterItem) paramFilters.get(0);
                    parameterFilterList.set(selectedFilterParameterIndex, spi);
                }else{
                    parameterFilterList.remove(selectedFilterParameterIndex);
                }
            }
            if(selectedARLFilterIndex!=-1 && selectedARLFilterIndex<arlFilterList.size()){
                if(ARLFilters!=null && ARLFilters.size()>0) {
                    FilterBean spi = ARLFilters.get(0);
                    arlFilterList.set(selectedARLFilterIndex, spi);
                }else{
                    arlFilterList.remove(selectedARLFilterIndex);
                }
            }
        }
        resetFilterIndex();
        if(adhocFilterAdapter!=null)
            adhocFilterAdapter.notifyDataSetChanged();
        doParameterUpdate(null);
    }

    private void resetFilterIndex(){
        selectedARLFilterIndex=-1;
        selectedFilterParameterIndex=-1;
        addNewFilter=false;
    }

    /**
     * Serializes the list into a file named from the entity under the IPF directory.
     * FileOutputStream truncates any earlier content. The file path is then stored on the IPF row
     * ipf_id. I/O failures are only printed.
     */
    private void saveParameterFilter(Context context, ArrayList<? extends SimpleSettingDetailItem> filterList) {
        try {
            byte[] listBytes= ParcelHelper.getSerializedAdhocSettings(filterList);

            File parentPath = FileUtils.getDirectoryPathForIPF(context);
            String fileName = FileUtils.getAdhocFilterFilePath(entity);
            File IPFilterFile = new File(parentPath, fileName);
            IPFilterFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(IPFilterFile));
            bos.write(listBytes);
            bos.flush();
            bos.close();
            String adhcfilterpath = IPFilterFile.getAbsolutePath();

            ParamDBHelper.UpdateIPFToDB(ipf_id,null,null, adhcfilterpath,null,false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the new items into the existing list rather than replacing it, so the sort adapter
     * keeps reading the same instance; this.sortList must be non-null.
     */
    @Override
    public void onSortValueChange(ArrayList<SettingSortItem> sortList) {
        this.sortList.clear();
        this.sortList.addAll(sortList);
        if(adhocSortAdapter !=null)
            adhocSortAdapter.notifyDataSetChanged();
        doParameterUpdate(null);
    }


    /**
     * Created on the thread that constructs the helper, so posted tasks run on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    private void cancelParameterUpdate(){
        mHandler.removeCallbacks(refreshReportTask);
    }

    /**
     * Debounces edits: any pending check is dropped and one is posted reportRefreshTime ms later.
     * The single shared RefreshReportTask carries the most recent param, so after a burst of edits
     * only the last one is reported.
     */
    private void doParameterUpdate(PFParamBean param) {
        mHandler.removeCallbacks(refreshReportTask);
        refreshReportTask.setPfParamBean(param);
        mHandler.postDelayed(refreshReportTask, reportRefreshTime);
    }

    @Override
    public boolean onParamValueChange(PFParamBean param, ArrayList<String> errorList) {
        doParameterUpdate(param);
        return false;
    }

    /**
     * Drops any pending change check; the next value change posts a new one.
     */
    @Override
    public void onParamFormOpen(PFParamBean pfParamBean) {
        cancelParameterUpdate();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Posted to mHandler as a Runnable, so run() executes on the handler's thread and is not
     * started as a separate thread. Exceptions are printed, not rethrown.
     */
    class RefreshReportTask extends Thread{
        private PFParamBean pfParamBean;

        public void setPfParamBean(PFParamBean pfParamBean) {
            this.pfParamBean = pfParamBean;
        }

        @Override
        public synchronized void run() {
            try {
                doParameterChangeAction(pfParamBean);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * The dialog reports the edited list through onSortValueChange.
     */
    private void openSortDialog(View view){
        AdhocNewSortFragment sortDialogFragment = new AdhocNewSortFragment();
        sortDialogFragment.setParameterBean(upxBean, entity, mEntityType, ipf_id);
        sortDialogFragment.setLocationOnScreen(EvtatoUtils.getLocationOfView(view));
        sortDialogFragment.setSortValueChangeListener(sortValueChangeListener);
        sortDialogFragment.show(mActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Animates the flipper closed and marks no section as open.
     */
    private void closeOptionDetailView(){
        setForCurrentStateAnimation(-1);
        mCurrentView = -1;
        viewFlipper.setDisplayedChild(-1);
    }
    private View.OnClickListener parameterValueStripContainerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setVisibility(view.getVisibility()== View.VISIBLE? View.GONE: View.VISIBLE);
        }
    };

    // Toggles between opening the tapped option's view and closing the already open one.
    View.OnClickListener paramOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int clickedID = view.getId();
            int selectedView;
            if (clickedID == R.id.param_option) {
                selectedView = PARAM_FRAGMENT_INDEX;
            } else if (clickedID == R.id.filter_option) {
                selectedView = FILTER_FRAGMENT_INDEX;
            } else if (clickedID == R.id.sort_option) {
                selectedView = SORT_FRAGMENT_INDEX;
            } else if (clickedID == R.id.whatIf_option) {
                selectedView = WHATIF_FRAGMENT_INDEX;
            } else {
                selectedView = -1;
            }
            if (mCurrentView != selectedView) {
                switchToView(selectedView);
            } else {
                closeOptionDetailView();
            }
        }
    };

    /**
     * Must run before mCurrentView is updated, because it compares the old section with the new
     * one. From closed it expands, to closed it collapses, and otherwise it slides right when
     * moving to a lower index and left when moving to a higher one. Expand and collapse clear the
     * slide animations so the two effects do not combine.
     */
    private void setForCurrentStateAnimation(int newSelectedView) {
        if(mCurrentView==-1){
            expandViewFlipper();
        }else if(newSelectedView==-1){
            collapseViewFlipper();
        }else if(mCurrentView>newSelectedView){
            viewFlipper.setInAnimation(mActivity, R.anim.slide_right);
            viewFlipper.setOutAnimation(mActivity, R.anim.slide_right_out);
        }else{
            viewFlipper.setInAnimation(mActivity, R.anim.slide_left);
            viewFlipper.setOutAnimation(mActivity, R.anim.slide_left_out);
        }
        updateOptionSelectionColor(newSelectedView);
    }
    private void collapseViewFlipper() {
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        if(orientation==Configuration.ORIENTATION_LANDSCAPE)
            collapseHorizontal(viewFlipper);
        else
            collapse(viewFlipper);
    }
    private void expandViewFlipper(){
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        if(orientation==Configuration.ORIENTATION_LANDSCAPE)
            expandHorizontal(viewFlipper);
        else
            expand(viewFlipper);
    }

    private int selectedColor, normalColor;
    private int orientation;

    /**
     * Highlights only the tab matching selectedView; -1 dims all four.
     */
    private void updateOptionSelectionColor(int selectedView){
        updateColor(R.id.param_option, selectedView==PARAM_FRAGMENT_INDEX);
        updateColor(R.id.filter_option, selectedView==FILTER_FRAGMENT_INDEX);
        updateColor(R.id.whatIf_option, selectedView==WHATIF_FRAGMENT_INDEX);
        updateColor(R.id.sort_option, selectedView==SORT_FRAGMENT_INDEX);
    }

    /**
     * Looks the strip up in the activity, not in the panel, and does nothing for a tab that is not
     * currently in the strip. Selected tabs get full alpha and the selected color; the others get
     * 0.7 alpha and black.
     */
    private void updateColor(int viewId,boolean isSelected){
        LinearLayout paramOptionStrip= (LinearLayout) mActivity.findViewById(R.id.paramOptionStrip);
        View optionView= paramOptionStrip.findViewById(viewId);

        float alpha=isSelected?1.0f:0.7f;

        int iconColor=isSelected? R.color.color_parameter_selected:R.color.black;
        int textColor=isSelected? R.color.color_parameter_selected:R.color.black;

        if(optionView!=null){
            optionView.setSelected(isSelected);
            ImageView imageView=(ImageView) optionView.findViewById(R.id.icon);
            imageView.setColorFilter(mActivity.getResources().getColor(iconColor));
            imageView.setAlpha(alpha);

            TextView textView=(TextView) optionView.findViewById(R.id.caption);
            textView.setTextColor(mActivity.getResources().getColor(textColor));
            textView.setAlpha(alpha);
        }
    }

    /**
     * Animates first, then records the new section, then shows it and refreshes its content.
     */
    public void switchToView(int position){
        setForCurrentStateAnimation(position);
        mCurrentView=position;
        loadViews();
    }

    /**
     * Reflects the count from the last what-if build; it is not reset when what-if is later
     * removed.
     */
    public boolean hasWhatIfParams(){
        return whatIfParamCount>0;
    }

    /**
     * Requires a what-if fragment; otherwise whatIfParamFragment is null here.
     */
    public HashMap<String,ArrayList<String>> getWhatIfValues(){
        return whatIfParamFragment.getParamValues();
    }


    /**
     * Stores the new orientation value and rebuilds the tab strip so its captions and layout
     * params follow it.
     */
    public void onConfigurationChanged(int newConfig){
        this.orientation = newConfig;

        updateFloatingMenuVisibility();
    }


    public void closeFloatingMenu(){

    }

    /**
     * Sorting is offered only when the query-object or SQL source has sorting enabled and at least
     * one field is sortable. When both sources exist, the query-object order-by is used. An
     * existing sortList, for example from setParameter or setState, is kept; only a newly built
     * list also refreshes the sort snapshot.
     */
    private void createSortItems() {
        boolean sortableFieldAvailable = false;
        if(upxBean !=null && ((upxBean.mQoSource !=null && upxBean.mQoSource.mOrderBy !=null && upxBean.mQoSource.mOrderBy.isSortEnable()) || (upxBean.mSqlSource !=null && upxBean.mSqlSource.mOrderBy !=null && upxBean.mSqlSource.mOrderBy.isSortEnable()))){
            sortableFieldAvailable = hasSortableField(upxBean.mFieldist);
        }


        if(sortableFieldAvailable ) {
            PFOrderByBean pfOrderByBean=null;
            if(upxBean.mQoSource!=null)
                pfOrderByBean=upxBean.mQoSource.mOrderBy;
            else if(upxBean.mSqlSource!=null)
                pfOrderByBean=upxBean.mSqlSource.mOrderBy;

            fieldList=upxBean.mFieldist;
            if (sortList == null && pfOrderByBean!=null) {
                sortList = getSortItemList(pfOrderByBean);
                sortListOriginal.clear();
                sortListOriginal.addAll(sortList);
            }
            mCurrentView = SORT_FRAGMENT_INDEX;


            adhocSortAdapter = new AdhocSortAdapter();
            rvARSort.setAdapter(adhocSortAdapter);
            showSelectionView(mCurrentView);
            setShowFloatingActionMenu(true);
        } else {
            removeSelectionView(SORT_FRAGMENT_INDEX);
        }
    }

    /**
     * Standard filters come from the upx source's filter definitions, when a filterable field
     * exists; with save true they are rebuilt from the server definition and written to disk. Ad
     * hoc filters in arlFilterList take over filterCount and the adapter when present. The filter
     * tab is dropped unless one of these made FILTER the current section.
     */
    private void createFilterItem(boolean save){
        if(upxBean !=null&&((upxBean.mQoSource !=null && upxBean.mQoSource.mfilters !=null)||(upxBean.mSqlSource !=null && upxBean.mSqlSource.mfilters !=null))){
            boolean filterbleFieldAvailable=hasFiltetableField(upxBean.mFieldist);
            if(filterbleFieldAvailable ) {
                PFStdFilters pfStdFilters=null;
                if(upxBean.mQoSource!=null){
                    pfStdFilters=upxBean.mQoSource.mfilters;
                }else if(upxBean.mSqlSource!=null){
                    pfStdFilters=upxBean.mSqlSource.mfilters;
                }

                ArrayList<PFFilter> pfFilterList=null;
                if(pfStdFilters!=null)
                    pfFilterList=pfStdFilters.mfilters;
                fieldList=upxBean.mFieldist;
                // With save false, a previously saved filter form for this entity is preferred
                // over the server definition.
                parameterFilterList=getFilterItemList(mEntityType,pfFilterList, save);

                try {
                    parameterFilterListOriginal=cloneParamFilters(parameterFilterList);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if(save)
                    saveFilters();

                if(parameterFilterList !=null && parameterFilterList.size()>0) {
                    filterCount = parameterFilterList.size();
                    adhocFilterAdapter = new AdhocFilterAdapter();
                    rvARFilter.setAdapter(adhocFilterAdapter);
                    mCurrentView = FILTER_FRAGMENT_INDEX;
                    showSelectionView(FILTER_FRAGMENT_INDEX);
                }
            }
        }
        if(arlFilterList!=null && arlFilterList.size()>0) {
            filterCount = arlFilterList.size();
            adhocFilterAdapter = new AdhocFilterAdapter();
            rvARFilter.setAdapter(adhocFilterAdapter);
            mCurrentView = FILTER_FRAGMENT_INDEX;
            showSelectionView(FILTER_FRAGMENT_INDEX);
            setShowFloatingActionMenu(true);
        }else if(parameterFilterList ==null || parameterFilterList.isEmpty()){
            showFilter =false;
        }

        if(mCurrentView != FILTER_FRAGMENT_INDEX) {
            removeSelectionView(FILTER_FRAGMENT_INDEX);
        }
    }

    /**
     * Handles both response types. For a report summary the upx bean is stored, what-if is built,
     * and the IPF is saved and linked to the subscribed report. Then sort, filters and parameters
     * are built in that order. Each success sets mCurrentView, so the default section is
     * parameters if any, else filters, else sort, else what-if. A response without upx falls back
     * to the saved form. A dashboard response only builds a parameter form.
     */
    public void onReceiveParameterForm(Bundle output) {
        Object reportsResponse =output.get("com.evtato.andreoid.DATA");
        if(reportsResponse instanceof ReportSummeryResponseBean ){

            ReportSummeryResponseBean pfResponseBean = (ReportSummeryResponseBean) reportsResponse;
            if (pfResponseBean != null) {
                upxBean = pfResponseBean.upx;

                if (upxBean != null) {
                    createWhatIfItemUsingIPF(upxBean.mParamList);
                    //Save IPF received from server
                    String fileName = ParcelHelper.saveIPF((Context)mActivity, pfResponseBean, entity);
                    // When the IPF file name comes back empty, nothing further is built or shown.
                    if(!TextUtils.isEmpty(fileName)){
                        IpfData ipfData = ParamDBHelper.getIpfForId(ReportDBHelper.getIPFUniqueIdForSubscribeReport(String.valueOf(entity.getUniqueRowId()), false, false), false);
                        if(ipfData==null)
                            ipfData = new IpfData();

                        ipfData.setIpfFilePath(fileName);
                        ipf_id = ParamDBHelper.inserOrUpdateIPFToDB(ipfData, false);
                        ReportDBHelper.addSubscribeReportToIPFMapping(entity.getUniqueRowId(), ipf_id, false);

                        // Setup perspectives and filters
                        createSortItems();
                        // Filters are rebuilt from the server definition and saved; saveFilters
                        // writes to the IPF row whose id was just assigned above.
                        createFilterItem(true);
                        createParamItemUsingParamList(getSupportedParams(upxBean.mParamList));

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
            }else {
                noParameterFoundAction();
            }
        }else if(reportsResponse instanceof DashboardParamDefResponseBean){
            DashboardParamDefResponseBean dashboardParamDefResponseBean= (DashboardParamDefResponseBean) reportsResponse;
            if(dashboardParamDefResponseBean!=null){
                ArrayList<PFParamBean> paramList = dashboardParamDefResponseBean.mParamList;

                if (paramList.size() > 0) {
                    mParameterFormFragment = new ParameterFormFragment_New();
                    mParameterFormFragment.setParamValueChangeListener(ParameterFormViewHelper2.this);

                    ipf_id = DashboardDBHelper.getIPFUniqueIdForDashboard(String.valueOf(entity.getUniqueRowId()));
                    mParameterFormFragment.setParameterBean(paramList, entity, mEntityType, ipf_id, isImport);
                    mCurrentView = PARAM_FRAGMENT_INDEX;

                    showSelectionView(PARAM_FRAGMENT_INDEX);
                    showParameterView();
                }else{
                    removeSelectionView(PARAM_FRAGMENT_INDEX);
                    noParameterFoundAction();
                }
            }
        }
    }

    /**
     * If the current section is not one being shown, falls back to the first shown one in the
     * order parameters, filters, sort, what-if. If none is shown, mCurrentView is left unchanged.
     */
    private void checkValidityOfSelectedViewIndex() {
        if(!(mCurrentView==PARAM_FRAGMENT_INDEX &&showParameter)
                &&!(mCurrentView==FILTER_FRAGMENT_INDEX && showFilter)
                &&!(mCurrentView==SORT_FRAGMENT_INDEX &&showSort)
                &&!(mCurrentView==WHATIF_FRAGMENT_INDEX && showWhatIfParam)){
            if(showParameter){
                mCurrentView=PARAM_FRAGMENT_INDEX;
            }else if(showFilter){
                mCurrentView=FILTER_FRAGMENT_INDEX;
            }else if(showSort){
                mCurrentView=SORT_FRAGMENT_INDEX;
            }else if(showWhatIfParam){
                mCurrentView=WHATIF_FRAGMENT_INDEX;
            }
        }
    }

    /**
     * paramList has already been reduced by getSupportedParams; an empty list removes the
     * parameter tab.
     */
    private void createParamItemUsingParamList(ArrayList<PFParamBean> paramList) {
        if (paramList.size() > 0) {
            paramCount = paramList.size();
            mParameterFormFragment = new ParameterFormFragment_New();
            mParameterFormFragment.setParamValueChangeListener(paramValueChangeListener);
            mParameterFormFragment.setParameterBean(paramList, entity, mEntityType, ipf_id, isImport);
            mCurrentView = PARAM_FRAGMENT_INDEX;

            showSelectionView(PARAM_FRAGMENT_INDEX);
        }else{
            removeSelectionView(PARAM_FRAGMENT_INDEX);
        }
    }

    /**
     * Builds the form from a restored ParamObject and loads it at once. The tab count comes from
     * the fragment's own list, which can differ from paramObject.paramList. Any path that does not
     * return removes the parameter tab.
     */
    private void createParamItemUsingParamObject() {
        if (paramObject != null && paramObject.paramList!=null && paramObject.paramList.size() > 0) {
            mParameterFormFragment = new ParameterFormFragment_New();
            mParameterFormFragment.setParamValueChangeListener(paramValueChangeListener);
            mParameterFormFragment.setParameterBean(paramObject, entity, mEntityType, ipf_id, true);
            if(mParameterFormFragment.getParamList().size()>0){
                mCurrentView = PARAM_FRAGMENT_INDEX;
                showSelectionView(PARAM_FRAGMENT_INDEX);
                loadParameterFormFragment();
                paramCount=mParameterFormFragment.getParamList().size();
                setShowFloatingActionMenu(true);
                return;
            }
        }else{
            removeSelectionView(PARAM_FRAGMENT_INDEX);
        }
        removeSelectionView(PARAM_FRAGMENT_INDEX);
    }



    /**
     * What-if is offered only when the independent variables in ivs are non-empty; the count shown
     * on the tab is their number. It claims the current section only if no other section has.
     * Otherwise the tab is hidden and any existing what-if fragment is removed.
     */
    private void createWhatIfItemUsingIPF(ArrayList<PFParamBean> paramList) {
        if (ivs!=null && ivs.getIndependentVariableList()!=null && ivs.getIndependentVariableList().size() > 0) {
            whatIfParamCount=ivs.getIndependentVariableList().size();
            whatIfParamFragment = new WhatIfParamFragment();
            whatIfParamFragment.setParamValueChangeListener(paramValueChangeListener);
            whatIfParamFragment.setParameterBean(ivs, paramList, entity, mEntityType, ipf_id, true);
            loadWhatIfFormFragment();
            showWhatIfParam = true;
            if(mCurrentView==-1)
                mCurrentView = WHATIF_FRAGMENT_INDEX;
        }else{
            removeSelectionView(WHATIF_FRAGMENT_INDEX);
            removeFragment(whatIfParamFragment);
        }
    }

    /**
     * Same as createWhatIfItemUsingIPF, but the fragment is built from ivs alone, without an IPF
     * parameter list.
     */
    private void createWhatIfItemUsingReportDef() {
        if (ivs!=null && ivs.getIndependentVariableList()!=null && ivs.getIndependentVariableList().size() > 0) {
            whatIfParamCount=ivs.getIndependentVariableList().size();
            whatIfParamFragment = new WhatIfParamFragment();
            whatIfParamFragment.setParamValueChangeListener(paramValueChangeListener);
            whatIfParamFragment.setParameterBean(ivs, entity, mEntityType, ipf_id, true);
            loadWhatIfFormFragment();
            showWhatIfParam = true;
            if(mCurrentView==-1)
                mCurrentView = WHATIF_FRAGMENT_INDEX;
        }else{
            removeSelectionView(WHATIF_FRAGMENT_INDEX);
            removeFragment(whatIfParamFragment);
        }
    }

    /**
     * A saved sort form for this entity wins. Otherwise the list has count slots (3 when count is
     * empty or not all digits), and each server sort-by entry is mapped to its field index.
     * Example: count "2" and one entry for the field at index 4 with order DESC gives [{field 4,
     * criteria 1}, empty item]. A sort-by entry whose field is not found adds no item, so the list
     * can be shorter than count.
     */
    private ArrayList<SettingSortItem> getSortItemList(PFOrderByBean pfOrderByBean) {
        ArrayList<SettingSortItem> sortList= ParcelHelper.readSavedSortForm(String.valueOf(entity.getUniqueRowId()), mEntityType);
        if(sortList==null){
            sortList = new ArrayList<>();
            if (pfOrderByBean == null) {
                return sortList;
            }
            int count = !TextUtils.isEmpty(pfOrderByBean.count) && TextUtils.isDigitsOnly(pfOrderByBean.count) ? Integer.parseInt(pfOrderByBean.count) : 3;
            for (int index = 0; index < count; index++) {
                SettingSortItem spi = new SettingSortItem();
                if (index < pfOrderByBean.mSortBy.size()) {
                    PFSortByBean psbi = pfOrderByBean.mSortBy.get(index);
                    int indexOfField = 0;
                    for (PFFieldBean field : fieldList) {
                        if (field.name.equals(psbi.fieldName)) {
                            spi.fieldNameIndex = indexOfField;
                            // ASC maps to criteria 0 and DESC to 1; any other order leaves the
                            // item's default criteria.
                            if (psbi.order.equalsIgnoreCase(SortingOrder.ASC.name())) {
                                spi.criteriaIndex = 0;
                            } else if (psbi.order.equalsIgnoreCase(SortingOrder.DESC.name())) {
                                spi.criteriaIndex = 1;
                            }
                            sortList.add(spi);
                            break;
                        }
                        indexOfField++;
                    }
                } else {
                    sortList.add(spi);
                }
            }
        }
       return sortList;
    }

    /**
     * pfFilters must be non-null on this path. Field names are compared after double quotes are
     * removed, and each server filter whose field is absent from fieldList is skipped.
     */
    private ArrayList<SettingFilterItem> getFilterItemList(EntityType mEntityType, ArrayList<PFFilter> pfFilters, boolean doSave){
        ArrayList<SettingFilterItem> filterList=ParcelHelper.readSavedFilterForm(String.valueOf(entity.getUniqueRowId()), mEntityType);
        if (filterList == null||doSave) {

            filterList = new ArrayList<>();

            for (int index = 0; index < pfFilters.size(); index++) {

                SettingFilterItem spi = new SettingFilterItem();

                PFFilter pfFilter = pfFilters.get(index);

                int indexFinal=0;
                for (PFFieldBean field : fieldList) {
                    String fieldName=EvtatoUtils.removeDoubleQuotesForDBOperations(field.name);

                    if (fieldName.equals(pfFilter.fieldName)) {
                        SettingFilterItem filterItem=getFilterItem(indexFinal,pfFilter.operation,pfFilter.dataType,pfFilter.firstValue,pfFilter.secondValue);
                        filterList.add(filterItem);
                        break;
                    }
                    indexFinal++;
                }
            }
        }
        return filterList;
    }

    /**
     * An operation with no known criteria name gives criteriaIndex -1. A data type other than
     * NUMBER, CHAR or DATE leaves only the field index set.
     */
    private SettingFilterItem getFilterItem(int indexOfField, String operation, String dataType, String value1,String value2) {
        SettingFilterItem spi = new SettingFilterItem();
        spi.fieldNameIndex = indexOfField;
        String criteriaString=EvtatoUtils.getFilterCriteriaName(operation);
        if(TextUtils.isEmpty(criteriaString)){
            spi.criteriaIndex=-1;
        }else if(dataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())){
            setCriteriaIndexAndOpertationForNumber(spi, criteriaString,value1,value2);
        }else if(dataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())){
            setCriteriaIndexAndOpertationForCharacter(spi,criteriaString,value1);
        }else if(dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())){
            setCriteriaIndexAndOpertationForDate(spi,criteriaString,value1,value2);
        }
        return spi;
    }

    /**
     * Criteria positions 2 and 3 take no value. For them the loop does not break, so a later equal
     * entry in the list would overwrite criteriaIndex.
     */
    private void setCriteriaIndexAndOpertationForCharacter(SettingFilterItem spi, String criteriaString, String value) {
        int SIZE=SettingDetailsBaseAdapter.criteriaFilterChar.size();
        for(int index=0; index<SIZE; index++){
            if (criteriaString.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterChar.get(index))){
                spi.criteriaIndex=index;
                if(index<2 ||index>3) {
                    spi.filterValue1 = value;
                    break;
                }
            }
        }
    }

    /**
     * Positions 0 and 2 to 6 take one date and 1 takes two, parsed as MM/dd/yyyy and stored as
     * epoch milliseconds. The relative "in this / last / next" criteria keep the raw value and
     * derive a summary level. For last/next, the second value becomes the matching group-by
     * caption when that level is within range.
     */
    private void setCriteriaIndexAndOpertationForDate(SettingFilterItem spi, String criteriaString, String filterValue1, String filterValue2) {
        int SIZE=SettingDetailsBaseAdapter.criteriaFilterDate.size();
        for(int index=0; index<SIZE; index++){
            if (criteriaString.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterDate.get(index))){
                spi.criteriaIndex=index;
                if(index==0 || (index>=2 && index<=6)){
                    Date filterTime1 = EvtatoUtils.getDateFromString(filterValue1, "MM/dd/yyyy");
                    spi.filterDate1=filterTime1.getTime();
                } else if(index==1){
                    Date filterTime1 = EvtatoUtils.getDateFromString(filterValue1, "MM/dd/yyyy");
                    Date filterTime2 = EvtatoUtils.getDateFromString(filterValue2, "MM/dd/yyyy");
                    spi.filterDate1=filterTime1.getTime();
                    spi.filterDate2=filterTime2.getTime();
                }else if(index==Constants.FILTER_CRITERIA_IS_IN_THIS){
                    spi.filterValue1 =filterValue1;
                    spi.summaryLevel=EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(filterValue1);
                }else if(index==Constants.FILTER_CRITERIA_IS_IN_LAST || index==Constants.FILTER_CRITERIA_IS_IN_NEXT){
                    spi.filterValue1 =filterValue1;
                    spi.summaryLevel=EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(filterValue2);
                    if(spi.summaryLevel!=-1 && FieldListBaseAdapter_New.criteriaGroupByDate.size()>spi.summaryLevel){
                        spi.filterValue2 =FieldListBaseAdapter_New.criteriaGroupByDate.get(spi.summaryLevel);
                    }else {
                        spi.filterValue2 = filterValue2;
                    }
                }
                break;
            }
        }
    }

    /**
     * Position 5 takes two values, positions 0 to 4 and 6 take one, and any other matching
     * position records only the criteria.
     */
    private void setCriteriaIndexAndOpertationForNumber(SettingFilterItem spi, String criteriaString, String filterValue1, String filterValue2) {
        int SIZE=SettingDetailsBaseAdapter.criteriaFilterNumber.size();
        for(int index=0; index<SIZE; index++){
            if (criteriaString.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterNumber.get(index))){
                spi.criteriaIndex=index;
                if(index<5 || index==6) {
                    spi.filterValue1 = filterValue1;
                }else if(index==5){
                    spi.filterValue1 = filterValue1;
                    spi.filterValue2 = filterValue2;
                }
                break;
            }
        }
    }


    /**
     * Clears the parameter, filter and sort tabs, hides progress, rebuilds the strip and tells the
     * interface that loading finished without content.
     */
    public void noParameterFoundAction() {
        showParameter=false;
        showFilter=false;
        showSort=false;
        mCurrentView = -1;
        hideProgressBar();
        updateFloatingMenuVisibility();
        if(parameterViewInterface!=null)
            parameterViewInterface.onParameterLoadFinished(mParamterParentView,false);
        removeFragment(mParameterFormFragment);
    }

    public void showProgress() {
    }

    /**
     * showProgress is empty, so the progress layout's visibility comes from the layout itself
     * until it is hidden here.
     */
    public void hideProgressBar() {
        mProgressBarLayout.setVisibility(View.GONE);
        mProgressBarLayout.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private boolean showParameter, showFilter, showSort,showWhatIfParam;

    /**
     * Shows the flipper child for the current section and refreshes its content; -1 is passed
     * straight to setDisplayedChild.
     */
    private void loadViews() {
        switch (mCurrentView) {
            case PARAM_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                loadParameterFormFragment();
                break;
            case SORT_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                if (adhocSortAdapter != null) {
                    adhocSortAdapter.notifyDataSetChanged();
                }
                break;
            case FILTER_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                if(adhocFilterAdapter!=null)
                    adhocFilterAdapter.notifyDataSetChanged();
                break;
            case WHATIF_FRAGMENT_INDEX:
                viewFlipper.setDisplayedChild(mCurrentView);
                if(whatIfParamFragment !=null){
                    loadWhatIfFormFragment();
                }
                break;
            case -1:
                viewFlipper.setDisplayedChild(-1);
                break;
        }

    }

    /**
     * Besides showing the section, schedules the parameter and what-if snapshots 2000 ms later as
     * the baseline for the next change check.
     */
    private void showParameterView() {
        loadViews();

        mParamterParentView.setVisibility(View.VISIBLE);
        mProgressBarLayout.setVisibility(View.GONE);
        if(parameterViewInterface!=null)
            parameterViewInterface.onParameterLoadFinished(mParamterParentView,true);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mParameterFormFragment != null) {
                    paramObjectOriginal = mParameterFormFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
                }
                if (whatIfParamFragment != null) {
                    whatIfObjectOriginal = whatIfParamFragment.getState().getParcelable("com.evtato.android.PARAM_OBJECT");
                }
            }
        },2000);

        updateFloatingMenuVisibility();
        updateOptionSelectionColor(mCurrentView);
    }

    private void updateParamOptionStrip(View view, int iconResourceId, String caption) {

        if(iconResourceId>0){
            ImageView imageView= (ImageView) view.findViewById(R.id.icon);
            imageView.setImageResource(iconResourceId);
        }
        if(caption!=null){
            TextView textView = (TextView) view.findViewById(R.id.caption);
            textView.setText(caption);
        }
    }

    /**
     * Rebuilds the whole strip on each call, one tab per shown section, with the count in its
     * caption. Example: 3 filters give "Filters (3)" in portrait and "Filters\n(3)" in landscape.
     */
    private void updateFloatingMenuVisibility() {
        LinearLayout paramOptionStrip= (LinearLayout) mActivity.findViewById(R.id.paramOptionStrip);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        paramOptionStrip.removeAllViews();

        if(showParameter){
            View view1 =inflater.inflate(R.layout.parameter_strip_item, null);
            String caption=orientation==Configuration.ORIENTATION_PORTRAIT?"Parameters (":"Parameters\n(";
            caption+=paramCount+")";
            updateParamOptionStrip(view1, R.drawable.icon_parameter, caption);
            view1.setId(R.id.param_option);
            paramOptionStrip.addView(view1,createLayoutParam(orientation));
            view1.setOnClickListener(paramOptionClickListener);
        }

        if(showFilter){
            View view2 =inflater.inflate(R.layout.parameter_strip_item, null);
            String caption=orientation==Configuration.ORIENTATION_PORTRAIT?"Filters (":"Filters\n(";
            caption+=filterCount+")";
            updateParamOptionStrip(view2, R.drawable.icon_filter, caption);
            view2.setId(R.id.filter_option);
            paramOptionStrip.addView(view2,createLayoutParam(orientation));
            view2.setOnClickListener(paramOptionClickListener);
        }

        if(showSort){
            View view3 =inflater.inflate(R.layout.parameter_strip_item, null);
            String caption=orientation==Configuration.ORIENTATION_PORTRAIT?"Sort (":"Sort\n(";
            caption+=sortCount+")";
            updateParamOptionStrip(view3, R.drawable.icon_sort, caption);
            view3.setId(R.id.sort_option);
            paramOptionStrip.addView(view3,createLayoutParam(orientation));
            view3.setOnClickListener(paramOptionClickListener);
        }

        if(showWhatIfParam ){
            View view3 =inflater.inflate(R.layout.parameter_strip_item, null);
            String caption=orientation==Configuration.ORIENTATION_PORTRAIT?"What If (":"What If\n(";
            caption+=whatIfParamCount+")";
            updateParamOptionStrip(view3, R.drawable.icon_whatif, caption);
            view3.setId(R.id.whatIf_option);
            paramOptionStrip.addView(view3,createLayoutParam(orientation));
            view3.setOnClickListener(paramOptionClickListener);
        }

        // Only for the real-time ad hoc viewer: the strip and its filter menu hide when there are
        // no parameters, filters or what-if; sort alone does not keep them visible.
        if(!showParameter && !showFilter && !showWhatIfParam && mActivity instanceof RealTimeAdhocReportViewerActivity) {
            ((RealTimeAdhocReportViewerActivity)mActivity).shouldFilterMenuVisible=false;
            mActivity.invalidateOptionsMenu();
            paramOptionStrip.setVisibility(View.GONE);
        }else if((showParameter || showFilter || showWhatIfParam ) && mActivity instanceof RealTimeAdhocReportViewerActivity){
            ((RealTimeAdhocReportViewerActivity)mActivity).shouldFilterMenuVisible=true;
            mActivity.invalidateOptionsMenu();
            paramOptionStrip.setVisibility(View.VISIBLE);
        }

    }

    private ViewGroup.LayoutParams createLayoutParam() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    }

    /**
     * Portrait tabs share the width equally; landscape tabs share the height, each with weight 1.
     */
    private ViewGroup.LayoutParams createLayoutParam(int orientation) {
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        }else{
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        }

    }

    /**
     * Keeps parameters whose input type is exactly TEXT, COMBO, OPTION or CHECKBOX; matching is
     * case-sensitive, so "text" would be dropped.
     */
    private ArrayList<PFParamBean> getSupportedParams(ArrayList<PFParamBean> paramList) {
        ArrayList<PFParamBean> finalParamList=new ArrayList<>();
        for(PFParamBean paramBean:paramList){
            if(paramBean.inputType.equals("TEXT")){
                finalParamList.add(paramBean);
            }else if(paramBean.inputType.equals("COMBO")){
                finalParamList.add(paramBean);
            }else if(paramBean.inputType.equals("OPTION")){
                finalParamList.add(paramBean);
            }else if(paramBean.inputType.equals("CHECKBOX")){
                finalParamList.add(paramBean);
            }
        }
        return finalParamList;
    }


    /**
     * fieldList must be non-null; returns at the first sortable field.
     */
    private boolean hasSortableField(ArrayList<PFFieldBean> fieldList) {
        boolean sortableField=false;
        for(PFFieldBean field:fieldList){
            if(field.isSortable()){
                sortableField=true;
                break;
            }
        }
        return sortableField;
    }
    private boolean hasFiltetableField(ArrayList<PFFieldBean> fieldList) {
        boolean filterableField=false;
        for(PFFieldBean field:fieldList){
            if(field.isFilterable()){
                filterableField=true;
                break;
            }
        }
        return filterableField;
    }

    /**
     * Hides a tab and rebuilds the strip at once.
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

    private int paramCount=0, filterCount=0, sortCount=0, whatIfParamCount=0;
    private ParamObject paramObject;
    private long ipf_id;
    private ArrayList<SettingFilterItem> parameterFilterList;
    private ArrayList<SettingSortItem> sortList;
    private UPXBean upxBean;
    /**
     * Exceptions are swallowed, including the IllegalStateException a commit can throw after the
     * activity has saved its state.
     */
    private void removeFragment(Fragment fragment){
        try{
            if(fragment!=null){
                FragmentManager fm = mActivity.getSupportFragmentManager();
                FragmentTransaction fragTransaction = fm.beginTransaction();
                fragTransaction.remove(fragment);
                fragTransaction.commit();
            }
        }catch (Exception ex){

        }
    }


    /**
     * Only sets flags; the strip is rebuilt on the next updateFloatingMenuVisibility.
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
     * Runs after the debounce. The current parameter and what-if states are compared as strings
     * with their snapshots, and the filter and sort lists with their comparison helpers. Only one
     * change is reported, in the priority parameter, what-if, filter, sort. The parameter check is
     * independent; the others form a chain that stops at the first difference. All snapshots are
     * then reset to the current values.
     */
    private void doParameterChangeAction(PFParamBean param) {
        Bundle bundle;
        ParamObject paramObject =null;
        ParamObject whatIfParamObject =null;
        if(mParameterFormFragment !=null) {
            bundle = mParameterFormFragment.getState();
            paramObject = bundle.getParcelable("com.evtato.android.PARAM_OBJECT");
        }

        if(whatIfParamFragment !=null) {
            bundle = whatIfParamFragment.getState();
            whatIfParamObject = bundle.getParcelable("com.evtato.android.PARAM_OBJECT");
        }

        boolean hasParamChanged=false;
        boolean hasWhatIfChanged=false;
        boolean hasFilterChanged=false;
        boolean hasSortChanged=false;
        if(paramObject!=null ){
            if(paramObjectOriginal!=null){
                hasParamChanged=!paramObjectOriginal.toString().equals(paramObject.toString());
            }
        }
        if(whatIfParamObject!=null && whatIfObjectOriginal!=null
                && !whatIfObjectOriginal.toString().equals(whatIfParamObject.toString())){
            hasWhatIfChanged=true;
        }else if(!compareParamFilterList(parameterFilterListOriginal,parameterFilterList)
                ||!compareAdhocFilterList(arlFilterListOriginal,arlFilterList)){
            hasFilterChanged=true;
        }else if(!compareSortList(sortListOriginal,sortList)){
            hasSortChanged=true;
        }

        paramObjectOriginal = paramObject;
        whatIfObjectOriginal = whatIfParamObject;

        try {
            if (arlFilterList != null) {
                this.arlFilterListOriginal = cloneAdhocFilters(arlFilterList);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        try {
            if(parameterFilterList !=null) {
                this.parameterFilterListOriginal = cloneParamFilters(parameterFilterList);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The sort snapshot copies the list but shares its items, while the filter snapshots clone
        // each item.
        sortListOriginal = sortList != null ? new ArrayList<>(sortList) : new ArrayList<>();
        if(parameterViewInterface!=null){
            if(hasParamChanged){
                parameterViewInterface.onParameterChanged(param, paramObject);
            }else if(hasWhatIfChanged){
                parameterViewInterface.onWhatIfChanged(param,whatIfParamObject);
            }else if(hasFilterChanged){
                parameterViewInterface.onFilterValueChanged(parameterFilterList,arlFilterList);
            }else if(hasSortChanged){
                parameterViewInterface.onSortValueChanged(sortList);
            }
        }
    }

    /**
     * Also flags that the refresh menu should be hidden; with no parameter fragment, nothing
     * changes.
     */
    public void showLinkedParamOnly(HashMap<String,PFParamBean> linkedParamsHashMap) {
        if(mParameterFormFragment!=null) {
            mParameterFormFragment.showLinkedParamsOnly(linkedParamsHashMap);
            shouldHideRefreshMenu=true;
        }
    }
    public boolean isShouldHideRefreshMenu(){
        return shouldHideRefreshMenu;
    }
    public void resetParamVisibility() {
        if(mParameterFormFragment!=null) {
            mParameterFormFragment.resetParamVisibility();
            shouldHideRefreshMenu=false;
        }
    }
    /**
     * Order-insensitive containment check. Null on either side, or an empty first list, counts as
     * equal. Example: [a,b] against [b,a] gives true.
     */
    private boolean compareParamFilterList(List<SettingFilterItem> list1, List<SettingFilterItem> list2){
        boolean listEqual= true;
        if(list1!=null && !list1.isEmpty()&&list2!=null) {
            if (list1.size() == list2.size()) {
                for (int i = 0; i < list2.size(); i++) {
                    boolean found=false;
                    for (int j = 0; j < list1.size(); j++) {
                        if (list2.get(i).equals(list1.get(j))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        listEqual = false;
                        break;
                    }
                }
            } else {
                listEqual=false;
            }
        }
        return listEqual;
    }

    /**
     * Unlike compareParamFilterList, an empty first list is compared normally, so [] against [x]
     * gives false. Each element of the second list only has to appear somewhere in the first, so
     * [a,b] against [a,a] gives true.
     */
    private boolean compareAdhocFilterList(List<FilterBean> list1, List<FilterBean> list2){
        boolean listEqual= true;
        if(list1!=null && list2!=null) {
            if (list1.size() == list2.size()) {
                for (int i = 0; i < list2.size(); i++) {
                    boolean found=false;
                    for (int j = 0; j < list1.size(); j++) {
                        if (list2.get(i).equals(list1.get(j))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        listEqual = false;
                        break;
                    }
                }
            } else {
                listEqual=false;
            }
        }
        return listEqual;
    }

    /**
     * An empty list on either side counts as equal, so [] against [s] gives true; otherwise the
     * same containment check as the filter comparisons applies.
     */
    private boolean compareSortList(List<SettingSortItem> list1, List<SettingSortItem> list2){
        boolean listEqual= true;
        if(list1!=null && !list1.isEmpty()&&list2!=null && !list2.isEmpty()) {
            if (list1.size() == list2.size()) {
                for (int i = 0; i < list2.size(); i++) {
                    boolean found=false;
                    for (int j = 0; j < list1.size(); j++) {
                        if (list2.get(i).equals(list1.get(j))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        listEqual = false;
                        break;
                    }
                }
            } else {
                listEqual=false;
            }
        }
        return listEqual;
    }

    /**
     * Reads the title resource id from its arguments. The positive button calls doPositiveClick on
     * the host, so it must be shown from a ParameterFormActivity.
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

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(R.string.dialog_msg_report_param_form_no_param_found)
                    .setPositiveButton(R.string.dialog_positive,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((ParameterFormActivity) getActivity()).doPositiveClick();
                                }
                            }
                    )
                    .create();
        }
    }

    private RecyclerView rvARFilter, rvARSort;
    private AdhocFilterAdapter adhocFilterAdapter;
    private AdhocSortAdapter adhocSortAdapter;

    /**
     * Measures the wrapped height, then grows the view from 1 px to that height and resets it to
     * WRAP_CONTENT at the end, so later content changes can resize it. Example: 300 px at density
     * 2 lasts 150 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Expansion speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Horizontal counterpart of expand, animating width instead of height.
     */
    public static void expandHorizontal(final View v) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int targetWidth = v.getMeasuredWidth();

        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().width = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetWidth * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Expansion speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int)(targetWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height and sets the view GONE at the end, so it takes no
     * space once collapsed.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Collapse speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Horizontal counterpart of collapse, animating width instead of height.
     */
    public static void collapseHorizontal(final View v) {
        final int initialWidth = v.getMeasuredWidth();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().width = initialWidth - (int)(initialWidth * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Collapse speed of 1dp/ms
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int)(initialWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shows one row per sortList entry, reading field names from fieldList by index.
     */
    class AdhocSortAdapter extends RecyclerView.Adapter<AdhocSortAdapter.AdhocSortHolder> {
        public AdhocSortAdapter() {
        }

        @Override
        public AdhocSortAdapter.AdhocSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adhoc_sort_row_layout, parent, false);
            return new AdhocSortAdapter.AdhocSortHolder(view);
        }

        @Override
        public void onBindViewHolder(final AdhocSortAdapter.AdhocSortHolder holder, int position) {
            PFFieldBean field;
            // A null item or one without a field shows prompts in the first row and blank text in
            // later rows.
            SettingSortItem sortitem = sortList.get(position);
            String sortcriteria;
            if (sortitem != null && sortitem.fieldNameIndex!=-1) {
                field = fieldList.get(sortitem.fieldNameIndex);
                if (field != null) {
                    holder.txtSortField.setText(field.getDisplayName());
                    sortcriteria = getSortCriteria(sortitem.criteriaIndex);
                    holder.txtSortCriteria.setText(sortcriteria);
                }
            }else if(position==0){
                holder.txtSortCriteria.setText(selectCriteria);
                holder.txtSortField.setText(selectFieldName);
            }else {
                holder.txtSortCriteria.setText("");
                holder.txtSortField.setText("");
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending refreshes are dropped before the dialog opens.
                    cancelParameterUpdate();
                    openSortDialog(holder.view);
                }
            });
        }

        /**
         * criteriaIndex indexes FieldListBaseAdapter_New.criteriaSort; -1 shows the selection
         * prompt.
         */
        private String getSortCriteria(int criteriaIndex) {
            String sortCriteria;
            if(criteriaIndex!=-1){
                sortCriteria= FieldListBaseAdapter_New.criteriaSort.get(criteriaIndex);
            }else{
                sortCriteria=selectCriteria;
            }
            return sortCriteria;
        }

        @Override
        public int getItemCount() {
            return sortList != null ? sortList.size() : 0;
        }

        public class AdhocSortHolder extends RecyclerView.ViewHolder {
            View view;
            TextView txtSortField, txtSortCriteria;

            public AdhocSortHolder(View view) {
                super(view);
                this.view = view;
                this.txtSortField = (TextView) view.findViewById(R.id.txtSortField);
                this.txtSortCriteria = (TextView) view.findViewById(R.id.txtSortCriteria);
            }
        }
    }

    /**
     * Lists standard filters first and then ad hoc filters in one sequence. Example: with 2
     * standard and 3 ad hoc filters, positions 0 and 1 are standard rows and positions 2 to 4 are
     * ad hoc rows 0 to 2.
     */
    class AdhocFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_ITEM_HEADER =1;
        private final int VIEW_ITEM =0;

        /**
         * With ADD_FILTER_POSITION at -1 and HEADER_COUNT at 0, no position maps to the add-filter
         * header row.
         */
        private int ADD_FILTER_POSITION =-1;

        private AdhocNewFilterFragment filterDialogFragment;

        private int HEADER_COUNT =0;
        /**
         * Replaces null lists with empty ones, so later code here can read and append without null
         * checks.
         */
        public AdhocFilterAdapter() {
            if(parameterFilterList ==null)
                parameterFilterList =new ArrayList<>();
            if(arlFilterList==null)
                arlFilterList=new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view

            RecyclerView.ViewHolder viewHolder;
            if(viewType == VIEW_ITEM_HEADER ){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adhoc_new_filter_add_layout, parent, false);
                viewHolder=new FilterHeaderHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adhoc_filter_row_layout, parent, false);
                viewHolder=new AdhocFilterHolder(view);
            }

            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            if(position== ADD_FILTER_POSITION){
                return VIEW_ITEM_HEADER;
            }else{
                return VIEW_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final AdhocFilterHolder filterHolder;
            final FilterHeaderHolder filterHeaderHolder;
            if(!(holder instanceof FilterHeaderHolder)){
                filterHolder= (AdhocFilterHolder) holder;
                filterHeaderHolder=null;
            }else{
                filterHeaderHolder = (FilterHeaderHolder) holder;
                filterHolder=null;
            }

            if(position== ADD_FILTER_POSITION){
                filterHeaderHolder.view.setTag(position);
                filterHeaderHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelParameterUpdate();
                        resetFilterIndex();
                        addNewFilter=true;
                        openFilterDialog(filterHeaderHolder.view);
                    }
                });
            }else {
                // The row's tag holds its index within its own list, which the click handler
                // copies into the selected index that onFilterValueChange uses.
                if((position- HEADER_COUNT)<parameterFilterList.size()){
                    int index=position- HEADER_COUNT;
                    final SettingFilterItem spi = parameterFilterList.get(index);
                    filterHolder.view.setVisibility(View.VISIBLE);
                    final int finalIndex= index;
                    filterHolder.view.setTag(finalIndex);
                    String criteria = null;
                    PFFieldBean field=null;
                    if (spi != null && spi.fieldNameIndex != -1) {
                        field = fieldList.get(spi.fieldNameIndex);
                        if (field != null) {
                            if(spi.criteriaIndex!=-1){
                                criteria = spi.getCriteria(field.getColumnDataType());
                            }else{
                                criteria=selectCriteria;
                            }
                            filterHolder.txtFilterName.setText(field.getDisplayName());
                            filterHolder.txtFilterName.measure(0,0);
                            filterHolder.txtFilterCriteria.setText(criteria);
                        }
                        String filter1DisplayValue=spi.getFilter1DisplayValue(field.getColumnDataType(), criteria);
                        filterHolder.txtFilterValue1.setText(filter1DisplayValue);


                        String filter2Value="";
                        filter2Value = spi.getFilter2DisplayValue(criteria, field.getColumnDataType());
                        // "Between" joins the second value with " and "; other criteria only
                        // prefix a space.
                        if(!filter2Value.isEmpty()){
                            if(criteria.equalsIgnoreCase("Between")){
                                filterHolder.txtFilterValue2.setText(String.format(" and %s", filter2Value));
                            }else {
                                filterHolder.txtFilterValue2.setText(String.format(" %s",filter2Value));
                            }
                        }else{
                            filterHolder.txtFilterValue2.setText("");
                        }
                    } else {
                        filterHolder.txtFilterCriteria.setText(selectCriteria);
                        filterHolder.txtFilterName.setText(selectFieldName);

                        filterHolder.txtFilterValue1.setText("");
                        filterHolder.txtFilterValue2.setText("");
                    }

                    filterHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelParameterUpdate();
                            resetFilterIndex();
                            selectedFilterParameterIndex=(int)view.getTag();
                            openFilterDialog(filterHolder.view);
                        }
                    });

                }else{
                    // Subtracting the standard filter count turns the adapter position into an
                    // index into arlFilterList.
                    int index=position- HEADER_COUNT;
                    if(parameterFilterList.size()>0){
                        index=index-parameterFilterList.size();
                    }
                    final FilterBean spi = arlFilterList.get(index);
                    filterHolder.view.setTag(index);
                    filterHolder.view.setVisibility(View.VISIBLE);
                    if(spi!=null) {

                        filterHolder.txtFilterName.setText(spi.fieldCaption);
                        String filterCriteria = EvtatoUtils.getFilterCriteriaName(spi.operation);
                        if (!TextUtils.isEmpty(filterCriteria)) {
                            filterHolder.txtFilterCriteria.setText(filterCriteria);
                        }else{
                            filterHolder.txtFilterCriteria.setText(selectCriteria);
                        }

                        filterHolder.txtFilterValue1.setText(spi.getFilter1DisplayValue(filterCriteria));

                        String filterDisplayValue=spi.getFilter2DisplayValue(filterCriteria);
                        if (!TextUtils.isEmpty(filterDisplayValue)) {
                            if(filterCriteria.equalsIgnoreCase("Between")){
                                filterHolder.txtFilterValue2.setText(String.format(" and %s",filterDisplayValue));
                            }else {
                                filterHolder.txtFilterValue2.setText(String.format(" %s",filterDisplayValue));
                            }
                        }else{
                            filterHolder.txtFilterValue2.setText("");
                        }
                        filterHolder.txtFilterName.measure(0,0);
                    }
                    filterHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelParameterUpdate();
                            resetFilterIndex();
                            selectedARLFilterIndex=(int)view.getTag();
                            openFilterDialog(filterHolder.view);
                        }
                    });
                }

            }
        }

        /**
         * Opens a dialog only if none is showing, so repeated taps do not stack dialogs. Which
         * list the dialog edits depends on the state set by the click handler. An existing row is
         * passed as a one-element subList; with no selection, a validation toast is shown instead.
         */
        private void openFilterDialog(View view){
            if(filterDialogFragment==null || filterDialogFragment.getDialog()==null || !filterDialogFragment.getDialog().isShowing()) {
                filterDialogFragment = new AdhocNewFilterFragment();
                filterDialogFragment.setShowAddButton(true);
                filterDialogFragment.setOnValueChangeListener(filterValueChangeListener);
                if(addNewFilter){
                    IntegratedFilterItem tempItem=new IntegratedFilterItem();
                    tempItem.setServerFilter(false);
                    tempItem.setFilterType(IntegratedFilterItem.FilterTypeEnum.ARL_FILTER);
                    List<IntegratedFilterItem> itemList=new ArrayList<>();
                    itemList.add(tempItem);
                    filterDialogFragment.setShowAddButton(true);
                    filterDialogFragment.setEmptyARLList(fieldList,itemList, entity, mEntityType, ipf_id);
                }else if(selectedFilterParameterIndex!=-1){
                    filterDialogFragment.setShowAddButton(false);
                    filterDialogFragment.setParamFilters(upxBean, parameterFilterList.subList(selectedFilterParameterIndex,selectedFilterParameterIndex+1), entity, mEntityType, ipf_id);
                }else if(selectedARLFilterIndex!=-1){
                    filterDialogFragment.setShowAddButton(false);
                    filterDialogFragment.setARLFilters(fieldList,arlFilterList.subList(selectedARLFilterIndex,selectedARLFilterIndex+1), entity, mEntityType, ipf_id);
                }else{
                    Toast.makeText(mActivity, R.string.filters_validation_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                filterDialogFragment.show(mActivity.getSupportFragmentManager(), "dialog");
                filterDialogFragment.setLocationOnScreen(EvtatoUtils.getLocationOfView(view));
                filterDialogFragment.showDialogHeader(true);
            }
        }

        /**
         * Counts standard filters, ad hoc filters and headers; null lists count as zero.
         */
        @Override
        public int getItemCount() {
            return (parameterFilterList !=null? parameterFilterList.size():0)
                    +(arlFilterList!=null?arlFilterList.size():0)+ HEADER_COUNT;
        }

        public class AdhocFilterHolder extends RecyclerView.ViewHolder {
            View view;
            TextView txtFilterName, txtFilterValue1, txtFilterValue2, txtFilterCriteria;

            public AdhocFilterHolder(View view) {
                super(view);
                this.view = view;
                this.txtFilterName = (TextView) view.findViewById(R.id.txtFilterName);
                this.txtFilterValue1 = (TextView) view.findViewById(R.id.txtFilterValue1);
                this.txtFilterValue2 = (TextView) view.findViewById(R.id.txtFilterValue2);
                this.txtFilterCriteria = (TextView) view.findViewById(R.id.txtFilterCriteria);
            }
        }
        public class FilterHeaderHolder extends RecyclerView.ViewHolder {
            View view;

            public FilterHeaderHolder(View view) {
                super(view);
                this.view = view;
            }
        }
    }
}
