/*
 * Draws a vertical bar chart as a variant of the comparison chart handler that is built from an
 * AnalyzeBean and a maximize mode. It creates a BarChart, keeps the marker order unreversed, and
 * supplies the custom x-axis renderer that uses the left-axis transformer.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
import com.evtato.android.enums.MaximizeMode;

public class VerticalBarChartHandler extends ComparisionChartHandlerMpChart
{
    public VerticalBarChartHandler(Context context, AnalyzeBean analyzedBean, MaximizeMode mode)
    {
        super(context, analyzedBean,mode);
    }


    @Override
    protected void initializeChartView()
    {
        chartView = new BarChart(context);
    }
    
    @Override
    public boolean shouldReverseMarker()
    {
        return false;
    }

    @Override
    protected XAxisRenderer getRenderer()
    {
        // Reads chartView, so initializeChartView must already have created the BarChart.
        return new XYChartXAxisRenderer(chartView.getViewPortHandler(), chartView.getXAxis(), ((BarChart) chartView).getTransformer(YAxis.AxisDependency.LEFT));
    }
}
