/*
 * Models a VALUEFIELD element that has four string attributes, IS_COLOR, IS_SIZE, IS_VALUE and
 * SUMMARYFUNCTION, and one FIELDNAME child. assignAttributes copies the attributes, and pullXML
 * registers listeners that store the FIELDNAME child and its text. generateXML writes back only
 * the attributes that are set, followed by the child. Parceling uses a five-slot Object array
 * whose order the Parcel constructor reads back.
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
 * Model class for tag VALUEFIELD inside VALUEFIELDS
 */

public class IrlValuefield extends XmlBean implements Parcelable {

    private static final String ATTR_IS_COLOR = "IS_COLOR";
    private static final String ATTR_IS_SIZE = "IS_SIZE";
    private static final String ATTR_IS_VALUE = "IS_VALUE";
    private static final String ATTR_SUMMARYFUNCTION = "SUMMARYFUNCTION";

    private static final String TAG_FIELDNAME = "FIELDNAME";

    /**
     * Attribute values are kept as raw strings; null means the attribute was absent and makes
     * generateXML omit it.
     */
    private String isColor;
    private String isSize;
    private String isValue;
    private String summaryfunction;

    private IrlFieldname fieldname;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // Each missing attribute yields null from getValue, so parsing a VALUEFIELD with only
        // IS_SIZE leaves the other three fields null.
        isColor = attributes.getValue(ATTR_IS_COLOR);
        isSize = attributes.getValue(ATTR_IS_SIZE);
        isValue = attributes.getValue(ATTR_IS_VALUE);
        summaryfunction = attributes.getValue(ATTR_SUMMARYFUNCTION);
    }

    public static Context<IrlValuefield> pullXML(Element parent, final StartEndListener<IrlValuefield> listener) {
        final Context<IrlValuefield> context =
                createContext(IrlValuefield.class, parent, listener);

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

    public IrlValuefield(Parcel in) {
        Object[] objs = in.readArray(getClass().getClassLoader());
        int i = 0;

        // Slots are read in write order: 0 isColor, 1 isSize, 2 isValue, 3 summaryfunction, 4
        // fieldname. A new field must take the same index on both sides, and the array in
        // writeToParcel must grow to match.
        this.isColor = (String) objs[i++];
        this.isSize = (String) objs[i++];
        this.isValue = (String) objs[i++];
        this.summaryfunction = (String) objs[i++];
        this.fieldname = (IrlFieldname) objs[i++];
    }

    public IrlValuefield() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i = 0;
        // Sized for the five fields written below; i ends at 5.
        Object[] objs = new Object[i + 5];

        objs[i++] = this.isColor;
        objs[i++] = this.isSize;
        objs[i++] = this.isValue;
        objs[i++] = this.summaryfunction;
        objs[i++] = this.fieldname;
        dest.writeArray(objs);
    }

    public static final Creator<IrlValuefield> CREATOR = new Creator<IrlValuefield>() {
        @Override
        public IrlValuefield createFromParcel(Parcel in) {
            return new IrlValuefield(in);
        }

        @Override
        public IrlValuefield[] newArray(int size) {
            return new IrlValuefield[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {

        final String tagName = "VALUEFIELD";
        // XmlSerializer accepts attributes only directly after startTag, so all four attribute
        // writes must come before the FIELDNAME child.
        serializer.startTag(null, tagName);

        // for Attributes
        if(isColor != null) addAttribute(serializer, ATTR_IS_COLOR, isColor);
        // The null checks drop unset attributes; with only isSize set, the output is a VALUEFIELD
        // carrying just IS_SIZE.
        if(isSize != null) addAttribute(serializer, ATTR_IS_SIZE, isSize);
        if(isValue != null)  addAttribute(serializer, ATTR_IS_VALUE, isValue);
        if(summaryfunction != null)   addAttribute(serializer, ATTR_SUMMARYFUNCTION, summaryfunction);

        // With no fieldname, the element is written with its attributes only.
        if(fieldname != null)
         fieldname.generateXML(serializer);

        serializer.endTag(null, tagName);

    }

    public void setIsColor(String isColor)
    {
        this.isColor = isColor;
    }

    public String getIsColor()
    {
        return isColor;
    }

    public void setIsSize(String isSize)
    {
        this.isSize = isSize;
    }

    public String getIsSize()
    {
        return isSize;
    }

    public void setIsValue(String isValue)
    {
        this.isValue = isValue;
    }

    public String getIsValue()
    {
        return isValue;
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
