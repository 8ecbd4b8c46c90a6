/*
 * Holds one entry of a GisInfo's "geojson" array as Gson binds it. Every value, identifiers
 * included, stays a plain String keyed by the name in its @SerializedName, and any key missing
 * from the JSON leaves its field null. The getters and setters read and write the fields directly
 * with no checks or conversion. @Expose only matters when the Gson instance excludes fields
 * lacking it.
 */
package com.evtato.android.bean.json.gisconf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geojson {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("fileName")
    @Expose
    private String fileName;
    /**
     * The field name differs in case from its JSON key "ISOCode", so the annotation, not the field
     * name, drives the mapping; the accessor pair is getISOCode/setISOCode.
     */
    @SerializedName("ISOCode")
    @Expose
    private String iSOCode;
    @SerializedName("featureKeyName")
    @Expose
    private String featureKeyName;
    @SerializedName("featureKeyValueColumn")
    @Expose
    private String featureKeyValueColumn;
    /**
     * Kept as the raw string from the JSON; no link to another Geojson is resolved here.
     */
    @SerializedName("parentId")
    @Expose
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getISOCode() {
        return iSOCode;
    }

    public void setISOCode(String iSOCode) {
        this.iSOCode = iSOCode;
    }

    public String getFeatureKeyName() {
        return featureKeyName;
    }

    public void setFeatureKeyName(String featureKeyName) {
        this.featureKeyName = featureKeyName;
    }

    public String getFeatureKeyValueColumn() {
        return featureKeyValueColumn;
    }

    public void setFeatureKeyValueColumn(String featureKeyValueColumn) {
        this.featureKeyValueColumn = featureKeyValueColumn;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
