/*
 * Maps a MAPFIELDS XML element to a list of IrlMapfield children and back again. pullXML registers
 * listeners on an android.sax Element tree, so that during a later parse each finished MAPFIELD
 * child is appended to the list. generateXML writes the list back out in list order. The
 * Parcelable methods carry the list across a Parcel as a one-slot Object array.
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
 * Model class for tag MAPFIELDS
 */

public class IrlMapfields extends XmlBean implements Parcelable {

    private static final String TAG_MAPFIELD = "MAPFIELD";

    /**
     * Child entries in document order; setMapfield and getMapfield hand out and replace this same
     * reference rather than a copy.
     */
    private ArrayList<IrlMapfield> mapfields;

    /**
     * Only registers listeners, since nothing is read until the parser runs over parent; it
     * therefore has to be called before parsing starts.
     */
    public static Context<IrlMapfields> pullXML(Element parent, final StartEndListener<IrlMapfields> listener) {
        final Context<IrlMapfields> context =
                createContext(IrlMapfields.class, parent, listener);

        Element child = parent.getChild(TAG_MAPFIELD);
        IrlMapfield.pullXML(child, new StartEndListener<IrlMapfield>() {
            @Override
            public void end(IrlMapfield instance) {
                // Fires once per finished MAPFIELD element, so three MAPFIELD children give three
                // entries; a MAPFIELDS with none leaves the list untouched.
                context.currentContext().mapfields.add(instance);
            }
        });

        return context;
    }

    public IrlMapfields(Parcel in) {
        Object[] objs = in.readArray(getClass().getClassLoader());
        int i = 0;

        // Slot 0 matches the single slot writeToParcel fills; Parcel returns a written List as an
        // ArrayList, which is why this cast holds.
        this.mapfields = (ArrayList<IrlMapfield>) objs[i++];
    }

    public IrlMapfields() {
        // Starts empty, so generateXML on a fresh instance writes an empty MAPFIELDS element
        // instead of looping over nothing.
        mapfields = new ArrayList<IrlMapfield>();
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
        // One slot for the one field; a new field needs a bigger array here and a matching read in
        // the Parcel constructor.
        Object[] objs = new Object[i + 1];

        objs[i++] = this.mapfields;
        dest.writeArray(objs);
    }

    public static final Creator<IrlMapfields> CREATOR = new Creator<IrlMapfields>() {
        @Override
        public IrlMapfields createFromParcel(Parcel in) {
            return new IrlMapfields(in);
        }

        @Override
        public IrlMapfields[] newArray(int size) {
            return new IrlMapfields[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {

        final String tagName = "MAPFIELDS";
        serializer.startTag(null, tagName);

        for (IrlMapfield tempMapfield : mapfields)
        {
            tempMapfield.generateXML(serializer);
        }
        serializer.endTag(null, tagName);
    }

    /**
     * The list is stored as given; it must not be null if generateXML will be called, because the
     * loop iterates it directly.
     */
    public void setMapfield(ArrayList<IrlMapfield> mapfield)
    {
        mapfields = mapfield;
    }

    public ArrayList<IrlMapfield> getMapfield()
    {
        return mapfields;
    }
}
