/*
 * Pairs a dimension info string with a value string.
 */
package com.evtato.android.co;

public class OlapControlDataInfo {
    /**
     * The fields are public, so callers can bypass the getters and setters.
     */
    public String dimnInfo;
    public String value;

    public String getDimnInfo() {
        return dimnInfo;
    }

    public void setDimnInfo(String dimnInfo) {
        this.dimnInfo = dimnInfo;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
