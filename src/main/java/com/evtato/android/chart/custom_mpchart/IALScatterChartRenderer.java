/*
 * Subclass of the library's scatter renderer that adds no behaviour of its own.
 */
package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Point renderer of the scatter chart.
 */
public class IALScatterChartRenderer extends ScatterChartRenderer {

	/**
	 * The data provider, animator and view port handler pass unchanged to the library constructor.
	 */
	public IALScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
