package com.evtato.android.chart.custom_mpchart;

import android.content.Context;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Pyramid chart: one stacked bar whose parts are drawn as centred layers, the first part at the bottom,
 * each as wide as its share of the largest part.
 */
public class PyramidChart extends BarChart {

	public PyramidChart(Context context) {
		super(context);
	}

	@Override
	public RectF getValueRect(int dataSetIndex, int entryIndex, int stackIndex) {
		RectF content = getContentRect();
		BarEntry entry = mData.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
		float[] parts = entry.isStacked() ? entry.getYVals() : new float[]{entry.getY()};
		// A negative stackIndex selects the first layer.
		int part = Math.max(stackIndex, 0);
		float largest = 0f;
		for (float value : parts) {
			largest = Math.max(largest, Math.abs(value));
		}
		// For example, parts 10, 40 and 20 in a 300px-wide area give widths 75, 300 and 150. When
		// all parts are zero the width is zero instead of a division by zero.
		float width = largest == 0f ? 0f : content.width() * Math.abs(parts[part]) / largest;
		float height = content.height() / parts.length;
		float bottom = content.bottom - part * height;
		return new RectF(content.centerX() - width / 2f, bottom - height, content.centerX() + width / 2f, bottom);
	}
}
