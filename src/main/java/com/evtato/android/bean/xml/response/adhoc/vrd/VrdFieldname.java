/*
 * Models a FIELDNAME element with four attributes and a text value, all kept as raw strings.
 * pullXML registers only the element's context, so this class's parsing does not fill value; it is
 * set through setValue or the Parcel constructor. generateXML writes each attribute only when it
 * is non-null, followed by the value as CDATA. writeToParcel and the Parcel constructor carry the
 * five fields in one fixed order.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdFieldname extends XmlBean implements Parcelable {

    /**
     * The XML names MIN_SIZE and MAX_SIZE map to the fields minsize and maxsize, so renaming
     * either side must keep that mapping in assignAttributes and generateXML.
     */
    private static final String ATTR_STARTCOLOR = "STARTCOLOR";
    private static final String ATTR_ENDCOLOR = "ENDCOLOR";
    private static final String ATTR_MIN_SIZE = "MIN_SIZE";
    private static final String ATTR_MAX_SIZE = "MAX_SIZE";

    /**
     * Any absent attribute yields null from getValue and leaves its field null.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        startcolor = attributes.getValue(ATTR_STARTCOLOR);
        endcolor = attributes.getValue(ATTR_ENDCOLOR);
        minsize = attributes.getValue(ATTR_MIN_SIZE);
        maxsize = attributes.getValue(ATTR_MAX_SIZE);
    }

    public static Context<VrdFieldname> pullXML(Element element, final StartEndListener<VrdFieldname> p) {
        return createContext(VrdFieldname.class, element, p);
    }

    /**
     * Indices follow writeToParcel: startcolor 0, endcolor 1, minsize 2, maxsize 3, value 4; a new
     * field must take the same position in both methods.
     */
    public VrdFieldname(Parcel p) {
        Object[] objects = p.readArray(getClass().getClassLoader());
        startcolor = (String) objects[0];
        endcolor = (String) objects[1];
        minsize = (String) objects[2];
        maxsize = (String) objects[3];
        value = (String) objects[4];
    }

    public VrdFieldname() {
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeArray(new Object[]{startcolor, endcolor, minsize, maxsize, value});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // The null checks mean an unset attribute is left off the tag rather than passed to
        // addAttribute, and all attributes must be written before cdsect, since XmlSerializer
        // takes attributes only right after startTag. For example, with only startcolor and value
        // set, the output is a FIELDNAME tag with one STARTCOLOR attribute wrapped around a CDATA
        // section.
        serializer.startTag(null, "FIELDNAME");
        if (startcolor != null) {
            addAttribute(serializer, ATTR_STARTCOLOR, startcolor);
        }
        if (endcolor != null) {
            addAttribute(serializer, ATTR_ENDCOLOR, endcolor);
        }
        if (minsize != null) {
            addAttribute(serializer, ATTR_MIN_SIZE, minsize);
        }
        if (maxsize != null) {
            addAttribute(serializer, ATTR_MAX_SIZE, maxsize);
        }
        if (value != null) {
            serializer.cdsect(value);
        }
        serializer.endTag(null, "FIELDNAME");

    }

    public static final Creator<VrdFieldname> CREATOR = new Creator<VrdFieldname>() {
        public VrdFieldname createFromParcel(Parcel p) {
            return new VrdFieldname(p);
        }

        public VrdFieldname[] newArray(int size) {
            return new VrdFieldname[size];
        }
    };

    public String getStartcolor() {
        return startcolor;
    }

    public void setStartcolor(String startcolor) {
        this.startcolor = startcolor;
    }

    public String getEndcolor() {
        return endcolor;
    }

    public void setEndcolor(String endcolor) {
        this.endcolor = endcolor;
    }

    public String getMinsize() {
        return minsize;
    }

    public void setMinsize(String minsize) {
        this.minsize = minsize;
    }

    public String getMaxsize() {
        return maxsize;
    }

    public void setMaxsize(String maxsize) {
        this.maxsize = maxsize;
    }

    private String startcolor;
    private String endcolor;
    private String minsize;
    private String maxsize;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
