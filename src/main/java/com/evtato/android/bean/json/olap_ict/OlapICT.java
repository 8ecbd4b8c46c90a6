/*
 * Wraps a CommonSettingsMap, returned as stored and null until assigned.
 */
package com.evtato.android.bean.json.olap_ict;

public class OlapICT {

    CommonSettingsMap commonSettingsMap;

    public CommonSettingsMap getCommonSettingsMap() {
        return commonSettingsMap;
    }
}
