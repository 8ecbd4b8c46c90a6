// Stands in for the chart library (com.github.mikephil.charting): a y axis, left or right, with the space kept above and below the data.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private final AxisDependency mAxisDependency;
	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	/** Percent of the data range. */
	private float mSpaceTop = 10f;
	private float mSpaceBottom = 10f;
	private boolean mDrawZeroLine;
	private int mZeroLineColor = Color.GRAY;

	public YAxis(AxisDependency axisDependency) {
		mAxisDependency = axisDependency;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setPosition(YAxisLabelPosition position) {
		mPosition = position;
	}

	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	public void setSpaceBottom(float percent) {
		mSpaceBottom = percent;
	}

	public void setDrawZeroLine(boolean enabled) {
		mDrawZeroLine = enabled;
	}

	public void setZeroLineColor(int color) {
		mZeroLineColor = color;
	}

	/** Adds the top and bottom space to the data's range, e.g. 10% of a 0..100 range gives -10..110. */
	@Override
	public void calculate(float dataMin, float dataMax) {
		float range = Math.abs(dataMax - dataMin);
		// For equal values the range here is max(|dataMax|, 1); the library pads both ends by 1
		// first.
		if (range == 0f) {
			range = Math.max(Math.abs(dataMax), 1f);
		}
		mAxisMinimum = mCustomAxisMin ? mAxisMinimum : dataMin - range / 100f * mSpaceBottom;
		mAxisMaximum = mCustomAxisMax ? mAxisMaximum : dataMax + range / 100f * mSpaceTop;
		computeEntries();
	}

	/** The width the labels take with the given paint: the longest label and the offset on both sides. */
	public float getRequiredWidthSpace(Paint p) {
		p.setTextSize(mTextSize);
		return p.measureText(getLongestLabel()) + getXOffset() * 2f;
	}
}
