/*
 * Wraps a numeric chart value with a flag marking it as predicted, and orders points by value.
 */
package com.evtato.android.chart;

public class ChartDataPoint implements Comparable{

    public double value;
    public boolean isPredicted;

    public ChartDataPoint(double value) {
        this.value = value;
    }

    public ChartDataPoint(double value, boolean isPredicted) {
        this.value = value;
        this.isPredicted = isPredicted;
    }

    @Override
    public int compareTo(Object o) {
        if(o instanceof ChartDataPoint)
        {
            ChartDataPoint dataPoint= (ChartDataPoint) o;
            if(dataPoint.value == this.value) return 0;
            return (dataPoint.value>this.value)?-1:1 ;
        }

        return 0 ;
    }

}
