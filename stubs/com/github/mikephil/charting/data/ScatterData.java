// Stands in for the chart library (com.github.mikephil.charting): scatter data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData extends BarLineScatterCandleBubbleData<IScatterDataSet> {

	public ScatterData(List<IScatterDataSet> dataSets) {
		super(dataSets);
	}
}
