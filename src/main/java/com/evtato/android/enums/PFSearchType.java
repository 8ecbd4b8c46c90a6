/*
 * Search modes whose tag strings equal their constant names.
 */
package com.evtato.android.enums;

public enum PFSearchType {

    QUICK("QUICK"),
    ADVANCED("ADVANCED");

    private final String type;

    PFSearchType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Exact match on "QUICK" or "ADVANCED". Any other value, including lowercase or null, returns
     * null.
     */
    public static PFSearchType fromValue(String type) {
        for (PFSearchType pType : PFSearchType.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }
}
