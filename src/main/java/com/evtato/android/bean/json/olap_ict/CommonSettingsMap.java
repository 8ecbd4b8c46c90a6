/*
 * Carries one flag with a getter and no setter; it is false until set.
 */
package com.evtato.android.bean.json.olap_ict;

public class CommonSettingsMap {

    private boolean usePivotingForXTD;

    public boolean doUsePivotingForXTD() {
        return usePivotingForXTD;
    }
}
