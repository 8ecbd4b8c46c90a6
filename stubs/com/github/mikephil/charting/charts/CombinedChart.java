// Stands in for the chart library (com.github.mikephil.charting): a chart of bar, bubble, line and scatter data together.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

	public enum DrawOrder {
		BAR, BUBBLE, LINE, CANDLE, SCATTER
	}

	protected DrawOrder[] mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
	protected boolean mDrawValueAboveBar = true;
	protected boolean mDrawBarShadow;

	public CombinedChart(Context context) {
		super(context);
	}

	/**
	 * A null or empty order is stored here; the library ignores it.
	 */
	public void setDrawOrder(DrawOrder[] order) {
		mDrawOrder = order;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}
}
