/*
 * Represents a PARAMVALUE element with no attributes, fields or children: parsing only creates an
 * instance through createContext, parceling writes an empty array, and generateXML writes an empty
 * PARAMVALUE tag.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailParamvalue extends XmlBean implements Parcelable {

    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    public static Context<AlrtDetailParamvalue> pullXML(Element parent, final StartEndListener<AlrtDetailParamvalue> startEndListener) {
        final Context<AlrtDetailParamvalue> context = createContext(AlrtDetailParamvalue.class, parent, startEndListener);

        return context;
    }

    public AlrtDetailParamvalue(Parcel parcel) {
        // The array is read and discarded so the parcel's read position moves past the empty array
        // that writeToParcel wrote. Without this read, any later reader of the same parcel would
        // start at the wrong offset.
        parcel.readArray(getClass().getClassLoader());
    }

    public AlrtDetailParamvalue() {
        // default constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An empty array is still written so the read in the Parcel constructor has a matching
        // entry.
        dest.writeArray(new Object[]{});
    }

    public static final Creator<AlrtDetailParamvalue> CREATOR = new Creator<AlrtDetailParamvalue>() {
        @Override
        public AlrtDetailParamvalue createFromParcel(Parcel source) {
            return new AlrtDetailParamvalue(source);
        }

        @Override
        public AlrtDetailParamvalue[] newArray(int size) {
            return new AlrtDetailParamvalue[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "PARAMVALUE");

        serializer.endTag(null, "PARAMVALUE");
    }

}
