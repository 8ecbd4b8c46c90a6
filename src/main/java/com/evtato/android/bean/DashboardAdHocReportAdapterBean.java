/*
 * Converts a parsed ad hoc report definition held in adhocReportBean into setting beans and
 * chart-analysis beans stored in adhocReportDef, and carries the whole object through Android
 * parcels. setSettingBeanFromAdhocBean walks each grid, builds one DatasetSettingCollectionBean,
 * loads its column metadata from the local database, then turns field order, visibility, grouping,
 * totals, filters and sorting into indices into that bean's base column property list.
 * setAnalyzeBeanFromAdhocBean reads a settings bean back from adhocReportDef, so it needs the
 * settings pass to have run first. It uses that bean's meta list to turn each chart's x-axis and
 * series fields into dimension and measure indices. The parcel methods write five values in a
 * fixed order, and the reading constructor also accepts a four-element array by wrapping the
 * deprecated settings and analyze beans in a new AdhocReportDef.
 */
package com.evtato.android.bean;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.Constants;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.FieldBean;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.GridBean;
import com.evtato.android.bean.xml.response.GroupBean;
import com.evtato.android.bean.xml.response.SeriesBean;
import com.evtato.android.bean.xml.response.SortOrderByBean;
import com.evtato.android.bean.xml.response.SummaryBean;
import com.evtato.android.bean.xml.response.XAxisBean;
import com.evtato.android.enums.SortingOrder;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Holds one dashboard widget's ad hoc report, both as the raw response definition and as converted
 * settings and analysis beans; widgetID drives equals and hashCode.
 */
public class DashboardAdHocReportAdapterBean implements Parcelable {
    /**
     * Only touched by the parcel code: it fills slot 1 when writing, and it seeds adhocReportDef
     * when a parcel has no fifth element.
     */
    @Deprecated
    private DatasetSettingCollectionBean settingBean;
    @Deprecated
    private AnalyzeBean analyzeBean;

    /**
     * When non-null this is the sole basis of equals and hashCode, so two beans for the same
     * widget compare equal even if their report contents differ.
     */
    public String widgetID;
    /**
     * The source of every conversion: gridBeanList, filterBeanList and chartBeanList are read from
     * it and never modified here.
     */
    public BaseAdhocReportDefResponseBean adhocReportBean;
    /**
     * Output of the conversion methods; settings and analyze beans are appended to it, so calling
     * a conversion twice adds a second set rather than replacing the first.
     */
    public AdhocReportDef adhocReportDef;

    /**
     * Both report references are non-null after construction, so a bean can be filled and
     * parcelled before any conversion runs.
     */
    public DashboardAdHocReportAdapterBean() {
        this.adhocReportBean = new AdhocReportDefResponseBeanV2();
        this.adhocReportDef = new AdhocReportDef();
    }

    /**
     * Produces one settings bean per grid, in grid order. Each bean receives the entity id and
     * ipfData before the metadata load, since its meta table name may depend on them.
     */
    public void setSettingBeanFromAdhocBean(Context context, long entityId, IpfData ipfData) {
        Iterator iterator = this.adhocReportBean.gridBeanList.iterator();
        while (iterator.hasNext()) {
            GridBean gridBean = (GridBean) iterator.next();
            DatasetSettingCollectionBean settingCollectionBean = new DatasetSettingCollectionBean();
            settingCollectionBean.setEntityId(entityId);
            settingCollectionBean.setIpfData(ipfData);
            settingCollectionBean.setLatoutId(gridBean.id);

            // Must come first: every later step reads the meta list or base column property list
            // that this load fills, and with nothing loaded the later loops find no columns and
            // add no items.
            pullMetaInfoFromDB(context, settingCollectionBean);
            setMetaListViewPosition(settingCollectionBean, gridBean.getFieldBeanList());
            setMetaListFieldVisibility(settingCollectionBean, gridBean.getFieldBeanList());
            setSettingGroupItemList(settingCollectionBean, gridBean.getGroupBeanList());
            setTotalItemList(settingCollectionBean, gridBean.getSummaryBeanList());
            // Filters are defined once for the whole report, so the same filter list is applied to
            // every grid's settings bean.
            setFilterItemList(settingCollectionBean, adhocReportBean.filterBeanList);
            setSortItemList(settingCollectionBean, gridBean.getSortOrderByList());

            adhocReportDef.addSettingsBean(settingCollectionBean);
        }
    }

    /**
     * Reads every row of the meta table (no selection, grouping or ordering), lets the bean build
     * its meta list from the cursor, then rebuilds the bean's query builder from it. Any exception
     * is swallowed, so a failed load never stops the conversion of the grid; that grid then
     * carries on with whatever metadata the bean already had.
     */
    private static void pullMetaInfoFromDB(Context context, DatasetSettingCollectionBean settingCollectionBean) {
        try {
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(settingCollectionBean.getMetaTableName(), null, null,
                    null, null, null, null);
            settingCollectionBean.fillMetaListFromCursor(context, cursor);
            settingCollectionBean.updateQueryBuilder();
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * For each chart, skips it silently unless it has at least one x-axis entry and one series and
     * both resolve to meta columns. Otherwise it builds an AnalyzeBean and appends it to
     * adhocReportDef. The table name is taken from the settings bean that getSettingsBean returns.
     */
    public void setAnalyzeBeanFromAdhocBean() {
        DatasetSettingCollectionBean settingCollectionBean = this.adhocReportDef.getSettingsBean();
        String tableName = settingCollectionBean.getDataTableName();

        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingCollectionBean);
        Iterator iterator = this.adhocReportBean.chartBeanList.iterator();
        while (iterator.hasNext()) {
            ChartBean chartBean = (ChartBean) iterator.next();
            AnalyzeBean analyzeBean = new AnalyzeBean();
            if (checkXAndYValueInAdHocChart(chartBean)) {
                if (isValidDimensionAndMeasure(metaList, chartBean)) {
                    analyzeBean.setId(chartBean.id);
                    analyzeBean.setMeasureAndDimensionIndices(metaList);
                    analyzeBean.chartType = EvtatoUtils.getAdhocChartType(chartBean);

                    // Measure indices go in before the dimension is chosen, and setMeasureBeanMap
                    // later iterates exactly the indices placed here.
                    putMeasuresIndices(analyzeBean, metaList, chartBean);
                    addAndSetDimensionIndex(analyzeBean, tableName, metaList, chartBean);
                    // setCurrentDimensionIndex sets the table name when the x-axis caption matches
                    // a column; if no name is set, measure beans are not built, but the chart is
                    // still added below.
                    if (analyzeBean.getDataTableName() != null) {
                        setMeasureBeanMap(analyzeBean, metaList, chartBean);
                    }

                    this.adhocReportDef.addAnalyzeBean(analyzeBean);
                }
            }
        }
    }

    /**
     * Gives each column a view position equal to its index in the grid's field list. Matching here
     * is case-sensitive, unlike the other mappings. For example, fields [B, A] give column B
     * position 0 and A position 1, while columns absent from the list keep their earlier position.
     */
    private void setMetaListViewPosition(DatasetSettingCollectionBean settingCollectionBean, ArrayList<FieldBean> fieldList) {
        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingCollectionBean);

        if (fieldList == null) {
            return;
        }
        for (int orderIdx = 0; orderIdx < fieldList.size(); orderIdx++) {
            String fieldName = fieldList.get(orderIdx).name;
            for (int metaIdx = 0; metaIdx < metaList.size(); metaIdx++) {
                if (metaList.get(metaIdx).getColoumnName().equals(fieldName)) {
                    metaList.get(metaIdx).setViewPosition(orderIdx);
                    break;
                }
            }
        }

        ArrayList<DatasetMetaColoumnInfo> metaList2 = new ArrayList<DatasetMetaColoumnInfo>(metaList);
        Collections.sort(metaList2);
    }

    /**
     * Sets each column's visibility from every field entry whose name matches, ignoring case, so
     * with duplicate entries the last one wins. parseBoolean yields true only for "true" in any
     * case; null or any other text hides the column.
     */
    private void setMetaListFieldVisibility(DatasetSettingCollectionBean settingCollectionBean, ArrayList<FieldBean> fieldList) {
        if (fieldList == null) {
            return;
        }

        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingCollectionBean);
        for (int metaIdx = 0; metaIdx < metaList.size(); metaIdx++) {
            String metaColumnName = metaList.get(metaIdx).getColoumnName();
            Iterator iterator = fieldList.iterator();
            while (iterator.hasNext()) {
                FieldBean fieldBean = (FieldBean) iterator.next();
                boolean isVisible = Boolean.parseBoolean(fieldBean.displayEnabled);
                if (fieldBean.name.equalsIgnoreCase(metaColumnName)) {
                    metaList.get(metaIdx).setVisible(isVisible);
                }
            }
        }
    }

    /**
     * Builds one group item per base column that has a matching group entry, taking the first
     * match. Items are added in base column order, not in the group list's order. The date level
     * is set only for DATE columns, and a non-numeric groupBy throws NumberFormatException. Order
     * ASC maps to criteria 0 and DESC to 1; any other text leaves the item's default.
     */
    private void setSettingGroupItemList(DatasetSettingCollectionBean settingCollectionBean, ArrayList<GroupBean> groupList) {
        if (groupList == null) {
            return;
        }

        for (int idx = 0; idx < settingCollectionBean.getBaseColumnPropertyList().size(); idx++) {
            SettingGroupItem settingGroupItem = new SettingGroupItem();
            String name = settingCollectionBean.getBaseColumnPropertyList().get(idx).name;
            String dataType = settingCollectionBean.getBaseColumnPropertyList().get(idx).columnDataType;

            Iterator iterator = groupList.iterator();
            while (iterator.hasNext()) {
                GroupBean groupBean = (GroupBean) iterator.next();
                if (groupBean.fieldName.equalsIgnoreCase(name)) {
                    settingGroupItem.fieldNameIndex = idx;
                    if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                        int groupByIdx = getGroupByIndexForDate(Integer.parseInt(groupBean.groupBy));
                        settingGroupItem.groupByIndex = groupByIdx;
                    }
                    if (groupBean.order.equalsIgnoreCase(SortingOrder.ASC.name())) {
                        settingGroupItem.criteriaIndex = 0;
                    } else if (groupBean.order.equalsIgnoreCase(SortingOrder.DESC.name())) {
                        settingGroupItem.criteriaIndex = 1;
                    }
                    settingCollectionBean.addGroupOrderIndex(settingGroupItem);
                    break;
                }
            }
        }
    }

    /**
     * Builds one total item per base column with a matching summary entry, taking the first match.
     * CHAR and DATE columns always get criteria 0. A NUMBER column gets the position of its
     * function name in criteriaTotalNumber, matched case-sensitively, so a function equal to the
     * entry at index 2 gives criteria 2. An unmatched function keeps the item's default.
     */
    private void setTotalItemList(DatasetSettingCollectionBean settingCollectionBean, ArrayList<SummaryBean> summaryList) {
        if (summaryList == null) {
            return;
        }

        for (int idx = 0; idx < settingCollectionBean.getBaseColumnPropertyList().size(); idx++) {
            SettingTotalItem settingTotalItem = new SettingTotalItem();
            String name = settingCollectionBean.getBaseColumnPropertyList().get(idx).name;
            String dataType = settingCollectionBean.getBaseColumnPropertyList().get(idx).columnDataType;

            Iterator iterator = summaryList.iterator();
            while (iterator.hasNext()) {
                SummaryBean summaryBean = (SummaryBean) iterator.next();
                if (summaryBean.fieldName.equalsIgnoreCase(name)) {
                    settingTotalItem.fieldNameIndex = idx;

                    if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name()) || dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                        settingTotalItem.criteriaIndex = 0;
                    } else if (dataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {
                        int totalCriteriaSize = SettingDetailsBaseAdapter.criteriaTotalNumber.size();
                        for (int k = 0; k < totalCriteriaSize; k++) {
                            if (summaryBean.function.equals(SettingDetailsBaseAdapter.criteriaTotalNumber.get(k))) {
                                settingTotalItem.criteriaIndex = k;
                                break;
                            }
                        }
                    }
                    settingCollectionBean.addTotalOperationIndex(settingTotalItem);
                    break;
                }
            }
        }
    }

    /**
     * Builds one filter item per base column that has a matching filter entry, taking the first
     * match. An operation that maps to no criteria name still adds an item, with criteria -1. The
     * branch is chosen by the filter's own dataType, not the column's, and an unrecognised type
     * adds the item with only its field index set.
     */
    private void setFilterItemList(DatasetSettingCollectionBean settingCollectionBean, ArrayList<FilterBean> filterList) {
        if (filterList == null) {
            return;
        }

        for (int idx = 0; idx < settingCollectionBean.getBaseColumnPropertyList().size(); idx++) {
            SettingFilterItem settingFilterItem = new SettingFilterItem();
            String name = settingCollectionBean.getBaseColumnPropertyList().get(idx).name;

            Iterator iterator = filterList.iterator();
            while (iterator.hasNext()) {
                FilterBean filterBean = (FilterBean) iterator.next();
                if (filterBean.fieldName.equalsIgnoreCase(name)) {
                    settingFilterItem.fieldNameIndex = idx;

                    String filterCriteriaName = getFilterCriteriaName(filterBean.operation);
                    if (filterCriteriaName == null) {
                        settingFilterItem.criteriaIndex = -1;
                    } else {
                        if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {
                            setCriteriaIndexAndOpertationForNumber(settingFilterItem, filterBean, filterCriteriaName);
                        } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())) {
                            setCriteriaIndexAndOpertationForCharacter(settingFilterItem, filterBean, filterCriteriaName);
                        } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                            setCriteriaIndexAndOpertationForDate(settingFilterItem, filterBean, filterCriteriaName);
                        }
                    }
                    settingCollectionBean.addFilterOperatorIndex(settingFilterItem);
                    break;
                }
            }
        }
    }

    /**
     * Same matching rule as grouping: the first sort entry per base column wins, and items follow
     * base column order. ASC gives 0, DESC gives 1, and other text leaves the default.
     */
    private void setSortItemList(DatasetSettingCollectionBean settingCollectionBean, ArrayList<SortOrderByBean> sortOrderByList) {
        if (sortOrderByList == null) {
            return;
        }

        for (int idx = 0; idx < settingCollectionBean.getBaseColumnPropertyList().size(); idx++) {
            SettingSortItem settingSortItem = new SettingSortItem();
            String name = settingCollectionBean.getBaseColumnPropertyList().get(idx).name;

            Iterator iterator = sortOrderByList.iterator();
            while (iterator.hasNext()) {
                SortOrderByBean sortOrderEntry = (SortOrderByBean) iterator.next();
                if (sortOrderEntry.fieldName.equalsIgnoreCase(name)) {
                    settingSortItem.fieldNameIndex = idx;

                    if (sortOrderEntry.order.equalsIgnoreCase(SortingOrder.ASC.name())) {
                        settingSortItem.criteriaIndex = 0;
                    } else if (sortOrderEntry.order.equalsIgnoreCase(SortingOrder.DESC.name())) {
                        settingSortItem.criteriaIndex = 1;
                    }
                    settingCollectionBean.addSortingCriteriaIndex(settingSortItem);
                    break;
                }
            }
        }
    }

    /**
     * The criteria index is the position of the name in criteriaFilterNumber, ignoring case.
     * Indices 0 to 4 and 6 copy only the first value; index 5 copies both values; any higher index
     * copies none. For example, a match at index 5 fills filterValue1 and filterValue2.
     */
    private void setCriteriaIndexAndOpertationForNumber(SettingFilterItem settingFilterItem, FilterBean filterBean, String filterCriteriaName) {
        int filterNumberCriteriaSize = SettingDetailsBaseAdapter.criteriaFilterNumber.size();
        for (int idx = 0; idx < filterNumberCriteriaSize; idx++) {
            if (filterCriteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterNumber.get(idx))) {
                settingFilterItem.criteriaIndex = idx;

                if (idx < 5 || idx == 6) {
                    settingFilterItem.filterValue1 = filterBean.firstValue;
                } else if (idx == 5) {
                    settingFilterItem.filterValue1 = filterBean.firstValue;
                    settingFilterItem.filterValue2 = filterBean.secondValue;
                }
                break;
            }
        }
    }

    /**
     * The criteria index is the position of the name in criteriaFilterChar. A match at any index
     * except 2 or 3 copies the first value and returns. A match at 2 or 3 copies no value and the
     * scan continues.
     */
    private void setCriteriaIndexAndOpertationForCharacter(SettingFilterItem settingFilterItem, FilterBean filterBean, String filterCriteriaName) {
        int filterCharCriteriaSize = SettingDetailsBaseAdapter.criteriaFilterChar.size();
        for (int idx = 0; idx < filterCharCriteriaSize; idx++) {
            if (filterCriteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterChar.get(idx))) {
                settingFilterItem.criteriaIndex = idx;

                if (idx < 2 || idx > 3) {
                    settingFilterItem.filterValue1 = filterBean.firstValue;
                    return;
                }
            }
        }
    }

    /**
     * Date values are parsed as yyyy-MM-dd and stored as epoch milliseconds. Index 0 and indices 2
     * to 6 use only the first value, index 1 uses both, and any other index stores no date.
     */
    private void setCriteriaIndexAndOpertationForDate(SettingFilterItem settingFilterItem, FilterBean filterBean, String filterCriteriaName) {
        int filterDateCriteriaSize = SettingDetailsBaseAdapter.criteriaFilterDate.size();
        for (int idx = 0; idx < filterDateCriteriaSize; idx++) {
            if (filterCriteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterDate.get(idx))) {
                settingFilterItem.criteriaIndex = idx;

                if (idx == 0 || (idx >= 2 && idx <= 6)) {
                    Date date1 = EvtatoUtils.getDateFromString(filterBean.firstValue, "yyyy-MM-dd");
                    settingFilterItem.filterDate1 = date1.getTime();
                } else if (idx == 1) {
                    Date date1 = EvtatoUtils.getDateFromString(filterBean.firstValue, "yyyy-MM-dd");
                    Date date2 = EvtatoUtils.getDateFromString(filterBean.secondValue, "yyyy-MM-dd");
                    settingFilterItem.filterDate1 = date1.getTime();
                    settingFilterItem.filterDate2 = date2.getTime();
                }
                break;
            }
        }
    }

    /**
     * True only when both the x-axis and series lists are non-empty; the lists are dereferenced
     * directly, so each chart must carry both.
     */
    private boolean checkXAndYValueInAdHocChart(ChartBean chartBean) {
        ArrayList<XAxisBean> xAxisBeanList = chartBean.xAxisBeanList;
        ArrayList<SeriesBean> seriesBeanList = chartBean.seriesBeanList;
        int xAxisSize = xAxisBeanList.size();
        int seriesSize = seriesBeanList.size();
        if (xAxisSize > 0 && seriesSize > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fails first when the first x-axis field names no meta column. After that the outcome follows
     * the first series: if its field matches a column name, ignoring case, the result is true,
     * otherwise false. Charts with an empty series list give false.
     */
    private boolean isValidDimensionAndMeasure(ArrayList<DatasetMetaColoumnInfo> metaList, ChartBean chartBean) {
        boolean validDimension = false;
        String dimensionCaption = getDimensionCaptionColumn(metaList, chartBean);
        if (dimensionCaption == null) {
            return false;
        }

        ArrayList<SeriesBean> seriesList = chartBean.seriesBeanList;
        int seriesSize = seriesList.size();
        if (seriesSize > 0) {
            for (int idx = 0; idx < seriesSize; idx++) {
                String seriesFieldName = seriesList.get(idx).fieldName;
                for (int metaIdx = 0; metaIdx < metaList.size(); metaIdx++) {
                    if (metaList.get(metaIdx).getColoumnName().equalsIgnoreCase(seriesFieldName)) {
                        validDimension = true;
                        break;
                    }
                }
                if (!validDimension) {
                    break;
                }
            }
        }
        return validDimension;
    }

    /**
     * Called only after isValidDimensionAndMeasure has passed, so the caption is non-null here. It
     * reuses an existing dimension map entry whose caption matches, ignoring case. Otherwise it
     * adds the first meta column with that caption under its meta index. Columns sharing a caption
     * resolve to the lowest index.
     */
    private void addAndSetDimensionIndex(AnalyzeBean analyzeBean, String tableName, ArrayList<DatasetMetaColoumnInfo> metaList,
                                         ChartBean chartBean) {
        LinkedHashMap<Integer, String> dimensionIndexMap = analyzeBean.getDimensionsIndicesMap();
        Set<Integer> keySet = dimensionIndexMap.keySet();
        boolean isDimensionCaptionExistInMap = false;
        String dimensionCaption = getDimensionCaptionColumn(metaList, chartBean);

        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Integer index = (Integer) iterator.next();
            if (dimensionIndexMap.get(index).equalsIgnoreCase(dimensionCaption)) {
                isDimensionCaptionExistInMap = true;
                setCurrentDimensionIndex(index, analyzeBean, tableName, metaList, chartBean);
                break;
            }
        }

        if (isDimensionCaptionExistInMap == false && metaList != null && metaList.size() > 0) {
            for (int metaIdx = 0; metaIdx < metaList.size(); metaIdx++) {
                String coloumnCaption = metaList.get(metaIdx).getColoumnCaption();
                if (coloumnCaption.equalsIgnoreCase(dimensionCaption)) {
                    dimensionIndexMap.put(metaIdx, coloumnCaption);
                    setCurrentDimensionIndex(metaIdx, analyzeBean, tableName, metaList, chartBean);
                    break;
                }
            }
        }
    }

    /**
     * Each key in the measure map must be a valid index into metaList. A column matched by several
     * series reuses one ChartMeasureBean, refetched and stored again under the column name for
     * each match. Primary caption and type end up from the last match, while the primary name is
     * set only once. Every measure column is marked visible even when no series matched it.
     */
    private void setMeasureBeanMap(AnalyzeBean analyzeBean, ArrayList<DatasetMetaColoumnInfo> metaList, ChartBean chartBean) {
        LinkedHashMap<Integer, String> measureIndexMap = analyzeBean.getMeasuresIndicesMap();
        Set<Integer> keySet = measureIndexMap.keySet();

        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            int index = ((Integer) iterator.next()).intValue();
            DatasetMetaColoumnInfo datasetMetaColoumnInfo = metaList.get(index);
            String coloumnName = datasetMetaColoumnInfo.getColoumnName();
            EvtatoUtils.DataType coloumnDataType = datasetMetaColoumnInfo.getColumnDataType();

            ChartMeasureBean chartMeasureBean = new ChartMeasureBean(datasetMetaColoumnInfo, 0);
            ArrayList<SeriesBean> seriesList = chartBean.seriesBeanList;
            for (int idx = 0; idx < seriesList.size(); idx++) {
                String seriesFieldName = seriesList.get(idx).fieldName;
                String yAxis = seriesList.get(idx).yAxis;
                if (coloumnName.equalsIgnoreCase(seriesFieldName)) {
                    analyzeBean.setPrimaryMeasureCaption(datasetMetaColoumnInfo.getColoumnCaption());
                    analyzeBean.setPrimaryMeasureDataType(coloumnDataType);
                    if (analyzeBean.getPrimaryMeasureName() == null) {
                        analyzeBean.setPrimaryMeasureName(coloumnName);
                    }

                    MeasureProperty measureProperty = new MeasureProperty(coloumnName);
                    if (yAxis.equalsIgnoreCase("Y")) {
                        measureProperty.setYAxisType(MeasureProperty.YAxisType.PRIMARY);
                    } else if (yAxis.equalsIgnoreCase("Y1")) {
                        measureProperty.setYAxisType(MeasureProperty.YAxisType.SECONDARY);
                    }

                    // Mirrors the total-item rule in setTotalItemList: non-numeric columns use
                    // function 0, and numeric ones use the exact position of the series summary in
                    // criteriaTotalNumber.
                    if (coloumnDataType.equals(EvtatoUtils.DataType.CHAR) || coloumnDataType.equals(EvtatoUtils.DataType.DATE)) {
                        chartMeasureBean.setTotalFunctionIndex(0);
                    } else if (coloumnDataType.equals(EvtatoUtils.DataType.NUMBER)) {
                        int totalCriteriaSize = SettingDetailsBaseAdapter.criteriaTotalNumber.size();
                        for (int k = 0; k < totalCriteriaSize; k++) {
                            if (seriesList.get(idx).summary.equals(SettingDetailsBaseAdapter.criteriaTotalNumber.get(k))) {
                                chartMeasureBean.setTotalFunctionIndex(k);
                                break;
                            }
                        }
                    }

                    // Values are fetched after the total function index is set, so the fetch sees
                    // the chosen function.
                    chartMeasureBean.fetchValues(analyzeBean);
                    analyzeBean.putMeasuresBean(coloumnName, chartMeasureBean);
                }
            }
            analyzeBean.setMeasureVisible(datasetMetaColoumnInfo.getColoumnName());
        }
    }

    private ArrayList<DatasetMetaColoumnInfo> getMetaList(DatasetSettingCollectionBean settingCollectionBean) {
        return settingCollectionBean.getMetaList();
    }

    /**
     * Points the analysis at one dimension column. For DATE columns it also maps the first x-axis
     * groupBy code to a date level, which is -1 for an unknown code. A non-numeric code throws
     * NumberFormatException.
     */
    private void setCurrentDimensionIndex(int index, AnalyzeBean analyzeBean, String tableName, ArrayList<DatasetMetaColoumnInfo> metaList,
                                          ChartBean chartBean) {
        DatasetMetaColoumnInfo datasetMetaColoumnInfo = metaList.get(index);

        analyzeBean.setDataTableName(tableName);
        analyzeBean.setCurrentDimensionIndex(index);
        analyzeBean.setCurrentDimensionColumnType(datasetMetaColoumnInfo.getColumnDataType());
        analyzeBean.setCurrentDimensionColumnName(datasetMetaColoumnInfo.getColoumnName());

        if (datasetMetaColoumnInfo.getColumnDataType().equals(EvtatoUtils.DataType.DATE)) {
            ArrayList<XAxisBean> xAxisBeanList = chartBean.xAxisBeanList;
            if (xAxisBeanList.size() > 0) {
                String groupBy = xAxisBeanList.get(0).groupBy;
                int groupByDateIdx = getGroupByIndexForDate(Integer.parseInt(groupBy));
                analyzeBean.setCurrentDimensionDateFunctionIndex(groupByDateIdx);
            }
        }
    }

    /**
     * Only the first x-axis entry counts. The name is matched ignoring case and the caption is
     * returned, so an x-axis field "amount" against a column named "AMOUNT" captioned "Amount"
     * gives "Amount". It returns null when there is no x-axis entry or no match.
     */
    private String getDimensionCaptionColumn(ArrayList<DatasetMetaColoumnInfo> metaList, ChartBean chartBean) {
        ArrayList<XAxisBean> xAxisBeanList = chartBean.xAxisBeanList;
        if (xAxisBeanList.size() > 0) {
            String xAxisFieldName = xAxisBeanList.get(0).fieldName;
            for (int metaIdx = 0; metaIdx < metaList.size(); metaIdx++) {
                String coloumnName = metaList.get(metaIdx).getColoumnName();
                if (coloumnName.equalsIgnoreCase(xAxisFieldName)) {
                    return metaList.get(metaIdx).getColoumnCaption();
                }
            }
        }
        return null;
    }

    /**
     * Adds every meta column whose name matches any series field, ignoring case, keyed by meta
     * index. Existing keys keep their first caption. The map's insertion order, which follows the
     * series and then the meta columns, is the order setMeasureBeanMap later walks.
     */
    private void putMeasuresIndices(AnalyzeBean analyzeBean, ArrayList<DatasetMetaColoumnInfo> metaList, ChartBean chartBean) {
        LinkedHashMap<Integer, String> measureIndicesMap = analyzeBean.getMeasuresIndicesMap();
        ArrayList<SeriesBean> seriesBeanList = chartBean.seriesBeanList;
        int seriesSize = seriesBeanList.size();
        for (int idx = 0; idx < seriesSize; idx++) {
            if (seriesSize > 0) {
                String seriesFieldName = seriesBeanList.get(idx).fieldName;
                for (int metaIdx = 0; metaIdx < metaList.size(); metaIdx++) {
                    if (metaList.get(metaIdx).getColoumnName().equalsIgnoreCase(seriesFieldName)) {
                        if (!measureIndicesMap.containsKey(metaIdx)) {
                            String coloumnCaption = metaList.get(metaIdx).getColoumnCaption();
                            measureIndicesMap.put(metaIdx, coloumnCaption);
                        }
                    }
                }
            }
        }
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a parcel; both methods delegate directly to the
     * parcel constructor or plain array allocation.
     */
    public static final Parcelable.Creator<DashboardAdHocReportAdapterBean> CREATOR = new Parcelable.Creator<DashboardAdHocReportAdapterBean>() {
        public DashboardAdHocReportAdapterBean createFromParcel(Parcel in) {
            return new DashboardAdHocReportAdapterBean(in);
        }

        public DashboardAdHocReportAdapterBean[] newArray(int size) {
            return new DashboardAdHocReportAdapterBean[size];
        }
    };

    /**
     * Slots are read in the order writeToParcel writes them, and readArray uses this class's
     * loader to rebuild the nested beans. A four-element array has no AdhocReportDef, so one is
     * built from the deprecated analyze and settings beans.
     */
    public DashboardAdHocReportAdapterBean(Parcel in) {
        Object[] objArray = in.readArray(getClass().getClassLoader());
        this.adhocReportBean = (BaseAdhocReportDefResponseBean) objArray[0];
        this.settingBean = (DatasetSettingCollectionBean) objArray[1];
        this.analyzeBean = (AnalyzeBean) objArray[2];
        this.widgetID = (String) objArray[3];
        if (objArray.length > 4) {
            this.adhocReportDef = (AdhocReportDef) objArray[4];
        } else {
            this.adhocReportDef = new AdhocReportDef();
            this.adhocReportDef.addAnalyzeBean(this.analyzeBean);
            this.adhocReportDef.addSettingsBean(this.settingBean);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The slot order must match the reading constructor. Any new value belongs after slot 4 so
        // that the length check there still tells the layouts apart.
        dest.writeArray(new Object[]{this.adhocReportBean, this.settingBean, this.analyzeBean, this.widgetID, this.adhocReportDef});
    }

    @Override
    public int hashCode() {
        // With a widgetID the hash comes from the widgetID alone, so beans that are equal by
        // widgetID hash the same. Without one, the identity hash is used.
        int total;

        if (this.widgetID != null) {
            total = this.widgetID.hashCode();
        } else {
            total = super.hashCode();
        }
        return total;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans with the same non-null widgetID are equal. Without a widgetID, identity
        // equality from Object is used. hashCode follows the same rule.
        if (this.widgetID != null && o instanceof DashboardAdHocReportAdapterBean) {
            return this.widgetID.equals(((DashboardAdHocReportAdapterBean) o).widgetID);
        } else {
            return super.equals(o);
        }
    }

    /**
     * A null result means the operation is not recognised, and setFilterItemList then stores
     * criteria -1.
     */
    private String getFilterCriteriaName(String operation) {
        return EvtatoUtils.getFilterCriteriaName(operation);
    }

    /**
     * Maps the group-by code from the ad hoc definition to a list index used by the setting
     * screens: the year, month, week and day codes become the matching date levels. Any other
     * code gives -1.
     */
    private int getGroupByIndexForDate(int value) {
        // Callers store this value unchanged, so an unrecognised group-by code reaches the group
        // item or the analysis as -1.
        int index = -1;
        switch (value) {
            case Constants.GROUPBYINDEXFORYEAR:
                index = Constants.DATE_TYPE_YEAR;
                break;
            case Constants.GROUPBYINDEXFORMONTH:
                index = Constants.DATE_TYPE_MONTH;
                break;
            case Constants.GROUPBYINDEXFORWEEK:
                index = Constants.DATE_TYPE_WEEK;
                break;
            case Constants.GROUPBYINDEXFORDAY:
                index = Constants.DATE_TYPE_DAY;
                break;
            default:
                break;
        }
        return index;
    }
}
