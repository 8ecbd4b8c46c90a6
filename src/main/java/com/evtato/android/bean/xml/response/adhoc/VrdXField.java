/*
 * Maps one XFIELD element of an ad hoc report response onto a bean and carries it between Android
 * components as a Parcelable. assignAttributes supplies the attribute values. pullXML wires
 * listeners on the element so that each DATAFORMAT child becomes a VrdDataFormat appended to
 * dataFormats, and that child's text is stored as the format of the last entry in the list. The
 * parcel form is one Object array whose slot order writeToParcel and the Parcel constructor share.
 * getDisplayName prefers the display name and falls back to the data field.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdXField extends XmlBean implements Parcelable {

    public static final String TAG_DATA_FORMAT = "DATAFORMAT";

    private static final String ATTR_DATAFIELD = "DATAFIELD";
    private static final String ATTR_DISPLAYNAME = "DISPLAY_NAME";
    private static final String ATTR_NUMERICGROUPBY = "NUMERICGROUPBY";
    private static final String ATTR_DATEGROUPBY = "DATEGROUPBY";
    private static final String ATTR_MERGESERIES = "MERGESERIES";
    private static final String ATTR_LABELINTERVAL = "LABELINTERVAL";
    private static final String ATTR_DATATYPE = "DATATYPE";
    private static final String ATTR_TOPN = "TOPN";
    private static final String SPLIT_SERIES = "SPLIT_SERIES";


    public String datafield;
    private String displayname;
    public String numericgroupby;
    public String dategroupby;
    public String mergeseries;
    public String datatype;
    public String labelinterval;
    public String topn;
    public String splitSeries;
    /**
     * Starts empty so the parse listeners can append without a null check; during parsing it gains
     * one VrdDataFormat per DATAFORMAT child, in the order their end callbacks fire.
     */
    public ArrayList<VrdDataFormat> dataFormats;

    public VrdXField() {
        dataFormats = new ArrayList<VrdDataFormat>();
    }

    @Override
    protected void assignAttributes(Attributes attrs) {
        // SAX getValue returns null for an absent attribute, so each missing attribute leaves its
        // field null rather than empty.
        datafield = attrs.getValue(ATTR_DATAFIELD);
        displayname = attrs.getValue(ATTR_DISPLAYNAME);
        numericgroupby = attrs.getValue(ATTR_NUMERICGROUPBY);
        dategroupby = attrs.getValue(ATTR_DATEGROUPBY);
        mergeseries = attrs.getValue(ATTR_MERGESERIES);
        datatype = attrs.getValue(ATTR_DATATYPE);
        labelinterval = attrs.getValue(ATTR_LABELINTERVAL);
        topn = attrs.getValue(ATTR_TOPN);
        splitSeries = attrs.getValue(SPLIT_SERIES);
    }

    public static Context<VrdXField> pullXML(Element element, final StartEndListener<VrdXField> data) {
        final Context<VrdXField> context = createContext(VrdXField.class, element, data);

        // The child listeners are registered once, before parsing starts; at call time they look
        // up the object being filled through context.currentContext() instead of capturing an
        // instance here.
        Element dataFormatElement = element.getChild(TAG_DATA_FORMAT);
        VrdDataFormat.pullXML(dataFormatElement, new StartEndListener<VrdDataFormat>() {

            @Override
            public void end(VrdDataFormat s) {
                ArrayList<VrdDataFormat> dataFormats = context.currentContext().dataFormats;
                dataFormats.add(s);
            }
        });

        dataFormatElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Stores the element's text in the last data format of the list. With an empty
                // list the index is -1 and get throws; the empty catch drops that text, and any
                // other exception too, so parsing goes on.
                try {
                    ArrayList<VrdDataFormat> dataFormats = context.currentContext().dataFormats;
                    VrdDataFormat vrdDataFormat = dataFormats.get(dataFormats.size() - 1);
                    vrdDataFormat.format = body;
                } catch (Exception cle) {

                }
            }
        });

        return context;
    }

    /**
     * Reads back the array that writeToParcel built; slots are taken by position, so the order
     * here must match the array literal there.
     */
    public VrdXField(Parcel p) {
        Object[] array = p.readArray(this.getClass().getClassLoader());
        int i = 0;
        this.datafield = (String) array[i++];
        this.displayname = (String) array[i++];
        this.numericgroupby = (String) array[i++];
        this.dategroupby = (String) array[i++];
        this.mergeseries = (String) array[i++];
        this.datatype = (String) array[i++];
        this.labelinterval = (String) array[i++];
        this.topn = (String) array[i++];
        this.dataFormats = (ArrayList<VrdDataFormat>) array[i++];
        // splitSeries is the tenth slot and is read only when present, so a nine-entry array
        // leaves it null; the first nine slots are read unconditionally, and a shorter array
        // throws ArrayIndexOutOfBoundsException.
        if (i < array.length) {
            this.splitSeries = (String) array[i++];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot order is the nine fields read first by the Parcel constructor, then splitSeries
        // last, which is the only slot read behind a length check.
        dest.writeArray(new Object[]{datafield, displayname, numericgroupby, dategroupby, mergeseries,
                datatype, labelinterval, topn, dataFormats, splitSeries});
    }

    public static final Creator<VrdXField> CREATOR = new Creator<VrdXField>() {

        @Override
        public VrdXField[] newArray(int size) {
            return new VrdXField[size];
        }

        @Override
        public VrdXField createFromParcel(Parcel source) {
            return new VrdXField(source);
        }
    };

    /**
     * Returns displayname unless TextUtils.isEmpty finds it null or empty, else datafield; for
     * example DISPLAY_NAME="" with DATAFIELD="AMOUNT" yields "AMOUNT", and with both absent the
     * result is null.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(displayname)) {
            return displayname;
        }

        return datafield;
    }

}
