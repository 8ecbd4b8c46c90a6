// Stands in for the chart library (com.github.mikephil.charting): the touch listener of x/y charts, which also holds their zoom matrix.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener {

	public BarLineChartTouchListener(BarLineChartBase chart) {
		super(chart);
	}

	public Matrix getMatrix() {
		return mChart.getViewPortHandler().getMatrixTouch();
	}
}
