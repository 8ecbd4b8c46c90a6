package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the funnel chart; the stages are placed by {@link FunnelChart}.
 */
public class FunnelChartRenderer extends BarChartRenderer {

	/**
	 * This adds no behaviour to BarChartRenderer, and the chart, animator and view port are passed
	 * through unchanged.
	 */
	public FunnelChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
