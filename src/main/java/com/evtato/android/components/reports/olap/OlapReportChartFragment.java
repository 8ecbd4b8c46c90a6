/*
 * Shows one OLAP report control as a chart, with a selector row for each extra row dimension and
 * long-press menus that filter, drill up or drill down on a tapped data point. The constructor
 * builds an OLAPChartDataProvider from the given layout. onViewCreated then posts setupUIControls,
 * which draws the chart through fillCurrentChartView and builds the selector rows through
 * updateFilterAdapter. Spinner changes, drill buttons and popup choices either redraw locally or
 * build a CubeObjectDownloadInfoBean with one of the two createData methods and send it through
 * CubeObjectServerCommunicationHelper. statusListener stores the returned layout in the provider
 * and calls updatedLayoutPrepared, which refreshes the spinners and then redraws. lastLayout,
 * cubeObject, isLocalOperationPerformed and the two popups are shared state across these paths.
 */
package com.evtato.android.components.reports.olap;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.BaseFragment;
import com.evtato.android.Constants;
import com.evtato.android.DatasetRecordSelectionListenerNew;
import com.evtato.android.DrillButtonClickListener;
import com.evtato.android.adapter.ListInfoAdapter;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAttribute;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COPositions;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.bean.xml.response.adhoc.ChartDescriptionStyle;
import com.evtato.android.bean.xml.response.adhoc.ChartDescriptionText;
import com.evtato.android.chart.AreaChartHandlerNew;
import com.evtato.android.chart.BubbleChartHandlerNew;
import com.evtato.android.chart.CandleStickChartHandlerNew;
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
import com.evtato.android.chart.WaterfallChartHandlerNew;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.enums.IALChartGesture;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.ict.OLAPLayoutInfoProvider;
import com.evtato.android.sql.OLAPChartDataProvider;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.widget.IALTextView;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Acts as the listener for chart point selections and for drill button clicks, so gestures from
 * the chart handlers and from the row selectors all come back into this fragment.
 */
public class OlapReportChartFragment extends BaseFragment implements DatasetRecordSelectionListenerNew,
    DrillButtonClickListener {

  /**
   * These action strings are the labels shown in the long-press popup list, and the click handler
   * compares the tapped row's tag against them, so the label text and the matching logic change
   * together.
   */
  public static final String ACTION_DRILL_UP = "Drill up";
  /**
   * Joins dimension, hierarchy and level unique names into one filter field name, for example
   * "dim!!!hier!!!level". replaceFilterFieldNameFromCubeId splits on it; the characters have no
   * regex meaning, so String.split matches them literally.
   */
  public static final String FIELD_SEPERATOR = "!!!";
  public static final String ACTION_FILTER = "Filter";
  public static final String ACTION_DRILL_DOWN = "Drill down";
  private static final String TAG = "OlapReportChartFragment";
  /**
   * Passed to animate() only when a chart handler is newly created and shouldAnimate is set. A
   * reused handler gets updatedata and no animation.
   */
  public static final int ANIMATION_DURATION = 500;
  private final int CANCEL_BUTTON = -1;
  /**
   * Set to true by spinner selections and drill requests. The no-argument createData reads it to
   * decide whether the request starts from the provider's current layout rather than from
   * lastLayout.
   */
  boolean isLocalOperationPerformed = false;
  boolean shouldAnimate = false;
  private OLAPChartDataProvider dataProvider;
  /**
   * True only for the update request that follows a filter change which dropped the local filter.
   * createData reads it and resets it to false straight away.
   */
  private boolean isRemovingSelectionFilter = false;
  /**
   * Remembers whether the previous updateFilters call had a local filter, so the next call can
   * detect a change from present to absent.
   */
  private boolean didPreviousValueHadLocalFilter = false;
  private OlapReportLayout olapReportLayout;
  /**
   * Created in setupUIControls and passed to every chart handler constructor, so it must exist
   * before fillCurrentChartView runs.
   */
  ChartLayoutInfoProviderInteface layoutInfoProvider;
  private LinearLayout chartParentLayout;
  private LinearLayout rowViewContainer;
  /**
   * Kept apart from the View id. setId stores it and getFragmentId returns it.
   */
  private int id;
  private long cubeID;
  private String controlId;
  private String tabId;
  private long olapReportId;
  /**
   * True while either popup is showing. Each popup's dismiss listener sets it back to false.
   */
  private boolean filterInfoDisplayed;
  private OlapFilterChangeListener olapFilterChangeListener;
  /**
   * Screen and view sizes in inches, filled by calculateWidthHeight. isViewFullScreen and the
   * description-space checks read them.
   */
  double screenWidthInch;
  double screenHeightInch;
  double viewWidthInch;
  double viewHeightInch;
  private boolean isViewEdited;
  private int fragmentLoaderbaseOffsetID;
  /**
   * When set, chart selection events go to this listener instead of being handled here.
   */
  private DatasetRecordSelectionListenerNew recordSelectListener;
  /**
   * popup shows the action list (filter, drill up, drill down), and popup1 shows the list of
   * dimensions when more than one can be drilled. Each is created once and reused, with its
   * content replaced on each show.
   */
  private PopupWindow popup;
  private PopupWindow popup1;

/**
 * Leaves every field at its default. setupUIControls then builds the data provider from those
 * defaults, because dataProvider is still null.
 */
public OlapReportChartFragment() {
}

/**
 * tabId and controlId are assigned before updateRequiredFlagInLayout, because that call looks up
 * the control's OlapData by those two ids. chartType is then taken from the new provider, so a
 * later changeChartType call has an old type to compare against.
 */
public OlapReportChartFragment(long cubeID, String controlId, String tabId, long olapReportId,
    OlapReportLayout olapReportLayout, OlapReportLayout lastLayout, int fragmentLoaderbaseOffsetID,
    AppCompatActivity activity) {
  this.cubeID = cubeID;
  this.tabId = tabId;
  this.controlId = controlId;
  this.olapReportId = olapReportId;
  this.olapReportLayout = olapReportLayout;
  this.lastLayout = lastLayout;
  this.activity = activity;
  // Adjusts lastLayout in place, changing the last member of its first row position, before the
  // provider is created.
  updateRequiredFlagInLayout(lastLayout);
  this.fragmentLoaderbaseOffsetID = fragmentLoaderbaseOffsetID;
  // Holds one inflated row view per extra row dimension. updateFilterAdapter adds to it, and
  // updateSpinners and AsyncLoader walk it in order.
  rowDimensionsSpinners = new ArrayList<ViewGroup>();
  this.dataProvider = new OLAPChartDataProvider(cubeID, olapReportId, tabId, controlId, olapReportLayout,
      activity);
  chartType = dataProvider.getChartType();
}

public AnalyzeBean.ChartType getChartType() {
  return chartType;
}

public void setOlapFilterChangeListener(OlapFilterChangeListener olapFilterChangeListener) {
  this.olapFilterChangeListener = olapFilterChangeListener;
}

public OlapFilterChangeListener getOlapFilterChangeListener() {
  return olapFilterChangeListener;
}

/**
 * Puts the given filters into the provider's layout, records whether a local filter was just
 * removed, rewrites multi-part field names from cube metadata, and then asks the server for
 * updated positions.
 */
public void updateFilters(ArrayList<OLAPLayoutFilterBean> filterList) {
  OlapReportLayout olapReportLayout = dataProvider.getLayout();
  // An empty list bean is created when none exists, so the assignment below has an object to write
  // into.
  if (olapReportLayout.getFilterBeanList() == null) {
    olapReportLayout.setFilterBeanList(new OLAPLayoutFilterListBean());
  }
  olapReportLayout.getFilterBeanList().filterBeanList = filterList;
  OLAPLayoutFilterListBean layoutFilterListBean = olapReportLayout.getFilterBeanList();
  // For example, if the previous call had a local filter and this list has none,
  // isRemovingSelectionFilter becomes true. If both have one, or neither does, it is false.
  isRemovingSelectionFilter = didPreviousValueHadLocalFilter && !layoutFilterListBean.hasLocalFilter();
  didPreviousValueHadLocalFilter = layoutFilterListBean.hasLocalFilter();
  // The cube is read lazily and cached in cubeObject. Its cubeId selects the metadata used to
  // rewrite field names.
  if (cubeObject == null) {
    cubeObject = OLAPDBHelper.getInstance().readCube(cubeID);
  }
  replaceFilterFieldNameFromCubeId(filterList, cubeObject.cubeId);
  if (layoutFilterListBean.hasLocalFilter()) {
    // When a local filter is present, this control's stored data is cleaned through COUtil before
    // the new positions are requested.
    COUtil.cleanControlData(olapReportId, controlId, true);
  }
  Bundle bundle = new Bundle();
  // requestUpdatePosition ignores its argument, so an empty bundle is enough.
  requestUpdatePosition(bundle);
}

/**
 * For each filter whose field name has more than one part, searches every level of every hierarchy
 * in the cube's metadata for a level whose name equals the filter caption, ignoring case. A match
 * replaces the field name with the dimension id, hierarchy unique name and level unique name. For
 * example, caption "Year" matching level L in hierarchy H of dimension D gives "D!!!H!!!L". The
 * loops never break, so the last match wins, and a name with no match stays as it was.
 */
public static void replaceFilterFieldNameFromCubeId(ArrayList<OLAPLayoutFilterBean> filterList, String cubeId) {
  CubeObjectGetMetadataResponseBean cubeMetadata = OLAPDBHelper.getInstance().readCubeMetadataFile(cubeId);
  for (OLAPLayoutFilterBean filterBean : filterList) {
    String[] fieldNames = filterBean.fieldName.split(FIELD_SEPERATOR);
    if (fieldNames.length == 1) {
      // single-part field names are left unchanged
      continue;
    }
    CODimension filterfrom = new CODimension();
    if (fieldNames.length > 0) {
      filterfrom.uniqueName = fieldNames[0];
    }
    ArrayList<CODimension> dimensions = cubeMetadata.getDimensions();
    Iterator<CODimension> dimenItr = dimensions.iterator();
    while (dimenItr.hasNext()) {
      CODimension next = dimenItr.next();
      ArrayList<COHierarchy> heirarchies = next.getHeirarchies();
      Iterator<COHierarchy> hierItr = heirarchies.iterator();
      while (hierItr.hasNext()) {
        COHierarchy hier = hierItr.next();
        ArrayList<CODLevel> levels = hier.mLevelList;
        Iterator<CODLevel> levelItr = levels.iterator();
        while (levelItr.hasNext()) {
          CODLevel level = levelItr.next();
          if (level.name.equalsIgnoreCase(filterBean.fieldCaption)) {
            filterBean.fieldName = next.id + FIELD_SEPERATOR + hier.uniqueName + FIELD_SEPERATOR
                + level.uniqueName;
          }
        }
      }
    }
  }
}

/**
 * Only the counter handler can report scrolling. Every other chart type, or no handler at all,
 * returns false.
 */
public boolean canScrollUp() {
  if (baseChartHandler instanceof CounterChartHandlerNew) {
    return ((CounterChartHandlerNew) baseChartHandler).canScrollUp();
  }
  return false;
}

public void setId(int id) {
  this.id = id;
}

/**
 * Replaces the controlId used for every later layout lookup and request made by this fragment.
 */
public void setChartId(String id) {
  this.controlId = id;
}

ArrayList<ViewGroup> rowDimensionsSpinners;
/**
 * The clear decision is computed before this.chartType is overwritten, because it needs the old
 * type.
 */
public void changeChartType(AnalyzeBean.ChartType chartType) {
  boolean doNeedToClearDataProviderData = doNeedToClearDataProviderData(this.chartType, chartType);
  this.chartType = chartType;
  fillCurrentChartView(doNeedToClearDataProviderData);
}

/**
 * Returns false when there was no old type or the type is unchanged. Returns true when the
 * provider has year-over-year pivoting on, or when either the old or the new type is BUBBLE. For
 * example, COMPARISION to BUBBLE gives true, and COMPARISION to AREA without pivoting gives false.
 */
private boolean doNeedToClearDataProviderData(AnalyzeBean.ChartType oldChartType, AnalyzeBean.ChartType newChartType) {
  if (oldChartType == null) {
    return false;
  }
  if (oldChartType == newChartType) {
    return false;
  }
  if (dataProvider != null) {
    if (dataProvider.shouldEnableYoYPivot()) {
      Log.d(TAG, "delete data as pivoting was on");
      return true;
    }
  }
  if (oldChartType == AnalyzeBean.ChartType.BUBBLE || newChartType == AnalyzeBean.ChartType.BUBBLE) {
    return true;
  }
  return false;
}

@Override
public void onViewCreated(final View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);
  view.postDelayed(new Runnable() {
    @Override
    public void run() {
      if (getActivity() == null || getActivity().isFinishing() || !isVisible()) {
        return;
      }
      setupUIControls();
    }
  }, 0);
  view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
        int oldTop, int oldRight, int oldBottom) {
      // Only a real change of bounds re-runs setLayoutParams. That call is posted, so it runs
      // after the current layout pass has finished and measures the new size.
      if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
        v.post(new Runnable() {
          @Override
          public void run() {
            setLayoutParams();
          }
        });
      }
    }
  });
  rowViewContainer = (LinearLayout) findViewById(R.id.rowDimensionContainer);
}

@Override
public void onPreRemove() {

  if (chartParentLayout != null) {
    chartParentLayout.removeAllViews();
  }
}

@Override
public void onDetachFragment() {
  // The chart views are cleared before the base class finishes detaching.
  onPreRemove();
  super.onDetachFragment();
}

@Override
protected int getFragmentRootLayoutId() {
  return R.layout.olap_report_chart_control;
}

@Override
public void onResume() {
  super.onResume();
  setViewEdited(true);
}

@Override
public void onPause() {
  super.onPause();

}

/**
 * chartParentLayout must be found before fillCurrentChartView, which clears it and adds views to
 * it. The provider is built here only when the constructor did not build one, as on the
 * no-argument path.
 */
private void setupUIControls() {
  chartParentLayout = (LinearLayout) findViewById(R.id.graphical_parent_layout);
  TextView noSufficientInfoTextView = (TextView) findViewById(R.id.in_sufficient_info_text);
  if (dataProvider == null) {
    dataProvider =
        new OLAPChartDataProvider(cubeID, olapReportId, tabId, controlId, olapReportLayout, getContext());
  }
  layoutInfoProvider = new OLAPLayoutInfoProvider();
  noSufficientInfoTextView.setOnClickListener(null);
  fillCurrentChartView(false);
  updateFilterAdapter();

}

/**
 * Converts pixel sizes to inches by dividing by densityDpi. For example, 1080 px at 480 dpi gives
 * 2.25 in. On API 17 and above, the screen size is the display's real size, which includes system
 * bars. The view size comes from the root view's current width and height, so the result is only
 * meaningful after layout.
 */
private void calculateWidthHeight() {

  DisplayMetrics dm = new DisplayMetrics();
  final Display display = getActivity().getWindowManager().getDefaultDisplay();
  int width;
  int height;
  if (Build.VERSION.SDK_INT >= 17) {
    Point realSize = new Point();
    display.getRealSize(realSize);
    width = realSize.x;
    height = realSize.y;
  } else {
    width = dm.widthPixels;
    height = dm.heightPixels;
  }
  // Fills dm, whose densityDpi is used for every conversion below.
  display.getMetrics(dm);
  screenWidthInch = width / (double) dm.densityDpi;
  screenHeightInch = height / (double) dm.densityDpi;
  ViewGroup v = getFragmentRootView();
  viewWidthInch = v.getWidth() / (double) dm.densityDpi;
  viewHeightInch = v.getHeight() / (double) dm.densityDpi;
}

/**
 * Decide whether the view is full screen or not depending upon the screen size and the view size.
 */
boolean isViewFullScreen() {
  if ((screenWidthInch > getResources().getInteger(R.integer.chart_description_min_width_inch))
      || (screenHeightInch > getResources().getInteger(R.integer.chart_description_min_height_inch))) {
    //view occupies 80 percent of screen width and 60 percent of height than it is fullscreen
    if (viewWidthInch >= 0.8 * screenWidthInch && viewHeightInch >= 0.6 * screenHeightInch) {
      return true;
    }
  }
  return false;
}

@Override
protected void handleIntent(ScreenBean screenBean) {
  fillCurrentChartView(false);
}

/**
 * Builds one selector row for each extra row dimension the provider reports, pairing the k-th
 * dimension with the k-th member of the current row position. This relies on the LinkedHashMap
 * keeping insertion order that matches the row position. With no extra dimensions, the container
 * is hidden.
 */
private void updateFilterAdapter() {
  if (getActivity() == null) {
    return;
  }
  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
  int rowHeight = (int) getResources().getDimension(R.dimen.adhoc_matrix_header_rowHeight);
  LinkedHashMap<CODimension, COMember> extraRowMembers = dataProvider.getExtraRowMemberList();
  Set<CODimension> dimenSet = extraRowMembers.keySet();
  ArrayList<CODimension> list = new ArrayList<CODimension>(dimenSet);
  HashMap<CODimension, COMember> dimension_selectedMember = new HashMap<CODimension, COMember>();
  for (int k = 0; k < list.size(); k++) {
    COMember selectedExtraMember = dataProvider.getRowPosition().getMembers().get(k);
    final CODimension dimension = list.get(k);
    // Is -1 when the row position's member is not in the member list. The spinner then keeps its
    // default selection.
    int indexOfMemberSelected =
        dataProvider.getMembers(cubeID, dimension, false, false).indexOf(selectedExtraMember);
    View view = layoutInflater.inflate(R.layout.olap_chart_row_dimen_selector_item, null);
    //set up drill buttons..
    View drilldown = view.findViewById(R.id.drill_down_dimn);
    View drilup = view.findViewById(R.id.drill_up_dimn);
    Spinner dimensionSpinner = (Spinner) view.findViewById(R.id.dimValueSelector);
    // The spinner is disabled so it opens only through the click listener below, which opens it
    // only when there is more than one member.
    dimensionSpinner.setEnabled(false);
    COMember selectedMemberMobile = extraRowMembers.get(dimension);
    // One listener serves all four clickable views. Each branch reads the dimension and axis from
    // tags set later in this loop iteration, which happens before any click can arrive.
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int id = v.getId();
        // A tap on the overlay view opens the spinner that shares its parent row.
        if (id == R.id.view_olap_chart_click) {
          ViewGroup parent = ((ViewGroup) v.getParent());
          Spinner spinner = (Spinner) parent.findViewById(R.id.dimValueSelector);
          CODimension dimension = (CODimension) spinner.getTag(R.id.key_0);
          // open the spinner only when there is more than one member to choose from
          ArrayList<COMember> list = dataProvider.getMembers(cubeID, dimension, false, false);
          if (list != null && list.size() > 1) {
            spinner.performClick();
          }
        } else if (id == R.id.dimn_spinner_parent) {
          Spinner spinner = (Spinner) v.findViewById(R.id.dimValueSelector);
          CODimension dimension = (CODimension) spinner.getTag(R.id.key_0);
          COAxisType axisType = (COAxisType) spinner.getTag(R.id.key_1);
          ArrayList<COMember> list = dataProvider.getMembers(cubeID, dimension, false, false);
          if (list != null && list.size() > 1) {
            spinner.performClick();
          }
        } else if (id == R.id.drill_down_dimn) {
          ViewGroup parent = ((ViewGroup) v.getParent());
          Spinner spinner = (Spinner) parent.findViewById(R.id.dimValueSelector);
          COMember selectedMember = (COMember) spinner.getSelectedItem();
          CODimension dimension = (CODimension) v.getTag(R.id.key_0);
          COAxisType axisType = (COAxisType) v.getTag(R.id.key_1);
          Bundle args = new Bundle();
          args.putParcelable("com.evtato.olap.DIMENSION", dimension);
          args.putParcelable("com.evtato.olap.MEMBER", selectedMember);
          args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());

          requestDrillDown(args);
        } else if (id == R.id.drill_up_dimn) {
          ViewGroup parent = ((ViewGroup) v.getParent());
          Spinner spinner = (Spinner) parent.findViewById(R.id.dimValueSelector);
          COMember selectedMember = (COMember) spinner.getSelectedItem();
          CODimension dimension = (CODimension) v.getTag(R.id.key_0);
          COAxisType axisType = (COAxisType) v.getTag(R.id.key_1);
          Bundle args = new Bundle();
          args.putParcelable("com.evtato.olap.MEMBER", selectedMember);
          args.putParcelable("com.evtato.olap.DIMENSION", dimension);
          args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());
          requestDrillUp(args);
        }
      }
    };
    view.findViewById(R.id.dimn_spinner_parent).setOnClickListener(listener);
    view.findViewById(R.id.view_olap_chart_click).setOnClickListener(listener);
    drilldown.setOnClickListener(listener);
    drilup.setOnClickListener(listener);
    TextView spinnerItemName = (TextView) view.findViewById(R.id.spinner_item_name);
    // For an attribute dimension, the label comes from the cube metadata: the dimension with the
    // same name, then the attribute with the same unique name. If nothing matches, the label keeps
    // its inflated text.
    if (dimension.isAttribute()) {
      ArrayList<CODimension> dimensionList = dataProvider.getCubeMetadata().getDimensions();
      Iterator iterator = dimensionList.iterator();
      while (iterator.hasNext()) {
        CODimension next = (CODimension) iterator.next();
        if (next.name.equals(dimension.name)) {
          ArrayList<COAttribute> attributess = next.attributes.getAttributess();
          Iterator iterator1 = attributess.iterator();
          while (iterator1.hasNext()) {
            COAttribute next2 = (COAttribute) iterator1.next();
            if (next2.uniqueName.equals(dimension.attrUniqueName)) {
              spinnerItemName.setText(next2.name + ":");
              break;
            }
          }
        }
      }
    } else {
      spinnerItemName.setText(dimension.name + ":");
    }
    // The row is remembered so updateSpinners and AsyncLoader can find its spinner later.
    rowDimensionsSpinners.add((ViewGroup) view);
    DimensionSelectionAdapter adapter =
        new DimensionSelectionAdapter(getContext(), cubeID, dimension, COAxisType.ROW, dataProvider,
            R.layout.matrix_row_spinner_item);
    dimensionSpinner.setAdapter(adapter);
    // The selection is set before the listener is attached. The listener's skip flag starts as
    // true, so the first selection callback after setup is ignored and does not start a loader.
    if (indexOfMemberSelected != -1) {
      dimensionSpinner.setSelection(indexOfMemberSelected);
    }
    AdapterView.OnItemSelectedListener selectListener = new SpinnerItemSelectListener();
    dimensionSpinner.setOnItemSelectedListener(selectListener);
    dimensionSpinner.setTag(R.id.key_0, dimension);
    dimensionSpinner.setTag(R.id.key_1, COAxisType.ROW);
    drilup.setTag(R.id.key_0, dimension);
    drilup.setTag(R.id.key_1, COAxisType.ROW);
    drilldown.setTag(R.id.key_0, dimension);
    drilldown.setTag(R.id.key_1, COAxisType.ROW);
    // Drill button visibility comes from the member the provider lists for this dimension, not
    // from the spinner.
    updateDrillButtonStatus(selectedMemberMobile, dimension, view);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
    rowViewContainer.addView(view, params);
    dimension_selectedMember.put(dimension, selectedMemberMobile);
  }
  // With no rows added, the container is given a fixed row height and hidden.
  if (rowViewContainer.getChildCount() == 0) {
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
    rowViewContainer.setLayoutParams(params);
    rowViewContainer.setVisibility(View.GONE);
  }
}

/**
 * Clone of the layout most recently placed in a request. Both createData methods read it to carry
 * over the last selected row and column members, and then replace it with a clone of the new
 * request layout.
 */
private OlapReportLayout lastLayout;
private AppCompatActivity activity;

/**
 * Builds the update-position request. The base layout is the provider's current layout
 * after a local spinner change or a selection-filter removal, but only when there are enough
 * positions to draw. Otherwise it is the last layout sent, if any, keeping the client's chart settings.
 */
private CubeObjectDownloadInfoBean createData() {
  if (cubeObject == null) {
    cubeObject = OLAPDBHelper.getInstance().readCube(cubeID);
  }
  CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = new CubeObjectDownloadInfoBean();
  cubeObjectDownloadInfoBean.setAction(Constants.TASK_UPDATE_POSITIONS);
  cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
  // Update-position requests always use member index 0 and position index 0. Drill requests set
  // the member index to the dimension's index instead.
  cubeObjectDownloadInfoBean.setMemberIdx(0);
  cubeObjectDownloadInfoBean.setPositionIdx(0);
  // The provider's current layout is used only after a local change or a selection-filter removal,
  // and only if it has enough positions to draw. Otherwise lastLayout is used when it exists,
  // falling back to the provider's layout on the first request.
  boolean shouldTakeServerLayout =
      (isLocalOperationPerformed || isRemovingSelectionFilter) && dataProvider.hasSufficientPositionsToDraw();
  isRemovingSelectionFilter = false;
  // Both choices are cloned, so edits below change neither the provider's layout nor lastLayout.
  OlapReportLayout olapReportLayout =
      (shouldTakeServerLayout || lastLayout == null) ? dataProvider.getLayout().clone() : lastLayout.clone();
  // When lastLayout is the base, its chart and type are overwritten with the provider's values, so
  // a chart type changed on the client is still sent.
  if (!shouldTakeServerLayout) {
    // keep the chart settings currently set on the client.
    OlapControl mobileOlapControl = olapReportLayout.getOlapControl(this.tabId, this.controlId);
    OlapControl clientOlapControl = dataProvider.getLayout().getOlapControl(tabId, controlId);
    mobileOlapControl.chart = clientOlapControl.chart;
    mobileOlapControl.type = clientOlapControl.type;
  }
  // The filter list always comes from the provider, whichever layout is the base.
  olapReportLayout.setFilterBeanList(dataProvider.getLayout().getFilterBeanList());
  if (shouldTakeServerLayout) {
    // Both axes lose their positions and are rebuilt from the provider's current row and column
    // positions. Those position objects are edited in place below.
    OlapData mobileClonedOlapData = olapReportLayout.getOlapData(tabId, controlId);
    mobileClonedOlapData.rowAxis.getPositions().clearPositions();
    mobileClonedOlapData.columnAxis.getPositions().clearPositions();
    COPosition rowPosition = dataProvider.getRowPosition();
    COPosition columnPosition = dataProvider.getColumnPosition();
    // retain the last selected row and column members.
    if (lastLayout != null) {
      OlapData lastOlapData = lastLayout.getOlapData(tabId, controlId);
      ArrayList<COMember> rowPositionList = lastOlapData.rowAxis.getPositions().getPosition(0).getMembers();
      // The last member of lastLayout's first row position replaces the member at the same index.
      // This assumes lastLayout has at least one row position with one member.
      int membersSlectedInRow = rowPositionList.size() - 1;
      COMember assignMember = rowPositionList.get(membersSlectedInRow);
      rowPosition.getMembers().set(membersSlectedInRow, assignMember);

      ArrayList<COMember> columnPositionList =
          lastOlapData.columnAxis.getPositions().getPosition(0).getMembers();
      // The last column member is carried over, and so is the second-to-last when it is not a
      // measure. For example, with column members [a, measure, region], index 2 is copied, and
      // index 1 is left alone because it is a measure.
      int extraMembers = columnPositionList.size();
      int index = extraMembers - 1;
      assignMember = columnPositionList.get(index);
      columnPosition.getMembers().set(index, assignMember);
      // retain defaultmeasure.
      if (extraMembers >= 2) {
        int defaultMeasureIndex = extraMembers - 2;
        assignMember = columnPositionList.get(defaultMeasureIndex);
        if (!assignMember.isMeasure()) {
          columnPosition.getMembers().set(defaultMeasureIndex, assignMember);
        }
      }
    }
    mobileClonedOlapData.rowAxis.getPositions().addPosition(rowPosition);
    //update member states from drill levels to drill down.
    if (columnPosition != null) {
      ArrayList<COMember> members = columnPosition.getMembers();
      int colMembersCount = members.size();
      if (colMembersCount > 0) {
        int selectedColIndex = colMembersCount - 1;
        if (!members.get(selectedColIndex).getMemberState().equals(COMemberState.DRILL_UP)) {
          COMember selectedColMember = members.get(selectedColIndex);
          if (!selectedColMember.isMeasure()) {
            int dimensionIdx = selectedColIndex;
            if (selectedColMember.getLevelIndex() > 0) {
              CODimension colAxisDimension = mobileClonedOlapData.columnAxis.dimensions.get(dimensionIdx);
              COMember parentMember =
                  COUtil.getParentMember(cubeID, selectedColMember, colAxisDimension.getUniqueNameForDBOperations());
              if (parentMember != null) {
                parentMember.setMemberState(COMemberState.DRILL_DOWN);
                members.set(dimensionIdx, parentMember);
              }
            }
          }
        }
      }
    }
    mobileClonedOlapData.columnAxis.getPositions().addPosition(columnPosition);
  }
  // lastLayout is saved before the row dimensions are replaced, so it keeps the base layout's own
  // row dimensions, while the request carries the provider's.
  this.lastLayout = olapReportLayout.clone();
  olapReportLayout.getOlapData(tabId, controlId).rowAxis.dimensions =
      dataProvider.getLayout().getOlapData(tabId, controlId).rowAxis.dimensions;
  cubeObjectDownloadInfoBean.setRequestReportLayout(olapReportLayout);
  return cubeObjectDownloadInfoBean;
}

/**
 * Drill up is shown when the member's level is above 0. Drill down is shown while the dimension's
 * maximum level count is greater than the member's level. For example, with 3 levels, level 0
 * shows only drill down and level 3 shows only drill up. A null member or dimension hides both.
 */
private void updateDrillButtonStatus(COMember coMember, CODimension coDimension, View view) {
  View drilldown = view.findViewById(R.id.drill_down_dimn);
  View drilup = view.findViewById(R.id.drill_up_dimn);
  if (coMember != null && coDimension != null) {
    int maxLevelCount = coDimension.getMaxLevels();
    int selectedLevel = coMember.getLevelIndex();
    drilup.setVisibility((selectedLevel > 0) ? View.VISIBLE : View.GONE);
    drilldown.setVisibility((maxLevelCount > selectedLevel) ? View.VISIBLE : View.GONE);
  } else {
    drilup.setVisibility(View.GONE);
    drilldown.setVisibility(View.GONE);
  }
}

/**
 * Looks only at the last member of the first row position, and only when it is below level 0 and
 * has state NONE. If the row data is drill-level data, that member is marked DRILL_LEVEL with its
 * own level as the drill level. If no parent is found, it is kept. Otherwise its parent, expanded
 * and marked DRILL_DOWN, takes its place.
 */
private void updateRequiredFlagInLayout(OlapReportLayout olapReportLayout) {
  if (olapReportLayout != null) {
    OlapData olapData = olapReportLayout.getOlapData(tabId, controlId);
    // A layout with no row positions is left untouched, because there is no member to adjust.
    if (olapData.rowAxis.getPositions().getPositions().size() == 0) {
      return;
    }
    COPositions rowPositions = olapData.rowAxis.getPositions();
    boolean isDrillableData = doesPositionBelongsToDrillLevel(rowPositions);
    COPosition position = rowPositions.getPosition(0);
    ArrayList<COMember> members = position.getMembers();
    int dimensionIdx = members.size() - 1;
    if (dimensionIdx > -1) {
      COMember cOMember = members.get(dimensionIdx);
      if (cOMember.getLevelIndex() > 0 && cOMember.getMemberState() == COMemberState.NONE) {
        CODimension dimension = olapData.rowAxis.dimensions.get(dimensionIdx);
        COMember parentMember =
            COUtil.getParentMember(cubeID, cOMember, dimension.getUniqueNameForDBOperations());
        if (isDrillableData) {
          parentMember = members.get(dimensionIdx);
          parentMember.setDrillLevelIndex(parentMember.getLevelIndex());
          parentMember.setMemberState(COMemberState.DRILL_LEVEL);
        } else if (parentMember == null) {
          parentMember = members.get(dimensionIdx);
        } else {
          parentMember.setExpanded(true);
          parentMember.setMemberState(COMemberState.DRILL_DOWN);
        }
        position.getMembers().set(dimensionIdx, parentMember);
      }
    }
  }
}

/**
 * This is method to check if the data belongs to drill level.
 */
private boolean doesPositionBelongsToDrillLevel(COPositions rowPositions) {
  ArrayList<String> parentNames = new ArrayList<String>();
  int matchingLevelIndex = -1;
  for (COPosition position : rowPositions.getPositions()) {
    ArrayList<COMember> members = position.getMembers();
    int dimensionIdx = members.size() - 1;
    if (dimensionIdx > -1) {
      COMember cOMember = members.get(dimensionIdx);
      // first member is used for comparing level index.
      if (matchingLevelIndex == -1) {
        matchingLevelIndex = cOMember.getLevelIndex();
      } else if (matchingLevelIndex != cOMember.getLevelIndex()) {
        return false;
      }
      String parentIdentifier = cOMember.getParentIdentifier();
      if (parentIdentifier != null && parentNames.indexOf(parentIdentifier) == -1) {
        parentNames.add(parentIdentifier);
      }
    }
  }
  return parentNames.size() > 1;
}

/**
 * When the chart type is not supported for swapped axes, this shows a not-supported message
 * instead of the no-data message.
 */
private TextView getEmptyViewBasedOnSwappedAxis(AppCompatActivity activity, boolean isSwapAxis) {
  TextView noDataTextView = new TextView(activity);
  if (isSwapAxis) {
    noDataTextView.setText(R.string.this_feature_is_not_supported_in_the_current_version);
  } else {
    noDataTextView.setText(R.string.activity_msg_no_data_available_to_display);
  }
  noDataTextView.setGravity(Gravity.CENTER);
  return noDataTextView;
}

/**
 * @return find approx width available for description
 */
boolean isWidthAvailableForDescription() {
  return (screenWidthInch > getResources().getInteger(R.integer.chart_description_min_width_inch));
}

/**
 * Same test as the width check, for height. Only the screen size is compared, never the view size.
 */
boolean isHeightAvailableForDescription() {
  return (screenHeightInch > getResources().getInteger(R.integer.chart_description_min_height_inch));
}

/**
 * Calculate appropriate position of chart description.
 */
private DESC_POSITION getDescriptionDisplayPosition(ChartDescription chartDescription, IALTextView textview) {
  boolean isWidthAvailable = isWidthAvailableForDescription();
  boolean isHeightAvailable = isHeightAvailableForDescription();
  DESC_POSITION pos = getPositionFromStyle(chartDescription.getPosition());
  // A large line limit is set first. The TOP and BOTTOM branches of setLayoutParams later lower it
  // to 5.
  textview.setMaxLines(200);
  if (!isHeightAvailable) {
    // since height is less hence we need to set this in left or right.
    if (pos == DESC_POSITION.TOP) {
      pos = DESC_POSITION.LEFT;
    } else if (pos == DESC_POSITION.BOTTOM) {
      pos = DESC_POSITION.RIGHT;
    }
  } else if (!isWidthAvailable) {
    // since height is amply available hence we need to set this in top or bottom.
    if (pos == DESC_POSITION.LEFT) {
      pos = DESC_POSITION.TOP;
    } else if (pos == DESC_POSITION.RIGHT) {
      pos = DESC_POSITION.BOTTOM;
    }
  }
  return pos;
}

/**
 * A description counts only when its text exists and is non-empty.
 */
private boolean hasChartDescription() {
  return dataProvider != null && dataProvider.getChartDescription() != null
      && dataProvider.getChartDescription().getText() != null
      && !TextUtils.isEmpty(dataProvider.getChartDescription().getText().desc);
}

/**
 * Sets the description text, its style, alignment and color.
 */
private void setChartDescription() {
  IALTextView chartDescriptionTextView = (IALTextView) findViewById(R.id.chart_description);
  if (hasChartDescription() && chartDescriptionTextView != null) {
    ChartDescription chartDescription = dataProvider.getChartDescription();
    applyTextStyle(chartDescriptionTextView, chartDescription);
    chartDescriptionTextView.setText(chartDescription.getText().desc);
    // Lets text that goes past the line limit scroll inside the view.
    chartDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());
    // The text color is set after applyTextStyle, so the theme's tertiary color is always used.
    chartDescriptionTextView.setTextColor(
        EvtatoUtils.getTertiaryTextColor(OlapReportChartFragment.this.getContext()));
  }
}

/**
 * Needs the chart and description views already in chartParentLayout. Children are reordered so
 * the description comes before the chart for TOP and LEFT, and after it for BOTTOM and RIGHT.
 */
private void setLayoutParams() {
  IALTextView chartDescriptionTextView = (IALTextView) findViewById(R.id.chart_description);
  View chartView = findViewById(R.id.chart_view);
  // The views exist only after fillCurrentChartView has added them. The layout-change listener can
  // fire earlier, so this returns quietly until then.
  if (chartDescriptionTextView == null || chartView == null || dataProvider == null) {
    return;
  }
  // Sizes are recomputed on each call, because this runs again whenever the view's bounds change.
  calculateWidthHeight();
  boolean fullScreen = isViewFullScreen();
  // When not full screen, the description is hidden and the existing layout is left as it is.
  setChartDescriptionVisibility(chartDescriptionTextView, fullScreen);
  if (fullScreen) {
    if (hasChartDescription()) {
      DESC_POSITION descriptionDisplayPosition =
          getDescriptionDisplayPosition(dataProvider.getChartDescription(), chartDescriptionTextView);
      // In TOP, the description wraps its content and the chart fills what remains. If the chart
      // is currently first, the two children are swapped so the description comes first.
      if (descriptionDisplayPosition == DESC_POSITION.TOP) {
        chartParentLayout.setOrientation(LinearLayout.VERTICAL);
        chartDescriptionTextView.setMaxLines(5);
        LinearLayout.LayoutParams paramsToBeSet =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsNotToBeSet =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getChildAt(1) assumes the description view is already the second child, as added in
        // fillCurrentChartView.
        if (chartParentLayout.getChildAt(0).getId() == R.id.chart_view) {
          View viewToRemove = chartParentLayout.getChildAt(1);
          chartParentLayout.removeAllViewsInLayout();
          chartParentLayout.addView(viewToRemove, paramsNotToBeSet);
          chartParentLayout.addView(chartView, paramsToBeSet);
        } else {
          chartDescriptionTextView.setLayoutParams(paramsNotToBeSet);
          chartView.setLayoutParams(paramsToBeSet);
        }
      } else if (descriptionDisplayPosition == DESC_POSITION.LEFT) {
        chartParentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsToBeSet =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsNotToBeSet =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsNotToBeSet.weight = 0.2F;
        paramsToBeSet.weight = 0.8f;
        if (chartParentLayout.getChildAt(0).getId() == R.id.chart_view) {
          View viewToRemove = chartParentLayout.getChildAt(1);
          chartParentLayout.removeAllViewsInLayout();
          chartParentLayout.addView(viewToRemove, paramsNotToBeSet);
          chartParentLayout.addView(chartView, paramsToBeSet);
        } else {
          chartDescriptionTextView.setLayoutParams(paramsNotToBeSet);
          chartView.setLayoutParams(paramsToBeSet);
        }
      } else if (descriptionDisplayPosition == DESC_POSITION.BOTTOM) {
        chartDescriptionTextView.setMaxLines(5);
        chartParentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsToBeSet =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        LinearLayout.LayoutParams paramsNotToBeSet =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        paramsNotToBeSet.weight = 0.1F;
        paramsToBeSet.weight = 0.9f;
        if (chartParentLayout.getChildAt(0).getId() == R.id.chart_description) {
          View viewToRemove = chartParentLayout.getChildAt(0);
          chartParentLayout.removeAllViewsInLayout();
          chartParentLayout.addView(chartView, paramsToBeSet);
          chartParentLayout.addView(viewToRemove, paramsNotToBeSet);
        } else {
          chartDescriptionTextView.setLayoutParams(paramsNotToBeSet);
          chartView.setLayoutParams(paramsToBeSet);
        }
      } else if (descriptionDisplayPosition == DESC_POSITION.RIGHT) {
        chartParentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsToBeSet =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsNotToBeSet =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsNotToBeSet.weight = 0.2F;
        paramsToBeSet.weight = 0.8f;
        if (chartParentLayout.getChildAt(0).getId() == R.id.chart_description) {
          View viewToRemove = chartParentLayout.getChildAt(0);
          chartParentLayout.removeAllViewsInLayout();
          chartParentLayout.addView(chartView, paramsToBeSet);
          chartParentLayout.addView(viewToRemove, paramsNotToBeSet);
        } else {
          chartDescriptionTextView.setLayoutParams(paramsNotToBeSet);
          chartView.setLayoutParams(paramsToBeSet);
        }
      } else {
        // With no usable position, the chart fills the parent and the description keeps the
        // parameters it was added with.
        LinearLayout.LayoutParams paramsToBeSet =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartParentLayout.setOrientation(LinearLayout.VERTICAL);
        chartView.setLayoutParams(paramsToBeSet);
      }
    }
  }
}

/**
 * Applies the family through Typeface.create, which keeps the default when that call throws. A
 * size is applied in sp only when the string is all digits and parses to more than 0, so "14"
 * gives 14sp, while "0" or a number too large for an int is ignored. Gravity is set even when
 * there is no style.
 */
private void applyTextStyle(IALTextView textView, ChartDescription chartDescription) {
  ChartDescriptionStyle style = chartDescription.getStyle();
  if (style != null) {
    String fontSize = style.getFontSize();
    String fontFamily = style.getFontFamily();
    if (!TextUtils.isEmpty(fontFamily)) {
      Typeface typeface = null;
      try {
        typeface = Typeface.create(fontFamily, Typeface.NORMAL);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (typeface != null) {
        textView.setTypeface(typeface);
      }
    }
    if (!TextUtils.isEmpty(fontSize) && TextUtils.isDigitsOnly(fontSize)) {
      int fontSizeValue= 0;
      try {
        fontSizeValue = Integer.parseInt(fontSize);
      } catch (Exception e)  {
        e.printStackTrace();
      }
      if (fontSizeValue > 0)  {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeValue);
      }
    }
  }
  setGravity(textView, chartDescription.getText());
}

/**
 * The horizontal part comes from align, and the vertical part is ORed in from verticalAlign. An
 * empty or unknown verticalAlign ORs in Gravity.CENTER. For example, align "center" with
 * verticalAlign "top" gives CENTER_HORIZONTAL | TOP. An empty or unknown align starts from LEFT.
 */
private void setGravity(IALTextView textview, ChartDescriptionText chartDescriptionText) {
  String align = chartDescriptionText.getAlign();
  String verticalAlign = chartDescriptionText.getVerticalAlign();
  int gravity = Gravity.LEFT;
  // align - left/right/top/bottom/center/justify
  if (TextUtils.isEmpty(align) || align.equalsIgnoreCase("LEFT")) {
    gravity = Gravity.LEFT;
  } else if (align.equalsIgnoreCase("RIGHT")) {
    gravity = Gravity.RIGHT;
  } else if (align.equalsIgnoreCase("TOP")) {
    gravity = Gravity.TOP;
  } else if (align.equalsIgnoreCase("BOTTOM")) {
    gravity = Gravity.BOTTOM;
  } else if (align.equalsIgnoreCase("CENTER")) {
    gravity = Gravity.CENTER_HORIZONTAL;
  } else if (align.equalsIgnoreCase("JUSTIFY")) {
    gravity = Gravity.FILL_HORIZONTAL;
  }
  // verticalAlign - center/top/bottom
  if (!TextUtils.isEmpty(verticalAlign)) {
    if (verticalAlign.equalsIgnoreCase("CENTER")) {
      gravity |= Gravity.CENTER_VERTICAL;
    } else if (verticalAlign.equalsIgnoreCase("TOP")) {
      gravity |= Gravity.TOP;
    } else if (verticalAlign.equalsIgnoreCase("BOTTOM")) {
      gravity |= Gravity.BOTTOM;
    } else {
      gravity |= Gravity.CENTER;
    }
  } else {
    gravity |= Gravity.CENTER;
  }
  textview.setGravity(gravity);
}

/**
 * NONE stands for a style position that is empty or not recognised, and leads to the chart-only
 * layout branch.
 */
private enum DESC_POSITION {
  NONE,
  TOP,
  LEFT,
  RIGHT,
  BOTTOM
}

/**
 * Matches ignoring case, so "Left" gives LEFT, and any other string such as "middle" gives NONE.
 */
private DESC_POSITION getPositionFromStyle(String position) {
  DESC_POSITION pos = DESC_POSITION.NONE;
  if (!TextUtils.isEmpty(position)) {
    if (position.equalsIgnoreCase("TOP")) {
      pos = DESC_POSITION.TOP;
    } else if (position.equalsIgnoreCase("BOTTOM")) {
      pos = DESC_POSITION.BOTTOM;
    }
    if (position.equalsIgnoreCase("LEFT")) {
      pos = DESC_POSITION.LEFT;
    } else if (position.equalsIgnoreCase("RIGHT")) {
      pos = DESC_POSITION.RIGHT;
    }
  }
  return pos;
}

private void setChartDescriptionVisibility(TextView textView, boolean isFullScreen) {
  if (isFullScreen) {
    textView.setVisibility(View.VISIBLE);
  } else {
    textView.setVisibility(View.GONE);
  }
}

@Override
public boolean onRecordSelected(ChartDataProviderInterFace dataProviderInterFace, int position, Point popuppoint,
    IALChartGesture gesture) {
  if (recordSelectListener != null) {
    return recordSelectListener.onRecordSelected(dataProviderInterFace, position, popuppoint, gesture);
  }
  if (gesture == IALChartGesture.LONG_PRESS) {
    if (dataProvider.shouldEnableYoYPivot()) {
      Log.d(TAG, "disabled long press for case of YOY mode");
      Toast.makeText(getContext(), "No actions available.", Toast.LENGTH_SHORT).show();
      return true;
    } else if (dataProviderInterFace.getDimensionValues(0) != null
        && dataProviderInterFace.getDimensionValues(0).size() > 0) {
      if (dataProviderInterFace.getChartType() == AnalyzeBean.ChartType.COMPOSITION
          || dataProviderInterFace.getChartType() == AnalyzeBean.ChartType.DOUGHNUT) {
        // For pie and doughnut charts, a slice inside the other-dimension list is mapped by name
        // to its index in the default values. The "Others" slice opens nothing but still counts as
        // handled.
        if (position <= dataProviderInterFace.getOtherDimensionList().size() - 1) {
          if (!(dataProviderInterFace.getOtherDimensionList().get(position).equals("Others"))) {
            int positionSelected = dataProviderInterFace.getDefaultDimensionValues().indexOf(
                dataProviderInterFace.getOtherDimensionList().get(position));
            showPopup((AppCompatActivity) this.getActivity(), dataProviderInterFace, positionSelected,
                popuppoint);
          }
        } else {
          // A position past the other-dimension list is used as it is.
          int positionSelected = position;
          showPopup((AppCompatActivity) this.getActivity(), dataProviderInterFace, positionSelected,
              popuppoint);
        }
      } else if (dataProviderInterFace.getChartType() == AnalyzeBean.ChartType.PYRAMID) {
        int positionSelected = dataProviderInterFace.getDefaultDimensionValues().indexOf(
            dataProviderInterFace.getOtherDimensionList().get(position));
        showPopup((AppCompatActivity) this.getActivity(), dataProviderInterFace, positionSelected,
            popuppoint);

      } else if (dataProviderInterFace.getChartType() == AnalyzeBean.ChartType.HORIZONTAL_BAR) {
        // Horizontal bars are counted in reverse. For example, with 5 values, position 0 becomes
        // index 4.
        position = dataProviderInterFace.getDefaultDimensionValues().size() - 1 - position;
        showPopup((AppCompatActivity) this.getActivity(), dataProviderInterFace, position, popuppoint);
      } else {
        showPopup((AppCompatActivity) this.getActivity(), dataProviderInterFace, position, popuppoint);

      }
      return true;
    }
  }
  return false;
}

@Override
public void onNotingSelected(ChartDataProviderInterFace dataProviderInterFace) {
  if (recordSelectListener != null) {
    recordSelectListener.onNotingSelected(dataProviderInterFace);
  }
}

public boolean isViewEdited() {
  return isViewEdited;
}

public void setViewEdited(boolean isViewEdited) {
  this.isViewEdited = isViewEdited;
}

private boolean isMobileLayout() {
  // Requires the hosting activity to be a BaseActivity, because of the cast.
  return !((BaseActivity) getActivity()).isTabletUIModeAvailable();
}

/**
 * Starts as ANALYZE_ON. setFragmentMaximizedMode also writes the mode's name into the arguments.
 */
private MaximizeMode fragmentMaximizedMode = MaximizeMode.ANALYZE_ON;
CubeObject cubeObject;
private AnalyzeBean.ChartType chartType;

/**
 * Needs arguments to have been set on the fragment, because getArguments() is written to directly.
 */
public void setFragmentMaximizedMode(MaximizeMode maximizeMode) {
  this.fragmentMaximizedMode = maximizeMode;
  getArguments().putString(Constants.DASHBOARD_MODE, maximizeMode.name());
}

/**
 * Merges the given values into the existing arguments, which must already be set.
 */
public void setData(Bundle data) {
  getArguments().putAll(data);
}

public int getFragmentId() {
  return id;
}

public void setDatasetSelectionListener(DatasetRecordSelectionListenerNew listener) {
  this.recordSelectListener = listener;
}

@Override
public void onGridCellSelected(ChartDataProviderInterFace dataProviderInterFace, int position, String value,
    Point popuppoint) {

}

@Override
public void onRemoveSelectedDimension() {

}

/**
 * On a real selection, records the dimension and member in the static fields shared by every
 * instance of this fragment, marks a local operation and starts an AsyncLoader. A missing
 * dimension or axis tag makes it do nothing.
 */
class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {

  // skips the callback raised by a programmatic selection
  boolean isManualSelect = true;

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, final int menuItemId, long id) {
    // The flag consumes exactly one callback. Code that changes the selection itself sets the flag
    // again first.
    if (isManualSelect) {
      isManualSelect = false;
      return;
    }
    final CODimension dimension = (CODimension) parent.getTag(R.id.key_0);
    COAxisType axisType = (COAxisType) parent.getTag(R.id.key_1);
    if (dimension != null && axisType != null) {
      COMember selectedMember = (COMember) parent.getItemAtPosition(menuItemId);
      OlapReportChartFragment.lastSelectedDimension = dimension;
      OlapReportChartFragment.lastSelectedMember = selectedMember;
      OlapReportChartFragment.this.isLocalOperationPerformed = true;
      new AsyncLoader(dimension, selectedMember).execute();
    }

  }

  public void setManualSelect(boolean isManualSelect) {
    this.isManualSelect = isManualSelect;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

}

private static CODimension lastSelectedDimension;
private static COMember lastSelectedMember;

/**
 * All work runs on the main thread, in onPreExecute and onPostExecute, because doInBackground
 * returns immediately.
 */
class AsyncLoader extends AsyncTask<Object, Object, Object> {
  private final CODimension dimension;
  private final COMember selectedMember;
  private int oldRowCount;
  private int oldColumnCount;

  public AsyncLoader(CODimension dimension, COMember selectedMember) {
    super();
    this.dimension = dimension;
    this.selectedMember = selectedMember;
  }

  @Override
  protected void onPreExecute() {
    // The provider is told about the new member first, before any adapter below re-reads its
    // member list from the provider.
    dataProvider.updateSelectedMember(dimension, selectedMember);
    ArrayList<ViewGroup> spinnerList = rowDimensionsSpinners;
    boolean found = false;
    // Walks the rows in order and skips the row whose dimension changed. Every other row is moved
    // to 0, gets a refreshed member list, and then either re-selects its old member if it is still
    // listed or falls back to the first member, which is also passed to the provider.
    for (int k = 0; k < spinnerList.size(); k++) {
      ViewGroup viewGroup = spinnerList.get(k);
      Spinner spinner = (Spinner) viewGroup.findViewById(R.id.dimValueSelector);
      CODimension dimension = (CODimension) spinner.getTag(R.id.key_0);
      if (found) {
        COMember m1 = (COMember) spinner.getSelectedItem();
        // Moving to 0 first means the later setSelectionInSpinner call compares the old member's
        // index against 0.
        setSelectionInSpinner(spinner, 0);
        DimensionSelectionAdapter adapter = (DimensionSelectionAdapter) spinner.getAdapter();
        adapter.notifyDataSetChanged();
        int indexOfMember = adapter.getIndexOfMember(m1);
        if (indexOfMember != -1) {
          setSelectionInSpinner(spinner, indexOfMember);
        } else if (adapter.getCount() != 0) {
          // An empty refreshed member list leaves the selection as it is.
          dataProvider.updateSelectedMember(dimension, adapter.getItem(0));
          setSelectionInSpinner(spinner, 0);

        }
      } else {
        if (dimension.equals(AsyncLoader.this.dimension)) {
          found = true;
        } else {
          COMember m1 = (COMember) spinner.getSelectedItem();
          setSelectionInSpinner(spinner, 0);
          DimensionSelectionAdapter adapter = (DimensionSelectionAdapter) spinner.getAdapter();
          adapter.notifyDataSetChanged();
          int indexOfMember = adapter.getIndexOfMember(m1);
          if (indexOfMember != -1) {
            setSelectionInSpinner(spinner, indexOfMember);
          } else {
            dataProvider.updateSelectedMember(dimension, adapter.getItem(0));
            setSelectionInSpinner(spinner, 0);
          }
        }
      }
    }
    super.onPreExecute();
  }

  @Override
  protected Object doInBackground(Object... params) {
    return null;
  }

  /**
   * The skip flag is set only when the position actually changes, so a setSelection that causes a
   * callback never starts a loader.
   */
  private void setSelectionInSpinner(Spinner selectSpinner, int indexOfMember) {
    if (selectSpinner.getSelectedItemPosition() != indexOfMember) {
      SpinnerItemSelectListener onItemSelectedListener =
          (OlapReportChartFragment.SpinnerItemSelectListener) selectSpinner.getOnItemSelectedListener();
      onItemSelectedListener.setManualSelect(true);
      selectSpinner.setSelection(indexOfMember, true);
    }
  }

  @Override
  protected void onPostExecute(Object result) {
    // If the provider can draw with its reloaded members, the view redraws locally. Otherwise a
    // server update is requested, and its response redraws later.
    dataProvider.reloadMembers();
    if (dataProvider.hasSufficientDataToDraw()) {
      updatedLayoutPrepared();
    } else {
      Bundle bundle = new Bundle();
      requestUpdatePosition(bundle);
    }
    super.onPostExecute(result);
  }
}

/**
 * Keeps its own member list from the provider instead of the ArrayAdapter's storage. The base
 * class is given no items, so getCount and getItem are overridden to read list.
 * notifyDataSetChanged fetches the list again before notifying.
 */
public class DimensionSelectionAdapter extends ArrayAdapter<COMember> {

  private ArrayList<COMember> list;
  private final int layoutId;
  /**
   * Set to the cube id by updateFilterAdapter, and passed back to getMembers on each refresh.
   */
  public long entityId;
  private final COAxisType axisType;
  private final Context context;
  private final CODimension coDimension;
  private final OLAPChartDataProvider dataProvider;

  public DimensionSelectionAdapter(Context context, long entityId, CODimension dimension,
      COAxisType axisType, OLAPChartDataProvider dataProvider, int layoutId) {
    super(context, R.layout.setting_spinner_item);
    this.context = context;
    this.entityId = entityId;
    this.coDimension = dimension;
    this.axisType = axisType;
    this.dataProvider = dataProvider;
    this.layoutId = layoutId;
    list = dataProvider.getMembers(entityId, dimension, true, false);
  }

  @Override
  public void notifyDataSetChanged() {
    list = dataProvider.getMembers(entityId, coDimension, true, false);
    super.notifyDataSetChanged();

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(layoutId, null);
    }
    TextView tv = (TextView) convertView.findViewById(R.id.spinner_item_value);
    COMember cOMember = getItem(position);
    tv.setText(cOMember.getName());
    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(R.layout.setting_spinner_item, null);
    }
    TextView tv = (TextView) convertView.findViewById(R.id.spinner_item_text);
    COMember cOMember = getItem(position);
    tv.setText(cOMember.getName());
    convertView.setTag(cOMember);
    return convertView;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public COMember getItem(int index) {
    return list.get(index);
  }

  public int getIndexOfMember(COMember cOMember) {
    return list.indexOf(cOMember);
  }

  public ArrayList<COMember> getList() {
    return list;
  }

}

/**
 * After a layout update, each row re-selects its previous member if it is still listed. Otherwise
 * it selects the first member and passes it to the provider, and an empty list leaves the row as
 * it is. Drill buttons are then updated from the member the spinner now shows.
 */
public void updateSpinners() {
  ArrayList<ViewGroup> spinnerList = rowDimensionsSpinners;
  for (int k = 0; k < spinnerList.size(); k++) {
    ViewGroup viewGroup = spinnerList.get(k);
    Spinner spinner = (Spinner) viewGroup.findViewById(R.id.dimValueSelector);
    CODimension dimension = (CODimension) spinner.getTag(R.id.key_0);
    COMember m1 = (COMember) spinner.getSelectedItem();
    DimensionSelectionAdapter adapter = (DimensionSelectionAdapter) spinner.getAdapter();
    adapter.notifyDataSetChanged();
    int indexOfMember = adapter.getIndexOfMember(m1);
    if (indexOfMember != -1) {
      setSelectionInSpinner(spinner, indexOfMember);
    } else if (adapter.getCount() != 0) {
      dataProvider.updateSelectedMember(dimension, adapter.getItem(0));
      setSelectionInSpinner(spinner, 0);
    }
    COMember member = (COMember) spinner.getSelectedItem();
    updateDrillButtonStatus(member, dimension, viewGroup);
  }
}
private CubeObjectServerCommunicationHelper cubeObjectServerCommunicationHelper;

@Override
public void requestDrillDown(Bundle bundle) {
  isLocalOperationPerformed = true;
  CODimension dimension = bundle.getParcelable("com.evtato.olap.DIMENSION");
  COMember member = bundle.getParcelable("com.evtato.olap.MEMBER");
  COAxisType axisType = COAxisType.valueOf(bundle.getString("com.evtato.olap.AXIS_TYPE"));
  CubeObjectDownloadInfoBean downloadInfo = createData(axisType, member, dimension, Constants.TASK_DRILLDOWN_MEMBER);
  downloadInfo.setTabId(tabId);
  downloadInfo.setControlId(controlId);
  downloadInfo.setAxisType(axisType);
  downloadInfo.setReportId(olapReportId);
  cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
  cubeObjectServerCommunicationHelper.setCubeObjectID(cubeID);
  cubeObjectServerCommunicationHelper.requestdataFromServer(getActivity(), downloadInfo, statusListener, null,
      EntityType.REPORT);
  showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());

}

/**
 * Shared by drill and update requests. On completion, the provider takes the returned layout
 * before the activity check, so the data is updated even if no redraw follows. Failure and
 * cancellation only hide the progress overlay.
 */
CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {
  @Override
  public void onDownloadDrillComplete(CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean) {

    if (dataProvider != null) {
      dataProvider.setLayout(cubeObjectDownloadInfoBean.getResponseReportLayout());
    }
    if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
      return;
    } else {
      hideProgressBar();
      // The redraw is posted to the UI thread because it touches views.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          updatedLayoutPrepared();
        }
      });
    }
  }

  @Override
  public void onDownloadFailure(EldeLioError error) {
    if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
      return;
    } else {
      hideProgressBar();
    }
  }

  @Override
  public void onDownloadCancelled() {
    if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
      return;
    } else {
      hideProgressBar();
    }
  }

};

/**
 * Spinners are refreshed before the chart is redrawn, so the provider holds the final selected
 * members when the chart reads them.
 */
protected void updatedLayoutPrepared() {
  updateSpinners();
  fillCurrentChartView(false);
}

@Override
public void requestDrillUp(Bundle args) {
  isLocalOperationPerformed = true;
  CODimension dimension = args.getParcelable("com.evtato.olap.DIMENSION");
  COAxisType axisType = COAxisType.valueOf(args.getString("com.evtato.olap.AXIS_TYPE"));
  COMember member = args.getParcelable("com.evtato.olap.MEMBER");
  CubeObjectDownloadInfoBean downloadInfo = createData(axisType, member, dimension, Constants.TASK_DRILLUP_MEMBER);
  downloadInfo.setTabId(tabId);
  downloadInfo.setControlId(controlId);
  downloadInfo.setAxisType(axisType);
  downloadInfo.setReportId(olapReportId);
  cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
  cubeObjectServerCommunicationHelper.setCubeObjectID(cubeID);
  cubeObjectServerCommunicationHelper.requestdataFromServer(getActivity(), downloadInfo, statusListener, null,
      EntityType.REPORT);
  showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());

}

/**
 * Sets the skip flag on the spinner's listener before changing the selection, so the programmatic
 * change does not start an AsyncLoader. The spinner's listener must be a
 * SpinnerItemSelectListener.
 */
private void setSelectionInSpinner(Spinner selectSpinner, int indexOfMember) {
  if (selectSpinner.getSelectedItemPosition() != indexOfMember) {
    SpinnerItemSelectListener onItemSelectedListener =
        (OlapReportChartFragment.SpinnerItemSelectListener) selectSpinner.getOnItemSelectedListener();
    onItemSelectedListener.setManualSelect(true);
    selectSpinner.setSelection(indexOfMember, true);
  }
}

/**
 * Offers Filter when the layout is filterable, and Drill up or Drill down when the layout is
 * drillable or expandable and at least one dimension qualifies. If no option applies, no popup is
 * shown. The popup is centred on the touch point and raised by two option heights. For example,
 * width 200 and height 48 at point (500, 800) place it at (400, 704).
 */
private void showPopup(final AppCompatActivity context, final ChartDataProviderInterFace dataProviderInterFace,
    final int position, Point point) {

  ArrayList<String> displayList = new ArrayList<String>();
  if (dataProvider.getLayout().isFilterable()) {
    displayList.add(ACTION_FILTER);
  }
  // Both lists are computed before the listener is created, because the listener captures them.
  ArrayList<CODimension> drillDownDimensionList = getDrilldownCapableDimensionList(position);
  ArrayList<CODimension> drillUpDimensionList = getDrillUpCapableDimensionList(position);
  if (dataProvider.getLayout().isDrillable() || dataProvider.getLayout().isExpandable()) {
    if (drillUpDimensionList.size() > 0) {
      displayList.add(ACTION_DRILL_UP);
    }
    if (drillDownDimensionList.size() > 0) {
      displayList.add(ACTION_DRILL_DOWN);
    }
  }
  if (displayList.size() == 0) {
    return;
  }
  final int optionWidth = (int) getResources().getDimension((R.dimen.olap_drill_option_width));
  final LinearLayout popup_holder = (LinearLayout) context.findViewById(R.id.popup);
  LayoutInflater layoutInflater =
      (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  // With a non-null root, inflate attaches the layout to that root and returns the root itself.
  final View dropcalendar_view =
      layoutInflater.inflate(R.layout.olap_chart_drill_popup_layout, popup_holder);
  final RecyclerView filterListRecycleView = (RecyclerView) dropcalendar_view.findViewById(R.id.filterList);
  LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
  filterListRecycleView.setLayoutManager(layoutManager);
  final ListInfoAdapter adapter = new ListInfoAdapter(displayList, context);
  filterListRecycleView.setAdapter(adapter);
  adapter.setOnItemClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      String filterType = (String) view.getTag(); //From Tag
      if (ACTION_DRILL_UP.equals(filterType)) {
        // With exactly one qualifying dimension, the drill request goes out directly. With more
        // than one, a second popup lets the user choose.
        if (drillUpDimensionList.size() == 1) {
          CODimension drillUpOnDimension = drillUpDimensionList.get(0);
          COAxisType beanAxis =
              ((OLAPChartDataProvider) dataProviderInterFace).getAxisOfDimension(drillUpOnDimension);
          COMember member;
          // A row-axis drill uses the member at the tapped position. A column-axis drill uses the
          // current column member at that dimension's index.
          if (beanAxis == COAxisType.ROW) {
            member = ((OLAPChartDataProvider) dataProviderInterFace).getRowMember(position);

          } else {
            member =
                ((OLAPChartDataProvider) dataProviderInterFace).getColumnPosition().getMembers()
                    .get(((OLAPChartDataProvider) dataProviderInterFace).getIndexOfDimension(
                        beanAxis, drillUpOnDimension));
          }
          Bundle args = new Bundle();
          args.putParcelable("com.evtato.olap.DIMENSION", drillUpOnDimension);
          args.putParcelable("com.evtato.olap.MEMBER", member);
          args.putString("com.evtato.olap.AXIS_TYPE", beanAxis.name());
          requestDrillUp(args);
          popup.dismiss();
          return;
        } else {
          showPopup(context, dataProviderInterFace, position, drillUpDimensionList, point, Constants.TASK_DRILLUP_MEMBER);
        }
      } else if (ACTION_DRILL_DOWN.equals(filterType)) {
        if (drillDownDimensionList.size() == 1) {
          CODimension drillDownOnDimension = drillDownDimensionList.get(0);
          COAxisType beanAxis =
              ((OLAPChartDataProvider) dataProviderInterFace).getAxisOfDimension(drillDownOnDimension);
          COMember member;
          if (beanAxis == COAxisType.ROW) {
            member = ((OLAPChartDataProvider) dataProviderInterFace).getRowMember(position);
          } else {
            member =
                ((OLAPChartDataProvider) dataProviderInterFace).getColumnPosition().getMembers()
                    .get(((OLAPChartDataProvider) dataProviderInterFace).getIndexOfDimension(
                        beanAxis, drillDownOnDimension));
          }
          Bundle args = new Bundle();
          args.putParcelable("com.evtato.olap.DIMENSION", drillDownOnDimension);
          args.putParcelable("com.evtato.olap.MEMBER", member);
          args.putString("com.evtato.olap.AXIS_TYPE", beanAxis.name());
          requestDrillDown(args);
          popup.dismiss();
          return;
        } else {
          showPopup(context, dataProviderInterFace, position, drillDownDimensionList, point, Constants.TASK_DRILLDOWN_MEMBER);
        }
      } else if (ACTION_FILTER.equals(filterType)) {
        // Builds one filter for each row dimension that getDimensionFrom resolves. The last one
        // uses the tapped row's member unless the last row dimension is a measure. The others use
        // the current row position's member at the same index. For example, with resolved rows
        // [Region, Product], Region comes from the row position and Product from the tapped point.
        OLAPChartDataProvider dataProvider = (OLAPChartDataProvider) dataProviderInterFace;
        COPosition rowPosition = dataProvider.getRowPosition();
        ArrayList<CODimension> rowDimensionList = dataProvider.getRowDimensionList();
        ArrayList<CODimension> bottomDimensions = new ArrayList<CODimension>();
        boolean isLastRowDimensionAvailable = false;
        int count = rowDimensionList.size();
        for (int i = 0; i < count; i++) {
          CODimension dimension = dataProvider.getDimensionFrom(rowDimensionList.get(i));
          if (dimension != null) {
            bottomDimensions.add(dimension);
          }
          if (i == count - 1) {
            // whether the last row dimension is a measure
            isLastRowDimensionAvailable = rowDimensionList.get(i).isMeasure();
          }
        }
        ArrayList<OLAPLayoutFilterBean> filterList = new ArrayList<OLAPLayoutFilterBean>();
        OLAPLayoutFilterBean filterBean;
        count = bottomDimensions.size();
        for (int i = 0; i < count; i++) {
          CODimension dimension = bottomDimensions.get(i);
          COMember selectedMember;
          if (i >= (count - 1) && (!isLastRowDimensionAvailable)) {
            selectedMember = dataProvider.getRowMember(position);
          } else {
            selectedMember = rowPosition.getMembers().get(i);
          }
          // A missing member closes the popup and sends no filters at all.
          if (selectedMember == null) {
            popup.dismiss();
            return;
          }
          filterBean = createFilterFromData(dimension, selectedMember);
          filterList.add(filterBean);
        }
        if (filterList.size() > 0) {
          if (olapFilterChangeListener != null) {
            olapFilterChangeListener.onAddFilter(controlId, filterList);
          }
        }
      }
      popup.dismiss();
    }

    // An attribute dimension gives a two-part field name. Any other dimension gives dimension,
    // first hierarchy and level, where the level is picked by the member's level index. Each
    // filter is marked as a selection filter, lists the member's name as its value, and is joined
    // with AND.
    private OLAPLayoutFilterBean createFilterFromData(CODimension filterOnDimensoin,
        COMember whichMember) {
      OLAPLayoutFilterBean filterBean = new OLAPLayoutFilterBean();
      filterBean.setSelectionFilter(true);
      CODLevel filterFor = null;
      if (filterOnDimensoin.isAttribute()) {
        filterBean.fieldName = filterOnDimensoin.uniqueName + FIELD_SEPERATOR
            + filterOnDimensoin.attrUniqueName;
        filterBean.fieldCaption = filterOnDimensoin.name;

      } else {
        COHierarchy selectedHierarchy = filterOnDimensoin.mCOHierarchyMetaInfoBeans.get(0);
        int levelIndex = whichMember.getLevelIndex();
        filterFor = selectedHierarchy.mLevelList.get(levelIndex);
        filterBean.fieldName = filterOnDimensoin.uniqueName + FIELD_SEPERATOR
            + selectedHierarchy.uniqueName + FIELD_SEPERATOR + filterFor.uniqueName;
        filterBean.fieldCaption = filterFor.name;
      }
      filterBean.firstValue = whichMember.getName();
      filterBean.firstDisplayValue = whichMember.getName();
      filterBean.operation = "INLIST";
      filterBean.toPrompt = "true";
      filterBean.relation = "AND";
      filterBean.delimiter = "^`~";
      return filterBean;
    }
  });
  // The window is reused across long presses, and its content is replaced on each show.
  if (popup == null) {
    popup = new PopupWindow(context);
  }
  popup.setContentView(dropcalendar_view);
  popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
  popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
  popup.setFocusable(true);
  popup.setAnimationStyle(R.style.olapDrillPopupDialog);
  int halfWidth = optionWidth / 2;
  int optionHeight = (int) getResources().getDimension(R.dimen.olap_drill_option_height);
  final int ancerHeight = 2 * optionHeight;
  popup.setBackgroundDrawable(new BitmapDrawable());
  popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
    @Override
    public void onDismiss() {
      filterInfoDisplayed = false;

    }

  });
  popup.showAtLocation(dropcalendar_view, Gravity.NO_GRAVITY, point.x - halfWidth, point.y - ancerHeight);
  filterInfoDisplayed = true;
}

/**
 * Lists the dimension names. A tap reads the row's list index from tag key_0, picks the member the
 * same way as the action popup, and sends a drill request matching the status code. Any other code
 * sends nothing. Both popups are then dismissed.
 */
private void showPopup(final AppCompatActivity context, final ChartDataProviderInterFace dataProviderInterFace,
    final int position, ArrayList<CODimension> dimensionList, Point point, final int status) {
  final int optionWidth = (int) getResources().getDimension((R.dimen.olap_drill_option_width));
  final LinearLayout popup_holder = (LinearLayout) context.findViewById(R.id.popup);
  LayoutInflater layoutInflater =
      (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  final View dropcalendar_view =
      layoutInflater.inflate(R.layout.olap_chart_drill_popup_layout, popup_holder);
  final RecyclerView filterListRecycleView = (RecyclerView) dropcalendar_view.findViewById(R.id.filterList);
  LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
  filterListRecycleView.setLayoutManager(layoutManager);
  Button titleTextView = (Button) dropcalendar_view.findViewById(R.id.dialogTitle);
  titleTextView.setText(R.string.analyze_label_dimensions);
  ArrayList<String> filterList = new ArrayList<String>();
  int count = dimensionList.size();
  for (int k = 0; k < count; k++) {
    CODimension dimension = dimensionList.get(k);
    filterList.add(dimension.name);
  }
  final ListInfoAdapter adapter = new ListInfoAdapter(filterList, context);
  filterListRecycleView.setAdapter(adapter);
  adapter.setOnItemClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int id = (Integer) view.getTag(R.id.key_0); //From Tag
      CODimension drillableDimension = dimensionList.get(id);
      COAxisType beanAxis =
          ((OLAPChartDataProvider) dataProviderInterFace).getAxisOfDimension(drillableDimension);
      COMember member;
      if (beanAxis == COAxisType.ROW) {
        member = ((OLAPChartDataProvider) dataProviderInterFace).getRowMember(position);

      } else {
        member =
            ((OLAPChartDataProvider) dataProviderInterFace).getColumnPosition().getMembers().get(
                ((OLAPChartDataProvider) dataProviderInterFace).getIndexOfDimension(beanAxis,
                    drillableDimension));
      }
      Bundle args = new Bundle();
      args.putParcelable("com.evtato.olap.DIMENSION", drillableDimension);

      args.putParcelable("com.evtato.olap.MEMBER", member);
      args.putString("com.evtato.olap.AXIS_TYPE", beanAxis.name());
      // The status is one of the drill action codes that createData takes.
      if (status == Constants.TASK_DRILLDOWN_MEMBER) {
        requestDrillDown(args);
      } else if (status == Constants.TASK_DRILLUP_MEMBER) {
        requestDrillUp(args);
      }
      popup1.dismiss();
      if(popup!=null) {
        popup.dismiss();//dismiss old popup.
      }
    }
  });
  // Reused like popup, with its own slide animation style.
  if (popup1 == null) {
    popup1 = new PopupWindow(context);
  }
  popup1.setContentView(dropcalendar_view);
  popup1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
  popup1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
  popup1.setFocusable(true);
  popup1.setAnimationStyle(R.style.rightSlidePopupDialog);
  int halfWidth = optionWidth / 2;
  int optionHeight = (int) getResources().getDimension(R.dimen.olap_drill_option_height);
  final int ancerHeight = 2 * optionHeight;
  popup1.setBackgroundDrawable(new BitmapDrawable());
  popup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
    @Override
    public void onDismiss() {
      filterInfoDisplayed = false;
    }
  });
  popup1.showAtLocation(dropcalendar_view, Gravity.NO_GRAVITY, point.x - halfWidth, point.y - ancerHeight);
  filterInfoDisplayed = true;
}

@Override
public void requestUpdatePosition(Bundle args) {
  CubeObjectDownloadInfoBean downloadInfo = createData();
  downloadInfo.setTabId(tabId);
  downloadInfo.setControlId(controlId);
  downloadInfo.setReportId(olapReportId);
  cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
  cubeObjectServerCommunicationHelper.setCubeObjectID(cubeID);
  cubeObjectServerCommunicationHelper.requestdataFromServer(BaseActivity.getTopActivity(), downloadInfo,
      statusListener, null, EntityType.REPORT);
  showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
}

/**
 * Clears the parent, then either draws a chart or shows a single message view. A chart is drawn
 * only when the provider has enough data and supports the current axis arrangement. A handler of
 * the right class is reused through updatedata, while a new handler is created and, if
 * shouldAnimate is set, animated. The chart is added first and the description second, which is
 * the order setLayoutParams checks before swapping.
 */
private void fillCurrentChartView(boolean clearData) {
  chartParentLayout.removeAllViews();
  if (dataProvider.hasSufficientInfoToDrawChart() && dataProvider.isChartSupportedForSwappedAxis()) {
    if (clearData) {
      // Runs only when changeChartType found the switch needs fresh data.
      dataProvider.clearUnReleventData();
    }
    // Runs before the chart type is read and before any handler sees the provider.
    dataProvider.checkAndPrepareDataIfNeedToEnableYoYPivot();
    switch (dataProvider.getChartType()) {
      case WATER_FALL:
        if (baseChartHandler != null && baseChartHandler instanceof WaterfallChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new WaterfallChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case OHLC:
      case CANDLESTICK:
        if (baseChartHandler != null && baseChartHandler instanceof CandleStickChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler =
              new CandleStickChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case PYRAMID:
        if (baseChartHandler != null && baseChartHandler instanceof PyramidChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new PyramidChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case FUNNEL:
        if (baseChartHandler != null && baseChartHandler instanceof FunnelChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new FunnelChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case RADAR:
        if (baseChartHandler != null && baseChartHandler instanceof RadarChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new RadarChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case GAUGE:
      case COUNTER:
        if (baseChartHandler != null && baseChartHandler instanceof CounterChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new CounterChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case LINE_RADAR:
        if (baseChartHandler != null && baseChartHandler instanceof LineRadarChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new LineRadarChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case BUBBLE:
        if (baseChartHandler != null && baseChartHandler instanceof BubbleChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new BubbleChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case SCATTER:
        if (baseChartHandler != null && baseChartHandler instanceof ScatterChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new ScatterChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case CURVE_AREA:
        if (baseChartHandler != null && baseChartHandler instanceof CurveAreaChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new CurveAreaChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case CURVE:
        if (baseChartHandler != null && baseChartHandler instanceof CurveChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new CurveChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case TREND:
        if (baseChartHandler != null && baseChartHandler instanceof LineChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new LineChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case AREA:
        if (baseChartHandler != null && baseChartHandler instanceof AreaChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new AreaChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case COMPOSITION:
        if (baseChartHandler != null && baseChartHandler instanceof PieChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler = new PieChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case HORIZONTAL_BAR:
        if (baseChartHandler != null && baseChartHandler instanceof HorizontalBarChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler =
              new HorizontalBarChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case DOUGHNUT:
        if (baseChartHandler != null && baseChartHandler instanceof DoughNutChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler =
              new DoughNutChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case COMBINED:
        // COMBINED always gets a new handler, even when the current one is already of that class.
        // Only the branch for a different class animates.
        if (baseChartHandler != null && baseChartHandler instanceof CombinedChartHandlerNew) {
          baseChartHandler = new CombinedChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
        } else {
          baseChartHandler = new CombinedChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      case COMPARISION:
        if (baseChartHandler != null && baseChartHandler instanceof VerticalBarChartHandlerNew) {
          baseChartHandler.updatedata(dataProvider);
        } else {
          baseChartHandler =
              new VerticalBarChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
          if (shouldAnimate) {
            baseChartHandler.animate(ANIMATION_DURATION);
          }
        }
        break;
      // Any type without its own case is drawn as vertical bars, with a new handler each time.
      default:
        baseChartHandler =
            new VerticalBarChartHandlerNew(getContext(), dataProvider, layoutInfoProvider);
        if (shouldAnimate) {
          baseChartHandler.animate(ANIMATION_DURATION);
        }
        break;

    }
    baseChartHandler.setOnChartValueSelectedListener(this);
    View chartView = baseChartHandler.getChartView();
    // The id lets setLayoutParams find the chart and recognise it among the parent's children.
    chartView.setId(R.id.chart_view);
    LayoutInflater li = LayoutInflater.from(getBaseActivity());
    View v = li.inflate(R.layout.chart_description_textview, null);
    chartParentLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams paramsToBeSet =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams paramsNotToBeSet =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    chartParentLayout.addView(chartView, paramsToBeSet);
    chartParentLayout.addView(v, paramsNotToBeSet);
    // Places the children using the provider's description settings. The text is filled in
    // afterwards by setChartDescription.
    setLayoutParams();
    setChartDescription();
  } else {
    // not enough info to draw, or chart not supported for the swapped axis
    chartParentLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams paramsToBeSet =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Shows the not-supported message when the axis arrangement is the problem, and the no-data
    // message otherwise.
    chartParentLayout.addView(
        getEmptyViewBasedOnSwappedAxis((AppCompatActivity) getActivity(), !dataProvider
            .isChartSupportedForSwappedAxis()), paramsToBeSet);
  }
}

public AppCompatActivity getBaseActivity() {
  return (AppCompatActivity) getActivity();
}

/**
 * Shows the overlay only while the activity is alive. The cancellable flag is not used.
 */
protected void showProgressBar(boolean isCancellable) {
  if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
    getView().findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
  }
}

/**
 * Any exception is ignored, for example getView() returning null once the fragment's view is gone.
 */
protected void hideProgressBar() {
  try {
    if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
      getView().findViewById(R.id.hide_layout).setVisibility(View.GONE);
    }
  } catch (Exception e) {
  }
}

/**
 * A drill-down action marks the member drill down and expanded, and a drill-up action marks it drill
 * up and collapsed. This changes the passed member in place. The column positions are cleared and
 * re-added only for COLUMN requests.
 */
private CubeObjectDownloadInfoBean createData(COAxisType axisType, COMember member, CODimension dimension,
    int action) {
  // The cube is loaded lazily, as in the other request builders.
  if (cubeObject == null) {
    cubeObject = OLAPDBHelper.getInstance().readCube(cubeID);
  }
  if (action == Constants.TASK_DRILLDOWN_MEMBER) {
    member.setMemberState(COMemberState.DRILL_DOWN);
    member.setExpanded(true);
  } else if (action == Constants.TASK_DRILLUP_MEMBER) {
    member.setMemberState(COMemberState.DRILL_UP);
    member.setExpanded(false);
  }
  CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = new CubeObjectDownloadInfoBean();
  cubeObjectDownloadInfoBean.setAction(action);
  cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
  // This index both tells the server which member to act on and marks the slot in the row or
  // column position where the changed member is placed.
  int dimensionIdx = dataProvider.getIndexOfDimension(axisType, dimension);
  cubeObjectDownloadInfoBean.setMemberIdx(dimensionIdx);
  cubeObjectDownloadInfoBean.setPositionIdx(0);
  OlapReportLayout olapReportLayout = dataProvider.getLayout().clone();
  OlapData mobileClonedOlapData = olapReportLayout.getOlapData(tabId, controlId);
  // Row positions are always rebuilt. Column positions are cleared and re-added only for COLUMN
  // requests, so a ROW request keeps the cloned layout's own column positions.
  mobileClonedOlapData.rowAxis.getPositions().clearPositions();
  if (axisType == COAxisType.COLUMN) {
    mobileClonedOlapData.columnAxis.getPositions().clearPositions();
  }
  COPosition rowPosition = dataProvider.getRowPosition();
  COPosition columnPosition = dataProvider.getColumnPosition();
  // retain the last selected row and column members.
  if (lastLayout != null) {
    ArrayList<COMember> rowPositionList =
        lastLayout.getOlapData(tabId, controlId).rowAxis.getPositions().getPosition(0).getMembers();
    int membersSlectedInRow = rowPositionList.size() - 1;
    COMember assignMember = rowPositionList.get(membersSlectedInRow);
    rowPosition.getMembers().set(membersSlectedInRow, assignMember);
    ArrayList<COMember> columnPositionList =
        lastLayout.getOlapData(tabId, controlId).columnAxis.getPositions().getPosition(0).getMembers();
    int extraMembers = columnPositionList.size();
    int index = extraMembers - 1;
    assignMember = columnPositionList.get(index);
    columnPosition.getMembers().set(index, assignMember);
    // retain defaultmeasure.
    if (extraMembers >= 2) {
      int defaultMeasureIndex = extraMembers - 2;
      assignMember = columnPositionList.get(defaultMeasureIndex);
      if (!assignMember.isMeasure()) {
        columnPosition.getMembers().set(defaultMeasureIndex, assignMember);
      }
    }
  }
  // For example, a ROW drill on the second of [Region, City] puts the changed member at index 1 of
  // the row position.
  if (axisType == COAxisType.ROW) {
    rowPosition.getMembers().set(dimensionIdx, member);
  }
  if (axisType == COAxisType.COLUMN) {
    columnPosition.getMembers().set(dimensionIdx, member);
    mobileClonedOlapData.columnAxis.getPositions().addPosition(columnPosition);
  }
  mobileClonedOlapData.rowAxis.getPositions().addPosition(rowPosition);
  cubeObjectDownloadInfoBean.setRequestReportLayout(olapReportLayout);
  // lastLayout is saved after the request layout is complete, so the next request starts from this
  // drill.
  this.lastLayout = olapReportLayout.clone();
  return cubeObjectDownloadInfoBean;
}

/**
 * The last row dimension qualifies when the tapped row member is below the dimension's maximum
 * level count and is not a measure. Each column dimension qualifies on the same test with its
 * current column member. For example, with 3 levels, a member at level 1 qualifies and one at
 * level 3 does not.
 */
private ArrayList<CODimension> getDrilldownCapableDimensionList(int position) {
  ArrayList<CODimension> dimensionList = new ArrayList<CODimension>();
  OlapData olapData = dataProvider.getLayout().getOlapData(tabId, controlId);
  COMember rowMember = dataProvider.getRowMember(position);
  if (rowMember != null) {
    CODimension rowDimension = olapData.rowAxis.dimensions.get(olapData.rowAxis.dimensions.size() - 1);
    if (rowMember.getLevelIndex() < rowDimension.getMaxLevels() && !rowMember.isMeasure()) {
      dimensionList.add(rowDimension);
    }
  }
  for (CODimension dimension : olapData.columnAxis.dimensions) {
    COMember member = dataProvider.getColumnPosition().getMembers()
        .get(dataProvider.getIndexOfDimension(COAxisType.COLUMN, dimension));
    if (member != null && member.getLevelIndex() < dimension.getMaxLevels() && !member.isMeasure()) {
      dimensionList.add(dimension);
    }
  }
  return dimensionList;
}

/**
 * Qualifies on the same members as drill down, but the test is only a level above 0, with no
 * measure check.
 */
private ArrayList<CODimension> getDrillUpCapableDimensionList(int position) {
  ArrayList<CODimension> dimensionList = new ArrayList<CODimension>();
  OlapData olapData = dataProvider.getLayout().getOlapData(tabId, controlId);
  COMember rowMember = dataProvider.getRowMember(position);
  if (rowMember != null) {
    CODimension rowDimension = olapData.rowAxis.dimensions.get(olapData.rowAxis.dimensions.size() - 1);
    if (rowMember.getLevelIndex() > 0) {
      dimensionList.add(rowDimension);
    }
  }
  for (CODimension dimension : olapData.columnAxis.dimensions) {
    COMember member = dataProvider.getColumnPosition().getMembers()
        .get(dataProvider.getIndexOfDimension(COAxisType.COLUMN, dimension));
    if (member != null && member.getLevelIndex() > 0) {
      dimensionList.add(dimension);
    }
  }
  return dimensionList;
}

/**
 * Prefers the provider's live layout, and falls back to the layout given at construction only when
 * there is no provider.
 */
public OlapReportLayout getOlapReportLayout() {
  if (dataProvider != null) {
    return dataProvider.getLayout();
  }
  return olapReportLayout;
}

public OlapReportLayout getLastLayout() {
  return lastLayout;
}

private final UpdateCurrentFragmentBeanThread updateCurrentFragmentBeanThread = new UpdateCurrentFragmentBeanThread();
private IALBaseChartHandelerNew baseChartHandler;
private final long delay = 0;

/**
 * run() calls updateCurrentBeanIfVisible and prints any exception instead of passing it on.
 */
class UpdateCurrentFragmentBeanThread extends Thread {

  @Override
  public synchronized void run() {
    try {
      updateCurrentBeanIfVisible();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

private boolean isSufficientInfoForChart() {
  return true;
}

private void updateCurrentBeanIfVisible() {
}

public void invalidate() {
}

@Override
public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
}

@Override
public void restoreFragmentState(Bundle savedInstanceState) {
  super.restoreFragmentState(savedInstanceState);
}

public void updateProgressBar(boolean show) {

}

/**
 * Returns false, so callers see that no cancel was performed here.
 */
public boolean performCancelOperation() {
  return false;
}
}
