/*
 * Represents a TITLE element that carries no attributes, children or text. pullXML only creates
 * the parsing context, generateXML writes an empty TITLE tag, and the Parcel form is an empty
 * Object array.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Model class for tag TITLE
 */

public class IrlTitle extends XmlBean implements Parcelable {

    public static Context<IrlTitle> pullXML(Element parent, final StartEndListener<IrlTitle> listener) {
        final Context<IrlTitle> context =
                createContext(IrlTitle.class, parent, listener);

        return context;
    }

    public IrlTitle(Parcel in) {
        // The empty array is read and discarded so the Parcel's read position moves past what
        // writeToParcel wrote, keeping later values in an enclosing Parcel aligned.
        in.readArray(getClass().getClassLoader());
    }

    public IrlTitle() {

    }

    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i = 0;
        // A zero-length array is still written so the constructor always has an array to consume.
        Object[] objs = new Object[i + 0];

        dest.writeArray(objs);
    }

    public static final Creator<IrlTitle> CREATOR = new Creator<IrlTitle>() {
        @Override
        public IrlTitle createFromParcel(Parcel in) {
            return new IrlTitle(in);
        }

        @Override
        public IrlTitle[] newArray(int size) {
            return new IrlTitle[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {

        serializer.startTag(null, "TITLE");
        serializer.endTag(null, "TITLE");
    }

}
