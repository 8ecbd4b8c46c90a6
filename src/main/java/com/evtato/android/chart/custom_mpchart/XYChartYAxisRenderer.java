package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Y-axis renderer of the x/y charts; the labels are drawn as the chart library draws them.
 */
public class XYChartYAxisRenderer extends YAxisRenderer {

	/**
	 * This is the same pass-through for the y axis that XYChartXAxisRenderer is for the x axis.
	 */
	public XYChartYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		super(viewPortHandler, yAxis, trans);
	}
}
