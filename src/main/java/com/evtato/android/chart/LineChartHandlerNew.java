/*
 * Provider-based counterpart of LineChartHandler: it sets TrendChartHandlerNew's line mode to
 * straight segments and turns area fill off, and everything else is inherited.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class LineChartHandlerNew extends TrendChartHandlerNew {


    public LineChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
        super(context, chartDataProvider, chartLayoutInfoProviderInteface);
    }

    @Override
    protected LineDataSet.Mode getLineDrawingMode() {
        return LineDataSet.Mode.LINEAR;
    }

    @Override
    protected boolean isFilled() {
        return false;
    }
}
