/*
 * Turns one OLAP report control into map data points, one per row member that has a "lat,long"
 * area code, each carrying formatted measure values. The constructor reads cube metadata for GIS
 * and boundary flags, then picks the colour (default), size and tooltip measures, then builds axis
 * positions, row members and the points. Every measure value comes from getValueAt, which writes
 * member ids into the shared dataPosition array and looks up the joined key in the local measure
 * values table. getValueAt therefore needs updateDataPosition, updateRowMembers and
 * updateColumnMembers to have run first, and loadColumnRowMembers calls them in that order.
 */
package com.evtato.android.map;

import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.evtato.android.bean.co.COAttribute;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.json.IMT;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.json.IMTReader;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;
import com.evtato.android.bean.xml.response.MapBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.color.ColorHelper;
import com.evtato.android.enums.COAxisType;
import com.evtato.android.enums.MapTheme;
import com.evtato.android.enums.MapViewType;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.COMeasureValuesSchema;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.FileUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provides the map data points of an OLAP report control.
 */
public class OlapMapDataProvider {

	public static final int DEFAULT_MEASURE_INDEX = 0;
	public static final int SIZE_MEASURE_INDEX = 1;

	private static String TAG = "OlapMapDataProvider";

	private OlapControl olapControl;
	private MapBean map;
	private OlapReportLayout olapReportLayout;
	private ArrayList<COMeasure> measures;
	private COMeasure defaultMeasure;
	private COMeasure sizeMeasure;
	/**
	 * Index into the full measure list of the control, not the visible subset kept in measures;
	 * getValueAt uses it as a column position index. Stays null until a measure is chosen.
	 */
	private Integer defaultMeasureIndex;
	/**
	 * Index of the last measure flagged as size, in the same full-list numbering as
	 * defaultMeasureIndex.
	 */
	private Integer sizeMeasureIndex;
	private ArrayList<MapDataPoint> mapDataPoints;
	private ArrayList<CODimension> rowDimensionList;
	private ArrayList<CODimension> columnDimensionList;
	private COPosition rowPosition;
	private COPosition columnPosition;
	private ArrayList<COMeasure> tooltipMeasures;
	/**
	 * Kept in step with tooltipMeasures: entry k here is the full-list index of tooltipMeasures
	 * entry k.
	 */
	private ArrayList<Integer> tooltipMeasureIndexes;
	/**
	 * Members of the deepest row level that share their parent levels with the first row position;
	 * one map point may be made per entry.
	 */
	private ArrayList<COMember> rowMembers;
	private ArrayList<COMember> columnMembers;
	private boolean hasGisEnabledDimension;
	private String tabID;
	private final String controlID;
	private boolean hasLevelMaptype;
	/**
	 * Set when a non-all level of a GIS dimension has a map type containing "_Boundary"; selects
	 * HEATMAP in getMapType.
	 */
	private boolean isBoundaryMap;
	/**
	 * Set by createMapData only when at least one row member yielded coordinates.
	 */
	private boolean hasLatLongs;
	private MapBubbleSizeHelper sizeHelper;
	private ColorHelper colorHelper;
	private CubeObjectGetMetadataResponseBean cubeMetadata;
	private long cubeId;
	private final long olapReportId;
	/**
	 * Column positions of the control's data, cached by updateColumnMembers; the column index
	 * passed to getValueAt picks one of these.
	 */
	private ArrayList<COPosition> columnPositions;
	/**
	 * Lookup key being built: row-level slots first, then column-level slots, filled with member
	 * local ids. It is shared and overwritten by every getValueAt call.
	 */
	private long[] dataPosition;
	private Double minSizeFieldValue;
	private Double maxSizeFieldValue;
	private Double minColorFieldValue;
	private Double maxColorFieldValue;
	private int bubbleMarkerColor;
	private Double minMeasureValue;
	private Double maxMeasureValue;
	private String geoJsonFileName;
	private OlapReportLayout originalReportLayout;

	/**
	 * Order matters: the measure indexes from loadMeasures must exist before loadColumnRowMembers
	 * builds points and min/max values with them.
	 */
	public OlapMapDataProvider(long cubeId, long olapReportId, String tabID,
			String controlID, OlapReportLayout olapReportLayout,
			OlapReportLayout originalOlapReportLayout) {
		this.cubeId = cubeId;
		this.olapReportId = olapReportId;
		this.tabID = tabID;
		this.controlID = controlID;
		this.olapReportLayout = olapReportLayout;
		this.originalReportLayout = originalOlapReportLayout;
		mapDataPoints = new ArrayList<MapDataPoint>();
		tooltipMeasures = new ArrayList<COMeasure>();
		tooltipMeasureIndexes = new ArrayList<Integer>();
		hasGisEnabledDimension = false;
		hasLevelMaptype = false;
		isBoundaryMap = false;
		hasLatLongs = false;
		bubbleMarkerColor = 0;
		loadMetaData();
		loadMeasures();
		loadColumnRowMembers();
	}

	/**
	 * Returns null rather than throwing for an index past the end of the row members.
	 */
	public COMember getRowMember(int i) {
		if (i >= rowMembers.size())
			return null;
		return rowMembers.get(i);
	}

	/**
	 * the measure values table exists, the report has row members with lat
	 * longs and at least one gis enabled dimension
	 */
	public boolean hasSufficientDataToDraw() {
		// Only the table name is needed here, so the schema is built with no column list.
		COMeasureValuesSchema measuresValueSchema = new COMeasureValuesSchema(
				String.valueOf(olapReportId), controlID,
				new ArrayList<String>(), olapReportLayout.hasLocalFilter());
		String tableName = measuresValueSchema.getTableName();
		boolean isTableExist = OLAPDBHelper.getInstance().isTableExist(
				tableName);
		if (isTableExist && rowMembers != null && rowMembers.size() > 0
				&& hasLatLongs && hasGisEnabledDimension) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds positions, members, points, ranges and helpers from the new layout; the measure
	 * choice made in the constructor is kept, since loadMeasures is not run again.
	 */
	public void setLayout(OlapReportLayout olapReportLayout) {
		this.olapReportLayout = olapReportLayout;
		loadColumnRowMembers();
	}

	public MapViewType getMapType() {
		if (isBoundaryMap)
			return MapViewType.HEATMAP;
		else
			return MapViewType.BUBBLE;
	}

	public MapTheme getMapTheme() {
		MapTheme mapTheme = MapTheme.STANDARD;
		if (olapControl.map != null) {
			mapTheme = olapControl.map.getMapTheme();
		}
		return mapTheme;
	}

	/**
	 * Columns are searched before rows, so a dimension equal to one on both axes reports COLUMN;
	 * null means it is on neither.
	 */
	public COAxisType getAxisOfDimension(CODimension dimension) {
		int index = columnDimensionList.indexOf(dimension);
		if (index != -1) {
			return COAxisType.COLUMN;
		}

		index = rowDimensionList.indexOf(dimension);
		if (index != -1) {
			return COAxisType.ROW;
		}
		return null;
	}

	/**
	 * loads the metadata of this provider's cube from the local store.
	 */
	private void loadCubeMetaData() {
		CubeObject cubeObject = OLAPDBHelper.getInstance().readCube(cubeId);
		cubeMetadata = OLAPDBHelper.getInstance().readCubeMetadataFile(
				cubeObject.getCubeId());
	}

	/**
	 * Flags are only ever set to true here, never cleared. Only the first hierarchy of each
	 * GIS-enabled dimension is examined, and levels whose isAll text parses as true are skipped.
	 */
	private void loadMetaData() {
		if (cubeMetadata == null) {
			loadCubeMetaData();
		}
		ArrayList<CODimension> dimensionsList = cubeMetadata.getDimensions();
		for (CODimension dimension : dimensionsList) {
			if (dimension.getIsGisEnabled()) {
				hasGisEnabledDimension = true;
				if (dimension.getHeirarchies() != null
						&& dimension.getHeirarchies().size() != 0) {
					COHierarchy coHierarchy = dimension.getHeirarchies().get(0);
					List<CODLevel> levelList = coHierarchy.mLevelList;
					if (levelList != null && levelList.size() != 0)
						for (CODLevel coDLevel : levelList) {
							boolean isAll = Boolean.valueOf(coDLevel.isAll);
							if (!isAll) {
								String mapType = coDLevel.mapType;
								if (mapType != null
										&& !TextUtils.isEmpty(mapType)) {
									hasLevelMaptype = true;
									if (mapType.contains("_Boundary")) {
										isBoundaryMap = true;
									}
								}
							}
						}
				}
			}
		}
	}

	/**
	 * Returns the metadata's own dimension object rather than the one passed in, or null when no
	 * match is found.
	 */
	public CODimension getDimensionFrom(CODimension dimension) {
		if (cubeMetadata == null) {
			loadMetaData();
		}
		ArrayList<CODimension> dimensionsList = cubeMetadata.getDimensions();
		if (dimension.isAttribute()) {
			// A probe holding only the unique name finds the parent dimension through indexOf,
			// which relies on CODimension equality over that name.
			CODimension parentDimension = new CODimension();
			parentDimension.uniqueName = dimension.uniqueName;
			int parentIndex = dimensionsList.indexOf(parentDimension);
			if (parentIndex != -1) {
				parentDimension = dimensionsList.get(parentIndex);
				List<COAttribute> cOAttributees = parentDimension.attributes
						.getAttributess();
				// The attribute whose unique name matches the dimension's attribute unique name is
				// turned into a standalone dimension carrying the parent's data.
				for (COAttribute coAttribute : cOAttributees) {
					if (coAttribute.uniqueName
							.equals(dimension.getAttrUniqueName())) {
						dimension = COUtil.createDimenstionFromAttribute(
								coAttribute, parentDimension);
						return dimension;
					}
				}
			}
		} else {
			int indexOf = dimensionsList.indexOf(dimension);
			if (indexOf != -1) {
				dimension = dimensionsList.get(indexOf);
				return dimension;
			}
		}
		return null;
	}

	public ArrayList<CODimension> getRowDimensionList() {
		return rowDimensionList;
	}

	public int getIndexOfDimension(COAxisType axis, CODimension dimension) {
		if (axis == COAxisType.COLUMN) {
			return columnDimensionList.indexOf(dimension);
		} else {
			return rowDimensionList.indexOf(dimension);
		}
	}

	public COPosition getRowPosition() {
		return rowPosition;
	}

	public COPosition getColumnPosition() {
		return columnPosition;
	}

	/**
	 * Walks the full measure list once: the first measure flagged as a measure becomes the colour
	 * measure, the last size-flagged one the size measure, and every tooltip-flagged one is
	 * appended.
	 */
	private ArrayList<COMeasure> loadMeasures() {
		OlapData olapData = olapReportLayout.getOlapData(tabID, controlID);
		measures = olapData.measures;
		ArrayList<COMeasure> visibleMeasures = new ArrayList<COMeasure>();
		for (int i = 0; i < measures.size(); i++) {
			COMeasure m = measures.get(i);
			if (m.isMeasure()) {
				if (defaultMeasureIndex == null) {
					defaultMeasureIndex = i;
					defaultMeasure = m;
				}
			}
			if (m.isSize()) {
				sizeMeasureIndex = i;
				sizeMeasure = m;
			}
			if (m.isToolTip()) {
				tooltipMeasureIndexes.add(i);
				tooltipMeasures.add(m);
			}
			if (m.isVisible()) {
				visibleMeasures.add(m);
			}
		}

		// Fallback when no measure was flagged as a measure: any measure whose isDefault text
		// parses as true is taken, and since the loop does not stop, the last such measure wins.
		if (defaultMeasureIndex == null) {
			for (int i = 0; i < measures.size(); i++) {
				COMeasure measure = measures.get(i);
				Log.d(TAG, "loadMeasures: " + measure.isDefault);
				if (measure.isDefault != null || measure.isDefault != "null") {
					boolean isDefaultValue = Boolean
							.valueOf(measure.isDefault);
					if (isDefaultValue) {
						defaultMeasureIndex = i;
						defaultMeasure = measure;
					}
				}

			}
		}

		// From here measures holds only visible ones, while the stored indexes still count
		// positions in the full list.
		this.measures = visibleMeasures;
		return this.measures;
	}

	/**
	 * Builds the first row and column positions, then the key array, row members and column
	 * positions, then the points; min/max ranges and helpers are rebuilt afterwards because they
	 * depend on all of these.
	 */
	private void loadColumnRowMembers() {
		if (olapReportLayout != null) {
			olapControl = olapReportLayout.getOlapControl(tabID, controlID);
			map = olapControl.map;
			OlapData olapData = olapControl.olapData;
			// Member data is synced with the local database before ids are read from members
			// below.
			COUtil.syncMemberWithDB(olapData, cubeId);

			COAxis rowAxis = olapData.rowAxis;
			COAxis columnAxis = olapData.columnAxis;
			if (rowAxis != null) {
				rowDimensionList = rowAxis.dimensions;
				// loading row members
				rowPosition = new COPosition();
				// Only the first row position is copied; its members are the reference that
				// updateRowMembers compares parent levels against.
				if (rowAxis.getPositions().getPositions().size() > 0) {
					COPosition pos = rowAxis.getPositions().getPositions()
							.get(0);
					rowPosition.style = pos.style;
					ArrayList<COMember> members = pos.getMembers();
					// Iterate over the members of the first position.
					for (int i = 0; i < members.size(); i++) {
						COMember member = members.get(i);
						CODimension dimension = rowAxis.dimensions.get(i);
						rowPosition.addMember(member);
					}

				}
			} else {
				// With no row axis the position and dimension list are empty, so later sizes are
				// zero instead of null.
				rowPosition = new COPosition();
				rowDimensionList = new ArrayList<>();
			}

			if (columnAxis != null) {
				columnDimensionList = columnAxis.dimensions;
				// loading column members
				columnPosition = new COPosition();
				if (columnAxis.getPositions().getPositions().size() > 0) {
					COPosition pos = columnAxis.getPositions().getPositions()
							.get(0);
					columnPosition.style = pos.style;
					ArrayList<COMember> members = pos.getMembers();
					// Iterate over the members of the first position.
					for (int i = 0; i < members.size(); i++) {
						COMember member = members.get(i);
						CODimension dimension = columnAxis.dimensions.get(i);
						columnPosition.addMember(member);
					}

				}
			} else {
				columnPosition = new COPosition();
				columnDimensionList = new ArrayList<>();
			}
			updateDataPosition();
			updateRowMembers();
			updateColumnMembers();

			// set data points
			createMapData();
		}
		createMinMaxSizeValues();
		createMinMaxColorValues();
		setHelpers();
	}

	/**
	 * The columnPositions field read by getValueAt is updated only when there is at least one
	 * column dimension; the local list below is a separate flattened walk into columnMembers.
	 */
	private ArrayList<COMember> updateColumnMembers() {
		ArrayList<COMember> currentColumnMembers = columnPosition.getMembers();
		int currentColumnLevel = columnDimensionList.size() - 1;
		if (currentColumnLevel >= 0) {
			columnPositions = olapReportLayout.getOlapData(tabID, controlID).columnAxis
					.getPositions().getPositions();
		}
		columnMembers = new ArrayList<COMember>();
		COAxis columnAxis = olapReportLayout.getOlapData(tabID, controlID).columnAxis;
		ArrayList<COPosition> columnPositions = columnAxis != null ? columnAxis
				.getPositions().getPositions() : new ArrayList<COPosition>();
		int lengthOfPositionsCol = columnPositions.size();
		for (int p = 0; p < lengthOfPositionsCol; p++) {
			COPosition columnPosition = columnPositions.get(p);
			ArrayList<COMember> position = columnPosition.getMembers();
			int lengthOfMembers = position.size();
			for (int m = 0; m < lengthOfMembers; m++) {
				COMember pm = position.get(m);
				columnMembers.add(pm);
			}
		}
		return currentColumnMembers;
	}

	/**
	 * Keeps the deepest-level member of each position whose earlier levels equal the first
	 * position's. Example with two row levels and positions (A,X), (A,Y), (B,Z), first being
	 * (A,X): A matches twice, so rowMembers becomes X, Y.
	 */
	private ArrayList<COMember> updateRowMembers() {
		ArrayList<COMember> currentRowMembers = rowPosition.getMembers();
		int currentRowLevel = rowDimensionList.size() - 1;
		COAxis rowAxis = olapReportLayout.getOlapData(tabID, controlID).rowAxis;
		ArrayList<COPosition> rowPositions = rowAxis != null ? rowAxis
				.getPositions().getPositions() : new ArrayList<COPosition>();
		rowMembers = new ArrayList<COMember>();
		int lengthOfPositions = rowPositions.size();
		for (int p = 0; p < lengthOfPositions; p++) {
			COPosition rowPositin = rowPositions.get(p);
			ArrayList<COMember> position = rowPositin.getMembers();
			int lengthOfMembers = position.size();
			boolean areTillLevelsSame = true;
			for (int m = 0; m < lengthOfMembers; m++) {
				COMember pm = position.get(m);
				if (m < currentRowLevel) {
					if (!pm.equals(currentRowMembers.get(m))) {
						areTillLevelsSame = false;
						break;
					}
				}
			}
			// With no row dimensions currentRowLevel is -1, so nothing is added and no points can
			// be made.
			if (areTillLevelsSame && currentRowLevel != -1) {
				COMember pm = position.get(currentRowLevel);
				rowMembers.add(pm);
			}
		}
		return currentRowMembers;
	}

	/**
	 * The same bubble colour is passed as both ends of the colour range; with no configured
	 * colour, blue and a zero range are used. Color.parseColor throws IllegalArgumentException for
	 * text it cannot read.
	 */
	public void setHelpers() {
		if (map != null && map.bubbleMarkerColor != null
				&& !TextUtils.isEmpty(map.bubbleMarkerColor)) {
			int bubbleMarkerColor = Color.parseColor(map.bubbleMarkerColor);
			colorHelper = new ColorHelper(minColorFieldValue,
					maxColorFieldValue, bubbleMarkerColor, bubbleMarkerColor);
		} else {
			colorHelper = new ColorHelper(0d, 0d, Color.BLUE, Color.BLUE);
		}
		if (sizeMeasure != null) {
			sizeHelper = new MapBubbleSizeHelper(minSizeFieldValue,
					maxSizeFieldValue);
		} else {
			sizeHelper = new MapBubbleSizeHelper(0d, 0d);
		}
	}

	/**
	 * Seeds min and max with row 0's value, then scans every row; size values 3, 7, 1 give min 1
	 * and max 7.
	 */
	private void createMinMaxSizeValues() {
		if (sizeMeasure == null) {
			return;
		}
		minSizeFieldValue = getValueAt(0, sizeMeasureIndex);
		maxSizeFieldValue = getValueAt(0, sizeMeasureIndex);
		for (int row = 0; row < rowMembers.size(); row++) {
			double value = getValueAt(row, sizeMeasureIndex);
			if (value > maxSizeFieldValue) {
				maxSizeFieldValue = value;
			}
			if (value < minSizeFieldValue) {
				minSizeFieldValue = value;
			}
		}
	}

	private void createMinMaxColorValues() {
		if (defaultMeasure == null) {
			return;
		}
		minColorFieldValue = getValueAt(0, defaultMeasureIndex);
		maxColorFieldValue = getValueAt(0, defaultMeasureIndex);
		for (int row = 0; row < rowMembers.size(); row++) {
			double value = getValueAt(row, defaultMeasureIndex);
			if (value > maxColorFieldValue) {
				maxColorFieldValue = value;
			}
			if (value < minColorFieldValue) {
				minColorFieldValue = value;
			}
		}
	}

	public IMT getIMTFile() {
		// The IMT template is kept under the folder of the cube's server, and read for this map's
		// default measure.
		CubeObject cubeObject = OLAPDBHelper.getInstance().readCube(cubeId);
		ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(cubeObject.getServerKey());
		// The template path is the server's IMT directory plus "/Olap/map.imt".
		IMTReader reader = new IMTReader(FileUtils.getDirectoryPathForIMTFile(serverInfo, EvtatoUtils.getContext()).getAbsolutePath() + "/Olap/map.imt");
		if (defaultMeasure != null)
			reader.setDefaultMeasureName(defaultMeasure.name);
		return reader.getImtObject();
	}

	/**
	 * Values are added in a fixed order: colour measure, then size measure, then tooltips in
	 * full-list order. The stored member position is the row index i, which still matches
	 * rowMembers even though rows without coordinates are skipped.
	 */
	private ArrayList<MapDataPoint> createMapData() {
		mapDataPoints = new ArrayList<>();

		for (int i = 0; i < rowMembers.size(); i++) {
			ArrayList<MapMarkerValuePair> values = new ArrayList<>();
			COMember rowMember = rowMembers.get(i);
			String label = rowMember.getName();
			Log.d(TAG, "createMapData: Location :  " + rowMembers.get(i).getName() + " : " + rowMembers.get(i).getAreaCode() + " : " + rowMembers.get(i).getLevelMapType());
			LatLng coordinates = getLatLongFromString(rowMembers.get(i)
					.getLevelMapAreaCode());

			if (defaultMeasure != null) {
				double value = getValueAt(i, defaultMeasureIndex);
				MapMarkerValuePair pair = new MapMarkerValuePair(
						defaultMeasure.name, value);
				pair.formatValueWith(defaultMeasure.format);
				values.add(pair);
			}

			if (sizeMeasure != null) {
				double value = getValueAt(i, sizeMeasureIndex);
				MapMarkerValuePair pair = new MapMarkerValuePair(
						sizeMeasure.name, value);
				pair.formatValueWith(sizeMeasure.format);
				values.add(pair);
			}

			if (tooltipMeasures.size() != 0) {
				for (int index = 0; index < tooltipMeasureIndexes.size(); index++) {
					int measureIndex = tooltipMeasureIndexes.get(index);
					COMeasure measure = tooltipMeasures.get(index);
					double value = getValueAt(i, measureIndex);
					MapMarkerValuePair pair = new MapMarkerValuePair(
							measure.name, value);
					pair.formatValueWith(measure.format);
					values.add(pair);
				}
			}
			if (coordinates != null) {
				MapDataPoint point = new MapDataPoint(values, label,
						coordinates);
				point.setMemberPosition(i);
				mapDataPoints.add(point);
			}
		}
		if (mapDataPoints.size() > 0) {
			hasLatLongs = true;
		}
		return mapDataPoints;
	}

	/**
	 * Only a negative places is rejected; the steps below always produce two decimals. Example:
	 * 2.34567 becomes "2.3457", then "2.35" through the 0.00 pattern, then Math.round(235.0) / 100
	 * = 2.35.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		BigDecimal bd = new BigDecimal(value);
		// formatted and parsed back, so a locale independent format is used
		String minimum = String.format(Locale.US, "%.4f", bd.doubleValue());
		value = new BigDecimal(minimum).doubleValue();
		value = new BigDecimal(value).doubleValue();
		DecimalFormat decimalFormat = new DecimalFormat("0.00",
				DecimalFormatSymbols.getInstance(Locale.US));
		String s = decimalFormat.format(value);
		value = Double.valueOf(s);
		return (double) Math.round(value * 100) / 100;
	}

	/**
	 * Expects "lat,long"; "12.5,77.6" gives LatLng(12.5, 77.6). Text without a comma gives null,
	 * and non-numeric parts make Double.valueOf throw NumberFormatException.
	 */
	private LatLng getLatLongFromString(String coordinates) {
		Log.d(TAG, "getLatLongFromString: " + coordinates);
		if (coordinates != null && !TextUtils.isEmpty(coordinates)) {
			if (coordinates.contains(",")) {
				String[] latLong = coordinates.split(",");
				return new LatLng(Double.valueOf(latLong[0]),
						Double.valueOf(latLong[1]));
			}
		}
		return null;
	}

	/**
	 * Example: two row levels with first position (A,B) and one column level with first position
	 * (M) give [idA, -1, -1]. The last row slot and last column slot hold -1 until getValueAt
	 * writes the real row and column ids.
	 */
	private void updateDataPosition() {
		ArrayList<COMember> columnMembers = columnPosition.getMembers();
		ArrayList<COMember> rowMembers = rowPosition.getMembers();
		dataPosition = new long[columnMembers.size() + rowMembers.size()];
		int currentRowLevel = 0;
		int currentRowSize = rowDimensionList.size();

		for (COMember member : rowMembers) {
			if (currentRowLevel == currentRowSize - 1) {
				dataPosition[currentRowLevel] = -1;
				currentRowLevel++;
			} else {
				dataPosition[currentRowLevel] = member.getUniqueLocalId();
				currentRowLevel++;
			}
		}

		for (COMember member : columnMembers) {
			if (currentRowLevel == columnDimensionList.size()
					+ currentRowSize - 1) {
				dataPosition[currentRowLevel] = -1;
				currentRowLevel++;
			} else {
				dataPosition[currentRowLevel] = member.getUniqueLocalId();
				currentRowLevel++;
			}
		}
	}

	/**
	 * Returns 0 for a negative row or column and when no database row matches; otherwise the first
	 * matching MEASURE_VALUE rounded to two places.
	 */
	private double getValueAt(int row, int column) {
		ArrayList<Double> elements = new ArrayList<>();
		if (row >= 0 && column >= 0) {
			int lenOfDataPosition = rowDimensionList.size();
			if (rowMembers != null && rowMembers.size() > row) {
				COMember rMember = rowMembers.get(row);
				// Only the deepest row slot is rewritten, so parent-level slots keep the ids from
				// the first row position.
				dataPosition[lenOfDataPosition - 1] = rMember
						.getUniqueLocalId();
			} else {
				// Without a matching row member, column ids are written from slot 0 instead of
				// after the row slots.
				lenOfDataPosition = 0;
			}
			if (columnPositions != null && columnPositions.size() > column) {
				COPosition position = columnPositions.get(column);
				ArrayList<COMember> columnMembers = position.getMembers();
				// Column ids go after the row slots. Continuing the updateDataPosition example,
				// getValueAt(4, 0) writes row 4's id into slot 1 and column position 0's member
				// into slot 2.
				for (int i = 0; i < columnMembers.size(); i++) {
					COMember member = columnMembers.get(i);
					dataPosition[i + lenOfDataPosition] = member
							.getUniqueLocalId();
				}
			}
			StringBuffer sb = new StringBuffer();
			// A single clause is built, so the query matches exactly one combination string.
			int len = 1;

			String[] param = new String[len];
			boolean isLoc = olapReportLayout.hasLocalFilter();
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sb.append(" OR ");
				}
				StringBuffer vals = new StringBuffer();
				// The key is every slot followed by "|", e.g. "11|22|33|", and is passed as a
				// bound parameter rather than inlined into the SQL.
				for (long s : dataPosition) {
					vals.append(s);
					vals.append("|");
				}
				param[i] = vals.toString();
				sb.append("DIMENTION_COMBINATION = ?");
			}

			ArrayList<String> columnsToGet = new ArrayList<>();
			columnsToGet.add("MEASURE_VALUE");
			COMeasureValuesSchema schema = new COMeasureValuesSchema(
					String.valueOf(olapReportId), controlID, columnsToGet,
					isLoc);

			String sql = sb.toString();

			String[] columnsToGetArr = schema.getAllColumns();
			Cursor cursor = OLAPDBHelper.getInstance().queryOnReadableDB(
					schema.getTableName(true), columnsToGetArr, sql, param,
					null, null, null);
			// The cursor is closed on this early return; the no-row path closes it through
			// OLAPDBHelper.closeCursor below.
			if (cursor != null && cursor.moveToFirst()) {
				double value = cursor.getDouble(schema
						.getMeasureValueColumnIndex(0));
				elements.add(value);
				cursor.close();
				return (round(value, 2));
			}
			OLAPDBHelper.closeCursor(cursor);
		}
		return 0;
	}

	public ArrayList<MapDataPoint> getDataPoints() {
		return mapDataPoints;
	}

	public Double getMaxSizeValue() {
		return maxMeasureValue;
	}

	public double getMinValue() {
		// Falls back to 0 while no minimum is held.
		return minMeasureValue != null ? minMeasureValue : 0;
	}

	public OlapReportLayout getLayout() {
		return olapReportLayout;
	}

	public String getBubbleMarkerColor() {
		String bubbleMarkerColor = null;
		if (olapControl.map != null) {
			bubbleMarkerColor = olapControl.map.bubbleMarkerColor;
		}
		return bubbleMarkerColor;
	}

	public boolean hasSizeMeasure() {
		return sizeMeasure != null;
	}

	public boolean isAxisSwapped() {
		return false;
	}

	public COMeasure getDefaultMeasure() {
		return defaultMeasure;
	}

	public COMeasure getSizeMeasure() {
		return sizeMeasure;
	}

	public ArrayList<COMeasure> getTooltipMeasures() {
		return tooltipMeasures;
	}

	public boolean isMapControl() {
		// Requires both a map definition and a map layer on the control.
		return olapControl.map != null
				&& olapControl.map.mapLayer != null;
	}

	public boolean isHasGisEnabledDimension() {
		return hasGisEnabledDimension;
	}

	public ColorHelper getColorHelper() {
		return colorHelper;
	}

	public MapBubbleSizeHelper getSizeHelper() {
		return sizeHelper;
	}
}
