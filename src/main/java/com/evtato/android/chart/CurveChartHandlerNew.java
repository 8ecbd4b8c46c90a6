/*
 * Draws a trend chart's series as smoothed cubic Bézier curves with no fill beneath them, changing
 * nothing else from TrendChartHandlerNew.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class CurveChartHandlerNew extends TrendChartHandlerNew {
    public CurveChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface vLayoutInfoProvider) {
        super(context, chartDataProvider, vLayoutInfoProvider);
    }
    @Override
    protected LineDataSet.Mode getLineDrawingMode() {
        // Cubic Bézier mode curves between points instead of joining them with straight segments.
        return LineDataSet.Mode.CUBIC_BEZIER;
    }

    @Override
    protected boolean isFilled() {
        return false;
    }
}
