package com.evtato.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DashBoardWidgetDefBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COAttribute;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.co.AnalyseInfoItem;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapChartViewHelper;
import com.evtato.android.components.reports.olap.OlapCrostabViewHelper;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.XtdPresentRange;
import com.evtato.android.http.task.GetReportLayoutTask;
import com.evtato.android.http.task.XTDPreset.PresetRangeResponseBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.linkedfilters.LinkedFilterManager;
import com.evtato.android.linkedfilters.OLAPLayoutFilterUtil;
import com.evtato.android.map.OlapMapViewHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.customoperations.NestedListing;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor,
        OlapFilterChangeListener {

    private long cubeId;
    private ArrayList<CODimension> dimensions;
    private LinkedFilterManager linkedFilterManager;
    private ArrayList<String> localControlIDList;
    private RecyclerView.Adapter mAdapter;
    private ConstraintLayout mainLayout;
    private NestedListing nestedListing;
    private ORLData orlData;
    private PopupWindow popup;
    PresetRangeResponseBean presetRangeResponseBean;
    private ProgressDialog progressDialog;
    private android.widget.FrameLayout reportFilterContainer;
    private CubeObjectGetReportLayoutResponseBean reportLayoutBean;
    HashMap<String, String> reverseServerPresetMap;
    private ScrollView scrollView;
    private RecyclerView selectionFilterContainer;
    private boolean showFilter;
    OlapReportViewHelperState viewHelperState;
    private LinkedHashMap<String, ViewHelper> viewList;
    private int viewMode;
    private boolean isCOBuildStatusChecked;
    private int max_FiltersToUpdate;
    View.OnClickListener onClickListener;
    private final BaseActivity activity;
    private final Bundle data;

    @Override
    public void endEditMode() {
        // Edit mode is ended on the maximized control only. A report with exactly one control is
        // skipped.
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

    public void setSavedInstanceState(Bundle savedInstanceState) {
        // Restoring needs the control list to exist already. Before the layout is built, saved
        // state is ignored.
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

    private void showProgressBar() {
        // Any dialog already showing is dismissed first, so repeated calls never stack dialogs or
        // leak the earlier one.
        cancelProgressBar();
        progressDialog = new ProgressDialog(this.activity, R.style.trnsparantProgressDialog);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
        progressDialog.show();
    }

    public void cancelProgressBar() {
        // dismiss can throw if the activity window has already gone. That is swallowed, and the
        // reference is cleared either way.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        progressDialog = null;
    }

    @Override
    public boolean shouldIntercept(Bundle bundle) {

        // The first request is held back until the layout has been checked. Returning true tells
        // the caller not to proceed, and the progress dialog covers the asynchronous layout fetch.
        if (!isCOBuildStatusChecked) {
            showProgressBar();
            doCheckAndUpdate(bundle);
            return true;
        }

        return false;
    }

    private void doCheckAndUpdate(Bundle bundle) {
        // Without an orl_id nothing is fetched and the progress dialog stays up. It is never
        // cancelled along this path.
        if (data != null && data.containsKey("com.evtato.android.orl_id")) {
            long orlId = data.getLong("com.evtato.android.orl_id", -1L);

            Bundle b = new Bundle();
            // The request bundle starts from the stored arguments. The caller's bundle is merged
            // last, so its keys override any duplicates.
            b.putAll(data);
            // This assumes a dashboard widget bean and a requested entity are present. Either one
            // missing throws a NullPointerException.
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

    @Override
    public void onAddFilter(String sourceKey,
                            ArrayList<OLAPLayoutFilterBean> list) {
        // Keys are copied into an array first because filterMap entries may be removed inside the
        // loop. Removing them while iterating the live keySet would throw
        // ConcurrentModificationException.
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
                    // Filters from other sources are matched to the new list by field caption
                    // alone. When a caption matches, the older copy is removed, so at most one
                    // filter per caption survives across all sources after the new list is stored.
                    if (exFilter.fieldCaption.equals(obj.fieldCaption)) {
                        // Removing at j is safe only because the loop breaks right away. The
                        // cached exFilterLen would be one too large if the scan went on.
                        exList.remove(j);
                        break;
                    }
                }
                // A source left with no filters is dropped from filterMap entirely, and scanning
                // of that source stops. The removal happens while iterating the keys array copy,
                // never the live key set.
                if (exList.size() == 0) {
                    viewHelperState.filterMap.remove(key);
                    break;
                }
            }
        }

        // This replaces any earlier list from the same source. Other sources keep only the filters
        // whose captions the new list does not repeat.
        viewHelperState.filterMap.put(sourceKey, list);
        updateFilterUI();
        updateControlsWithFilters();
    }

    private void updateControlsWithFilters() {
        ArrayList<OLAPLayoutFilterBean> tempfilterList = new ArrayList<OLAPLayoutFilterBean>();
        HashMap<String, ArrayList<OLAPLayoutFilterBean>> filterMap = viewHelperState.filterMap;
        Set<String> keys = filterMap.keySet();
        OLAPLayoutFilterListBean olapLayoutFilterListBean;
        // Filters from every source are merged first, and report-level filters go after them. Each
        // control receives one combined list.
        for (String key : keys) {
            tempfilterList.addAll(filterMap.get(key));
        }
        olapLayoutFilterListBean = reportLayoutBean.olapLayout.getFilterBeanList();
        // A layout with no filter list gets an empty one attached. Later code that reads
        // getFilterBeanList() then sees a list object instead of null.
        if (olapLayoutFilterListBean == null) {
            olapLayoutFilterListBean = new OLAPLayoutFilterListBean();
            reportLayoutBean.olapLayout.setFilterBeanList(olapLayoutFilterListBean);
        } else if (olapLayoutFilterListBean.filterBeanList != null) {
            for (OLAPLayoutFilterBean obj : olapLayoutFilterListBean.filterBeanList) {
                // Report-level filters are cloned before being merged. Controls then receive
                // copies, and edits they make cannot alter the stored layout filters.
                tempfilterList.add(obj.clone());
            }
        }
        Set<String> ids = viewList.keySet();
        for (String key : ids) {
            ViewHelper vh = viewList.get(key);
            if (vh instanceof OlapChartViewHelper) {
                OlapChartViewHelper chartViewHelper = (OlapChartViewHelper) vh;
                // A control that is itself a filter source (its id is a filterMap key) is skipped,
                // so it is not refiltered by its own selection. keys is a live view of filterMap,
                // not a snapshot.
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

    public void updateFilterAtIndex(int index, OLAPLayoutFilterBean newFilter) {
        ArrayList<OLAPLayoutFilterBean> filterList = this.reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList;
        // If index is inside the list, the old entry is replaced. If index equals the size, the
        // new filter is appended. An index larger than the size makes add throw
        // IndexOutOfBoundsException.
        if (index < filterList.size()) {
            filterList.remove(index);
        }
        filterList.add(index, newFilter);

        boolean linkNonHiearichalFilters = reportLayoutBean.olapLayout.getLinkNonHiearichalFilters();

        ArrayList<OLAPLayoutFilterBean> linkedFilters = linkedFilterManager.onFilterChange(linkNonHiearichalFilters, dimensions, newFilter, filterList);
        boolean updateControlsWithFilters;
        // With no linked filters, controls are refreshed here and now. Otherwise the refresh
        // happens after the linked-filter values come back asynchronously.
        if (linkedFilters.size() == 0) {//There is no Linked filter
            updateControlsWithFilters = false;//Do local update of controls after filter set
        } else {
            showProgressBar();
            // The linked-filter lookup works on a copy, so the layout's own list is not changed
            // while values are being fetched.
            ArrayList<OLAPLayoutFilterBean> filterBeanList = new ArrayList<OLAPLayoutFilterBean>(filterList);
            updateControlsWithFilters = updateLinkedFilters(dimensions, filterBeanList, linkedFilters, 0);
        }

        // The order is: commit report-level filters, clear control-sourced selections, refresh the
        // chip list, then push the merged filters to controls. Clearing must happen before
        // updateFilterUI so the selection chips disappear.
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

    private boolean updateLinkedFilters(ArrayList<CODimension> dimensionList, ArrayList<OLAPLayoutFilterBean> filterBeanList, ArrayList<OLAPLayoutFilterBean> linkedFilters, int i) {
        // This is the recursion end. An index past the last linked filter means nothing is fetched
        // and the caller must update controls locally.
        if (i > linkedFilters.size() - 1) {
            return false;
        }

        OLAPLayoutFilterBean olapLayoutFilterBean = linkedFilters.get(i);
        OLAPLayoutFilterListBean parentOlapLayoutFilterListBean = getParentOlapLayoutFilterListBean(dimensionList, filterBeanList, olapLayoutFilterBean);


        FilterValueSelector linkedFilterValueSelector = new FilterValueSelector();
        // The total number of linked filters is kept so the asynchronous value extraction can tell
        // when all of them are done.
        this.max_FiltersToUpdate = linkedFilters.size();
        linkedFilterValueSelector.extractFilterValuesForLinkedFilters(dimensionList, filterBeanList, parentOlapLayoutFilterListBean, linkedFilters, i);
        return true;
    }

    private OLAPLayoutFilterListBean getParentOlapLayoutFilterListBean(ArrayList<CODimension> dimensionList, ArrayList<OLAPLayoutFilterBean> filterBeanList, OLAPLayoutFilterBean currentLinkedFilter) {
        ArrayList<String> parentIdAsList = new ArrayList<>();
        if (!TextUtils.isEmpty(currentLinkedFilter.parent_Ids)) {
            // parent_Ids holds several ids joined by "!!!". Empty pieces from leading, trailing or
            // doubled separators are skipped. For example, "a!!!!!!b" gives [a, b].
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
            // A filter counts as a parent if its level id appears in parent_Ids. A filter in the
            // same hierarchy, placed relative to the current one as the util call checks, also
            // counts. All other filters are left out.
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
        // Items are added to a freshly inflated layout on every call, so rows never pile up across
        // repeated showings.
        addMenuOptions(activity, menuContainer, frequentlyUsedChartTypes, controlID, chartType);
        // The PopupWindow is reused between calls. Only its content is replaced.
        if (popup == null)
            popup = new PopupWindow(activity);
        popup.setContentView(layout);
        // Set content width and height
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.PopupDialog);
        // A non-null background lets the focusable popup close on an outside touch.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        View contentView = popup.getContentView();
        // Measuring before showing gives the content width for the offset. An x offset of button
        // width minus popup width lines the right edges up. For example, 48 − 200 = −152.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Show anchored to button, right-aligned with it
        popup.showAsDropDown(btnToToggleChartSwtich, btnToToggleChartSwtich.getWidth() - contentView.getMeasuredWidth(), 0);
    }

    private void addMenuOptions(AppCompatActivity activity, TableLayout container, ArrayList<AnalyseInfoItem> chartOptions, String controlID, AnalyzeBean.ChartType selectedType) {
        // i moves forward only inside the inner loop, two items per row. With 5 options this gives
        // rows of 2, 2 and 1.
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

                // The chart type already in use is shaded and made non-interactive. Only the other
                // types get the click listener.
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

    public boolean canScrollUp() {
        if (isReportMaximized()) {
            ViewHelper vh = viewList.get(viewHelperState.maximizedContolId);
            if (vh instanceof OlapChartViewHelper) {
                return ((OlapChartViewHelper) vh).canScrollUp();
            } else if (vh instanceof OlapCrostabViewHelper) {
                return ((OlapCrostabViewHelper) vh).canScrollUp();
            }
        }
        // When no chart or crosstab is maximized, a scroll offset of 10 px or less still counts as
        // being at the top.
        return scrollView.getScrollY() > 10;
    }

    public boolean shouldShowFilter() {
        return showFilter;
    }

    public void setShowFilter(boolean showFilter) {
        this.showFilter = showFilter;
    }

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

    private String extractCubeIdFromDimension(CODimension dimension,
                                              ArrayList<CubeObject> dependentCubes) {

        // Each dependent cube's metadata is read from local storage. Cubes with no stored file are
        // skipped. When nothing matches, an empty string is returned.
        for (CubeObject obj : dependentCubes) {
            CubeObjectGetMetadataResponseBean cubeMetadata = OLAPDBHelper
                    .getInstance().readCubeMetadataFile(obj.cubeId);
            if (cubeMetadata != null) {
                for (CODimension dim : cubeMetadata.getDimensions()) {
                    // Attribute dimensions are matched by attribute unique name inside each
                    // dimension. Other dimensions are compared with equals.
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

    private void updateBottomNavigateionButtonVisibility(boolean maximized) {
        if (maximized) {
            mainLayout.findViewById(R.id.navigationControl).setVisibility(View.VISIBLE);
            ImageView nextBtn = (ImageView) mainLayout.findViewById(R.id.nextArrow);
            ImageView previousBtn = (ImageView) mainLayout.findViewById(R.id.previousArrow);
            int index = getCurrentControlIndex();
            // Next is enabled only when a control exists after the current one, and previous only
            // when the index is above 0.
            nextBtn.setEnabled(index + 1 < getControlCount());
            previousBtn.setEnabled(index > 0);
        } else {
            mainLayout.findViewById(R.id.navigationControl).setVisibility(View.GONE);
        }
    }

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

    public String getCompareYoYName(int value) {
        // 0 maps to "None", 1 to 5 map to "CY + n PY" (for example 3 gives "CY + 3 PY"), and
        // anything above 5 maps to "CY + All PYs". Negative values also fall into the "CY + n PY"
        // branch.
        if (value == 0) {
            return "None";
        } else if (value <= 5) {
            return String.format("CY + %s PY", "" + value);
        } else {
            return "CY + All PYs";
        }
    }

    private boolean loadPresetBean(BaseActivity activity) {
        CubeObject cube = OLAPDBHelper.getInstance().readCube(cubeId);
        // The cube must be stored locally. A null cube throws a NullPointerException here.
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
        // When the server supplied preset data, the map is filled from it and the fixed LAST_*
        // defaults are not added. Either way the method returns false.
        if (presetRangeResponseBean != null && presetRangeResponseBean.data != null) {
            preparePresetHashMap(presetRangeResponseBean);
            return false;
        }
        // Keys use ':' in place of '_' in the enum name. For example, LAST_7_D becomes LAST:7:D.
        reverseServerPresetMap.put(XtdPresentRange.LAST_7_D.name().replace("_", ":"), XtdPresentRange.LAST_7_D.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_28_D.name().replace("_", ":"), XtdPresentRange.LAST_28_D.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_60_D.name().replace("_", ":"), XtdPresentRange.LAST_60_D.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_3_M.name().replace("_", ":"), XtdPresentRange.LAST_3_M.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_6_M.name().replace("_", ":"), XtdPresentRange.LAST_6_M.getType());
        reverseServerPresetMap.put(XtdPresentRange.LAST_12_M.name().replace("_", ":"), XtdPresentRange.LAST_12_M.getType());
        return false;

    }

}
