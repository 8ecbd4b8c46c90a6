package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Candle renderer of the candlestick chart; the candles are drawn by the chart from low to high.
 */
public class IALCandleStickChartRenderer extends CandleStickChartRenderer {

	/**
	 * This is a plain pass-through to CandleStickChartRenderer, and nothing here changes how a
	 * candle is drawn.
	 */
	public IALCandleStickChartRenderer(CandleStickChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
