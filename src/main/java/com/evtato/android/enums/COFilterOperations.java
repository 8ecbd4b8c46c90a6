/*
 * Filter operators, each tagged with its display label instead of its constant name.
 */
package com.evtato.android.enums;

public enum COFilterOperations {

    EQUAL_TO("Is"),
    INLIST("In List"),
    STARTSWITHIGNORECASE("Starts With"),
    CONTAINSIGNORECASE("Contains"),
    ENDSWITHIGNORECASE("Ends With"),
    NOTINLIST("Not In List"),
    NONE(""),
    XTD("XTD");

    private final String type;

    COFilterOperations(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Matching is on the label, so "In List" gives INLIST and "Starts With" gives
     * STARTSWITHIGNORECASE. The constant name "INLIST" returns null.
     */
    public static COFilterOperations fromValue(String type) {
        for (COFilterOperations pType : COFilterOperations.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }
}
