/*
 * Supplies the same 3-by-3 placeholder grid and constant styling values as the ad hoc report
 * provider. It differs only in the numbers passed to the middle-column cells. The constructor
 * builds the array once, and the count and cell getters read it directly. Measure name and measure
 * value get 30 and 70 and the micro chart row gets 0, so the three still add up to 100. The
 * styling getters return white, null, false or 0.
 */
package com.evtato.android.ict;

import android.graphics.Color;
import android.view.Gravity;

import com.evtato.android.chart.custom_mpchart.PlaceHolderProperties;
import com.evtato.android.enums.CounterChartElmType;

public class AdhocReportLayoutInfoProviderForGuageChart implements
		ChartLayoutInfoProviderInteface {

	PlaceHolderProperties[][] counterChartElmTypes;

	public AdhocReportLayoutInfoProviderForGuageChart() {
		initComponetTypes();
	}

	@Override
	public int getSectionRowCount() {
		return counterChartElmTypes.length;
	}

	@Override
	public int getSectionColumnCount() {
		// Uses the length of row 0, which is valid because each row is allocated with three cells.
		return counterChartElmTypes[0].length;
	}

	@Override
	public PlaceHolderProperties getPlaceHolderProperty(int row, int column) {
		// There is no bounds check, so indexes outside 0..2 throw ArrayIndexOutOfBoundsException.
		return counterChartElmTypes[row][column];
	}

	private void initComponetTypes() {
		counterChartElmTypes = new PlaceHolderProperties[3][3];
		counterChartElmTypes[0][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[0][1] = new PlaceHolderProperties(
				CounterChartElmType.MEASURE_NAME, 100, 30, Gravity.CENTER);
		counterChartElmTypes[0][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);

		counterChartElmTypes[1][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[1][1] = new PlaceHolderProperties(
				CounterChartElmType.MEASURE_VALUE, 100, 70, Gravity.CENTER);
		counterChartElmTypes[1][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[2][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		// The ad hoc layout passes 60 for this cell, while this one passes 0 and keeps the element
		// type MICRO_CHART.
		counterChartElmTypes[2][1] = new PlaceHolderProperties(
				CounterChartElmType.MICRO_CHART, 100, 0, Gravity.CENTER);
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
