package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;

/**
 * Highlighter of the bubble charts: a touch selects the bubble drawn nearest to it.
 */
public class IALBubbleChartHighlighter extends ChartHighlighter<BubbleDataProvider> {

	/**
	 * The chart is handed to ChartHighlighter, which keeps it for its hit tests.
	 */
	public IALBubbleChartHighlighter(BubbleDataProvider chart) {
		super(chart);
	}
}
