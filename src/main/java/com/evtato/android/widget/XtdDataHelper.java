/*
 * Builds option lists for range pickers: preset ranges from a code string plus supplied or default
 * extra ranges, and a list of year offsets.
 */
package com.evtato.android.widget;

import android.text.TextUtils;

import com.evtato.android.enums.XtdPresentRange;

import java.util.ArrayList;

public class XtdDataHelper {
    public static ArrayList<String> preparePresetRange(String xtdPresent, ArrayList<String> xtdRanges) {
        // Splits into single-character strings; characters other than W, M, Q and Y fall through
        // the switch below and are ignored.
        String[] xtdMode = xtdPresent.split("");
        ArrayList<String> presetList = new ArrayList<>();
        presetList.add(XtdPresentRange.NONE.getType());
        // An empty code string yields only NONE; otherwise the list ends with CUSTOM. Example:
        // "WMY" with null xtdRanges gives NONE, WTD, MTD, YTD, the six LAST_ values and CUSTOM,
        // eleven entries.
        if (!TextUtils.isEmpty(xtdPresent)) {
            for (String mode : xtdMode) {
                switch (mode) {
                    case "W":
                        presetList.add(XtdPresentRange.WTD.getType());
                        break;
                    case "M":
                        presetList.add(XtdPresentRange.MTD.getType());
                        break;
                    case "Q":
                        presetList.add(XtdPresentRange.QTD.getType());
                        break;
                    case "Y":
                        presetList.add(XtdPresentRange.YTD.getType());
                        break;
                }
            }

            // Supplied ranges are appended as given in place of the six default ones.
            if (xtdRanges != null) {
                presetList.addAll(xtdRanges);
            } else {
                presetList.add(XtdPresentRange.LAST_7_D.getType());
                presetList.add(XtdPresentRange.LAST_28_D.getType());
                presetList.add(XtdPresentRange.LAST_60_D.getType());
                presetList.add(XtdPresentRange.LAST_3_M.getType());
                presetList.add(XtdPresentRange.LAST_6_M.getType());
                presetList.add(XtdPresentRange.LAST_12_M.getType());
            }
            presetList.add(XtdPresentRange.CUSTOM.getType());
        }
        return presetList;
    }

    public static ArrayList<String> prepareCYList(){
        // Offsets 0 to 5 followed by a final combined entry, seven items in order.
        ArrayList<String> YAgoList = new ArrayList<>();
        YAgoList.add("0");
        YAgoList.add("1");
        YAgoList.add("2");
        YAgoList.add("3");
        YAgoList.add("4");
        YAgoList.add("5");
        YAgoList.add("CY + All PYs");
        return YAgoList;
    }
}
