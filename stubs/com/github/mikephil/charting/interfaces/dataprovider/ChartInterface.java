// Stands in for the chart library (com.github.mikephil.charting): what renderers and highlighters read from a chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import android.graphics.RectF;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ChartInterface {

	ChartData getData();

	ViewPortHandler getViewPortHandler();

	/** Where a value is drawn: the entry of the data set (counted over all data), or one part of a stacked entry. */
	RectF getValueRect(int dataSetIndex, int entryIndex, int stackIndex);
}
