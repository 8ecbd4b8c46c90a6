/*
 * Provider-based pie chart: it passes both providers to CompositionChartHandlerNew and answers its
 * hooks with a slice space of 0.5 and no centre hole, the same as PieChartHandler.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class PieChartHandlerNew extends CompositionChartHandlerNew {

    public PieChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface chartLayoutInfoProviderInteface) {
        super(context, chartDataProvider, chartLayoutInfoProviderInteface);
    }

    @Override
    protected float getSliceSpace() {
        return 0.5f;
    }

    @Override
    public boolean getDrawHoleEnabled() {
        return false;
    }
}
