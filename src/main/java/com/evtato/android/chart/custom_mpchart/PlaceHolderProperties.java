package com.evtato.android.chart.custom_mpchart;

import android.view.Gravity;

import com.evtato.android.enums.CounterChartElmType;

/**
 * One cell of a counter card's grid: the element it shows, its width and height weights (of 100)
 * and the gravity of its content.
 */
public class PlaceHolderProperties {

	private CounterChartElmType counterChartElementType;
	/**
	 * Both width and height are 0 for a cell made with the one-argument constructor.
	 */
	private int width;
	private int height;
	/**
	 * The gravity stays CENTER unless the four-argument constructor sets another.
	 */
	private int gravity = Gravity.CENTER;

	/** A cell with no size of its own, e.g. an empty one. */
	public PlaceHolderProperties(CounterChartElmType counterChartElementType) {
		this.counterChartElementType = counterChartElementType;
	}

	public PlaceHolderProperties(CounterChartElmType counterChartElementType, int width, int height, int gravity) {
		this.counterChartElementType = counterChartElementType;
		this.width = width;
		this.height = height;
		this.gravity = gravity;
	}

	public CounterChartElmType getCounterChartElementType() {
		return counterChartElementType;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getGravity() {
		return gravity;
	}
}
