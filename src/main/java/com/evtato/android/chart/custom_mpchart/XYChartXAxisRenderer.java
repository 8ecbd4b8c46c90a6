package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer of the x/y charts; the labels are drawn as the chart library draws them.
 */
public class XYChartXAxisRenderer extends XAxisRenderer {

	/**
	 * Nothing changes in XAxisRenderer, and all three arguments are handed over as given.
	 */
	public XYChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
		super(viewPortHandler, xAxis, trans);
	}
}
