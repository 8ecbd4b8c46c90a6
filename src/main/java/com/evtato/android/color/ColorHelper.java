/*
 * Maps a double to a colour by blending linearly from a minimum colour to a maximum colour across
 * a data range, using Android's ArgbEvaluator. The range and the colours can each be replaced
 * after construction.
 */
package com.evtato.android.color;

import android.animation.ArgbEvaluator;

public class ColorHelper {
    private double minValue, maxValue;
    private int minColor, maxColor;

    public ArgbEvaluator argbEvaluator;

    public ColorHelper(double minData, double maxData, int minColor, int maxColor) {
        this.minValue = minData;
        this.maxValue = maxData;
        this.minColor = minColor;
        this.maxColor = maxColor;
        argbEvaluator = new ArgbEvaluator();
    }

    public void setDataRange(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setMinMaxColor(int minColor, int maxColor) {
        this.minColor = minColor;
        this.maxColor = maxColor;
    }

    public int getColorForValue(double value) {
        // Equal bounds would make the division below divide by zero, so every value gets the max
        // colour.
        if (maxValue == minValue)
            return maxColor;
        // Values above the range get the max colour rather than a blend extrapolated past it.
        if (value > maxValue)
            return maxColor;
        // For example, with a range of 0 to 10 and a value of 5, x is 0.5, so each ARGB channel
        // comes out halfway between the two colours.
        double x = (value - minValue) / (maxValue - minValue);
        return (Integer) argbEvaluator.evaluate((float) x, minColor, maxColor);
    }
}
