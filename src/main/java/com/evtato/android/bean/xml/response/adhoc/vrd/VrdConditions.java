/*
 * Represents a CONDITIONS element that carries no data: no attributes or children are read,
 * parcelled or written, and generateXML emits only an empty CONDITIONS tag.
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

public class VrdConditions extends XmlBean implements Parcelable {

    @Override
    protected void assignAttributes(Attributes attributes) {
    }

    public static Context<VrdConditions> pullXML(Element element, final StartEndListener<VrdConditions> p) {
        return createContext(VrdConditions.class, element, p);
    }

    public VrdConditions(Parcel p) {
        // The array is read and discarded so that the parcel's read position moves past the empty
        // array writeToParcel wrote, keeping any values after it readable.
        p.readArray(getClass().getClassLoader());
    }

    public VrdConditions() {
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // An empty array is still written so the read in the Parcel constructor has a matching
        // entry.
        p.writeArray(new Object[]{
                });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "CONDITIONS");
        serializer.endTag(null, "CONDITIONS");
    }

    public static final Creator<VrdConditions> CREATOR = new Creator<VrdConditions>() {
        public VrdConditions createFromParcel(Parcel p) {
            return new VrdConditions(p);
        }

        public VrdConditions[] newArray(int size) {
            return new VrdConditions[size];
        }
    };


}
