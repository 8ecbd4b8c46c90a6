// Stands in for the chart library (com.github.mikephil.charting): a bubble data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

public class BubbleDataSet extends BarLineScatterCandleBubbleDataSet<BubbleEntry> implements IBubbleDataSet {

	private float mHighlightCircleWidth = 2.5f;
	private boolean mNormalizeSize = true;

	public BubbleDataSet(List<BubbleEntry> values, String label) {
		super(values, label);
	}

	public void setHighlightCircleWidth(float width) {
		// Stored as given, while the library converts this width from dp to pixels.
		mHighlightCircleWidth = width;
	}

	public void setNormalizeSizeEnabled(boolean normalize) {
		mNormalizeSize = normalize;
	}
}
