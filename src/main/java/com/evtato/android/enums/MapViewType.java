/*
 * Map view kinds tagged with numeric string codes instead of names.
 */
package com.evtato.android.enums;

public enum MapViewType {

    BUBBLE("1"),
    HEATMAP("2"),
    ROUTE("3");

    private final String type;

    MapViewType(String type) {
        this.type = type;
    }

    /**
     * Matches the code string, so "2" gives HEATMAP. "HEATMAP" or any unlisted code returns null.
     */
    public static MapViewType fromValue(String type) {
        for (MapViewType mType : MapViewType.values()) {
            if (mType.type.equals(type)) {
                return mType;
            }
        }
        return null;
    }
}
