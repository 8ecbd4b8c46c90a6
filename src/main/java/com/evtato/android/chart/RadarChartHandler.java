/*
 * Radar chart handler that draws filled areas at alpha 128 of 255, about half opacity, and
 * inherits all other behaviour from BaseRadarChartHandler.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class RadarChartHandler extends BaseRadarChartHandler {

    public RadarChartHandler(Context context, AnalyzeBean bean, MaximizeMode maximizeMode) {
        super(context, bean, maximizeMode);
    }

    @Override
    protected int getFillAlpha() {
        return 128;
    }

    @Override
    protected boolean isFilled() {
        return true;
    }

}
