// Stands in for the chart library (com.github.mikephil.charting): the enabled state, offsets and text style of a chart component.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {

	protected boolean mEnabled = true;
	/** In pixels. */
	protected float mXOffset = dp(5f);
	protected Typeface mTypeface;
	/** In pixels; set in dp. */
	protected float mTextSize = dp(10f);
	protected int mTextColor = Color.BLACK;

	static float dp(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public float getXOffset() {
		return mXOffset;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public float getTextSize() {
		return mTextSize;
	}

	/** Size in dp. */
	public void setTextSize(float size) {
		mTextSize = dp(size);
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}
}
