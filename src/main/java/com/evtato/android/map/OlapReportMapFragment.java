/*
 * Shows an OLAP report's data points as markers on a Google map and lets the user filter, drill up
 * or drill down from a tapped point. onViewCreated reads the report, control and tab ids and
 * resolves the cube id. onActivityCreated then builds the OlapMapDataProvider from them, and
 * onMapReady draws the provider's points or shows an error panel. Each drill or filter change
 * builds a request with one of the createData variants and sends it through
 * CubeObjectServerCommunicationHelper. statusListener then swaps in the response layout, clears
 * the map and redraws. lastReportLayout is state shared by these steps: every request replaces it
 * with a clone of what was sent, and the next request copies its innermost members.
 */
package com.evtato.android.map;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.appolica.interactiveinfowindow.InfoWindow;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtato.addcomment.GlobalEvents;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DrillButtonClickListener;
import com.evtato.android.EntityListActivity;
import com.evtato.android.adapter.ListInfoAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapReportChartFragment;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.enums.MapViewType;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements DrillButtonClickListener so other components, such as the marker popup fragment given
 * this instance, can ask it to drill or refetch. Its state is built up across the fragment
 * lifecycle, so most methods need the ids and the data provider to be set first.
 */
public class OlapReportMapFragment extends BaseMapFragment implements DrillButtonClickListener {

	public static final int ANIMATION_DURATION = 500;
	public static final String TAG = "OlapReportMapFragment";
	/**
	 * Separates the dimension, hierarchy or attribute, and level unique names when the filter
	 * action composes a field name.
	 */
	public static final String FIELD_SEPERATOR = "!!!";
	/**
	 * These labels are both shown in the action list and compared with the tapped item's tag, so
	 * the branch taken in showPopup depends on the tag text matching them exactly.
	 */
	public static final String ACTION_FILTER = "Filter";
	public static final String ACTION_DRILL_UP = "Drill Up";
	public static final String ACTION_DRILL_DOWN = "Drill Down";

	private BaseActivity activity;
	private OlapReportLayout reportLayout;
	/**
	 * Layout as last sent to the server. Each createData call overwrites it with a clone of the
	 * outgoing request, and updateFilters also writes its filter list here.
	 */
	private OlapReportLayout lastReportLayout;
	private String tabId;
	/**
	 * Markers currently drawn. They are cleared together with the map on each drill response and
	 * handed to fitMapToCenter in onMapLoaded.
	 */
	private ArrayList<Marker> markers;
	private ArrayList<MapDataPoint> dataPoints;
	private PopupWindow popup;
	ArrayList<ViewGroup> rowDimensionsSpinners;
	/**
	 * Created once in initialiseDataProvider. Popups, requests and rendering all read from it, so
	 * none of them may run before onActivityCreated.
	 */
	private OlapMapDataProvider dataProvider;
	private String controlId;
	/**
	 * Numeric cube id looked up from cubeStringId in updateInfo, or -1 when the report's map has
	 * no entry for that string id.
	 */
	private long cubeId;
	private long entityId;
	private long olapReportId;
	private CubeObjectServerCommunicationHelper cubeObjectServerCommunicationHelper;
	private CubeObject cubeObject;
	/**
	 * Holds ACTION_DRILL_UP or ACTION_DRILL_DOWN from the last popup choice. The error panel's
	 * Back button reads it to decide which way to reverse.
	 */
	private String lastClickedDrill;
	private OlapFilterChangeListener olapFilterChangeListener;
	private final String cubeStringId;
	private PopupWindow nestedPopup;
	/**
	 * True while either popup is showing. It is set after showAtLocation, and each popup's dismiss
	 * listener clears it.
	 */
	private boolean filterInfoDisplayed;
	private OlapMapMarkerPopupFragment olapMapMarkerPopupFragment;
	private LinearLayout rowViewContainer;
	boolean isLocalOperationPerformed = false;

	/**
	 * Collaborators come in through the constructor, while ids come later from the fragment
	 * arguments in onViewCreated. The fragment registers itself with the GlobalEvents singleton as
	 * soon as it is constructed.
	 */
	public OlapReportMapFragment(BaseActivity usedActivity, int orientation, OlapReportLayout layout, OlapReportLayout lastReportLayout, String cubeStringId) {
		activity = usedActivity;
		reportLayout = layout;
		this.lastReportLayout = lastReportLayout;
		markers = new ArrayList<Marker>();
		dataPoints = new ArrayList<MapDataPoint>();
		rowDimensionsSpinners = new ArrayList<ViewGroup>();
		isMapLoaded = false;
		GlobalEvents.getInstance().setOnCommentClickedListener(this);
		this.cubeStringId = cubeStringId;
	}

	public void setOlapFilterChangeListener(OlapFilterChangeListener l) {
		this.olapFilterChangeListener = l;
	}

	/**
	 * Builds the actions allowed for the data point at position, shows them near screen point p,
	 * and runs the one tapped. Filter is offered only for a filterable layout. Drill Up and Drill
	 * Down are offered only when the layout is drillable or expandable and at least one dimension
	 * can move that way. With no action allowed, the method returns before inflating anything.
	 */
	public void showPopup(final int position, final Point p) {
		final ArrayList<String> strings = new ArrayList<String>();
		boolean isFilterable = dataProvider.getLayout().isFilterable();
		if (isFilterable) {
			strings.add(ACTION_FILTER);
		}

		// Both lists are computed once, when the popup opens, and are captured by the click
		// listener. A tap acts on that snapshot even if the provider has changed since.
		final ArrayList<CODimension> drilldownCapableDimensions = getDrilldownCapableDimensionList(position);
		final ArrayList<CODimension> drillUpCapableDimensions = getDrillUpCapableDimensionList(position);

		if ((dataProvider.getLayout().isDrillable() || dataProvider.getLayout().isExpandable())) {
			if (drillUpCapableDimensions.size() > 0) {
				strings.add(ACTION_DRILL_UP);
			}

			if (drilldownCapableDimensions.size() > 0) {
				strings.add(ACTION_DRILL_DOWN);
			}
		}

		if (strings.size() == 0) {
			return;
		}

		// Only half of this width is used, to center the popup horizontally on p.
		int drillPopupWidth = (int) getResources().getDimension(R.dimen.olap_drill_option_width);

		// The popup container from the activity is passed as inflate's root, so the returned view
		// is that container with the drill layout attached to it.
		LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.popup);

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.olap_chart_drill_popup_layout, viewGroup);

		RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.filterList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		rv.setLayoutManager(linearLayoutManager);

		ListInfoAdapter fileInfoListAdapter = new ListInfoAdapter(strings, activity);
		rv.setAdapter(fileInfoListAdapter);
		fileInfoListAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped item's tag carries the action label that picks the branch below.
				String action = (String) v.getTag();
                if (ACTION_DRILL_UP.equals(action)) {
                    lastClickedDrill = ACTION_DRILL_UP;
                    // With exactly one candidate dimension, the drill is sent straight away. With
                    // several, a second popup asks which dimension to use.
                    if (drillUpCapableDimensions.size() == 1) {
                        CODimension drilldownDim;
                        COAxisType axisType;
                        COMember targetMember;
                        Bundle args;
                        drilldownDim = drillUpCapableDimensions.get(0);
                        axisType = dataProvider.getAxisOfDimension(drilldownDim);
                        // A row dimension takes the member of the tapped data point. A column
                        // dimension takes the member at its index in the single current column
                        // position, so every point yields the same column member.
                        if (axisType == COAxisType.ROW) {
                            targetMember = dataProvider.getRowMember(position);
                        } else {
                            int index = dataProvider.getIndexOfDimension(axisType, drilldownDim);
                            targetMember = dataProvider.getColumnPosition().getMembers().get(index);
                        }

                        // These bundle keys are the ones requestDrillUp and requestDrillDown read
                        // back, so both sides must change together.
                        args = new Bundle();
                        args.putParcelable("com.evtato.olap.DIMENSION", drilldownDim);
                        args.putParcelable("com.evtato.olap.MEMBER", targetMember);
                        args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());

                        requestDrillUp(args);
                        popup.dismiss();
                        // Returning here skips the trailing dismiss at the end of onClick, which
                        // the direct-drill path has already done.
                        return;
                    } else {
                        // The nested popup opens with the outer one still showing. The outer popup
                        // is dismissed at the end of this onClick.
                        showNestedPopup(activity, position, drillUpCapableDimensions, p, ACTION_TYPE_DRILL_UP);
                    }
                } else if (ACTION_DRILL_DOWN.equals(action)) {
                    lastClickedDrill = ACTION_DRILL_DOWN;
                    if (drilldownCapableDimensions.size() == 1) {
                        CODimension drilldownDim;
                        COAxisType axisType;
                        COMember targetMember;
                        Bundle args;

                        drilldownDim = drilldownCapableDimensions.get(0);
                        axisType = dataProvider.getAxisOfDimension(drilldownDim);

                        if (axisType == COAxisType.ROW) {
                            targetMember = dataProvider.getRowMember(position);
                        } else {
                            int indexOfDimension = dataProvider.getIndexOfDimension(axisType, drilldownDim);
                            targetMember = dataProvider.getColumnPosition().getMembers().get(indexOfDimension);
                        }

                        args = new Bundle();
                        args.putParcelable("com.evtato.olap.DIMENSION", drilldownDim);
                        args.putParcelable("com.evtato.olap.MEMBER", targetMember);
                        args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());

                        requestDrillDown(args);
                        // Toggles the info window that onMarkerClick opened for the tapped marker.
                        infoWindowManager.toggle(recyclerWindow,true);
                        popup.dismiss();
                        return;
                    } else {
                        showNestedPopup(activity, position, drilldownCapableDimensions, p, ACTION_TYPE_DRILL_DOWN);
                    }
                } else if (ACTION_FILTER.equals(action)) {
                    // Builds one selection filter for each row dimension the provider can resolve.
                    // Outer dimensions take their member from the shared row position, and the
                    // innermost takes the tapped point's row member.
                    COPosition rowPostion = dataProvider.getRowPosition();
                    ArrayList<CODimension> rowDimensions = dataProvider.getRowDimensionList();
                    CODimension tempDimension;
                    ArrayList<CODimension> actualDimension = new ArrayList<CODimension>();
                    for (CODimension dimension : rowDimensions) {
                        tempDimension = dataProvider.getDimensionFrom(dimension);
                        if (tempDimension != null) {
                            actualDimension.add(tempDimension);
                        }

                    }

                    ArrayList<OLAPLayoutFilterBean> filterBeans = new ArrayList<OLAPLayoutFilterBean>();
                    CODimension rawDim;
                    CODLevel rawLevel;
                    String fieldCaption;
                    String fieldName;
                    COHierarchy rawHierarchy;
                    COMember cOMember;
                    int index;
                    int size = actualDimension.size();
                    for (index = 0; index < size; index++) {
                        rawDim = actualDimension.get(index);
                        // Example: with three resolved dimensions, index 0 and index 1 read
                        // members 0 and 1 of rowPostion, while index 2 reads
                        // getRowMember(position).
                        if (index < size - 1) {
                            cOMember = rowPostion.getMembers().get(index);
                        } else {
                            cOMember = dataProvider.getRowMember(position);
                        }
                        // A missing member aborts the whole filter. Both the popup and the info
                        // window are closed, and no filter is passed on.
                        if (cOMember == null) {
                            popup.dismiss();
                            infoWindowManager.toggle(recyclerWindow,true);
                            return;
                        }
                        OLAPLayoutFilterBean olapLayoutFilterBean = new OLAPLayoutFilterBean();
                        olapLayoutFilterBean.setSelectionFilter(true);
                        // Attribute dimensions name the field from the dimension and attribute
                        // unique names. Other dimensions use the first hierarchy and the level at
                        // the member's level index: a member at level 2 picks mLevelList.get(2)
                        // and yields dimension, hierarchy and level names joined by the separator.
                        if (rawDim.isAttribute()) {
                            fieldName = rawDim.uniqueName + FIELD_SEPERATOR + rawDim.attrUniqueName;
                            fieldCaption = rawDim.name;
                        } else {
                            rawHierarchy = rawDim.mCOHierarchyMetaInfoBeans.get(0);
                            rawLevel = rawHierarchy.mLevelList.get(cOMember.getLevelIndex());
                            fieldName = rawDim.uniqueName + FIELD_SEPERATOR + rawHierarchy.uniqueName + FIELD_SEPERATOR + rawLevel.uniqueName;
                            fieldCaption = rawLevel.name;
                        }
                        olapLayoutFilterBean.fieldName = fieldName;
                        olapLayoutFilterBean.fieldCaption = fieldCaption;
                        // The member name serves as both the stored and the displayed value of an
                        // INLIST filter.
                        olapLayoutFilterBean.firstValue = cOMember.getName();
                        olapLayoutFilterBean.firstDisplayValue = cOMember.getName();
                        olapLayoutFilterBean.operation = "INLIST";
                        olapLayoutFilterBean.toPrompt = "true";
                        olapLayoutFilterBean.relation = "AND";
                        olapLayoutFilterBean.delimiter = "^`~";
                        filterBeans.add(olapLayoutFilterBean);
                    }

                    // The filters are handed over under controlId. When no listener has been set,
                    // they are built but not passed anywhere.
                    if (filterBeans.size() > 0 && olapFilterChangeListener != null) {
                        olapFilterChangeListener.onAddFilter(controlId, filterBeans);
                    }
                }
				popup.dismiss();
			}
		});

		// One PopupWindow is kept and reused across calls; only its content view and settings are
		// replaced each time.
		if (popup == null) {
			popup = new PopupWindow(activity);
		}
		popup.setContentView(popupView);

		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.olapDrillPopupDialog);

		// x moves left by half the option width, and y moves up by two option heights. With a
		// width of 200, a height of 48 and p at (500, 900), the popup's top-left lands at (400,
		// 804).
		int popupCenterAdjust = drillPopupWidth / 2;

		int dialogHeight = (int) getResources().getDimension(R.dimen.olap_drill_option_height);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				filterInfoDisplayed = false;
			}
		});
		popup.showAtLocation(popupView, Gravity.NO_GRAVITY, p.x - popupCenterAdjust, p.y - 2 * dialogHeight);
		// Set after showing. The dismiss listener above clears it again.
		filterInfoDisplayed = true;

	}

	/**
	 * Lists drillableDimensions by name and, on a tap, drills the chosen dimension in the
	 * direction given by taskType. It reuses the action popup's layout, with the title button
	 * relabelled, and keeps its own reusable PopupWindow.
	 */
	private void showNestedPopup(AppCompatActivity activity, final int position, final ArrayList<CODimension> drillableDimensions, Point p, final int taskType) {

		int dialogWidth = (int) getResources().getDimension(R.dimen.olap_drill_option_width);

		LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.popup);

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.olap_chart_drill_popup_layout, viewGroup);

		RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.filterList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		rv.setLayoutManager(linearLayoutManager);

		Button dialogTitleButton = (Button) popupView.findViewById(R.id.dialogTitle);
		dialogTitleButton.setText(R.string.analyze_label_dimensions);

		ArrayList<String> dimensionNames = new ArrayList<String>();
		// Names are added in list order, so the index of a tapped item is also an index into
		// drillableDimensions.
		for (CODimension dim : drillableDimensions) {
			dimensionNames.add(dim.name);
		}
		ListInfoAdapter fileInfoListAdapter = new ListInfoAdapter(dimensionNames, activity);
		rv.setAdapter(fileInfoListAdapter);
		fileInfoListAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped item's position comes from tag key_0 and selects the dimension at
				// that same index.
				int selectedIndex = (Integer) v.getTag(R.id.key_0);
				CODimension drilldownDim;
				COAxisType axisType;
				COMember targetMember;
				Bundle args;
				drilldownDim = drillableDimensions.get(selectedIndex);
				axisType = dataProvider.getAxisOfDimension(drilldownDim);
				if (axisType == COAxisType.ROW) {
					targetMember = dataProvider.getRowMember(position);
				} else {
					int indexOfDimension = dataProvider.getIndexOfDimension(axisType, drilldownDim);
					targetMember = dataProvider.getColumnPosition().getMembers().get(indexOfDimension);
				}
				args = new Bundle();
				args.putParcelable("com.evtato.olap.DIMENSION", drilldownDim);
				args.putParcelable("com.evtato.olap.MEMBER", targetMember);
				args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());

				// taskType is matched against the two action codes. Any other value builds the
				// bundle but sends no request.
				if (taskType == ACTION_TYPE_DRILL_DOWN) {
					requestDrillDown(args);
				} else if (taskType == ACTION_TYPE_DRILL_UP) {
					requestDrillUp(args);
				}

				nestedPopup.dismiss();
			}
		});

		// Reused across calls like the action popup, with only its content and settings replaced.
		if (nestedPopup == null) {
			nestedPopup = new PopupWindow(activity);
		}

		nestedPopup.setContentView(popupView);
		nestedPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		nestedPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		nestedPopup.setFocusable(true);
		nestedPopup.setAnimationStyle(R.style.rightSlidePopupDialog);

		int popupCenterAdjust = dialogWidth / 2;

		int dialogHeight = (int) getResources().getDimension(R.dimen.olap_drill_option_height);

		nestedPopup.setBackgroundDrawable(new BitmapDrawable());
		nestedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				filterInfoDisplayed = false;
			}
		});
		// Uses the same offsets as the action popup, so it opens at the same place over it.
		nestedPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, p.x - popupCenterAdjust, p.y - 2 * dialogHeight);
		filterInfoDisplayed = true;

	}

	/**
	 * A dimension can drill down when its current member is not a measure and its level index is
	 * below the dimension's max levels. Only the innermost row dimension is checked, using the
	 * member at memberIndex. Each column dimension is checked against the single column position.
	 * Example: a member at level 1 of a dimension with 3 max levels qualifies, but one at level 3
	 * does not.
	 */
	private ArrayList<CODimension> getDrilldownCapableDimensionList(int memberIndex) {
		ArrayList<CODimension> dimensions = new ArrayList<CODimension>();
		OlapData olapData = dataProvider.getLayout().getOlapData(tabId, controlId);

		COMember member;
		CODimension dimension;
		// row
		member = dataProvider.getRowMember(memberIndex);
		if (member != null) {
			// The innermost row dimension is the last entry of rowAxis.dimensions, so this expects
			// at least one row dimension.
			dimension = olapData.rowAxis.dimensions.get(olapData.rowAxis.dimensions.size() - 1);
			if (member.getLevelIndex() < dimension.getMaxLevels() && member.isMeasure() == false) {
				dimensions.add(dimension);
			}
		}

		for (CODimension tempDimension : olapData.columnAxis.dimensions) {
			// Column members are found by each dimension's index on the column axis, independent
			// of memberIndex.
			int ordianlPosition = dataProvider.getIndexOfDimension(COAxisType.COLUMN, tempDimension);
			member = dataProvider.getColumnPosition().getMembers().get(ordianlPosition);
			if (member == null) {
				continue;
			}
			if (member.getLevelIndex() < tempDimension.getMaxLevels() && member.isMeasure() == false) {
				dimensions.add(tempDimension);
			}
		}

		return dimensions;
	}

	/**
	 * Applies the same scan as the drill-down list, but here a dimension qualifies whenever its
	 * member's level index is above 0; measure members are not excluded.
	 */
	private ArrayList<CODimension> getDrillUpCapableDimensionList(int memberIndex) {
		ArrayList<CODimension> dimensions = new ArrayList<CODimension>();
		OlapData olapData = dataProvider.getLayout().getOlapData(tabId, controlId);

		COMember member;
		CODimension dimension;
		// row
		member = dataProvider.getRowMember(memberIndex);
		if (member != null) {
			dimension = olapData.rowAxis.dimensions.get(olapData.rowAxis.dimensions.size() - 1);
			if (member.getLevelIndex() > 0) {
				dimensions.add(dimension);
			}
		}

		for (CODimension tempDimension : olapData.columnAxis.dimensions) {
			int ordianlPosition = dataProvider.getIndexOfDimension(COAxisType.COLUMN, tempDimension);
			member = dataProvider.getColumnPosition().getMembers().get(ordianlPosition);
			if (member == null) {
				continue;
			}
			if (member.getLevelIndex() > 0) {
				dimensions.add(tempDimension);
			}
		}

		return dimensions;
	}

	/**
	 * These values are also passed to setAction as the request action code. The position fetch in
	 * createData() uses TASK_UPDATE_POSITIONS.
	 */
	private static final int ACTION_TYPE_DRILL_UP = Constants.TASK_DRILLUP_MEMBER;
	private static final int ACTION_TYPE_DRILL_DOWN = Constants.TASK_DRILLDOWN_MEMBER;

	// Selected when row/column select for Drill up or Drill down
	@Override
	public void requestDrillDown(Bundle args) {
		// Reads back the keys written by the popups. COAxisType.valueOf throws if the axis string
		// is missing or is not a constant name.
		isLocalOperationPerformed = true;

		CODimension dimension = args.getParcelable("com.evtato.olap.DIMENSION");
		COMember member = args.getParcelable("com.evtato.olap.MEMBER");
		COAxisType axisType = COAxisType.valueOf(args.getString("com.evtato.olap.AXIS_TYPE"));
		// createData marks the member as drilled down and replaces lastReportLayout before
		// anything is sent.
		CubeObjectDownloadInfoBean cObj = createData(axisType, member, dimension, ACTION_TYPE_DRILL_DOWN);
		cObj.setTabId(tabId);
		cObj.setControlId(controlId);
		cObj.setAxisType(axisType);
		cObj.setReportId(olapReportId);

		// A new helper is created for each request and replaces the stored reference. Results
		// arrive through statusListener.
		cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
		cubeObjectServerCommunicationHelper.setCubeObjectID(cubeId);
		// The overlay is shown before the request starts, and statusListener's callbacks hide it
		// again.
		showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
		cubeObjectServerCommunicationHelper.requestdataFromServer(getActivity(), cObj, statusListener, null, EntityType.REPORT);
	}

	// Selected when row/column select for Drill up or Drill down
	@Override
	public void requestDrillUp(Bundle args) {
		// Mirrors requestDrillDown; only the action code passed to createData differs.
		isLocalOperationPerformed = true;
		CODimension dimension = args.getParcelable("com.evtato.olap.DIMENSION");
		COAxisType axisType = COAxisType.valueOf(args.getString("com.evtato.olap.AXIS_TYPE"));
		CubeObjectDownloadInfoBean cObj = createData(axisType, (COMember) args.getParcelable("com.evtato.olap.MEMBER"), dimension, ACTION_TYPE_DRILL_UP);
		cObj.setTabId(tabId);
		cObj.setControlId(controlId);
		cObj.setAxisType(axisType);
		cObj.setReportId(olapReportId);
		cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
		cubeObjectServerCommunicationHelper.setCubeObjectID(cubeId);
		showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
		cubeObjectServerCommunicationHelper.requestdataFromServer(getActivity(), cObj, statusListener,null, EntityType.REPORT);
	}

	// Fetches the current position again, e.g. after the filters changed
	@Override
	public void requestUpdatePosition(Bundle args) {
		// Uses the argument-free createData, so args is ignored. Unlike the drill requests, the
		// overlay is shown after the request has been started.
		CubeObjectDownloadInfoBean cObj = createData();
		cObj.setTabId(tabId);
		cObj.setControlId(controlId);
		cObj.setReportId(olapReportId);
		cubeObjectServerCommunicationHelper = new CubeObjectServerCommunicationHelper(tabId, controlId);
		cubeObjectServerCommunicationHelper.setCubeObjectID(cubeId);
		// The request context is the top activity rather than this fragment's own activity.
		cubeObjectServerCommunicationHelper.requestdataFromServer(BaseActivity.getTopActivity(), cObj, statusListener,null, EntityType.REPORT);
		this.showProgressBar(cubeObjectServerCommunicationHelper.isCancellable());
	}

	/**
	 * Builds a position-fetch request. When the provider cannot draw, it clones
	 * lastReportLayout unchanged. When it can, it rebuilds each axis from the current single
	 * position. lastReportLayout is replaced by a clone of what is sent, so the next request
	 * starts from this one.
	 */
	private CubeObjectDownloadInfoBean createData() {
		// The cube is read from the database once and cached in cubeObject for every later
		// request.
		if (cubeObject == null) {
			cubeObject = OLAPDBHelper.getInstance().readCube(entityId);
		}
		CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = new CubeObjectDownloadInfoBean();
		cubeObjectDownloadInfoBean.setAction(Constants.TASK_UPDATE_POSITIONS);
		cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
		// Member and position indices are 0 because this request names no member to drill.
		cubeObjectDownloadInfoBean.setMemberIdx(0);
		cubeObjectDownloadInfoBean.setPositionIdx(0);
		boolean hasSufficientDataToDraw = dataProvider.hasSufficientDataToDraw();
		OlapReportLayout reportLayoutLocal;
		if (hasSufficientDataToDraw) {
			reportLayoutLocal = dataProvider.getLayout().clone();
		} else {
			reportLayoutLocal = lastReportLayout.clone();
		}
		if (hasSufficientDataToDraw) {
			OlapData data = reportLayoutLocal.getOlapData(tabId, controlId);
			// Positions copied from the provider's layout are emptied and replaced by the
			// provider's single current row and column positions.
			data.rowAxis.getPositions().clearPositions();
			data.columnAxis.getPositions().clearPositions();
			COPosition rowPosition = dataProvider.getRowPosition();
			COPosition colPosition = dataProvider.getColumnPosition();
			// The innermost member of the last sent position, when it is not a measure, overwrites
			// the same index in the current position. Example: a last row of [Country, City] with
			// City not a measure sets index 1 of the current row to that City.
			if (lastReportLayout != null) {
				COAxis rowAxis = lastReportLayout.getOlapData(tabId, controlId).rowAxis;
				if (rowAxis != null && rowAxis.getPositions() != null && rowAxis.getPositions().getSize() > 0 && rowAxis.getPositions().getPosition(0).getMemberCount() > 0) {
					ArrayList<COMember> members = rowAxis.getPositions().getPosition(0).getMembers();
					int index = members.size() - 1;
					COMember cOMember = members.get(index);
					if (!cOMember.isMeasure()) {
						rowPosition.getMembers().set(index, cOMember);
					}
				}

				COAxis columnAxis = lastReportLayout.getOlapData(tabId, controlId).columnAxis;
				if (columnAxis != null && columnAxis.getPositions() != null && columnAxis.getPositions().getSize() > 0
						&& columnAxis.getPositions().getPosition(0).getMemberCount() > 0) {
					ArrayList<COMember> members = columnAxis.getPositions().getPosition(0).getMembers();
					int index = members.size() - 1;
					COMember cOMember = members.get(index);
					if (!cOMember.isMeasure()) {
						colPosition.getMembers().set(index, cOMember);
					}
				}
			}
			data.rowAxis.getPositions().addPosition(rowPosition);
			data.columnAxis.getPositions().addPosition(colPosition);
		}
		cubeObjectDownloadInfoBean.setRequestReportLayout(reportLayoutLocal);
		lastReportLayout = reportLayoutLocal.clone();
		return cubeObjectDownloadInfoBean;
	}

	/**
	 * Builds a drill request. It marks member with the drill state and expanded flag, rebuilds
	 * each axis as one position copied from the last sent innermost members, and then puts member
	 * at memberIdx on its own axis.
	 */
	private CubeObjectDownloadInfoBean createData(COAxisType axisType, COMember member, CODimension dimension, int action) {
		if (cubeObject == null) {
			cubeObject = OLAPDBHelper.getInstance().readCube(cubeId);
		}

		// For any other action code, the member's state and expanded flag are left unchanged.
		if (action == ACTION_TYPE_DRILL_DOWN) {
			member.setMemberState(COMemberState.DRILL_DOWN);
			member.setExpanded(true);
		} else if (action == ACTION_TYPE_DRILL_UP) {
			member.setMemberState(COMemberState.DRILL_UP);
			member.setExpanded(false);
		}

		CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = new CubeObjectDownloadInfoBean();
		cubeObjectDownloadInfoBean.setAction(action);
		cubeObjectDownloadInfoBean.setCubeObject(cubeObject);
		// memberIdx is the dimension's index on its axis. It is sent as the member index and also
		// used to place member in the position.
		int memberIdx = dataProvider.getIndexOfDimension(axisType, dimension);
		cubeObjectDownloadInfoBean.setMemberIdx(memberIdx);
		cubeObjectDownloadInfoBean.setPositionIdx(0);

		OlapReportLayout reportLayoutLocal;
		reportLayoutLocal = dataProvider.getLayout().clone();
		OlapData data = reportLayoutLocal.getOlapData(tabId, controlId);
		data.rowAxis.getPositions().clearPositions();
		data.columnAxis.getPositions().clearPositions();
		COPosition rowPosition = dataProvider.getRowPosition();
		COPosition colPosition = dataProvider.getColumnPosition();

		// Unlike the argument-free variant, this expects the last layout to have a position on
		// each axis, and it copies the innermost row and column members even when they are
		// measures.
		if (lastReportLayout != null) {

			// row
			int index;
			COMember cOMember;
			ArrayList<COMember> members = lastReportLayout.getOlapData(tabId, controlId).rowAxis.getPositions().getPosition(0).getMembers();
			index = members.size() - 1;
			cOMember = members.get(index);
			rowPosition.getMembers().set(index, cOMember);

			// column
			members = lastReportLayout.getOlapData(tabId, controlId).columnAxis.getPositions().getPosition(0).getMembers();
			int size = members.size();
			index = size - 1;
			cOMember = members.get(index);
			colPosition.getMembers().set(index, cOMember);

			// keep the second-last column member too, unless it is a measure
			if (size >= 2) {
				index = size - 2;
				cOMember = members.get(index);
				if (!cOMember.isMeasure()) {
					colPosition.getMembers().set(index, cOMember);
				}
			}
		}

		// This runs after the copies, so the drilled member wins when memberIdx matches a copied
		// index. Example: drilling column index 1 of two columns replaces the member copied there.
		if (axisType == COAxisType.ROW) {
			rowPosition.getMembers().set(memberIdx, member);
		}
		if (axisType == COAxisType.COLUMN) {
			colPosition.getMembers().set(memberIdx, member);
		}
		data.rowAxis.getPositions().addPosition(rowPosition);
		data.columnAxis.getPositions().addPosition(colPosition);

		cubeObjectDownloadInfoBean.setRequestReportLayout(reportLayoutLocal);
		lastReportLayout = reportLayoutLocal.clone();
		return cubeObjectDownloadInfoBean;
	}

	/**
	 * Draws only when the provider says it can and there is at least one data point. Otherwise it
	 * shows the error panel with its Back button.
	 */
	@MainThread
	protected void updatedLayoutPrepared() {
		boolean hasSufficientDataToDraw = dataProvider.hasSufficientDataToDraw();
		// This second check catches a layout that the provider accepts but that yields no points.
		boolean hasSufficientDataToDraw2 = dataProvider.getDataPoints().size() != 0;
		if (!hasSufficientDataToDraw || !hasSufficientDataToDraw2) {
			promptError();
			return;
		} else {
			renderMap();
		}
	}

	/**
	 * Receives the outcome of every request sent from here. Redrawing is posted with
	 * runOnUiThread, so these callbacks are not assumed to run on the main thread.
	 */
	CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {

		@Override
		public void onDownloadDrillComplete(CubeObjectDownloadInfoBean info) {
			// The response becomes both the provider's layout and reportLayout. The old layout's
			// MapBean is moved onto the new one so map settings carry over.
			if (dataProvider != null) {
				if (recyclerWindow != null) {
					infoWindowManager.hide(recyclerWindow);
				}
				// The map and the marker list are cleared before the new points are read, so the
				// next render starts empty.
				googleMap.clear();
				markers.clear();
				dataProvider.setLayout(info.getResponseReportLayout());
				MapBean map = reportLayout.getOlapControl().map;
				reportLayout = info.getResponseReportLayout();
				reportLayout.getOlapControl().map = map;
				dataPoints = dataProvider.getDataPoints();
			}

			// If the activity is gone, the redraw is skipped, but the layouts have already been
			// swapped by then.
			if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
				hideProgressBar();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updatedLayoutPrepared();
					}
				});
			}
			Log.i(TAG, "onDownloadDrillComplete: Success");
		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			// On failure or cancel, only the overlay and the info window are hidden. The map and
			// reportLayout stay as they were, while lastReportLayout already holds the request
			// that was sent.
			Log.e(TAG, "onDownloadFailure: ", error.getExecption());
			if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
				return;
			}
			if (recyclerWindow != null) {
				infoWindowManager.hide(recyclerWindow);
			}
			hideProgressBar();

		}

		@Override
		public void onDownloadCancelled() {
			Log.e(TAG, "onDownloadCancelled: Failed");
			if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
				return;
			}
			if (recyclerWindow != null) {
				infoWindowManager.hide(recyclerWindow);
			}
			hideProgressBar();
		}

	};

	@Override
	protected void handleIntent(ScreenBean bean) {

	}

	@Override
	public void restoreFragmentState(Bundle bundle) {

	}

	/**
	 * Draws only when the provider reports a map control, enough data and a GIS-enabled dimension;
	 * otherwise it shows the error panel. dataPoints and mapType are taken from the provider
	 * before that choice.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		dataPoints = dataProvider.getDataPoints();
		mapType = dataProvider.getMapType();
		if (dataProvider.isMapControl() && dataProvider.hasSufficientDataToDraw() && dataProvider.isHasGisEnabledDimension()) {
			renderMap();
		} else {
			promptError();
		}
	}

	/*
	 * this callback receives when all the markers been loaded onto the map.
	 */
	@Override
	public void onMapLoaded() {
		// Fits the camera to the markers renderBubbleMap added, then records that loading has
		// finished.
		MapUtilities.fitMapToCenter(getGoogleMap(), markers);
		isMapLoaded = true;
	}

	/**
	 * Hides the map and shows the error panel. The back button's listener is created once and
	 * kept. It reads lastClickedDrill when tapped and undoes that drill from row member 0 (a drill
	 * down after a failed drill up, and the reverse), and passes an empty Point for any nested
	 * popup.
	 */
	private void promptError() {
		// The map is hidden first, and only the Back path with a single candidate makes it visible
		// again.
		llMapContainer.setVisibility(View.GONE);
		if (errorDialogButtonListener == null) {
			errorDialogButtonListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both lists are computed for row member 0 at tap time, not when the panel was
					// shown.
					final ArrayList<CODimension> drilldownCapableDimensions = getDrilldownCapableDimensionList(0);
					final ArrayList<CODimension> drillUpCapableDimensions = getDrillUpCapableDimensionList(0);

					if (ACTION_DRILL_UP.equals(lastClickedDrill)) {
						// With exactly one candidate, the panel and Back button are hidden and the
						// map is shown before the request is sent. Any other count goes through
						// the nested popup instead.
						if (drilldownCapableDimensions.size() == 1) {
							llErrorDialog.setVisibility(View.GONE);
							errorDialogBackButton.setVisibility(View.GONE);
							llMapContainer.setVisibility(View.VISIBLE);
							CODimension drilldownDim;
							COAxisType axisType;
							COMember targetMember;
							Bundle args;
							drilldownDim = drilldownCapableDimensions.get(0);
							axisType = dataProvider.getAxisOfDimension(drilldownDim);
							if (axisType == COAxisType.ROW) {
								targetMember = dataProvider.getRowMember(0);
							} else {
								targetMember = dataProvider.getColumnPosition().getMembers().get(dataProvider.getIndexOfDimension(axisType, drilldownDim));
							}

							args = new Bundle();
							args.putParcelable("com.evtato.olap.DIMENSION", drilldownDim);
							args.putParcelable("com.evtato.olap.MEMBER", targetMember);
							args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());
							requestDrillDown(args);
						} else {
							showNestedPopup(activity, 0, drillUpCapableDimensions, new Point(), ACTION_TYPE_DRILL_UP);
						}
					} else if (ACTION_DRILL_DOWN.equals(lastClickedDrill)) {
						if (drillUpCapableDimensions.size() == 1) {
							llErrorDialog.setVisibility(View.GONE);
							errorDialogBackButton.setVisibility(View.GONE);
							llMapContainer.setVisibility(View.VISIBLE);
							CODimension drilldownDim;
							COAxisType axisType;
							COMember targetMember;
							Bundle args;

							drilldownDim = drillUpCapableDimensions.get(0);
							axisType = dataProvider.getAxisOfDimension(drilldownDim);
							if (axisType == COAxisType.ROW) {
								targetMember = dataProvider.getRowMember(0);
							} else {
								targetMember = dataProvider.getColumnPosition().getMembers().get(dataProvider.getIndexOfDimension(axisType, drilldownDim));
							}

							args = new Bundle();
							args.putParcelable("com.evtato.olap.DIMENSION", drilldownDim);
							args.putParcelable("com.evtato.olap.MEMBER", targetMember);
							args.putString("com.evtato.olap.AXIS_TYPE", axisType.name());

							requestDrillUp(args);
						} else {
							showNestedPopup(activity, 0, drilldownCapableDimensions, new Point(), ACTION_TYPE_DRILL_DOWN);
						}
					}
				}
			};
		}
		// The panel is shown on every call, with lastClickedDrill passed along.
		showErrorDialog(true, lastClickedDrill);
	}

	@Override
	public void configureMap() {
		// mapType is set to BUBBLE and the theme is taken from the provider before the base
		// configuration and theme are applied.
		mapType = MapViewType.BUBBLE;
		theme = dataProvider.getMapTheme();
		super.configureMap();
		super.configureTheme(theme);
	}

	/**
	 * Heat and route maps draw nothing here; renderMap shows the error panel for those types
	 * instead.
	 */
	@Override
	public void renderHeatMap() {
	}

	@Override
	void renderRouteMap() {
	}

	private void initialiseDataProvider() {
		// The provider is created once and needs cubeId, olapReportId, tabId and controlId, which
		// updateInfo sets in onViewCreated before onActivityCreated calls this.
		if (dataProvider == null) {
			dataProvider = new OlapMapDataProvider(cubeId, olapReportId, tabId, controlId, reportLayout, lastReportLayout);
		}
	}

	/**
	 *use this callback to handle marker click event.
	 *
	 *We can display the custom view on the marker.
	 *
	 * @return true, the click is consumed here
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// A new popup fragment and InfoWindow are built on each tap. recyclerWindow then refers to
		// the latest one, which the drill, filter and response paths toggle or hide.
		olapMapMarkerPopupFragment = new OlapMapMarkerPopupFragment(activity,marker,this);
		recyclerWindow = new InfoWindow(marker, markerSpec, olapMapMarkerPopupFragment);
		infoWindowManager.toggle(recyclerWindow, true);
		return true;
	}

	@Override
	public void renderMap() {
		// Only bubble maps are drawn. Heat map and route types show the error panel with no drill
		// to reverse, and any other type is only logged.
		switch (mapType) {
		case BUBBLE:
			renderBubbleMap();
			break;
		case HEATMAP:
			showErrorDialog(false, null);
			break;
		case ROUTE:
			showErrorDialog(false, null);
			break;
		default:
			Log.d(TAG, "renderMap: NOT A VALID MAP TYPE.");
		}
	}

	@Override
	public void renderBubbleMap() {
		// Points without a location are skipped. When a size measure exists, each icon is sampled
		// from the second marker value pair, used for both colour and size; otherwise every marker
		// uses the provider's bubble colour.
		String markerColor = dataProvider.getBubbleMarkerColor();
		for (int i = 0; i < dataPoints.size(); i++) {
			MapDataPoint dataPoint = dataPoints.get(i);
			LatLng coordinates = dataPoint.getLocation();
			if (coordinates == null) {
				continue;
			}
			String markerTitle = dataPoint.getTitle();
			BitmapDescriptor simpleMarkerIcon;
			if (dataProvider.getSizeMeasure() != null) {
				// Expects each located point to carry at least two marker value pairs whenever a
				// size measure is set.
				Double value = dataPoint.getMarkerValuePair().get(1).getValue();
				simpleMarkerIcon = MapUtilities.getSampledMarkerIcon(value, dataProvider.getColorHelper(), value, dataProvider.getSizeHelper());
			} else {
				simpleMarkerIcon = MapUtilities.getSimpleMarkerIcon(markerColor);
			}

			MarkerOptions markerOptions = new MarkerOptions().position(coordinates).title(markerTitle).icon(simpleMarkerIcon);
			Marker marker = googleMap.addMarker(markerOptions);
			// The tag lets click handling get back from a marker to its data point.
			marker.setTag(dataPoint);
			markers.add(marker);

		}
		// The callbacks are registered after all markers exist, so onMapLoaded fits the camera to
		// the complete list.
		googleMap.setOnMapLoadedCallback(this);
		googleMap.setOnMarkerClickListener(this);
	}

	public GoogleMap getGoogleMap() {
		return googleMap;
	}

	/**
	 * Puts the same list object on both layouts, rewrites its field names with the cube id, clears
	 * cached control data when a local filter is present, and then refetches the position. Both
	 * reportLayout and lastReportLayout must be non-null.
	 */
	public void updateFilters(ArrayList<OLAPLayoutFilterBean> filterBeanList) {
		if (reportLayout.getFilterBeanList() == null) {
			reportLayout.setFilterBeanList(new OLAPLayoutFilterListBean());
		}
		reportLayout.getFilterBeanList().filterBeanList = filterBeanList;
		if (lastReportLayout.getFilterBeanList() == null) {
			lastReportLayout.setFilterBeanList(new OLAPLayoutFilterListBean());
		}
		lastReportLayout.getFilterBeanList().filterBeanList = filterBeanList;
		if (cubeObject == null) {
			cubeObject = OLAPDBHelper.getInstance().readCube(entityId);
		}
		// Rewrites field names inside filterBeanList, so both layouts see the rewritten names
		// through the shared list.
		OlapReportChartFragment.replaceFilterFieldNameFromCubeId(filterBeanList, cubeObject.cubeId);

		// Only a local filter causes COUtil to clear the stored data for this control.
		if (reportLayout.getFilterBeanList().hasLocalFilter()) {
			COUtil.cleanControlData(olapReportId, controlId, true);
		}
		// The refetch is built from lastReportLayout when the provider cannot draw, which is why
		// the filters were written there too.
		requestUpdatePosition(new Bundle());
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.map_layout;
	}

	/**
	 * Reads ids from the fragment arguments, maps cubeStringId to a numeric cube id, and then
	 * normalises lastReportLayout. args must be non-null.
	 */
	private void updateInfo(Bundle args) {
		entityId = args.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		olapReportId = args.getLong("com.evtato.android.OLAP_REPORT_ID");
		controlId = args.getString("com.evtato.olap.CONTROL_ID");
		tabId = args.getString("com.evtato.olap.TAB_ID");
		HashMap<String, Long> cubeUniqueIdMaptoCubeId = OLAPDBHelper.getInstance().getCubeUniqueIdMaptoCubeId(olapReportId);
		if (cubeUniqueIdMaptoCubeId != null && cubeUniqueIdMaptoCubeId.containsKey(cubeStringId)) {
			cubeId = cubeUniqueIdMaptoCubeId.get(cubeStringId);
		} else {
			cubeId = -1;
		}
		// This runs last because the layout lookup needs tabId and controlId to be set.
		updateLayoutIfRequired(lastReportLayout);
	}

	@SuppressWarnings("ConstantConditions")
	private void updateLayoutIfRequired(OlapReportLayout layout) {
		if (layout != null) {
			COAxis axis;
			OlapData olapData = layout.getOlapData(tabId, controlId);
			axis = olapData.rowAxis;
			updateMember(axis);
			axis = olapData.columnAxis;
			updateMember(axis);
		}
	}

	/**
	 * With two or more positions, takes the innermost non-measure member index of the first
	 * position and asks getSuitableMemberForLocation for one member to stand in for them all. On
	 * success, only position 0 is kept, with that member swapped in. Example: members [Region,
	 * City, Sales] with Sales a measure give index 1. A single position, or a lone measure member,
	 * leaves the axis unchanged.
	 */
	private void updateMember(COAxis axis) {
		ArrayList<COPosition> positions = axis.getPositions().getPositions();
		if (positions.size() >= 2) {
			ArrayList<COMember> members = positions.get(0).getMembers();
			int index;
			if (members.get(members.size() - 1).isMeasure()) {
				if (members.size() >= 2) {
					index = members.size() - 2;
				} else {
					return;
				}
			} else {
				index = members.size() - 1;
			}
			COMember suitableMemberForLocation = getSuitableMemberForLocation(positions, index, axis.dimensions);
			if (suitableMemberForLocation != null) {
				// Position 0 is edited in place and then re-added as the only position.
				COPosition position = axis.getPositions().getPosition(0);
				position.getMembers().set(index, suitableMemberForLocation);
				axis.getPositions().clearPositions();
				axis.getPositions().addPosition(position);
			}
		}
	}

	/**
	 * Collects the distinct parent identifiers and identifiers at index across all positions. If
	 * every position has the same member and parent, the first member is returned unchanged.
	 * Otherwise it walks positions from the first until COUtil finds a parent, marks that parent
	 * expanded, and sets DRILL_LEVEL for several parents or DRILL_DOWN for a shared one. Example:
	 * Paris and Lyon under the same France parent give France in DRILL_DOWN.
	 */
	private COMember getSuitableMemberForLocation(ArrayList<COPosition> positions, int index, ArrayList<CODimension> dimensions) {
		ArrayList<String> parentIdentifierList = new ArrayList<>();
		ArrayList<String> identifierList = new ArrayList<>();
		for (COPosition position : positions) {
			ArrayList<COMember> members = position.getMembers();
			COMember cOMember = members.get(index);
			// indexOf keeps both lists free of duplicates, so their sizes count distinct values; a
			// null identifier is counted once as well.
			if (parentIdentifierList.indexOf(cOMember.getParentIdentifier()) == -1) {
				parentIdentifierList.add(cOMember.getParentIdentifier());
			}
			if (identifierList.indexOf(cOMember.getIdentifier()) == -1) {
				identifierList.add(cOMember.getIdentifier());
			}
		}

		COMember member = positions.get(0).getMembers().get(index);
		// Returns early only when the parent identifiers and the member identifiers each have a
		// single distinct value.
		if (!(parentIdentifierList.size() > 1 || identifierList.size() > 1)) {
			return member;
		}
		int i = 0;
		// The dimension at the member's index supplies the unique name used for the database
		// lookup.
		COMember parentMember = COUtil.getParentMember(entityId, member, dimensions.get(index).getUniqueNameForDBOperations());
		while (parentMember == null) {
			i++;
			if (i >= positions.size()) {
				break;
			}
			member = positions.get(i).getMembers().get(index);

			parentMember = COUtil.getParentMember(entityId, member, dimensions.get(index).getUniqueNameForDBOperations());
		}
		// no member has a parent, e.g. all are top-level members
		if (parentMember == null) {
			return null;
		}
		parentMember.setExpanded(true);
		parentMember.setMemberState(parentIdentifierList.size() > 1 ? COMemberState.DRILL_LEVEL : COMemberState.DRILL_DOWN);

		return parentMember;
	}

	public OlapReportLayout getReportLayout() {
		return reportLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// Ids are read here, before onActivityCreated builds the provider from them; getArguments
		// must therefore be set.
		updateInfo(args);

		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
					view.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		});

		rowViewContainer = (LinearLayout) view.findViewById(R.id.rowDimensionContainer);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The provider is created before the base call, after onViewCreated has filled in the ids
		// it needs.
		initialiseDataProvider();
		super.onActivityCreated(savedInstanceState);
	}

	public AppCompatActivity getBaseActivity() {
		return (AppCompatActivity) getActivity();
	}

	/**
	 * Shows the progress overlay.
	 *
	 * @param isHttpRequestCancellable not used here
	 */
	protected void showProgressBar(boolean isHttpRequestCancellable) {
		// Skips the work once the activity is gone. Otherwise getView must be non-null and contain
		// hide_layout.
		if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
			return;
		}
		View hidelayoutview = getView().findViewById(R.id.hide_layout);
		hidelayoutview.setVisibility(View.VISIBLE);
	}

	public void updateProgressBar(boolean isHttpRequestCancellable) {

	}

	/**
	 * Hides the progress bar
	 */
	protected void hideProgressBar() {
		// Any exception raised while hiding is caught and ignored, so the response callbacks can
		// call this without guarding it.
		try {
			if (getBaseActivity() == null || getBaseActivity().isFinishing()) {
				return;
			}
			getView().findViewById(R.id.hide_layout).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

}
