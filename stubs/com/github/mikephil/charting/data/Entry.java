// Stands in for the chart library (com.github.mikephil.charting): a value at an x position.
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {

	private float x;

	public Entry(float x, float y) {
		super(y);
		this.x = x;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	/** True when the other entry has the same x and y. */
	public boolean equalTo(Entry e) {
		return e != null && e.x == x && e.getY() == getY();
	}
}
