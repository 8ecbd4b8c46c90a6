/*
 * Lays out a comparison bar chart horizontally for the AnalyzeBean-based handlers. The primary
 * measure axis is the chart's right axis and the secondary one is its left axis, and
 * getAxisDependency applies the same mapping when data sets are assigned. X-axis labels are drawn
 * by HorizontalChartAxisRenderer, using the right-axis transformer.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.chart.custom_mpchart.HorizontalChartAxisRenderer;
import com.evtato.android.enums.MaximizeMode;

public class HorizontalBarChartHandler extends ComparisionChartHandlerMpChart {

    public HorizontalBarChartHandler(Context context, AnalyzeBean analyzeBean, MaximizeMode maximizedMode) {
        super(context, analyzeBean, maximizedMode);
    }

    @Override
    protected void initializeChartView() {
        chartView = new HorizontalBarChart(context);
    }

    @Override
    protected XAxisRenderer getRenderer() {
        return new HorizontalChartAxisRenderer(chartView.getViewPortHandler(), chartView.getXAxis(), ((HorizontalBarChart) chartView).getTransformer(YAxis.AxisDependency.RIGHT), (BarChart) chartView);
    }

    @Override
    protected void setGeneralSettings() {
        super.setGeneralSettings();
        XAxis xAxis = chartView.getXAxis();
        // Adds one x unit of padding before the first bar; labels use the rotation angle set for
        // horizontal charts.
        xAxis.setSpaceMin(1);
        xAxis.setLabelRotationAngle(ChartTheameHelper.LABEL_ROTATION_ANGLE_HORIZONTAL_CHART);
    }

    @Override
    protected YAxis.AxisDependency getAxisDependency(int measureDependency) {
        // SECONDARY measures go to the left axis and any other value to the right, matching
        // getPrimaryYAxis and getSecondaryYAxis.
        if (measureDependency == MeasureProperty.YAxisType.SECONDARY.ordinal()) {
            return YAxis.AxisDependency.LEFT;
        } else {
            return YAxis.AxisDependency.RIGHT;
        }
    }

    @Override
    protected YAxis getPrimaryYAxis() {
        return ((BarLineChartBase) chartView).getAxisRight();
    }

    @Override
    protected YAxis getSecondaryYAxis() {
        return ((BarLineChartBase) chartView).getAxisLeft();
    }

    /**
     * Returns true for this orientation; callers decide how the marker is reversed.
     */
    @Override
    public boolean shouldReverseMarker() {
        return true;
    }
}
