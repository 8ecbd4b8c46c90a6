/*
 * Element kinds for a counter chart, each tagged with a string equal to its constant name.
 */
package com.evtato.android.enums;

public enum CounterChartElmType {
    NO_VIEW("NO_VIEW"),
    MEASURE_NAME("MEASURE_NAME"),
    MEASURE_VALUE("MEASURE_VALUE"),
    MICRO_CHART("MICRO_CHART"),
    MEASURE_IMG("MEASURE_IMG"),
    HIGHLIGHT_IMG("HIGHLIGHT_IMG"),
    DIM_NAME("DIM_NAME");

    private final String type;

    CounterChartElmType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Scans the constants in declaration order and returns the first exact tag match, so
     * "MICRO_CHART" gives MICRO_CHART. Anything unmatched, null included, returns null.
     */
    public static CounterChartElmType fromValue(String type) {
        for (CounterChartElmType pType : CounterChartElmType.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }
}
