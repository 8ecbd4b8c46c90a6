/*
 * Formats chart values through LargeValueFormatter after multiplying each one by a fixed factor,
 * for both axis labels and per-entry value labels.
 */
package com.evtato.android.chart.marker;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BubbleChartXAxisFormater extends LargeValueFormatter {

	/**
	 * Set only in the constructor; with 1000, a value of 2.5 is handed to the superclass as 2500.
	 */
	private float multiplier;

	public BubbleChartXAxisFormater(float multiplier) {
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
