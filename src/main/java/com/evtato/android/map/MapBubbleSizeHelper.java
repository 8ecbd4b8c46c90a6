/*
 * Scales a value linearly into the 0-to-1 range between minValue and maxValue; with bounds 10 and
 * 30, a value of 20 gives 0.5.
 */
package com.evtato.android.map;

public class MapBubbleSizeHelper {
    private double minValue;
    private double maxValue;

    public MapBubbleSizeHelper(final double minValue, final double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getSampledValue(final double value) {
        // Equal bounds or a value above maxValue give 0, while a value below minValue gives a
        // negative result.
        if (maxValue == minValue) {
            return 0;
        }
        if (value > maxValue) {
            return 0;
        }
        return (float) ((value - minValue) / (maxValue - minValue));
    }
}
