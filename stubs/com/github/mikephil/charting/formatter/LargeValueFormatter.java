// Stands in for the chart library (com.github.mikephil.charting): formats large numbers short, with k, m, b and t for thousands, millions, billions and trillions.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {

	private static final String[] SUFFIX = new String[]{"", "k", "m", "b", "t"};

	private final DecimalFormat mFormat = new DecimalFormat("#0.##");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return makePretty(value);
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		return makePretty(value);
	}

	/** 1500 gives "1.5k", 2500000 gives "2.5m", 999 gives "999". */
	private String makePretty(double number) {
		int suffix = 0;
		while (Math.abs(number) >= 1000 && suffix < SUFFIX.length - 1) {
			number /= 1000;
			suffix++;
		}
		return mFormat.format(number) + SUFFIX[suffix];
	}
}
