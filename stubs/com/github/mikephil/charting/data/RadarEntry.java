// Stands in for the chart library (com.github.mikephil.charting): a value on a radar spoke.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

	public RadarEntry(float value) {
		super(0f, value);
	}
}
