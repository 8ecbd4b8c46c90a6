/*
 * Scales each value by a constant factor, then formats the product with LargeValueFormatter; the
 * axis overload and the entry overload apply the same scaling.
 */
package com.evtato.android.chart.marker;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BubbleChartYAxisFormater extends LargeValueFormatter {

	/**
	 * With a multiplier of 0.5, an input of 400 reaches the superclass formatter as 200.
	 */
	private float multiplier;

	public BubbleChartYAxisFormater(float multiplier) {
		this.multiplier = multiplier;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		return super.getFormattedValue(value * multiplier, axis);
	}

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex,
			ViewPortHandler viewPortHandler) {
		return super.getFormattedValue(value * multiplier, entry, dataSetIndex,
				viewPortHandler);
	}
}
