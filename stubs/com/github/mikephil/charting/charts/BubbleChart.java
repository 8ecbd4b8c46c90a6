// Stands in for the chart library (com.github.mikephil.charting): a bubble chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;

public class BubbleChart extends BarLineChartBase<BubbleData> implements BubbleDataProvider {

	public BubbleChart(Context context) {
		super(context);
	}
}
