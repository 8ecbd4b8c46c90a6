// Stands in for the chart library (com.github.mikephil.charting): a line data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * setCircleRadius stores its argument as is, while the library converts dp to pixels and rejects
 * radii under 1.
 */
public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

	public enum Mode {
		LINEAR, CUBIC_BEZIER
	}

	private Mode mMode = Mode.LINEAR;
	private int[] mCircleColors;
	private float mCircleRadius = 8f;
	private boolean mDrawCircles = true;
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> values, String label) {
		super(values, label);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setCircleColor(int color) {
		mCircleColors = new int[]{color};
	}

	public void setCircleColors(int... colors) {
		mCircleColors = colors;
	}

	public void setCircleRadius(float radius) {
		mCircleRadius = radius;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}
}
