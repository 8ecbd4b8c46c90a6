/*
 * Android fragment that draws one chart of an ad hoc report and lets the user change its
 * dimension, measures, per-measure total function and chart type. Its state is an AdhocReportDef
 * taken from the arguments or saved state, from which it pulls the AnalyzeBean for chartId and the
 * shared DatasetSettingCollectionBean. initializeWithBeans and initChart either draw at once,
 * reload column metadata through a loader first, or build default beans. Most user actions update
 * analyzeBean, refetch measure values and end in drawChartForCurrentValues, which reuses or
 * replaces the chart handler shown in chartParentLayout. Selecting the last "other" bar can open a
 * nested instance of this class over its own per-level others table, and
 * dropSelfAndChildOtherDetails walks that chain to drop the tables.
 */
package com.evtato.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.PopupListAdapter;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.AnalyzeBean.ChartType;
import com.evtato.android.bean.ChartHelper;
import com.evtato.android.bean.ChartHelper.SeriesState;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingGroupItem;
import com.evtato.android.bean.SettingTotalItem;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.chart.AreaChartHandler;
import com.evtato.android.chart.BubbleChartHandler;
import com.evtato.android.chart.CounterChartHandler;
import com.evtato.android.chart.CurveAreaChartHandler;
import com.evtato.android.chart.CurveChartHandler;
import com.evtato.android.chart.DoughNutChartHandler;
import com.evtato.android.chart.HorizontalBarChartHandler;
import com.evtato.android.chart.IALBaseChartHandeler;
import com.evtato.android.chart.LineChartHandler;
import com.evtato.android.chart.LineRadarChartHandler;
import com.evtato.android.chart.PieChartHandler;
import com.evtato.android.chart.RadarChartHandler;
import com.evtato.android.chart.ScatterChartHandler;
import com.evtato.android.chart.VerticalBarChartHandler;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.loaders.MetaListLoaderCallBack;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.android.widget.PopupBalloon;
import com.evtato.android.widget.ViewFlipper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AnalyzeFragmentMPChart extends BaseFragment implements
        DatasetRecordSelectionListener {
    /**
     * Offset between a caption view's id and the id of its compound button. measureOnClickListener
     * subtracts it when the clicked view is not a CompoundButton, so that view's id must be
     * exactly this much larger than the button's id.
     */
    protected static final int VIEW_ID_DIFF_FOR_TEXTVIEW = 10000;
    private static final long AUTO_HIDE_DELAY = 750;
    /**
     * Added to getCursorLoaderId() to form the view id of the frame that holds the nested others
     * fragment. The same sum is used to replace, find and remove that fragment, so all three must
     * agree. With fragmentLoaderbaseOffsetID 5, the container id is 5 + 3000 + 1001 = 4006.
     */
    private static final int OTHERS_WINDOW_CONTAINER_OFFSET = 1001;
    /**
     * Request code used when phone layouts open the others detail as a separate activity instead
     * of an overlay window.
     */
    private static final int REQUEST_CODE_OTHERS_DETAIL_SCREEN = 6000;
    /**
     * Milliseconds before requestHidePopupWindow runs the balloon's hide task. Each new request
     * cancels the pending one, so the two seconds restart on every interaction.
     */
    private static final long AUTO_HIDE_POPUP_WINDOW_DELAY = 2000;
    private static final long CHART_DRAW_DELAY = 50;
    private static final long SCREEN_UI_DELAY = 100;
    /**
     * Duration passed to every chart handler's animate call, whether for a new handler or after a
     * dimension or measure change.
     */
    public static final int ANIMATION_DURATION = 500;
    private static final long NO_DELAY = 0;
    private static final long CONFIGURATION_CHANGE_DELAY = 300;
    private static final int SCREEN_WIDTH_PARTS_FOR_SCROLLING = 4;
    /** Keys for state persistence */
    private static final String ADHOC_REPORT_BEAN = DatasetAnalyzeActivity.class.getName() + ".adhoc.report";
    private static final String CURRENT_MEASURE_STATES = DatasetAnalyzeActivity.class.getName() + ".measures";
    private static final String CURRENT_TAB_INDEX = DatasetAnalyzeActivity.class.getName() + ".tabIndex";
    private static final String KEY_IS_SHOW_BOTTOM_PANE = DatasetAnalyzeActivity.class.getName() + ".is.show.bottom";
    private static final String KEY_IS_VIEW_EDITED = DatasetAnalyzeActivity.class.getName() + ".view.edited";
    /**
     * Serves as a saved-state key and also as an argument and intent extra key, so a nested
     * fragment or activity reads its others-detail flag under the same name.
     */
    private static final String IS_OTHER_DETAIL_SCREEN = DatasetAnalyzeActivity.class.getName() + ".other.detail.selected";
    private static final String NEAREST_CHART_X = DatasetAnalyzeActivity.class.getName() + ".nearest.chart.x";
    private static final String KEY_FRAGMENT_LOADER_OFFSET_ID = DatasetAnalyzeActivity.class.getName() + ".key.fragment.offset.loader.id";
    /**
     * Holds fragmentCounter, which becomes the view id of the tablet detail pane. Restoring it
     * keeps the pane id stable across re-creation, so findFragmentById still finds the fragment
     * placed there.
     */
    private static final String KEY_SUB_FRAGMENT_VIEW_ID_OFFSET = DatasetAnalyzeActivity.class.getName() + ".fragmentOffset";
    /**
     * Used both for saved state and for the argument handed to a nested others fragment. It
     * carries the nesting depth that decides which others table name that fragment uses.
     */
    private static final String OTHER_DETAIL_COUNT = DatasetAnalyzeActivity.class.getName() + ".others.detail.count";
    /**
     * Added to fragmentLoaderbaseOffsetID to form this fragment's loader id. A nested fragment
     * gets getCursorLoaderId() + 100 as its base, so its loader ids never match its parent's. Base
     * 0 gives loader 3000, and that child's base 3100 gives loader 6100.
     */
    private static final int CURSOR_LOADER_BASE_RANGE = 3000;
    /**
     * Others windows may nest only while othersDetailCount is below this value. Each nested level
     * carries its count forward, so at most two levels can open.
     */
    private static final int MAX_LIMIT_OTHERS_DETAILS = 2;
    /**
     * Date grouping function position chosen when a date column becomes the dimension. It is also
     * used as the initial function when the default chart type is TREND.
     */
    private static final int DATASET_DEFAULT_SELECTED_ITEM = 1;
    /**
     * Tags set on the horizontal scroll views of the dimension pane and the measure pane.
     */
    private static final String TAG_DIMENSION = DatasetAnalyzeActivity.class.getName() + ".tag.dimension";
    private static final String TAG_MEASURE = DatasetAnalyzeActivity.class.getName() + ".tag.measure";
    private AdhocReportDef mAdhocReportDef;
    /**
     * Chart state for chartId inside mAdhocReportDef. It holds dimension and measure indices,
     * measure beans, chart type and the others state.
     */
    private AnalyzeBean analyzeBean;
    /**
     * Dataset settings whose meta list position is the "column index" used throughout: radio ids,
     * measure map keys and measure tags all refer to it.
     */
    private DatasetSettingCollectionBean settingBean;
    private AnalyzeViewHelper analyzeViewHelper;
    private int lastSelectedSeriesUnitIndex;
    /**
     * One flag per entry of the measure indices map, in the map's iteration order. It is indexed
     * by button position, not by column index. initMeasureAndDimension and
     * updateMeasureAndDimensionStates rebuild it, and the checkbox pane reads it when built.
     */
    private boolean[] measuresSelectionState;
    private LinearLayout chartParentLayout;
    private TextView dimensionAxisTitle;
    private TextView inSufficientInfoTxt;
    private ImageButton resizeButton;
    private ViewFlipper viewFlipper;
    private ViewGroup viewFlipperDimensionPane;
    private ViewGroup viewFlipperMeasurePane;
    private ViewGroup viewFlipperDetailsPane;
    private ViewGroup bottomViewFlipperBase;
    private Button buttonDimension;
    private Button buttonMeasure;
    private Button buttonDetails;
    private Button buttonOthers;
    private PopupBalloon popupBallon;
    private ListView popupList;
    /**
     * Entries of the popup for the measure last clicked. It is rebuilt from the number list or the
     * char/date list on each click, and gets removeMeasureItem at position 0 when more than one
     * measure is visible.
     */
    private ArrayList<String> totalFunctionList;
    /**
     * Localized caption of the popup entry that deselects a measure. The popup click handler
     * recognises it by string equality with the tapped item.
     */
    private String removeMeasureItem;
    private PopupListAdapter popupListAdapter;
    /**
     * These handlers are created with the fragment object and use the Looper of the thread that
     * constructs it. Their pending runnables are removed in onPause and onPreRemove.
     */
    private Handler chartComponentHandler = new Handler();
    private Handler hidePopupWindowHandler = new Handler();
    private Handler relayoutHandler = new Handler();
    /**
     * Receives the outcome of a metadata reload from reInitMetaListLoader, so view updates run in
     * handleMessage and not inside the loader callback.
     */
    private Handler showChartPostMetaReloadHandler = new MetaReInitHandler();
    /**
     * Each ordinal is the ViewFlipper child index of its pane, Dimension 0 and Measure 1.
     * Reordering these constants would show the wrong pane.
     */
    private enum TabIndex {
        Dimension, Measure
    };
    private TabIndex currentTabIndex = TabIndex.Dimension;
    /**
     * Layout mode of the fragment. OFF hides the bottom panel and the detail pane, and a nested
     * others fragment takes its value from the parent's arguments.
     */
    private MaximizeMode fragmentMaximizedMode = MaximizeMode.ANALYZE_ON;
    private boolean isDetailPaneAvailable;
    /**
     * Base for getCursorLoaderId. It starts equal to fragmentId but is saved and restored
     * separately.
     */
    private int fragmentLoaderbaseOffsetID;
    /**
     * Per-instance id given to the tablet detail pane. It is hashCode() on first creation and the
     * saved value after re-creation.
     */
    private int fragmentCounter = 0;
    private int fragmentId;
    private String chartId;

    /**
     * Stores the identifiers only. Views do not exist yet, and beans are read later from the
     * arguments by initializeWithBeans.
     */
    public AnalyzeFragmentMPChart(int fragmentId, String chartId, boolean isDetailPaneAvailable) {
        this.fragmentId = fragmentId;
        this.fragmentLoaderbaseOffsetID = fragmentId;
        this.isDetailPaneAvailable = isDetailPaneAvailable;
        this.chartId = chartId;
    }
    /**
     * The framework recreates fragments through a public no-argument constructor. State then comes
     * back through restoreFragmentState rather than these defaults.
     */
    public AnalyzeFragmentMPChart() {
        this(0, null, true);
    }

    /**
     * Used for nested others fragments. otherPerc is the others share in percent, which
     * setChartTitle prints for composition and doughnut charts. setRetainInstance(true) keeps this
     * instance across configuration changes.
     */
    public AnalyzeFragmentMPChart(int fragmentId, String chartId, boolean isDetailPaneAvailable, double otherPerc){
        this(fragmentId, chartId, isDetailPaneAvailable);
        othersTotal = otherPerc ;
        setRetainInstance(true);
    }
    public void setDetailPaneAvailabe(boolean isDetailPaneAvailable) {
        this.isDetailPaneAvailable = isDetailPaneAvailable;
    }
    /**
     * Loader id for this fragment's metadata loads. With fragmentLoaderbaseOffsetID 7 it returns
     * 3007, and the others container id is this value plus 1001.
     */
    public int getCursorLoaderId(){
        return fragmentLoaderbaseOffsetID + CURSOR_LOADER_BASE_RANGE ;
    }
    /**
     * fragmentCounter must be settled before setupUIControls, because that method assigns it as
     * the detail pane's view id. The feature flag is read from resources, which needs an attached
     * activity.
     */
    @Override
    public void onViewCreated(View view , Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        if ( savedInstanceState == null ){
            fragmentCounter = hashCode();
        }else{
            fragmentCounter = savedInstanceState.getInt(KEY_SUB_FRAGMENT_VIEW_ID_OFFSET);
        }
        setupUIControls();
        isOtherWindowFeatureOn = isOtherWindowFeatureOn();
    }
    /**
     * Acts only when the fragment is being re-created. It rebuilds from the beans restored in
     * restoreFragmentState and then reapplies the bottom panel visibility.
     */
    @Override
    public void onStartFragment(Bundle savedInstanceState){
        if ( savedInstanceState != null ){
            initializeWithBeans();
            setBottomPanelVisibility();
        }
    }
    /**
     * Cancels pending chart, popup and relayout work so none runs against cleared views, then
     * disables the details button and empties the chart container. popupBallon and the buttons are
     * used without checks, so setupUIControls must have run.
     */
    @Override
    public void onPreRemove(){
        chartComponentHandler.removeCallbacks(resetChartAreaThread);
        hidePopupWindowHandler.removeCallbacks(popupBallon.getHideWindowThread());
        relayoutHandler.removeCallbacks(relayoutThread);
        buttonDetails.setEnabled(false);
        buttonDetails.setClickable(false);
        chartParentLayout.removeAllViews();
    }

    /**
     * Runs the same cleanup as onPreRemove before the base class handles detachment.
     */
    @Override
    public void onDetachFragment() {
        onPreRemove();
        super.onDetachFragment();
    }

    @Override
    protected int getFragmentRootLayoutId() {
        return R.layout.analyze;
    }

    /**
     * Marks the view as edited on every resume, so isViewEdited reports true after any return to
     * the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isViewEdited = true;
    }

    /**
     * The balloon is dismissed and delayed work is cancelled. An open others window is closed,
     * which also lowers othersDetailCount. The metadata loader is destroyed only when the activity
     * is finishing, so a plain pause keeps it for reuse.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ( this.popupBallon != null )
            this.popupBallon.dismiss();
        chartComponentHandler.removeCallbacks(resetChartAreaThread);
        relayoutHandler.removeCallbacks(relayoutThread);
        closeOthersDetailWindow();
        if ( getActivity().isFinishing() ){
            getSupportLoaderManager().destroyLoader(getCursorLoaderId());
        }
    }

    /**
     * The report definition parcel carries analyzeBean and settingBean, so they are not saved
     * separately. initChart pulls them out of mAdhocReportDef again after re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ADHOC_REPORT_BEAN, mAdhocReportDef);
        outState.putBooleanArray(CURRENT_MEASURE_STATES, measuresSelectionState);
        outState.putString(CURRENT_TAB_INDEX, currentTabIndex.name());
        outState.putInt(KEY_FRAGMENT_LOADER_OFFSET_ID, fragmentLoaderbaseOffsetID);
        outState.putBoolean(KEY_IS_SHOW_BOTTOM_PANE, isDetailPaneAvailable);
        outState.putBoolean(KEY_IS_VIEW_EDITED, isViewEdited);
        outState.putFloat(NEAREST_CHART_X, nearestmX);
        outState.putInt(KEY_SUB_FRAGMENT_VIEW_ID_OFFSET, fragmentCounter);
        outState.putBoolean(IS_OTHER_DETAIL_SCREEN, isOthersDetail);
        outState.putInt(OTHER_DETAIL_COUNT, this.othersDetailCount);
    }

    /**
     * Reads back every key written by onSaveInstanceState. TabIndex.valueOf throws if the tab key
     * is missing, so the bundle must come from onSaveInstanceState. The view helper is fetched
     * from the activity only when it implements AnalyseViewHelperInterface.
     */
    @Override
    public void restoreFragmentState(Bundle savedInstanceState) {
        super.restoreFragmentState(savedInstanceState);
        if ( getActivity() instanceof AnalyseViewHelperInterface ){
            analyzeViewHelper = (AnalyzeViewHelper) ((AnalyseViewHelperInterface) getActivity()).getAnalyseHelper(chartId);
        }
        mAdhocReportDef = (AdhocReportDef) savedInstanceState.get(ADHOC_REPORT_BEAN);
        measuresSelectionState = savedInstanceState.getBooleanArray(CURRENT_MEASURE_STATES);
        currentTabIndex = TabIndex.valueOf(savedInstanceState.getString(CURRENT_TAB_INDEX));
        fragmentLoaderbaseOffsetID = savedInstanceState.getInt(KEY_FRAGMENT_LOADER_OFFSET_ID);
        isDetailPaneAvailable = savedInstanceState.getBoolean(KEY_IS_SHOW_BOTTOM_PANE);
        isViewEdited = savedInstanceState.getBoolean(KEY_IS_VIEW_EDITED);
        nearestmX = savedInstanceState.getFloat(NEAREST_CHART_X);
        isOthersDetail = savedInstanceState.getBoolean(IS_OTHER_DETAIL_SCREEN);
        othersDetailCount = savedInstanceState.getInt(OTHER_DETAIL_COUNT);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if ( baseActivity != null )
            baseActivity.updateActionBarIfAvailable();
    }

    /**
     * Re-adds any others window with layout params for the new screen size. relayoutPostDelay only
     * hides the soft keyboard here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        relayoutPostDelay();
        updateOtherWindowView();
    }

    /**
     * Only hides the soft keyboard for the root view; nothing else is posted or redrawn.
     */
    public void relayoutPostDelay() {
        hideSoftKeyBoard(getFragmentRootView(), 0);
    }

    /**
     * Looks up the layout views and sets pane and button visibility from isDetailPaneAvailable. It
     * also builds the popup balloon that lists date grouping or total functions. Every listener is
     * attached here, so later code assumes these fields are non-null.
     */
    private void setupUIControls(){
        chartParentLayout = (LinearLayout) findViewById(R.id.graphical_parent_layout);
        dimensionAxisTitle = (TextView) findViewById(R.id.dimension_axis_title);
        inSufficientInfoTxt = (TextView) findViewById(R.id.in_sufficient_info_text);
        bottomViewFlipperBase = (ViewGroup) findViewById(R.id.bottom_view_flipper_base);
        viewFlipper = (ViewFlipper) findViewById(R.id.bottom_view_flipper);
        viewFlipper.setVisibility(isDetailPaneAvailable ? View.VISIBLE : View.GONE);
        viewFlipperDimensionPane = (ViewGroup) findViewById(R.id.view_flipper_dimension_pane);
        viewFlipperMeasurePane = (ViewGroup) findViewById(R.id.view_flipper_measure_pane);
        viewFlipperDetailsPane = (ViewGroup ) findViewById(R.id.view_flipper_details_pane_tablet);
        // The tablet detail pane exists only in some layouts. When present it receives the
        // per-instance id that displayWithNonNullBeans looks up with findFragmentById.
        if ( viewFlipperDetailsPane != null )
            viewFlipperDetailsPane.setId(getSubFragmentID());
        buttonDimension = (Button) findViewById(R.id.analyze_button_dimension);
        buttonDimension.setVisibility(isDetailPaneAvailable ? View.VISIBLE : View.GONE);
        buttonMeasure = (Button) findViewById(R.id.analyze_button_measure);
        buttonMeasure.setVisibility(isDetailPaneAvailable ? View.VISIBLE : View.GONE);
        buttonDetails = (Button) findViewById(R.id.analyze_button_details);
        buttonOthers = (Button) findViewById(R.id.analyze_button_others);
        // analyzeBean is usually still null at this point, so visibility falls back to
        // isDetailPaneAvailable alone.
        updateShowDetailsButtonVisibility();
        buttonDimension.setOnClickListener(bottomPanelButtonListener);
        buttonMeasure.setOnClickListener(bottomPanelButtonListener);
        buttonDetails.setOnClickListener(bottomPanelButtonListener);
        buttonOthers.setOnClickListener(bottomPanelButtonListener);
        updateTabButtonBgImage();

        // Creates popup window and child views
        popupBallon = new PopupBalloon();
        popupList = new ListView(getContext());
        // Starts with the number functions. Each measure click replaces this list according to the
        // measure column's data type.
        totalFunctionList = new ArrayList<String>(SettingDetailsBaseAdapter.criteriaTotalNumber);
        popupListAdapter =  new PopupListAdapter(getContext(), R.layout.popup_list_holder);
        popupList.setAdapter(popupListAdapter);
        popupList.setOnItemClickListener(popupListOnClickListener);
        // The balloon's background follows the theme's floating background color attribute.
        int popupBgColor = EvtatoUtils.getColorAttributeFromTheme(getContext(), android.R.attr.colorBackgroundFloating);
        popupBallon.create(getContext(), popupList, new LayoutParams((int)getResources().getDimension(R.dimen.popup_window_width), LayoutParams.WRAP_CONTENT));
        popupBallon.setPopupBGColor(popupBgColor);
        // Registering even a null listener makes a View clickable, so taps on the message are
        // consumed by it.
        inSufficientInfoTxt.setOnClickListener(null);
        // reset ListView decorations
        ColorDrawable bgDrawable = new ColorDrawable();
        bgDrawable.setColor(Color.TRANSPARENT);
        popupList.setSelector(bgDrawable);
        popupList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        removeMeasureItem =  getString(R.string.deselect_option_caption);
    }

    /**
     * Returns the detail pane view id assigned in setupUIControls, which displayWithNonNullBeans
     * also uses to look up the drill-down fragment.
     */
    private int getSubFragmentID() {
        return fragmentCounter;
    }
    /**
     * Returns early when the fragment is not added. Others is hidden for any chart type other than
     * COMPARISION or HORIZONTAL_BAR. For those two, or a null type, it shows only when the bean
     * has an others bucket and the pane is available. Example: TREND gives GONE; COMPARISION with
     * hasOther and pane available gives VISIBLE. Any exception is printed and swallowed, leaving
     * visibilities partly applied.
     */
    private void setBottomPanelVisibility(){
        if ( !isAdded() ){
            return ;
        }
        try{
            int visibility = isDetailPaneAvailable ? View.VISIBLE : View.GONE;
            viewFlipper.setVisibility(visibility);
            buttonDimension.setVisibility(visibility);
            buttonMeasure.setVisibility(visibility);
            updateShowDetailsButtonVisibility();
            if (analyzeBean != null && analyzeBean.chartType != null && (analyzeBean.chartType != AnalyzeBean.ChartType.COMPARISION && analyzeBean.chartType != AnalyzeBean.ChartType.HORIZONTAL_BAR)){
                buttonOthers.setVisibility(View.GONE);
            }else{
                buttonOthers.setVisibility((analyzeBean == null
                                || !analyzeBean.hasOther || !isDetailPaneAvailable) ? View.GONE
                                : View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Every incoming screen request simply rebuilds from the arguments.
     */
    @Override
    protected void handleIntent(ScreenBean screenBean) {
        initializeWithBeans();
    }
    /**
     * Public entry point for callers that want the chart rebuilt from the arguments.
     */
    public void invalidate() {
        initializeWithBeans();
    }
    /**
     * A report definition is adopted from the arguments only while none is held, so a restored or
     * earlier one takes precedence. The others flags and layout mode are still refreshed from the
     * arguments each time. Drawing is skipped when the fragment is not added. analyzeViewHelper is
     * used without a check, so setAnalyzeHelper or restoreFragmentState must have set it first.
     */
    public void initializeWithBeans() {
        Bundle extra ;
        if ((extra = getArguments()) != null) {
            if (extra.containsKey("report_def_extra")
                    && mAdhocReportDef == null) {
                mAdhocReportDef = (AdhocReportDef) extra
                        .get("report_def_extra");
                if (mAdhocReportDef != null) {
                    analyzeBean = mAdhocReportDef.getAnalyzeBean(chartId);
                    settingBean = mAdhocReportDef.getSettingsBean();
                }
            }
            if (extra.containsKey(IS_OTHER_DETAIL_SCREEN)) {
                isOthersDetail = extra.getBoolean(IS_OTHER_DETAIL_SCREEN);
            }
            if (extra.containsKey(OTHER_DETAIL_COUNT)) {
                othersDetailCount = extra.getInt(OTHER_DETAIL_COUNT);
            }
            if (extra.containsKey(Constants.DASHBOARD_MODE)) {
                // MaximizeMode.valueOf throws IllegalArgumentException for a name that is not a
                // constant, so the argument must hold a name written by setFragmentMaximizedMode
                // or showOthersDetailWindow.
                fragmentMaximizedMode = MaximizeMode.valueOf(extra.getString(Constants.DASHBOARD_MODE));
            }
        }
        if ( !isAdded() ){
            return ;
        }
        initChart();
        if ( isDetailPaneVisible() ){
            analyzeViewHelper.showDetaildLayout();
        }else{
            analyzeViewHelper.hideDetaildLayout();
        }
    }
    /**
     * The current dimension caption is captured before the reload, because the meta list can
     * change and a caption is what syncMeasureMapBean compares against. If a loader with this id
     * exists it is restarted with the new callback, otherwise it is created.
     */
    private void reInitMetaListLoader() {
        final String oldDimensionCaption = getColumnCaptionForDimensionIndex(analyzeBean.getCurrentDimensionIndex());
        MetaListLoaderCallBack mMetaInfoCallBack = new MetaListLoaderCallBack(getContext(), settingBean, analyzeBean){
            @Override
            public void onFinish(Cursor cursor){
                AnalyzeBean currentAnalyzeBean = AnalyzeFragmentMPChart.this.analyzeBean;
                DatasetSettingCollectionBean currentSettingBean = AnalyzeFragmentMPChart.this.settingBean;
                // Defaults to a plain redraw. It becomes a full measure and dimension
                // re-initialisation only when the dimension no longer matches after syncing.
                Message msg = new Message();
                msg.what = MetaReInitHandler.DEFAULT_DISPLAY;
                // Only a bean flagged for refetch is resynced against the new meta list, and the
                // flag is cleared afterwards so the next reload skips this work.
                if ( currentAnalyzeBean.isRefetchRequired() ){
                    currentAnalyzeBean.setMeasureAndDimensionIndices(currentSettingBean.getMetaList());
                    boolean dimensionChanged = currentAnalyzeBean.syncMeasureMapBean(currentSettingBean
                            .getMetaList(),oldDimensionCaption);
                    // A changed dimension invalidates every measure bean, so they are discarded
                    // and rebuilt by initMeasureAndDimension. Otherwise the existing beans only
                    // refetch their values.
                    if ( dimensionChanged ){
                        currentAnalyzeBean.resetMeasureBaseIndices();
                        currentAnalyzeBean.getMeasuresBeanMap().clear();
                        msg.what = MetaReInitHandler.INIT_MEASURE_AND_DIMENSION;
                    }else{
                        resetIndiceRefetchMeasureValues();
                    }
                    currentAnalyzeBean.setRefetchRequired(false);
                }
                // Hands the decision to the handler, so the view work in handleMessage runs on the
                // handler's looper thread rather than inside onFinish.
                showChartPostMetaReloadHandler.sendMessage(msg);
            }
        };
        Loader<Object> mMetaInfoLoader = getSupportLoaderManager().getLoader(getCursorLoaderId());
        if ( mMetaInfoLoader != null ){
            getSupportLoaderManager().restartLoader(getCursorLoaderId(), null, mMetaInfoCallBack);
        }else{
            getSupportLoaderManager().initLoader(getCursorLoaderId(), null, mMetaInfoCallBack);
        }
    }

    /**
     * Runs the UI step after a metadata reload. DEFAULT_DISPLAY draws from the current beans,
     * ANALYZE_NULL_DISPLAY starts from a fresh AnalyzeBean, and INIT_MEASURE_AND_DIMENSION
     * rebuilds the selections while keeping the chart type.
     */
    private class MetaReInitHandler extends Handler {
        public static final int ANALYZE_NULL_DISPLAY = 20;
        public static final int INIT_MEASURE_AND_DIMENSION = 30;
        public static final int DEFAULT_DISPLAY = 10;
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEFAULT_DISPLAY:
                    displayWithNonNullBeans();
                    break;
                case ANALYZE_NULL_DISPLAY:
                    analyzeBean = new AnalyzeBean();
                    mAdhocReportDef.addAnalyzeBean(analyzeBean);
                    setFragments();
                    initMeasureAndDimension(null);
                    break;
                case INIT_MEASURE_AND_DIMENSION:
                    initMeasureAndDimension(analyzeBean.chartType);
                    break;
            }
        }
    }

    /**
     * Chooses a start path from which beans exist. With both beans it draws at once or reloads
     * metadata first. Without an analyze bean it creates a default one and picks measures and
     * dimension now. With neither it builds settings from the argument keys and picks them after
     * the metadata loader finishes. When only analyzeBean exists nothing is drawn.
     */
    private void initChart(){
        if ( mAdhocReportDef == null ){
            mAdhocReportDef = new AdhocReportDef();
        }else{
            settingBean = mAdhocReportDef.getSettingsBean();
            analyzeBean = mAdhocReportDef.getAnalyzeBean(chartId);
        }
        if ( analyzeBean != null && settingBean != null ){
            // A settings bean flagged for refetch may have a stale meta list, so drawing waits for
            // reInitMetaListLoader.
            if ( settingBean.isRefetchRequired()){
                reInitMetaListLoader();
            }else{
                displayWithNonNullBeans();
            }
        }else if ( analyzeBean == null && settingBean != null ){
            analyzeBean = new AnalyzeBean();
            analyzeBean.setId(ReportDBHelper.getDefaultChartId());
            mAdhocReportDef.addAnalyzeBean(analyzeBean);
            // chartId follows the definition's default id so later getAnalyzeBean(chartId) calls
            // find the bean just added.
            chartId = mAdhocReportDef.getDefaultAnalyseBeanId();
            setFragments();
            initMeasureAndDimension(null);
        }else if ( analyzeBean == null && settingBean == null ){
            analyzeBean = new AnalyzeBean();
            analyzeBean.setId(ReportDBHelper.getDefaultChartId());
            settingBean = new DatasetSettingCollectionBean();
            settingBean.setLatoutId(ReportDBHelper.getDefaultGridId());
            mAdhocReportDef.addAnalyzeBean(analyzeBean);
            mAdhocReportDef.addSettingsBean(settingBean);
            // getArguments() must be non-null here, because these three keys are the only source
            // for the new settings bean.
            settingBean.setEntityId(getArguments().getLong("unique_coloumn_id"));
            settingBean.setIpfData((IpfData) getArguments().getParcelable("com.evtato.android.IPF"));
            settingBean.setEntityName(getArguments().getString("coloumn_name"));
            chartId = mAdhocReportDef.getDefaultAnalyseBeanId();
            setFragments();
            initDefaultLoader();
        }
    }

    /**
     * Creates the drill-down settings first when missing, because the later steps read them. The
     * drill-down view is refreshed only when no fragment occupies the detail pane. Flags are
     * rebuilt and the chart drawn before the bottom pane is built, since the checkbox pane reads
     * measuresSelectionState. MaximizeMode.OFF hides the whole bottom panel.
     */
    public void displayWithNonNullBeans() {
        if ( analyzeBean.getSettingBeanForDrillDown() == null ){
            createSettingBeanForDrillDown();
        }
        setFragments();
        if ( getFragmentManager().findFragmentById(getSubFragmentID()) == null ){
            updateDrillDownView() ;
        }
        updateMeasureAndDimensionStates();
        initBottomControlPanel();
        updateOtherAndDetailButtons();
        if ( fragmentMaximizedMode.equals(MaximizeMode.OFF)){
            setBottomPanelForOthers();
        }
    }

    /**
     * Exposes the live definition, not a copy; onPrepareOptionsMenu reads the chart type through
     * it.
     */
    public AdhocReportDef getAdhocReportDefBean() {
        return mAdhocReportDef;
    }
    /**
     * Builds the measure and dimension maps from the meta list, then chooses the default measure
     * position. When updateMeasuresFromSettingBean returns 0, the position of the applied default
     * measure's column is used. Only that flag is set, guarded against an empty map.
     * settingTotalItem and settingGroupItem are cleared last, after initDefaultChartView and
     * addMeasureToMap have used them, so later measures start with function index 0.
     */
    private void initMeasureAndDimension(ChartType chartType) {
        analyzeBean.setMeasureAndDimensionIndices(settingBean.getMetaList());
        int defaultMeasure = updateMeasuresFromSettingBean(settingBean);
        if ( defaultMeasure == 0 )
            defaultMeasure = findFieldIndexInIndices(settingBean,
                getFieldIndexOfAppliedDefaultMeasure(),
                analyzeBean.getMeasuresIndicesMap());
        // only one measure is selected initially
        measuresSelectionState = new boolean[analyzeBean.getMeasuresIndicesMap().size()];
        if (measuresSelectionState.length > 0)
            measuresSelectionState[defaultMeasure] = true;
        int defaultDimension = updateDimensionsFromSettingBean(settingBean);
        analyzeBean.setCurrentDimensionIndex(defaultDimension);
        createSettingBeanForDrillDown();
        initDefaultChartView(chartType);
        initBottomControlPanel();
        settingTotalItem = null;
        settingGroupItem = null;
    }
    /**
     * A null chart type becomes TREND for a date dimension and COMPARISION otherwise. With enough
     * information the type is derived again from the first dimension column, and a non-null
     * chartType argument overrides it. Example: a date dimension with chartType HORIZONTAL_BAR
     * ends as HORIZONTAL_BAR. The first measure column is then added and drawn.
     */
    protected void initDefaultChartView(ChartType chartType){
        if ( analyzeBean.chartType == null ){
            if ( DataType.DATE.name().equals(getColumnTypeForDimensionIndex(analyzeBean.getCurrentDimensionIndex())) ){
                analyzeBean.chartType = ChartType.TREND;
                analyzeBean.setCurrentDimensionDateFunctionIndex(DATASET_DEFAULT_SELECTED_ITEM);
            }else{
                analyzeBean.chartType = ChartType.COMPARISION;
            }
            ((BaseActivity)getActivity()).updateActionBarIfAvailable();
        }
        if ( isSufficientInfoForChart() ){
            int firstDimenInd = this.analyzeBean.getFirstDimensionColumnIndex(settingBean, settingGroupItem);
            analyzeBean.updateCurrentDimensionIndex(firstDimenInd, settingBean);
            if ( DataType.DATE.name().equals(getColumnTypeForDimensionIndex(analyzeBean.getCurrentDimensionIndex())) ){
                analyzeBean.chartType = ChartType.TREND;
                if ( settingGroupItem != null )
                    analyzeBean.setCurrentDimensionDateFunctionIndex(settingGroupItem.groupByIndex);
            }else{
                analyzeBean.chartType = ChartType.COMPARISION;
            }
            if ( chartType != null )
                analyzeBean.chartType = chartType;
            int firstMeasureColumnIndex = analyzeBean.getFirstSelectedMeasureColumnIndex(settingBean, settingTotalItem);
            addMeasureToMap(settingBean.getMetaList().get(firstMeasureColumnIndex));
            updateMeasureFiltersForDrillDown();

            // The others state is set only once, so a state saved with the report survives
            // re-initialisation.
            if ( analyzeBean.seriesOthersState == null )
                initDefaultOtherStateForChart();
            drawChartForCurrentValues();
        }
    }

    /**
     * TREND and BUBBLE start with others on. COMPARISION and HORIZONTAL_BAR start off when an
     * others bucket exists and on when it does not. COMPOSITION is set on only when a bucket
     * exists and otherwise stays null. Every other type leaves the state unchanged.
     */
    private void initDefaultOtherStateForChart() {
        switch(analyzeBean.chartType){
            case TREND:
            case BUBBLE:
                analyzeBean.seriesOthersState = SeriesState.OTHERS_ON;
                break;
            case COMPARISION:
            case HORIZONTAL_BAR:
                analyzeBean.seriesOthersState = analyzeBean.hasOther ? SeriesState.OTHERS_OFF : SeriesState.OTHERS_ON ;
                break;
            case COMPOSITION:
                if ( analyzeBean.hasOther )
                    analyzeBean.seriesOthersState = SeriesState.OTHERS_ON;
                break;
            default:
                break;
        }
    }

    /**
     * The pane needs the detail feature and at least one dimension. Otherwise it is made
     * INVISIBLE, which keeps its space in the layout, unlike GONE.
     */
    private void initBottomControlPanel(){
        if ( isDetailPaneAvailable && analyzeBean.getDimensionsIndicesMap().size() > 0 ){
            bottomViewFlipperBase.setVisibility(View.VISIBLE);
            initDimensionPane();
            initMeasurePane();
            viewFlipper.setDisplayedChild(currentTabIndex.ordinal());
        }else{
            bottomViewFlipperBase.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the pane only while it is empty, so later calls keep the existing buttons and
     * updateDimensionTabStates syncs them. The hierarchy is scroll view, linear layout, radio
     * group, buttons, and updateDimensionTabStates walks exactly that path. Each radio id is its
     * column index, so click handling and radioGroup.check work with column indices directly.
     */
    private void initDimensionPane() {
        if (viewFlipperDimensionPane != null && viewFlipperDimensionPane.getChildCount() == 0) {
            // as we need to create Scrollview horizontal
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setTag(TAG_DIMENSION);
            // inner layout
            LinearLayout newLinearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Tablet layouts get a two pixel bottom margin under the dimension buttons.
            if ( EvtatoUtils.isTabletUIModeAvailable(getContext())){
                linearLayoutParams.setMargins(0, 0, 0, 2);
            }
            newLinearLayout.setLayoutParams(linearLayoutParams);
            newLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(newLinearLayout);
            // for all dimension keys.
            LinkedHashMap<Integer, String> dimensionMap = analyzeBean.getDimensionsIndicesMap();
            Set<Integer> dimensionKeys = dimensionMap.keySet();
            // As we have to use RadioButton with RadioGroup
            RadioGroup newRadioGroup = new RadioGroup(getContext());
            newRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
            newRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
            newLinearLayout.addView(newRadioGroup);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int columnIndex : dimensionKeys) {
                RadioButton auxRadioButton = (RadioButton) inflater
                        .inflate(R.layout.radio_button_small, null);
                auxRadioButton.setText(dimensionMap.get(columnIndex));
                auxRadioButton.setTag(columnIndex);
                auxRadioButton.setId(columnIndex);
                if ( auxRadioButton.getId() == analyzeBean.getCurrentDimensionIndex() ){
                    auxRadioButton.setChecked(true);
                }
                auxRadioButton.setOnClickListener(dimensionOnClickListener);
                newRadioGroup.addView(auxRadioButton);
            }
            scrollView.setHorizontalFadingEdgeEnabled(true);
            scrollView.setHorizontalScrollBarEnabled(false);
            viewFlipperDimensionPane.addView(scrollView);
        }
    }

    /**
     * A date column first opens the grouping popup. Switching to a different date column resets
     * its function to position 1. Clicking the current date dimension only reopens the popup, and
     * the popup's item click then redraws with the chosen function. RadioButton extends TextView,
     * so the tab check always resyncs after a change made with these buttons.
     */
    private OnClickListener dimensionOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            activateSaveButton();
            int dimensionIndex = v.getId();
            String columnType = getColumnTypeForDimensionIndex(dimensionIndex);
            // date dimensions offer a choice of grouping function
            if (DataType.DATE.name().equals(columnType)) {
                if ( analyzeBean.getCurrentDimensionIndex() != dimensionIndex ){
                    analyzeBean.setCurrentDimensionDateFunctionIndex(DATASET_DEFAULT_SELECTED_ITEM);
                }
                popupListAdapter.updateListAndSelection(SettingDetailsBaseAdapter.criteriaGroupByDate,
                        analyzeBean.getCurrentDimensionDateFunctionIndex());
                int[] viewLocation = new int[2];
                v.getLocationOnScreen(viewLocation);
                popupBallon.showAsQuickAction(v, viewLocation[0], 0);
                requestHidePopupWindow();
            }
            if (analyzeBean.getCurrentDimensionIndex() != dimensionIndex) {
                notifyDimensionChanged(dimensionIndex);
                if ( v instanceof TextView )
                    updateDimensionTabStates();
            }
            hideSoftKeyBoard(v, 0);
        }
    };
    /**
     * Rebuilt on every call because the control type depends on the chart type. COMPOSITION and
     * DOUGHNUT get radio buttons, since one measure is shown, and other types get checkboxes. A
     * radio id is its column index; a checkbox id is its position. Example: measures {4:"Sales",
     * 7:"Cost"} give checkbox ids 0 and 1 with tag columns 4 and 7. measuresSelectionState must
     * have an entry for every position.
     */
    private void initMeasurePane(){
        // Checking for null ViewGroup
        if (viewFlipperMeasurePane != null) {
            // cleaning ViewGroup
            viewFlipperMeasurePane.removeAllViews();
            // as we need to create Scrollview horizontal
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setTag(TAG_MEASURE);
            // inner layout
            LinearLayout newLinearLayout = new LinearLayout(getContext());
            newLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            newLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(newLinearLayout);
            LinkedHashMap<Integer, String> measuresMap;
            measuresMap = analyzeBean.getMeasuresIndicesMap();
            Set<Integer> measureKeys = measuresMap.keySet();
            // Variables used within the for loop
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (analyzeBean.chartType == ChartType.COMPOSITION || analyzeBean.chartType == ChartType.DOUGHNUT) {
                // As we have to use RadioButton with RadioGroup
                RadioGroup newRadioGroup = new RadioGroup(getContext());
                newRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
                newRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
                newLinearLayout.addView(newRadioGroup);
                int radioGroupIndex = 0;
                for (int columnIndex : measureKeys) {
                    RadioButton auxRadioButton = (RadioButton) inflater
                            .inflate(R.layout.radio_button_small, null);
                    auxRadioButton.setText(measuresMap.get(columnIndex));
                    MeasureViewTagProperty tagInfo = new MeasureViewTagProperty();
                    tagInfo.buttonText = measuresMap.get(columnIndex);
                    tagInfo.buttonIndex = radioGroupIndex++;
                    tagInfo.measureColumnIndex = columnIndex;
                    auxRadioButton.setId(columnIndex);
                    auxRadioButton.setTag(tagInfo);
                    // The primary measure is matched by caption text, so two measures with the
                    // same caption would both be checked.
                    if (tagInfo.buttonText.equals(this.analyzeBean.getPrimaryMeasureCaption())) {
                        auxRadioButton.setChecked(true);
                    }
                    auxRadioButton.setOnClickListener(measureOnClickListener);
                    newRadioGroup.addView(auxRadioButton);
                }
            } else {
                for (int columnIndex : measureKeys) {
                    CheckBox newCheckBox = (CheckBox) inflater.inflate(
                            R.layout.checkbox_textview_small, null);
                    newCheckBox.setText(measuresMap.get(columnIndex));
                    MeasureViewTagProperty tagInfo = new MeasureViewTagProperty();
                    tagInfo.buttonText = measuresMap.get(columnIndex);
                    tagInfo.buttonIndex = newLinearLayout.getChildCount();
                    tagInfo.measureColumnIndex = columnIndex;
                    newCheckBox.setTag(tagInfo);
                    newCheckBox.setId(newLinearLayout.getChildCount());
                    newCheckBox.setChecked(measuresSelectionState[newCheckBox.getId()]);
                    newCheckBox.setOnClickListener(measureOnClickListener);
                    newLinearLayout.addView(newCheckBox);
                }
            }
            scrollView.setHorizontalFadingEdgeEnabled(true);
            scrollView.setHorizontalScrollBarEnabled(false);
            viewFlipperMeasurePane.addView(scrollView);
        }
    }

    /**
     * With a dimension column set, labels are loaded using the localized "other" caption and the
     * chart's dimension title is updated. Without one, the dimension values are emptied, using the
     * trend or non-trend setter as shouldLoadCompleteDataSet decides.
     */
    private void loadDimensionValue() {
        if ( !TextUtils.isEmpty(analyzeBean.dimensionBean.columnName) ){

            analyzeBean.loadDimensionLabels(getString(R.string.analyze_label_other));
            analyzeBean.setDimensionTitle(getColumnCaptionForDimensionIndex(analyzeBean.getCurrentDimensionIndex()));
        }else{
            if ( !AnalyzeBean.shouldLoadCompleteDataSet(analyzeBean.chartType) ){
                analyzeBean.setDimensionValuesForNonTrend(new ArrayList<>());
            }else{
                analyzeBean.setDimensionValuesForTrend(new ArrayList<>());
            }
        }
    }

    /**
     * Tag on each measure button. buttonIndex is its position in the measure map and in
     * measuresSelectionState, measureColumnIndex is its meta list index, and buttonText is its
     * caption.
     */
    private static class MeasureViewTagProperty{
        public int buttonIndex;
        public int measureColumnIndex;
        public String buttonText;
    }
    /**
     * Does nothing when the chart lacks a dimension or a measure. CompoundButton toggles its state
     * before the click listener runs, so isChecked is the new state. A caption view is mapped to
     * its button and forced checked. The tag is read from the clicked view before that mapping,
     * and the function list is rebuilt from the column's data type before the popup is prepared.
     */
    private OnClickListener measureOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            activateSaveButton();
            if ( !isSufficientInfoForChart() )
                return ;
            MeasureViewTagProperty measureProperty = (MeasureViewTagProperty) view.getTag();
            int buttonViewId = view.getId();
            boolean currentState = false;
            if ( !(view instanceof CompoundButton) ){
                // a caption view maps to its button by a fixed id offset
                view = viewFlipperMeasurePane.findViewById(view.getId() - VIEW_ID_DIFF_FOR_TEXTVIEW);
                buttonViewId = view.getId() ;
                if ( !((CompoundButton)view).isChecked() ){
                    ((CompoundButton)view).setChecked(true);
                }
                currentState = ((CompoundButton)view).isChecked();
            }else{
                currentState = ((CompoundButton)view).isChecked();
            }
            resetTotalFunctionList(measureProperty.measureColumnIndex);
            handleMeasureOnClickTask(measureProperty , buttonViewId,0 ,currentState ,view );
            hideSoftKeyBoard(view, 0);
        }

        // CHAR and DATE columns get the text-and-date total functions and other types the number
        // functions. Each list is a copy, so adding the deselect entry never changes the shared
        // lists.
        private void resetTotalFunctionList(int measureColumnIndex){
            DataType dataType = settingBean.getMetaList().get(measureColumnIndex).getColumnDataType();
            if ( dataType == DataType.CHAR || dataType == DataType.DATE ){
                totalFunctionList = new ArrayList<String>(SettingDetailsBaseAdapter.criteriaTotalDateAndText);
            }else{
                totalFunctionList = new ArrayList<String>(SettingDetailsBaseAdapter.criteriaTotalNumber);
            }
        }

        // Works out the popup's selected row. For non-composition charts the deselect entry is
        // removed and put back at position 0 when more than one measure is visible, which shifts
        // the selection by one. Example: function index 2 with three visible measures selects row
        // 3. The popup opens only while the button is checked.
        private void handleMeasureOnClickTask(MeasureViewTagProperty tagInfo,
                                              int resourceId,int measureToRemoveIndex, boolean isChecked , View view ) {
            int currentSelectedItem = 0 ;
            if ( analyzeBean.chartType == ChartType.COMPOSITION || analyzeBean.chartType == ChartType.DOUGHNUT ){
                currentSelectedItem = handleMeasureOnClickForComposition(tagInfo, resourceId);
            }else{
                currentSelectedItem = handleMeasureOnClickForNonComposition(tagInfo, isChecked );
                int measuresCount = analyzeBean.getVisibleMeasuresCount();
                totalFunctionList.remove(removeMeasureItem);
                popupListAdapter.setRemoveFieldAdded(false);
                if ( measuresCount > 1 ){
                    totalFunctionList.add(0,removeMeasureItem);
                    popupListAdapter.setRemoveFieldAdded(true);
                    currentSelectedItem++;
                }
            }
            popupListAdapter.updateListAndSelection(totalFunctionList, currentSelectedItem);
            popupList.setTag(tagInfo);
            int[] locationOfView = new int[2];
            view.getLocationOnScreen(locationOfView);
            if ( ((CompoundButton)view).isChecked() ){
                popupBallon.showAsQuickAction(view, locationOfView[0], 0);
                requestHidePopupWindow();
            }
        }
    };
    /**
     * Swaps the primary measure when a different radio is chosen. The old primary's position is
     * found by caption, its flag is cleared and it is hidden. notifyMeasureChanged then adds the
     * new one, and the new bean's function index becomes the popup selection. Clicking the current
     * primary only returns that index. The clicked radio is forced checked in case the swap left
     * it clear.
     */
    private int handleMeasureOnClickForComposition(MeasureViewTagProperty tagInfo, int resourceId ){
        int functionIndex = 0;
        if (!tagInfo.buttonText.equals(this.analyzeBean.getPrimaryMeasureCaption())) {
            String oldPrimaryMeasureText = this.analyzeBean.getPrimaryMeasureCaption();
            String oldPrimaryMeasureColName = this.analyzeBean.getPrimaryMeasureName();
            int oldRadioButtonIndex = 0;
            outer:
            for (int measureColumnIndex : analyzeBean.getMeasuresIndicesMap().keySet()) {
                if (analyzeBean.getMeasuresIndicesMap().get(measureColumnIndex)
                        .equals(oldPrimaryMeasureText)) {
                    measuresSelectionState[oldRadioButtonIndex] = false;
                    analyzeBean.setPrimaryMeasureName(null);
                    analyzeBean.setMeasureInvisible(oldPrimaryMeasureColName);
                    break outer;
                }
                oldRadioButtonIndex++;
            }
            analyzeBean.resetMeasureBaseIndices();
            notifyMeasureChanged(tagInfo.buttonIndex, tagInfo.measureColumnIndex,true);
            String columnName = settingBean.getMetaList()
                    .get(tagInfo.measureColumnIndex).getColoumnName();
            ChartMeasureBean measureBean =  analyzeBean.getMeasuresBeanMap().get(columnName);
            functionIndex = measureBean.getTotalFunctionIndex();
            CompoundButton compoButton = (CompoundButton) viewFlipperMeasurePane.findViewById(resourceId );
            if ( !compoButton.isChecked() )
                compoButton.setChecked(true);
        }else{
            String columnName = settingBean.getMetaList()
                    .get(tagInfo.measureColumnIndex).getColoumnName();
            ChartMeasureBean measureBean =  analyzeBean.getMeasuresBeanMap().get(columnName);
            functionIndex = measureBean.getTotalFunctionIndex();
        }
        return functionIndex ;
    }
    /**
     * A measure not yet selected is shown or hidden through notifyMeasureChanged, and the popup
     * starts at row 0. For one already selected, the flags stay as they are and the checkboxes are
     * resynced, so unchecking a box checks it again. Removal goes through the popup's deselect
     * entry instead.
     */
    protected int handleMeasureOnClickForNonComposition(
            MeasureViewTagProperty tagInfo, boolean isChecked){
        int selectedIndex = 0;
        if (!measuresSelectionState[tagInfo.buttonIndex] ) {
            notifyMeasureChanged(tagInfo.buttonIndex, tagInfo.measureColumnIndex, isChecked);
        } else {
            String columnName = settingBean.getMetaList().get(tagInfo.measureColumnIndex).getColoumnName();
            ChartMeasureBean measureBean = analyzeBean.getMeasuresBeanMap().get(columnName);
            selectedIndex = measureBean.getTotalFunctionIndex();
            updateMeasureTabStates();
        }
        return selectedIndex;
    }

    /**
     * The dimension and measure buttons flip the pane by TabIndex ordinal and restyle both tabs.
     * Details opens others or drill-down, and Others toggles the others series.
     */
    private OnClickListener bottomPanelButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftKeyBoard(v, 0);
            int buttonIndex = v.getId();
            if ( buttonIndex == R.id.analyze_button_dimension || buttonIndex == R.id.analyze_button_measure ){
                currentTabIndex = buttonIndex == R.id.analyze_button_dimension ? TabIndex.Dimension
                        : TabIndex.Measure;
                viewFlipper.setDisplayedChild(currentTabIndex.ordinal());
                updateTabButtonBgImage();
            }else if (buttonIndex == R.id.analyze_button_details) {
                handleDetailButtonAction();
                updateOtherAndDetailButtons();
            } else if ( buttonIndex == R.id.analyze_button_others){
                handleOtherButtonAction();
            }
        }
    };

    // LISTENERS
    private OnItemClickListener popupListOnClickListener = new OnItemClickListener() {
        // Any open others window is closed first. The branch follows the tab currently shown: on
        // the dimension tab the row is the date grouping position; on the measure tab the measure
        // comes from the tag set on the list by handleMeasureOnClickTask. Changing the primary
        // measure's function refetches every bean, another measure refetches only its own values,
        // and drill-down totals follow either way.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // close others detail window.
            closeOthersDetailWindow();
            String selectedItem = (String) parent.getItemAtPosition(position);
            if ( currentTabIndex == TabIndex.Dimension ){
                analyzeBean.setCurrentDimensionDateFunctionIndex(position);
                popupListAdapter.selectionItemText(position);
                popupListAdapter.notifyDataSetChanged();
                requestHidePopupWindow();
                notifyDimensionChanged(analyzeBean.getCurrentDimensionIndex());
            }else{
                MeasureViewTagProperty measureTag = (MeasureViewTagProperty) parent.getTag();
                if (removeMeasureItem.equals(selectedItem)) {
                    popupBallon.dismiss();
                    notifyMeasureChanged(measureTag.buttonIndex,
                            measureTag.measureColumnIndex,false);
                } else {
                    requestHidePopupWindow();
                    String columnName = settingBean.getMetaList().get(measureTag.measureColumnIndex).getColoumnName();
                    ChartMeasureBean measureBean = analyzeBean.getMeasuresBeanMap().get(columnName);
                    popupListAdapter.selectionItemText(position);
                    popupListAdapter.notifyDataSetChanged();
                    // skip the leading "remove" entry when it is shown
                    position = analyzeBean.getVisibleMeasuresCount() > 1 && analyzeBean.chartType != ChartType.COMPOSITION
                            && analyzeBean.chartType != ChartType.DOUGHNUT ?
                            position -1 : position ;
                    // Example: three visible measures on a bar chart, tapping row 2 stores
                    // function index 1, because row 0 is the deselect entry. Composition and
                    // doughnut lists never have that entry, so their row is used as is.
                    measureBean.setTotalFunctionIndex(position);
                    if (columnName.equals(analyzeBean.getPrimaryMeasureName())) {
                        resetIndiceRefetchMeasureValues();
                    } else {
                        measureBean.fetchValues(analyzeBean);
                    }
                    drawChartForCurrentValues();
                    displayOthersIfSelected();
                }
                updateMeasureFiltersForDrillDown();
            }
        }
    };

    /**
     * Order matters. Measure map properties and dimension labels must be current before the
     * handler reads the bean. The sufficiency check runs after drawing so its message can replace
     * a chart with no dimension, and the buttons are updated last.
     */
    private void drawChartForCurrentValues(){
        ChartHelper.updateMeasureMapProperty(analyzeBean);
        loadDimensionValue();
        fillCurrentChartView();
        checkChartType();
        updateOtherAndDetailButtons();
    }
    /**
     * Joins the captions of visible measures with ", " in map order. Example: Sales visible, Cost
     * hidden and Profit visible give "Sales, Profit". An empty string results when none is
     * visible.
     */
    private String getColumnCaptionForMeasure(LinkedHashMap<String, ChartMeasureBean> measureMap) {
        StringBuilder measuresName = new StringBuilder();
        Set<String> measureKeys = measureMap.keySet();
        for (String columnName : measureKeys) {
            ChartMeasureBean measure = measureMap.get(columnName);
            if (measure.isVisible()) {
                if (measuresName.length() > 0) {
                    measuresName.append(", ");
                }
                measuresName.append(measure.getColumnCaption());
            }
        }
        return measuresName.toString();
    }

    /**
     * Handler of the chart currently shown. It is kept between draws so the same chart type only
     * receives new data.
     */
    private IALBaseChartHandeler baseChartHandler;
    /**
     * Others share in percent given by the parent to a nested fragment, used only in the
     * composition-style title.
     */
    private double othersTotal;
    /**
     * Clears the container and, for the current type, reuses the handler when it is already the
     * matching class, otherwise creates and animates a new one. Composition and doughnut return
     * without adding a chart when isCompsotionChartNeedToDraw fails. The default branch always
     * creates a new vertical bar handler. chartType must be non-null, since a switch on a null
     * enum throws NullPointerException.
     */
    private void fillCurrentChartView() {
        chartParentLayout.removeAllViews();
        switch (analyzeBean.chartType) {
            case BUBBLE:
                if ( baseChartHandler == null || !(baseChartHandler instanceof BubbleChartHandler) ){
                    baseChartHandler = new BubbleChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case TREND:
                if ( baseChartHandler == null || !(baseChartHandler instanceof LineChartHandler) ){
                    baseChartHandler = new LineChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case HORIZONTAL_BAR:
                if ( baseChartHandler == null || !(baseChartHandler instanceof HorizontalBarChartHandler) ){
                    baseChartHandler = new HorizontalBarChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case COMPARISION:
                if ( baseChartHandler == null || !(baseChartHandler instanceof VerticalBarChartHandler) ){
                    baseChartHandler = new VerticalBarChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case COMPOSITION:
                if ( !isCompsotionChartNeedToDraw() )
                    return ;
                if ( baseChartHandler == null || !(baseChartHandler instanceof PieChartHandler) ){
                    baseChartHandler = new PieChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case DOUGHNUT:
                if ( !isCompsotionChartNeedToDraw() )
                    return ;
                if ( baseChartHandler == null || !(baseChartHandler instanceof DoughNutChartHandler) ){
                    baseChartHandler = new DoughNutChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case AREA:
                if ( baseChartHandler == null || !(baseChartHandler instanceof AreaChartHandler) ){
                    baseChartHandler = new AreaChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case CURVE: {
                if ( baseChartHandler == null || !(baseChartHandler instanceof CurveChartHandler) ){
                    baseChartHandler = new CurveChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            }
            case CURVE_AREA:
                if ( baseChartHandler == null || !(baseChartHandler instanceof CurveAreaChartHandler) ){
                    baseChartHandler = new CurveAreaChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case SCATTER:
                if ( baseChartHandler == null || !(baseChartHandler instanceof ScatterChartHandler) ){
                    baseChartHandler = new ScatterChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case LINE_RADAR:
                if ( baseChartHandler == null || !(baseChartHandler instanceof LineRadarChartHandler) ){
                    baseChartHandler = new LineRadarChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case RADAR:
                if ( baseChartHandler == null || !(baseChartHandler instanceof RadarChartHandler) ){
                    baseChartHandler = new RadarChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            case COUNTER:
                if ( baseChartHandler == null || !(baseChartHandler instanceof CounterChartHandler) ){
                    baseChartHandler = new CounterChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                    baseChartHandler.animate(ANIMATION_DURATION);
                }else{
                    baseChartHandler.updatedata(analyzeBean,fragmentMaximizedMode);
                }
                break;
            default:
                baseChartHandler = new VerticalBarChartHandler(getContext(),analyzeBean,fragmentMaximizedMode);
                baseChartHandler.animate(ANIMATION_DURATION);
                break;
        }
        // This fragment receives value selections from the chart handler and forwards them through
        // onRecordSelected or onNotingSelected.
        baseChartHandler.setOnChartValueSelectedListener(this);
        setChartTitle();
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chartParentLayout.addView(baseChartHandler.getChartView(),lParams);
    }

    /**
     * Optional outside listener that receives selections after this fragment has scheduled its own
     * drill-down refresh.
     */
    private DatasetRecordSelectionListener recordSelectListener;
    public void setDatasetSelectionListener(DatasetRecordSelectionListener listener ){
        this.recordSelectListener = listener;
    }

    /**
     * Saved and restored with the fragment state; no code here reads it otherwise.
     */
    private float nearestmX = 0;
    /**
     * Grid cell selections are ignored by the chart view.
     */
    @Override
    public void onGridCellSelected(DatasetSettingCollectionBean datasetSettingCollectionBean , int rowIndex,
                                   String colName, Point point) {
    }
    /**
     * Schedules the debounced drill-down refresh, so the detail pane follows the selected bar,
     * then forwards the selection.
     */
    @Override
    public void onRecordSelected(AnalyzeBean analyzeBean, int rowIndex,
                                 Point point) {
        updateCurrentFragmentBeanIfVisible();
        if ( recordSelectListener != null ){
            recordSelectListener.onRecordSelected(analyzeBean, rowIndex, point);
        }
    }
    /**
     * Its only effect is to turn MOBILE_ANALYZE_ON into ANALYZE_ON; the outer check has no further
     * branch.
     */
    private Runnable resetChartAreaThread = new Runnable(){
        @Override
        public void run() {
            if ( (fragmentMaximizedMode.equals(MaximizeMode.OFF)
                    || fragmentMaximizedMode.equals(MaximizeMode.MOBILE_ANALYZE_ON)
                    || fragmentMaximizedMode.equals(MaximizeMode.ANALYZE_ON)
                    || analyzeBean.chartType == ChartType.COMPOSITION )){
                if ( fragmentMaximizedMode.equals(MaximizeMode.MOBILE_ANALYZE_ON))
                    fragmentMaximizedMode = MaximizeMode.ANALYZE_ON;
            }
        }};
    /**
     * Clearing the selection also schedules a drill-down refresh, which drops the implicit filter
     * when no bar is selected.
     */
    @Override
    public void onNotingSelected(AnalyzeBean analyzeBeanToshow) {
        updateCurrentFragmentBeanIfVisible();
        if ( recordSelectListener != null ){
            recordSelectListener.onNotingSelected(analyzeBeanToshow);
        }
    }

    /**
     * The index is set to -1 again after notifyDimensionChanged, so it ends at -1 whatever
     * updateCurrentDimensionIndex stored. RadioGroup.check(-1) then clears every dimension radio.
     */
    @Override
    public void onRemoveSelectedDimension() {
        this.analyzeBean.setCurrentDimensionColumnName(null);
        notifyDimensionChanged(-1);
        this.analyzeBean.setCurrentDimensionIndex(-1);
        updateDimensionTabStates();
    }

    /**
     * Ignored while the chart lacks a dimension or a measure. Others tables are dropped and the
     * window closed before refetching, because their contents depend on the previous chart. The
     * bottom panel is rebuilt after drawing, since COMPOSITION and DOUGHNUT switch the measure
     * pane to radio buttons.
     */
    public void changeChartType(ChartType type) {
        if ( !isSufficientInfoForChart() )
            return;
        this.analyzeBean.chartType = type;
        dropSelfAndChildOtherDetails(true);
        closeOthersDetailWindow();
        resetIndiceRefetchMeasureValues();
        drawChartForCurrentValues();
        initBottomControlPanel();
        displayOthersIfSelected();
        checkChartType();
    }
    /**
     * COUNTER charts need no dimension, so the message is hidden. Other types without a dimension
     * column name replace the chart with the "no dimension selected" message.
     * removeAllViewsInLayout empties the container without requesting a layout pass.
     */
    private boolean checkChartType(){
        boolean isSufficeint = true ;
        if ( analyzeBean.chartType == ChartType.COUNTER ){
            inSufficientInfoTxt.setVisibility(View.GONE);
        }else if ( TextUtils.isEmpty(this.analyzeBean.dimensionBean.columnName)){
            inSufficientInfoTxt.setText(getString(R.string.analyze_in_sufficient_info_no_dimension_selected));
            inSufficientInfoTxt.setVisibility(View.VISIBLE);
            chartParentLayout.removeAllViewsInLayout();
            if ( chartParentLayout.indexOfChild(inSufficientInfoTxt) == -1 )
                chartParentLayout.addView(inSufficientInfoTxt);
            isSufficeint = false ;
        }else{
            inSufficientInfoTxt.setVisibility(View.GONE);
        }
        return isSufficeint;
    }

    /**
     * Also shows or hides the message and empties the chart container, so calling it as a guard
     * has visible effects. COUNTER needs at least one measure index. Other types need at least one
     * dimension and one measure index. Example: two dimensions and no measures return false and
     * show the message.
     */
    private boolean isSufficientInfoForChart(){
        boolean isSufficeint = true ;
        if ( this.analyzeBean.chartType == ChartType.COUNTER ){
            if ( this.analyzeBean.getNumberOfMeasureIndices() <= 0 ){
                isSufficeint = false;
                inSufficientInfoTxt.setText(getString(R.string.analyze_in_sufficient_info_for_chart));
                inSufficientInfoTxt.setVisibility(View.VISIBLE);
                chartParentLayout.removeAllViewsInLayout();
                if ( chartParentLayout.indexOfChild(inSufficientInfoTxt) == -1 )
                    chartParentLayout.addView(inSufficientInfoTxt);
            }else{
                isSufficeint = true;
                inSufficientInfoTxt.setVisibility(View.GONE);
            }
        }else if ( this.analyzeBean.getNumberOfDimensionIndices() <= 0 || this.analyzeBean.getNumberOfMeasureIndices() <= 0 ){
            inSufficientInfoTxt.setText(getString(R.string.analyze_in_sufficient_info_for_chart));
            isSufficeint = false;
            inSufficientInfoTxt.setVisibility(View.VISIBLE);
            chartParentLayout.removeAllViewsInLayout();
            if ( chartParentLayout.indexOfChild(inSufficientInfoTxt) == -1 )
                chartParentLayout.addView(inSufficientInfoTxt);
        }else{
            isSufficeint = true;
            inSufficientInfoTxt.setVisibility(View.GONE);
        }
        return isSufficeint;
    }

    /**
     * Looks only at the first measure bean in map order; a maximum of 0 shows the message instead
     * of a pie. An empty map passes.
     */
    private boolean isCompsotionChartNeedToDraw(){
        boolean isPossible = true ;
        LinkedHashMap<String, ChartMeasureBean> measureBeans = this.analyzeBean.getMeasuresBeanMap();
        Iterator<String> measureKeys = measureBeans.keySet().iterator();
        if ( measureKeys.hasNext() && measureBeans.get(measureKeys.next()).getMeasureProperty().getMaxValue() == 0){
            isPossible = false;
            inSufficientInfoTxt.setVisibility(View.VISIBLE);
            if ( chartParentLayout.indexOfChild(inSufficientInfoTxt) == -1 )
                chartParentLayout.addView(inSufficientInfoTxt);
        }
        return isPossible;
    }

    /**
     * Reports whether this instance shows the bottom pane and detail features, not whether the
     * detail pane is open.
     */
    public boolean isDetailPaneAvailable() {
        return isDetailPaneAvailable;
    }

    /**
     * Reapplies the bottom panel visibility immediately.
     */
    public void setDetailPaneAvailable(boolean isDetailPaneAvailable) {
        this.isDetailPaneAvailable = isDetailPaneAvailable;
        setBottomPanelVisibility();
    }

    /**
     * Rebuilds the flags from the visible beans. Example: measure keys {4, 7, 9} with visible
     * beans for columns 7 and 9 give [false, true, true]. Then, with enough information, it
     * updates drill-down totals and draws, or shows the message when no measure bean exists.
     */
    private void updateMeasureAndDimensionStates() {
        LinkedHashMap<Integer, String> chartMeasureIndicesMap = analyzeBean
                .getMeasuresIndicesMap();
        Set<Integer> measureKeys = chartMeasureIndicesMap.keySet();
        measuresSelectionState = new boolean[chartMeasureIndicesMap.size()];
        Set<String> keySet = analyzeBean.getMeasuresBeanMap().keySet();
        for (String columnKey : keySet) {
            ChartMeasureBean measureBean = analyzeBean.getMeasuresBeanMap().get(
                    columnKey);
            int indexCounter = 0;
            for (int columnIndex : measureKeys) {
                if (measureBean != null && measureBean.isVisible()
                        && measureBean.getColumnIndex() == columnIndex) {
                    measuresSelectionState[indexCounter] = true;
                }
                indexCounter++;
            }
        }

        if ( isSufficientInfoForChart() ){
            updateMeasureFiltersForDrillDown();
            if ( analyzeBean.getMeasuresBeanMap().size() > 0 ){
                drawChartForCurrentValues();
            }else{
                inSufficientInfoTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the position of fieldIndex among the map's keys in insertion order. Example: keys
     * {3, 5, 8} and field 8 give 2. A missing field returns 0, which cannot be told apart from a
     * match at position 0.
     */
    private int findFieldIndexInIndices(DatasetSettingCollectionBean settingBean,
                                        int fieldIndex,
                                        LinkedHashMap<Integer, String> indicesInSameOrder) {
        int returnIndex = 0 ;
        int indexCounter = 0 ;
        Set<Integer> indiceKeys = indicesInSameOrder.keySet();
        for (int columnIndex : indiceKeys) {
            if ( fieldIndex == columnIndex ) {
                returnIndex = indexCounter;
                break ;
            }
            indexCounter ++;
        }
        return returnIndex;
    }

    /**
     * Scans the report's total items in order and stops at the first with a field index that is a
     * dimension or a measure. A dimension column is also added to the measure map, and its new
     * last position is returned. Example: measures {4, 7} and field 2 give {4, 7, 2} and return 2.
     * A measure column returns 0 for the caller to resolve. Either match is kept in
     * settingTotalItem for addMeasureToMap.
     */
    private int updateMeasuresFromSettingBean(DatasetSettingCollectionBean settingBean) {
        SettingTotalItem item = null;
        List<SettingTotalItem> settingTotalItemList = settingBean.getSettingTotalItemList();
        Set<Integer> dimensionIndices = analyzeBean.getDimensionsIndicesMap().keySet();
        Set<Integer> measureIndices = analyzeBean.getMeasuresIndicesMap().keySet();
        int index = 0 ;
        int columnIndex = 0;
        for ( int i = 0 ; i < settingTotalItemList.size() ; i++ ){
            item = settingTotalItemList.get(i);
            if ( item.fieldNameIndex != -1 ){
                columnIndex = item.fieldNameIndex ;
                if ( dimensionIndices.contains(columnIndex )){
                    DatasetMetaColoumnInfo measureColumn = settingBean.getMetaList().get(columnIndex);
                    analyzeBean.getMeasuresIndicesMap().put(columnIndex, measureColumn.getColoumnCaption());
                    index = analyzeBean.getMeasuresIndicesMap().size() - 1 ;
                    this.settingTotalItem = item ;
                    return index;
                }else if ( measureIndices.contains(columnIndex) ){
                    // resolved by the caller through the applied default measure
                    this.settingTotalItem = item ;
                    return index;
                }
            }
        }
        // Without a match, the field index of the last item that had one is returned, or 0 if
        // there was none.
        index = columnIndex ;
        return index;
    }
    /**
     * Starts from the first dimension key and scans group items from last to first, keeping the
     * first item with a field index. A measure column is added to the dimension map and its
     * position returned. A dimension column is resolved by position below. Example: dimensions {1,
     * 3} and a last group item on column 3 lead to position 1.
     */
    private int updateDimensionsFromSettingBean(DatasetSettingCollectionBean settingBean) {
        SettingGroupItem item = null ;
        int index = 0;
        List<SettingGroupItem> fieldItems = settingBean.getSettingGroupItemList();
        Set<Integer> dimensionIndices = analyzeBean.getDimensionsIndicesMap().keySet();
        Set<Integer> measureIndices = analyzeBean.getMeasuresIndicesMap().keySet();
        if ( dimensionIndices.size() > 0 ){
            index = dimensionIndices.iterator().next();
            for ( int i = fieldItems.size()-1 ; i >= 0 ; i-- ){
                item = fieldItems.get(i);
                if ( item.fieldNameIndex != -1 ){
                    index = item.fieldNameIndex ;
                    this.settingGroupItem = item;
                    if ( measureIndices.contains(index) ){
                        DatasetMetaColoumnInfo dimensionColumn = settingBean.getMetaList().get(index);
                        analyzeBean.getDimensionsIndicesMap().put(index, dimensionColumn.getColoumnCaption());
                        index = analyzeBean.getDimensionsIndicesMap().size() - 1 ;
                        break;
                    }else if ( dimensionIndices.contains(index) ){
                        // resolved below through its position in the dimension indices
                        index = 0;
                        break;
                    }
                }
            }
        }
        // A result of 0 is replaced by the position of the remembered group column among the
        // dimension keys, or of column 0 when that column is not a dimension.
        if ( index == 0 )
            index = findFieldIndexInIndices( settingBean,
                (this.settingGroupItem != null && dimensionIndices.contains
                        (this.settingGroupItem.fieldNameIndex)) ?
                        this.settingGroupItem.fieldNameIndex : 0 ,
                analyzeBean.getDimensionsIndicesMap());
        return index;
    }
    /**
     * Follows the pane hierarchy built by initDimensionPane and checks the radio whose id equals
     * the current dimension column index; -1 clears the group.
     */
    private void updateDimensionTabStates() {
        if  (isDetailPaneAvailable()){
            ViewGroup mainLayout = (ViewGroup) viewFlipperDimensionPane
                    .getChildAt(0);
            ViewGroup innerLayout = (ViewGroup) mainLayout.getChildAt(0);
            RadioGroup radioGroup = (RadioGroup) innerLayout.getChildAt(0);
            radioGroup.check(analyzeBean.getCurrentDimensionIndex());
            viewFlipperDimensionPane.invalidate();
        }
    }

    /**
     * With checkboxes, child i is tied to flag i. With radio buttons the layout holds a single
     * RadioGroup, so only its first radio is set, from flag 0.
     */
    private void updateMeasureTabStates() {
        if  (isDetailPaneAvailable()){
            ViewGroup mainLayout = (ViewGroup) viewFlipperMeasurePane
                    .getChildAt(0);
            ViewGroup innerLayout = (ViewGroup) mainLayout.getChildAt(0);
            CompoundButton compoundButton ;
            for (int i = 0; i < innerLayout.getChildCount(); i++) {
                if ( innerLayout.getChildAt(i) instanceof RadioGroup ){
                    compoundButton = (CompoundButton) ((ViewGroup)innerLayout.getChildAt(i)).getChildAt(0);
                }else
                    compoundButton = (CompoundButton) innerLayout.getChildAt(i);
                compoundButton.setChecked(measuresSelectionState[i]);
            }
        }
    }

    /**
     * Field index of the applied total item when it names a measure column, otherwise 0.
     */
    private int getFieldIndexOfAppliedDefaultMeasure() {
        return (settingTotalItem != null && analyzeBean.getMeasuresIndicesMap().containsKey(settingTotalItem.fieldNameIndex))
                ? settingTotalItem.fieldNameIndex : 0;
    }
    /**
     * Items taken from the report settings by the update*FromSettingBean methods. They are used
     * while the default chart is built and cleared at the end of initMeasureAndDimension.
     */
    private SettingTotalItem settingTotalItem = null;
    private SettingGroupItem settingGroupItem = null;
    /**
     * Returns null for -1 or for a missing or empty meta list, so DATE comparisons then fail and
     * the non-date path is taken.
     */
    private String getColumnTypeForDimensionIndex(int dimensionIndex) {
        if (dimensionIndex == -1) {
            return null;
        } else if ( settingBean == null || settingBean.getMetaList().size() <= 0 ){
            return null ;
        }
        return settingBean.getMetaList().get(dimensionIndex).getColoumnType();
    }
    /**
     * Unlike the type lookup, this needs settingBean and a valid meta list index; only -1 is
     * handled.
     */
    private String getColumnCaptionForDimensionIndex(int dimensionIndex) {
        if (dimensionIndex == -1) {
            return null;
        }
        return settingBean.getMetaList().get(dimensionIndex).getColoumnCaption();
    }
    private String getColumnNameForDimensionIndex(int dimensionIndex) {
        if (dimensionIndex == -1) {
            return null;
        }
        return settingBean.getMetaList().get(dimensionIndex).getColoumnName();
    }
    /**
     * A new bean is keyed by column name. It starts with function index 0, or the applied total
     * item's criteria index while settingTotalItem is set, and fetches values at once. A column
     * already in the map is only made visible again, keeping its function and values. Null is
     * ignored.
     */
    private void addMeasureToMap(DatasetMetaColoumnInfo measureColumn) {
        if ( measureColumn != null ){
            if (!analyzeBean.getMeasuresBeanMap().containsKey(measureColumn.getColoumnName())) {
                ChartMeasureBean chartMeasureBean = new ChartMeasureBean(measureColumn, 0);
                if ( this.settingTotalItem != null )
                    chartMeasureBean.setTotalFunctionIndex(settingTotalItem.criteriaIndex);
                chartMeasureBean.fetchValues(analyzeBean);
                analyzeBean.putMeasuresBean(measureColumn.getColoumnName(),
                        chartMeasureBean);
            } else {
                analyzeBean.setMeasureVisible(measureColumn.getColoumnName());
            }
        }
    }

    /**
     * Base indices are reset first, then the primary measure is refetched before every other
     * measure.
     */
    private void resetIndiceRefetchMeasureValues() {
        analyzeBean.resetMeasureBaseIndices();
        analyzeBean.reFetchPrimaryMeasureBeans();
        analyzeBean.reFetchAllButPrimaryMeasureBeans();
    }

    /**
     * The others table is dropped before the window closes, because closing lowers
     * othersDetailCount and the table name depends on that count. The old index is captured for
     * drill-down column toggling. Every step after the refetch needs a drawable chart: drawing,
     * bar limiting, reopening others and a new animation.
     */
    private void notifyDimensionChanged(int dimensionIndex) {
        dropSelfAndChildOtherDetails(true);
        closeOthersDetailWindow();
        int oldDimensionIndex = this.analyzeBean.getCurrentDimensionIndex();
        this.analyzeBean.updateCurrentDimensionIndex(dimensionIndex, settingBean);
        resetIndiceRefetchMeasureValues();
        updateOtherAndDetailButtons();
        if ( isSufficientInfoForChart() ){
            Log.i("EvtatoMobile" , "Dimension Changed " +
                    getColumnCaptionForDimensionIndex(analyzeBean.getCurrentDimensionIndex()));
            drawChartForCurrentValues();
            toggleDimensionColumnsForDrillDown(analyzeBean.getSettingBeanForDrillDown().getMetaList(), oldDimensionIndex, analyzeBean.getCurrentDimensionIndex());
            setLimitationOnBars();
            displayOthersIfSelected();
            resetChartSettings();
            this.baseChartHandler.animate(ANIMATION_DURATION);
        }
    }
    /**
     * Debounces hiding: any pending hide is cancelled and a fresh two second hide is queued.
     */
    private void requestHidePopupWindow() {
        hidePopupWindowHandler.removeCallbacks(popupBallon.getHideWindowThread());
        hidePopupWindowHandler.postDelayed(popupBallon.getHideWindowThread(), AUTO_HIDE_POPUP_WINDOW_DELAY);
    }
    /**
     * Asks the current chart handler to reset its chart settings; baseChartHandler must already
     * exist.
     */
    private void resetChartSettings(){
        this.baseChartHandler.resetChartSetting();
    }
    /**
     * The visible count is read before the change, so unchecking the only visible measure changes
     * nothing. For bar charts the added series is checked against the bar limit and undone if too
     * many. Example: 30 dimension values and a third measure give 90, which is not below 75, so it
     * is hidden again. The tab states are resynced and animation restarted even when nothing
     * changed.
     */
    private void notifyMeasureChanged(int index, int measureColumnIndex, boolean isChecked) {
        if ( !isSufficientInfoForChart() )
            return ;
        dropSelfAndChildOtherDetails(true);
        closeOthersDetailWindow();
        int measureSelectedCount = analyzeBean.getVisibleMeasuresCount();

        if ( isChecked || measureSelectedCount > 1 ){
            DatasetMetaColoumnInfo measureColumn = settingBean.getMetaList().get(measureColumnIndex);
            String measureColumnName = measureColumn.getColoumnName();
            if (isChecked)
                addMeasureToMap(measureColumn);
            else
                analyzeBean.setMeasureInvisible(measureColumnName);

            // The check runs after the measure was added, so getVisibleMeasuresCount already
            // includes it.
            if ( !isNextSeriesCanBeAdded() && (analyzeBean.chartType == ChartType.COMPARISION || analyzeBean.chartType == ChartType.HORIZONTAL_BAR )){
                ChartHelper.measureCheckDialog(getContext());
                analyzeBean.setMeasureInvisible(measureColumnName);
                updateMeasureAndDimensionStates();
            }else{
                measuresSelectionState[index] = isChecked;
                updateMeasureFiltersForDrillDown();
                drawChartForCurrentValues();
            }
        }
        updateMeasureTabStates();
        displayOthersIfSelected();
        this.baseChartHandler.animate(ANIMATION_DURATION);
    }
    /**
     * Sets the helper that shows and hides the detail layout and receives report definitions for
     * the detail view.
     */
    public void setAnalyzeHelper(AnalyzeViewHelper viewHelper){
        this.analyzeViewHelper = viewHelper;
    }
    /**
     * Redraws the chart from current values when run; onPause and onPreRemove cancel any pending
     * run.
     */
    private Runnable relayoutThread = new Runnable(){

        @Override
        public void run() {
            requestRelayoutChartView();
        }};

    /**
     * Cached in onViewCreated from a boolean resource; isOtherDetailsSelected reads only this
     * field.
     */
    private boolean isOtherWindowFeatureOn = false ;

    private boolean isOtherWindowFeatureOn(){
        return getActivity().getResources().getBoolean(R.bool.isOtherWindowFeatureOn);
    }
    /**
     * Depth of others windows opened from this fragment's chain. It is raised when this fragment
     * attaches a window and lowered when it removes one, and a nested fragment starts from the
     * parent's value through its arguments.
     */
    private int othersDetailCount = 0 ;
    private boolean isOthersDetailMaxMode = false;
    private boolean isOthersDetail = false;
    /**
     * Overlay holding the nested others fragment; null while no window is attached.
     */
    private RelativeLayout othersWindow = null;
    /**
     * Read by callers through isViewEdited. It is set on resume, on any panel edit and on any
     * chart type menu choice.
     */
    private boolean isViewEdited;

    /**
     * The settings' others table name plus "_" and the current depth. At depth 1 the suffix is
     * "_1", so each nesting level uses its own table.
     */
    private String getOthersTableName(){
        return settingBean.getOthersDataTableName() + "_" + this.othersDetailCount;
    }
    /**
     * Hides every bottom panel control, the details button included, for MaximizeMode.OFF.
     */
    private void setBottomPanelForOthers(){
        viewFlipper.setVisibility(View.GONE);
        buttonDimension.setVisibility(View.GONE);
        buttonMeasure.setVisibility(View.GONE);
        buttonOthers.setVisibility(View.GONE);
        if ( othersDetailCount >= MAX_LIMIT_OTHERS_DETAILS ){
            buttonDetails.setVisibility(View.GONE);
        }else{
            buttonDetails.setVisibility(View.GONE);
        }
    }
    /**
     * Runs the debounced drill-down refresh on the Looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Opens the others window only for a selected others bucket on a non-TREND chart while the
     * depth limit allows another level.
     */
    private void displayOthersIfSelected(){
        if ( isOtherDetailsSelected() && analyzeBean.chartType != ChartType.TREND
                && othersDetailCount < MAX_LIMIT_OTHERS_DETAILS ){
            showOthersDetailWindow();
        }
    }
    /**
     * Drawable level 0 marks the active tab, level 1 the other, and the selected state follows the
     * same choice.
     */
    private void updateTabButtonBgImage() {
        if (currentTabIndex == TabIndex.Dimension) {
            buttonDimension.getBackground().setLevel(0); // pressed
            buttonDimension.setSelected(true);
            buttonMeasure.getBackground().setLevel(1); // normal
            buttonMeasure.setSelected(false);
        } else {
            buttonDimension.getBackground().setLevel(1);// normal
            buttonDimension.setSelected(false);
            buttonMeasure.getBackground().setLevel(0);// pressed
            buttonMeasure.setSelected(true);
        }
    }

    /**
     * Refreshes both buttons, because selection, chart type and pane state all affect them.
     */
    private void updateOtherAndDetailButtons() {
        updateOtherButtonViewProperty();
        updateDetailsButtonBgImage();
    }
    /**
     * Label and drawable level follow isDetailPaneVisible, so MaximizeMode.OFF always shows the
     * "show details" state.
     */
    private void updateDetailsButtonBgImage() {
        if (isDetailPaneVisible()) {
            buttonDetails.setText(R.string.analyze_label_hide_details);
            buttonDetails.getBackground().setLevel(0);// pressed
        } else {
            buttonDetails.setText(R.string.analyze_label_show_details);
            buttonDetails.getBackground().setLevel(1);// not pressed
        }
    }
    /**
     * Only COMPARISION and HORIZONTAL_BAR with an others bucket show Others; its look is updated
     * only while visible.
     */
    private void updateOtherButtonViewProperty(){
        if ( this.analyzeBean.chartType == ChartType.COMPARISION || this.analyzeBean.chartType == ChartType.HORIZONTAL_BAR ){
            buttonOthers.setVisibility( this.analyzeBean.hasOther ? View.VISIBLE : View.GONE);
        }else{
            buttonOthers.setVisibility(View.GONE);
        }
        if ( buttonOthers.getVisibility() == View.VISIBLE ){
            updateOtherButtonBgImage();
        }
    }
    private void updateOtherButtonBgImage() {
        if (this.analyzeBean.isOtherOn() ) {
            buttonOthers.setText(R.string.analyze_label_hide_other);
            buttonOthers.getBackground().setLevel(0);// pressed
        } else {
            buttonOthers.setText(R.string.analyze_label_show_other);
            buttonOthers.getBackground().setLevel(1);// not pressed
        }
    }
    /**
     * Flips the others series between on and off and redraws, which changes whether the others
     * bucket is plotted.
     */
    private void handleOtherButtonAction(){
        activateSaveButton();
        if ( this.analyzeBean.isOtherOn() )
            this.analyzeBean.seriesOthersState = SeriesState.OTHERS_OFF;
        else
            this.analyzeBean.seriesOthersState = SeriesState.OTHERS_ON;
        drawChartForCurrentValues();
    }
    /**
     * With the others bucket selected and depth under the limit, phones open the others activity
     * and tablets the overlay window. Otherwise the drill-down gets the selected bar as its
     * implicit filter. Phones open the browse activity, while tablets toggle the detail pane, load
     * the drill-down when shown and redraw the chart for the new space.
     */
    private void handleDetailButtonAction() {
        activateSaveButton();
        if ( isOtherDetailsSelected() && othersDetailCount < MAX_LIMIT_OTHERS_DETAILS  ){
            if ( isMobileLayout() ){
                startOthersDetailActivityForResult();
            }else{
                showOthersDetailWindow();
            }
        }else {
            this.analyzeBean.getSettingBeanForDrillDown().setImplicitFilter(getImplicitFilterItem());
            if ( isMobileLayout() ){
                startBrowseActivityForResult();
            }else{
                this.analyzeBean.setDetailPaneVisible(!isDetailPaneVisible());
                if ( isDetailPaneVisible() ){
                    updateDrillDownFragment();
                    analyzeViewHelper.showDetaildLayout();
                }else{
                    analyzeViewHelper.hideDetaildLayout();
                }
                requestRelayoutChartView();
            }
        }
    }
    /**
     * Only marks the pane hidden and restyles the button; the helper's layout is not changed here.
     */
    public void hideDetails() {
        this.analyzeBean.setDetailPaneVisible(false);
        updateDetailsButtonBgImage();
    }
    /*---------------- BrowseActivity + Others Starts here ----------------*/
    private void startOthersDetailActivityForResult(){
        // Works on a parcel clone, so clearing the selected dimension index affects only the copy
        // sent to the activity.
        Intent detailIntent = new Intent(getContext(), DatasetAnalyzeActivity.class);
        AdhocReportDef reportDef = EvtatoUtils.getCloneForParcelable(this.mAdhocReportDef);
        reportDef.getAnalyzeBean(chartId).setSelectedDimensionIndex(-1);
        detailIntent.putExtra("report_def_extra", reportDef);
        detailIntent.putExtra(IS_OTHER_DETAIL_SCREEN, true );
        TestableContextFactory.instance(getActivity()).startActivityForResult(detailIntent, REQUEST_CODE_OTHERS_DETAIL_SCREEN);
    }
    /**
     * Only the drill-down settings bean, which carries the implicit filter and measure totals, is
     * handed to the browse screen.
     */
    protected void startBrowseActivityForResult(){
        Intent detailIntent = new Intent(getContext(), BrowseActivity.class);
        AdhocReportDef reportDef = new AdhocReportDef();
        reportDef.addSettingsBean(analyzeBean.getSettingBeanForDrillDown());
        detailIntent.putExtra("report_def_extra", reportDef);
        detailIntent.putExtra("fragment_mode", true );
        TestableContextFactory.instance(getContext()).startActivityForResult(detailIntent, DashboardDetailActivity.REQUEST_CODE_DRILLDOWN_SCREEN );
    }
    /*----------------- OtherDetailsFragment Starts here --------------*/
    private AnalyzeFragmentMPChart analyzeFrg;
    /**
     * The overlay is attached only when none exists, raising the depth once. Later calls just
     * replace the fragment in it. The child receives a cloned definition pointed at this depth's
     * others table and gets a loader base of getCursorLoaderId() + 100, so its loader and
     * container ids differ from the parent's. The child is kept in analyzeFrg for resizing and
     * cleanup.
     */
    private void showOthersDetailWindow(){
        if ( othersWindow == null ){
            othersDetailCount++;
            attachOtherWindowOnFragment();
        }
        AdhocReportDef reportDef = EvtatoUtils.getCloneForParcelable(this.mAdhocReportDef);
        reportDef.getAnalyzeBean(chartId).resetBeanForOthersTable(getOthersTableName());
        Bundle args = new Bundle();
        args.putParcelable("report_def_extra", reportDef);
        args.putBoolean(IS_OTHER_DETAIL_SCREEN, true);
        args.putInt(OTHER_DETAIL_COUNT, this.othersDetailCount);
        args.putString(Constants.DASHBOARD_MODE, this.fragmentMaximizedMode.name());

        FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
        double otherPers = getOthersValue();
        analyzeFrg = new AnalyzeFragmentMPChart(getCursorLoaderId() + 100, chartId, true, otherPers);
        analyzeFrg.setArguments(args);
        fTransaction.replace(getCursorLoaderId() + OTHERS_WINDOW_CONTAINER_OFFSET, analyzeFrg);
        fTransaction.commit();
    }
    /**
     * The overlay's frame takes the id getCursorLoaderId() + 1001, which showOthersDetailWindow
     * and closeOthersDetailWindow also use. Both window buttons share one listener that tells them
     * apart by id.
     */
    private void attachOtherWindowOnFragment(){
        othersWindow = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.analyze_others_detail_window, null);
        ImageButton othersCollapseImageButton = (ImageButton) othersWindow.findViewById(R.id.button_collapse);
        resizeButton = (ImageButton) othersWindow.findViewById(R.id.button_expand);
        resizeButton.setBackgroundResource(R.drawable.maximize);
        OtherDetailButtonsClickListener buttonListener = new OtherDetailButtonsClickListener();
        resizeButton.setOnClickListener(buttonListener);
        othersCollapseImageButton.setOnClickListener(buttonListener);
        final FrameLayout othersDetailLayout = (FrameLayout) othersWindow.findViewById(R.id.others_detail_holder);
        othersDetailLayout.setId(getCursorLoaderId() + OTHERS_WINDOW_CONTAINER_OFFSET);
        android.widget.RelativeLayout.LayoutParams params = getWindowParamsForQuarterView(isOthersDetailMaxMode);
        getFragmentRootView().addView(othersWindow,params);
    }
    /**
     * The window is removed and added back with the maximised params. The child's details button
     * is shown and its chart redrawn for the larger area.
     */
    private void maximizeOthersWindow(){
        if ( othersWindow != null ){
            android.widget.RelativeLayout.LayoutParams params = getWindowParamsForQuarterView(true);
            getFragmentRootView().removeView(othersWindow);
            getFragmentRootView().addView(othersWindow, params);
            resizeButton.setBackgroundResource(R.drawable.android_minimize);
            this.isOthersDetailMaxMode = true;
            analyzeFrg.buttonDetails.setVisibility(View.VISIBLE);
            analyzeFrg.requestRelayoutChartView();
        }
    }
    /**
     * Finds the window again by id, because views can change after a configuration change, and
     * stores the result in othersWindow, which may be null. It is added back with params matching
     * the current maximised state.
     */
    private void updateOtherWindowView() {
        othersWindow = (RelativeLayout) getFragmentRootView().findViewById(R.id.other_detail_window);
        if ( othersWindow != null ){
            android.widget.RelativeLayout.LayoutParams params = getWindowParamsForQuarterView(this.isOthersDetailMaxMode);
            getFragmentRootView().removeView(othersWindow);
            getFragmentRootView().addView(othersWindow, params);
        }
    }
    /**
     * Before shrinking, the child's own nested windows and detail pane are closed, so the smaller
     * view shows only its chart.
     */
    private void restoreOthersWindow(){
        if ( analyzeFrg != null ){
            this.isOthersDetailMaxMode = false ;
            resetOtherWindowBeforeRestore();
            resizeButton.setBackgroundResource(R.drawable.maximize);
            updateOtherWindowView();
            analyzeFrg.requestRelayoutChartView();
        }
    }
    /**
     * Passing false keeps the child's own others table while its nested children drop theirs.
     */
    private void resetOtherWindowBeforeRestore(){
        analyzeFrg.dropSelfAndChildOtherDetails(false);
        analyzeFrg.closeOthersDetailWindow();
        analyzeFrg.setDetailPaneAvailable(false);
        analyzeFrg.updateOtherAndDetailButtons();
        analyzeFrg.buttonDetails.setVisibility(View.INVISIBLE);
    }
    /**
     * The last value of the primary measure is treated as the others bucket and divided by the
     * first bean's total. Example: 250 of 1000 gives 25.0 percent. With a total of 0 the double
     * division gives Infinity or NaN rather than throwing.
     */
    private double getOthersValue(){
        LinkedHashMap<String, ChartMeasureBean> measureBeans = this.analyzeBean.getMeasuresBeanMap();
        ChartMeasureBean measureBeanOfOther = measureBeans.get(this.analyzeBean.getPrimaryMeasureName());
        Double selOtherVal = measureBeanOfOther.getValueList(this.analyzeBean).get(measureBeanOfOther.getValueListSize(true) - 1);
        Double total = 0.0;
        Iterator<String> measureBeanKeys = measureBeans.keySet().iterator();
        if ( measureBeanKeys.hasNext() ){
            ChartMeasureBean chartMeasureBean = measureBeans.get(measureBeanKeys.next());
            total = chartMeasureBean.getMeasureProperty().getTotal();
        }
        return selOtherVal / total * 100.0;
    }
    /**
     * Expand toggles between maximised and restored size. Collapse drops this level's tables and
     * closes the window.
     */
    private class OtherDetailButtonsClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            if ( view.getId() == R.id.button_expand ){
                if (isOthersDetailMaxMode) {
                    restoreOthersWindow();
                }else {
                    maximizeOthersWindow();
                }
            }else if ( view.getId() == R.id.button_collapse ){
                dropSelfAndChildOtherDetails( true );
                closeOthersDetailWindow();
            }
        }
    }
    /**
     * Needs the feature flag, an others bucket and either others shown or a COMPOSITION chart. The
     * selected index must be the last dimension value, where the bucket sits. Example: six values
     * with index 5 selected give true. Null values make the size -1, so no valid index matches.
     */
    private boolean isOtherDetailsSelected(){
        boolean isOthersDetailSelected = false;
        if ( isOtherWindowFeatureOn ) {
            ArrayList<String> dimensionValues = this.analyzeBean.getDimensionValues();
            int dimensionVauesSize = (dimensionValues == null) ? -1 : dimensionValues.size();
            if ( this.analyzeBean.hasOther &&
                    ( this.analyzeBean.isOtherOn() || this.analyzeBean.chartType.equals(ChartType.COMPOSITION) ) &&
                    this.analyzeBean.getSelectedDimentionIndex() == (dimensionVauesSize - 1) ){
                isOthersDetailSelected = true;
            }
        }
        return isOthersDetailSelected;
    }
    /**
     * The depth is lowered only when a window was attached. The fragment in the container is
     * removed even without a window, and the child's details button is hidden.
     */
    public void closeOthersDetailWindow() {
        if ( othersWindow != null ){
            getFragmentRootView().removeView(othersWindow);
            othersWindow = null;
            othersDetailCount--;
        }
        Fragment frag = getFragmentManager().findFragmentById(getCursorLoaderId() + OTHERS_WINDOW_CONTAINER_OFFSET );
        if (  frag  != null ){
            getFragmentManager().beginTransaction().remove(frag).commit();
        }
        isOthersDetailMaxMode = false;
        updateShowDetailsButtonVisibility();
        if ( analyzeFrg != null && analyzeFrg.buttonDetails != null )
          analyzeFrg.buttonDetails.setVisibility(View.GONE);
        updateOtherAndDetailButtons();
    }
    /**
     * COUNTER charts never show the details button and also close the tablet detail layout; other
     * types follow isDetailPaneAvailable.
     */
    private void updateShowDetailsButtonVisibility(){
        if ( analyzeBean != null && analyzeBean.chartType == ChartType.COUNTER){
            this.buttonDetails.setVisibility(View.GONE);
            if ( !isMobileLayout() && analyzeViewHelper != null )
                analyzeViewHelper.hideDetaildLayout();
        }else{
            this.buttonDetails.setVisibility( isDetailPaneAvailable ? View.VISIBLE : View.GONE );
        }
    }
    /*--------------- Detail Pane Starts Here --------------- */
    public boolean isDetailPaneVisible() {
        // True only when the pane feature is available, the bean marks the pane open and the mode
        // is not OFF.
        return isDetailPaneAvailable && this.analyzeBean.isDetailPaneVisible() &&
            !this.fragmentMaximizedMode.equals(MaximizeMode.OFF);
    }
    /**
     * Hands the whole report definition to the view helper when one is set.
     */
    private void setFragments(){
        AnalyzeViewHelper viewHandleDrillDown = analyzeViewHelper;
        if ( viewHandleDrillDown != null )
            viewHandleDrillDown.updateSettingsBean(mAdhocReportDef);
    }
    /**
     * Loads the drill-down only when the pane is actually visible, then restyles the buttons.
     */
    private void updateDrillDownView(){
        if ( analyzeBean != null && isDetailPaneVisible() ){
            updateDrillDownFragment();
            updateOtherAndDetailButtons();
        }
    }
    /**
     * The drill-down uses a clone of the settings, filtered by the selected bar, with the current
     * dimension column hidden.
     */
    private void createSettingBeanForDrillDown(){
        DatasetSettingCollectionBean tempSettingCollectionBean = this.settingBean.createCloneForDrillDown();
        this.analyzeBean.setSettingBeanForDrillDown(tempSettingCollectionBean);
        tempSettingCollectionBean.setImplicitFilter(getImplicitFilterItem());
        updateDimensionColumnForDrillDown(tempSettingCollectionBean.getMetaList(), this.analyzeBean.getCurrentDimensionIndex());
    }
    /**
     * Brings the drill-down total items in line with the measure beans. Hidden measures lose their
     * entry, while visible ones replace a matching entry or are appended. indexOf relies on
     * SettingTotalItem.equals to find a match. A debounced drill-down refresh follows.
     */
    private void updateMeasureFiltersForDrillDown(){
        LinkedHashMap<String, ChartMeasureBean> currentMeasuresBeans = this.analyzeBean.getMeasuresBeanMap();
        Set<String> measureKeys = currentMeasuresBeans.keySet();
        ChartMeasureBean measureBean = null;
        int columnIndex = -1;
        for ( String keyColName : measureKeys ){
            measureBean = currentMeasuresBeans.get(keyColName);
            if ( measureBean != null ){
                columnIndex = measureBean.getColumnIndex();

                SettingTotalItem totalItem;
                List<SettingTotalItem> totalItems = this.analyzeBean.getSettingBeanForDrillDown().getSettingTotalItemList();
                totalItem = new SettingTotalItem();
                totalItem.fieldNameIndex = columnIndex;
                totalItem.criteriaIndex = measureBean.getTotalFunctionIndex();
                int totalItemIndex = totalItems.indexOf(totalItem);
                if ( !measureBean.isVisible() ){
                    if ( totalItemIndex != -1 )
                        totalItems.remove(totalItemIndex);
                }else{
                    if ( totalItemIndex != -1 ){
                        totalItems.set(totalItemIndex, totalItem);
                    }else{
                        totalItems.add(totalItem);
                    }
                }
            }
        }
        updateCurrentFragmentBeanIfVisible();
    }
    /**
     * Clears the detail settings flag and sends only the drill-down settings to the helper.
     */
    private void updateDrillDownFragment() {
        this.analyzeBean.setDetailSettingFragmentVisible(false);
        AdhocReportDef reportDef = new AdhocReportDef();
        reportDef.addSettingsBean(this.analyzeBean.getSettingBeanForDrillDown());
        if ( analyzeViewHelper != null )
            analyzeViewHelper.updateSettingsBean(reportDef);
    }
    /**
     * Reports the edited flag that activateSaveButton, onResume and the menu set.
     */
    public boolean isViewEdited(){
        return isViewEdited;
    }
    public void setViewEdited(boolean modified){
        isViewEdited = modified;
    }
    /**
     * Runs initMeasureAndDimension after metadata for the new settings bean has loaded. An
     * existing loader with this id is restarted so the new callback receives the result.
     */
    private void initDefaultLoader(){
        MetaListLoaderCallBack mMetaInfoCallBack = new MetaListLoaderCallBack(getContext(), settingBean, null){
            @Override
            public void onFinish(Cursor cursor){
                initMeasureAndDimension(null);
            }
        };
        Loader<Object> mMetaInfoLoader = getSupportLoaderManager().getLoader(getCursorLoaderId());
        if ( mMetaInfoLoader != null ){
            getSupportLoaderManager().restartLoader(getCursorLoaderId(), null, mMetaInfoCallBack);
        }else{
            getSupportLoaderManager().initLoader(getCursorLoaderId(), null, mMetaInfoCallBack);
        }
    }
    /**
     * For bar charts, hides the last visible measure in map order until the bar count fits,
     * keeping at least one. Example: 40 values and three visible measures give 120, then 80, then
     * 40, which fits. Each step rebuilds flags, redraws and resyncs the buttons.
     */
    private void setLimitationOnBars() {
        if ( analyzeBean.chartType == ChartType.COMPARISION || analyzeBean.chartType == ChartType.HORIZONTAL_BAR ){
            while ( !isNextSeriesCanBeAdded() ){
                int measureIndex = -1 ;
                String columnName = null;
                Set<String> measureBeanColumnNames = analyzeBean.getMeasuresBeanMap().keySet();
                for ( String measureKey : measureBeanColumnNames ){
                    ChartMeasureBean measureBean = analyzeBean.getMeasuresBeanMap().get(measureKey);
                    if ( measureBean != null && measureBean.isVisible() ){
                        measureIndex = measureBean.getColumnIndex();
                        columnName = measureBean.columnName;
                    }
                }
                // Stops when no measure is visible or only one remains, even if the limit is still
                // exceeded.
                if ( measureIndex == -1 || analyzeBean.getVisibleMeasuresCount() <= 1 ){
                    return ;
                }
                // hide the last visible measure until the bar count fits
                analyzeBean.setMeasureInvisible(columnName);
                updateMeasureAndDimensionStates();
                updateOtherAndDetailButtons();
                updateMeasureTabStates();
            }
        }
    }
    /**
     * Allows more series only while dimension values times visible measures stays below 75; 25
     * values with 3 measures give exactly 75 and fail.
     */
    private boolean isNextSeriesCanBeAdded(){
        return this.analyzeBean.getDimensionValues().size() * analyzeBean.getVisibleMeasuresCount() < 75;
    }
    /**
     * Single instance, so removeCallbacks in updateCurrentFragmentBeanIfVisible can cancel a
     * pending refresh.
     */
    private UpdateCurrentFragmentBeanThread updateCurrentFragmentBeanThread = new UpdateCurrentFragmentBeanThread();
    /**
     * Only posted to mHandler, so run executes on that handler's thread as a plain Runnable; no
     * separate thread is started. Exceptions are printed and swallowed.
     */
    class UpdateCurrentFragmentBeanThread extends Thread {
        @Override
        public synchronized void run(){
            try{
                updateCurrentBeanIfVisible();
            }catch ( Exception e ){
                e.printStackTrace();
            }
        }
    }
    /**
     * Acts only while the detail pane is visible. A selected others bucket under the depth limit
     * opens others detail and, on tablets, closes the pane first. Otherwise the drill-down
     * settings rebuild their filter, column properties and query before going to the helper.
     */
    private void updateCurrentBeanIfVisible() {
        if ( isDetailPaneVisible() ){
            if ( isOtherDetailsSelected() && othersDetailCount < MAX_LIMIT_OTHERS_DETAILS  ){
                if ( isMobileLayout() ){
                    startOthersDetailActivityForResult();
                }else{
                    analyzeBean.setDetailPaneVisible(false);
                    updateOtherAndDetailButtons();
                    showOthersDetailWindow();
                }
            }else {
                this.analyzeBean.getSettingBeanForDrillDown().setImplicitFilter(getImplicitFilterItem());
                this.analyzeBean.getSettingBeanForDrillDown().createColumnPropertyBaseList(getContext());
                this.analyzeBean.getSettingBeanForDrillDown().updateQueryBuilder();
                if ( analyzeViewHelper != null ){
                    AdhocReportDef defBean = new AdhocReportDef();
                    defBean.addSettingsBean(analyzeBean.getSettingBeanForDrillDown());
                    analyzeViewHelper.updateSettingsBean(defBean);
                }
            }
        }
    }
    /**
     * Debounces drill-down refreshes. Two selections 200 ms apart lead to one refresh 500 ms after
     * the second.
     */
    private void updateCurrentFragmentBeanIfVisible() {
        mHandler.removeCallbacks(updateCurrentFragmentBeanThread);
        mHandler.postDelayed(updateCurrentFragmentBeanThread, 500L);
    }
    /**
     * Null when there is no bean or no selected bar; otherwise a filter built from the selected
     * dimension value.
     */
    private ArrayList<SettingFilterItem> getImplicitFilterItem() {
        return (analyzeBean != null) ? ((analyzeBean.getSelectedDimentionIndex() != -1) ?
                analyzeBean.createImplicitFilterItem() : null) : null ;
    }
    /**
     * Replaces the drill-down settings, for example with those returned from the browse screen,
     * and sends them to the helper.
     */
    public void updateBrowseFragmentBean(DatasetSettingCollectionBean settingsBean){
        AdhocReportDef def = new AdhocReportDef();
        def.addSettingsBean(settingsBean);
        analyzeBean.setSettingBeanForDrillDown(settingsBean);
        if ( analyzeViewHelper != null )
            analyzeViewHelper.updateSettingsBean(def);
    }
    /**
     * Marks the view edited and refreshes the action bar, skipped when the fragment has no
     * activity.
     */
    private void activateSaveButton() {
        if ( getActivity() != null ){
            this.isViewEdited = true;
            ((BaseActivity)getActivity()).updateActionBarIfAvailable();
        }
    }
    /**
     * Recurses through the chain of nested others fragments. Each child always drops its own
     * table, while this level does so only when asked and the table exists.
     */
    private void dropSelfAndChildOtherDetails(boolean shouldDestroyOthersTable) {
        if ( DBHelper.getInstance().isTableExist(getOthersTableName() ) ){
            if ( shouldDestroyOthersTable )
                DBHelper.getInstance().executeDropTableQuery(getOthersTableName());
        }
        if ( analyzeFrg != null )
            analyzeFrg.dropSelfAndChildOtherDetails(true);
    }
    /**
     * Public shortcut for the drop-then-close order that keeps table names and depth in step.
     */
    public void cleanupOthersDetailAndClose() {
        dropSelfAndChildOtherDetails(true);
        closeOthersDetailWindow();
    }
    /**
     * Redraws only when the chart has enough information; otherwise the sufficiency check leaves
     * the message shown.
     */
    private void requestRelayoutChartView(){
        if ( isSufficientInfoForChart() ){
            fillCurrentChartView();
        }
    }
    /**
     * Shows every column except the dimension; -1 leaves all columns visible.
     */
    private void updateDimensionColumnForDrillDown(ArrayList<DatasetMetaColoumnInfo> metaList, int dimensionIndex) {
        int metaListSize = metaList.size();
        for ( int index = 0 ; index < metaListSize ;  index++ ){
            metaList.get(index).setVisible(!(index == dimensionIndex));
        }
    }
    /**
     * Clears the implicit filter, then resets the old dimension's filter state and shows it again
     * before hiding the new one.
     */
    private void toggleDimensionColumnsForDrillDown(ArrayList<DatasetMetaColoumnInfo> metaList, int oldDimensionIndex, int newDimensionIndex) {
        this.analyzeBean.getSettingBeanForDrillDown().clearImplicitFilter();
        if ( oldDimensionIndex != -1 ){
            this.analyzeBean.getSettingBeanForDrillDown().getMetaList().get(oldDimensionIndex).setColoumnFilterState(-1);
            metaList.get(oldDimensionIndex).setVisible(true);
        }

        // ArrayList.get throws for an out-of-range index. An index of -1 means no dimension is
        // selected, so no column is hidden.
        if ( newDimensionIndex != -1 )
            metaList.get(newDimensionIndex).setVisible(false);
        updateCurrentFragmentBeanIfVisible();
    }
    /**
     * Merges the bundle into the existing arguments, which must be non-null. initializeWithBeans
     * adopts a report definition only while none is held, so a new one in savedData does not
     * replace the current one. Redrawing happens only while the fragment is visible.
     */
    public void setData(Bundle savedData){
        getArguments().putAll(savedData);
        if ( this.isVisible() ){
            initializeWithBeans();
        }
        setBottomPanelVisibility();
    }
    /**
     * Returns the id given at construction or by setId; loader ids use fragmentLoaderbaseOffsetID
     * instead.
     */
    public int getFragmentId() {
        return this.fragmentId;
    }
    /**
     * Phone behaviour applies when the layout lacks the tablet detail pane or the activity reports
     * no tablet mode.
     */
    private boolean isMobileLayout() {
        return ( viewFlipperDetailsPane == null || !((BaseActivity)getActivity()).isTabletUIModeAvailable());
    }
    /**
     * The mode is also written to the arguments, so a later initializeWithBeans reads back the
     * same value.
     */
    public void setFragmentMaximizedMode(MaximizeMode maximizeMode) {
        this.fragmentMaximizedMode = maximizeMode;
        getArguments().putString(Constants.DASHBOARD_MODE, maximizeMode.name());
    }
    /**
     * Changes only fragmentId, not the loader base offset.
     */
    public void setId(int fragmentId){
        this.fragmentId = fragmentId;
    }

    public void setChartId(String inputChartId){
        this.chartId = inputChartId ;
    }

    /**
     * Hides the menu item of the current chart type so only other types are offered, and keeps
     * every item in the overflow. Each listed item must exist in the menu, because findItem
     * results are used without checks.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if ( menu == null )	return;
        ChartType chartType = getAdhocReportDefBean().getAnalyzeBean(chartId).chartType;

        MenuItem menuItemComposition = menu.findItem(R.id.analyze_menu_composition);
        menuItemComposition.setVisible(chartType != ChartType.COMPOSITION );
        getResources().getInteger(R.integer.menuShowStyle);
        int showAsActionFlags = MenuItem.SHOW_AS_ACTION_NEVER;
        menuItemComposition.setShowAsAction(showAsActionFlags);

        MenuItem menuItemComparison = menu.findItem(R.id.analyze_menu_comparison);
        menuItemComparison.setVisible(chartType != ChartType.COMPARISION );
        menuItemComparison.setShowAsAction(showAsActionFlags);

        MenuItem menuItemTrend = menu.findItem(R.id.analyze_menu_trend);
        menuItemTrend.setVisible(chartType != ChartType.TREND );
        menuItemTrend.setShowAsAction(showAsActionFlags);

        MenuItem menuHorBar = menu.findItem(R.id.analyze_menu_horizontal_bar);
        menuHorBar.setVisible(chartType != ChartType.HORIZONTAL_BAR );
        menuHorBar.setShowAsAction(showAsActionFlags);

        MenuItem menuDoughnut = menu.findItem(R.id.analyze_menu_doughnut);
        menuDoughnut.setVisible(chartType != ChartType.DOUGHNUT );
        menuDoughnut.setShowAsAction(showAsActionFlags);

        MenuItem menuArea = menu.findItem(R.id.analyze_menu_area);
        menuArea.setVisible(chartType != ChartType.AREA );
        menuArea.setShowAsAction(showAsActionFlags);

        MenuItem menuCurve = menu.findItem(R.id.analyze_menu_curve);
        menuCurve.setVisible(chartType != ChartType.CURVE );
        menuCurve.setShowAsAction(showAsActionFlags);

        MenuItem menuCurveArea = menu.findItem(R.id.analyze_menu_curve_area);
        menuCurveArea.setVisible(chartType != ChartType.CURVE_AREA );
        menuCurveArea.setShowAsAction(showAsActionFlags);

        MenuItem menuScatter = menu.findItem(R.id.analyze_menu_scatter);
        menuScatter.setVisible(chartType != ChartType.SCATTER );
        menuScatter.setShowAsAction(showAsActionFlags);

        MenuItem menuBubble = menu.findItem(R.id.analyze_menu_bubble);
        menuBubble.setVisible(chartType != ChartType.BUBBLE );
        menuBubble.setShowAsAction(showAsActionFlags);

        MenuItem menuRadar = menu.findItem(R.id.analyze_menu_radar);
        menuRadar.setVisible(chartType != ChartType.RADAR );
        menuRadar.setShowAsAction(showAsActionFlags);

        MenuItem menuLineRadar = menu.findItem(R.id.analyze_menu_line_radar);
        menuLineRadar.setVisible(chartType != ChartType.LINE_RADAR);
        menuLineRadar.setShowAsAction(showAsActionFlags);

        MenuItem menuCounter = menu.findItem(R.id.analyze_menu_counter);
        menuCounter.setVisible(chartType != ChartType.COUNTER);
        menuCounter.setShowAsAction(showAsActionFlags);

        MenuItem commentItem = menu.findItem(R.id.app_menu_add_comment);
        commentItem.setVisible(true);
        commentItem.setEnabled(true);
        commentItem.setShowAsAction(showAsActionFlags);
    }

    /**
     * Each chart type item marks the view edited and goes through changeChartType. Any other item
     * goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        ChartType type = null;
        boolean handled = false;
        if (option.getItemId() == R.id.analyze_menu_composition) {
            type = ChartType.COMPOSITION;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_comparison) {
            type = ChartType.COMPARISION;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_trend) {
            type = ChartType.TREND;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_area) {
            type = ChartType.AREA;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_curve) {
            type = ChartType.CURVE;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_curve_area) {
            type = ChartType.CURVE_AREA;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_doughnut) {
            type = ChartType.DOUGHNUT;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_horizontal_bar) {
            type = ChartType.HORIZONTAL_BAR;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_scatter) {
            type = ChartType.SCATTER;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_bubble) {
            type = ChartType.BUBBLE;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_radar) {
            type = ChartType.RADAR;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_line_radar) {
            type = ChartType.LINE_RADAR;
            handled = true; setViewEdited(true);
        } else if (option.getItemId() == R.id.analyze_menu_counter) {
            type = ChartType.COUNTER;
            handled = true; setViewEdited(true);
        }

        if ( handled ){
            changeChartType(type);
            return handled;
        }else{
            return super.onOptionsItemSelected(option);
        }
    }

    /**
     * An explicit chart title wins. A nested others fragment builds a title from the primary
     * measure total, adding the others percentage for composition and doughnut charts. Otherwise
     * it reads "<visible measure captions> by <dimension title>", for example "Sales, Cost by
     * Region". Nothing is set without a view helper.
     */
    private void setChartTitle(){
        if ( analyzeViewHelper != null ){
            String title = this.analyzeBean.getChartTitle() ;
            if ( TextUtils.isEmpty(title) ){
                if ( isOthersDetail ){
                    StringBuffer titleBuffer = new StringBuffer();
                    if ( analyzeBean.chartType == ChartType.COMPARISION || analyzeBean.chartType == ChartType.HORIZONTAL_BAR ){
                        titleBuffer.append( getString(R.string.Others_Details_Window_Chart_Title_Comparison) );
                        titleBuffer.append( " " );
                        titleBuffer.append( getString( R.string.Left_Bracket) );
                        titleBuffer.append( this.analyzeBean.getPrimaryMeasureBean().getMeasureProperty().getTotal() );
                    }else if ( analyzeBean.chartType == ChartType.COMPOSITION || analyzeBean.chartType == ChartType.DOUGHNUT){
                        titleBuffer.append( getString(R.string.Others_Details_Window_Chart_Title_Composition) );
                        titleBuffer.append( " " );
                        titleBuffer.append( this.analyzeBean.getPrimaryMeasureBean().getMeasureProperty().getTotal() );
                        titleBuffer.append( " " );
                        titleBuffer.append( getString(R.string.Left_Bracket) );
                        titleBuffer.append( ChartHelper.getFormattedDoubleString(this.othersTotal) );
                        titleBuffer.append(getString(R.string.Percentage));
                    }
                    titleBuffer.append( getString(R.string.Right_Bracket) );
                    title = titleBuffer.toString();
                }else
                    title = getColumnCaptionForMeasure(this.analyzeBean.getMeasuresBeanMap())+ " by " +this.analyzeBean.getDimensionTitle();
            }
            this.analyzeViewHelper.setReportTitle(title);
        }
    }
}
