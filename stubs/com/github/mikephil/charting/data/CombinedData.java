// Stands in for the chart library (com.github.mikephil.charting): the data of a combined chart: bar, bubble, line and scatter data together.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

	private BarData mBarData;
	private BubbleData mBubbleData;
	private LineData mLineData;
	private ScatterData mScatterData;

	public CombinedData() {
		super();
	}

	public void setData(BarData data) {
		mBarData = data;
		notifyDataChanged();
	}

	public void setData(BubbleData data) {
		mBubbleData = data;
		notifyDataChanged();
	}

	public void setData(LineData data) {
		mLineData = data;
		notifyDataChanged();
	}

	public void setData(ScatterData data) {
		mScatterData = data;
		notifyDataChanged();
	}

	public BarData getBarData() {
		return mBarData;
	}

	public BubbleData getBubbleData() {
		return mBubbleData;
	}

	public LineData getLineData() {
		return mLineData;
	}

	public ScatterData getScatterData() {
		return mScatterData;
	}

	/** The data that is set, in drawing order: bar, bubble, line, scatter. */
	public List<BarLineScatterCandleBubbleData> getAllData() {
		List<BarLineScatterCandleBubbleData> all = new ArrayList<>();
		// The library orders line, bar, scatter, candle, bubble, so highlight data indices differ.
		for (BarLineScatterCandleBubbleData data : new BarLineScatterCandleBubbleData[]{mBarData, mBubbleData, mLineData, mScatterData}) {
			if (data != null) {
				all.add(data);
			}
		}
		return all;
	}

	public int getDataIndex(ChartData data) {
		return getAllData().indexOf(data);
	}

	/** Gathers the data sets of all data, then the y range. */
	@Override
	public void notifyDataChanged() {
		if (mDataSets == null) {
			return;
		}
		mDataSets.clear();
		for (BarLineScatterCandleBubbleData data : getAllData()) {
			mDataSets.addAll(data.getDataSets());
		}
		super.notifyDataChanged();
	}

	/** A highlight with a data index addresses a data set of that data; otherwise one of all sets. */
	@Override
	public Entry getEntryForHighlight(Highlight highlight) {
		if (highlight.getDataIndex() < 0) {
			return super.getEntryForHighlight(highlight);
		}
		// An index past the data throws here; the library returns null.
		return getAllData().get(highlight.getDataIndex()).getEntryForHighlight(highlight);
	}
}
