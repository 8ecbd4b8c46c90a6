/*
 * Holds the TYPE attribute of a SOURCE element. During parsing, assignAttributes copies TYPE into
 * the one field; generateXML writes it back out on a SOURCE tag. The parcel pair carries the field
 * as a one-element array, and both sides must keep the same slot order.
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

public class PredictSource extends XmlBean implements Parcelable {

    public static Context<PredictSource> pullXML(
            Element element, StartEndListener<PredictSource> startEndListener) {
        Context<PredictSource> context = createContext(
                PredictSource.class, element, startEndListener);

        return context;
    }

    public static final Parcelable.Creator<PredictSource> CREATOR
            = new Parcelable.Creator<PredictSource>() {

        /**
         * {@inheritDoc}
         */
        public PredictSource createFromParcel(Parcel parcel) {
            return new PredictSource(parcel);
        }

        /**
         * {@inheritDoc}
         */
        public PredictSource[] newArray(int i) {
            return new PredictSource[i];
        }
    };

    /**
     * constructor used to initialize from a parcel. Reading order has to be
     * same as <code>writeToParcel</code>.
     *
     * @param in
     */
    @SuppressWarnings("unchecked")
    public PredictSource(Parcel in) {
        // Slot 0 is the type that writeToParcel wrote; a null type is written as null and comes
        // back as null.
        Object[] objList = in.readArray(getClass().getClassLoader());
        this.type = (String) objList[0];
    }

    public PredictSource() {
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeArray(new Object[]{type});
    }

    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer xmlSerializer) throws IOException {

        xmlSerializer.startTag(null, "SOURCE");

        // The attribute is written between the start and end tags so that it lands on SOURCE
        // itself, using the current field value.
        addAttribute(xmlSerializer, ATTR_TYPE, type);

        xmlSerializer.endTag(null, "SOURCE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void assignAttributes(Attributes attrs) {
        // getValue returns null when the element has no TYPE attribute, so a missing attribute
        // leaves type null rather than empty.
        type = attrs.getValue(ATTR_TYPE);
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Parsing and XML output share this name, so both read and write the same attribute key.
     */
    private static final String ATTR_TYPE = "TYPE";
}
