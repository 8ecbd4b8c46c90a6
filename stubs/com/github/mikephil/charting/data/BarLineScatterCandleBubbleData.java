// Stands in for the chart library (com.github.mikephil.charting): the data of an x/y chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> extends ChartData<T> {

	public BarLineScatterCandleBubbleData() {
		super();
	}

	public BarLineScatterCandleBubbleData(List<T> dataSets) {
		super(dataSets);
	}
}
