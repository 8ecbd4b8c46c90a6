// Stands in for the chart library (com.github.mikephil.charting): a radar data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Highlight-circle settings sit in private fields with no getters, unlike the library, which
 * exposes them.
 */
public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

	private boolean mDrawHighlightCircle;
	private int mHighlightCircleFillColor;
	private int mHighlightCircleStrokeColor;
	private float mHighlightCircleInnerRadius;
	private float mHighlightCircleOuterRadius;

	public RadarDataSet(List<RadarEntry> values, String label) {
		super(values, label);
	}

	public void setDrawHighlightCircleEnabled(boolean enabled) {
		mDrawHighlightCircle = enabled;
	}

	public void setHighlightCircleFillColor(int color) {
		mHighlightCircleFillColor = color;
	}

	public void setHighlightCircleStrokeColor(int color) {
		mHighlightCircleStrokeColor = color;
	}

	public void setHighlightCircleInnerRadius(float radius) {
		mHighlightCircleInnerRadius = radius;
	}

	public void setHighlightCircleOuterRadius(float radius) {
		mHighlightCircleOuterRadius = radius;
	}
}
