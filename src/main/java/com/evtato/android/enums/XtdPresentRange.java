/*
 * Preset XTD date ranges, each carrying its full display label.
 */
package com.evtato.android.enums;

public enum XtdPresentRange {

    NONE("None"),
    YTD("YTD (Year to Date)"),
    QTD("QTD (Quarter to Date)"),
    MTD("MTD (Month to Date)"),
    WTD("WTD (Week to Date)"),
    LAST_7_D("Last 7 Days"),
    LAST_28_D("Last 28 Days"),
    LAST_60_D("Last 60 Days"),
    LAST_3_M("Last 3 Months"),
    LAST_6_M("Last 6 Months"),
    LAST_12_M("Last 12 Months"),
    CUSTOM("Custom Range");

    private final String type;

    XtdPresentRange(String type) {
        this.type = type;
    }

    /**
     * Returns the display label, for example "QTD (Quarter to Date)" for QTD.
     */
    public String getType() {
        return type;
    }

    /**
     * Needs the whole label, so "Last 7 Days" gives LAST_7_D while "YTD" alone returns null.
     */
    public static XtdPresentRange fromValue(String value) {
        for (XtdPresentRange xtdPresentRange : XtdPresentRange.values()) {
            if (xtdPresentRange.type.equals(value)) {
                return xtdPresentRange;
            }
        }
        return null;
    }

}
