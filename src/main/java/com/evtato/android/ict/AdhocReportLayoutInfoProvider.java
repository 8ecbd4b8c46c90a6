/*
 * Supplies a fixed 3-by-3 grid of placeholder cells and constant styling values through
 * ChartLayoutInfoProviderInteface. The constructor fills the grid once. The row count, column
 * count and per-cell getters all read that same array, so they must agree with it. Only the middle
 * column holds visible elements, stacked as measure name, measure value and micro chart, and every
 * side cell is NO_VIEW. The other getters return constants: white background, null border style,
 * false for each flag and 0 for each numeric style value.
 */
package com.evtato.android.ict;

import android.graphics.Color;
import android.view.Gravity;

import com.evtato.android.chart.custom_mpchart.PlaceHolderProperties;
import com.evtato.android.enums.CounterChartElmType;

public class AdhocReportLayoutInfoProvider implements
		ChartLayoutInfoProviderInteface {

	PlaceHolderProperties[][] counterChartElmTypes;

	public AdhocReportLayoutInfoProvider() {
		initComponetTypes();
	}

	@Override
	public int getSectionRowCount() {
		return counterChartElmTypes.length;
	}

	@Override
	public int getSectionColumnCount() {
		// Reads only the width of row 0, which is valid because every row of the grid is built
		// with three cells.
		return counterChartElmTypes[0].length;
	}

	@Override
	public PlaceHolderProperties getPlaceHolderProperty(int row, int column) {
		// Indexes the array directly, so a row or column outside 0..2 throws
		// ArrayIndexOutOfBoundsException instead of returning null.
		return counterChartElmTypes[row][column];
	}

	/**
	 * The middle-column cells pass 15, 25 and 60 as their second number, which add up to 100, the
	 * same as each first number.
	 */
	private void initComponetTypes() {
		counterChartElmTypes = new PlaceHolderProperties[3][3];
		counterChartElmTypes[0][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[0][1] = new PlaceHolderProperties(
				CounterChartElmType.MEASURE_NAME, 100, 15, Gravity.CENTER);
		counterChartElmTypes[0][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);

		counterChartElmTypes[1][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[1][1] = new PlaceHolderProperties(
				CounterChartElmType.MEASURE_VALUE, 100, 25, Gravity.CENTER);
		counterChartElmTypes[1][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[2][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[2][1] = new PlaceHolderProperties(
				CounterChartElmType.MICRO_CHART, 100, 60, Gravity.CENTER);
		counterChartElmTypes[2][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
	}

	@Override
	public int getChartBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public String getChartGraphBorderStyle() {
		return null;
	}

	@Override
	public boolean ShouldUsePrefixes() {
		return false;
	}

	@Override
	public boolean isDynamicYAxisRange() {
		return false;
	}

	@Override
	public boolean shouldJoinGroupTogetherWithoutMargin() {
		return false;
	}

	@Override
	public boolean shouldShowGroupTitleInCounter() {
		return false;
	}

	@Override
	public int getChartSplitValueColor() {
		return 0;
	}

	@Override
	public int getChartTitleFontColor() {
		return 0;
	}

	@Override
	public int getChartTitleFontSize() {
		return 0;
	}

	@Override
	public int getChartGraphTitleColor() {
		return 0;
	}

	@Override
	public int getChartGraphValueColor() {
		return 0;
	}

	@Override
	public int getChartFontFamily() {
		return 0;
	}

	@Override
	public int getPrecisionWithPrefix() {
		return 0;
	}
}
