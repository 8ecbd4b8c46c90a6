// Stands in for the chart library (com.github.mikephil.charting): a point in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {

	public float x;
	public float y;

	public MPPointF(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
