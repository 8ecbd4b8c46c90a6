package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.components.LimitLine;

/**
 * Threshold drawn on a y axis as a labelled range from one value to another.
 */
public class IALLimitRange extends LimitLine {

	/** The value the range ends at; it starts at the limit. */
	private float rangeEnd;

	/**
	 * from becomes the LimitLine's limit, and to is not compared with it.
	 */
	public IALLimitRange(float from, float to, String label) {
		super(from, label);
		this.rangeEnd = to;
	}
}
