package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer of the horizontal bar chart, which knows where the bars start: right of the
 * longest left-axis label.
 */
public class HorizontalChartRender extends HorizontalBarChartRenderer {

	/** The left offset, in pixels, at which the bars and their values start. */
	private float barStartX;

	/**
	 * barStartX is stored as given, while the chart, animator and view port go to
	 * HorizontalBarChartRenderer unchanged.
	 */
	public HorizontalChartRender(HorizontalBarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, float barStartX) {
		super(chart, animator, viewPortHandler);
		this.barStartX = barStartX;
	}
}
