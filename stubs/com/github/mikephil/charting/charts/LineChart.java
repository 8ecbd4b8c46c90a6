// Stands in for the chart library (com.github.mikephil.charting): a line chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

	public LineChart(Context context) {
		super(context);
	}
}
