/*
 * Report control kinds, each tied to a tag string. CROSSTAB is tagged "MATRIX", not its own name.
 */
package com.evtato.android.enums;

public enum ARLControlType {

    GRID("GRID"), CHART("CHART"), CROSSTAB("MATRIX"), MAP("MAP");

    private final String type;

    ARLControlType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Linear search on an exact, case-sensitive tag. "MATRIX" gives CROSSTAB, while an unknown or
     * null tag gives null.
     */
    public static ARLControlType fromValue(String type) {
        for (ARLControlType pType : ARLControlType.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }
}
