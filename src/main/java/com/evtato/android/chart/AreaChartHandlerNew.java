/*
 * Provider-based variant of the area chart: straight line segments, with the area under each data
 * set filled in that data set's own line color, so fill and line always match.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class AreaChartHandlerNew extends TrendChartHandlerNew {

	public AreaChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProviderInterFace, ChartLayoutInfoProviderInteface layoutInfoProviderInteface) {
		super(context, chartDataProviderInterFace, layoutInfoProviderInteface);
	}

	@Override
	protected LineDataSet.Mode getLineDrawingMode() {
		return LineDataSet.Mode.LINEAR;
	}

	@Override
	protected int getFillColor(LineDataSet dataSet) {
		return dataSet.getColor();

	}

	@Override
	protected int getFillAlpha() {
		return 204;
	}

	@Override
	protected boolean isFilled() {
		return true;
	}
}
