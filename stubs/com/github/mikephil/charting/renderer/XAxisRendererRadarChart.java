// Stands in for the chart library (com.github.mikephil.charting): the renderer of the spoke labels of a radar chart.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererRadarChart extends XAxisRenderer {

	protected RadarChart mChart;

	public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
		super(viewPortHandler, xAxis, null);
		mChart = chart;
	}
}
