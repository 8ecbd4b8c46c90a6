// Stands in for the chart library (com.github.mikephil.charting): the renderer of an x axis.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

	protected XAxis mXAxis;

	public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
		super(viewPortHandler, trans, xAxis);
		mXAxis = xAxis;
	}
}
