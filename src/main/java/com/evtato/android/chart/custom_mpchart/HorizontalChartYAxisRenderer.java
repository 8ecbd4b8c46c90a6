package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Value-axis renderer of the horizontal bar chart, whose value axes run along the top and bottom.
 */
public class HorizontalChartYAxisRenderer extends YAxisRenderer {

	/**
	 * This adds nothing to YAxisRenderer, and all three arguments are passed through as given.
	 */
	public HorizontalChartYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		super(viewPortHandler, yAxis, trans);
	}
}
