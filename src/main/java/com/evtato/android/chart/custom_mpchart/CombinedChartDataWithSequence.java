package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Combined data that also keeps its data sets in the order the measures were added, whatever
 * their chart type.
 */
public class CombinedChartDataWithSequence extends CombinedData {

	/**
	 * This list sits beside the data of CombinedData, so adding a set here does not add it to the
	 * chart data.
	 */
	private List<IDataSet> sequencedDataSets = new ArrayList<>();

	public void addSequencedDataSet(IDataSet dataSet) {
		sequencedDataSets.add(dataSet);
	}

	public List<IDataSet> getSequencedDataSets() {
		// The live list is returned, not a copy.
		return sequencedDataSets;
	}
}
