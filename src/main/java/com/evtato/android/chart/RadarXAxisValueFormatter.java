package com.evtato.android.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

/**
 * Value formatter that is used to format the labels on the x-axis.
 */
public class RadarXAxisValueFormatter implements IAxisValueFormatter {

    private AnalyzeBean analyzeBean;
    private final ArrayList<String> dimensionValues;
    IALBaseChartHandeler chartHandeler;
    private int count;

    public RadarXAxisValueFormatter(AnalyzeBean analyzeBean) {
        this.analyzeBean = analyzeBean;
        dimensionValues = analyzeBean.getDimensionValues();
        // When an "other" bucket exists but is switched off, the last dimension value gets no
        // label.
        if (analyzeBean.hasOther && !analyzeBean.isOtherOn()) {
            count = dimensionValues.size() - 1;
        } else {
            count = dimensionValues.size();
        }
    }

    /**
     * Called when a value from an axis is formatted before being drawn.
     *
     * @param value    the value to be formatted
     * @param axisBase the axis the value belongs to
     */
    @Override
    public String getFormattedValue(float value, AxisBase axisBase) {
        String isoDate;
        // Positions outside the counted range, including the hidden "other" slot, get an empty
        // label.
        if (value < 0 || value >= count) {
            return "";
        } else {
            // The float position is truncated, so 2.7 reads entry 2.
            isoDate = dimensionValues.get((int) value);
        }
        return EvtatoUtils.formatForDate(analyzeBean, isoDate);
    }

    /**
     * Like getFormattedValue but bounded by the full list, so it can return the "other" value.
     */
    public String getValue(float value, AxisBase axisBase) {
        String isoDate;
        if (value < 0 || value >= (dimensionValues.size())) {
            return "";
        } else if (dimensionValues.size() > value) {
            isoDate = dimensionValues.get((int) value);
        } else {
            return "";
        }
        return EvtatoUtils.formatForDate(analyzeBean, isoDate);
    }

    public int getXlvelValueCount() {
        return dimensionValues.size();
    }

    public void setChartHandeler(IALBaseChartHandeler chartHandeler) {
        this.chartHandeler = chartHandeler;
    }


    public String getXAxisTitle() {
        return analyzeBean.dimensionTitle;
    }
}
