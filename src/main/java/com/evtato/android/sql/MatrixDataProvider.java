/*
 * Supplies a crosstab grid with header members, cell values and cell styles, all read from SQLite
 * tables of one matrix control that are selected by report id, control id and report prefix. The
 * constructor builds a style cache from the report's highlight conditions. It then clones the
 * first row and column positions of the layout as the current selection and flattens their member
 * ids into dataPosition, rows first. From dataPosition it finds, by LIKE queries on the
 * combination key, which members of the selected row dimension and of the outer and inner column
 * dimensions have measure rows, and keeps those members with their styles in rowMembers,
 * columnMembers1 and columnMembers0. getCellData then writes header members into dataPosition and
 * fetches measure values by exact combination key; after updateSelectedMember the header lists are
 * rebuilt only by reloadMembers or updateLayout.
 */
package com.evtato.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.sax.RootElement;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.CellData;
import com.evtato.android.MatrixControlState;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.ARLAdhocCondition;
import com.evtato.android.bean.xml.response.ARLAdhocConditions;
import com.evtato.android.bean.xml.response.ARLCellFormat;
import com.evtato.android.bean.xml.response.ARLHighlight;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.SummaryBean;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.enums.COAxisType;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 *         <p/>
 *         IALCrossTabDataProvider - matrix type, ololap cube, crosstab matrix
 *         control
 */
public class MatrixDataProvider implements IALCrossTabDataProvider {

    /**
     * Upper bound on the ids bound into one IN (...) query by addMembers and addMembersInner.
     */
    private static final int MAX_SQL_ARG_LIMIT = 900;
    /**
     * Together with controlID and reportPrefix this picks the measure, dimension-value and
     * position-metadata tables that every query here reads.
     */
    private final long adHocReportId;
    private final String controlID;
    private final String reportPrefix;
    private final Bundle dataBundle;
    private OlapReportLayout reportLayout;
    /**
     * Source of the selected row, outer column and inner column dimension indices; each index is
     * local to its own axis, and a negative value means no dimension is selected there.
     */
    private MatrixControlState state;
    private final Context context;

    private ThemeMetaInfo themeMetaInfo;
    /**
     * Pixel sizes read from dimension resources and truncated to int; getColumnWidth and
     * getRowHeight scale them.
     */
    public final int DEFAULT_COLUMN_WIDTH;
	public final int DEFAULT_ROW_HEIGHT ;

    // When Columns axis has predefined dimensions arranged in parallel
    // columnMembers1 contains member of parallel dimensions
    // and columnMembers0 contains members of inner dimension in crossTab
    ArrayList<ArrayList<CellData>> columnMembers0;
    ArrayList<CellData> columnMembers1;

    // When row axis has predefined dimensions arranged in parallel
    // rowMembers contains member of parallel dimensions
    ArrayList<CellData> rowMembers;
    /**
     * Dimensions of each axis in layout order; entry i lines up with member i of rowPosition or
     * columnPosition.
     */
    private ArrayList<CODimension> rowDimensionList;
    private ArrayList<CODimension> columnDimensionList;

    /**
     * Cell styles keyed by style name, or by a comma-joined list of names for merged styles;
     * filled at construction and extended lazily by getHighlight.
     */
    private HashMap<String, GridCellStyle> highlights;

    /**
     * Index of the layout position cloned as the starting selection on each axis; both stay 0, so
     * the first position is used.
     */
    private int firstColumnPosition = 0;
    private int FirstRowPosition = 0;

    /**
     * Current member on every dimension of each axis, cloned from the layout; updateSelectedMember
     * edits these and getCellData reads them through dataPosition.
     */
    COPosition rowPosition;
    COPosition columnPosition;

    // Unique local ids of the current row position members followed by
    // those of the current column position members
    long[] dataPosition;


    /**
     * Order matters here: themeMetaInfo must be set before loadHighlights, which reads its format
     * file path, and highlights must be loaded before loadColumnRowMembers resolves member styles
     * through getHighlight.
     */
    public MatrixDataProvider(final long adHocReportId, final String controlID,
                              final OlapReportLayout reportLayout,
                              final BaseAdhocReportDefResponseBean adHocObj,
                              final MatrixControlState state,
                              final ThemeMetaInfo themeMetaInfo,
                              final Context context, final String reportPrefix,
                              final Bundle pDataBundle) {
        super();
        this.themeMetaInfo = themeMetaInfo;
		DEFAULT_COLUMN_WIDTH = (int) context.getResources().getDimension(R.dimen.adhoc_report_default_culumn_width);
        DEFAULT_ROW_HEIGHT = (int) context.getResources().getDimension(R.dimen.adhoc_report_default_row_height);
        this.adHocReportId = adHocReportId;
        this.controlID = controlID;
        this.reportLayout = reportLayout;
        this.state = state;
        this.context = context;
        this.reportPrefix = reportPrefix;
        dataBundle = pDataBundle;
        loadHighlights(adHocObj);
        loadColumnRowMembers();
    }

    @Override
	public int getDEFAULT_COLUMN_WIDTH() {
		return DEFAULT_COLUMN_WIDTH;
	}

	/**
	 * Walks every condition of every summary and caches its highlight style under the style name:
	 * EMBEDDED styles are converted from the condition's own cell format, and REFERENCED ones are
	 * parsed from the theme's format file. Summaries without conditions, conditions without a
	 * highlight, and EMBEDDED entries without a cell format are skipped; a later condition with
	 * the same style name replaces the earlier entry.
	 */
	private void loadHighlights(final BaseAdhocReportDefResponseBean adHocObj) {
        highlights = new HashMap<String, GridCellStyle>();
        final ArrayList<SummaryBean> summaries = adHocObj.matrixBean.summaryBean.summaries;

        if (summaries != null) {
            for (final SummaryBean summary : summaries) {

                final ARLAdhocConditions arlAdhocConditions = summary.adhocConditions;
                if (arlAdhocConditions == null
                        || arlAdhocConditions.arlAdhocConditions.size() <= 0) {
                    continue;
                }

                for (ARLAdhocCondition arlAdhocCondition : arlAdhocConditions.arlAdhocConditions) {

                    ARLHighlight arlHighlight = arlAdhocCondition.arlHighlight;
                    if (arlHighlight == null)
                        continue;
                    if (arlHighlight.styleType.equals("EMBEDDED") && arlHighlight.cellFormat != null) {
                        GridCellStyle cellStyle = EvtatoUtils
                                .getCellFormat(arlHighlight.cellFormat);
                        cellStyle.setType(arlHighlight.type);
                        highlights.put(arlHighlight.styleName, cellStyle);
                    } else if (arlHighlight.styleType.equals("REFERENCED")) {
                        final String cellFormat = EvtatoUtils
                                .readGridCellStyleFeomAssetsStyle(
                                        arlHighlight.styleName,
                                        themeMetaInfo.fmtFilePath);
                        createCellFormat(cellFormat, arlHighlight.type,
                                arlHighlight.styleName, highlights);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when reportLayout is null, which leaves the positions, lists and dataPosition
     * null. An absent axis gets an empty position and an empty dimension list, and an axis without
     * positions gets an empty position, so dataPosition can still be built from zero members.
     */
    private void loadColumnRowMembers() {
        if (reportLayout != null) {
            if (reportLayout.getOlapData().rowAxis != null) {
                rowDimensionList =
                        reportLayout.getOlapData().rowAxis.dimensions;
                ArrayList<COPosition> positions =
                        reportLayout.getOlapData().rowAxis.getPositions()
                                .getPositions();
                if (positions.size() > 0) {
                    rowPosition =
                            positions.get(FirstRowPosition).clone();
                } else {
                    rowPosition = new COPosition();
                }
            } else {
                rowPosition = new COPosition();
                rowDimensionList = new ArrayList<CODimension>();
            }

            if (reportLayout.getOlapData().columnAxis != null) {
                columnDimensionList =
                        reportLayout.getOlapData().columnAxis.dimensions;
                ArrayList<COPosition> positions =
                        reportLayout.getOlapData().columnAxis.getPositions()
                                .getPositions();
                if (positions.size() > 0) {
                    columnPosition =
                            positions.get(firstColumnPosition).clone();
                } else {
                    columnPosition = new COPosition();
                }
            } else {
                columnPosition = new COPosition();
                columnDimensionList = new ArrayList<CODimension>();
            }
            // dataPosition has to exist before the member lists are built, because both update
            // methods query with it.
            updateDataPosition();
            updateRowMembers();
            updateColumnMembers();
        }

    }

    /**
     * Example: row members with ids 11 and 12 and one column member with id 20 give [11, 12, 20].
     * Rebuilding also discards any ids that getCellData wrote into the array.
     */
    private void updateDataPosition() {
        ArrayList<COMember> memId = columnPosition.getMembers();
        ArrayList<COMember> memIdRow = rowPosition.getMembers();

        dataPosition =
                new long[memId.size()
                        + memIdRow.size()];

        int i = 0;
        for (COMember member : memIdRow) {
            dataPosition[i] = member.getUniqueLocalId();
            i++;
        }

        for (COMember member : memId) {
            dataPosition[i] = member.getUniqueLocalId();
            i++;
        }

    }

    /**
     * Loads the outer column dimension's members that have measure rows under the current
     * selection. Then, for each outer member, it loads the inner dimension's members that occur
     * together with it. When no outer dimension is selected, both column lists keep their previous
     * values, which are null on the first call.
     */
    private ArrayList<COMember> updateColumnMembers() {
        ArrayList<COMember> memId = columnPosition.getMembers();
        int firstColumnSelectedDimensionIndex =
                state.getOuterColumnDimensionIndex();
        if (firstColumnSelectedDimensionIndex >= 0) {
            // Shifts the axis-local outer index past the row slots to reach its slot in
            // dataPosition; for example, two row members and outer index 1 give slot 3.
            firstColumnSelectedDimensionIndex += rowPosition.getMembers().size();

            int innerColumnSelectedDimensionIndex =
                    state.getInnerColumnDimensionIndex();
            // Slot of the inner dimension in dataPosition, found the same way but offset by the
            // row dimension count.
            int secondColumnSelectedDimensionIndex = innerColumnSelectedDimensionIndex
                    + (rowDimensionList != null ? rowDimensionList.size() : 0);

            columnMembers1 = new ArrayList<CellData>();
            if (firstColumnSelectedDimensionIndex >= 0) {
                CODimension codo =
                        columnDimensionList
                                .get(firstColumnSelectedDimensionIndex
                                        - rowPosition.getMembers().size());
                String[] memberId =
                        getSelectionArgumentForDimen(dataPosition,
                                firstColumnSelectedDimensionIndex);
                if (memberId != null) {

                    MtxDimensionValuesSchema schema =
                            new MtxDimensionValuesSchema(
                                    adHocReportId, controlID,
                                    codo.getUniqueNameForDBOperations());

                    addMembers(COAxisType.COLUMN, codo,
                            memberId, schema, columnMembers1);
                }

                // One inner list per outer member, in the same order, so columnMembers0.get(c)
                // belongs to columnMembers1.get(c).
                columnMembers0 = new ArrayList<ArrayList<CellData>>();
                if (innerColumnSelectedDimensionIndex >= 0) {
                    codo =
                            columnDimensionList
                                    .get(innerColumnSelectedDimensionIndex);

                    MtxDimensionValuesSchema schema =
                            new MtxDimensionValuesSchema(
                                    adHocReportId, controlID,
                                    codo.getUniqueNameForDBOperations());
                    for (CellData member : columnMembers1) {
                        // Fixes the outer slot to this outer member and leaves the inner slot as
                        // the wildcard, so only inner members found together with it are returned.
                        String[] temp = getSelectionArgumentForDimen(
                                dataPosition,
                                secondColumnSelectedDimensionIndex,
                                new CellData[]{member},
                                new int[]{firstColumnSelectedDimensionIndex});
                        ArrayList<CellData> cellList = new ArrayList<CellData>();
                            addMembersInner(COAxisType.COLUMN, codo, temp,
                                    schema, cellList);
                        columnMembers0.add(cellList);
                    }

                }
            }
        }
        return memId;
    }

    /**
     * Row slots come first in dataPosition, so the selected row index is used directly as the
     * slot. When no row dimension is selected, rowMembers keeps its previous value.
     */
    private ArrayList<COMember> updateRowMembers() {
        ArrayList<COMember> memId = rowPosition.getMembers();
        int rowSelectedDimDimensionIndex =
                state.getSelectedRowDimensionIndex();
        if (rowSelectedDimDimensionIndex >= 0) {
            rowSelectedDimDimensionIndex =
                    state.getSelectedRowDimensionIndex();
            CODimension codo =
                    rowDimensionList.get(rowSelectedDimDimensionIndex);
            String[] memberId =
                    getSelectionArgumentForDimen(dataPosition,
                            rowSelectedDimDimensionIndex);

            // Reset before loading, so a query with no matches leaves an empty list instead of the
            // old members.
            rowMembers = new ArrayList<CellData>();
            if (memberId != null) {

                MtxDimensionValuesSchema schema =
                        new MtxDimensionValuesSchema(adHocReportId, controlID, codo
                                .getUniqueNameForDBOperations());
                addMembers(COAxisType.ROW, codo, memberId, schema, rowMembers);

            }

        }

        return memId;
    }

    private void addMembers(COAxisType axis, CODimension codo, String[] memberId,
                            MtxDimensionValuesSchema schema, ArrayList<CellData> cellList) {
        // Splits the id list into chunks of at most MAX_SQL_ARG_LIMIT so no single IN (...) query
        // binds more parameters than that. For 2000 ids this runs three queries of 900, 900 and
        // 200 arguments, and their results are appended in that order. The selected row index, or
        // the outer column index for columns, is passed so each member's style is read from that slot.
        for (int i = 0; i < memberId.length; i += MAX_SQL_ARG_LIMIT) {
            String[] args = Arrays.copyOfRange(memberId, i, i + (i + MAX_SQL_ARG_LIMIT > memberId.length ? memberId.length - i : MAX_SQL_ARG_LIMIT));
            String selection = "_id" + " IN (" + DBHelper.makePlaceholders(args.length) + ")";

            cellList.addAll(readCellData(axis, codo, selection, args, schema,
                    axis == COAxisType.ROW ? state.getSelectedRowDimensionIndex()
                            : state.getOuterColumnDimensionIndex()));
        }
    }

    /**
     * Same chunking as addMembers, but each member's style is read from the inner column
     * dimension's slot.
     */
    private void addMembersInner(COAxisType axis, CODimension codo, String[] memberId,
                                 MtxDimensionValuesSchema schema, ArrayList<CellData> cellList) {
        for (int i = 0; i < memberId.length; i += MAX_SQL_ARG_LIMIT) {
            String[] args = Arrays.copyOfRange(memberId, i, i + (i + MAX_SQL_ARG_LIMIT > memberId.length ? memberId.length - i : MAX_SQL_ARG_LIMIT));
            String selection = "_id" + " IN (" + DBHelper.makePlaceholders(args.length) + ")";

            cellList.addAll(readCellData(axis, codo, selection, args, schema,
                    state.getInnerColumnDimensionIndex()));
        }
    }

    /**
     * Builds the constraints from the current position of the axis and delegates to the
     * three-argument overload.
     */
    @Override
    public ArrayList<COMember> getMembers(long rid, COAxisType axisType,
                                          CODimension codo, boolean addSelected, final boolean fillOnlySelected) {

        HashMap<CODimension, COMember> selectionMap = new HashMap<CODimension, COMember>();
        if (addSelected) {

            // selectionMap - will contain only selected dimensions

            ArrayList<COMember> memId;
            ArrayList<CODimension> list;
            if (axisType == COAxisType.ROW) {
                memId = rowPosition.getMembers();
                list = rowDimensionList;
            } else {
                memId = columnPosition.getMembers();
                list = columnDimensionList;
            }

            // Dimensions shown as grid headers never act as constraints. On reaching codo, the
            // scan either stops (fillOnlySelected false, so only dimensions before codo constrain)
            // or skips it (true, so every other dimension constrains). For example, with column
            // dimensions A, B, C, codo B and no header indices matching, false gives {A} and true
            // gives {A, C}.
            for (int i = 0; i < list.size(); i++) {
                if ((axisType == COAxisType.ROW && i == state.getSelectedRowDimensionIndex())
                        || (axisType == COAxisType.COLUMN && (i == state.getInnerColumnDimensionIndex() || i == state.getOuterColumnDimensionIndex()))) {
                    continue;
                }

                CODimension cd = list.get(i);
                if (cd.equals(codo)) {
                    if (!fillOnlySelected) {
                        break;
                    }
                    continue;
                }
                // The constraint is the member currently chosen on that dimension in the cloned
                // position.
                selectionMap.put(list.get(i), memId.get(i));
            }

        }

        return getMembers(axisType, codo, selectionMap);
    }

    /**
     * Scans every position of the layout axis and collects codo's member from each position whose
     * members on the selected dimensions equal the given ones. Duplicates are dropped with a
     * linear indexOf, so the result keeps first-seen order, and an empty selection matches every
     * position. Returns an empty list when reportLayout is null or the axis is absent.
     */
    public ArrayList<COMember> getMembers(COAxisType axisType, CODimension codo,
                                          HashMap<CODimension, COMember> selected) {
        ArrayList<COMember> members = new ArrayList<COMember>();
        if (reportLayout != null) {
            ArrayList<COPosition> positions;
            COAxis axis;
            if (axisType == COAxisType.COLUMN) {
                axis = reportLayout.getOlapData().columnAxis;
            } else {
                axis = reportLayout.getOlapData().rowAxis;
            }

            if (axis == null) {
                return members;
            }

            positions = axis.getPositions().getPositions();

            // get request selected index, members
            Set<CODimension> selectedDimensions = selected.keySet();
            int selectedCounts = selectedDimensions.size();
            int[] selectedIndices = new int[selectedCounts];

            COMember[] selectedMem = new COMember[selected.size()];
            int i = 0;
            for (CODimension cd : selectedDimensions) {
                // Indices come from the layout axis's own dimension list, which is what each
                // position's member list is ordered by.
                selectedIndices[i] = axis.dimensions.indexOf(cd);
                selectedMem[i] = selected.get(cd);
                i++;
            }

            int selectedDimensionIndex = axis.dimensions.indexOf(codo);

            // IF - all selected members are same as incoming members.
            // include selected dimension member

            for (COPosition pos : positions) {
                ArrayList<COMember> memId = pos.getMembers();
                boolean includeSameMember = true;
                for (i = 0; i < selectedCounts; i++) {
                    // now check for positions which have required selected dimensions only
                    // that means any other selected dimension should match exactly
                    COMember incomingmember = memId.get(selectedIndices[i]);
                    if (!incomingmember.equals(selectedMem[i])) {
                        includeSameMember = false;
                        break;
                    }
                }

                if (includeSameMember) {
                    COMember selectedPosMem = memId.get(selectedDimensionIndex);
                    if (members.indexOf(selectedPosMem) == -1) {
                        members.add(selectedPosMem);
                    }
                }

            }
        }
        return members;
    }

    /**
     * Finds the members of one dimension slot with every other slot fixed to dataPosition.
     */
    private String[] getSelectionArgumentForDimen(long[] dataPosition,
                                                  int selectedDimIndex) {
        return getSelectionArgumentForDimen(dataPosition, selectedDimIndex, null, null);
    }

    /**
     * Builds a LIKE pattern from dataPosition with a wildcard at selectedDimIndex and returns that
     * slot's id from each matching measure row. For example, dataPosition [5, 7, 9] with slot 1
     * gives '5|%|9|', and a row keyed '5|8|9|' yields '8'. memId and selectedDimensions are
     * parallel arrays: member k replaces the dataPosition value in slot selectedDimensions[k].
     */
    private String[] getSelectionArgumentForDimen(long[] dataPosition,
                                                  int selectedDimIndex, CellData[] memId, int[] selectedDimensions) {

        ArrayList<String> dimensions = new ArrayList<String>();
        dimensions.add("MEASURE_VALUE");
        MtxMeasureValuesSchema schema =
                new MtxMeasureValuesSchema(String.valueOf(adHocReportId),
                        controlID, dimensions);
        String[] columns = schema.getAllColumns();
        String selection = "DIMENTION_COMBINATION LIKE ?";

        StringBuffer selectionArg = new StringBuffer();
        // i and j advance together, so j is always the dataPosition slot being written.
        for (int i = 0, j = 0; i < dataPosition.length; i++) {
            boolean added = false;
            if (j == selectedDimIndex) {
                selectionArg.append("%");
                selectionArg.append("|");
            } else {
                if (memId != null) {
                    for (int k = 0; k < memId.length; k++) {
                        if (selectedDimensions[k] != j) {
                            continue;
                        }
                        selectionArg.append(memId[k].getMember().getUniqueLocalId());
                        selectionArg.append("|");
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    selectionArg.append(dataPosition[i]);
                    selectionArg.append("|");
                }

            }
            j++;
        }
        DBHelper dbHelper = DBHelper.getInstance();
        String[] selectionArgs = new String[]{selectionArg.toString()};
        int i = 0;
        Cursor cursor = dbHelper.queryOnReadableDB(
                schema.getTableName(true, reportPrefix), columns, selection,
                selectionArgs, null, null, null);
        // Stays null when the cursor is null or no row matches; updateRowMembers and the outer
        // step of updateColumnMembers check for that before loading members.
        String[] memberIds = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                memberIds = new String[cursor.getCount()];
                do {
                    String combination = cursor
                            .getString(cursor
                                    .getColumnIndex("DIMENTION_COMBINATION"));
                    String[] splitted = combination.split("\\|");
                    // The id is taken from the same slot that held the wildcard in the pattern.
                    String memberId = splitted[selectedDimIndex];
                    memberIds[i++] = memberId;

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return memberIds;
    }

    /**
     * Loads dimension-value rows matching selection and turns each into a CellData whose member
     * comes from fillMember. For each member it builds the position key of the current axis
     * position with slot selectedDimIdx replaced by that member. It then reads MEMBER_STYLE for
     * that key, picks the '|'-separated entry at the same slot, and resolves it through
     * getHighlight.
     */
    private ArrayList<CellData> readCellData(final COAxisType axisType,
                                             final CODimension codo, String selection, String[] selectionArgs,
                                             MtxDimensionValuesSchema schema, int selectedDimIdx) {
        ArrayList<CellData> finalList = new ArrayList<CellData>();
        DBHelper dbHelper = DBHelper.getInstance();
        Cursor dimCursor = dbHelper.queryOnReadableDB(schema.getTableName(false, reportPrefix), null, selection, selectionArgs, null, null, null);

        StringBuffer dimiensionNames;
        MtxPositionMetaDataInfoSchema mtxMemFormatSchema = new MtxPositionMetaDataInfoSchema(adHocReportId, controlID);

        COPosition position = (axisType == COAxisType.ROW) ? rowPosition : columnPosition;

        if (dimCursor.moveToFirst()) {
            do {
                COMember member = fillMember(codo.uniqueName, dimCursor, 1);
                CellData celldata = new CellData(member.getName());

                // Example: position member ids [3, 4], selectedDimIdx 1 and member id 8 give the
                // key '3|8|'.
                dimiensionNames = new StringBuffer();
                ArrayList<COMember> members = position.getMembers();
                for (int i = 0; i < members.size(); i++) {
                    if (i == selectedDimIdx) {
                        dimiensionNames.append(member.getUniqueLocalId());
                    } else {
                        COMember selectedMember = members.get(i);
                        dimiensionNames.append(selectedMember.getUniqueLocalId());
                    }
                    dimiensionNames.append("|");
                }
                Cursor c = dbHelper.queryOnReadableDB(mtxMemFormatSchema.getTableName(true, reportPrefix), null,
                        "AXIS = ? AND DIM_IDENTIFIERS = ?",
                        new String[]{axisType.name(), dimiensionNames.toString()}, null, null, null);

                // Stays empty when no metadata row matches or the style list has no entry at this
                // slot.
                String memberStyle = "";
                if (c != null) {
                    if (c.moveToFirst()) {
                        String styles = c.getString(c.getColumnIndex("MEMBER_STYLE"));
                        if (!TextUtils.isEmpty(styles)) {
                            String arr[] = styles.split("\\|");
                            if (arr.length > selectedDimIdx) {
                                memberStyle = arr[selectedDimIdx];
                            }
                        }
                    }
                    c.close();
                }

                GridCellStyle highlight = getHighlight(memberStyle);
                celldata.setStyle(highlight);
                celldata.setMember(member);
                finalList.add(celldata);
            } while (dimCursor.moveToNext());
        }
        dimCursor.close();
        return finalList;
    }

    /**
     * Returns one CellData per measure row of the cell at (row, column), or an empty list for
     * negative indices. The header members of that row and column are written into dataPosition,
     * so the array keeps them after the call until updateDataPosition rebuilds it. A column that
     * has inner members asks for one combination per inner member, joined with OR.
     */
    @Override
    public ArrayList<CellData> getCellData(int row, int column) {
        ArrayList<CellData> disData = new ArrayList<CellData>();
        if (row < 0 || column < 0) {
            return disData;
        }
        StringBuffer selection = new StringBuffer();

        if (rowMembers != null && rowMembers.size() > row) {
            CellData record = rowMembers.get(row);
            // The row slot in dataPosition is the selected row index itself, because row slots
            // come first.
            dataPosition[state.getSelectedRowDimensionIndex()] = record.getMember().getUniqueLocalId();
        }

        if (columnMembers1 != null && columnMembers1.size() > column) {
            CellData record = columnMembers1.get(column);
            // For example, with two row dimensions and outer index 0, the outer member goes into
            // slot 2.
            dataPosition[state.getOuterColumnDimensionIndex() + rowDimensionList.size()] = record.getMember().getUniqueLocalId();
        }

        int i = 0;
        // Number of combinations to query: the inner member count under this column, or 1 when
        // there is no inner split.
        int size = columnMembers0 != null && columnMembers0.size() > column ? columnMembers0.get(column).size() : 1;
        String[] arg = new String[size];
        for (i = 0; i < size; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }

            if (columnMembers0 != null && columnMembers0.size() > column) {
                CellData record = columnMembers0.get(column).get(i);
                // With two row dimensions and inner index 1, each inner member goes into slot 3 in
                // turn before the key is built.
                dataPosition[rowDimensionList.size() + state.getInnerColumnDimensionIndex()] = record.getMember().getUniqueLocalId();
            }
            StringBuffer sb = new StringBuffer();
            for (long l : dataPosition) {
                sb.append(l);
                sb.append("|");
            }

            arg[i] = sb.toString();
            selection.append("DIMENTION_COMBINATION = ?");
        }

        ArrayList<String> dimensions = new ArrayList<String>();
        dimensions.add("MEASURE_VALUE");
        MtxMeasureValuesSchema schema = new MtxMeasureValuesSchema(String.valueOf(adHocReportId), controlID, dimensions);
        String[] columns = schema.getAllColumns();

        DBHelper dbHelper = DBHelper.getInstance();
        // Results are ordered by _id, so the returned values come in the order of the table's row
        // ids.
        Cursor cursor = dbHelper.queryOnReadableDB(schema.getTableName(true, reportPrefix), columns, selection.toString(), arg, null, null, "_id");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GridCellStyle highlight;
                String arg0 = cursor.getString(schema.getMeasureDisplayColumnIndex(0));
                String memberStyle = cursor.getString(schema.getMeasureHighlightColumnIndex(0));
                CellData celldata = new CellData(String.valueOf(arg0));
                celldata.setCellPosition(row, column);
                highlight = getHighlight(memberStyle);
                celldata.setStyle(highlight);
                disData.add(celldata);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return disData;
    }

    /**
     * Looks up a cached style by name. On a miss it loads each comma-separated name from the theme
     * format file as a FIELD style. For several names it caches their merge under the full list,
     * so 'A,B' is stored under 'A,B' next to 'A' and 'B'. A single name is found afterwards
     * because createCellFormat stores it under itself.
     */
    private GridCellStyle getHighlight(String memberStyle) {

        if (highlights == null) {
            highlights = new HashMap<String, GridCellStyle>();
        }
        if (!TextUtils.isEmpty(memberStyle)) {
            GridCellStyle retVal = highlights.get(memberStyle);
            if (retVal != null) {
                return retVal;
            } else {
                String arr[] = memberStyle.split(",");
                for (String str : arr) {
                    String cellFormat = EvtatoUtils
                            .readGridCellStyleFeomAssetsStyle(
                                    str,
                                    themeMetaInfo.fmtFilePath);
                    createCellFormat(cellFormat, "FIELD", str, highlights);
                }
                if (arr.length > 1) {
                    retVal = meargeStyle(arr);
                    highlights.put(memberStyle, retVal);
                }
            }
            return highlights.get(memberStyle);

        }
        return highlights.get(memberStyle);
    }

    /**
     * Starts from a clone of the first style, so the cached entry is not modified, and layers the
     * others over it in order: bold and italic can only be turned on, and a later non-empty image
     * or a set font or background colour replaces the earlier one.
     */
    private GridCellStyle meargeStyle(String[] arr) {
        GridCellStyle retStyle2 = highlights.get(arr[0]).clone();
        for (int i = 1; i < arr.length; i++) {
            GridCellStyle retStyle1 = highlights.get(arr[i]);

            if (retStyle1.isBold()) {
                retStyle2.setBold(true);
            }
            if (retStyle1.isItalic()) {
                retStyle2.setItalic(true);
            }
            if (!TextUtils.isEmpty(retStyle1.getImgName())) {
                retStyle2.setImgName(retStyle1.getImgName());
            }
            // Integer.MIN_VALUE marks a colour that the style leaves unset, so it does not
            // override.
            if (retStyle1.getFontColor() != Integer.MIN_VALUE) {
                retStyle2.setFontColor(retStyle1.getFontColor());
            }
            if (retStyle1.getBgColor() != Integer.MIN_VALUE) {
                retStyle2.setBgColor(retStyle1.getBgColor());
            }
        }
        return retStyle2;

    }

    /**
     * Parses one FORMAT XML fragment. The end callback converts the parsed cell format, stores it
     * in highlights under key and tags it with type. An IOException or SAXException prints its
     * stack trace and returns, so the map gets no entry unless the callback already ran.
     */
    private static void createCellFormat(final String cellFormat, final String
            type, final String key, final HashMap<String, GridCellStyle> highlights) {

        try {
            RootElement root = new RootElement("FORMAT");

            ARLCellFormat.pullXML(root, new XmlBean.StartEndListener<ARLCellFormat>() {

                @Override
                public void end(ARLCellFormat object) {
                    GridCellStyle retVal = EvtatoUtils.getCellFormat(object);
                    highlights.put(key, retVal);
                    retVal.setType(type);
                }
            });

            XmlBean.parseWithoutContext(root, new StringReader(cellFormat), null);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CODimension getSelectedColumnDimension() {
        return getDimension(COAxisType.COLUMN, state.getOuterColumnDimensionIndex());
    }

    @Override
    public int getSelectedColumnDimensionIndex() {
        return state.getOuterColumnDimensionIndex();
    }

    @Override
    public CODimension getSelectedRowDimension() {
        return getDimension(COAxisType.ROW, state.getSelectedRowDimensionIndex());
    }

    @Override
    public int getSelectedRowDimensionIndex() {
        return state.getSelectedRowDimensionIndex();
    }

    /**
     * Returns a single-entry map from the outer column member to its inner members, which are left
     * empty when there is no inner split. The shared CellData is tagged with row -1 to mark it as
     * a header cell.
     */
    @Override
    public HashMap<CellData, ArrayList<CellData>> getColumnHeader(int column) {
        HashMap<CellData, ArrayList<CellData>> retval = new HashMap<CellData, ArrayList<CellData>>();
        if (columnMembers1 == null) {
            return retval;
        }
        CellData key = columnMembers1.get(column);
        key.setCellPosition(-1, column);
        ArrayList<CellData> value = new ArrayList<CellData>();

        if (columnMembers0.size() > column) {
            for (CellData element : columnMembers0.get(column)) {

                value.add(element);
            }
        }

        retval.put(key, value);
        return retval;
    }

    /**
     * Tags the shared CellData with column -1 to mark it as a row header; an empty CellData is
     * returned before any row dimension has been loaded.
     */
    @Override
    public CellData getRowHeader(int row) {

        if (rowMembers == null) {
            return new CellData("");
        }
        CellData retVal = rowMembers.get(row);
        retVal.setCellPosition(row, -1);
        return retVal;

    }

    @Override
    public CellData getSelectedColumnDimenTitle() {
        return getDimenTitle(COAxisType.COLUMN,
                state.getOuterColumnDimensionIndex());
    }

    @Override
    public CellData getSelectedRowDimenTitle() {
        return getDimenTitle(COAxisType.ROW, state.getSelectedRowDimensionIndex());
    }

    /**
     * Gives an empty title when the index is -1; otherwise the dimension name in a cell at (-1,
     * -1), the corner of the grid.
     */
    public CellData getDimenTitle(COAxisType axis, int selectedDimensionIndex) {
        if (selectedDimensionIndex == -1) {
            return new CellData("");

        }

        CODimension dim = null;
        if (axis == COAxisType.ROW) {
            dim = rowDimensionList.get(selectedDimensionIndex);
        } else if (axis == COAxisType.COLUMN) {
            dim = columnDimensionList.get(selectedDimensionIndex);
        }
        CellData retVal = new CellData(dim.name);
        retVal.setCellPosition(-1, -1);
        return retVal;

    }

    /**
     * Without loaded members each axis still reports one row or column, so the grid has a single
     * cell.
     */
    @Override
    public int getRowCount() {
        return rowMembers != null ? rowMembers.size() : 1;
    }

    @Override
    public int getColumnCount() {
        return columnMembers1 != null ? columnMembers1.size() : 1;
    }

    /**
     * Builds a member from the current cursor row, reading the VALUE, _id, SERVER_IDENTIFIER,
     * PARENT_SERVER_IDENTIFIER and LEVEL columns. The cursor must already be on a row.
     */
    public static COMember fillMember(String uniqueName, Cursor dimCursor, int parseLevelTillChild) {
        COMember member = new COMember();
        member.setName(dimCursor.getString(dimCursor
                .getColumnIndex("VALUE")));
        member.setUniqueLocalId(dimCursor.getLong(dimCursor
                .getColumnIndex("_id")));

        member.setIdentifier(
                dimCursor.getString(dimCursor
                        .getColumnIndex("SERVER_IDENTIFIER"))
                , uniqueName);
        String parentIdentifier = dimCursor.getString(dimCursor
                .getColumnIndex("PARENT_SERVER_IDENTIFIER"));
        // The literal text 'null' is treated the same as a missing parent.
        if (parentIdentifier != null && !parentIdentifier.equals("null")) {
            member.setParentIdentifier(parentIdentifier, uniqueName);
        } else {
            member.setParentUniqueName(null);
        }
        member.setLevelIndex(dimCursor.getInt(dimCursor
                .getColumnIndex("LEVEL")));
        // A member is marked as having children only when its level is below parseLevelTillChild;
        // with 1, as readCellData passes, only level 0 members qualify.
        member.setHasChield(member.getLevelIndex() < parseLevelTillChild);


        return member;
    }

    /**
     * The header column (-1) is 1.5 times the default width. A data column is as wide as its inner
     * members combined, so three inner members give three times the default.
     */
    @Override
    public float getColumnWidth(int column) {
        if (column == -1) {
            return DEFAULT_COLUMN_WIDTH * 1.5F;
        }
        int sizeOfSplitColumn = columnMembers0 != null && columnMembers0.size() > column ? columnMembers0.get(column).size() : 1;
        return DEFAULT_COLUMN_WIDTH * sizeOfSplitColumn ;
    }

    /**
     * The header row doubles in height whenever inner column lists exist, because getColumnHeader
     * then returns outer and inner members for it.
     */
    @Override
    public float getRowHeight(int row) {
        if (row == -1 && columnMembers0 != null && columnMembers0.size() > 0) {
            return DEFAULT_ROW_HEIGHT * 2;
        } else {
            return DEFAULT_ROW_HEIGHT ;
        }
    }

    /**
     * Maps each row dimension other than the selected one to its current member, in axis order,
     * which LinkedHashMap preserves.
     */
    @Override
    public LinkedHashMap<CODimension, COMember> getExtraRowMemberList() {
        LinkedHashMap<CODimension, COMember> memberList = new LinkedHashMap<CODimension, COMember>();
        if (rowDimensionList == null) {
            return memberList;
        }
        ArrayList<COMember> selectedMembers = rowPosition.getMembers();
        for (int i = 0; i < rowDimensionList.size(); i++) {
            if (i == state.getSelectedRowDimensionIndex()) {
                continue;
            }
            memberList.put(rowDimensionList.get(i), selectedMembers.get(i));

        }
        return memberList;
    }

    /**
     * Same as getExtraRowMemberList for columns, leaving out both the inner and the outer header
     * dimensions.
     */
    @Override
    public LinkedHashMap<CODimension, COMember> getExtraColumnMemberList() {
        LinkedHashMap<CODimension, COMember> memberList = new LinkedHashMap<CODimension, COMember>();

        if (columnDimensionList == null) {
            return memberList;
        }

        ArrayList<COMember> selectedMembers = columnPosition.getMembers();
        for (int i = 0; i < columnDimensionList.size(); i++) {
            if (i == state.getInnerColumnDimensionIndex() || i == state.getOuterColumnDimensionIndex()) {
                continue;
            }
            memberList.put(columnDimensionList.get(i), selectedMembers.get(i));

        }
        return memberList;
    }

    /**
     * Only changes the current position and rebuilds dataPosition. The header member lists stay as
     * they are until reloadMembers or updateLayout runs.
     */
    @Override
    public void updateSelectedMember(COAxisType axis, CODimension dimension, COMember selectedMember) {
        if (axis == COAxisType.ROW) {
            int index = rowDimensionList.indexOf(dimension);
            ArrayList<COMember> selectedMembers = rowPosition.getMembers();
            selectedMembers.set(index, selectedMember);
            updateDataPosition();
        } else if (axis == COAxisType.COLUMN) {
            int index = columnDimensionList.indexOf(dimension);
            ArrayList<COMember> selectedMembers = columnPosition.getMembers();
            selectedMembers.set(index, selectedMember);
            updateDataPosition();
        }
    }

    /**
     * Rebuilds both axes whatever axisType is passed, rows first, from the current dataPosition.
     */
    @Override
    public void reloadMembers(COAxisType axisType) {

        updateRowMembers();
        updateColumnMembers();

    }

    /**
     * On the column axis it returns the flattened leaf-column index, adding each earlier outer
     * member's inner count (or 1 if it has no inner list). For example, with inner counts 2 and 3,
     * the third outer member gives 5. A member that is not found also returns 0, the same as the
     * first one.
     */
    @Override
    public int getIndexOfMedmber(COMember selectedMember, CODimension dimension, COAxisType axis) {
        int index = 0;
        if (axis == COAxisType.COLUMN) {
            int i = 0;
            for (i = 0; i < columnMembers1.size(); i++) {
                CellData cellData = columnMembers1.get(i);
                if (cellData.getMember().equals(selectedMember)) {
                    return index;
                }
                if (columnMembers0.size() > i)
                    for (CellData data : columnMembers0.get(i)) {
                        index++;
                    }
                else {
                    index++;
                }
            }
        } else if (axis == COAxisType.ROW) {
            int i = 0;
            for (i = 0; i < rowMembers.size(); i++) {
                CellData cellData = rowMembers.get(i);
                if (cellData.getMember().equals(selectedMember)) {
                    return index;
                }
                index++;
            }
        }
        // not found
        return 0;
    }

    /**
     * Uses the same numbering as dataPosition: row dimensions first, then column dimensions offset
     * by the row dimension count; -1 when the dimension is on neither axis.
     */
    public int getIndexOfDimension(CODimension codo) {
        int index = getIndexOfDimension(COAxisType.ROW, codo);
        if (index > -1) {
            return index;
        }
        index = getIndexOfDimension(COAxisType.COLUMN, codo);
        if (index > -1) {
            return rowDimensionList.size() + index;
        }
        return -1;
    }

    @Override
    public int getIndexOfDimension(COAxisType axis, CODimension codo) {
        if (axis == COAxisType.COLUMN) {
            return columnDimensionList.indexOf(codo);
        } else {
            return rowDimensionList.indexOf(codo);
        }
    }

    /**
     * Returns null for a negative or out-of-range index instead of throwing.
     */
    public CODimension getDimension(COAxisType axis, int index) {
        if (index > -1) {
            if (axis == COAxisType.COLUMN) {
                if (index < columnDimensionList.size()) {
                    return columnDimensionList.get(index);
                }

            } else if (axis == COAxisType.ROW) {
                if (index < rowDimensionList.size()) {
                    return rowDimensionList.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Only the layout reference is replaced here; rowPosition, columnPosition, the dimension lists
     * and dataPosition keep their current values, while the three-argument getMembers reads
     * positions from the new layout.
     */
    @Override
    public void updateLayout() {
        reportLayout = ReportDBHelper.getMatixControlLayoutFor(adHocReportId, controlID, context, reportPrefix);

        updateRowMembers();
        updateColumnMembers();
    }

    /**
     * Enough to draw means at least one row member or at least one outer column member.
     */
    @Override
    public boolean hasSufficientDataToDraw() {
        if (rowMembers == null || rowMembers.size() <= 0) {
            if (columnMembers1 == null || columnMembers1.size() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the provider's own position object, so changes made through it alter the current
     * selection.
     */
    @Override
    public COPosition getRowPosition() {
        return rowPosition;
    }

    @Override
    public COPosition getColumnPosition() {
        return columnPosition;
    }

    @Override
    public boolean isAxisSwapped() {
        return false;// Matrix data is non-axis-swappable.
    }

    @Override
    public OlapReportLayout getLayout() {
        return reportLayout;
    }
}
