// Stands in for the chart library (com.github.mikephil.charting): candle data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends BarLineScatterCandleBubbleData<ICandleDataSet> {

	public CandleData(List<ICandleDataSet> dataSets) {
		super(dataSets);
	}
}
