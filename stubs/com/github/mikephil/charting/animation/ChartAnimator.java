// Stands in for the chart library (com.github.mikephil.charting): animates how far the values are drawn (0 to 1 along x and y).
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {

	private final View mChart;
	protected float mPhaseX = 1f;
	protected float mPhaseY = 1f;

	public ChartAnimator(View chart) {
		mChart = chart;
	}

	public float getPhaseX() {
		return mPhaseX;
	}

	public float getPhaseY() {
		return mPhaseY;
	}

	public void animateX(int duration) {
		animate(duration, true, false);
	}

	public void animateY(int duration) {
		animate(duration, false, true);
	}

	public void animateXY(int durationX, int durationY) {
		animate(durationX, true, false);
		animate(durationY, false, true);
	}

	private void animate(int duration, final boolean x, final boolean y) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(a -> {
			if (x) {
				mPhaseX = (float) a.getAnimatedValue();
			}
			if (y) {
				mPhaseY = (float) a.getAnimatedValue();
			}
			mChart.invalidate();
		});
		animator.start();
	}
}
