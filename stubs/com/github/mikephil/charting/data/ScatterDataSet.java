// Stands in for the chart library (com.github.mikephil.charting): a scatter data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

/**
 * Only stores shape settings, and no getter returns them.
 */
public class ScatterDataSet extends LineScatterCandleRadarDataSet<Entry> implements IScatterDataSet {

	private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.CIRCLE;
	private float mShapeSize = 15f;

	public ScatterDataSet(List<Entry> values, String label) {
		super(values, label);
	}

	public void setScatterShape(ScatterChart.ScatterShape shape) {
		mShape = shape;
	}

	public void setScatterShapeSize(float size) {
		mShapeSize = size;
	}
}
