/*
 * Turns the composition pie chart into a doughnut, with a hole in the centre and a 2-unit gap
 * between slices; all else comes from CompositionChartHandlerMPChart.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class DoughNutChartHandler extends CompositionChartHandlerMPChart{
    public DoughNutChartHandler(Context context, AnalyzeBean analyzeBean, MaximizeMode maximizedMode) {
        super(context,analyzeBean,maximizedMode);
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
