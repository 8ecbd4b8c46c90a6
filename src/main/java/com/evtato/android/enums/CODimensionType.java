/*
 * Dimension kinds whose tag strings equal their constant names.
 */
package com.evtato.android.enums;

public enum CODimensionType {
    REGULAR("REGULAR"),
    TIME("TIME"),
    MEASURE("MEASURE"),
    DUMMY("DUMMY");

    private final String type;

    CODimensionType(String type) {
        this.type = type;
    }

    /**
     * Exact, case-sensitive lookup, so "TIME" gives TIME but "time" returns null. Unmatched input,
     * including null, returns null.
     */
    public static CODimensionType fromValue(String type) {
        for (CODimensionType pType : CODimensionType.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }


    public String getTagName() {
        return type;
    }
}
