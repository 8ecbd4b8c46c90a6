package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the pyramid chart; the layers are placed by {@link PyramidChart}.
 */
public class PyramidChartRenderer extends BarChartRenderer {

	/**
	 * The arguments go to BarChartRenderer unchanged, and this class defines no drawing of its
	 * own.
	 */
	public PyramidChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
