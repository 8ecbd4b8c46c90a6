// Stands in for the chart library (com.github.mikephil.charting): a bar data set, whose entries may be stacked.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

	/** The most values one entry stacks; 1 when no entry is stacked. */
	private int mStackSize = 1;
	private String[] mStackLabels = new String[]{"Stack"};
	private int mHighLightAlpha = 120;

	/**
	 * Keeps the inherited highlight colour; the library sets black here.
	 */
	public BarDataSet(List<BarEntry> values, String label) {
		super(values, label);
		for (BarEntry e : mValues) {
			if (e.isStacked()) {
				mStackSize = Math.max(mStackSize, e.getYVals().length);
			}
		}
	}

	public int getStackSize() {
		return mStackSize;
	}

	@Override
	public boolean isStacked() {
		return mStackSize > 1;
	}

	public String[] getStackLabels() {
		return mStackLabels;
	}

	public void setStackLabels(String[] labels) {
		mStackLabels = labels;
	}

	public void setHighLightAlpha(int alpha) {
		mHighLightAlpha = alpha;
	}
}
