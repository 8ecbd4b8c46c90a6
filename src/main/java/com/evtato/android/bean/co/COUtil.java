/*
 * Builds and updates OLAP report layouts from cube metadata and a local SQLite store, and answers
 * drill and prefetch questions against that store. A metadata response becomes an OlapData model:
 * its row axis holds one position with a root member for each regular or time dimension and for
 * each of their attributes, and its column axis holds one position per measure. Members are
 * matched to table rows through unique local ids, and those ids are joined into "id|id|" keys that
 * look up measure values and record which members were drilled. Drill helpers read children,
 * parents, siblings or whole levels from per-dimension value tables. The download path expands
 * every member into candidate lists, filters them against stored keys and multiplies them out into
 * positions. COUtil's methods are static and share state only through the database singletons and
 * the layout objects passed in.
 */
package com.evtato.android.bean.co;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.evtato.android.bean.ChartMember;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.LayoutPropertiesBean;
import com.evtato.android.bean.LayoutPropertyBean;
import com.evtato.android.bean.xml.AttrBean;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.CubeObjectMetaInfoBean;
import com.evtato.android.bean.xml.response.SeriesBean;
import com.evtato.android.bean.xml.response.SpecificIROBean;
import com.evtato.android.co.OlapControlDataInfo;
import com.evtato.android.components.reports.olap.OlapReportViewState;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.CODimensionType;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.sql.CODataInfoSchema;
import com.evtato.android.sql.CODimensionValuesSchema;
import com.evtato.android.sql.COMeasureValuesSchema;
import com.evtato.android.sql.CubeObjectListSchema;
import com.evtato.android.sql.CubeObjectMetaDataSchema;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.OLAPPositionMetaDataInfoSchema;
import com.evtato.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class COUtil {

    /**
     * File-name suffixes. The first two follow a numeric id, and the temp suffix follows a whole
     * name, so sync id 42 gives "42_build_status" and "42_build_status_temp".
     */
    private static final String _DASHBOARD_OLAP_LAYOUT_FILE_POSTFIX = "_dashboard_olap_layout";
    private static final String _BUILD_STATUS_FILE_POSTFIX = "_build_status";
    private static final String _TEMP_POST_FIX = "_temp";


    /**
     * Builds a fresh layout from a metadata response. The cube object and the default OlapData
     * come from the response's iros bean, and getDementions fills the original dimension and
     * attribute lists. The row and column axes receive the clone() results of the OlapData
     * positions rather than the OlapData's own COPositions objects.
     */
    public static OlapReportLayout fillData(CubeObjectGetMetadataResponseBean responseBean, long syncId) {
        OlapReportLayout layout = new OlapReportLayout();
        layout.cubeObject = readCubeObject(responseBean.iros, syncId);
        // setOlapData must run before the axis setters, because they read the positions back
        // through layout.getOlapData().
        layout.setOlapData(getOLAPData(responseBean.iros.specificBean.mCubeObjectMetaInfo, syncId));
        getDementions(layout, responseBean);
        layout.setColumnAxis(layout.getOlapData().columnAxis.getPositions().clone());
        layout.setRowAxis(layout.getOlapData().rowAxis.getPositions().clone());
        // The visible dimension list starts as the row axis dimension list, which holds each
        // regular or time dimension followed by its attribute dimensions, in metadata order.
        layout.setmVisibleDimensionList(layout.getOlapData().rowAxis.dimensions);

        // getDefaultLayoutProperties returns null when the response has no default measure, and
        // the layout is then left without layout properties.
        layout.layoutPropertiesBean = getDefaultLayoutProperties(responseBean.getDefaultMeasure());
        return layout;
    }

    /**
     * Rebuilds a layout around an existing layout's cube object and OlapData instead of reading
     * new ones, so member states and positions from the earlier layout carry over. The dimension
     * lists and layout properties come from the response, and the filter list comes from the old
     * layout.
     */
    public static OlapReportLayout fillData(OlapReportLayout olapreportLayout, CubeObjectGetMetadataResponseBean responseBean, long syncId, OLAPFilter olapfilter) {
        OlapReportLayout layout = new OlapReportLayout();
        layout.cubeObject = olapreportLayout.cubeObject;
        layout.setOlapData(olapreportLayout.getOlapData());
        getDementions(layout, responseBean);
        layout.setColumnAxis(layout.getOlapData().columnAxis.getPositions().clone());
        layout.setRowAxis(layout.getOlapData().rowAxis.getPositions().clone());
        layout.setFilterBeanList(olapreportLayout.getFilterBeanList());
        layout.setmVisibleDimensionList(layout.getOlapData().rowAxis.dimensions);
        layout.layoutPropertiesBean = getDefaultLayoutProperties(responseBean.getDefaultMeasure());
        return layout;
    }

    /**
     * Copies the OlapData stored for one tab and control into a new layout, along with the cube
     * object and the filter list. Unlike the other fillData methods, it does not call
     * getDementions or set layout properties, so those stay as a new OlapReportLayout leaves them.
     */
    public static OlapReportLayout fillData(OlapReportLayout layout, String tabid, String controlid) {
        OlapReportLayout reportLayout = new OlapReportLayout();
        reportLayout.cubeObject = layout.cubeObject;
        // The OlapData is stored and read back under the same tab and control keys, so the axis
        // setters below see the instance placed here.
        reportLayout.setOlapData(layout.getOlapData(tabid, controlid), tabid, controlid);
        OlapData data = reportLayout.getOlapData(tabid, controlid);
        reportLayout.setColumnAxis(data.columnAxis.getPositions().clone());
        reportLayout.setRowAxis(data.rowAxis.getPositions().clone());
        reportLayout.setFilterBeanList(layout.getFilterBeanList());
        reportLayout.setmVisibleDimensionList(data.rowAxis.dimensions);
        // The range passed covers the whole visible list, from index 0 to size − 1; for an empty
        // list, toIndex is −1.
        sortDimension(
                reportLayout.getRowAxis(),
                reportLayout.getmVisibleDimensionList(tabid, controlid),
                0,
                reportLayout.getmVisibleDimensionList(tabid, controlid).size() - 1);
        return reportLayout;
    }

    /**
     * Works like the tab/control fillData, but also refreshes the original dimension lists from
     * the response and sets the default sort property from the response's default measure. The
     * OlapData instance taken from the input layout is placed into the new layout under the same
     * keys, so both layouts hold the same object.
     */
    public static OlapReportLayout fillDataForControl(OlapReportLayout layout, CubeObjectGetMetadataResponseBean responseBean, long syncId, String tabid, String controlid) {
        OlapReportLayout reportLayout = new OlapReportLayout();
        reportLayout.cubeObject = layout.cubeObject;
        OlapData data = layout.getOlapData(tabid, controlid);
        reportLayout.setOlapData(data, tabid, controlid);
        getDementions(reportLayout, responseBean);
        reportLayout.setColumnAxis(data.columnAxis.getPositions().clone());
        reportLayout.setRowAxis(data.rowAxis.getPositions().clone());
        reportLayout.setFilterBeanList(layout.getFilterBeanList());
        reportLayout.setmVisibleDimensionList(data.rowAxis.dimensions);
        sortDimension(
                reportLayout.getRowAxis(),
                reportLayout.getmVisibleDimensionList(tabid, controlid),
                0,
                reportLayout.getmVisibleDimensionList(tabid, controlid).size() - 1);
        reportLayout.layoutPropertiesBean = getDefaultLayoutProperties(responseBean.getDefaultMeasure());
        return reportLayout;
    }

    /**
     * Builds a layout for viewing one control. The default OlapData from the metadata is stored
     * under tabid and controlid, its first row position is turned into a member-id key, and the
     * measure values stored for that key are attached to the OlapData. The round flag is passed on
     * as the isOLAPRenderingInProgress argument, which selects the measure-values table.
     */
    public static OlapReportLayout fillDataForView(CubeObjectGetMetadataResponseBean responseBean,
                                                   long syncId, String reportId,
                                                   String tabid, String controlid, boolean round) {
        OlapReportLayout layout = new OlapReportLayout();
        layout.cubeObject = readCubeObject(responseBean.iros, syncId);
        layout.setOlapData(getOLAPData(responseBean.iros.specificBean.mCubeObjectMetaInfo, syncId), tabid, controlid);
        getDementions(layout, responseBean);
        OlapData data = layout.getOlapData(tabid, controlid);
        layout.setColumnAxis(data.columnAxis.getPositions().clone());
        layout.setRowAxis(data.rowAxis.getPositions().clone());
        layout.setmVisibleDimensionList(data.rowAxis.dimensions);
        sortDimension(
                layout.getRowAxis(),
                layout.getmVisibleDimensionList(tabid, controlid),
                0,
                layout.getmVisibleDimensionList(tabid, controlid).size() - 1);
        // Position 0 is the single row position built by getOLAPData. Members whose local id is 0
        // or less are looked up first, and written to the database when absent, before their ids
        // join the key; for example, ids 5 and 9 give "5|9|".
        String dimenCode = getDimensionCombination(layout.getRowAxis(),
                data.rowAxis.dimensions,
                syncId, 0);
        // The values are stored on the OlapData object held by the layout, so they travel with it;
        // a key with no stored row yields an empty list.
        data.measureValues = fillMeasureValues(reportId, controlid, dimenCode, round);
        layout.layoutPropertiesBean = getDefaultLayoutProperties(responseBean.getDefaultMeasure());
        return layout;
    }

    /**
     * Builds a view layout from the OlapData that inputLayout holds under reportId and controlid,
     * then replaces the row axis with the drill result for the selected dimension. Here reportId
     * serves as the tab key for both getOlapData and setOlapData, and the cube object is read
     * fresh from the response.
     */
    public static OlapReportLayout fillDataForView(
            CubeObjectGetMetadataResponseBean responseBean, OlapReportLayout inputLayout,
            long syncId, CODimension selectedCoDimension, String reportId, String controlid) {

        OlapReportLayout layout = new OlapReportLayout();
        layout.cubeObject = readCubeObject(responseBean.iros,
                syncId);
        OlapData olapData = inputLayout.getOlapData(reportId, controlid);
        layout.setOlapData(olapData, reportId, controlid);
        getDementions(layout, responseBean);
        layout.setColumnAxis(olapData
                .columnAxis.getPositions().clone());
        layout.setRowAxis(olapData.rowAxis.getPositions()
                .clone());
        layout.setmVisibleDimensionList(olapData.rowAxis.dimensions);
        sortDimension(layout.getRowAxis(),
                layout.getmVisibleDimensionList(reportId, controlid), 0,
                layout.getmVisibleDimensionList(reportId, controlid).size() - 1);
        layout.setFilterBeanList(inputLayout.getFilterBeanList());

        // indexOf relies on CODimension equality; a dimension that is no longer visible, or a null
        // one, gives −1.
        int selectedIndex = layout
                .getmVisibleDimensionList(reportId, controlid).indexOf(selectedCoDimension);

        // Falling back to 0 drills the first visible dimension instead of indexing with −1.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // The drill starts from the first row position of the OlapData itself, not from the
        // layout's cloned row axis.
        COPosition position = olapData.rowAxis.getPositions().getPosition(0);
        COMember sellectedMember = position.getMembers().get(selectedIndex);
        // Maps the member's state to the drill code that readDrillPositions expects: DRILL_DOWN
        // becomes 1, DRILL_UP becomes 2, and every other state becomes 3. One of the branches
        // below always overwrites the initial value.
        int drillType = 3;

        if (sellectedMember.getMemberState() == COMemberState.DRILL_DOWN) {
            drillType = 1;
        } else if (sellectedMember.getMemberState() == COMemberState.DRILL_UP) {
            drillType = 2;
        } else {
            drillType = 3; // DRILL_TO_LEVEL
        }
        COPositions drillPositions = COUtil.readDrillPositions(syncId,
                position, layout, selectedIndex, drillType, reportId, controlid);

        // readDrillPositions can return layout.getRowAxis() itself on one of its early exits; the
        // row axis is then set to its current value.
        layout.setRowAxis(drillPositions);
        layout.layoutPropertiesBean = getDefaultLayoutProperties(responseBean.getDefaultMeasure());
        return layout;
    }

    /**
     * Picks the position at postionIndex and delegates to the resolving overload, so missing
     * member ids may be written to the database as a side effect.
     */
    public static String getDimensionCombination(COPositions returnPositions,
                                                 ArrayList<CODimension> dimensionList, long syncId, int postionIndex) {
        COPosition position = returnPositions.getPosition(postionIndex);
        return getDimensionCombination(position,
                dimensionList, syncId);
    }

    /**
     * update unique memeber identifier for db lookup.
     */
    public static void updateMemberIds(ArrayList<COMember> membersList,
                                       ArrayList<CODimension> dimensionList, long cubeId) {
        // Members and dimensions are paired by index, so dimensionList must be at least as long as
        // membersList. The id is set straight from the lookup and nothing is written.
        // updateMemberId treats −1 from the same lookup as "not found", so a member missing from
        // the database ends up with that value here.
        for (int i = 0; i < membersList.size(); i++) {
            COMember member = membersList.get(i);
            CODimension dimension = dimensionList.get(i);
            member.setUniqueLocalId(OLAPDBHelper.getInstance().getMemberUniqueId(
                    member, dimension, cubeId));
        }
    }

    /**
     * Passes every row and column position to OLAPDBHelper together with its axis dimension list,
     * so the helper can pair members with dimensions by index. Only the row axis is checked for
     * null; the column axis must be non-null.
     */
    public static void syncMemberWithDB(OlapData olapData, long cubeId) {
        if (olapData.rowAxis != null) {
            for (COPosition position : olapData.rowAxis.getPositions().getPositions()) {
                OLAPDBHelper.getInstance().syncMembersWithDB(position.getMembers(), olapData.rowAxis.dimensions, cubeId);
            }
        } else {
            // A missing row axis is replaced by an empty one, so later code that reads
            // rowAxis.getPositions() finds an empty list.
            olapData.rowAxis = new COAxis();
            COPositions positions = new COPositions();
            olapData.rowAxis.setPositions(positions);
        }

        for (COPosition position : olapData.columnAxis.getPositions().getPositions()) {
            OLAPDBHelper.getInstance().syncMembersWithDB(position.getMembers(), olapData.columnAxis.dimensions, cubeId);
        }
    }

    /**
     * Gives a member its local id: the lookup result if the member is already stored, otherwise
     * the id returned when it is written. For example, a new member gets −1 from the lookup, is
     * then written and might receive 57, which is stored on the member.
     */
    public static void updateMemberId(COMember member,
                                      CODimension dimension, long cubeId) {
        long memberUniqueId = OLAPDBHelper.getInstance().getMemberUniqueId(
                member, dimension, cubeId);
        // write position to db if it does not exist.
        if (memberUniqueId == -1) {
            memberUniqueId = OLAPDBHelper.getInstance()
                    .writeDimensionPositionMemberToDB(member, dimension, cubeId);
        }
        member.setUniqueLocalId(memberUniqueId);

    }

    /**
     * Returns the member's parent with a usable local id. When the parent row is missing,
     * getParentMember yields a placeholder with id −1, so the −1 test covers that case as well as
     * null. In either case the parent is written through OLAPDBHelper.
     */
    public static COMember updateParentMemberIdIfRequired(COMember member,
                                                          CODimension dimension, long cubeId) {
        // check is parent exist in db.
        COMember parentMember = getParentMember(cubeId, member,
                dimension.getUniqueNameForDBOperations());
        if (parentMember == null || parentMember.getUniqueLocalId() == -1) {
            // write position to db if it does not exist.
            parentMember = OLAPDBHelper.getInstance()
                    .writeParentPositionMemberToDBIfRequired(member, dimension,
                            cubeId);
        }
        return parentMember;
    }

    /**
     * Builds the key for one data cell: the local ids of the row position's members, then those of
     * the column position's members, each followed by "|". Row ids 5 and 7 with column id 12 give
     * "5|7|12|". Ids are used as they stand, so a placeholder parent contributes "-1|".
     */
    public static String getDimensionCombination(COPosition position1,
                                                 COPosition position2, OlapData dataModel) {
        ArrayList<COMember> rowMembers = new ArrayList<COMember>();
        ArrayList<CODimension> dimensionList = new ArrayList<CODimension>();
        rowMembers.addAll(position1.getMembers());
        dimensionList.addAll(dataModel.rowAxis.dimensions);

        rowMembers.addAll(position2.getMembers());
        dimensionList.addAll(dataModel.columnAxis.dimensions);

        StringBuilder dimensionBuilder = new StringBuilder();
        for (int i = 0, totalSize = rowMembers.size(); i < totalSize; i++) {
            COMember member = rowMembers.get(i);
            long memberId = member.getUniqueLocalId();
            dimensionBuilder.append(memberId).append("|");
        }
        return dimensionBuilder.toString();

    }

    /**
     * Row-only form of the key above; member ids 3 and 8 give "3|8|". Nothing is looked up or
     * written.
     */
    public static String getDimensionCombination(COPosition position,
                                                 OlapData dataModel) {
        ArrayList<COMember> rowMembers = new ArrayList<COMember>();
        ArrayList<CODimension> dimensionList = new ArrayList<CODimension>();
        rowMembers.addAll(position.getMembers());
        dimensionList.addAll(dataModel.rowAxis.dimensions);

        StringBuilder dimensionBuilder = new StringBuilder();
        for (int i = 0, totalSize = rowMembers.size(); i < totalSize; i++) {
            COMember member = rowMembers.get(i);
            long memberId = member.getUniqueLocalId();
            dimensionBuilder.append(memberId).append("|");
        }
        return dimensionBuilder.toString();

    }

    /**
     * Builds the "id|" key for a position. Any member whose id is 0 or less is first resolved
     * through updateMemberId, using the dimension at the same index. The members themselves are
     * updated, so a second call finds the ids already set. dimensionList must cover every member
     * index that needs resolving.
     */
    public static String getDimensionCombination(COPosition position,
                                                 ArrayList<CODimension> dimensionList, long siyncId) {
        ArrayList<COMember> rowMembers = position.getMembers();
        StringBuilder dimensionBuilder = new StringBuilder();
        for (int i = 0, totalSize = rowMembers.size(); i < totalSize; i++) {
            COMember member = rowMembers.get(i);
            long memberId = member.getUniqueLocalId();
            if (memberId <= 0) {
                // get and update memberid if required
                CODimension dimension = dimensionList.get(i);
                updateMemberId(member, dimension, siyncId);
                memberId = member.getUniqueLocalId();
            }
            dimensionBuilder.append(memberId).append("|");
        }
        return dimensionBuilder.toString();

    }

    /**
     * Returns the index of a dimension in the layout's combined order, where attributes come after
     * all original dimensions. With 4 original dimensions, the attribute at attribute index 1 maps
     * to 5.
     */
    private static int getDimenIndex(OlapReportLayout layout,
                                     CODimension coDimension) {
        if (coDimension.isAttribute()) {
            return layout.getmOriginalAttributeList().indexOf(coDimension)
                    + layout.getmOriginalDimensionList().size();
        }
        return layout.getmOriginalDimensionList().indexOf(coDimension);
    }

    /**
     * Collects the distinct row keys in order of first appearance. Columns do not take part, and
     * members are not resolved, so ids are read as they stand.
     */
    public static ArrayList<String> getDimensionCombination(OlapData dataModel,
                                                            OlapReportLayout layout) {
        COPositions rowPositions = dataModel.rowAxis.getPositions();
        dataModel.columnAxis.getPositions();
        ArrayList<String> dimensionList = new ArrayList<String>();
        for (COPosition rowposition : rowPositions.getPositions()) {
            String dimension = getDimensionCombination(rowposition, dataModel);
            if (dimensionList.indexOf(dimension) == -1) {
                dimensionList.add(dimension);
            }
        }
        return dimensionList;
    }

    /**
     * Builds the key of every row–column cell and keeps only the first occurrence of each. With 2
     * row positions and 3 column positions there are up to 6 keys. Because each key is checked
     * with indexOf, deduplication is quadratic in the number of keys.
     */
    public static ArrayList<String> getDimensionCombination(OlapData dataModel) {
        COPositions rowPositions = dataModel.rowAxis.getPositions();
        COPositions columnPositions = dataModel.columnAxis.getPositions();
        ArrayList<String> dimensionList = new ArrayList<String>();
        for (COPosition rowposition : rowPositions.getPositions()) {
            for (COPosition columnPosition : columnPositions.getPositions()) {
                String dimension = getDimensionCombination(rowposition,
                        columnPosition, dataModel);
                if (dimensionList.indexOf(dimension) == -1) {
                    dimensionList.add(dimension);
                }
            }
        }
        // Without row positions the nested loop above produces nothing, so each column position is
        // paired with an empty row position, giving keys made of column ids only.
        if (rowPositions.getPositions().size() == 0) {
            for (COPosition columnposition : columnPositions.getPositions()) {
                String dimension = getDimensionCombination(new COPosition(),
                        columnposition, dataModel);
                if (dimensionList.indexOf(dimension) == -1) {
                    dimensionList.add(dimension);
                }
            }
        }

        return dimensionList;
    }

    /**
     * Returns one key per position, in position order and with duplicates kept, so index i of the
     * result matches position i. Missing member ids are resolved and may be written to the
     * database.
     */
    public static ArrayList<String> getDimensionCombination(
            COPositions returnPositions, ArrayList<CODimension> dimensionList, long xsyncId) {
        ArrayList<String> dimensionCombo = new ArrayList<String>();
        for (COPosition position : returnPositions.getPositions()) {
            String dimenCode = getDimensionCombination(position,
                    dimensionList, xsyncId);
            dimensionCombo.add(dimenCode);

        }
        return dimensionCombo;
    }

    /**
     * Builds the key for a position with the member at pPositionIndex swapped for its parent; ids
     * 5|9 with index 1 and parent 4 give "5|4|". When no parent is returned, the member's own id
     * stays in the key, and a placeholder parent contributes −1.
     */
    public static String getParentDimensionCombination(COPosition position,
                                                       int axislevel, int pPositionIndex,
                                                       ArrayList<CODimension> dimensionList) {
        ArrayList<COMember> rowMembers = position.getMembers();
        SparseIntArray parentInfo = new SparseIntArray();
        StringBuilder dimensionBuilder = new StringBuilder();
        for (int i = 0, totalSize = rowMembers.size(); i < totalSize; i++) {
            COMember member = rowMembers.get(i);
            CODimension dimension = dimensionList.get(i);
            if (i == pPositionIndex) {
                // use the parent of the member at the given index.
                COMember parentMember = getParentMember(axislevel, member,
                        dimension.getUniqueNameForDBOperations());
                if (parentMember != null) {
                    member = parentMember;
                }
            }

            long memberId = member.getUniqueLocalId();
            dimensionBuilder.append(memberId).append("|");
        }
        return dimensionBuilder.toString();
    }

    /**
     * Builds the row positions that result from drilling the member at pMemberIndex. Each row of
     * that dimension's value table that matches the drill becomes one position: the table's member
     * goes in the selected slot and the other members are copied. drillMode 1 drills down, 2
     * drills up, and any other value drills to level. The result also records the index of the
     * position whose member is the selected member's parent.
     */
    public static COPositions readDrillPositions(long syncId, COPosition position,
                                                 OlapReportLayout layout, int pMemberIndex, int drillMode, String reportId, String controlId) {
        // Members with an id below 1 are synced with the database first. The returned list holds
        // the same member objects, so the sync also updates the position's members.
        ArrayList<COMember> rowMembers = syncMemberWithDB(syncId, layout, position.getMembers(), reportId, controlId);
        COMember selectedMember = rowMembers.get(pMemberIndex);
        ArrayList<CODimension> dimensions = layout.getOlapData(reportId, controlId).rowAxis.dimensions;
        CODimension coDimension = dimensions.get(pMemberIndex);

        OLAPDBHelper instance = OLAPDBHelper.getInstance();
        Cursor childmembersCursor = null;
        // The dimension's database name, together with the sync id, selects the value table.
        String memberId = coDimension.getUniqueNameForDBOperations();
        CODimensionValuesSchema schema = new CODimensionValuesSchema(syncId,
                memberId);
        String parentUniqueName = "";
        COMember parendMember = selectedMember;

        // Attribute dimensions are flat, so the query selects a whole level: level 1 to drill
        // down, level 0 to drill up, and the member's own level to drill to level.
        if (coDimension.isAttribute()) {
            int level = 1;
            if (drillMode == 1) {
                // drill down
                level = 1;
            } else if (drillMode == 2) {
                // drill up
                level = 0;
            } else {
                // drill to level.
                level = selectedMember.getLevelIndex();
            }
            String whereClause = "LEVEL IS ?";
            // LEVEL is bound as text, for example "1".
            String[] args = new String[]{"" + level};
            childmembersCursor = instance.queryOnReadableDB(
                    schema.getTableName(), schema.getAllColumns(), whereClause,
                    args, null, null, null);
        } else {
            // Hierarchical dimensions select rows by parent identifier. Drill down lists the
            // selected member's children, drill up lists the siblings of its parent, and drill to
            // level lists the selected member's own siblings.
            if (drillMode == 1) {
                // drill down: children of the selected member.
                parentUniqueName = selectedMember.getIdentifier();
            } else if (drillMode == 2) { // drill up
                // get parent
                parendMember = getParentMember(syncId, parendMember, memberId);
                // When no parent is found, a DRILL_UP member at level 2 or deeper stops the drill
                // and returns the current row axis, after resetting its state to NONE if it has no
                // local id. Otherwise the member stands in for its parent, so the query lists its
                // siblings.
                if (parendMember == null) {
                    if (selectedMember.getMemberState() == COMemberState.DRILL_UP
                            && selectedMember.getLevelIndex() > 1) {
                        if (selectedMember.getUniqueLocalId() < 1) {
                            selectedMember
                                    .setMemberState(COMemberState.NONE);
                        }
                        return layout.getRowAxis();
                    }
                    parendMember = selectedMember;
                }
                parentUniqueName = parendMember.getParentIdentifier();
            } else {
                // drill to level: siblings of the selected member.
                parentUniqueName = selectedMember.getParentIdentifier();
                // setParentInfo loads the parent identifier into the member, which is why it is
                // read from the member again afterwards.
                if (parentUniqueName == null) {
                    OLAPDBHelper.getInstance().setParentInfo(
                            syncId, selectedMember,
                            coDimension.getUniqueNameForDBOperations());
                    parentUniqueName = selectedMember.getParentIdentifier();
                }
            }

            String whereClause = "";
            String[] whereArgs = null;
            // A null parent is written as "IS null" in the SQL, because Android's query API does
            // not accept null bind values; this form matches top-level rows.
            if (parentUniqueName == null) {
                whereClause = "PARENT_SERVER_IDENTIFIER IS null";
            } else {
                whereClause = "PARENT_SERVER_IDENTIFIER IS ?";
                whereArgs = new String[]{parentUniqueName};
            }

            // query.
            if (OLAPDBHelper.getInstance()
                    .isTableExist(schema.getTableName())) {
                childmembersCursor = instance.queryOnReadableDB(
                        schema.getTableName(), schema.getAllColumns(),
                        whereClause, whereArgs, null, null, null);
            }

        }

        COPositions drillPositions = new COPositions();
        // Each cursor row becomes one candidate position, holding as many members as the original
        // position.
        if (childmembersCursor != null && childmembersCursor.moveToFirst()) {
            do {
                COPosition position1 = new COPosition();
                // This loop takes dimensions from the visible dimension list, while the key below
                // uses the row axis dimension list; the two are expected to line up index for
                // index.
                for (int i = 0, totalMembers = rowMembers.size(); i < totalMembers; i++) {
                    COMember selectedMember1 = selectedMember;
                    coDimension = layout.getmVisibleDimensionList(reportId, controlId).get(
                            i);
                    // The other slots reuse the original member objects, so all resulting
                    // positions share them. A missing id is looked up here but not written.
                    if (i != pMemberIndex) {
                        selectedMember1 = rowMembers.get(i);
                        if (selectedMember1.getUniqueLocalId() <= 0) {
                            long xmemberId = OLAPDBHelper
                                    .getInstance()
                                    .getMemberUniqueId(selectedMember1,
                                            coDimension, syncId);
                            selectedMember1.setUniqueLocalId(xmemberId);
                        }
                    } else {
                        // update member.
                        int levels = 1;
                        // For a hierarchy, a member is marked as having children when its level is
                        // below the dimension's maximum level; with getMaxLevels 3, members at
                        // levels 0–2 are marked. Attributes use 1, so only their level 0 members
                        // are marked.
                        if (!coDimension.isAttribute()
                                && coDimension.mCOHierarchyMetaInfoBeans.size() > 0) {
                            levels = coDimension.getMaxLevels();
                        }
                        selectedMember1 = fillMember(coDimension.uniqueName,
                                childmembersCursor, levels);

                        // check for selected member index.
                        if (selectedMember1.getIdentifier().equals(
                                selectedMember.getParentIdentifier())) {
                            drillPositions.setSelectedPositionIndex(drillPositions
                                    .getSize());
                        }
                    }

                    if (selectedMember1 != null) {
                        position1.addMember(selectedMember1);
                    }
                }
                // check whether position value exists in db.
                String dimenCode = getDimensionCombination(position1,
                        dimensions, syncId);
                // hasMeasureValues returns true for every key, so each row is kept. The key is
                // still built, which resolves missing member ids as a side effect.
                if (hasMeasureValues(syncId, dimenCode)) {
                    drillPositions.addPosition(position1);
                }
            } while (childmembersCursor.moveToNext());
        }
        // The cursor is closed whether or not it held rows.
        if (childmembersCursor != null) {
            childmembersCursor.close();
        }
        return drillPositions;
    }

    /**
     * insure that all members in row member are synched with db.
     */
    private static ArrayList<COMember> syncMemberWithDB(long syncId,
                                                        OlapReportLayout layout, ArrayList<COMember> rowMembers, String tabId, String controlId) {
        // Members are paired by index with the row axis dimensions of the tab/control OlapData, so
        // that list needs at least as many entries as the position has members.
        ArrayList<COMember> updatedList = new ArrayList<COMember>();
        OLAPDBHelper instance = OLAPDBHelper.getInstance();
        for (int i = 0, totalMembers = rowMembers.size(); i < totalMembers; i++) {
            COMember member = rowMembers.get(i);
            CODimension dimension = layout.getOlapData(tabId, controlId).rowAxis
                    .dimensions.get(i);
            if (member.getUniqueLocalId() < 1) {
                instance.syncMemberWithDB(member, dimension, syncId);
            }
            updatedList.add(member);
        }
        return updatedList;
    }

    /**
     * Builds one row position for a drill-up download. The selected member is replaced by the
     * parent of its parent, marked expanded, and the single position becomes the row axis of the
     * layout's default OlapData, not the tab/control one. Nothing changes when there is no parent
     * and the member either has no parent identifier or is already in DRILL_UP state.
     */
    public static void readDrillUpPositionsForDownload(long syncId,
                                                       COPosition position, OlapReportLayout layout, int memberIndex, String reportId, String controlId) {
        ArrayList<COMember> rowMembers = position.getMembers();
        COPositions returnPositions = new COPositions();
        COMember selectedMember = rowMembers.get(memberIndex);
        CODimension dim = layout.getmVisibleDimensionList(reportId, controlId).get(memberIndex);
        String memberId = dim.getUniqueNameForDBOperations();

        // get parent member.
        COMember parentMember = getParentMember(syncId, selectedMember,
                memberId);
        // When getParentMember finds nothing, a placeholder parent is built from the member's
        // parent identifier, so the grandparent step below still has an identifier to start from.
        if (parentMember == null) {
            if (TextUtils.isEmpty(selectedMember.getParentIdentifier())
                    || selectedMember.getMemberState() == COMemberState.DRILL_UP) {
                return;
            }
            // create parent member in memory.
            parentMember = createParentMember(syncId, selectedMember,
                    memberId);
        }
        // create new position.
        position = new COPosition();
        for (int i = 0, loopLenth = rowMembers.size(); i < loopLenth; i++) {
            COMember member = null;
            if (i == memberIndex) {
                // if parent has parent then get parent that parent
                member = getParentMember(syncId, parentMember, memberId);
                if (member == null) {
                    member = new COMember();
                    member.setIdentifier(
                            parentMember.getParentIdentifier(),
                            parentMember.getDimensionId());
                    member.setLevelIndex(Math.max(
                            parentMember.getLevelIndex() - 1, 0));
                    member.setHasChield(true);
                }
                member.setExpanded(true);
            } else {
                // just add normaly.
                member = rowMembers.get(i);
            }
            // add to position.
            if (member != null
                    && layout.getmVisibleDimensionList(reportId, controlId).get(memberIndex)
                    .isVisible()) {
                position.addMember(member);
            }
        }
        // The whole row axis is replaced by this single position.
        returnPositions.addPosition(position);
        layout.getOlapData().rowAxis.setPositions(returnPositions);
    }

    /**
     * Prepares the row axis after a download that changed the member at memberIndex of one row
     * position. The member is replaced by its parent when one is found, or by a placeholder when
     * it has a parent identifier and is not in DRILL_UP state. The return value is always 0.
     */
    public static int readUpdatedPositionsForDownload(long syncId,
                                                      OlapData olapData, int memberIndex, int rowPositionIndex) {
        ArrayList<COMember> rowMembers = olapData.rowAxis.getPositions()
                .getPosition(rowPositionIndex).getMembers();
        COMember selectedMember = rowMembers.get(memberIndex);
        CODimension dim = olapData.rowAxis.dimensions
                .get(memberIndex);
        String memberId = dim.getUniqueNameForDBOperations();

        // When the parent row is missing, getParentMember can return a placeholder with id −1
        // rather than null; that placeholder is then used as the replacement.
        COMember parentMember = getParentMember(syncId, selectedMember, memberId);
        if (parentMember != null) {
            selectedMember = parentMember;
        } else if (!TextUtils.isEmpty(selectedMember.getParentIdentifier())
                && selectedMember.getMemberState() != COMemberState.DRILL_UP) {
            // parent does not exist.
            selectedMember = createParentMember(syncId, selectedMember, selectedMember.getDimensionId());
        }
        // create new position.
        COPositions returnPositions = new COPositions();
        COPosition position = new COPosition();
        // The other slots keep the original member objects; only the slot at memberIndex changes.
        for (int i = 0, loopLenth = rowMembers.size(); i < loopLenth; i++) {
            COMember member = null;
            if (i == memberIndex) {
                member = selectedMember;
                position.addMember(member);
            } else {
                position.addMember(rowMembers.get(i));
            }
        }
        // just update selected member not the parent.
        COMember selectedMember2 = position.getMembers().get(memberIndex);
        // Both branches collapse the member and reset it to NONE. For DRILL_UP the axis holds one
        // position; otherwise an expanded copy is added first, so the axis holds [expanded clone,
        // collapsed position].
        if (selectedMember2.getMemberState() == COMemberState.DRILL_UP) {
            // case of drill up
            selectedMember2.setExpanded(false);
            selectedMember2.setMemberState(COMemberState.NONE);
        } else {
            // case of drill down
            selectedMember2.setExpanded(false);
            selectedMember2.setMemberState(COMemberState.NONE);
            // The clone is taken after the member has been collapsed, and the expanded flag is set
            // on the member read back from the clone.
            COPosition positionClone = position.clone();
            selectedMember2 = positionClone.getMembers().get(memberIndex);
            selectedMember2.setExpanded(true);
            returnPositions.addPosition(positionClone);
        }
        returnPositions.addPosition(position);
        olapData.rowAxis.setPositions(returnPositions);
        return 0;
    }

    /**
     * Builds a placeholder for a parent that is not in the database. It has an empty name and
     * local id −1, and its identifier comes from the member's parent identifier, with null or the
     * text "null" replaced by an empty string. Its level is one above the member's, never below 0
     * (level 3 gives 2, level 0 stays 0), and it is marked as having children.
     */
    public static COMember createParentMember(long syncId, COMember member,
                                              String memberId) {
        COMember mlockParentMember = new COMember();
        mlockParentMember.setName("");
        mlockParentMember.setUniqueLocalId(-1);
        String parentIdentifier = member.getParentIdentifier();
        mlockParentMember.setIdentifier((parentIdentifier == null
                || parentIdentifier.equals("null") ? "" : parentIdentifier), memberId);
        mlockParentMember.setParentUniqueName("");
        mlockParentMember
                .setLevelIndex(Math.max(member.getLevelIndex() - 1, 0));
        mlockParentMember.setHasChield(true);
        return mlockParentMember;
    }

    /**
     * Finds the parent of a member in the dimension's value table. It returns null for a root
     * member, when the parent identifier cannot be found, or when the table is missing. When the
     * parent row is absent, it returns a placeholder with id −1 from createParentMember. A parent
     * read from the table is filled with hasChaild 0, so it is not marked as having children.
     */
    public static COMember getParentMember(long syncId, COMember member,
                                           String memberId) {
        String parentIdentifier = member.getParentIdentifier();
        // A level 0 member whose identifier starts with this fixed prefix is treated as a root,
        // which has no parent.
        boolean amIRoot = (member.getLevelIndex() == 0
                && !TextUtils.isEmpty(member.getIdentifier()) && member
                .getIdentifier().startsWith("~$~0~$~0"));
        if (amIRoot) {
            return null;
        }
        // A member below the top level that has no parent identifier gets its parent information
        // from setParentInfo. If the returned member is at level 2 or deeper and still has no
        // parent identifier, the lookup gives up.
        if (member.getLevelIndex() > 0 && parentIdentifier == null) {
            // get level parent identifier.
            COMember parent = OLAPDBHelper.getInstance().setParentInfo(syncId,
                    member, memberId);
            if (parent != null) {
                parentIdentifier = parent.getParentIdentifier();
                if (parent.getLevelIndex() > 1 && parentIdentifier == null) {
                    return null;
                }
            }
        }
        // A top-level member with no parent identifier has nothing to look up.
        if (member.getLevelIndex() == 0 && parentIdentifier == null) {
            return null;
        }
        // For attributes, the fourth "~$~" segment of the member's own identifier is appended to
        // the parent identifier, unless that identifier already contains "~$~AH". The identifier
        // "a~$~b~$~c~$~d" splits into four parts, so the parent becomes parent + "~$~d"; three or
        // fewer parts leave it unchanged.
        if (member.isAttribute()) {
            // attribute parents carry the attribute index of the member's identifier.
            if (parentIdentifier != null && parentIdentifier.indexOf("~$~AH") == -1) {
                String[] splitParent = member.getIdentifier().split("~\\$~");
                if (splitParent.length > 3) {
                    parentIdentifier = parentIdentifier + "~$~"
                            + splitParent[3];
                }
            }
        }
        CODimensionValuesSchema schema = new CODimensionValuesSchema(syncId,
                memberId);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            return null;
        }
        // The identifier is bound as text, and a null identifier is bound as the text "null".
        String[] whereArgs = new String[]{""
                + (parentIdentifier == null ? "null" : parentIdentifier)};
        String whereClause = "SERVER_IDENTIFIER IS ?";
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                schema.getTableName(), schema.getAllColumns(), whereClause,
                whereArgs, null, null, null);
        COMember parentMember = null;
        // A matching row yields a real member. Otherwise a placeholder with id −1 is returned,
        // which callers such as updateParentMemberIdIfRequired test for.
        if (cursor != null && cursor.moveToFirst()) {
            parentMember = fillMember(member.getDimensionId(), cursor, 0);
            cursor.close();
        } else {
            DBHelper.closeCursor(cursor);
            parentMember = createParentMember(syncId, member, memberId);
        }
        return parentMember;
    }

    /**
     * Reads the value-table rows for the visible measures in allSelectedMeasurs, matched by unique
     * name, and returns them in the order of that list. Rows with an empty name are dropped. It
     * returns null when the table is missing or no row matches.
     */
    public static ArrayList<COMember> getMeasureMembers(long syncId,
                                                        COMember member, String memberId, final ArrayList<COMeasure> allSelectedMeasurs) {
        CODimensionValuesSchema schema = new CODimensionValuesSchema(syncId,
                memberId);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            return null;
        }

        // Only visible measures take part; their unique names serve as both the query arguments
        // and the sort order.
        final ArrayList<String> selectedMeasureNames = new ArrayList<>();
        for (int i = 0; i < allSelectedMeasurs.size(); i++) {
            COMeasure selectedMeasure = allSelectedMeasurs.get(i);
            if (!selectedMeasure.isVisible()) {
                continue;
            }
            selectedMeasureNames.add(selectedMeasure.uniqueName);
        }

        String[] whereArgs = new String[selectedMeasureNames.size()];
        selectedMeasureNames.toArray(whereArgs);

        ArrayList<COMember> memberList = new ArrayList<COMember>();
        // getPlaceHolder supplies one placeholder in the IN list for each measure name.
        String whereClause = "SERVER_IDENTIFIER IN ( " + DBHelper.getInstance().getPlaceHolder(whereArgs.length) + " )";
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                schema.getTableName(), schema.getAllColumns(), whereClause,
                whereArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                COMember selectedMember1 = fillMember("", cursor, 0);

                if (!TextUtils.isEmpty(selectedMember1.getName())) {
                    memberList.add(selectedMember1);
                }

            } while (cursor.moveToNext());
            DBHelper.closeCursor(cursor);


            // keep the order of the selected measures
            Comparator<COMember> comp = new Comparator<COMember>() {
                @Override
                public int compare(COMember lhs, COMember rhs) {
                    int indexLhs = selectedMeasureNames.indexOf(lhs.getUniqueName());
                    int indexRhs = selectedMeasureNames.indexOf(rhs.getUniqueName());
                    return indexLhs - indexRhs;
                }
            };
            Collections.sort(memberList, comp);

            return memberList;

        } else {
            DBHelper.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Returns every member stored at the member's drill level index, skipping rows with an empty
     * name. It returns null when the table is missing or holds no such row.
     */
    public static ArrayList<COMember> getLevelMembers(long syncId,
                                                      COMember member, String memberId) {
        int drillLevelIndex = member.getDrillLevelIndex();
        CODimensionValuesSchema schema = new CODimensionValuesSchema(syncId,
                memberId);
        String tableName = schema.getTableName();
        if (!OLAPDBHelper.getInstance().isTableExist(tableName)) {
            return null;
        }
        String[] whereArgs = new String[]{"" + drillLevelIndex};
        String whereClause = "LEVEL IS ?";
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                tableName, schema.getAllColumns(), whereClause, whereArgs,
                null, null, null);
        ArrayList<COMember> memberList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                COMember selectedMember1 = fillMember(member.getDimensionId(), cursor, 0);
                if (!TextUtils.isEmpty(selectedMember1.getName())) {
                    memberList.add(selectedMember1);
                }

            } while (cursor.moveToNext());
            DBHelper.closeCursor(cursor);
            return memberList;
        } else {
            DBHelper.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Returns the children of a member, meaning rows whose parent identifier equals the member's
     * identifier, ordered by VALUE ascending. Rows with an empty name are dropped, a null
     * identifier is bound as the text "null", and null is returned when the table is missing or no
     * child exists.
     */
    public static ArrayList<COMember> getChildMembers(long syncId,
                                                      COMember member, String memberId) {
        String parentIdentifier = member.getIdentifier();
        CODimensionValuesSchema schema = new CODimensionValuesSchema(syncId,
                memberId);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            return null;
        }
        String[] whereArgs = new String[]{""
                + (parentIdentifier == null ? "null" : parentIdentifier)};
        String whereClause = "PARENT_SERVER_IDENTIFIER IS ?";
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                schema.getTableName(), schema.getAllColumns(), whereClause,
                whereArgs, null, null, "VALUE ASC");
        ArrayList<COMember> memberList = new ArrayList<COMember>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                COMember selectedMember1 = fillMember(member.getDimensionId(), cursor, 0);
                if (!TextUtils.isEmpty(selectedMember1.getName())) {
                    memberList.add(selectedMember1);
                }

            } while (cursor.moveToNext());
            DBHelper.closeCursor(cursor);
            return memberList;
        } else {
            DBHelper.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Returns the members that share the parent's parent, that is, the parent and its siblings,
     * ordered by VALUE. When the query finds nothing, the list holds just the parent, which may be
     * a placeholder with id −1. It returns null when there is no parent or no table.
     */
    public static ArrayList<COMember> getParentLevelMembers(long syncId,
                                                            COMember member, String memberId) {
        COMember parentMember = getParentMember(syncId, member, memberId);
        if (parentMember == null) {
            return null;
        }

        String parentUniqueName = parentMember.getParentIdentifier();

        parentUniqueName = parentUniqueName == null ? "" : parentUniqueName;
        CODimensionValuesSchema schema = new CODimensionValuesSchema(syncId,
                memberId);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            return null;
        }
        String[] whereArgs = new String[]{"" + parentUniqueName};
        String whereClause = "PARENT_SERVER_IDENTIFIER IS ?";
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                schema.getTableName(), schema.getAllColumns(), whereClause,
                whereArgs, null, null, "VALUE ASC");
        ArrayList<COMember> memberList = new ArrayList<COMember>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Unlike getChildMembers, this method keeps rows with an empty name.
                COMember selectedMember1 = fillMember(member.getDimensionId(), cursor, 0);
                memberList.add(selectedMember1);
            } while (cursor.moveToNext());
        } else {
            memberList.add(parentMember);
        }
        DBHelper.closeCursor(cursor);
        return memberList;
    }

    /**
     * Turns the cursor's current row into a member by reading columns by name, so the projection
     * must include VALUE, _id, SERVER_IDENTIFIER, the map and area-code columns,
     * PARENT_SERVER_IDENTIFIER and LEVEL. memberId is passed as the second argument of
     * setIdentifier and setParentIdentifier. The cursor is neither moved nor closed.
     */
    public static COMember fillMember(String memberId, Cursor cursor,
                                      int hasChaild) {
        int columnIndex;
        COMember newMember = new COMember();
        columnIndex = cursor
                .getColumnIndex("VALUE");
        String value = cursor.getString(columnIndex);
        newMember.setName(value);
        columnIndex = cursor.getColumnIndex("_id");
        long uniqueLocalId = cursor.getLong(columnIndex);
        newMember.setUniqueLocalId(uniqueLocalId);
        columnIndex = cursor
                .getColumnIndex("SERVER_IDENTIFIER");
        value = cursor.getString(columnIndex);
        newMember.setIdentifier(value, memberId);
        columnIndex = cursor
                .getColumnIndex("MAPTYPE");
        value = cursor.getString(columnIndex);
        newMember.setMapType(value);
        columnIndex = cursor
                .getColumnIndex("AREA_CODE");
        value = cursor.getString(columnIndex);
        newMember.setAreaCode(value);
        columnIndex = cursor
                .getColumnIndex("LEVEL_MAPTYPE");
        value = cursor.getString(columnIndex);
        newMember.setLevelMapType(value);
        columnIndex = cursor
                .getColumnIndex("LEVEL_MAP_AREA_CODE");
        value = cursor.getString(columnIndex);
        newMember.setLevelMapAreaCode(value);

        columnIndex = cursor
                .getColumnIndex("PARENT_SERVER_IDENTIFIER");
        value = cursor.getString(columnIndex);
        // A parent stored as SQL null and one stored as the text "null" both mean the member has
        // no parent.
        if (value == null || value.equals("null")) {
            newMember.setParentUniqueName(null);
        } else {
            newMember.setParentIdentifier(value, memberId);
        }

        columnIndex = cursor.getColumnIndex("LEVEL");
        int intValue = cursor.getInt(columnIndex);
        newMember.setLevelIndex(intValue);
        // hasChaild is a level count: a member has children when its level is below it. With 3,
        // level 2 has children and level 3 does not; with 0, no member at level 0 or deeper has
        // children.
        newMember.setHasChield(newMember.getLevelIndex() < hasChaild);
        return newMember;
    }

    /**
     * Reads the measure values stored for one exact key from the measure-values table chosen by
     * the report, control and flag. Values are read from column 2 onward, skipping the table's
     * first two columns. A key with no stored row gives an empty list.
     */
    public static ArrayList<Double> fillMeasureValues(String reportId, String controlId,
                                                      String dimenCode, boolean isOLAPRenderingInProgress) {
        ArrayList<Double> measureValueList = new ArrayList<Double>();
        String policyNumber = "DIMENTION_COMBINATION";
        String whereClause = policyNumber + " IS ?";
        String[] whereArgs = new String[]{dimenCode};
        String tableNameFromMeasureValues = OLAPDBHelper
                .getTableNameFromMeasureValues(reportId, controlId, isOLAPRenderingInProgress);
        Cursor measurevalueCursor = OLAPDBHelper.getInstance()
                .queryOnReadableDB(tableNameFromMeasureValues, null,
                        whereClause, whereArgs, null, null, null);
        // Only the first matching row is read.
        if (measurevalueCursor.moveToFirst()) {
            int totatCol = measurevalueCursor.getColumnCount();
            for (int i = 2; i < totatCol; i++) {
                measureValueList
                        .add(measurevalueCursor.getDouble(i));
            }
        }
        OLAPDBHelper.closeCursor(measurevalueCursor);
        return measureValueList;
    }

    /**
     * Returns the stored keys that match a LIKE pattern such as "5|%|", in the order given by
     * sortOrder. "ASC" or "DESC", in any letter case, becomes an order on MEASURE_VALUE; for
     * example, "desc" gives "MEASURE_VALUE desc". Any other text is passed to the query unchanged
     * as the ORDER BY clause, and null leaves the order to the database.
     */
    public static ArrayList<String> getDimensionCombinationLike(String dimenCode, String sortOrder, String reportId, String controlId, boolean isOLAPRenderingInProgress) {
        ArrayList<String> measureValueList = new ArrayList<String>();
        if (!TextUtils.isEmpty(sortOrder) && (sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC"))) {
            sortOrder = "MEASURE_VALUE " + sortOrder;
        }

        String policyNumber = "DIMENTION_COMBINATION";
        String whereClause = policyNumber + " LIKE ?";
        String[] whereArgs = new String[]{dimenCode};
        String tableNameFromMeasureValues = OLAPDBHelper
                .getTableNameFromMeasureValues(reportId, controlId, isOLAPRenderingInProgress);
        Cursor measurevalueCursor = OLAPDBHelper.getInstance()
                .queryOnReadableDB(tableNameFromMeasureValues,
                        new String[]{"DIMENTION_COMBINATION"},
                        whereClause, whereArgs, null, null, sortOrder);

        if (measurevalueCursor.moveToFirst()) {
            do {
                measureValueList
                        .add(measurevalueCursor.getString(0));
            } while (measurevalueCursor.moveToNext());
        }
        OLAPDBHelper.closeCursor(measurevalueCursor);
        return measureValueList;
    }

    /**
     * Builds one MeasureData per supported measure from the row stored for dimenCode, then fills
     * each one's parent value from the row stored for dim1. Columns are looked up by measure
     * unique name. The loop index also indexes dimensionM, so the cursor's column count must not
     * exceed the number of measures. A missing row for dimenCode gives an empty list, and a
     * missing row for dim1 leaves the parent values unset.
     */
    public static ArrayList<MeasureData> fillMeasureData(
            ArrayList<COMeasure> dimensionM, String reportId, String controlId,
            String dimenCode, String dim1,
            boolean isOLAPRenderingInProgress) {
        ArrayList<String> visibleDimensionList = new ArrayList<String>();
        for (COMeasure coDimension : dimensionM) {
            visibleDimensionList.add(coDimension.uniqueName);
        }
        COMeasureValuesSchema olapSchema = new COMeasureValuesSchema(reportId,
                controlId, visibleDimensionList, isOLAPRenderingInProgress);

        String policyNumber = "DIMENTION_COMBINATION";
        String whereClause = policyNumber + " IS ?";
        String[] whereArgs = new String[]{dimenCode};

        Cursor measurevalueCursor = OLAPDBHelper.getInstance()
                .queryOnReadableDB(olapSchema.getTableName(),
                        olapSchema.getMeasureValueColumns(),
                        whereClause, whereArgs, null, null,
                        null);
        ArrayList<MeasureData> data = new ArrayList<MeasureData>();
        MeasureData pMeasureData = null;
        if (measurevalueCursor.moveToFirst()) {
            for (int i = 0, size = measurevalueCursor.getColumnCount(); i < size; i++) {
                COMeasure coMeasure = dimensionM.get(i);
                if(!isSupportedMeasure(coMeasure)){
                    continue;
                }
                pMeasureData = new MeasureData();
                pMeasureData
                        .setValue(measurevalueCursor.getDouble(measurevalueCursor
                                .getColumnIndex(coMeasure.uniqueName)));
                pMeasureData.setCaption(coMeasure.name);
                pMeasureData.setCaptionUniqueId(coMeasure.uniqueName);
                data.add(pMeasureData);
            }
            // fill the parent values from here.
            OLAPDBHelper.closeCursor(measurevalueCursor);
            // The same WHERE clause is reused with the parent key.
            whereArgs = new String[]{dim1};

            measurevalueCursor = OLAPDBHelper.getInstance()
                    .queryOnReadableDB(olapSchema.getTableName(),
                            olapSchema.getAllColumns(),
                            whereClause, whereArgs, null, null,
                            null);

            if (measurevalueCursor.moveToFirst()) {
                // Parent values are read only for the measures kept above, using each one's unique
                // name as the column name.
                for (int i = 0, size = data.size(); i < size; i++) {
                    pMeasureData = data.get(i);
                    pMeasureData
                            .setParentValue(measurevalueCursor.getDouble(measurevalueCursor
                                    .getColumnIndex(pMeasureData.getCaptionUniqueId())));
                }
            }
        }
        // Closes the parent-row cursor, or the first cursor when it had no row.
        OLAPDBHelper.closeCursor(measurevalueCursor);
        return data;
    }

    /**
     * A measure is left out when its type is CALCULATED, when isVisible holds "false" in any
     * letter case, or when its summeryFunction text occurs inside "13", as "1", "3" and "13" do;
     * "2" is kept.
     */
    private static boolean isSupportedMeasure(COMeasure coMeasure){
        if(coMeasure.type.equals("CALCULATED")){
            return false;
        }

        if(coMeasure.isVisible.equalsIgnoreCase("false")){
            return false;
        }
            return "13".indexOf(coMeasure.summeryFunction)==-1;

    }


    /**
     * Looks up one value per key in columnDimension, reading the third column of the first
     * matching row. A key with no row gets Double.MIN_VALUE, the smallest positive double, so the
     * result has exactly one entry per key, in the same order.
     */
    public static ArrayList<Double> getMeasureValueForDiemsions(
            ArrayList<COMeasure> measuDimension,
            String reportId, String controlId,
            ArrayList<String> columnDimension,
            boolean isOLAPRenderingInProgress) {

        ArrayList<String> measureNames = new ArrayList<>();
        for (COMeasure coMeasure : measuDimension) {
            measureNames.add(coMeasure.uniqueName);
        }

        ArrayList<Double> measusesValue = new ArrayList<Double>();
        String policyNumber = "DIMENTION_COMBINATION";
        COMeasureValuesSchema olapSchema = new COMeasureValuesSchema(
                String.valueOf(reportId), controlId, measureNames,
                isOLAPRenderingInProgress);
        for (String dimCombination : columnDimension) {
            String[] whereArgs = new String[]{dimCombination};
            String whereClause = policyNumber + " IS ?";
            Cursor measurevalueCursor = OLAPDBHelper.getInstance()
                    .queryOnReadableDB(olapSchema.getTableName(),
                            olapSchema.getAllColumns(),
                            whereClause, whereArgs, null, null,
                            null);

            if (measurevalueCursor.moveToFirst()) {
                measusesValue
                        .add(measurevalueCursor.getDouble(2));
            } else {
                measusesValue
                        .add(Double.MIN_VALUE);
            }
            OLAPDBHelper.closeCursor(measurevalueCursor);
        }
        return measusesValue;
    }

    /**
     * Refills the layout's original dimension and attribute lists from the response. Only REGULAR
     * and TIME dimensions are taken: each one's attributes become dimension copies in the
     * attribute list, and the dimension itself goes to the dimension list. Calling the method
     * again replaces both lists.
     */
    private static void getDementions(OlapReportLayout layout, CubeObjectGetMetadataResponseBean cubeoviewMetadataBean) {

        layout.setmOriginalDimensionList(new ArrayList<CODimension>());
        layout.setmOriginalAttributeList(new ArrayList<CODimension>());

        for (CODimension dimension : cubeoviewMetadataBean.iros.specificBean.mCubeObjectMetaInfo.dimensions) {

            CODimensionType dType = dimension.getDimensionType();
            if (dType == CODimensionType.REGULAR || dType == CODimensionType.TIME) {
                if (dimension.attributes != null) {
                    for (int i = 0; i < dimension.attributes.getSize(); i++) {
                        CODimension createDimenstionFromAttribute = createDimenstionFromAttribute(dimension.attributes.getAttribute(i), dimension);
                        layout.getmOriginalAttributeList().add(createDimenstionFromAttribute);
                    }
                }
                layout.getmOriginalDimensionList().add(dimension);
            }
        }
    }

    /**
     * The cube id and name come from the iros bean, and the sync id becomes the cube object's
     * unique row id.
     */
    private static CubeObject readCubeObject(IROBean irosBean, long xsyncId) {
        CubeObject object = new CubeObject();
        object.setCubeId(irosBean.id);
        object.setName(irosBean.name);
        object.setUniqueRowId(xsyncId);
        return object;
    }

    /**
     * Builds the default data model for a cube. Measure-type dimensions become column axis
     * dimensions. Each REGULAR or TIME dimension, followed by one dimension per attribute, is
     * appended to the row axis dimensions, and its root member goes into a single shared row
     * position at the same index. Finally, each measure gets a column position of its own, holding
     * its member fetched from the database.
     */
    private static OlapData getOLAPData(
            CubeObjectMetaInfoBean cubeObjectMetaInfo, long syncId) {
        OlapData dataModel = new OlapData();
        COAxis columnAxis = new COAxis();
        columnAxis.axisType = COAxisType.COLUMN;
        columnAxis.setPositions(new COPositions());
        COAxis rowAxis = new COAxis();
        rowAxis.axisType = COAxisType.ROW;
        rowAxis.setPositions(new COPositions());
        dataModel.columnAxis = columnAxis;
        dataModel.rowAxis = rowAxis;
        COPosition position = new COPosition();
        dataModel.measures = cubeObjectMetaInfo.mCOMeasureInfoBean;
        // Counts attribute dimensions across the whole cube. getMemberForAttribute receives the
        // running count, so the first attribute gets 0, the next 1, and so on.
        int visibleDimensionCount = 0;
        for (CODimension dimension : cubeObjectMetaInfo.dimensions) {
            switch (dimension.getDimensionType()) {
                case MEASURE:
                    columnAxis.addDimension(dimension);
                    break;
                case REGULAR:
                case TIME:
                    // add to row axis
                    rowAxis.addDimension(dimension);

                    // Dimension members are fetched at level 0 with the dimension's maximum level
                    // count; the attribute members below are fetched with levels 0.
                    int levels = dimension.getMaxLevels();
                    COMember member1 = OLAPDBHelper.getInstance()
                            .getMemberForDimension(dimension.uniqueName, syncId,
                                    0, levels);
                    position.addMember(member1);

                if (dimension.attributes != null) {
                    for (int i = 0, attributes = dimension.attributes
                            .getSize(); i < attributes; i++) {
                        COAttribute attribute = dimension.attributes.getAttribute(i);
                        CODimension dimension2 = createDimenstionFromAttribute(attribute, dimension);
                        rowAxis.addDimension(dimension2);
                        levels = 0;
                        member1 = OLAPDBHelper
                                .getInstance()
                                .getMemberForAttribute(
                                        dimension2.getAttrUniqueName(), dimension2.uniqueName,
                                        syncId, levels, visibleDimensionCount);
                        position.addMember(member1);
                        visibleDimensionCount++;
                    }
                }
                break;
                default:
                    break;
            }
        }
        // The single row position is added only after every dimension has contributed its member.
        rowAxis.getPositions().addPosition(position);

        for (COMeasure coDimension : cubeObjectMetaInfo.mCOMeasureInfoBean) {
            position = new COPosition();
            COMember member = OLAPDBHelper.getInstance().getMemberForDimension(
                    coDimension.uniqueName, syncId, 0, 0);
            position.addMember(member);
            columnAxis.getPositions().addPosition(position);
        }
        return dataModel;
    }

    /**
     * Turns an attribute into a dimension by copying the parent dimension with getCopyForAttribute
     * and giving the copy the attribute's name and unique name.
     */
    public static CODimension createDimenstionFromAttribute(
            COAttribute coAttribute, CODimension dimension) {
        CODimension attributeDimension = dimension.getCopyForAttribute();

        attributeDimension.name = coAttribute.name;
        attributeDimension.setAttrUniqueName(coAttribute.uniqueName);
        return attributeDimension;
    }

    /**
     * Rebuilds the data model from metadata while keeping the members of the earlier OlapData
     * stored under tabid and controlid. Only that data's first row position and first column
     * position are used. Their members and dimensions are joined in the same order, so a
     * dimension's index in one list finds its member in the other. Dimensions not found there get
     * fresh root members.
     */
    private static OlapData getOLAPData(CubeObjectMetaInfoBean cubeObjectMetaInfo, OlapReportLayout layout, long syncId, String tabid, String controlid) {
        OlapData dataModel = new OlapData();
        COAxis columnAxis = new COAxis();
        columnAxis.axisType = COAxisType.COLUMN;
        columnAxis.setPositions(new COPositions());
        COAxis rowAxis = new COAxis();
        rowAxis.axisType = COAxisType.ROW;
        rowAxis.setPositions(new COPositions());
        dataModel.columnAxis = columnAxis;
        dataModel.rowAxis = rowAxis;

        ArrayList<COMember> members = new ArrayList<COMember>();
        ArrayList<CODimension> dimensions = new ArrayList<CODimension>();
        // extraxt members form column and row axis.
        OlapData olapData = layout.getOlapData(tabid, controlid);
        if (olapData.rowAxis != null && olapData.rowAxis.getPositions().getSize() > 0) {
            members.addAll(olapData.rowAxis.getPositions().getPosition(0).getMembers());
            dimensions.addAll(olapData.rowAxis.dimensions);
        }
        if (olapData.columnAxis != null && olapData.columnAxis.getPositions().getSize() > 0) {
            members.addAll(olapData.columnAxis.getPositions().getPosition(0).getMembers());
            dimensions.addAll(olapData.columnAxis.dimensions);
        }

        COPosition position = new COPosition();
        int visibleDimensionCount = 0;
        for (CODimension dimension : cubeObjectMetaInfo.dimensions) {
            switch (dimension.getDimensionType()) {
                case MEASURE:
                    columnAxis.addDimension(dimension);
                    break;
                case REGULAR:
                case TIME:
                    // add to row axis
                    rowAxis.addDimension(dimension);

                    int levels = dimension.getMaxLevels();
                    // indexOf uses CODimension equality. The index points into members because
                    // both lists were filled axis by axis in the same order, which requires each
                    // axis to have as many dimensions as its first position has members.
                    int memberIndex = dimensions.indexOf(dimension);
                    if (memberIndex != -1) {// if member is present.
                        COMember previousmember = members.get(memberIndex);
                        // A DRILL_LEVEL member is first turned into a DRILL_DOWN member at the
                        // level above its drill level.
                        if (previousmember.getMemberState() == COMemberState.DRILL_LEVEL) {
                            previousmember = createDrillLevelInfoMember(previousmember);
                        }
                        COMember member1;
                        // A level 0 member without a local id is fetched again at level 0 but
                        // keeps its previous state; any other member gets its parent information
                        // refreshed from the database.
                        if (previousmember.getLevelIndex() == 0 && previousmember.getUniqueLocalId() <= 0) {// case of level 0, and member does not exist in db.
                            member1 = OLAPDBHelper.getInstance().getMemberForDimension(dimension.uniqueName, syncId, 0, levels);
                            member1.setMemberState(previousmember.getMemberState());
                        } else {// update from db and add to position.
                            // get parenting information and update it.
                            member1 = OLAPDBHelper.getInstance().setParentInfo(syncId, previousmember, dimension.getUniqueNameForDBOperations());
                        }
                        position.addMember(member1);
                    } else {
                        COMember member1 = OLAPDBHelper.getInstance().getMemberForDimension(dimension.uniqueName, syncId, 0, levels);
                        position.addMember(member1);
                    }

                    if (dimension.attributes != null) {
                        for (int i = 0, attributes = dimension.attributes
                                .getSize(); i < attributes; i++) {
                            COAttribute attribute = dimension.attributes.getAttribute(i);
                            CODimension dimension2 = createDimenstionFromAttribute(attribute, dimension);
                            rowAxis.addDimension(dimension2);
                            levels = 0;

                            // Attribute dimensions are matched the same way. Here the attribute
                            // counter advances only when a fresh attribute member is fetched.
                            memberIndex = dimensions.indexOf(dimension2);
                            if (memberIndex != -1) {// if member is present.
                                COMember previousmember = members.get(memberIndex);
                                COMember member1;
                                if (previousmember.getLevelIndex() == 0 && previousmember.getUniqueLocalId() <= 0) {// case of level 0, and member does not exist in db.
                                    member1 = OLAPDBHelper.getInstance().getMemberForAttribute(dimension2.getAttrUniqueName(), dimension2.uniqueName, syncId, levels, visibleDimensionCount);
                                    visibleDimensionCount++;
                                } else {// update from db and add to position.
                                    // get parenting information and update it.
                                    member1 = OLAPDBHelper.getInstance().setParentInfo(syncId, previousmember, dimension2.getUniqueNameForDBOperations());
                                }
                                position.addMember(member1);
                            } else {
                                COMember member = OLAPDBHelper.getInstance().getMemberForAttribute(dimension2.getAttrUniqueName(), dimension2.uniqueName, syncId, levels, visibleDimensionCount);
                                position.addMember(member);
                                visibleDimensionCount++;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Measures are laid out as in the default model, with one column position per measure.
        rowAxis.getPositions().addPosition(position);
        dataModel.measures = cubeObjectMetaInfo.mCOMeasureInfoBean;
        for (COMeasure coDimension : cubeObjectMetaInfo.mCOMeasureInfoBean) {
            position = new COPosition();
            COMember member = OLAPDBHelper.getInstance().getMemberForDimension(
                    coDimension.uniqueName, syncId, 0, 0);
            position.addMember(member);
            columnAxis.getPositions().addPosition(position);
        }
        return dataModel;
    }

    /**
     * Works like the tab/control rebuild above, but keeps the members of the layout's default
     * OlapData. Every member that was present before, whatever its level or id, gets its parent
     * information refreshed.
     */
    private static OlapData getOLAPData(OlapReportLayout layout,
                                        CubeObjectMetaInfoBean cubeObjectMetaInfo, long syncId) {
        OlapData dataModel = new OlapData();
        COAxis columnAxis = new COAxis();
        columnAxis.axisType = COAxisType.COLUMN;
        columnAxis.setPositions(new COPositions());
        COAxis rowAxis = new COAxis();
        rowAxis.axisType = COAxisType.ROW;
        rowAxis.setPositions(new COPositions());
        dataModel.columnAxis = columnAxis;
        dataModel.rowAxis = rowAxis;

        COPosition position = new COPosition();
        dataModel.measures = cubeObjectMetaInfo.mCOMeasureInfoBean;

        int visibleDimensionCount = 0;
        ArrayList<COMember> members = new ArrayList<COMember>();
        ArrayList<CODimension> dimensions = new ArrayList<CODimension>();
        // extraxt members form column and row axis.
        if (layout.getOlapData().rowAxis != null && layout.getOlapData().rowAxis.getPositions().getSize() > 0) {
            members.addAll(layout.getOlapData().rowAxis.getPositions().getPosition(0).getMembers());
            dimensions.addAll(layout.getOlapData().rowAxis.dimensions);
        }
        if (layout.getOlapData().columnAxis != null && layout.getOlapData().columnAxis.getPositions().getSize() > 0) {
            members.addAll(layout.getOlapData().columnAxis.getPositions().getPosition(0).getMembers());
            dimensions.addAll(layout.getOlapData().columnAxis.dimensions);
        }

        for (CODimension dimension : cubeObjectMetaInfo.dimensions) {
            switch (dimension.getDimensionType()) {
                case MEASURE:
                    columnAxis.addDimension(dimension);
                    break;
                case REGULAR:
                case TIME:
                    // add to row axis
                    rowAxis.addDimension(dimension);

                    int levels = dimension.getMaxLevels();
                    int memberIndex = dimensions.indexOf(dimension);
                    if (memberIndex != -1) {// if member is present.
                        COMember member1 = members.get(memberIndex);
                        // DRILL_LEVEL members are converted before setParentInfo, so the refresh
                        // sees their new level and identifier.
                        if (member1.getMemberState() == COMemberState.DRILL_LEVEL) {
                            member1 = createDrillLevelInfoMember(member1);
                        }
                        // update parent information
                        member1 = OLAPDBHelper.getInstance().setParentInfo(syncId, member1, dimension.getUniqueNameForDBOperations());
                        position.addMember(member1);
                    } else {
                        COMember member1 = OLAPDBHelper.getInstance().getMemberForDimension(
                                dimension.uniqueName, syncId, 0, levels);
                        position.addMember(member1);
                    }
                    if (dimension.attributes != null) {
                        for (int i = 0, attributes = dimension.attributes
                                .getSize(); i < attributes; i++) {
                            COAttribute attribute = dimension.attributes.getAttribute(i);
                            CODimension dimension2 = createDimenstionFromAttribute(attribute, dimension);
                            rowAxis.addDimension(dimension2);
                            levels = 0;
                            memberIndex = dimensions.indexOf(dimension2);
                            if (memberIndex != -1) {// if member is present.
                                COMember previousmember = members.get(memberIndex);
                                // get parenting information and update it.
                                COMember member1 = OLAPDBHelper.getInstance()
                                        .setParentInfo(syncId, previousmember,
                                                dimension2.getUniqueNameForDBOperations());
                                position.addMember(member1);
                            } else {
                                COMember member = OLAPDBHelper
                                        .getInstance()
                                        .getMemberForAttribute(
                                                dimension2.getAttrUniqueName(), dimension2.uniqueName,
                                                syncId, levels, visibleDimensionCount);
                                position.addMember(member);
                                visibleDimensionCount++;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        rowAxis.getPositions().addPosition(position);
        for (COMeasure coDimension : cubeObjectMetaInfo.mCOMeasureInfoBean) {
            position = new COPosition();
            COMember member = OLAPDBHelper.getInstance()
                    .getMemberForDimension(coDimension.uniqueName, syncId, 0, 0);
            position.addMember(member);
            columnAxis.getPositions().addPosition(position);
        }
        return dataModel;
    }

    /**
     * Converts a DRILL_LEVEL member in place into an expanded member one level above its drill
     * level, clears its drill level index and returns the same object. Drill level 3 gives a
     * DRILL_DOWN member at level 2 with identifier "~$~2~$~1". Drill level 1 gives level 0 with
     * "~$~0~$~0". Drill level 0 leaves the state DRILL_LEVEL and sets "~$~0~$~0". Members in other
     * states are returned unchanged.
     */
    private static COMember createDrillLevelInfoMember(COMember member) {
        if (member.getMemberState() == COMemberState.DRILL_LEVEL) {
            int drillLevelIndex = member.getDrillLevelIndex();
            if (drillLevelIndex > 0) {
                member.setMemberState(COMemberState.DRILL_DOWN);
            }
            if (drillLevelIndex > 1) {
                drillLevelIndex -= 1;
            } else {
                drillLevelIndex = 0;
            }

            // The last identifier segment is 1 when the new level is above 0, and 0 otherwise.
            boolean hasChild = drillLevelIndex > 0;
            int hasChild1 = hasChild ? 1 : 0;
            String id = member.getDimensionId();
            member.setIdentifier("~$~" + drillLevelIndex + "~$~" + hasChild1, id);
            member.setDrillLevelIndex(0);
            member.setLevelIndex(drillLevelIndex);
            member.setExpanded(true);
        }
        return member;
    }

    /**
     * Returns the value of the first attribute named exactly "CUBEUNIQUENAME", or an empty string
     * when no such attribute exists.
     */
    public static String getCubeUinqueName(SpecificIROBean specificIROBean) {
        String cubeuniquename = "";
        for (AttrBean attrBean : specificIROBean.attrBeans) {
            if (attrBean.name.equals("CUBEUNIQUENAME")) {
                cubeuniquename = attrBean.value;
                break;
            }
        }
        return cubeuniquename;
    }

    /**
     * Checks for stored drill-down data, using action code 1.
     */
    public static boolean hasPrefatchedDrillDownData(long syncId, String tabid, String controlid, COPosition position, int memberIndex,
                                                     OlapReportLayout layout) {
        return hasPrefatchedData(syncId, tabid, controlid, position, memberIndex, layout, 1);
    }

    /**
     * Checks for stored drill-up data, using action code 2.
     */
    public static boolean hasPrefatchedDrillUpData(long syncId, String tabid, String controlid, COPosition position, int memberIndex, OlapReportLayout layout) {
        return hasPrefatchedData(syncId, tabid, controlid, position, memberIndex, layout, 2);
    }

    /**
     * Checks for stored drill-to-level data, using action code 3.
     */
    public static boolean hasPrefatchedData(long syncId, String tabid, String controlid, COPosition position, int memberIndex, OlapReportLayout layout) {
        return hasPrefatchedData(syncId, tabid, controlid, position, memberIndex, layout, 3);
    }

    /**
     * Checks whether drill data for the member at memberIndex is already stored.
     * action: 1 drill down, 2 drill up, 3 drill to level.
     */
    public static boolean hasPrefatchedData(long syncId, String tabid, String controlid, COPosition position, int memberIndex, OlapReportLayout layout, long action) {

        // A local filter makes the stored drill info unusable, so the check returns false before
        // touching the database.
        boolean filter = false;
        if (layout.getFilterBeanList() != null) {
            filter = layout.getFilterBeanList().hasLocalFilter();
        }
        if (filter) {// filter can not be used for pre fatch.

            return false;
        }

        // The table is named from "Cube_" plus the sync id and the control id; filter is always
        // false at this point. tabid is used only to select the row axis dimensions.
        CODataInfoSchema schema = new CODataInfoSchema("Cube_" + syncId, controlid, filter);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            return false;
        }
        ArrayList<COMember> positionMembers = position.getMembers();
        ArrayList<CODimension> positionDimens = layout.getOlapData(tabid, controlid).rowAxis
                .dimensions;
        // create string with -1 for selected member and other with its unique
        // ids.
        String positionKey = createPositionStringWithPlaceHolder(positionMembers, memberIndex);

        // The loop decides which member id must appear in the stored entry: an ancestor's id for
        // drill up, the parent's id for drill to level, and the member's own id for drill down. A
        // missing parent ends the check with false.
        StringBuilder dimnInfoBuilder = new StringBuilder();
        String memberId = "";
        for (int i = 0; i < positionMembers.size(); i++) {
            COMember member = positionMembers.get(i);
            CODimension dimension = positionDimens.get(i);
            if (i == memberIndex) {
                dimnInfoBuilder.append("-1");
                // For drill up.
                if (action == 2) {
                    // For drill up, a parent above level 0 is replaced by its own parent, so a
                    // member at level 2 is checked against its level 0 ancestor.
                    COMember parentMember = COUtil.getParentMember(syncId,
                            member, dimension.getUniqueNameForDBOperations());
                    if (parentMember != null && parentMember.getLevelIndex() > 0) {
                        parentMember = COUtil.getParentMember(syncId, parentMember, dimension.getUniqueNameForDBOperations());
                    }
                    if (parentMember == null) {
                        return false;
                    }
                    memberId = "" + parentMember.getUniqueLocalId();
                } else if (action == 3) {// drill to level.
                    // check is measure values present.
                    if (member.getLevelIndex() == 0) {
                        // A level 0 member drilled to level counts as prefetched as soon as
                        // hasMeasureValues accepts its key, and that method accepts every key.
                        String dimenCode = COUtil.getDimensionCombination(position,
                                positionDimens, syncId);
                        if (hasMeasureValues(syncId, dimenCode)) {
                            return true;
                        }
                    }
                    // get parent
                    COMember parentMember = COUtil.getParentMember(syncId,
                            member, dimension.getUniqueNameForDBOperations());

                    if (parentMember == null) {
                        return false;
                    }
                    memberId = "" + parentMember.getUniqueLocalId();
                } else {
                    memberId = "" + member.getUniqueLocalId();
                }
            } else {
                dimnInfoBuilder
                        .append("" + member.getUniqueLocalId());
            }
            dimnInfoBuilder.append("|");
        }
        String combi = dimnInfoBuilder.toString();

        // check whether in cursor exsit or not.
        String whereClause = "DIMEN_COMBI IS ?";
        // The lookup key has −1 in the selected slot, for example "5|-1|14|", which is the form
        // insertDataInfo and insertDataInfo1 write.
        String[] whereArgs = new String[]{positionKey};
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                schema.getTableName(), schema.getAllColumns(), whereClause,
                whereArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The stored value lists member ids separated by "~", for example "12~15~20"; the
            // check succeeds when one entry equals memberId exactly.
            combi = cursor.getString(cursor
                    .getColumnIndex("DIMEN_VALUE_INFO"));
            String[] split = combi.split("~");
            for (String string : split) {
                if (string.equals(memberId)) {
                    DBHelper.closeCursor(cursor);
                    return true;
                }
            }
            DBHelper.closeCursor(cursor);
        } else {
            DBHelper.closeCursor(cursor);
        }
        return false;
    }

    /**
     * Joins the members' local ids with "|" after each, putting −1 in place of the member at
     * memberIndex. Ids 5, 9 and 14 with index 1 give "5|-1|14|". An index outside the list leaves
     * every id in place.
     */
    private static String createPositionStringWithPlaceHolder(
            ArrayList<COMember> positionMembers, int memberIndex) {
        StringBuilder positionBuilder = new StringBuilder();
        for (int i = 0; i < positionMembers.size(); i++) {
            COMember member = positionMembers.get(i);
            if (i == memberIndex) {
                positionBuilder.append("-1");
            } else {
                positionBuilder
                        .append("" + member.getUniqueLocalId());
            }
            positionBuilder.append("|");
        }
        return positionBuilder.toString();
    }

    /**
     * Keeps only the dimensions whose isVisible() is true, in their original order.
     */
    private static ArrayList<CODimension> getVisibleDiemnsions(
            ArrayList<CODimension> dimensns) {
        ArrayList<CODimension> dimensions = new ArrayList<CODimension>();
        for (CODimension dimension3 : dimensns) {
            if (dimension3.isVisible()) {
                dimensions.add(dimension3);
            }
        }
        return dimensions;
    }

    /**
     * Stores the drilled member ids for each position key.
     */
    public static void updateCODataInfoInDb(
            HashMap<COMemberState, ArrayList<COAction>> updateDataInfoReqmap,
            String reportId, String controlId,
            OlapData olapData, OlapData oldData,
            boolean isOLAPRenderingInProgress) {
        // Creates the control's data-info table on first use.
        CODataInfoSchema schema = new CODataInfoSchema(reportId, controlId, isOLAPRenderingInProgress);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            OLAPDBHelper.getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());
        }
        // Only DRILL_DOWN actions are written; every other state is passed over. Each action's row
        // position is read from the new olapData and the column part is empty, so the key covers
        // row members only.
        for (COMemberState state : updateDataInfoReqmap.keySet()) {
            ArrayList<COAction> actions = updateDataInfoReqmap.get(state);
            for (COAction action : actions) {
                ArrayList<COMember> columnMembers = null;
                ArrayList<COMember> rowmembers = null;
                COPosition rowPosition = null;
                switch (state) {
                    case DRILL_DOWN:
                        rowPosition = olapData.rowAxis.getPositions().getPosition(action.getPosition());
                        rowmembers = rowPosition.getMembers();
                        columnMembers = new ArrayList<COMember>();
                        insertDataInfo(schema, action, rowmembers, columnMembers);
                        break;
                    case DRILL_LEVEL:
                    case DRILL_UP:
                    case NONE:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds the drilled member's id to the entry for the action's position key. A column action's
     * index is shifted past the row members, so with 3 row members and column index 1 the
     * placeholder goes to index 4. An existing value gets "~" and the new id appended ("12"
     * becomes "12~15"); otherwise the value is just "15". The row is written with
     * CONFLICT_REPLACE.
     */
    private static void insertDataInfo(CODataInfoSchema schema, COAction action,
                                       ArrayList<COMember> rowmembers, ArrayList<COMember> columnMembers) {
        ArrayList<COMember> members = new ArrayList<COMember>();
        members.addAll(rowmembers);
        members.addAll(columnMembers);
        int memberIndex = action.getAxisType() == COAxisType.COLUMN ?
                rowmembers.size() + action.getMemberIndex() : action.getMemberIndex();
        String positionKey = createPositionStringWithPlaceHolder(members, memberIndex);

        // check is this position is already in db.
        String whereClause = "DIMEN_COMBI IS ? ";
        String[] whereArgs = new String[]{positionKey};
        String currentCombi = "" + action.getMember().getUniqueLocalId();
        Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                schema.getTableName(), schema.getAllColumns(), whereClause,
                whereArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            currentCombi = cursor.getString(cursor
                    .getColumnIndex("DIMEN_VALUE_INFO"));
            currentCombi = currentCombi + "~" + action.getMember().getUniqueLocalId();
        }

        DBHelper.closeCursor(cursor);
        ContentValues values = CODataInfoSchema.createContentValues(positionKey,
                currentCombi);
        OLAPDBHelper.getInstance().insertWithOnConflict(schema.getTableName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the drilled member ids for each position key.
     */
    public static void updateCODataInfoInDb1(
            HashMap<COMemberState, ArrayList<COAction>> updateDataInfoReqmap,
            String reportId, String controlId, OlapData olapData, OlapData oldData,
            boolean isOLAPRenderingInProgress, long syncId) {
        CODataInfoSchema schema = new CODataInfoSchema(reportId, controlId, isOLAPRenderingInProgress);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            OLAPDBHelper.getInstance().executeCreateTableQuery(schema.getCreateSchemaQuery());
        }

        for (COMemberState state : updateDataInfoReqmap.keySet()) {
            ArrayList<COAction> actions = updateDataInfoReqmap.get(state);
            for (COAction action : actions) {
                ArrayList<COMember> columnMembers;
                ArrayList<COMember> rowmembers;
                COPosition columnAxis;
                switch (state) {
                    case DRILL_DOWN:
                        if (action.getAxisType() == COAxisType.ROW) {
                            rowmembers = oldData.rowAxis.getPositions().getPosition(
                                action.getPosition()).getMembers();
                            for (COPosition colposition : oldData.columnAxis.getPositions().getPositions()) {
                                columnAxis = colposition;
                                columnMembers = columnAxis.getMembers();
                                insertDataInfo1(schema, action, rowmembers,
                                        columnMembers, oldData.rowAxis.dimensions, olapData.columnAxis.dimensions, syncId);
                            }
                        } else {
                            columnMembers = oldData
                                    .columnAxis.getPositions()
                                    .getPosition(action.getPosition()).getMembers();
                            for (COPosition rowPosition : oldData.rowAxis.getPositions().getPositions()) {
                                rowmembers = rowPosition.getMembers();
                                insertDataInfo1(schema, action, rowmembers,
                                        columnMembers, oldData.rowAxis.dimensions, oldData.columnAxis.dimensions, syncId);
                            }
                        }
                        break;
                    case DRILL_LEVEL:
                        for (COPosition position : oldData.rowAxis.getPositions().getPositions()) {
                            rowmembers = position.getMembers();
                            for (COPosition colposition : oldData.columnAxis.getPositions().getPositions()) {
                                columnAxis = colposition;

                                columnMembers = columnAxis.getMembers();
                                insertDataInfo1(schema, action, rowmembers,
                                        columnMembers, oldData.rowAxis.dimensions, olapData.columnAxis.dimensions, syncId);
                            }

                        }
                    case DRILL_UP:
                    case NONE:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Writes data-info rows for one combination of row and column members, all under the same key
     * with −1 in the action's slot. Each value is a member id followed by "#", such as "42#", the
     * form olapControlDataInfofromPosition builds when checking. When the action's member is in
     * DRILL_LEVEL state, every row and column member has its parent resolved, written if needed,
     * and its id stored; otherwise the action member's own id is written once.
     */
    private static void insertDataInfo1(CODataInfoSchema schema, COAction action,
                                        ArrayList<COMember> rowmembers, ArrayList<COMember> columnMembers,
                                        ArrayList<CODimension> rowDimensions,
                                        ArrayList<CODimension> columnDimensions, long syncId) {
        ArrayList<COMember> members = new ArrayList<COMember>();
        members.addAll(rowmembers);
        members.addAll(columnMembers);

        int memberIndex = action.getAxisType() == COAxisType.COLUMN ?
                rowmembers.size() + action.getMemberIndex() : action.getMemberIndex();
        String positionKey = createPositionStringWithPlaceHolder(members, memberIndex);

        ContentValues values;
        if (action.getMember().getMemberState() == COMemberState.DRILL_LEVEL) {
            long id = 0;
            if (rowmembers != null) {
                for (int i = 0; i < rowmembers.size(); i++) {
                    COMember member = rowmembers.get(i);
                    CODimension rowDimension = rowDimensions.get(i);
                    COMember parent = updateParentMemberIdIfRequired(
                            member, rowDimension, syncId);
                    if (parent != null) {
                        id = parent.getUniqueLocalId();
                        String currentCombi = "" + id + "#";
                        values = CODataInfoSchema.createContentValues(
                                positionKey, currentCombi);
                        OLAPDBHelper.getInstance().insertWithOnConflict(
                                schema.getTableName(), null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            }
            if (columnMembers != null) {
                for (int i = 0; i < columnMembers.size(); i++) {
                    COMember member = columnMembers.get(i);
                    CODimension rowDimension = columnDimensions.get(i);
                    COMember parent = updateParentMemberIdIfRequired(member, rowDimension, syncId);
                    if (parent != null) {
                        id = parent.getUniqueLocalId();
                        String currentCombi = "" + id + "#";
                        values = CODataInfoSchema.createContentValues(
                                positionKey, currentCombi);
                        OLAPDBHelper.getInstance().insertWithOnConflict(
                                schema.getTableName(), null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }

                }
            }

        } else {
            String currentCombi = "" + action.getMember().getUniqueLocalId() + "#";
            values = CODataInfoSchema.createContentValues(positionKey,
                    currentCombi);
            OLAPDBHelper.getInstance().insertWithOnConflict(schema.getTableName(), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

    }

    /**
     * The temp name is the build status name plus "_temp"; sync id 42 gives
     * "42_build_status_temp".
     */
    public static String getBuildStatusTempFileName(long syncId) {
        return getBuildStatusFileName(syncId) + _TEMP_POST_FIX;
    }

    /**
     * The build status file name is the sync id followed by the suffix, for example
     * "42_build_status".
     */
    public static String getBuildStatusFileName(long syncId) {
        return syncId + _BUILD_STATUS_FILE_POSTFIX;
    }

    /**
     * The dashboard layout temp name adds "_temp"; row id 7 gives "7_dashboard_olap_layout_temp".
     */
    public static String getDashboardOLAPLayoutTempFileName(long uniqueRowId) {
        return getDashboardOLAPLayoutDashboardFileName(uniqueRowId) + _TEMP_POST_FIX;
    }

    public static String getDashboardOLAPLayoutDashboardFileName(long uniqueRowId) {
        return uniqueRowId + _DASHBOARD_OLAP_LAYOUT_FILE_POSTFIX;
    }

    /**
     * Stores the build-status file path on the analytical entity list row whose _id equals id;
     * when that table does not exist, nothing is written.
     */
    public static void updateBuildInfoFilePathInDB(String path, String id) {
        CubeObjectListSchema metaDataListSchema = (CubeObjectListSchema) EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);
        DBHelper dbHelper = DBHelper.getInstance();
        if (dbHelper.isTableExist(metaDataListSchema.getTableName())) {
            dbHelper.update(metaDataListSchema.getTableName(),
                    metaDataListSchema.getContentValuesToUpdateBuildsStatusFilePath(path), "_id IS ? ",
                    new String[]{id});
        }
    }

    /**
     * Removes everything stored for one cube: its OLAP tables, the build-info file named in its
     * entity row, the metadata file of its first metadata row, and all of its metadata rows. When
     * no entity row exists for syncId, only the OLAP data is deleted.
     */
    public static void deleteOldCubeData(long syncId, OLAPFilter eFilterBeanList, Context context) {

        // delete dimension value, lable and position.(all these data will be fetched
        // whenever updated info will be found from server.
        OLAPDBHelper olapdbHelper = OLAPDBHelper.getInstance();
        olapdbHelper.deleteAllCubeData(syncId);

        EntityListSchema metaDataListSchema = EntityListSchema.getNewInstanse(EntityType.ANALYTICAL);

        Cursor query = DBHelper.getInstance().queryOnReadableDB(metaDataListSchema.getTableName(),
                new String[]{"ENTITY_ID", "BUILD_INFO_PATH"}, "_id = ?",
                new String[]{String.valueOf(syncId)}, null, null, null, null);

        if (query.moveToFirst()) {

            String entityId = query.getString(query.getColumnIndex("ENTITY_ID"));
            String buildInfoPath = query.getString(query.getColumnIndex("BUILD_INFO_PATH"));
            // The entity id read here keys the metadata rows below, so it must be read before the
            // cursor is closed.
            FileUtils.deleteFile(buildInfoPath);

            query.close();
            // delete from olap metadata table.
            DBHelper dbHelper = DBHelper.getInstance();
            if (DBHelper.getInstance().isTableExist("CubeObjectMetaDataList")) {
                query = dbHelper.queryOnReadableDB("CubeObjectMetaDataList", null, "CUBE_OBJECT_UNIQUE_ID = ?", new String[]{entityId}, null, null, null, null);
                if (query.moveToFirst()) {
                    // Only the first matching row's metadata file is deleted, while the delete
                    // below removes every row for the entity.
                    FileUtils.deleteFile(query.getString(query.getColumnIndex("META_FILE_PATH")));
                }
                if (query != null) {
                    query.close();
                }
                dbHelper.delete("CubeObjectMetaDataList", "CUBE_OBJECT_UNIQUE_ID = ?", new String[]{entityId});
            }
        } else {
            query.close();
        }

    }

    /**
     * Returns whether any table name starts with the dimension-values table name built for this
     * version.
     */
    public static boolean hasValidState(String state, long version) {
        CubeObjectMetaDataSchema schema = new CubeObjectMetaDataSchema();
        // check whether dimension value tables exist for this version.
        CODimensionValuesSchema dimensionValuesSchema = new CODimensionValuesSchema(version, "");

        boolean tableExist = OLAPDBHelper.getInstance().isTableExistStartingWith(
                dimensionValuesSchema.getTableName());

        return tableExist;
    }

    /**
     * Builds the default layout properties: a single SORT property of type DESC on the given
     * measure, or null when there is no measure.
     */
    public static LayoutPropertiesBean getDefaultLayoutProperties(COMeasure coMeasure) {
        if (coMeasure == null) {
            return null;
        }

        LayoutPropertyBean bean = new LayoutPropertyBean("SORT", "DESC");
        bean.addMeasure(coMeasure);
        LayoutPropertiesBean lpBean = new LayoutPropertiesBean();
        lpBean.addLayoutProperty(bean);
        return lpBean;
    }

    /**
     * Rebuilds the view state's layout after new metadata, keeping the members that were on
     * screen, and keeps the selected dimension selected even if its index has moved. The two
     * position maps are keyed by dimension index, so their entries for the old index move to the
     * new one. When the selected dimension is gone, selection resets to 0.
     */
    public static void syncViewState(OlapReportViewState viewState, CubeObjectGetMetadataResponseBean responseBean,
                                     long syncId, String reportId, String controlId) {

        int selectedMemberIndex = viewState.getSelectedMemberIndex();

        ArrayList<CODimension> visibleDims = viewState.mOlapReportLayout.getmVisibleDimensionList(reportId, controlId);
        // An index outside the visible list yields null, so the later lookup resets the selection
        // to 0 unless the list itself contains null.
        CODimension relatedDim = (selectedMemberIndex > -1 && selectedMemberIndex < visibleDims.size()) ?
                visibleDims.get(selectedMemberIndex) : null;


        OlapReportLayout layout = new OlapReportLayout();
        layout.cubeObject = readCubeObject(responseBean.iros, syncId);
        layout.setOlapData(syncOLAPData(responseBean.iros.specificBean.mCubeObjectMetaInfo, syncId, viewState, reportId, controlId));
        getDementions(layout, responseBean);
        layout.setColumnAxis(layout.getOlapData().columnAxis.getPositions().clone());
        layout.setRowAxis(layout.getOlapData().rowAxis.getPositions().clone());
        layout.setmVisibleDimensionList(layout.getOlapData().rowAxis.dimensions);
        sortDimension(
                layout.getRowAxis(),
                layout.getmVisibleDimensionList(reportId, controlId),
                0,
                layout.getmVisibleDimensionList(reportId, controlId).size() - 1);


        layout.layoutPropertiesBean = getDefaultLayoutProperties(responseBean.getDefaultMeasure());

        int newSelectedMemberIndex = layout.getmVisibleDimensionList(reportId, controlId).indexOf(relatedDim);
        if (newSelectedMemberIndex > -1) {

            // Both maps must hold an entry for the old index, because the Integer read from the
            // second map is unboxed into an int.
            if (selectedMemberIndex != newSelectedMemberIndex) {
                HashMap<Integer, String> visibleDimentinPositions1 = viewState.getVisibleDimentinPositions1();
                HashMap<Integer, Integer> visibleDimentinPositions = viewState.getVisibleDimentinPositions();

                // swap.
                String str = visibleDimentinPositions1.get(selectedMemberIndex);
                int pos = visibleDimentinPositions.get(selectedMemberIndex);

                viewState.getVisibleDimentinPositions1().remove(selectedMemberIndex);
                viewState.getVisibleDimentinPositions1().put(newSelectedMemberIndex, str);

                viewState.getVisibleDimentinPositions().remove(selectedMemberIndex);
                viewState.getVisibleDimentinPositions().put(newSelectedMemberIndex, pos);

            }
            viewState.setSelectedMemberIndex(newSelectedMemberIndex);
        } else {
            viewState.setSelectedMemberIndex(0);
        }
        viewState.mOlapReportLayout = layout;
    }

    /**
     * Builds row positions that match the view state's row axis: it creates as many positions as
     * that axis had. For each dimension, a position gets the member the view state had there, or a
     * fresh root member if the dimension was not visible before. Reused members get local id −1 so
     * they are resolved again; they are the view state's own objects, so its layout sees that
     * change too. Columns are rebuilt from the measures as in getOLAPData.
     */
    private static OlapData syncOLAPData(CubeObjectMetaInfoBean cubeObjectMetaInfo, long syncId, OlapReportViewState viewState, String reportId, String controlId) {
        int rowPostions = viewState.mOlapReportLayout.getRowAxis().getSize();
        OlapData dataModel = new OlapData();
        COAxis columnAxis = new COAxis();
        columnAxis.axisType = COAxisType.COLUMN;
        columnAxis.setPositions(new COPositions());
        COAxis rowAxis = new COAxis();
        rowAxis.axisType = COAxisType.ROW;
        COPositions positions = new COPositions();
        rowAxis.setPositions(positions);
        dataModel.columnAxis = columnAxis;
        dataModel.rowAxis = rowAxis;

        COPosition prePosition = null;
        dataModel.measures = cubeObjectMetaInfo.mCOMeasureInfoBean;
        int visibleDimensionCount = 0;
        for (CODimension dimension : cubeObjectMetaInfo.dimensions) {
            switch (dimension.getDimensionType()) {
                case MEASURE:
                    columnAxis.addDimension(dimension);
                    break;
                case REGULAR:
                case TIME:
                    // add to row axis
                    rowAxis.addDimension(dimension);

                    int levels = dimension.getMaxLevels();
                    // The dimension's old index in the visible list locates its member in every
                    // old row position.
                    int memberIndex = viewState.mOlapReportLayout
                            .getmVisibleDimensionList(reportId, controlId).indexOf(dimension);

                    for (int i = 0; i < rowPostions; i++) {

                        if (memberIndex != -1) {
                            prePosition = viewState.mOlapReportLayout
                                    .getRowAxis().getPosition(i);

                            COMember selectedMember = prePosition.getMembers()
                                    .get(memberIndex);
                            selectedMember.setUniqueLocalId(-1);
                            COPosition position = getPositionOrAddNewPosition(positions, i);
                            position.addMember(selectedMember);
                        } else {
                            COMember member1 = OLAPDBHelper.getInstance()
                                    .getMemberForDimension(dimension.uniqueName, syncId, 0, levels);
                            COPosition position = getPositionOrAddNewPosition(positions, i);
                            position.addMember(member1);
                        }
                    }

                    if (dimension.attributes != null) {
                        for (int ii = 0, attributes = dimension.attributes
                                .getSize(); ii < attributes; ii++) {
                            COAttribute attribute = dimension.attributes.getAttribute(ii);
                            CODimension dimension2 = createDimenstionFromAttribute(attribute, dimension);
                            rowAxis.addDimension(dimension2);
                            levels = 0;
                            memberIndex = viewState.mOlapReportLayout
                                    .getmVisibleDimensionList(reportId, controlId).indexOf(dimension2);
                            if (memberIndex != -1) {
                                for (int i = 0; i < rowPostions; i++) {
                                    prePosition = viewState.mOlapReportLayout
                                            .getRowAxis().getPosition(i);
                                    COMember selectedMember = prePosition
                                            .getMembers().get(memberIndex);
                                    selectedMember.setUniqueLocalId(-1);
                                    String identifier = selectedMember.getIdentifier();
                                    // Attribute identifiers are cut after the first "AH" and given
                                    // the current attribute count, so "p~$~AH7" with count 2
                                    // becomes "p~$~AH2".
                                    int indexOf = identifier.indexOf("AH");
                                    if (indexOf != -1) {
                                        identifier = identifier.substring(0, indexOf + 2) + visibleDimensionCount;
                                        selectedMember.setIdentifier(identifier, selectedMember.getDimensionId());
                                    }
                                    COPosition position = getPositionOrAddNewPosition(positions, i);
                                    position.addMember(selectedMember);
                                }
                            } else {
                                for (int i = 0; i < rowPostions; i++) {
                                    COMember member = OLAPDBHelper
                                            .getInstance().getMemberForAttribute(
                                                    dimension2.getAttrUniqueName(),
                                                    dimension2.uniqueName, syncId,
                                                    levels, visibleDimensionCount);
                                    COPosition position = getPositionOrAddNewPosition(positions, i);
                                    position.addMember(member);

                                }
                            }
                            // The count advances once per attribute, for reused and fresh members
                            // alike.
                            visibleDimensionCount++;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        for (COMeasure coDimension : cubeObjectMetaInfo.mCOMeasureInfoBean) {
            COPosition position = new COPosition();
            COMember member = OLAPDBHelper.getInstance().getMemberForDimension(
                    coDimension.uniqueName, syncId, 0, 0);
            position.addMember(member);
            columnAxis.getPositions().addPosition(position);
        }
        return dataModel;
    }

    /**
     * Adds at most one position per call, so callers must ask for indexes in order starting from
     * 0. With 2 positions, index 2 adds a third and returns it; index 4 would add one position and
     * then read a position that does not exist.
     */
    private static COPosition getPositionOrAddNewPosition(COPositions positions, int index) {
        if (positions.getSize() <= index) {
            positions.addPosition(new COPosition());
        }

        return positions.getPosition(index);
    }


    /**
     * Reports whether a visible dimension changed shape in the new metadata, meaning it has a
     * different maximum level count or a differing level unique name in its first hierarchy. Only
     * REGULAR and TIME dimensions from the response are compared, and visible dimensions not found
     * among them are passed over.
     */
    public static boolean isInfoDeletedFromCube(OlapReportViewState viewState, CubeObjectGetMetadataResponseBean responseBean,
                                                String reportId, String controlId) {
        ArrayList<CODimension> visibleDimentions = viewState.mOlapReportLayout.getmVisibleDimensionList(reportId, controlId);
        OlapReportLayout layout = new OlapReportLayout();
        getDementions(layout, responseBean);
        ArrayList<CODimension> allDims = layout.getmOriginalDimensionList();
        for (CODimension visibleDim : visibleDimentions) {
            int indexOf = allDims.indexOf(visibleDim);
            if (indexOf > -1) {
                CODimension coDimension = allDims.get(indexOf);
                if (visibleDim.getMaxLevels() != coDimension.getMaxLevels()) {
                    return true;
                }
                // match level lables.
                for (int i = 0; i < visibleDim.mCOHierarchyMetaInfoBeans.size(); i++) {
                    if (!visibleDim.mCOHierarchyMetaInfoBeans.get(0).mLevelList.get(i).uniqueName.equals(coDimension.mCOHierarchyMetaInfoBeans.get(0).mLevelList.get(i).uniqueName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Compares cached metadata with metadata read from file, returning false when either is null.
     * Any difference in dimension count, dimensions, attribute sets, hierarchy sets or level sets
     * counts as a change. Matching uses indexOf, so it depends on each metadata class's equals,
     * and every cached dimension and its match must have a non-null attributes object.
     */
    public static boolean isMetaChanged(CubeObjectGetMetadataResponseBean metadataFromCache, CubeObjectGetMetadataResponseBean metadataFromFile) {
        // check is build changed.
        if (metadataFromFile != null && metadataFromCache != null) {
            if (metadataFromCache != null && metadataFromFile != null) {
                if (metadataFromCache.getDimensionCount() != metadataFromFile.getDimensionCount()) {
                    return true;
                }
            }
            ArrayList<CODimension> newDims = metadataFromFile.getDimensions();
            for (int i = 0; i < metadataFromCache.getDimensionCount(); i++) {
                CODimension oldDim = metadataFromCache.getDimension(i);
                int indexOf = newDims.indexOf(oldDim);
                if (indexOf == -1) {
                    return true;
                }
                CODimension newDim = newDims.get(indexOf);
                ArrayList<COAttribute> originlaAttrs = oldDim.attributes.getAttributess();
                ArrayList<COAttribute> newAttribs = newDim.attributes.getAttributess();
                if (originlaAttrs.size() != newAttribs.size()) {
                    return true;
                }

                for (int j = 0; j < originlaAttrs.size(); j++) {
                    if (newAttribs.indexOf(originlaAttrs.get(j)) == -1) {
                        return true;
                    }
                }

                // oldHierarchyMetaInfoBeans holds the hierarchies of the dimension read from file,
                // while hierarchyMetaInfoBeans holds the cached one's.
                ArrayList<COHierarchy> hierarchyMetaInfoBeans = oldDim.mCOHierarchyMetaInfoBeans;
                ArrayList<COHierarchy> oldHierarchyMetaInfoBeans = newDim.mCOHierarchyMetaInfoBeans;
                if (hierarchyMetaInfoBeans.size() != oldHierarchyMetaInfoBeans.size()) {
                    return true;
                }
                for (int k = 0; k < hierarchyMetaInfoBeans.size(); k++) {
                    COHierarchy coHierarchy = hierarchyMetaInfoBeans.get(k);
                    int indexOf1 = oldHierarchyMetaInfoBeans.indexOf(coHierarchy);
                    if (indexOf1 == -1) {
                        return true;
                    } else {
                        COHierarchy oldcoHierarchy = oldHierarchyMetaInfoBeans.get(indexOf1);
                        ArrayList<CODLevel> levels = coHierarchy.mLevelList;
                        ArrayList<CODLevel> mLevelList = oldcoHierarchy.mLevelList;
                        if (levels.size() != mLevelList.size()) {
                            return true;
                        }
                        // Levels are compared in one direction: the sizes must be equal and each
                        // cached level must be found in the file's list.
                        for (int l = 0; l < levels.size(); l++) {
                            CODLevel coLevel = levels.get(l);
                            int indexOf2 = mLevelList.indexOf(coLevel);
                            if (indexOf2 == -1) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Copies a position with the state of every member removed.
     */
    public static COPosition removeStateFromPosition(COPosition position) {
        // Each member is replaced by its copyWithoutState() result; the member list of the given
        // position is not changed.
        COPosition newPosition = new COPosition();
        ArrayList<COMember> members = position.getMembers();
        for (COMember member : members) {
            newPosition.addMember(member.copyWithoutState());
        }

        return newPosition;
    }

    /**
     * delete control data info for control.
     */
    public static boolean cleanControlData(long id, String controlId, boolean hasLocalFilter) {

        // delete control data info.
        CODataInfoSchema schema = new CODataInfoSchema(
                String.valueOf(id), controlId, hasLocalFilter);
        // Drops the control's data-info table and its position metadata table when they exist; the
        // method always returns true.
        if (OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            OLAPDBHelper.getInstance().executeDropTableQuery(schema.getTableName());
        }

        // delete position meta data for control.
        OLAPPositionMetaDataInfoSchema metaDataInfoSchema = new OLAPPositionMetaDataInfoSchema(id, controlId, hasLocalFilter);
        if (OLAPDBHelper.getInstance().isTableExist(metaDataInfoSchema.getTableName())) {
            OLAPDBHelper.getInstance().executeDropTableQuery(metaDataInfoSchema.getTableName());
        }

        return true;
    }

    /**
     * Checks at download time whether drill data is already stored. It merges the first row and
     * first column positions of the requested control into one position, swaps measure members for
     * their stored rows, enumerates drill variants with getAllPossibleInfos, and returns true when
     * any variant's key and value pair is stored. A local filter or a missing table gives false.
     */
    public static boolean hasPrefatchedData(CubeObjectDownloadInfoBean downloadInfoBean) {

        OlapReportLayout olapReportLayout = downloadInfoBean.getRequestReportLayout();
        boolean filter = false;
        if (olapReportLayout.getFilterBeanList() != null) {
            filter = olapReportLayout.getFilterBeanList().hasLocalFilter();
        }

        if (filter) {// filter can not be used for pre fatch.
            return false;
        }

        CODataInfoSchema schema = new CODataInfoSchema(String.valueOf(downloadInfoBean.getReportId()), downloadInfoBean.getControlId(), filter);
        if (!OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
            return false;
        }

        OlapData olapData1 = olapReportLayout.getOlapData(downloadInfoBean.getTabId(), downloadInfoBean.getControlId());

        COPosition getColumnMember = null;
        COPosition getRowMember = null;
        // An axis without positions contributes an empty position, so the merged position may hold
        // members of only one axis.
        if (olapData1.columnAxis != null && olapData1.columnAxis.getPositions() != null && olapData1.columnAxis.getPositions().getSize() > 0) {
            getColumnMember = olapData1.columnAxis.getPositions().getPosition(0).clone();
        } else {
            getColumnMember = new COPosition();
        }
        if (olapData1.rowAxis != null && olapData1.rowAxis.getPositions() != null && olapData1.rowAxis.getPositions().getSize() > 0) {
            getRowMember = olapData1.rowAxis.getPositions().getPosition(0).clone();
        } else {
            getRowMember = new COPosition();
        }

        getColumnMember = getColumnMember.clone();
        getRowMember = getRowMember.clone();

        // Dimensions are joined in the same order as the members below, row axis first, so index i
        // pairs each member with its dimension.
        ArrayList<CODimension> dimenLists = new ArrayList<CODimension>();
        dimenLists.addAll(olapData1.rowAxis.dimensions);
        dimenLists.addAll(olapData1.columnAxis.dimensions);

        COPosition myposition = new COPosition();
        myposition.addAll(getRowMember.getMembers());
        myposition.addAll(getColumnMember.getMembers());

        // before making combinations, update any measure value.
        ArrayList<COMember> selectedMembers = myposition.getMembers();
        int totalSelectedMembers = selectedMembers.size();
        for (int i = 0; i < totalSelectedMembers; i++) {
            COMember member = selectedMembers.get(i);
            // Each measure member is replaced by the first visible measure read from the database,
            // so its local id matches stored rows; when none is found, the member stays as it was.
            if (member.isMeasure()) {
                // find out the measure from db.
                long id = downloadInfoBean.getCubeObject().uniqueRowId;
                CODimension cDimension = dimenLists.get(i);
                ArrayList<COMeasure> listOfMeasures = olapData1.measures;
                String memberId = cDimension.getUniqueNameForDBOperations();
                ArrayList<COMember> selectedMeasureMember = getMeasureMembers(id, member, memberId, listOfMeasures);
                if (selectedMeasureMember != null && selectedMeasureMember.size() > 0) {
                    member = selectedMeasureMember.get(0);
                    selectedMembers.set(i, member);
                }
            }
        }
        // create all possible info.
        ArrayList<OlapControlDataInfo> possibleInfos = getAllPossibleInfos(myposition, dimenLists, downloadInfoBean.getCubeObject().uniqueRowId);
        for (OlapControlDataInfo olapControlDataInfo : possibleInfos) {
            Log.d("OlapPrefetchTest", "Possible Combination : " + olapControlDataInfo.dimnInfo + " : " + olapControlDataInfo.value);
            // check whether it is found in control data info table or not?
            String whereClause = "DIMEN_COMBI IS ? AND DIMEN_VALUE_INFO IS ?";
            // Both the key and the value must match exactly; a single match is enough.
            String[] whereArgs = new String[]{olapControlDataInfo.dimnInfo, olapControlDataInfo.value};
            Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
                    schema.getTableName(), schema.getAllColumns(), whereClause,
                    whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // found
                cursor.close();
                // if found for even one value.
                return true;
            } else {
                DBHelper.closeCursor(cursor);
            }
        }
        return false;
    }

    /**
     * Get combinations
     */
    public static ArrayList<OlapControlDataInfo> getAllPossibleInfos(COPosition myposition, ArrayList<CODimension> dimenLists, long syncId) {
        COPositions positions = new COPositions();
        positions.addPosition(myposition);
        addPossiblePositions(positions, dimenLists, 0, syncId, myposition.getMemberCount() - 1);
        ArrayList<COPosition> positions2 = positions.getPositions();
        ArrayList<OlapControlDataInfo> possibleInfos = new ArrayList<OlapControlDataInfo>();
        for (COPosition position : positions2) {
            OlapControlDataInfo olapControlDataInfofromPosition = olapControlDataInfofromPosition(syncId, position, dimenLists);
            if (olapControlDataInfofromPosition != null) {
                possibleInfos.add(olapControlDataInfofromPosition);
            }
        }
        return possibleInfos;
    }

    /**
     * Turns a position into the key and value written for drill entries. Members with id −1, such
     * as placeholder parents, are left out entirely. An expanded or DRILL_DOWN member adds "-1|"
     * to the key and "id#" to the value. A DRILL_UP member does the same with its grandparent's
     * id, and null is returned when that grandparent is missing or has id −1. Any other member
     * adds "id|" to the key. Ids 5 (plain) and 9 (expanded) give "5|-1|" and "9#".
     */
    private static OlapControlDataInfo olapControlDataInfofromPosition(
            long syncId, COPosition position,
            ArrayList<CODimension> dimenLists) {
        OlapControlDataInfo olapControlDataInfo = new OlapControlDataInfo();
        StringBuffer dimnBuffer = new StringBuffer();
        StringBuffer valueInfo = new StringBuffer();
        ArrayList<COMember> selectedMembers = position.getMembers();
        int count = selectedMembers.size();
        for (int i = 0; i < count; i++) {
            COMember member = selectedMembers.get(i);
            if (member.getUniqueLocalId() == -1) {
                continue;
            }
            if (member.isExpanded()
                    || member.getMemberState() == COMemberState.DRILL_DOWN) {
                dimnBuffer.append("-1");
                dimnBuffer.append("|");
                valueInfo.append(member.getUniqueLocalId());
                valueInfo.append("#");
            } else if (member.getMemberState() == COMemberState.DRILL_UP) {
                COMember parentMember = getParentMember(syncId, member, dimenLists.get(i).getUniqueNameForDBOperations());
                if (parentMember == null) {
                    return null;
                } else {
                    // get parent of parent.
                    parentMember = getParentMember(syncId, parentMember, dimenLists.get(i).getUniqueNameForDBOperations());
                    if (parentMember == null || parentMember.getUniqueLocalId() == -1) {
                        return null;
                    }
                }
                dimnBuffer.append("-1");
                dimnBuffer.append("|");
                valueInfo.append(parentMember.getUniqueLocalId());
                valueInfo.append("#");
            } else {
                dimnBuffer.append(member.getUniqueLocalId());
                dimnBuffer.append("|");
            }
        }
        olapControlDataInfo.setDimnInfo(dimnBuffer.toString());
        olapControlDataInfo.setValue(valueInfo.toString());
        return olapControlDataInfo;
    }

    /**
     * For slot memberIndex, every position gathered so far may add one variant. Variants are
     * collected in a separate holder so the list is not changed while it is being iterated, and
     * then the next slot is processed. Each slot at most doubles the list, so three members give
     * at most 8 positions.
     */
    private static void addPossiblePositions(COPositions positions,
                                             ArrayList<CODimension> dimenLists, int memberIndex,
                                             long syncId, int lastmemberIndex) {
        COPositions tempMemberstore = new COPositions();
        // modify each position at index and store into temp holder.
        for (COPosition position : positions.getPositions()) {
            addNextPossiblePositionForMemberAtIndex(memberIndex, position, dimenLists, tempMemberstore, syncId, COMemberState.NONE);
        }
        for (COPosition position : tempMemberstore.getPositions()) {
            positions.addPosition(position);
        }
        if (memberIndex < lastmemberIndex) {
            addPossiblePositions(positions, dimenLists, memberIndex + 1, syncId, lastmemberIndex);
        }

    }

    /**
     * Adds at most one variant of position for the member at memberIndex. At depth NONE it only
     * dispatches: a collapsed NONE member tries DRILL_DOWN, a DRILL_UP member tries DRILL_UP, and
     * other members get no variant. DRILL_DOWN puts the member's parent, expanded, into the clone,
     * and DRILL_UP puts its grandparent there. Any other depth marks the cloned member DRILL_LEVEL
     * at its own level.
     */
    private static void addNextPossiblePositionForMemberAtIndex(int memberIndex,
                                                                COPosition position, ArrayList<CODimension> dimenLists,
                                                                COPositions positions, long syncId, COMemberState depth) {
        // Each call clones the position, so a variant never changes the position it came from; the
        // dispatch passes the original position to the nested call.
        COPosition myPosition = position.clone();
        // get member.
        COMember member = myPosition.getMembers().get(memberIndex);
        // get dimension.
        CODimension dimension = dimenLists.get(memberIndex);
        boolean add = true;
        if (depth == COMemberState.NONE) {
            if (member.getMemberState() == COMemberState.NONE && !member.isExpanded()) {
                addNextPossiblePositionForMemberAtIndex(memberIndex, position, dimenLists, positions, syncId, COMemberState.DRILL_DOWN);
            } else if (member.getMemberState() == COMemberState.DRILL_UP) {
                addNextPossiblePositionForMemberAtIndex(memberIndex, position, dimenLists, positions, syncId, COMemberState.DRILL_UP);
            }
            add = false;
        } else if (depth == COMemberState.DRILL_DOWN) {
            // get parent member.
            COMember parentMember = getParentMember(syncId, member, dimension.getUniqueNameForDBOperations());
            // A placeholder parent with id −1 still produces a variant, but
            // olapControlDataInfofromPosition then leaves that member out of the key.
            if (parentMember != null) {
                parentMember.setExpanded(true);
                myPosition.getMembers().set(memberIndex, parentMember);
            } else {
                add = false;
            }

        } else if (depth == COMemberState.DRILL_UP) {
            COMember parentMember = getParentMember(syncId, member, dimension.getUniqueNameForDBOperations());
            if (parentMember == null) {
                add = false;
            } else {
                parentMember = getParentMember(syncId, parentMember, dimension.getUniqueNameForDBOperations());
                if (parentMember == null) {
                    add = false;
                } else {
                    parentMember.setExpanded(true);
                    myPosition.getMembers().set(memberIndex, parentMember);
                }
            }

        } else {
            member.setMemberState(COMemberState.DRILL_LEVEL);
            member.setDrillLevelIndex(member.getLevelIndex());
        }
        if (add) {
            positions.addPosition(myPosition);
        }
    }

    /**
     * Builds the download response layout. The request layout is cloned, the clone's column and
     * row positions are cleared, and both are refilled with the member combinations that have
     * stored data. Column members are expanded per dimension first. setupRowPositions then fills
     * the rows and narrows the last column list against stored keys, and only after that are the
     * column positions multiplied out, so this order must be kept.
     */
    public static void createLayout(CubeObjectDownloadInfoBean downloadInfoBean) {
        OlapReportLayout olapReportLayout = downloadInfoBean.getRequestReportLayout();
        boolean filter = false;
        if (olapReportLayout.getFilterBeanList() != null) {
            filter = olapReportLayout.getFilterBeanList().hasLocalFilter();
        }
        // create all positions.
        OlapReportLayout olapReportLayout2 = olapReportLayout.clone();
        String tabid = downloadInfoBean.getTabId();
        String controlid = downloadInfoBean.getControlId();
        OlapData olapData1 = olapReportLayout.getOlapData(tabid, controlid);
        ArrayList<COPosition> columnPostions = olapData1.columnAxis.getPositions().getPositions();

        OlapData olapData2 = olapReportLayout2.getOlapData(tabid, controlid);
        COAxis coAxis = olapData2.columnAxis;
        COPositions positions = coAxis.getPositions();
        positions.clearPositions();// clear all positions

        ArrayList<ArrayList<COMember>> splitReportDataInfos = new ArrayList<ArrayList<COMember>>();
        long id = downloadInfoBean.getCubeObject().uniqueRowId;
        // The cube object's unique row id is the sync id for the value-table lookups.
        setupColumnChildren(id, splitReportDataInfos, columnPostions, olapData1);

        // read sort details.
        SortDetails sortDetails = getSortDetailsFromOlapControlAndReportLayout(olapReportLayout, tabid, controlid);
        // read all position info for all column and row positions.
        long reportId = downloadInfoBean.getReportId();
        // Styles come from the control's position metadata table and are applied only when that
        // table exists.
        String tableNameFromMeasureValues = new OLAPPositionMetaDataInfoSchema(reportId, controlid, filter).getTableName(true);

        setupRowPositions(filter, controlid, olapData1, olapData2, splitReportDataInfos, id, reportId, tableNameFromMeasureValues, sortDetails.getSortPropertyMeasure(), sortDetails.getSortOrder());
        // populate rest of column position and member
        ArrayList<COPosition> positions2 = createPositions(splitReportDataInfos);
        // Each column position gets its STYLE and MEMBER_STYLE from the row keyed by its "id|"
        // string.
        for (COPosition position : positions2) {
            StringBuffer positionKey = setupDimensionCombination(position);
            // also populate styles.
            if (OLAPDBHelper.getInstance().isTableExist(tableNameFromMeasureValues)) {
                setupStyleForPositionsAndMembersForColumn(tableNameFromMeasureValues, position, positionKey);
            }
        }
        positions.getPositions().addAll(positions2);

        Log.d("####", "" + positions2.size());
        downloadInfoBean.setResponseReportLayout(olapReportLayout2);
    }

    /**
     * Joins the members' local ids with "|" after each, for example "5|9|"; this is the
     * DIM_IDENTIFIERS key used for styles.
     */
    private static StringBuffer setupDimensionCombination(COPosition position) {
        StringBuffer positionKey = new StringBuffer();
        for (COMember rowm : position.getMembers()) {
            positionKey.append(rowm.getUniqueLocalId());

            positionKey.append("|");
        }
        return positionKey;
    }

    /**
     * Reads the sort measure and order from the control's SORT layout properties. Within a SORT
     * property, the first member with a non-empty unique name is taken, and a later SORT property
     * overrides an earlier one. Without any, both values stay null. The control's
     * layoutPropertiesBean must be non-null.
     */
    private static SortDetails getSortDetailsFromOlapControlAndReportLayout(OlapReportLayout olapReportLayout, String tabid, String controlid) {
        SortDetails sortDetails = new SortDetails(null, null);

        for (LayoutPropertyBean layoutPropertyBean : olapReportLayout.getOlapControl(tabid, controlid).layoutPropertiesBean.layoutPropertyList) {
            if ("SORT".equals(layoutPropertyBean.getName())) {
                for (ChartMember member : layoutPropertyBean.getMembers().getMemberList()) {
                    if (!TextUtils.isEmpty(member.getUniquename())) {
                        sortDetails.setSortPropertyMeasure(member.getUniquename());
                        sortDetails.setSortOrder(layoutPropertyBean.getType());
                        break;
                    }
                }
            }
        }

        return sortDetails;
    }

    /**
     * Finds the style row for a column position: AXIS must be "COLUMN" and DIM_IDENTIFIERS must
     * equal the position key.
     */
    private static void setupStyleForPositionsAndMembersForColumn(
            String tableNameFromMeasureValues, COPosition position,
            StringBuffer positionKey) {
        Cursor columnCursor = OLAPDBHelper.getInstance().queryOnReadableDB(tableNameFromMeasureValues, null, "AXIS = ? AND DIM_IDENTIFIERS = ?", new String[]{COAxisType.COLUMN.name(), positionKey.toString()}, null, null, null);
        setupStyleUsingCursor(position, columnCursor);
    }

    /**
     * Applies the first matching row's STYLE to the position, and splits MEMBER_STYLE on "|" to
     * style the members by index. With "a|b" and three members, the third keeps its current style;
     * extra style entries are ignored. The cursor is closed in every case.
     */
    private static void setupStyleUsingCursor(COPosition position,
                                              Cursor columnCursor) {
        if (columnCursor != null && columnCursor.moveToFirst()) {
            String style = columnCursor.getString(columnCursor.getColumnIndex("STYLE"));
            position.setStyle(style);
            final String style2 = columnCursor.getString(columnCursor.getColumnIndex("MEMBER_STYLE"));
            if (!TextUtils.isEmpty(style2)) {
                String[] styles = style2.split("\\|");
                ArrayList<COMember> members2 = position.getMembers();
                for (int i = 0; i < members2.size(); i++) {
                    if (styles.length > i) {
                        COMember cooMember = members2.get(i);
                        cooMember.setStyle(styles[i]);
                    }

                }
            }

        }
        DBHelper.closeCursor(columnCursor);
    }

    /**
     * For each original row position, expands the members into candidate lists and keeps in the
     * last list only members with stored data for that row. It then multiplies the lists out into
     * new row positions with styles and appends them to the cloned layout's row axis. It also
     * narrows the last column list in splitReportDataInfos; because that list is replaced on each
     * pass, the narrowing accumulates over row positions.
     */
    private static void setupRowPositions(boolean filter, String controlid,
                                          OlapData olapData1, OlapData olapData2,
                                          ArrayList<ArrayList<COMember>> splitReportDataInfos,
                                          long id, long reportId,
                                          String tableNameFromMeasureValues,
                                          String sortMeasureUniqueName, String sortOrder) {
        ArrayList<COPosition> rowPositions = olapData1.rowAxis.getPositions().getPositions();
        COAxis coAxis = olapData2.rowAxis;
        COPositions positions = coAxis.getPositions();
        positions.clearPositions();// clear all positions.
        // Prepare for every row members.
        for (COPosition position : rowPositions) {
            // Each member expands by kind: a measure into the visible measures, DRILL_DOWN into
            // its children, DRILL_UP into its parent and the parent's siblings, DRILL_LEVEL into
            // every member at its drill level, and anything else into itself. A lookup that
            // returns null becomes an empty list, so list indexes still match member slots.
            ArrayList<COMember> members2 = position.getMembers();
            ArrayList<ArrayList<COMember>> splitRowDataInfos = new ArrayList<ArrayList<COMember>>();
            for (int i = 0; i < members2.size(); i++) {
                COMember cooMember2 = members2.get(i);
                if (cooMember2.isMeasure()) {
                    CODimension cDimension = olapData1.rowAxis.dimensions.get(i);
                    ArrayList<COMeasure> listOfMeasures = olapData1.measures;
                    String memberId = cDimension.getUniqueNameForDBOperations();
                    ArrayList<COMember> measureMembers = getMeasureMembers(id, cooMember2, memberId, listOfMeasures);
                    splitRowDataInfos.add(measureMembers != null ? measureMembers : new ArrayList<COMember>());
                } else if (cooMember2.getMemberState() == COMemberState.DRILL_DOWN) {
                    CODimension dim = olapData1.rowAxis.dimensions.get(i);
                    ArrayList<COMember> getParentLevelMembers = getChildMembers(id, cooMember2, dim.getUniqueNameForDBOperations());
                    splitRowDataInfos.add(getParentLevelMembers != null ? getParentLevelMembers : new ArrayList<COMember>());
                } else if (cooMember2.getMemberState() == COMemberState.DRILL_UP) {
                    CODimension dim = olapData1.rowAxis.dimensions.get(i);
                    ArrayList<COMember> getParentLevelMembers = getParentLevelMembers(id, cooMember2, dim.getUniqueNameForDBOperations());
                    splitRowDataInfos.add(getParentLevelMembers != null ? getParentLevelMembers : new ArrayList<COMember>());
                } else if (cooMember2.getMemberState() == COMemberState.DRILL_LEVEL) {
                    CODimension dim = olapData1.rowAxis.dimensions.get(i);
                    ArrayList<COMember> getParentLevelMembers = getLevelMembers(id, cooMember2, dim.getUniqueNameForDBOperations());
                    splitRowDataInfos.add(getParentLevelMembers != null ? getParentLevelMembers : new ArrayList<COMember>());
                } else {
                    ArrayList<COMember> cooMembers = new ArrayList<COMember>();
                    cooMembers.add(cooMember2);
                    splitRowDataInfos.add(cooMembers);
                    // add this position member.
                }
            }

            // generate all dimensions combinations and fetch from db.
            // key = "%|" means all values.
            StringBuffer rowPositionKey = new StringBuffer();
            // Builds the row key pattern from the first member's id of each non-empty row list,
            // except that the last list contributes "%"; empty lists add nothing. Row lists
            // [[5],[9,10]] give "5|%|".
            int totalRowSize = splitRowDataInfos.size();
            for (int i = 0; i < totalRowSize; i++) {
                ArrayList<COMember> arrayList = splitRowDataInfos.get(i);
                if (arrayList.size() > 0) {
                    COMember member = arrayList.get(0);
                    if (i == totalRowSize - 1) {
                        rowPositionKey.append("%");
                    } else {
                        rowPositionKey.append(member.getUniqueLocalId());

                    }
                    rowPositionKey.append("|");
                }
            }

            // Adds one id per column list: the member of the sort measure when a sort measure is
            // set, otherwise the first member. A non-measure member is taken as soon as it is
            // reached, even when a sort measure is set. With column list [m3, m4] sorted on m4,
            // the key becomes "5|%|" plus m4's id and "|".
            for (int i = 0; i < splitReportDataInfos.size(); i++) {
                final ArrayList<COMember> arrayList = splitReportDataInfos.get(i);
                arrayList.size();
                int size = arrayList.size();
                for (int j = 0; j < size; j++) {
                    COMember member = arrayList.get(j);
                    if (sortMeasureUniqueName != null && member.isMeasure()) {
                        if (member.getUniqueName().equals(sortMeasureUniqueName)) {
                            rowPositionKey.append(member.getUniqueLocalId());
                            rowPositionKey.append("|");
                            break;
                        }
                    } else {
                        rowPositionKey.append(member.getUniqueLocalId());
                        rowPositionKey.append("|");
                        break;
                    }
                }

                // added only first column item.
            }
            // filter last column member with whats is being fetche from db.
            if (!TextUtils.isEmpty(sortOrder)) {
                // With a sort order, the stored keys come back ordered by MEASURE_VALUE, and the
                // last row list is rebuilt in that order from members whose id is in the last row
                // slot of a key. With 2 row lists, key "5|12|30|" splits into 5, 12 and 30, so
                // slot 1 gives 12. Each member is taken at most once, and non-numeric slots are
                // passed over.
                ArrayList<String> dimensionCombinationLike = getDimensionCombinationLike(rowPositionKey.toString(), sortOrder, String.valueOf(reportId), controlid, filter);

                ArrayList<COMember> arrayList = splitRowDataInfos.get(splitRowDataInfos.size() - 1);
                ArrayList<COMember> tempList = new ArrayList<COMember>();
                for (String string : dimensionCombinationLike) {
                    String[] array = string.split("\\|");
                    String idString = array[splitRowDataInfos.size() - 1];
                    if (TextUtils.isDigitsOnly(idString)) {
                        int id1 = Integer.parseInt(idString);
                        int dimSize = arrayList.size();
                        for (int i = 0; i < dimSize; i++) {
                            COMember cooMember = arrayList.get(i);
                            if (cooMember.getUniqueLocalId() == id1) {
                                tempList.add(cooMember);
                                arrayList.remove(cooMember);
                                break;
                            }
                        }
                    }
                }
                splitRowDataInfos.set(splitRowDataInfos.size() - 1, tempList);
            } else {
                // Without a sort order, the last row list keeps its own order but loses members
                // that have no stored key. A key is removed once it matches, so it cannot match a
                // second member.
                ArrayList<String> dimensionCombinationLike = getDimensionCombinationLike(rowPositionKey.toString(), null, String.valueOf(reportId), controlid, filter);
                ArrayList<COMember> arrayList = splitRowDataInfos.get(splitRowDataInfos.size() - 1);
                ArrayList<COMember> tempList = new ArrayList<COMember>();
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    final COMember cooMember = arrayList.get(i);
                    int size2 = dimensionCombinationLike.size();
                    for (int j = 0; j < size2; j++) {
                        String string = dimensionCombinationLike.get(j);
                        String[] array = string.split("\\|");
                        String idString = array[splitRowDataInfos.size() - 1];
                        if (TextUtils.isDigitsOnly(idString)) {
                            int id1 = Integer.parseInt(idString);
                            if (cooMember.getUniqueLocalId() == id1) {
                                tempList.add(cooMember);
                                dimensionCombinationLike.remove(string);
                                break;
                            }
                        }

                    }
                }
                splitRowDataInfos.set(splitRowDataInfos.size() - 1, tempList);
            }

            // query for each column position. combine meta deta as well and add to position.
            StringBuffer columnPositionKey = new StringBuffer();
            // Builds the column key pattern from the first id of each row list (now narrowed),
            // then the first id of each column list except the last, which contributes "%" with no
            // trailing "|". Row lists [[5],[12]] and column lists [[30],[40,41]] give "5|12|30|%".
            int columnSize = splitRowDataInfos.size();
            for (int i = 0; i < columnSize; i++) {
                final ArrayList<COMember> arrayList = splitRowDataInfos.get(i);
                if (arrayList.size() > 0) {
                    final COMember member = arrayList.get(0);
                    columnPositionKey.append(member.getUniqueLocalId());
                    columnPositionKey.append("|");
                    // added only first column item.
                }
            }
            int size = splitReportDataInfos.size();
            for (int i = 0; i < size; i++) {
                ArrayList<COMember> arrayList = splitReportDataInfos.get(i);
                if (arrayList.size() > 0) {
                    if (i == size - 1) {
                        columnPositionKey.append("%");
                    } else {
                        COMember member = arrayList.get(0);
                        columnPositionKey.append(member.getUniqueLocalId());
                        columnPositionKey.append("|");
                    }
                }
            }
            // The last column list keeps the members whose id is at slot rows + columns − 1 of a
            // matching key; with two row lists and two column lists, that is slot 3.
            ArrayList<String> dimensionCombinationLike = getDimensionCombinationLike(columnPositionKey.toString(), null, String.valueOf(reportId), controlid, filter);
            final ArrayList<COMember> arrayList = splitReportDataInfos.get(splitReportDataInfos.size() - 1);
            ArrayList<COMember> tempList = new ArrayList<COMember>();
            size = arrayList.size();
            for (int i = 0; i < size; i++) {
                COMember cooMember = arrayList.get(i);
                int size2 = dimensionCombinationLike.size();
                for (int j = 0; j < size2; j++) {
                    String string = dimensionCombinationLike.get(j);
                    String[] array = string.split("\\|");
                    String idString = array[splitRowDataInfos.size() + splitReportDataInfos.size() - 1];
                    if (TextUtils.isDigitsOnly(idString)) {
                        int id1 = Integer.parseInt(idString);
                        if (cooMember.getUniqueLocalId() == id1) {
                            tempList.add(cooMember);
                            dimensionCombinationLike.remove(string);
                            break;
                        }
                    }
                }
            }
            splitReportDataInfos.set(splitReportDataInfos.size() - 1, tempList);

            // Every combination of one member per row list becomes a row position; an empty list
            // means this row position contributes none.
            ArrayList<COPosition> positions2 = createPositions(splitRowDataInfos);
            for (COPosition position2 : positions2) {
                StringBuffer positionKey = setupDimensionCombination(position2);
                // also populate styles.
                if (OLAPDBHelper.getInstance().isTableExist(tableNameFromMeasureValues)) {
                    setupStyleForPositionsAndMembersForRow(tableNameFromMeasureValues, position2, positionKey);
                }
            }
            positions.getPositions().addAll(positions2);

            Log.d("####", "" + positions2.size());
        }
    }

    /**
     * Finds the style row for a row position: AXIS must be "ROW" and DIM_IDENTIFIERS must equal
     * the position key.
     */
    private static void setupStyleForPositionsAndMembersForRow(
            String tableNameFromMeasureValues, COPosition position,
            StringBuffer rowPositionKey) {
        Cursor rowCursor = OLAPDBHelper.getInstance().queryOnReadableDB(tableNameFromMeasureValues, null, "AXIS = ? AND DIM_IDENTIFIERS = ?", new String[]{COAxisType.ROW.name(), rowPositionKey.toString()}, null, null, null);
        setupStyleUsingCursor(position, rowCursor);
    }

    /**
     * Expands each column member by the same rules as setupRowPositions and merges the results per
     * slot k across all column positions. The first position to reach slot k adds its list as it
     * is. Later positions add only members that are not already present by equals and that have a
     * non-empty name. Two measure positions yielding [a, b] and [b, c] end up as [a, b, c].
     */
    private static void setupColumnChildren(long id,
                                            ArrayList<ArrayList<COMember>> splitReportDataInfos,
                                            ArrayList<COPosition> columnPostions, OlapData olapData1) {
        for (int i = 0, columnPostionSize = columnPostions.size(); i < columnPostionSize; i++) {
            ArrayList<COMember> members2 = columnPostions.get(i).getMembers();
            for (int k = 0; k < members2.size(); k++) {
                COMember cooMember2 = members2.get(k);
                ArrayList<COMember> cooMembers = new ArrayList<COMember>();
                // The column axis must have a dimension for every member slot of every column
                // position.
                String memberId = olapData1.columnAxis.dimensions.get(k).getUniqueNameForDBOperations();
                if (cooMember2.isMeasure()) {
                    cooMembers = getMeasureMembers(id, cooMember2, memberId, olapData1.measures);
                } else if (cooMember2.getMemberState() == COMemberState.DRILL_DOWN) {
                    cooMembers = getChildMembers(id, cooMember2, memberId);
                } else if (cooMember2.getMemberState() == COMemberState.DRILL_UP) {

                    cooMembers = getParentLevelMembers(id, cooMember2, memberId);
                } else if (cooMember2.getMemberState() == COMemberState.DRILL_LEVEL) {
                    cooMembers = getLevelMembers(id, cooMember2, memberId);
                } else {
                    cooMembers.add(cooMember2);
                    // add this position member.
                }
                if (cooMembers == null) {
                    cooMembers = new ArrayList<COMember>();
                }
                if (splitReportDataInfos.size() > k) {
                    ArrayList<COMember> cooMembers2 = splitReportDataInfos.get(k);
                    for (COMember cooMember3 : cooMembers) {
                        if (cooMembers2.indexOf(cooMember3) == -1) {
                            if (!TextUtils.isEmpty(cooMember3.getName())) {
                                cooMembers2.add(cooMember3);
                            }
                        }
                    }
                } else {
                    splitReportDataInfos.add(cooMembers);
                }
            }
        }

    }


    /**
     * Returns a new list of the members whose name is non-null and non-empty; a null input gives
     * an empty list.
     */
    private static List<COMember> getSafelyFilteredNullNamesFromItems(ArrayList<COMember> cooMembers) {
        List<COMember> filteredRightItems = new ArrayList<COMember>();
        if (cooMembers != null) {
            final ArrayList<COMember> items = cooMembers;
            filteredRightItems = new ArrayList<COMember>();
            // add all records which havving name of not null
            for (COMember item : items) {
                if (item.getName() != null &&
                        item.getName().length() > 0 && !"".equals(item.getName())) {
                    filteredRightItems.add(item);
                }
            }
        }
        return filteredRightItems;
    }

    private static ArrayList<COPosition> createPositions(
            ArrayList<ArrayList<COMember>> splitReportDataInfos) {
        // Starts the recursion with an empty position at the first list.
        return createPositions(new COPosition(), splitReportDataInfos, 0);
    }

    /**
     * Builds every position that takes one member from each list, starting at dimIndex.
     */
    private static ArrayList<COPosition> createPositions(COPosition position,
                                                         ArrayList<ArrayList<COMember>> splitDataList, int dimIndex) {
        // Lists [[a, b], [x, y, z]] give six positions in the order a-x, a-y, a-z, b-x, b-y, b-z.
        // An empty list at any slot yields no positions, and an empty outer list yields an empty
        // result. Each member is added to a fresh clone, so branches never share a position.
        ArrayList<COPosition> positions = new ArrayList<COPosition>();
        if (splitDataList.size() >= 1) {
            ArrayList<COMember> arrayList = splitDataList.get(dimIndex);
            int nextIndex = dimIndex + 1;
            for (COMember member : arrayList) {
                COPosition clone = position.clone();
                clone.addMember(member);
                if (splitDataList.size() == nextIndex) {
                    positions.add(clone);
                } else {
                    ArrayList<COPosition> positions2 = createPositions(clone, splitDataList, nextIndex);
                    positions.addAll(positions2);
                }
            }

        }
        return positions;
    }

    /**
     * create series list.
     */
    public static ArrayList<SeriesBean> createSeriesList(
            ArrayList<COMeasure> mOriginalMeasureList) {
        // Creates one series on the "Y" axis per visible measure. When none is visible, the
        // default measure is used instead; if several measures are defaults, the last one in the
        // list wins because each overwrites the previous.
        ArrayList<SeriesBean> list = new ArrayList<SeriesBean>();
        COMeasure coMeasure2 = null;
        for (COMeasure coMeasure : mOriginalMeasureList) {
            if (coMeasure.isVisible() && coMeasure.isMeasure()) {
                SeriesBean seriesBean = new SeriesBean();
                seriesBean.fieldName = coMeasure.uniqueName;
                seriesBean.yAxis = "Y";
                list.add(seriesBean);
            }
            if (coMeasure.isDefault()) {
                coMeasure2 = coMeasure;
            }
        }
        if (list.size() == 0 && coMeasure2 != null) {
            SeriesBean seriesBean = new SeriesBean();
            seriesBean.fieldName = coMeasure2.uniqueName;
            seriesBean.yAxis = "Y";
            list.add(seriesBean);
        }
        return list;
    }

    /**
     * Wraps one dimension and member in a layout stored under the fixed keys "FILTER_TAB" and
     * "FILTER_CONTROL", which callers must use to read it back.
     */
    public static OlapReportLayout createLayoutWithSingleDimensionForFilter(
            CubeObject object,
            CODimension dimension, COMember member) {
        OlapReportLayout layout = new OlapReportLayout();
        layout.cubeObject = object;
        layout.setOlapData(getOLAPData(dimension, member), "FILTER_TAB", "FILTER_CONTROL");
        return layout;
    }

    private static OlapData getOLAPData(CODimension diemnsionSelectOne,
                                        COMember member) {
        // Only a row axis is set. A null member leaves it without positions, but the dimension is
        // still added.
        OlapData dataModel = new OlapData();
        COAxis rowAxis = new COAxis();
        rowAxis.axisType = COAxisType.ROW;
        COPositions positions = new COPositions();
        rowAxis.setPositions(positions);
        dataModel.rowAxis = rowAxis;
        if (member != null) {
            COPosition position = new COPosition();
            positions.addPosition(position);
            position.addMember(member);
        }
        rowAxis.addDimension(diemnsionSelectOne);
        return dataModel;
    }

    /**
     * Returns "1" whatever dimension is passed.
     */
    private static String getIndexOfDimensionValueAll(CODimension dimension) {
        return "1";
    }

    /**
     * Returns true for every sync id and key without reading the database, so the drill and
     * prefetch code that calls it never drops a position because of it.
     */
    public static boolean hasMeasureValues(long mSyncId,
                                           String dimensionCombination) {
        return true;
    }


    private static void sortDimension(COPositions rowAxis, List<CODimension> dimensionList, int fromIndex, int toIndex) {
        // dimension order is left unchanged.
    }

    /**
     * Holds the sort measure's unique name and the sort order read from a SORT layout property;
     * both are null until set.
     */
    public static class SortDetails {
        String sortPropertyMeasure = null;
        String sortOrder = null;

        public SortDetails(String sortPropertyMeasure, String sortOrder) {
            this.sortOrder = sortOrder;
            this.sortPropertyMeasure = sortPropertyMeasure;
        }

        public SortDetails() {
        }

        public String getSortPropertyMeasure() {
            return sortPropertyMeasure;
        }

        public void setSortPropertyMeasure(String sortPropertyMeasure) {
            this.sortPropertyMeasure = sortPropertyMeasure;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }


    }

}
