// Stands in for the chart library (com.github.mikephil.charting): a candle (high, low, open, close).
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

	private float mHigh;
	private float mLow;
	private float mOpen;
	private float mClose;

	public CandleEntry(float x, float high, float low, float open, float close) {
		super(x, (high + low) / 2f);
		mHigh = high;
		mLow = low;
		mOpen = open;
		mClose = close;
	}

	public float getHigh() {
		return mHigh;
	}

	public float getLow() {
		return mLow;
	}
}
