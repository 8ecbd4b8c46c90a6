/*
 * Describes a chart layout with a single empty placeholder and constant styling values, and it
 * holds no state. Unlike the grid-backed providers it reports a 1-by-1 grid. It is the only
 * provider here that returns true from isDynamicYAxisRange.
 */
package com.evtato.android.ict;

import android.graphics.Color;

import com.evtato.android.chart.custom_mpchart.PlaceHolderProperties;
import com.evtato.android.enums.CounterChartElmType;

public class SubChartLayoutInfoProvider implements
		ChartLayoutInfoProviderInteface {

	@Override
	public int getSectionRowCount() {
		return 1;
	}

	@Override
	public int getSectionColumnCount() {
		return 1;
	}

	@Override
	public PlaceHolderProperties getPlaceHolderProperty(int row, int column) {
		// Ignores row and column and builds a fresh NO_VIEW cell on every call. No index throws,
		// and each call returns a new object.
		return new PlaceHolderProperties(CounterChartElmType.NO_VIEW);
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
		return true;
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
