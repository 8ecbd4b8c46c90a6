// Stands in for the chart library (com.github.mikephil.charting): a bar chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {

	protected boolean mDrawValueAboveBar = true;
	protected boolean mDrawBarShadow;
	protected boolean mFitBars;

	public BarChart(Context context) {
		super(context);
	}

	/** Groups the bars of all data sets (see BarData.groupBars) and re-reads the ranges. */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		mData.groupBars(fromX, groupSpace, barSpace);
		notifyDataSetChanged();
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	/**
	 * Only stored here; the library also widens the x range by half a bar on each side.
	 */
	public void setFitBars(boolean enabled) {
		mFitBars = enabled;
	}
}
