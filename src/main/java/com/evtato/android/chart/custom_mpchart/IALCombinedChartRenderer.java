package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the combined chart, which draws the bar, bubble, line and scatter data together.
 */
public class IALCombinedChartRenderer extends CombinedChartRenderer {

	/**
	 * The arguments go to CombinedChartRenderer unchanged, and this class adds no renderers of its
	 * own.
	 */
	public IALCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
