// Stands in for the chart library (com.github.mikephil.charting): a selected value: its x, its data set (and data, in combined charts), stack part and pixel position.
package com.github.mikephil.charting.highlight;

public class Highlight {

	private float mX;
	private float mY = Float.NaN;
	private float mXPx;
	private float mYPx;
	private int mDataIndex = -1;
	private int mDataSetIndex;
	private int mStackIndex = -1;

	public Highlight(float x, float y, int dataSetIndex) {
		mX = x;
		mY = y;
		mDataSetIndex = dataSetIndex;
	}

	public Highlight(float x, int dataSetIndex, int stackIndex) {
		mX = x;
		mDataSetIndex = dataSetIndex;
		mStackIndex = stackIndex;
	}

	public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, int stackIndex) {
		this(x, dataSetIndex, stackIndex);
		mY = y;
		setDraw(xPx, yPx);
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getXPx() {
		return mXPx;
	}

	public float getYPx() {
		return mYPx;
	}

	public void setDraw(float xPx, float yPx) {
		mXPx = xPx;
		mYPx = yPx;
	}

	public int getDataIndex() {
		return mDataIndex;
	}

	public void setDataIndex(int dataIndex) {
		mDataIndex = dataIndex;
	}

	public int getDataSetIndex() {
		return mDataSetIndex;
	}

	public int getStackIndex() {
		return mStackIndex;
	}
}
