// Stands in for the chart library (com.github.mikephil.charting): an axis: its range, labels, lines and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

	protected IAxisValueFormatter mAxisValueFormatter;
	/** The label values of the current range. */
	protected float[] mEntries = new float[0];
	protected float mAxisMinimum;
	protected float mAxisMaximum;
	protected boolean mCustomAxisMin;
	protected boolean mCustomAxisMax;
	protected float mSpaceMin;
	protected float mGranularity = 1f;
	protected boolean mGranularityEnabled;
	protected int mLabelCount = 6;
	protected boolean mForceLabels;
	protected boolean mDrawGridLines = true;
	protected boolean mDrawLabels = true;
	protected boolean mCenterAxisLabels;
	protected int mAxisLineColor = Color.GRAY;
	protected List<LimitLine> mLimitLines = new ArrayList<>();
	protected boolean mDrawLimitLinesBehindData;

	/**
	 * Setting a bound recomputes the labels at once here, while the library only stores the bound
	 * and leaves label values to its axis renderer.
	 */
	public void setAxisMinimum(float min) {
		mCustomAxisMin = true;
		mAxisMinimum = min;
		computeEntries();
	}

	public void setAxisMaximum(float max) {
		mCustomAxisMax = true;
		mAxisMaximum = max;
		computeEntries();
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}

	/** Sets the range from the data's range, keeping a minimum or maximum that was set. */
	public void calculate(float dataMin, float dataMax) {
		// The library also adds a space above the maximum and widens a zero range by one each way;
		// this stub does neither.
		if (!mCustomAxisMin) {
			mAxisMinimum = dataMin - mSpaceMin;
		}
		if (!mCustomAxisMax) {
			mAxisMaximum = dataMax;
		}
		computeEntries();
	}

	/** Label values from the minimum up to the maximum, about labelCount of them, never closer than the granularity when it is set. */
	protected void computeEntries() {
		float range = mAxisMaximum - mAxisMinimum;
		int count = Math.max(mLabelCount, 2);
		float step = range / (count - 1);
		if (mGranularityEnabled && step < mGranularity) {
			step = mGranularity;
		}
		if (range <= 0 || step <= 0) {
			mEntries = new float[]{mAxisMinimum};
			return;
		}
		int n = mForceLabels ? count : (int) Math.floor(range / step + 1e-4) + 1;
		mEntries = new float[n];
		for (int i = 0; i < n; i++) {
			mEntries[i] = mAxisMinimum + i * step;
		}
	}

	public String getLongestLabel() {
		String longest = "";
		for (float entry : mEntries) {
			String label = getValueFormatter().getFormattedValue(entry, this);
			if (label != null && label.length() > longest.length()) {
				longest = label;
			}
		}
		return longest;
	}

	public IAxisValueFormatter getValueFormatter() {
		// The library's default formatter picks its decimals from the axis range, while this stub
		// always formats with at most one decimal.
		if (mAxisValueFormatter == null) {
			DecimalFormat format = new DecimalFormat("#,##0.#");
			return (value, axis) -> format.format(value);
		}
		return mAxisValueFormatter;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		mAxisValueFormatter = formatter;
	}

	public void setSpaceMin(float space) {
		mSpaceMin = space;
	}

	public void setGranularity(float granularity) {
		mGranularity = granularity;
		mGranularityEnabled = true;
	}

	public void setLabelCount(int count) {
		setLabelCount(count, false);
	}

	/**
	 * The library clamps the count to 2 through 25; this stub keeps any count.
	 */
	public void setLabelCount(int count, boolean force) {
		mLabelCount = count;
		mForceLabels = force;
		computeEntries();
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public void setCenterAxisLabels(boolean enabled) {
		mCenterAxisLabels = enabled;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public void addLimitLine(LimitLine line) {
		mLimitLines.add(line);
	}

	public void removeAllLimitLines() {
		mLimitLines.clear();
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
		mDrawLimitLinesBehindData = enabled;
	}
}
