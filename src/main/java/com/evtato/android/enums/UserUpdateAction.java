/*
 * Actions tagged with numeric string codes, which getTagName exposes.
 */
package com.evtato.android.enums;

public enum UserUpdateAction {

    DELETE("1"),
    NO_ACTION("2"),
    HIDE("3");

    private final String action;

    UserUpdateAction(String action) {
        this.action = action;
    }

    public String getTagName() {
        return action;
    }

    /**
     * Matches the code, so "1" gives DELETE and "3" gives HIDE. Any other string, or null, returns
     * null.
     */
    public static UserUpdateAction fromValue(String type) {
        for (UserUpdateAction pType : UserUpdateAction.values()) {
            if (pType.action.equals(type)) {
                return pType;
            }
        }
        return null;
    }

}
