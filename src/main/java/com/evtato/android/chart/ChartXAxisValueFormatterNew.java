/*
 * Turns x-axis positions into labels from a chart data provider's default dimension values,
 * shortening each with "..." to fit a share of the chart handler's content area. Every value is
 * counted, no date formatting is applied, and a null value shows as an empty label. The chart type
 * that picks the size limit is read from the provider on the first label and then kept in a field.
 * Until setChartHandeler is called the limit is -1 and labels are never shortened.
 */
package com.evtato.android.chart;

import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;

import java.util.ArrayList;
import java.util.Collections;

public class ChartXAxisValueFormatterNew implements IAxisValueFormatter
{

    private ChartDataProviderInterFace chartDataProvider;
    private final ArrayList<String> dimensionValues;
    private int count;

    public ChartXAxisValueFormatterNew(ChartDataProviderInterFace chartDataProvider, boolean shouldReverseValues)
    {
        this.chartDataProvider = chartDataProvider;
        dimensionValues = chartDataProvider.getDefaultDimensionValues();
        // Here a true flag reverses, and the whole list is reversed in place, that is whatever
        // list object the provider returned.
        if(shouldReverseValues) {
            Collections.reverse(dimensionValues);
        }

        // Reversal keeps the size, so count equals the number of dimension values either way.
        count = dimensionValues.size();
    }

    public ChartXAxisValueFormatterNew(ChartDataProviderInterFace chartDataProvider)
    {
        this.chartDataProvider = chartDataProvider;
        dimensionValues = chartDataProvider.getDefaultDimensionValues();
        count = dimensionValues.size();
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float position is truncated, so 3.9 shows label 3; out-of-range positions show
        // nothing.
        if (value < 0 || value >= count) {
            return "";
        } else {
            String formattedString =  dimensionValues.get((int) value);
            // A null label is shown as empty; an empty string measures zero width, so it is never
            // trimmed.
            if(formattedString == null) formattedString = "";

            int completeLength = formattedString.length();
            // This Paint Will Be used to caluclate text width in ixel in accordence to font size of Axis
            Paint paint =new Paint();
            paint.setTypeface(axis.getTypeface());
            paint.setTextSize(axis.getTextSize());

            int preferredLabelWidth = -1;
            // Read once and cached, so a later change to the provider's chart type does not reach
            // this formatter.
            if(chartType == null)
            {
                chartType = chartDataProvider.getChartType();
            }

            // Horizontal bar charts limit labels to half the content width; other charts use 30%
            // of the content height.
            if(chartType == AnalyzeBean.ChartType.HORIZONTAL_BAR) {
                preferredLabelWidth = getPrefferedLabelHeightForHorizontalChart(axis);
            }
             else
            {
                preferredLabelWidth = getPrefferedLableHeight(axis);
                // Without a chartHandeler there is no chart view to read.
                BaseXYChartHandlerNew baseXYChartHandler = chartHandeler == null ? null
                        : (BaseXYChartHandlerNew) chartHandeler.getChartView();
                if(baseXYChartHandler != null && baseXYChartHandler.chartView instanceof  BarLineChartBase)
                {
                    BarLineChartBase barLineChartBase = (BarLineChartBase) baseXYChartHandler.chartView;
                    float offset  = barLineChartBase.getAxisLeft().getXOffset();
                    XAxis xAxis=(XAxis)axis;
                }

            }
            if (preferredLabelWidth > 0) {

                int numberOfCharcterFromEndToRemove = 0;
                String finalLableName = formattedString;

                // Trims from the end one character per pass and measures including the "...", so
                // "Quarter 4" becomes "Quarter ..." or shorter until it fits the limit.
                while (paint.measureText(finalLableName) > preferredLabelWidth && numberOfCharcterFromEndToRemove < completeLength) {
                    numberOfCharcterFromEndToRemove++;
                    finalLableName = formattedString.substring(0, completeLength - numberOfCharcterFromEndToRemove) + "...";
                }

                // If every character had to go, only the ellipsis is returned.
                if (numberOfCharcterFromEndToRemove == completeLength) {
                    return "...";
                }
                return finalLableName;
            }

            return formattedString;
        }
    }
    /**
     * Returns the raw label without trimming, and a null value comes back as null.
     */
    public String getValue(float value, AxisBase axis) {
        if (value < 0 || value >= dimensionValues.size()) {
            return "";
        } else {
            if(dimensionValues.size() > value)
            {
                String dimensionName = dimensionValues.get((int) value);

                return dimensionName ;
            }else
            {
                return "";
            }

        }
    }

    public int getXlvelValueCount()
    {
        return dimensionValues.size();
    }


    IALBaseChartHandelerNew chartHandeler;
    /**
     * Null until the first getFormattedValue call fills it from the provider.
     */
    AnalyzeBean.ChartType chartType;
    public void setChartHandeler(IALBaseChartHandelerNew chartHandeler) {
        this.chartHandeler = chartHandeler;
    }

    /**
     * Shall be used if chart is natural for prefferd Label Width.
     */
    public int getPrefferedLableHeight(AxisBase axis) {

        if(chartHandeler != null)
        {
            return (int) (chartHandeler.getContentRect().height() * ChartTheameHelper.CHART_TO_LABLE_HEIGHT_RATIO);
        }else
        {
            return -1;
        }

    }


    public int getPrefferedLabelHeightForHorizontalChart(AxisBase axis) {

        if(chartHandeler != null)
        {
            // A content width of 600 px gives a label limit of 300 px.
            return (int) (chartHandeler.getContentRect().width() * ChartTheameHelper.CHART_TO_LABEL_WIDTH_RATIO);
        }else
        {
            return -1;
        }

    }

    public String getXAxisTitle() {
        // The axis title is the provider's default dimension name.
        return  (chartDataProvider.getDefaultDimensionName());
    }
}
