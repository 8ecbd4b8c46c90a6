package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

/**
 * Provider-based radar chart with unfilled series, matching LineRadarChartHandler.
 */
public class LineRadarChartHandlerNew extends BaseRadarChartHandlerNew {

	public LineRadarChartHandlerNew(Context context,
                                    ChartDataProviderInterFace analyzeBean, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
		super(context, analyzeBean, chartLayoutInfoProviderInteface);
	}

	@Override
	protected boolean isFilled() {
		return false;
	}
}
