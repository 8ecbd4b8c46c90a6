/*
 * Pie variant of the AnalyzeBean composition chart: it gives CompositionChartHandlerMPChart a
 * slice space of 0.5 and reports the centre hole as disabled.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class PieChartHandler extends CompositionChartHandlerMPChart {


    public PieChartHandler(Context context, AnalyzeBean analyzeBean, MaximizeMode chartViewState) {
        super(context, analyzeBean, chartViewState);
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
