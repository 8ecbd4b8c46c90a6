// Stands in for the chart library (com.github.mikephil.charting): draws a chart's values; here the chart draws them plainly itself, and a renderer holds what it is given.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {

	protected ChartAnimator mAnimator;
	protected ViewPortHandler mViewPortHandler;

	public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
		mAnimator = animator;
		mViewPortHandler = viewPortHandler;
	}
}
