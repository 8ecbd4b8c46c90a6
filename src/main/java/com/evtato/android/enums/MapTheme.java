/*
 * Map display themes tagged with capitalized names. There is no getter, so the tag is only used by
 * fromValue.
 */
package com.evtato.android.enums;

public enum MapTheme {

    STANDARD("Standard"),
    SATELLITE("Satellite"),
    BLACK("Black"),
    DARK("Dark");

    private final String theme;

    MapTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Case-sensitive, so "Dark" gives DARK and "DARK" returns null.
     */
    public static MapTheme fromValue(String theme) {
        for (MapTheme mTheme : MapTheme.values()) {
            if (mTheme.theme.equals(theme)) {
                return mTheme;
            }
        }
        return null;
    }
}
