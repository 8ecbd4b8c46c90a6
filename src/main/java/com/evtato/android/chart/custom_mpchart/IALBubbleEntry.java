package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.data.BubbleEntry;

/**
 * Bubble entry that keeps the index of the record it was made from, so the record can be found
 * again after the entries are sorted. Entries sort by x.
 */
public class IALBubbleEntry extends BubbleEntry implements Comparable<IALBubbleEntry> {

	/** The record index. */
	private int index;

	public IALBubbleEntry(float x, float y, float size, int index) {
		super(x, y, size);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int compareTo(IALBubbleEntry other) {
		// Only x is compared, so entries that share an x compare as equal whatever their y, size
		// or index.
		return Float.compare(getX(), other.getX());
	}
}
