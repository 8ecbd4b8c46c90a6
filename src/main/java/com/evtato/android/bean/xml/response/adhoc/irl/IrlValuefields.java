/*
 * Maps a VALUEFIELDS XML element to a list of IrlValuefield children and back. pullXML registers
 * listeners so that each VALUEFIELD finished during a later parse is appended to the list, and
 * generateXML writes the entries out in list order. The Parcel form is a one-slot Object array
 * holding the list.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Model class for tag VALUEFIELDS
 */

public class IrlValuefields extends XmlBean implements Parcelable {

    private static final String TAG_VALUEFIELD = "VALUEFIELD";

    /**
     * Child entries in document order; the getter and setter share this reference with callers
     * instead of copying it.
     */
    private ArrayList<IrlValuefield> valuefields;

    /**
     * Only registers listeners on parent; it must be called before the parse runs, or nothing is
     * collected.
     */
    public static Context<IrlValuefields> pullXML(Element parent, final StartEndListener<IrlValuefields> listener) {
        final Context<IrlValuefields> context =
                createContext(IrlValuefields.class, parent, listener);

        Element child = parent.getChild(TAG_VALUEFIELD);
        IrlValuefield.pullXML(child, new StartEndListener<IrlValuefield>() {
            @Override
            public void end(IrlValuefield instance) {
                // Fires once per finished VALUEFIELD, so two children give two entries; a
                // VALUEFIELDS without children leaves the list unchanged.
                context.currentContext().valuefields.add(instance);
            }
        });

        return context;
    }

    public IrlValuefields(Parcel in) {
        Object[] objs = in.readArray(getClass().getClassLoader());
        int i = 0;

        // Slot 0 matches writeToParcel's single slot; Parcel returns a written List as an
        // ArrayList, so the cast holds.
        this.valuefields = (ArrayList<IrlValuefield>) objs[i++];
    }

    public IrlValuefields() {

        // Starts empty, so generateXML on a fresh instance writes an empty VALUEFIELDS element.
        valuefields = new ArrayList<IrlValuefield>();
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
        Object[] objs = new Object[i + 1];

        objs[i++] = this.valuefields;
        dest.writeArray(objs);
    }

    public static final Creator<IrlValuefields> CREATOR = new Creator<IrlValuefields>() {
        @Override
        public IrlValuefields createFromParcel(Parcel in) {
            return new IrlValuefields(in);
        }

        @Override
        public IrlValuefields[] newArray(int size) {
            return new IrlValuefields[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {

        final String tagName = "VALUEFIELDS";
        serializer.startTag(null, tagName);

        for (IrlValuefield tempValuefield : valuefields)
        {
            tempValuefield.generateXML(serializer);
        }

        serializer.endTag(null, tagName);
    }

    /**
     * The list is stored as given and must not be null if generateXML will be called, since the
     * loop iterates it directly.
     */
    public void setValuefield(ArrayList<IrlValuefield> valuefield)
    {
        valuefields = valuefield;
    }

    public ArrayList<IrlValuefield> getValuefield()
    {
        return valuefields;
    }
}
