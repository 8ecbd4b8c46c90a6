/*
 * Serves an OLAP cross-tab grid from a local SQLite store: it turns the report layout's row and
 * column axes into header lists and looks up cell measure values by a pipe-joined string of member
 * ids. Construction and setLayout take the first position of each axis as the current members,
 * build dataPosition from them, then filter the axis positions into headers at the levels chosen
 * by MatrixControlState. getCellData writes the ids of the requested row and column headers into
 * the open slots of dataPosition and fetches one measure row per inner column member in a single
 * OR query. Style names are parsed from the theme's format file, merged when several are
 * comma-joined, and cached in highlights; dataPosition is shared state that every getCellData call
 * overwrites.
 */
package com.evtato.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.CellData;
import com.evtato.android.MatrixControlState;
import com.evtato.android.RowColumnData;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.ARLAdhocCondition;
import com.evtato.android.bean.xml.response.ARLAdhocConditions;
import com.evtato.android.bean.xml.response.ARLCellFormat;
import com.evtato.android.bean.xml.response.ARLHighlight;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.SummaryBean;
import com.evtato.android.customtheme.GridCellStyle;
import com.evtato.android.enums.COAxisType;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xml.sax.SAXException;

public class OLAPDataProvider implements IALCrossTabDataProvider{
	private static final String			TAG						= "OLAPDataProvider";
	private static final int			MAX_SQL_ARG_LIMIT		= 900;

	private final Context				context;
	/**
	 * Pixel sizes read from dimension resources in the constructor; the Android float is truncated
	 * by the cast, and every cell width and row height is a multiple of these two.
	 */
	public final int					DEFAULT_COLUMN_WIDTH;
	public final int					DEFAULT_ROW_HEIGHT;
	private final int					firstColumnPosition		= 0;
	private final int					FirstRowPosition		= 0;
	private final String				controlID;
	private final long					cubeId;
	private final long					olapReportId;
	private final ThemeMetaInfo			themeMetaInfo;

	/**
	 * Filled lazily by getCubeMetadata and then reused for the life of this provider.
	 */
	private CubeObjectGetMetadataResponseBean cubeMetadata;
	private ArrayList<CODimension>		rowDimensionList;
	private ArrayList<CODimension>		columnDimensionList;
	/**
	 * Row headers at the row level the state selects, kept in axis position order; null until
	 * updateRowMembers runs with a row axis present.
	 */
	ArrayList<RowColumnData>			rowMembers;
	/**
	 * Distinct outer column headers, deduplicated through indexOf, so a member that repeats across
	 * positions appears once.
	 */
	ArrayList<RowColumnData>			columnMembers1;
	/**
	 * Runs parallel to columnMembers1 when an inner column level is set: entry k lists the inner
	 * members under outer header k in position order. It stays empty when there is no inner level.
	 */
	ArrayList<ArrayList<RowColumnData>>	columnMembers0;
	/**
	 * One member id per row dimension followed by one per column dimension, in axis order; joined
	 * with "|" it becomes the DIMENTION_COMBINATION key of the measure table.
	 */
	long []								dataPosition;
	/**
	 * Current column members, one per column dimension, copied from the first column position and
	 * replaced through updateSelectedMember.
	 */
	COPosition							columnPosition;
	/**
	 * Same as columnPosition but for the row axis; its members also fill the row part of
	 * dataPosition.
	 */
	COPosition							rowPosition;
	private final String				tabID;
	private OlapReportLayout			reportLayout;
	/**
	 * Supplies the selected row level and the outer and inner column levels that decide which
	 * dimensions form headers and which slots of dataPosition vary per cell.
	 */
	private final MatrixControlState	state;
	private boolean						isAxisSwapped;
	/**
	 * Style cache keyed by a single style name or by a comma-joined list of names; merged styles
	 * are stored under the joined key so later lookups skip parsing.
	 */
	private HashMap<String, GridCellStyle> highlights;

	@Override
	public int getDEFAULT_COLUMN_WIDTH() {
		return DEFAULT_COLUMN_WIDTH;
	}

	public OLAPDataProvider(long cubeId, long reportId, String tabID, String controlId,
			OlapReportLayout layout, MatrixControlState state, ThemeMetaInfo themeMetaInfo, Context context) {
		this.cubeId = cubeId;
		this.themeMetaInfo = themeMetaInfo;
		DEFAULT_COLUMN_WIDTH = (int)context.getResources().getDimension(R.dimen.olap_report_default_culumn_width);
		DEFAULT_ROW_HEIGHT = (int) context.getResources().getDimension(
				R.dimen.adhoc_report_default_row_height);
		this.olapReportId = reportId;
		this.reportLayout = layout;
		this.state = state;
		this.context = context;
		this.tabID = tabID;
		this.controlID = controlId;
		// Called last because loading reads reportLayout, tabID, controlID, cubeId and state, and
		// header styling reads themeMetaInfo, so all of them must already be assigned.
		loadColumnRowMembers();
	}


	/**
	 * Parses one FORMAT XML fragment into a GridCellStyle and stores it in the given map under key
	 * with the given type. Nothing is stored when parsing fails, because the IO and SAX errors are
	 * only printed, so callers that read the map afterwards can get null.
	 */
	private static void createCellFormat(final String xmlString, final String type, final String key, final HashMap<String, GridCellStyle> highlights) {
		try {
			RootElement roottag = new RootElement(
					"FORMAT");
			ARLCellFormat.pullXML(roottag, new XmlBean.StartEndListener<ARLCellFormat>() {
				@Override
				public void end(ARLCellFormat obj){
					GridCellStyle style = EvtatoUtils
							.getCellFormat(obj);
					highlights.put(key, style);
					style.setType(type);
				}
			});
			XmlBean.parseWithoutContext(roottag, new StringReader(xmlString), null);
		} catch(IOException e){
			e.printStackTrace();
		} catch(SAXException e){
			e.printStackTrace();
		}
	}

	private void loadHighlights(BaseAdhocReportDefResponseBean layout) {
		highlights = new HashMap<String, GridCellStyle>();
		ArrayList<SummaryBean> summaries = layout.matrixBean.summaryBean.summaries;
		if(summaries != null) {
			for(SummaryBean summary : summaries) {
				ARLAdhocConditions conditions = summary.adhocConditions;
				if(conditions != null && conditions.arlAdhocConditions.size() > 0) {
					for(ARLAdhocCondition condition : conditions.arlAdhocConditions) {
						ARLHighlight highlight = condition.arlHighlight;
						if(highlight != null) {
							if(highlight.styleType.equals("EMBEDDED")
									&& highlight.cellFormat != null) {
								GridCellStyle obj = EvtatoUtils
										.getCellFormat(highlight.cellFormat);
								obj.setType(highlight.type);
								highlights.put(highlight.styleName, obj);
							} else if(highlight.styleType.equals("REFERENCED")) {
								String fmt = EvtatoUtils
										.readGridCellStyleFeomAssetsStyle(highlight.styleName, themeMetaInfo.fmtFilePath);
								createCellFormat(fmt, highlight.type,
										highlight.styleName, highlights);
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Order matters: the row axis is loaded before updateDataPosition because the column slots are
	 * offset by the row dimension count, and dataPosition and both positions must exist before the
	 * header lists are built from them. A null layout leaves every list and position unset.
	 */
	private void loadColumnRowMembers() {
		if(reportLayout != null) {
			OlapData olapData = reportLayout.getOlapData(tabID, controlID);
			COUtil.syncMemberWithDB(olapData, cubeId);
			COAxis rowAxis = olapData.rowAxis;
			COAxis columnAxis = olapData.columnAxis;

			loadRowAxis(rowAxis);

			loadColumnAxis(columnAxis);

			updateDataPosition();
			updateRowMembers();
			updateColumnMembers();
		} else {
			Log.d(TAG, "loadColumnRowMembers: Report Layout is Null");
		}
	}


	/**
	 * Accepts a column axis with no dimensions; only a null axis falls back to an empty position
	 * and dimension list.
	 */
	private void loadColumnAxis(COAxis columnAxis) {
		if(columnAxis != null) {
			columnDimensionList = columnAxis.dimensions;
			columnPosition = new COPosition();
			// Only the first position is used; its members become the current column members, one
			// per dimension.
			if(columnAxis.getPositions().getPositions().size() > 0) {
				ArrayList<COPosition> positions = columnAxis.getPositions().getPositions();
				COPosition position = positions.get(0);
				columnPosition.style = position.style;
				ArrayList<COMember> memberList = position.getMembers();
				for(int i = 0;i < memberList.size();i++) {
					COMember member = memberList.get(i);
					CODimension dimension = columnAxis.dimensions.get(i);
					columnPosition.addMember(member);
				}
			}
		} else {
			columnPosition = new COPosition();
			columnDimensionList = new ArrayList<CODimension>();
		}
	}


	/**
	 * Unlike the column axis, a row axis with no dimensions is treated the same as a missing one
	 * and yields an empty position and list.
	 */
	private void loadRowAxis(COAxis rowAxis) {
		if(rowAxis != null && rowAxis.dimensions.size() > 0){
			rowDimensionList = rowAxis.dimensions;
			rowPosition = new COPosition();
			if(rowAxis.getPositions().getPositions().size() > 0) {
				ArrayList<COPosition> positions = rowAxis.getPositions().getPositions();
				COPosition position = positions.get(0);
				rowPosition.style = position.style;
				ArrayList<COMember> memberList = position.getMembers();
				// Member i is paired with dimension i, so a position must not hold more members
				// than the axis has dimensions.
				for(int i = 0;i < memberList.size();i++) {
					COMember member = memberList.get(i);
					CODimension dimension = rowAxis.dimensions.get(i);
					rowPosition.addMember(member);
					if(dimension.isMeasure()) {
						isAxisSwapped = true;
					}
				}
			}
		} else {
			rowPosition = new COPosition();
			rowDimensionList = new ArrayList<CODimension>();
		}
	}


	/**
	 * Rebuilds dataPosition from the current members and marks the selected row slot and the inner
	 * column slot with -1. Example: two row and three column dimensions, selected row index 0,
	 * inner column index 1 give [-1, r1, c0, -1, c2]. getCellData later overwrites the -1 slots
	 * and the outer column slot for each cell.
	 */
	private void updateDataPosition() {
		ArrayList<COMember> columnMembers = columnPosition.getMembers();
		ArrayList<COMember> rowMembers = rowPosition.getMembers();

		dataPosition = new long[columnMembers.size() + rowMembers.size()];
		int index = 0;
		for(COMember member : rowMembers) {
			if(index == state.getSelectedRowDimensionIndex()) {
				dataPosition[index] = -1L;
				index++;
				continue;
			}
			dataPosition[index] = member.getUniqueLocalId();
			index++;
		}

		for(COMember member : columnMembers) {
			// Column slots start after the row dimensions, so the inner column index is shifted by
			// the row dimension count to reach its slot.
			if(index == state.getInnerColumnDimensionIndex() + rowDimensionList.size()) {
				dataPosition[index] = -1L;
				index++;
				continue;
			}
			dataPosition[index] = member.getUniqueLocalId();
			index++;
		}
	}

	/**
	 * Rebuilds both column header lists from the column axis positions, keeping only positions
	 * whose members before the outer level match the current members. When the outer index is
	 * negative both lists are left empty. The returned list is the current member list, not the
	 * headers.
	 */
	private ArrayList<COMember> updateColumnMembers() {
		ArrayList<COMember> currentMembers = columnPosition.getMembers();
		int nodeIndex = state.getOuterColumnDimensionIndex();
		columnMembers1 = new ArrayList<RowColumnData>();
		columnMembers0 = new ArrayList<ArrayList<RowColumnData>>();
		if(nodeIndex >= 0) {
			int childNodeIndex = state.getInnerColumnDimensionIndex();
			OlapData olapData = reportLayout.getOlapData(tabID, controlID);
			COAxis columnAxis = olapData.columnAxis;
			ArrayList<COPosition> positionList = columnAxis.getPositions()
					.getPositions();

			int size = positionList.size();
			for(int i = 0;i < size;i++) {
				COPosition position = positionList.get(i);
				ArrayList<COMember> members = position.getMembers();
				int membersSize = members.size();
				boolean showPosition = true;
				// Only dimensions before the outer level must match. Example: current members [A,
				// X, Y] with outer index 1 keep every position whose first member equals A,
				// whatever it holds at index 2.
				for(int j = 0;j < membersSize;j++) {
					COMember member = members.get(j);
					if(j < nodeIndex) {
						COMember currentMember = currentMembers.get(j);
						if(!member.equals(currentMember)) {
							showPosition = false;
							break;
						}
					}
				}
				if(showPosition) {
					COMember member = members.get(nodeIndex);
					RowColumnData columnName = new RowColumnData(member.getName());
					columnName.setMember(member);
					if(!TextUtils.isEmpty(member.getStyle())) {
						columnName.setStyle(getHighlight(member.getStyle()));
					}
					if(!TextUtils.isEmpty(position.getStyle())) {
						columnName.setRowColumnStyle(position.getStyle());
					}

					// A new outer header gets index -1 here and is appended; columnIndex then
					// tells the inner block below whether to extend an existing child list or
					// start one at the same index as the new header.
					int columnIndex = this.columnMembers1.indexOf(columnName);
					if(columnIndex == -1) {
						this.columnMembers1.add(columnName);
					}

					// Child lists are added only when an inner level exists, which keeps
					// columnMembers0 index-aligned with columnMembers1 for as long as the inner
					// index stays set.
					if(childNodeIndex > -1) {
						COMember childMember = members.get(childNodeIndex);
						RowColumnData childColumnName = new RowColumnData(childMember.getName());
						childColumnName.setMember(childMember);
						if(!TextUtils.isEmpty(member.getStyle())) {
							childColumnName.setStyle(getHighlight(member.getStyle()));
						}
						if(!TextUtils.isEmpty(position.getStyle())) {
							childColumnName.setRowColumnStyle(position.getStyle());
						}
						if(columnIndex != -1) {
							ArrayList<RowColumnData> columnList = columnMembers0.get(columnIndex);
							columnList.add(childColumnName);
						} else {
							ArrayList<RowColumnData> columnList = new ArrayList<RowColumnData>();
							columnList.add(childColumnName);
							columnMembers0.add(columnList);
						}
					}
				}
			}
		}
		return currentMembers;
	}



	/**
	 * Builds rowMembers from the row axis positions whose members before the selected row level
	 * equal the current row members, taking the member at that level from each. Unlike columns,
	 * duplicates are not removed. With no row axis the method returns early and leaves rowMembers
	 * as it was.
	 */
	private ArrayList<COMember> updateRowMembers() {
		ArrayList<COMember> currentMembers = rowPosition.getMembers();
		int levelNodeIndex = state.getSelectedRowDimensionIndex();
		OlapData olapData = reportLayout.getOlapData(tabID, controlID);
		if(olapData.rowAxis == null) {
			return currentMembers;
		}
		ArrayList<COPosition> positionList = olapData.rowAxis.getPositions()
				.getPositions();
		rowMembers = new ArrayList<RowColumnData>();
		int size = positionList.size();
		for(int i = 0;i < size;i++) {
			COPosition position = positionList.get(i);
			ArrayList<COMember> members = position.getMembers();
			int membersSize = members.size();
			boolean showPosition = true;
			for(int j = 0;j < membersSize;j++) {
				COMember member = members.get(j);
				if(j < levelNodeIndex) {
					COMember currentMember = currentMembers.get(j);
					if(!member.equals(currentMember)) {
						showPosition = false;
						break;
					}
				}
			}
			if(showPosition) {
				COMember member = members.get(levelNodeIndex);
				RowColumnData rowName = new RowColumnData(member.getName());
				rowName.setMember(member);
				if(!TextUtils.isEmpty(member.getStyle())) {
					rowName.setStyle(getHighlight(member.getStyle()));
				}
				if(!TextUtils.isEmpty(position.getStyle())) {
					rowName.setRowColumnStyle(position.getStyle());
				}
				this.rowMembers.add(rowName);
			}
		}

		return currentMembers;
	}



	/**
	 * With reloadMembers set, collects the current member of every other dimension on the axis,
	 * skipping the header levels; the scan stops at the requested dimension unless keepDimension
	 * is set. The list itself comes from the overload below.
	 */
	@Override
	public ArrayList<COMember> getMembers(long cubeId, COAxisType axisType, CODimension dimension, boolean reloadMembers,
			boolean keepDimension) {
		HashMap<CODimension, COMember> parentMember = new HashMap<CODimension, COMember>();
		if(reloadMembers) {
			ArrayList<COMember> parentList;
			ArrayList<CODimension> dimensionList;

			if(axisType == COAxisType.ROW) {
				parentList = rowPosition.getMembers();
				dimensionList = rowDimensionList;
			} else {
				parentList = columnPosition.getMembers();
				dimensionList = columnDimensionList;
			}

			for(int i = 0;i < dimensionList.size();i++) {
				// The header levels are skipped because they change per row or column and have no
				// single current member.
				if(axisType == COAxisType.ROW && i == state.getSelectedRowDimensionIndex()
						|| axisType == COAxisType.COLUMN && (i == state.getInnerColumnDimensionIndex()
								|| i == state.getOuterColumnDimensionIndex())) {
					continue;
				}
				CODimension currentDimen = dimensionList.get(i);
				// With keepDimension the requested dimension is still left out of the map, but the
				// later dimensions are still collected.
				if(currentDimen.equals(dimension)) {
					if(!keepDimension) {
						break;
					}
				} else {
					parentMember.put(currentDimen, parentList.get(i));
				}
			}
		}
		return getMembers(cubeId, axisType, dimension, parentMember);
	}

	/**
	 * Reads the members of one dimension from that dimension's values table, limited to the rows
	 * whose PARENT_SERVER_IDENTIFIER equals the parent identifier of the dimension's current
	 * member on the given axis.
	 */
	public ArrayList<COMember> getMembers(long cubeId, COAxisType axisType, CODimension dimension, HashMap<CODimension, COMember> parentMember) {
		ArrayList<COMember> memberList = new ArrayList<COMember>();
		Cursor cursor = null;
		String dimentionId = dimension.getUniqueNameForDBOperations();
		CODimensionValuesSchema schema = new CODimensionValuesSchema(cubeId, dimentionId);
		String parentIdentifier = null;
		// The dimension must be on the given axis, because its index in the dimension list also
		// picks the current member.
		if(axisType == COAxisType.ROW) {
			COMember parent = rowPosition.getMembers().get(rowDimensionList.indexOf(dimension));
			parentIdentifier = parent.getParentIdentifier();
		}
		if(axisType == COAxisType.COLUMN) {
			COMember parent = columnPosition.getMembers().get(columnDimensionList.indexOf(dimension));
			parentIdentifier = parent.getParentIdentifier();
		}
		// the parent identifier is bound as an argument; a missing parent matches NULL
		String selection = "PARENT_SERVER_IDENTIFIER IS "
				+ (parentIdentifier == null ? null : "?");
		String[] selectionArgs = parentIdentifier == null ? null : new String[] { parentIdentifier };
		// When the table for this cube and dimension does not exist, no query runs and an empty
		// list is returned.
		if(OLAPDBHelper.getInstance().isTableExist(schema.getTableName())) {
			cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
					schema.getTableName(), schema.getAllColumns(), selection, selectionArgs,
					null, null, null);
		}
		if(cursor != null && cursor.moveToFirst()) {
			do {
				// Each cursor row becomes one member tagged with the dimension's unique name; the
				// members keep the order the cursor returns.
				COMember member = COUtil.fillMember(dimension.uniqueName, cursor, 1);
				memberList.add(member);
			} while(cursor.moveToNext());
			Log.d("######", cursor.getCount() + "");
		}
		DBHelper.closeCursor(cursor);
		return memberList;
	}

	private String[] getSelectionArgumentForDimen(long[] rowNumberIds, int position) {
		return getSelectionArgumentForDimen(rowNumberIds, position, null, null);
	}

	/**
	 * Reads the cube record and its metadata file on the first call only; later calls return the
	 * cached bean.
	 */
	public CubeObjectGetMetadataResponseBean getCubeMetadata() {
		if(cubeMetadata == null)
			loadMetadata();
		return cubeMetadata;
	}

	private void loadMetadata() {
		CubeObject cubeObj = OLAPDBHelper.getInstance().readCube(cubeId);
		cubeMetadata = OLAPDBHelper.getInstance().readCubeMetadataFile(cubeObj.getCubeId());
	}

	/**
	 * @param rowNumberIds member ids per dimension; -1 stands for any member.
	 * @return the ids found in the matching dimension combinations at the wildcard positions
	 */
	private String[] getSelectionArgumentForDimen(long[] rowNumberIds, int position, CellData[] selectedMembers, int[] dimensionIndList) {
		ArrayList<String> measures = new ArrayList<String>();
		ArrayList<Integer> dimensionIndexList = new ArrayList<Integer>();
		measures.add("MEASURE_VALUE");
		COMeasureValuesSchema measureSchema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, measures, reportLayout.hasLocalFilter());
		String [] columns = measureSchema.getAllColumns();
		StringBuffer dimensionComb = new StringBuffer();
		int dimenInd = 0;
		for(int i = 0;i < rowNumberIds.length;i++) {
			if(dimenInd== position){
				dimensionComb.append("%");
				dimensionComb.append("|");
				dimensionIndexList.add(position);
			}
			else if(rowNumberIds[dimenInd]== -1){
				dimensionComb.append("%");
				dimensionComb.append("|");
				dimensionIndexList.add(dimenInd);
			}
			else if(!fillValue(dimenInd, selectedMembers, dimensionIndList, dimensionComb)){
				dimensionComb.append(rowNumberIds[i]);
				dimensionComb.append("|");
			}
			dimenInd++;
		}
		Cursor cursor= OLAPDBHelper.getInstance()
				.queryOnReadableDB(measureSchema.getTableName(true),
						columns, "DIMENTION_COMBINATION LIKE ?", new String[] { dimensionComb.toString() }, null, null, null);
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				do {
					String comb = cursor.getString(cursor.getColumnIndex("DIMENTION_COMBINATION"));
					String [] ids = comb.split("\\|");
					for(Integer ind : dimensionIndexList) {
						selectionArgs.add(ids[ind]);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		String[] selectionValues = new String[selectionArgs.size()];
		selectionArgs.toArray(selectionValues); 
		return selectionValues;
	}

	private boolean fillValue(int dimenInd, CellData[] selectedMembers, int[] dimensionIndList, StringBuffer dimensionComb) {
		boolean filled = false;
		if(selectedMembers != null) {
			for(int j = 0;j < selectedMembers.length;j++) {
				if(dimensionIndList[j] == dimenInd) {
					dimensionComb.append(selectedMembers[j].getMember().getUniqueLocalId());
					dimensionComb.append("|");
					filled = true;
					break;
				}
			}
		}
		return filled;
	}

	/**
	 * Reads the measure values for the given row and column; one cell per inner column member.
	 */
	@Override
	public ArrayList<CellData> getCellData(int row, int col) {
		ArrayList<CellData> cellDataList = new ArrayList<CellData>();
		// Negative indexes yield an empty list, with no query.
		if (row < 0 || col < 0){
			return cellDataList;
		}
		StringBuffer selection = new StringBuffer();

		// The selected row slot takes the id of the row header; when the row index is out of range
		// it keeps its current value.
		if(rowMembers != null && rowMembers.size() > row) {
			CellData cellData = rowMembers.get(row);
			dataPosition[state.getSelectedRowDimensionIndex()] = cellData.getMember().getUniqueLocalId();
		}

		// The outer column slot is offset by the row dimension count, matching the layout used by
		// updateDataPosition.
		if(columnMembers1 != null && columnMembers1.size() > col) {
			CellData cellData = columnMembers1.get(col);
			dataPosition[state.getOuterColumnDimensionIndex() + rowDimensionList.size()]
					= cellData.getMember().getUniqueLocalId();
		}

		// One combination key per inner member under this outer column, or a single key when there
		// are no inner members.
		int size = 1;
		if(columnMembers0 != null && columnMembers0.size() > col) {
			ArrayList<RowColumnData> rowColumnData = columnMembers0.get(col); 
			size = rowColumnData.size();
		}
		String [] selectionArgs = new String[size];
		for(int j = 0;j < size;j++) {
			if(j > 0) {
				selection.append(" OR ");
			}

			// Each pass changes only the inner column slot, so all keys share the row and outer
			// column ids. Example: dataPosition [5, 7, 9] with inner ids 9 then 11 gives the args
			// "5|7|9|" and "5|7|11|"; each id is followed by "|", including the last.
			if(columnMembers0 != null && columnMembers0.size() > col) {
				RowColumnData rowColumnData = columnMembers0.get(col).get(j);
				dataPosition[state.getInnerColumnDimensionIndex() + rowDimensionList.size()]
						= rowColumnData.getMember().getUniqueLocalId();
			}
			StringBuffer dimensionComb = new StringBuffer();
			for(long id : dataPosition) {
				dimensionComb.append(id);
				dimensionComb.append("|");
			}
			selectionArgs[j] = dimensionComb.toString();
			selection.append("DIMENTION_COMBINATION = ?");
		}
		ArrayList<String> measures = new ArrayList<String>();
		measures.add("MEASURE_VALUE");
		COMeasureValuesSchema measureSchema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, measures, reportLayout.hasLocalFilter());
		String [] columns = measureSchema.getAllColumns();
		// Rows come back ordered by _id; measureEntryIndex below pairs the k-th returned row with
		// the k-th inner member of this column.
		Cursor cursor= OLAPDBHelper.getInstance()
				.queryOnReadableDB(measureSchema.getTableName(true),
						columns, selection.toString(), selectionArgs, null, null, "_id");
		if(cursor != null && cursor.moveToFirst()) {
			int measureEntryIndex = 0;
			do {
				String value = cursor.getString(measureSchema.getMeasureDisplayColumnIndex(0));
				String highlight = cursor.getString(measureSchema.getMeasureHighlightColumnIndex(0));
				CellData cellData = new CellData(String.valueOf(value));
				cellData.setCellPosition(row, col);
				// The row style is put before the stored highlight, and the column style before
				// both. Example: column "C", row "R" and stored "H" give "C,R,H"; merging lets
				// later names override earlier ones, so the stored highlight wins.
				if(rowMembers != null && rowMembers.size() > 0) {
					RowColumnData dta = rowMembers.get(row);
					if(!TextUtils.isEmpty(dta.getRowColumnStyle())) {
						if(TextUtils.isEmpty(highlight)) {
							highlight = dta.getRowColumnStyle();
						} else {
							highlight = dta.getRowColumnStyle() + "," + highlight;
						}
					}
				}

				if(columnMembers0.size() > 0) {
					ArrayList<RowColumnData> list = columnMembers0.get(col);
					RowColumnData data = list.get(measureEntryIndex);
					if(!TextUtils.isEmpty(data.getRowColumnStyle())) {
						if(TextUtils.isEmpty(highlight)) {
							highlight = data.getRowColumnStyle();
						} else {
							highlight = data.getRowColumnStyle() + "," + highlight;
						}
					}
					measureEntryIndex = measureEntryIndex + 1;
				} else if(columnMembers1 != null && columnMembers1.size() > 0) {
					RowColumnData data = columnMembers1.get(col);
					if(!TextUtils.isEmpty(data.getRowColumnStyle())) {
						if(TextUtils.isEmpty(highlight)) {
							highlight = data.getRowColumnStyle();
						} else {
							highlight = data.getRowColumnStyle() + "," + highlight;
						}
					}
				}
				// A null or empty combined name gives a null style, so the cell keeps its default
				// look.
				cellData.setStyle(getHighlight(highlight));
				cellDataList.add(cellData);
			} while(cursor.moveToNext());
		}
		OLAPDBHelper.closeCursor(cursor);

		return cellDataList;
	}

	/**
	 * Returns the cached style for a name or comma-joined names. On a miss it parses each name
	 * from the theme format file into the cache as a FIELD style, and for several names it stores
	 * the merged result under the whole joined string. Empty input returns null.
	 */
	private GridCellStyle getHighlight(String styleName) {
		if(TextUtils.isEmpty(styleName)) {
			return null;
		}
		if(highlights == null) {
			highlights = new HashMap<String, GridCellStyle>();
		}
		if(!TextUtils.isEmpty(styleName)) {
			GridCellStyle style = highlights.get(styleName);
			if(style != null){
				return style;
			}
			String [] styles = styleName.split(",");
			for(String name : styles) {
				String arlAdhocCondition = EvtatoUtils
						.readGridCellStyleFeomAssetsStyle(name, themeMetaInfo.fmtFilePath);
				createCellFormat(arlAdhocCondition, "FIELD", name, highlights);
			}
			// A single name needs no merge; the lookup below returns whatever parsing stored,
			// which is null when parsing failed.
			if(styles.length > 1) {
				GridCellStyle obj = meargeStyle(styles);
				highlights.put(styleName, obj);
			}
		}
		return highlights.get(styleName);
	}

	/**
	 * Starts from a clone of the first named style and applies the others in order: bold and
	 * italic are only switched on, never off, while an image name or a colour set in a later style
	 * replaces the current one.
	 */
	private GridCellStyle meargeStyle(String[] styles) {
		GridCellStyle gridCellStyle = highlights.get(styles[0]).clone();
		for(int i = 1;i < styles.length;i++) {
			GridCellStyle cellStyle = highlights.get(styles[i]);
			if(cellStyle.isBold()) {
				gridCellStyle.setBold(true);
			}
			if(cellStyle.isItalic()) {
				gridCellStyle.setItalic(true);
			}
			if(!TextUtils.isEmpty(cellStyle.getImgName())) {
				gridCellStyle.setImgName(cellStyle.getImgName());
			}
			// Integer.MIN_VALUE marks a colour the style does not set, so only a set colour
			// overrides.
			if(cellStyle.getFontColor() != Integer.MIN_VALUE) {
				gridCellStyle.setFontColor(cellStyle.getFontColor());
			}
			if(cellStyle.getBgColor() != Integer.MIN_VALUE) {
				gridCellStyle.setBgColor(cellStyle.getBgColor());
			}
		}
		return gridCellStyle;
	}


	/**
	 * Returns a one-entry map from the outer header at col to its inner headers, or to an empty
	 * list when there are none. The header is the cached RowColumnData object itself, so its
	 * position is changed in place.
	 */
	@Override
	public HashMap<CellData, ArrayList<CellData>> getColumnHeader(int col) {
		HashMap<CellData, ArrayList<CellData>> cellDataList = new HashMap<CellData, ArrayList<CellData>>();
		if(columnMembers1 == null) {
			return cellDataList;
		}
		CellData cellData = columnMembers1.get(col);
		// Row -1 marks the cell as part of the column header band.
		cellData.setCellPosition(-1, col);
		ArrayList<CellData> list = new ArrayList<CellData>();
		if(columnMembers0.size() > col) {
			for(CellData memberValue : columnMembers0.get(col)) {
				list.add(memberValue);
			}
		}
		cellDataList.put(cellData, list);
		return cellDataList;
	}

	@Override
	public CellData getRowHeader(int row) {
		CellData cellData = new CellData("");
		// With no rows a blank cell is returned without a position; otherwise the cached row
		// header is marked with column -1 as a row header.
		if(rowMembers == null || rowMembers.size() == 0) { 
			return cellData;
		}else {
			cellData = rowMembers.get(row);
		}
		cellData.setCellPosition(row, -1);
		return cellData;
	}

	@Override
	public CellData getSelectedColumnDimenTitle() {
		return getDimenTitle(COAxisType.COLUMN, state.getOuterColumnDimensionIndex());
	}

	@Override
	public int getSelectedColumnDimensionIndex() {
		return state.getOuterColumnDimensionIndex();
	}

	@Override
	public CODimension getSelectedColumnDimension() {
		return getDimension(COAxisType.COLUMN, state.getOuterColumnDimensionIndex());
	}

	@Override
	public int getSelectedRowDimensionIndex() {
		return state.getSelectedRowDimensionIndex();
	}

	@Override
	public CODimension getSelectedRowDimension() {
		return getDimension(COAxisType.ROW, state.getSelectedRowDimensionIndex());
	}

	@Override
	public CellData getSelectedRowDimenTitle() {
		return getDimenTitle(COAxisType.ROW, state.getSelectedRowDimensionIndex());
	}

	/**
	 * Index -1 yields a blank title; otherwise the dimension's name is shown in the corner cell at
	 * (-1, -1).
	 */
	public CellData getDimenTitle(COAxisType axisType, int index) {
		if(index == -1) {
			return new CellData("");
		}
		CODimension dimension = null;
		if(axisType == COAxisType.ROW) {
			dimension = rowDimensionList.get(index);
		} else if(axisType == COAxisType.COLUMN) {
			dimension = columnDimensionList.get(index);
		}
		CellData data = new CellData(dimension.name);
		data.setCellPosition(-1,-1);
		return data;
	}

	@Override
	public int getRowCount() {
		// Reports at least one row so an empty row axis still draws a single row of cells.
		return (rowMembers != null && rowMembers.size() > 0) ? rowMembers.size() : 1;
	}


	@Override
	public int getColumnCount() {
		// Only a null list falls back to 1; an empty outer header list gives zero columns.
		return columnMembers1 != null ? columnMembers1.size() : 1;
	}

	/**
	 * Column -1 is the row header column: 1.75 times the default width with at most one outer
	 * column, 1.5 times with two, and 1.25 times otherwise or when the list is null. A data column
	 * is as wide as the number of inner cells under it; example, a default of 100 with three inner
	 * members gives 300.
	 */
	@Override
	public float getColumnWidth(int col) {
		int multiplier = 1;
		if(col == -1) {
			if(columnMembers1 != null && columnMembers1.size() <= 2) {
				if(columnMembers1.size() <= 1) {
					return DEFAULT_COLUMN_WIDTH * 1.75F;
				} else {
					return DEFAULT_COLUMN_WIDTH * 1.5F;
				}
			}

			return DEFAULT_COLUMN_WIDTH * 1.25F;
		}
		if(columnMembers0 != null && columnMembers0.size() > col) {
			multiplier = columnMembers0.get(col).size();
		}
		return DEFAULT_COLUMN_WIDTH * multiplier;
	}


	@Override
	public float getRowHeight(int row) {
		int multiplier = 1;
		// The header row doubles in height when inner column headers exist, so that outer and
		// inner titles stack.
		if(row == -1 && columnMembers0 != null && columnMembers0.size() > 0) {
			multiplier = 2;
		}
		return DEFAULT_ROW_HEIGHT * multiplier;
	}


	@Override
	public LinkedHashMap<CODimension, COMember> getExtraRowMemberList() {
		LinkedHashMap<CODimension, COMember> list = new LinkedHashMap<CODimension, COMember>();
		if(rowDimensionList == null) {
			return list;
		}
		ArrayList<COMember> rowMembers = rowPosition.getMembers();
		for(int i = 0;i < rowDimensionList.size();i++) {
			if(i == state.getSelectedRowDimensionIndex()) {
				continue;
			}
			list.put(rowDimensionList.get(i), rowMembers.get(i));
		}
		return list;
	}


	@Override
	public LinkedHashMap<CODimension, COMember> getExtraColumnMemberList() {
		LinkedHashMap<CODimension, COMember> list = new LinkedHashMap<CODimension, COMember>();
		if(columnDimensionList == null) {
			return list;
		}
		ArrayList<COMember> columnMembers = columnPosition.getMembers();
		for(int i = 0;i < columnDimensionList.size();i++) {
			if(i == state.getInnerColumnDimensionIndex()
					|| i == state.getOuterColumnDimensionIndex()) {
				continue;
			}
			list.put(columnDimensionList.get(i), columnMembers.get(i));
		}
		return list;
	}

	@Override
	public void updateSelectedMember(COAxisType axisType, CODimension dimension, COMember selectedMember) {
		if(axisType == COAxisType.ROW) {
			int index = rowDimensionList.indexOf(dimension);

			ArrayList<COMember> rowKeyList = rowPosition.getMembers();
			rowKeyList.set(index, selectedMember);
			updateDataPosition();
		} else if(axisType == COAxisType.COLUMN) {
			int index = columnDimensionList.indexOf(dimension);
			ArrayList<COMember> columnKeyList = columnPosition.getMembers();
			columnKeyList.set(index, selectedMember);
			updateDataPosition();
		}
	}


	@Override
	public void reloadMembers(COAxisType axisType) {
		updateRowMembers();
		updateColumnMembers();
	}

	@Override
	public int getIndexOfMedmber(COMember member, CODimension dimension, COAxisType axisType) {
		if(axisType == COAxisType.COLUMN) {
			int index = 0;
			for(int i = 0;i < columnMembers1.size();i++) {
				RowColumnData data = columnMembers1.get(i);
				if(data.getMember().equals(member)){
					return index;
				}
				if(columnMembers0.size() > i){
					ArrayList<RowColumnData> children = columnMembers0.get(i);
					index = index + children.size();
				}else{
					index = index + 1;
				}
			}
		} else if(axisType == COAxisType.ROW) {
			int index = 0;
			for(int i = 0;i < rowMembers.size();i++) {
				RowColumnData data = rowMembers.get(i);
				if(data.getMember().equals(member)){
					return index;
				}
				index = index + 1;
			}
		}
		return 0;
	}
	/**
	 * Index in dataPosition order: a row dimension keeps its row index, and a column dimension is
	 * shifted by the row dimension count. Example: two row dimensions and column index 1 give 3;
	 * -1 when the dimension is on neither axis.
	 */
	public int getIndexOfDimension(CODimension dimension) {
		int index = getIndexOfDimension(COAxisType.ROW, dimension);
		if(index > -1) {
			return index;
		}
		index = getIndexOfDimension(COAxisType.COLUMN, dimension);
		if(index > -1) {
			return rowDimensionList.size() + index;
		}
		return -1;
	}

	@Override
	public int getIndexOfDimension(COAxisType axisType, CODimension dimension) {
		if(axisType == COAxisType.COLUMN) {
			return columnDimensionList.indexOf(dimension);
		}
		return rowDimensionList.indexOf(dimension);
	}


	/**
	 * Returns null for a negative or out-of-range index instead of throwing.
	 */
	public CODimension getDimension(COAxisType axisType, int index) {
		if(index > -1) {
			if(axisType == COAxisType.COLUMN) {
				if(index < this.columnDimensionList.size()) {
					return this.columnDimensionList.get(index);
				}
			} else if(axisType == COAxisType.ROW) {
				if(index < this.rowDimensionList.size()) {
					return this.rowDimensionList.get(index);
				}
			}
		}
		return null;
	}


	@Override
	public OlapReportLayout getLayout() {
		return reportLayout;
	}


	/**
	 * Reloads everything from the new layout: axes, current positions, dataPosition and both
	 * header lists.
	 */
	public void setLayout(OlapReportLayout layout) {
		this.reportLayout  = layout;
		loadColumnRowMembers();
	}


	@Override
	public boolean hasSufficientDataToDraw() {
		ArrayList<String> measures = new ArrayList<String>();
		COMeasureValuesSchema measureSchema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, measures, reportLayout.hasLocalFilter());
		boolean isMeasurementValuesTableExist = OLAPDBHelper.getInstance().isTableExist(measureSchema.getTableName());
		boolean hasDataOnRow = rowMembers != null && rowMembers.size() > 0;
		boolean hasDataOnColumn = columnMembers1 != null && columnMembers1.size() > 0;
		if(rowDimensionList.size() > 0 && !hasDataOnRow) {
			return false;
		}
		if(columnDimensionList.size() > 0 && !hasDataOnColumn) {
			return false;
		}
		if(!isMeasurementValuesTableExist || (!hasDataOnRow && !hasDataOnColumn)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks only that the measure table exists and that either current position holds a member;
	 * unlike hasSufficientDataToDraw, the header lists are not looked at.
	 */
	public boolean hasSufficientPositionToDraw() {
		ArrayList<String> measures = new ArrayList<String>();
		COMeasureValuesSchema measureSchema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, measures, reportLayout.hasLocalFilter());
		boolean isMeasurementValuesTableExist = OLAPDBHelper.getInstance().isTableExist(measureSchema.getTableName());

		if(!isMeasurementValuesTableExist) {
			return false;
		}

		if(rowPosition != null && rowPosition.getMembers().size() > 0) {
			return true;
		}

		if(columnPosition != null && columnPosition.getMembers().size() > 0) {
			return true;
		}
		return false;
	}



	@Override
	public void updateLayout() {
		reportLayout = ReportDBHelper.getMatixControlLayoutFor(olapReportId,
				controlID, context, "");
		updateRowMembers();
		updateColumnMembers();
	}


	@Override
	public COPosition getRowPosition() {
		return rowPosition;
	}


	@Override
	public COPosition getColumnPosition() {
		return columnPosition;
	}

	/**
	 * Returns the live outer header list rather than a copy, so changes to it affect the grid's
	 * headers.
	 */
	public ArrayList<RowColumnData> getColumnData() {
		return columnMembers1;
	}


	@Override
	public boolean isAxisSwapped() {
		return false;
	}

}
