/*
 * Keeps adhoc report definitions and their control data on the device, split between serialized
 * files and SQLite tables reached through DBHelper.getInstance(). A report's layout (ARL) and its
 * column info go to files named prefix + stem + id + "_temp" in the ARL directory. Each control's
 * VrdObjects and matrix layout go to files in the cube directory, and the metadata file's path is
 * recorded in a per-prefix table. Row data goes to tables named from fixed initials, the prefix,
 * the report id, the control id and an optional "_temp" suffix. Delete and clean routines read the
 * ARL, walk views, panes and controls, and read each control's metadata file to learn which tables
 * to drop, so a file must be read before it is removed. The set and sync methods build
 * DatasetSettingCollectionBean and AnalyzeBean objects by matching server field names against the
 * meta list loaded from the bean's meta table.
 */
package com.evtato.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.evtato.android.AdhocReport;
import com.evtato.android.Constants;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AdhocReportInfo;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartHelper;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.DataSetRawDetailHandler;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingGroupItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.SettingTotalItem;
import com.evtato.android.bean.SplitChartMetaInfoBean;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.ARLControl;
import com.evtato.android.bean.xml.response.ARLPane;
import com.evtato.android.bean.xml.response.AdhocReportViewBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.FieldBean;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.GridBean;
import com.evtato.android.bean.xml.response.GroupBean;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.MatrixAxisBean;
import com.evtato.android.bean.xml.response.MatrixBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.SeriesBean;
import com.evtato.android.bean.xml.response.SortOrderByBean;
import com.evtato.android.bean.xml.response.SummaryBean;
import com.evtato.android.bean.xml.response.XAxisBean;
import com.evtato.android.bean.xml.response.adhoc.CtrlCell;
import com.evtato.android.bean.xml.response.adhoc.CtrlDatachunk;
import com.evtato.android.bean.xml.response.adhoc.CtrlRow;
import com.evtato.android.bean.xml.response.adhoc.VrdChart;
import com.evtato.android.bean.xml.response.adhoc.VrdControl;
import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.adhoc.VrdGroup;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdObjects;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlAllAttributes;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlArea;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlAttribute;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlAttributes;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlDrilldown;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlHyperlink;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlLevel;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdMap;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlertchunk;
import com.evtato.android.enums.ARLControlType;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.SortingOrder;
import com.evtato.util.DashboardViewUtils;
import com.evtato.util.FileUtils;
import com.evtato.util.IALDBOperations;
import com.evtato.util.EvtatoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ReportDBHelper {

    /**
     * Log tag for the error logged when writing matrix measure values fails.
     */
    private static final String TAG = "ReportDBHelper";

    /**
     * Name initials that begin every per-control table name. Most builders below then append the
     * optional prefix, "REP_" plus the report id, "_", "CTRL_" plus the control id, and "_temp"
     * for temporary copies. For example, grid data for report 42, control G1, an empty prefix and
     * temp set gives GRID_DATA_REP_42_CTRL_G1_temp.
     */
    private static final String CHART_TABLE_NAME_INITIAL = "CHART_DATA_";
    private static final String GRID_TABLE_NAME_INITIAL = "GRID_DATA_";
    private static final String GRID_ALERT_TABLE_NAME_INITIAL = "GRID_ALERT_DATA_";
    private static final String MAP_TABLE_NAME_INITIAL = "MAP_DATA_";
    private static final String MAP_LEVEL_TABLE_NAME_INITIAL = "MAP_LEVEL_DATA_";
    private static final String MATRIX_TABLE_NAME_INITIAL = "MATRIX_DIMENTION_VALUE_";
    /**
     * Position-info tables for matrix controls; the name is built by
     * getMatrixPositionInfoTableNameFromUniqueID with the same prefix, report and control segments
     * as the other tables.
     */
    private static final String MATRIX_POSITIN_INFO_TABLE_NAME_INITIAL =
        "MATRIX_DATA_POSITION_INFO_";
    private static final String MATRIX_MEASURE_TABLE_NAME_INITIAL = "MATRIX_MEASURE_VALUE_";
    private static final String GRID_GROUP_TABLE_NAME_INITIAL = "GRID_GROUP_DATA_";
    private static final String SPLIT_CHART_META_TABLE_NAME_INITIAL = "SPLIT_CHART_META_INFO_";
    /**
     * "CTRL_" and "REP_" mark the control and report segments inside the table names, which keeps
     * a numeric report id and a control id apart when the two are joined.
     */
    private static final String CONTROL_ID_PREFIX = "CTRL_";
    private static final String REPORT_ID_PREFIX = "REP_";
    /**
     * Chart tables for a split value put "_SPLT_" plus the split name after the control segment
     * and before any "_temp" suffix.
     */
    private static final String CHART_SPLIT_PREFIX = "_SPLT_";
    public static final String PUBLISH_REPORT_PREFIX = "PUBLISH_";
    /**
     * File-name stems for the serialized ARL and for the saved column info; each file is named
     * prefix + stem + report id + "_temp" inside the ARL directory.
     */
    public static final String ARL_PREFIX = "ARL";
    private static final String ARL_INFO = "ARL_INFO";


    /**
     * Looks up the IPF mapping with both schema flags false, which selects the default
     * subscribed-report-to-IPF table.
     */
    public static long getIPFUniqueIdForSubscribeReport(String UniqueID) {
        return getIPFUniqueIdForSubscribeReport(UniqueID, false, false);
    }

    /**
     * Returns the IPF_ROW_ID of the first mapping row for the given subscribed report id, read
     * from the table that the two flags select. It returns -1 when that table does not exist or no
     * row matches, so a caller can pass the result straight to lookups that treat -1 as "none".
     */
    public static long getIPFUniqueIdForSubscribeReport(String Uniqueid, boolean isCallFromIPF, boolean isLinkedIPF) {
        SubscribedReportToIPFSchema subscribedReportToIPFSchema = new SubscribedReportToIPFSchema
            (isCallFromIPF, isLinkedIPF);
        // Checking for the table first avoids running a query against a table that was never
        // created, which happens before any report has been mapped.
        if (!DBHelper.getInstance().isTableExist(subscribedReportToIPFSchema.getTableName())) {
            return -1;
        }
        Cursor cursor = DBHelper.getInstance().query
            (subscribedReportToIPFSchema.getQueryforIPFFrmReportUid(Uniqueid), false);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is read; the cursor is closed before returning so it
            // does not outlive this call.
            long uniqueRowID = cursor.getLong(cursor.getColumnIndex("IPF_ROW_ID"));
            closeCursor(cursor);
            return uniqueRowID;
        }
        closeCursor(cursor);
        return -1;
    }

    /**
     * Drops the whole table named by the caller when it exists, removing both schema and rows; it
     * does nothing when the table is absent.
     */
    public static void cleanDatasetData(String tableName) {
        if (DBHelper.getInstance().isTableExist(tableName))
            DBHelper.getInstance().executeDropTableQuery(tableName);
    }

    private static void cleanDatsetData(long datasetId) {
    }

    /**
     * Empties the stored data of every control in a subscribed report while keeping the ARL file
     * and mappings in place. The ARL id comes from the report-to-ARL mapping; when there is no
     * mapping the id is -1, and if no file exists under that id readARL returns null and nothing
     * is cleaned. Each control is cleaned under adhocReportId, not the ARL id, because the
     * per-control tables and metadata rows are keyed by the report.
     */
    public static void cleanControlDataForAdhocReport(Context ctx,
                                                      long adhocReportId) {
        BaseAdhocReportDefResponseBean arl = readARL(getARLIdForSubscribeReport(adhocReportId), ctx);
        if (arl != null) {
            // Without layout info there is no view, pane or control list to walk, so no control is
            // cleaned.
            if (arl.layoutInfoBean != null) {
                List<AdhocReportViewBean> viewList = arl.layoutInfoBean.viewList;
                for (AdhocReportViewBean viewBean : viewList) {
                    List<ARLPane> panelList = viewBean.panes.panes;
                    for (ARLPane arlPane : panelList) {
                        List<ARLControl> controlList = arlPane.controlls.controls;
                        for (ARLControl arlControl : controlList) {
                            cleanTablesForControl(arlControl.id, adhocReportId, ctx);

                        }
                    }
                }
            }

        }

    }

    /**
     * Clears one control's stored data without deleting its metadata file. The file path comes
     * from the metadata table with an empty prefix; when the table or row is absent the path is
     * null and readControlMetaFile returns null, so the method returns early. Grids keep their
     * tables but lose all rows, charts lose only their temporary tables, and maps lose both level
     * and data tables outright.
     */
    public static void cleanTablesForControl(String controlId, long adhocReportId, Context ctx) {
        VrdObjects vrdObject = readControlMetaFile(getMetaFilePathForControl(adhocReportId, controlId, ""));
        if (vrdObject == null)
            return;
        List<VrdObject> objectList = vrdObject.adhocReportObjects;
        for (VrdObject obj : objectList) {

            // Each VrdObject carries one control definition; its type picks which table-name
            // builders apply, and objects of other types are passed over.
            if (obj.getType() == ARLControlType.GRID) {
                VrdGrid vrdGrid = obj.objectsDef.getGrid();
                String dataTableName = getGridDataTableNameFromUniqueID(adhocReportId, vrdGrid.name,
                    false);
                // A delete with no where clause removes every row but keeps the table and its
                // columns, so the grid can be refilled without recreating the schema.
                if (DBHelper.getInstance().isTableExist(dataTableName))
                    DBHelper.getInstance().delete(dataTableName, null, null);

                String groupTableName = getGridGroupDataTableNameFromUniqueID(adhocReportId,
                    vrdGrid.name, false);

                if (DBHelper.getInstance().isTableExist(groupTableName))
                    DBHelper.getInstance().delete(groupTableName, null, null);

            } else if (obj.getType() == ARLControlType.CHART) {
                VrdChart vrdChart = obj.objectsDef.getChart();
                // The base name is built with no split and no temp suffix, so every split table
                // and temp copy for this chart begins with it and is returned by the prefix search
                // below.
                String tableName = getChartDataTableNameFromUniqueID(adhocReportId, vrdChart.name,
                    null, false);
                List<String> tableList = DBHelper.getInstance().getTableListStartingWith
                    (tableName);
                for (String tableNameFromList : tableList) {
                    // Only names ending in "_temp" are dropped here; the live chart tables, split
                    // or not, stay in place.
                    if (tableNameFromList.endsWith("_temp")) {
                        if (DBHelper.getInstance().isTableExist(tableNameFromList))
                            DBHelper.getInstance().executeDropTableQuery(tableNameFromList);
                    }
                }
            } else if (obj.getType() == ARLControlType.MAP) {
                VrdMap vrdMap = obj.objectsDef.getMap();
                // Map tables are dropped rather than emptied, so the next save must recreate them
                // before inserting rows.
                String mapLevelTableName = getMapLevelTableNameFromUniqueID(adhocReportId,
                    vrdMap.getName(), false);
                if (DBHelper.getInstance().isTableExist(mapLevelTableName))
                    DBHelper.getInstance().executeDropTableQuery(mapLevelTableName);

                String mapDataTableName = getMapDataTableNameFromUniqueID(adhocReportId,
                    vrdMap.getName(), false);
                if (DBHelper.getInstance().isTableExist(mapDataTableName))
                    DBHelper.getInstance().executeDropTableQuery(mapDataTableName);

            }
        }
    }

    /**
     * Removes everything stored for one control under the empty prefix: the metadata file, its
     * path row and the data tables. The metadata is parsed before the file and its row are
     * deleted, because afterwards neither the file nor its path would be found and the table names
     * could not be worked out. Unlike cleanTablesForControl, tables are dropped, and charts lose
     * every table whose name starts with their base name.
     */
    public static void deleteTablesForControl(String controlId, long adhocReportId, Context ctx) {
        String metaFilePath = getMetaFilePathForControl(adhocReportId, controlId, "");
        VrdObjects vrdObject = readControlMetaFile(metaFilePath);
        // The file and its path row go even when parsing failed and vrdObject is null, so a
        // corrupt metadata file does not linger.
        FileUtils.deleteFile(metaFilePath);
        deleteMetaFilePathInfoForControl(adhocReportId, controlId, "");
        if (vrdObject == null)
            return;
        List<VrdObject> objectList = vrdObject.adhocReportObjects;
        for (VrdObject obj : objectList) {

            if (obj.getType() == ARLControlType.GRID) {
                VrdGrid vrdGrid = obj.objectsDef.getGrid();
                String dataTableName = getGridDataTableNameFromUniqueID(adhocReportId, vrdGrid.name,
                    false);
                if (DBHelper.getInstance().isTableExist(dataTableName))
                    DBHelper.getInstance().executeDropTableQuery(dataTableName);

                String groupTableName = getGridGroupDataTableNameFromUniqueID(adhocReportId,
                    vrdGrid.name, false);
                if (DBHelper.getInstance().isTableExist(groupTableName))
                    DBHelper.getInstance().executeDropTableQuery(groupTableName);

            } else if (obj.getType() == ARLControlType.CHART) {
                VrdChart vrdChart = obj.objectsDef.getChart();
                // The split-chart meta table holds the list of split values; it is dropped
                // together with the chart's data tables so no stale split entries remain.
                String splitMetaTableName = new SplitChartMetaDataSchema(adhocReportId, vrdChart.name)
                    .getTableName(false);
                if (DBHelper.getInstance().isTableExist(splitMetaTableName))
                    DBHelper.getInstance().executeDropTableQuery(splitMetaTableName);

                String tableName = getChartDataTableNameFromUniqueID(adhocReportId, vrdChart.name,
                    null, false);
                List<String> tableList = DBHelper.getInstance().getTableListStartingWith
                    (tableName);
                // This list includes the live table, every split table and every temp copy,
                // because all their names extend the same base name.
                for (String tableNameFromList : tableList) {
                    if (DBHelper.getInstance().isTableExist(tableNameFromList))
                        DBHelper.getInstance().executeDropTableQuery(tableNameFromList);
                }
            } else if (obj.getType() == ARLControlType.MAP) {
                VrdMap vrdMap = obj.objectsDef.getMap();
                String mapLevelTableName = getMapLevelTableNameFromUniqueID(adhocReportId,
                    vrdMap.getName(), false);
                if (DBHelper.getInstance().isTableExist(mapLevelTableName))
                    DBHelper.getInstance().executeDropTableQuery(mapLevelTableName);

                String mapDataTableName = getMapDataTableNameFromUniqueID(adhocReportId,
                    vrdMap.getName(), false);
                if (DBHelper.getInstance().isTableExist(mapDataTableName))
                    DBHelper.getInstance().executeDropTableQuery(mapDataTableName);
            }
        }
    }

    /**
     * Same removal as the three-argument form, but every file lookup and table name uses the given
     * prefix, so a published copy and a regular copy of the same report id are handled separately.
     * MAP objects match no branch here, so their tables are left as they are.
     */
    public static void deleteTablesForControl(String controlId, long adhocReportId, Context ctx,
                                              String prefix) {
        String metaFilePath = getMetaFilePathForControl(adhocReportId, controlId, prefix);
        VrdObjects vrdObject = readControlMetaFile(metaFilePath);
        FileUtils.deleteFile(metaFilePath);
        deleteMetaFilePathInfoForControl(adhocReportId, controlId, prefix);
        if (vrdObject == null)
            return;
        List<VrdObject> objectList = vrdObject.adhocReportObjects;
        for (VrdObject obj : objectList) {

            if (obj.getType() == ARLControlType.GRID) {
                VrdGrid vrdGrid = obj.objectsDef.getGrid();
                String dataTableName = getGridDataTableNameFromUniqueID(adhocReportId, vrdGrid.name,
                    false, prefix);
                if (DBHelper.getInstance().isTableExist(dataTableName))
                    DBHelper.getInstance().executeDropTableQuery(dataTableName);

                String groupTableName = getGridGroupDataTableNameFromUniqueID(adhocReportId,
                    vrdGrid.name, false, prefix);
                if (DBHelper.getInstance().isTableExist(groupTableName))
                    DBHelper.getInstance().executeDropTableQuery(groupTableName);

            } else if (obj.getType() == ARLControlType.CHART) {
                VrdChart vrdChart = obj.objectsDef.getChart();
                String splitMetaTableName = new SplitChartMetaDataSchema(adhocReportId, vrdChart.name)
                    .getTableName(false, prefix);
                if (DBHelper.getInstance().isTableExist(splitMetaTableName))
                    DBHelper.getInstance().executeDropTableQuery(splitMetaTableName);

                String tableName = getChartDataTableNameFromUniqueID(adhocReportId, vrdChart.name,
                    null, false, prefix);
                List<String> tableList = DBHelper.getInstance().getTableListStartingWith
                    (tableName);
                for (String tableNameFromList : tableList) {
                    if (DBHelper.getInstance().isTableExist(tableNameFromList))
                        DBHelper.getInstance().executeDropTableQuery(tableNameFromList);
                }
            }
        }
    }

    /**
     * Removes a dataset from the listing and then decides how much of it can be deleted. The
     * listing flag is cleared first, so when the later dangling check runs,
     * isDatasetAllowedInListing is false and the dataset counts as dangling exactly when no
     * subscribed report maps to it. A dangling dataset is deleted as a whole entity and the method
     * returns before saved views are touched. Otherwise only the default IPF's data table is
     * dropped, and only when no other use of that dataset/IPF pair remains.
     */
    public static void deleteDatsetFromListing(long datasetId) {
        EntityListSchema schema = EntityListSchema.getNewInstanse(EntityType.DATASET);

        DBHelper dbHelper = DBHelper.getInstance();
        if (dbHelper.isTableExist(schema.getTableName())) {
            String strFilter = "_id IS ? ";
            String[] selectionArgs = new String[]{String.valueOf(datasetId)};
            // The content values come from the list schema with the allowed-in-listing flag set to
            // false, so the row stays but is hidden.
            ContentValues values = schema.getContentValuesToUpdateEntityAllowedInListing
                (false);
            dbHelper.update(schema.getTableName(), values, strFilter, selectionArgs);
        }

        if (isDatasetDangling(datasetId)) {
            IALDBOperations.getInstance().deleteDatasetEntity(datasetId);
            return;
        } else {
            // The default IPF is read without the temp/linked variant, so only that IPF's mapping
            // is considered here.
            long linkedIPFId = ParamDBHelper.getDefaultIPF(false).valueRowId;

            if (ParamDBHelper.isDatasetToIPFMappingDangling(datasetId, linkedIPFId)) {

                // Both the lookup and the mapping removal use the default IPF row id.
                String tableName = getDatasetDataTableNameIdFor(datasetId, linkedIPFId);
                // The table name was looked up before this removal because
                // getDatasetDataTableNameIdFor reads the DATASET_TO_IPF row; after the row is gone
                // it would return null and the data table could not be found.
                removeDatesetToIPFMapping(datasetId, linkedIPFId);

                cleanDatasetData(tableName);
            }
        }
        if (DBHelper.getInstance().isTableExist("Saved_Views")) {
            // Saved views are matched on ENTITY_ID with the id quoted as a literal; this step runs
            // only on the non-dangling path because the dangling path has already returned.
            DBHelper.getInstance().delete("Saved_Views", "ENTITY_ID" + " IS " + "\"" + datasetId + "\"", null);
        }
    }

    /**
     * Deletes a subscribed adhoc report and tidies what it referenced. The IPF row id is read
     * before the report-to-IPF mapping is removed, since the lookup reads that mapping and would
     * give -1 afterwards. With the mapping gone, the IPF and its values are deleted from the
     * listing when nothing else uses them, saved views are removed, and the control data, ARL file
     * and ARL mapping are deleted. The result is the value of deleteAdhocReportData, which is true
     * in every case.
     */
    public static boolean deleteAdhocReport(long adhocReportId, boolean isCallFromIPF, Context ctx) {
        boolean isdangling;
        long ipfUniqueRowID = getIPFUniqueIdForSubscribeReport(String.valueOf(adhocReportId));

        removeSubscribeReportToIPFMapping(adhocReportId, isCallFromIPF);
        // The IpfData object is fetched once and passed both to the dangling checks and to
        // deleteAdhocReportData.
        IpfData ipfData = ParamDBHelper.getIpfForId(ipfUniqueRowID, false);

        if (ParamDBHelper.isIpfDangling(ipfData, false)) {
            ParamDBHelper.deleteIPFFromListing(ipfData, false);
        }
        if (ParamDBHelper.isIpfValueDangling(ipfData, false)) {
            ParamDBHelper.deleteIPFValuesFromListing(ipfData, false);
        }

        deleteSavedViewsForEntity(adhocReportId, EntityType.REPORT);

        isdangling = deleteAdhocReportData(adhocReportId, ctx, ipfData);

        return isdangling;

    }

    /**
     * Deletes every saved view state stored for the entity; a null id array from DBHelper means
     * there are none. The ids are fetched by report id, and entityType is passed on so the delete
     * can target the right kind of view.
     */
    public static void deleteSavedViewsForEntity(long adhocReportId, EntityType entityType) {
        long[] viewIds = DBHelper.getInstance().getViewStateIdsForAdhocReport(String
            .valueOf(adhocReportId));
        if (viewIds != null) {
            for (long viewId : viewIds) {
                DBHelper.getInstance().deleteViewStateInDB(viewId, entityType);
            }
        }
    }

    /**
     * Deletes the report's control data and ARL as deleteAdhocReport does, but leaves the IPF
     * mapping, IPF listing and saved views untouched; it returns true in every case.
     */
    public static boolean deleteAdhocReportUsedInDashboard(long adhocReportId, IpfData ipfData,
                                                           Context ctx) {
        boolean isdangling;
        isdangling = deleteAdhocReportData(adhocReportId, ctx, ipfData);
        return isdangling;
    }

    /**
     * ipfData is accepted but not read; the method returns true after the deletion runs.
     */
    public static boolean deleteAdhocReportData(long adhocReportId, Context ctx, IpfData ipfData) {
        deleteControlDataAndAdhocReportDef(ctx, adhocReportId);
        return true;
    }

    /**
     * Drops the tables and metadata of every control in the report, then removes the ARL file, its
     * list row and its mapping. Controls are found in two places: the layout's views, panes and
     * controls, and the map bean list, whose entries may not appear among the layout controls. The
     * ARL is removed last because the walk above reads it; deleteARLWithMapping in turn looks up
     * the ARL id before it removes the mapping.
     */
    public static void deleteControlDataAndAdhocReportDef(Context ctx, long adhocReportId) {
        BaseAdhocReportDefResponseBean arl = readARL(getARLIdForSubscribeReport(adhocReportId),
            ctx);
        if (arl != null) {
            if (arl.layoutInfoBean != null) {
                List<AdhocReportViewBean> viewList = arl.layoutInfoBean.viewList;
                for (AdhocReportViewBean viewBean : viewList) {
                    List<ARLPane> panelList = viewBean.panes.panes;
                    for (ARLPane arlPane : panelList) {
                        List<ARLControl> controlList = arlPane.controlls.controls;
                        for (ARLControl arlControl : controlList) {
                            deleteTablesForControl(arlControl.id, adhocReportId, ctx);

                        }
                    }
                }
            }

            if (arl != null && arl.mapBeanList != null && arl.mapBeanList.size() != 0) {
                for (MapBean mapBean : arl.mapBeanList) {

                    // Map beans with an empty id are skipped; the ARLControl object only carries
                    // the id into deleteTablesForControl, and its type is not read there.
                    if (!TextUtils.isEmpty(mapBean.id)) {
                        ARLControl arlControl = new ARLControl();
                        arlControl.id = mapBean.id;
                        arlControl.type = "MAP";
                        deleteTablesForControl(arlControl.id, adhocReportId,
                            ctx);
                    }
                }
            }
        }
        deleteARLWithMapping(adhocReportId, ctx);
    }


    /**
     * Deletes a published report's control data and its ARL file using the given prefix. The ARL
     * is read straight from adhocReportId rather than through the subscribed-report mapping, so
     * the published id is also the file id. The file and the PUBLISH_REPORT_LIST row are removed
     * after the walk, since the walk needs the file.
     */
    public static void deletePublishedControlDataAndAdhocReportDef(Context ctx,
                                                                   long adhocReportId, String prefix) {
        BaseAdhocReportDefResponseBean arl = readARL(adhocReportId, ctx, prefix);
        if (arl != null) {
            if (arl.layoutInfoBean != null) {
                List<AdhocReportViewBean> viewList = arl.layoutInfoBean.viewList;
                for (AdhocReportViewBean viewBean : viewList) {
                    List<ARLPane> panelList = viewBean.panes.panes;
                    for (ARLPane arlPane : panelList) {
                        List<ARLControl> controlList = arlPane.controlls.controls;
                        for (ARLControl arlControl : controlList) {
                            deleteTablesForControl(arlControl.id, adhocReportId, ctx, prefix);

                        }
                    }
                }
            }
        }
        deletePublishedARL(adhocReportId, ctx, prefix);
    }

    /**
     * Drops the tables of selected controls in a subscribed report but keeps the ARL and mappings.
     * A null or empty controlsList leaves controlIds null, which means every control is deleted
     * rather than none. Otherwise only layout controls whose id is in the list are handled, and
     * ids that appear in the list but not in the layout are ignored.
     */
    public static void deleteControlData(Context ctx, long reportId,
                                         ArrayList<VrdControl> controlsList) {
        ArrayList<String> controlIds = null;
        if (controlsList != null && controlsList.size() > 0) {
            controlIds = new ArrayList<>();
            for (VrdControl control : controlsList) {
                controlIds.add(control.getId());
            }
        }
        BaseAdhocReportDefResponseBean arl = readARL(getARLIdForSubscribeReport(reportId), ctx);
        if (arl != null) {
            if (arl.layoutInfoBean != null) {
                List<AdhocReportViewBean> viewList = arl.layoutInfoBean.viewList;
                for (AdhocReportViewBean viewBean : viewList) {
                    List<ARLPane> panelList = viewBean.panes.panes;
                    for (ARLPane arlPane : panelList) {
                        List<ARLControl> controlList = arlPane.controlls.controls;
                        for (ARLControl arlControl : controlList) {
                            if (controlIds != null && !controlIds.contains(arlControl.id))
                                continue;
                            deleteTablesForControl(arlControl.id, reportId, ctx);

                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the ARL id first, because removeSubscribeReportToArlMapping deletes the row that
     * lookup reads. The file and the REPORT_LIST row are removed under the ARL id, while the
     * mapping row is removed under the report id.
     */
    public static void deleteARLWithMapping(long adhocReportId, Context ctx) {
        long arlId = getARLIdForSubscribeReport(adhocReportId);
        deleteARLFile(arlId, ctx);
        deleteARLFromList(arlId);
        removeSubscribeReportToArlMapping(adhocReportId);
    }

    /**
     * The published ARL is keyed by the report id itself, with no mapping table, so the same id
     * names the file and the PUBLISH_REPORT_LIST row.
     */
    public static void deletePublishedARL(long adhocReportId, Context ctx, String prefix) {
        deleteARLFile(adhocReportId, ctx, prefix);
        deleteARLFromPublishList(adhocReportId);
    }

    /**
     * Builds one grid settings bean per grid in the ARL and adds it to reportDef. Each bean loads
     * its meta list with pullMetaInfoFromDB before any other step, because positions, visibility,
     * groups, totals, filters and sorts all look up columns by name in that list or in the base
     * column list. The report-level filter list is applied to every grid. If no grid was added, a
     * placeholder bean with the dummy grid id is added so reportDef always ends with at least one
     * settings bean.
     */
    public static AdhocReportDef setGridBeanFromAdhocBean(String reportName, AdhocReportDef reportDef,
                                                          BaseAdhocReportDefResponseBean arl,
                                                          long adhocReportId, IpfData ipfData,
                                                          Context ctx) {
        for (GridBean gridBean : arl.gridBeanList) {
            DatasetSettingCollectionBean settingsBean = new DatasetSettingCollectionBean();
            settingsBean.setEntityId(adhocReportId);
            settingsBean.setIpfData(ipfData);
            settingsBean.setLatoutId(gridBean.id);
            String title = gridBean.title;
            // An empty or null grid title falls back to the report name for the entity name, while
            // the grid title itself keeps the raw value.
            settingsBean.setEntityName(TextUtils.isEmpty(title) ? reportName : title);
            settingsBean.setGridTitle(title);
            pullMetaInfoFromDB(ctx, settingsBean);
            setMetaListViewPosition(settingsBean, gridBean.getFieldBeanList());
            setMetaListFieldVisibility(settingsBean, gridBean.getFieldBeanList());
            setSettingGroupItemList(settingsBean, gridBean.getGroupBeanList());
            setTotalItemList(settingsBean, gridBean.getSummaryBeanList());
            setFilterItemList(settingsBean, arl.filterBeanList);
            setSortItemList(settingsBean, gridBean.getSortOrderByList());
            // "TRUE".equalsIgnoreCase accepts any casing of true and gives false for null, so a
            // grid without hideDetails opens in detailed mode.
            settingsBean.setBrowseScreenMode("TRUE".equalsIgnoreCase(gridBean.hideDetails) ? DatasetSettingCollectionBean.MODE_SUMMARIZED : DatasetSettingCollectionBean.MODE_DETAILED);
            // the grid is only added when at least one of its fields is displayed
            for (int i = 0; i < gridBean.getFieldBeanList().size(); i++) {
                // The bean is added on the first displayed field and the loop stops, so a grid
                // whose fields are all hidden never reaches reportDef.
                if (gridBean.getFieldBeanList().get(i).displayEnabled.equalsIgnoreCase("True")) {
                    reportDef.addSettingsBean(settingsBean);
                    break;
                }
            }
        }
        // Reached when every grid was skipped or the ARL had no grids; the placeholder still loads
        // the meta list so later steps have columns to work with.
        if (reportDef.getSettingsBean() == null) {
            DatasetSettingCollectionBean dummyBean = new DatasetSettingCollectionBean();
            dummyBean.setEntityId(adhocReportId);
            dummyBean.setEntityName(reportName);
            dummyBean.setLatoutId(getDummyGridId());
            dummyBean.setIpfData(ipfData);
            dummyBean.setGridTitle("");
            reportDef.addSettingsBean(dummyBean);
            pullMetaInfoFromDB(ctx, dummyBean);
        }
        return reportDef;
    }

    /**
     * Adds a default grid bean for a report that has no charts and no real grid, for example one
     * whose only control is a map. It returns reportDef unchanged when any analyze bean exists,
     * when there are two or more grids, or when the single grid is not the dummy. For example
     * grids [DUMMY_GRID] with no charts pass every check and get a GRID0 bean added beside the
     * dummy. Setting arl.layoutInfoBean to null changes the caller's ARL object, so later code
     * that walks its layout finds none.
     */
    public static AdhocReportDef setMapBeanFromAdhocBean(String reportName, AdhocReportDef reportDef,
                                                         BaseAdhocReportDefResponseBean arl,
                                                         long adhocReportId, IpfData ipfData,
                                                         Context ctx) {
        reportDef.getSettingsBean();
        if (reportDef.getAnalyseBeanIds().size() > 0) {
            return reportDef;
        }
        ArrayList<String> gridBeanIds = reportDef.getGridBeanIds();
        if (gridBeanIds.size() > 1) {
            return reportDef;
        }
        if (gridBeanIds.size() == 1 && !getDummyGridId().equals(gridBeanIds.get(0))) {
            return reportDef;
        }
        DatasetSettingCollectionBean settingsBean = new DatasetSettingCollectionBean();
        settingsBean.setEntityId(adhocReportId);
        settingsBean.setEntityName(reportName);
        settingsBean.setLatoutId(getDefaultGridId());
        settingsBean.setIpfData(ipfData);
        settingsBean.setGridTitle("");
        reportDef.addSettingsBean(settingsBean);
        arl.layoutInfoBean = null;
        pullMetaInfoFromDB(ctx, settingsBean);
        return reportDef;
    }

    /**
     * Builds the settings bean for the report's matrix when the ARL has one. An empty title gives
     * an empty grid title and the report name; otherwise the title fills both. Group items are set
     * before totals, because the group step hides every meta column and the total step makes the
     * summarized columns visible again. The matrix always uses summarized mode.
     */
    public static void setMatrixBeanFromAdhocBean(String reportName, AdhocReportDef reportDef,
                                                  BaseAdhocReportDefResponseBean arl, long adhocReportId,
                                                  IpfData ipfData, Context ctx) {
        if (arl.matrixBean != null) {
            DatasetSettingCollectionBean settingsBean = new DatasetSettingCollectionBean();
            settingsBean.setEntityId(adhocReportId);
            settingsBean.setIpfData(ipfData);
            settingsBean.setLatoutId(arl.matrixBean.id);
            if (TextUtils.isEmpty(arl.matrixBean.title)) {
                settingsBean.setGridTitle("");
                settingsBean.setEntityName(reportName);
            } else {
                settingsBean.setGridTitle(arl.matrixBean.title);
                settingsBean.setEntityName(arl.matrixBean.title);
            }
            pullMetaInfoFromDB(ctx, settingsBean);
            setSettingGroupItemList(settingsBean, arl.matrixBean);
            setTotalItemList(settingsBean, arl.matrixBean);
            settingsBean.setBrowseScreenMode(DatasetSettingCollectionBean.MODE_SUMMARIZED);
            reportDef.addMatrixBean(settingsBean);
        }
    }

    /**
     * Creates one AnalyzeBean per chart from the first settings bean's data table and meta list,
     * which all charts share. A chart is skipped unless it has the axes its type needs and its
     * dimension and measures resolve to meta columns. The steps run in a fixed order: chart type
     * is set before the dimension step, which treats COUNTER charts differently. Measure indices
     * are filled before setMeasureBeanMap, which walks those indices.
     */
    public static void setAnalyzeBeanFromAdhocBean(AdhocReportDef reportDef,
                                                   BaseAdhocReportDefResponseBean arl) {
        DatasetSettingCollectionBean settingsBean = reportDef.getSettingsBean();
        String dataTableName = settingsBean.getDataTableName();
        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingsBean);
        for (ChartBean chartBean : arl.chartBeanList) {
            AnalyzeBean analyzeBean = new AnalyzeBean();
            if (checkXAndYValueInAdHocChart(chartBean) && isValidDimensionAndMeasure(metaList, chartBean)) {
                analyzeBean.setId(chartBean.id);
                String title = chartBean.title;
                // A chart with no title shows its name instead.
                if (TextUtils.isEmpty(title)) {
                    title = chartBean.name;
                }
                analyzeBean.setChartTitle(title);
                analyzeBean.setDataTableName(dataTableName);
                // New charts start with the "others" series switched off; the sync path does not
                // reset this, so a later user choice survives a refresh.
                analyzeBean.seriesOthersState = ChartHelper.SeriesState.OTHERS_OFF;
                analyzeBean.setMeasureAndDimensionIndices(metaList);
                setChartType(analyzeBean, chartBean);
                putMeasuresIndices(analyzeBean, metaList, chartBean);
                addAndSetDimensionIndex(analyzeBean, dataTableName, metaList, chartBean);
                if (analyzeBean.getDataTableName() != null) {
                    setMeasureBeanMap(analyzeBean, metaList, chartBean);
                }
                reportDef.addAnalyzeBean(analyzeBean);
            }
        }
    }

    /**
     * Refreshes existing grid beans from a newer ARL without creating new ones; grids with no bean
     * under their id are skipped. A copy of the bean is taken before the meta list is reloaded,
     * and syncMetaListFieldVisibility copies each column's visibility back from it. This way the
     * visibility the user already chose wins over the server's displayEnabled flags. Browse mode
     * is not touched, so a summarized or detailed choice made earlier is kept.
     */
    public static AdhocReportDef syncGridBeanFromAdhocBean(String reportName, AdhocReportDef reportDef,
                                                           BaseAdhocReportDefResponseBean arl,
                                                           IpfData ipfData, Context ctx) {
        for (GridBean gridBean : arl.gridBeanList) {
            DatasetSettingCollectionBean settingsBean = reportDef.getSettingsBean(gridBean.id);
            DatasetSettingCollectionBean previousBean = EvtatoUtils.getCloneForParcelable(settingsBean);
            if (settingsBean != null) {
                settingsBean.setIpfData(ipfData);
                settingsBean.setGridTitle(gridBean.title);
                settingsBean.setEntityName(TextUtils.isEmpty(gridBean.title) ? reportName : gridBean.title);
                pullMetaInfoFromDB(ctx, settingsBean);
                setMetaListViewPosition(settingsBean, gridBean.getFieldBeanList());
                syncMetaListFieldVisibility(settingsBean, previousBean);
                setSettingGroupItemList(settingsBean, gridBean.getGroupBeanList());
                setTotalItemList(settingsBean, gridBean.getSummaryBeanList());
                setFilterItemList(settingsBean, arl.filterBeanList);
                setSortItemList(settingsBean, gridBean.getSortOrderByList());
            }
        }
        return reportDef;
    }

    /**
     * Builds filter items for a list of fields, giving at most one item per field, in field order.
     * Field names lose their double quotes and filter names lose everything up to and including
     * the first "~!~" before a case-insensitive compare. For example, filter "Sales~!~Region"
     * becomes "Region" and matches the field "\"Region\"", so fieldNameIndex is that field's
     * position. A null filter list gives an empty result.
     */
    public static ArrayList<SettingFilterItem> getFilterItemList(List<FieldBean> fieldList,
                                                                 List<FilterBean> filterList) {
        ArrayList<SettingFilterItem> filterItems = new ArrayList<>();
        if (filterList != null) {
            for (int i = 0; i < fieldList.size(); i++) {
                SettingFilterItem item = new SettingFilterItem();
                String fieldNameWithoutQuotes = fieldList.get(i).name.replaceAll("\"", "");
                for (FilterBean filterBean : filterList) {
                    String fieldName = filterBean.fieldName;
                    // indexOf finds the first marker and the +3 skips its three characters, so
                    // only the text after the first marker is compared.
                    if (fieldName.contains("~!~")) {
                        fieldName = fieldName.substring(fieldName.indexOf("~!~") + 3);
                    }
                    if (!fieldName.equalsIgnoreCase(fieldNameWithoutQuotes)) {
                        continue;
                    }
                    item.fieldNameIndex = i;
                    String filterCriteriaName = getFilterCriteriaName(filterBean.operation);
                    // An operation with no known criteria name gets index -1; the item is still
                    // added so the field shows as filtered.
                    if (filterCriteriaName == null) {
                        item.criteriaIndex = -1;
                    } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {
                        setCriteriaIndexAndOpertationForNumber(item, filterBean, filterCriteriaName);
                    } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())) {
                        setCriteriaIndexAndOpertationForCharacter(item, filterBean, filterCriteriaName);
                    } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                        setCriteriaIndexAndOpertationForDate(item, filterBean, filterCriteriaName);
                    }
                    filterItems.add(item);
                    break;
                }
            }
        }
        return filterItems;
    }

    /**
     * Refreshes the existing matrix bean whose id matches the ARL's matrix; a missing bean or
     * missing matrix leaves reportDef unchanged. Groups and totals are rebuilt in that order, so
     * summarized columns end visible. The entity name falls back to the report name when the title
     * is empty.
     */
    public static void syncMatrixBeanFromAdhocBean(String reportName, AdhocReportDef reportDef,
                                                   BaseAdhocReportDefResponseBean arl, IpfData ipfData,
                                                   Context ctx) {
        if (arl.matrixBean != null) {
            DatasetSettingCollectionBean matrixBean = reportDef.getMatrixBean(arl.matrixBean.id);
            if (matrixBean != null) {
                matrixBean.setIpfData(ipfData);
                matrixBean.setGridTitle(arl.matrixBean.title);
                matrixBean.setEntityName(!TextUtils.isEmpty(arl.matrixBean.title) ? arl.matrixBean.title : reportName);
                pullMetaInfoFromDB(ctx, matrixBean);
                setSettingGroupItemList(matrixBean, arl.matrixBean);
                setTotalItemList(matrixBean, arl.matrixBean);
                matrixBean.setBrowseScreenMode(DatasetSettingCollectionBean.MODE_SUMMARIZED);
            }
        }
    }

    /**
     * Refreshes analyze beans that already exist for the ARL's charts and skips charts without
     * one. Unlike the create path it sets the title as given, with no fallback to the chart name,
     * and it keeps the existing chart type and others-series state. The first settings bean
     * receives the new IPF data because every chart reads its data table and meta list.
     */
    public static void syncAnalyzeBeanFromAdhocBean(AdhocReportDef reportDef,
                                                    BaseAdhocReportDefResponseBean arl, IpfData ipfData) {
        DatasetSettingCollectionBean settingsBean = reportDef.getSettingsBean();
        settingsBean.setIpfData(ipfData);
        String dataTableName = settingsBean.getDataTableName();
        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingsBean);
        for (ChartBean chartBean : arl.chartBeanList) {
            AnalyzeBean analyzeBean = reportDef.getAnalyzeBean(chartBean.id);
            if (analyzeBean != null && checkXAndYValueInAdHocChart(chartBean)
                && isValidDimensionAndMeasure(metaList, chartBean)) {
                analyzeBean.setChartTitle(chartBean.title);
                analyzeBean.setDataTableName(dataTableName);
                analyzeBean.setMeasureAndDimensionIndices(metaList);
                putMeasuresIndices(analyzeBean, metaList, chartBean);
                addAndSetDimensionIndex(analyzeBean, dataTableName, metaList, chartBean);
                if (analyzeBean.getDataTableName() != null) {
                    setMeasureBeanMap(analyzeBean, metaList, chartBean);
                }
                reportDef.addAnalyzeBean(analyzeBean);
            }
        }
    }

    /**
     * Creates a ChartMeasureBean for each series whose field name matches a measure column and
     * stores it under the column name. Caption and data type are overwritten on each match, so the
     * last matching series sets them, while the primary name is kept from the first. For a NUMBER
     * column the total function index is the position of the series summary in
     * criteriaTotalNumber; for example, a summary found at index 2 gives 2. CHAR and DATE columns
     * get 0. A later series with the same field replaces the earlier bean in the map.
     */
    private static void setMeasureBeanMap(AnalyzeBean analyzeBean, ArrayList<DatasetMetaColoumnInfo> metaList,
                                          ChartBean chartBean) {
        Set<Integer> measureIndices = analyzeBean.getMeasuresIndicesMap().keySet();
        ArrayList<SeriesBean> seriesList = chartBean.seriesBeanList;
        for (int i = 0; i < seriesList.size(); i++) {
            String fieldName = seriesList.get(i).fieldName;
            String yAxis = seriesList.get(i).yAxis;
            for (Integer measureIndex : measureIndices) {
                // Measure indices are positions in metaList, filled earlier by putMeasuresIndices,
                // so metaList must be the same list that was used there.
                DatasetMetaColoumnInfo columnInfo = metaList.get(measureIndex);
                String columnName = columnInfo.getColoumnName();
                EvtatoUtils.DataType columnDataType = columnInfo.getColumnDataType();
                ChartMeasureBean measureBean = new ChartMeasureBean(columnInfo, 0);
                if (columnName.equalsIgnoreCase(fieldName)) {
                    analyzeBean.setPrimaryMeasureCaption(columnInfo.getColoumnCaption());
                    analyzeBean.setPrimaryMeasureDataType(columnDataType);
                    if (analyzeBean.getPrimaryMeasureName() == null) {
                        analyzeBean.setPrimaryMeasureName(columnName);
                    }
                    MeasureProperty property = new MeasureProperty(columnName);
                    // "Y" marks the primary axis and "Y1" the secondary one, compared without
                    // regard to case; any other value leaves the property's default axis.
                    if (yAxis.equalsIgnoreCase("Y")) {
                        property.setYAxisType(MeasureProperty.YAxisType.PRIMARY);
                    } else if (yAxis.equalsIgnoreCase("Y1")) {
                        property.setYAxisType(MeasureProperty.YAxisType.SECONDARY);
                    }
                    if (!columnDataType.equals(EvtatoUtils.DataType.CHAR)
                        && !columnDataType.equals(EvtatoUtils.DataType.DATE)) {
                        if (columnDataType.equals(EvtatoUtils.DataType.NUMBER)) {
                            int size = SettingDetailsBaseAdapter.criteriaTotalNumber.size();
                            for (int index = 0; index < size; index++) {
                                if (seriesList.get(i).summary
                                    .equals(SettingDetailsBaseAdapter.criteriaTotalNumber.get(index))) {
                                    measureBean.setTotalFunctionIndex(index);
                                    break;
                                }
                            }
                        }
                    } else {
                        measureBean.setTotalFunctionIndex(0);
                    }
                    // Values are fetched after the total function index is set, so the fetched
                    // data follows that function.
                    measureBean.fetchValues(analyzeBean);
                    analyzeBean.putMeasuresBean(columnName, measureBean);
                }
            }
        }
    }

    /**
     * Sets the chart's current dimension from its first x-axis field. The field's caption is
     * looked up first among the dimensions already in the bean's map, then in the full meta list;
     * in the second case the column is added to the map before use. A COUNTER chart with no x-axis
     * caption gets index -1 and keeps it, because comparing against a null caption never matches.
     * Captions are compared without regard to case, so the first column whose caption matches
     * wins.
     */
    private static void addAndSetDimensionIndex(AnalyzeBean analyzeBean, String dataTableName,
                                                ArrayList<DatasetMetaColoumnInfo> metaList,
                                                ChartBean chartBean) {
        LinkedHashMap<Integer, String> dimensionsIndicesMap = analyzeBean.getDimensionsIndicesMap();
        Set<Integer> dimensionIndices = dimensionsIndicesMap.keySet();
        String dimensionCaption = getDimensionCaptionColumn(metaList, chartBean);
        if (TextUtils.isEmpty(dimensionCaption) && analyzeBean.chartType == AnalyzeBean.ChartType.COUNTER) {
            analyzeBean.setCurrentDimensionIndex(-1);
        }
        boolean found = false;
        for (Integer dimensionIndex : dimensionIndices) {
            if (dimensionsIndicesMap.get(dimensionIndex).equalsIgnoreCase(dimensionCaption)) {
                setCurrentDimensionIndex(dimensionIndex, analyzeBean, dataTableName, metaList, chartBean);
                found = true;
                break;
            }
        }
        // dimension not yet known: look it up in the meta list and register it
        if (!found && metaList != null && metaList.size() > 0) {
            // The meta list index becomes the map key, which is the same index
            // setCurrentDimensionIndex uses to read the column.
            for (int i = 0; i < metaList.size(); i++) {
                String columnCaption = metaList.get(i).getColoumnCaption();
                if (columnCaption.equalsIgnoreCase(dimensionCaption)) {
                    dimensionsIndicesMap.put(i, columnCaption);
                    setCurrentDimensionIndex(i, analyzeBean, dataTableName, metaList, chartBean);
                    return;
                }
            }
        }
    }

    /**
     * Copies the chosen column's name and type into the bean along with the table name. For a DATE
     * column, the first x-axis groupBy must be a decimal integer string; it is mapped to the UI
     * date level through getGroupByIndexForDate, and unmatched codes give -1.
     */
    private static void setCurrentDimensionIndex(int dimensionIndex, AnalyzeBean analyzeBean,
                                                 String dataTableName,
                                                 ArrayList<DatasetMetaColoumnInfo> metaList,
                                                 ChartBean chartBean) {
        DatasetMetaColoumnInfo columnInfo = metaList.get(dimensionIndex);
        analyzeBean.setDataTableName(dataTableName);
        analyzeBean.setCurrentDimensionIndex(dimensionIndex);
        analyzeBean.setCurrentDimensionColumnType(columnInfo.getColumnDataType());
        analyzeBean.setCurrentDimensionColumnName(columnInfo.getColoumnName());
        if (columnInfo.getColumnDataType().equals(EvtatoUtils.DataType.DATE)) {
            ArrayList<XAxisBean> xAxisList = chartBean.xAxisBeanList;
            if (xAxisList.size() > 0) {
                analyzeBean.setCurrentDimensionDateFunctionIndex(
                    getGroupByIndexForDate(Integer.parseInt(xAxisList.get(0).groupBy)));
            }
        }
    }

    /**
     * Records every meta column whose name matches a series field, compared without regard to
     * case, as a measure keyed by its meta index. containsKey prevents a column used by two series
     * from being added twice. The map keeps insertion order, so measures follow the series order
     * of the chart.
     */
    private static void putMeasuresIndices(AnalyzeBean analyzeBean, ArrayList<DatasetMetaColoumnInfo> metaList,
                                           ChartBean chartBean) {
        LinkedHashMap<Integer, String> measuresIndicesMap = analyzeBean.getMeasuresIndicesMap();
        ArrayList<SeriesBean> seriesList = chartBean.seriesBeanList;
        int size = seriesList.size();
        for (int i = 0; i < size; i++) {
            if (size > 0) {
                String fieldName = seriesList.get(i).fieldName;
                for (int index = 0; index < metaList.size(); index++) {
                    if (metaList.get(index).getColoumnName().equalsIgnoreCase(fieldName)
                        && !measuresIndicesMap.containsKey(index)) {
                        String columnCaption = metaList.get(index).getColoumnCaption();
                        measuresIndicesMap.put(index, columnCaption);
                    }
                }
            }
        }
    }

    /**
     * The chart type comes from EvtatoUtils; it must be set before addAndSetDimensionIndex, which
     * checks for COUNTER.
     */
    private static void setChartType(AnalyzeBean analyzeBean, ChartBean chartBean) {
        analyzeBean.chartType = EvtatoUtils.getAdhocChartType(chartBean);
    }

    /**
     * Checks that a chart's fields exist in the dataset meta list. A non-COUNTER chart whose first
     * x-axis field matches no column name is rejected at once. A chart with no series is also
     * rejected, because isValid starts false and only a series field that matches a column name
     * sets it. A true result needs at least one series field that matches.
     */
    private static boolean isValidDimensionAndMeasure(ArrayList<DatasetMetaColoumnInfo> metaList,
                                                      ChartBean chartBean) {
        AnalyzeBean.ChartType chartType = EvtatoUtils.getAdhocChartType(chartBean);
        boolean isValid = false;
        if (chartType != AnalyzeBean.ChartType.COUNTER && getDimensionCaptionColumn(metaList, chartBean) == null) {
            return false;
        }
        ArrayList<SeriesBean> seriesList = chartBean.seriesBeanList;
        int size = seriesList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String fieldName = seriesList.get(i).fieldName;
                for (int index = 0; index < metaList.size(); index++) {
                    if (metaList.get(index).getColoumnName().equalsIgnoreCase(fieldName)) {
                        isValid = true;
                        break;
                    }
                }
                if (!isValid) {
                    return false;
                }
            }
        }
        return isValid;
    }

    /**
     * Returns the caption of the first column whose name matches the first x-axis field, compared
     * without regard to case. It returns null when there is no x axis or no column matches. Later
     * x-axis entries are ignored.
     */
    private static String getDimensionCaptionColumn(ArrayList<DatasetMetaColoumnInfo> metaList,
                                                    ChartBean chartBean) {
        ArrayList<XAxisBean> xAxisList = chartBean.xAxisBeanList;
        if (xAxisList.size() > 0) {
            String fieldName = xAxisList.get(0).fieldName;
            for (int i = 0; i < metaList.size(); i++) {
                if (metaList.get(i).getColoumnName().equalsIgnoreCase(fieldName)) {
                    return metaList.get(i).getColoumnCaption();
                }
            }
        }
        return null;
    }

    /**
     * A COUNTER chart needs only a series; any other type needs at least one x axis and one
     * series. For example, a COUNTER with 0 axes and 1 series passes, while another type with 1
     * axis and 0 series fails.
     */
    private static boolean checkXAndYValueInAdHocChart(ChartBean chartBean) {
        AnalyzeBean.ChartType chartType = EvtatoUtils.getAdhocChartType(chartBean);
        int xAxisCount = chartBean.xAxisBeanList.size();
        int seriesCount = chartBean.seriesBeanList.size();
        if (chartType == AnalyzeBean.ChartType.COUNTER && seriesCount > 0) {
            return true;
        }
        return xAxisCount > 0 && seriesCount > 0;
    }

    /**
     * Loads every row of the bean's meta table into its meta list and then rebuilds its query
     * builder, which depends on that list. Callers run this before any step that looks up columns
     * by index or name.
     */
    public static void pullMetaInfoFromDB(Context ctx, DatasetSettingCollectionBean settingsBean) {
        try {
            Cursor cursor = DBHelper.getInstance()
                .queryOnReadableDB(settingsBean.getMetaTableName(), null, null, null, null, null, null);
            settingsBean.fillMetaListFromCursor(ctx, cursor);
            settingsBean.updateQueryBuilder();
            // The cursor is closed only after both bean calls have read it.
            cursor.close();
        } catch (Exception e) {
            // meta table may not exist yet; the bean keeps its current meta list
        }
    }

    /**
     * Gives each meta column whose name equals a field name exactly the field's index as its view
     * position. For example, fields [B, A] give column B position 0 and column A position 1. This
     * compare is case-sensitive, unlike the other name matches here, and columns not in the field
     * list keep their old position.
     */
    private static void setMetaListViewPosition(DatasetSettingCollectionBean settingsBean,
                                                ArrayList<FieldBean> fieldList) {
        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingsBean);
        if (fieldList == null) {
            return;
        }
        for (int i = 0; i < fieldList.size(); i++) {
            String name = fieldList.get(i).name;
            for (int index = 0; index < metaList.size(); index++) {
                if (metaList.get(index).getColoumnName().equals(name)) {
                    metaList.get(index).setViewPosition(i);
                    break;
                }
            }
        }
        Collections.sort(new ArrayList(metaList));
    }

    private static ArrayList<DatasetMetaColoumnInfo> getMetaList(DatasetSettingCollectionBean settingsBean) {
        return settingsBean.getMetaList();
    }

    /**
     * Sets each column's visibility from displayEnabled of every field with the same name,
     * compared without regard to case. Boolean.parseBoolean returns true only for "true" in any
     * casing, so null or other text hides the column. When several fields match, the last one
     * decides, and columns with no matching field keep their visibility.
     */
    private static void setMetaListFieldVisibility(DatasetSettingCollectionBean settingsBean,
                                                   ArrayList<FieldBean> fieldList) {
        if (fieldList == null) {
            return;
        }
        ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingsBean);
        for (int i = 0; i < metaList.size(); i++) {
            String columnName = metaList.get(i).getColoumnName();
            for (FieldBean fieldBean : fieldList) {
                boolean isVisible = Boolean.parseBoolean(fieldBean.displayEnabled);
                if (fieldBean.name.equalsIgnoreCase(columnName)) {
                    metaList.get(i).setVisible(isVisible);
                }
            }
        }
    }

    /**
     * Copies visibility by column name from the snapshot taken before the meta reload. Columns new
     * since then keep what the reload gave them. Nothing happens when either bean is null.
     */
    private static void syncMetaListFieldVisibility(DatasetSettingCollectionBean settingsBean,
                                                    DatasetSettingCollectionBean previousBean) {
        if (previousBean != null && settingsBean != null) {
            ArrayList<DatasetMetaColoumnInfo> metaList = getMetaList(settingsBean);
            ArrayList<DatasetMetaColoumnInfo> previousMetaList = getMetaList(previousBean);
            for (int i = 0; i < metaList.size(); i++) {
                String columnName = metaList.get(i).getColoumnName();
                for (DatasetMetaColoumnInfo previousInfo : previousMetaList) {
                    if (previousInfo.getColoumnName().equalsIgnoreCase(columnName)) {
                        metaList.get(i).setVisible(previousInfo.isVisible());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the group list for a matrix from its x-axis fields, then its y-axis fields, each
     * matched to the first base column with the same name, with criteria 0. Finally every meta
     * column up to the base column count is hidden, which assumes the meta list is at least that
     * long. The matrix total step run after this makes the summarized columns visible again.
     */
    private static void setSettingGroupItemList(DatasetSettingCollectionBean settingsBean,
                                                MatrixBean matrixBean) {
        if (matrixBean == null) {
            return;
        }
        settingsBean.setSettingGroupItemList(new ArrayList<>());
        for (MatrixAxisBean axisBean : matrixBean.xAxisBeanList.xAxis) {
            for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
                SettingGroupItem item = new SettingGroupItem();
                String name = settingsBean.getBaseColumnPropertyList().get(i).name;
                if (axisBean.fieldName.equalsIgnoreCase(name)) {
                    item.fieldNameIndex = i;
                    item.criteriaIndex = 0;
                    settingsBean.addGroupOrderIndex(item);
                    break;
                }
            }
        }
        for (MatrixAxisBean axisBean : matrixBean.yAxisBeanList.yAxis) {
            for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
                SettingGroupItem item = new SettingGroupItem();
                String name = settingsBean.getBaseColumnPropertyList().get(i).name;
                if (axisBean.fieldName.equalsIgnoreCase(name)) {
                    item.fieldNameIndex = i;
                    item.criteriaIndex = 0;
                    settingsBean.addGroupOrderIndex(item);
                    break;
                }
            }
        }
        for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
            settingsBean.getMetaList().get(i).setVisible(false);
        }
    }

    /**
     * Rebuilds the grid group list in the order of groupList; a null list keeps the existing group
     * items untouched. Each group matches the first base column with the same name. A DATE column
     * gets its group level from groupBy, ASC gives criteria 0 and DESC gives 1, and any other
     * order leaves the default. The meta column at the same index is hidden, which assumes the
     * meta list and base column list share index order.
     */
    private static void setSettingGroupItemList(DatasetSettingCollectionBean settingsBean,
                                                ArrayList<GroupBean> groupList) {
        if (groupList == null) {
            return;
        }
        settingsBean.setSettingGroupItemList(new ArrayList<>());
        for (GroupBean groupBean : groupList) {
            for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
                SettingGroupItem item = new SettingGroupItem();
                String name = settingsBean.getBaseColumnPropertyList().get(i).name;
                String columnDataType = settingsBean.getBaseColumnPropertyList().get(i).columnDataType;
                if (groupBean.fieldName.equalsIgnoreCase(name)) {
                    item.fieldNameIndex = i;
                    if (columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                        item.groupByIndex = getGroupByIndexForDate(Integer.parseInt(groupBean.groupBy));
                    }
                    if (groupBean.order.equalsIgnoreCase(SortingOrder.ASC.name())) {
                        item.criteriaIndex = 0;
                    } else if (groupBean.order.equalsIgnoreCase(SortingOrder.DESC.name())) {
                        item.criteriaIndex = 1;
                    }
                    settingsBean.getMetaList().get(i).setVisible(false);
                    settingsBean.addGroupOrderIndex(item);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the grid total list in base column order, not summary order; a null list keeps
     * existing items. For a NUMBER column the criteria index is the position of the summary
     * function in criteriaTotalNumber, and an unmatched function leaves the default. CHAR and DATE
     * columns get 0. Columns of any other type get an item whose criteria index stays at its
     * default.
     */
    private static void setTotalItemList(DatasetSettingCollectionBean settingsBean,
                                         ArrayList<SummaryBean> summaryList) {
        if (summaryList == null) {
            return;
        }
        settingsBean.setSettingTotalItemList(new ArrayList<>());
        for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
            SettingTotalItem item = new SettingTotalItem();
            String name = settingsBean.getBaseColumnPropertyList().get(i).name;
            String columnDataType = settingsBean.getBaseColumnPropertyList().get(i).columnDataType;
            for (SummaryBean summaryBean : summaryList) {
                if (!summaryBean.fieldName.equalsIgnoreCase(name)) {
                    continue;
                }
                item.fieldNameIndex = i;
                // Types other than CHAR, DATE and NUMBER pass this test but fail the NUMBER test
                // inside it, so their criteria index is never set.
                if (!columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())
                    && !columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                    if (columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {
                        int size = SettingDetailsBaseAdapter.criteriaTotalNumber.size();
                        for (int index = 0; index < size; index++) {
                            if (summaryBean.function.equals(SettingDetailsBaseAdapter.criteriaTotalNumber.get(index))) {
                                item.criteriaIndex = index;
                                break;
                            }
                        }
                    }
                } else {
                    item.criteriaIndex = 0;
                }
                // Only the first summary matching a column counts; the break stops duplicates for
                // the same column.
                settingsBean.addTotalOperationIndex(item);
                break;
            }
        }
    }

    /**
     * Matrix form of the total list, read from the matrix's summary section. It also makes each
     * summarized meta column visible, undoing the hiding done by the matrix group step, so only
     * measure columns stay shown. The matrix must carry a non-null summary section, because its
     * list is read with no null check.
     */
    private static void setTotalItemList(DatasetSettingCollectionBean settingsBean,
                                         MatrixBean matrixBean) {
        if (matrixBean == null) {
            return;
        }
        settingsBean.setSettingTotalItemList(new ArrayList<>());
        for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
            SettingTotalItem item = new SettingTotalItem();
            String name = settingsBean.getBaseColumnPropertyList().get(i).name;
            String columnDataType = settingsBean.getBaseColumnPropertyList().get(i).columnDataType;
            for (SummaryBean summaryBean : matrixBean.summaryBean.summaries) {
                if (!summaryBean.fieldName.equalsIgnoreCase(name)) {
                    continue;
                }
                item.fieldNameIndex = i;
                if (!columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())
                    && !columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                    if (columnDataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {
                        int size = SettingDetailsBaseAdapter.criteriaTotalNumber.size();
                        for (int index = 0; index < size; index++) {
                            if (summaryBean.function.equals(SettingDetailsBaseAdapter.criteriaTotalNumber.get(index))) {
                                item.criteriaIndex = index;
                                break;
                            }
                        }
                    }
                } else {
                    item.criteriaIndex = 0;
                }
                settingsBean.getMetaList().get(i).setVisible(true);
                settingsBean.addTotalOperationIndex(item);
                break;
            }
        }
    }

    /**
     * Rebuilds the grid filter list; unlike the group, total and sort setters, it resets the list
     * even when filterList is null, so a report with no filters clears old ones. Names are
     * compared raw, without the quote and "~!~" stripping that getFilterItemList applies, and at
     * most one item is added per column.
     */
    private static void setFilterItemList(DatasetSettingCollectionBean settingsBean,
                                          ArrayList<FilterBean> filterList) {
        settingsBean.setSettingFilterItemList(new ArrayList<>());
        if (filterList != null) {
            for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
                SettingFilterItem item = new SettingFilterItem();
                String name = settingsBean.getBaseColumnPropertyList().get(i).name;
                for (FilterBean filterBean : filterList) {
                    if (!filterBean.fieldName.equalsIgnoreCase(name)) {
                        continue;
                    }
                    item.fieldNameIndex = i;
                    String filterCriteriaName = getFilterCriteriaName(filterBean.operation);
                    if (filterCriteriaName == null) {
                        item.criteriaIndex = -1;
                    } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.NUMBER.name())) {
                        setCriteriaIndexAndOpertationForNumber(item, filterBean, filterCriteriaName);
                    } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.CHAR.name())) {
                        setCriteriaIndexAndOpertationForCharacter(item, filterBean, filterCriteriaName);
                    } else if (filterBean.dataType.equalsIgnoreCase(EvtatoUtils.DataType.DATE.name())) {
                        setCriteriaIndexAndOpertationForDate(item, filterBean, filterCriteriaName);
                    }
                    settingsBean.addFilterOperatorIndex(item);
                    break;
                }
            }
        }
    }

    private static String getFilterCriteriaName(String operation) {
        return EvtatoUtils.getFilterCriteriaName(operation);
    }

    /**
     * Finds the criteria name's position in criteriaFilterNumber and copies the values that
     * position needs. Position 5 takes both values, positions 0 to 4 and 6 take only the first,
     * and later positions take none. For example, a criteria found at position 3 sets filterValue1
     * only.
     */
    private static void setCriteriaIndexAndOpertationForNumber(SettingFilterItem item, FilterBean filterBean,
                                                               String criteriaName) {
        int size = SettingDetailsBaseAdapter.criteriaFilterNumber.size();
        for (int i = 0; i < size; i++) {
            if (criteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterNumber.get(i))) {
                item.criteriaIndex = i;
                if (i == 5) {
                    // range criteria uses both values
                    item.filterValue1 = filterBean.firstValue;
                    item.filterValue2 = filterBean.secondValue;
                } else if (i < 5 || i == 6) {
                    item.filterValue1 = filterBean.firstValue;
                }
                break;
            }
        }
    }

    /**
     * Finds the criteria name in criteriaFilterChar. Positions 2 and 3 carry no value; for those
     * the loop goes on scanning instead of stopping, while every other position copies the first
     * value and returns.
     */
    private static void setCriteriaIndexAndOpertationForCharacter(SettingFilterItem item, FilterBean filterBean,
                                                                  String criteriaName) {
        int size = SettingDetailsBaseAdapter.criteriaFilterChar.size();
        for (int i = 0; i < size; i++) {
            if (criteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterChar.get(i))) {
                item.criteriaIndex = i;
                if (i < 2 || i > 3) {
                    item.filterValue1 = filterBean.firstValue;
                    return;
                }
            }
        }
    }

    /**
     * Dates arrive as yyyy-MM-dd and are stored as epoch milliseconds. Positions 0 and 2 to 6 use
     * one date, position 1 uses two as a range, and later positions store none.
     */
    private static void setCriteriaIndexAndOpertationForDate(SettingFilterItem item, FilterBean filterBean,
                                                             String criteriaName) {
        int size = SettingDetailsBaseAdapter.criteriaFilterDate.size();
        for (int i = 0; i < size; i++) {
            if (criteriaName.equalsIgnoreCase(SettingDetailsBaseAdapter.criteriaFilterDate.get(i))) {
                item.criteriaIndex = i;
                if (i == 0 || (i >= 2 && i <= 6)) {
                    item.filterDate1 = EvtatoUtils.getDateFromString(filterBean.firstValue, "yyyy-MM-dd").getTime();
                } else if (i == 1) {
                    Date firstDate = EvtatoUtils.getDateFromString(filterBean.firstValue, "yyyy-MM-dd");
                    Date secondDate = EvtatoUtils.getDateFromString(filterBean.secondValue, "yyyy-MM-dd");
                    item.filterDate1 = firstDate.getTime();
                    item.filterDate2 = secondDate.getTime();
                }
                break;
            }
        }
    }

    /**
     * Rebuilds the sort list in base column order, not in the order of sortList, so sort priority
     * follows column position; a null list keeps existing items. ASC gives criteria 0, DESC gives
     * 1, and other text leaves the default.
     */
    private static void setSortItemList(DatasetSettingCollectionBean settingsBean,
                                        ArrayList<SortOrderByBean> sortList) {
        if (sortList == null) {
            return;
        }
        settingsBean.setSettingSortItemList(new ArrayList<>());
        for (int i = 0; i < settingsBean.getBaseColumnPropertyList().size(); i++) {
            SettingSortItem item = new SettingSortItem();
            String name = settingsBean.getBaseColumnPropertyList().get(i).name;
            for (SortOrderByBean sortBean : sortList) {
                if (!sortBean.fieldName.equalsIgnoreCase(name)) {
                    continue;
                }
                item.fieldNameIndex = i;
                if (sortBean.order.equalsIgnoreCase(SortingOrder.ASC.name())) {
                    item.criteriaIndex = 0;
                } else if (sortBean.order.equalsIgnoreCase(SortingOrder.DESC.name())) {
                    item.criteriaIndex = 1;
                }
                settingsBean.addSortingCriteriaIndex(item);
                break;
            }
        }
    }

    /**
     * Returns the result of File.delete, or false when the file is absent, so false means either
     * "nothing to delete" or "delete failed".
     */
    public static boolean deleteARLFile(long adhocReportId, Context ctx, String prefix) {
        File path = FileUtils.getDirectoryPathForARL(ctx);
        File file = new File(path, prefix + ARL_PREFIX + String.valueOf(adhocReportId) + "_temp");
        if (file.exists())
            return file.delete();
        else
            return false;
    }

    public static boolean deleteARLFile(long adhocReportId, Context ctx) {
        return deleteARLFile(adhocReportId, ctx, "");
    }

    /**
     * Deletes the REPORT_LIST row with this _id, quoted as a literal. The return value is false in
     * every case, so callers cannot use it to learn whether a row was removed.
     */
    public static boolean deleteARLFromList(long adhocReportId) {
        if (DBHelper.getInstance().isTableExist("REPORT_LIST"))
            DBHelper.getInstance().delete("REPORT_LIST", "_id IS '" +
                adhocReportId + "'", null);
        return false;

    }

    /**
     * Stores a report in the ARL list, creating the table first when needed. A positive row id
     * means update: the id is returned when a row changed, and -1 when none did, with no insert. A
     * non-positive id means insert; the new id is written into reportDef and the method returns
     * -1, so the caller must read the id from reportDef.
     */
    public static long addARLToList(AdhocReport reportDef) {
        ARLListSchema arlListSchema = new ARLListSchema();
        if (!DBHelper.getInstance().isTableExist(arlListSchema.getTableName()))
            DBHelper.getInstance().executeCreateTableQuery(arlListSchema
                .getCreateSchemaQuery());

        if (reportDef.getUniqueRowId() > 0) {
            String strFilter = "_id" + " IS ?";
            String[] selectionArgs = new String[]{String.valueOf(reportDef.getUniqueRowId())};
            ContentValues contentValues = arlListSchema
                .createContentValues(reportDef);
            int rowsAffected = DBHelper.getInstance().update(arlListSchema.getTableName(),
                contentValues, strFilter, selectionArgs);
            if (rowsAffected > 0) {
                return reportDef.getUniqueRowId();
            }
        } else {
            ContentValues contentValues = arlListSchema
                .createContentValues(reportDef);
            long uniqueRowId = DBHelper.getInstance().insert(arlListSchema.getTableName(),
                null, contentValues);
            reportDef.setUniqueRowId(uniqueRowId);
        }
        return -1;
    }

    /**
     * Passes an empty prefix, so this file name is the same as the one the three-argument saveARL
     * writes.
     */
    public static String saveARL(AdhocReport reportDef, BaseAdhocReportDefResponseBean reportDefFromServer, Context context) {

        return saveARL(reportDef.getUniqueRowId(), reportDefFromServer, context, "");

    }

    /**
     * Saves under an empty prefix, the same file readARL(id, ctx) and deleteARLFile(id, ctx) use.
     */
    public static String saveARL(long adhocReportId, BaseAdhocReportDefResponseBean bean, Context context) {
        return saveARL(adhocReportId, bean, context, "");
    }

    /**
     * Reads the column info that saveAdhocReportColumns wrote for the same id and prefix. The
     * whole file goes into one array sized by its length and is read with a single call, then
     * ParcelHelper deserializes it. The method returns null when the file is absent or reading
     * fails.
     */
    public static AdhocReportInfo getAdhocReportColumnsInfo(Context ctx,
                                                            long adhocReportId, String prefix) {
        File path = FileUtils.getDirectoryPathForARL(ctx);
        String fileName = new File(path, prefix + ARL_INFO + String.valueOf(adhocReportId) + "_temp")
            .getAbsolutePath();

        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                byte[] bytes = new byte[(int) file.length()];
                try {
                    BufferedInputStream fis = new BufferedInputStream(
                        new FileInputStream(file));
                    fis.read(bytes, 0, bytes.length);
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                }
                return ParcelHelper.getAdhocReportColumnsInfoFromSerializedData(bytes);
            }
        }
        return null;
    }

    public static AdhocReportInfo getAdhocReportColumnsInfo(Context ctx,
                                                            long adhocReportId) {
        // Empty prefix, matching the two-argument saveAdhocReportColumns.
        return getAdhocReportColumnsInfo(ctx, adhocReportId, "");
    }

    /**
     * Wraps the field list in an AdhocReportInfo, serializes it and writes it to prefix +
     * "ARL_INFO" + id + "_temp" in the ARL directory. It returns the absolute path, or null on an
     * IO error. FileOutputStream truncates an existing file, so a new save replaces the old
     * content.
     */
    public static String saveAdhocReportColumns(Context ctx, long adhocReportId,
                                                List<PFFieldBean> bean, String prefix) {

        try {
            AdhocReportInfo adhocReportInfo = new AdhocReportInfo();
            adhocReportInfo.setFieldList(bean);
            byte[] bytes = ParcelHelper.getAdhocReportQOSerializedData(adhocReportInfo);
            File directory = FileUtils.getDirectoryPathForARL(ctx);
            File file = new File(directory, prefix + ARL_INFO + String.valueOf(adhocReportId) +
                "_temp");
            file.createNewFile();
            BufferedOutputStream fos = new BufferedOutputStream(
                new FileOutputStream(file));
            fos.write(bytes);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        return null;
    }

    public static String saveAdhocReportColumns(Context ctx,
                                                long adhocReportId, List<PFFieldBean> bean) {
        return saveAdhocReportColumns(ctx, adhocReportId, bean, "");
    }

    /**
     * Serializes the ARL and writes it to prefix + "ARL" + id + "_temp" in the ARL directory. For
     * example, id 42 with prefix "PUBLISH_" gives PUBLISH_ARL42_temp. readARL and deleteARLFile
     * build the same name, so they must get the same id and prefix. It returns the absolute path,
     * or null on an IO error.
     */
    public static String saveARL(long adhocReportId, BaseAdhocReportDefResponseBean bean, Context
        context, String prefix) {

        try {
            DashboardViewUtils u = new DashboardViewUtils();
            byte[] bytes = u.getAdHocSerializedData(bean);
            File directory = FileUtils.getDirectoryPathForARL(context);
            File file = new File(directory, prefix + ARL_PREFIX + String.valueOf(adhocReportId) +
                "_temp");
            // createNewFile returns false for an existing file, but the stream below truncates it
            // anyway, so re-saving overwrites the old ARL.
            file.createNewFile();
            BufferedOutputStream fos = new BufferedOutputStream(
                new FileOutputStream(file));
            fos.write(bytes);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Reads back a file written by saveARL for the same id and prefix and deserializes it with
     * DashboardViewUtils. It returns null when the file is absent or reading fails.
     */
    public static BaseAdhocReportDefResponseBean readARL(long adhocReportId, Context ctx, String
        prefix) {
        File path = FileUtils.getDirectoryPathForARL(ctx);
        String fileName = new File(path, prefix + ARL_PREFIX + String.valueOf(adhocReportId) + "_temp").getAbsolutePath();

        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                byte[] bytes = new byte[(int) file.length()];
                try {
                    BufferedInputStream fis = new BufferedInputStream(
                        new FileInputStream(file));
                    fis.read(bytes, 0, bytes.length);
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                }
                DashboardViewUtils u = new DashboardViewUtils();
                return u.getAdHocReportDeSerializedData(bytes);
            }
        }
        return null;

    }

    public static BaseAdhocReportDefResponseBean readARL(long adhocReportId, Context ctx) {
        return readARL(adhocReportId, ctx, "");
    }

    /**
     * Returns the ARL_UINQUE_ID of the first mapping row for a subscribed report, or -1 when the
     * table or row is absent. Callers pass the result straight to readARL, which then looks for a
     * file named after -1.
     */
    public static long getARLIdForSubscribeReport(long reportId) {
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBED_REPORT_ARL"))
            return -1;
        Cursor cursor = DBHelper.getInstance().query(new SubscribedReportToARLSchema
            ().getQueryForArl(reportId), false);
        if (cursor != null && cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                long uinqueRowId = cursor.getLong(cursor.getColumnIndex("ARL_UINQUE_ID"));
                cursor.close();
                return uinqueRowId;
            }
        }
        closeCursor(cursor);
        return -1;
    }

    /**
     * Collects every subscribed report id mapped to one ARL; the list is empty when the table does
     * not exist.
     */
    public static ArrayList<String> getSubscribeReportUinqueIdsForArl(long arlId) {
        ArrayList<String> list = new ArrayList<>();
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBED_REPORT_ARL"))
            return list;
        Cursor cursor = DBHelper.getInstance().query(new SubscribedReportToARLSchema
            ().getQueryForSubscribedReport(arlId), false);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                list.add(cursor.
                    getString(cursor.getColumnIndex("SUBSCRIBED_REPORT_UINQUE_ID")));
                cursor.moveToNext();
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Removes every ARL mapping row for the subscribed report; the id is compared as a quoted
     * literal.
     */
    public static void removeSubscribeReportToArlMapping(long subscribedReportUinqueId) {
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBED_REPORT_ARL"))
            return;
        DBHelper.getInstance().delete("SUBSCRIBED_REPORT_ARL", "SUBSCRIBED_REPORT_UINQUE_ID"
            + " IS " + "'" + subscribedReportUinqueId
            + "'", null);
    }


    /**
     * Creates the mapping table when needed and stores the pair with insertOrUpdate, returning
     * that call's result.
     */
    public static long addSubscribeReportToArltMapping(long reportId, long arlId) {
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBED_REPORT_ARL"))
            DBHelper.getInstance().executeCreateTableQuery(new SubscribedReportToARLSchema().getCreateSchemaQuery());

        ContentValues values = SubscribedReportToARLSchema.createContentValues(reportId, arlId);
        String tableName = new SubscribedReportToARLSchema().getTableName();
        return DBHelper.getInstance().insertOrUpdate(tableName, null, values);
    }

    /**
     * Example: report 7, control "G1", prefix "PUBLISH_", temp false gives
     * GRID_DATA_PUBLISH_REP_7_CTRL_G1. The prefix sits right after the initial, so published and
     * regular tables of the same report never share a name.
     */
    public static String getGridDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                          boolean isCallFromTempData, String prefix) {
        String dataTableName = GRID_TABLE_NAME_INITIAL + prefix + REPORT_ID_PREFIX + adhocReportId +
            "_" +
            CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getGridDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                          boolean isCallFromTempData) {
        return getGridDataTableNameFromUniqueID(adhocReportId, controlId, isCallFromTempData, "");
    }

    /**
     * Map level table names take no prefix, so a published and a regular copy of the same report
     * id and control use the same map tables.
     */
    public static String getMapLevelTableNameFromUniqueID(long adhocReportId, String controlId,
                                                          boolean isCallFromTempData) {
        String dataTableName = MAP_LEVEL_TABLE_NAME_INITIAL +
            REPORT_ID_PREFIX + adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    /**
     * Also prefix-free; example report 7, control "M1", temp true gives
     * MAP_DATA_REP_7_CTRL_M1_temp.
     */
    public static String getMapDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                         boolean isCallFromTempData) {
        String dataTableName = MAP_TABLE_NAME_INITIAL + REPORT_ID_PREFIX + adhocReportId +
            "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    /**
     * Example: report 7, control "C1", no prefix, not temp gives
     * SPLIT_CHART_META_INFO_REP_7_CTRL_C1.
     */
    public static String getSplitChartMetaDataTableNameFromUniqueID(long adhocReportId, String
        controlId, boolean isCallFromTempData, String prefix) {
        String dataTableName = SPLIT_CHART_META_TABLE_NAME_INITIAL + prefix
            + REPORT_ID_PREFIX + adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getSplitChartMetaDataTableNameFromUniqueID(long adhocReportId, String
        controlId, boolean isCallFromTempData) {
        return getSplitChartMetaDataTableNameFromUniqueID(adhocReportId, controlId, isCallFromTempData, "");
    }

    /**
     * A null or empty splitName leaves out the split segment. Example: report 7, control "C1",
     * split "East", temp true gives CHART_DATA_REP_7_CTRL_C1_SPLT_East_temp, which still starts
     * with the unsplit base name that the delete routines search by.
     */
    public static String getChartDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                           String splitName, boolean
                                                               isCallFromTempData, String prefix) {
        String dataTableName = CHART_TABLE_NAME_INITIAL + prefix + REPORT_ID_PREFIX +
            adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        dataTableName = TextUtils.isEmpty(splitName) ? dataTableName : dataTableName +
            CHART_SPLIT_PREFIX + splitName;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getChartDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                           String splitName, boolean
                                                               isCallFromTempData) {
        return getChartDataTableNameFromUniqueID(adhocReportId, controlId, splitName, isCallFromTempData, "");
    }

    /**
     * Adds a further "_" plus matrixDataTableName segment after the control id. Example: report 7,
     * control "X1", name "Region" gives MATRIX_DIMENTION_VALUE_REP_7_CTRL_X1_Region.
     */
    public static String getMatrixDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                            String matrixDataTableName, boolean
                                                                isCallFromTempData, String prefix) {
        String dataTableName = MATRIX_TABLE_NAME_INITIAL + prefix + REPORT_ID_PREFIX + adhocReportId +
            "_" + CONTROL_ID_PREFIX + controlId + "_" + matrixDataTableName;

        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getMatrixDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                            String matrixDataTableName, boolean
                                                                isCallFromTempData) {
        return getMatrixDataTableNameFromUniqueID(adhocReportId, controlId, matrixDataTableName, isCallFromTempData, "");
    }

    /**
     * One position-info table per matrix control, for example
     * MATRIX_DATA_POSITION_INFO_REP_7_CTRL_X1.
     */
    public static String getMatrixPositionInfoTableNameFromUniqueID(long adhocReportId, String
        controlId,
                                                                    boolean isCallFromTempData, String prefix) {
        String dataTableName = MATRIX_POSITIN_INFO_TABLE_NAME_INITIAL + prefix + REPORT_ID_PREFIX +
            adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getMatrixPositionInfoTableNameFromUniqueID(long adhocReportId, String
        controlId,
                                                                    boolean isCallFromTempData) {
        return getMatrixPositionInfoTableNameFromUniqueID(adhocReportId, controlId, isCallFromTempData, "");
    }

    /**
     * Takes the report id as a String, unlike the other builders; it is concatenated the same way,
     * so "7" gives MATRIX_MEASURE_VALUE_REP_7_CTRL_X1.
     */
    public static String getMatrixMeasureTableNameFromUniqueID(String adhocReportId, String
        controlId,
                                                               boolean isCallFromTempData, String prefix) {

        String dataTableName = MATRIX_MEASURE_TABLE_NAME_INITIAL + prefix + REPORT_ID_PREFIX
            + adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getMatrixMeasureTableNameFromUniqueID(String adhocReportId, String
        controlId,
                                                               boolean isCallFromTempData) {
        return getMatrixMeasureTableNameFromUniqueID(adhocReportId, controlId, isCallFromTempData, "");
    }

    /**
     * Group rows for a grid; example GRID_GROUP_DATA_REP_7_CTRL_G1 when no prefix and no temp are
     * given.
     */
    public static String getGridGroupDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                               boolean isCallFromTempData, String prefix) {
        String dataTableName = GRID_GROUP_TABLE_NAME_INITIAL + prefix + REPORT_ID_PREFIX
            + adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getGridGroupDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                               boolean isCallFromTempData) {
        return getGridGroupDataTableNameFromUniqueID(adhocReportId, controlId, isCallFromTempData, "");
    }

    /**
     * Alert rows for a grid; example GRID_ALERT_DATA_REP_7_CTRL_G1_temp when temp is set.
     */
    public static String getGridAlertDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                               boolean isCallFromTempData, String prefix) {
        String dataTableName = GRID_ALERT_TABLE_NAME_INITIAL + prefix
            + REPORT_ID_PREFIX + adhocReportId + "_" + CONTROL_ID_PREFIX + controlId;
        if (isCallFromTempData)
            dataTableName = dataTableName + "_" + "temp";

        return dataTableName;
    }

    public static String getGridAlertDataTableNameFromUniqueID(long adhocReportId, String controlId,
                                                               boolean isCallFromTempData) {
        return getGridAlertDataTableNameFromUniqueID(adhocReportId, controlId, isCallFromTempData, "");
    }


    /**
     * Finds the metadata file path recorded for the control under the empty prefix and parses it;
     * it returns null when no path is recorded or the file is absent.
     */
    public static VrdObjects getVrdObjectFor(long adhocReportId, String controlId) {
        return readControlMetaFile(getMetaFilePathForControl(adhocReportId,
            controlId, ""));
    }

    public static VrdObjects getVrdObjectFor(long adhocReportId, String controlId, String prefix) {
        return readControlMetaFile(getMetaFilePathForControl(adhocReportId,
            controlId, prefix));
    }

    /**
     * Reads a whole metadata file and deserializes it into VrdObjects with ParcelHelper. A null or
     * empty name, an absent file or a read error gives null.
     */
    public static VrdObjects readControlMetaFile(String fileName) {
        VrdObjects bean = null;

        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            byte[] bytes = new byte[(int) new File(fileName).length()];
            try {
                BufferedInputStream fis = new BufferedInputStream(
                    new FileInputStream(fileName));
                fis.read(bytes, 0, bytes.length);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
            bean = (VrdObjects) ParcelHelper.getDefaultResponseBean(bytes, VrdObjects.class);
        }
        return bean;
    }

    /**
     * Reads the saved layout file reportId_controlId_layout_temp from the cube directory for the
     * prefix; it returns null when no such file exists.
     */
    public static OlapReportLayout getMatixControlLayoutFor(long adhocReportId, String
        controlId, Context ctx, String prefix) {
        File directoryPath = FileUtils.getDirectoryPathCube(ctx, prefix);
        return readMatiexLayoutFile(directoryPath,
            getReportControlLayoutFileName(adhocReportId, controlId, true));
    }

    /**
     * Writes the matrix layout of a data chunk to the control's layout file. When
     * mergeWithSavedLayout is set, the positions already saved are first inserted ahead of the
     * chunk's own. For example, 3 saved column positions and 2 new ones give a written layout of
     * 5, saved positions first. Merging expects a layout file already saved for the same report,
     * control and prefix.
     */
    public static String serilizeMatrixDataAndSave(CtrlDatachunk datachunk, String controlId,
                                                   ReportsBean reportBean, Context context,
                                                   boolean mergeWithSavedLayout, String prefix) {
        if (mergeWithSavedLayout) {
            meargeLayout(datachunk, getMatixControlLayoutFor(reportBean.getUniqueRowId(), controlId,
                context, prefix));
        }
        return save(datachunk, controlId, reportBean, context, prefix);
    }

    // prepends the saved layout positions to the positions of the new chunk
    private static void meargeLayout(CtrlDatachunk datachunk, OlapReportLayout savedLayout) {
        // Each axis is merged only when the saved layout has it along with positions; the new
        // chunk must then hold the same axis.
        OlapReportLayout matrixLayout = datachunk.getData().getMatrixLayout();
        if (savedLayout.getOlapData().columnAxis != null
            && savedLayout.getOlapData().columnAxis.getPositions() != null) {
            ArrayList<COPosition> positions = savedLayout.getOlapData().columnAxis.getPositions().getPositions();
            // addAll at index 0 keeps the saved positions in their order and places them before
            // the new chunk's positions.
            matrixLayout.getOlapData().columnAxis.getPositions().getPositions().addAll(0, positions);
        }
        if (savedLayout.getOlapData().rowAxis != null
            && savedLayout.getOlapData().rowAxis.getPositions() != null) {
            ArrayList<COPosition> positions = savedLayout.getOlapData().rowAxis.getPositions().getPositions();
            matrixLayout.getOlapData().rowAxis.getPositions().getPositions().addAll(0, positions);
        }
    }

    /**
     * Reads and deserializes a layout file from the given directory; an empty name, an absent file
     * or a read error gives null.
     */
    public static OlapReportLayout readMatiexLayoutFile(File directoryPath, String fileName) {
        OlapReportLayout bean = null;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(directoryPath, fileName);
            if (file.exists()) {
                byte[] bytes = new byte[(int) file.length()];
                try {
                    BufferedInputStream fis = new BufferedInputStream(
                        new FileInputStream(file));
                    fis.read(bytes, 0, bytes.length);
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                }
                bean = (OlapReportLayout) ParcelHelper.getDefaultResponseBean(bytes, OlapReportLayout.class);
            }
        }
        return bean;
    }

    /**
     * Records where a control's metadata file lives, creating the per-prefix table when needed.
     * The row is keyed by report id and the name of the first VrdObject, so
     * getMetaFilePathForControl finds it only when asked with that name as the control id.
     */
    private static void saveMetaFilePathInDB(String metaFilePath, VrdObjects vrdObjects, long reportId, String prefix) {
        ReportControlMetadataObjectSchema reportControlMetadataObjectSchema = new
            ReportControlMetadataObjectSchema();

        String metaTableName = reportControlMetadataObjectSchema.getTableName(prefix);

        if (!DBHelper.getInstance().isTableExist(metaTableName))
            DBHelper.getInstance().executeCreateTableQuery(reportControlMetadataObjectSchema
                .getCreateSchemaQuery(prefix));

        ContentValues values = ReportControlMetadataObjectSchema.createContentValues(reportId,
            vrdObjects.adhocReportObjects.get(0)
                .name, metaFilePath);
        DBHelper.getInstance().insertOrUpdate(metaTableName, null, values);

    }

    /**
     * Removes the path row for one report and control; it returns true in every case, also when
     * the table does not exist.
     */
    private static boolean deleteMetaFilePathInfoForControl(long reportId, String controlId, String prefix) {
        ReportControlMetadataObjectSchema reportControlMetadataObjectSchema = new
            ReportControlMetadataObjectSchema();

        String metaTableName = reportControlMetadataObjectSchema.getTableName(prefix);

        if (!DBHelper.getInstance().isTableExist(metaTableName))
            return true;
        String where = "REPORT_UNIQUE_ID IS ? AND CONTROL_ID IS ?";
        String[] args = new String[]{String.valueOf(reportId), controlId};
        DBHelper.getInstance().delete(metaTableName, where, args);
        return true;

    }

    /**
     * Returns the file path recorded for a report and control under the prefix, from the first
     * matching row. It returns null when the table or row is absent, which makes
     * readControlMetaFile return null as well.
     */
    private static String getMetaFilePathForControl(long reportId, String controlId, String prefix) {
        ReportControlMetadataObjectSchema reportControlMetadataObjectSchema = new
            ReportControlMetadataObjectSchema();

        String metaTableName = reportControlMetadataObjectSchema.getTableName(prefix);

        if (!DBHelper.getInstance().isTableExist(metaTableName))
            return null;
        String where = "REPORT_UNIQUE_ID IS ? AND CONTROL_ID IS ?";
        String[] args = new String[]{String.valueOf(reportId), controlId};

        Cursor cursor = DBHelper.getInstance().query(metaTableName, null,
            where, args, null, null, null, null, false);
        if (cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex("META_OBJECT_FILE_PATH"));
            cursor.close();
            return path;
        }
        closeCursor(cursor);
        return null;
    }

    /**
     * Example: report 42 and control "G1" give "42_G1_metadata_temp".
     */
    public static String getReportControlObjectFileName(long reportId, String controlId) {
        return reportId + "_" + controlId + "_metadata_temp";
    }

    /**
     * Example: report 42, control "X1", temp true gives "42_X1_layout_temp"; without temp the
     * suffix is left off.
     */
    public static String getReportControlLayoutFileName(long reportId, String
        controlId, boolean istemp) {
        return reportId + "_" + controlId + "_layout" + (istemp ? "_temp" : "");
    }

    /**
     * Sets the REPORT_OID column of the ARL list row whose _id matches; nothing happens when the
     * table does not exist.
     */
    public static void updateReportOIDInReportList(long adhocReportId, String reportOID) {
        ARLListSchema arlListSchema = new ARLListSchema();
        if (DBHelper.getInstance().isTableExist(arlListSchema.getTableName())) {
            ContentValues values = ARLListSchema.createContentValues(reportOID);
            String[] selectionArgs = new String[]{String.valueOf(adhocReportId)};
            DBHelper.getInstance().update(arlListSchema.getTableName(), values, "_id = ?", selectionArgs);
        }
    }

    /**
     * Returns REPORT_OID from the first matching ARL list row, or null when the table or row is
     * absent.
     */
    public static String getReportOIDForReport(long adhocReportId) {
        ARLListSchema arlListSchema = new ARLListSchema();
        String reportOID = null;
        if (DBHelper.getInstance().isTableExist(arlListSchema.getTableName())) {
            String[] selectionArgs = new String[]{String.valueOf(adhocReportId)};
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(arlListSchema.getTableName(),
                new String[]{"REPORT_OID"}, "_id = ?", selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    reportOID = cursor.getString(0);
                cursor.close();
            }
        }
        return reportOID;
    }


    /**
     * Writes the serialized VrdObjects to the cube directory under a name built from the first
     * object's name. The returned value is what saveMetaFilePathInDB records as the file's path.
     */
    private static String save(VrdObjects bean, long adhocReportId, Context context, String 
        prefix) {


        byte[] serialixedBytes = ParcelHelper.getSerializedBean(bean);
        return FileUtils.writeFile(serialixedBytes, FileUtils.getDirectoryPathCube(context, prefix),
                getReportControlObjectFileName(adhocReportId,
                    bean.adhocReportObjects.get(0).name));

    }

    /**
     * Only the chunk's matrix layout is serialized, not the whole chunk; it lands in the temp
     * layout file that getMatixControlLayoutFor reads back.
     */
    private static String save(CtrlDatachunk bean, String controlId,
                               ReportsBean reportBean, Context context, String prefix) {


        byte[] serialixedBytes = ParcelHelper.getSerializedBean(bean.getData().getMatrixLayout());
        return FileUtils.writeFile(serialixedBytes, FileUtils.getDirectoryPathCube(context, prefix),
                getReportControlLayoutFileName(reportBean.getUniqueRowId(),
                    controlId, true));

    }

    /**
     * Saves the control's metadata and prepares empty tables for the data that follows. The file
     * is written and its path recorded first, so the delete and clean routines can later find
     * which tables belong to the control. Every table is created under its "_temp" name, and any
     * existing table of that name is dropped first, so the columns of this fetch replace the ones
     * an earlier fetch created. Chart and crosstab objects get no tables here.
     */
    public static void serilizeObjectAndCreateTableStructureForData(VrdObjects bean, long
        reportId, Context context, String prefix) {
        String filePath = save(bean, reportId, context, prefix);
        saveMetaFilePathInDB(filePath, bean, reportId, prefix);
        List<VrdObject> nestedObjects = bean.adhocReportObjects;
        for (VrdObject obj : nestedObjects) {
            if (obj.getType() == ARLControlType.GRID) {
                VrdGrid vrdGrid = obj.objectsDef.getGrid();
                String dataTableName = getGridDataTableNameFromUniqueID(reportId, vrdGrid.name,
                    true, prefix);
                if (DBHelper.getInstance().isTableExist(dataTableName)) {
                    Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME" +
                        " " + dataTableName);
                    DBHelper.getInstance().executeDropTableQuery(dataTableName);
                }
                // Grid data columns come from the grid's column definitions, so the drop above is
                // what lets a changed column set take effect.
                String createQuery = VrdGridDataSchemaHelper.
                    createGridDataTableQueryForAdhocReportControlFromColumns(vrdGrid.columns, dataTableName);

                DBHelper.getInstance().executeCreateTableQuery(createQuery);

                String gridGroupTableName = getGridGroupDataTableNameFromUniqueID(reportId, vrdGrid.name, true, prefix);

                if (DBHelper.getInstance().isTableExist(gridGroupTableName)) {
                    Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME" +
                        " " + gridGroupTableName);
                    DBHelper.getInstance().executeDropTableQuery(gridGroupTableName);
                }
                // The group table's columns come from the grid's summaries rather than its
                // columns.
                String groupCreateQuery = VrdGridGroupSchemaHelper
                    .createGroupTableQueryForAdhocReportControlFromColumns(vrdGrid.summaries, gridGroupTableName);

                DBHelper.getInstance().executeCreateTableQuery(groupCreateQuery);

                String gridAlertTableName = getGridAlertDataTableNameFromUniqueID(reportId, vrdGrid.name,
                    true, prefix);
                if (DBHelper.getInstance().isTableExist(gridAlertTableName)) {
                    Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME" +
                        " " + gridAlertTableName);
                    DBHelper.getInstance().executeDropTableQuery(gridAlertTableName);
                }
                // The alert table needs only its name; its columns do not depend on the grid
                // definition.
                String createAlertQuery = VrdGridAlertSchemaHelper
                    .createAlertTableQueryForAdhocReportControlFromColumns(gridAlertTableName);

                DBHelper.getInstance().executeCreateTableQuery(createAlertQuery);


            } else if (obj.getType() == ARLControlType.CHART) {
                continue;
            } else if (obj.getType() == ARLControlType.CROSSTAB) {
                continue;
            } else if (obj.getType() == ARLControlType.MAP) {
                VrdMap vrdMap = obj.objectsDef.getMap();
                // Map tables are built from the map's level definitions and, like their name
                // builders, ignore the prefix.
                String mapTableName = getMapLevelTableNameFromUniqueID(reportId, vrdMap.getName(), true);
                if (DBHelper.getInstance().isTableExist(mapTableName)) {
                    Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME" +
                        " " + mapTableName);
                    DBHelper.getInstance().executeDropTableQuery(mapTableName);
                }
                String createMapQuery = VrdMapLevelDataSchemaHelper.createMapLevelTableQueryForAdhocReportControlFromLevels(vrdMap.getLevels(), mapTableName);

                DBHelper.getInstance().executeCreateTableQuery(createMapQuery);
                mapTableName = getMapDataTableNameFromUniqueID(reportId, vrdMap.getName(), true);
                if (DBHelper.getInstance().isTableExist(mapTableName)) {
                    Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME" +
                        " " + mapTableName);
                    DBHelper.getInstance().executeDropTableQuery(mapTableName);
                }
                String createMapDataQuery = VrdMapDataSchemaHelper.createMapDataTableQueryForAdhocReportControlFromLevels(vrdMap.getLevels(), mapTableName);

                DBHelper.getInstance().executeCreateTableQuery(createMapDataQuery);

            }
        }
    }

    /**
     * Parsing and inserting the grid rows is done by DataSetRawDetailHandler; the tables must
     * already exist, as created by serilizeObjectAndCreateTableStructureForData.
     */
    public static void saveGridControlDataToDB(long adhocId, CtrlDatachunk datachunk,
                                               VrdObject vrdObject, Bundle callbackBundle, boolean isTemp, String prefix) {
        DataSetRawDetailHandler dataSetRawDetailHandler = new DataSetRawDetailHandler();
        dataSetRawDetailHandler.parseAndInserGridDataIntoDB(adhocId, datachunk, vrdObject, callbackBundle, isTemp, prefix);
    }

    /**
     * Alert rows are parsed and inserted by DataSetRawDetailHandler into the grid's alert table.
     */
    public static void saveGridAlertDataToDB(long reportId, REP_ALERTAlertchunk alertChunk,
                                             VrdObject vrdObject, Bundle alertBundle, boolean isTemp, String prefix) {
        DataSetRawDetailHandler dataSetRawDetailHandler = new DataSetRawDetailHandler();
        dataSetRawDetailHandler.parseAndInsertGridAlertDataIntoDB(reportId, alertChunk, vrdObject, alertBundle, isTemp, prefix);

    }

    /**
     * Writes dimension members, positions and measure values before the handler parses the chunk.
     * The structure step stores a local row id on each member, and the measure keys are built from
     * those ids.
     */
    public static void saveMatrixControlDataToDB(ReportsBean reportBean, CtrlDatachunk datachunk,
                                                 VrdObject vrdObject, Bundle callbackBundle, boolean isTemp, String prefix) {
        createMatrixDimensionTableStructure(reportBean, datachunk, vrdObject, callbackBundle, isTemp, prefix);
        DataSetRawDetailHandler dataSetRawDetailHandler = new DataSetRawDetailHandler();
        dataSetRawDetailHandler.parseAndInserMatrixDataIntoDB(reportBean, datachunk, vrdObject, callbackBundle, isTemp, prefix);
    }

    /**
     * Map rows are parsed and inserted by DataSetRawDetailHandler.
     */
    public static void saveMapControlDataToDB(ReportsBean reportBean, CtrlDatachunk datachunk,
                                              VrdObject vrdObject, Bundle callbackBundle, Boolean isTemp) {
        DataSetRawDetailHandler dataSetRawDetailHandler = new DataSetRawDetailHandler();
        dataSetRawDetailHandler.parseAndInserMapDataIntoDB(reportBean, datachunk, vrdObject, callbackBundle, isTemp);
    }

    /**
     * Stores a matrix chunk as dimension-member rows, highlight rows and measure rows. Unless
     * isTemp is set, the position-info, dimension and measure tables are first dropped and
     * recreated. Each axis's members are written, or found again by server identifier, and the row
     * id is stored on the member object. Every cell then gets a key made of its row and column
     * member ids, and the measure values are written under those keys in cell order.
     */
    private static void createMatrixDimensionTableStructure(ReportsBean reportBean, CtrlDatachunk
        datachunk, VrdObject vrdObject, Bundle callbackBundle, boolean isTemp, String prefix) {
        OlapReportLayout layout = datachunk.getData().getMatrixLayout();
        OlapData olapData;
        if (!isTemp)
            createTableForDimensionPositionInfo(reportBean, vrdObject, prefix);
        olapData = layout.getOlapData();
        // Collects positions that contain at least one styled member; a position is added once per
        // styled member, so it can appear more than once.
        ArrayList<COPosition> highlightedPositions = new ArrayList<>();
        if (olapData.columnAxis != null) {
            ArrayList<COPosition> columnPositions = olapData.columnAxis.getPositions()
                .getPositions();
            ArrayList<CODimension> columnDimensions = olapData.columnAxis.dimensions;
            for (int i = 0; i < columnDimensions.size(); i++) {
                CODimension dimensionDef = columnDimensions.get(i);
                if (!isTemp)
                    createTableForDimension(reportBean, vrdObject, dimensionDef, prefix);
                for (COPosition position : columnPositions) {
                    // A position's member list holds one member per dimension in dimension order,
                    // so index i picks this dimension's member.
                    COMember dimensionMember = position.getMembers().get(i);
                    long rowId = writeDimentionPositionMemberToDB(reportBean, dimensionDef,
                        dimensionMember, vrdObject, !isTemp, prefix);
                    // The id must be stored before the cell keys are built, because
                    // getDimensionCombination reads it from the member.
                    dimensionMember.setUniqueLocalId(rowId);
                    if (!TextUtils.isEmpty(dimensionMember.getStyle()))
                        highlightedPositions.add(position);
                }
            }
            if (highlightedPositions.size() > 0)
                writeMemberHighlightInfoToDB(reportBean, vrdObject, COAxisType.COLUMN,
                    highlightedPositions, true, prefix);
            // Cleared so the row axis collects its own highlighted positions.
            highlightedPositions.clear();
        }


        if (olapData.rowAxis != null) {
            ArrayList<CODimension> rowDimensions = olapData.rowAxis.dimensions;
            ArrayList<COPosition> rowPositions = olapData.rowAxis.getPositions().getPositions();

            for (int i = 0; i < rowDimensions.size(); i++) {
                CODimension dimensionDef = rowDimensions.get(i);
                if (!isTemp)
                    createTableForDimension(reportBean, vrdObject, dimensionDef, prefix);
                for (COPosition position : rowPositions) {
                    COMember dimensionMember = position.getMembers().get(i);
                    long rowId = writeDimentionPositionMemberToDB(reportBean, dimensionDef,
                        dimensionMember, vrdObject, !isTemp, prefix);
                    dimensionMember.setUniqueLocalId(rowId);
                    if (!TextUtils.isEmpty(dimensionMember.getStyle()))
                        highlightedPositions.add(position);
                }
            }
            if (highlightedPositions.size() > 0)
                writeMemberHighlightInfoToDB(reportBean, vrdObject, COAxisType.ROW,
                    highlightedPositions, true, prefix);
        }

        if (!isTemp)
            createTableForMeasureValue(reportBean, vrdObject, prefix);

        ArrayList<String> dimensionCombinationList = new ArrayList<>();
        if (olapData.rowAxis != null && olapData.columnAxis != null) {
            ArrayList<COPosition> rowPositions = olapData.rowAxis.getPositions().getPositions();
            ArrayList<COPosition> columnPositions = olapData.columnAxis.getPositions().getPositions();
            int position = 0;
            // Cells are visited row by row, so position = rowIndex × columnCount + colIndex; with
            // 2 rows and 3 columns, row 1 column 2 is position 5. This order must match the order
            // of measureValues and measureStyle.
            for (int rowIndex = 0; rowIndex < rowPositions.size(); rowIndex++) {
                COPosition rowPosition = rowPositions.get(rowIndex);
                for (int colIndex = 0; colIndex < columnPositions.size(); colIndex++) {
                    COPosition colPosition = columnPositions.get(colIndex);
                    String dimensionCombinedKey = getDimensionCombination(rowPosition, colPosition);
                    dimensionCombinationList.add(dimensionCombinedKey);
                    // The row style is merged first and the column style second; since each merge
                    // prepends, the result reads "column,row,existing".
                    updateCellStyle(olapData, position, rowPosition);
                    updateCellStyle(olapData, position, colPosition);
                    position++;
                }
            }
        } else if (olapData.rowAxis != null) {
            // With only one axis, each position of that axis is a cell, and its key holds only
            // that axis's member ids.
            ArrayList<COPosition> rowPositions = olapData.rowAxis.getPositions().getPositions();
            int position = 0;
            for (int rowIndex = 0; rowIndex < rowPositions.size(); rowIndex++) {
                COPosition rowPosition = rowPositions.get(rowIndex);
                String dimensionCombinedKey = getDimensionCombination(rowPosition, null);
                dimensionCombinationList.add(dimensionCombinedKey);
                updateCellStyle(olapData, position, rowPosition);
                position++;
            }

        } else if (olapData.columnAxis != null) {
            ArrayList<COPosition> columnPositions = olapData.columnAxis.getPositions()
                .getPositions();
            int position = 0;
            for (int colIndex = 0; colIndex < columnPositions.size(); colIndex++) {
                COPosition colPosition = columnPositions.get(colIndex);
                String dimensionCombinedKey = getDimensionCombination(null, colPosition);
                dimensionCombinationList.add(dimensionCombinedKey);
                updateCellStyle(olapData, position, colPosition);
                position++;
            }
        }

        // The key list, values, display values and styles are parallel lists indexed by cell
        // position.
        writeMeasureValuesToDB(reportBean, vrdObject, olapData.measureStyle, olapData.measureValues,
            olapData.measureDisplayValues,
            dimensionCombinationList, prefix);
    }

    /**
     * Prepends a position's style to the cell's existing comma-separated style. For example,
     * existing "bold" with position style "red" gives "red,bold", and an empty existing style
     * gives just "red". measureStyle must already hold an entry for every cell position.
     */
    private static void updateCellStyle(OlapData olapData, int position, COPosition colPosition) {
        if (!TextUtils.isEmpty(colPosition.style)) {
            String existingStyle = olapData.measureStyle.get(position);
            String finalPositionStyle = !TextUtils.isEmpty(existingStyle) ? colPosition.style +
                "," + existingStyle : colPosition.style;
            olapData.measureStyle.set(position, finalPositionStyle);
        }
    }

    /**
     * Joins the local ids of the row members and then the column members, each followed by "|".
     * For example, row ids 3 and 5 with column id 9 give "3|5|9|". Either position may be null for
     * a single-axis matrix.
     */
    private static String getDimensionCombination(COPosition rowPosition, COPosition colPosition) {
        StringBuffer buff = new StringBuffer();
        if (rowPosition != null) {
            for (COMember dimensionMember : rowPosition.getMembers()) {
                buff.append(dimensionMember.getUniqueLocalId());
                buff.append("|");
            }
        }
        if (colPosition != null) {
            for (COMember dimensionMember : colPosition.getMembers()) {
                buff.append(dimensionMember.getUniqueLocalId());
                buff.append("|");
            }
        }
        return buff.toString();
    }

    /**
     * Writes one measure row per cell inside a single transaction, so the rows of a chunk are
     * committed together. It returns null on success and the exception message on failure. The
     * method is synchronized on the class, so matrix writes from several threads run one at a
     * time.
     */
    public static synchronized String writeMeasureValuesToDB(ReportsBean reportBean, VrdObject
        vrdObject, ArrayList<String> stylesbmap, ArrayList<Double> arrMeasureValues, ArrayList<String> arrMeasureDisplayValues,
                                                             ArrayList<String> dimensionCombinationList, String prefix) {
        try {
            ArrayList<String> columnList = new ArrayList<>();
            columnList.add("MEASURE_VALUE");
            MtxMeasureValuesSchema measureSchemaHelper = new MtxMeasureValuesSchema
                (String.valueOf(reportBean.getUniqueRowId()),
                    vrdObject.name,
                    columnList);
            ArrayList<ContentValues> contentValues = measureSchemaHelper.createContentValues
                (arrMeasureValues, arrMeasureDisplayValues, stylesbmap, dimensionCombinationList);

            DBHelper dbHelper = DBHelper.getInstance();
            dbHelper.beginTransaction();
            for (ContentValues value : contentValues) {
                dbHelper.insertOrUpdate(measureSchemaHelper.getTableName(true, prefix), null, value);
            }
            dbHelper.setTransactionSuccessful();
            dbHelper.endTransaction();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return e.getMessage();
        }
        return null;
    }

    /**
     * Returns the local row id for a dimension member, inserting it only when no row with the same
     * server identifier exists. For example, member "North" in positions 0 and 3 is inserted once
     * as row 1, and the second call finds and returns 1. This keeps cell keys pointing at one row
     * per member. Any exception gives -1.
     */
    public static synchronized long writeDimentionPositionMemberToDB(ReportsBean reportBean,
                                                                     CODimension dimensionDef, COMember dimensionMember, VrdObject
                                                                         vrdObject, boolean isCallFromLive, String prefix) {
        try {
            MtxDimensionValuesSchema dimensionValuesHelper = new MtxDimensionValuesSchema(
                reportBean.getUniqueRowId(),
                vrdObject.name, dimensionDef.getUniqueNameForDBOperations());
            long rowId = getRowIdForMember(dimensionValuesHelper, dimensionMember, isCallFromLive, prefix);
            if (rowId != -1)
                return rowId;
            ContentValues values = MtxDimensionValuesSchema.createContentValues(dimensionMember);

            return DBHelper.getInstance().insertWithOnConflict
                (dimensionValuesHelper.getTableName(isCallFromLive, prefix), null,
                    values, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the _id of the first row whose SERVER_IDENTIFIER matches the member, or -1 when none
     * does or the query gives no cursor.
     */
    private static long getRowIdForMember(MtxDimensionValuesSchema
                                              dimensionValuesHelper, COMember dimensionMember, boolean isCallFromLive, String prefix) {
        long dimensionMemberRowId;
        String strFilter = "SERVER_IDENTIFIER" + " IS ? ";
        String[] selectionArgs = new String[]{dimensionMember.getIdentifier()};
        Cursor cursor = DBHelper.getInstance().queryOnReadableDB(dimensionValuesHelper
                .getTableName(isCallFromLive, prefix), new String[]{"_id"},
            strFilter, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                dimensionMemberRowId = cursor.getLong(cursor.getColumnIndex("_id"));
            else
                dimensionMemberRowId = -1;
            cursor.close();
        } else
            dimensionMemberRowId = -1;

        return dimensionMemberRowId;
    }

    /**
     * Stores one row per highlighted position with the axis type, the member ids joined by "|",
     * the position style and the member styles joined by "|". Inserts use CONFLICT_IGNORE, so a
     * row the table's constraints reject is skipped and the loop continues. An exception stops the
     * loop and is only printed.
     */
    public static synchronized void writeMemberHighlightInfoToDB(ReportsBean reportBean,
                                                                 VrdObject vrdObject, COAxisType axisType, ArrayList<COPosition>
                                                                     highlightedPositions, boolean isTemp, String prefix) {
        try {
            MtxPositionMetaDataInfoSchema positionMetaDataInfoSchema = new
                MtxPositionMetaDataInfoSchema(reportBean.getUniqueRowId(), vrdObject.name);
            String tableName = positionMetaDataInfoSchema.getTableName(isTemp, prefix);
            for (COPosition position : highlightedPositions) {
                StringBuffer rowIDS = new StringBuffer();
                StringBuffer memberStyle = new StringBuffer();

                for (COMember dimensionMember : position.getMembers()) {
                    rowIDS.append(dimensionMember.getUniqueLocalId());
                    rowIDS.append("|");
                    memberStyle.append(dimensionMember.getStyle());
                    memberStyle.append("|");
                }
                ContentValues positionDetails = MtxPositionMetaDataInfoSchema.createContentValues
                    (axisType, rowIDS.toString(), position.style, memberStyle.toString());
                DBHelper.getInstance().insertWithOnConflict(tableName, null, positionDetails,
                    SQLiteDatabase.CONFLICT_IGNORE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops and recreates the measure table with a single MEASURE_VALUE column, so a full load
     * starts from an empty table.
     */
    private static void createTableForMeasureValue(ReportsBean reportBean, VrdObject vrdObject, String prefix) {
        ArrayList<String> columnList = new ArrayList<>();
        columnList.add("MEASURE_VALUE");
        MtxMeasureValuesSchema measureValuesHelper = new MtxMeasureValuesSchema
            (String.valueOf(reportBean.getUniqueRowId()), vrdObject.name, columnList);
        String tableName = measureValuesHelper.getTableName(true, prefix);
        if (DBHelper.getInstance().isTableExist(tableName))
            DBHelper.getInstance().executeDropTableQuery(tableName);
        DBHelper.getInstance().executeCreateTableQuery(measureValuesHelper.getCreateSchemaQuery
            (true, prefix));
    }


    /**
     * Drops and recreates one dimension's member table; the table name includes the dimension's
     * unique name.
     */
    private static void createTableForDimension(ReportsBean reportBean, VrdObject vrdObject,
                                                CODimension dimensionDef, String prefix) {
        MtxDimensionValuesSchema dimensionValuesHelper = new MtxDimensionValuesSchema
            (reportBean.getUniqueRowId()
                , vrdObject.name, dimensionDef.uniqueName);
        String tableName = dimensionValuesHelper.getTableName(true, prefix);
        if (DBHelper.getInstance().isTableExist(tableName))
            DBHelper.getInstance().executeDropTableQuery(tableName);
        DBHelper.getInstance().executeCreateTableQuery(dimensionValuesHelper
            .getCreateSchemaQuery(true, prefix));

    }

    /**
     * Drops and recreates the position-info table that writeMemberHighlightInfoToDB fills.
     */
    private static void createTableForDimensionPositionInfo(ReportsBean reportBean, VrdObject
        vrdObject, String prefix) {
        MtxPositionMetaDataInfoSchema positionMetadataHelper = new MtxPositionMetaDataInfoSchema
            (reportBean.getUniqueRowId(), vrdObject.name);
        String tableName = positionMetadataHelper.getTableName(true, prefix);
        if (DBHelper.getInstance().isTableExist(tableName))
            DBHelper.getInstance().executeDropTableQuery(tableName);
        DBHelper.getInstance().executeCreateTableQuery(positionMetadataHelper
            .getCreateSchemaQuery(true, prefix));
    }

    /**
     * Chart rows are parsed and inserted by DataSetRawDetailHandler, including any split tables.
     */
    public static void saveChartControlDataToDB(ReportsBean reportBean, CtrlDatachunk datachunk,
                                                VrdObject vrdObject, Bundle callbackBundle, String prefix) {
        DataSetRawDetailHandler dataSetRawDetailHandler = new DataSetRawDetailHandler();
        dataSetRawDetailHandler.parseAndInserChartDataIntoDB(reportBean, datachunk, vrdObject, callbackBundle, prefix);
    }

    /**
     * Closes the cursor when there is one; a null cursor is ignored.
     */
    public static void closeCursor(Cursor cuser) {
        if (cuser != null) {
            cuser.close();
        }
    }

    /**
     * Get all the saved report for particular report
     */
    public static ArrayList<String> getSavedReportUinqueIds(long reportUniqueId) {
        // Returns an empty list when the mapping table does not exist; the ids are read from the
        // SAVED_REPORT_UINQUE_ID column in query order.
        Cursor cursor = null;
        ArrayList<String> savedReportUniqueIds = new ArrayList<String>();
        SubscribedReportSavedReportSchema schema = new SubscribedReportSavedReportSchema();
        if (DBHelper.getInstance().isTableExist(schema.getTableName())) {
            cursor = DBHelper.getInstance().query(schema.getQueryForSavedReport
                (reportUniqueId), false);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    savedReportUniqueIds
                        .add(cursor
                            .getString(cursor
                                .getColumnIndex("SAVED_REPORT_UINQUE_ID")));
                    cursor.moveToNext();
                }
            }
        }
        closeCursor(cursor);
        return savedReportUniqueIds;
    }

    /**
     * Reads the listing flag from the report listing table.
     */
    public static boolean isSubscribedReportAllowedInListing(long entityId) {
        return isEntityAllowedInListing(entityId, EntityType.REPORT);
    }

    private static boolean isDatasetAllowedInListing(long entityId) {
        return isEntityAllowedInListing(entityId, EntityType.DATASET);
    }

    /**
     * Returns true only when the entity's row exists and IS_ALLOWED_IN_LISTING equals 1. A missing
     * table, a missing row, 0 or any other value give false.
     */
    private static boolean isEntityAllowedInListing(long entityId, EntityType entityType) {
        boolean isEntityAllowedInListing = false;
        EntityListSchema entityListSchema = EntityListSchema.getNewInstanse(entityType);

        if (!DBHelper.getInstance().isTableExist(entityListSchema.getTableName()))
            return false;
        String strFilter = "_id IS ?";
        String[] selectionArgs = new String[]{String.valueOf(entityId)};
        Cursor cursor = DBHelper.getInstance().query(entityListSchema.getTableName(),
            null, strFilter, selectionArgs, null, null,
            null, null, false);

        if (cursor != null && cursor.moveToFirst()) {
            int value = cursor.getInt(cursor.getColumnIndex("IS_ALLOWED_IN_LISTING"));
            cursor.close();
            if (value == 1) {
                isEntityAllowedInListing = true;
            }
        }
        return isEntityAllowedInListing;
    }


    public boolean isAdhocReportDangling(long reportUniqueId) {
        return true;
    }

    private static boolean isIPFDangling(long ipfUniqueId) {
        return true;
    }

    /**
     * A dataset is kept while any subscribed report maps to it or its listing flag is 1; only when
     * neither holds is it dangling.
     */
    public static boolean isDatasetDangling(long datasetId) {
        boolean isDatesetDangling;
        if (getSubscribeReportUinqueIdsForDataset(datasetId).size() > 0) {
            isDatesetDangling = false;
        } else if (isDatasetAllowedInListing(datasetId)) {
            isDatesetDangling = false;
        } else {
            isDatesetDangling = true;
        }
        return isDatesetDangling;
    }


    /**
     * Deletes the whole preferred media directory with everything in it; it does nothing when no
     * path is configured.
     */
    public static void clearStore(Context ctx) {

        String path = FileUtils.getPreferredMediaPath(ctx);
        if (TextUtils.isEmpty(path))
            return;
        FileUtils.deleteDirectory(new File(path));
    }

    /**
     * Returns true when at least one subscribed report still maps to the generated report. A
     * missing table, no rows or an exception give false.
     */
    private static boolean isReportReferenceExistForGenReport(String generatedReportUinqueId) {
        try {
            SubscribedReportGenReportSchema reportgen = new SubscribedReportGenReportSchema();
            if (DBHelper.getInstance().isTableExist(reportgen
                .getTableName())) {
                Cursor cursor = DBHelper.getInstance().query(reportgen
                        .getQueryForReport(generatedReportUinqueId),
                    false);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                } else {
                    closeCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A saved report counts as referenced when a subscribed report or a widget still maps to it.
     * Each check has its own try block, so a failure in the first still lets the widget check run.
     */
    private static boolean isReportReferenceExist(String savedReportUinqueId) {
        try {
            SubscribedReportSavedReportSchema reportSavedReport = new
                SubscribedReportSavedReportSchema();
            if (DBHelper.getInstance().isTableExist(reportSavedReport
                .getTableName())) {
                Cursor cursor = DBHelper.getInstance().query(reportSavedReport
                        .getQueryForReport(savedReportUinqueId),
                    false);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                } else {
                    closeCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WidgetdReportSchema widgetdReportSchema = new WidgetdReportSchema();
            if (DBHelper.getInstance().isTableExist(widgetdReportSchema
                .getTableName())) {
                Cursor cursor = DBHelper.getInstance().query(widgetdReportSchema
                        .getQueryForWidget(savedReportUinqueId),
                    false);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                } else {
                    closeCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keeps at most currentPeriodicJobCount saved instances of a studio report and removes the
     * rest, starting from the last cursor row and moving back. For example, 7 rows with a count of
     * 5 remove the last two rows. The report's own mapping row is deleted before the dangling
     * check, so the check sees only other references. An exception stops the walk and is only
     * printed.
     */
    private static void purgeStudioReports(long subscribedReportUniqueId, int
        currentPeriodicJobCount) {
        ArrayList<String> savedReportUniqueList = getSavedReportUinqueIds
            (subscribedReportUniqueId);
        SavedReportListSchema savedReportListSchema = new SavedReportListSchema();
        Cursor cursor = DBHelper.getInstance()
            .query(savedReportListSchema
                .getQueryForLatestSavedInstanceForReport
                    (savedReportUniqueList), false);

        if (cursor != null
            && cursor.getCount() > currentPeriodicJobCount) {
            int totalCount = cursor.getCount();
            if (cursor.moveToLast()) {
                try {
                    do {
                        String entityId = cursor.getString(cursor
                            .getColumnIndex("_id"));

                        DBHelper
                            .getInstance()
                            .delete("SUBSCRIBED_REPORT_SAVED_REPORT",
                                "SAVED_REPORT_UINQUE_ID" +
                                    " IS " + "'" + entityId + "'" + " AND " +
                                    "REPORT_UINQUE_ID" +
                                    " IS " + "'" + subscribedReportUniqueId + "'", null);
                        if (deleteDanglingSavedReport(entityId)) {
                            DBHelper.getInstance()
                                .delete("SAVED_REPORT_DATA_LIST",
                                    "SAVED_REPORT_ID"
                                        + " IS " + "'" + entityId + "'", null);
                        }
                        totalCount--;
                    } while (cursor.moveToPrevious()
                        && totalCount > currentPeriodicJobCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Generated-report version of the studio purge with the same walk from the last row. It
     * returns early when the generated report list table does not exist.
     */
    private static void purgeOLAPReports(long subscribedReportUniqueId, int currentPeriodicJobCount) {
        ArrayList<String> generatedReportUniqueList = getGeneratedReportUinqueIdsForReport
            (subscribedReportUniqueId);

        GeneratedReportListSchema generatedReportListSchema = new GeneratedReportListSchema();
        if (!DBHelper.getInstance().isTableExist(generatedReportListSchema.getTableName()))
            return;

        Cursor cursor = DBHelper
            .getInstance()
            .query(generatedReportListSchema
                .getQueryForLatestGeneratedInstanceForReport
                    (generatedReportUniqueList), false);

        if (cursor != null && cursor.getCount() > currentPeriodicJobCount) {
            int totalCount = cursor.getCount();
            if (cursor.moveToLast()) {
                try {
                    do {
                        String entityId = cursor
                            .getString(cursor
                                .getColumnIndex("_id"));
                        // The mapping is removed first so deleteDanglingGeneratedReport sees only
                        // other subscriptions when it decides whether the files can go.
                        DBHelper
                            .getInstance()
                            .delete("SUBSCRIBED_REPORT_GENETATED_REPORT",
                                "GEN_REPORT_UINQUE_ID" +
                                    " IS " + "'" + entityId + "'" + " AND " +
                                    "REPORT_UINQUE_ID" +
                                    " IS " + "'" + subscribedReportUniqueId + "'", null);
                        if (deleteDanglingGeneratedReport(entityId)) {
                            DBHelper.getInstance()
                                .delete("GERATED_REPORT_DATA_LIST",
                                    "GENERATED_REPORT_ID"
                                        + " IS " + "'" + entityId + "'", null);
                        }
                        totalCount--;

                    } while (cursor.moveToPrevious()
                        && totalCount > currentPeriodicJobCount);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Only ids made of digits are parsed; other text gives an empty list.
     */
    public static ArrayList<String> getSavedReportUinqueIds(String reportUniqueID) {
        if (TextUtils.isDigitsOnly(reportUniqueID)) {
            return getSavedReportUinqueIds(Long.parseLong(reportUniqueID));
        }
        return new ArrayList<String>();
    }

    /**
     * Returns the generated report ids mapped to the subscribed report, or an empty list when the
     * table does not exist.
     */
    public static ArrayList<String> getGeneratedReportUinqueIdsForReport(long reportUniqueId) {
        Cursor cursor = null;
        ArrayList<String> generatedReportUniqueIds = new ArrayList<String>();
        SubscribedReportGenReportSchema schema = new SubscribedReportGenReportSchema();
        if (DBHelper.getInstance().isTableExist(schema.getTableName())) {
            cursor = DBHelper.getInstance().query(schema
                .getQueryForGenReport(reportUniqueId), false);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    generatedReportUniqueIds
                        .add(cursor
                            .getString(cursor
                                .getColumnIndex("GEN_REPORT_UINQUE_ID")));
                    cursor.moveToNext();
                }
            }
        }

        closeCursor(cursor);
        return generatedReportUniqueIds;
    }

    /**
     * Same digit check as the saved-report overload.
     */
    public static ArrayList<String> getGeneratedReportUinqueIdsForReport(String reportUniqueID) {
        if (TextUtils.isDigitsOnly(reportUniqueID)) {
            return getGeneratedReportUinqueIdsForReport(Long.parseLong(reportUniqueID));
        }
        return new ArrayList<String>();
    }

    /**
     * Removes a widget's saved-report link and then deletes the saved report if nothing else uses
     * it. The saved report id is read before the widget rows are deleted, and the rows are deleted
     * before the dangling check. If the widget row still existed, isReportReferenceExist would
     * still find it and keep the report.
     */
    public static void deleteSavedReportUsedInWidget(String widgetID) {
        if (!DBHelper.getInstance().isTableExist("WIDGET_SAVED_REPORT_LIST")) {
            return;
        }
        Cursor cursor = null;
        String savedReportUniqueId = "";
        cursor = DBHelper.getInstance().query(
            new WidgetdReportSchema().getQueryForReport(widgetID), false);

        if (cursor != null && cursor.moveToFirst()) {
            savedReportUniqueId = cursor
                .getString(cursor
                    .getColumnIndex("SAVED_REPORT_UNIQUE_ID"));
        }
        closeCursor(cursor);
        DBHelper
            .getInstance()
            .delete("WIDGET_SAVED_REPORT_LIST",
                "WIDGET_ID = ?",
                new String[]{widgetID});

        deleteDanglingSavedReport(savedReportUniqueId);
    }

    /**
     * OLAP design mode purges generated instances; any other mode, and a report that cannot be
     * found, purge saved instances.
     */
    public static void purgeReports(long subscribedReportUniqueId, int
        currentPeriodicJobCount) {
        ReportsBean reportBean = getReportForId(subscribedReportUniqueId);
        if (reportBean != null && reportBean.dsgnMode.equals("OLAP")) {
            purgeOLAPReports(subscribedReportUniqueId, currentPeriodicJobCount);
        } else {
            purgeStudioReports(subscribedReportUniqueId, currentPeriodicJobCount);
        }
    }

    /**
     * Deletes a generated report's files and rows unless some subscription still maps to it, and
     * returns whether it did so. For each data file path, the entry at the path and its parent
     * directory are removed, and then the list and data-list rows are deleted. Any exception gives
     * false.
     */
    public static boolean deleteDanglingGeneratedReport(String generatedReportId) {
        try {
            Cursor cursor = null;
            // If Gen report is used by anyone return false
            if (isReportReferenceExistForGenReport(generatedReportId)) {
                return false;
            }
            // Delete the directory
            GeneratedReportDataListSchema dataListSchema = new
                GeneratedReportDataListSchema();
            cursor = DBHelper.getInstance().query(
                dataListSchema.getQueryForGeneratedReportPath(generatedReportId),
                false);
            File dir = null;
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor
                        .getString(cursor
                            .getColumnIndex("DATAFILE_PATH"));
                    dir = new File(path);

                    File dir1 = dir.getParentFile();
                    dir1.getParentFile();
                    FileUtils.deleteDirectory(dir);
                    FileUtils.deleteDirectory(dir1);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            // Finally Delete report instance from DB

            DBHelper.getInstance().delete("GEN_REPORT_LIST",
                "_id" + " IS ?", new String[]{generatedReportId});
            DBHelper.getInstance().delete("GERATED_REPORT_DATA_LIST",
                "GENERATED_REPORT_ID" + " IS ?", new String[]{generatedReportId});

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same as the generated-report version, but removes three levels for each data file path. For
     * path a/b/c/f it deletes a/b/c/f, a/b/c and a/b. Widget links count as references here as
     * well.
     */
    public static boolean deleteDanglingSavedReport(String savedReportUniqueID) {
        try {
            Cursor cursor = null;
            // If saved report is used by anyone return false
            if (isReportReferenceExist(savedReportUniqueID)) {
                return false;
            }
            SavedReportDataListSchema dataListSchema = new
                SavedReportDataListSchema();
            cursor = DBHelper.getInstance().query(
                dataListSchema.getQueryForSavedReportPath(savedReportUniqueID),
                false);
            File dir = null;
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor
                        .getString(cursor
                            .getColumnIndex("DATAFILE_PATH"));
                    dir = new File(path);

                    File dir1 = dir.getParentFile();
                    File dir2 = dir1.getParentFile();
                    FileUtils.deleteDirectory(dir);
                    FileUtils.deleteDirectory(dir1);
                    FileUtils.deleteDirectory(dir2);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            // Finally Delete report instance from DB

            DBHelper.getInstance().delete("SAVED_REPORT_LIST",
                "_id" + " IS ?", new String[]{savedReportUniqueID});
            DBHelper.getInstance().delete("SAVED_REPORT_DATA_LIST",
                "SAVED_REPORT_ID" + " IS ?", new String[]{savedReportUniqueID});

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns DATASET_ROW_ID from the first mapping row for the report, or -1 when the table or
     * row is absent.
     */
    public static long getDatasetUniqueIdForSubscribeReport(long uniqueReportId) {
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBE_REPORT_TO_DATASET")) {
            return -1;
        }
        Cursor cursor = DBHelper
            .getInstance()
            .query(
                new SubscribedReportToDatasetSchema()
                    .getQueryforDatasetFrmReportUid(uniqueReportId), false);
        if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
            long uniqueRowID = cursor
                .getLong(cursor
                    .getColumnIndex("DATASET_ROW_ID"));
            closeCursor(cursor);
            return uniqueRowID;
        }
        closeCursor(cursor);
        return -1;
    }

    /**
     * Returns every subscribed report mapped to the dataset; the list is empty when the table does
     * not exist.
     */
    public static ArrayList<String> getSubscribeReportUinqueIdsForDataset(long datasetUniqueId) {
        ArrayList<String> uiniqueIds = new ArrayList<String>();
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBE_REPORT_TO_DATASET")) {
            return uiniqueIds;
        }
        Cursor cursor = DBHelper
            .getInstance()
            .query(
                new SubscribedReportToDatasetSchema()
                    .getQuerySubscribeReportFrmDatasetUid(datasetUniqueId), false);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                uiniqueIds
                    .add(cursor
                        .getString(cursor
                            .getColumnIndex("SUBSCRIBED_REPORT_ROW_ID")));
                cursor.moveToNext();
            }
        }
        return uiniqueIds;
    }

    /**
     * Narrows reportList to the reports mapped to this dataset. The filter takes the dataset id
     * first and then one placeholder per report, so params holds the dataset id at index 0 and the
     * report ids after it. For example, reportList ["4","9"] and dataset 2 give params
     * ["2","4","9"], and the result holds whichever of 4 and 9 have a mapping row.
     */
    public static ArrayList<String> getSubscribeReportIdFromListForDataset(ArrayList<String> reportList, long datasetId) {
        ArrayList<String> uiniqueIds = new ArrayList<String>();
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBE_REPORT_TO_DATASET")) {
            return uiniqueIds;
        }
        SubscribedReportToDatasetSchema schema = new SubscribedReportToDatasetSchema();

        String strFilter = "DATASET_ROW_ID"
            + "= ? AND " +
            " " + "SUBSCRIBED_REPORT_ROW_ID" + " IN (" +
            DBHelper.getInstance().getPlaceHolder(reportList.size()) + ")";

        String params[] = new String[reportList.size() + 1];
        params[0] = String.valueOf(datasetId);
        for (int i = 0, index = 1; i < reportList.size(); i++, index++) {
            params[index] = reportList.get(i);
        }
        Cursor cursor = DBHelper.getInstance().query(schema.getTableName(), null,
            strFilter, params, null, null, null, null, false);

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                uiniqueIds
                    .add(cursor
                        .getString(cursor
                            .getColumnIndex("SUBSCRIBED_REPORT_ROW_ID")));
                cursor.moveToNext();
            }
        }
        return uiniqueIds;
    }

    /**
     * Removes every dataset mapping for the subscribed report; the id is compared as a quoted
     * literal.
     */
    public static void removeSubscribeReportToDatastMapping(long uniqueRowID) {
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBE_REPORT_TO_DATASET")) {
            return;
        }
        DBHelper
            .getInstance()
            .delete(
                "SUBSCRIBE_REPORT_TO_DATASET",
                "SUBSCRIBED_REPORT_ROW_ID"
                    + " IS " + "'" + uniqueRowID + "'", null);
    }

    /**
     * Creates the mapping table when needed and stores the pair with insertOrUpdate, returning
     * that call's result.
     */
    public static long addSubscribeReportToDatastMapping(long datasetUniqueID,
                                                         long subscribReportUniqueId) {
        if (!DBHelper.getInstance().isTableExist("SUBSCRIBE_REPORT_TO_DATASET")) {
            DBHelper.getInstance().executeCreateTableQuery(new SubscribedReportToDatasetSchema
                ().getCreateSchemaQuery());
        }

        ContentValues values = SubscribedReportToDatasetSchema.createContentValues(datasetUniqueID,
            subscribReportUniqueId);

        String tableName = new SubscribedReportToDatasetSchema().getTableName();
        return DBHelper.getInstance().insertOrUpdate(tableName, null, values);
    }

    /**
     * The flag selects which subscribed-report-to-IPF table is used; all rows for the report are
     * removed from it.
     */
    public static void removeSubscribeReportToIPFMapping(long uniqueRowID,
                                                         boolean isCallFromTempData) {
        SubscribedReportToIPFSchema schema = new SubscribedReportToIPFSchema(isCallFromTempData);
        if (!DBHelper.getInstance().isTableExist(schema.getTableName())) {
            return;
        }
        DBHelper.getInstance().delete(
            schema.getTableName(),
            "SUBSCRIBED_REPORT_ROW_ID" + " IS " + "'"
                + uniqueRowID + "'", null);
    }

    /**
     * String form that also takes the linked flag and passes the id as a bound argument rather
     * than a literal.
     */
    public static void removeSubscribeReportToIPFMapping(String uniqueRowID,
                                                         boolean isCallFromTempData, boolean isLinkedIPF) {
        SubscribedReportToIPFSchema schema = new SubscribedReportToIPFSchema(isCallFromTempData, isLinkedIPF);
        if (!DBHelper.getInstance().isTableExist(schema.getTableName())) {
            return;
        }
        DBHelper.getInstance().delete(
            schema.getTableName(),
            "SUBSCRIBED_REPORT_ROW_ID" + " IS ?", new String[]{uniqueRowID});
    }


    /**
     * Converts the id to text and uses the non-linked table.
     */
    public static long addSubscribeReportToIPFMapping(long subscribReportUniqueId,
                                                      long ipfUinqueID, boolean isCallFromTempData) {
        return addSubscribeReportToIPFMapping(String.valueOf(subscribReportUniqueId), ipfUinqueID, isCallFromTempData, false);
    }

    /**
     * Creates the table chosen by the flags when needed, then passes insertOrUpdate a where clause
     * on SUBSCRIBED_REPORT_ROW_ID, so an existing row for the report can be matched instead of
     * added again.
     */
    public static long addSubscribeReportToIPFMapping(String subscribReportUniqueId,
                                                      long ipfUinqueID, boolean isCallFromTempData, boolean isLinkedIPF) {
        SubscribedReportToIPFSchema schema = new SubscribedReportToIPFSchema(isCallFromTempData, isLinkedIPF);
        if (!DBHelper.getInstance().isTableExist(schema.getTableName())) {
            DBHelper.getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());
        }

        ContentValues values = SubscribedReportToIPFSchema.createContentValues(subscribReportUniqueId, ipfUinqueID);

        String whereClause = "SUBSCRIBED_REPORT_ROW_ID" + " = ? ";
        String whereArgs[] = new String[]{String.valueOf(subscribReportUniqueId)};
        return DBHelper.getInstance().insertOrUpdate(schema.getTableName(), values, whereClause, whereArgs);
    }

    /**
     * Returns every IPF row id mapped to the dataset, or an empty list when DATASET_TO_IPF does
     * not exist.
     */
    public static ArrayList<Long> getIPFUniqueIdsForDataset(long uniqueDatasetId) {
        ArrayList<Long> ipfUniqueIds = new ArrayList<Long>();
        if (!DBHelper.getInstance().isTableExist("DATASET_TO_IPF")) {
            return ipfUniqueIds;
        }

        Cursor cursor = DBHelper
            .getInstance().query(
                new DatasetToIPFSchema().getQueryforIPFFrmDatasetUid(uniqueDatasetId), false);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ipfUniqueIds
                    .add(cursor
                        .getLong(cursor
                            .getColumnIndex("IPF_ROW_ID")));
                cursor.moveToNext();
            }
        }
        DBHelper.closeCursor(cursor);
        return ipfUniqueIds;
    }

    /**
     * Uses the default mapping table, with the flag false.
     */
    public static ArrayList<String> getSubscribeReportUinqueIdsForIPF(long ipfUniqueId) {
        return getSubscribeReportUinqueIdsForIPF(ipfUniqueId, false);
    }

    /**
     * Returns the subscribed report ids mapped to an IPF in the table chosen by the flag, or an
     * empty list when it does not exist.
     */
    public static ArrayList<String> getSubscribeReportUinqueIdsForIPF(long ipfUniqueId, boolean isCallFromIPF) {
        ArrayList<String> uiniqueIds = new ArrayList<String>();
        SubscribedReportToIPFSchema schema = new SubscribedReportToIPFSchema(isCallFromIPF);
        if (!DBHelper.getInstance().isTableExist(schema.getTableName())) {
            return uiniqueIds;
        }
        Cursor cursor = DBHelper
            .getInstance()
            .query(
                schema.getQuerySubscribeReportFrmIPFUid(ipfUniqueId), false);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                uiniqueIds
                    .add(cursor
                        .getString(cursor
                            .getColumnIndex("SUBSCRIBED_REPORT_ROW_ID")));
                cursor.moveToNext();
            }
        }
        DBHelper.closeCursor(cursor);
        return uiniqueIds;
    }


    /**
     * Returns the dataset ids mapped to an IPF, or an empty list when DATASET_TO_IPF does not
     * exist.
     */
    public static ArrayList<String> getDatsetUinqueIdsForIPF(long ipfUinqueID) {
        ArrayList<String> datasetUniqueIds = new ArrayList<String>();
        if (!DBHelper.getInstance().isTableExist("DATASET_TO_IPF")) {
            return datasetUniqueIds;
        }

        Cursor cursor = DBHelper
            .getInstance().query(new DatasetToIPFSchema().getQueryForDasetIdsFrmIPFUid(ipfUinqueID), false);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                datasetUniqueIds
                    .add(cursor
                        .getString(cursor
                            .getColumnIndex("DATASET_ROW_ID")));
                cursor.moveToNext();
            }
        }
        DBHelper.closeCursor(cursor);
        return datasetUniqueIds;
    }

    /**
     * Removes the single dataset/IPF pair; other IPFs of the same dataset keep their mappings.
     */
    public static void removeDatesetToIPFMapping(long uniqueDatasetID,
                                                 long ipfUniqueId) {
        if (!DBHelper.getInstance().isTableExist("DATASET_TO_IPF")) {
            return;
        }
        DBHelper
            .getInstance()
            .delete("DATASET_TO_IPF",
                "DATASET_ROW_ID"
                    + " IS " + "'" + uniqueDatasetID + "'" + " AND " +
                    "IPF_ROW_ID"
                    + " IS " + "'" + ipfUniqueId + "'", null);
    }

    /**
     * Creates DATASET_TO_IPF when needed and passes insertOrUpdate a where clause on both ids, so
     * the same pair can be matched rather than stored twice.
     */
    public static long addDatesetToIPFMapping(long uniqueDatasetID,
                                              long ipfUinqueID) {
        if (!DBHelper.getInstance().isTableExist("DATASET_TO_IPF")) {
            DBHelper.getInstance().executeCreateTableQuery(
                new DatasetToIPFSchema().getCreateSchemaQuery());
        }
        String tableName = new DatasetToIPFSchema().getTableName();
        String whereClause = "DATASET_ROW_ID"
            + " = ? AND " + "IPF_ROW_ID"
            + " = ? ";
        String whereArgs[] = new String[]{
            String.valueOf(uniqueDatasetID), String.valueOf(ipfUinqueID)};
        ContentValues values = DatasetToIPFSchema.createContentValues(
            uniqueDatasetID, ipfUinqueID);
        return DBHelper.getInstance().insertOrUpdate(
            tableName, values, whereClause, whereArgs);
    }


    /**
     * The detail table name is derived from the mapping row's _id by DBHelper, so it can be found
     * only while the dataset/IPF mapping row exists. It returns null when the table or row is
     * absent.
     */
    public static String getDatasetDataTableNameIdFor(long datesetUnqiueId, long ipfUniqueId) {
        if (!DBHelper.getInstance().isTableExist("DATASET_TO_IPF")) {
            return null;
        }

        Cursor cursor = DBHelper
            .getInstance()
            .query(
                new DatasetToIPFSchema().getQueryforIDfrmDatasetUidAndIPFUid(datesetUnqiueId,
                    ipfUniqueId), false);
        if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
            long uniqueRowID = cursor
                .getLong(cursor.getColumnIndex("_id"));
            DBHelper.closeCursor(cursor);
            return DBHelper.getDetailTableNameFromUniqueID(uniqueRowID);
        }
        DBHelper.closeCursor(cursor);
        return null;
    }


    /**
     * Builds a ReportsBean from the report's listing row, or returns null when the table or row is
     * absent. The unique row id is taken from the argument, not from the cursor.
     */
    public static ReportsBean getReportForId(long uniqueid) {
        EntityListSchema entityListSchema = ReportListSchema.getNewInstanse
            (EntityType.REPORT);
        Cursor cursor = null;
        if (DBHelper.getInstance().isTableExist(entityListSchema
            .getTableName())) {
            cursor = DBHelper.getInstance().queryOnReadableDB(entityListSchema.getTableName(), null, "_id" + " =? ", new String[]{String.valueOf(uniqueid)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
            } else {
                closeCursor(cursor);
                return null;
            }
        } else {
            return null;
        }
        ReportsBean bean = new ReportsBean();
        bean.id = cursor.getString(cursor
            .getColumnIndex("ENTITY_ID"));
        bean.name = cursor.getString(cursor
            .getColumnIndex("ENTITY_NAME"));
        bean.categoryID = cursor.getString(cursor
            .getColumnIndex("CATEGORY_ID"));
        bean.categoryName = cursor.getString(cursor
            .getColumnIndex("CATEGORY_NAME"));
        bean.dsgnMode = cursor.getString(cursor
            .getColumnIndex("REPORT_DSGN_MODE"));
        bean.setUniqueRowId(uniqueid);
        String serverKey = cursor.getString(cursor
            .getColumnIndex("SERVER_URL"));
        cursor.close();
        bean.setServerKey(serverKey);
        return bean;


    }


    /**
     * Collects the absolute path of every data file of every saved report. An exception stops the
     * walk but keeps the paths already collected.
     */
    public static ArrayList<String> getAllSavedReportFileFolderList() {
        ArrayList<String> list = new ArrayList<String>();
        SavedReportListSchema savedReportListSchema = new SavedReportListSchema();

        if (!DBHelper.getInstance().isTableExist(
            savedReportListSchema.getTableName()))
            return list;

        Cursor cursor = null;
        Cursor cursorSR = null;

        cursor = DBHelper.getInstance().queryOnReadableDB(savedReportListSchema.getTableName(), null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                try {
                    do {
                        String entityId = cursor.getString(cursor
                            .getColumnIndex("_id"));

                        SavedReportDataListSchema savedReportDataListSchema = new SavedReportDataListSchema();
                        cursorSR = DBHelper.getInstance().query(
                            savedReportDataListSchema
                                .getQueryForSavedReportPath(entityId),
                            false);

                        if (cursorSR.moveToFirst()) {
                            do {
                                String path = cursorSR
                                    .getString(cursorSR
                                        .getColumnIndex("DATAFILE_PATH"));
                                File file = new File(path);
                                list.add(file.getAbsolutePath());
                            } while (cursorSR.moveToNext());
                        }
                        DBHelper.closeCursor(cursorSR);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }


    /**
     * Reads split values and series totals from the non-temp split meta table. It returns null
     * when that table does not exist, but an empty list when the table exists with no rows.
     */
    public static ArrayList<SplitChartMetaInfoBean> getSplitChartInfo(long adhocReportId,
                                                                       String controlId, String prefix) {
        SplitChartMetaDataSchema splitChartMetaDataSchema = new SplitChartMetaDataSchema
            (adhocReportId, controlId);
        String tableName = splitChartMetaDataSchema.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, null, null,
                null, null, null);
            ArrayList<SplitChartMetaInfoBean> chartInfoList = new ArrayList<SplitChartMetaInfoBean>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SplitChartMetaInfoBean infoBean = new SplitChartMetaInfoBean();
                    infoBean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    infoBean.setSplitValue(cursor.getString(cursor.getColumnIndex
                        ("SPLIT_VALUE")));
                    infoBean.setSplitSeriesTotal(cursor.getString(cursor.getColumnIndex
                        ("SERIES_TOTAL")));
                    chartInfoList.add(infoBean);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            return chartInfoList;
        }
        return null;
    }

    /**
     * Creates the published list table when needed, stores the report with insertOrUpdate, writes
     * the resulting id into reportDef and returns it.
     */
    public static long addARLToPublishList(PublishedAdhocReport reportDef) {
        PublishedARLListSchema arlListSchema = new PublishedARLListSchema();
        if (!DBHelper.getInstance().isTableExist(arlListSchema.getTableName()))
            DBHelper.getInstance().executeCreateTableQuery(arlListSchema.getCreateSchemaQuery());

        ContentValues contentValues = arlListSchema
            .createContentValues(reportDef);
        long uniqueRowId = DBHelper.getInstance().insertOrUpdate(
            arlListSchema.getTableName(), null, contentValues);

        reportDef.setUniqueRowId(uniqueRowId);
        return uniqueRowId;
    }

    /**
     * Deletes the published list row with this _id, quoted as a literal; the return value is false
     * in every case.
     */
    public static boolean deleteARLFromPublishList(long adhocReportId) {
        if (DBHelper.getInstance().isTableExist("PUBLISH_REPORT_LIST"))
            DBHelper.getInstance().delete("PUBLISH_REPORT_LIST", "_id IS '" +
                adhocReportId + "'", null);
        return false;
    }

    /**
     * Finds a published report by entity id and type. A row whose UPDATE_STATUS is 0 or -1 gives
     * null, just as a missing row does, so callers only get reports in another status.
     */
    public static PublishedAdhocReport getSubscribedPublishedReport(String entityId
            , String entityType) {
        PublishedARLListSchema arlSchema = new PublishedARLListSchema();
        if (!DBHelper.getInstance().isTableExist(arlSchema.getTableName()))
            return null;
        Cursor cursor = DBHelper.getInstance().query(arlSchema.getQueryForPublishReport(entityId, entityType), false);
        if (cursor != null && cursor.moveToFirst()) {
            int updateStatus = cursor.getInt(cursor.getColumnIndex("UPDATE_STATUS"));
            PublishedAdhocReport report = null;
            if (updateStatus != 0 && updateStatus != -1) {
                report = arlSchema.createObjFromCursor(cursor);
            }
            cursor.close();
            return report;
        }
        DBHelper.closeCursor(cursor);
        return null;
    }

    /**
     * Looks up by row id with no status check, so any stored published report is returned.
     */
    public static PublishedAdhocReport getSubscribedPublishedReport(long uniqueArlId) {
        PublishedARLListSchema arlSchema = new PublishedARLListSchema();
        if (!DBHelper.getInstance().isTableExist(arlSchema.getTableName()))
            return null;
        Cursor cursor = DBHelper.getInstance().query(arlSchema.getQueryForPublishReport(uniqueArlId), false);
        if (cursor != null && cursor.moveToFirst()) {
            PublishedAdhocReport report = arlSchema.createObjFromCursor(cursor);
            cursor.close();
            return report;
        }
        DBHelper.closeCursor(cursor);
        return null;
    }

    /**
     * Placeholder layout id that setGridBeanFromAdhocBean uses when no grid qualified;
     * setMapBeanFromAdhocBean checks for it to treat the report as having no real grid.
     */
    public static String getDummyGridId() {
        return "com.evtato.report.DUMMY_GRID";
    }

    public static String getDefaultMatrixId() {
        return "CROSSTAB0";
    }

    /**
     * Layout id given to the grid bean that setMapBeanFromAdhocBean adds.
     */
    public static String getDefaultGridId() {
        return "GRID0";
    }

    public static String getDefaultChartId() {
        return "CHART0";
    }

    /**
     * Maps server date grouping codes to the matching UI date levels (day, week, month, year);
     * any other code gives -1.
     */
    private static int getGroupByIndexForDate(int groupBy) {
        int index = -1;
        switch (groupBy) {
            case Constants.GROUPBYINDEXFORDAY:
                index = Constants.DATE_TYPE_DAY;
                break;
            case Constants.GROUPBYINDEXFORWEEK:
                index = Constants.DATE_TYPE_WEEK;
                break;
            case Constants.GROUPBYINDEXFORMONTH:
                index = Constants.DATE_TYPE_MONTH;
                break;
            case Constants.GROUPBYINDEXFORYEAR:
                index = Constants.DATE_TYPE_YEAR;
                break;
        }
        return index;
    }

    public static boolean hasGroupData(String groupId) {
        return false;
    }

    /**
     * Level above 1 asks the group table whether the group has child groups; level 1 or below asks
     * the data table whether detail rows belong to the group.
     */
    public static boolean hasGridData(String rowId, int level, long adhocUniqueId, VrdGrid grid,
                                      String prefix) {
        return level > 1 ?
            hasChildGroupData(rowId, adhocUniqueId, grid, prefix) :
            hasDetailGroupData(rowId, adhocUniqueId, grid, prefix);
    }

    /**
     * Checks the non-temp group table for a row whose parent is rowId. A null rowId uses "is
     * null", because "= ?" never matches NULL in SQL; that case asks whether any top-level group
     * exists.
     */
    public static boolean hasChildGroupData(String rowId, long adhocUniqueId, VrdGrid grid,
                                            String prefix) {
        boolean hasChildData = false;
        VrdGridGroupSchemaHelper grpSchemaHelper = new VrdGridGroupSchemaHelper(adhocUniqueId, grid);
        String tableName = grpSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            String where;
            String args[] = null;
            if (rowId == null) {
                where =
                    "PARENT_GRP_ID" + " is null ";
            } else {
                where =
                    "PARENT_GRP_ID" + " = ?";
                args = new String[]{rowId};
            }
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, where,
                args, null, null, null);
            if (cursor != null) {
                hasChildData = cursor.moveToFirst();
                cursor.close();
            }
        }

        return hasChildData;
    }

    /**
     * Returns the formatted GRP_VALUE of a group, or rowId unchanged when the table or row is
     * absent. The format comes from the first column of groups[size − formatForIndex]; with 3
     * groups, formatForIndex 1 picks the last group and 3 picks the first. formatForIndex must lie
     * between 1 and the group count.
     */
    public static String getDisplayNameOfGroup(String rowId, long adhocUniqueId, VrdGrid grid, int
        formatForIndex, String prefix) {
        VrdGridGroupSchemaHelper grpSchemaHelper = new VrdGridGroupSchemaHelper(adhocUniqueId, grid);
        String tableName = grpSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            String where = "GRP_ID" + " = ?";
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, new String[]{"GRP_VALUE"},
                where, new String[]{rowId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(0);
                ArrayList<VrdGroup> groupArrlist = grid.groups.groups;
                VrdGroup groupForOperaion = groupArrlist.get(groupArrlist.size() - formatForIndex);
                if (groupForOperaion.columns.getColumns().size() > 0) {
                    rowId = EvtatoUtils.getFormattedValueVrdGrid(groupForOperaion.columns.get(0), value);
                } else {
                    rowId = value;
                }
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return rowId;
    }

    /**
     * Reads the cursor's current row into a CtrlRow using the column positions the helper gives,
     * and puts the group value in a single cell; the cursor is not moved.
     */
    public static CtrlRow fillGridControlGroupRow(Cursor cursor, VrdGridGroupSchemaHelper helper) {
        String value = null;
        CtrlRow row = new CtrlRow();
        row.setType(cursor.getString(helper.getIndexOfRowType()));
        row.setChildCount(cursor.getString(helper.getIndexOfChildCount()));
        row.setLevel(cursor.getString(helper.getIndexOfGroupLevel()));
        row.setGrpId(cursor.getString(helper.getIndexOfGroupId()));
        row.setParentGrpId(cursor.getString(helper.getIndexOfParentGroupId()));
        value = cursor.getString(helper.getIndexOfGroupCellValue());

        ArrayList<CtrlCell> cellList = new ArrayList<CtrlCell>();
        CtrlCell ctrlCell = new CtrlCell();
        ctrlCell.setValue(value);
        cellList.add(ctrlCell);
        row.setCellList(cellList);
        return row;
    }

    /**
     * Returns the group row with this GRP_ID from the non-temp group table, or null when the table
     * or row is absent.
     */
    public static CtrlRow getGridGroupRow(String rowId, long adhocUniqueId, VrdGrid grid, String
        prefix) {

        VrdGridGroupSchemaHelper grpSchemaHelper = new VrdGridGroupSchemaHelper(adhocUniqueId, grid);
        String tableName = grpSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            String where = "GRP_ID" + " = ?";
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, where,
                new String[]{rowId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                CtrlRow ctrlRow = fillGridControlGroupRow(cursor, grpSchemaHelper);

                cursor.close();
                return ctrlRow;
            }
        }
        return null;
    }

    /**
     * Lists (GRP_ID, formatted GRP_VALUE) pairs for the children of rowId, or for top-level groups
     * when rowId is null. Values are formatted with the same group-index rule as
     * getDisplayNameOfGroup. The list is empty when the table is absent or there are no children.
     */
    public static ArrayList<Pair> getChildGroupList(String rowId, long adhocUniqueId, VrdGrid grid,
                                                    int formatForIndex,
                                                    String prefix) {
        ArrayList<Pair> list = new ArrayList<Pair>();

        String tableName = new VrdGridGroupSchemaHelper(adhocUniqueId, grid).getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            String args[] = null;
            String where;
            if (rowId == null) {
                where =
                    "PARENT_GRP_ID" + " is null ";
            } else {
                where =
                    "PARENT_GRP_ID" + " = ?";
                args = new String[]{rowId};
            }

            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, new String[]{"GRP_ID", "GRP_VALUE"},
                where, args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    ArrayList<VrdGroup> groupArrlist = grid.groups.groups;
                    VrdGroup groupForOperaion = groupArrlist.get(groupArrlist.size() - formatForIndex);
                    if (groupForOperaion.columns.getColumns().size() > 0) {
                        value = EvtatoUtils.getFormattedValueVrdGrid(groupForOperaion.columns.get(0), value);
                    }
                    list.add(new Pair(key, value));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Checks the non-temp data table for a row in the group; a null rowId asks whether any row has
     * no group.
     */
    public static boolean hasDetailGroupData(String rowId, long adhocUniqueId, VrdGrid grid, String
        prefix) {
        boolean hasDetailData = false;
        VrdGridDataSchemaHelper gridDataSchemaHelper = new VrdGridDataSchemaHelper(adhocUniqueId,
            grid);
        String tableName = gridDataSchemaHelper.getTableName(false, prefix);

        if (DBHelper.getInstance().isTableExist(tableName)) {
            String where;
            String args[] = null;
            if (rowId == null) {
                where = "GRP_ID" + " is null ";
            } else {
                where = "GRP_ID" + " = ?";
                args = new String[]{rowId};
            }
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, where,
                args, null, null, null);
            if (cursor != null) {
                hasDetailData = cursor.moveToFirst();
                cursor.close();
            }
        }
        return hasDetailData;
    }

    /**
     * Returns every alert row matching the helper's where clause for the condition, or an empty
     * list when the table or rows are absent.
     */
    public static ArrayList<REP_ALERTAlert> getAlertsByCondition(long adhocUniqueId, VrdGrid grid,
                                                                 String condition, String prefix) {
        ArrayList<REP_ALERTAlert> alertList = new ArrayList<REP_ALERTAlert>();
        VrdGridAlertSchemaHelper alertSchemaHelper = new VrdGridAlertSchemaHelper(adhocUniqueId, grid);
        String tableName = alertSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null,
                alertSchemaHelper.createGetAlertsByConditionQuery(condition), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    alertList.add(alertSchemaHelper.createObjFromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return alertList;
    }

    /**
     * Same lookup with a where clause built from two conditions.
     */
    public static ArrayList<REP_ALERTAlert> getAlertsByCondition(long adhocUniqueId, VrdGrid grid,
                                                                 String firstCondition, String secondCondition,
                                                                 String prefix) {
        ArrayList<REP_ALERTAlert> alertList = new ArrayList<REP_ALERTAlert>();
        VrdGridAlertSchemaHelper alertSchemaHelper = new VrdGridAlertSchemaHelper(adhocUniqueId, grid);
        String tableName = alertSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null,
                alertSchemaHelper.createGetAlertsByConditionQuery(firstCondition, secondCondition),
                null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    alertList.add(alertSchemaHelper.createObjFromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return alertList;
    }

    /**
     * Runs the helper's count query and turns each result row into an alert object holding a
     * count.
     */
    public static ArrayList<REP_ALERTAlert> getUniqueAlertsCount(long adhocUniqueId, VrdGrid grid,
                                                                 String prefix) {
        ArrayList<REP_ALERTAlert> alertList = new ArrayList<REP_ALERTAlert>();
        VrdGridAlertSchemaHelper alertSchemaHelper = new VrdGridAlertSchemaHelper(adhocUniqueId, grid);
        String tableName = alertSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().rawQuery(
                alertSchemaHelper.createGetAlertsCountQuery(tableName), null, false);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    alertList.add(alertSchemaHelper.createCountObjFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return alertList;
    }

    /**
     * Same count query limited by a condition.
     */
    public static ArrayList<REP_ALERTAlert> getUniqueAlertsCount(long adhocUniqueId, VrdGrid grid,
                                                                 String condition, String prefix) {
        ArrayList<REP_ALERTAlert> alertList = new ArrayList<REP_ALERTAlert>();
        VrdGridAlertSchemaHelper alertSchemaHelper = new VrdGridAlertSchemaHelper(adhocUniqueId, grid);
        String tableName = alertSchemaHelper.getTableName(false, prefix);
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().rawQuery(
                alertSchemaHelper.createGetAlertsCountQuery(tableName, condition), null, false);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    alertList.add(alertSchemaHelper.createCountObjFromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return alertList;
    }

    /**
     * Reads only the first row of the total-count query; it returns null when the table or row is
     * absent.
     */
    public static REP_ALERTAlert getTotalAlertsCount(long adhocUniqueId, VrdGrid grid, String prefix) {
        VrdGridAlertSchemaHelper alertSchemaHelper = new VrdGridAlertSchemaHelper(adhocUniqueId, grid);
        String tableName = alertSchemaHelper.getTableName(false, prefix);
        REP_ALERTAlert alert = null;
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().rawQuery(
                alertSchemaHelper.createGetTotalAlertsCountQuery(tableName), null, false);
            if (cursor != null && cursor.moveToFirst()) {
                alert = alertSchemaHelper.createTotalCountObjFromCursor(cursor);
                cursor.close();
            }
        }
        return alert;
    }

    /**
     * Same total with a condition.
     */
    public static REP_ALERTAlert getTotalAlertsCount(long adhocUniqueId, VrdGrid grid, String condition,
                                                     String prefix) {
        VrdGridAlertSchemaHelper alertSchemaHelper = new VrdGridAlertSchemaHelper(adhocUniqueId, grid);
        String tableName = alertSchemaHelper.getTableName(false, prefix);
        REP_ALERTAlert alert = null;
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().rawQuery(
                alertSchemaHelper.createGetTotalAlertsCountQuery(tableName, condition), null, false);
            if (cursor != null && cursor.moveToFirst()) {
                alert = alertSchemaHelper.createTotalCountObjFromCursor(cursor);
                cursor.close();
            }
        }
        return alert;
    }


    /**
     * Lists tables in sqlite_master whose names match initialName followed by "%". In LIKE, an
     * underscore in initialName matches any single character, and ASCII letters match without
     * regard to case, so the result is a pattern match rather than an exact prefix match.
     */
    public static ArrayList<String> getTableListWithNameStartsWith(String initialName) {
        ArrayList<String> list = new ArrayList<String>();
        String args[] = new String[]{"table", initialName + "%"};
        Cursor cursor = DBHelper.getInstance().query("sqlite_master",
            new String[]{"name"}, "type = ? AND name LIKE ? ",
            args, null, null, null, null, false);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads map levels from the non-temp level table, taking id, name and map type from columns 1,
     * 2 and 3 of each row.
     */
    public static ArrayList<CtrlLevel> getMapLevels(long uniqueId, VrdMap vrdMap) {
        String tableName = new VrdMapLevelDataSchemaHelper(uniqueId, vrdMap).getTableName(false);
        ArrayList<CtrlLevel> levelList = new ArrayList<CtrlLevel>();
        if (DBHelper.getInstance().isTableExist(tableName)) {
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, null, null, null,
                null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CtrlLevel level = new CtrlLevel();
                    level.setId(cursor.getString(1));
                    level.setName(cursor.getString(2));
                    level.setMaptype(cursor.getString(3));
                    levelList.add(level);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return levelList;
    }


    /**
     * Reads the areas of one level from the non-temp map data table, using fixed column positions
     * 3 to 10 for code through size value. Hyperlink and drilldown are set to new empty objects.
     * The attribute count comes from the first level's area definition, and each attribute i from
     * 1 to that count reads its title flag and value at positions the helper computes.
     */
    public static ArrayList<CtrlArea> fillMapAreas(long uniqueId, VrdMap vrdMap, CtrlLevel level) {
        String tableName = new VrdMapDataSchemaHelper(uniqueId, vrdMap).getTableName(false);
        ArrayList<CtrlArea> areaList = new ArrayList<CtrlArea>();
        if (DBHelper.getInstance().isTableExist(tableName)) {

            String where = "LEVEL_ID" + " = ?";
            Cursor cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, where,
                new String[]{level.getId()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CtrlArea area = new CtrlArea();
                    area.setCode(cursor.getString(3));
                    area.setColor(cursor.getString(4));
                    area.setName(cursor.getString(5));
                    area.setLabel(cursor.getString(6));
                    area.setLatitude(cursor.getString(7));
                    area.setLongitude(cursor.getString(8));
                    area.setValue(cursor.getString(9));
                    area.setSizevalue(cursor.getString(10));

                    CtrlHyperlink hyperLink = new CtrlHyperlink();
                    area.setHyperlink(hyperLink);
                    CtrlDrilldown drilldown = new CtrlDrilldown();
                    area.setDrilldown(drilldown);

                    // Only the first level's attribute definition is consulted, whichever level is
                    // being read.
                    if (vrdMap.getLevels().getLevelList().get(0).getArea().getAttributes()
                        .getAttributeList() != null) {
                        CtrlAllAttributes ctrlAllAttributes = new CtrlAllAttributes();
                        CtrlAttributes attributes = new CtrlAttributes();
                        ArrayList<CtrlAttribute> attributeList = new ArrayList<CtrlAttribute>();
                        for (int index = 1; index <= vrdMap.getLevels().getLevelList().get(0).getArea()
                            .getAttributes().getAttributeList().size(); index++) {
                            CtrlAttribute attribute = new CtrlAttribute();
                            attribute.setIstitle(cursor.getString(VrdMapDataSchemaHelper
                                .getIndexOfAttributeIsTitle(index)));
                            attribute.setValue(cursor.getString(VrdMapDataSchemaHelper
                                .getIndexOfAttributeValue(index)));
                            attributeList.add(attribute);
                        }

                        attributes.setAttribute(attributeList);
                        ctrlAllAttributes.setAttributes(attributes);
                        area.setAllAttributes(ctrlAllAttributes);
                    }


                    areaList.add(area);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return areaList;
    }


    /**
     * Returns true when a layout control reports the MAP type or the map bean list has an entry
     * with a non-empty id. It returns false otherwise, including when no ARL is found for the
     * report.
     */
    public static Boolean hasAdhocMapControl(Context ctx, long adhocReportId) {
        boolean hasADHOCMapControl = false;
        BaseAdhocReportDefResponseBean arl = readARL(getARLIdForSubscribeReport(adhocReportId), ctx);
        if (arl != null) {
            if (arl.layoutInfoBean != null) {
                List<AdhocReportViewBean> viewList = arl.layoutInfoBean.viewList;
                for (AdhocReportViewBean viewBean : viewList) {
                    List<ARLPane> panelList = viewBean.panes.panes;
                    for (ARLPane arlPane : panelList) {
                        List<ARLControl> controlList = arlPane.controlls.controls;
                        for (ARLControl arlControl : controlList) {
                            if (arlControl.type != "MAP" && arlControl.getType() != ARLControlType.MAP) {
                                continue;
                            }
                            return true;
                        }
                    }
                }
            }

            if (arl != null && arl.mapBeanList != null && arl.mapBeanList.size() != 0) {
                for (MapBean mapBean : arl.mapBeanList) {
                    if (!TextUtils.isEmpty(mapBean.id)) {
                        return true;
                    }
                }
            }


            if (arl != null && arl.layoutInfoBean != null) {
                if (arl.layoutInfoBean.viewList != null) {
                    int totalControls = 0;
                    if (arl.mapBeanList != null && arl.mapBeanList.size() != 0) {
                        totalControls = totalControls + arl.mapBeanList.size();
                    }
                    if (arl.gridBeanList != null && arl.gridBeanList.size() != 0) {
                        totalControls = totalControls + arl.gridBeanList.size();
                    }
                    if (arl.chartBeanList != null && arl.chartBeanList.size() != 0) {
                        totalControls = totalControls + arl.chartBeanList.size();
                    }
                    if (totalControls > arl.layoutInfoBean.viewList.size() && arl.mapBeanList != null) {
                        for (MapBean mapBean : arl.mapBeanList) {
                            if (!TextUtils.isEmpty(mapBean.id)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return hasADHOCMapControl;
    }

}
