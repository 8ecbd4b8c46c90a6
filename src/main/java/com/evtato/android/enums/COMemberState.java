/*
 * Member drill states. NONE is tagged with an empty string, and the others are tagged with their
 * names.
 */
package com.evtato.android.enums;

public enum COMemberState {

    DRILL_DOWN("DRILL_DOWN"),
    DRILL_UP("DRILL_UP"),
    DRILL_LEVEL("DRILL_LEVEL"),
    NONE("");

    private final String type;

    COMemberState(String type) {
        this.type = type;
    }

    public String getTagName() {
        return type;
    }

    /**
     * Exact tag match, so "DRILL_UP" gives DRILL_UP. Unknown or null input returns null.
     */
    public static COMemberState fromValue(String type) {
        for (COMemberState pType : COMemberState.values()) {
            if (pType.type.equals(type)) {
                return pType;
            }
        }
        return null;
    }
}
