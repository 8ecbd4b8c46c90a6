/*
 * Represents an empty STEP_VALUE element that has no attributes and no content. pullXML registers
 * the bean on the SAX element tree, and generateXML writes it back as an empty tag. The parcel
 * methods move an instance by writing and reading an empty object array.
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

public class PredictStepValue extends XmlBean implements Parcelable {

    public static Context<PredictStepValue> pullXML(
            Element element, StartEndListener<PredictStepValue> startEndListener) {
        Context<PredictStepValue> context = createContext(
                PredictStepValue.class, element, startEndListener);

        return context;
    }

    public static final Parcelable.Creator<PredictStepValue> CREATOR
            = new Parcelable.Creator<PredictStepValue>() {

        /**
         * {@inheritDoc}
         */
        public PredictStepValue createFromParcel(Parcel parcel) {
            return new PredictStepValue(parcel);
        }

        /**
         * {@inheritDoc}
         */
        public PredictStepValue[] newArray(int i) {
            return new PredictStepValue[i];
        }
    };

    /**
     * constructor used to initialize from a parcel. Reading order has to be
     * same as <code>writeToParcel</code>.
     *
     * @param in
     */
    @SuppressWarnings("unchecked")
    public PredictStepValue(Parcel in) {
        // Reads the empty array that writeToParcel wrote only to move the parcel past it, so any
        // values written after this bean in the same parcel still line up.
        Object[] objList = in.readArray(getClass().getClassLoader());
    }

    public PredictStepValue() {
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeArray(new Object[]{});
    }

    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer xmlSerializer) throws IOException {

        // No namespace is passed, so the tag is written unqualified; with no fields there is
        // nothing to put between the start and end tags.
        xmlSerializer.startTag(null, "STEP_VALUE");

        xmlSerializer.endTag(null, "STEP_VALUE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void assignAttributes(Attributes attrs) {

    }
}
