// Stands in for the chart library (com.github.mikephil.charting): the chart's drawing area and zoom.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ViewPortHandler {

	protected final RectF mContentRect = new RectF();
	protected final Matrix mMatrixTouch = new Matrix();
	protected float mChartWidth;
	protected float mChartHeight;

	/** Sets the chart size and the content area inside the given offsets. */
	public void setChartDimens(float width, float height, float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		mChartWidth = width;
		mChartHeight = height;
		mContentRect.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
	}

	public RectF getContentRect() {
		return mContentRect;
	}

	public Matrix getMatrixTouch() {
		return mMatrixTouch;
	}

	/** Zooms by the given factors around the centre of the content; the scale never drops below 1. */
	public void zoom(float scaleX, float scaleY) {
		float[] values = new float[9];
		mMatrixTouch.getValues(values);
		float sx = Math.max(1f, values[Matrix.MSCALE_X] * scaleX);
		float sy = Math.max(1f, values[Matrix.MSCALE_Y] * scaleY);
		// setScale drops any earlier pan; the library scales the current matrix instead.
		mMatrixTouch.setScale(sx, sy, mContentRect.centerX(), mContentRect.centerY());
	}

	public void fitScreen() {
		mMatrixTouch.reset();
	}
}
