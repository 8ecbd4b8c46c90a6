/*
 * Parses a DATASET response carrying a single saved report, copying the attributes of
 * DATA/SAVEDREPORT straight onto public fields and exposing them through the ReportCallBack
 * getters. create attaches the metadata handlers and a start listener to a fresh RootElement tree,
 * then parses the stream so the listener fills the bean. The same eight values travel through a
 * Parcel as an ordered Object array.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtato.android.http.ReportCallBack;

import java.io.InputStream;

import org.xml.sax.Attributes;

public class SavedReportResponseBean extends DefaultResponseBean implements ReportCallBack {

    private static final String OUTPUT_ID = "OUTPUT_ID";
    private static final String NAME = "NAME";
    /**
     * The report object id is read from REPORTOID without an underscore, while REPORT_ID is a
     * separate attribute.
     */
    private static final String REPORTOID = "REPORTOID";
    private static final String FORMAT = "FORMAT";
    private static final String REPORT_ID = "REPORT_ID";
    private static final String CAT_ID = "CAT_ID";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String EXPIRY_TIME = "EXPIRY_TIME";

    /**
     * Fields are public and set directly by the parse listener; the getters return the same
     * values.
     */
    public String outputId;
    public String name;
    public String reportOId;
    public String format;
    public String reportId;
    public String catId;
    public String server_timeStamp;
    public String server_expiry_time;

    public static SavedReportResponseBean create(Context context, InputStream is) {
        SavedReportResponseBean bean = new SavedReportResponseBean();
        RootElement root = new RootElement("DATASET");
        pullMatadata(root, bean);
        pullData(root, bean);
        parse(context, root, is, null);
        return bean;
    }

    private static void pullData(RootElement root, final SavedReportResponseBean bean) {
        Element data = root.getChild("DATA");
        pullSavedReportData(data, bean);
    }

    private static void pullSavedReportData(Element data, final SavedReportResponseBean bean) {
        Element savedReport = data.getChild("SAVEDREPORT");
        // The listener fires on the element start, so only attributes are read; if SAVEDREPORT
        // appears more than once, each start overwrites all eight fields and the last element
        // wins.
        savedReport.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // An absent attribute sets its field to null, as Attributes.getValue returns null
                // for a name it does not hold; a report without EXPIRY_TIME, for example, leaves
                // server_expiry_time null.
                bean.outputId = attributes.getValue(OUTPUT_ID);
                bean.name = attributes.getValue(NAME);
                bean.reportOId = attributes.getValue(REPORTOID);
                bean.format = attributes.getValue(FORMAT);
                bean.reportId = attributes.getValue(REPORT_ID);
                bean.catId = attributes.getValue(CAT_ID);
                bean.server_timeStamp = attributes.getValue(TIMESTAMP);
                bean.server_expiry_time = attributes.getValue(EXPIRY_TIME);
            }
        });
    }

    public static final Parcelable.Creator<SavedReportResponseBean> CREATOR = new Creator<SavedReportResponseBean>() {

        @Override
        public SavedReportResponseBean[] newArray(int size) {
            return new SavedReportResponseBean[size];
        }

        @Override
        public SavedReportResponseBean createFromParcel(Parcel source) {
            return new SavedReportResponseBean(source);
        }
    };

    public SavedReportResponseBean(Parcel in) {
        // Indexes 0 to 7 must stay in the order writeToParcel writes them; metadata is not part of
        // the parcel.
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

    public SavedReportResponseBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { outputId, name, reportOId, format, reportId, catId, server_timeStamp,
                server_expiry_time });
    }

    /**
     * Returns 0 because only plain strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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

    @Override
    public String getServer_timeStamp() {
        return server_timeStamp;
    }

    @Override
    public String getServer_expiry_time() {
        return server_expiry_time;
    }

}
