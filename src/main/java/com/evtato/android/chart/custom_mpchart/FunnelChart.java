package com.evtato.android.chart.custom_mpchart;

import android.content.Context;

/**
 * Funnel chart: one stacked bar whose parts are drawn as centred stages, like the layers of a
 * {@link PyramidChart}.
 */
public class FunnelChart extends PyramidChart {

	/**
	 * The stages get the same rectangles as pyramid layers, because no method is overridden.
	 */
	public FunnelChart(Context context) {
		super(context);
	}
}
