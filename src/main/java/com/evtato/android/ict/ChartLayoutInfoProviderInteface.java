/*
 * Declares what a chart layout provider must answer: the size of a placeholder grid, the cell at
 * each position, and a set of styling colours, sizes and flags.
 */
package com.evtato.android.ict;

import com.evtato.android.chart.custom_mpchart.PlaceHolderProperties;

public interface ChartLayoutInfoProviderInteface {
	public int getSectionRowCount();

	public int getSectionColumnCount();

	/**
	 * Valid positions lie below getSectionRowCount and getSectionColumnCount, and the array-backed
	 * implementations throw outside that range.
	 */
	public PlaceHolderProperties getPlaceHolderProperty(int row, int column);

	public int getChartBackgroundColor();

	public String getChartGraphBorderStyle();

	public boolean ShouldUsePrefixes();

	public boolean isDynamicYAxisRange();

	public boolean shouldJoinGroupTogetherWithoutMargin();

	public boolean shouldShowGroupTitleInCounter();

	public int getChartSplitValueColor();

	public int getChartTitleFontColor();

	public int getChartTitleFontSize();

	public int getChartGraphTitleColor();

	public int getChartGraphValueColor();

	public int getChartFontFamily();

	public int getPrecisionWithPrefix();
}
