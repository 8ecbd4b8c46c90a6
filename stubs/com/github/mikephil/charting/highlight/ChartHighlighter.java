// Stands in for the chart library (com.github.mikephil.charting): finds the value drawn at a touch point.
package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartHighlighter<T extends ChartInterface> {

	protected T mChart;

	public ChartHighlighter(T chart) {
		mChart = chart;
	}

	/**
	 * The value drawn nearest to the point, or null when the point is outside the content area or
	 * nothing is drawn. Pie and radar highlights hold the entry index as x; in combined data the
	 * highlight names its data and the data set within it.
	 */
	public Highlight getHighlight(float x, float y) {
		ChartData<?> data = mChart.getData();
		if (data == null || !mChart.getViewPortHandler().getContentRect().contains(x, y)) {
			return null;
		}
		List<ChartData> groups = data instanceof CombinedData ? new ArrayList<ChartData>(((CombinedData) data).getAllData())
				: Collections.<ChartData>singletonList(data);
		Highlight nearest = null;
		float nearestDistance = Float.MAX_VALUE;
		int dataSetIndex = 0;
		for (int g = 0; g < groups.size(); g++) {
			ChartData<?> group = groups.get(g);
			for (int s = 0; s < group.getDataSetCount(); s++, dataSetIndex++) {
				IDataSet<?> set = group.getDataSetByIndex(s);
				for (int i = 0; i < set.getEntryCount(); i++) {
					Entry e = set.getEntryForIndex(i);
					int stacks = e instanceof BarEntry && ((BarEntry) e).isStacked() ? ((BarEntry) e).getYVals().length : 0;
					for (int stack = stacks > 0 ? 0 : -1; stack < stacks || stack == -1; stack++) {
						RectF r = mChart.getValueRect(dataSetIndex, i, stack);
						float distance = Math.max(0f, Math.max(r.left - x, x - r.right)) + Math.max(0f, Math.max(r.top - y, y - r.bottom));
						if (distance < nearestDistance) {
							nearestDistance = distance;
							float hx = data instanceof PieData || data instanceof RadarData ? i : e.getX();
							nearest = new Highlight(hx, e.getY(), r.centerX(), r.top, s, stack);
							if (data instanceof CombinedData) {
								nearest.setDataIndex(g);
							}
						}
						if (stack == -1) {
							break;
						}
					}
				}
			}
		}
		return nearest;
	}
}
