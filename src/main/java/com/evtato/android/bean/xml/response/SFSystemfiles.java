/*
 * Maps a SYSTEMFILES XML element to an object holding its TYPE attribute and the SFSystemfile
 * children found under it, and can write the same shape back out through generateXML. pullXML
 * registers parsing on a parent element: the context from createContext fills this element's own
 * attributes through assignAttributes, and a listener on the SYSTEMFILE child appends each
 * finished child to the current object's list. The object also travels in a Parcel as a two-slot
 * array of type and list.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SFSystemfiles extends XmlBean implements Parcelable {

    private static final String TAG_SYSTEMFILE = "SYSTEMFILE";
    private static final String ATTR_TYPE = "TYPE";

    /**
     * Value of the TYPE attribute; null when the element lacks it, since SAX Attributes.getValue
     * returns null for an absent name.
     */
    private String type;
    private ArrayList<SFSystemfile> systemfileList;

    @Override
    protected void assignAttributes(Attributes attributes) {
        type = attributes.getValue(ATTR_TYPE);
    }

    public static Context<SFSystemfiles> pullXML(Element parentElement,
            StartEndListener<SFSystemfiles> listener) {
        final Context<SFSystemfiles> context = createContext(SFSystemfiles.class, parentElement,
                listener);
        Element systemfileElement = parentElement.getChild(TAG_SYSTEMFILE);
        // Each SYSTEMFILE end event appends to the list of the SFSystemfiles that
        // context.currentContext() returns, which relies on the no-argument constructor having
        // created that list.
        SFSystemfile.pullXML(systemfileElement, new StartEndListener<SFSystemfile>() {

            @Override
            public void end(SFSystemfile body) {
                context.currentContext().systemfileList.add(body);
            }
        });
        return context;
    }

    public static final Parcelable.Creator<SFSystemfiles> CREATOR = new Creator<SFSystemfiles>() {

        @Override
        public SFSystemfiles[] newArray(int size) {
            return new SFSystemfiles[size];
        }

        @Override
        public SFSystemfiles createFromParcel(Parcel source) {
            return new SFSystemfiles(source);
        }
    };

    public SFSystemfiles(Parcel in) {
        // Slot order must match writeToParcel: index 0 is type, index 1 is the list.
        Object[] readArray = in.readArray(getClass().getClassLoader());
        type = (String) readArray[0];
        systemfileList = (ArrayList<SFSystemfile>) readArray[1];
    }

    public SFSystemfiles() {
        systemfileList = new ArrayList<SFSystemfile>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { type, systemfileList });
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SYSTEMFILES");
        addAttribute(serializer, ATTR_TYPE, type);
        for (SFSystemfile systemfile : systemfileList) {
            systemfile.generateXML(serializer);
        }
        serializer.endTag(null, "SYSTEMFILES");
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSystemfileList(ArrayList<SFSystemfile> systemfileList) {
        this.systemfileList = systemfileList;
    }

    public ArrayList<SFSystemfile> getSystemfileList() {
        return systemfileList;
    }

}
