/*
 * Authentication modes, each tagged with a numeric string code.
 */
package com.evtato.android.enums;

public enum ServerAuthenticationMode {
    NEVER("1"),
    ALWAYS("2"),
    VALID_FOR("3");

    private final String mode;

    ServerAuthenticationMode(String mode) {
        this.mode = mode;
    }

    public String getTagName() {
        return mode;
    }

    /**
     * Looks up by code, so "3" gives VALID_FOR. Names such as "ALWAYS" and unknown codes return
     * null.
     */
    public static ServerAuthenticationMode fromValue(String mode) {
        for (ServerAuthenticationMode sMode : ServerAuthenticationMode.values()) {
            if (sMode.mode.equals(mode)) {
                return sMode;
            }
        }
        return null;
    }
}
