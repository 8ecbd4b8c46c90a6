// Stands in for the chart library (com.github.mikephil.charting): a bubble value with its size.
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

	private float mSize;

	public BubbleEntry(float x, float y, float size) {
		super(x, y);
		mSize = size;
	}

	public float getSize() {
		return mSize;
	}
}
