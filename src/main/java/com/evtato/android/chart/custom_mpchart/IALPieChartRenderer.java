/*
 * Subclass of the chart library's pie renderer that also holds an Android context.
 */
package com.evtato.android.chart.custom_mpchart;

import android.content.Context;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Slice renderer of the pie and doughnut charts.
 */
public class IALPieChartRenderer extends PieChartRenderer {

	/**
	 * Kept from the constructor; the chart, animator and view port handler go on to the library
	 * renderer.
	 */
	private Context context;

	public IALPieChartRenderer(Context context, PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
		this.context = context;
	}
}
