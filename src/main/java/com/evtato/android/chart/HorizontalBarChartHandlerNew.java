/*
 * Horizontal comparison bar chart for the provider-based handlers. Primary measures map to the
 * right axis and secondary measures to the left, and each axis renderer is built with the
 * transformer of its own side. setGeneralSettings measures the left-axis label space after the
 * base setup and hands it to HorizontalChartRender, which replaces the default bar renderer. Data
 * entries are requested in reversed order, and the left axis is set to start at zero on every
 * refresh.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.evtato.android.bean.MeasureProperty;
import com.evtato.android.chart.custom_mpchart.HorizontalChartRender;
import com.evtato.android.chart.custom_mpchart.HorizontalChartYAxisRenderer;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

import java.util.ArrayList;

public class HorizontalBarChartHandlerNew extends ComparisionChartHandlerNew {

    public HorizontalBarChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProvider, ChartLayoutInfoProviderInteface vLayoutInfoProvider) {
        super(context, chartDataProvider, vLayoutInfoProvider);
    }

    @Override
    protected void initializeChartView() {
        chartView = new HorizontalBarChart(context);
    }

    @Override
    protected XAxisRenderer getRenderer() {
        // The library's x-axis renderer for horizontal bars, positioned with the right-axis
        // transformer.
        return new XAxisRendererHorizontalBarChart(chartView.getViewPortHandler(), chartView.getXAxis(), ((HorizontalBarChart) chartView).getTransformer(YAxis.AxisDependency.RIGHT), (BarChart) chartView);
    }

    @Override
    protected YAxisRenderer getPrimaryYAxisRenderer() {
        // Renderer for the left axis (the one getSecondaryYAxis returns) with the left
        // transformer; the secondary renderer below pairs the right axis with the right
        // transformer.
        return new HorizontalChartYAxisRenderer(chartView.getViewPortHandler(), getSecondaryYAxis(), ((BarLineChartBase)chartView).getTransformer(YAxis.AxisDependency.LEFT));
    }
    @Override
    protected YAxisRenderer getSecondaryYAxisRenderer() {
        return new HorizontalChartYAxisRenderer(chartView.getViewPortHandler(), getPrimaryYAxis(), ((BarLineChartBase)chartView).getTransformer(YAxis.AxisDependency.RIGHT));
    }
    @Override
    protected void setGeneralSettings() {
        // Base settings run first, so the axes and label paint are configured before their widths
        // are measured.
        super.setGeneralSettings();
        HorizontalBarChart horizontalBarChart = (HorizontalBarChart) chartView;
        // Values are drawn beyond the end of each bar rather than inside it.
        horizontalBarChart.setDrawValueAboveBar(true);
        YAxisRenderer leftYAxisRenderer = horizontalBarChart.getRendererLeftYAxis();
        Paint mAxisLabelPaint = leftYAxisRenderer.getPaintAxisLabels();
        // Left offset at which bar values start: longest left-axis label plus chart padding
        float leftLabelWidth = mAxisLabelPaint.measureText(horizontalBarChart.getAxisLeft().getLongestLabel()) + horizontalBarChart.getLeft() + horizontalBarChart.getExtraLeftOffset() + horizontalBarChart.getAxisLeft().getRequiredWidthSpace(leftYAxisRenderer.getPaintAxisLabels());
        HorizontalChartRender _myRenderer = new HorizontalChartRender(horizontalBarChart, chartView.getAnimator(), chartView.getViewPortHandler(), leftLabelWidth);
        horizontalBarChart.setRenderer(_myRenderer);
        // Value labels are drawn only while no more values are visible than the limit.
        horizontalBarChart.setMaxVisibleValueCount(ChartTheameHelper.MAX_VISIBLE_COUNT_FOR_LABLE_ABOVE_DATA_POINT);
        // X labels use the same rotation angle as the AnalyzeBean-based horizontal chart.
        chartView.getXAxis().setLabelRotationAngle(ChartTheameHelper.LABEL_ROTATION_ANGLE_HORIZONTAL_CHART);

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
    protected void refreshChartData() {
        super.refreshChartData();
        if (chartView instanceof BarLineChartBase) {
            // After the base refresh has set the data, the left axis minimum is set to 0 again on
            // every reload.
            getSecondaryYAxis().setAxisMinimum(0f);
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
    @Override
    protected ArrayList<IBarDataSet> getBarDataSet() {
        return super.getBarDataSet();
    }

    /**
     * Asks the base data preparation for reversed data entries in this orientation.
     */
    @Override
    protected boolean shouldReverseDataEntries() {
        return true;
    }
}
