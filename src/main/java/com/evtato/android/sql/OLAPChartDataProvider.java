/*
 * Supplies a chart renderer with labels, series values, colors and axis settings for one control
 * of an OLAP report, reading the numbers from local SQLite tables. The constructor loads the
 * control's layout. It takes the first row and column positions as the current selection, builds a
 * dimension key from member local ids, collects the distinct leaf row and column members that
 * share the selected prefix, and sorts visible measures into series, color, size and tooltip
 * roles. Each value lookup writes the varying leaf ids into the shared key, joins it with "|" and
 * queries the measure table, with per-series lists and their min and max cached by series index. A
 * year-over-year mode, switched on by checkAndPrepareDataIfNeedToEnableYoYPivot, regroups time
 * members into one series per measure and year and prefills the same caches; reloadMembers and
 * setLayout turn it off again.
 */
package com.evtato.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AnalyzeBean.ChartType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.YOY.SeriesInfo;
import com.evtato.android.bean.YOY.YearData;
import com.evtato.android.bean.co.COAttribute;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.json.ColorPaletteReader;
import com.evtato.android.bean.json.Palette;
import com.evtato.android.bean.json.olap_ict.OlapICT;
import com.evtato.android.bean.xml.response.ARLThreshold;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.ChartBean;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.SeriesBean;
import com.evtato.android.bean.xml.response.SeriesBean.SeriesState;
import com.evtato.android.bean.xml.response.YAxisBean;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.AdjustmentType;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.CODimensionType;
import com.evtato.android.enums.COFilterOperations;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.DateUtil;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OLAPChartDataProvider implements ChartDataProviderInterFace
{
	private static final String	TAG										= "OLAPChartDataProvider";
	/**
	 * Used to read the cube, its server key for the palette directory, and its metadata file.
	 */
	private final long							cubeId;
	/**
	 * Goes into the measure value table name and into the lookup of per-report chart settings.
	 */
	private final long							olapReportId;
	/**
	 * Distinct leaf members of the last row dimension whose earlier members match the selection;
	 * each one is one x-axis point outside year-over-year mode.
	 */
	ArrayList<COMember>							rowMembers;
	private OlapControl							olapControl;
	private ArrayList<CODimension>				rowDimensionList;
	private ArrayList<CODimension>				columnDimensionList;
	private ChartBean							chart;
	private Context								context;
	private OlapReportLayout					reportLayout;
	/**
	 * Dimension key with one slot per selected row member followed by one per selected column
	 * member. The last row slot and the last column slot start as -1 and are overwritten by each
	 * value lookup. Example: two row and two column dimensions with selected ids 11, 12, 21, 22
	 * give [11, -1, 21, -1].
	 */
	long[]										dataPosition;
	/**
	 * Members of the first column position, held as the current column selection.
	 */
	COPosition									columnPosition;
	/**
	 * Members of the first row position, held as the current row selection; updateSelectedMember
	 * edits it.
	 */
	COPosition									rowPosition;
	/**
	 * Every column position of the control, one series per position in pivoted mode; set only when
	 * the column axis has at least one dimension.
	 */
	ArrayList<COPosition>						columnPositions;
	/**
	 * Point lists keyed by series index; filled lazily by getPivotedMeasureValue or in bulk by
	 * prepareMeasureMapForYoY, and emptied by clearUnReleventData.
	 */
	HashMap<Integer, ArrayList<ChartDataPoint>>	measureValueMap	= new HashMap<Integer, ArrayList<ChartDataPoint>>();
	HashMap<Integer, Double>					maxValues		= new HashMap<Integer, Double>();
	HashMap<Integer, Double>					minValues		= new HashMap<Integer, Double>();
	/**
	 * Set while loading when any member of the first row position belongs to a measure dimension;
	 * internal branches read this field directly.
	 */
	public boolean								isAxisSwapped;
	private final String						tabID;
	private final String						controlID;
	/**
	 * Selected point in data order, -1 for none; for horizontal bars it is stored reversed, and
	 * setSelectedDimensionIndex converts it.
	 */
	private int									selectedIdx		= -1;
	/**
	 * The last visible measure flagged as color, and the last flagged as size; later flagged
	 * measures replace earlier ones.
	 */
	private COMeasure							colorMeasure	= null, sizeMeasure = null;
	/**
	 * Visible measures in layout order, which fixes the index space used by getMeasure,
	 * getAdjustmentType and getMeasureFormatValueList; toolTipMeasure collects every visible
	 * tooltip-flagged measure.
	 */
	private ArrayList<COMeasure>				measureList		= null, toolTipMeasure = null;
	/**
	 * True when the column axis has more than one dimension, which makes each column position its
	 * own series.
	 */
	private boolean								isPivotingOn	= false;
	private int									selectedMeasureIndex	= 0;
	/**
	 * Palette read once in the constructor; setLayout does not recompute it.
	 */
	private final int[]						colorSeries;
	/**
	 * Read on first need by loadMetadata and reused afterwards.
	 */
	private CubeObjectGetMetadataResponseBean cubeMetadata;
	/**
	 * Set when the selected composition-type label is "Others", so getSelectedDimensionIndex can
	 * report that slot while selectedIdx is -1.
	 */
	boolean										isOtherLabelAtDimensionIndex	= false;
	/**
	 * Distinct leaf members of the last column dimension matching the column selection; used as x
	 * values for bubble charts with a swapped axis.
	 */
	private ArrayList<COMember>					columnMembers1;

	/**
	 * Labels supplied from outside through setOtherDimensionList; composition, funnel, pyramid and
	 * doughnut selection indexes refer to positions in this list.
	 */
	private ArrayList<String>					otherDimensionList;

	public OLAPChartDataProvider(long cubeId, long olapReportId, String tabID, String controlID, OlapReportLayout reportLayout, Context context)

	{
		this.cubeId = cubeId;
		this.olapReportId = olapReportId;
		this.reportLayout = reportLayout;
		this.context = context;
		this.tabID = tabID;
		this.controlID = controlID;
		// Must run before the palette choice below, because it is what assigns chart.
		loadColumnRowMembers();
		// A palette named on the chart wins unless it is empty or "parent", in which case the
		// layout's colorPref is used.
		String colorPalette = !TextUtils.isEmpty(chart.color_palette) && !chart.color_palette.equals("parent") ? chart.color_palette : reportLayout.colorPref;
		this.colorSeries = getMultiSeriesColor(colorPalette);
	}

	/**
	 * Reads the colors of the given palette, falling back to the default
	 * comparison colors when the palette is not found.
	 */
	public int[] getMultiSeriesColor(String paletteName)
	{
		// Palette files live in a directory chosen per server, found through the cube's server
		// key.
		CubeObject cubeObject = OLAPDBHelper.getInstance().readCube(cubeId);
		ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(cubeObject.getServerKey());
		ColorPaletteReader colorPaletteReader = new ColorPaletteReader(context, FileUtils.getDirectoryPathForColorPalette(serverInfo, context).getAbsolutePath());
		Palette selectedPalette = colorPaletteReader.getPalette(paletteName);
		int[] _multiSeriesColorArray;
		if (selectedPalette != null)
		{
			_multiSeriesColorArray = selectedPalette.getColors();
		}
		else
		{
			// Fallback when the named palette is not in that directory.
			_multiSeriesColorArray = context.getResources().getIntArray(R.array.colorsComparisionArray);
		}
		return _multiSeriesColorArray;
	}

	/**
	 * Loads everything the getters depend on, in dependency order. The axes come first because
	 * updateDataPosition needs both selections and the row dimension list. updateColumnMembers
	 * sets columnPositions, which later value lookups read. syncSeries assigns measure roles, and
	 * clearUnReleventData drops values cached for an earlier layout. With a null layout nothing is
	 * loaded.
	 */
	private void loadColumnRowMembers()
	{
		if (reportLayout != null)
		{
			olapControl = reportLayout.getOlapControl(tabID, controlID);
			chart = olapControl.chart;
			// The chart type comes from the control's type text together with the chart id, and is
			// stored back on the chart bean.
			ChartType chatType = EvtatoUtils.getOLAPChartTypeFromStr(olapControl.type, chart.id);

			chart.setType(chatType);
			OlapData olapData = olapControl.olapData;
			COUtil.syncMemberWithDB(olapData, cubeId);
			COAxis rowAxis = olapData.rowAxis;
			COAxis colAxis = olapData.columnAxis;
			loadRowAxis(rowAxis);
			loadColumnAxis(colAxis);
			updateDataPosition();
			updateRowMembers();
			updateColumnMembers();
			syncSeries();
			clearUnReleventData();
		}
		else
		{
			Log.d(TAG, "loadColumnRowMembers: Report Layout is Null");
		}
	}

	/**
	 * Copies the members of the first column position into a fresh columnPosition. The loop reads
	 * a dimension for each member index, so a position may not carry more members than the axis
	 * has dimensions. A null axis leaves an empty position and list, so later size() calls still
	 * work.
	 */
	private void loadColumnAxis(COAxis columnAxis)
	{
		if (columnAxis != null)
		{
			columnDimensionList = columnAxis.dimensions;
			if (columnDimensionList.size() > 1)
			{
				// With two or more column dimensions, the column positions rather than the
				// measures define the series.
				isPivotingOn = true;
			}
			columnPosition = new COPosition();
			if (columnAxis.getPositions().getPositions().size() > 0)
			{
				COPosition cop = columnAxis.getPositions().getPositions().get(0);

				columnPosition.style = cop.style;
				ArrayList<COMember> members = cop.getMembers();
				for (int i = 0; i < members.size(); i++)
				{
					COMember member = members.get(i);
					CODimension dimension = columnAxis.dimensions.get(i);
					columnPosition.addMember(member);
				}
			}
		}
		else
		{
			columnPosition = new COPosition();
			columnDimensionList = new ArrayList<CODimension>();
		}
	}

	/**
	 * Mirrors loadColumnAxis for rows and also detects a swapped layout. Any member of the first
	 * row position whose dimension is a measure sets isAxisSwapped. A null axis yields an empty
	 * selection and an empty dimension list.
	 */
	private void loadRowAxis(COAxis rowAxis)
	{
		if (rowAxis != null)
		{
			rowDimensionList = rowAxis.dimensions;
			rowPosition = new COPosition();
			ArrayList<COPosition> rowPosition_Single = rowAxis.getPositions().getPositions();
			if (rowPosition_Single.size() > 0)
			{
				COPosition cop = rowPosition_Single.get(0);

				rowPosition.style = cop.style;
				ArrayList<COMember> members = cop.getMembers();
				for (int i = 0; i < members.size(); i++)
				{
					COMember member = members.get(i);
					CODimension dimension = rowAxis.dimensions.get(i);
					if (dimension.isMeasure())
					{
						isAxisSwapped = true;
					}
					rowPosition.addMember(member);
				}
			}
		}
		else
		{
			rowPosition = new COPosition();
			rowDimensionList = new ArrayList<CODimension>();
		}
	}

	/**
	 * Walks the visible measures once and records their roles: the color and size measures, and
	 * every tooltip measure. Series beans are matched by comparing the measure's unique name with
	 * the series field name after removing double quotes. Roles are only assigned when a chart is
	 * present.
	 */
	private void syncSeries()
	{
		ArrayList<SeriesBean> corSeriesBeanList = new ArrayList<SeriesBean>();
		ArrayList<COMeasure> measures = reportLayout.getOlapData(tabID, controlID).measures;
		measureList = removeunWnatedMeasures(measures);
		toolTipMeasure = new ArrayList<COMeasure>();
		for (COMeasure colMeasure : measureList)
		{

			if (chart != null)
			{
				ArrayList<SeriesBean> seriesBeanList = chart.seriesBeanList;
				for (SeriesBean series : seriesBeanList)
				{
					// Stops at the first series whose field name matches this measure.
					if (colMeasure.uniqueName.equals(EvtatoUtils.removeDoubleQuotesForDBOperations(series.fieldName)))
					{
						if (colMeasure.isMeasure() || colMeasure.isVisible())
						{
							corSeriesBeanList.add(series);
						}
						break;
					}
				}
				if (colMeasure.isColor())
				{
					colorMeasure = colMeasure;
				}
				if (colMeasure.isToolTip())
				{
					toolTipMeasure.add(colMeasure);
				}
				if (colMeasure.isSize())
				{
					sizeMeasure = colMeasure;
				}
			}
		}
	}

	/**
	 * Keeps visible measures in their original order; that order becomes the measureList index
	 * space.
	 */
	private ArrayList<COMeasure> removeunWnatedMeasures(ArrayList<COMeasure> measures)
	{
		ArrayList<COMeasure> corMeasures = new ArrayList<COMeasure>();
		for (COMeasure colMeasure : measures)
		{
			if (colMeasure.isVisible())
			{
				corMeasures.add(colMeasure);
			}
		}
		return corMeasures;
	}

	/**
	 * Rebuilds dataPosition from the current selections. The last row slot and the last column
	 * slot become -1, because getSeriesValue fills them per lookup. Example: rows [Year, Month]
	 * selected as ids 7 and 9, columns [Region] selected as id 4, give [7, -1, -1].
	 */
	private void updateDataPosition()
	{
		ArrayList<COMember> columnMembers = columnPosition.getMembers();
		ArrayList<COMember> rowMembers = rowPosition.getMembers();
		int colIndex = 0;
		dataPosition = new long[columnMembers.size() + rowMembers.size()];
		int rowDimensionCount = rowDimensionList.size();
		for (COMember member : rowMembers)
		{
			// The last row dimension varies along the x-axis, so its slot is left open.
			if (colIndex == (rowDimensionCount - 1))
			{
				dataPosition[colIndex] = -1;
				colIndex++;
				continue;
			}
			dataPosition[colIndex] = member.getUniqueLocalId();
			colIndex++;
		}
		for (COMember member : columnMembers)
		{
			// The last column dimension varies per series, so its slot is left open too.
			if (colIndex == (rowDimensionCount + columnDimensionList.size() - 1))
			{
				dataPosition[colIndex] = -1;
				colIndex++;
				continue;
			}
			dataPosition[colIndex] = member.getUniqueLocalId();
			colIndex++;
		}
	}

	/**
	 * Scans every column position and keeps those whose members before the last dimension equal
	 * the selected ones, adding each match's last member once. Example: columns [Region, Measure],
	 * selection [East, Sales], positions [East,Sales], [East,Cost], [West,Sales] give [Sales,
	 * Cost]. With a single column dimension every position matches; with none, columnPositions is
	 * left as it was.
	 */
	private void updateColumnMembers()
	{
		ArrayList<COMember> seletedColumnMember = columnPosition.getMembers();
		int childIndex = columnDimensionList.size() - 1;
		columnMembers1 = new ArrayList<COMember>();
		if (childIndex >= 0)
		{
			ArrayList<COPosition> positionsList = reportLayout.getOlapData(tabID, controlID).columnAxis.getPositions().getPositions();
			columnPositions = positionsList;
			for (int i = 0, count = positionsList.size(); i < count; i++)
			{
				ArrayList<COMember> members = positionsList.get(i).getMembers();
				boolean match = true;
				for (int j = 0, memberCount = members.size(); j < memberCount; j++)
				{
					COMember memberAtCurrentPosistion = members.get(j);

					// Only the prefix is compared; the last member is the one being collected.
					if (j < childIndex)
					{
						COMember member = seletedColumnMember.get(j);
						if (!memberAtCurrentPosistion.equals(member))
						{
							match = memberAtCurrentPosistion.equals(member);
							break;
						}
					}
				}
				if (match)
				{
					COMember member = members.get(childIndex);
					if (columnMembers1.indexOf(member) == -1)
					{
						columnMembers1.add(member);
					}
				}
			}
		}
	}

	/**
	 * Same prefix filter for rows. Example: rows [Year, Month], selection [2021, Jan], positions
	 * [2021,Jan], [2021,Feb], [2020,Jan] give rowMembers [Jan, Feb]. With no row dimensions
	 * childIndex is -1 and rowMembers stays empty. The returned list is the current selection, not
	 * the collected members.
	 */
	private ArrayList<COMember> updateRowMembers()
	{
		ArrayList<COMember> seletedMember = rowPosition.getMembers();
		int childIndex = rowDimensionList.size() - 1;
		OlapData olapData = reportLayout.getOlapData(tabID, controlID);
		ArrayList<COPosition> rowPositions = olapData.rowAxis.getPositions().getPositions();
		rowMembers = new ArrayList<COMember>();
		for (int i = 0, rowPositionsCount = rowPositions.size(); i < rowPositionsCount; i++)
		{
			ArrayList<COMember> members = rowPositions.get(i).getMembers();
			boolean match = true;
			for (int j = 0, memberCount = members.size(); j < memberCount; j++)
			{
				COMember memberAtCurrentPosistion = members.get(j);

				if (j < childIndex)
				{
					COMember member = seletedMember.get(j);
					if (!memberAtCurrentPosistion.equals(member))
					{
						match = memberAtCurrentPosistion.equals(member);
						break;
					}
				}
			}
			if (match && childIndex != -1)
			{
				COMember member = members.get(childIndex);
				if (!rowMembers.contains(member))
				{
					rowMembers.add(member);
				}
			}
		}
		return seletedMember;
	}

	/**
	 * Builds a map from each row dimension before the last to its selected member, then hands it
	 * to the overload. Reaching the requested dimension stops the walk unless continueLastLoad is
	 * set, in which case that dimension is skipped and the walk goes on. The last row dimension is
	 * never added. Example: rows [A, B, C, D], target B: false gives {A}, true gives {A, C}.
	 */
	public ArrayList<COMember> getMembers(long olapId, CODimension dimension, boolean shouldUseContext, boolean continueLastLoad)
	{
		HashMap<CODimension, COMember> context = new HashMap<CODimension, COMember>();
		if (shouldUseContext)
		{
			ArrayList<COMember> rowMembers = rowPosition.getMembers();
			ArrayList<CODimension> rowDimensions = rowDimensionList;
			int maxMemberLoadindex = rowDimensions.size();
			for (int i = 0; i < maxMemberLoadindex; i++)
			{
				if (i == rowDimensions.size() - 1)
				{
					break;
				}
				CODimension d = rowDimensions.get(i);
				if (d.equals(dimension))
				{
					if (!continueLastLoad)
					{
						break;
					}
				}
				else
				{
					context.put(d, rowMembers.get(i));
				}
			}
		}
		return getMembers(olapId, dimension, context);
	}

	/**
	 * Reads the stored values of the dimension's table whose parent identifier equals that of the
	 * selected member at this dimension, that is its siblings. An empty list comes back when the
	 * dimension is not on the row axis, when the selection is too short, when the table is
	 * missing, or when no rows match.
	 */
	public ArrayList<COMember> getMembers(long olapId, CODimension dimension, HashMap<CODimension, COMember> context)
	{
		ArrayList<COMember> members = new ArrayList<COMember>();
		String tableName = dimension.getUniqueNameForDBOperations();
		CODimensionValuesSchema schema = new CODimensionValuesSchema(olapId, tableName);
		ArrayList<COMember> seletedMemberList = rowPosition.getMembers();
		int memberPoisition = rowDimensionList.indexOf(dimension);
		if (memberPoisition != -1)
		{
			if (seletedMemberList.size() > memberPoisition)
			{
				COMember seletedMember = seletedMemberList.get(memberPoisition);
				String childIdentifier = seletedMember.getParentIdentifier();
				String whereClause;
				String[] dbValue = childIdentifier == null ? null : new String[] { childIdentifier };
				// SQLite's IS compares like = but also matches NULL, so a top-level member with no
				// parent is found with a literal null and no bound argument.
				whereClause = "PARENT_SERVER_IDENTIFIER IS " + (childIdentifier == null ? "null" : "?");
				Cursor cursor = null;
				if (OLAPDBHelper.getInstance().isTableExist(schema.getTableName()))
				{
					cursor = OLAPDBHelper.getInstance().queryOnReadableDB(schema.getTableName(), schema.getAllColumns(), whereClause, dbValue, null, null, null);
				}
				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						COMember member = COUtil.fillMember(dimension.uniqueName, cursor, 1);
						members.add(member);
					} while (cursor.moveToNext());
					Log.d("######", cursor.getCount() + "");
				}
				DBHelper.closeCursor(cursor);
			}
		}
		return members;
	}

	/**
	 * Returns the stored number for one cell. rIndex picks a leaf row member and cIndex a column
	 * position, and their ids are written into the shared dataPosition. The key is then joined as
	 * "id|" per slot, for example [11, 40, 21, 30] becomes "11|40|21|30|", and matched against
	 * DIMENTION_COMBINATION. Returns 0 for negative indexes or when no row matches. dataPosition
	 * keeps the ids of the last lookup.
	 */
	public double getSeriesValue(int rIndex, int cIndex)
	{
		ArrayList<Double> noramappedList = new ArrayList<Double>();

		if (rIndex >= 0 && cIndex >= 0)
		{
			StringBuffer rawSQLBuffer = new StringBuffer();
			int rowDimensionCount = rowDimensionList.size();

			if (rowMembers != null && rowMembers.size() > rIndex)
			{
				COMember rowMember = rowMembers.get(rIndex);
				dataPosition[rowDimensionCount - 1] = rowMember.getUniqueLocalId();
			}
			else
			{
				// With no usable row member, the column ids below are written starting at slot 0.
				rowDimensionCount = 0;
			}
			if (columnPositions != null && columnPositions.size() > cIndex)
			{
				ArrayList<COMember> columnMembers = columnPositions.get(cIndex).getMembers();

				for (int pos = 0; pos < columnMembers.size(); pos++)
				{
					COMember colMember = columnMembers.get(pos);
					dataPosition[rowDimensionCount + pos] = colMember.getUniqueLocalId();
				}
			}
			String[] dbValue = new String[1];
			boolean hasLocalFilter = reportLayout.hasLocalFilter();
			for (int ind = 0; ind < 1; ind++)
			{
				if (ind > 0)
				{
					rawSQLBuffer.append(" OR ");
				}
				StringBuffer combination = new StringBuffer();
				for (long i : dataPosition)
				{
					combination.append(i);
					combination.append("|");
				}
				dbValue[ind] = combination.toString();
				rawSQLBuffer.append("DIMENTION_COMBINATION = ?");
			}
			final ArrayList<String> columns = new ArrayList<String>();
			columns.add("MEASURE_VALUE");

			COMeasureValuesSchema schema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, columns, hasLocalFilter);
			String[] columnsNamesArr = schema.getAllColumns();
			String finalWhereClause = rawSQLBuffer.toString();

			// Reads only the first matching row.
			Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(schema.getTableName(true), columnsNamesArr, finalWhereClause, dbValue, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int index = schema.getMeasureValueColumnIndex(0);
				double value2 = cursor.getDouble(index);
				noramappedList.add(Double.valueOf(value2));
				cursor.close();
				return value2;
			}
			DBHelper.closeCursor(cursor);
		}
		return 0;
	}

	/**
	 * Same key construction as getSeriesValue, but reads the display text column; returns "" when
	 * nothing matches. Here the column ids are written after the row slots whether or not a row
	 * member was found.
	 */
	public String getSeriesDisplayValue(int rIndex, int cIndex)
	{
		ArrayList<String> noramappedList = new ArrayList<String>();
		if (rIndex >= 0 && cIndex >= 0)
		{
			StringBuffer rawSQLBuffer = new StringBuffer();

			if (rowMembers != null && rowMembers.size() > rIndex)
			{
				COMember rowMember = rowMembers.get(rIndex);
				dataPosition[rowDimensionList.size() - 1] = rowMember.getUniqueLocalId();
			}

			if (columnPositions != null && columnPositions.size() > cIndex)
			{
				ArrayList<COMember> columnMembers = columnPositions.get(cIndex).getMembers();

				for (int pos = 0; pos < columnMembers.size(); pos++)
				{
					COMember colMember = columnMembers.get(pos);
					dataPosition[rowDimensionList.size() + pos] = colMember.getUniqueLocalId();
				}
			}

			String[] dbValue = new String[1];
			for (int ind = 0; ind < 1; ind++)
			{
				if (ind > 0)
				{
					rawSQLBuffer.append(" OR ");
				}
				StringBuffer combination = new StringBuffer();
				for (long i : dataPosition)
				{
					combination.append(i);
					combination.append("|");
				}
				dbValue[ind] = combination.toString();
				rawSQLBuffer.append("DIMENTION_COMBINATION = ?");
			}

			final ArrayList<String> columns = new ArrayList<String>();
			columns.add("MEASURE_VALUE");

			COMeasureValuesSchema schema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, columns, reportLayout.hasLocalFilter());
			String[] columnsNamesArr = schema.getAllColumns();
			String finalWhereClause = rawSQLBuffer.toString();
			Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(schema.getTableName(true), columnsNamesArr, finalWhereClause, dbValue, null, null, null);

			if (cursor != null && cursor.moveToFirst())
			{
				int index = schema.getMeasureDisplayColumnIndex(0);
				String value2 = cursor.getString(index);
				noramappedList.add(value2);
				cursor.close();
				return value2;
			}
			DBHelper.closeCursor(cursor);
		}
		return "";
	}

	/**
	 * Lists, in row-dimension order, the selected member of every row dimension except the last;
	 * these are the members fixed by the selection while the last dimension runs along the axis.
	 * Empty when nothing is selected.
	 */
	public LinkedHashMap<CODimension, COMember> getExtraRowMemberList()
	{
		LinkedHashMap<CODimension, COMember> extraMemberList = new LinkedHashMap<CODimension, COMember>();
		if (rowDimensionList != null)
		{

			ArrayList<COMember> seletedMembers;
			seletedMembers = rowPosition.getMembers();
			if (seletedMembers.size() != 0)
			{
				int dimensionSize = rowDimensionList.size() - 1;
				for (int i = 0; i <= dimensionSize; i++)
				{
					if (i != dimensionSize)
					{
						CODimension dimension = rowDimensionList.get(i);
						COMember member = seletedMembers.get(i);
						extraMemberList.put(dimension, member);
					}
				}
			}
		}
		return extraMemberList;
	}

	/**
	 * Replaces the selection at this dimension's index and rebuilds the key. rowMembers and the
	 * value cache keep their old content until reloadMembers runs. A dimension not on the row axis
	 * gives index -1, for which List.set throws.
	 */
	public void updateSelectedMember(CODimension dimension, COMember member)
	{
		ArrayList<COMember> seletedMemberOld;
		int memberIndex = rowDimensionList.indexOf(dimension);
		seletedMemberOld = rowPosition.getMembers();
		seletedMemberOld.set(memberIndex, member);
		updateDataPosition();
	}

	/**
	 * Recomputes the leaf members from the current selection and discards cached values and
	 * year-over-year state.
	 */
	public void reloadMembers()
	{
		updateRowMembers();
		updateColumnMembers();
		clearUnReleventData();
	}

	public int getIndexOfDimension(COAxisType axisType, CODimension dimension)
	{
		if (axisType == COAxisType.COLUMN)
		{
			return columnDimensionList.indexOf(dimension);
		}
		else
		{
			return rowDimensionList.indexOf(dimension);
		}
	}

	public ArrayList<CODimension> getRowDimensionList()
	{
		return rowDimensionList;
	}

	/**
	 * The column axis is checked first; null means the dimension is on neither axis.
	 */
	public COAxisType getAxisOfDimension(CODimension selectedExtraMember)
	{
		int index = columnDimensionList.indexOf(selectedExtraMember);
		if (index != -1)
		{
			return COAxisType.COLUMN;
		}
		else
		{
			index = rowDimensionList.indexOf(selectedExtraMember);
			if (index != -1)
			{
				return COAxisType.ROW;
			}
		}
		return null;
	}

	public OlapReportLayout getLayout()
	{
		return reportLayout;
	}

	/**
	 * Reruns the full load for the new layout; the palette chosen at construction stays.
	 */
	public void setLayout(OlapReportLayout layout)
	{
		this.reportLayout = layout;
		loadColumnRowMembers();
	}

	/**
	 * Requires the control's measure table to exist, at least one leaf row member and a chart.
	 */
	public boolean hasSufficientDataToDraw()
	{
		
		final ArrayList<String> columns = new ArrayList<String>();
		COMeasureValuesSchema schema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, columns, reportLayout.hasLocalFilter());
		boolean tableExist = OLAPDBHelper.getInstance().isTableExist(schema.getTableName());
		if (rowMembers != null && rowMembers.size() > 0)
		{
			return tableExist && chart != null;
		}
		return false;
	}
	
	/**
	 * Like hasSufficientDataToDraw, but only needs a non-empty row selection rather than leaf
	 * members.
	 */
	public boolean hasSufficientPositionsToDraw()
	{
		
		final ArrayList<String> columns = new ArrayList<String>();
		COMeasureValuesSchema schema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, columns, reportLayout.hasLocalFilter());
		boolean tableExist = OLAPDBHelper.getInstance().isTableExist(schema.getTableName());
		if (rowPosition != null && rowPosition.getMembers().size() > 0)
		{
			return tableExist && chart != null;
		}
		return false;
	}

	public COPosition getRowPosition()
	{
		return rowPosition;
	}

	public COPosition getColumnPosition()
	{
		return columnPosition;
	}

	public CubeObjectGetMetadataResponseBean getCubeMetadata()
	{
		if (cubeMetadata == null)
		{
			loadMetadata();
		}
		return cubeMetadata;
	}

	/**
	 * measureIndex is a measureList index. The measure is found in the cube metadata with indexOf,
	 * and its adjustment text becomes the enum. A missing or empty value gives POSITIVE; text that
	 * names no constant makes valueOf throw IllegalArgumentException.
	 */
	public AdjustmentType getAdjustmentType(int measureIndex)
	{
		if (cubeMetadata == null)
		{
			loadMetadata();
		}
		COMeasure tempMeasure = measureList.get(measureIndex);
		int actualIndex = cubeMetadata.getMeasures().indexOf(tempMeasure);
		AdjustmentType type = null;
		if (actualIndex != -1)
		{
			tempMeasure = cubeMetadata.getMeasures().get(actualIndex);
			String adjType = tempMeasure.adjustmentType;
			if (TextUtils.isEmpty(adjType))
			{
				type = AdjustmentType.POSITIVE;
			}
			else
			{
				type = AdjustmentType.valueOf(adjType);
			}
		}
		else
		{
			type = AdjustmentType.POSITIVE;
		}
		return type;
	}

	/**
	 * Out-of-range indexes and measures missing from the metadata give false; otherwise
	 * Boolean.valueOf is true only for the text "true", ignoring case.
	 */
	public boolean shouldAdjustMeasure(int measureIndex)
	{
		if (cubeMetadata == null)
		{
			loadMetadata();
		}
		if(measureIndex >= measureList.size())
		{
			return false;
		}
		
		COMeasure tempMeasure = measureList.get(measureIndex);
		int actualIndex = cubeMetadata.getMeasures().indexOf(tempMeasure);
		Boolean isAdjustment = false;
		if (actualIndex != -1)
		{
			tempMeasure = cubeMetadata.getMeasures().get(actualIndex);
			String isAdjStr = tempMeasure.isAdjustment;
			if (TextUtils.isEmpty(isAdjStr))
			{
				isAdjustment = false;
			}
			else
			{
				isAdjustment = Boolean.valueOf(isAdjStr);
			}
		}
		else
		{
			isAdjustment = false;
		}
		return isAdjustment;
	}

	/**
	 * One format string per visible measure, in measureList order.
	 */
	public ArrayList<String> getMeasureFormatValueList()
	{
		ArrayList<String> rList = new ArrayList<String>();
		for (COMeasure measure : measureList)
		{
			rList.add(measure.format);
		}
		return rList;
	}

	/**
	 * COMBINED takes precedence over the control's own type whenever isCombinedChart reports it.
	 */
	public ChartType getChartType()
	{
		if(isCombinedChart())
		{
			return ChartType.COMBINED;
		}
		return olapControl.getChartType();
	}
	
	/**
	 * False for a swapped layout and for base types other than comparison, trend, area, curve,
	 * curve area and scatter. For those six it is true when any series declares a type that
	 * differs from the base, and otherwise only when a size measure exists. Example: base TREND
	 * with series types [null, COMPARISION] is combined.
	 */
	private boolean isCombinedChart()
	{
		if(chart != null)
		{
			ChartType baseChartType = olapControl.getChartType();
			
			if(isAxisSwapped)
			{
				return false;
			}
			boolean isSupported = baseChartType == ChartType.COMPARISION || baseChartType == ChartType.TREND || baseChartType == ChartType.AREA || baseChartType == ChartType.CURVE || baseChartType == ChartType.CURVE_AREA || baseChartType == ChartType.SCATTER;
			if(!isSupported)
			{
				return false;
			}
			ArrayList<SeriesBean> seriesBeanList = chart.seriesBeanList;
			
			for(SeriesBean sb:seriesBeanList)
			{
				ChartType chartType = sb.getChartType();
				if(chartType != null && chartType != baseChartType)
				{
					return true;
				}
			}
			if (isSupported)
			{
				return hasMeasureOnSizeAxis();
			}
		}
		return false;
	}

	public String getChartTitle()
	{
		return TextUtils.isEmpty(chart.title) ? "" : chart.title;
	}

	public boolean isFullScreenMode()
	{
		return false;
	}

	/**
	 * Waterfall, candlestick and OHLC are rejected only when isAxisSwapped() reports a swapped
	 * axis.
	 */
	public boolean isChartSupportedForSwappedAxis()
	{
		ChartType type = chart.getType();
		if (isAxisSwapped())
		{
			if (type == ChartType.WATER_FALL || type == ChartType.CANDLESTICK || type == ChartType.OHLC)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Positions beyond the configured y axes count as not stacked (0).
	 */
	public int isStackedAxis(int position)
	{

		if (position >= chart.yAxisBeanList.size())
		{
			return 0;
		}
		YAxisBean axisBean = chart.yAxisBeanList.get(position);
		return axisBean.isStacked();
	}

	public boolean shouldShowPointLables()
	{

		return chart.shouldShowPointLables();
	}

	public boolean isAxisSwapped()
	{

		return false;
	}

	/**
	 * In year-over-year mode one point per month; otherwise one per leaf row member, with a floor
	 * of 1 so a chart without row members still gets a point, matching getPivotedMeasureValue.
	 */
	public int getDataPointCount()
	{
		
		if (shouldEnableYoYPivot)
		{
			return uniqueMonths.size();
		}
		else
		{
			return rowMembers.size() > 0 ? rowMembers.size() : 1;
		}
	}

	/**
	 * Needs the measure table, at least one column position and a chart.
	 */
	public boolean hasSufficientInfoToDrawChart()
	{
		
		final ArrayList<String> columns = new ArrayList<String>();
		COMeasureValuesSchema schema = new COMeasureValuesSchema(String.valueOf(olapReportId), controlID, columns, reportLayout.hasLocalFilter());
		boolean tableExist = OLAPDBHelper.getInstance().isTableExist(schema.getTableName());
		return tableExist && columnPositions.size() > 0 && chart != null;
	}

	public int getDimensionCount()
	{
		
		return rowDimensionList.size();
	}

	/**
	 * Bubble charts with a swapped axis name their x-axis from the column dimensions, all others
	 * from the row dimensions; an empty list gives "".
	 */
	public String getDimensionName(int dimensionIndex)
	{
		
		if (isAxisSwapped && getChartType() == ChartType.BUBBLE)
		{

			if (columnDimensionList.size() == 0)
			{
				return "";
			}

			return columnDimensionList.get(dimensionIndex).name;
		}
		else
		{

			if (rowDimensionList.size() == 0)
			{
				return "";
			}

			return rowDimensionList.get(dimensionIndex).name;
		}
	}

	public String getDefaultDimensionName()
	{

		return getDimensionName(0);
	}

	/**
	 * Year-over-year labels come from the month keys. Each key is parsed with the YoY date format
	 * and reformatted with the level format stripped of its year. At year level every label is the
	 * same fixed text, such as "CY + 2 PY". Otherwise the labels are the names of the leaf row
	 * members, or of the leaf column members for swapped bubble charts. The result does not depend
	 * on dimensionIndex.
	 */
	public ArrayList<String> getDimensionValues(int dimensionIndex)
	{
	
		ArrayList<String> valueList = new ArrayList<String>();
		if (shouldEnableYoYPivot)
		{
			String dispFormat = DateUtil.DateFormat.YOY_DATE_FORMAT.getValue();
			for (String label : uniqueMonths)
			{
				String fomattedDateLabel = label;
				if (!YoYisHirerachyAtYear)
				{
					Date d = DateUtil.dateFromString(label, dispFormat);
					if (!TextUtils.isEmpty(YOYXLableFormat))
					{
						String month = DateUtil.getDateInString(d.getTime(), YOYXLableFormat);
						if (!TextUtils.isEmpty(month))
						{
							fomattedDateLabel = month;
						}
					}

				}
				else
				{
					fomattedDateLabel = YoYlabelOnXAxisAtYear;
				}
				valueList.add(fomattedDateLabel);
			}
		}
		else
		{
			ArrayList<COMember> tempMemberList;
			if (isAxisSwapped && getChartType() == ChartType.BUBBLE)
			{
				tempMemberList = columnMembers1;
			}
			else
			{
				tempMemberList = rowMembers;
			}
			for (COMember member : tempMemberList)
			{
				valueList.add(member.getName());
			}
		}
		return valueList;
	}

	public ArrayList<String> getDimensionValuesForCounter(int counterIndex)
	{
		return getDimensionValues(counterIndex);
	}

	/**
	 * The group name is the name of the leaf row member at dimensionIndex.
	 */
	public String getGroupNameForCounter(int dimensionIndex)
	{
		return getDimensionValue(dimensionIndex, 0);
	}

	/**
	 * A single empty label is added when there are none, so callers always receive at least one
	 * entry.
	 */
	public ArrayList<String> getDefaultDimensionValues()
	{
		
		ArrayList<String> defaultDimensionValues = getDimensionValues(0);
		if (defaultDimensionValues.size() == 0)
		{
			defaultDimensionValues.add("");
		}
		return defaultDimensionValues;

	}

	/**
	 * Only index is used: it selects a leaf row member.
	 */
	public String getDimensionValue(int index, int colIndex)
	{
		
		return rowMembers.get(index).getName();
	}

	/**
	 * Returns null past the end instead of throwing.
	 */
	public COMember getRowMember(int index)
	{
		
		if(index >= rowMembers.size())
		{
			return null;
		}
		return rowMembers.get(index);
	}

	/**
	 * The series count follows the mode, checked in order. Year-over-year mode gives one series
	 * per measure and year. A pivoted or swapped layout, except bubble, waterfall and candlestick,
	 * gives one per column position. Counter and waterfall give one per visible measure. Anything
	 * else gives one per configured series bean.
	 */
	public int getMeasureCount()
	{
		
		if (shouldEnableYoYPivot)
		{
			return uniqueYears.size();
		}

		else if ((isPivotingOn || isAxisSwapped) && getChartType() != ChartType.BUBBLE && getChartType() != ChartType.WATER_FALL && getChartType() != ChartType.CANDLESTICK)
		{
			return columnPositions.size();
		}
		else if (getChartType() == ChartType.COUNTER || getChartType() == ChartType.WATER_FALL)
		{
			return measureList.size();
		}
		else
		{
			return chart.seriesBeanList.size();
		}

	}

	/**
	 * Uses the series display name when shouldTakeDisplayNameFromSeries allows it and the name is
	 * set. Otherwise the member names are joined with "-", so column members [East, Sales] give
	 * "East-Sales". Swapped bubble, waterfall and candlestick charts instead use the row selection
	 * with its last member replaced by rowMembers[index].
	 */
	public String getMeasureName(int index)
	{
		
		if (shouldEnableYoYPivot)
		{
			return uniqueYears.get(index);
		}
		else
		{
			int seriesIndex = getSeriesIndexForMeasureIndex(index);
			if (shouldTakeDisplayNameFromSeries(seriesIndex))
			{
				SeriesBean series = chart.seriesBeanList.get(seriesIndex);
				String displayName = series.displayName;
				if (displayName != null)
				{
					return displayName;
				}
			}
			ArrayList<COMember> members = new ArrayList<COMember>();

			if (isAxisSwapped && (getChartType() == ChartType.BUBBLE || getChartType() == ChartType.WATER_FALL || getChartType() == ChartType.CANDLESTICK))
			{
				members = rowPosition.getMembers();
				if (index < rowMembers.size() && members.size() > 0)
				{
					members.set(members.size() - 1, rowMembers.get(index));
				}
			}
			else
			{
				members = columnPositions.get(index).getMembers();
			}
			StringBuffer sb = new StringBuffer();
			for (COMember member : members)
			{
				sb.append(member.getName());
				sb.append("-");
			}
			if (sb.length() > 0)
			{
				sb.deleteCharAt(sb.lastIndexOf("-"));
			}

			return sb.toString();
		}

	}

	/**
	 * The local isBubbleChart is true here for candlestick and waterfall. Pivoted layouts, and
	 * swapped layouts of other types, take names from members. The rest take them from series, as
	 * long as the index is within the series list.
	 */
	private boolean shouldTakeDisplayNameFromSeries(int seriesIndex)
	{
		boolean isBubbleChart = getChartType() == ChartType.CANDLESTICK || getChartType() == ChartType.WATER_FALL;
		boolean shouldTakeDisplayNameFromSeries = true;
		if (isPivotingOn)
		{
			shouldTakeDisplayNameFromSeries = false;
		}
		else
		{
			if (isAxisSwapped && !isBubbleChart)
			{
				shouldTakeDisplayNameFromSeries = false;
			}
			else
			{
				if (seriesIndex >= chart.seriesBeanList.size())
				{
					shouldTakeDisplayNameFromSeries = false;
				}
			}
		}
		return shouldTakeDisplayNameFromSeries;
	}

	/**
	 * In plain mode the index is a measureList index, mapped to its column position through
	 * getMeasureValues(COMeasure). In every other case it is used as a column position, or as a
	 * year-over-year series index whose list prepareMeasureMapForYoY has already cached.
	 */
	public ArrayList<ChartDataPoint> getMeasureValues(int index)
	{
		
		if (shouldEnableYoYPivot)
		{
			return getPivotedMeasureValue(index);
		}
		else if ((isPivotingOn || isAxisSwapped))
		{
			return getPivotedMeasureValue(index);
		}
		else if (index >= measureList.size())
		{
			return getPivotedMeasureValue(index);
		}
		else
		{
			return getMeasureValues(measureList.get(index));
		}

	}

	public ChartDataPoint getMeasureSummaryForCounter(int groupIndex, int measureIndex)
	{
		
		return getMeasureValue(groupIndex, measureIndex);
	}

	private ArrayList<ChartDataPoint> getMeasureValues(COMeasure measure)
	{
		

		// The cache key is the column position of the measure, not its measureList index.
		int index = getMeasureActualIndex(measure);

		return getPivotedMeasureValue(index);

	}

	/**
	 * Returns the cached list for this series if present. Otherwise it queries one value per leaf
	 * row member, with at least one point, and records the min and max alongside. Example: three
	 * row members valued 5, 2 and 9 give min 2 and max 9. Swapped bubble charts iterate column
	 * members instead and pass the series index as the row index.
	 */
	public ArrayList<ChartDataPoint> getPivotedMeasureValue(int measureIndex)
	{
		ArrayList<ChartDataPoint> measure = measureValueMap.get(measureIndex);
		if (measure != null)
		{
			return measure;
		}
		else
		{
			ArrayList<ChartDataPoint> measureValues = new ArrayList<ChartDataPoint>();
			double min = Double.MAX_VALUE;
			double max = Double.MIN_VALUE;
			int dimCount;
			if (isAxisSwapped && getChartType() == ChartType.BUBBLE)
			{
				dimCount = columnMembers1.size() > 0 ? columnMembers1.size() : 1;
			}
			else
			{
				dimCount = rowMembers.size() > 0 ? rowMembers.size() : 1;
			}
			double value;
			for (int i = 0; i < dimCount; i++)
			{
				if (isAxisSwapped && getChartType() == ChartType.BUBBLE)
				{
					value = getSeriesValue(measureIndex, i);
				}
				else
				{
					value = getSeriesValue(i, measureIndex);
				}
				measureValues.add(new ChartDataPoint(value));
				if (value < min)
				{
					min = value;
				}
				if (value > max)
				{
					max = value;
				}
			}
			measureValueMap.put(measureIndex, measureValues);
			minValues.put(measureIndex, min);
			maxValues.put(measureIndex, max);
			return measureValues;
		}
	}

	/**
	 * Finds the first column position whose last member carries the measure's unique name; when
	 * none matches, the result stays 0.
	 */
	private int getMeasureActualIndex(COMeasure measure)
	{
		int index = 0;
		int colPos = columnPositions.size();
		for (int i = 0; i < colPos; i++)
		{
			COPosition colPosition = columnPositions.get(i);
			COMember member = colPosition.getMembers().get(colPosition.getMemberCount() - 1);
			if (member.getUniqueName().equals(measure.uniqueName))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Only plain mode translates series to measures, through the series field name; out-of-range
	 * indexes give -1. The other modes use the same index for both.
	 */
	public int getMeasureIndexForSeriesIndex(int seriesIndex)
	{
		
		int measureIndex = seriesIndex;

		if (!shouldEnableYoYPivot && !isPivotingOn && !isAxisSwapped)
		{
			if (measureIndex >= chart.seriesBeanList.size() || seriesIndex < 0)
			{
				measureIndex = -1;
			}
			else
			{
				SeriesBean bean = chart.seriesBeanList.get(seriesIndex);
				measureIndex = getMeasureIndexForSeries(bean);
			}
		}
		return measureIndex;
	}

	/**
	 * Returns the measureList index whose unique name equals the unquoted field name, or -1.
	 */
	public int getMeasureIndexForSeries(SeriesBean series)
	{
		int measureIndex = -1;
		for (int i = 0; i < measureList.size(); i++)
		{
			COMeasure measure = measureList.get(i);
			if (measure.uniqueName.equals(EvtatoUtils.removeDoubleQuotesForDBOperations(series.fieldName)))
			{
				measureIndex = i;
				break;
			}
		}
		return measureIndex;
	}

	/**
	 * Falls back to the measure index itself when it is out of range or no series matches.
	 */
	public int getSeriesIndexForMeasureIndex(int measureIndex)
	{
		int seriesIndex = measureIndex;
		if (measureList.size() <= measureIndex)
		{
			return seriesIndex;
		}
		COMeasure measure = measureList.get(measureIndex);
		for (int i = 0; i < chart.seriesBeanList.size(); i++)
		{
			SeriesBean measureCompare = chart.seriesBeanList.get(i);
			if (measure.uniqueName.equals(EvtatoUtils.removeDoubleQuotesForDBOperations(measureCompare.fieldName)))
			{
				seriesIndex = i;
				break;
			}
		}
		return seriesIndex;
	}

	/**
	 * In year-over-year mode it returns the first series key that holds the color measure;
	 * otherwise the color measure's column position.
	 */
	public int getColorMeasureIndex()
	{

		if (shouldEnableYoYPivot)
		{
			String year = yoyColorAxisData.get(0);
			return uniqueYears.indexOf(year);
		}
		else
		    return getMeasureActualIndex(colorMeasure);

	}

	public int getSizeMeasureIndex()
	{
		if (shouldEnableYoYPivot)
		{
			String year = yoySizeAxisData.get(0);
			return uniqueYears.indexOf(year);
		}
		else
		return getMeasureActualIndex(sizeMeasure);

	}

	public int getToolTipMeasureCount()
	{
		
		if (shouldEnableYoYPivot)
		{
			return yoyToolTipData.size();
		}

		return toolTipMeasure.size();
	}

	public int getToolTipMeasureIndex(int index)
	{
		
		if (shouldEnableYoYPivot)
		{
			String year = yoyToolTipData.get(index);
			return uniqueYears.indexOf(year);
		}

		return getMeasureActualIndex(toolTipMeasure.get(index));

	}

	/**
	 * A series tagged HIGH wins; without one the second configured series is used. Open, low and
	 * close follow the same pattern with series 0, 2 and 3.
	 */
	public int getOHLC_HighMeasureIndex()
	{
		
		int highIndex = getSeriesIndexForState(SeriesState.HIGH);
		if (highIndex > -1)
		{
			return highIndex;
		}
		else
			return getMeasureIndexForSeries(chart.seriesBeanList.get(1));
	}

	public int getOHLC_LowMeasureIndex()
	{

		int lowIndex = getSeriesIndexForState(SeriesState.LOW);
		if (lowIndex > -1)
		{
			return lowIndex;
		}
		else
			return getMeasureIndexForSeries(chart.seriesBeanList.get(2));
	}

	public int getOHLC_OpenMeasureIndex()
	{
		
		int openIndex = getSeriesIndexForState(SeriesState.OPEN);
		if (openIndex > -1)
		{
			return openIndex;
		}
		else
			return getMeasureIndexForSeries(chart.seriesBeanList.get(0));
	}

	/**
	 * Returns the measureList index of the first series carrying this state, or -1 when none does
	 * or its field matches no visible measure.
	 */
	public int getSeriesIndexForState(SeriesState state)
	{
	
		for (SeriesBean seriesBean : chart.seriesBeanList)
		{
			SeriesState tempState = seriesBean.getState();
			if (tempState != null && tempState == state)
			{
				return getMeasureIndexForSeries(seriesBean);
			}
		}
		return -1;
	}

	public int getOHLC_CloseMeasureIndex()
	{
		
		int closeIndex = getSeriesIndexForState(SeriesState.CLOSE);
		if (closeIndex > -1)
		{
			return closeIndex;
		}
		else
			return getMeasureIndexForSeries(chart.seriesBeanList.get(3));
	}

	public int getSelectedMeasureIndex()
	{
		
		return selectedMeasureIndex;
	}

	public boolean shouldShowpointLables(int columnIndex)
	{
		return chart.shouldShowPointLables();
	}

	/**
	 * In year-over-year mode dimensionIndex selects the year series and measureIndex the month.
	 * Otherwise, for swapped waterfall charts, dimensionIndex is passed as the row index. Every
	 * other case passes measureIndex as the row index and dimensionIndex as the column position.
	 */
	public ChartDataPoint getMeasureValue(int dimensionIndex, int measureIndex)
	{
		
		if (shouldEnableYoYPivot)
		{
			YearData yearData = yoyData.get(uniqueYears.get(dimensionIndex));
			Double value = yearData.getData().get(uniqueMonths.get(measureIndex));
			return new ChartDataPoint(value);
		}
		else
		{
			if (isAxisSwapped && getChartType() == ChartType.WATER_FALL)
			{
				return new ChartDataPoint(getSeriesValue(dimensionIndex, measureIndex));
			}
			else
			{
				return new ChartDataPoint(getSeriesValue(measureIndex, dimensionIndex));
			}
		}
	}

	public int getMeasureColor(int measureIndex)
	{

		// Palette colors repeat cyclically, so with 8 colors index 10 uses colorSeries[2]; this
		// stays the result if the series color cannot be read.
		int measureColor = colorSeries[measureIndex % colorSeries.length];
		try
		{
			SeriesBean series = chart.seriesBeanList.get(measureIndex);
			// Integer.decode accepts "#", "0x" and decimal forms; "#3366CC" gives 0x3366CC.
			measureColor = Integer.decode(series.color);

			// colors given without an alpha component are made fully opaque
			if (measureColor < 16777216)
			{
				// 0x3366CC becomes 0xFF3366CC.
				measureColor = 0xFF000000 | measureColor;
			}
		}
		catch (Exception e)
		{
			measureColor = colorSeries[measureIndex % colorSeries.length];
		}
		return measureColor;
	}

	public double getMeasureSumValue(int measureIndex)
	{

		return 5000;
	}

	public boolean hasExtraMeasureInfo(int dimensionIndex)
	{
		return false;
	}

	public int getMeasureValueTextColor(int dimensionIndex)
	{
		return 0xFF000000;
	}

	public Bundle getExtraMeasureInfo(int dimensionIndex, int measureIndex)
	{
	
		return new Bundle();
	}

	public int getDimensionColor(int dimensionIndex)
	{
	
		return 0xFF0000;
	}

	public int getGroupIndexForCounter(int measureIndex, int dimensionIndex)
	{

		return dimensionIndex;
	}

	public ArrayList<String> getOtherDimensionList()
	{
		return otherDimensionList;
	}

	public void setOtherDimensionList(ArrayList<String> values)
	{
		otherDimensionList = values;
	}

	/**
	 * Afterwards the next value request queries the database again, and year-over-year mode stays
	 * off until checkAndPrepareDataIfNeedToEnableYoYPivot runs.
	 */
	public void clearUnReleventData()
	{
		measureValueMap.clear();
		resetYoYData();
	}

	public void setSelectedMeasureIndex(int index)
	{
		this.selectedMeasureIndex = index;

	}

	/**
	 * A series axis such as "Y1" is reduced to "1"; any number above 0 means a secondary axis.
	 * "Y0" and non-numeric remainders do not count.
	 */
	public boolean hasSecondaryYAxis()
	{

		for (SeriesBean series : chart.seriesBeanList)
		{
			String axis = series.yAxis;
			if (!TextUtils.isEmpty(axis))
			{
				axis = axis.replace("Y", "");
				if (!TextUtils.isDigitsOnly(axis))
				{
					continue;
				}
				// TextUtils.isDigitsOnly returns true for an empty string, so a bare "Y" must be
				// caught here before parseInt.
				if (TextUtils.isEmpty(axis))
				{
					continue;
				}

				int seriesIndex = Integer.parseInt(axis);
				if (seriesIndex > 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 1 for a secondary axis and 0 for the primary one. Only plain mode reads the series
	 * setting, using the same "Y<number>" rule as hasSecondaryYAxis.
	 */
	public int getYAxisForMeasure(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			return 0;
		}
		else if ((isPivotingOn || isAxisSwapped))
		{
			return 0;
		}
		else if (measureIndex >= chart.seriesBeanList.size())
		{
			return 0;
		}
		SeriesBean series = chart.seriesBeanList.get(measureIndex);
		String axis = series.yAxis;
		if (!TextUtils.isEmpty(axis))
		{
			axis = axis.replace("Y", "");
			if (!TextUtils.isDigitsOnly(axis))
			{
				return 0;
			}
			if (TextUtils.isEmpty(axis))
			{
				return 0;
			}

			int seriesIndex = Integer.parseInt(axis);
			if (seriesIndex > 0)
			{
				return 1;
			}
		}
		return 0;
	}

	/**
	 * In year-over-year mode visibility comes from the year series and defaults to visible. Plain
	 * layouts and bubble, waterfall and candlestick charts report visible. Other pivoted or
	 * swapped layouts are visible only when the column position holds a measure with a configured
	 * series.
	 */
	public boolean isMeasureVisible(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			if (yoyData != null && yoyData.size() > 0)
			{
				YearData yearData = yoyData.get(uniqueYears.get(measureIndex));
				if (yearData != null)
				{
					return yearData.isVisible();
				}
			}
			return true;
		}

		else if (!isPivotingOn && !isAxisSwapped || getChartType() == ChartType.BUBBLE || getChartType() == ChartType.WATER_FALL || getChartType() == ChartType.CANDLESTICK)
		{
			return true;
		}
		else
		{
			SeriesInfo info = getSeriesInfo(measureIndex);
			return info.isVisible();

		}
	}

	public void setMeasureVisible(int measureIndex, boolean visible)
	{
	}

	/**
	 * Year-over-year series use the type stored with their year data. Plain series use their own
	 * type, except for counters, missing types and out-of-range indexes, which use the control's
	 * type; pivoted and swapped layouts always use the control's type.
	 */
	public ChartType getMeasureChartType(int measureIndex)
	{

		if (shouldEnableYoYPivot)
		{
			if (yoyData != null && yoyData.size() > 0)
			{
				YearData yearData = yoyData.get(uniqueYears.get(measureIndex));
				if (yearData != null)
				{
					return yearData.getSeriesChartType();
				}
			}
			return getControlChartType();
		}
		else if (!isPivotingOn && !isAxisSwapped)
		{
			if (measureIndex >= chart.seriesBeanList.size() || measureIndex < 0)
			{
				return getControlChartType();
			}

			if (getControlChartType() == ChartType.COUNTER)
			{
				return getControlChartType();
			}

			SeriesBean series = chart.seriesBeanList.get(measureIndex);
			ChartType type = series.getChartType();
			if (type == null)
			{
				type = getControlChartType();
			}
			return type;
		}
		else
			return getControlChartType();
	}

	/**
	 * Like the three methods after it, this reads the series bean only in plain mode for indexes
	 * within the series list and returns a neutral value otherwise.
	 */
	public boolean shouldUseNegativeColorIfDown(int measureIndex)
	{

		if (shouldEnableYoYPivot)
		{
			return false;
		}
		else if ((isPivotingOn || isAxisSwapped))
		{
			return false;
		}
		else if (measureIndex >= chart.seriesBeanList.size())
		{
			return false;
		}
		SeriesBean series = chart.seriesBeanList.get(measureIndex);
		return series.shouldUseNegativeColorIfDown();
	}

	public int getNegativeBase(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			return 0;
		}
		else if ((isPivotingOn || isAxisSwapped))
		{
			return 0;
		}
		else if (measureIndex >= chart.seriesBeanList.size())
		{
			return 0;
		}
		SeriesBean series = chart.seriesBeanList.get(measureIndex);
		return series.getNegativeBase();
	}

	public int getNegativeValueColor(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			return 0;
		}
		else if ((isPivotingOn || isAxisSwapped))
		{
			return 0;
		}
		else if (measureIndex >= chart.seriesBeanList.size())
		{
			return 0;
		}
		SeriesBean series = chart.seriesBeanList.get(measureIndex);
		return series.getNegativeValueColor();
	}

	public boolean hasNegativeValueColor(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			return false;
		}
		else if ((isPivotingOn || isAxisSwapped))
		{
			return false;
		}
		else if (measureIndex >= chart.seriesBeanList.size())
		{
			return false;
		}
		SeriesBean series = chart.seriesBeanList.get(measureIndex);
		return series.hasNegativeValueColor();
	}

	public ArrayList<ChartDataPoint> getPrimaryMeasureValues()
	{

		return getMeasureValues(0);
	}

	public String getPrimaryMeasureName()
	{

		return getMeasureName(0);
	}

	@Override
	public int[] getColorList()
	{
		return colorSeries;
	}

	public int getChartBGColor()
	{
		return 0;
	}

	/**
	 * Returns "" in year-over-year mode, when pivoting is on, and for negative or out-of-range
	 * indexes.
	 */
	public String getMeasureValueFormat(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			return "";
		}

		if (isPivotingOn || measureIndex < 0)
		{
			return "";
		}
		COMeasure measure = getMeasure(measureIndex);
		if (measure != null)
		{
			return measure.format;
		}
		return "";
	}

	/**
	 * In year-over-year mode the index is a series index into values that prepareMeasureMapForYoY
	 * already filled. Otherwise it is a measureList index, and the values are computed on first
	 * request.
	 */
	public double getMaxMeasureValue(int measureIndex)
	{
		if (shouldEnableYoYPivot)
		{
			return maxValues.get(measureIndex);
		}
		else
		{
			
			COMeasure measure = measureList.get(measureIndex);
			return getMaxMeasureValue(measure);
		}
	}

	private double getMaxMeasureValue(COMeasure measure)
	{
		int measureIndex = getMeasureActualIndex(measure);
		if (maxValues.get(measureIndex) == null)
		{
			getMeasureValues(measure);
		}
		return maxValues.get(measureIndex).doubleValue();

	}

	public double getMinMeasureValue(int measureIndex)
	{

		if (shouldEnableYoYPivot)
		{
			return minValues.get(measureIndex);
		}
		else
		{
			COMeasure measure = measureList.get(measureIndex);
			return getMinMeasureValue(measure);
		}

	}

	private double getMinMeasureValue(COMeasure measure)
	{
		int measureIndex = getMeasureActualIndex(measure);
		if (minValues.get(measureIndex) == null)
		{
			getMeasureValues(measure);
		}

		return minValues.get(measureIndex).doubleValue();

	}

	/**
	 * Converts the stored selection to the chart's own order. Horizontal bars are reversed: with 5
	 * points, stored 1 becomes 3. For composition-type charts the selected label is looked up in
	 * otherDimensionList. A label missing there maps to index 0 for pyramids and to the last entry
	 * otherwise.
	 */
	public int getSelectedDimensionIndex()
	{
		if (selectedIdx != -1)
		{
			if (olapControl.getChartType().equals(ChartType.HORIZONTAL_BAR))
			{
				return getDataPointCount() - 1 - selectedIdx;
			}
			else if (olapControl.getChartType().equals(ChartType.COMPOSITION) || olapControl.getChartType().equals(ChartType.FUNNEL) || olapControl.getChartType().equals(ChartType.PYRAMID) || olapControl.getChartType().equals(ChartType.DOUGHNUT))
			{
				ArrayList<String> defaultDimensionValues = getDefaultDimensionValues();
				int dimValuesSize = defaultDimensionValues.size();

				if (dimValuesSize > 0 && dimValuesSize > selectedIdx)
				{
					String dim = defaultDimensionValues.get(selectedIdx);
					if (otherDimensionList.contains(dim))
					{
						return otherDimensionList.indexOf(dim);
					}
					else
					{
						if (olapControl.getChartType().equals(ChartType.PYRAMID))
						{
							return 0;
						}
						else
						{
							return otherDimensionList.size() - 1;
						}
					}
				}
			}
		}
		else if (isOtherLabelAtDimensionIndex && (olapControl.getChartType().equals(ChartType.COMPOSITION) || olapControl.getChartType().equals(ChartType.FUNNEL) || olapControl.getChartType().equals(ChartType.PYRAMID) || olapControl.getChartType().equals(ChartType.DOUGHNUT)))
		{
			// With no stored index but the "Others" flag set, the selection is that label's slot.
			return otherDimensionList.indexOf("Others");
		}

		return selectedIdx;
	}

	/**
	 * Inverse of getSelectedDimensionIndex. Horizontal bar indexes are reversed into data order.
	 * Composition-type indexes refer to otherDimensionList: the label at that position is located
	 * among the default dimension values, giving -1 when absent, and the "Others" label sets the
	 * flag. Other types store the index unchanged, and -1 clears everything.
	 */
	public void setSelectedDimensionIndex(int index)
	{
		if (index != -1)
		{
			if (olapControl.getChartType().equals(ChartType.HORIZONTAL_BAR))
			{
				selectedIdx = getDataPointCount() - 1 - index;
				isOtherLabelAtDimensionIndex = false;

			}
			else if (olapControl.getChartType().equals(ChartType.COMPOSITION) || olapControl.getChartType().equals(ChartType.FUNNEL) || olapControl.getChartType().equals(ChartType.PYRAMID) || olapControl.getChartType().equals(ChartType.DOUGHNUT))
			{
				String defaultDimensionValues;

				if (getDefaultDimensionValues().size() > 0 && getOtherDimensionList().size() > 0)
				{
					defaultDimensionValues = getOtherDimensionList().get(index);
					if (defaultDimensionValues.equals("Others"))
					{
						isOtherLabelAtDimensionIndex = true;
					}
					selectedIdx = getDefaultDimensionValues().indexOf(defaultDimensionValues);
				}
				else
				{
					isOtherLabelAtDimensionIndex = false;
					selectedIdx = -1;
				}

			}
			else
			{
				isOtherLabelAtDimensionIndex = false;
				selectedIdx = index;
			}
		}
		else
		{
			isOtherLabelAtDimensionIndex = false;
			selectedIdx = -1;
		}
	}

	public ChartDescription getChartDescription()
	{
		return chart.getDescription();
	}

	public boolean hasThresholdLine()
	{
		boolean value = false;
		for(YAxisBean bean:chart.yAxisBeanList)
		{
			if(bean.thresholds != null && bean.thresholds.thresholds.size() > 0)
			{
				return true;
			}
		}
		return value;
	}

	/**
	 * Axis 0 returns the first y axis's own threshold list, or null. Any other index merges the
	 * thresholds of every secondary axis into a new list.
	 */
	public ArrayList<ARLThreshold> getThresholdLineOnAxis(int axisIndex)
	{
		if(axisIndex == 0)
		{
			YAxisBean bean = chart.yAxisBeanList.get(0);
			if(bean.thresholds != null)
			{
				return bean.thresholds.thresholds;
			}
			return null;
		}
		else
		{
			ArrayList<ARLThreshold> values = new ArrayList<ARLThreshold>();
			ArrayList<YAxisBean> yAxes = chart.yAxisBeanList;
			for(int i = 1; i < yAxes.size(); i++)
			{
				YAxisBean bean = yAxes.get(i);
				if(bean.thresholds != null && bean.thresholds.thresholds.size() > 0)
				{
					values.addAll(bean.thresholds.thresholds);
				}
			}
			return values;
		}
	}

	/**
	 * Returns null past the end of measureList.
	 */
	public COMeasure getMeasure(int index)
	{
		if(index >= measureList.size())
		{
			return null;
		}
		return measureList.get(index);
	}

	public boolean hasMeasureOnColorAxis()
	{
		if (shouldEnableYoYPivot)
		{

			return yoyColorAxisData == null || yoyColorAxisData.size() <= 0 ? false : true;
		}
		else
		{
			return colorMeasure == null ? false : true;
		}
	}
	
	public boolean hasMeasureOnSizeAxis()
	{
		if (shouldEnableYoYPivot)
		{
			return yoySizeAxisData == null || yoySizeAxisData.size() <= 0 ? false : true;
		}
		else
		{
			return sizeMeasure == null ? false : true;
		}
	}
	
	public boolean hasMeasureOnTooltipAxis()
	{
		return toolTipMeasure.size() > 0;
	}

	public COMeasure getMeasureOnColorAxis()
	{
		return colorMeasure;
	}

	public int getMinMeasureColor()
	{
		return EvtatoUtils.parseColor(chart.min_color);
	}

	public int getMaxMeasureColor()
	{
		return EvtatoUtils.parseColor(chart.max_color);
	}

	public boolean shouldCalculatePercentageRelativeToMax()
	{
		return chart.shouldCalculatePercentageRelativeToMax();
	}
	
	/**
	 * YoY (year over year) mode state and helpers
	 */
	private final String								YOY_FORMAT_X_LABEL			= "CY + %s PY";
	/**
	 * X-axis label used at year level when the filter range is "All".
	 */
	private final String								YOY_FORMAT_X_LABEL_FOR_ALL	= "CY + All PYs";
	/**
	 * Series keys of the form "<measure name>-<year>" in order of first appearance; position i
	 * matches cache entry i.
	 */
	private List<String>								uniqueYears					= new ArrayList<String>();
	/**
	 * Month keys, sorted as text.
	 */
	private List<String>								uniqueMonths				= new ArrayList<String>();
	/**
	 * Month-to-value map per series key, with every month present after gap filling.
	 */
	private Map<String, YearData>						yoyData						= new HashMap<String, YearData>();
	/**
	 * Series keys holding the color measure; yoySizeAxisData and yoyToolTipData hold those for the
	 * size and tooltip measures.
	 */
	private ArrayList<String>							yoyColorAxisData			= new ArrayList<String>();
	private ArrayList<String>							yoySizeAxisData				= new ArrayList<String>();
	private ArrayList<String>							yoyToolTipData				= new ArrayList<String>();
	/**
	 * Set only by checkAndPrepareDataIfNeedToEnableYoYPivot and cleared by resetYoYData; most
	 * getters branch on it first.
	 */
	private boolean										shouldEnableYoYPivot;
	/**
	 * YOYXLableFormat is the level's date format with the year removed; YoYlabelOnXAxisAtYear is
	 * the fixed label used at year level.
	 */
	private String										YOYXLableFormat, YoYlabelOnXAxisAtYear;
	private boolean										YoYisHirerachyAtYear;

	/**
	 * Year-over-year mode needs both the report's chart settings to allow pivoting for XTD and an
	 * eligible XTD filter. Because every layout load resets the mode, call this again after
	 * construction, setLayout or reloadMembers.
	 */
	public void checkAndPrepareDataIfNeedToEnableYoYPivot()
	{
		ChartType chartType = getControlChartType();
		boolean isYOYEnabled = isYoYModeEnable(chartType);
		Log.d("OLAPChartDataProvider", "YoY is enable::" + isYOYEnabled + " Char Type::" + chartType.name());
		boolean isFilterAppliedForXTD = isElligibleForYoYmode();
		Log.d("OLAPChartDataProvider", "isElligibleForYoYmode::" + isFilterAppliedForXTD);
		shouldEnableYoYPivot = isYOYEnabled && isFilterAppliedForXTD;
		Log.d("OLAPChartDataProvider", "should do Pivoting::" + shouldEnableYoYPivot);
		if (shouldEnableYoYPivot)
		{
			Log.d("OLAPChartDataProvider", "do prepare data for YoY");
			prepareDataForYOYMode();
		}
	}

	public boolean shouldEnableYoYPivot()
	{
		return shouldEnableYoYPivot;
	}

	/**
	 * Qualifies only with filters present and no swapped axis. The filter must be an XTD one with
	 * a range and a level, on the last row dimension, and that dimension must be a TIME dimension.
	 * The selected member's level is then looked up in the first hierarchy of the cube metadata,
	 * which sets the label fields used by getDimensionValues. The first qualifying filter decides;
	 * a selected member at level 0 gives false.
	 */
	private boolean isElligibleForYoYmode()
	{
		OlapReportLayout layout = getLayout();
		if (layout != null && layout.getFilterBeanList() != null && layout.getFilterBeanList().filterBeanList.size() > 0 && !isAxisSwapped)
		{
			Log.d("OLAPChartDataProvider", "filter is applied");
			for (OLAPLayoutFilterBean filter : layout.getFilterBeanList().filterBeanList)
			{
				if ((COFilterOperations.XTD.getTagName().equals(filter.operation)) && filter.xtdFilterBean != null && !TextUtils.isEmpty(filter.xtdFilterBean.range) && !TextUtils.isEmpty(filter.xtdFilterBean.level))
				{
					Log.d("OLAPChartDataProvider", "XTD filter is applied");
					ArrayList<CODimension> rowDimensionList2 = olapControl.olapData.rowAxis.dimensions;
					CODimension time = rowDimensionList2.get(rowDimensionList2.size() - 1);
					if (CODimensionType.TIME.getTagName().equals(time.getDimensionType().getTagName()) && filter.fieldName.equals(time.uniqueName))
					{
						Log.d("OLAPChartDataProvider", "dimention for pivoting verified");
						time = getDimensionFrom(time);
						COMember member = rowPosition.getMembers().get(rowDimensionList2.size() - 1);
						if (member != null)
						{
							int level = member.getLevelIndex();
							if (level == 0)
							{
								return false;
							}
							CODLevel dimLevel = time.mCOHierarchyMetaInfoBeans.get(0).mLevelList.get(level);

							if (dimLevel != null)
							{
								if (dimLevel.dateLevel != null)
								{
									Log.d("OLAPChartDataProvider", "Date Level" + dimLevel.dateLevel);
									YoYisHirerachyAtYear = dimLevel.dateLevel.equalsIgnoreCase("Year");
									YoYlabelOnXAxisAtYear = getXAxisLabelForYearLevel(filter.xtdFilterBean.range);
								}
								if (dimLevel.dateLevelFormat != null)
								{
									Log.d("OLAPChartDataProvider", "Format" + dimLevel.dateLevelFormat);
									YOYXLableFormat = DateUtil.replaceYearForYOYXAxis(dimLevel.dateLevelFormat, dimLevel.dateLevel);
									Log.d("OLAPChartDataProvider", "Format without year " + YOYXLableFormat);
								}
							}

							return true;
						}
					}
					else
					{
						Log.d("OLAPChartDataProvider", "dimention for pivoting not verified");
					}
				}
				else
				{
					Log.d("OLAPChartDataProvider", "XTD filter is not applied");
				}
			}
		}
		else
		{
			Log.d("OLAPChartDataProvider", "filter is not applied");
		}
		return false;
	}

	/**
	 * Reads the per-report settings for this chart type; missing settings give false.
	 */
	private boolean isYoYModeEnable(ChartType chartType)
	{
		OlapICT olapICT = FileUtils.readOLAPICT(chartType, context, olapReportId);
		if (olapICT != null && olapICT.getCommonSettingsMap() != null)
		{
			return olapICT.getCommonSettingsMap().doUsePivotingForXTD();
		}
		else
		{
			return false;
		}
	}

	/**
	 * For each column position and each row position, the last row member's value is split at the
	 * first "-" into year and month. Example: "2021-03" gives year "2021", month "03", and the key
	 * "Sales-2021". The first value of a key creates its YearData, with visibility and type from
	 * getSeriesInfo, and registers its color, size and tooltip roles. Months are then sorted, gaps
	 * filled, the caches prefilled, and the fields replaced.
	 */
	private void prepareDataForYOYMode()
	{
		List<String> uniqueyears = new ArrayList<String>();
		List<String> uniquemonths = new ArrayList<String>();
		String year;
		String month;
		double value;
		List<COPosition> rowPositions = olapControl.olapData.rowAxis.getPositions().getPositions();

		Map<String, YearData> dataMap = new HashMap<String, YearData>();
		if (rowPositions != null && rowPositions.size() > 0)
		{
			int measureCount = getYOYMeasureCount();
			for (int measureIndex = 0; measureIndex < measureCount; measureIndex++)
			{
				SeriesInfo seriesInfo = getSeriesInfo(measureIndex);
				Log.d("OLAPChartDataProvider", "isMeasureVisible::" + seriesInfo.isVisible());
				Log.d("OLAPChartDataProvider", "Series chartType::" + seriesInfo.getChartType().name());
				
				for (int rowIndex = 0; rowIndex < rowPositions.size(); rowIndex++)
				{
					ArrayList<COMember> memberList = rowPositions.get(rowIndex).getMembers();

					if (memberList != null && memberList.size() > 0)
					{
						String dimensionValue = memberList.get(memberList.size() - 1).getValue();
						if (!TextUtils.isEmpty(dimensionValue))
						{
							String[] values = dimensionValue.split("-", 2);
							year = values[0];
							year = getYOYMeasureName(measureIndex, year, isPivotingOn);
							if (!uniqueyears.contains(year))
							{
								uniqueyears.add(year);
							}

							month = values[1];
							if (!uniquemonths.contains(month))
							{
								uniquemonths.add(month);
							}
							// The row index is passed to getSeriesValue, which resolves it through
							// rowMembers.
							value = getSeriesValue(rowIndex, measureIndex);

							if (!dataMap.containsKey(year))
							{
								YearData yearData = new YearData();
								addToolTipForYoY(year, measureIndex);
								yearData.setVisible(seriesInfo.isVisible());
								yearData.setSeriesChartType(seriesInfo.getChartType());
								yearData.getData().put(month, value);
								dataMap.put(year, yearData);
							}
							else
							{
								YearData yearData = dataMap.get(year);
								yearData.getData().put(month, value);
							}
						}
					}

				}
			}
			for (String y : uniqueyears)
			{
				Log.d("OLAPChartDataProvider", "Year = " + y);
			}
			for (Map.Entry<String, YearData> entry : dataMap.entrySet())
			{
				Log.d("OLAPChartDataProvider", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
			}

			for (String y : uniqueyears)
			{
				Log.d("OLAPChartDataProvider", "Year = " + y);
			}

			// String order, so month keys sort correctly only when they have a fixed-width form
			// such as "03".
			Collections.sort(uniquemonths);

			for (String y : uniquemonths)
			{
				Log.d("OLAPChartDataProvider", "Sorted Month = " + y);
			}

			// Example: Sales-2020 with months 01 and 02 and Sales-2021 with only 01 leaves
			// Sales-2021 holding 02 as 0.
			fillGapsInYoYData(dataMap, uniquemonths);
			Log.d("OLAPChartDataProvider", "after gap filling");
			for (Map.Entry<String, YearData> entry : dataMap.entrySet())
			{
				Log.d("OLAPChartDataProvider", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
			}

			// Overwrites cache entries 0 to years-1, so getMeasureValues(i) returns the series for
			// uniqueYears[i].
			prepareMeasureMapForYoY(dataMap, uniqueyears, uniquemonths);

			uniqueMonths = uniquemonths;
			uniqueYears = uniqueyears;
			yoyData = dataMap;
		}
		else
		{
			Log.d("OLAPChartDataProvider", "no row position found");
		}

	}

	/**
	 * One source series per column position.
	 */
	private int getYOYMeasureCount()
	{
		int measureCount = 0;

		measureCount = columnPositions.size();

		return measureCount;
	}

	/**
	 * With pivoting the full joined column name is used, otherwise the first member's name;
	 * "Sales" and "2021" give "Sales-2021".
	 */
	private String getYOYMeasureName(int measureIndex, String year, boolean hasPivoting)
	{
		StringBuilder builder = new StringBuilder();
		if (hasPivoting)
		{
			builder.append(getMeasureNameFromColumn(measureIndex));
		}
		else
		{
			ArrayList<COMember> memberList = columnPositions.get(measureIndex).getMembers();
			builder.append(memberList.get(0).getName());
		}
		builder.append("-").append(year);
		return builder.toString();
	}

	private String getMeasureNameFromColumn(int columnIndex)
	{
		COPosition position = null;
		position = columnPositions.get(columnIndex);
		ArrayList<COMember> members = position.getMembers();
		StringBuffer sb = new StringBuffer();
		for (COMember member : members)
		{
			sb.append(member.getName());
			sb.append("-");
		}
		if (sb.length() > 0)
		{
			sb.deleteCharAt(sb.lastIndexOf("-"));
		}

		return sb.toString();
	}

	/**
	 * Puts 0 for each month a series lacks, so later lookups by month find a value for every
	 * series.
	 */
	private void fillGapsInYoYData(Map<String, YearData> dataMap, List<String> uniqueMonthList)
	{
		Log.d("OLAPChartDataProvider", "fillGapsInYoYData");
		for (String month : uniqueMonthList)
		{
			for (Map.Entry<String, YearData> en : dataMap.entrySet())
			{
				YearData yd = en.getValue();
				Map<String, Double> mv = yd.getData();
				if (!mv.containsKey(month))
				{
					mv.put(month, 0D);
				}
			}
		}
	}

	/**
	 * Adds the series key to each role list whose measure appears among this column position's
	 * measure members. It runs once per new key, so a key is added at most once per matching
	 * measure.
	 */
	private void addToolTipForYoY(String year, int columnIndex)
	{
		COPosition position = columnPositions.get(columnIndex);
		ArrayList<COMember> members = position.getMembers();
		for (COMember member : members)
		{
			if (member.isMeasure())
			{
				if (toolTipMeasure != null && toolTipMeasure.size() > 0)
				{
					for (COMeasure measure : toolTipMeasure)
					{
						if (member.getUniqueName().equals(measure.uniqueName))
						{
							yoyToolTipData.add(year);
						}
					}
				}
				if (colorMeasure != null)
				{
					if (member.getUniqueName().equals(colorMeasure.uniqueName))
					{
						yoyColorAxisData.add(year);
					}
				}
				if (sizeMeasure != null)
				{
					if (member.getUniqueName().equals(sizeMeasure.uniqueName))
					{
						yoySizeAxisData.add(year);
					}
				}
			}
		}
	}

	/**
	 * Entry i holds the values of uniqueYearList[i], ordered by the sorted months, along with
	 * their min and max.
	 */
	private void prepareMeasureMapForYoY(Map<String, YearData> dataMap, List<String> uniqueYearList, List<String> uniqueMonthList)
	{
		for (int index = 0; index < uniqueYearList.size(); index++)
		{
			YearData yd = dataMap.get(uniqueYearList.get(index));
			Map<String, Double> mv = yd.getData();
			double min = Double.MAX_VALUE;
			double max = Double.MIN_VALUE;
			ArrayList<ChartDataPoint> measureValues = new ArrayList<ChartDataPoint>();

			for (int monthIndex = 0; monthIndex < uniqueMonthList.size(); monthIndex++)
			{
				double value = mv.get(uniqueMonthList.get(monthIndex));
				measureValues.add(new ChartDataPoint(value));
				if (value < min)
				{
					min = value;
				}
				if (value > max)
				{
					max = value;
				}
			}
			measureValueMap.put(index, measureValues);
			minValues.put(index, min);
			maxValues.put(index, max);

		}
	}

	/**
	 * Starts invisible with the control's type. With no configured series everything is visible.
	 * Otherwise the first measure member, in the column position and then in the row selection,
	 * that has a matching series makes the series visible and supplies its type if one is set.
	 */
	private SeriesInfo getSeriesInfo(int columnIndex)
	{
		SeriesInfo info = new SeriesInfo();
		info.setVisible(false);
		info.setChartType(getControlChartType());
		if(chart.seriesBeanList == null || chart.seriesBeanList.size() == 0)
		{
			info.setVisible(true);
		}
		else
		{
			COPosition position = columnPositions.get(columnIndex);
			ArrayList<COMember> members = position.getMembers();
			for (COMember member : members)
			{
				if (member.isMeasure())
				{
					for (SeriesBean series:chart.seriesBeanList)
					{
						if (member.getUniqueName().equals(EvtatoUtils.removeDoubleQuotesForDBOperations(series.fieldName)))
						{
							info.setVisible(true);
							if(series.getChartType() != null)
							{
								info.setChartType(series.getChartType());
							}
							return info;
						}
					}
				}
			}
			
			members = rowPosition.getMembers();
			for (COMember member : members)
			{
				if (member.isMeasure())
				{
					for (SeriesBean series:chart.seriesBeanList)
					{
						if (member.getUniqueName().equals(EvtatoUtils.removeDoubleQuotesForDBOperations(series.fieldName)))
						{
							info.setVisible(true);
							if(series.getChartType() != null)
							{
								info.setChartType(series.getChartType());
							}
							return info;
						}
					}
				}
			}
		}
		return info;
	}

	private ChartType getControlChartType()
	{
		return olapControl.getChartType();
	}

	/**
	 * Clears the flag, the labels and the lists in place; measureValueMap is emptied separately by
	 * clearUnReleventData.
	 */
	private void resetYoYData()
	{
		YoYisHirerachyAtYear = false;
		YoYlabelOnXAxisAtYear = null;
		YOYXLableFormat = null;
		shouldEnableYoYPivot = false;
		if (uniqueYears != null)
		{
			uniqueYears.clear();
		}
		if (uniqueMonths != null)
		{
			uniqueMonths.clear();
		}
		if (yoyData != null)
		{
			yoyData.clear();
		}
		if (yoyToolTipData != null)
		{
			yoyToolTipData.clear();
		}
		if (yoyColorAxisData != null)
		{
			yoyColorAxisData.clear();
		}
		if (yoySizeAxisData != null)
		{
			yoySizeAxisData.clear();
		}
	}

	/**
	 * "None" gives "", "All" gives the all-years text, and any other range is formatted in, so "3"
	 * gives "CY + 3 PY".
	 */
	private String getXAxisLabelForYearLevel(String range)
	{
		if ("None".equalsIgnoreCase(range))
		{
			return "";
		}
		else if ("All".equalsIgnoreCase(range))
		{
			return YOY_FORMAT_X_LABEL_FOR_ALL;
		}
		return String.format(YOY_FORMAT_X_LABEL, range);
	}

	/**
	 * Returns the metadata version of a dimension, or null when it is not found. Attribute
	 * dimensions are found through their parent, located with a probe carrying only the unique
	 * name, and are then built from the attribute whose unique name matches.
	 */
	public CODimension getDimensionFrom(CODimension dimension)
	{
		if (cubeMetadata == null)
		{
			loadMetadata();
		}
		ArrayList<CODimension> dimensions = cubeMetadata.getDimensions();
		if (dimension.isAttribute())
		{
			CODimension d = new CODimension();
			d.uniqueName = dimension.uniqueName;

			int index = dimensions.indexOf(d);
			if (index != -1)
			{
				d = dimensions.get(index);
				ArrayList<COAttribute> attributes = d.attributes.getAttributess();
				for (COAttribute tempAttr : attributes)
				{
					if (tempAttr.uniqueName.equals(dimension.getAttrUniqueName()))
					{
						return COUtil.createDimenstionFromAttribute(tempAttr, d);
					}
				}
			}
		}

		else
		{
			int index = dimensions.indexOf(dimension);
			if (index != -1)
			{
				return dimensions.get(index);
			}
		}
		return null;
	}
	/**
	 * The metadata file is keyed by the cube id stored on the cube record read for cubeId.
	 */
	private void loadMetadata()
	{
		CubeObject cubeObject = OLAPDBHelper.getInstance().readCube(cubeId);
		cubeMetadata = OLAPDBHelper.getInstance().readCubeMetadataFile(cubeObject.getCubeId());
	}
	
}
