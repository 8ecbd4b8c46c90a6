/*
 * Formats radar axis labels from the provider's default dimension values and returns an empty
 * string for indices outside the list. getFormattedValue shortens a label with "..." until it fits
 * a width taken from the chart's content rect. That width is only available after setChartHandeler
 * has been called; without a handler, labels are returned whole. getValue returns the unshortened
 * label, and getXAxisTitle returns the dimension name.
 */
package com.evtato.android.chart;

import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;

import java.util.ArrayList;

/**
 * Value formatter that is used to format the labels on the x-axis.
 */
public class RadarXAxisValueFormatterNew implements IAxisValueFormatter {

    private ChartDataProviderInterFace chartDataProvider;
    private final ArrayList<String> dimensionValues;
    IALBaseChartHandelerNew chartHandeler;
    /**
     * List size captured at construction, while getValue and getXlvelValueCount read the list's
     * current size.
     */
    private int count;

    public RadarXAxisValueFormatterNew(ChartDataProviderInterFace chartDataProvider) {
        this.chartDataProvider = chartDataProvider;
        dimensionValues = chartDataProvider.getDefaultDimensionValues();
        count = dimensionValues.size();
    }

    /**
     * Called when a value from an axis is formatted before being drawn.
     * Labels wider than the preferred width are shortened with "...".
     *
     * @param value    the value to be formatted
     * @param axisBase the axis the value belongs to
     */
    @Override
    public String getFormattedValue(float value, AxisBase axisBase) {
        String isoDate;
        if (value < 0 || value >= count) {
            return "";
        } else {
            // The float is truncated to an index, so 2.7 reads element 2.
            isoDate = dimensionValues.get((int) value);
            int size = isoDate.length();
            Paint paint = new Paint();

            paint.setTypeface(axisBase.getTypeface());
            paint.setTextSize(axisBase.getTextSize());
            int prefferedLableWidth = getPrefferedLableWidth(axisBase);
            if (prefferedLableWidth > 0) {
                String actual = isoDate;
                int cut = 0;
                // Each pass drops one more trailing character and appends "...". For example,
                // "Northwest" becomes "Northwes...", then "Northwe...", until the measured width
                // fits or every character is gone.
                while (paint.measureText(actual) > prefferedLableWidth && cut < size) {
                    actual = isoDate.substring(0, size - (++cut)) + "...";
                }
                // When every character has been cut, only "..." remains.
                if (cut == size) {
                    actual = "...";
                }
                return actual;
            }
            return isoDate;
        }
    }

    public int getPrefferedLableWidth(AxisBase axisBase) {
        if (chartHandeler != null) {
            RectF contentRect = chartHandeler.getContentRect();
            // Uses 30% of the smaller content side. For example, a 400 by 300 rect gives 90 px.
            return (int) (Math.min(contentRect.width(), contentRect.height()) * .3f);
        }
        // -1 means no limit, so getFormattedValue returns the label unshortened.
        return -1;
    }

    public String getValue(float value, AxisBase axisBase) {
        String isoDate;
        if (value < 0 || value >= (dimensionValues.size())) {
            return "";
        } else if (dimensionValues.size() > value) {
            isoDate = dimensionValues.get((int) value);
        } else {
            return "";
        }
        return isoDate;
    }

    public int getXlvelValueCount() {
        return dimensionValues.size();
    }

    public void setChartHandeler(IALBaseChartHandelerNew chartHandeler) {
        this.chartHandeler = chartHandeler;
    }


    public String getXAxisTitle() {
        return chartDataProvider.getDefaultDimensionName();
    }
}
