/*
 * Draws the MPAndroidChart trend chart as smoothed cubic Bezier lines, with no area fill beneath
 * them.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class CurveChartHandler extends TrendChartHandlerMpChart {

    public CurveChartHandler(Context context, AnalyzeBean drillBean, MaximizeMode maximizeMode) {
        super(context, drillBean, maximizeMode);
    }

    @Override
    protected LineDataSet.Mode getLineDrawingMode() {
        return LineDataSet.Mode.CUBIC_BEZIER;
    }


    @Override
    protected boolean isFilled() {
        return false;
    }


}
