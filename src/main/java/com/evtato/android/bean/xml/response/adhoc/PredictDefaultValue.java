/*
 * Models a DEFAULT_VALUE element that carries no attributes or data. Parsing only creates the
 * bean, the Parcel form is an empty array, and generateXML writes an empty DEFAULT_VALUE tag.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PredictDefaultValue extends XmlBean implements Parcelable {

    public static Context<PredictDefaultValue> pullXML(Element element, StartEndListener<PredictDefaultValue> parseCompleteListener) {
        // There are no fields, so no child listeners are registered; the context alone is
        // returned.
        return createContext(PredictDefaultValue.class, element, parseCompleteListener);
    }

    public static final Creator<PredictDefaultValue> CREATOR = new Creator<PredictDefaultValue>() {
        public PredictDefaultValue createFromParcel(Parcel in) {
            return new PredictDefaultValue(in);
        }

        public PredictDefaultValue[] newArray(int size) {
            return new PredictDefaultValue[size];
        }
    };

    public PredictDefaultValue(Parcel in) {
        // The array is read and discarded so the Parcel position moves past the empty array that
        // writeToParcel wrote.
        in.readArray(getClass().getClassLoader());
    }

    public PredictDefaultValue() {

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
        // An empty array is still written so that reading and writing stay symmetric with the
        // constructor above.
        dest.writeArray(new Object[]{});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "DEFAULT_VALUE");

        serializer.endTag(null, "DEFAULT_VALUE");
    }
}
