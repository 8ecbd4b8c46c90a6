/*
 * Holds the eight attributes of one saved-report XML element as strings and serves them through
 * the ReportCallBack getters. pullXML only registers the element with createContext, which copies
 * the attributes in assignAttributes and hands the finished bean to the caller's listener; no
 * child elements are read. The bean is Parcelable, written and read as one eight-slot Object
 * array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.http.ReportCallBack;

import org.xml.sax.Attributes;

public class SavedReportBean extends XmlBean implements Parcelable, ReportCallBack {

    /**
     * Attribute names read from the parsed element; the report object id comes from REPORT_OID.
     */
    private static final String OUTPUT_ID = "OUTPUT_ID";
    private static final String NAME = "NAME";
    private static final String REPORTOID = "REPORT_OID";
    private static final String FORMAT = "FORMAT";
    private static final String REPORT_ID = "REPORT_ID";
    private static final String CAT_ID = "CAT_ID";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String EXPIRY_TIME = "EXPIRY_TIME";

    /**
     * Public unlike the other fields, so callers can read or set it directly as well as through
     * getOutputId.
     */
    public String outputId;
    private String name;
    private String reportOId;
    private String format;
    private String reportId;
    private String catId;
    private String server_timeStamp;
    private String server_expiry_time;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // Any attribute missing from the element leaves its field null, as Attributes.getValue
        // returns null for a name it does not hold.
        outputId = attributes.getValue(OUTPUT_ID);
        name = attributes.getValue(NAME);
        reportOId = attributes.getValue(REPORTOID);
        format = attributes.getValue(FORMAT);
        reportId = attributes.getValue(REPORT_ID);
        catId = attributes.getValue(CAT_ID);
        server_timeStamp = attributes.getValue(TIMESTAMP);
        server_expiry_time = attributes.getValue(EXPIRY_TIME);
    }

    public static Context<SavedReportBean> pullXML(Element element, StartEndListener<SavedReportBean> listener) {
        return createContext(SavedReportBean.class, element, listener);
    }

    public static final Parcelable.Creator<SavedReportBean> CREATOR = new Creator<SavedReportBean>() {

        @Override
        public SavedReportBean[] newArray(int size) {
            return new SavedReportBean[size];
        }

        @Override
        public SavedReportBean createFromParcel(Parcel source) {
            return new SavedReportBean(source);
        }
    };

    public SavedReportBean() {
    }

    public SavedReportBean(Parcel in) {
        // Indexes 0 to 7 follow the order writeToParcel uses; since every slot is a String,
        // reordering either side shifts values into the wrong fields without any error.
        Object[] readArray = in.readArray(getClass().getClassLoader());
        outputId = (String) readArray[0];
        name = (String) readArray[1];
        reportOId = (String) readArray[2];
        format = (String) readArray[3];
        reportId = (String) readArray[4];
        catId = (String) readArray[5];
        server_timeStamp = (String) readArray[6];
        server_expiry_time = (String) readArray[7];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the slot indexes the Parcel constructor reads back.
        dest.writeArray(new Object[] { outputId, name, reportOId, format, reportId, catId, server_timeStamp,
                server_expiry_time });
    }

    @Override
    public String getOutputId() {
        return outputId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getReportOId() {
        return reportOId;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public String getReportId() {
        return reportId;
    }

    @Override
    public String getCatId() {
        return catId;
    }

    /**
     * Timestamp and expiry are kept as the raw attribute text; nothing here parses them into a
     * time value.
     */
    @Override
    public String getServer_timeStamp() {
        return server_timeStamp;
    }

    @Override
    public String getServer_expiry_time() {
        return server_expiry_time;
    }

}
