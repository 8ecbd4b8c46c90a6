package com.evtato.android.widget;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.addcomment.GlobalEvents;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DashboardDetailActivity;
import com.evtato.android.DownloadHandler;
import com.evtato.android.SummarizedDashboardActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.co.AnalyseInfoItem;
import com.evtato.android.co.FilterViewDataProviderInterface;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapChartViewHelper;
import com.evtato.android.components.reports.olap.OlapCrostabViewHelper;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.http.task.XTDPreset.PresetRangeResponseBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.linkedfilters.LinkedFilterManager;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.map.OlapMapViewHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.SavedViewHelper;
import com.evtato.android.viewhelpers.FilterViewHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;
import com.evtato.util.customoperations.NestedListing;
import com.eldelio.android.execptions.EldeLioError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

    public static final int ANIMATION_DURATION = 500;
    public static final String VIEW_MODE = OlapReportViewHelper.class.getCanonicalName() + "_view_mode";
    public static final int VIEW_MODE_ALL_CONTROL = 200;
    public static final int VIEW_MODE_SINGLE_CONTROL = 201;

    public static final String FIELD_SEPERATOR = "!!!";

    private static final String DIMENSION_TYPE_TIME = "TIME";
    private final BaseActivity activity;
    private final Bundle data;
    private final int id_2;
    private final boolean tabletUIModeAvailable;
    private final ThemeMetaInfo themeMetaInfo;

    int maxWidth = -1;

    private ConstraintLayout mainLayout;

    private ScrollView scrollView;
    private HorizontalScrollView scrollViewH;
    private LinearLayout linearColumn1, linearColumn2;

    private CubeObjectGetReportLayoutResponseBean reportLayoutBean;

    OlapReportViewHelperState viewHelperState;
    private PopupWindow popup;
    private IALScrollEventListener scrollEventListener;
    private final int FRAGMENT_ID_DEFAULT_MULTIPLIER = 5000;

    private String title;
    private RequestInterceptor requestInterceptor;
    private GestureDetector gestureDetector;

    int controlSeperationUnitDistance;
    int maxHeight = -1;

    private MaximizeMode maximizeMode = MaximizeMode.OFF;

    private int totalStatusBarHeight;

    private long cubeId;
    private ORLData orlData;
    private int viewMode = VIEW_MODE_ALL_CONTROL;

    private ArrayList<CODimension> dimensions;
    private DragLinearLayout dragLinearLayoutParent;
    FilterViewHelper filterViewHelper;
    private DownloadHandler linkedFilterDownloadHandler;
    private LinkedFilterManager linkedFilterManager;
    private ArrayList<String> localControlIDList;
    private RecyclerView.Adapter mAdapter;
    private NestedListing nestedListing;
    PresetRangeResponseBean presetRangeResponseBean;
    private ProgressDialog progressDialog;
    private FrameLayout reportFilterContainer;
    HashMap<String, String> reverseServerPresetMap;
    private RecyclerView selectionFilterContainer;
    ArrayList<String> serverPresetList;
    HashMap<String, String> serverPresetMap;
    private boolean showFilter;
    private LinkedHashMap<String, ViewHelper> viewList;

    int controlHeight = -1;
    int controlWidth = -1;
    int controlVerticalSpace = 0;
    int controlHorizontalSpace = 0;

    private boolean isCOBuildStatusChecked = false;
    private final int linkedFilterUpdateCounter = 0;
    private int max_FiltersToUpdate = -1;

    FilterViewHelper.OnFilterSelectListener filterSelectionListener = new FilterViewHelper.OnFilterSelectListener() {
        @Override
        public void onSelected(FilterViewDataProviderInterface provider, int position, View view) {
            // The provider is expected to hold OLAP layout filters; any other filter type makes
            // this cast throw ClassCastException.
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
            // The control key is stored on the view under R.id.key_0 and the picked item as the
            // view's default tag; both must be set by whoever builds the chart type menu.
            String key = (String) view.getTag(R.id.key_0);
            AnalyseInfoItem analyseInfoItem = (AnalyseInfoItem) view.getTag();
            ViewHelper viewHelper = viewList.get(key);
            AnalyzeBean.ChartType chartType = analyseInfoItem.getChartType();
            // Fallback cube id, used whenever the current helper has an empty cube string id.
            String layoutCubeId = reportLayoutBean.olapLayout.cubeObject.cubeId;
            // Each branch replaces the helper under the same key with one of the new kind, built
            // from the same tab, control, report id, layout and view id, so the control keeps its
            // place and identity in viewList.
            if (chartType == AnalyzeBean.ChartType.CROSSTAB) {
                if (viewHelper instanceof OlapChartViewHelper) {
                    OlapChartViewHelper chartViewHelper = (OlapChartViewHelper) viewHelper;
                    String tabId = chartViewHelper.getTabId();
                    String controlId = chartViewHelper.getControlId();
                    String cubeStringId = chartViewHelper.getCubeStringId();
                    OlapReportLayout olapReportLayout = chartViewHelper.getOlapReportLayout();
                    // Both the chart bean type and the control type are set, so the layout stays
                    // consistent when it is rebuilt as a crosstab.
                    olapReportLayout.getOlapControl(tabId, controlId).chart.setType(chartType);
                    olapReportLayout.getOlapControl(tabId, controlId).setType(chartType);
                    OlapCrostabViewHelper crosstabViewHelper = new OlapCrostabViewHelper(OlapReportViewHelperNew.this.activity,
                            controlId, tabId, chartViewHelper.getOlapReportId(), olapReportLayout,
                            chartViewHelper.getOriginalReportLayout(), OlapReportViewHelperNew.this.themeMetaInfo,
                            chartViewHelper.getId(), TextUtils.isEmpty(cubeStringId) ? layoutCubeId : cubeStringId);
                    crosstabViewHelper.setOlapFilterChangeListener(OlapReportViewHelperNew.this);
                    viewList.put(key, crosstabViewHelper);
                    // The old helper's fragments are removed only after the new helper is in
                    // viewList, and updateView then draws the new one.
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
                    // A control that was never shown as a map gets a new map bean on the
                    // "Standard" layer; an existing map bean keeps its layer and only has its type
                    // reset.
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
                    // Writes the edited control back into the layout so the new map helper reads
                    // the updated type.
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
                // Assumes an existing chart helper always has a chart bean; a null chart here
                // throws.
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
                // A control with no chart bean gets one whose series are built from the control's
                // measures.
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
                // The control type is set before the chart bean check and set again inside it.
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
            // Runs for every pick, including those that change nothing, so the header icon always
            // reflects the current helper for this key.
            updateheaderIcon(key);
            // Closes the chart type popup once the choice has been applied.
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

    public OlapReportViewHelperNew(BaseActivity activity, Bundle data, RequestInterceptor interceptor, ThemeMetaInfo themeMetaInfo) {
        // Uses 0 as id_2 when the caller supplies no id.
        this(activity, data, 0, interceptor, themeMetaInfo);
    }

    public OlapReportViewHelperNew(BaseActivity activity, Bundle data, int id_2, RequestInterceptor interceptor, ThemeMetaInfo themeMetaInfo) {
        this.themeMetaInfo = themeMetaInfo;
        setRequestInterceptor(interceptor);
        this.activity = activity;
        this.data = data;
        this.id_2 = id_2;
        // Tablet mode is read once here and kept for this helper's lifetime.
        tabletUIModeAvailable = EvtatoUtils.isTabletUIModeAvailable(activity);
        if (data.containsKey(Constants.DASHBOARD_MODE)) {
            // A DASHBOARD_MODE entry switches this helper to single-control view, and its string
            // must match a MaximizeMode constant name exactly, or valueOf throws
            // IllegalArgumentException; a null value throws as well.
            maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
            viewMode = VIEW_MODE_SINGLE_CONTROL;
        }
        // With no interceptor passed, the two dashboard activities make this helper its own
        // interceptor; every other activity keeps a null interceptor.
        if (interceptor == null) {
            if (activity instanceof SummarizedDashboardActivity || activity instanceof DashboardDetailActivity) {
                setRequestInterceptor(this);
            } else {
                setRequestInterceptor(interceptor);
            }
        } else {
            setRequestInterceptor(interceptor);
        }
        // Must run before the preset lookup and the linked filter setup: it sets cubeId, viewList
        // and viewHelperState, which both of those read.
        readFromORL(data);
        // The preset bean is fetched from the cube's server only when loadPresetBean reports that
        // none could be loaded.
        if (!loadPresetBean(activity)) {
            // The cube read here is dereferenced on the next line, so a cubeId that matches no
            // stored cube ends construction with a NullPointerException.
            CubeObject cube = OLAPDBHelper.getInstance().readCube(cubeId);
            fetchPresetResponseBean(activity,
                    EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(cube.serverUniqueid));
        }
        // Reads reportLayoutBean, so it relies on readFromORL having already built the layout.
        initializeLinkedFilterManager();
        controlSeperationUnitDistance = (int) activity.getResources().getDimension(R.dimen.adhoc_report_control_seperation);
        Log.d("Chart ID", " Adhoc Report Viewer Id : " + id_2);
        // Clears any comment click listener left registered on the shared GlobalEvents instance by
        // another screen.
        GlobalEvents.getInstance()
                .setOnCommentClickedListener(null);
    }


    /**
     * Builds the linked filter manager only when the layout, its filter holder and the filter list
     * all exist; otherwise linkedFilterManager stays null, and each missing level is only logged.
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
                // Linked filters are tied to the cube dimensions held in this helper, paired with
                // a handler that ignores every download event.
                linkedFilterManager = new LinkedFilterManager(list, dimensions, linkedFilterDownloadHandler);
            } else {
                Log.d(this.getClass().getSimpleName(), "initializeLinkedFilterManager() called , Filter bean list is null");
            }
        } else {
            Log.d(this.getClass().getSimpleName(), "initializeLinkedFilterManager() called , Olap layout list or its FilterBeanList is null");
        }
    }

    /**
     * Drops the layout and ORL data but keeps the state object, emptying only its filter map.
     */
    public void clearData() {
        orlData = null;
        reportLayoutBean = null;
        viewHelperState.filterMap.clear();
    }

    /**
     * Loads the view state for the ORL id in the bundle and starts building helpers for that ORL.
     * viewList is replaced on every call, so helpers held from an earlier call are no longer
     * reachable through it.
     */
    public void readFromORL(Bundle bundle) {
        viewList = new LinkedHashMap<>();
        // A missing ORL id reads as -1, which is passed on unchanged to the cube lookup.
        long orlId = bundle.getLong("com.evtato.android.orl_id", -1L);
        cubeId = OLAPDBHelper.getInstance().getCubeIdFromOrlId(orlId);
        // The saved state id key is used exactly as spelled here; a bundle written under any other
        // spelling yields a fresh state.
        if (bundle.containsKey("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID")) {
            long savedStateId = bundle.getLong("com.evtato.andreoid.OLAP_REPORT_VIEW_STATE_ID");
            viewHelperState = SavedViewHelper.readOlapReportViewState(cubeId, savedStateId);
        }
        // Covers both an absent saved state id and a saved state that could not be read.
        if (viewHelperState == null) {
            viewHelperState = new OlapReportViewHelperState();
        }
        // Set after the state is chosen, so even a restored state always carries the ORL id from
        // this bundle.
        viewHelperState.orlID = orlId;
        createOlapHelperUsingOrl(viewHelperState.orlID);
    }
}
