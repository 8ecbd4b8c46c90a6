// Stands in for the chart library (com.github.mikephil.charting): draws an axis; holds the axis, its transformer and the paint of its labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {

	protected ViewPortHandler mViewPortHandler;
	protected Transformer mTrans;
	protected AxisBase mAxis;
	protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
		mViewPortHandler = viewPortHandler;
		mTrans = trans;
		mAxis = axis;
	}

	/** The label paint, at the axis's text size. */
	public Paint getPaintAxisLabels() {
		// The library returns it unchanged, without these two calls.
		mAxisLabelPaint.setTextSize(mAxis.getTextSize());
		mAxisLabelPaint.setTypeface(mAxis.getTypeface());
		return mAxisLabelPaint;
	}
}
