// Stands in for the chart library (com.github.mikephil.charting): the renderer of the x axis of a horizontal bar chart (drawn on the side).
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererHorizontalBarChart extends XAxisRenderer {

	protected BarChart mChart;

	public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
		super(viewPortHandler, xAxis, trans);
		mChart = chart;
	}
}
