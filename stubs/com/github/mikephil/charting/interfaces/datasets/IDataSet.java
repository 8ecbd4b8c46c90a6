// Stands in for the chart library (com.github.mikephil.charting): the data set seen by charts and handlers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

	int getEntryCount();

	T getEntryForIndex(int index);

	/** The entry whose x is nearest to the given x, or null when the set is empty. */
	T getEntryForXValue(float x);

	int getEntryIndex(Entry e);

	float getYMin();

	float getYMax();

	String getLabel();

	int getColor();

	int getColor(int index);

	List<Integer> getColors();

	YAxis.AxisDependency getAxisDependency();

	IValueFormatter getValueFormatter();

	void setValueFormatter(IValueFormatter formatter);

	void setDrawValues(boolean enabled);

	void setValueTextColor(int color);

	void setValueTextSize(float size);
}
