// Stands in for the chart library (com.github.mikephil.charting): a scatter chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;

public class ScatterChart extends BarLineChartBase<ScatterData> implements ScatterDataProvider {

	public enum ScatterShape {
		/**
		 * Only CIRCLE here; the library has more shapes.
		 */
		CIRCLE
	}

	public ScatterChart(Context context) {
		super(context);
	}
}
