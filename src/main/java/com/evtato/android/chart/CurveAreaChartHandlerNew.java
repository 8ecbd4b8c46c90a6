/*
 * Configures the provider-driven trend chart to draw smoothed cubic Bezier lines and to fill the
 * area under each line in that line's own color. The fill alpha is 204 out of 255, so the filled
 * area is about 80 percent opaque.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.data.LineDataSet;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class CurveAreaChartHandlerNew extends TrendChartHandlerNew {

    public CurveAreaChartHandlerNew(Context context, ChartDataProviderInterFace dataProvider, ChartLayoutInfoProviderInteface layoutInfoProvider) {
        super(context, dataProvider, layoutInfoProvider);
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
        return 204;
    }

    @Override
    protected boolean isFilled() {
        return true;
    }


}
