// Stands in for the chart library (com.github.mikephil.charting): a bar chart with horizontal bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;

public class HorizontalBarChart extends BarChart {

	public HorizontalBarChart(Context context) {
		super(context);
	}

	/** The vertical layout turned on its side: slots run up from the bottom, values grow to the right. */
	@Override
	public RectF getValueRect(int dataSetIndex, int entryIndex, int stackIndex) {
		RectF v = super.getValueRect(dataSetIndex, entryIndex, stackIndex);
		RectF c = mViewPortHandler.getContentRect();
		float toX = c.width() / c.height();
		float toY = c.height() / c.width();
		return new RectF(c.left + (c.bottom - v.bottom) * toX, c.bottom - (v.right - c.left) * toY,
				c.left + (c.bottom - v.top) * toX, c.bottom - (v.left - c.left) * toY);
	}
}
