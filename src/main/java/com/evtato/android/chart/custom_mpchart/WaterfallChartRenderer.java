package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer of the waterfall chart: each step is a stacked bar whose lower part carries the running total.
 */
public class WaterfallChartRenderer extends BarChartRenderer {

	/**
	 * No drawing is overridden, so each step is drawn from the stacked values its entry already
	 * holds.
	 */
	public WaterfallChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
