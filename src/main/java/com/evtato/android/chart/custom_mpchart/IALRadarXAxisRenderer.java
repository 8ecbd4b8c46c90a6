/*
 * Subclass of the library's radar x-axis renderer, built from the same view port, axis and chart.
 */
package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the spoke labels of the radar chart.
 */
public class IALRadarXAxisRenderer extends XAxisRendererRadarChart {

	/**
	 * All three arguments pass straight to the library renderer.
	 */
	public IALRadarXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
		super(viewPortHandler, xAxis, chart);
	}
}
