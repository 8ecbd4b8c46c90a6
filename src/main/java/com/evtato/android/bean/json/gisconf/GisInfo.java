/*
 * Binds one element of the "gisInfo" array: a file name, a header flag, a ColumnIndex object, a
 * role and a list of Geojson entries, each read from the JSON key in its annotation. The accessors
 * are plain, and a missing key leaves its field null, the geojson list included.
 */
package com.evtato.android.bean.json.gisconf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GisInfo {

    @SerializedName("fileName")
    @Expose
    private String fileName;
    /**
     * Stored as a String rather than a boolean, so callers must interpret the text themselves.
     */
    @SerializedName("containsHeader")
    @Expose
    private String containsHeader;
    @SerializedName("columnIndex")
    @Expose
    private ColumnIndex columnIndex;
    @SerializedName("geojson")
    @Expose
    private List<Geojson> geojson = null;
    @SerializedName("role")
    @Expose
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContainsHeader() {
        return containsHeader;
    }

    public void setContainsHeader(String containsHeader) {
        this.containsHeader = containsHeader;
    }

    public ColumnIndex getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(ColumnIndex columnIndex) {
        this.columnIndex = columnIndex;
    }

    public List<Geojson> getGeojson() {
        return geojson;
    }

    public void setGeojson(List<Geojson> geojson) {
        this.geojson = geojson;
    }

}
