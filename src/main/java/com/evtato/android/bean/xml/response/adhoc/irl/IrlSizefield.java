/*
 * Models a SIZEFIELD element with a SUMMARYFUNCTION attribute and one FIELDNAME child. pullXML
 * wires listeners so that, while parsing, the FIELDNAME child becomes an IrlFieldname stored in
 * fieldname and its text body is set as that object's value. generateXML writes the attribute and
 * then the child. The Parcel form is a two-slot array with summaryfunction at index 0 and
 * fieldname at index 1, read back in the same order.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Model class for tag SIZEFIELD
 */

public class IrlSizefield extends XmlBean implements Parcelable {

    // Attributes
    private static final String ATTR_SUMMARYFUNCTION = "SUMMARYFUNCTION";

    // tags
    private static final String TAG_FIELDNAME = "FIELDNAME";

    /**
     * Raw attribute text; stays null when the SUMMARYFUNCTION attribute is absent, since getValue
     * then returns null.
     */
    private String summaryfunction;
    private IrlFieldname fieldname;

    @Override
    protected void assignAttributes(Attributes attributes) {
        summaryfunction = attributes.getValue(ATTR_SUMMARYFUNCTION);
    }

    public static Context<IrlSizefield> pullXML(Element parent, final StartEndListener<IrlSizefield> listener) {
        final Context<IrlSizefield> context =
                createContext(IrlSizefield.class, parent, listener);

        // FIELDNAME gets two registrations: IrlFieldname.pullXML assigns the parsed object to
        // fieldname, and the text listener below copies the element's body into it.
        final Element child = parent.getChild(TAG_FIELDNAME);
        IrlFieldname.pullXML(child, new StartEndListener<IrlFieldname>() {
            @Override
            public void end(IrlFieldname instance) {
                context.currentContext().fieldname = instance;
            }
        });

        child.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Stores the FIELDNAME text on the IrlFieldname already held in the current
                // context's fieldname field.
                context.currentContext().fieldname.setValue(body);
            }
        });
        return context;
    }

    public IrlSizefield(Parcel in) {
        Object[] objs = in.readArray(getClass().getClassLoader());
        int i = 0;

        // Index order must match writeToParcel, with 0 as summaryfunction and 1 as fieldname;
        // changing one side without the other makes these casts read the wrong values.
        this.summaryfunction = (String) objs[i++];
        this.fieldname = (IrlFieldname) objs[i++];
    }

    public IrlSizefield() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i = 0;
        // Two slots for the two fields; i ends at 2 after the writes below.
        Object[] objs = new Object[i + 2];

        objs[i++] = this.summaryfunction;
        objs[i++] = this.fieldname;
        dest.writeArray(objs);
    }

    public static final Creator<IrlSizefield> CREATOR = new Creator<IrlSizefield>() {
        @Override
        public IrlSizefield createFromParcel(Parcel in) {
            return new IrlSizefield(in);
        }

        @Override
        public IrlSizefield[] newArray(int size) {
            return new IrlSizefield[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        final String tagName = "SIZEFIELD";
        // XmlSerializer accepts attributes only directly after startTag, so the attribute has to
        // be written before any child output.
        serializer.startTag(null, tagName);

        // for Attributes
        addAttribute(serializer, ATTR_SUMMARYFUNCTION, summaryfunction);

        // With no fieldname, SIZEFIELD is written with its attribute only and no FIELDNAME child.
        if(fieldname != null)
          fieldname.generateXML(serializer);

        serializer.endTag(null, tagName);

    }
    public void setSummaryfunction(String summaryfunction)
    {
        this.summaryfunction = summaryfunction;
    }

    public String getSummaryfunction()
    {
        return summaryfunction;
    }

    public void setFieldname(IrlFieldname fieldname)
    {
        this.fieldname = fieldname;
    }

    public IrlFieldname getFieldname()
    {
        return fieldname;
    }

}
