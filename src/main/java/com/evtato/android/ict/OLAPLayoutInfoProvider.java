/*
 * Supplies a 3-by-3 placeholder grid and constant styling values through
 * ChartLayoutInfoProviderInteface. The constructor fills the array once, and the count and cell
 * getters read it. The middle column stacks measure name, measure value and dimension name with
 * 20, 50 and 30, which sum to 100, and the side cells are NO_VIEW. It differs from the ad hoc
 * providers in two ways: the bottom row uses DIM_NAME instead of MICRO_CHART, and
 * shouldJoinGroupTogetherWithoutMargin returns true.
 */
package com.evtato.android.ict;

import android.graphics.Color;
import android.view.Gravity;

import com.evtato.android.chart.custom_mpchart.PlaceHolderProperties;
import com.evtato.android.enums.CounterChartElmType;

public class OLAPLayoutInfoProvider implements ChartLayoutInfoProviderInteface {
	PlaceHolderProperties[][] counterChartElmTypes;

	public OLAPLayoutInfoProvider() {
		initComponetTypes();
	}

	@Override
	public int getSectionRowCount() {
		return counterChartElmTypes.length;
	}

	@Override
	public int getSectionColumnCount() {
		// The length of row 0 stands for all rows, since each row is allocated with three cells.
		return counterChartElmTypes[0].length;
	}

	@Override
	public PlaceHolderProperties getPlaceHolderProperty(int row, int column) {
		// Out-of-range indexes throw ArrayIndexOutOfBoundsException, and there is no fallback
		// cell.
		return counterChartElmTypes[row][column];
	}

	private void initComponetTypes() {
		counterChartElmTypes = new PlaceHolderProperties[3][3];
		counterChartElmTypes[0][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[0][1] = new PlaceHolderProperties(
				CounterChartElmType.MEASURE_NAME, 100, 20, Gravity.CENTER);
		counterChartElmTypes[0][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);

		counterChartElmTypes[1][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[1][1] = new PlaceHolderProperties(
				CounterChartElmType.MEASURE_VALUE, 100, 50, Gravity.CENTER);
		counterChartElmTypes[1][2] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[2][0] = new PlaceHolderProperties(
				CounterChartElmType.NO_VIEW);
		counterChartElmTypes[2][1] = new PlaceHolderProperties(
				CounterChartElmType.DIM_NAME, 100, 30, Gravity.CENTER);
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
		// This is the only provider in this package that returns true here.
		return true;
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
