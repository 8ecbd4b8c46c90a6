/*
 * Measure value formats. The constants are lowercase and their tags equal their names.
 */
package com.evtato.android.enums;

public enum COMeasureFormatType {

    number("number"),
    date("date"),
    text("text"),
    currency("currency");

    private final String type;

    COMeasureFormatType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Exact, case-sensitive lookup, so "number" matches but "Number" returns null. Null or unknown
     * input also returns null.
     */
    public static COMeasureFormatType fromValue(String type) {
        for (COMeasureFormatType pType : COMeasureFormatType.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }
}
