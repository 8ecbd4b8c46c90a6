/*
 * Turns chart data into a small chart view. It checks the data can be drawn, picks a chart handler
 * by the data's chart type, optionally starts that handler's animation, and returns the handler's
 * view tagged with a shared id. Several chart types share a handler, and types without their own
 * case fall back to a vertical bar chart. One static flag, read on every call, decides whether
 * charts animate.
 */
package com.evtato.android.viewhelpers;

import android.content.Context;
import android.view.View;

import com.android.intellicuslib.R;
import com.evtato.android.chart.AreaChartHandlerNew;
import com.evtato.android.chart.BubbleChartHandlerNew;
import com.evtato.android.chart.CandleStickChartHandlerNew;
import com.evtato.android.chart.CombinedChartHandlerNew;
import com.evtato.android.chart.CounterChartHandlerNew;
import com.evtato.android.chart.CurveAreaChartHandlerNew;
import com.evtato.android.chart.CurveChartHandlerNew;
import com.evtato.android.chart.DoughNutChartHandlerNew;
import com.evtato.android.chart.FunnelChartHandlerNew;
import com.evtato.android.chart.HorizontalBarChartHandlerNew;
import com.evtato.android.chart.IALBaseChartHandelerNew;
import com.evtato.android.chart.LineChartHandlerNew;
import com.evtato.android.chart.LineRadarChartHandlerNew;
import com.evtato.android.chart.PieChartHandlerNew;
import com.evtato.android.chart.PyramidChartHandlerNew;
import com.evtato.android.chart.RadarChartHandlerNew;
import com.evtato.android.chart.ScatterChartHandlerNew;
import com.evtato.android.chart.VerticalBarChartHandlerNew;
import com.evtato.android.chart.WaterfallChartHandlerNew;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public class MicroChartHelper {

    /**
     * Length passed to each handler's animate call when animation is enabled.
     */
    public static final int ANIMATION_DURATION = 500;
    /**
     * Package-private and false unless code in this package sets it. It is read on every chart
     * build, so changing it affects all later charts.
     */
    static boolean shouldAnimate;

    /**
     * Returns null when the data lacks enough information to draw, so callers must check for null
     * before adding the view.
     */
    public static View getMicroChart(ChartDataProviderInterFace chartData, ChartLayoutInfoProviderInteface layoutInfoProvider, Context context) {

        View microChart = createChart(context, chartData, layoutInfoProvider);

        return microChart;
    }

    private static View createChart(Context context, ChartDataProviderInterFace chartData, ChartLayoutInfoProviderInteface layoutInfoProvider) {

        // The check runs before any handler is created, so no handler is ever built for data that
        // cannot be drawn.
        if(!chartData.hasSufficientInfoToDrawChart()){
            return null;
        }
        IALBaseChartHandelerNew chartHandler;
        // Each case builds one handler from the same three arguments and calls animate on it only
        // when shouldAnimate is set. Animation is requested before getChartView is called.
        switch (chartData.getChartType()) {
            case COMBINED:
                chartHandler = new CombinedChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            // Comparison data is drawn as vertical bars, using the same handler as the default
            // branch.
            case COMPARISION:
                chartHandler = new VerticalBarChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            // Composition data is drawn as a pie.
            case COMPOSITION:
                chartHandler = new PieChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case DOUGHNUT:
                chartHandler = new DoughNutChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            // Trend data is drawn as a line chart.
            case TREND:
                chartHandler = new LineChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;

            case AREA:
                chartHandler = new AreaChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;

            case CURVE:
                chartHandler = new CurveChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case CURVE_AREA:
                chartHandler = new CurveAreaChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case HORIZONTAL_BAR:
                chartHandler = new HorizontalBarChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case SCATTER:
                chartHandler = new ScatterChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case BUBBLE:
                chartHandler = new BubbleChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case LINE_RADAR:
                chartHandler = new LineRadarChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case GAUGE:
                // Gauge is shown as a number counter
            case COUNTER:
                chartHandler = new CounterChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case RADAR:
                chartHandler = new RadarChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case FUNNEL:
                chartHandler = new FunnelChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case PYRAMID:
                chartHandler = new PyramidChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            // OHLC falls through to the candlestick handler, so both types are drawn the same way.
            case OHLC:
            case CANDLESTICK:
                chartHandler = new CandleStickChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            case WATER_FALL:
                chartHandler = new WaterfallChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
                break;
            // Any chart type without its own case is drawn as vertical bars, so chartHandler is
            // always assigned before getChartView.
            default:
                chartHandler = new VerticalBarChartHandlerNew(context, chartData, layoutInfoProvider);
                if (shouldAnimate) {
                    chartHandler.animate(ANIMATION_DURATION);
                }
        }

        View chartView = chartHandler.getChartView();
        // Every micro chart gets the same R.id.chart_view id, so a caller can find the chart by
        // that id within its own parent.
        chartView.setId(R.id.chart_view);

        return chartView;
    }
}
