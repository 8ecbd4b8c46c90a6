// Stands in for the chart library (com.github.mikephil.charting): the renderer of a y axis.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

	protected YAxis mYAxis;

	public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		super(viewPortHandler, trans, yAxis);
		mYAxis = yAxis;
	}
}
