/*
 * Models a DATAFORMAT element: three attributes from its tag plus a text value, all kept as raw
 * strings. pullXML only creates the parsing context; the value is filled through setValue by
 * VrdAttribute's text listener, not by this class. generateXML writes the attributes and, when
 * present, the value as a CDATA section. The Parcel constructor and writeToParcel carry all four
 * fields in one order.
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

public class VrdDataformat extends XmlBean implements Parcelable {

    private static final String ATTR_INCLUDETIME = "INCLUDETIME";
    private static final String ATTR_TYPE = "TYPE";
    private static final String ATTR_USEDEFAULT = "USEDEFAULT";

    /**
     * Any attribute missing from the tag comes back null from getValue and leaves its field null.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        includetime = attributes.getValue(ATTR_INCLUDETIME);
        type = attributes.getValue(ATTR_TYPE);
        usedefault = attributes.getValue(ATTR_USEDEFAULT);
    }

    public static Context<VrdDataformat> pullXML(Element element, final StartEndListener<VrdDataformat> p) {
        return createContext(VrdDataformat.class, element, p);
    }

    /**
     * Indices follow writeToParcel: includetime 0, type 1, usedefault 2, value 3; a new field must
     * go at the same position in both methods.
     */
    public VrdDataformat(Parcel p) {
        Object[] objects = p.readArray(getClass().getClassLoader());
        includetime = (String) objects[0];
        type = (String) objects[1];
        usedefault = (String) objects[2];
        value = (String) objects[3];
    }

    public VrdDataformat() {
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeArray(new Object[]{includetime, type, usedefault,value});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // Attributes come straight after startTag, as XmlSerializer requires. The value goes out
        // as CDATA, so its characters are not escaped, and a null value leaves the element with no
        // content.
        serializer.startTag(null, "DATAFORMAT");
        addAttribute(serializer, ATTR_INCLUDETIME, includetime);
        addAttribute(serializer, ATTR_TYPE, type);
        addAttribute(serializer, ATTR_USEDEFAULT, usedefault);
        if (value != null) {
            serializer.cdsect(value);
        }
        serializer.endTag(null, "DATAFORMAT");
    }

    public static final Creator<VrdDataformat> CREATOR = new Creator<VrdDataformat>() {
        public VrdDataformat createFromParcel(Parcel p) {
            return new VrdDataformat(p);
        }

        public VrdDataformat[] newArray(int size) {
            return new VrdDataformat[size];
        }
    };

    public void setIncludetime(String includetime) {
        this.includetime = includetime;
    }

    public String getIncludetime() {
        return includetime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUsedefault(String usedefault) {
        this.usedefault = usedefault;
    }

    public String getUsedefault() {
        return usedefault;
    }


    private String includetime;
    private String type;
    private String usedefault;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
