// Stands in for the chart library (com.github.mikephil.charting): the data sets a chart shows, with their y range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

	protected List<T> mDataSets;
	protected float mYMin;
	protected float mYMax;

	public ChartData() {
		this(new ArrayList<T>());
	}

	public ChartData(List<T> dataSets) {
		mDataSets = dataSets;
		notifyDataChanged();
	}

	/** Recomputes the y range from the data sets. */
	public void notifyDataChanged() {
		mYMin = Float.MAX_VALUE;
		mYMax = -Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (set.getEntryCount() > 0) {
				mYMin = Math.min(mYMin, set.getYMin());
				mYMax = Math.max(mYMax, set.getYMax());
			}
		}
		if (mYMin > mYMax) {
			mYMin = 0f;
			mYMax = 0f;
		}
	}

	public float getYMin() {
		return mYMin;
	}

	public float getYMax() {
		return mYMax;
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return mDataSets.get(index);
	}

	/** The data set holding the given entry, or null. */
	public T getDataSetForEntry(Entry e) {
		for (T set : mDataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				// Matches by identity; the library matches by equal x and y.
				if (set.getEntryForIndex(i) == e) {
					return set;
				}
			}
		}
		return null;
	}

	/** The entry at the highlight's x in its data set, or null. */
	public Entry getEntryForHighlight(Highlight highlight) {
		if (highlight.getDataSetIndex() >= mDataSets.size()) {
			return null;
		}
		// Picks by x alone; the library also uses the highlight's y.
		return mDataSets.get(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX());
	}

	public void setDrawValues(boolean enabled) {
		for (T set : mDataSets) {
			set.setDrawValues(enabled);
		}
	}

	public void setValueFormatter(IValueFormatter formatter) {
		for (T set : mDataSets) {
			set.setValueFormatter(formatter);
		}
	}

	public void setValueTextColor(int color) {
		for (T set : mDataSets) {
			set.setValueTextColor(color);
		}
	}

	public void setValueTextSize(float size) {
		for (T set : mDataSets) {
			set.setValueTextSize(size);
		}
	}
}
