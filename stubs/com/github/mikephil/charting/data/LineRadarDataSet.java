// Stands in for the chart library (com.github.mikephil.charting): a line or radar data set with its line and fill.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends LineScatterCandleRadarDataSet<T> implements ILineRadarDataSet<T> {

	protected boolean mDrawFilled;
	protected int mFillAlpha = 85;
	protected int mFillColor;
	protected float mLineWidth = 2.5f;

	public LineRadarDataSet(List<T> values, String label) {
		super(values, label);
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public void setLineWidth(float width) {
		// The library caps this at 10 dp and converts it to pixels.
		mLineWidth = width;
	}
}
