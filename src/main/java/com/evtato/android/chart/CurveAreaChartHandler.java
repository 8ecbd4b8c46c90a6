/*
 * Configures the MPAndroidChart-based trend chart to draw smoothed cubic Bezier lines, with the
 * area under each line filled in the line's own color. The fill alpha is 128 out of 255, so the
 * area is about half opaque.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class CurveAreaChartHandler extends TrendChartHandlerMpChart {

    public CurveAreaChartHandler(Context context, AnalyzeBean drillBean, MaximizeMode maximizeMode) {
        super(context, drillBean, maximizeMode);
    }

    @Override
    protected LineDataSet.Mode getLineDrawingMode() {
        return LineDataSet.Mode.CUBIC_BEZIER;
    }

    @Override
    protected int getFillColor(LineDataSet lineDataSet) {
        return lineDataSet.getColor();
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
