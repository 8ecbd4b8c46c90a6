/*
 * Provider-based doughnut chart: it keeps CompositionChartHandlerNew's behaviour but draws a
 * centre hole and leaves a 2-unit gap between neighbouring slices.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class DoughNutChartHandlerNew  extends CompositionChartHandlerNew{
    public DoughNutChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface vLayoutInfoProvider) {
        super(context, chartDataProvider, vLayoutInfoProvider);
    }
    @Override
    protected float getSliceSpace() {
        return 2f;
    }
    @Override
    public boolean getDrawHoleEnabled() {
        return true;
    }
}
