/*
 * Provider-based radar chart handler with fill turned off: it passes the data and layout info
 * providers to BaseRadarChartHandlerNew and answers its isFilled hook with false.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class LineRadarChartHandlerNew extends BaseRadarChartHandlerNew {

	public LineRadarChartHandlerNew(Context context,
                                    ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
		super(context, chartDataProvider, chartLayoutInfoProviderInteface);
	}

	@Override
	protected boolean isFilled() {
		return false;
	}
}
