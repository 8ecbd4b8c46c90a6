package com.evtato.android.widget;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapControls;
import com.evtato.android.bean.xml.response.OlapTabs;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapChartViewHelper;
import com.evtato.android.components.reports.olap.OlapCrostabViewHelper;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.map.OlapMapViewHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.viewhelpers.FilterViewHelper;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {
    private final BaseActivity activity;
    private long cubeId;
    private ConstraintLayout mainLayout;
    private LinkedHashMap<String, ViewHelper> viewList;
    private ScrollView scrollView;
    private HorizontalScrollView scrollViewH;
    private DragLinearLayout dragLinearLayoutParent;
    private int viewMode;
    private ORLData orlData;
    private LinearLayout linearColumn1;
    private LinearLayout linearColumn2;
    private GestureDetector gestureDetector;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView selectionFilterContainer;
    private android.widget.FrameLayout reportFilterContainer;
    private boolean isCOBuildStatusChecked;
    private ArrayList<String> localControlIDList;
    private CubeObjectGetReportLayoutResponseBean reportLayoutBean;
    private final ThemeMetaInfo themeMetaInfo;
    private MaximizeMode maximizeMode;
    OlapReportViewHelperState viewHelperState;
    private ArrayList<CODimension> dimensions;
    FilterViewHelper filterViewHelper;
    FilterViewHelper.OnFilterSelectListener filterSelectionListener;
    int maxHeight;
    int maxWidth;
    private final int id_2;
    private final boolean tabletUIModeAvailable;

    public void setCOBuildStatusChecked(boolean COBuildStatusChecked) {
        isCOBuildStatusChecked = COBuildStatusChecked;
    }

    private void createOlapHelperUsingOrl(final long cubeId) {
        // The ORL file and cube metadata are read only once. Later calls reuse reportLayoutBean
        // and dimensions and only rebuild the helpers.
        if (orlData == null) {
            this.orlData = FileUtils.readORL(OLAPDBHelper.getORLPathFromDB(cubeId));
            reportLayoutBean = orlData.getReportLayoutResponseBean();
            dimensions = new ArrayList<>();
            // Dimensions from every cube in the layout are pooled. A cube whose metadata file
            // cannot be read adds nothing.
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
                    // Subtracting the values is safe for the small row and column numbers a layout
                    // holds. Equal row and column compare as 0, and Collections.sort is stable, so
                    // such controls keep their file order.
                    if (iRow2 == iRow1)
                        return iCol1 - iCol2;
                    else
                        return iRow1 - iRow2;
                }
            });

            for (int j = 0; j < olapControlBeans.olapControls.size(); j++) {
                final OlapControl olapControl = olapControlBeans.olapControls.get(j);
                final String controlId = olapControl.id;
                String cubeIdOfControl = olapControl.cubeId;

                ViewHelper viewHelper = null;
                int fragmentId = getFragmentIDforControl(controlId);
                // unique view id derived from cube, helper and control
                int viewId = (int) ((cubeId + id_2 + fragmentId) * 5000L);

                if (olapControl.hasChart() && olapControl.getChartType() != AnalyzeBean.ChartType.CROSSTAB && olapControl.getChartType() != AnalyzeBean.ChartType.MAP) {
                    // Every helper gets its own clone of the current layout, so its edits go to
                    // that clone. getState copies them back into orlData.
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
                // viewList is a LinkedHashMap keyed by the viewId string, so insertion order is
                // the order helpers were created: tab by tab, then row and column within each tab.
                // initOlapView and the maximize logic rely on this order. A repeated viewId
                // replaces the earlier helper, and the earlier helper's position is kept.
                viewList.put(String.valueOf(viewId), viewHelper);
            }
            // With a single control, or when viewMode is 201, the first helper inserted starts
            // maximized. This check runs after every tab, but the first key never changes once
            // set.
            if (viewList.size() == 1 || viewMode == 201) {
                Iterator entries = viewList.keySet().iterator();
                String chartID = (String) entries.next();
                viewHelperState.maximizedContolId = chartID;
            }
        }
    }

    private void updateReportLevelFilter(ArrayList<OLAPLayoutFilterBean> filterBeans) {
        // The first call creates the filter helper and attaches its view. Later calls re-attach
        // the view and swap in a new data provider built from the given beans.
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

    /**
     * The saved view ID is compared with the maximized control, but neither branch acts on the
     * result.
     */
    public void proceedOperation(final Bundle bundle) {
        if (bundle != null && bundle.containsKey("com.evtato.android.CO_VIEW_ID")) {
            for (String controlId : localControlIDList) {
                String fragmentModeViewId = bundle.getString("com.evtato.android.CO_VIEW_ID");
                if (viewHelperState.maximizedContolId.equals(fragmentModeViewId)) {
                    //Doing nothing
                } else {
                    //Doing nothing
                }
            }
        }
    }

    @Override
    public View getLayout() {
        // The layout is built only once. removeFragments clears mainLayout, so the next call
        // builds it again.
        if (mainLayout == null) {
            getEmptyLayout();
            setControllsOnUI();
        }
        return mainLayout;
    }

    @Override
    public View getEmptyLayout() {
        if (mainLayout == null) {
            inflateLayout();
        }
        return mainLayout;
    }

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
        scrollViewH = new HorizontalScrollView(activity) {
            final int doubleTapInterval = 250;
            long lastTapTime;

            @Override
            public boolean onInterceptTouchEvent(final MotionEvent event) {
                boolean doubleTapped = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final long tapTime = System.currentTimeMillis();
                    doubleTapped = tapTime - lastTapTime < doubleTapInterval ? true : false;
                    if (doubleTapped) {
                        handleDoubleTap(event);
                    }
                    lastTapTime = tapTime;
                }
                if (doubleTapped) {
                    return true;
                } else {
                    // While a control is maximized, touches go to the children and this view does
                    // not scroll them.
                    if (viewHelperState.maximizedContolId != null) {
                        return false;
                    } else {
                        return super.onInterceptTouchEvent(event);
                    }
                }
            }
        };

        scrollView = new ScrollView(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // In tablet mode the gesture detector sees events while they pass through to the
                // children. In the other mode every event is intercepted, and the touch listener
                // below feeds the detector instead.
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

        // The detector is created after the scroll views that use it. This works because touch
        // events can only arrive after inflateLayout returns.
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

        // The columns live inside ScrollView inside HorizontalScrollView, so the report can be
        // scrolled both ways.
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

        // The size is recomputed only when the top or bottom edge moves. A width-only change does
        // not update maxWidth.
        reportContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((top != oldTop) || (bottom != oldBottom)) {
                    maxHeight = (int) (bottom - top);
                    maxWidth = (int) (right - left);
                    setLayoutDimentions();
                    updateControlHeight();
                }
            }
        });

        Configuration config = activity.getResources().getConfiguration();
        // The saved state keeps the current orientation, which the filter helper is given later.
        if(viewHelperState.orientation != config.orientation) {
            viewHelperState.orientation = config.orientation;
        }

        // The dimensions must be set before initOlapView, which adds the containers using
        // getLayoutParams.
        setLayoutDimentions();
        initOlapView();
    }

    /**
     * A double tap while browsing a maximized control restores it. Otherwise, the tapped container
     * is maximized unless viewMode is 201. Raw screen coordinates are used, so the hit test does
     * not depend on the scroll offset.
     */
    private void handleDoubleTap(final MotionEvent event) {
        if (maximizeMode == MaximizeMode.BROWSE_ON) {
            restoreFragmentFromMaximizedToMinimizedMode();
        } else {
            if (viewMode == 201) {
                //Do nothing
            } else {
                for (int i = 0; i < linearColumn1.getChildCount(); i++) {
                    View v = linearColumn1.getChildAt(i);
                    boolean pointInView = isPointInsideView(event.getRawX(), event.getRawY(), v);
                    if (pointInView) {
                        String tag = (String) v.getTag();
                        maximizeMode = MaximizeMode.BROWSE_ON;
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
     * Each child is expected to be a control container ViewGroup. Emptying it first detaches the
     * helper views so they can be added to a new parent later.
     */
    private void cleanView(LinearLayout currentView) {
        for (int j = 0; j < currentView.getChildCount(); j++) {
            ((ViewGroup) currentView.getChildAt(j)).removeAllViews();
        }
        currentView.removeAllViews();
    }

    private void initOlapView() {
        localControlIDList = new ArrayList<String>();
        int counter = 0;
        Set<String> keys = viewList.keySet();
        for (String controlId : keys) {
            ViewHelper viewHelper = viewList.get(controlId);
            View viewHelpereView = viewHelper.getEmptyLayout();
            viewHelpereView.setTag(controlId);

            // Both the container and the helper view are tagged with the viewId key. Other code
            // finds a container again through findViewWithTag on dragLinearLayoutParent.
            ViewGroup crostabLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.olap_report_control_container, null);
            crostabLayout.setTag(controlId);
            View controlTitleLayout = crostabLayout.findViewById(R.id.title_layout);
            controlTitleLayout.setVisibility(View.VISIBLE);
            TextView controlTitle = crostabLayout.findViewById(R.id.reportTitle);
            controlTitle.setText(viewHelper.getReportTitle());
            controlTitleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The key is read from the view tag rather than the loop variable, so each
                    // listener resolves its own control.
                    String controlId = (String) v.getTag(R.id.key_0);
                    ViewHelper viewHelper = viewList.get(controlId);
                    IALUtils.showExtraInfo(v, viewHelper.getReportTitle(), activity);
                    return false;
                }
            });
            controlTitleLayout.setTag(R.id.key_0, controlId);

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
                    // The popup is anchored at the icon's position in the window.
                    int[] loc_int = new int[2];
                    v.getLocationInWindow(loc_int);
                    Point p = new Point();
                    p.x = loc_int[0];
                    p.y = loc_int[1];
                    showPopup(activity, p, v);
                }
            });

            crostabLayout.addView(viewHelpereView);

            // On tablets, controls alternate between the two columns: even positions go to column
            // 1 and odd positions to column 2. Otherwise, all controls go to column 1.
            if ((counter % 2 == 0) || !tabletUIModeAvailable) {
                linearColumn1.addView(crostabLayout, getLayoutParams());
            } else {
                linearColumn2.addView(crostabLayout, getLayoutParams());
            }
            counter++;
            // localControlIDList matches viewList's key order and drives getState and setState.
            localControlIDList.add(controlId);
        }
    }

    public void updateView(final String controlId) {
        ViewHelper viewHelper = viewList.get(controlId);
        // The helper's current view replaces the old one inside the control's container, and then
        // its fragments are added.
        View viewHelpereView = viewHelper.getEmptyLayout();
        viewHelpereView.setTag(controlId);
        ViewGroup crostabLayout = dragLinearLayoutParent.findViewWithTag(controlId);
        View crostabView = crostabLayout.findViewWithTag(controlId);
        crostabLayout.removeView(crostabView);

        crostabLayout.addView(viewHelpereView);
        viewHelper.addFragments();
    }

    /**
     * This refreshes only the chart-type icon and its tags, after the control's chart type has
     * changed.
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

    @Override
    public void addFragments() {
        setLayoutDimentions();
        setControllsOnUI();
    }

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
                // A helper that has no layout leaves that control in orlData unchanged.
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

        // Child states are looked up with the same control keys that getState used, in the order
        // of localControlIDList.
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
}
