/*
 * Runs the database queries behind a browse grid and turns their results into display data. The
 * settings bean is looked up from the report definition by grid id on every call, so
 * setAdhocReportDef must be called before any query method. pullMetaInfoFromDB loads column
 * metadata through a loader, then rebuilds the query builder, computes the table footer and asks
 * the fragment to start its main loader. The group methods clone the shared query builder,
 * override its projection and GROUP BY, and walk the cursor to map list positions to group
 * headers, footers or nested maps of row ranges.
 */
package com.evtato.android;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.FooterValueInfo;
import com.evtato.android.bean.GroupHeaderFooterInfo;
import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.SettingGroupItem;
import com.evtato.android.sql.CursorLoader;
import com.evtato.android.sql.DBHelper;
import com.evtato.util.EvtatoUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BrowsFragmentDataManager {
    public static final String RESPONSE_BEAN_NAME = BrowseFragment.class.getName() + ".response";
    public static final String COLOUMN_NAME = "coloumn_name";
    public static final String COLOUMN_UNIQUE_ID = "unique_coloumn_id";
    public static final String KEY_COLOUMN_META = "key_coloumnmeta";
    public static final String CURRENT_SETTING_TYPE_INDEX = "setting_type_index";
    /**
     * Base ranges added to the fragment's loader offset, so that the loader ids of one instance
     * do not collide with the ids of another instance working on another list.
     */

    static final int META_LIST_LOADER_BASE_RANGE = 2000;
    static final int BROWSE_CURSOR_LOADER_BASE_RANGE = 1000;
    static final String KEY_IS_SUMMARY_MODE = "is_summary_mode";
    static final String KEY_FRAGMENT_LOADER_BASE_OFFSET_ID = "key_fragment_offset_base_loader_id";
    /**
     * Codes for the columnDataType argument of getDateFormatedResult; only MONTH and DAY change
     * the text, while YEAR, WEEK and any other code pass the value through unchanged.
     */
    static final int YEAR = 0, MONTH = 1, DAY = 2, WEEK = 3;
    private DatasetSettingCollectionBean settingBean;
    private AdhocReportDef mReportDef;
    private String gridId;
    private boolean isSummaryDashboardMode = false;
    /**
     * Per-fragment base added to the loader ranges below; set it before any loader is created so
     * both loader ids are stable for this instance.
     */
    private int fragmentLoaderbaseOffsetID;


    public BrowsFragmentDataManager(String gridId) {
        this.gridId = gridId;
    }

    public boolean isSummaryDashboardMode() {
        return isSummaryDashboardMode;
    }

    /**
     * Example: an offset of 5 gives browse loader id 1005 and meta loader id 2005, so offsets must
     * stay below 1000 apart to keep the two ranges from overlapping across instances.
     */
    public int getBrowseCursorLoaderId() {
        return getFragmentLoaderbaseOffsetID() + BROWSE_CURSOR_LOADER_BASE_RANGE;
    }

    public int getMetaListLoaderId() {
        return getFragmentLoaderbaseOffsetID() + META_LIST_LOADER_BASE_RANGE;
    }

    public int getFragmentLoaderbaseOffsetID() {
        return fragmentLoaderbaseOffsetID;
    }

    public void setFragmentLoaderbaseOffsetID(int fragmentLoaderbaseOffsetID) {
        this.fragmentLoaderbaseOffsetID = fragmentLoaderbaseOffsetID;
    }

    public void setSummaryDashboardMode(boolean summaryDashboardMode) {
        isSummaryDashboardMode = summaryDashboardMode;
    }

    /**
     * Runs a copy of the current query with the given aggregate projection and turns its single
     * result row into footer values. Returns null when the projection is null or empty, or when
     * the query yields no rows. Each FooterValueInfo carries the index of the matching column in
     * the meta list, so a result column can produce several entries if several meta columns share
     * its name.
     */
    ArrayList<FooterValueInfo> getTableFooterForCount(String[] headerProjection) {
        if (headerProjection == null || headerProjection.length == 0)
            return null;
        // The shared builder is cloned so that replacing the projection does not change the main
        // browse query.
        QueryBuilder cloneBuilder = null;
        try {
            cloneBuilder = (QueryBuilder) getSettingBean().getQueryBuilder().clone();
            cloneBuilder.setProjectionColumnArray(headerProjection);
        } catch (CloneNotSupportedException e) {

        }
        ArrayList<FooterValueInfo> footerValueList = new ArrayList<>();
        Cursor countCursor = DBHelper.getInstance().query(cloneBuilder, false);
        if (countCursor != null && countCursor.getCount() > 0) {
            countCursor.moveToFirst();
            for (int j = 0; j < countCursor.getColumnCount(); j++) {
                Log.d("Browse Scrren ", "Count result  " + countCursor.getString(j));
                String columnProjection = countCursor.getColumnName(j);
                if (columnProjection != null && !columnProjection.equals(""))
                    columnProjection = columnProjection.substring(columnProjection.indexOf('(') + 1, columnProjection.lastIndexOf(')'));
                Log.d("Browse Scrren ", "Count Column  " + columnProjection);
                for (int i = 0; i < getSettingBean().getMetaList().size(); i++) {
                    DatasetMetaColoumnInfo ct1 = getSettingBean().getMetaList().get(i);
                    // In browse mode 0 only visible columns get footers; in mode 1 every column in
                    // the meta list is considered.
                    if ((getSettingBean().getBrowseScreenMode() == 0 && ct1.isVisible())
                            || getSettingBean().getBrowseScreenMode() == 1) {
                        if (ct1.getColoumnName().equals(columnProjection)) {
                            String formatValue = countCursor.getString(j);
                            // An aggregate over no rows can come back null; it is shown as 0 so
                            // the formatter below still gets a parseable number.
                            if(formatValue==null)
                                formatValue = "0";
                            // In drill-down viewing without an implicit filter the query result is
                            // ignored and a formatted zero is shown instead.
                            if (!(getSettingBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_DRILLDOWN)
                                    || getSettingBean().hasImplicitFilter()) {
                                formatValue = getFormattedValue(ct1, formatValue);
                            } else {
                                formatValue = "0";
                                formatValue = getFormattedValue(ct1, formatValue);
                            }
                            FooterValueInfo footerValueInfo = new FooterValueInfo(formatValue, i);
                            // COUNT results are flagged as not needing formatting, unlike the
                            // other aggregates, which share the column's own value type.
                            if (countCursor.getColumnName(j).startsWith("COUNT(")) {
                                footerValueInfo.setFormatRequired(false);
                            }
                            footerValueList.add(footerValueInfo);
                        }
                    }
                }
            }
            DBHelper.closeCursor(countCursor);
            return footerValueList;
        } else if (countCursor != null) {
            countCursor.close();
        }
        return null;
    }

    /**
     * Only NUMBER columns with a non-null result are reformatted: the text is parsed as a double
     * and rendered with the column's DecimalFormat pattern, e.g. "1234.5" with "#,##0.00" gives
     * "1,234.50" in a locale with comma grouping. The text must parse as a double, otherwise
     * Double.parseDouble throws NumberFormatException. Other types are returned unchanged.
     */
    String getFormattedValue(DatasetMetaColoumnInfo ct, String result) {
        /**
         * Incase the result is a numberic int or float value, format it properly before rendering
         * on screen
         */
        if (ct.getColumnDataType().equals(EvtatoUtils.DataType.NUMBER) && result != null) {
            DecimalFormat decimalFormat = new DecimalFormat();
            double numericValue = Double.parseDouble(result);
            decimalFormat.applyPattern(ct.getColumnFormat());
            result = decimalFormat.format(numericValue);
        }
        return result;
    }

    /**
     * MONTH values arrive as MM-yyyy and are shown as MMM-yyyy with an abbreviated month name; DAY
     * values go from dd-MM-yyyy to dd-MMM-yyyy. On a parse failure the error is logged and the
     * input is returned as it came in. Only MONTH checks for null input before parsing.
     */
    public String getDateFormatedResult(String partitionResult, int columnDataType) {
        String displayedResult = partitionResult;
        switch (columnDataType) {
            case YEAR:
                break;
            case MONTH:
                if (partitionResult != null) {
                    try {
                        Date parsedDate = new SimpleDateFormat("MM-yyyy").parse(partitionResult);
                        String displayMonth = new SimpleDateFormat("MMM-yyyy").format(parsedDate);
                        displayedResult = displayMonth;
                    } catch (ParseException e) {
                        Log.e("EvtatoMobile", "simapledateformate parse Exception ", e);

                    }
                }
                break;
            case DAY:
                SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy");
                try {
                    Date fromUserDate = fromUser.parse(partitionResult);
                    displayedResult = myFormat.format(fromUserDate);
                } catch (ParseException e) {
                    Log.e("EvtatoMobile", "simapledateformate parse exception ", e);
                }
                break;
            case WEEK:
                break;
            default:
                break;
        }
        return displayedResult;
    }

    /**
     * Returns null in browse mode 1 or when no valid group-by items exist; otherwise it maps
     * list-view positions to header data and then, if a group footer query is defined, adds
     * footers at the end of each group. The footer step removes entries from groupByColumnItems as
     * it goes, so the header step must run first on the full list.
     */
    HashMap<Integer, GroupHeaderFooterInfo> getGroupByHeaderData() {
        if (getSettingBean().getBrowseScreenMode() == 1)
            return null;
        ArrayList<SettingGroupItem> groupByColumnItems = getSettingBean().getValidGroupByItems();
        if (groupByColumnItems.size() > 0) {
            long start = System.currentTimeMillis();
            HashMap<Integer, GroupHeaderFooterInfo> listViewPosGroupHeaderMapping;
            listViewPosGroupHeaderMapping = new HashMap<Integer, GroupHeaderFooterInfo>();
            Log.i("EvtatoMobile", "GROUP BY Header QUERY STARTS");
            addHeaderMappingForGroupDetailType(listViewPosGroupHeaderMapping, groupByColumnItems);
            // if a group by footer query exists, add the footers to the mapping
            Log.i("EvtatoMobile", "GROUP BY FOOTER QUERY STARTS FOR DETAIL VIEW");
            if (getSettingBean().getTotalQueryForGroupFooter() != null) {
                addFooterMappingForGroupDetailType(listViewPosGroupHeaderMapping, groupByColumnItems);
            }
            long end = System.currentTimeMillis();
            Log.v("EvtatoMobile", "Browse Row Header took time " + (end - start) + "ms for " + listViewPosGroupHeaderMapping.size() + " Headers & footers");
            return listViewPosGroupHeaderMapping;
        }
        return null;
    }

    /**
     * Runs one grouped aggregate query per grouping depth, from all group columns down to one, and
     * removes the innermost group item after each pass, so groupItems must be mutable and is left
     * empty at the end. The projection array is computed once for the full depth, while the GROUP
     * BY string is rebuilt each pass from the shrinking list. Footers from deeper levels are
     * stored first; outer levels then append to the same GroupHeaderFooterInfo at the shared end
     * position.
     */
    void addFooterMappingForGroupDetailType(HashMap<Integer,GroupHeaderFooterInfo> listViewPosGroupHeaderMapping, ArrayList<SettingGroupItem> groupItems) {
        int groupColumnCount = groupItems.size();
        String[] selectionArray = getSettingBean().getGroupByColumnSelectionArray(groupColumnCount);
        int groupByIndex = groupColumnCount;
        while (groupByIndex > 0) {
            String groupByString = getSettingBean().getColumnProjectionForGroupBy(groupItems);
            QueryBuilder cloneBuilder = null;
            try {
                cloneBuilder = (QueryBuilder) getSettingBean().getQueryBuilder().clone();
                cloneBuilder.setProjectionColumnArray(selectionArray);
                cloneBuilder.setGroupByStr(groupByString);
            } catch (CloneNotSupportedException e) {

            }
            Cursor c = DBHelper.getInstance().query(cloneBuilder, false);
            if (c != null) {
                int lvRowPosition = 0;
                c.moveToFirst();
                int columnCount = c.getColumnCount();
                for (; !c.isAfterLast(); ) {
                    // arrays and maps holding values for a row of group footer
                    // data
                    ArrayList<FooterValueInfo> footerRowData = new ArrayList<FooterValueInfo>();
                    // Every column except the last is an aggregate matched to visible meta columns
                    // by name; the last column holds the group's row count.
                    for (int i = 0; i < columnCount; i++) {
                        if (i < columnCount - 1) {
                            for (int j = 0; j < getSettingBean().getMetaList().size(); j++) {
                                DatasetMetaColoumnInfo ct = getSettingBean().getMetaList().get(j);
                                if (ct.isVisible()) {
                                    String partitionString = c.getColumnName(i);
                                    if (partitionString != null && !partitionString.equals("")) {
                                        if (partitionString.indexOf('(') > -1) {
                                            // Here the name is cut at the first ')', e.g. SUM(qty)
                                            // gives qty; names without '(' are compared unchanged.
                                            partitionString = partitionString.substring(partitionString.indexOf('(') + 1, partitionString.indexOf(')'));
                                        }
                                    }
                                    if (ct.getColoumnName().equals(partitionString)) {
                                        String formatValue = c.getString(i);
                                        // In drill-down viewing without an implicit filter the
                                        // value becomes 0, and unlike the table footer no column
                                        // format is applied here.
                                        if (getSettingBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_DRILLDOWN
                                                && !getSettingBean().hasImplicitFilter()) {
                                            formatValue = "0";
                                        }

                                        FooterValueInfo footerValueInfo = new FooterValueInfo(formatValue, j);
                                        if (c.getColumnName(i).startsWith("COUNT(")) {
                                            footerValueInfo.setFormatRequired(false);
                                        }
                                        footerRowData.add(footerValueInfo);
                                    }
                                }
                            }
                        }
                        // last column holds the row count of the group
                        else {
                            // Running total of group row counts; the footer goes on the group's
                            // last row, e.g. counts 3 then 2 put footers at positions 2 and 4.
                            lvRowPosition += c.getInt(i);
                            GroupHeaderFooterInfo groupFooterInfo = listViewPosGroupHeaderMapping.get(lvRowPosition - 1);
                            // A position may already hold a header or a deeper-level footer, so
                            // the existing entry is extended rather than replaced.
                            if (groupFooterInfo == null) {
                                groupFooterInfo = new GroupHeaderFooterInfo();
                            }
                            groupFooterInfo.addFooterArr(footerRowData);
                            listViewPosGroupHeaderMapping.put(lvRowPosition - 1, groupFooterInfo);
                        }

                    }
                    c.moveToNext();
                }

            }
            DBHelper.closeCursor(c);
            groupByIndex--;
            // Dropping the innermost group column makes the next pass aggregate over the enclosing
            // groups.
            groupItems.remove(groupByIndex);// remove group items one bye one for footer
            // query
        }
    }

    /**
     * Runs one grouped query over all group columns and maps the list position where each group's
     * rows begin to a header. The first groupColumnCount columns hold group values and the next
     * holds the row count. Titles are filled only from the first group level that differs from the
     * previous row onward, e.g. rows (A,X,2), (A,Y,3), (B,Y,1) give 0 -> [A,X], 2 -> [null,Y], 5
     * -> [B,Y].
     */
    void addHeaderMappingForGroupDetailType(HashMap<Integer,GroupHeaderFooterInfo> listViewPosGroupHeaderMapping, ArrayList<SettingGroupItem> groupItems) {
        int groupColumnCount = groupItems.size();
        String[] selectionArray = getSettingBean().getGroupByColumnSelectionArray(0);
        int[] columnDataTypeArray = getSettingBean().getGroupByColumnSelectionDateType();
        QueryBuilder cloneBuilder = null;
        try {
            cloneBuilder = (QueryBuilder) getSettingBean().getQueryBuilder().clone();
            cloneBuilder.setProjectionColumnArray(selectionArray);
            String groupByString = getSettingBean().getColumnProjectionForGroupBy(groupItems);
            cloneBuilder.setGroupByStr(groupByString);
        } catch (CloneNotSupportedException e) {

        }
        Cursor c = DBHelper.getInstance().query(cloneBuilder, false);
        if (c != null) {
            int lvRowPosition = 0;
            c.moveToFirst();
            int columnCount = c.getColumnCount();
            // Previous row's value for each group column, keyed by column index; once an outer
            // level changes, every inner level is titled as well, even if its value repeats.
            HashMap<Integer, String> caching = new HashMap<>();
            for (; !c.isAfterLast(); ) {
                String[] titleArray = new String[groupColumnCount];
                GroupHeaderFooterInfo headerFooterInfo = new GroupHeaderFooterInfo();
                boolean isMappingExists = false;
                for (int i = 0; i < columnCount; i++) {
                    if (i < groupColumnCount) {
                        String columnValue = c.getString(i);
                        // Null group values are treated as empty strings, so consecutive nulls
                        // count as the same group.
                        columnValue = columnValue == null ? "" : columnValue;
                        if (isMappingExists || (!columnValue.equals(caching.get(i)))) {
                            isMappingExists = true;
                            // The type array is indexed by group column position and holds the
                            // YEAR, MONTH, DAY or WEEK codes used by getDateFormatedResult.
                            String displayedResult = getDateFormatedResult(columnValue, columnDataTypeArray[i]);
                            titleArray[i] = displayedResult;
                        }
                        caching.put(i, columnValue);
                    } else {
                        headerFooterInfo.setHeaderArr(titleArray);
                        int groupCountOfRow;
                        groupCountOfRow = c.getInt(i);
                        listViewPosGroupHeaderMapping.put(Integer.valueOf(lvRowPosition), headerFooterInfo);
                        // Advancing by the group's row count makes the next header's key the first
                        // row of the next group.
                        lvRowPosition += groupCountOfRow;
                    }

                }
                c.moveToNext();
            }

        }
        DBHelper.closeCursor(c);
    }

    /**
     * Registers the meta loader under this instance's id and forces a load of the meta table; all
     * further setup runs in onLoadFinished once the cursor arrives.
     */
    void pullMetaInfoFromDB(final BrowseManagerFragment baseFragment) {
        baseFragment.getSupportLoaderManager().initLoader(getMetaListLoaderId(), null,
                new LoaderManager.LoaderCallbacks<Cursor>() {

                    @Override
                    public Loader<Cursor> onCreateLoader(int loaderID, Bundle data) {
                        return new CursorLoader(baseFragment.getContext(),
                                getSettingBean().getMetaTableName(), null, null, null, null, null, null);
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor resultCursor) {
                        // reset and refill meta if a refetch is required
                        if (getSettingBean().isRefetchRequired()) {
                            DatasetSettingCollectionBean tempBean = new DatasetSettingCollectionBean();
                            tempBean.setEntityId(getSettingBean().getEntityId());
                            tempBean.setIpfData(getSettingBean().getIpfData());
                            tempBean.fillMetaListFromCursor(baseFragment.getContext(), resultCursor);
                            getSettingBean().syncMetaList(tempBean.getMetaList());
                        } else {
                            getSettingBean().fillMetaListFromCursor(baseFragment.getContext(), resultCursor);
                        }

                        // the data has been fetched, so reset the flag
                        getSettingBean().setRefetchRequired(false);
                        // The steps below depend on the fresh meta list: group data and column
                        // properties are rebuilt and the UI updated, then the query builder is
                        // regenerated before the footer query and the main loader, both of which
                        // read it.
                        baseFragment.updateGroupData();
                        getSettingBean().createColumnPropertyBaseList(baseFragment.getContext());
                        baseFragment.updateUIWithMetaData();

                        // after getting meta list udate query builder from dataset settting collection bean
                        getSettingBean().updateQueryBuilder();
                        // load footer for table
                        getTableFooterForCount(getSettingBean().getTotalQueryForTableLevelFooter());
                        baseFragment.initiateLoader();
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {
                    }
                }).forceLoad();
    }

    /**
     * Returns a tree of group values with row ranges, or null when no valid group-by items exist;
     * unlike getGroupByHeaderData it does not return null in browse mode 1.
     */
    LinkedHashMap getGroupsByNestedArray() {
        ArrayList<SettingGroupItem> groupByColumnItems = getSettingBean().getValidGroupByItems();
        if (groupByColumnItems.size() > 0) {
            long start = System.currentTimeMillis();
            LinkedHashMap<String,Object> responseMap;
            responseMap = new LinkedHashMap<>();
            addHeaderMappingForNestedGroups(responseMap, groupByColumnItems);
            long end = System.currentTimeMillis();
            return responseMap;
        }
        return null;
    }

    /**
     * Builds a nested LinkedHashMap in cursor order: each group value leads to a child map one
     * level deeper, and the innermost map gets the start and end cursor positions of that group's
     * rows, with the end exclusive. Example: rows (A,X,2), (A,Y,3) give A -> {X -> {start 0, end
     * 2}, Y -> {start 2, end 5}}.
     */
    void addHeaderMappingForNestedGroups(LinkedHashMap nestedResMap, ArrayList<SettingGroupItem> groupItems) {
        int groupColumnCount = groupItems.size();
        String[] selectionArray = getSettingBean().getGroupByColumnSelectionArray(0);
        int[] columnDataTypeArray = getSettingBean().getGroupByColumnSelectionDateType();
        QueryBuilder cloneBuilder = null;
        try {
            cloneBuilder = (QueryBuilder) getSettingBean().getQueryBuilder().clone();
            cloneBuilder.setProjectionColumnArray(selectionArray);
            String groupByString = getSettingBean().getColumnProjectionForGroupBy(groupItems);
            cloneBuilder.setGroupByStr(groupByString);
        } catch (CloneNotSupportedException e) {

        }
        Cursor c = DBHelper.getInstance().query(cloneBuilder, false);
        if (c != null) {
            c.moveToFirst();
            int columnCount = c.getColumnCount();
            int lvRowPosition = 0;
            /**
             * Iterate through all the cursor elements. on arrival of new row iterate throug every
             * nested map and create one if null provided.
             */
            for (; !c.isAfterLast(); ) {
                // Each row starts again at the root and descends one map per group column,
                // creating missing levels on the way.
                LinkedHashMap<String, Object> tempHasMap = nestedResMap;
                LinkedHashMap<String, Object> tempGroupHeaderArr;

                for (int i = 0; i < columnCount; i++) {
                    if (i < groupColumnCount) {
                        String columnValue = c.getString(i);
                        // Null group values become the empty-string key, so they form a single
                        // group at that level.
                        columnValue = columnValue == null ? "" : columnValue;
                        tempGroupHeaderArr = (LinkedHashMap) tempHasMap.get(columnValue);
                        if (tempGroupHeaderArr == null) {
                            tempGroupHeaderArr = new LinkedHashMap<>();
                            tempHasMap.put(columnValue, tempGroupHeaderArr);
                        }
                        tempHasMap = tempGroupHeaderArr;

                    } else {
                        /**
                         * The column after the group columns holds the row count of the group;
                         * in details mode every row counts as one.
                         */
                        int groupCountOfRow = 1;
                        if (!(getSettingBean().getBrowseScreenMode() == 1))
                            groupCountOfRow = c.getInt(i);
                        // The range keys sit in the same map as child group keys, stored under
                        // these fixed strings.
                        tempHasMap.put("com.evtato.android.cursorStartPositionKey", lvRowPosition);
                        lvRowPosition += groupCountOfRow;
                        tempHasMap.put("com.evtato.android.cursorEndPositionKey", lvRowPosition);
                    }

                }
                c.moveToNext();
            }

        }
        DBHelper.closeCursor(c);
    }

    /**
     * Looked up on every call from the report definition by gridId, so mReportDef must be set
     * before any method that reads settings.
     */
    public DatasetSettingCollectionBean getSettingBean() {
        return mReportDef.getSettingsBean(gridId);
    }

    public AdhocReportDef getAdhocReportDef() {
        return mReportDef;
    }

    public void setAdhocReportDef(AdhocReportDef reportDef) {
        mReportDef = reportDef;
    }

    /**
     * Linear search by exact column name; returns the meta list index of the first match, or -1
     * when no column has that name.
     */
    public int getFieldIndex(String key) {
        ArrayList<DatasetMetaColoumnInfo> fields = getSettingBean().getMetaList();
        int index = -1;
        for (int x = 0; x < fields.size(); x++) {
            if (fields.get(x).getColoumnName().equals(key)) {
                index = x;
                break;
            }
        }
        return index;
    }
}
