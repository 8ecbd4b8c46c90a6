/*
 * Measure kinds. The tags keep the constants' mixed case: "Standard" is capitalized and
 * "calculated" is not.
 */
package com.evtato.android.enums;

public enum COMeasureType {
    Standard("Standard"),
    calculated("calculated");

    private final String type;

    COMeasureType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Case-sensitive, so "standard" returns null while "Standard" gives Standard.
     */
    public static COMeasureType fromValue(String type) {
        for (COMeasureType mType : COMeasureType.values()) {
            if (mType.type.equals(type)) {
                return mType;
            }
        }
        return null;
    }
}
