/*
 * Radar chart handler for the provider-based setup that draws filled areas at alpha 204 of 255,
 * about 80% opacity, and inherits all other behaviour.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class RadarChartHandlerNew extends BaseRadarChartHandlerNew {

    public RadarChartHandlerNew(Context context, ChartDataProviderInterFace chartDataSetProvider, ChartLayoutInfoProviderInteface chartInfoProvider) {
        super(context, chartDataSetProvider, chartInfoProvider);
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
