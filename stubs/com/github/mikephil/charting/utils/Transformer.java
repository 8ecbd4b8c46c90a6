// Stands in for the chart library (com.github.mikephil.charting): maps an axis's values to pixels.
package com.github.mikephil.charting.utils;

public class Transformer {

	protected ViewPortHandler mViewPortHandler;

	public Transformer(ViewPortHandler viewPortHandler) {
		mViewPortHandler = viewPortHandler;
	}
}
