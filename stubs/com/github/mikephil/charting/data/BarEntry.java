// Stands in for the chart library (com.github.mikephil.charting): a bar value, single or stacked.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	private float[] mYVals;

	public BarEntry(float x, float y) {
		super(x, y);
	}

	/** A stacked bar; its y is the sum of the stack values. */
	public BarEntry(float x, float[] vals) {
		super(x, sum(vals));
		mYVals = vals;
	}

	private static float sum(float[] vals) {
		float sum = 0f;
		// Null throws here; the library gives 0.
		for (float v : vals) {
			sum += v;
		}
		return sum;
	}

	public float[] getYVals() {
		return mYVals;
	}

	public boolean isStacked() {
		return mYVals != null;
	}
}
