// Stands in for the chart library (com.github.mikephil.charting): bar data, with the bar width and grouping of the bars of several data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {

	/** In x units. */
	private float mBarWidth = 0.85f;

	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	public float getBarWidth() {
		return mBarWidth;
	}

	public void setBarWidth(float barWidth) {
		mBarWidth = barWidth;
	}

	/**
	 * Places the i-th entries of all data sets side by side in group i, starting at fromX: a group
	 * is as wide as its bars and bar spaces plus groupSpace, and each entry's x becomes the centre of
	 * its bar.
	 */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		// The library rejects fewer than two sets; this stub groups any number.
		int setCount = mDataSets.size();
		float groupWidth = setCount * (mBarWidth + barSpace) + groupSpace;
		int maxEntries = 0;
		for (IBarDataSet set : mDataSets) {
			maxEntries = Math.max(maxEntries, set.getEntryCount());
		}
		for (int i = 0; i < maxEntries; i++) {
			float barStart = fromX + i * groupWidth + groupSpace / 2f;
			for (IBarDataSet set : mDataSets) {
				if (i < set.getEntryCount()) {
					set.getEntryForIndex(i).setX(barStart + barSpace / 2f + mBarWidth / 2f);
				}
				barStart += mBarWidth + barSpace;
			}
		}
	}
}
