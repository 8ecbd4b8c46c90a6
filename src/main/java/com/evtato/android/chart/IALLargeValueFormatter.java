/*
 * Turns chart values into label text for the MPAndroidChart formatter hooks. The text comes either
 * from one DecimalFormat pattern, whose prefix and suffix also wrap axis labels, or from a list of
 * format strings. Axis values of magnitude 1 or more use a readable large-number form, while value
 * labels go through EvtatoUtils.getFormattedValue.
 */
package com.evtato.android.chart;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.EvtatoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IALLargeValueFormatter extends LargeValueFormatter {

    private static String[] SUFFIX = new String[]{
            "", "k", "m", "b", "t", "q", "Q"
    };
    private static final int MAX_LENGTH = 5;
    private DecimalFormat mFormat;
    private String prefix = "";
    private String suffix = "";
    private String valueFormatter = "";

    private ArrayList<String> valueFormatList;

    /**
     * Static, so shared by every instance; the list constructor resets both to -1.
     */
    static int dataSetNumber = -1;
    static int counter = -1;

    private int selectedIndex = -1;

    public IALLargeValueFormatter() {
        mFormat = new DecimalFormat("###E00");
    }
    /**
     * Prefix and suffix are read from the pattern, so "$#,##0" gives prefix "$" and an empty
     * suffix.
     */
    public IALLargeValueFormatter(String format) {
        this.valueFormatter = format;
        mFormat = new DecimalFormat(format);
        this.prefix = mFormat.getPositivePrefix();
        this.suffix = mFormat.getPositiveSuffix();
    }

    /**
     * mFormat, prefix and suffix keep their defaults here; values are formatted only through the
     * list.
     */
    public IALLargeValueFormatter(ArrayList<String> valueFormatList) {
        this.valueFormatList = valueFormatList;
        resetCounter();
    }

    private void resetCounter() {
        counter = -1;
        dataSetNumber = -1;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Magnitudes of at least 1, and NaN (which fails both comparisons), get the readable form
        // wrapped in the prefix and suffix. Exactly 0 gives "0". Anything in between gets two
        // decimals with no prefix or suffix, e.g. 0.256 becomes 0.26.
        if (!(value < 1 && value > -1)) {
            return prefix + makePretty(value) + suffix;
        } else if (value == 0) {
            return "0";
        } else {
            return String.format("%.2f%s", value, "");
        }
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int datasetIndex, ViewPortHandler viewPortHandler) {
        Log.e("Formatter", "getFormattedValue: entry :" + entry.getX() + " counter:" + counter + " DatasetIndex" + datasetIndex);
        // A selected index inside the list picks one format for every entry. Otherwise the entry's
        // x, cast to int, indexes the list, so x must be a valid position in it.
        if (valueFormatList != null) {
            if (selectedIndex != -1 && selectedIndex < valueFormatList.size()) {
                return EvtatoUtils.getFormattedValue(value, valueFormatList.get(selectedIndex));
            } else {
                return EvtatoUtils.getFormattedValue(value, valueFormatList.get((int) entry.getX()));
            }
        } else {
            if (value >= 1 || value <= -1) {
                return EvtatoUtils.getFormattedValue(value, valueFormatter);
            } else if (value == 0) {
                return prefix + "0" + suffix;
            } else {
                return EvtatoUtils.getFormattedValue(value, valueFormatter);
            }
        }
    }

    private String makePretty(double number) {
        return IALUtils.formatDoubleInReadableFormat(number);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * -1, or any index past the end of the list, falls back to per-entry formats.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
