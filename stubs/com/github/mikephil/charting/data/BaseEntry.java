// Stands in for the chart library (com.github.mikephil.charting): a value with its y.
package com.github.mikephil.charting.data;

public abstract class BaseEntry {

	private float y;

	public BaseEntry(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}
}
