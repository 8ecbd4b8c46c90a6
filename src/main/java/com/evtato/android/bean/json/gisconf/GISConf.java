/*
 * Gson-bound root of the GIS configuration JSON. The "gisInfo" array becomes a list of GisInfo,
 * which stays null when the key is absent.
 */
package com.evtato.android.bean.json.gisconf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GISConf {

    @SerializedName("gisInfo")
    @Expose
    private List<GisInfo> gisInfo = null;

    public List<GisInfo> getGisInfo() {
        return gisInfo;
    }

    public void setGisInfo(List<GisInfo> gisInfo) {
        this.gisInfo = gisInfo;
    }

}
