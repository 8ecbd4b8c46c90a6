/*
 * Row and column axes, each tagged with a plural string.
 */
package com.evtato.android.enums;

public enum COAxisType {

    ROW("ROWS"),
    COLUMN("COLUMNS");

    private final String type;

    COAxisType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Only "ROWS" or "COLUMNS" match. Singular forms such as "ROW" return null.
     */
    public static COAxisType fromValue(String type) {
        for (COAxisType t : COAxisType.values()) {
            if (t.type.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
