/*
 * Hosts one ad hoc report chart in a view it inflates itself, for an activity it is given rather
 * than as an Android Fragment. Callers get the view from getEmptyLayout or getLayout.
 * setupUIControls then runs once per instance: it reads the report id and layout bean from the
 * argument bundle, builds an AdhocChartDataProvider and calls fillCurrentChartView. That method
 * picks or reuses a chart handler by chart type and adds a description view and the chart view to
 * the chart parent. setLayoutParams sizes and orders those two views from screen and view sizes in
 * inches, and runs again after layout changes while addFragments has the listener registered.
 */
package com.evtato.android;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.InfoAdapter;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.bean.xml.response.adhoc.ChartDescriptionStyle;
import com.evtato.android.bean.xml.response.adhoc.ChartDescriptionText;
import com.evtato.android.chart.AreaChartHandlerNew;
import com.evtato.android.chart.BubbleChartHandlerNew;
import com.evtato.android.chart.CandleStickChartHandlerNew;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.chart.CombinedChartHandlerNew;
import com.evtato.android.chart.CounterChartHandlerNew;
import com.evtato.android.chart.CurveAreaChartHandlerNew;
import com.evtato.android.chart.CurveChartHandlerNew;
import com.evtato.android.chart.DoughNutChartHandlerNew;
import com.evtato.android.chart.FunnelChartHandlerNew;
import com.evtato.android.chart.HorizontalBarChartHandlerNew;
import com.evtato.android.chart.IALBaseChartHandelerNew;
import com.evtato.android.chart.LineChartHandlerNew;
import com.evtato.android.chart.LineRadarChartHandlerNew;
import com.evtato.android.chart.PieChartHandlerNew;
import com.evtato.android.chart.PyramidChartHandlerNew;
import com.evtato.android.chart.RadarChartHandlerNew;
import com.evtato.android.chart.ScatterChartHandlerNew;
import com.evtato.android.chart.VerticalBarChartHandlerNew;
import com.evtato.android.chart.dataProvider.AdhocChartDataProvider;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.IALChartGesture;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.ict.AdhocReportLayoutInfoProvider;
import com.evtato.android.ict.AdhocReportLayoutInfoProviderForGuageChart;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.android.widget.IALTextView;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

/**
 * Plays two roles: the ViewHelper its host works with, and the record selection listener of its
 * own chart handler. fillCurrentChartView registers it with every handler it uses.
 */
public class AdhocReportControlFragment implements DatasetRecordSelectionListenerNew,ViewHelper {

    private final String TAG = "AdhocReportControlFrag";
    /**
     * Screen and view sizes in inches, filled by calculateWidthHeight from pixel sizes and display
     * density. isViewFullScreen and the description checks read them, so they hold stale values
     * until setLayoutParams has run again.
     */
    double screenWidthInch, screenHeightInch, viewWidthInch, viewHeightInch;

    /**
     * When true, each newly created chart handler is animated for ANIMATION_DURATION; a reused
     * handler is only given new data.
     */
    boolean shouldAnimate =false;
    public static final int ANIMATION_DURATION = 500;

    private int fragmentId;
    private long reportId;
    private String splitValue;
    private String chartId;
    private long delay;
    private BaseAdhocReportDefResponseBean adhocReportBean;
    private LinearLayout chartParentLayout;
    private AppCompatActivity activity;

    /**
     * The current chart handler. fillCurrentChartView keeps it when its class already matches the
     * chart type and replaces it otherwise. It is null until the first chart is drawn, and
     * isEditMode and endEditMode assume that has happened.
     */
    private IALBaseChartHandelerNew baseChartHandler;
    private RelativeLayout mainLayout;

    /**
     * Defaults to ANALYZE_ON; setFragmentMaximizedMode also mirrors the value into the argument
     * bundle under Constants.DASHBOARD_MODE.
     */
    private MaximizeMode fragmentMaximizedMode = MaximizeMode.ANALYZE_ON;
    /**
     * Holds the report row id and the parcelled adhoc layout read by setupUIControls, and is
     * passed whole to the data provider; setData merges new values into it.
     */
    private Bundle argument;
    private DatasetRecordSelectionListenerNew recordSelectListener;
    /**
     * True from the moment the extra values popup is shown until popupListener sees it dismissed.
     */
    private boolean filterInfoDisplayed;
    /**
     * The extra values popup while it exists; popupListener sets it back to null on dismissal, so
     * the next tap builds a new window.
     */
    private PopupWindow popup;
    private boolean isViewEdited;
    /**
     * Created once in setupUIControls and never replaced here; a null value is the signal that the
     * UI has not been set up yet.
     */
    private ChartDataProviderInterFace dataProvider;
    /**
     * Empty by default; the constructor overwrites it only with a non-empty prefix, so a null or
     * empty argument leaves it empty.
     */
    private String reportPrefix="";
    ChartLayoutInfoProviderInteface layoutInfoProvider;
    /**
     * Read from shared preferences in setupUIControls; when false, taps never open the extra
     * values popup.
     */
    boolean shouldShowPredictiveData = false;

    /**
     * Convenience constructor with no split value and an empty report prefix.
     */
    public AdhocReportControlFragment(int fragmentId,  String chartId,
                                      long delay, AppCompatActivity activity, Bundle argument)
    {
        this(fragmentId, chartId,delay, activity,argument,null,"");
    }

    /**
     * Only stores the values; nothing is inflated or read from the bundle until getLayout or
     * addFragments runs.
     */
    public AdhocReportControlFragment(int fragmentId, String chartId,
                                      long delay, AppCompatActivity activity, Bundle argument,String splitValue,String reportPrefix)
    {
        this.fragmentId = fragmentId;
        this.chartId = chartId;
        this.delay = delay;
        this.activity = activity;
        this.argument = argument;
        this.splitValue = splitValue;
        if(!TextUtils.isEmpty(reportPrefix))this.reportPrefix = reportPrefix;
        Log.d(TAG, "reportPrefix::" + reportPrefix);
    }

    /**
     * Delegates to the data provider, so it throws a NullPointerException if called before
     * setupUIControls has created one.
     */
    public AnalyzeBean.ChartType getChartType(){
        return dataProvider.getChartType();
    }

    /**
     * Returns Constants.INVALID_HEIGHT until a chart handler exists; after that it returns the
     * handler's own answer.
     */
    @Override
    public int getRequiredHeightInMultiControlMode() {
        if (baseChartHandler != null) {
            return baseChartHandler.getRequiredHeightInMultiControlMode();
        }
        return Constants.INVALID_HEIGHT;
    }

    /**
     * Inflates and fully sets up the view on the first call; later calls return the same view
     * without rebuilding the chart.
     */
    @Override
    public View getLayout() {
        if(mainLayout == null){
            getEmptyLayout();
            setupUIControls();
        }
        return mainLayout;
    }

    /**
     * Inflates only, without creating the data provider or the chart, so addFragments can do the
     * setup later.
     */
    @Override
    public View getEmptyLayout() {
        if(mainLayout == null){
            inflateLayout();
        }
        return mainLayout;
    }

    private void inflateLayout() {

        // Inflated with a null parent, so the root's own layout params are dropped and the
        // container that later receives mainLayout decides its size.
        mainLayout = (RelativeLayout)activity.getLayoutInflater().
                inflate(R.layout.adhoc_report_control, null);
    }

    /**
     * mainLayout must already be inflated through getEmptyLayout or getLayout. setupUIControls
     * does nothing once the provider exists, so after getLayout this call only adds the layout
     * listener.
     */
    @Override
    public void addFragments() {
        setupUIControls();
        mainLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Undoes the listener added by addFragments; after this, setLayoutParams no longer reacts to
     * size changes.
     */
    @Override
    public void removeFragments() {
        mainLayout.removeOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Only charts with a multi chart mode can be in edit mode, which here means maximized;
     * baseChartHandler must already exist.
     */
    @Override
    public boolean isEditMode() {
        if(baseChartHandler.hasMultiChartMode()) {
            return baseChartHandler.isChartMaximized();
        }
        else
            return false;
    }

    /**
     * Asks the handler to leave its maximized state; like isEditMode, it needs a chart handler.
     */
    @Override
    public void endEditMode() {
        baseChartHandler.restoreChartToNormal();
    }

    @Override
    public boolean shouldHideNavigationMenu() {
        return false;
    }

    /**
     * Leaves activity, argument and chart id null. setData, setId, setChartId and setSplitValue
     * can supply values before setup reads them.
     */
    public AdhocReportControlFragment(){
        this(0,null,0,null,null);
    }

    /**
     * Only the stored id changes; the id of mainLayout as a view is not touched.
     */
    public void setId(int id) {
        this.fragmentId = id;
    }

    /**
     * The chart id is copied into the data provider when setupUIControls creates it, so changing
     * it afterwards does not change the drawn chart; the same holds for setSplitValue.
     */
    public void setChartId(String chartId)
    {
        this.chartId = chartId;
    }

    public void setSplitValue(String splitValue){
        this.splitValue = splitValue;
    }


    @Override
    public void setHasOptionMenu(boolean hasOptionMenu) {
    }

    /**
     * getActivity and getContext both return the activity passed to the constructor.
     */
    private AppCompatActivity getActivity()
    {
        return activity;
    }

    private AppCompatActivity getContext()
    {
        return activity;
    }

    /**
     * Titles are not kept: setReportTitle ignores its argument and getReportTitle always returns
     * null.
     */
    @Override
    public void setReportTitle(String title) {
    }

    @Override
    public String getReportTitle(){
        return null;
    }

    /**
     * Reports that this view never scrolls in any direction; canScrollUp is a separate check for
     * counter charts.
     */
    @Override
    public boolean canScroll(int direction) {
        return false;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener listener) {
    }

    /**
     * Runs only while dataProvider is null, so repeated calls from getLayout and addFragments set
     * up the chart once.
     */
    private void setupUIControls()
    {
        if(dataProvider == null)
        {
            // Read once per instance, because this block runs once; it decides for the instance's
            // lifetime whether taps open the extra values popup.
            shouldShowPredictiveData=SharedPreferenceDBHelper.getInstance()
                    .getShouldShowIVValues(getActivity());
            // The bundle must hold the row id and the parcelled adhoc layout; if the layout is
            // missing, getParcelable returns null and the template access below throws.
            reportId = argument.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
            adhocReportBean = argument.getParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT");
            chartParentLayout = mainLayout.findViewById(R.id.graphical_parent_layout);
            TextView textView = mainLayout.findViewById(R.id.in_sufficient_info_text);

            // The provider captures the chart id, split value, prefix and the whole argument
            // bundle at this point; later setter calls do not reach it.
            dataProvider = new AdhocChartDataProvider(reportId, chartId, adhocReportBean.template, getContext(),
                    splitValue,reportPrefix,argument);

            // Shared by every chart type except GAUGE, which gets its own provider in
            // fillCurrentChartView.
            layoutInfoProvider = new AdhocReportLayoutInfoProvider();
            textView.setOnClickListener(null);
            fillCurrentChartView();
        }
    }

    public void invalidate() {
    }

    /**
     * Converts the real display size and the current mainLayout size from pixels to inches for the
     * full screen and description checks.
     */
    private void calculateWidthHeight(){
        DisplayMetrics display = new DisplayMetrics();
        Display disp = getActivity().getWindowManager().getDefaultDisplay();
        int width = 0;
        int height = 0;

        // From API 17, getRealSize gives the full physical display size in pixels, including areas
        // used by system decorations.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Point screenSize = new Point();
            disp.getRealSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        } else {
            width = display.widthPixels;
            height = display.heightPixels;
        }
        // getMetrics fills densityDpi, which every conversion below divides by.
        disp.getMetrics(display);

        // Pixels divided by dots per inch gives inches: a 1080 px wide screen at 420 dpi is about
        // 2.57 inches wide.
        screenWidthInch =  (double) width/display.densityDpi;
        screenHeightInch = (double) height/display.densityDpi;;
        // The view size comes from mainLayout. It is zero before the first layout pass, and
        // isViewFullScreen then returns false for any nonzero screen size.
        viewWidthInch = (double)mainLayout.getWidth()/display.densityDpi;
        viewHeightInch = (double)mainLayout.getHeight()/display.densityDpi;
    }

    /**
     * Two conditions must hold. The screen must exceed the resource minimum width or the minimum
     * height. The view must also cover at least 80% of the screen width and 60% of its height.
     * Example: on a 4 by 7 inch screen, a 3.5 by 4.5 inch view passes the coverage test, since 3.5
     * >= 3.2 and 4.5 >= 4.2.
     */
    boolean isViewFullScreen() {

        return ((screenWidthInch > getContext().getResources().getInteger(R.integer.chart_description_min_width_inch)) ||
                (screenHeightInch > getContext().getResources().getInteger(R.integer.chart_description_min_height_inch)))
                && (viewWidthInch>=screenWidthInch*.80) &&(viewHeightInch>= screenHeightInch*.60);
    }

    /**
     * Redraws with the existing data provider; the screen bean is not read.
     */
    protected void handleIntent(ScreenBean screenBean) {
            fillCurrentChartView();
    }

    /**
     * Runs updateCurrentBeanIfVisible and prints any exception instead of letting it escape run.
     */
    class UpdateCurrentFragmentBeanThread extends Thread{
        @Override
        public synchronized void run() {
            try{
                updateCurrentBeanIfVisible();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateCurrentBeanIfVisible(){ }
    private UpdateCurrentFragmentBeanThread updateCurrentFragmentBeanThread = new UpdateCurrentFragmentBeanThread();




    private boolean isSufficientInfoForChart() { return true; }

    /**
     * Clears the chart parent first, so each call rebuilds its children from scratch while the
     * chart handler itself may be reused.
     */
    private void fillCurrentChartView() {
        chartParentLayout.removeAllViews();
        // With too little data, only a centered message is added. No view receives the
        // R.id.chart_view id on this path, so setLayoutParams returns early on its lookup.
        if(!dataProvider.hasSufficientInfoToDrawChart())
        {
            chartParentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            TextView view = new TextView(getActivity());
            view.setText(R.string.activity_msg_no_data_available_to_display);
            view.setGravity(Gravity.CENTER);
            chartParentLayout.addView(view, layoutParams);
            return;
        }
        // Each case reuses the handler only when it is already of the class the type needs, and
        // feeds it the provider through updatedata. Otherwise a new handler is built and, if
        // shouldAnimate is set, animated.
        switch(dataProvider.getChartType())
        {

            case COMBINED:
                if(baseChartHandler instanceof CombinedChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new CombinedChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case COMPARISION:
                if(baseChartHandler instanceof VerticalBarChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new VerticalBarChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case COMPOSITION:
                if(baseChartHandler instanceof PieChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new PieChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case DOUGHNUT:
                if(baseChartHandler instanceof DoughNutChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new DoughNutChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case TREND:
                if(baseChartHandler instanceof LineChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new LineChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case AREA:
                if(baseChartHandler instanceof AreaChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new AreaChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case CURVE:
                if(baseChartHandler instanceof CurveChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new CurveChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case CURVE_AREA:
                if(baseChartHandler instanceof CurveAreaChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new CurveAreaChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case HORIZONTAL_BAR:
                if(baseChartHandler instanceof HorizontalBarChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new HorizontalBarChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case SCATTER:
                if(baseChartHandler instanceof ScatterChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new ScatterChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case BUBBLE:
                if(baseChartHandler instanceof BubbleChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new BubbleChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;

            case LINE_RADAR:
                if(baseChartHandler instanceof LineRadarChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new LineRadarChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case RADAR:
                if(baseChartHandler instanceof RadarChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new RadarChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;

            // GAUGE and COUNTER share CounterChartHandlerNew. Only a newly built gauge handler
            // gets the gauge layout info provider; an existing counter handler is reused with the
            // provider it was built with.
            case GAUGE:
                if(baseChartHandler instanceof CounterChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    ChartLayoutInfoProviderInteface gaugeLayoutInfoProvider = new AdhocReportLayoutInfoProviderForGuageChart();
                    baseChartHandler = new CounterChartHandlerNew(getContext(),dataProvider,gaugeLayoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case COUNTER:
                if(baseChartHandler instanceof CounterChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new CounterChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case CANDLESTICK:
                if(baseChartHandler instanceof CandleStickChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new CandleStickChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case FUNNEL:
                if(baseChartHandler instanceof FunnelChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new FunnelChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case PYRAMID:
                if(baseChartHandler instanceof PyramidChartHandlerNew) {
                    baseChartHandler.updatedata(dataProvider);
                }
                else{
                    baseChartHandler = new PyramidChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                    if(shouldAnimate)
                        baseChartHandler.animate(ANIMATION_DURATION);
                }
                break;
            // Any other chart type gets a new vertical bar handler on every call, with no reuse.
            default:
                baseChartHandler = new VerticalBarChartHandlerNew(getContext(),dataProvider,layoutInfoProvider);
                if(shouldAnimate)
                    baseChartHandler.animate(ANIMATION_DURATION);
                break;
        }
        // Registers this object so chart taps reach onRecordSelected and onNotingSelected.
        this.baseChartHandler.setOnChartValueSelectedListener(this);
        View chartView = this.baseChartHandler.getChartView();
        // setLayoutParams finds the chart by this id, and compares child ids against it to decide
        // whether the two views must be swapped.
        chartView.setId(R.id.chart_view);
        // Inflated without a parent. setChartDescription and setLayoutParams find the text view by
        // R.id.chart_description once it has been attached below.
        View chartDescriptionView = LayoutInflater.from(getContext()).inflate(R.layout.chart_description_textview,null);


        chartParentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams chartDescriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The description is added before the chart, giving a description-then-chart order that
        // setLayoutParams may later reverse.
        chartParentLayout.addView(chartDescriptionView,chartDescriptionParams);
        chartParentLayout.addView(chartView,layoutParams);

        // setLayoutParams sets visibility, child order and the line cap. setChartDescription then
        // fills in the text, style and gravity.
        setLayoutParams();
        setChartDescription();

    }

    /**
     * Both checks compare the cached screen size with integer inch minimums from resources, so
     * calculateWidthHeight must have run first.
     */
    boolean isWidthAvailableForDescription() {
        return (screenWidthInch > getContext().getResources().getInteger(R.integer.chart_description_min_width_inch)) ;
    }
    boolean isHeightAvailableForDescription() {
        return (screenHeightInch > getContext().getResources().getInteger(R.integer.chart_description_min_height_inch)) ;
    }

    /**
     * NONE stands for an empty or unrecognised position; setLayoutParams then gives the chart the
     * whole area and leaves the description's params as they were.
     */
    private enum DESC_POSITION{
        NONE,TOP,LEFT,RIGHT,BOTTOM;
    }

    /**
     * Moves the styled position to the other axis when the screen is too small on the one it
     * needs. Without enough height, TOP becomes LEFT and BOTTOM becomes RIGHT; otherwise, without
     * enough width, LEFT becomes TOP and RIGHT becomes BOTTOM. Only the height rule applies when
     * both are short, but the only caller runs in full screen, which needs at least one dimension
     * to be large enough.
     */
    private DESC_POSITION getDescriptionDisplayPosition(ChartDescription chartDescription,IALTextView chartDescriptionView)
    {
        boolean widthAvailableForDescription = isWidthAvailableForDescription();
        boolean heightAvailableForDescription = isHeightAvailableForDescription();
        DESC_POSITION descPosition = getPositionFromStyle(chartDescription.getPosition());
        // Resets the line cap to 200 on every call; the TOP and BOTTOM branches of setLayoutParams
        // then lower it to 5.
        chartDescriptionView.setMaxLines(200);
        if(!heightAvailableForDescription) //not enough height: move a top/bottom description to the sides
        {
            if(descPosition == DESC_POSITION.TOP)
                descPosition = DESC_POSITION.LEFT;
            else if (descPosition == DESC_POSITION.BOTTOM)
                descPosition = DESC_POSITION.RIGHT;
        }
        else if(!widthAvailableForDescription) //not enough width: move a side description to top/bottom
        {
            if(descPosition == DESC_POSITION.LEFT)
                descPosition = DESC_POSITION.TOP;
            else if (descPosition == DESC_POSITION.RIGHT)
                descPosition = DESC_POSITION.BOTTOM;
        }

        return descPosition;

    }

    /**
     * True only when there is a provider, a description, its text and a non-empty desc string;
     * callers rely on this before dereferencing getText().
     */
    private boolean hasChartDescription()
    {
        return dataProvider!=null && dataProvider.getChartDescription()!= null && dataProvider.getChartDescription().getText()!=null
                && !TextUtils.isEmpty(dataProvider.getChartDescription().getText().desc);
    }

    /**
     * Does nothing when there is no description or the view is missing, so any earlier text stays
     * in place.
     */
    private void setChartDescription()   {

        IALTextView chartDescriptionView = mainLayout.findViewById(R.id.chart_description);
        if(hasChartDescription())
        {
            if(chartDescriptionView!=null) {
                ChartDescription chartDescription = dataProvider.getChartDescription();

                applyTextStyle(chartDescriptionView, chartDescription);
                chartDescriptionView.setText(chartDescription.getText().desc);
                // The scrolling movement method lets text longer than the line cap scroll inside
                // the view.
                chartDescriptionView.setMovementMethod(new ScrollingMovementMethod());
                chartDescriptionView.setTextColor(EvtatoUtils.getTertiaryTextColor(getContext()));
            }
        }
    }


    /**
     * Called after each chart fill and, through the layout listener, after size changes. It
     * recomputes the inch sizes each time, so full screen status follows the current view size.
     */
    private void setLayoutParams(){

        LinearLayout.LayoutParams layoutParams,layoutParams2;

        IALTextView chartDescriptionView  = mainLayout.findViewById(R.id.chart_description);
        View chartView = mainLayout.findViewById(R.id.chart_view);
        // Returns early while the chart or description view is not in the tree, as after the
        // no-data message, or before the provider exists.
        if(chartDescriptionView == null || chartView == null || dataProvider == null ) return;


        calculateWidthHeight();
        boolean fullScreen = isViewFullScreen();
        // Visibility is updated even when not in full screen, which hides the description; params
        // and order below change only in full screen with a description.
        setChartDescriptionVisibility(chartDescriptionView,fullScreen);
        if(fullScreen && hasChartDescription()) {
            ChartDescription chartDescription = dataProvider.getChartDescription();

            DESC_POSITION descPosition = getDescriptionDisplayPosition(chartDescription, chartDescriptionView);
            if( descPosition == DESC_POSITION.TOP)
            {
                chartParentLayout.setOrientation(LinearLayout.VERTICAL);
                chartDescriptionView.setMaxLines(5);

                // The description wraps its content up to five lines, and the chart after it, set
                // to match_parent, takes the remaining height.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Swaps the children only when the chart comes first. removeAllViewsInLayout
                // detaches them without an immediate layout request, and the two addView calls
                // restore them as description then chart. Otherwise only the params are replaced.
                if (chartParentLayout.getChildAt(0).getId() == R.id.chart_view) {
                    View desc = chartParentLayout.getChildAt(1);
                    chartParentLayout.removeAllViewsInLayout();

                    chartParentLayout.addView(desc, layoutParams2);
                    chartParentLayout.addView(chartView, layoutParams);
                } else {
                    chartDescriptionView.setLayoutParams(layoutParams2);
                    chartView.setLayoutParams(layoutParams);
                }
            }
            else if( descPosition == DESC_POSITION.LEFT)
            {
                // Zero widths with weights 0.2 and 0.8 split the row by weight: in a 1000 px wide
                // parent, the description gets 200 px and the chart 800 px. The same swap test as
                // TOP puts the description on the left.
                chartParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams2 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                layoutParams2.weight = 0.2f;
                layoutParams.weight = 0.8f;

                if (chartParentLayout.getChildAt(0).getId() == R.id.chart_view) {
                    View desc = chartParentLayout.getChildAt(1);
                    chartParentLayout.removeAllViewsInLayout();

                    chartParentLayout.addView(desc, layoutParams2);
                    chartParentLayout.addView(chartView, layoutParams);
                } else {
                    chartDescriptionView.setLayoutParams(layoutParams2);
                    chartView.setLayoutParams(layoutParams);
                }

            }
            else if( descPosition == DESC_POSITION.BOTTOM)
            {

                chartDescriptionView.setMaxLines(5);
                chartParentLayout.setOrientation(LinearLayout.VERTICAL);
                // Zero heights with weights 0.1 and 0.9: in a 900 px tall parent, the chart gets
                // 810 px and the description 90 px, at most five lines.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0);
                layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0);

                layoutParams2.weight = 0.1f;
                layoutParams.weight = 0.9f;

                // Here the test checks whether the description comes first, and the swap puts the
                // chart first.
                if (chartParentLayout.getChildAt(0).getId() == R.id.chart_description) {
                    View desc = chartParentLayout.getChildAt(0);
                    chartParentLayout.removeAllViewsInLayout();

                    chartParentLayout.addView(chartView, layoutParams);
                    chartParentLayout.addView(desc, layoutParams2);
                } else {
                    chartDescriptionView.setLayoutParams(layoutParams2);
                    chartView.setLayoutParams(layoutParams);
                }

            }
            else if( descPosition == DESC_POSITION.RIGHT)
            {
                // Same 0.2 to 0.8 split as LEFT, but the chart is placed first, so the description
                // ends up on the right.
                chartParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams2 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                layoutParams2.weight = 0.2f;
                layoutParams.weight = 0.8f;

                if (chartParentLayout.getChildAt(0).getId() == R.id.chart_description) {
                    View desc = chartParentLayout.getChildAt(0);
                    chartParentLayout.removeAllViewsInLayout();

                    chartParentLayout.addView(chartView, layoutParams);
                    chartParentLayout.addView(desc, layoutParams2);
                } else {
                    chartDescriptionView.setLayoutParams(layoutParams2);
                    chartView.setLayoutParams(layoutParams);
                }

            }
            else
            {
                // Only the chart's params change; the description keeps whatever params and
                // position it had.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                chartParentLayout.setOrientation(LinearLayout.VERTICAL);
                chartView.setLayoutParams(layoutParams);
            }

        }

    }

    /**
     * Font family and size come from the optional style; gravity is applied even when there is no
     * style.
     */
    private void applyTextStyle(IALTextView view,ChartDescription chartDescription) {
        int textSize = 0;
        ChartDescriptionStyle style = chartDescription.getStyle();
        if(style != null)
        {
            String textSizeStr = style.getFontSize();
            String fontFamily = style.getFontFamily();
            if(!TextUtils.isEmpty(fontFamily)) {
                Typeface typeFace = null;
                // A failure in Typeface.create is only printed, leaving the current typeface.
                try {
                    typeFace = Typeface.create(fontFamily, Typeface.NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (typeFace != null)
                    view.setTypeface(typeFace);
            }
            // Only a digit-only string is parsed. A value too large for int, such as 99999999999,
            // throws inside the try and leaves textSize at 0, and zero is never applied. The size
            // is taken in scaled pixels.
            if(!TextUtils.isEmpty(textSizeStr) && TextUtils.isDigitsOnly(textSizeStr))
            {
                textSize = 0;
                try {
                    textSize = Integer.parseInt(textSizeStr);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                if(textSize>0)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            }
        }
        setGravity(view,chartDescription.getText());

    }

    /**
     * Maps alignment names case-insensitively to gravity flags and ORs the horizontal and vertical
     * parts. text must be non-null, which hasChartDescription guarantees on the only call path.
     */
    private void setGravity(IALTextView view, ChartDescriptionText text)
    {
        int horizontalGravity = Gravity.START, verticalGravity = Gravity.BOTTOM;
        String hAlignStr = text.getAlign();
        String vAlignStr = text.getVerticalAlign();

        if(!TextUtils.isEmpty(hAlignStr))
        {
            // LEFT and any unknown value keep START. RIGHT gives END, CENTER gives
            // CENTER_HORIZONTAL and JUSTIFY gives FILL_HORIZONTAL, while TOP and BOTTOM pass
            // through as those flags.
            if ( (!hAlignStr.equalsIgnoreCase("LEFT")) ) {
                if (hAlignStr.equalsIgnoreCase("RIGHT"))
                    horizontalGravity = Gravity.END;
                else if ( hAlignStr.equalsIgnoreCase("TOP"))
                    horizontalGravity = Gravity.TOP;
                else if (hAlignStr.equalsIgnoreCase("BOTTOM") )
                    horizontalGravity = Gravity.BOTTOM;
                else if ( hAlignStr.equalsIgnoreCase("CENTER"))
                    horizontalGravity = Gravity.CENTER_HORIZONTAL ;
                else if ( hAlignStr.equalsIgnoreCase("JUSTIFY"))
                    horizontalGravity = Gravity.FILL_HORIZONTAL;
            }
        }

        // The initial BOTTOM is always replaced: an empty or unknown value gives CENTER, so align
        // RIGHT with no vertical align yields END | CENTER.
        if(!TextUtils.isEmpty(vAlignStr))
        {
            if ( vAlignStr.equalsIgnoreCase("CENTER"))
                verticalGravity = Gravity.CENTER_VERTICAL;
            else if ( vAlignStr.equalsIgnoreCase("TOP"))
                verticalGravity = Gravity.TOP;
            else if ( vAlignStr.equalsIgnoreCase("BOTTOM"))
                verticalGravity = Gravity.BOTTOM;
            else
                verticalGravity = Gravity.CENTER;
        }
        else
            verticalGravity = Gravity.CENTER;
        view.setGravity(horizontalGravity | verticalGravity);
    }




    /**
     * Matches TOP, BOTTOM, LEFT or RIGHT case-insensitively; an empty, null or other value gives
     * NONE. The names differ, so at most one of the two if chains assigns.
     */
    private DESC_POSITION getPositionFromStyle(String chartDescPositionStyle)
    {
        DESC_POSITION chartDescPosition=DESC_POSITION.NONE;
        if(!TextUtils.isEmpty(chartDescPositionStyle))
        {
            if (chartDescPositionStyle.equalsIgnoreCase("TOP"))
                chartDescPosition = DESC_POSITION.TOP;
            else if (chartDescPositionStyle.equalsIgnoreCase("BOTTOM"))
                chartDescPosition = DESC_POSITION.BOTTOM;
            if (chartDescPositionStyle.equalsIgnoreCase("LEFT"))
                chartDescPosition = DESC_POSITION.LEFT;
            else if (chartDescPositionStyle.equalsIgnoreCase("RIGHT"))
                chartDescPosition = DESC_POSITION.RIGHT;

        }
        return  chartDescPosition;
    }



    /**
     * Shown only in full screen with a non-empty description; otherwise set to GONE, so it takes
     * no space in the parent.
     */
    private void setChartDescriptionVisibility(TextView descriptionView,boolean isFullScreen)
    {
        if( isFullScreen && hasChartDescription())
            descriptionView.setVisibility(View.VISIBLE);
        else
            descriptionView.setVisibility(View.GONE);
    }



    /**
     * The outer listener gets the tap first. A double tap dismisses a showing popup and counts as
     * handled. Any other gesture opens the extra values popup only when the outer listener did not
     * handle it and predictive data is enabled; it then returns true, even if the popup finds
     * nothing to show.
     */
    @Override
    public boolean onRecordSelected(ChartDataProviderInterFace dataProvider, int recordIndex, Point point, IALChartGesture chartGesture) {
        boolean isValueSelectedForChartProvider=false;
        if(recordSelectListener!=null)
            isValueSelectedForChartProvider = recordSelectListener.onRecordSelected(dataProvider,recordIndex,point,chartGesture);

        if(chartGesture == IALChartGesture.DOUBLE_TAP) {
            if (popup!=null &&popup.isShowing()) {
                popup.dismiss();
                isValueSelectedForChartProvider=true;
            }
        }
        else {
            if(isValueSelectedForChartProvider||!shouldShowPredictiveData)
                return isValueSelectedForChartProvider;
            showExtraValuesPopup(getActivity(), dataProvider, recordIndex,point);
            isValueSelectedForChartProvider=true;
        }
        return  isValueSelectedForChartProvider;
    }

    /**
     * Passed straight to the outer listener, if there is one.
     */
    @Override
    public void onNotingSelected(ChartDataProviderInterFace dataProvider) {
        if(recordSelectListener!=null)
            recordSelectListener.onNotingSelected(dataProvider);
    }

    @Override
    public void onGridCellSelected(ChartDataProviderInterFace dataProvider, int colIndex, String enumValue, Point point) {

    }

    @Override
    public void onRemoveSelectedDimension() {

    }

    public boolean isViewEdited() {
        return isViewEdited;
    }

    public void setViewEdited(boolean viewEdited) {
        isViewEdited = viewEdited;
    }




    /**
     * Casts the activity to BaseActivity, so it throws ClassCastException for any other activity
     * class.
     */
    private boolean isMobileLayout() {
        return !((BaseActivity)getActivity()).isTabletUIModeAvailable();
    }



    /**
     * Writes the enum name into argument, which must be non-null; the default constructor leaves
     * it null until setData is called.
     */
    public void setFragmentMaximizedMode(MaximizeMode maximizedMode) {
        fragmentMaximizedMode = maximizedMode;

        // Put updated maximized mode of fragment in arguments
        argument.putString(Constants.DASHBOARD_MODE, maximizedMode.name());
    }

    /**
     * Merges into the existing bundle, overwriting equal keys, or adopts the given bundle when
     * none exists yet.
     */
    public void setData(Bundle data) {
        if ( argument != null )
            argument.putAll(data);
        else
            argument = data;
    }

    public int getFragmentId() {
        return fragmentId;
    }


    /**
     * The outer listener consulted first on each chart tap; when it is null, taps go straight to
     * the popup logic.
     */
    public void setDatasetSelectionListener(DatasetRecordSelectionListenerNew listener)
    {
        recordSelectListener = listener;
    }

    /**
     * Clearing popup and filterLayout on dismissal makes the next showExtraValuesPopup inflate a
     * fresh content view and create a new window.
     */
    private PopupWindow.OnDismissListener popupListener = new  PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            filterInfoDisplayed = false;
            Log.d("########", "popupClosed");
            popup = null;
            filterLayout = null;
        }
    };
    /**
     * Builds a two-column label and value list from the first measure's tooltip string for the
     * tapped entry, and shows it in a popup above the tap point. An open popup and its adapter are
     * reused. Nothing is shown when the entry has no extra info, the tooltip string is empty, or
     * no pair survives parsing.
     */
    private void showExtraValuesPopup(AppCompatActivity activity, final ChartDataProviderInterFace dataProvider, int entryIndex, final Point point){
        final ArrayList<String> infoList = new ArrayList<>();
        String tooltipString = null;
        if (!dataProvider.hasExtraMeasureInfo(entryIndex))
            return;

        if ((tooltipString = dataProvider.getExtraMeasureInfo(0, entryIndex).getString("MEASURE_TOOL_TIP_VALUES"))
                == null || TextUtils.isEmpty(tooltipString)) {
            return;
        }

        // Format value $val, by removing ~#~
        for (String keyValue : tooltipString.split(",")) {
            // Each comma-separated item must hold key:value. Items without a colon are dropped and
            // text after a second colon is ignored. A value with more than two #~# parts is shown
            // as its third part plus a count, so a#~#b#~#c becomes c +2.
            String[] keyValueArr = keyValue.split(":");
            if (keyValueArr.length > 1) {
                infoList.add(keyValueArr[0]);
                String value = keyValueArr[1];
                if (keyValueArr[1].contains("#~#")) {
                    String[] valueArr = keyValueArr[1].split("#~#");
                    if ((valueArr).length > 2)
                        value = valueArr[2] + " +" + (valueArr.length - 1);
                }
                infoList.add(value);
            }
        }

        if (infoList.size() == 0)
            return;

        ChartDataPoint yValue = dataProvider.getMeasureValue(0, entryIndex);
        String yAxisLabel = dataProvider.getMeasureName(0);
        String xAxisValue = dataProvider.getDimensionValue(0, entryIndex);

        // The measure name and its formatted value go in front. For Sales:10,Region:North, the
        // list reads measure name, value, Sales, 10, Region, North, and the two-column grid shows
        // one pair per row.
        infoList.add(0, yAxisLabel);
        infoList.add(1, IALUtils.formatDoubleInReadableFormat(yValue.value));

        LinearLayout layout = (LinearLayout)activity.findViewById(R.id.popup);
        final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        RecyclerView filterListView = null;
        View titleTextView = null;
        if(this.filterLayout == null){
            // With a non-null root, inflate attaches the layout to the activity's R.id.popup
            // container and returns that container; with a null root, it returns the inflated
            // view.
            this.filterLayout = layoutInflater.inflate(R.layout.olap_chart_drill_popup_layout, layout);

            filterListView = (RecyclerView)filterLayout.findViewById(R.id.filterList);
            titleTextView = filterLayout.findViewById(R.id.dialog_title_bar);
            titleTextView.setVisibility(View.VISIBLE);
            TextView title =(TextView)titleTextView.findViewById(R.id.title);
            title.setText(xAxisValue);

            // Two columns in a vertical grid put each label beside its value.
            filterListView.setLayoutManager(new GridLayoutManager(getActivity(),2,RecyclerView.VERTICAL,false));
            filterListView.setAdapter(new InfoAdapter(infoList,activity));
        } else {
            filterListView = (RecyclerView)filterLayout.findViewById(R.id.filterList);
            titleTextView = filterLayout.findViewById(R.id.dialog_title_bar);
            titleTextView.setVisibility(View.VISIBLE);
            TextView title =(TextView)titleTextView.findViewById(R.id.title);
            title.setText(xAxisValue);

            // On reuse, only the title and the data change, and the adapter is updated in place.
            InfoAdapter filterListAdapter = (InfoAdapter)filterListView.getAdapter();
            if (filterListAdapter != null){
                filterListAdapter.setValues(infoList);
                filterListAdapter.notifyDataSetChanged();
            }

        }
        if (popup == null) {

            popup = new PopupWindow(activity);
            popup.setContentView(filterLayout);

            // Set content width and height
            popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // The window does not take focus, and touches outside it dismiss it; a background
            // drawable is set on the window for that outside-touch handling.
            popup.setFocusable(false);
            popup.setAnimationStyle(R.style.olapDrillPopupDialog);

            // Closes the popup window when touch outside.
            popup.setOutsideTouchable(true);

            popup.setBackgroundDrawable(new BitmapDrawable());

            popup.setOnDismissListener(popupListener);

            // Centers the popup horizontally on the tap and lifts it by its height plus 100 px.
            // Before the first measure these sizes can be 0, so the posted runnable repeats the
            // calculation once the content is laid out. Example: a tap at (500, 800) with a 300 by
            // 200 px layout gives position (350, 500).
            int widthOffset = filterLayout.getMeasuredWidth() / 2;
            int heightOffset = filterLayout.getMeasuredHeight() + 100;


            popup.showAtLocation(filterLayout, Gravity.NO_GRAVITY, point.x - widthOffset, point.y - heightOffset);
            filterInfoDisplayed = true;

            // Reposition the popup once the content has been measured
            filterLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The popup may be dismissed before the runnable runs, and dismissal sets it
                    // to null.
                    if (popup != null) {

                        int widthOffset = filterLayout.getMeasuredWidth() / 2;
                        int heightOffset = filterLayout.getMeasuredHeight() + 100;

                        popup.update(point.x - widthOffset, point.y - heightOffset, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                }
            });

        } else {

            // An open popup is only moved to the new tap point, using the current measured size.
            int widthOffset = filterLayout.getMeasuredWidth() / 2;
            int heightOffset = filterLayout.getMeasuredHeight() + 100;

            popup.update(point.x - widthOffset, point.y - heightOffset, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * The popup content view, kept between taps while the popup is open and cleared by
     * popupListener.
     */
    View filterLayout;

    /**
     * No state is saved or restored: getState returns null and setState ignores its bundle.
     */
    @Override
    public Bundle getState() {
        return null;
    }

    @Override
    public void setState(Bundle state) {

    }

    /**
     * Only a counter handler can report scrolling; every other chart type returns false.
     */
    public boolean canScrollUp(){

        if(baseChartHandler instanceof CounterChartHandlerNew) {
            return ((CounterChartHandlerNew) baseChartHandler).canScrollUp();
        }else
            return false;
    }

    /**
     * Ignores layout passes that keep the same bounds. Otherwise it posts setLayoutParams, so the
     * child reorder runs after the current layout pass rather than inside it.
     */
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v,int left,int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return;
            }
            v.post(new Runnable() {
                @Override
                public void run() {
                    setLayoutParams();
                }
            });

        }
    };


}
