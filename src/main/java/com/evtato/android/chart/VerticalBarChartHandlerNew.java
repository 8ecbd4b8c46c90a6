/*
 * Draws a vertical bar chart as a variant of the comparison handler fed by a chart data provider
 * and a layout info provider. It creates a BarChart, draws value labels above the bars on top of
 * the inherited settings, supplies the custom x-axis renderer that uses the left-axis transformer,
 * and keeps data entries in their original order.
 */
package com.evtato.android.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.evtato.android.chart.custom_mpchart.XYChartXAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class VerticalBarChartHandlerNew extends ComparisionChartHandlerNew
{


    //----------------------------------------------------------v
    // Super Class Override
    //----------------------------------------------------------v

    @Override
    protected void setGeneralSettings()
    {
        // The superclass settings are applied first, so this label placement is added on top of
        // them and is not overwritten by them.
        super.setGeneralSettings();
        ((BarChart)chartView).setDrawValueAboveBar(true);
    }

    //----------------------------------------------------------v
    // Constructors
    //----------------------------------------------------------v
    public VerticalBarChartHandlerNew(Context ctx, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface chartLayoutInfoProvider)
    {
        super(ctx, chartDataProvider, chartLayoutInfoProvider);
    }

    @Override
    protected void initializeChartView()
    {
        chartView = new BarChart(context);
    }

    @Override
    protected XAxisRenderer getRenderer()
    {
        // Reads chartView, so initializeChartView must already have created the BarChart to be
        // cast here.
        return new XYChartXAxisRenderer(chartView.getViewPortHandler(), chartView.getXAxis(), ((BarChart) chartView).getTransformer(YAxis.AxisDependency.LEFT));
    }


    @Override
    protected boolean shouldReverseDataEntries()
    {
        // Entries keep the order the data provider supplies, left to right along the x axis.
        return false;
    }
}
