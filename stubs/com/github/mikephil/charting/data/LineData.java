// Stands in for the chart library (com.github.mikephil.charting): line data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends BarLineScatterCandleBubbleData<ILineDataSet> {

	public LineData(List<ILineDataSet> dataSets) {
		super(dataSets);
	}
}
