/*
 * Describes one table column that is parsed from XML and passed between Android components as a
 * Parcelable. assignAttributes copies the column element's attributes. pullXML adds listeners so
 * that the DATAFIELD, TIMEZONE and HEADER_HYPERLINK text and a nested data format object end up on
 * the column currently being built. The parcel methods exchange ten values in one fixed-order
 * array, and getColumnDataType turns the raw DATATYPE text into an enum value.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import org.xml.sax.Attributes;

public class VrdColumn extends XmlBean implements Parcelable {
    public static final String ATTR_CAPTION = "CAPTION";
    public static final String ATTR_WIDTH = "WIDTH";
    public static final String ATTR_DATATYPE = "DATATYPE";
    public static final String ATTR_DISPLAY = "DISPLAY";
    public static final String ATTR_HALIGNMENT = "HALIGNMENT";
    public static final String ATTR_HYPERLINKSET = "HYPERLINKSET";

    public static final String TAG_DATAFIELD = "DATAFIELD";
    public static final String TAG_TIMEZONE = "TIMEZONE";
    public static final String TAG_DATA_FORMAT = "DATAFORMAT";

    public static final String TAG_HEADER_HYPERLINK = "HEADER_HYPERLINK";

    public String caption;
    public String width;
    /**
     * Private raw DATATYPE text, read through getColumnDataType.
     */
    private String datatype;
    public String halignment;
    public String display;
    public String hyperlinkset;
    public String datafield;
    public String timeZone;
    public String headerHyperlink;
    /**
     * Built by VrdDataFormat.pullXML from the DATAFORMAT child; a second listener in pullXML sets
     * its format text.
     */
    public VrdDataFormat dataformat;

    public static final Creator<VrdColumn> CREATOR = new Creator<VrdColumn>() {

        public VrdColumn createFromParcel(Parcel in) {
            return new VrdColumn(in);
        }

        public VrdColumn[] newArray(int size) {
            return new VrdColumn[size];
        }
    };

    /**
     * Only attributes are read here; datafield, timeZone, headerHyperlink and dataformat come from
     * child elements in pullXML.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        caption = attributes.getValue(ATTR_CAPTION);
        width = attributes.getValue(ATTR_WIDTH);
        datatype = attributes.getValue(ATTR_DATATYPE);
        halignment = attributes.getValue(ATTR_HALIGNMENT);
        display = attributes.getValue(ATTR_DISPLAY);
        hyperlinkset = attributes.getValue(ATTR_HYPERLINKSET);
    }

    public static Context<VrdColumn> pullXML(Element e, StartEndListener<VrdColumn> l) {
        final Context<VrdColumn> context = createContext(VrdColumn.class, e, l);
        Element df = e.getChild(TAG_DATAFIELD);
        df.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().datafield = body;
            }
        });
        // DATAFORMAT is handled twice: VrdDataFormat.pullXML builds the format object, and the
        // text listener below copies the element's text into that object's format field.
        Element dataFormat = e.getChild(TAG_DATA_FORMAT);
        VrdDataFormat.pullXML(dataFormat, new StartEndListener<VrdDataFormat>() {
            @Override
            public void end(VrdDataFormat format) {
                context.currentContext().dataformat = format;
            }
        });
        dataFormat.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String format) {
                // Any exception is swallowed and the text is dropped, for example when the current
                // column has no dataformat yet and the access throws NullPointerException.
                try {
                    context.currentContext().dataformat.format = format;
                } catch (Exception e) {
                }
            }
        });
        Element timeZone = e.getChild(TAG_TIMEZONE);
        timeZone.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String zone) {
                context.currentContext().timeZone = zone;

            }
        });
        Element headerHyperlink = e.getChild(TAG_HEADER_HYPERLINK);
        headerHyperlink.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String link) {
                context.currentContext().headerHyperlink = link;
            }
        });
        return context;
    }

    /**
     * The index order must match writeToParcel; dataformat at index 9 is a nested Parcelable
     * recreated with this class's loader.
     */
    public VrdColumn(Parcel in) {
        Object[] temp = in.readArray(getClass().getClassLoader());
        caption = (String) temp[0];
        width = (String) temp[1];
        datatype = (String) temp[2];
        halignment = (String) temp[3];
        display = (String) temp[4];
        hyperlinkset = (String) temp[5];
        datafield = (String) temp[6];
        timeZone = (String) temp[7];
        headerHyperlink = (String) temp[8];
        dataformat = (VrdDataFormat) temp[9];
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[]{caption, width, datatype, halignment, display, hyperlinkset,
                datafield, timeZone, headerHyperlink, dataformat});
    }

    public int describeContents() {
        return 0;
    }

    public VrdColumn() {
    }


    /**
     * Enum.valueOf needs an exact, case-sensitive constant name. A null DATATYPE throws
     * NullPointerException and an unknown name throws IllegalArgumentException; both are caught,
     * so the result falls back to None.
     */
    public EvtatoUtils.DataType getColumnDataType() {
        try {
            return EvtatoUtils.DataType.valueOf(datatype);
        } catch (Exception e) {
            return EvtatoUtils.DataType.None;
        }
    }
}
