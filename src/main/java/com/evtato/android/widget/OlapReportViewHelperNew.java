/*
 * Renders an OLAP report layout as a grid of crosstab, chart and map controls, lets the user
 * maximize one control at a time, and edits report-level filters through a nested list UI. The
 * constructor reads the report layout file and cube metadata and builds one view helper per
 * control into viewList, sorted by row then column; getLayout then inflates the scroll containers
 * and places each helper's view into one or two columns. Filter edits flow from FilterSelector
 * into CriteriaSelector, FilterValueSelector or XTDFilterSelector and back to FilterSelector,
 * which commits through updateFilterAtIndex; linked filters are then narrowed one server request
 * at a time before every control receives the merged filter list. viewHelperState carries the
 * maximized control id, the orientation and the interactive filter map that all these paths share.
 */
package com.evtato.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.evtato.addcomment.GlobalEvents;
import com.evtato.android.BaseActivity;
import com.evtato.android.BaseTask;
import com.evtato.android.Constants;
import com.evtato.android.DashboardDetailActivity;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.SummarizedDashboardActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.ViewHelper;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COAttribute;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapControls;
import com.evtato.android.bean.xml.response.OlapTabs;
import com.evtato.android.bean.xml.response.XTDFilterBean;
import com.evtato.android.co.AnalyseInfoItem;
import com.evtato.android.co.FilterViewDataProviderInterface;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapChartViewHelper;
import com.evtato.android.components.reports.olap.OlapCrostabViewHelper;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.components.reports.olap.OlapReportViewerActicity;
import com.evtato.android.enums.COFilterOperations;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.enums.XtdPresentRange;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.GetReportLayoutTask;
import com.evtato.android.http.task.IALTaskFactory;
import com.evtato.android.http.task.XTDPreset.PresetRangeResponseBean;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.linkedfilters.LinkedFilterManager;
import com.evtato.android.linkedfilters.OLAPLayoutFilterUtil;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.map.OlapMapViewHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.SavedViewHelper;
import com.evtato.android.viewhelpers.FilterViewHelper;
import com.evtato.util.AnimationUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.FileUtils;
import com.evtato.util.ThemeMetaInfo;
import com.evtato.util.customoperations.NestedListing;
import com.evtato.util.customoperations.NestedOperationDataProviderInterface;
import com.eldelio.android.execptions.EldeLioError;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

    /**
     * Duration in milliseconds passed to the slide animations used when stepping between maximized
     * controls.
     */
    public static final int ANIMATION_DURATION = 500;
    /**
     * Bundle key made from OlapReportViewHelper's canonical name plus a suffix.
     */
    public static final String VIEW_MODE = OlapReportViewHelper.class.getCanonicalName() + "_view_mode";
    /**
     * The grid shows every control; single-control mode shows one at a time. The constructor
     * switches to single-control mode when the bundle carries DASHBOARD_MODE.
     */
    public static final int VIEW_MODE_ALL_CONTROL = 200;
    public static final int VIEW_MODE_SINGLE_CONTROL = 201;

    /**
     * Separator between the parts of a filter fieldName; the split calls below use the same
     * literal. One part means a dimension, a second part may name an attribute, and a third part
     * names a level.
     */
    public static final String FIELD_SEPERATOR = "!!!";

    private static final String DIMENSION_TYPE_TIME = "TIME";
    private final BaseActivity activity;
    private final Bundle data;
    /**
     * Offset added into getFragmentIDforControl and the view id formula; the four-argument
     * constructor passes 0.
     */
    private final int id_2;
    /**
     * Read once in the constructor; it decides two-column placement, touch interception and which
     * spacing formulas setLayoutDimentions uses.
     */
    private final boolean tabletUIModeAvailable;
    private final ThemeMetaInfo themeMetaInfo;

    /**
     * Pixel width of the report container, set by the layout-change listener in inflateLayout; it
     * stays -1 until the first layout pass.
     */
    int maxWidth = -1;

    private ConstraintLayout mainLayout;

    private ScrollView scrollView;
    private HorizontalScrollView scrollViewH;
    /**
     * The two grid columns inside dragLinearLayoutParent. Phones place every control in
     * linearColumn1.
     */
    private LinearLayout linearColumn1, linearColumn2;

    private CubeObjectGetReportLayoutResponseBean reportLayoutBean;

    /**
     * Holds the ORL id, the orientation, the maximized control id (null in the grid) and the map
     * of interactive filters per source; it is parcelled by getState and read back by setState and
     * setSavedInstanceState.
     */
    OlapReportViewHelperState viewHelperState;
    private PopupWindow popup;
    private IALScrollEventListener scrollEventListener;
    private final int FRAGMENT_ID_DEFAULT_MULTIPLIER = 5000;

    private String title;
    private RequestInterceptor requestInterceptor;
    private GestureDetector gestureDetector;

    /**
     * Spacing unit read from the adhoc_report_control_seperation dimension; every gap computed in
     * setLayoutDimentions is a multiple or fraction of it.
     */
    int controlSeperationUnitDistance;
    int maxHeight = -1;

    /**
     * OFF in the grid. A double tap on a control sets BROWSE_ON, and a further double tap restores
     * the grid.
     */
    private MaximizeMode maximizeMode = MaximizeMode.OFF;

    private int totalStatusBarHeight;

    /**
     * Cube id looked up from the ORL id in readFromORL; loadPresetBean, the constructor and the
     * attribute member lookups read it.
     */
    private long cubeId;
    private ORLData orlData;
    private int viewMode = VIEW_MODE_ALL_CONTROL;

    /**
     * Dimensions gathered from the metadata of every cube object in the layout; filters are
     * resolved against them to dimensions, levels and attributes.
     */
    private ArrayList<CODimension> dimensions;
    private DragLinearLayout dragLinearLayoutParent;
    FilterViewHelper filterViewHelper;
    private DownloadHandler linkedFilterDownloadHandler;
    private LinkedFilterManager linkedFilterManager;
    /**
     * Control keys in on-screen order, filled by initOlapView; index-based navigation, getState
     * and setState walk this list.
     */
    private ArrayList<String> localControlIDList;
    private RecyclerView.Adapter mAdapter;
    private NestedListing nestedListing;
    PresetRangeResponseBean presetRangeResponseBean;
    private ProgressDialog progressDialog;
    private FrameLayout reportFilterContainer;
    /**
     * serverPresetList keeps server preset names in order, serverPresetMap maps a name to its
     * level, and reverseServerPresetMap maps a level or built-in range name back to a display
     * value; loadPresetBean and preparePresetHashMap fill them.
     */
    HashMap<String, String> reverseServerPresetMap;
    private RecyclerView selectionFilterContainer;
    ArrayList<String> serverPresetList;
    HashMap<String, String> serverPresetMap;
    private boolean showFilter;
    /**
     * One helper per control, keyed by the string form of its view id. Insertion order follows the
     * row and column sort in createOlapHelperUsingOrl, and the chart-type switch replaces entries
     * under the same key.
     */
    private LinkedHashMap<String, ViewHelper> viewList;

    /**
     * Control size and margins in pixels, recomputed by setLayoutDimentions and applied by
     * getLayoutParams, updateControlHeight and restoreFragmentFromMaximizedToMinimizedMode.
     */
    int controlHeight = -1;
    int controlWidth = -1;
    int controlVerticalSpace = 0;
    int controlHorizontalSpace = 0;

    /**
     * Set by setCOBuildStatusChecked or by DataRequestTaskHandler after a build-status reply;
     * while it is false, shouldIntercept starts the check.
     */
    private boolean isCOBuildStatusChecked = false;
    private final int linkedFilterUpdateCounter = 0;
    /**
     * Count of linked filters in the current chain, stored by updateLinkedFilters.
     */
    private int max_FiltersToUpdate = -1;

    /**
     * Opens the filter editor when a report-level filter is tapped. A FilterSelector wraps a copy
     * of the tapped filter and becomes both data provider and action listener of a new
     * NestedListing, which replaces any earlier one held in nestedListing.
     */
    FilterViewHelper.OnFilterSelectListener filterSelectionListener = new FilterViewHelper.OnFilterSelectListener() {
        @Override
        public void onSelected(FilterViewDataProviderInterface provider, int position, View view) {
            OLAPLayoutFilterBean filter = (OLAPLayoutFilterBean) provider.getFilter(position);
            FilterSelector selector = new FilterSelector(filter, position);
            nestedListing = new NestedListing(selector, OlapReportViewHelperNew.this.activity);
            nestedListing.setHeaderInfo("Cancel", "Done", "");
            nestedListing.setActionListener(selector);
            // orientation 2 is landscape
            boolean notLandscape = viewHelperState.orientation != 2;
            nestedListing.show(view, notLandscape);
        }
    };

    // Switches a control between crosstab, map and chart views based on the picked chart type
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The menu item carries the control key under key_0 and its AnalyseInfoItem as the
            // plain tag, both set in addMenuOptions.
            String key = (String) view.getTag(R.id.key_0);
            AnalyseInfoItem analyseInfoItem = (AnalyseInfoItem) view.getTag();
            ViewHelper viewHelper = viewList.get(key);
            AnalyzeBean.ChartType chartType = analyseInfoItem.getChartType();
            // Fallback cube id for the new helper when the current helper's cube string id is
            // empty.
            String layoutCubeId = reportLayoutBean.olapLayout.cubeObject.cubeId;
            // Crosstab target: a new OlapCrostabViewHelper is built from the current helper's
            // layout, ids and view id and stored under the same key. The old helper's fragments
            // are removed before updateView swaps the views. A control already shown as a crosstab
            // is left as it is.
            if (chartType == AnalyzeBean.ChartType.CROSSTAB) {
                if (viewHelper instanceof OlapChartViewHelper) {
                    OlapChartViewHelper chartViewHelper = (OlapChartViewHelper) viewHelper;
                    String tabId = chartViewHelper.getTabId();
                    String controlId = chartViewHelper.getControlId();
                    String cubeStringId = chartViewHelper.getCubeStringId();
                    OlapReportLayout olapReportLayout = chartViewHelper.getOlapReportLayout();
                    // Both the chart bean and the control record the crosstab type, so the layout
                    // later copied back by getState carries it.
                    olapReportLayout.getOlapControl(tabId, controlId).chart.setType(chartType);
                    olapReportLayout.getOlapControl(tabId, controlId).setType(chartType);
                    OlapCrostabViewHelper crosstabViewHelper = new OlapCrostabViewHelper(OlapReportViewHelperNew.this.activity,
                            controlId, tabId, chartViewHelper.getOlapReportId(), olapReportLayout,
                            chartViewHelper.getOriginalReportLayout(), OlapReportViewHelperNew.this.themeMetaInfo,
                            chartViewHelper.getId(), TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                    crosstabViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                    viewList.put(key, crosstabViewHelper);
                    chartViewHelper.removeFragments();
                    crosstabViewHelper.setReportTitle(olapReportLayout.getOlapControl(tabId, controlId).title);
                    updateView(key);
                } else if (viewHelper instanceof OlapMapViewHelper) {
                    OlapMapViewHelper mapViewHelper = (OlapMapViewHelper) viewHelper;
                    String tabId = mapViewHelper.getTabId();
                    String controlId = mapViewHelper.getControlId();
                    String cubeStringId = mapViewHelper.getCubeStringId();
                    OlapReportLayout olapReportLayout = mapViewHelper.getOlapReportLayout();
                    olapReportLayout.getOlapControl(tabId, controlId).setType(chartType);
                    OlapCrostabViewHelper crosstabViewHelper = new OlapCrostabViewHelper(OlapReportViewHelperNew.this.activity,
                            controlId, tabId, mapViewHelper.getOlapReportId(), olapReportLayout,
                            mapViewHelper.getOriginalReportLayout(), OlapReportViewHelperNew.this.themeMetaInfo,
                            mapViewHelper.getId(), TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                    crosstabViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                    viewList.put(key, crosstabViewHelper);
                    mapViewHelper.removeFragments();
                    updateView(key);
                } else if (viewHelper instanceof OlapCrostabViewHelper) {
                    // Already shown as a crosstab
                }
            } else if (chartType == AnalyzeBean.ChartType.MAP) {
                if (viewHelper instanceof OlapChartViewHelper) {
                    OlapChartViewHelper chartViewHelper = (OlapChartViewHelper) viewHelper;
                    String tabId = chartViewHelper.getTabId();
                    String cubeStringId = chartViewHelper.getCubeStringId();
                    String controlId = chartViewHelper.getControlId();
                    OlapReportLayout olapReportLayout = chartViewHelper.getOlapReportLayout();
                    OlapControl olapControl = olapReportLayout.getOlapControl(tabId, controlId);
                    if (olapControl.map == null) {
                        MapBean mapBean = new MapBean();
                        mapBean.setType("MAP");
                        olapControl.setType(chartType);
                        olapControl.map = mapBean;
                        olapControl.map.mapLayer = "Standard";
                        olapControl.setType(AnalyzeBean.ChartType.MAP);
                    } else {
                        olapControl.map.setType("MAP");
                        olapControl.setType(AnalyzeBean.ChartType.MAP);
                    }
                    olapReportLayout.setOlapControl(olapControl, tabId, controlId);
                    OlapMapViewHelper mapViewHelper = new OlapMapViewHelper(OlapReportViewHelperNew.this.activity,
                            controlId, tabId, chartViewHelper.getOlapReportId(), olapReportLayout,
                            chartViewHelper.getOriginalReportLayout(), chartViewHelper.getId(),
                            TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                    mapViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                    viewList.put(key, mapViewHelper);
                    chartViewHelper.removeFragments();
                    updateView(key);
                } else if (viewHelper instanceof OlapCrostabViewHelper) {
                    OlapCrostabViewHelper crosstabViewHelper = (OlapCrostabViewHelper) viewHelper;
                    String tabId = crosstabViewHelper.getTabId();
                    String controlId = crosstabViewHelper.getControlId();
                    String cubeStringId = crosstabViewHelper.getCubeStringId();
                    OlapReportLayout olapReportLayout = crosstabViewHelper.getOlapReportLayout();
                    OlapControl olapControl = olapReportLayout.getOlapControl(tabId, controlId);
                    if (olapControl.map == null) {
                        MapBean mapBean = new MapBean();
                        mapBean.setType("MAP");
                        olapControl.setType(chartType);
                        olapControl.map = mapBean;
                        olapControl.map.mapLayer = "Standard";
                        olapControl.setType(AnalyzeBean.ChartType.MAP);
                    } else {
                        olapControl.map.setType("MAP");
                        olapControl.setType(AnalyzeBean.ChartType.MAP);
                    }
                    olapReportLayout.setOlapControl(olapControl, tabId, controlId);
                    OlapMapViewHelper mapViewHelper = new OlapMapViewHelper(OlapReportViewHelperNew.this.activity,
                            controlId, tabId, crosstabViewHelper.getOlapReportId(), olapReportLayout,
                            crosstabViewHelper.getOriginalReportLayout(), crosstabViewHelper.getId(),
                            TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                    mapViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                    mapViewHelper.setReportTitle(olapControl.title);
                    viewList.put(key, mapViewHelper);
                    crosstabViewHelper.removeFragments();
                    updateView(key);
                }
            } else if (viewHelper instanceof OlapChartViewHelper) {
                OlapChartViewHelper chartViewHelper = (OlapChartViewHelper) viewHelper;
                String tabId = chartViewHelper.getTabId();
                String controlId = chartViewHelper.getControlId();
                OlapControl olapControl = chartViewHelper.getOlapReportLayout().getOlapControl(tabId, controlId);
                olapControl.chart.setType(chartType);
                olapControl.setType(chartType);
                chartViewHelper.changeChartType(chartType);
            } else if (viewHelper instanceof OlapCrostabViewHelper) {
                OlapCrostabViewHelper crosstabViewHelper = (OlapCrostabViewHelper) viewHelper;
                String tabId = crosstabViewHelper.getTabId();
                String controlId = crosstabViewHelper.getControlId();
                String cubeStringId = crosstabViewHelper.getCubeStringId();
                OlapReportLayout olapReportLayout = crosstabViewHelper.getOlapReportLayout();
                OlapControl olapControl = olapReportLayout.getOlapControl(tabId, controlId);
                if (olapControl.chart == null) {
                    ChartBean chartBean = new ChartBean();
                    chartBean.setType(chartType);
                    olapControl.setType(chartType);
                    chartBean.seriesBeanList = COUtil.createSeriesList(olapControl.olapData.measures);
                    olapControl.chart = chartBean;
                } else {
                    olapControl.chart.setType(chartType);
                    olapControl.setType(chartType);
                }
                OlapChartViewHelper chartViewHelper = new OlapChartViewHelper(OlapReportViewHelperNew.this.activity,
                        controlId, tabId, crosstabViewHelper.getOlapReportId(), olapReportLayout,
                        crosstabViewHelper.getOriginalReportLayout(), crosstabViewHelper.getId(),
                        TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                chartViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                chartViewHelper.setReportTitle(olapControl.title);
                viewList.put(key, chartViewHelper);
                crosstabViewHelper.removeFragments();
                updateView(key);
            } else if (viewHelper instanceof OlapMapViewHelper) {
                OlapMapViewHelper mapViewHelper = (OlapMapViewHelper) viewHelper;
                String tabId = mapViewHelper.getTabId();
                String controlId = mapViewHelper.getControlId();
                String cubeStringId = mapViewHelper.getCubeStringId();
                OlapReportLayout olapReportLayout = mapViewHelper.getOlapReportLayout();
                olapReportLayout.getOlapControl(tabId, controlId).setType(chartType);
                OlapControl olapControl = olapReportLayout.getOlapControl(tabId, controlId);
                if (olapControl.chart == null) {
                    ChartBean chartBean = new ChartBean();
                    chartBean.setType(chartType);
                    olapControl.setType(chartType);
                    chartBean.seriesBeanList = COUtil.createSeriesList(olapControl.olapData.measures);
                    olapControl.chart = chartBean;
                } else {
                    olapControl.chart.setType(chartType);
                    olapControl.setType(chartType);
                }
                olapReportLayout.setOlapControl(olapControl, tabId, controlId);
                OlapChartViewHelper chartViewHelper = new OlapChartViewHelper(OlapReportViewHelperNew.this.activity,
                        controlId, tabId, mapViewHelper.getOlapReportId(), olapReportLayout,
                        mapViewHelper.getOriginalReportLayout(), mapViewHelper.getId(),
                        TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                chartViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                chartViewHelper.setReportTitle(olapControl.title);
                viewList.put(key, chartViewHelper);
                mapViewHelper.removeFragments();
                updateView(key);
            }
            // The header icon is refreshed after every branch, including in-place chart changes,
            // and then the chart-type popup is closed.
            updateheaderIcon(key);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    };

    public RequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public void setRequestInterceptor(RequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    /**
     * Short form that passes 0 as id_2.
     */
    public OlapReportViewHelperNew(BaseActivity activity, Bundle data, RequestInterceptor interceptor, ThemeMetaInfo themeMetaInfo) {
        this(activity, data, 0, interceptor, themeMetaInfo);
    }

    public OlapReportViewHelperNew(BaseActivity activity, Bundle data, int id_2, RequestInterceptor interceptor, ThemeMetaInfo themeMetaInfo) {
        this.themeMetaInfo = themeMetaInfo;
        setRequestInterceptor(interceptor);
        this.activity = activity;
        this.data = data;
        this.id_2 = id_2;
        tabletUIModeAvailable = EvtatoUtils.isTabletUIModeAvailable(activity);
        // The DASHBOARD_MODE string must be a MaximizeMode name, because valueOf throws otherwise.
        // Its presence also forces single-control mode.
        if (data.containsKey(Constants.DASHBOARD_MODE)) {
            maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
            viewMode = VIEW_MODE_SINGLE_CONTROL;
        }
        // With no interceptor given, dashboard activities get this object, so its shouldIntercept
        // runs the build-status check; in other activities the interceptor stays null.
        if (interceptor == null) {
            if (activity instanceof SummarizedDashboardActivity || activity instanceof DashboardDetailActivity) {
                setRequestInterceptor(this);
            } else {
                setRequestInterceptor(interceptor);
            }
        } else {
            setRequestInterceptor(interceptor);
        }
        // readFromORL must run first. It sets cubeId, reportLayoutBean and dimensions, which
        // preset loading and the linked filter manager read.
        readFromORL(data);
        // loadPresetBean returns false on both of its paths, so the preset fetch below starts on
        // every construction, and its completion calls loadPresetBean again.
        if (!loadPresetBean(activity)) {
            CubeObject cube = OLAPDBHelper.getInstance().readCube(cubeId);
            fetchPresetResponseBean(activity,
                    EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(cube.serverUniqueid));
        }
        initializeLinkedFilterManager();
        controlSeperationUnitDistance = (int) activity.getResources().getDimension(R.dimen.adhoc_report_control_seperation);
        Log.d("Chart ID", " Adhoc Report Viewer Id : " + id_2);
        // Clears the global comment click listener.
        GlobalEvents.getInstance()
                .setOnCommentClickedListener(null);
    }


    /**
     * Creates the LinkedFilterManager only when the layout has a filter list with entries in it;
     * otherwise linkedFilterManager stays null and only a log line is written.
     */
    private void initializeLinkedFilterManager() {
        OlapReportLayout olapReportLayout = reportLayoutBean.olapLayout;
        if (olapReportLayout != null && (olapReportLayout.getFilterBeanList()) != null) {
            ArrayList<OLAPLayoutFilterBean> list = olapReportLayout.getFilterBeanList().filterBeanList;

            if (list != null) {
                // Download events of linked filters need no handling here
                linkedFilterDownloadHandler = new DownloadHandler() {
                    @Override
                    public void onDownloadCancelled() {
                    }

                    @Override
                    public void onDownloadComplete() {
                    }

                    @Override
                    public void onDownloadFailure(EldeLioError error) {
                    }

                    @Override
                    public void publishProgress(Bundle bundle) {
                    }
                };
                linkedFilterManager = new LinkedFilterManager(list, dimensions, linkedFilterDownloadHandler);
            } else {
                Log.d(this.getClass().getSimpleName(), "initializeLinkedFilterManager() called , Filter bean list is null");
            }
        } else {
            Log.d(this.getClass().getSimpleName(), "initializeLinkedFilterManager() called , Olap layout list or its FilterBeanList is null");
        }
    }

    /**
     * Drops the loaded layout so that the next createOlapHelperUsingOrl reads the ORL file again;
     * viewHelperState must already be set.
     */
    public void clearData() {
        orlData = null;
        reportLayoutBean = null;
        viewHelperState.filterMap.clear();
    }

    /**
     * Rebuilds viewList from scratch on each call. The ORL id defaults to -1 when absent. A saved
     * state is read only when the bundle names one, and a fresh OlapReportViewHelperState is
     * created only if no state exists yet.
     */
    public void readFromORL(Bundle bundle) {
        viewList = new LinkedHashMap<>();
        long orlId = bundle.getLong("com.evtato.android.orl_id", -1L);
        cubeId = OLAPDBHelper.getInstance().getCubeIdFromOrlId(orlId);
        if (bundle.containsKey("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID")) {
            long savedStateId = bundle.getLong("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID");
            viewHelperState = SavedViewHelper.readOlapReportViewState(cubeId, savedStateId);
        }
        if (viewHelperState == null) {
            viewHelperState = new OlapReportViewHelperState();
        }
        viewHelperState.orlID = orlId;
        // Passes the ORL id into a parameter named cubeId, which shadows the field of that name
        // inside createOlapHelperUsingOrl.
        createOlapHelperUsingOrl(viewHelperState.orlID);
    }

    public void setCOBuildStatusChecked(boolean COBuildStatusChecked) {
        isCOBuildStatusChecked = COBuildStatusChecked;
    }

    /**
     * Reads the ORL file and every cube's metadata only when orlData is null, so a repeat call
     * reuses the loaded layout. Per tab, it sorts the controls and builds one helper per control,
     * each on its own clone of the layout while the original layout is shared.
     */
    private void createOlapHelperUsingOrl(final long cubeId) {
        if (orlData == null) {
            this.orlData = FileUtils.readORL(OLAPDBHelper.getORLPathFromDB(cubeId));
            reportLayoutBean = orlData.getReportLayoutResponseBean();
            dimensions = new ArrayList<>();
            for (CubeObject cO : reportLayoutBean.olapLayout.getCubeObjectBeanList().getCubeObjectList()) {
                CubeObjectGetMetadataResponseBean metaDataBean = OLAPDBHelper.getInstance().readCubeMetadataFile(cO.cubeId);
                if (metaDataBean != null) {
                    dimensions.addAll(metaDataBean.getDimensions());
                }
            }
        }
        final OlapTabs olapTabBeans = reportLayoutBean.olapLayout.getOlapTabs();
        for (int i = 0; i < olapTabBeans.olapTabs.size(); i++) {
            final String tabId = olapTabBeans.olapTabs.get(i).id;
            final OlapControls olapControlBeans = olapTabBeans.olapTabs.get(i).getOlapControls();
            // order controls by row, then by column
            Collections.sort(olapControlBeans.olapControls, new Comparator<OlapControl>() {
                @Override
                public int compare(final OlapControl o1, final OlapControl o2) {
                    // Row or column values that do not parse count as 0. Example: o1 at row 1,
                    // column 2 and o2 at row 1, column 0 give iCol1 - iCol2 = 2, so o2 sorts
                    // first; controls on different rows compare by row alone.
                    int iRow1 = 0, iCol1 = 0, iRow2 = 0, iCol2 = 0;
                    try {
                        iCol1 = Integer.parseInt(o1.column);
                    } catch (Exception e) {
                    }
                    try {
                        iRow1 = Integer.parseInt(o1.row);
                    } catch (Exception e) {
                    }
                    try {
                        iCol2 = Integer.parseInt(o2.column);
                    } catch (Exception e) {
                    }
                    try {
                        iRow2 = Integer.parseInt(o2.row);
                    } catch (Exception e) {
                    }
                    if (iRow2 == iRow1)
                        return iCol1 - iCol2;
                    else
                        return iRow1 - iRow2;
                }
            });

            for (int j = 0; j < olapControlBeans.olapControls.size(); j++) {
                final OlapControl olapControl = olapControlBeans.olapControls.get(j);
                final String controlId = olapControl.id;
                // A control may name its own cube, which the helper receives alongside the
                // layout's cube.
                String cubeIdOfControl = olapControl.cubeId;

                ViewHelper viewHelper = null;
                // Example: ORL id 3, id_2 0 and a fragment id of 7 give (3 + 0 + 7) * 5000 =
                // 50000; the long product is cast to int, which keeps its low 32 bits.
                int fragmentId = getFragmentIDforControl(controlId);
                // unique view id derived from cube, helper and control
                int viewId = (int) ((cubeId + id_2 + fragmentId) * 5000L);

                // A chart bean whose type is neither crosstab nor map gives a chart helper, and a
                // map type gives a map helper. Anything else, including a control without a chart,
                // gives a crosstab helper.
                if (olapControl.hasChart() && olapControl.getChartType() != AnalyzeBean.ChartType.CROSSTAB && olapControl.getChartType() != AnalyzeBean.ChartType.MAP) {
                    viewHelper = new OlapChartViewHelper(activity, controlId, tabId, cubeId, reportLayoutBean.olapLayout.clone(), orlData.getOriginalLayout(), viewId, cubeIdOfControl);
                    ((OlapChartViewHelper)viewHelper).setOlapFilterChangeListener(this);
                } else if (olapControl.getChartType() == AnalyzeBean.ChartType.MAP) {
                    viewHelper = new OlapMapViewHelper(activity, controlId, tabId, cubeId, reportLayoutBean.olapLayout.clone(), orlData.getOriginalLayout(), viewId, cubeIdOfControl);
                    ((OlapMapViewHelper)viewHelper).setOlapFilterChangeListener(this);
                } else {
                    viewHelper = new OlapCrostabViewHelper(activity, controlId, tabId, cubeId, reportLayoutBean.olapLayout.clone(), orlData.getOriginalLayout(), themeMetaInfo, viewId, cubeIdOfControl);
                    ((OlapCrostabViewHelper)viewHelper).setOlapFilterChangeListener(this);
                }

                viewHelper.setReportTitle(olapControl.title);
                viewList.put(String.valueOf(viewId), viewHelper);
            }
            // With one helper so far, or in single-control mode, the first key in viewList becomes
            // the maximized control. This check runs after each tab, and it always picks the first
            // key overall.
            if (viewList.size() == 1 || viewMode == VIEW_MODE_SINGLE_CONTROL) {
                Iterator entries = viewList.keySet().iterator();
                String chartID = (String) entries.next();
                viewHelperState.maximizedContolId = chartID;
            }
        }
    }

    /**
     * The first call creates the FilterViewHelper, attaches its view to reportFilterContainer and
     * registers filterSelectionListener. Later calls reattach the layout, swap in a provider over
     * the new list and notify the helper. mainLayout must already be inflated.
     */
    private void updateReportLevelFilter(ArrayList<OLAPLayoutFilterBean> filterBeans) {
        if (filterViewHelper == null) {
            filterViewHelper = new FilterViewHelper(new OLAPFilterDataProvider(filterBeans), activity);
            filterViewHelper.setOrientation(viewHelperState.orientation);
            reportFilterContainer  = mainLayout.findViewById(R.id.reportFilterContainer);
            View filterLayoutView = filterViewHelper.getLayout();

            reportFilterContainer.addView(filterLayoutView);
            filterViewHelper.setFilterSelectionListener(filterSelectionListener);
        } else {
            reportFilterContainer.removeAllViews();
            reportFilterContainer  = mainLayout.findViewById(R.id.reportFilterContainer);
            filterViewHelper.setOrientation(viewHelperState.orientation);
            View filterLayoutView = filterViewHelper.getLayout();

            reportFilterContainer.addView(filterLayoutView);
            filterViewHelper.setDataProviderInterface(new OLAPFilterDataProvider(filterBeans));
            filterViewHelper.notifyDataUpdated();
        }
    }

    public void proceedOperation(final Bundle bundle) {
        if (bundle != null && bundle.containsKey("com.evtato.android.CO_VIEW_ID")) {
            for (String controlId : localControlIDList) {
                String fragmentModeViewId = bundle.getString("com.evtato.android.CO_VIEW_ID");
                if (TextUtils.equals(viewHelperState.maximizedContolId, fragmentModeViewId)) {
                    //Doing nothing
                } else {
                    //Doing nothing
                }
            }
        }
    }

    /**
     * Inflates and fills the layout once; later calls return the same view until removeFragments
     * clears mainLayout.
     */
    @Override
    public View getLayout() {
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    /**
     * Inflates without adding any helper fragments; getLayout or addFragments add them later.
     */
    @Override
    public View getEmptyLayout() {
        if (mainLayout == null) {
            inflateLayout();
        }
        return mainLayout;
    }

    /**
     * mainLayout is inflated first because the navigation buttons and the filter recycler live
     * inside it. The grid is filled by initOlapView at the end, after setLayoutDimentions has set
     * the sizes that getLayoutParams hands out.
     */
    private void inflateLayout() {
        mainLayout = (ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.olap_report_view_helper, null);
        setupBottomNavigateionButton();
        selectionFilterContainer = mainLayout.findViewById(R.id.selectionFilterContainer);
        selectionFilterContainer.setHasFixedSize(false);
        LinearLayoutManager rvLayout = new LinearLayoutManager(activity);
        rvLayout.setOrientation(RecyclerView.HORIZONTAL);
        selectionFilterContainer.setLayoutManager(rvLayout);
        mAdapter = new FilterListAdapter(new ArrayList<>());
        selectionFilterContainer.setAdapter(mAdapter);
        // Outer horizontal scroller. Two ACTION_DOWN events less than 250 ms apart count as a
        // double tap, which is handled here and consumed. While a control is maximized it never
        // intercepts, so the control receives the touches.
        scrollViewH = new HorizontalScrollView(activity) {
            final int doubleTapInterval = 250;
            long lastTapTime;

            @Override
            public boolean onInterceptTouchEvent(final MotionEvent event) {
                boolean doubleTapped = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final long tapTime = System.currentTimeMillis();
                    // Example: downs at 1000 ms and 1200 ms differ by 200, which is under 250, so
                    // the second down is handled as a double tap.
                    doubleTapped = tapTime - lastTapTime < doubleTapInterval ? true : false;
                    if (doubleTapped) {
                        handleDoubleTap(event);
                    }
                    lastTapTime = tapTime;
                }
                if (doubleTapped) {
                    return true;
                } else {
                    if (viewHelperState.maximizedContolId != null) {
                        return false;
                    } else {
                        return super.onInterceptTouchEvent(event);
                    }
                }
            }
        };

        // Inner vertical scroller. On tablets it feeds the gesture detector and never intercepts.
        // On phones it intercepts every event unless a control is maximized, and the touch
        // listener below feeds the gesture detector instead.
        scrollView = new ScrollView(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                if (tabletUIModeAvailable) {
                    gestureDetector.onTouchEvent(event);
                }
                if (viewHelperState.maximizedContolId != null) {
                    return false;
                } else {
                    if (tabletUIModeAvailable) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        };

        if (!tabletUIModeAvailable) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        }

        // Created after the scroll views but used only once touches arrive; a detected double tap
        // goes to handleDoubleTap.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                handleDoubleTap(e);
                return super.onDoubleTap(e);
            }
        });

        // Dragging is turned off. Both columns start visible even though phones only place
        // controls in the first one.
        dragLinearLayoutParent = (DragLinearLayout) activity.getIMLayoutInflater().inflate(R.layout.olap_viewer_drag_parent, null);
        dragLinearLayoutParent.setDragFeature(false);
        linearColumn1 = dragLinearLayoutParent.findViewById(R.id.adhoc_report_drag_layout_column);
        linearColumn2 = dragLinearLayoutParent.findViewById(R.id.olap_report_drag_layout_column_2);
        linearColumn1.setVisibility(View.VISIBLE);
        linearColumn2.setVisibility(View.VISIBLE);
        scrollView.addView(dragLinearLayoutParent);
        scrollViewH.addView(scrollView);
        android.widget.FrameLayout reportContainer = mainLayout.findViewById(R.id.report_contener);
        reportContainer.addView(scrollViewH);

        // Only a change of top or bottom triggers a resize. The container size is stored as
        // maxHeight and maxWidth, control sizes are recomputed, and the new sizes are applied to
        // every placed control.
        reportContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((top != oldTop) || (bottom != oldBottom)) {
                    maxHeight = bottom - top;
                    maxWidth = right - left;
                    setLayoutDimentions();
                    updateControlHeight();
                }
            }
        });

        // The saved orientation is replaced by the current configuration before sizes are
        // computed.
        Configuration config = activity.getResources().getConfiguration();
        if(viewHelperState.orientation != config.orientation) {
            viewHelperState.orientation = config.orientation;
        }

        setLayoutDimentions();
        initOlapView();
    }

    /**
     * In BROWSE_ON a double tap restores the grid. In the grid it finds the container under the
     * raw tap point in each column, switches to BROWSE_ON and maximizes that control.
     * Single-control mode ignores double taps.
     */
    private void handleDoubleTap(final MotionEvent event) {
        if (maximizeMode == MaximizeMode.BROWSE_ON) {
            restoreFragmentFromMaximizedToMinimizedMode();
        } else {
            if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
                //Do nothing
            } else {
                for (int i = 0; i < linearColumn1.getChildCount(); i++) {
                    View v = linearColumn1.getChildAt(i);
                    boolean pointInView = isPointInsideView(event.getRawX(), event.getRawY(), v);
                    if (pointInView) {
                        String tag = (String) v.getTag();
                        maximizeMode = MaximizeMode.BROWSE_ON;
                        // The result of scaleToFullAnimation is passed as the in-animation for the
                        // tapped container.
                        Animation animation = scaleToFullAnimation(v, maxHeight, maxWidth);
                        launchMaximizedModeFragment(tag, animation, null);
                    }
                }

                for (int i = 0; i < linearColumn2.getChildCount(); i++) {
                    View v = linearColumn2.getChildAt(i);
                    boolean pointInView = isPointInsideView(event.getRawX(), event.getRawY(), v);
                    if (pointInView) {
                        String tag = (String) v.getTag();
                        maximizeMode = MaximizeMode.BROWSE_ON;
                        Animation animation = scaleToFullAnimation(v, maxHeight, maxWidth);
                        launchMaximizedModeFragment(tag, animation, null);
                    }
                }
            }
        }
    }

    /**
     * Empties each control container before removing the containers, so helper views are detached
     * from their containers as well.
     */
    private void cleanView(LinearLayout currentView) {
        for (int j = 0; j < currentView.getChildCount(); j++) {
            ((ViewGroup) currentView.getChildAt(j)).removeAllViews();
        }
        currentView.removeAllViews();
    }

    /**
     * Wraps each helper's empty view in an inflated container with a title bar and a chart-type
     * icon, and adds it to the grid. Both the container and the helper view are tagged with the
     * control key, which updateView, updateheaderIcon and the double-tap lookup rely on.
     */
    private void initOlapView() {
        localControlIDList = new ArrayList<String>();
        int counter = 0;
        Set<String> keys = viewList.keySet();
        for (String controlId : keys) {
            ViewHelper viewHelper = viewList.get(controlId);
            View viewHelpereView = viewHelper.getEmptyLayout();
            viewHelpereView.setTag(controlId);

            ViewGroup crostabLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.olap_report_control_container, null);
            crostabLayout.setTag(controlId);
            View controlTitleLayout = crostabLayout.findViewById(R.id.title_layout);
            controlTitleLayout.setVisibility(View.VISIBLE);
            TextView controlTitle = crostabLayout.findViewById(R.id.reportTitle);
            controlTitle.setText(viewHelper.getReportTitle());
            // A long press shows the full title; the key is read from the title bar's key_0 tag
            // when the press happens.
            controlTitleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String controlId = (String) v.getTag(R.id.key_0);
                    ViewHelper viewHelper = viewList.get(controlId);
                    IALUtils.showExtraInfo(v, viewHelper.getReportTitle(), activity);
                    return false;
                }
            });
            controlTitleLayout.setTag(R.id.key_0, controlId);

            // The icon holds the control key under key_0 and the current chart type under key_1;
            // showPopup reads both to build the menu and disable the current type.
            ImageView iv = crostabLayout.findViewById(R.id.chartType);
            iv.setVisibility(View.VISIBLE);
            iv.setTag(R.id.key_0, controlId);
            AnalyzeBean.ChartType chartType;
            if (viewHelper instanceof OlapChartViewHelper) {
                chartType = ((OlapChartViewHelper) viewHelper).getChartType();
            } else if (viewHelper instanceof OlapMapViewHelper) {
                chartType = ((OlapMapViewHelper) viewHelper).getChartType();
            } else {
                chartType = AnalyzeBean.ChartType.CROSSTAB;
            }

            iv.setImageResource(EvtatoUtils.getImageResource(chartType));
            iv.setTag(R.id.key_1, chartType);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] loc_int = new int[2];
                    v.getLocationInWindow(loc_int);
                    Point p = new Point();
                    p.x = loc_int[0];
                    p.y = loc_int[1];
                    showPopup(activity, p, v);
                }
            });

            crostabLayout.addView(viewHelpereView);

            // Tablets alternate columns by position, while phones stack every control in column
            // one. Example: three controls on a tablet go to column 1, column 2 and column 1.
            if ((counter % 2 == 0) || !tabletUIModeAvailable) {
                linearColumn1.addView(crostabLayout, getLayoutParams());
            } else {
                linearColumn2.addView(crostabLayout, getLayoutParams());
            }
            counter++;
            localControlIDList.add(controlId);
        }
    }

    /**
     * Replaces the helper view inside the container found by the control key with the view of the
     * helper now stored in viewList, then adds that helper's fragments. findViewWithTag reaches
     * the container before its same-tagged child because a view is checked before its children.
     */
    public void updateView(final String controlId) {
        ViewHelper viewHelper = viewList.get(controlId);
        View viewHelpereView = viewHelper.getEmptyLayout();
        viewHelpereView.setTag(controlId);
        ViewGroup crostabLayout = dragLinearLayoutParent.findViewWithTag(controlId);
        View crostabView = null;
        for (int i = 0; i < crostabLayout.getChildCount(); i++) {
            if (controlId.equals(crostabLayout.getChildAt(i).getTag())) {
                crostabView = crostabLayout.getChildAt(i);
            }
        }
        crostabLayout.removeView(crostabView);

        crostabLayout.addView(viewHelpereView);
        viewHelper.addFragments();
    }

    /**
     * Chart and map helpers report their own type; every other helper counts as a crosstab.
     */
    private void updateheaderIcon(final String controlId) {
        ViewHelper viewHelper = viewList.get(controlId);
        ViewGroup crostabLayout = dragLinearLayoutParent.findViewWithTag(controlId);
        ImageView iv = crostabLayout.findViewById(R.id.chartType);
        iv.setTag(R.id.key_0, controlId);

        AnalyzeBean.ChartType chartType;
        if (viewHelper instanceof OlapChartViewHelper) {
            chartType = ((OlapChartViewHelper) viewHelper).getChartType();
        } else if (viewHelper instanceof OlapMapViewHelper) {
            chartType = ((OlapMapViewHelper) viewHelper).getChartType();
        } else {
            chartType = AnalyzeBean.ChartType.CROSSTAB;
        }

        iv.setImageResource(EvtatoUtils.getImageResource(chartType));
        iv.setTag(R.id.key_1, chartType);
    }

    /**
     * Recomputes sizes, then attaches the helper fragments and the filter UI through
     * setControllsOnUI.
     */
    @Override
    public void addFragments() {
        setLayoutDimentions();
        setControllsOnUI();
    }

    /**
     * Removes every helper's fragments, empties both columns and forgets mainLayout, so the next
     * getLayout or getEmptyLayout inflates a new view.
     */
    @Override
    public void removeFragments() {
        Set<String> keys = viewList.keySet();
        for (String conrtolId : keys) {
            ViewHelper viewHelper = viewList.get(conrtolId);
            viewHelper.removeFragments();
        }
        cleanView(linearColumn1);
        cleanView(linearColumn2);
        mainLayout = null;
    }

    /**
     * Stores each control's state under its key and copies each helper's current and original
     * control definitions back into orlData, so the parcelled layout carries chart-type switches
     * and per-control edits. initOlapView must have filled localControlIDList.
     */
    @Override
    public Bundle getState() {
        Bundle bundle = new Bundle();
        for (String conrtolId : localControlIDList) {
            ViewHelper viewHelper = viewList.get(conrtolId);
            bundle.putParcelable(conrtolId, viewHelper.getState());

            OlapControl control;
            if (viewHelper instanceof OlapChartViewHelper) {
                OlapChartViewHelper helper = (OlapChartViewHelper) viewHelper;
                String tabId = helper.getTabId();
                String controlId = helper.getControlId();
                OlapReportLayout layout = helper.getOlapReportLayout();
                if (layout != null) {
                    control = layout.getOlapControl(tabId, controlId);
                    orlData.getReportLayoutResponseBean().olapLayout.setOlapControl(control, tabId, controlId);
                }
                layout = helper.getOriginalReportLayout();
                if (layout != null) {
                    control = layout.getOlapControl(tabId, controlId);
                    orlData.getOriginalLayout().setOlapControl(control, tabId, controlId);
                }
            } else if (viewHelper instanceof OlapMapViewHelper) {
                OlapMapViewHelper helper = (OlapMapViewHelper) viewHelper;
                String tabId = helper.getTabId();
                String controlId = helper.getControlId();
                OlapReportLayout layout = helper.getOlapReportLayout();
                if (layout != null) {
                    control = layout.getOlapControl(tabId, controlId);
                    orlData.getReportLayoutResponseBean().olapLayout.setOlapControl(control, tabId, controlId);
                }
                layout = helper.getOriginalReportLayout();
                if (layout != null) {
                    control = layout.getOlapControl(tabId, controlId);
                    orlData.getOriginalLayout().setOlapControl(control, tabId, controlId);
                }
            } else if (viewHelper instanceof OlapCrostabViewHelper) {
                OlapCrostabViewHelper helper = (OlapCrostabViewHelper) viewHelper;
                String tabId = helper.getTabId();
                String controlId = helper.getControlId();
                OlapReportLayout layout = helper.getOlapReportLayout();
                if (layout != null) {
                    control = layout.getOlapControl(tabId, controlId);
                    orlData.getReportLayoutResponseBean().olapLayout.setOlapControl(control, tabId, controlId);
                }
                layout = helper.getOriginalReportLayout();
                if (layout != null) {
                    control = layout.getOlapControl(tabId, controlId);
                    orlData.getOriginalLayout().setOlapControl(control, tabId, controlId);
                }
            }
        }

        bundle.putParcelable("com.evtato.android.OLAP_REPORT_LAYOUT", orlData);
        bundle.putParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE", viewHelperState);

        return bundle;
    }

    /**
     * Restores in this order: the layout data first, then each control's bundle by key, then the
     * shared view state.
     */
    @Override
    public void setState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("com.evtato.android.OLAP_REPORT_LAYOUT")) {
                Parcelable object = bundle.getParcelable("com.evtato.android.OLAP_REPORT_LAYOUT");
                if (object != null && object instanceof ORLData) {
                    orlData = (ORLData) object;
                }
            }
        }

        for (String conrtolId : localControlIDList) {
            ViewHelper viewHelper = viewList.get(conrtolId);
            viewHelper.setState(bundle.getBundle(conrtolId));
        }

        if (bundle != null) {
            if (bundle.containsKey("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE")) {
                Parcelable object = bundle.getParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE");
                if (object != null && object instanceof OlapReportViewHelperState) {
                    viewHelperState = (OlapReportViewHelperState) object;
                }
            }
        }
    }

    @Override
    public void setReportTitle(String reportTitle) {
        this.title = reportTitle;
    }

    @Override
    public String getReportTitle() {
        return title;
    }

    @Override
    public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    /**
     * In single-control mode every chart helper creates its fragment object, but only the
     * maximized control adds its fragments. In grid mode every helper adds its fragments. A
     * maximized control is then shown full size, and with none in grid mode the selection spinner
     * is hidden.
     */
    private void setControllsOnUI() {
        if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
            for (String cntrlTag : viewList.keySet()) {
                ViewHelper viewHelperObj = viewList.get(cntrlTag);
                if (viewHelperObj instanceof OlapChartViewHelper) {
                    ((OlapChartViewHelper) viewHelperObj).createOlapChartFragment();
                }
            }
            ViewHelper viewHelperObj = viewList.get(viewHelperState.maximizedContolId);
            viewHelperObj.addFragments();
            setEditingEnabled(viewHelperObj, false, viewHelperState.maximizedContolId);
        } else {
            for (String cntrlTag : viewList.keySet())
                viewList.get(cntrlTag).addFragments();
        }

        Spinner dropDown = mainLayout.findViewById(R.id.reportSelectionSpinner);

        if (viewMode != VIEW_MODE_SINGLE_CONTROL && TextUtils.isEmpty(viewHelperState.maximizedContolId)) {
            dropDown.setVisibility(View.GONE);
        } else {
            launchMaximizedModeFragment(viewHelperState.maximizedContolId, null, null);
        }

        // With report-level filters present, the filter pane is built and the filter menu shown,
        // except in the dashboard detail activity, where the menu is hidden again.
        if (this.reportLayoutBean.olapLayout.getFilterBeanList() != null) {
            updateReportLevelFilter(this.reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList);
            activity.setFilterMenuVisible(true);
            if (activity instanceof OlapReportViewerActicity) {
                ((OlapReportViewerActicity) activity).menu.findItem(R.id.app_menu_filter).setVisible(((OlapReportViewerActicity) activity).shouldFilterMenuBeVisible());
            }
            if (activity instanceof DashboardDetailActivity) {
                activity.setFilterMenuVisible(false);
            }
        }

        // Shows the chips of the interactive filters, or hides their container when none are set.
        updateFilterUI();
    }

    /**
     * Computes control size and margins for the current mode and orientation from maxWidth,
     * maxHeight and the spacing unit. The examples below use a unit of 20 and an 800 x 1000
     * container.
     */
    private void setLayoutDimentions() {

        totalStatusBarHeight = BaseActivity.getStatusBarHeight();

        // Single-control mode uses the whole container with no gaps; only the direction of column
        // one depends on orientation.
        if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlHorizontalSpace = 0;
                controlVerticalSpace = 0;
                controlWidth = maxWidth - (controlVerticalSpace);
                controlHeight = maxHeight - (controlHorizontalSpace);
                linearColumn1.setOrientation(LinearLayout.VERTICAL);
            } else {
                controlHorizontalSpace = 0;
                controlVerticalSpace = 0;
                controlHeight = maxHeight - (controlHorizontalSpace);
                controlWidth = maxWidth - (controlVerticalSpace);
                linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
            }
        } else if (tabletUIModeAvailable) {
            // Tablet portrait: vertical gap 20, horizontal gap 10, height 500 - 40 = 460, width
            // 400 - 20 = 380.
            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlVerticalSpace = controlSeperationUnitDistance;
                controlHorizontalSpace = controlSeperationUnitDistance / 2;
                controlHeight = (int) (maxHeight * 0.5) - controlSeperationUnitDistance * 2;
                controlWidth = (maxWidth / 2) - controlHorizontalSpace * 2;

            } else {
                // Tablet landscape: vertical gap 30, height 500 - 60 = 440, horizontal gap 20,
                // width 400 - 40 = 360.
                controlVerticalSpace = 3 * controlSeperationUnitDistance / 2;
                controlHeight = (int) (maxHeight * 0.5) - (controlVerticalSpace) * 2;

                controlHorizontalSpace = controlSeperationUnitDistance;
                controlWidth = (int) (maxWidth * 0.5) - (controlHorizontalSpace) * 2;
            }

        } else {
            // Phone portrait: vertical gap 20, height 450 - 20 = 430, horizontal gap 30, width 800
            // - 60 = 740, with controls stacked vertically in column one.
            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controlVerticalSpace = controlSeperationUnitDistance;
                controlHeight = (int) (maxHeight * 0.45) - (controlVerticalSpace);
                controlHorizontalSpace = 3 * controlSeperationUnitDistance / 2;
                controlWidth = maxWidth - 2 * controlHorizontalSpace;
                linearColumn1.setOrientation(LinearLayout.VERTICAL);

            } else {
                // Phone landscape: vertical gap 30, height 1000 - 60 = 940, horizontal gap 20,
                // width 360 - 20 = 340, with controls laid out horizontally in column one.
                controlVerticalSpace = 3 * controlSeperationUnitDistance / 2;
                controlHeight = maxHeight - (2 * controlVerticalSpace);
                controlHorizontalSpace = controlSeperationUnitDistance;
                controlWidth = (int) (maxWidth * 0.45) - (controlHorizontalSpace);
                linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

    }

    /**
     * Example: id_2 0 and a control id whose hashCode is -12 give 12.
     */
    private int getFragmentIDforControl(String cntrlName) {
        return Math.abs(id_2 + cntrlName.hashCode());
    }

    /**
     * Margins start at zero; updateControlHeight and the restore path set the grid gaps later.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(controlWidth, controlHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Compares a raw screen point with the view's on-screen bounds; a point exactly on an edge
     * counts as outside.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        //point is inside view bounds
        if ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight()))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * With a control maximized, each column is hidden unless it holds that control, which is sized
     * to the whole container without margins. Otherwise every container gets the grid size and
     * margins.
     */
    private void updateControlHeight() {
        if (this.viewHelperState.maximizedContolId != null) {

            //FIRST COLUMN LOOP
            linearColumn1.setVisibility(View.GONE);
            for (int i = 0; i < linearColumn1.getChildCount(); i++) {
                View v = linearColumn1.getChildAt(i);
                if (v.getTag().equals(viewHelperState.maximizedContolId)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    linearColumn1.setVisibility(View.VISIBLE);
                }
            }

            //SECOND COLUMN LOOP
            linearColumn2.setVisibility(View.GONE);
            for (int i = 0; i < linearColumn2.getChildCount(); i++) {
                View v = linearColumn2.getChildAt(i);
                if (v.getTag().equals(viewHelperState.maximizedContolId)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    linearColumn2.setVisibility(View.VISIBLE);
                }
            }

        } else {

            for (int k = 0; k < linearColumn1.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn1.getChildAt(k);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }

            for (int k = 0; k < linearColumn2.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn2.getChildAt(k);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }
        }
    }

    /**
     * Shows only the named control at full container size. Each column is hidden, then made
     * visible again only if it holds the control; other visible controls get the out-animation and
     * are hidden. The name becomes the maximized id, and the navigation arrows appear only when
     * there is more than one control.
     */
    private void launchMaximizedModeFragment(String controlname, Animation inAnimation, Animation outAnimation) {

        for (int k = 0; k < 2; k++) {
            ViewGroup linearColumn = k == 0 ? linearColumn1 : linearColumn2;
            linearColumn.setVisibility(View.GONE);
            for (int i = 0; i < linearColumn.getChildCount(); i++) {
                View v = linearColumn.getChildAt(i);
                if (v.getTag().equals(controlname)) {
                    // The in-animation is set only when the control was hidden, so maximizing an
                    // already visible control does not animate it.
                    if (v.getVisibility() != View.VISIBLE) {
                        v.setAnimation(inAnimation);
                        v.setVisibility(View.VISIBLE);
                    }

                    linearColumn.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = maxHeight;
                    layoutParams.width = maxWidth;
                    layoutParams.setMargins(0, 0, 0, 0);
                    viewHelperState.maximizedContolId = controlname;


                    setEditingEnabled(viewList.get((String)  v.getTag()), maximizeMode !=  MaximizeMode.OFF, (String)  v.getTag());

                } else if (v.getVisibility() == View.VISIBLE) {
                    v.setAnimation(outAnimation);
                    v.setVisibility(View.GONE);

                }
            }
        }
        updateBottomNavigateionButtonVisibility(viewList.size() > 1);

    }

    /**
     * Does the same as one column pass of launchMaximizedModeFragment, but always applies the
     * in-animation and then refreshes the action bar. The next and previous navigation call it
     * once per column.
     */
    private void changeLayoutVisibility(String controlname, ViewGroup linearLayout, Animation inAnimation, Animation outAnimation) {
        linearLayout.setVisibility(View.GONE);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            if (v.getTag().equals(controlname)) {
                v.setAnimation(inAnimation);
                v.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = maxHeight;
                layoutParams.width = maxWidth;
                layoutParams.setMargins(0, 0, 0, 0);
                this.viewHelperState.maximizedContolId = controlname;

            } else if (v.getVisibility() == View.VISIBLE) {
                v.setAnimation(outAnimation);
                v.setVisibility(View.GONE);

            }
        }
        if(activity!=null){
            activity.updateActionBarIfAvailable();
        }
    }


    /**
     * Measures the view's window position, with the status bar height taken off y, and the height
     * gap to the target.
     */
    private Animation scaleToFullAnimation(View v, float maxHeight, float maxWidth) {
        int viewHeight = v.getHeight();
        int locationDraft[] = new int[2];
        v.getLocationInWindow(locationDraft);
        float toTravelX = locationDraft[0];
        float toTravelY = locationDraft[1] - (this.totalStatusBarHeight);
        float heightDiff = maxHeight - (viewHeight);
        Animation animation = new Animation() {

            // At interpolated time f the height grows from the view height by f times the gap, and
            // x and y move linearly toward 0, clamped at 0. Example: a start y of 300 gives 150 at
            // f = 0.5.
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = (int) (viewHeight + (heightDiff * interpolatedTime));
                float newX = toTravelX - toTravelX * interpolatedTime;
                v.setX(newX > 0 ? newX : 0);

                float newY = toTravelY - toTravelY * interpolatedTime;
                v.setY(newY > 0 ? newY : 0);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };

        animation.setDuration(250);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        return null;
    }

    /**
     * Returns to the grid. It hides the navigation arrows, resets every container in a non-empty
     * column to grid size and margins, and hides empty columns. It then scrolls back to the
     * control that was maximized before clearing the maximized id.
     */
    public void restoreFragmentFromMaximizedToMinimizedMode() {
        restoreFragment(viewHelperState.maximizedContolId);

        linearColumn1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearColumn2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        maximizeMode = MaximizeMode.OFF;
        if (linearColumn1.getChildCount() > 0) {
            linearColumn1.setVisibility(View.VISIBLE);
            for (int k = 0; k < linearColumn1.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn1.getChildAt(k);
                v.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }
        } else {
            linearColumn1.setVisibility(View.GONE);
        }

        if (linearColumn2.getChildCount() > 0) {
            linearColumn2.setVisibility(View.VISIBLE);
            for (int k = 0; k < linearColumn2.getChildCount(); k++) {
                ViewGroup v = (ViewGroup) linearColumn2.getChildAt(k);
                v.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = controlHeight;
                layoutParams.width = controlWidth;
                layoutParams.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);
            }
        } else {
            linearColumn2.setVisibility(View.GONE);
        }
        this.maximizeMode = MaximizeMode.OFF;

        if (viewHelperState.maximizedContolId != null) {
            // Tablets show two controls per row, so the index is halved. Example: index 3 on a
            // tablet is row 1, scrolled to 1 * controlHeight; on a phone it is scrolled to 3 *
            // controlHeight.
            final int currentWidgetIndex = localControlIDList.indexOf(viewHelperState.maximizedContolId);

            if (viewHelperState.orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int viewIndex = tabletUIModeAvailable ? currentWidgetIndex / 2 : currentWidgetIndex;
                        scrollView.scrollTo(0, viewIndex * controlHeight);
                    }
                });
            } else {
                scrollViewH.post(new Runnable() {
                    @Override
                    public void run() {
                        int viewIndex = tabletUIModeAvailable ? currentWidgetIndex / 2 : currentWidgetIndex;
                        scrollViewH.scrollTo(viewIndex * controlWidth, 0);
                    }
                });
            }
        }

        viewHelperState.maximizedContolId = null;

        activity.updateActionBarIfAvailable();

    }

    /**
     * Hides the navigation arrows when a control id is given; an empty id leaves them as they are.
     */
    private void restoreFragment(String controlname) {
        if (TextUtils.isEmpty(controlname)) {
            return;
        }
        updateBottomNavigateionButtonVisibility(false);
    }

    private void setMenuTintColor(int menuId, Menu menu, int tintColor) {
        Drawable drawable = menu.findItem(menuId).getIcon();
        drawable = drawable.mutate();
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Moves the maximized view to the next control in localControlIDList, and does nothing at the
     * last one. With no control maximized, indexOf gives -1 and the first control is shown.
     */
    public void viewNextMaximizedWidget() {

        restoreFragment(viewHelperState.maximizedContolId);

        int currentWidgetIndex = localControlIDList.indexOf(viewHelperState.maximizedContolId);

        if (currentWidgetIndex + 1 < localControlIDList.size()) {
            String nextWidgetId = localControlIDList.get(currentWidgetIndex + 1);

            // In single-control mode the current helper's fragments are removed, and the next
            // helper is inflated, given its state from a fresh getState snapshot and attached.
            if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
                viewList.get(viewHelperState.maximizedContolId).removeFragments();
                ViewHelper nextViewHelper = viewList.get(nextWidgetId);
                nextViewHelper.getEmptyLayout();
                nextViewHelper.setState(getState().getBundle(nextWidgetId));
                nextViewHelper.addFragments();
            }

            changeLayoutVisibility(nextWidgetId, linearColumn1, AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION), tabletUIModeAvailable ? null : AnimationUtils.outToTopAnimation(ANIMATION_DURATION));
            changeLayoutVisibility(nextWidgetId, linearColumn2, AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION), !tabletUIModeAvailable ? AnimationUtils.outToTopAnimation(ANIMATION_DURATION) : null);

            updateBottomNavigateionButtonVisibility(true);
        }

    }

    /**
     * Mirror of viewNextMaximizedWidget that steps back. Nothing happens at index 0, or when no
     * control is maximized, since indexOf then gives -1.
     */
    public void viewPreviousMaximizedWidget() {

        restoreFragment(viewHelperState.maximizedContolId);

        int currentWidgetIndex = localControlIDList.indexOf(viewHelperState.maximizedContolId);

        if (currentWidgetIndex > 0) {
            String nextWidgetId = localControlIDList.get(currentWidgetIndex - 1);


            if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
                viewList.get(viewHelperState.maximizedContolId).removeFragments();
                ViewHelper nextViewHelper = viewList.get(nextWidgetId);
                nextViewHelper.getEmptyLayout();
                nextViewHelper.setState(getState().getBundle(nextWidgetId));
                nextViewHelper.addFragments();
            }

            changeLayoutVisibility(nextWidgetId, linearColumn1, AnimationUtils.inFromTopAnimation(ANIMATION_DURATION), tabletUIModeAvailable ? null : AnimationUtils.outToBottomAnimation(ANIMATION_DURATION));
            changeLayoutVisibility(nextWidgetId, linearColumn2, AnimationUtils.inFromTopAnimation(ANIMATION_DURATION), !tabletUIModeAvailable ? AnimationUtils.outToBottomAnimation(ANIMATION_DURATION) : null);

            updateBottomNavigateionButtonVisibility(true);
        }
    }

    public boolean isReportMaximized() {
        return viewHelperState.maximizedContolId != null;
    }

    public int getControlCount() {
        return viewList != null ? viewList.size() : 0;
    }


    /**
     * Stores the new orientation and reads DASHBOARD_MODE again. A runnable posted to mainLayout
     * then recomputes sizes and either re-maximizes the stored control or restores the grid. The
     * filter pane and any open nested listing are resized as well.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("TAG", "onConfigurationChanged() called with: newConfig =  [" + newConfig.orientation + "]");
        if (viewHelperState.orientation != newConfig.orientation) {
            viewHelperState.orientation = newConfig.orientation;
        }

        if (data != null) {
            if (data.containsKey(Constants.DASHBOARD_MODE)) {
                this.maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
            }
        }

        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLayoutDimentions();
                if (viewHelperState.maximizedContolId != null) {
                    // Column one is stretched to the parent's height before the maximized control
                    // is sized to the container.
                    linearColumn1.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    launchMaximizedModeFragment(viewHelperState.maximizedContolId, null, null);
                } else {
                    restoreFragmentFromMaximizedToMinimizedMode();
                }
            }
        }, 1);

        if (filterViewHelper != null) {
            filterViewHelper.onConfigurationChanged(newConfig);
            if (nestedListing != null) {
                NestedListing.resizeBounds();
            }
        }

    }


    /**
     * Returns 0 when nothing is maximized, so the navigation arrows treat the first control as
     * current.
     */
    public int getCurrentControlIndex() {
        if (viewHelperState.maximizedContolId != null)
            return localControlIDList.indexOf(viewHelperState.maximizedContolId);
        else return 0;
    }

    /**
     * Titles in on-screen order; a missing title becomes an empty string.
     */
    public ArrayList<String> getControlNameList() {
        ArrayList<String> nameList = new ArrayList<>();
        for (String controlId : localControlIDList) {
            String title = viewList.get(controlId).getReportTitle();
            nameList.add(TextUtils.isEmpty(title) ? "" : title);
        }
        return nameList;
    }

    public Bundle getData() {
        return data;
    }

    private void setEditingEnabled(ViewHelper viewHelper, boolean enabled, String tag) {
        activity.updateActionBarIfAvailable();
    }

    /**
     * Delegates only when a control is maximized and the report has more than one control; a lone
     * control is never reported as editing.
     */
    @Override
    public boolean isEditMode() {
        if (isReportMaximized() && getControlCount() != 1)
            return viewList.get(this.viewHelperState.maximizedContolId).isEditMode();
        else return false;
    }

    /**
     * Defers to the maximized control's helper, and returns false in the grid.
     */
    @Override
    public boolean shouldHideNavigationMenu() {
        if (this.viewHelperState.maximizedContolId != null) {
            return
                    viewList.get(this.viewHelperState.maximizedContolId).shouldHideNavigationMenu();
        } else {
            return false;
        }
    }

    @Override
    public void endEditMode() {
        if (isReportMaximized() && getControlCount() != 1) {
            viewList.get(viewHelperState.maximizedContolId).endEditMode();
        }
    }

    public void finish() {
        if (localControlIDList != null)
            for (String cl : localControlIDList) {
                ViewHelper vh = viewList.get(cl);
            }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Restores the layout data and shared state from a saved bundle; it does nothing until
     * initOlapView has built localControlIDList.
     */
    public void setSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || localControlIDList == null)
            return;

        if (savedInstanceState != null
                && savedInstanceState
                .containsKey("com.evtato.android.OLAP_REPORT_LAYOUT")) {
            Parcelable parcelable = savedInstanceState
                    .getParcelable("com.evtato.android.OLAP_REPORT_LAYOUT");
            if (parcelable != null && (parcelable instanceof ORLData)) {
                orlData = (ORLData) parcelable;
            }
        }

        for (String cl : localControlIDList) {
            ViewHelper vh = viewList.get(cl);
        }

        if (savedInstanceState != null
                && savedInstanceState
                .containsKey("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE")) {
            Parcelable parcelable = savedInstanceState
                    .getParcelable("com.evtato.android.OLAP_REPORT_VIEW_HELPER_STATE");
            if (parcelable != null && (parcelable instanceof OlapReportViewHelperState)) {
                viewHelperState = (OlapReportViewHelperState) parcelable;
            }
        }

    }

    /**
     * Dismisses any showing dialog and opens a new non-cancelable one, so at most one dialog is
     * held.
     */
    private void showProgressBar() {
        cancelProgressBar();
        progressDialog = new ProgressDialog(this.activity, R.style.trnsparantProgressDialog);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
        progressDialog.show();
    }

    /**
     * Any error from dismissing is ignored, and the reference is cleared either way.
     */
    public void cancelProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        progressDialog = null;
    }

    /**
     * The first intercepted request shows progress, starts a build-status check and returns true.
     * Once DataRequestTaskHandler or setCOBuildStatusChecked sets the flag, requests pass through.
     */
    @Override
    public boolean shouldIntercept(Bundle bundle) {

        if (!isCOBuildStatusChecked) {
            showProgressBar();
            doCheckAndUpdate(bundle);
            return true;
        }

        return false;
    }

    /**
     * Builds the layout request from a copy of the construction bundle: the widget's iro bean and
     * report id, the requested entity's server key and server info, the dashboard entity type and
     * the interim flag. The widget bean and requested entity must both be present. The caller's
     * bundle is merged last, so its keys override these.
     */
    private void doCheckAndUpdate(Bundle bundle) {
        if (data != null && data.containsKey("com.evtato.android.orl_id")) {
            long orlId = data.getLong("com.evtato.android.orl_id", -1L);

            Bundle b = new Bundle();
            b.putAll(data);
            DashBoardWidgetDefBean widgetDefBean = (DashBoardWidgetDefBean) b.getParcelable(
                    "com.evtato.android.DASHBOARD_WIDGET_BEAN");
            b.putParcelable("requested_dashboard_widget_iro",
                    widgetDefBean.getWidgetBean().irobean);
            b.putString("com.evtato.android.ENTITY_ID", widgetDefBean.getWidgetBean()
                    .getWidgetDetail().reportBean.reportId);
            BaseEntity entity = (BaseEntity) b.getParcelable("requested_entity");
            b.putParcelable("requested_entity", (Parcelable) entity);
            b.putString(EntityListActivity.REQUSTED_SERVER_KEY, entity.getServerKey());
            b.putBoolean(EntityListActivity.REQUESTED_DASHBOARD_EXITS_IN_ENTITYLIST, false);
            b.putString("com.evtato.andreoid.entity_list_type",
                    String.valueOf(EntityType.DASHBOARD));
            b.putLong("com.evtato.android.orl_id", orlId);
            ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());
            b.putBoolean("com.evtato.android.IS_INTERIM", true);
            b.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
            b.putAll(bundle);
            new GetReportLayoutTask(b, activity, new DataRequestTaskHandler(b)).execute();
        }
    }

    /**
     * Registers the filters raised by one source. Filters on the same field caption are first
     * removed from the other sources, and a source whose list empties is dropped. Example: {A:
     * [Region, Year]} plus Region from B gives {A: [Year], B: [Region]}. The chips and the
     * controls are then refreshed.
     */
    @Override
    public void onAddFilter(String sourceKey,
                            ArrayList<OLAPLayoutFilterBean> list) {
        Set<String> oldFilters = viewHelperState.filterMap.keySet();
        int len = oldFilters.size();
        String[] keys = new String[len];
        oldFilters.toArray(keys);

        for (int i = 0; i < len; i++) {
            String key = keys[i];
            ArrayList<OLAPLayoutFilterBean> exList = viewHelperState.filterMap
                    .get(key);
            for (OLAPLayoutFilterBean obj : list) {
                int exFilterLen = exList.size();

                for (int j = 0; j < exFilterLen; j++) {
                    OLAPLayoutFilterBean exFilter = exList.get(j);
                    if (exFilter.fieldCaption.equals(obj.fieldCaption)) {
                        exList.remove(j);
                        break;
                    }
                }
                // The emptiness check runs after each incoming filter; once the source is dropped,
                // the rest of the incoming list is not checked against it.
                if (exList.size() == 0) {
                    viewHelperState.filterMap.remove(key);
                    break;
                }
            }
        }

        viewHelperState.filterMap.put(sourceKey, list);
        updateFilterUI();
        updateControlsWithFilters();
    }

    /**
     * Each control receives all interactive filters followed by clones of the report-level
     * filters, except controls whose id is a source key in the filter map. A missing report filter
     * list is replaced by an empty one attached to the layout.
     */
    private void updateControlsWithFilters() {
        ArrayList<OLAPLayoutFilterBean> tempfilterList = new ArrayList<OLAPLayoutFilterBean>();
        HashMap<String, ArrayList<OLAPLayoutFilterBean>> filterMap = viewHelperState.filterMap;
        Set<String> keys = filterMap.keySet();
        OLAPLayoutFilterListBean olapLayoutFilterListBean;
        for (String key : keys) {
            tempfilterList.addAll(filterMap.get(key));
        }
        olapLayoutFilterListBean = reportLayoutBean.olapLayout.getFilterBeanList();
        if (olapLayoutFilterListBean == null) {
            olapLayoutFilterListBean = new OLAPLayoutFilterListBean();
            reportLayoutBean.olapLayout.setFilterBeanList(olapLayoutFilterListBean);
        } else if (olapLayoutFilterListBean.filterBeanList != null) {
            for (OLAPLayoutFilterBean obj : olapLayoutFilterListBean.filterBeanList) {
                tempfilterList.add(obj.clone());
            }
        }
        Set<String> ids = viewList.keySet();
        for (String key : ids) {
            ViewHelper vh = viewList.get(key);
            if (vh instanceof OlapChartViewHelper) {
                OlapChartViewHelper chartViewHelper = (OlapChartViewHelper) vh;
                if (!keys.contains(chartViewHelper.getControlId())) {
                    chartViewHelper.updateFilters(tempfilterList);
                }
            } else if (vh instanceof OlapMapViewHelper) {
                OlapMapViewHelper mapViewHelper = (OlapMapViewHelper) vh;
                if (!keys.contains(mapViewHelper.getControlId())) {
                    mapViewHelper.updateFilters(tempfilterList);
                }
            } else if (vh instanceof OlapCrostabViewHelper) {
                OlapCrostabViewHelper crostabViewHelper = (OlapCrostabViewHelper) vh;
                if (!keys.contains(crostabViewHelper.getControlId())) {
                    crostabViewHelper.updateFilters(tempfilterList);
                }
            }
        }
    }

    /**
     * Flattens every source's filters into one chip list; the container is hidden when the list is
     * empty.
     */
    private void updateFilterUI() {

        ArrayList<OLAPLayoutFilterBean> arrayList = new ArrayList<OLAPLayoutFilterBean>();
        for (String key : viewHelperState.filterMap.keySet()) {
            ArrayList<OLAPLayoutFilterBean> list = viewHelperState.filterMap
                    .get(key);
            arrayList.addAll(list);
        }

        selectionFilterContainer.setVisibility(arrayList.size() > 0 ? View.VISIBLE
                : View.GONE);

        FilterListAdapter addapter = (FilterListAdapter) mAdapter;
        addapter.setDataset(arrayList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Commits an edited filter. It replaces the entry at index, or appends when index equals the
     * list size; index must not exceed the size. The linked filter manager then reports which
     * other filters depend on the change.
     */
    public void updateFilterAtIndex(int index, OLAPLayoutFilterBean newFilter) {
        ArrayList<OLAPLayoutFilterBean> filterList = this.reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList;
        if (index < filterList.size()) {
            filterList.remove(index);
        }
        filterList.add(index, newFilter);

        boolean linkNonHiearichalFilters = reportLayoutBean.olapLayout.getLinkNonHiearichalFilters();

        // The layout's setting decides whether non-hierarchical filters are linked as well.
        ArrayList<OLAPLayoutFilterBean> linkedFilters = linkedFilterManager.onFilterChange(linkNonHiearichalFilters, dimensions, newFilter, filterList);
        boolean updateControlsWithFilters;
        // With no linked filters, the pane, chips and controls are refreshed at once. Otherwise
        // progress is shown and updateLinkedFilters starts the chain, and the chain's last
        // listener call does the same refresh.
        if (linkedFilters.size() == 0) {//There is no Linked filter
            updateControlsWithFilters = false;//Do local update of controls after filter set
        } else {
            showProgressBar();
            ArrayList<OLAPLayoutFilterBean> filterBeanList = new ArrayList<OLAPLayoutFilterBean>(filterList);
            updateControlsWithFilters = updateLinkedFilters(dimensions, filterBeanList, linkedFilters, 0);
        }

        if (!updateControlsWithFilters) {
            /*We are not updating any of the controls now hence do it locally*/
            updateReportLevelFilter(reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList);
            viewHelperState.filterMap.clear();
            updateFilterUI();
            cancelProgressBar();
            updateControlsWithFilters();
            nestedListing.close();
        }
    }

    /**
     * Starts step i of the linked filter chain and returns true. Past the last filter it returns
     * false, which tells the caller to refresh the UI itself. A fresh FilterValueSelector sends
     * the request, and its listener calls back here with i + 1.
     */
    private boolean updateLinkedFilters(ArrayList<CODimension> dimensionList, ArrayList<OLAPLayoutFilterBean> filterBeanList, ArrayList<OLAPLayoutFilterBean> linkedFilters, int i) {
        if (i > linkedFilters.size() - 1) {
            return false;
        }

        OLAPLayoutFilterBean olapLayoutFilterBean = linkedFilters.get(i);
        OLAPLayoutFilterListBean parentOlapLayoutFilterListBean = getParentOlapLayoutFilterListBean(dimensionList, filterBeanList, olapLayoutFilterBean);


        FilterValueSelector linkedFilterValueSelector = new FilterValueSelector();
        this.max_FiltersToUpdate = linkedFilters.size();
        linkedFilterValueSelector.extractFilterValuesForLinkedFilters(dimensionList, filterBeanList, parentOlapLayoutFilterListBean, linkedFilters, i);
        return true;
    }

    /**
     * Collects the filters a linked filter depends on: those whose parameter level id is among its
     * parent ids, plus, for a hierarchical filter, filters in the same hierarchy below its level.
     * Example: parent_Ids L1!!!!!!L2 splits into L1, an empty part and L2, and the empty part is
     * dropped.
     */
    private OLAPLayoutFilterListBean getParentOlapLayoutFilterListBean(ArrayList<CODimension> dimensionList, ArrayList<OLAPLayoutFilterBean> filterBeanList, OLAPLayoutFilterBean currentLinkedFilter) {
        ArrayList<String> parentIdAsList = new ArrayList<>();
        if (!TextUtils.isEmpty(currentLinkedFilter.parent_Ids)) {
            String[] split = currentLinkedFilter.parent_Ids.split("!!!");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    parentIdAsList.add(s);
                }
            }
        }

        OLAPLayoutFilterListBean rVal = new OLAPLayoutFilterListBean();

        for (OLAPLayoutFilterBean filterBean : filterBeanList) {
            String parameterLevelId = LinkedFilterManager.sExtractParameterLevelId(filterBean);
            if (parentIdAsList.contains(parameterLevelId)) {
                rVal.filterBeanList.add(filterBean);
            } else if (OLAPLayoutFilterUtil.isFilterHierarichal(currentLinkedFilter)
                    && OLAPLayoutFilterUtil.doesFilterListThatBelongsToSameHierarchyBelowLevel(filterBean, currentLinkedFilter, dimensionList)) {
                rVal.filterBeanList.add(filterBean);
            } else {
                Log.d("OlapReprotViewHelperNew", "getParentOlapLayoutFilterListBean() called with: Nothing Added");
            }

        }
        return rVal;
    }

    /**
     * Builds the chart-type menu from the supported types and shows it below the icon,
     * right-aligned: the x offset is the icon width minus the measured menu width. Example: a 48
     * px icon and a 300 px menu give -252. One PopupWindow is reused across calls.
     */
    private void showPopup(AppCompatActivity activity, final Point location, View btnToToggleChartSwtich) {
        // Inflate the popup_layout.xml
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.chart_type_selector_menu, null);

        TableLayout menuContainer = (TableLayout) layout.findViewById(R.id.menu_container);
        ArrayList<AnalyseInfoItem> frequentlyUsedChartTypes = EvtatoUtils.
                getSupportedOlapViewType();
        String controlID = (String) btnToToggleChartSwtich.getTag(R.id.key_0);
        AnalyzeBean.ChartType chartType = (AnalyzeBean.ChartType) btnToToggleChartSwtich.getTag(R.id.key_1);
        addMenuOptions(activity, menuContainer, frequentlyUsedChartTypes, controlID, chartType);
        if (popup == null)
            popup = new PopupWindow(activity);
        popup.setContentView(layout);
        // Set content width and height
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.PopupDialog);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        View contentView = popup.getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Show anchored to button, right-aligned with it
        popup.showAsDropDown(btnToToggleChartSwtich, btnToToggleChartSwtich.getWidth() - contentView.getMeasuredWidth(), 0);
    }

    /**
     * Lays the options out two per row, with i advanced in the inner loop. Example: five options
     * give rows of 2, 2 and 1. The control's current type is greyed and made unclickable; the
     * others get onClickListener, which reads the tags set here.
     */
    private void addMenuOptions(AppCompatActivity activity, TableLayout container, ArrayList<AnalyseInfoItem> chartOptions, String controlID, AnalyzeBean.ChartType selectedType) {
        for (int i = 0; i < chartOptions.size(); ) {
            // addMenuRow : col1 , col2
            TableRow row = new TableRow(activity);
            TableLayout.LayoutParams layoutParams1 = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            container.addView(row, layoutParams1);//add row
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            for (int colIndex = 0; colIndex < 2 && i < chartOptions.size(); colIndex++, i++) {
                AnalyseInfoItem dashLetContentType = chartOptions.get(i);
                ViewGroup chartTypeMenuItem = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.chart_type_selector_menu_item, null);
                chartTypeMenuItem.setTag(dashLetContentType);
                chartTypeMenuItem.setTag(R.id.key_0, controlID);
                int drawableId = dashLetContentType.getChartIconResourceId();
                ((ImageView) chartTypeMenuItem.findViewById(R.id.chart_icon)).setImageResource(drawableId);
                ((TextView) chartTypeMenuItem.findViewById(R.id.chart_name)).setText(dashLetContentType.getChartCaption());
                row.addView(chartTypeMenuItem);

                if (dashLetContentType.getChartType() != selectedType) {
                    chartTypeMenuItem.setOnClickListener(onClickListener);
                } else {
                    chartTypeMenuItem.setBackgroundColor(0xffeeeeee);//selected color
                    chartTypeMenuItem.setEnabled(false);
                    chartTypeMenuItem.setFocusable(false);
                    chartTypeMenuItem.setFocusableInTouchMode(false);
                    chartTypeMenuItem.setClickable(false);
                }
            }
        }
    }

    /**
     * A maximized chart or crosstab answers for itself. A maximized map, or the grid, falls back
     * to the outer scroll offset with a 10 px threshold.
     */
    public boolean canScrollUp() {
        if (isReportMaximized()) {
            ViewHelper vh = viewList.get(viewHelperState.maximizedContolId);
            if (vh instanceof OlapChartViewHelper) {
                return ((OlapChartViewHelper) vh).canScrollUp();
            } else if (vh instanceof OlapCrostabViewHelper) {
                return ((OlapCrostabViewHelper) vh).canScrollUp();
            }
        }
        return scrollView.getScrollY() > 10;
    }

    public boolean shouldShowFilter() {
        return showFilter;
    }

    public void setShowFilter(boolean showFilter) {
        this.showFilter = showFilter;
    }

    /**
     * reportFilterContainer is set only once updateReportLevelFilter has run, so a report without
     * report-level filters shows a toast instead.
     */
    public void changeFilterPaneVisibility() {
        if (reportFilterContainer != null) {
            if (reportFilterContainer.getVisibility() == View.VISIBLE)
                reportFilterContainer.setVisibility(View.GONE);
            else
                reportFilterContainer.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(activity, "There is no Filter pane here", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches each dependent cube's metadata for the dimension and returns that cube's iros id.
     * Attribute dimensions match by attribute unique name in any dimension, and others match
     * through CODimension.equals. Returns an empty string when no cube matches.
     */
    private String extractCubeIdFromDimension(CODimension dimension,
                                              ArrayList<CubeObject> dependentCubes) {

        for (CubeObject obj : dependentCubes) {
            CubeObjectGetMetadataResponseBean cubeMetadata = OLAPDBHelper
                    .getInstance().readCubeMetadataFile(obj.cubeId);
            if (cubeMetadata != null) {
                for (CODimension dim : cubeMetadata.getDimensions()) {
                    if (dimension.isAttribute()) {
                        for (COAttribute att : dim.attributes.getAttributess()) {
                            if (dimension.attrUniqueName.equals(att.uniqueName)) {
                                return cubeMetadata.iros.id;
                            }
                        }
                    } else if (dimension.equals(dim)) {
                        return cubeMetadata.iros.id;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Next is enabled while a control follows the current one, and previous while one precedes it.
     * Example: with three controls at index 2, only previous is enabled.
     */
    private void updateBottomNavigateionButtonVisibility(boolean maximized) {
        if (maximized) {
            mainLayout.findViewById(R.id.navigationControl).setVisibility(View.VISIBLE);
            ImageView nextBtn = (ImageView) mainLayout.findViewById(R.id.nextArrow);
            ImageView previousBtn = (ImageView) mainLayout.findViewById(R.id.previousArrow);
            int index = getCurrentControlIndex();
            nextBtn.setEnabled(index + 1 < getControlCount());
            previousBtn.setEnabled(index > 0);
        } else {
            mainLayout.findViewById(R.id.navigationControl).setVisibility(View.GONE);
        }
    }

    /**
     * Wires both arrows to one listener that dispatches on the view id.
     */
    private void setupBottomNavigateionButton() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.nextArrow) {
                    viewNextMaximizedWidget();
                } else if (v.getId() == R.id.previousArrow) {
                    viewPreviousMaximizedWidget();
                }
            }
        };

        ImageView nextBtn = (ImageView) mainLayout.findViewById(R.id.nextArrow);
        ImageView previousBtn = (ImageView) mainLayout.findViewById(R.id.previousArrow);
        nextBtn.setOnClickListener(listener);
        previousBtn.setOnClickListener(listener);

    }

    /**
     * Examples: 0 gives None, 3 gives CY + 3 PY, and any value above 5 gives CY + All PYs.
     */
    public String getCompareYoYName(int value) {
        if (value == 0) {
            return "None";
        } else if (value <= 5) {
            return String.format("CY + %s PY", "" + value);
        } else {
            return "CY + All PYs";
        }
    }

    /**
     * Reads the cached preset config for the cube's server and resets the reverse map with the
     * built-in range names. When server preset data is present, preparePresetHashMap merges it in.
     * Otherwise the LAST ranges are added with underscores turned into colons, so LAST_7_D is
     * keyed as LAST:7:D.
     */
    private boolean loadPresetBean(BaseActivity activity) {
        CubeObject cube = OLAPDBHelper.getInstance().readCube(cubeId);
        ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(cube.serverUniqueid);
        presetRangeResponseBean = OLAPDBHelper.getInstance().
                readXtdPresetConfigFile(serverInfo, activity);

        reverseServerPresetMap = new HashMap<String, String>();
        reverseServerPresetMap.put(XtdPresentRange.NONE.name(), XtdPresentRange.NONE.getType());
        reverseServerPresetMap.put(XtdPresentRange.YTD.name(), XtdPresentRange.YTD.getType());
        reverseServerPresetMap.put(XtdPresentRange.QTD.name(), XtdPresentRange.QTD.getType());
        reverseServerPresetMap.put(XtdPresentRange.MTD.name(), XtdPresentRange.MTD.getType());
        reverseServerPresetMap.put(XtdPresentRange.WTD.name(), XtdPresentRange.WTD.getType());
        reverseServerPresetMap.put(XtdPresentRange.CUSTOM.name(), XtdPresentRange.CUSTOM.getType());
        if (presetRangeResponseBean != null && presetRangeResponseBean.data != null) {
            preparePresetHashMap(presetRangeResponseBean);
            return false;
        }
        reverseServerPresetMap.put(XtdPresentRange.LAST_7_D.name().replace("_", ":"), XtdPresentRange.LAST_7_D.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_28_D.name().replace("_", ":"), XtdPresentRange.LAST_28_D.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_60_D.name().replace("_", ":"), XtdPresentRange.LAST_60_D.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_3_M.name().replace("_", ":"), XtdPresentRange.LAST_3_M.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_6_M.name().replace("_", ":"), XtdPresentRange.LAST_6_M.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_12_M.name().replace("_", ":"), XtdPresentRange.LAST_12_M.getType());
        return false;

    }

	/**
	 * Fetches the preset config from the server. On completion it closes progress and reloads the
	 * presets through loadPresetBean; failures and cancels are ignored.
	 */
	private void fetchPresetResponseBean(final BaseActivity activity, ServerInfo serverInfo) {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		final TaskHandler handler = new TaskHandler() {
			@Override
			public void onTaskFailure(EldeLioError error) {

			}

			@Override
			public void onTaskCancelled(ResponseFetcher fetcher) {
			}

			@Override
			public void publishProgress(Bundle values) {
			}

			@Override
			public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
				cancelProgressBar();
				loadPresetBean(activity);
			}

			@Override
			public void initiatingNewTask(ResponseFetcher oldFetcher, ResponseFetcher newFetcher) {
				showProgressBar();
			}

			@Override
			public EldeLioError.Domain getDomain() {
				return null;
			}
		};
		BaseTask task = (new IALTaskFactory(activity))
				.getTask(HttpTask.FETCH_XTD_REPORT_PRESET, handler);
		task.setTaskData(bundle);
		task.execute();
	}

	/**
	 * Takes the first property value, strips brackets, braces and single quotes, then splits on
	 * commas and on the first colon of each pair. Example: [{'P1':'L1'},{'P2':'L2'}] becomes
	 * P1:L1,P2:L2, which gives the list [P1, P2], P1 mapped to L1 and L1 mapped back to P1. Each
	 * pair needs a colon, and reverseServerPresetMap must already exist.
	 */
	public void preparePresetHashMap(PresetRangeResponseBean presetRangeResponseBean) {
		String presetList = presetRangeResponseBean.data.properties.getProperties().get(0).getValue();
		serverPresetList = new ArrayList<String>();
		serverPresetMap = new HashMap<String, String>();
		// The value holds "name:level" pairs wrapped in brackets, braces and quotes
		presetList = presetList.replace("[", "").replace("]", "").replace("{","").replace("}","").replace("'","");
		String[] splittedlist = presetList.split(",");
		for(String string : splittedlist) {
			String[] pairStrings = string.split(":",2);
			serverPresetList.add(pairStrings[0]);
			serverPresetMap.put(pairStrings[0], pairStrings[1]);
			reverseServerPresetMap.put(pairStrings[1], pairStrings[0]);
		}
	}

	public OlapReportViewHelperState getviewHelperState() {
		return null;
	}

	/**
	 * Single-choice list for the preset range or the compare year-over-year count of an XTD
	 * filter. A tap updates the shown value, and Done reports the choice in the bundle to the
	 * calling XTDFilterSelector and hands the listing back to it.
	 */
	class XTDFilterValueSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener{
		private ArrayList<String> valueList;
		private XTDFilterSelector caller;

		XTDFilterValueSelector(ArrayList<String> valueList, XTDFilterSelector caller) {
			this.valueList = valueList;
			this.caller = caller;
		}

		@Override
		public void clearSelections() {

		}

		@Override
		public ArrayList<Integer> getSelectedIndexes() {
			return null;
		}

		@Override
		public void onItemSelected(int index, boolean select) {

		}

		private int selectedPosition;
		@Override
		public void onItemClicked(int index) {
			handleSelections(index);
		}

		/**
		 * Shows the picked item: a server preset name or a built-in range as it is, an integer as
		 * its compare name, and anything else as it is.
		 */
		private void handleSelections(int index) {
			selectedPosition = index;
			String data = valueList.get(selectedPosition);
			if(serverPresetMap.containsKey(data)) {
				nestedListing.setSelectedValue(data);
			} else {
				XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(data);
				if(xtdPresentRange != null) {
					nestedListing.setSelectedValue(data);
				} else {
					try {
						int rangeSelected = Integer.parseInt(valueList.get(selectedPosition).toString());
						nestedListing.setSelectedValue(getCompareYoYName(rangeSelected));
					} catch (Exception e) {
						nestedListing.setSelectedValue(valueList.get(selectedPosition).toString());
					}
				}
			}
			nestedListing.notifyDataUpdated(0);
		}

		/**
		 * The chosen string is read before selectedPosition is refreshed from the listing.
		 * Built-in ranges and server presets go under SELECTED_PRESET_RANGE; anything else goes
		 * under SELECTED_YOY_RANGE as the listing's selected index, which getItemName shows as
		 * getCompareYoYName(position).
		 */
		@Override
		public void onDonePressed(Bundle data) {
			if(caller != null) {
				String selectedPresetRange = valueList.get(selectedPosition);
				selectedPosition = nestedListing.getSingleSelectedValue();
				XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(selectedPresetRange);
				if(xtdPresentRange != null) {
					data.putString("SELECTED_PRESET_RANGE", selectedPresetRange);
				} else {
					if(serverPresetMap.containsKey(selectedPresetRange)) {
						data.putString("SELECTED_PRESET_RANGE", selectedPresetRange);
					} else {
						data.putInt("SELECTED_YOY_RANGE", selectedPosition);
					}
				}
				caller.onDonePressed(data);
				nestedListing.setDataProviderInterface(caller);
				nestedListing.setHeaderInfo("Cancel", "Done", "");
				nestedListing.setActionListener(caller);
				nestedListing.showSelectAll(false);
				nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
			}
		}

		@Override
		public void onHelpPressed(Intent helpIntent) {
			if(activity != null) {
				activity.startActivity(helpIntent);
			}
		}

		@Override
		public ArrayList<COMember> getAllMemebers() {

			return null;
		}

		@Override
		public int getItemCount() {
			return valueList.size();
		}

		/**
		 * Built-in ranges show their type text and server presets their name. Other rows are
		 * labelled by position, so row 0 reads None and row 6 reads CY + All PYs.
		 */
		@Override
		public String getItemName(int position) {
			String item = valueList.get(position);
			XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(item);
			String name;
			if(xtdPresentRange != null) {
				return xtdPresentRange.getType();
			} else {
				if(serverPresetMap.containsKey(item)) {
					return item;
				} else {
					name = getCompareYoYName(position);
				}
				return name;
			}
		}

		@Override
		public boolean isItemHasChild(int index) {
			return false;
		}

		@Override
		public boolean isActive(int index) {
			return true;
		}

		@Override
		public boolean isEditable(int pos) {
			return false;
		}

		@Override
		public boolean isSingleSelection() {
			return true;
		}

		@Override
		public boolean isItemHasParent(int index) {
			return false;
		}

		@Override
		public void drillIntoItem(int index) {

		}

		@Override
		public boolean isDimension() {
			return false;
		}

		/**
		 * Back returns the listing to the XTD selector with its Select Values header.
		 */
		@Override
		public void drillUpItem() {
			if(caller != null) {
				nestedListing.setDataProviderInterface(caller);
				nestedListing.setHeaderInfo("Cancel", "Done", "Select Values");
				nestedListing.setActionListener(caller);
				nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
			}
		}

		@Override
		public void updateSelections() {

		}

		@Override
		public String getHelpType() {
			return "XTD_VALUES";
		}

		@Override
		public boolean showHelp() {
			return true;
		}

		@Override
		public boolean isSelectable() {
			return false;
		}
	}

	/**
	 * Three-row editor for an XTD filter: xtdValues holds the preset range, the to-date or date
	 * range, and the compare count, and xtdVFieldValues holds the row captions. Rows 0 and 2 open
	 * value lists and row 1 opens a date picker. Done from a child updates these rows; Done on
	 * this level writes an XTDFilterBean into the filter and hands it to FilterSelector.
	 */
	public class XTDFilterSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener {
		private final ArrayList<String> xtdValues;
		private final FilterSelector caller;
		private XTDFilterBean xtdFilterBean;
		private String presetRange = "";
		private String compareYoY = "";
		/**
		 * from starts at LEVEL_START; to is set by the constructor.
		 */
		private String to, from = "LEVEL_START";
		private final OLAPLayoutFilterBean filterBean;
		int range =0;

		/**
		 * Expects three entries. For a custom range both dates come from the filter's XTD bean;
		 * otherwise a Today to-date is stored as CURRENT_DATE.
		 */
		public XTDFilterSelector(OLAPLayoutFilterBean filterBean, ArrayList<String> xtdValues, FilterSelector caller) {
			this.filterBean = filterBean;
			this.xtdValues = xtdValues;
			this.caller = caller;
			xtdFilterBean = new XTDFilterBean();
			presetRange = xtdValues.get(0);
			xtdVFieldValues = new ArrayList<>();
			xtdVFieldValues.add("Preset Range");
			if (presetRange.equals(XtdPresentRange.CUSTOM.getType())) {
				to = filterBean.xtdFilterBean.to;
				from = filterBean.xtdFilterBean.from;
				xtdVFieldValues.add("Custom Range");

			} else {
				to = xtdValues.get(1).equals("Today") ? "CURRENT_DATE" : xtdValues.get(1);
				xtdVFieldValues.add("Custom To Date");
			}
			xtdVFieldValues.add("Compare YoY");
			compareYoY = xtdValues.get(2);
		}

		@Override
		public void onItemSelected(int position, boolean selected) {
			Log.d("###","");
		}

		private final ArrayList<String> xtdVFieldValues;

		@Override
		public void onItemClicked(int index) {
			switch (index) {
				// Builds a code from the first letter of each date level in the first hierarchy of
				// the filter's dimension. Example: levels whose dateLevel values start with Y, M
				// and D give YMD, which is kept; YM does not end in D and is cleared to empty.
				case 0: {
					StringBuffer fullDateLevel = new StringBuffer();
					CODimension cODimension = new CODimension();
					cODimension.uniqueName = filterBean.fieldName;
					int position = dimensions.indexOf(cODimension);
					if (position >= 0) {
						cODimension = dimensions.get(position);
						ArrayList<CODLevel> levellist = cODimension.mCOHierarchyMetaInfoBeans.get(0).mLevelList;
						for(CODLevel level: levellist) {
							if(level.dateLevel != null) {
								fullDateLevel.append(level.dateLevel.charAt(0));
							}
						}
					}
					// Date levels are only usable when they go down to the day level
					if(fullDateLevel.length() == 0 || fullDateLevel.charAt(fullDateLevel.length() -1) != 'D') {
						fullDateLevel = new StringBuffer();
					}
                    // The code and the server preset names decide which ranges the child list
                    // offers.
                    XTDFilterValueSelector xtdFilterValueSelector = new XTDFilterValueSelector(XtdDataHelper.preparePresetRange(fullDateLevel.toString(), serverPresetList), this);
					nestedListing.setDataProviderInterface(xtdFilterValueSelector);
					nestedListing.setActionListener(xtdFilterValueSelector);
					nestedListing.setSelectedValue(xtdValues.get(0));
					nestedListing.setHeaderInfo("Back", "Done", "Preset Range");
					nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);

					break;
				}

				// Without a custom range, a single-date picker starts at the current to-date or at
				// now. With one, a range picker starts from the from and to dates. A confirmed
				// pick replaces row 1 and the to and from strings.
				case 1: {

					 // Date strings use MM/dd/yyyy, the same pattern written into the XTD bean on
					 // Done.
					 SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

					if (!presetRange.equals("Custom Range")) {

						MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
						CalendarConstraints calendarConstraints = new CalendarConstraints.Builder().build();
						builder.setCalendarConstraints(calendarConstraints);
						if (to.equals("CURRENT_DATE")) {
							builder.setSelection(System.currentTimeMillis());
						} else {
							
							try {
								builder.setSelection(getTimeFromDate(
										dateFormat.parse(to)));
							} catch (Exception e) {
								Log.e(XTDFilterSelector.class.getName(), "onItemClicked: unable to parse date", e);
							}
						}
						builder.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
						MaterialDatePicker<Long> picker = builder.build();
						picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
							@Override
							public void onPositiveButtonClick(Long selection) {
								xtdValues.remove(1);
								Date date = new Date(selection);
								to = dateFormat.format(date);
								xtdValues.add(1,dateFormat.format(date));
								nestedListing.notifyDataUpdated(0);
							}
						});
						picker.show(activity.getSupportFragmentManager(), "Select Date");
					} else {

						MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
						builder.setTitleText("Select Date");
						// When either date cannot be parsed, the selection stays at (0, 0).
						Pair<Long, Long> selection = new Pair<>(0L, 0L);

						try {
							selection = new Pair<>(getTimeFromDate(dateFormat.parse(from)),
									getTimeFromDate(dateFormat.parse(to)));
						} catch (Exception e) {
							Log.e(XTDFilterSelector.class.getName(), "onItemClicked: unable to parse date", e);
						}
						builder.setSelection(selection);

						builder.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
						MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
						picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
							@Override
							public void onPositiveButtonClick(Pair<Long, Long> selection) {
								xtdValues.remove(1);
                                Date date1 = new Date(selection.first);
								Date date2 = new Date(selection.second);
								from = dateFormat.format(date1);
								to = dateFormat.format(date2);
								xtdValues.add(1,dateFormat.format(date1) + " - " + dateFormat.format(date2));
								nestedListing.notifyDataUpdated(0);
							}
						});
						picker.show(activity.getSupportFragmentManager(), "Select Date Range");
					}
					break;

				}
				// A count that does not parse falls back to 6, so the list shows CY + All PYs as
				// selected.
				case 2: {
					XTDFilterValueSelector xtdFilterValueSelector = new XTDFilterValueSelector(XtdDataHelper.prepareCYList(), this);
					nestedListing.setDataProviderInterface(xtdFilterValueSelector);
                    nestedListing.setActionListener(xtdFilterValueSelector);
                    nestedListing.setHeaderInfo("Back", "Done", "Compare YoY");
					try {
						int rangeSelected = Integer.parseInt(xtdValues.get(2));
						nestedListing.setSelectedValue(getCompareYoYName(rangeSelected));
					} catch (Exception e) {
						nestedListing.setSelectedValue(getCompareYoYName(6));
					}
					nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
					break;
				}

			}
			// Refreshes the listing without animation after any row, including row 1, where the
			// picker is still open.
			nestedListing.notifyDataUpdated(0);
		}
		/**
		 * Returns the given date's time moved one calendar day later.
		 */
		public long getTimeFromDate(Date date) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_YEAR, 1);
			return c.getTimeInMillis();
		}

		@Override
		public void drillIntoItem(int index) {
			onItemClicked(index);
		}

		@Override
		public boolean isDimension() {
			return false;
		}

		@Override
		public void drillUpItem() {
			if(caller != null) {
				nestedListing.setDataProviderInterface(caller);
				nestedListing.setHeaderInfo("Cancel", "Done", "");
				nestedListing.setActionListener(caller);
				nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
			}
		}

		/**
		 * Handles three cases. A preset chosen in the child list, where a custom range sets both
		 * dates to today and other presets run from LEVEL_START to CURRENT_DATE. A compare count
		 * from the child list. Or Done on this level, which clears the filter's plain values and
		 * builds the XTD bean.
		 */
		@Override
		public void onDonePressed(Bundle data) {
			if (data.containsKey("SELECTED_PRESET_RANGE")) {
				presetRange = data.getString("SELECTED_PRESET_RANGE");
				if (presetRange.equals(XtdPresentRange.CUSTOM.getType())) {
					xtdVFieldValues.remove(1);
					xtdVFieldValues.add(1, "Custom Range");
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
					String date = dateFormat.format(new Date());
					xtdValues.remove(1);
					to = date;
					from = date;
					xtdValues.add(1, date+" - "+date);
				} else {
					xtdVFieldValues.remove(1);
					xtdVFieldValues.add(1, "Custom to Date");
					from = "LEVEL_START";
					to = "CURRENT_DATE";
					xtdValues.remove(1);
					xtdValues.add(1, "Today");
				}
				xtdValues.remove(0);
				xtdValues.add(0, presetRange);
			} else if(data.containsKey("SELECTED_YOY_RANGE")){
				range = data.getInt("SELECTED_YOY_RANGE");
				compareYoY = "" + range;
				xtdValues.remove(2);
				xtdValues.add(2, compareYoY);
			} else {


				filterBean.firstValue = "";
				filterBean.secondValue = "";
				filterBean.firstDisplayValue = "";
				filterBean.secondDisplayValue = "";

				xtdFilterBean.dateFormat = "MM/dd/yyyy";
				// NONE removes the XTD bean. A built-in preset stores its enum name with colons
				// for underscores, matching loadPresetBean's keys, and a server preset stores its
				// mapped level. A count below 6 is stored as it is, and 6 or more as All. A preset
				// that is neither keeps only the date format in the bean.
				XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(presetRange);
				if(xtdPresentRange != null) {
					if(xtdPresentRange == XtdPresentRange.NONE) {
						xtdFilterBean = null;
					} else {
						xtdFilterBean.level = xtdPresentRange.name().replace("_", ":");
						xtdFilterBean.from = from;
						xtdFilterBean.to = to;
						xtdFilterBean.applyOnMember = "false";
						xtdFilterBean.levelId = "";
						xtdFilterBean.range = range<6?compareYoY:"All";
					}
				} else if(serverPresetMap.containsKey(presetRange)){
					xtdFilterBean.level = serverPresetMap.get(presetRange);
					xtdFilterBean.from = from;
					xtdFilterBean.to = to;
					xtdFilterBean.applyOnMember = "false";
					xtdFilterBean.levelId = "";
					xtdFilterBean.range = range<6?compareYoY:"All";
				}
				filterBean.xtdFilterBean = xtdFilterBean;
				if(caller != null) {
					data.putParcelable("XTD_BEAN", xtdFilterBean);
					data.putParcelable(Constants.KEY_OLAP_FILTER, filterBean);
					caller.onDonePressed(data);
					nestedListing.setDataProviderInterface(caller);
					nestedListing.setHeaderInfo("Cancel", "Done", "");
					nestedListing.setActionListener(caller);
					nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
					nestedListing.showSelectAll(false);
				}
			}
		}

		@Override
		public void onHelpPressed(Intent helpIntent) {
			if(activity != null) {
				activity.startActivity(helpIntent);
			}
		}

		@Override
		public ArrayList<COMember> getAllMemebers() {
			return null;
		}

		@Override
		public int getItemCount() {
			return xtdValues.size();
		}

		/**
		 * Rows 0 and 1 show raw values; row 2 shows the compare name of a numeric count, or else
		 * the raw value.
		 */
		@Override
		public String getItemName(int position) {
			if(position < 2) {
				return xtdValues.get(position);
			} else {
				String name;
				try {
					int rangeSelected = Integer.parseInt(xtdValues.get(position));
					name = getCompareYoYName(rangeSelected);
				} catch (Exception e) {
					name = xtdValues.get(position);
				}
				return name;
			}
		}

		@Override
		public ArrayList<Integer> getSelectedIndexes() {
			return new ArrayList<>();
		}

		public String getXtdFieldCaption(int position) {
			return xtdVFieldValues.get(position);
		}

		@Override
		public void clearSelections() {

		}

		@Override
		public boolean isItemHasChild(int index) {
			return false;
		}

		@Override
		public boolean isActive(int index) {
			return true;
		}

		@Override
		public boolean isEditable(int pos) {
			return false;
		}

		@Override
		public boolean isSingleSelection() {
			return false;
		}

		@Override
		public boolean isItemHasParent(int index) {
			return false;
		}

		@Override
		public void updateSelections() {

		}

		@Override
		public String getHelpType() {
				return "XTD_FILTER";
		}

		@Override
		public boolean showHelp() {
			return true;
		}

		@Override
		public boolean isSelectable() {
			return false;
		}
	}

	@Override
	public boolean canScroll(int dy) {
		return false;
	}

	@Override
	public void setHasOptionMenu(boolean canShowSortExport) {
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		return Constants.INVALID_HEIGHT;
	}

	@Override
	public void onRemoveAllFilter() {
	}

  /**
   * Data model for selecting the values of one OLAP filter.
   */
  class FilterValueSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener {

    /**
     * A firstValue equal to this same literal makes createMemberList select every downloaded
     * member.
     */
    private static final String ALL_VALUE_SELECTED = "'~002'";
    private FilterSelector caller;
    private OLAPLayoutFilterBean filter;

    boolean isDimension;
    com.evtato.android.bean.xml.response.CODimension coDimension;

    /**
     * Dedupe key of each listed member: the unique name for dimension filters, the value
     * otherwise.
     */
    ArrayList<String> memberName;
    /**
     * Selections are kept as values for level and attribute filters and as members for dimension
     * filters; isDimension decides which list is used.
     */
    ArrayList<String> selectedvalueList = new ArrayList<String>();
    ArrayList<COMember> selectedMembers = new ArrayList<COMember>();

    HashMap<String, String> valueNameMapFilter = new HashMap<String, String>();

    /**
     * Member whose children are requested: the attribute member, a level placeholder, or the
     * member drilled into or up from.
     */
    COMember selectedMember = null;

    ArrayList<COMember> allMemberArrayList = new ArrayList<COMember>();
    ArrayList<Integer> selections = new ArrayList<Integer>();

    CubeObject cubeObject;
    private ArrayList<CODimension> dimensions;


    /**
     * Used by the linked filter chain, which calls extractFilterValuesForLinkedFilters instead of
     * the full constructor.
     */
    public FilterValueSelector() {
    }

    /**
     * Parses the filter and immediately requests its member list from the server; the list fills
     * when the reply arrives.
     */
    public FilterValueSelector(ArrayList<CODimension> dimensions, OLAPLayoutFilterBean filter,
        FilterSelector caller) {
      this.filter = filter;
      this.caller = caller;
      this.dimensions = dimensions;

      extractFilterValues(dimensions, filter);

    }

    /**
     * Splits fieldName into dimension, optional attribute and optional level, and resolves the
     * full dimension through CODimension.equals. It then loads the current selection, sets the
     * member to drill from and requests the member list.
     */
    private void extractFilterValues(ArrayList<CODimension> dimentionList, OLAPLayoutFilterBean filter) {
      String fieldName = filter.fieldName;

      String[] nameParts = fieldName.split("!!!");

      isDimension = false;

      if(nameParts.length == 1){// since it is dimension.. will have only one value
        isDimension = true;
      }

      // the first part of the fieldName is the Dimension uniqueName

      // Check for the Dimension or level
      coDimension = new com.evtato.android.bean.xml.response.CODimension();
      if(nameParts.length > 0){
        coDimension.uniqueName = nameParts[0];
      }
      if(nameParts.length > 1 && (nameParts[1].startsWith("DIMENSION_ATTRIBUTE_") 
                                 || nameParts[1].startsWith("CDA_"))){
        // means that it is Attrubute
        coDimension.attrUniqueName = nameParts[1];
      }

      int index = dimentionList.indexOf(coDimension);
      if(index != -1){
        coDimension = dimentionList.get(index);
      }

      // firstValue holds quoted values joined by ','. Example: 'a','b','c' splits into 'a, b and
      // c', and the outer quotes are then stripped, giving a, b and c.
      String firstValue = filter.firstValue;
      // Check for a dimension
      String[] members = firstValue.split("\\Q','\\E");
      if((members.length > 0) && (members[0].length() > 0)){
        members[0] = members[0].replace("'", "");
        members[members.length - 1] = members[members.length - 1].replace("'", "");
      }

      String[] firstValueNames = {};
      if(!TextUtils.isEmpty(filter.firstDisplayValue)){
        firstValueNames = filter.firstDisplayValue.split("\\Q" + filter.delimiter + "\\E");
      }

      String[] firstValueIndex = null;
      if(!TextUtils.isEmpty(filter.firstValueLevelIndex)){
        firstValueIndex = filter.firstValueLevelIndex.split("\\Q','\\E");
        if((firstValueIndex.length > 0) && (firstValueIndex[0].length() > 0)){
          firstValueIndex[0] = firstValueIndex[0].replace("'", "");
          firstValueIndex[firstValueIndex.length - 1] = firstValueIndex[firstValueIndex.length - 1].replace("'",
              "");
        }
      }

      // Dimension selections pair display names with unique names by position, so members must
      // have at least as many entries as firstValueNames.
      if(isDimension){// for dimension
        for(int i = 0; i < firstValueNames.length; i++){
          COMember member = new COMember();
          member.setName(firstValueNames[i]);
          member.setUniqueName(members[i]);
          if(firstValueIndex != null && i < firstValueIndex.length){
            member.setLevelIndex(Integer.parseInt(firstValueIndex[i]));
          }
          selectedMembers.add(member);
        }
      } else{
        // if this filter is for level or dimension attribute
        for(int i = 0; i < members.length; i++){
          if(!TextUtils.isEmpty(members[i])){
            selectedvalueList.add(members[i]);
          }
        }
      }

      // Example: dimensions [D1, A1, D2, A2], where A1 and A2 are attributes and A2 is selected,
      // give pos 1. The attribute member starts expanded at drill index 1.
      if(coDimension.isAttribute()){
        // get a COMember from the coDimnemsion for which the attribute is
        // search for the member from dimensionList which is selected by the user
        long pos = 0; // for the member selection in the list
        // pos counts the attribute dimensions listed before the selected one.
        for(int i = 0; i < dimentionList.size(); i++){
          CODimension dim = dimentionList.get(i);
          if(dim.isAttribute()){
            if(dim.equals(coDimension)){
              break;
            }
            pos++;
          }
        }

        selectedMember = OLAPDBHelper.getInstance().getMemberForAttribute(coDimension.getAttrUniqueName(),
            coDimension.uniqueName, cubeId, 0, (int) pos);
        selectedMember.setExpanded(true);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
        selectedMember.setDrillLevelIndex(1);

      } else if(!isDimension && selectedMember == null){

        // selectedMember starts null in a new selector, so level filters always build a
        // placeholder here. Its drill index is the 0-based position of nameParts[2] in the first
        // hierarchy; for example, the third level gives 2.
        selectedMember = new COMember();

        // set the drill index
        int drillIndex = 0;
        String drillLevel = nameParts.length > 2 ? nameParts[2] : null;
        if(nameParts.length > 2 && !TextUtils.isEmpty(drillLevel)){
          // means level is there.. find the index of the level
          ArrayList<COHierarchy> mCOHierarchyMetaInfoBeans = coDimension.mCOHierarchyMetaInfoBeans;
          if(mCOHierarchyMetaInfoBeans != null){
            COHierarchy hierarchy = mCOHierarchyMetaInfoBeans.get(0);
            if(hierarchy != null){
              ArrayList<CODLevel> mLevelList = hierarchy.mLevelList;
              for(int k = 0; k < mLevelList.size(); k++){
                String levelname = mLevelList.get(k).uniqueName;
                if(drillLevel.equals(levelname)){
                  drillIndex = k;
                  break;
                }
              }
            }
          }
        }
        selectedMember.setDrillLevelIndex(drillIndex);
        selectedMember.setUniqueName(coDimension.uniqueName);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
      }

      // cubeObject is the fallback that getCubeObjectForFilter uses.
      cubeObject = reportLayoutBean.olapLayout.cubeObject;
      // Request the drill data of this filter from the server
      OLAPLayoutFilterListBean filterList = reportLayoutBean.olapLayout.getFilterBeanList();
      ArrayList<OLAPLayoutFilterBean> linkedFilters = filterList.filterBeanList;

      // The update-positions action code is sent with the request. The response handler picks the
      // slide animation from the returned action code, where a drill up means slide in from the left.
      this.requestFilterDrillData(dimentionList, Constants.TASK_UPDATE_POSITIONS, linkedFilters, filter);

    }

    /**
     * Sends a one-dimension layout for the drill member, restricted by the filters this one
     * depends on, under the FILTER_TAB and FILTER_CONTROL ids without saving the data. The reply
     * rebuilds the member list and selection indexes, slides the listing, and ticks select-all
     * when every member is selected.
     */
    private void requestFilterDrillData(ArrayList<CODimension> dimensionList, int drillOperation,
        ArrayList<OLAPLayoutFilterBean> linkedFilters, OLAPLayoutFilterBean filter) {
      // get the layout from the previous set of selections
      CubeObject co = getCubeObjectForFilter();
      OLAPLayoutFilterListBean filterList = getParentOlapLayoutFilterListBean(dimensionList, linkedFilters,
          filter);

      OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(co, coDimension,
          selectedMember);

      layout.setFilterBeanList(filterList);

      // create data object to be passed to the server
      CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = createData(layout);
      cubeObjectDownloadInfoBean.setTabId("FILTER_TAB");
      cubeObjectDownloadInfoBean.setControlId("FILTER_CONTROL");
      cubeObjectDownloadInfoBean.setDoNotSaveData(true);
      cubeObjectDownloadInfoBean.setAction(drillOperation);
      cubeObjectDownloadInfoBean.setReportId(viewHelperState.orlID);

      // create an object to communicate to server
      CubeObjectServerCommunicationHelper helper = new CubeObjectServerCommunicationHelper("FILTER_TAB",
          "FILTER_CONTROL");
      helper.setCubeObjectID(co.uniqueRowId);
      CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {

        @Override
        public void onDownloadDrillComplete(CubeObjectDownloadInfoBean taskHelperBean) {
          OlapReportLayout responseReportLayout = taskHelperBean.getResponseReportLayout();

          createMemberList(responseReportLayout);
          updateSelectedArrayIndexList();
          int animId;
          if(taskHelperBean.getAction() == Constants.TASK_DRILLUP_MEMBER){
            animId = R.animator.fragment_slide_in_left;
          } else{
            animId = R.animator.fragment_slide_in_right;
          }

          nestedListing.notifyDataUpdated(animId);
          // update the checkAll if suppose all the values are selected
          if(allMemberArrayList.size() == selections.size()){
            nestedListing.checkSelectAll(true);
          }
        }

        @Override
        public void onDownloadFailure(EldeLioError error) {
        }

        @Override
        public void onDownloadCancelled() {
        }
      };
      helper.requestdataFromServer(activity, cubeObjectDownloadInfoBean, statusListener, null,
          EntityType.REPORT);


    }

    /**
     * Variant for the linked filter chain. It parses the filter at index as extractFilterValues
     * does, except that level and attribute selections come from the display names and the drill
     * index from OLAPLayoutFilterUtil. It then requests data filtered by the parent list, and the
     * chain listener continues from there. firstDisplayValue must not be null here.
     */
    private void extractFilterValuesForLinkedFilters(ArrayList<CODimension> dimentionList,
        ArrayList<OLAPLayoutFilterBean> linkedFilters, OLAPLayoutFilterListBean filterList,
        ArrayList<OLAPLayoutFilterBean> tempLinkedFilters, int index) {
      OLAPLayoutFilterBean tempLinkedFilter = tempLinkedFilters.get(index);
      String fieldName = tempLinkedFilter.fieldName;

      String[] nameParts = fieldName.split("!!!");

      isDimension = false;

      if(nameParts.length == 1){// since it is dimension.. will have only one value
        isDimension = true;
      }

      // the first part of the fieldName is the Dimension uniqueName

      // Check for the Dimension or level
      coDimension = new com.evtato.android.bean.xml.response.CODimension();
      if(nameParts.length > 0){
        coDimension.uniqueName = nameParts[0];
      }
      if(nameParts.length > 1 && (nameParts[1].startsWith("DIMENSION_ATTRIBUTE_")
                                  || nameParts[1].startsWith("CDA_"))){
        // means that it is Attrubute
        coDimension.attrUniqueName = nameParts[1];
      }
      int indexFilter = dimentionList.indexOf(coDimension);
      if(indexFilter != -1){

        coDimension = dimentionList.get(indexFilter);
      }

      String firstValue = tempLinkedFilter.firstValue;
      // Check for a dimension
      String[] members = firstValue.split("\\Q','\\E");
      if((members.length > 0) && (members[0].length() > 0)){
        members[0] = members[0].replace("'", "");
        members[members.length - 1] = members[members.length - 1].replace("'", "");
      }

      String[] firstValueNames = tempLinkedFilter.firstDisplayValue.split("\\Q"
                                                                          + tempLinkedFilter.delimiter
                                                                          + "\\E");

      String[] firstValueIndex = null;
      if(!TextUtils.isEmpty(tempLinkedFilter.firstValueLevelIndex)){
        firstValueIndex = tempLinkedFilter.firstValueLevelIndex.split("\\Q','\\E");
        if((firstValueIndex.length > 0) && (firstValueIndex[0].length() > 0)){
          firstValueIndex[0] = firstValueIndex[0].replace("'", "");
          firstValueIndex[firstValueIndex.length - 1] = firstValueIndex[firstValueIndex.length - 1].replace("'",
              "");
        }
      }

      if(isDimension){// for dimension
        for(int i = 0; i < firstValueNames.length; i++){
          COMember member = new COMember();
          member.setName(firstValueNames[i]);
          member.setUniqueName(members[i]);
          if(firstValueIndex != null && i < firstValueIndex.length){
            member.setLevelIndex(Integer.parseInt(firstValueIndex[i]));
          }
          selectedMembers.add(member);
        }
      } else{
        // if this filter is for level or dimension attribute
        for(String person : firstValueNames){
          if(!TextUtils.isEmpty(person)){
            selectedvalueList.add(person);
          }
        }
      }

      if(coDimension.isAttribute()){
        // get a COMember from the coDimnemsion for which the attribute is
        // search for the member from dimensionList which is selected by the user
        long pos = 0; // for the member selection in the list
        for(int i = 0; i < dimentionList.size(); i++){
          CODimension dim = dimentionList.get(i);
          if(dim.isAttribute()){
            if(dim.equals(coDimension)){
              break;
            }
            pos++;
          }
        }
        String uniqueName = coDimension.uniqueName;
        String attrUniqueName = coDimension.getAttrUniqueName();

        selectedMember = OLAPDBHelper.getInstance().getMemberForAttribute(attrUniqueName, uniqueName,
            cubeId, 0, (int) pos);
        selectedMember.setExpanded(true);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
        selectedMember.setDrillLevelIndex(1);

      } else if(!isDimension && selectedMember == null){
        selectedMember = new COMember();

        // set the drill index
        int drillIndex = getDrillLevelIndexForLinkedFilter2(coDimension, tempLinkedFilter);
        selectedMember.setDrillLevelIndex(drillIndex);
        selectedMember.setUniqueName(coDimension.uniqueName);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
      }

      cubeObject = reportLayoutBean.olapLayout.cubeObject;

      // This call passes linkedFilters both as the linked filters and as the ids-in-order list. It
      // also passes TASK_UPDATE_POSITIONS in the position of the drillOperation parameter.
      requestFilterDrillDataForLinkedFilter(dimentionList, coDimension, linkedFilters,
          Constants.TASK_UPDATE_POSITIONS, linkedFilters, filterList, tempLinkedFilters, index);
    }

    /**
     * Like the index lookup in extractFilterValues but 1-based, so the third level gives 3; 0
     * means there is no level part or no match.
     */
    private int getDrillLevelIndexForLinkedFilter(String[] nameParts) {
      int drillIndex = 0;
      // set the drill index
      String drillLevel = nameParts.length > 2 ? nameParts[2] : null;
      if(nameParts.length > 2 && !TextUtils.isEmpty(drillLevel)){
        // means level is there.. find the index of the level
        ArrayList<COHierarchy> mCOHierarchyMetaInfoBeans = coDimension.mCOHierarchyMetaInfoBeans;
        if(mCOHierarchyMetaInfoBeans != null){
          COHierarchy hierarchy = mCOHierarchyMetaInfoBeans.get(0);
          if(hierarchy != null){
            ArrayList<CODLevel> mLevelList = hierarchy.mLevelList;
            for(int k = 0; k < mLevelList.size(); k++){
              String levelname = mLevelList.get(k).uniqueName;
              if(drillLevel.equals(levelname)){
                drillIndex = k + 1;
                break;
              }
            }
          }
        }
      }
      return drillIndex;
    }

    private int getDrillLevelIndexForLinkedFilter2(CODimension coDimension,
        OLAPLayoutFilterBean tempLinkedFilter) {
      return OLAPLayoutFilterUtil.getLevelIndexOfFilter(coDimension, tempLinkedFilter);

    }

    /**
     * Builds the request with the parent filters attached, plus a listener that narrows the filter
     * at index and continues the chain.
     */
    private void requestFilterDrillDataForLinkedFilter(ArrayList<CODimension> dimensionList,
        CODimension coDimension, ArrayList<OLAPLayoutFilterBean> linkedFilters, int drillOperation,
        ArrayList<OLAPLayoutFilterBean> tempLinkedFilters, OLAPLayoutFilterListBean tempFilterList,
        ArrayList<OLAPLayoutFilterBean> filterBeanList, int index) {

      // get the layout from the previous set of selections
      CubeObject co = getCubeObjectForFilter();
      CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = getCubeObjectDownloadInfoBean(
          drillOperation, co, coDimension, selectedMember);
      cubeObjectDownloadInfoBean.getRequestReportLayout().setFilterBeanList(tempFilterList);

      CubeObjectServerCommunicationHelper helper = new CubeObjectServerCommunicationHelper("FILTER_TAB",
          "FILTER_CONTROL");
      helper.setCubeObjectID(co.uniqueRowId);

      CubeObjectCommunicationStatusListener statusListener = getCubeObjectCommunicationStatusListener(
          dimensionList, linkedFilters, filterBeanList, coDimension, index);

      helper.requestdataFromServer(activity, cubeObjectDownloadInfoBean, statusListener, null,
          EntityType.REPORT);

    }


        /*
        Builds the listener that narrows a linked filter to the members present in the
        downloaded data and then continues with the next linked filter, refreshing the
        filter UI once all of them are done.
         */
        private CubeObjectCommunicationStatusListener getCubeObjectCommunicationStatusListener(
                final ArrayList<CODimension> coDimensionsList,
                final ArrayList<OLAPLayoutFilterBean> allFilters,
                final ArrayList<OLAPLayoutFilterBean> filtersToUpdate,
                final CODimension dimension,
                final int filterIndexToUpdate) {
            return new CubeObjectCommunicationStatusListener() {
                private final String BLANK_STRING = "";

                // Narrows the current linked filter to the downloaded members and writes it back
                // over the matching report filter, then starts the next step. When there is no
                // next step, dimension list or filter, it refreshes the filter pane, chips and
                // controls and closes the listing.
                @Override
                public void onDownloadDrillComplete(CubeObjectDownloadInfoBean arg0) {
                    boolean updateFilters = false;
                    OLAPLayoutFilterBean linkedFilter = filtersToUpdate.get(filterIndexToUpdate);
                    if (linkedFilter != null) {
                        updateIntersection(arg0, linkedFilter);
                    }

                    // indexOf must find the same filter in the report list; when it is absent,
                    // only a log line is written.
                    int currentFilterIndex = reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList.indexOf(linkedFilter);
                    if (currentFilterIndex > -1) {
                        reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList.set(currentFilterIndex, linkedFilter);
                    } else {
                        Log.d("onDrillDownComplete", "onDownloadDrillComplete: Unable to find the filter on " +
                                "the given index");

                    }

                    if (coDimensionsList == null || coDimensionsList.size() <= 0 ||
                            filtersToUpdate.size() == 0) {
                        updateFilters = true;
                    } else {
                        updateFilters = !updateLinkedFilters(coDimensionsList, allFilters, filtersToUpdate,
                                filterIndexToUpdate + 1);
                    }
                    if (updateFilters) {
                        updateReportLevelFilter(reportLayoutBean.olapLayout.getFilterBeanList
                                ().filterBeanList);
                        viewHelperState.filterMap.clear();
                        updateFilterUI();
                        cancelProgressBar();
                        updateControlsWithFilters();
                        nestedListing.close();
                    }
                }

                // Walks the selected values from last to first, so removals do not shift entries
                // not yet visited, and drops each one whose display name matches no member on the
                // downloaded row axis. Values and display names are removed at the same index, so
                // the two lists must be aligned. The survivors are joined back into firstValue,
                // firstDisplayValue and the level index.
                private void updateIntersection(CubeObjectDownloadInfoBean arg0, OLAPLayoutFilterBean l) {
                    ArrayList<String> lastLev = null, fullMemberList = null;
                    if (!TextUtils.isEmpty(l.firstValue)) {
                        fullMemberList = splitFirstValue(l);
                    }

                    if (!TextUtils.isEmpty(l.firstDisplayValue)) {
                        lastLev = splitFirstDisplayValue(l);
                    }

                    if (lastLev != null && fullMemberList != null) {
                        if (lastLev.size() > 0 && fullMemberList.size() > 0) {
                            // get the layout
                            OlapReportLayout layout = arg0.getResponseReportLayout();
                            // drop the selected values whose member is not in the downloaded layout
                            boolean found;
                            for (int cnt = fullMemberList.size() - 1; cnt >= 0; cnt--) {
                                found = false;
                                // Scans every member of every row position, stopping at the first
                                // name match.
                                for (COPosition pos : layout.getRowAxis().getPositions()) {
                                    for (COMember member : pos.getMembers()) {
                                        String m = member.getName();
                                        if (m.equals(lastLev.get(cnt))) {
                                            Log.d("updateIntersection", "updateIntersection: m:" + m + " , s:" + lastLev.get(cnt));

                                            found = true;
                                            break;
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                                if (!found) {
                                    fullMemberList.remove(cnt);
                                    lastLev.remove(cnt);
                                }
                            }
                            String bChr = l.startEnclosure;
                            String eChr = l.endEnclosure;
                            String delim = TextUtils.isEmpty(l.delimiter) ? "," : l.delimiter;
                            String first = joinFirstValue(",", "'", "'", fullMemberList);
                            String second = joinFirstDisplayValue(bChr, eChr, delim, lastLev);
                            String third = joinLevels(l);

                            l.firstValue = first;
                            l.firstDisplayValue = second;
                            l.firstValueLevelIndex = third;
                        }
                    }
                }

                private String joinLevels(OLAPLayoutFilterBean l) {
                    ArrayList<String> levels = new ArrayList<>();
                    if (!TextUtils.isEmpty(l.firstValueLevelIndex)) {
                        Collections.addAll(levels, l.firstValueLevelIndex.split("','"));
                        if (levels.size() > 0) {
                            if (levels.get(0).length() > 0) {
                                // "'1','22','3'
                                String sb = "'";

                                for (int cnt = 0; cnt < levels.size(); cnt++) {
                                    sb = sb.concat(levels.get(cnt));
                                    if (cnt == levels.size() - 1) {
                                        sb = sb.concat("'");
                                    } else {
                                        sb = sb.concat("','");
                                    }
                                }
                                return sb;
                            }
                        }
                    }
                    return BLANK_STRING;
                }

                private void splitLevels(OLAPLayoutFilterBean l) {
                    ArrayList<String> levels = new ArrayList<>();
                    if (!TextUtils.isEmpty(l.firstValueLevelIndex)) {
                        Collections.addAll(levels, l.firstValueLevelIndex.split("','"));
                        if (levels.size() > 0) {
                            if (levels.get(0).length() > 0) {
                                String f;
                                for (int cnt = 0; cnt < levels.size(); cnt++) {
                                    f = levels.get(cnt).replace("'", "");

                                }
                            }
                        }
                    }
                }

                // firstValue is always split on commas with single-quote enclosures, whatever the
                // filter's delimiter and enclosures are.
                private ArrayList<String> splitFirstValue(OLAPLayoutFilterBean l) {
                    String first = l.firstValue;
                    String delim = l.delimiter;
                    String bChr = l.startEnclosure;
                    String eChr = l.endEnclosure;
                    return getSplittedValue(first, ",", "'", "'");
                }

                private ArrayList<String> splitFirstDisplayValue(OLAPLayoutFilterBean l) {
                    String second = l.firstDisplayValue;
                    String delim = TextUtils.isEmpty(l.delimiter) ? "," : l.delimiter;
                    String bChr = l.startEnclosure;
                    String eChr = l.endEnclosure;
                    return getSplittedValue(second, delim, bChr, eChr);
                }

                // Strips one leading and one trailing enclosure, then splits on enclosure,
                // separator and enclosure. Example: 'a','b' with separator , and quote enclosures
                // gives a and b. A string without the separator comes back whole, enclosures kept.
                @SuppressWarnings("unused")
                private ArrayList<String> getSplittedValue(String string, String split, String bChr, String eChr) {
                    ArrayList<String> vlist = new ArrayList<>();

                    if (!("".equals(string))) {
                        vlist = new ArrayList<>();
                        if (!string.contains(split)) {
                            vlist.add(string);
                            return vlist;
                        }
                        if (!("".equals(split))) {
                            String result = string;
                            if (!TextUtils.isEmpty(bChr)) {
                                if (string.startsWith(bChr)) {
                                    result = string.replaceFirst(bChr, "");
                                }
                            }
                            if (!TextUtils.isEmpty(eChr)) {
                                if (result.endsWith(eChr)) {
                                    int endIndex = result.length() - eChr.length();
                                    result = result.substring(0, endIndex);
                                }
                            }
                            Collections.addAll(vlist, result.split("\\Q" + bChr + split + eChr + "\\E"));
                        }
                    }
                    return vlist;
                }

                // Wraps each entry in the enclosures and separates the entries; a single entry is
                // returned bare. Example: [a, b] gives 'a','b', while [a] gives a.
                private String joinFirstValue(String seprator, String bChr, String eChr, ArrayList<String> list) {
                    String join = "";

                    if (list.isEmpty()) {
                        return BLANK_STRING;
                    }
                    if (list.size() == 1) {
                        return list.get(0);
                    }
                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        join = join.concat(bChr).concat(list.get(cnt)).concat(eChr);
                        if (cnt < list.size() - 1) {
                            join = join.concat(seprator);
                        }
                    }
                    return join;
                }

                private String joinFirstDisplayValue(String bChr, String eChr, String seprator, ArrayList<String> list) {
                    String join = "";

                    if (list.isEmpty()) {
                        return BLANK_STRING;
                    }
                    if (list.size() == 1) {
                        return list.get(0);
                    }
                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        join = join.concat(bChr);
                        join = join.concat(list.get(cnt));
                        join = join.concat(eChr);
                        if (cnt < list.size() - 1) {
                            join = join + seprator;
                        }
                    }
                    return join;
                }

                // A failed step closes the progress dialog, and the rest of the chain is not run.
                @Override
                public void onDownloadFailure(EldeLioError arg0) {
                    cancelProgressBar();
                }

                @Override
                public void onDownloadCancelled() {
                }
            };
        }

        /**
         * Request for one dimension drilled at memberToDrill, using the filter-tab ids and without
         * saving the data.
         */
        private CubeObjectDownloadInfoBean getCubeObjectDownloadInfoBean(int action, CubeObject cubeObject, CODimension dimension, COMember memberToDrill) {

            OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(
                    cubeObject,
                    dimension, memberToDrill);

            CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = createData(layout);
            cubeObjectDownloadInfoBean.setTabId("FILTER_TAB");
            cubeObjectDownloadInfoBean.setControlId("FILTER_CONTROL");
            cubeObjectDownloadInfoBean.setDoNotSaveData(true);
            cubeObjectDownloadInfoBean.setAction(action);
            cubeObjectDownloadInfoBean.setReportId(viewHelperState.orlID);

            return cubeObjectDownloadInfoBean;
        }

        /**
         * The drill action is down or up, as set by drillIntoItem and drillUpItem; the reply
         * rebuilds the member list and the action picks the slide direction.
         */
        private void requestFilterDrillData(int drillAction) {

            OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(
                    getCubeObjectForFilter(),
                    coDimension, selectedMember);

            CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = createData(layout);

            cubeObjectDownloadInfoBean.setTabId("FILTER_TAB");
            cubeObjectDownloadInfoBean.setControlId("FILTER_CONTROL");
            cubeObjectDownloadInfoBean.setDoNotSaveData(true);
            cubeObjectDownloadInfoBean.setAction(drillAction);
            cubeObjectDownloadInfoBean.setReportId(viewHelperState.orlID);

            CubeObjectServerCommunicationHelper helper = new CubeObjectServerCommunicationHelper("FILTER_TAB", "FILTER_CONTROL");
            CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {
                @Override
                public void onDownloadDrillComplete(CubeObjectDownloadInfoBean arg0) {
                    OlapReportLayout layout = arg0.getResponseReportLayout();
                    createMemberList(layout);
                    updateSelectedArrayIndexList();
                    int animator = 0;
                    if (arg0.getAction() == Constants.TASK_DRILLUP_MEMBER) {
                        animator = R.animator.fragment_slide_in_left;
                    } else {
                        animator = R.animator.fragment_slide_in_right;
                    }
                    nestedListing.notifyDataUpdated(animator);
                    if (allMemberArrayList.size() == selections.size()) {
                        nestedListing.checkSelectAll(true);
                    }
                }

                @Override
                public void onDownloadFailure(EldeLioError arg0) {
                }

                @Override
                public void onDownloadCancelled() {
                }
            };
            helper.setCubeObjectID(layout.cubeObject.uniqueRowId);
            helper.requestdataFromServer(activity, cubeObjectDownloadInfoBean, statusListener, null, EntityType.REPORT);
        }

        /**
         * Maps the dimension to its cube's unique id, then to the database row through the ORL's
         * dictionary; when no cube matches, it falls back to cubeObject.
         */
        private CubeObject getCubeObjectForFilter() {
            // Get the cube id linked to the dimension
            String cubeId = extractCubeIdFromDimension(coDimension, reportLayoutBean.olapLayout
                    .getCubeObjectBeanList().getCubeObjectList());

            HashMap<String, Long> cubeDictionary = OLAPDBHelper.getInstance().
                    getCubeUniqueIdMaptoCubeId(viewHelperState.orlID);
            CubeObject co = null;
            if (cubeDictionary.containsKey(cubeId)) {
                // based on the unique id, get the cube object from the DB
                long uniqueId = cubeDictionary.get(cubeId);
                co = OLAPDBHelper.getInstance().readCube(uniqueId);

            } else {
                co = cubeObject;
            }

            return co;
        }

        /**
         * Rebuilds the checked positions: dimension members through COMember equality with
         * selectedMembers, and others by value in selectedvalueList.
         */
        private void updateSelectedArrayIndexList() {
            selections.clear();
            for (int cnt = 0; cnt < allMemberArrayList.size(); cnt++) {
                COMember member = allMemberArrayList.get(cnt);
                if (isDimension()) {
                    if (selectedMembers.indexOf(member) != -1) {
                        selections.add(cnt);
                    }
                } else {
                    String tmem = member.getValue();
                    if (selectedvalueList.indexOf(tmem) != -1) {
                        selections.add(cnt);
                    }
                }
            }
        }

        /**
         * Lists the first member of each row position. A missing value takes the name, members
         * with no value are skipped, and duplicate keys are dropped. Example: rows with values A,
         * A and B list A and B. With the select-all literal in firstValue, every listed value
         * becomes selected.
         */
        private void createMemberList(OlapReportLayout layout) {
            allMemberArrayList = new ArrayList<>();
            memberName = new ArrayList<>();
            valueNameMapFilter.clear();
            boolean selectAll = false;
            if (filter.firstValue.equals("'~002'")) {
                selectAll = true;
                selectedvalueList = new ArrayList<>();
            }
            for (COPosition pr : layout.getOlapData().rowAxis.getPositions().getPositions()) {
                COMember m = pr.getMembers().get(0);
                String str = m.getName();
                if (TextUtils.isEmpty(m.getValue())) {
                    m.setValue(str);
                }
                String v = m.getValue();

                if (TextUtils.isEmpty(v)) {
                    continue;
                }

                String name = isDimension() ? m.getUniqueName() : v;
                if (!memberName.contains(name)) {

                    allMemberArrayList.add(m);
                    memberName.add(name);
                    valueNameMapFilter.put(name, m.getName());
                    if (selectAll) {
                        selectedvalueList.add(v);
                    }
                }
            }
        }

        /**
         * Keeps the first member of each row position that has a name.
         */
        private ArrayList<COMember> createMemberListReturnMembers(OlapReportLayout layout) {

            allMemberArrayList = new ArrayList<>();
            for (COPosition pr : layout.getOlapData().rowAxis.getPositions().getPositions()) {
                COMember m = pr.getMembers().get(0);
                String str = m.getName();

                if (TextUtils.isEmpty(str)) {
                    continue;
                }

                allMemberArrayList.add(m);

            }
            return allMemberArrayList;
        }

        @Override
        public int getItemCount() {
            return allMemberArrayList.size();
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        /**
         * Every row but the first reports a parent.
         */
        @Override
        public boolean isItemHasParent(int arg0) {
            return (arg0 != 0);
        }

        @Override
        public boolean isItemHasChild(int arg0) {
            boolean hasChild = false;
            hasChild = allMemberArrayList.get(arg0).isHasChield();
            return hasChild;

        }

        @Override
        public boolean isSingleSelection() {
            return false;
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            return selections;
        }

        @Override
        public boolean isDimension() {
            return isDimension;
        }

        @Override
        public void updateSelections() {
            updateSelectedArrayIndexList();

        }

        @Override
        public String getItemName(int arg0) {
            return allMemberArrayList.get(arg0).getName();
        }

        @Override
        public ArrayList<COMember> getAllMemebers() {
            return allMemberArrayList;
        }

        @Override
        public boolean isActive(int arg0) {
            return true;
        }

        @Override
        public boolean isEditable(int arg0) {
            return false;
        }

        @Override
        public void clearSelections() {
            selectedvalueList.clear();
            selectedMembers.clear();
        }

        @Override
        public void onItemClicked(int arg0) {
        }

        /**
         * Toggles one member. Select-all is ticked when the selection reaches the member count,
         * and unticked when a deselect starts from a full selection. Positions past the list are
         * ignored.
         */
        @Override
        public void onItemSelected(int position, boolean arg1) {

            if (allMemberArrayList.size() <= position) {
                return;
            }
            COMember m = allMemberArrayList.get(position);

            if (isDimension) {
                if (arg1) {
                    selectedMembers.add(m);
                    if (selectedMembers.size() == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(true);
                    }
                } else {
                    int size = selectedMembers.size();

                    int index = selectedMembers.indexOf(m);

                    if ((index) > -1) {
                        selectedMembers.remove(index);
                    }
                    if (size == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(false);
                    }
                }

            } else {
                if (arg1) {
                    if (!selectedvalueList.contains(m.getValue())) {
                        selectedvalueList.add(m.getValue());
                    }
                    if (selectedvalueList.size() == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(true);
                    }
                } else {
                    int index = selectedvalueList.indexOf(m.getValue());
                    int size = selectedvalueList.size();
                    if ((index) > -1) {
                        if (selectedvalueList.contains(m.getValue())) {
                            selectedvalueList.remove(index);
                        }
                    }
                    if (size == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(false);
                    }
                }
            }
        }


        /**
         * Drilling asks the server for the member's children and redraws the list from the reply.
         */
        @Override
        public void drillIntoItem(int itemPostion) {
            selectedMember = allMemberArrayList.get(itemPostion);
            selectedMember.setExpanded(true);
            selectedMember.setMemberState(COMemberState.DRILL_DOWN);

            requestFilterDrillData(Constants.TASK_DRILLDOWN_MEMBER);

        }

        /**
         * At top level (level index 0), or for a non-dimension filter, Back returns to
         * FilterSelector; otherwise the first listed member is drilled up.
         */
        @Override
        public void drillUpItem() {

            if (allMemberArrayList.size() <= 0) {
                return;
            }

            selectedMember = allMemberArrayList.get(0);

            if ((selectedMember.getLevelIndex() == 0 || !isDimension) && caller != null) {
                nestedListing.setDataProviderInterface(caller);
                nestedListing.setHeaderInfo("Cancel", "Done", "");
                nestedListing.setActionListener(caller);
                nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
            } else {
                selectedMember.setExpanded(false);
                selectedMember.setMemberState(COMemberState.DRILL_UP);
                requestFilterDrillData(Constants.TASK_DRILLUP_MEMBER);
            }

        }

        /**
         * Writes the selection back into the filter. Example for a dimension with members u1/n1 at
         * level 0 and u2/n2 at level 1: firstValue 'u1','u2', display n1, then the delimiter, then
         * n2, and level index '0','1'. Non-dimension values take their display names from
         * valueNameMapFilter. The caller receives the filter under KEY_OLAP_FILTER.
         */
        @Override
        public void onDonePressed(Bundle selection) {

            StringBuffer value = new StringBuffer();
            StringBuffer stext = new StringBuffer();
            final StringBuffer levelIndex = new StringBuffer();
            if (isDimension) {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    COMember m = selectedMembers.get(i);
                    if (i > 0) {
                        value.append(",");
                        stext.append(filter.delimiter);
                        levelIndex.append(",");
                    }

                    value.append("'");
                    value.append(m.getUniqueName());
                    value.append("'");
                    stext.append(m.getName());
                    levelIndex.append("'");
                    levelIndex.append(m.getLevelIndex());
                    levelIndex.append("'");
                }
            } else {
                for (int i = 0; i < selectedvalueList.size(); i++) {
                    String actualValue = selectedvalueList.get(i);
                    String dispValue = valueNameMapFilter.get(actualValue);
                    if (i > 0) {
                        value.append(",");
                        stext.append(filter.delimiter);
                        levelIndex.append(",");
                    }
                    value.append("'");
                    value.append(actualValue);
                    value.append("'");

                    stext.append(dispValue);

                }
            }

            filter.firstValue = value.toString();

            filter.firstDisplayValue = stext.toString();
            filter.firstValueLevelIndex = levelIndex.toString();
            if (caller != null) {
                selection.putParcelable(Constants.KEY_OLAP_FILTER, filter);
                caller.onDonePressed(selection);
                nestedListing.setDataProviderInterface(caller);
                nestedListing.setHeaderInfo("Cancel", "Done", "");
                nestedListing.setActionListener(caller);
                nestedListing.showSelectAll(false);
                nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
            }

        }

        /**
         * Base request with the update-positions action and both indexes at 0; callers overwrite
         * the action.
         */
        private CubeObjectDownloadInfoBean createData(OlapReportLayout reportLayout) {

            CubeObjectDownloadInfoBean bean = new CubeObjectDownloadInfoBean();

            bean.setAction(Constants.TASK_UPDATE_POSITIONS);

            bean.setCubeObject(reportLayout.cubeObject);

            bean.setMemberIdx(0);

            bean.setPositionIdx(0);

            bean.setRequestReportLayout(reportLayout);

            return bean;

        }

        @Override
        public boolean showHelp() {
            return false;
        }

        @Override
        public void onHelpPressed(Intent arg0) {
        }

        @Override
        public String getHelpType() {

            return null;
        }
  }

  /**
   * Adapts the report-level filter list for FilterViewHelper, with a null list treated as empty.
   * Every filter is reported as character data, and both the available and the selected values are
   * the raw firstValue.
   */
  class OLAPFilterDataProvider implements FilterViewDataProviderInterface<OLAPLayoutFilterBean> {

    private final ArrayList<OLAPLayoutFilterBean> filterBeanList;

    public OLAPFilterDataProvider(ArrayList<OLAPLayoutFilterBean> filterBeanList){

      if(filterBeanList != null)
        this.filterBeanList = filterBeanList;
      else{
        this.filterBeanList = new ArrayList<OLAPLayoutFilterBean>();
      }
    }

    @Override
    public int getFilterCount() {
      return filterBeanList.size();
    }

    @Override
    public String getFilterName(int index) {
      return filterBeanList.get(index).fieldCaption;
    }

    @Override
    public EvtatoUtils.DataType getFilterDataType(int index) {
      return com.evtato.util.EvtatoUtils.DataType.CHAR;
    }

    @Override
    public ArrayList getAvailableFilterValues(int index) {
      ArrayList available = new ArrayList();
      available.add(filterBeanList.get(index).firstValue);
      return available;
    }

    @Override
    public ArrayList getSelectedFilterValues(int index) {
      ArrayList selected = new ArrayList();
      selected.add(filterBeanList.get(index).firstValue);
      return selected;
    }

    /**
     * List filters show a shortened display list joined with commas. XTD filters show the preset
     * name mapped from their level, the level itself, or None. Other filters show firstValue.
     */
    @Override
    public String getDisplayFilterValues(int index) {
      StringBuffer s = new StringBuffer();

      OLAPLayoutFilterBean filter = filterBeanList.get(index);
      if(filter.getOperation() == COFilterOperations.INLIST
          || filter.getOperation() == COFilterOperations.NOTINLIST){

        String delimiter = filter.delimiter;
        if(TextUtils.isEmpty(delimiter)){
          delimiter = ",";
        }
        String firstDisplayValue = getFirstDisplayValue(filter.firstDisplayValue, delimiter);
        String firstdisplay = firstDisplayValue.replace(delimiter, ",");
        s.append(firstdisplay);

      } else if(filter.getOperation() == COFilterOperations.XTD){
        if(filter.xtdFilterBean != null && filter.xtdFilterBean.level != null){
          String level = filter.xtdFilterBean.level;
          if(level.length() > 0){
            if(reverseServerPresetMap.containsKey(level)){
              s.append(reverseServerPresetMap.get(level));
            } else{
              s.append(level);
            }
          } else{
            s.append("None");
          }

        } else{
          s.append("None");
        }
      } else{
        s.append(filter.firstValue);
      }
      return s.toString();
    }

    /**
     * Splits the string with the delimiter and joins the values with commas, cut to about 20
     * characters and followed by the count of the values left out.
     * 
     * @param title
     * @param delimiter
     * @return
     */
    private String getFirstDisplayValue(String title, String delimiter) {

      // Example: North,South,East,West,Central reaches 22 characters after West and its comma and
      // stops. It is cut to 20 characters and becomes North,South,East,Wes... + 1.
      String regex = "\\Q" + delimiter + "\\E";

      String[] firstValue = title.split(regex);
      StringBuffer buffer = new StringBuffer();
      int i = 0;
      while(buffer.length() < 20){
        buffer.append(firstValue[i++]);
        if(firstValue.length <= i){
          break;
        }
        buffer.append(",");
      }
      if(i < firstValue.length){
        if(buffer.length() > 20){
          buffer.delete(20, buffer.length());
        }
        buffer.append("...");
        buffer.append(" + " + (firstValue.length - i));
      }
      return buffer.toString();
    }

    @Override
    public String getSelectedCriteria(int index) {
      return filterBeanList.get(index).getOperation().getTagName();
    }

    @Override
    public OLAPLayoutFilterBean getFilter(int index) {
      return filterBeanList.get(index);
    }

  }


    /**
     * Handles the build-status reply to the request started by doCheckAndUpdate.
     */
    class DataRequestTaskHandler implements TaskHandler {

        private final Bundle buildStatusData;

        public DataRequestTaskHandler(Bundle data) {
            buildStatusData = data;
        }

        @Override
        public EldeLioError.Domain getDomain() {
            return EldeLioError.Domain.REPORT_DOWNLOAD;
        }

        @Override
        public void initiatingNewTask(ResponseFetcher task, ResponseFetcher oldTask) {
        }

        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle responseBundle) {
            // A response that does not carry a build status only closes the progress dialog.
            if (responseBundle == null || !responseBundle.containsKey("com.evtato.android.CO_BUILD_STATUS_INFO")) {
                cancelProgressBar();
                return;
            }

            COBuildStatusInfo statusInfo = (COBuildStatusInfo) responseBundle.getParcelable("com.evtato.android.CO_BUILD_STATUS_INFO");
            if (statusInfo == null) {
                cancelProgressBar();
                return;
            }

            // Marks the check done, so shouldIntercept stops intercepting.
            isCOBuildStatusChecked = true;

            if (responseBundle != null) {
                buildStatusData.putAll(responseBundle);
            }

            if (statusInfo.isMetaChanged()) {
                IALUtils.showMsg(activity.getString(R.string.restoring_olap_msg), activity);
            }

            // State is captured before removeFragments discards the views. It is restored after
            // the rebuilt layout's first post, only when a view id was requested and the metadata
            // did not change.
            final Bundle state = OlapReportViewHelperNew.this.getState();
            removeFragments();
            if (buildStatusData != null) {
                if (buildStatusData.containsKey("com.evtato.android.DASHBOARD_WIDGET_BEAN")) {
                    DashBoardWidgetDefBean widgetBean = data.getParcelable("com.evtato.android.DASHBOARD_WIDGET_BEAN");
                    String obId = widgetBean.getWidgetId();
                    // readFromORL keeps the orlData already loaded and rebuilds the helpers from
                    // it.
                    readFromORL(data);
                    if ((activity instanceof SummarizedDashboardActivity) || (activity instanceof DashboardDetailActivity)) {
                        final View newWidgetView = OlapReportViewHelperNew.this.getEmptyLayout();
                        if ((activity instanceof SummarizedDashboardActivity)) {
                            ((SummarizedDashboardActivity) activity).replaceView(getFragmentIDforWidget(obId), mainLayout);
                        }
                        if ((activity instanceof DashboardDetailActivity)) {
                            ((DashboardDetailActivity) activity).replaceView(newWidgetView, null, null);
                        }
                        final Bundle finalData = buildStatusData;
                        newWidgetView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (buildStatusData.containsKey("com.evtato.android.CO_VIEW_ID") &&
                                        buildStatusData.getString("com.evtato.android.CO_VIEW_ID") != null &&
                                        !statusInfo.isMetaChanged()) {
                                    OlapReportViewHelperNew.this.setSavedInstanceState(state);
                                }
                                OlapReportViewHelperNew.this.addFragments();
                            }
                        });

                        // Two seconds later, progress is closed and proceedOperation receives the
                        // merged bundle.
                        newWidgetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OlapReportViewHelperNew.this.cancelProgressBar();
                                OlapReportViewHelperNew.this.proceedOperation(finalData);
                            }
                        }, 2000);

                    }
                }
            }
        }

        /**
         * Example: a hash of 5 gives |50 + 10101010| = 10101060.
         */
        private int getFragmentIDforWidget(String id) {
            return Math.abs((id.hashCode() * 10) + 10101010);
        }

        @Override
        public void publishProgress(Bundle progressData) {

        }

        @Override
        public void onTaskFailure(EldeLioError error) {
            cancelProgressBar();
            proceedOperation(buildStatusData);
        }

        @Override
        public void onTaskCancelled(ResponseFetcher task) {

        }
    }

    /**
     * Shows one chip per interactive filter as caption: firstValue; the delete button is tagged
     * with the caption.
     */
    class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {
        private ArrayList<OLAPLayoutFilterBean> mDataset;

        public void setDataset(ArrayList<OLAPLayoutFilterBean> dataset) {
            mDataset = dataset;
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public FilterListAdapter(ArrayList<OLAPLayoutFilterBean> myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public FilterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.olap_selection_filter_item, parent, false);

            final ViewHolder vh = new ViewHolder(v);
            // Deleting removes the first filter with that caption from each source in turn. When a
            // source's list empties, the source is dropped and the scan stops; then the chips and
            // controls refresh.
            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String[] keys = new String[viewHelperState.filterMap.keySet().size()];
                    keys = viewHelperState.filterMap.keySet().toArray(keys);
                    for (String key:keys) {
                        ArrayList<OLAPLayoutFilterBean> filters=viewHelperState.filterMap.get(key);
                        int size=filters.size();
                        for (int i=0;i<size;i++){
                            if(filters.get(i).fieldCaption.equals(tag)){
                                filters.remove(i);
                                break;
                            }
                        }
                        if(filters.size()==0){
                            viewHelperState.filterMap.remove(key);
                            break;
                        }
                    }
                    updateFilterUI();
                    updateControlsWithFilters();
                }
            });
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            OLAPLayoutFilterBean o = mDataset.get(position);

            String caption = o.fieldCaption + ": " + o.firstValue;
            holder.filterCaption.setText(caption);
            holder.deleteButton.setTag(o.fieldCaption);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView filterCaption;
            public ImageView deleteButton;

            public ViewHolder(LinearLayout v) {
                super(v);
                filterCaption = v.findViewById(R.id.filterDetailTV);
                deleteButton = v.findViewById(R.id.deleteFilter);
            }
        }
    }

    /**
     * Single-choice list of filter operations. Done returns the chosen operation's enum name under
     * the selected.criteria key, which makes FilterSelector reset the filter values.
     */
    class CriteriaSelector implements NestedOperationDataProviderInterface,NestedListing.ItemActionListener {
        private final ArrayList<COFilterOperations> operatinList;
        private final FilterSelector caller;
        private int selectedPosition;

        public CriteriaSelector(ArrayList<COFilterOperations> filterOperation, FilterSelector caller) {
            this.operatinList = filterOperation;
            this.caller = caller;
        }

        @Override
        public boolean isDimension() {
            return true;
        }

        @Override
        public ArrayList<COMember> getAllMemebers() {
            return null;
        }

        @Override
        public boolean isItemHasChild(int i) {
            return false;
        }

        @Override
        public boolean isItemHasParent(int i) {
            return false;
        }

        @Override
        public boolean isActive(int i) {
            return true;
        }

        @Override
        public boolean isEditable(int i) {
            return false;
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            return new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return operatinList.size();
        }

        @Override
        public String getItemName(int i) {
            return operatinList.get(i).getTagName();
        }

        @Override
        public String getHelpType() {
            return null;
        }

        @Override
        public boolean showHelp() {
            return false;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isSingleSelection() {
            return true;
        }

        @Override
        public void clearSelections() {

        }

        @Override
        public void updateSelections() {

        }

        @Override
        public void onItemSelected(int selectedPosition, boolean addToPath) {
            Log.d("###","");

        }

        /**
         * Only records the position, which Done reads; with no tap, the first operation is
         * returned.
         */
        @Override
        public void onItemClicked(int position) {
            selectedPosition=position;
            OlapReportViewHelperNew.this.nestedListing.setSelectedValue(operatinList.get(position).getTagName());
            OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(0);
        }

        @Override
        public void drillIntoItem(int drillIndex) {

        }

        @Override
        public void drillUpItem() {
            if (caller != null) {
                OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(caller);
                OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Cancel", "Done", "");
                OlapReportViewHelperNew.this.nestedListing.setActionListener(caller);

                OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
            }
        }

        @Override
        public void onDonePressed(Bundle data) {
            if (caller != null) {
                data.putString("com.evtato.android.selected.criteria",operatinList.get(selectedPosition).name());
                caller.onDonePressed(data);
                OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(caller);
                OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Cancel", "Done", "");
                OlapReportViewHelperNew.this.nestedListing.setActionListener(caller);

                OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
                OlapReportViewHelperNew.this.nestedListing.showSelectAll(false);
            }
        }

        @Override
        public void onHelpPressed(Intent data) {

        }
    }

    /**
     * Top level of the filter editor: row 0 shows the caption, row 1 the operation and row 2 the
     * value. It works on a clone of the tapped filter, so the report list changes only when Done
     * at this level calls updateFilterAtIndex.
     */
    class FilterSelector
            implements NestedOperationDataProviderInterface,
            NestedListing.ItemActionListener {

        private final int filterPosition;
        private boolean isDimension = false;
        private OLAPLayoutFilterBean filter;
        ArrayList<String> filterItems;
        String filterValue;

        public FilterSelector(OLAPLayoutFilterBean filter,  int position) {
            this.filter = filter.clone();
            this.filterPosition = position;
            extractFilterInfo(filter);
        }

        /**
         * For XTD filters, row 2 shows the preset name for the level; list filters show shortened
         * display values. Text operations also keep the raw firstValue for the editable row.
         */
        private void extractFilterInfo(OLAPLayoutFilterBean filter) {
            filterItems = new ArrayList<>();
            String[] parts = filter.fieldName.split("!!!");
            if(parts.length == 1) {
                isDimension = true;
            }
            filterItems.add(filter.fieldCaption);
            filterItems.add(filter.getOperation().getTagName());
            if(filter.operation.equals(COFilterOperations.XTD.getTagName())){
                XTDFilterBean xtdFilterBean=filter.xtdFilterBean;
                if(xtdFilterBean!=null){
                    String level=xtdFilterBean.level;
                    if(reverseServerPresetMap.containsKey(level)) {
                        filterItems.add(reverseServerPresetMap.get(level));
                    }else {
                        filterItems.add((level==null || level.isEmpty())?"None":level);
                    }
                }else {
                    filterItems.add("None");
                }
            }else {
                filterItems.add(getFirstDisplayValue(filter));
            }
            if(filter.getOperation() != COFilterOperations.INLIST
            && filter.getOperation() != COFilterOperations.NOTINLIST){
                filterValue=filter.firstValue;
            }
        }

        // Joins the display values up to about 20 characters and appends a count of the remaining ones
        private String getFirstDisplayValue(OLAPLayoutFilterBean filterBean) {
            // filterBean.firstDisplayValue must not be null; the cut works as in
            // OLAPFilterDataProvider.getFirstDisplayValue.
            String delimiter = "\\Q"+filterBean.delimiter+"\\E";
            String[] values = filterBean.firstDisplayValue.split(delimiter);
            int i = 0;
            StringBuffer strValues = new StringBuffer();
            while (strValues.length() < 20) {
                strValues.append(values[i++]);
                if (i >= values.length) {
                    break;
                }
                strValues.append(",");
            }
            if (i < values.length) {
                if (strValues.length() > 20) {
                    strValues.delete(20, strValues.length());
                }
                strValues.append("...");
                strValues.append(" + "+ (values.length-i));
            }

            return strValues.toString();
        }

        @Override
        public boolean isDimension() {
            return true;
        }

        @Override
        public ArrayList<COMember> getAllMemebers() {
            return null;
        }

        /**
         * Row 0 is a plain label and row 1 always opens the criteria list; row 2 opens a child
         * list only for list and XTD operations.
         */
        @Override
        public boolean isItemHasChild(int i) {
            switch (i) {
                case 0:
                    return false;
                case 2:
                    COFilterOperations operation=filter.getOperation();
                    return operation==COFilterOperations.INLIST||
                            operation==COFilterOperations.NOTINLIST||operation==COFilterOperations.XTD;
                default:
                    return true;
            }
        }

        @Override
        public boolean isItemHasParent(int i) {
            return false;
        }

        @Override
        public boolean isActive(int i) {
            return i!=0;
        }

        /**
         * Row 2 is typed in directly for text operations such as starts-with.
         */
        @Override
        public boolean isEditable(int i) {
            if(i==2) {
                COFilterOperations operation = filter.getOperation();
                return !(operation == COFilterOperations.INLIST ||
                        operation == COFilterOperations.NOTINLIST || operation == COFilterOperations.XTD);
            }
            return false;
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            return new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        @Override
        public String getItemName(int position) {
            if(position == 2 && isEditable(position)){
                return filterValue;
            }
            return filterItems.get(position);
        }

        @Override
        public String getHelpType() {
            return null;
        }

        @Override
        public boolean showHelp() {
            return false;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isSingleSelection() {
            return false;
        }

        @Override
        public void clearSelections() {
        }

        @Override
        public void updateSelections() {

        }


        @Override
        public void onItemSelected(int selectedPosition, boolean addToPath) {

        }

        @Override
        public void onItemClicked(int position) {
            hendleSelectAction(position);
        }

        /**
         * Row 1 builds the allowed operations: INLIST always, XTD only for a dimension filter
         * whose dimension type is TIME, and the text matches plus NOTINLIST for non-dimension
         * filters. Row 2 opens the XTD editor or the value list.
         */
        public void hendleSelectAction(int position) {
            if (position == 1) {
                ArrayList<COFilterOperations> operatinList = new ArrayList<>();
                operatinList.add(COFilterOperations.INLIST);
                if (isDimension) {
                    CODimension dimension = new CODimension();
                    dimension.uniqueName = filter.fieldName;
                    int index=dimensions.indexOf(dimension);
                    if(index>=0 && dimensions.get(index).type.equalsIgnoreCase("TIME")){
                        operatinList.add(COFilterOperations.XTD);
                    }
                }
                if (!isDimension) {
                    operatinList.add(COFilterOperations.STARTSWITHIGNORECASE);
                    operatinList.add(COFilterOperations.CONTAINSIGNORECASE);
                    operatinList.add(COFilterOperations.ENDSWITHIGNORECASE);
                    operatinList.add(COFilterOperations.NOTINLIST);

                }

                CriteriaSelector selector = new CriteriaSelector(operatinList, this);
                OlapReportViewHelperNew.this.nestedListing.setSelectedValue(COFilterOperations.valueOf(filter.operation).getTagName());
                OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(selector);
                OlapReportViewHelperNew.this.nestedListing.setActionListener(selector);
                OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Back", "Done", "Change Criteria");
                OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
                OlapReportViewHelperNew.this.nestedListing.showSelectAll(false);
            }
            if (position == 2) {
                CODimension dimension = new CODimension();
                dimension.uniqueName=filter.fieldName;
                // The XTD editor rows are built from the bean: the preset shown through
                // reverseServerPresetMap, then the custom range or the to-date with CURRENT_DATE
                // shown as Today, then the compare count with All as 6 and blank as 0. Without a
                // bean the rows default to None, Today and 0.
                if(filter.operation.equals("XTD")){
                    int index=dimensions.indexOf(dimension);

                    ArrayList<String> paramList = new ArrayList<>();
                    XTDFilterBean xtdFilterBean=filter.xtdFilterBean;
                    if((xtdFilterBean)!=null && xtdFilterBean.level!=null){
                        paramList.add(reverseServerPresetMap.containsKey(xtdFilterBean.level)?reverseServerPresetMap.get(xtdFilterBean.level):xtdFilterBean.level);
                        if(xtdFilterBean.level.equals(XtdPresentRange.CUSTOM.name())){
                            paramList.add(xtdFilterBean.from+" - "+xtdFilterBean.to);
                        }else {
                            paramList.add(xtdFilterBean.to!=null && !xtdFilterBean.to.equals("CURRENT_DATE")?xtdFilterBean.to:"Today");
                        }
                        if(!TextUtils.isEmpty(xtdFilterBean.range)){
                            if(xtdFilterBean.range.equals("All")){
                                paramList.add("6");
                            }else {
                                paramList.add(xtdFilterBean.range);
                            }
                        }
                        else {
                            paramList.add("0");
                        }
                    }else {
                        paramList.add("None");
                        paramList.add("Today");
                        paramList.add("0");
                    }
                    XTDFilterSelector filterValueSelector = new XTDFilterSelector(filter,paramList, this);
                    OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setActionListener(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Back", "Done", "Select Values");
                    OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
                }else {
                    FilterValueSelector filterValueSelector = new FilterValueSelector(dimensions,filter, this);
                    OlapReportViewHelperNew.this.nestedListing.setDataProviderInterface(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setActionListener(filterValueSelector);
                    OlapReportViewHelperNew.this.nestedListing.setHeaderInfo("Back", "Done", "Select Values");
                    OlapReportViewHelperNew.this.nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
                }

                // Select-all is offered only for non-dimension filters.
                if(!isDimension) {
                    OlapReportViewHelperNew.this.nestedListing.showSelectAll(true);
                }
            }
        }

        @Override
        public void drillIntoItem(int drillIndex) {
            hendleSelectAction(drillIndex);
        }

        @Override
        public void drillUpItem() {
            nestedListing.close();
        }

        /**
         * A criteria change stores the operation and clears the values; a filter from a child
         * replaces the working copy. Both cases rebuild the rows. Any other Done commits: a typed
         * value is stored, a non-XTD filter loses its XTD bean, and the filter is marked modified
         * and written back at its position.
         */
        @Override
        public void onDonePressed(Bundle selectionData) {
            String operation=selectionData.getString("com.evtato.android.selected.criteria",null);
            OLAPLayoutFilterBean f=selectionData.getParcelable(Constants.KEY_OLAP_FILTER);
            if(operation!=null){
                filter.operation=operation;
                filter.firstValue="";
                filter.firstDisplayValue="";

            }
            else if(f!=null){
                filter=f;
            }else {
                if(isEditable(2)){
                    String data=selectionData.getString("com.evtato.andreoid.DATA");
                    filter.firstValue=data;
                    filter.firstDisplayValue="";
                }
                if(!filter.operation.equals("XTD")){
                    filter.xtdFilterBean=null;
                }
                filter.setModified(true);
                updateFilterAtIndex(filterPosition,filter);
                OlapReportViewHelperNew.this.nestedListing.showSelectAll(false);

                return;
            }
            extractFilterInfo(filter);
        }

        @Override
        public void onHelpPressed(Intent data) {

        }

    }
}
