// Stands in for the chart library (com.github.mikephil.charting): a line, scatter, candle or radar data set with its highlight lines.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends BarLineScatterCandleBubbleDataSet<T> implements ILineScatterCandleRadarDataSet<T> {

	protected boolean mDrawVerticalHighlightIndicator = true;
	protected boolean mDrawHorizontalHighlightIndicator = true;

	public LineScatterCandleRadarDataSet(List<T> values, String label) {
		super(values, label);
	}

	public void setDrawHighlightIndicators(boolean enabled) {
		mDrawVerticalHighlightIndicator = enabled;
		mDrawHorizontalHighlightIndicator = enabled;
	}

	public void setDrawHorizontalHighlightIndicator(boolean enabled) {
		mDrawHorizontalHighlightIndicator = enabled;
	}
}
