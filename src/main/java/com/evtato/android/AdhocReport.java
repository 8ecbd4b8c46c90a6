/*
 * Holds the identity of one ad hoc report, made up of its row id, report id, name, display text,
 * server key and category, and carries it between components as a Parcelable. The Parcel
 * constructor and writeToParcel have to handle the fields in the same order. Among the BaseEntity
 * methods, setEnabled does nothing, isEnabled returns false and create returns null.
 */
package com.evtato.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.adapter.BaseEntity;

public class AdhocReport implements BaseEntity,Parcelable {
    private long uniqueRowId;


    private  String id;

    private  String name;

    private String displayText;

    private String serverName;

    private String catId;

    private String categoryName;

    /**
     * Read order is row id, id, display text, category id, server name, name, category name,
     * matching writeToParcel. Reordering one side without the other shifts every later string into
     * the wrong field.
     */
    protected AdhocReport(Parcel in) {
        uniqueRowId = in.readLong();
        id = in.readString();
        displayText = in.readString();
        catId = in.readString();
        serverName = in.readString();
        name = in.readString();
        this.categoryName = in.readString();
    }

    public AdhocReport(){

    }


    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public BaseEntity create(String serverKey, String displayText) {
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getUniqueRowId() {
        return uniqueRowId;
    }

    @Override
    public void setUniqueRowId(long rowId) {

        this.uniqueRowId = rowId;
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    /**
     * Sets the value that getUniqueId returns.
     */
    public void setReportId(String reportId) {
        this.id = reportId;
    }

    @Override
    public String getDisplayText() {
        return displayText;
    }

    @Override
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public String getServerKey() {
        return serverName;
    }

    /**
     * The server key is stored in serverName, which is also the fifth string in the parcel.
     */
    @Override
    public void setServerKey(String serverKey) {
        this.serverName = serverKey;
    }

    @Override
    public String getCategoryID() {
         return catId;
    }




    public void setCatId(String catId) {
        this.catId = catId;
    }


    public String getCategoryName() {
        return categoryName;
    }


    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }



    /**
     * The Parcelable machinery rebuilds instances through this creator, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<AdhocReport> CREATOR = new Creator<AdhocReport>() {
        @Override
        public AdhocReport createFromParcel(Parcel in) {
            return new AdhocReport(in);
        }

        @Override
        public AdhocReport[] newArray(int size) {
            return new AdhocReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uniqueRowId);
        dest.writeString(id);
        dest.writeString(displayText);
        dest.writeString(catId);
        dest.writeString(serverName);
        dest.writeString(name);
        dest.writeString(categoryName);
    }
}
