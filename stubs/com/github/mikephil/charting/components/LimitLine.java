// Stands in for the chart library (com.github.mikephil.charting): a labelled line at a value of a y axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

	private float mLimit;
	private String mLabel;
	private int mLineColor = Color.rgb(237, 91, 91);

	public LimitLine(float limit, String label) {
		mLimit = limit;
		mLabel = label;
	}

	public float getLimit() {
		return mLimit;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getLineColor() {
		return mLineColor;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}
}
