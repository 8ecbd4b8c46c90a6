/*
 * Represents a VECTOR_LAYERS element that carries no attributes, children or text. pullXML only
 * creates the parsing context, generateXML writes an empty VECTOR_LAYERS tag, and the Parcel form
 * is an empty Object array.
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
 * Model class for tag VECTOR_LAYERS
 */

public class IrlVectorLayers extends XmlBean implements Parcelable {

    public static Context<IrlVectorLayers> pullXML(Element parent, final StartEndListener<IrlVectorLayers> listener) {
        final Context<IrlVectorLayers> context =
                createContext(IrlVectorLayers.class, parent, listener);

        return context;
    }

    public IrlVectorLayers(Parcel in) {
        // The empty array is read and discarded so the Parcel's read position moves past what
        // writeToParcel wrote, keeping later values in an enclosing Parcel aligned.
        in.readArray(getClass().getClassLoader());
    }

    public IrlVectorLayers() {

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
        // A zero-length array is still written so the constructor always has an array to read,
        // even though the class holds no data.
        Object[] objs = new Object[i + 0];

        dest.writeArray(objs);
    }

    public static final Creator<IrlVectorLayers> CREATOR = new Creator<IrlVectorLayers>() {
        @Override
        public IrlVectorLayers createFromParcel(Parcel in) {
            return new IrlVectorLayers(in);
        }

        @Override
        public IrlVectorLayers[] newArray(int size) {
            return new IrlVectorLayers[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {

        serializer.startTag(null, "VECTOR_LAYERS");
        serializer.endTag(null, "VECTOR_LAYERS");
    }

}
