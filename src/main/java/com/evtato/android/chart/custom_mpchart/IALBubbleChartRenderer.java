package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bubble renderer of the bubble charts, with the range of entry sizes that bubbles are scaled
 * between.
 */
public class IALBubbleChartRenderer extends BubbleChartRenderer {

	/** The smallest and the largest entry size. */
	private double minSize;
	private int maxSize;

	public IALBubbleChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}

	/**
	 * Both bounds stay 0 until this is called, and each call replaces both of them.
	 */
	public void setSizeRange(double minSize, int maxSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
	}
}
