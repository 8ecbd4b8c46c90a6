/*
 * Lays out the controls of one ad hoc report (grids, charts with split charts expanded into one
 * control per split, at most one matrix, and maps) in a column inside nested scroll views. It
 * switches that column between two states. In the overview state the controls share the screen. In
 * the maximized state one control fills the screen and next/previous arrows step through the
 * others. inflateLayout builds one child ViewHelper per renderable control in viewList, adds their
 * views to linearColumn1 and records that order in localControlIDList; setControllsOnUI then
 * attaches the children's fragments. The state shared by most methods is
 * viewState.maximizedContolId (null in overview) plus viewState.orientation. getEmptyLayout or
 * getLayout must run before the methods that read viewList, linearColumn1 or mainLayout, since
 * inflateLayout creates them.
 */
package com.evtato.android.widget;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.intellicuslib.R;
import com.evtato.addcomment.GlobalEvents;
import com.evtato.android.AdhocReportViewStateNew;
import com.evtato.android.AnalyzeViewHelperNew;
import com.evtato.android.BaseActivity;
import com.evtato.android.BrowseViewHelperNew;
import com.evtato.android.Constants;
import com.evtato.android.DatasetRecordSelectionListener;
import com.evtato.android.DatasetRecordSelectionListenerNew;
import com.evtato.android.EntityListActivity;
import com.evtato.android.MapViewHelperNew;
import com.evtato.android.MatrixViewHelper;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.SplitChartMetaInfoBean;
import com.evtato.android.bean.xml.response.ARLControl;
import com.evtato.android.bean.xml.response.ARLPane;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.AdhocReportLayoutBean;
import com.evtato.android.bean.xml.response.AdhocReportViewBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.GridBean;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.MatrixBean;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.IALChartGesture;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.AnimationUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Holds one child ViewHelper per rendered control; most of the ViewHelper calls it implements are
 * passed on to all children or only to the maximized one.
 */
public class AdhocReportViewHelperNew implements ViewHelper {

	/**
	 * Duration handed to AnimationUtils for the slide-in and slide-out animations used when
	 * stepping to the next or previous maximized control.
	 */
	public static final int ANIMATION_DURATION = 500 ;
	private static final String TAG = "AdhocReportViewelperNew";

	/**
	 * Mode in which a single control is shown at a time.
	 */
	public static final int VIEW_MODE_SINGLE_CONTROL = 201;

	/**
	 * Bundle key read in inflateLayout; when the key is absent Bundle.getInt yields 0, so the
	 * helper runs in multi control mode.
	 */
	public static final String VIEW_MODE = AdhocReportViewHelperNew.class.getCanonicalName() + "_view_mode";

	// Required height value meaning the control has no own height in multi control mode.
	private static final int WRAP_CONTENT_HEIGHT = Constants.INVALID_HEIGHT;

	/**
	 * VIEW_MODE_SINGLE_CONTROL or any other value, which is treated as multi control mode;
	 * inflateLayout sets it to 0 when single control mode finds no control to show.
	 */
	private int viewMode;
	private final BaseActivity activity;
	AdhocReportViewStateNew viewState;
	/**
	 * Filled by setLayoutDimentions and read by getLayoutParams, updateControllHeight and
	 * restoreFragmentFromMaximizedToMinimizedMode; controlSeperationUnitDistance is the base
	 * spacing in pixels that the margins are derived from.
	 */
	int controlHeight = -1, controlWidth = -1, controlVerticalSpace = 0,controlHorizontalSpace = 0, controlSeperationUnitDistance; // temporary variables used during layout creation
	/**
	 * Start as the display size in pixels and are replaced by the report container's bounds once
	 * it lays out; a maximized control is sized to them.
	 */
	int maxHeight = -1, maxWidth = -1;
	/**
	 * Maps a split chart's control id to the ids ("id_0", "id_1", ...) of its per-split helpers,
	 * because the layout definition names only the parent id.
	 */
	private HashMap<String,ArrayList<String>> splitChartInfo;
	private int totalStatusBarHeight;
	private String title;
	private long subscribeReportId;
	private final long adhocReportID;
	private  BaseAdhocReportDefResponseBean adhocReportBean;
	private Bundle data;
	private GestureDetector gestureDetector;
	/**
	 * An ACTION_DOWN less than doubleTapInterval milliseconds after the previous one counts as a
	 * double tap in the horizontal scroll view's interception.
	 */
	long lastTapTime;
	int doubleTapInterval=250;
	private ThemeMetaInfo themeMetaInfo;
	/**
	 * Ids of the control views in the order they were added to linearColumn1; next/previous
	 * navigation and the scroll-back position use this order, and it is null until inflateLayout
	 * runs, which several public methods check.
	 */
	private ArrayList<String> localControlIDList;
	private int fragmentIdBase;
	/**
	 * OFF in the overview; a double tap that maximizes a control sets BROWSE_ON; a DASHBOARD_MODE
	 * name in the data bundle overrides it through MaximizeMode.valueOf, which throws for an
	 * unknown name.
	 */
	private MaximizeMode maximizeMode = MaximizeMode.OFF;
	private ConstraintLayout mainLayout;
	private LinearLayout dragLinearLayoutParent, linearColumn1;
	/**
	 * Insertion order is grids, then charts (split items in split order), then the matrix, then
	 * maps; that order is the display order when there is no layout definition, and its first key
	 * is the default control in single control mode.
	 */
	private LinkedHashMap<String,ViewHelper> viewList;
	/**
	 * Set only from a V2 response whose template arl version does not start with "1."; when null,
	 * controls are shown in viewList order.
	 */
	private AdhocReportLayoutBean layoutInfoBean;
	private IALScrollEventListener scrollEventListener;
	private int cardElevation;
	private String reportPrefix;
	private HorizontalScrollView scrollViewH;
	private ScrollView scrollView;
	/**
	 * Optional; every use checks it for null first.
	 */
	private IAlertMenuVisibilityCallback IAlertMenuVisibilityCallback;

	/**
	 * Every call made from this class passes false for both arguments.
	 */
	public interface IAlertMenuVisibilityCallback{
		void toggleAlertMenuVisibility(boolean isVisible, boolean menuHasOptionStatusBar);
	}

	/**
	 * Only reads ids, the prefix, the maximize mode and sizes here; the views and child helpers
	 * are built lazily by getEmptyLayout.
	 */
	public AdhocReportViewHelperNew(final BaseActivity activity, Bundle data, ThemeMetaInfo themeMetaInfo, int fragmentIdBase) {
		this.activity = activity;
		this.data = data;
		this.themeMetaInfo = themeMetaInfo;
		this.fragmentIdBase = fragmentIdBase;
		this.adhocReportID = data.getLong("com.evtato.android.ADHOC_REPORT");
		this.reportPrefix =data.getString("PREFIX", "");
		if (data.containsKey(Constants.DASHBOARD_MODE)){
			maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
		}
		// getDimension returns pixels as a float; the cast truncates the fraction.
		controlSeperationUnitDistance = (int) activity.getResources().getDimension(R.dimen.adhoc_report_control_seperation);
		cardElevation = (int) activity.getResources().getDimension(R.dimen.adhoc_card_view_elevation);

		// These initial values only last until the container's layout change listener installed in
		// inflateLayout reports the real report area.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		maxHeight = metrics.heightPixels;
		maxWidth = metrics.widthPixels;

		GlobalEvents.getInstance().setOnCommentClickedListener(null);
	}


	/**
	 * Only matrix helpers are refreshed; viewList must already exist, so getEmptyLayout has to
	 * have run.
	 */
	public void refreshLayout() {
		for (String key : viewList.keySet()) {
			ViewHelper vh = viewList.get(key);
			if (vh instanceof MatrixViewHelper) {
				((MatrixViewHelper) vh).refreshLayout();
			}
		}
	}


	@Override
	public View getLayout() {
		// Builds and populates only on the first call; later calls return the same view. A caller
		// that used getEmptyLayout alone gets the views without fragments and must call
		// addFragments itself.
		if (mainLayout == null) {

			getEmptyLayout();
			setControllsOnUI();

		}
		return mainLayout;
	}

	@Override
	public View getEmptyLayout() {
		if(mainLayout==null) {
			inflateLayout();
		}
		return mainLayout;
	}

	private void inflateLayout() {

		mainLayout = (ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.adhoc_report_view_helper, null);
		setupBottomNavigateionButton();

		// Double taps are detected here rather than in a child so they are seen over any control.
		// While a control is maximized nothing else is intercepted, which leaves horizontal
		// gestures to the control.
		scrollViewH = new HorizontalScrollView(activity) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {

				boolean consumed = false;

				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					// Action down: check for double tap
					long pressTime = System.currentTimeMillis();
					// Example: downs at 1000 ms and 1200 ms differ by 200 < 250, so the second is
					// a double tap and is consumed; lastTapTime is updated on every down, so a
					// third down within 250 ms of the second counts again.
					if (pressTime - lastTapTime < doubleTapInterval) {
						handleDoubleTap(ev);
						consumed = true; // double tap intercepted
					}

					lastTapTime = pressTime;
				}

				if (consumed) {
					return true;
				} else if(viewState.maximizedContolId!=null){

					return false;
				}
				else {
					return super.onInterceptTouchEvent(ev);
				}
			}
		};
		// With no control maximized this intercepts every event, so touches in the overview reach
		// the scroll view (scrolling and the touch listener below) rather than the control views.
		// Once a control is maximized it intercepts nothing, and the control gets all gestures.
		scrollView = new ScrollView(activity){
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				if(viewState.maximizedContolId==null)
					return true;

				return false;
			}
		};

		scrollViewH.setFillViewport(true);
		// Returning false lets the scroll view still process the event after the detector sees it;
		// gestureDetector is assigned just below, before any touch can arrive.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});

		gestureDetector = new GestureDetector(activity,new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return super.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}
		});
		scrollView.setFillViewport(true);

		// Nesting is container → scrollViewH → scrollView → dragLinearLayoutParent →
		// linearColumn1, which holds one view per control.
		dragLinearLayoutParent = (LinearLayout) activity.getIMLayoutInflater().inflate(R.layout.adhoc_viewer_drag_parent, null);

		linearColumn1 = (LinearLayout) dragLinearLayoutParent.findViewById(R.id.adhoc_report_drag_layout_column);
		linearColumn1.setVisibility(View.VISIBLE);

		scrollView.addView(dragLinearLayoutParent);

		scrollViewH.addView(scrollView);
		FrameLayout container = mainLayout.findViewById(R.id.report_contener);
		container.addView(scrollViewH);
		// Only a change of top or bottom triggers resizing, so a width-only change keeps the old
		// sizes. Example: bottom moving from 1600 to 1400 with top 0 gives maxHeight 1400, after
		// which the control sizes are recomputed and reapplied.
		container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldleft, int oldTop, int oldRight, int oldBottom) {
				if (top != oldTop || bottom != oldBottom) {
					maxHeight = bottom - top;
					maxWidth = right - left;
					setLayoutDimentions();
					updateControllHeight();
				}
			}


		});
		// Recreated on each inflate, so ids and views from a previous build do not carry over.
		localControlIDList = new ArrayList<>();

		// If viewMode is not found, default viewMode is used.
		viewList = new LinkedHashMap<>();
		this.splitChartInfo = new HashMap<>();
		viewMode = data.getInt(VIEW_MODE);
		subscribeReportId = data.getLong("com.evtato.android.ENTITY_ID");
		// With no report bean the method returns below with viewList empty and no control views
		// added.
		adhocReportBean =  data.getParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT");
		// A viewState restored through setState before the first build is kept, so its maximized
		// control and orientation survive.
		if (viewState == null) {
			viewState = new AdhocReportViewStateNew();
		}
		Configuration config = activity.getResources().getConfiguration();
		if (viewState.orientation != config.orientation){
			viewState.orientation = config.orientation;
		}
		if (adhocReportBean == null) {
			return;
		}
		else if(adhocReportBean.layoutInfoBean!=null && adhocReportBean instanceof AdhocReportDefResponseBeanV2){
			if(!((AdhocReportDefResponseBeanV2)adhocReportBean).template.arlversion.startsWith("1.")){
				layoutInfoBean =adhocReportBean.layoutInfoBean ;
			}
		}
		if (viewState != null){
			ArrayList<GridBean> grids = adhocReportBean.gridBeanList;
			for (int i = 0; i < grids.size(); i++) {
				GridBean gridBean = grids.get(i);
				String controlID = gridBean.id;
				// Grids that are hidden or have an empty id are skipped, and a helper is kept only
				// when hasSufficientInfoToRender says it can draw.
				if(gridBean.isVisible() && !TextUtils.isEmpty(controlID)){
					BrowseViewHelperNew viewHelperN = new BrowseViewHelperNew(activity, controlID, subscribeReportId,
							adhocReportID, getFragmentIDforControl(controlID), themeMetaInfo,reportPrefix, data);
					viewHelperN.setReportTitle(gridBean.title);
					if(viewMode == VIEW_MODE_SINGLE_CONTROL)
						viewHelperN.setTitleVisibility(View.GONE);
					if ((viewHelperN).hasSufficientInfoToRender()) {
						viewList.put(controlID,viewHelperN);
					}
				}

			}
			ArrayList<ChartBean> chartList = adhocReportBean.chartBeanList;
			for (int i = 0; i < chartList.size(); i++) {
				ChartBean chart = chartList.get(i);
				String controlID = chart.id;
				// Writes the subscribed report's row id into the shared data bundle, which is the
				// same instance handed to each chart helper.
				data.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, subscribeReportId);
				// One helper is created per split row stored for this chart. Example: chart "c1"
				// with splits "East" and "West" yields keys "c1_0" and "c1_1" titled "<title> -
				// East" and "<title> - West". A split whose helper cannot render is left out, but
				// the other keys keep their index j. With no stored split rows nothing is
				// registered for the chart.
				if(chart.isSplitChart()){
					ArrayList<String> splitchartNames = new ArrayList<>();
					ArrayList<SplitChartMetaInfoBean>splitchartInfo=ReportDBHelper.
							getSplitChartInfo(adhocReportID,controlID,reportPrefix);
					if(splitchartInfo!=null&&splitchartInfo.size()>0){
						for(int j=0;j<splitchartInfo.size();j++){
							SplitChartMetaInfoBean info = splitchartInfo.get(j);
							AnalyzeViewHelperNew viewHelper = new AnalyzeViewHelperNew(activity, data, controlID, i * 100, getFragmentIDforControl(controlID), info.getId()+"",reportPrefix);
							String splitTitle = chart.title + " - " + info.getSplitValue();
							viewHelper.setChartType(chart.getType());
							viewHelper.setReportTitle(splitTitle);
							if ((viewHelper).hasSufficientInfoToRender()) {
								String id =controlID+"_"+j;
								viewList.put(id, viewHelper);
								splitchartNames.add(id);
							}
						}
						splitChartInfo.put(controlID,splitchartNames);
					}else{
						Log.d(TAG,"splitchartinfonotfound");
					}
				}else{
					AnalyzeViewHelperNew viewHelperA = new AnalyzeViewHelperNew(activity, data, controlID, i * 100, getFragmentIDforControl(controlID),reportPrefix);
					String title = chart.title;
					viewHelperA.setChartType(chart.getType());
					viewHelperA.setReportTitle(title);
					if(viewMode == VIEW_MODE_SINGLE_CONTROL)
						viewHelperA.setTitleVisibility(View.GONE);
					if ((viewHelperA).hasSufficientInfoToRender()) {
						viewList.put(controlID, viewHelperA);
					}
				}

			}

			// The matrix gets a copy of the data bundle plus its own ids and the report bean.
			MatrixBean mb = adhocReportBean.matrixBean;
			if (mb != null) {
				String controlID = mb.id;
				data.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, subscribeReportId);
				Bundle additionalBundle = new Bundle(data);
				additionalBundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, subscribeReportId);
				additionalBundle.putLong("com.evtato.android.ADHOC_REPORT", adhocReportID);
				additionalBundle.putString("com.evtato.olap.CONTROL_ID", controlID);
				additionalBundle.putParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT", adhocReportBean );
				MatrixViewHelper viewHelper = new MatrixViewHelper(activity, additionalBundle, themeMetaInfo, getFragmentIDforControl(controlID),reportPrefix);
				viewHelper.setReportTitle(mb.title);
				if ((viewHelper).hasSufficientInfoToRender()) {
					viewList.put(controlID, viewHelper);
				}
			}
			ArrayList<MapBean> mapBeanList = adhocReportBean.mapBeanList;
			if( mapBeanList!= null) {
				for (int i = 0; i < mapBeanList.size(); i++) {
					MapBean mapBean = mapBeanList.get(i);

					if( mapBean!=null) {
						String controlID = mapBean.id;
						data.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, subscribeReportId);
						// Unlike the matrix, each map gets a new bundle holding only these four
						// entries, and its title is its id.
						Bundle additionalBundle = new Bundle();
						additionalBundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, subscribeReportId);
						additionalBundle.putLong("com.evtato.android.ADHOC_REPORT", adhocReportID);
						additionalBundle.putString("com.evtato.olap.CONTROL_ID", controlID);
						additionalBundle.putParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT", adhocReportBean);
						MapViewHelperNew viewHelperM = new MapViewHelperNew(activity, additionalBundle, controlID, getFragmentIDforControl(controlID));
						viewHelperM.setReportTitle(mapBean.id);
						if ((viewHelperM).hasSufficientInfoToRender()) {
							viewList.put(controlID, viewHelperM);
						}
					}
				}
			}
		}
		// Dimensions are computed only after viewList is filled because the multi control ratio
		// depends on how many helpers exist.
		setLayoutDimentions();
		// With a layout definition, views are added in views → panes → controls order. An id
		// without a helper but with split info expands to its split items in order, and an id that
		// matches neither is skipped.
		if (layoutInfoBean != null) {
			for (AdhocReportViewBean ads : layoutInfoBean.viewList){
				ArrayList<ARLPane> panews = ads.panes.panes;
				for (ARLPane arlPane : panews) {
					ArrayList<ARLControl> controlls = arlPane.controlls.controls;
					for (ARLControl arlControl : controlls) {
						ViewHelper helper = viewList.get(arlControl.id);
						if (helper != null ) {
							View layout = helper.getEmptyLayout();
							layout.setTag(arlControl.id);
							localControlIDList.add(arlControl.id);
							linearColumn1.addView(layout, getLayoutParams());
						}
						else if (splitChartInfo.containsKey(arlControl.id)){
							ArrayList<String> splitChartItem = splitChartInfo.get(arlControl.id);
							if (splitChartItem != null){
								for(String itemName : splitChartItem){
									ViewHelper viewHelper = viewList.get(itemName);
									if(viewHelper != null){
										View layout = viewHelper.getEmptyLayout();
										layout.setTag(itemName);
										localControlIDList.add(itemName);
										linearColumn1.addView(layout,getLayoutParams());
									}
								}
							}
						}
					}
				}
			}
			// Compares the count of maps, grids and charts with the number of layout views, not
			// controls. Example: 2 grids and 1 map give 3 > 2 views, so any rendered map not yet
			// placed is appended at the end; grids and charts absent from the definition are not
			// appended.
			if (adhocReportBean != null && adhocReportBean.layoutInfoBean != null && adhocReportBean.layoutInfoBean.viewList != null) {
				int totalRequiredControl = 0;
				if(adhocReportBean.mapBeanList != null && adhocReportBean.mapBeanList.size() != 0) {
					totalRequiredControl += adhocReportBean.mapBeanList.size();
				}
				if(adhocReportBean.gridBeanList != null && adhocReportBean.gridBeanList.size() != 0) {
					totalRequiredControl += adhocReportBean.gridBeanList.size();
				}
				if(adhocReportBean.chartBeanList != null && adhocReportBean.chartBeanList.size() != 0) {
					totalRequiredControl += adhocReportBean.chartBeanList.size();
				}

				if(totalRequiredControl > adhocReportBean.layoutInfoBean.viewList.size() && adhocReportBean.mapBeanList != null) {
					ARLControl arlControl = null;
					for (MapBean mapBean : adhocReportBean.mapBeanList) {
						if(!TextUtils.isEmpty(mapBean.id) && viewList.containsKey(mapBean.id) && !localControlIDList.contains(mapBean.id)) {
							arlControl = new ARLControl();
							arlControl.id = mapBean.id;
							arlControl.type = "MAP";
							View layout = viewList.get(arlControl.id).getEmptyLayout();
							layout.setTag(arlControl.id);
							localControlIDList.add(arlControl.id);
							linearColumn1.addView(layout, getLayoutParams());
						}
					}
				}

			}
		}
		else {
			// Without a layout definition every helper is placed, in viewList order.
			for (String key : viewList.keySet()) {
				ViewHelper viewHelper = viewList.get(key);
				View layout = viewHelper.getEmptyLayout();
				layout.setTag(key);
				linearColumn1.addView(layout, getLayoutParams());
				localControlIDList.add(key);
			}
		}
		// Single control mode without a restored maximized id picks the layout's selected view,
		// else the first helper, else falls back to multi control mode. In other cases a restored
		// id that no longer has a helper is cleared.
		if (viewMode == VIEW_MODE_SINGLE_CONTROL && viewState.maximizedContolId == null) {
			String controlIdToMaximise = readSelectedControllIdFromLayout(layoutInfoBean);
			if (!TextUtils.isEmpty(controlIdToMaximise)) {
				viewState.maximizedContolId = controlIdToMaximise;
			} else {
				Set<String> controlIds = viewList.keySet();
				if (controlIds.size() > 0) {
					String s = controlIds.iterator().next();
					viewState.maximizedContolId = s;
				} else
					viewMode = 0;
			}
		} else if (!viewList.containsKey(viewState.maximizedContolId)) {
			viewState.maximizedContolId = null;
		}
	}

	/**
	 * In single control mode a double tap does nothing. Otherwise, outside BROWSE_ON, the control
	 * under the raw screen point is maximized. In BROWSE_ON it is restored only when more than one
	 * control is placed, so a lone control stays maximized. The caller ignores the return value.
	 */
	private boolean handleDoubleTap(MotionEvent event) {
		boolean singleControl = viewMode == VIEW_MODE_SINGLE_CONTROL;
		if (singleControl) {
			return true ;
		}

		if(maximizeMode != MaximizeMode.BROWSE_ON ){
			for (int i = 0; i < linearColumn1.getChildCount(); i++) {
				View child = linearColumn1.getChildAt(i);
				if(isPointInsideView(event.getRawX(),event.getRawY(),child)){
					String tag = (String) child.getTag();
					maximizeMode = MaximizeMode.BROWSE_ON;
					launchMaximizedModeFragment(tag, scaleToFullAnimation(child,maxHeight,maxWidth), null);
				}
			}
		}else {
			if(localControlIDList.size()>1) {
				restoreFragmentFromMaximizedToMinimizedMode();
			}
		}
		return false;
	}

	@Override
	public void addFragments(){
		setLayoutDimentions();
		setControllsOnUI();
	}

	@Override
	public void removeFragments(){
		for (String key : viewList.keySet()) {
			viewList.get(key).removeFragments();
		}
	}

	@Override
	public Bundle getState() {
		Bundle state = new Bundle();
		state.putParcelable("com.evtato.andreoid.REPORT_VIEW_STATE", viewState);
		return state;
	}

	@Override
	public void setState(Bundle state) {
		// The key must match the one written in getState.
		viewState = state.getParcelable("com.evtato.andreoid.REPORT_VIEW_STATE");
	}

	@Override
	public boolean shouldHideNavigationMenu() {
		// Only the maximized child decides; in the overview the menu stays visible.
		if(viewState.maximizedContolId != null) {
			ViewHelper viewHelper = viewList.get(viewState.maximizedContolId);
			return viewHelper.shouldHideNavigationMenu();
		} else {
			return false;
		}
	}

	@Override
	public String getReportTitle() {
		return title;
	}

	@Override
	public void setReportTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean canScroll(int direction) {
		return false ;
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		// The marker value tells a containing helper that this one has no height of its own in
		// multi control mode.
		return WRAP_CONTENT_HEIGHT;
	}

	@Override
	public void setHasOptionMenu(boolean hasOptionMenu) {
	}

	@Override
	public void setScrollEventListener(IALScrollEventListener scrollEventListener){
		this.scrollEventListener = scrollEventListener;
	}


	/**
	 * Single control mode attaches only the maximized child's fragments, with editing off. Multi
	 * control mode attaches children in the same traversal inflateLayout used to place views,
	 * including the pass for maps missing from the definition.
	 */
	private void setControllsOnUI() {
		if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
			ViewHelper viewHnew = viewList.get(viewState.maximizedContolId);
			viewHnew.addFragments();
			setEditingEnabled(viewHnew, false,viewState.maximizedContolId);
		}else{
			if (layoutInfoBean != null) {
				for (AdhocReportViewBean ads : layoutInfoBean.viewList){
					ArrayList<ARLPane> panews = ads.panes.panes;
					for (ARLPane arlPane : panews) {
						ArrayList<ARLControl> controlls = arlPane.controlls.controls;
						for (ARLControl arlControl: controlls) {
							ViewHelper helper = viewList.get(arlControl.id);
							if (helper != null){
								helper.addFragments();
							}
							else if (splitChartInfo.containsKey(arlControl.id)){
								ArrayList<String> splitChartItem = splitChartInfo.get(arlControl.id);
								if (splitChartItem != null){
									for(String itemName : splitChartItem){
										ViewHelper viewHelper = viewList.get(itemName);
										if(viewHelper != null){
											viewHelper.addFragments();
										}
									}
								}
							}
						}
					}
				}
				if (adhocReportBean != null && adhocReportBean.layoutInfoBean != null && adhocReportBean.layoutInfoBean.viewList != null) {
					int totalRequiredControl = 0;
					if(adhocReportBean.mapBeanList != null && adhocReportBean.mapBeanList.size() != 0) {
						totalRequiredControl += adhocReportBean.mapBeanList.size();
					}
					if(adhocReportBean.gridBeanList != null && adhocReportBean.gridBeanList.size() != 0) {
						totalRequiredControl += adhocReportBean.gridBeanList.size();
					}
					if(adhocReportBean.chartBeanList != null && adhocReportBean.chartBeanList.size() != 0) {
						totalRequiredControl += adhocReportBean.chartBeanList.size();
					}

					if(totalRequiredControl > adhocReportBean.layoutInfoBean.viewList.size() && adhocReportBean.mapBeanList != null) {
						ARLControl arlControl = null;
						for (MapBean mapBean : adhocReportBean.mapBeanList) {
							if(!TextUtils.isEmpty(mapBean.id)) {
								arlControl = new ARLControl();
								arlControl.id = mapBean.id;
								arlControl.type = "MAP";
								ViewHelper viewHelper = viewList.get(arlControl.id);
								if (viewHelper != null)
									viewHelper.addFragments();
							}
						}
					}

				}
			}
			else {
				for (String key : viewList.keySet()) {
					ViewHelper viewHelper = viewList.get(key);
					viewHelper.addFragments();
				}
			}
		}
		// Single control mode always ends maximized. In multi control mode a restored maximized
		// control is shown again, with the column stretched to the full height and the action bar
		// refreshed.
		if (viewMode == VIEW_MODE_SINGLE_CONTROL)
			launchMaximizedModeFragment(viewState.maximizedContolId, null, null);
		else if (viewState.maximizedContolId != null && viewList.containsKey(viewState.maximizedContolId)) {
			linearColumn1.getLayoutParams().height = maxHeight;
			launchMaximizedModeFragment(viewState.maximizedContolId, null, null);
			activity.updateActionBarIfAvailable();
		}
	}
	/**
	 * Returns id of selected control.
	 * @param layoutInfoBean Layout definition.
	 * @return control ID if { selectedView } is present.<br>
	 *         <code>null</code> if the layout is null or no rendered control is found.
	 */
	private String readSelectedControllIdFromLayout(AdhocReportLayoutBean layoutInfoBean){
		// Example: with selectedView "v2", the first control of v2's panes that has a helper is
		// returned; if that control is a split chart, its first rendered split item such as "c1_0"
		// is returned instead.
		if (layoutInfoBean != null && !TextUtils.isEmpty(layoutInfoBean.selectedView) ) {
			// Iterate over viewList to find the control ID for controller list.
			for (AdhocReportViewBean viewBean : layoutInfoBean.viewList) {
				if (layoutInfoBean.selectedView.equals(viewBean.id)){
					// Concerned view, get the panes and loop over them until a rendered control is found
					for (ARLPane pane : viewBean.panes.panes) {
						for (ARLControl control : pane.controlls.controls ) {
							ViewHelper viewHelper = viewList.get(control.id);
							if (viewHelper != null ) {
								return control.id ;
							}
							else if (splitChartInfo.containsKey(control.id)){
								ArrayList<String>  splitChartItem = splitChartInfo.get(control.id);
								if(splitChartItem !=null){
									for(String itemName : splitChartItem){
										viewHelper = viewList.get(itemName);
										if(viewHelper != null){
											return itemName;
										}
									}
								}
							}
						}
					}
				}

			}
		}
		return null ;
	}

	/**
	 * Uses whatever control sizes setLayoutDimentions last computed; only left and top margins are
	 * set here, and updateControllHeight later sets all four.
	 */
	private LayoutParams getLayoutParams(){
		LayoutParams params =  new LayoutParams(controlWidth,controlHeight);
		params.setMargins(controlHorizontalSpace, controlVerticalSpace, 0, 0);
		return params ;
	}

	/**
	 * Analyze helpers receive the whole data bundle and the current maximize mode and are redrawn;
	 * browse helpers receive the report definition stored under "report_def_extra". Editing is
	 * then enabled whenever the maximize mode is not OFF.
	 */
	private void setHelperData(ViewHelper h, String controlId){
		if (h != null && h instanceof AnalyzeViewHelperNew ) {
			AnalyzeViewHelperNew viewHelper = (AnalyzeViewHelperNew) h;
			viewHelper.setData(data);
			viewHelper.setFragmentMaximizedMode(maximizeMode);
			viewHelper.invalidate();
		} else if (h != null && h instanceof BrowseViewHelperNew){
			AdhocReportDef def = data.getParcelable("report_def_extra");
			BrowseViewHelperNew viewHelper = (BrowseViewHelperNew) h;
			viewHelper.setReportDef(def);
		}
		setEditingEnabled(h, maximizeMode != MaximizeMode.OFF, controlId);
	}

	/**
	 * Returns null for an unknown id and throws ClassCastException when the id belongs to a helper
	 * of another type.
	 */
	public AnalyzeViewHelperNew getAnalyseHelper(String controlId){
		return (AnalyzeViewHelperNew) viewList.get(controlId);
	}



	/**
	 * Single control mode gives each control the whole area with no margins, and orientation only
	 * sets the column direction. Multi control mode makes each control take a ratio of the main
	 * axis: 0.45, or 0.49 when there are exactly two controls. Portrait example: maxHeight 2000
	 * and unit 16 with three controls give height 900 − 16 = 884, side margin 24 and width
	 * maxWidth − 48. Landscape gives vertical margin 24, height maxHeight − 48 and width maxWidth
	 * × ratio − 16.
	 */
	private void setLayoutDimentions() {
		// Kept for scaleToFullAnimation, which subtracts it from window coordinates.
		totalStatusBarHeight = BaseActivity.getStatusBarHeight();
		if (viewMode == VIEW_MODE_SINGLE_CONTROL){
			if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT) {
				controlVerticalSpace = 0;
				controlHeight = maxHeight - 0; // no margins
				controlHorizontalSpace = 0;
				controlWidth = maxWidth - 0;
				linearColumn1.setOrientation(LinearLayout.VERTICAL);
			} else {
				controlVerticalSpace = 0;
				controlHeight = maxHeight - 0; // no margins
				controlHorizontalSpace = 0;
				controlWidth = maxWidth - 0;
				linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
			}

		}else {
			double ratio = 0.45;
			if (viewList.size() == 2) {
				ratio = 0.49 ;
			}
			if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT) {
				controlVerticalSpace = controlSeperationUnitDistance;
				controlHeight = (int) (maxHeight * ratio) - controlVerticalSpace;
				controlHorizontalSpace = 3 * controlVerticalSpace / 2;
				controlWidth = maxWidth - 2 * controlHorizontalSpace;
				linearColumn1.setOrientation(LinearLayout.VERTICAL);
			} else {
				controlVerticalSpace = 3 * controlSeperationUnitDistance / 2;
				controlHeight = maxHeight - 2 * controlVerticalSpace;
				controlHorizontalSpace = controlSeperationUnitDistance;
				controlWidth = (int) (maxWidth * ratio) - controlHorizontalSpace;
				linearColumn1.setOrientation(LinearLayout.HORIZONTAL);
			}
		}
	}

	/**
	 * The same control id always maps to the same fragment id; the int sum wraps on overflow, and
	 * Math.abs keeps the result non-negative for every value except Integer.MIN_VALUE.
	 */
	private int getFragmentIDforControl(String controlId){
		return Math.abs(fragmentIdBase + controlId.hashCode());
	}

	/**
	 * Compares raw screen coordinates with the view's on-screen position; the inequalities are
	 * strict, so a point exactly on an edge is outside.
	 */
	private boolean isPointInsideView(float x, float y, View view){
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		// point is inside view bounds
		return ((x > viewX && x < (viewX + view.getWidth())) &&
				(y > viewY && y < (viewY + view.getHeight())));
	}

	/**
	 * When maximized, the column is hidden and shown again only if a child tagged with the
	 * maximized id is found; that child is sized to maxHeight by maxWidth with no margins. In the
	 * overview each control gets its own required height in portrait when it has one, otherwise
	 * controlHeight, plus margins on all four sides.
	 */
	private void updateControllHeight(){
		if (viewState.maximizedContolId != null){
			linearColumn1.setVisibility(View.GONE);
			for (int i = 0; i < linearColumn1.getChildCount() ; i++) {
				View childView = linearColumn1.getChildAt(i);
				String tag = (String) childView.getTag();
				if (tag.equals(viewState.maximizedContolId)) {
					if (childView instanceof LinearLayout) {
						LinearLayout.LayoutParams params = (LayoutParams) childView.getLayoutParams();
						params.height = maxHeight;
						params.width = maxWidth;
						params.setMargins(0, 0, 0, 0);
						linearColumn1.setVisibility(View.VISIBLE);
						linearColumn1.getLayoutParams().height = maxHeight;
					}
					else if (childView instanceof CardView) {
						((CardView) childView).setCardElevation(0);
						LayoutParams params = (LayoutParams) childView.getLayoutParams();
						params.height = maxHeight;
						params.width = maxWidth;
						params.setMargins(0, 0, 0, 0);
						linearColumn1.setVisibility(View.VISIBLE);
						linearColumn1.getLayoutParams().height = maxHeight;
					}
				}
			}

		}
		else {
			linearColumn1.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

			for (String key : viewList.keySet()) {

				ViewHelper viewHelper = viewList.get(key);
				View child = viewHelper.getEmptyLayout();

				if (child instanceof CardView) {
					((CardView) child).setCardElevation(cardElevation);
					LayoutParams params = (LayoutParams) child.getLayoutParams();
					if (params != null) {

						int height = viewHelper.getRequiredHeightInMultiControlMode();
						if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT && height != WRAP_CONTENT_HEIGHT) {
							params.height = height;
						} else {
							params.height = controlHeight;
						}
						params.width = controlWidth;
						params.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);

					}
				}else {
					LayoutParams params = (LayoutParams) ((LinearLayout)viewHelper.getEmptyLayout()).getLayoutParams();
					if (params != null) {

						int height = viewHelper.getRequiredHeightInMultiControlMode();
						if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT && height != WRAP_CONTENT_HEIGHT) {
							params.height = height;
						} else {
							params.height = controlHeight;
						}
						params.width = controlWidth;
						params.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);

					}
				}
			}
		}
	}


	/**
	 * Walks every helper. The one whose view tag equals controlID is shown with inAnimation at
	 * full width, and at full height unless it reports its own height in portrait. It gets zero
	 * margins, becomes the maximized id, gets editing per maximizeMode, and for analyze helpers
	 * the mode name is stored in its bundle. All others are hidden with outAnimation. The column
	 * becomes visible again only when a match is found, and the arrows appear when the column has
	 * more than one child.
	 */
	public void launchMaximizedModeFragment(String controlID, Animation inAnimation, Animation outAnimation) {
		linearColumn1.setVisibility(View.GONE);
		for (String key :  viewList.keySet()) {
			ViewHelper viewHelper = viewList.get(key);
			View layout = viewHelper.getEmptyLayout();
			if(layout instanceof LinearLayout) {
				if (controlID.equals(layout.getTag())) {
					if (layout.getVisibility() != View.VISIBLE) {
						layout.setAnimation(inAnimation);
						layout.setVisibility(View.VISIBLE);
					}
					linearColumn1.setVisibility(View.VISIBLE);
					LayoutParams params = (LayoutParams) layout.getLayoutParams();
					int requiredHeight = viewHelper.getRequiredHeightInMultiControlMode();
					if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT && requiredHeight != WRAP_CONTENT_HEIGHT) {
						params.height = requiredHeight;
					} else {
						params.height = maxHeight;
					}
					params.width = maxWidth;
					params.setMargins(0, 0, 0, 0);
					viewState.maximizedContolId = controlID;
					String tag = (String) layout.getTag();

					ViewHelper vh = viewList.get(tag);
					setEditingEnabled(vh, maximizeMode != MaximizeMode.OFF, tag);
					if (vh instanceof AnalyzeViewHelperNew){
						AnalyzeViewHelperNew analyzeViewHelper = (AnalyzeViewHelperNew) vh;
						Bundle bundle = analyzeViewHelper.getData();
						bundle.putString(Constants.DASHBOARD_MODE, maximizeMode.name());
						analyzeViewHelper.setData(bundle);
					}

				} else {
					if (layout.getVisibility() == View.VISIBLE) {
						layout.setAnimation(outAnimation);
						layout.setVisibility(View.GONE);
					}
				}}else{
				View layout1 = viewHelper.getEmptyLayout();
				layout1 = (CardView) layout1;
				if (controlID.equals(layout1.getTag())) {
					if (layout1.getVisibility() != View.VISIBLE) {
						layout1.setAnimation(inAnimation);
						layout1.setVisibility(View.VISIBLE);
					}
					((CardView) layout1).setCardElevation(0);
					linearColumn1.setVisibility(View.VISIBLE);
					LayoutParams params = (LayoutParams) layout1.getLayoutParams();
					int requiredHeight = viewHelper.getRequiredHeightInMultiControlMode();
					if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT && requiredHeight != WRAP_CONTENT_HEIGHT) {
						params.height = requiredHeight;
					} else {
						params.height = maxHeight;
					}
					params.width = maxWidth;
					params.setMargins(0, 0, 0, 0);
					viewState.maximizedContolId = controlID;

					String tag = (String) layout1.getTag();
					ViewHelper vh = viewList.get(tag);
					setEditingEnabled(vh, maximizeMode != MaximizeMode.OFF, tag);
					if (vh instanceof AnalyzeViewHelperNew){
						AnalyzeViewHelperNew analyzeViewHelper = (AnalyzeViewHelperNew) vh;
						Bundle bundle = analyzeViewHelper.getData();
						bundle.putString(Constants.DASHBOARD_MODE, maximizeMode.name());
						analyzeViewHelper.setData(bundle);
					}
				} else {
					if (layout1.getVisibility() == View.VISIBLE) {
						layout1.setAnimation(outAnimation);
						layout1.setVisibility(View.GONE);
					}
				}
			}
		}
		updateBottomNavigateionButtonVisibility(linearColumn1.getChildCount() > 1);

	}

	/**
	 * Multi control mode navigation works on the column's children rather than on viewList and
	 * always uses the full maxHeight. An analyze helper is forced into ANALYZE_ON with its option
	 * menu shown, and browse and map helpers show their settings button.
	 */
	private void changeLayoutVisibility(String controlID, ViewGroup linearLayout, Animation inAnimation, Animation outAnimation) {
		linearLayout.setVisibility(View.GONE);
		for (int i = 0; i < linearLayout.getChildCount() ; i++) {
			View childView = linearLayout.getChildAt(i);
			String tag = (String) childView.getTag();
			if (tag.equals(controlID)) {
				childView.setAnimation(inAnimation);
				childView.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);

				LayoutParams params = (LayoutParams) childView.getLayoutParams();
				params.height = maxHeight;
				params.width = maxWidth;
				params.setMargins(0, 0, 0, 0);

				viewState.maximizedContolId = controlID;
				ViewHelper helper = viewList.get(childView.getTag());
				if (helper instanceof AnalyzeViewHelperNew){
					AnalyzeViewHelperNew viewHelper = (AnalyzeViewHelperNew) helper;
					Bundle bundle = viewHelper.getData();
					bundle.putString(Constants.DASHBOARD_MODE, MaximizeMode.ANALYZE_ON.name());
					viewHelper.setData(bundle);
					helper.setHasOptionMenu(true);
				} else if (helper instanceof BrowseViewHelperNew){
					BrowseViewHelperNew viewHelper = (BrowseViewHelperNew) helper;
					viewHelper.setSettingsButtonVisible(true);
				} else if (helper instanceof MapViewHelperNew) {
					MapViewHelperNew viewHelper = (MapViewHelperNew) helper;
					viewHelper.setSettingsButtonVisible(true);
				}
			} else {
				if (childView.getVisibility() == View.VISIBLE) {
					childView.setAnimation(outAnimation);

					childView.setVisibility(View.GONE);
				}
			}
		}

		if (activity != null) {
			activity.updateActionBarIfAvailable();
		}
	}

	public Animation scaleToFullAnimation(final View v, float newHeight, final float newWidth) {


		linearColumn1.getLayoutParams().height = maxHeight;
		final int oldHeight = v.getHeight();
		int [] arr = new int[2];
		v.getLocationInWindow(arr);
		// Position X and Y
		final float prevX = arr[0];
		final float prevY = arr[1] - totalStatusBarHeight;
		final float prevW = v.getWidth();

		final float heightDiff = newHeight - oldHeight;
		Animation a = new Animation(){
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = (int) (oldHeight + (heightDiff * interpolatedTime));

				float x = prevX - prevX*interpolatedTime;
				float y = prevY - prevY*interpolatedTime;
				v.setX(x > 0? x: 0);
				v.setY(y > 0? y: 0);

				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return false ;
			}
		};
		a.setDuration(250);
		a.setInterpolator(new AccelerateDecelerateInterpolator());
		return null;
	}

	/**
	 * Order matters: the arrows are hidden and the maximized child's menus reset first, then every
	 * control is made visible with overview sizes and card elevation. The maximized id is cleared
	 * only at the end because the scroll position and the alert callback below both read it.
	 */
	public void restoreFragmentFromMaximizedToMinimizedMode() {
		/*hide the navigation buttons*/
		updateBottomNavigateionButtonVisibility(false);

		restoreFragment(viewState.maximizedContolId);
		linearColumn1.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		maximizeMode = MaximizeMode.OFF;
		if (linearColumn1.getChildCount() > 0){
			linearColumn1.setVisibility(View.VISIBLE);
			for (String key : viewList.keySet()) {
				ViewHelper viewHelper = viewList.get(key);
				View child = viewHelper.getEmptyLayout();
				if(child instanceof CardView){
					((CardView) child).setCardElevation(cardElevation);
				}
				child.setVisibility(View.VISIBLE);
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				int requiredHeight = viewHelper.getRequiredHeightInMultiControlMode();
				if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT && requiredHeight != WRAP_CONTENT_HEIGHT) {
					params.height = requiredHeight;
				} else {
					params.height = controlHeight;
				}
				params.width = controlWidth;
				params.setMargins(controlHorizontalSpace, controlVerticalSpace, controlHorizontalSpace, controlVerticalSpace);

			}
		}else {
			linearColumn1.setVisibility(View.GONE);
		}
		maximizeMode = MaximizeMode.OFF;

		// Scrolls back to the control that was maximized, posted so it runs after the new sizes
		// are laid out. Example: index 2 with controlHeight 884 scrolls to y = 1768 in portrait;
		// landscape uses controlWidth on the horizontal scroll view. Margins are not included.
		if (viewState.maximizedContolId!=null) {
			final int currentWidgetIndex = localControlIDList.indexOf(viewState.maximizedContolId);
			if (viewState.orientation == Configuration.ORIENTATION_PORTRAIT) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, currentWidgetIndex * controlHeight);
					}
				});
			} else {
				scrollViewH.post(new Runnable() {
					@Override
					public void run() {
						scrollViewH.scrollTo(currentWidgetIndex * controlWidth, 0);
					}
				});
			}
		}

		ViewHelper restoredViewHelper = viewList.get(viewState.maximizedContolId);
		if(restoredViewHelper instanceof BrowseViewHelperNew) {
			if(IAlertMenuVisibilityCallback != null)
				IAlertMenuVisibilityCallback.toggleAlertMenuVisibility(false,false);
		}

		viewState.maximizedContolId =null ;
		activity.updateActionBarIfAvailable();
	}

	/**
	 * Does nothing for a null or empty id; otherwise undoes the analyze helper's option menu and
	 * maximized mode or the browse helper's settings button.
	 */
	private void restoreFragment(String controlID){
		if (TextUtils.isEmpty(controlID))
			return ;

		ViewHelper helper = viewList.get(controlID);
		if (helper instanceof AnalyzeViewHelperNew){
			helper.setHasOptionMenu(false);
			AnalyzeViewHelperNew viewHelper = (AnalyzeViewHelperNew) helper;
			viewHelper.setFragmentMaximizedMode(MaximizeMode.OFF);
			viewHelper.invalidate();
		} else if (helper instanceof BrowseViewHelperNew){
			BrowseViewHelperNew viewHelper = (BrowseViewHelperNew) helper;
			viewHelper.setSettingsButtonVisible(false);
		}
	}

	/**
	 * If the current id is not in localControlIDList, indexOf gives −1 and the first control is
	 * shown. Landscape slides the next control in from the right and portrait from the bottom.
	 * Single control mode detaches the current fragments before attaching the next one, so only
	 * one control's fragments are attached at a time.
	 */
	public void viewNextMaximizedWidget() {
		// Restore current fragment
		restoreFragment(viewState.maximizedContolId);

		int currentWidgetIndex = localControlIDList.indexOf(viewState.maximizedContolId);
		int nextWidgetIndex = currentWidgetIndex + 1 ;
		if (nextWidgetIndex < localControlIDList.size()) {
			String next = localControlIDList.get(nextWidgetIndex);

			Animation inAnimation,outAnimation;
			if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				inAnimation = AnimationUtils.inFromRightAnimation(ANIMATION_DURATION);
				outAnimation = AnimationUtils.outToLeftAnimation(ANIMATION_DURATION);
			}else {
				inAnimation = AnimationUtils.inFromBottomAnimation(ANIMATION_DURATION);
				outAnimation = AnimationUtils.outToTopAnimation(ANIMATION_DURATION);
			}
			if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
				viewList.get(viewState.maximizedContolId).removeFragments();
				viewList.get(next).addFragments();
				launchMaximizedModeFragment(next, inAnimation, outAnimation);
			}
			else {
				changeLayoutVisibility(next, linearColumn1, inAnimation, outAnimation);
			}
			updateBottomNavigateionButtonVisibility(true);
		}
	}

	/**
	 * Moves only when the current index is above 0, so it does nothing at the first control or
	 * when the id is not in the list; landscape slides from the left and portrait from the top.
	 */
	public void viewPreviousMaximizedWidget() {
		// Restore current fragment
		restoreFragment(viewState.maximizedContolId);

		int currentWidgetIndex = localControlIDList.indexOf(viewState.maximizedContolId);
		int previousWidgetIndex = currentWidgetIndex -1 ;
		if (currentWidgetIndex >  0) {
			String previous = localControlIDList.get(previousWidgetIndex);
			Animation inAnimation,outAnimation;
			if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				inAnimation = AnimationUtils.inFromLeftAnimation(ANIMATION_DURATION);
				outAnimation = AnimationUtils.outToRightAnimation(ANIMATION_DURATION);
			}else {
				inAnimation = AnimationUtils.inFromTopAnimation(ANIMATION_DURATION);
				outAnimation = AnimationUtils.outToBottomAnimation(ANIMATION_DURATION);
			}
			if (viewMode == VIEW_MODE_SINGLE_CONTROL) {
				viewList.get(viewState.maximizedContolId).removeFragments();
				viewList.get(previous).addFragments();
				launchMaximizedModeFragment(previous, inAnimation, outAnimation);
			}
			else {
				changeLayoutVisibility(previous, linearColumn1, inAnimation, outAnimation);
			}
			updateBottomNavigateionButtonVisibility(true);
		}
	}
	public boolean isReportMaximized() {
		return viewState.maximizedContolId != null ;
	}


	/**
	 * Counts helpers in viewList, so each split item counts as one control; 0 before the layout is
	 * built.
	 */
	public int getControlCount() {
		return viewList != null ? viewList.size() : 0 ;
	}

	/**
	 * Updates the orientation and re-reads the maximize mode at once. The resizing runs 150 ms
	 * later on mainLayout's thread, which re-maximizes the current control or rebuilds the
	 * overview, so mainLayout must already exist.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (viewState.orientation != newConfig.orientation) {
			viewState.orientation = newConfig.orientation;
		}

		if (data != null && data.containsKey(Constants.DASHBOARD_MODE)){
			maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
		}
		mainLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				setLayoutDimentions();
				if (viewState.maximizedContolId != null) {
					linearColumn1.getLayoutParams().height  = maxHeight;
					launchMaximizedModeFragment(viewState.maximizedContolId,null, null);
				} else {
					restoreFragmentFromMaximizedToMinimizedMode();
				}
			}
		},150);
	}


	/**
	 * Position in localControlIDList; 0 when nothing is maximized and −1 when the maximized id was
	 * never placed.
	 */
	public int getCurrentControlIndex() {
		return viewState.maximizedContolId != null ? localControlIDList.indexOf(viewState.maximizedContolId) : 0;
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * inflateLayout overwrites this from the data bundle, so a value set before the first build
	 * does not last.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public Bundle getData() {
		return data;
	}

	/**
	 * Replaces the bundle and passes it to the children: only the maximized child in single
	 * control mode, otherwise every child reached through the layout definition, or all children
	 * without one. Example: a report with exactly one rendered control is then maximized in
	 * BROWSE_ON mode.
	 */
	public void setData(Bundle data) {
		this.data = data;
		if(viewMode == VIEW_MODE_SINGLE_CONTROL){
			if (data.containsKey(Constants.DASHBOARD_MODE)){
				maximizeMode = MaximizeMode.valueOf(data.getString(Constants.DASHBOARD_MODE));
			}
			ViewHelper viewHelper = viewList.get(viewState.maximizedContolId);

			setHelperData(viewHelper,viewState.maximizedContolId);
		}else{
			if (layoutInfoBean != null) {
				for (AdhocReportViewBean ads : layoutInfoBean.viewList){
					ArrayList<ARLPane> panews = ads.panes.panes;
					for (ARLPane arlPane : panews) {
						ArrayList<ARLControl> controlls = arlPane.controlls.controls;
						for (ARLControl arlControl: controlls) {
							ViewHelper viewHelper = viewList.get(arlControl.id);
							if (viewHelper != null){
								setHelperData(viewHelper,arlControl.id);
							}
							else if (splitChartInfo.containsKey(arlControl.id)){
								ArrayList<String> splitChartItem = splitChartInfo.get(arlControl.id);
								if (splitChartItem != null){
									for(String itemName : splitChartItem){
										ViewHelper vh = viewList.get(itemName);
										if(vh != null){
											setHelperData(vh,itemName);
										}
									}
								}
							}
						}
					}
				}
			}
			else {
				for (String key : viewList.keySet()) {
					setHelperData(viewList.get(key),key);
				}
			}
			//If only 1 widget then show it directly
			if (viewList.size() == 1) {
				String controlId = viewList.keySet().iterator().next();
				maximizeMode = MaximizeMode.BROWSE_ON;
				launchMaximizedModeFragment(controlId, null, null);
			}
		}
	}


	/**
	 * Enables or disables editing of the maximized control.
	 * @param status <code>true</code>: editing enabled
	 *               <code>false</code>: editing disabled
	 */
	public void setFullScreenMode(boolean status){

		// Does nothing while no control is maximized.
		if (viewState.maximizedContolId != null) {
			ViewHelper vh = viewList.get(viewState.maximizedContolId);

			setEditingEnabled(vh, status,viewState.maximizedContolId);
		}
	}

	/**
	 * An analyze helper shows its option menu only when editing is enabled and it is the maximized
	 * control, so controlID must not be null for it; a browse helper's settings button follows the
	 * flag. The action bar is refreshed on every call.
	 */
	private void setEditingEnabled(ViewHelper h, boolean enable, String controlID){
		if (h instanceof AnalyzeViewHelperNew){

			h.setHasOptionMenu(enable && controlID.equals(viewState.maximizedContolId));
		} else if (h instanceof BrowseViewHelperNew){
			((BrowseViewHelperNew) h).setSettingsButtonVisible(enable);
		}
		activity.updateActionBarIfAvailable();
	}

	/**
	 * Ignored before the layout is built. Analyze helpers do not receive datasetName, and other
	 * helper types are ignored.
	 */
	public void setDatasetSelectionListener(String controlId,String datasetName, DatasetRecordSelectionListenerNew drsln) {
		if (localControlIDList == null ) {
			return;
		}

		ViewHelper viewhelper = viewList.get(controlId);
		if( viewhelper instanceof AnalyzeViewHelperNew){
			((AnalyzeViewHelperNew) viewhelper).setDatasetSelectionListener(drsln) ;
		} else if (viewhelper instanceof BrowseViewHelperNew) {
			((BrowseViewHelperNew) viewhelper).setDatasetSelectionListener(datasetName,drsln);
		}
	}

	/**
	 * Hands the selections on the control's chart to a listener that reads them as an AnalyzeBean
	 * (a dashboard's widget links): the bean names the control, the field the link filters on and
	 * the chart's values with the selected one. A double tap selects nothing and is left to the
	 * chart.
	 */
	public void setDatasetSelectionListener(final String controlId, final String fieldName, final DatasetRecordSelectionListener drsl) {
		setDatasetSelectionListener(controlId, fieldName, new DatasetRecordSelectionListenerNew() {

			// A new bean is built for each event from the provider's current default dimension, so
			// the listener sees the state at that moment; the column type is always CHAR.
			private AnalyzeBean getSelection(ChartDataProviderInterFace dataProvider) {
				AnalyzeBean selection = new AnalyzeBean();
				selection.setId(controlId);
				selection.setCurrentDimensionColumnName(fieldName);
				selection.setCurrentDimensionColumnType(EvtatoUtils.DataType.CHAR);
				selection.setDimensionTitle(dataProvider.getDefaultDimensionName());
				selection.setDimensionValuesForNonTrend(dataProvider.getDefaultDimensionValues());
				selection.setSelectedDimensionIndex(dataProvider.getSelectedDimensionIndex());
				return selection;
			}

			@Override
			public boolean onRecordSelected(ChartDataProviderInterFace dataProvider, int chartType, Point point, IALChartGesture chartGesture) {
				if (chartGesture == IALChartGesture.DOUBLE_TAP) {
					return false;
				}
				drsl.onRecordSelected(getSelection(dataProvider), chartType, point);
				return true;
			}

			@Override
			public void onGridCellSelected(ChartDataProviderInterFace dataProviderInterFace, int chartType, String option, Point currentSelectionPoint) {
			}

			@Override
			public void onRemoveSelectedDimension() {
				// Removal and empty selections are forwarded as well; an empty selection still
				// carries a bean with the chart's values.
				drsl.onRemoveSelectedDimension();
			}

			@Override
			public void onNotingSelected(ChartDataProviderInterFace dataProviderInterFace) {
				drsl.onNotingSelected(getSelection(dataProviderInterFace));
			}
		});
	}

	/**
	 * Shows or hides the bottom navigation buttons.
	 * @param show if true the controls are shown, otherwise they are hidden
	 */
	private void updateBottomNavigateionButtonVisibility(boolean show) {
		// In landscape the arrows are rotated by −90 degrees. Example: index 0 of 3 controls
		// enables next (1 < 3) and disables previous; the bound comes from getControlCount, not
		// from localControlIDList.
		if (show) {
			View navigationControl = mainLayout.findViewById(R.id.navigationControl);
			navigationControl.setVisibility(View.VISIBLE);
			ImageView next = mainLayout.findViewById(R.id.nextArrow);
			ImageView previous = mainLayout.findViewById(R.id.previousArrow);
			if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				next.setRotation(-90f);
				previous.setRotation(-90f);
			}else {
				next.setRotation(0f);
				previous.setRotation(0f);
			}
			int currentIndex = getCurrentControlIndex();
			next.setEnabled(currentIndex + 1 < getControlCount() ? true : false);
			previous.setEnabled(currentIndex > 0 ? true : false);
		} else {
			View navigationControl = mainLayout.findViewById(R.id.navigationControl);
			navigationControl.setVisibility(View.GONE);
		}
	}





	/**
	 * Runs right after the layout is inflated so the arrows work from the first display; each
	 * click first asks the callback to hide the alert menu.
	 */
	private void setupBottomNavigateionButton() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(IAlertMenuVisibilityCallback != null)
					IAlertMenuVisibilityCallback.toggleAlertMenuVisibility(false,false);

				if (v.getId() == R.id.nextArrow) {
					viewNextMaximizedWidget();
				} else if (v.getId() == R.id.previousArrow) {
					viewPreviousMaximizedWidget();
				}
			}
		};
		ImageView next = mainLayout.findViewById(R.id.nextArrow);
		ImageView previous = mainLayout.findViewById(R.id.previousArrow);

		next.setOnClickListener(listener);
		previous.setOnClickListener(listener);
	}

	/**
	 * Applies only to browse helpers and is ignored before the layout is built.
	 */
	public void setColumnTextStyle(String controlID, String columnID, TextStyle ts){
		if (localControlIDList == null ) {
			return;
		}
		ViewHelper viewhelper = viewList.get(controlID);
		if( viewhelper instanceof BrowseViewHelperNew){
			((BrowseViewHelperNew) viewhelper).setColumnTextStyle(columnID, ts) ;
		}
	}

	@Override
	public boolean isEditMode() {
		// Only a maximized control in a report with more than one control is asked; otherwise the
		// report is not in edit mode.
		return isReportMaximized() && (getControlCount() != 1) ? viewList.get(viewState.maximizedContolId).isEditMode() : false;
	}

	@Override
	public void endEditMode() {
		// The alert menu callback is invoked only when the maximized child is a browse helper.
		if (isReportMaximized() && (getControlCount()!= 1) ){
			ViewHelper viewHelper =  viewList.get(viewState.maximizedContolId);
			viewHelper.endEditMode();
			if(viewHelper instanceof BrowseViewHelperNew){
				if(IAlertMenuVisibilityCallback != null)
					IAlertMenuVisibilityCallback.toggleAlertMenuVisibility(false,false);
			}
		}
	}

	/**
	 * Every placed browse helper receives the back press, and the callback runs once for each of
	 * them.
	 */
	public void onBackPressed() {
		if (localControlIDList == null ) {
			return;
		}



		for(String id: localControlIDList){
			ViewHelper viewHelper = viewList.get(id);
			if(viewHelper instanceof BrowseViewHelperNew){
				((BrowseViewHelperNew) viewHelper).onBackPressed();
				if(IAlertMenuVisibilityCallback != null)
					IAlertMenuVisibilityCallback.toggleAlertMenuVisibility(false,false);
			}
		}
	}

    public boolean canScrollUp () {

		// A maximized browse or analyze helper decides. Any other case, including a maximized
		// matrix or map, falls back to the vertical scroll offset, which counts as scrollable only
		// above 10 px.
		if (isReportMaximized()){
			ViewHelper viewHelper =  viewList.get(viewState.maximizedContolId);
			if(viewHelper instanceof BrowseViewHelperNew){
				return ((BrowseViewHelperNew) viewHelper).canScrollUp();
			} else if (viewHelper instanceof AnalyzeViewHelperNew){
				return ((AnalyzeViewHelperNew) viewHelper).canScrollUp();
			}
		}
        return  scrollView.getScrollY() > 10 ;
    }

	public void setIAlertMenuVisibilityCallback(IAlertMenuVisibilityCallback IAlertMenuVisibilityCallback) {
		this.IAlertMenuVisibilityCallback = IAlertMenuVisibilityCallback;
	}
}
