/*
 * Feeds a chart view with the definition and rows of one ad hoc report control, read from a local
 * SQLite table. The constructor loads the chart's series, x fields and axes. It then opens a
 * shared cursor over the data rows, leaving out rows whose first dimension is the summary marker.
 * Next it computes max, min and sum for each series with one aggregate query, and last it resolves
 * a color palette. Most row accessors reposition that shared cursor, so one provider should be
 * read by one caller at a time. COUNTER charts read the summary row through separate short-lived
 * cursors. The shared cursor stays open until closeResources or finalization.
 */
package com.evtato.android.chart.dataProvider;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.VrdGridFragment;
import com.evtato.android.bean.AnalyzeBean.ChartType;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.json.ColorPaletteReader;
import com.evtato.android.bean.json.Palette;
import com.evtato.android.bean.xml.response.ARLThreshold;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.adhoc.ARLTemplate;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.bean.xml.response.adhoc.VrdAxis;
import com.evtato.android.bean.xml.response.adhoc.VrdChart;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdSeries;
import com.evtato.android.bean.xml.response.adhoc.VrdXField;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.enums.AdjustmentType;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.VrdMeasureSchemaHelper;
import com.evtato.util.FileUtils;

import java.util.ArrayList;

public class AdhocChartDataProvider implements ChartDataProviderInterFace {

	private final String TAG = "AdhocChartDataProvider";
	private final long adHocReportId;
	private final String controlID;
	private final ARLTemplate template;
	private final Context context;
	/**
	 * Palette colors from getMultiSeriesColor; getMeasureColor cycles through them when a series
	 * has no usable color of its own.
	 */
	private final int[] colorSeries;
	/**
	 * Set by the constructor only after the chart data is loaded and just before the palette
	 * lookup, because getMultiSeriesColor reads it and also writes PREFIX and report_oid_extra
	 * into it.
	 */
	Bundle data;
	private VrdMeasureSchemaHelper schemaHelper;
	/**
	 * Becomes true only when the data query returns at least one row.
	 */
	private boolean sufficientInfoToDrawChart;
	/**
	 * Shared by every row accessor; each one moves it, so the position left by one call must not
	 * be relied on by the next.
	 */
	private Cursor cursor;
	private VrdChart chart;
	private VrdObject vrdObject;
	private ArrayList<VrdSeries> vrdSeries;
	private ArrayList<VrdXField> xFields;
	/**
	 * These three arrays are indexed by series position and filled by calculateMinMax; their
	 * elements stay null if the data table does not exist.
	 */
	private Double[] seriesMaxValues;
	private Double[] seriesMinValues;
	private Double[] seriesTotalSumValues;
	private ArrayList<String> otherDimensionList;
	private String splitValue;
	/**
	 * Stays -1 until setSelectedDimensionIndex is called.
	 */
	private int selectedIdx = -1;
	private int selectedMeasureIndex = 0;
	/**
	 * Set in the constructor after the data has loaded, so loading uses the prefix argument
	 * directly; the COUNTER queries use this field instead.
	 */
	private String reportPrefix = "";

	/**
	 * Picks the report bean from the bundle when it carries a published entity, and otherwise from
	 * the stored entity for adHocReportId. It then reads the named palette from that server's
	 * palette directory. It falls back to the colorsComparisionArray resource when no bean or no
	 * palette is found.
	 */
	public int[] getMultiSeriesColor(String palletteName) {
		Palette Palette = null;
		ReportsBean rBean = null;
		if (data != null && data.containsKey("PUBLISHED_KEY_ENTITY")) {
			PublishedAdhocReport tempBean = data.getParcelable("PUBLISHED_KEY_ENTITY");
			if (tempBean != null) {
				rBean = data.getParcelable("PUBLISHED_KEY_REPORT_BEAN");
				// The constructor sets reportPrefix before calling here, so the bundle receives
				// the caller's prefix.
				data.putString("PREFIX", reportPrefix);
				data.putString("report_oid_extra", tempBean.getReportOID());
			} else {
				Log.e(VrdGridFragment.class.getName(), "createData: published report received is null");
			}
		} else {
			rBean = (ReportsBean) IALUtils.getEntity(adHocReportId, EntityType.REPORT);
		}

		if (rBean != null) {
			ServerInfo serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(rBean.getServerKey());
			ColorPaletteReader colorPaletteReader = new ColorPaletteReader(context,
					FileUtils.getDirectoryPathForColorPalette(serverInfo, context).getAbsolutePath());
			Palette = colorPaletteReader.getPalette(palletteName);
		}

		int colorSeries[];
		if (Palette != null) {
			colorSeries = Palette.getColors();
		} else {
			colorSeries = context.getResources().getIntArray(R.array.colorsComparisionArray);
		}
		return colorSeries;
	}

	/**
	 * The three loading steps run in order because loadChartMetadata creates schemaHelper, chart
	 * and vrdSeries, and the two later steps depend on them. An exception in any step is logged
	 * and the remaining steps are skipped, which can leave those fields null.
	 */
	public AdhocChartDataProvider(long reportID, String controlID, ARLTemplate template, Context context, String splitValue, String prefix, Bundle bundle) {
		this.adHocReportId = reportID;
		this.controlID = controlID;
		this.template = template;
		this.context = context;
		this.splitValue = splitValue;
		try {
			loadChartMetadata(reportID, controlID, prefix);
			readChartControlData(prefix);
			calculateMinMax(reportID, controlID, prefix);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		String name = "";
		if (template != null && template.infogTemplate != null && !TextUtils.isEmpty(template.infogTemplate.getName())) {
			name = template.infogTemplate.getName();
		}
		if (!TextUtils.isEmpty(prefix)) {
			this.reportPrefix = prefix;
		}
		// Must precede getMultiSeriesColor, which reads the bundle.
		data = bundle;
		colorSeries = getMultiSeriesColor(name);
		Log.d(TAG, "reportPrefix " + prefix);
	}

	private void loadChartMetadata(long reportID, String controlID, String prefix) {

		// Only the first ad hoc object of the control is used; the schema helper maps series and
		// dimensions to table columns, taking the split value into account.
		vrdObject = ReportDBHelper.getVrdObjectFor(reportID, controlID, prefix).adhocReportObjects.get(0);
		this.schemaHelper = new VrdMeasureSchemaHelper(reportID, vrdObject, splitValue);
		chart = vrdObject.objectsDef.getChart();
		vrdSeries = chart.seriesenum.series;
		xFields = chart.xfields.xFields;
	}

	@Override
	public ChartDescription getChartDescription() {
		return chart.getDescription();
	}

	/**
	 * True as soon as any axis has a non-empty threshold list.
	 */
	@Override
	public boolean hasThresholdLine() {
		boolean threshold = false;
		ArrayList<VrdAxis> axes = chart.axes.axis;
		for (VrdAxis axis : axes) {
			if (axis.thresholds != null && axis.thresholds.thresholds.size() > 0) {
				threshold = true;
				break;
			}
		}
		return threshold;
	}

	/**
	 * Axis 0 returns the first axis's list, or null when it has none. Any other value merges the
	 * thresholds of every axis from index 1 onward. For example, with axes 0 to 2, an argument of
	 * 1 or 2 gives the same combined list of axes 1 and 2, which may be empty.
	 */
	@Override
	public ArrayList<ARLThreshold> getThresholdLineOnAxis(int axis) {
		// primary Axis Threshold line
		if (axis == 0) {
			VrdAxis xAxis = chart.axes.axis.get(0);
			if (xAxis.thresholds != null) {
				return xAxis.thresholds.thresholds;
			} else {
				return null;
			}
		} else {
			// secondary Axis Threshold line
			ArrayList<VrdAxis> axes = chart.axes.axis;
			ArrayList<ARLThreshold> thresholds = new ArrayList<ARLThreshold>();

			for (int i = 1; i < axes.size(); i++) {
				VrdAxis xAxis = axes.get(i);
				if (xAxis.thresholds != null && xAxis.thresholds.thresholds.size() > 0) {
					thresholds.addAll(xAxis.thresholds.thresholds);
				}
			}
			return thresholds;
		}
	}

	/**
	 * This and the next three lookups return false or 0 for an index at or past the series count
	 * instead of reading a series.
	 */
	@Override
	public boolean hasNegativeValueColor(int seriesIndex) {

		if (seriesIndex >= chart.seriesenum.series.size()) {
			return false;
		}

		return chart.seriesenum.series.get(seriesIndex).hasNegativeValueColor();

	}

	@Override
	public int getNegativeValueColor(int seriesIndex) {

		if (seriesIndex >= chart.seriesenum.series.size()) {
			return 0;
		}

		return chart.seriesenum.series.get(seriesIndex).getNegativeValueColor();
	}

	@Override
	public int getNegativeBase(int seriesIndex) {

		if (seriesIndex >= chart.seriesenum.series.size()) {
			return 0;
		}

		return chart.seriesenum.series.get(seriesIndex).getNegativeBase();
	}

	@Override
	public boolean shouldUseNegativeColorIfDown(int seriesIndex) {

		if (seriesIndex >= chart.seriesenum.series.size()) {
			return false;
		}

		return chart.seriesenum.series.get(seriesIndex).shouldUseNegativeColorIfDown();
	}

	@Override
	public int getSelectedMeasureIndex() {
		return selectedMeasureIndex;
	}

	@Override
	public boolean shouldShowpointLables(int measureIndex) {
		return vrdSeries.get(measureIndex).shouldShowpointLables();
	}

	@Override
	public int[] getColorList() {
		return colorSeries;
	}

	@Override
	public Bundle getExtraMeasureInfo(int measureIndex, int dataPointPositon) {
		Bundle data = new Bundle();
		// The schema helper supplies the column holding the tooltip text for this measure; the
		// shared cursor is moved to the data point's row to read it.
		int idx = schemaHelper.getIndexOfExtraMeasureToolTipInfo(measureIndex);
		String toolTipInfo = null;
		if (cursor.moveToPosition(dataPointPositon)) {
			toolTipInfo = cursor.getString(idx);
		}
		// The key is only added for non-empty text, so callers get an empty bundle when a row has
		// no tooltip info.
		if (!TextUtils.isEmpty(toolTipInfo)) {
			data.putString("MEASURE_TOOL_TIP_VALUES", toolTipInfo);
		}
		return data;
	}

	@Override
	public ArrayList<String> getOtherDimensionList() {
		return otherDimensionList;
	}

	@Override
	public void setOtherDimensionList(ArrayList<String> dimensions) {
		otherDimensionList = dimensions;
	}

	@Override
	public void setSelectedMeasureIndex(int selectedMeasureIndex) {
		this.selectedMeasureIndex = selectedMeasureIndex;

	}

	/**
	 * Any earlier cursor is closed before the query so that reloading does not leak it. If the
	 * table is missing, the cursor stays null and the chart is reported as lacking data.
	 */
	private void readChartControlData(String prefix) {
		if (cursor != null) {
			cursor.close();
		}

		String tableName = schemaHelper.getTableName(false, prefix);
		String sortOrder = getOrderBy();
		if (DBHelper.getInstance().isTableExist(tableName)) {
			// The column name is wrapped in double quotes as an SQL identifier. The marker value
			// is written into the clause as a literal, which is why the argument array is empty.
			String selection = "\"" + schemaHelper.getColumName(schemaHelper.getIndexOfDimension(0)) + "\" != 'VRD_SUMMARY_X_VALUE'";

			String[] selectionArgs = new String[] {};
			cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, selection, selectionArgs, null, null, sortOrder);
		}
		if (cursor != null && cursor.moveToFirst()) {
			sufficientInfoToDrawChart = true;
		}

	}

	@Override
	public boolean hasSufficientInfoToDrawChart() {
		return this.sufficientInfoToDrawChart;
	}

	/**
	 * Bubble charts with more than one series sort by the first series' value column, and
	 * horizontal bars sort by _id ascending. A null return leaves SQLite's own row order.
	 */
	private String getOrderBy() {
		if (getChartType() == ChartType.BUBBLE && vrdSeries.size() > 1) {
			return VrdMeasureSchemaHelper.getSeriesValueColumnName(vrdSeries.get(0));
		} else if (getChartType() == ChartType.HORIZONTAL_BAR) {
			return "_id ASC";
		} else {
			return null;
		}
	}

	/**
	 * For series columns a and b it builds "SELECT  MAX(a), MIN(a), SUM(a), MAX(b), MIN(b), SUM(b)
	 * FROM t" and reads the single result row in triplets: series k uses columns 3k, 3k+1 and
	 * 3k+2. No WHERE clause is added, so the summary row is included in these figures.
	 */
	private void calculateMinMax(long reportId, String controlID, String prefix) {
		seriesMaxValues = new Double[vrdSeries.size()];
		seriesMinValues = new Double[vrdSeries.size()];
		seriesTotalSumValues = new Double[vrdSeries.size()];

		String dataTableName = schemaHelper.getTableName(false, prefix);

		// a single row holding MAX, MIN and SUM of every series column
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ");
		for (VrdSeries vrdSeries : vrdSeries) {
			sqlBuffer.append(" MAX(");
			String columnName = VrdMeasureSchemaHelper.getSeriesValueColumnName(vrdSeries);
			sqlBuffer.append(columnName);
			sqlBuffer.append("), MIN(");
			sqlBuffer.append(columnName);
			sqlBuffer.append("), SUM(");
			sqlBuffer.append(columnName);
			sqlBuffer.append("),");
		}
		// Removes the comma left after the last SUM(...) term.
		sqlBuffer.deleteCharAt(sqlBuffer.length() - 1);
		sqlBuffer.append(" FROM ").append(dataTableName);
		if (DBHelper.getInstance().isTableExist(dataTableName)) {
			// This local cursor shadows the shared field and is closed before the method returns.
			Cursor cursor = DBHelper.getInstance().rawQuery(sqlBuffer.toString(), null, false);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = 0;
					for (int seiesIndex = 0; seiesIndex < vrdSeries.size(); seiesIndex++) {
						seriesMaxValues[seiesIndex] = cursor.getDouble(columnIndex++);
						seriesMinValues[seiesIndex] = cursor.getDouble(columnIndex++);
						seriesTotalSumValues[seiesIndex] = cursor.getDouble(columnIndex++);
					}
				}
				cursor.close();
			}
		}

	}

	@Override
	public AdjustmentType getAdjustmentType(int measureIndex) {
		// Every measure is treated as positive regardless of its index.
		return AdjustmentType.POSITIVE;
	}

	@Override
	public ChartType getChartType() {
		// COMBINED overrides the stored type, so callers comparing against the stored type see
		// COMBINED for mixed charts.
		if (isCombinedChart()) {
			return ChartType.COMBINED;
		}
		return chart.getType();
	}

	/**
	 * Only comparison, trend, area, curve, curve-area and scatter charts can become combined. That
	 * happens when any series declares its own type different from the chart's, or when a measure
	 * is on the size axis. For example, a TREND chart with one COMPARISION series is combined.
	 * Series with a null type inherit the chart's type and do not count.
	 */
	private boolean isCombinedChart() {
		ChartType chartType = chart.getType();
		if (chartType == ChartType.COMPARISION || chartType == ChartType.TREND || chartType == ChartType.AREA || chartType == ChartType.CURVE || chartType == ChartType.CURVE_AREA
				|| chartType == ChartType.SCATTER) {
			for (VrdSeries vrdSerie : vrdSeries) {
				if (vrdSerie.getChartType() != null && vrdSerie.getChartType() != chartType) {
					return true;
				}
			}
			if (chartType == ChartType.COMPARISION || chartType == ChartType.TREND || chartType == ChartType.AREA || chartType == ChartType.CURVE || chartType == ChartType.CURVE_AREA
					|| chartType == ChartType.SCATTER) {
				if (hasMeasureOnSizeAxis()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public int isStackedAxis(int axisId) {

		// Looks the axis up by its position in the axes list.
		return vrdObject.objectsDef.getChart().axes.axis.get(axisId).isStacked();
	}

	@Override
	public boolean shouldShowPointLables() {
		for (VrdSeries vrdSeries : vrdSeries) {
			if (vrdSeries.shouldShowpointLables()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts only rows of the shared query, so the summary row is excluded.
	 */
	@Override
	public int getDataPointCount() {

		return cursor.getCount();
	}

	@Override
	public int getDimensionCount() {

		return xFields.size();
	}

	@Override
	public String getDimensionName(int dimensionIndex) {

		return xFields.get(dimensionIndex).getDisplayName();
	}

	@Override
	public String getDefaultDimensionName() {
		return getDimensionName(0);
	}

	/**
	 * Walks the shared cursor from its first row and returns values in query order; the cursor is
	 * left past the last row.
	 */
	@Override
	public ArrayList<String> getDimensionValues(int dimensionIndex) {
		ArrayList<String> dimensions = new ArrayList<String>();
		int idx = schemaHelper.getIndexOfDimension(dimensionIndex);

		if (cursor.moveToFirst()) {
			do {
				dimensions.add(cursor.getString(idx));
			} while (cursor.moveToNext());

		}

		return dimensions;
	}

	/**
	 * For COUNTER charts, a separate cursor on the prefixed table is used. With no split value it
	 * selects only the summary rows; with a split value it selects every other row. The list is
	 * empty when the table is missing. Other chart types read the shared cursor.
	 */
	@Override
	public ArrayList<String> getDimensionValuesForCounter(int dimensionIndex) {
		if (getChartType().equals(ChartType.COUNTER)) {

			ArrayList<String> dimensions = new ArrayList<String>();
			Cursor cursor = null;
			String tableName = TextUtils.isEmpty(reportPrefix) ? schemaHelper.getTableName(false) : schemaHelper.getTableName(false, reportPrefix);
			if (DBHelper.getInstance().isTableExist(tableName)) {
				String selection = "\"" + schemaHelper.getColumName(schemaHelper.getIndexOfDimension(0)) + (TextUtils.isEmpty(splitValue) ? "\" = ?" : "\" != ?");

				String[] selectionArgs = new String[] { "VRD_SUMMARY_X_VALUE" };
				cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, selection, selectionArgs, null, null, null);

			}
			int idx = schemaHelper.getIndexOfDimension(dimensionIndex);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					dimensions.add(cursor.getString(idx));
				} while (cursor.moveToNext());

			}
			DBHelper.closeCursor(cursor);
			return dimensions;
		}
		return getDimensionValues(dimensionIndex);
	}

	/**
	 * The group is the series' y-axis number, so groupIndex itself is not consulted.
	 */
	@Override
	public int getGroupIndexForCounter(int seriesIndex, int groupIndex) {
		return getYAxisForMeasure(seriesIndex);
	}

	/**
	 * Group 0 gives "Y"; group 2 gives "Y2".
	 */
	@Override
	public String getGroupNameForCounter(int groupIndex) {
		return "Y" + (groupIndex > 0 ? groupIndex : "");
	}

	/**
	 * Joins the chosen dimensions of each row with the separator; for example, "2020" and "Q1"
	 * with "-" give "2020-Q1". A NULL column reads as null, and Java string concatenation turns it
	 * into the text "null".
	 */
	public ArrayList<String> getDimensionValues(String seperator, int... IdxArray) {
		ArrayList<String> dimensions = new ArrayList<String>();
		int[] IdxArr = new int[IdxArray.length];
		for (int i = 0; i < IdxArray.length; i++) {

			int idx = schemaHelper.getIndexOfDimension(IdxArray[i]);

			IdxArr[i] = idx;
		}

		if (cursor.moveToFirst()) {
			do {
				String dimensionValue = "";
				for (int j = 0; j < IdxArr.length; j++) {
					int arrId = IdxArr[j];
					dimensionValue = dimensionValue + cursor.getString(arrId);

					if (j < IdxArr.length - 1) {
						dimensionValue = dimensionValue + seperator;
					}
				}
				dimensions.add(dimensionValue);
			} while (cursor.moveToNext());

		}

		return dimensions;

	}

	@Override
	public ArrayList<String> getDefaultDimensionValues() {
		return getDimensionValues("-", getIndexForDefaultDiemntions());
	}

	/**
	 * Returns every x-field index, for example {0, 1, 2} for three fields. It returns only {0} as
	 * soon as any field has mergeseries set to "TRUE", ignoring case.
	 */
	private int[] getIndexForDefaultDiemntions() {
		int combined[] = new int[xFields.size()];

		for (int i = 0; i < xFields.size(); i++) {
			if ("TRUE".equalsIgnoreCase(xFields.get(i).mergeseries)) {
				int index[] = { 0 };
				return index;
			}
			combined[i] = i;

		}
		return combined;
	}

	/**
	 * Returns an empty string when the position is outside the shared cursor's rows.
	 */
	@Override
	public String getDimensionValue(int dimensionIndex, int dataPointPositon) {
		int idx = schemaHelper.getIndexOfDimension(dimensionIndex);
		if (cursor.moveToPosition(dataPointPositon)) {
			return cursor.getString(idx);
		}

		return "";
	}

	@Override
	public int getMeasureCount() {
		return vrdSeries.size();
	}

	@Override
	public String getMeasureName(int measureIndex) {

		return vrdSeries.get(measureIndex).getDisplayname();
	}

	/**
	 * Each row becomes a point flagged as predicted only when its is-predicted column holds the
	 * text "1".
	 */
	@Override
	public ArrayList<ChartDataPoint> getMeasureValues(int measureIndex) {
		ArrayList<ChartDataPoint> measures = new ArrayList<ChartDataPoint>();
		int idx = schemaHelper.getIndexOfMeasure(measureIndex);
		int isPredicatedIdx = schemaHelper.getIndexOfIsPredicted();

		if (cursor.moveToFirst()) {
			do {
				double measureValues = cursor.getDouble(idx);
				String isPredicted = cursor.getString(isPredicatedIdx);
				measures.add(new ChartDataPoint(measureValues, "1".equals(isPredicted)));
			} while (cursor.moveToNext());

		}
		return measures;
	}

	/**
	 * For COUNTER charts, the measure is read from the first summary-selected row and is 0.0 when
	 * there is none; dataPointPositon is not used in that branch. Other chart types delegate to
	 * getMeasureValue.
	 */
	@Override
	public ChartDataPoint getMeasureSummaryForCounter(int measureIndex, int dataPointPositon) {
		if (getChartType().equals(ChartType.COUNTER)) {
			Cursor cursor = null;
			String tableName = TextUtils.isEmpty(reportPrefix) ? schemaHelper.getTableName(false) : schemaHelper.getTableName(false, reportPrefix);
			double value = 0.0;
			if (DBHelper.getInstance().isTableExist(tableName)) {
				String selection = "\"" + schemaHelper.getColumName(schemaHelper.getIndexOfDimension(0)) + (TextUtils.isEmpty(splitValue) ? "\" = ?" : "\" != ?");
				String[] selectionArgs = new String[] { "VRD_SUMMARY_X_VALUE" };
				cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, selection, selectionArgs, null, null, null);
			}
			int idx = schemaHelper.getIndexOfMeasure(measureIndex);
			if (cursor != null && cursor.moveToFirst()) {
				value = cursor.getDouble(idx);
			}
			DBHelper.closeCursor(cursor);
			return new ChartDataPoint(value);
		} else {
			return getMeasureValue(measureIndex, dataPointPositon);
		}
	}

	@Override
	public ChartDataPoint getMeasureValue(int measureIndex, int dataPointPositon) {
		int idx = schemaHelper.getIndexOfMeasure(measureIndex);
		if (cursor.moveToPosition(dataPointPositon)) {
			double d = cursor.getDouble(idx);
			return new ChartDataPoint(d);
		} else {
			return new ChartDataPoint(Double.NaN);
		}

	}

	@Override
	public int getMeasureColor(int measureIndex) {
		// Palette colors cycle by measure index; for example, with 8 colors, measure 10 takes
		// colorSeries[2].
		int defaultColorForMeasure = colorSeries[measureIndex % colorSeries.length];

		try {

			VrdSeries measure = null;
			// Funnel and pyramid charts walk the series in reverse order, so with 4 series,
			// measure 0 takes series 3.
			if (getChartType() == ChartType.FUNNEL || getChartType() == ChartType.PYRAMID) {
				measure = vrdSeries.get(vrdSeries.size() - 1 - measureIndex);

			} else {
				measure = vrdSeries.get(measureIndex);
			}
			// Integer.decode accepts "#", "0x" or decimal text. A missing or unparseable color
			// throws and falls back to the default. A value above Integer.MAX_VALUE also throws,
			// so "#FFFF0000" falls back as well.
			int barColor = Integer.decode(measure.color);
			// colours stored without an alpha channel get full opacity
			if (barColor < 0x01000000) {
				barColor = barColor | 0xff000000;
			}
			defaultColorForMeasure = barColor;
		} catch (Exception e) {
			// color not specified by user
			if (getChartType() == ChartType.COUNTER) {
				defaultColorForMeasure = colorSeries[0];
			}
		}
		return defaultColorForMeasure;
	}

	@Override
	public int getMeasureValueTextColor(int measureIndex) {
		return getMeasureColor(measureIndex);
	}

	/**
	 * True when any series names a purely numeric y-axis above 0.
	 */
	@Override
	public boolean hasSecondaryYAxis() {
		boolean hasSecondaryAxis = false;
		for (VrdSeries vrdSerie : vrdSeries) {
			if (TextUtils.isDigitsOnly(vrdSerie.yaxis)) {
				int yAxis = Integer.parseInt(vrdSerie.yaxis);
				if (yAxis > 0) {
					hasSecondaryAxis = true;
					break;
				}
			}
		}
		return hasSecondaryAxis;
	}

	/**
	 * A non-numeric axis value maps to the primary axis 0; for example, "1" gives 1 and "left"
	 * gives 0.
	 */
	@Override
	public int getYAxisForMeasure(int measureIndex) {

		VrdSeries measure = vrdSeries.get(measureIndex);

		if (TextUtils.isDigitsOnly(measure.yaxis)) {
			return Integer.parseInt(measure.yaxis);
		} else {
			return 0;
		}
	}

	/**
	 * Series without their own type take the chart's type, which may be COMBINED.
	 */
	@Override
	public ChartType getMeasureChartType(int measureIndex) {
		VrdSeries measure = vrdSeries.get(measureIndex);
		ChartType type = measure.getChartType();
		if (type == null) {
			type = getChartType();
		}
		return type;
	}

	@Override
	public int getSelectedDimensionIndex() {
		return selectedIdx;
	}

	@Override
	public void setSelectedDimensionIndex(int selectedIdx) {
		this.selectedIdx = selectedIdx;
	}

	@Override
	public ArrayList<ChartDataPoint> getPrimaryMeasureValues() {
		return getMeasureValues(0);
	}

	@Override
	public String getPrimaryMeasureName() {
		return getMeasureName(0);
	}

	/**
	 * These three getters return values precomputed by calculateMinMax over the whole table.
	 */
	@Override
	public double getMaxMeasureValue(int measureIndex) {

		return seriesMaxValues[measureIndex];
	}

	@Override
	public double getMinMeasureValue(int measureIndex) {
		return seriesMinValues[measureIndex];
	}

	@Override
	public double getMeasureSumValue(int measureIndex) {
		return seriesTotalSumValues[measureIndex];
	}

	/**
	 * Any missing link in the point label, data format and format chain yields null through the
	 * caught exception.
	 */
	@Override
	public String getMeasureValueFormat(int measureIndex) {
		VrdSeries series = vrdSeries.get(measureIndex);
		try {
			return series.pointLable.dataFormat.format;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Closes the shared cursor when the object is collected, as a fallback in case closeResources
	 * was never called.
	 */
	@Override
	protected void finalize() throws Throwable {
		DBHelper.closeCursor(cursor);
		super.finalize();
	}

	/**
	 * Explicit release of the shared cursor; any failure during closing is ignored.
	 */
	public void closeResources() {
		try {
			DBHelper.closeCursor(cursor);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean shouldCalculatePercentageRelativeToMax() {
		return chart.shouldCalculatePercentageRelativeToMax();
	}

	@Override
	public void clearUnReleventData() {

	}

	@Override
	public int getChartBGColor() {

		return 0;
	}

	@Override
	public String getChartTitle() {

		return "Title";
	}

	@Override
	public int getColorMeasureIndex() {

		return 0;
	}

	@Override
	public int getDimensionColor(int dimensionIndex) {

		return Color.RED;
	}

	@Override
	public int getMaxMeasureColor() {

		return 0;
	}

	@Override
	public COMeasure getMeasure(int seriesIndex) {

		return null;
	}

	@Override
	public int getMeasureIndexForSeriesIndex(int seriesIndex) {

		return seriesIndex;
	}

	@Override
	public COMeasure getMeasureOnColorAxis() {

		return null;
	}

	@Override
	public int getMinMeasureColor() {

		return 0;
	}

	/**
	 * The OHLC getters map open, high, low and close to measures 0, 1, 2 and 3.
	 */
	@Override
	public int getOHLC_CloseMeasureIndex() {

		return 3;
	}

	@Override
	public int getOHLC_HighMeasureIndex() {

		return 1;
	}

	@Override
	public int getOHLC_LowMeasureIndex() {

		return 2;
	}

	@Override
	public int getOHLC_OpenMeasureIndex() {

		return 0;
	}

	@Override
	public int getSizeMeasureIndex() {

		return 0;
	}

	@Override
	public int getToolTipMeasureCount() {

		return 0;
	}

	@Override
	public int getToolTipMeasureIndex(int measureIndex) {

		return 0;
	}

	@Override
	public boolean hasExtraMeasureInfo(int measureIndex) {

		return true;
	}

	@Override
	public boolean hasMeasureOnColorAxis() {

		return false;
	}

	@Override
	public boolean hasMeasureOnSizeAxis() {

		return false;
	}

	@Override
	public boolean hasMeasureOnTooltipAxis() {

		return false;
	}

	@Override
	public boolean isChartSupportedForSwappedAxis() {

		return true;
	}

	@Override
	public boolean isFullScreenMode() {

		return false;
	}

	@Override
	public boolean isMeasureVisible(int measureIndex) {

		return true;
	}

	/**
	 * Visibility is not stored, so isMeasureVisible stays true whatever is set here.
	 */
	@Override
	public void setMeasureVisible(int measureIndex, boolean visible) {
	}

	@Override
	public boolean shouldAdjustMeasure(int measureIndex) {

		return false;
	}
}
