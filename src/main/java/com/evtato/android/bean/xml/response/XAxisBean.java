/*
 * Holds the attributes of one XAXIS element from a chart response. It fills them from SAX
 * attributes during parsing, copies them through an Android Parcel, and writes them back as an
 * XAXIS tag. Parsing starts in pullXML, which hands the class to createContext, and
 * assignAttributes copies the six attribute values into the public fields. FIELD_NAME is passed
 * through EvtatoUtils.validateSQLColumnName on the way in and through
 * removeDoubleQuotesForDBOperations on the way out. Parcel reading and writing share one
 * positional array order, and both sides must keep it in step.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * <XAXIS   DISPLAY_FIELD='Agent Name'   DISPLAY_NAME='Agent Name'
 * FIELD_NAME='"Agent Name"'   GROUP_BY=''
 * MERGE_SERIES=''   SPLIT_SERIES=''/>
 */

public class XAxisBean extends XmlBean implements Parcelable {

    private static final String DISPLAY_FIELD = "DISPLAY_FIELD";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String GROUP_BY = "GROUP_BY";
    private static final String MERGE_SERIES = "MERGE_SERIES";
    private static final String SPLIT_SERIES = "SPLIT_SERIES";
    public String displayField;
    public String displayName;
    public String fieldName;
    public String groupBy;
    public String mergeSeries;
    public String splitSeries;

    protected void assignAttributes(Attributes attrs) {
        this.displayField = attrs.getValue(DISPLAY_FIELD);
        this.displayName = attrs.getValue(DISPLAY_NAME);
        // FIELD_NAME is the only attribute changed on read. The other five are stored exactly as
        // getValue returns them, which is null when the attribute is absent.
        this.fieldName = EvtatoUtils.validateSQLColumnName(attrs.getValue(FIELD_NAME));
        this.groupBy = attrs.getValue(GROUP_BY);
        this.mergeSeries = attrs.getValue(MERGE_SERIES);
        this.splitSeries = attrs.getValue(SPLIT_SERIES);
    }

    public static Context<XAxisBean> pullXML(
            Element element, StartEndListener<XAxisBean> listener) {
        return createContext(XAxisBean.class, element, listener);
    }

    public static final Parcelable.Creator<XAxisBean> CREATOR = new Parcelable.Creator<XAxisBean>() {

        @Override
        public XAxisBean createFromParcel(Parcel in) {
            return new XAxisBean(in);
        }

        @Override
        public XAxisBean[] newArray(int size) {
            return new XAxisBean[size];
        }
    };

    public XAxisBean() {
    }

    /**
     * Reads the array in the order writeToParcel writes it: displayField, fieldName, groupBy,
     * mergeSeries, displayName, splitSeries. Adding or reordering a field means changing both
     * methods together.
     */
    public XAxisBean(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        this.displayField = (String) objects[0];
        this.fieldName = (String) objects[1];
        this.groupBy = (String) objects[2];
        this.mergeSeries = (String) objects[3];
        this.displayName = (String) objects[4];

        // writeToParcel always writes six entries, but a five-entry array is also accepted here
        // and leaves splitSeries null.
        if (objects.length > 5) {
            this.splitSeries = (String) objects[5];
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeArray(new Object[]{displayField, fieldName, groupBy, mergeSeries, displayName, splitSeries});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "XAXIS");
        addAttribute(serializer, FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
        addAttribute(serializer, DISPLAY_NAME, displayName);
        addAttribute(serializer, GROUP_BY, groupBy);
        addAttribute(serializer, DISPLAY_FIELD, displayField);
        // MERGE_SERIES and SPLIT_SERIES are written only when non-empty, while the four attributes
        // above go to addAttribute unconditionally.
        if (!TextUtils.isEmpty(mergeSeries)) {
            addAttribute(serializer, MERGE_SERIES, mergeSeries);
        }
        if (!TextUtils.isEmpty(splitSeries)) {
            addAttribute(serializer, SPLIT_SERIES, splitSeries);
        }
        serializer.endTag(null, "XAXIS");
    }

    /**
     * True only for a splitSeries of "TRUE" in any letter case, such as "true"; null, "" or "1"
     * give false.
     */
    public boolean isSplit() {
        return "TRUE".equalsIgnoreCase(this.splitSeries);
    }
}
