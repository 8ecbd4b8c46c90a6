// Stands in for the chart library (com.github.mikephil.charting): the data of a radar chart, its entries addressed by spoke index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

	public RadarData(List<IRadarDataSet> dataSets) {
		super(dataSets);
	}

	/** Radar highlights hold the spoke index as x. */
	@Override
	public Entry getEntryForHighlight(Highlight highlight) {
		return getDataSetByIndex(highlight.getDataSetIndex()).getEntryForIndex((int) highlight.getX());
	}
}
