package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer of the trend charts, for lines with or without a filled area below them.
 */
public class IALLineFillRenderer extends LineChartRenderer {

	/**
	 * Whether a line is filled is set on each line data set, not here, and the arguments go to
	 * LineChartRenderer as given.
	 */
	public IALLineFillRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
