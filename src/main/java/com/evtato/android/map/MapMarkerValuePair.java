/*
 * Pairs a measure name with its numeric value and an optional display string built by
 * formatValueWith.
 */
package com.evtato.android.map;

import com.evtato.util.EvtatoUtils;

public class MapMarkerValuePair {
    private String measureName;
    private Double value;
    private String formattedValue;

    public MapMarkerValuePair(String measureName, Double value) {
        this.measureName = measureName;
        this.value = value;
    }

    public void formatValueWith(String formatter) {
        this.formattedValue = EvtatoUtils.getFormattedValue(value, formatter);
    }

    public String getFormattedValue() {
        // Before formatValueWith runs, the raw value is shown through String.valueOf, which gives
        // "null" for a null value.
        return formattedValue == null ? String.valueOf(value) : formattedValue;
    }

    public String getMeasureName() {
        return measureName;
    }

    public Double getValue() {
        return value;
    }
}
