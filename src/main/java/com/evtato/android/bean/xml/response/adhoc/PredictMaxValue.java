/*
 * Models a MAX_VALUE element with no attributes or content. Parsing creates an empty bean,
 * parceling writes and reads an empty array, and generateXML emits an empty MAX_VALUE tag.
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

public class PredictMaxValue extends XmlBean implements Parcelable {

    public static Context<PredictMaxValue> pullXML(Element element, StartEndListener<PredictMaxValue> parseCompleteListener) {
        // No fields exist, so no child listeners are added before returning the context.
        return createContext(PredictMaxValue.class, element, parseCompleteListener);
    }

    public static final Creator<PredictMaxValue> CREATOR = new Creator<PredictMaxValue>() {
        public PredictMaxValue createFromParcel(Parcel in) {
            return new PredictMaxValue(in);
        }

        public PredictMaxValue[] newArray(int size) {
            return new PredictMaxValue[size];
        }
    };

    public PredictMaxValue(Parcel in) {
        // The empty array is consumed and ignored, which keeps the Parcel read position aligned
        // with writeToParcel.
        in.readArray(getClass().getClassLoader());
    }

    public PredictMaxValue() {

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
        // Written even though it is empty, so the constructor always has an array to read back.
        dest.writeArray(new Object[]{});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // With nothing to write between them, the start and end tags form an empty element.
        serializer.startTag(null, "MAX_VALUE");

        serializer.endTag(null, "MAX_VALUE");
    }

}
