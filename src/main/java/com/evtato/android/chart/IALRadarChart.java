/*
 * RadarChart whose x axis is drawn by IALRadarXAxisRenderer. init swaps in that renderer once the
 * base chart has set up its view port and x axis.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;
import com.evtato.android.chart.custom_mpchart.IALRadarXAxisRenderer;

public class IALRadarChart extends RadarChart {
    public IALRadarChart(Context context) {
        super(context);
    }

    public IALRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IALRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The renderer is set after super.init(), so it overrides any renderer assigned by the base
     * initialization.
     */
    @Override
    protected void init() {
        super.init();
        mXAxisRenderer = new IALRadarXAxisRenderer(getViewPortHandler(), getXAxis(), this);
    }

}
