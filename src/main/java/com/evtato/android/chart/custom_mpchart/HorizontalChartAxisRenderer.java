package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Category-axis renderer of the horizontal bar chart, whose categories run down the side.
 */
public class HorizontalChartAxisRenderer extends XAxisRendererHorizontalBarChart {

	/**
	 * All arguments go to XAxisRendererHorizontalBarChart as given, and nothing here changes where
	 * the category labels are drawn.
	 */
	public HorizontalChartAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
		super(viewPortHandler, xAxis, trans, chart);
	}
}
