// Stands in for the chart library (com.github.mikephil.charting): the data of a pie chart: one data set, its entries addressed by index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {

	public PieData(IPieDataSet dataSet) {
		super(Collections.singletonList(dataSet));
	}

	public IPieDataSet getDataSet() {
		return mDataSets.get(0);
	}

	/** Pie highlights hold the slice index as x. */
	@Override
	public Entry getEntryForHighlight(Highlight highlight) {
		return getDataSet().getEntryForIndex((int) highlight.getX());
	}

	public float getYValueSum() {
		float sum = 0f;
		for (int i = 0; i < getDataSet().getEntryCount(); i++) {
			sum += getDataSet().getEntryForIndex(i).getY();
		}
		return sum;
	}
}
