/*
 * Turns x-axis positions into dimension labels taken from an AnalyzeBean, date-formatted through
 * EvtatoUtils and shortened with "..." to fit a share of the chart's content area read from the
 * chart handler. When the bean has an "other" value that is switched off, the last value is left
 * out of the count, so that position gets an empty label. Until setChartHandeler is called the
 * size limit is -1 and labels are never shortened.
 */
package com.evtato.android.chart;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ChartXAxisValueFormatter implements IAxisValueFormatter
{

    private AnalyzeBean analyzeBean;
    private final ArrayList<String> dimensionValues;
    /**
     * Number of positions that get a label: the list size, or one less when a hidden "other" value
     * sits last.
     */
    private int count;

    public ChartXAxisValueFormatter(AnalyzeBean analyzeBean, boolean shouldReverseValues) {
        this.analyzeBean = analyzeBean;
        dimensionValues = analyzeBean.getDimensionValues();

        if (analyzeBean.hasOther && !analyzeBean.isOtherOn()){
            count = dimensionValues.size()-1;
        }else {
            count = dimensionValues.size();

        }
        // Reversal happens when the flag is false, the reverse of what the name suggests. Only the
        // counted values are reversed, so a hidden "other" value stays last.
        if(!shouldReverseValues) {
            Collections.reverse(dimensionValues.subList(0, count));
        }
    }
    public ChartXAxisValueFormatter(AnalyzeBean analyzeBean) {
        this.analyzeBean = analyzeBean;
        dimensionValues = analyzeBean.getDimensionValues();
        if (analyzeBean.hasOther && !analyzeBean.isOtherOn()){
            count = dimensionValues.size()-1;
        }else {
            count = dimensionValues.size();

        }
    }
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float position is truncated, so 2.6 shows label 2; negative positions and those at
        // or past count show nothing.
        if (value < 0 || value >= count) {
            return "";
        } else {
            String dimensionName = dimensionValues.get((int) value);
            dimensionName = EvtatoUtils.formatForDate(analyzeBean, dimensionName);
            int completeLength = dimensionName.length();
            // This Paint Will Be used to caluclate text width in ixel in accordence to font size of Axis
            Paint paint =new Paint();
            paint.setTypeface(axis.getTypeface());
            paint.setTextSize(axis.getTextSize());

            int preferredLabelWidth;
            // Horizontal bar labels are limited by half the content width, all other charts by 30%
            // of the content height; a content height of 400 px gives a limit of 120 px.
            if(analyzeBean.chartType == AnalyzeBean.ChartType.HORIZONTAL_BAR) {
                preferredLabelWidth = getPrefferedLabelHeightForHorizontalChart(axis);
            }
             else
            {
                preferredLabelWidth = getPrefferedLableHeight(axis);
            }
            if (preferredLabelWidth > 0) {

                int numberOfCharcterFromEndToRemove = 0;
                String finalLableName = dimensionName;

                // Cuts one character at a time from the end and measures the text with its "..."
                // included, so "September" tries "Septembe...", then "Septemb...", until it fits
                // or nothing is left.
                while (paint.measureText(finalLableName) > preferredLabelWidth && numberOfCharcterFromEndToRemove < completeLength) {
                    numberOfCharcterFromEndToRemove++;
                    finalLableName = dimensionName.substring(0, completeLength - numberOfCharcterFromEndToRemove) + "...";
                }

                // When every character has been removed, only the ellipsis is shown.
                if (numberOfCharcterFromEndToRemove == completeLength) {
                    return "...";
                }
                return finalLableName;
            }

            return dimensionName;
        }
    }
    /**
     * Returns the untrimmed, date-formatted label, bounded by the full list size, so a hidden
     * "other" value still resolves here.
     */
    public String getValue(float value, AxisBase axis) {
        if (value < 0 || value >= dimensionValues.size()) {
            return "";
        } else {
            if(dimensionValues.size() > value)
            {
                String dimensionName = dimensionValues.get((int) value);

                dimensionName = EvtatoUtils.formatForDate(analyzeBean, dimensionName);
                return dimensionName ;
            }else
            {
                return "";
            }

        }
    }

    /**
     * Counts every dimension value, including a hidden "other" one.
     */
    public int getXlvelValueCount()
    {
        return dimensionValues.size();
    }


    /**
     * Null until setChartHandeler is called; the size methods then return -1.
     */
    IALBaseChartHandeler chartHandeler;
    public void setChartHandeler(IALBaseChartHandeler chartHandeler) {
        this.chartHandeler = chartHandeler;
    }

    /**
     * Shall be used if chart is natural for prefferd Label Width.
     */
    public int getPrefferedLableHeight(AxisBase axis) {

        if(chartHandeler != null)
        {
            // The -1 below tells getFormattedValue to skip shortening.
            return (int) (chartHandeler.getContentRect().height() * ChartTheameHelper.CHART_TO_LABLE_HEIGHT_RATIO);
        }else
        {
            return -1;
        }

    }


    public int getPrefferedLabelHeightForHorizontalChart(AxisBase axis) {

        if(chartHandeler != null)
        {
            return (int) (chartHandeler.getContentRect().width() * ChartTheameHelper.CHART_TO_LABEL_WIDTH_RATIO);
        }else
        {
            return -1;
        }

    }

    public String getXAxisTitle() {
        return  (analyzeBean.dimensionTitle);
    }
}
