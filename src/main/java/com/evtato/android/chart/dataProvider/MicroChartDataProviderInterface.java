/*
 * Supplies range limits, a base value and series colors, with flags telling whether the optional
 * ones are set.
 */
package com.evtato.android.chart.dataProvider;

public interface MicroChartDataProviderInterface {

	double getMinValue();
	
	double getMaxValue();
	
	double getBaseValue();
	
	boolean hasMinValue();
	
	boolean hasMaxValue();
	
	int getSeriesColor();
	
	int getSeriesNegativeColor();
	
	boolean hasSeriesNegativeColor();
}
