/*
 * Trend chart handler for AnalyzeBean data that draws straight, unfilled lines. It only sets the
 * line mode and fill flag that TrendChartHandlerMpChart asks for.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public class LineChartHandler extends TrendChartHandlerMpChart {


    public LineChartHandler(Context context, AnalyzeBean analyzeBean, MaximizeMode chartViewState) {
        super(context, analyzeBean, chartViewState);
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
