/*
 * Holds the ordered list of PROPERTY entries found inside a PROPERTIES element. pullXML sets up a
 * parsing context and registers VRDProperty parsing on the PROPERTY child. Each finished property
 * is appended to the list of the current VRDProperties, so entries keep their document order and
 * duplicates are kept. The Parcel form is a one-element array that holds the whole list.
 */
package com.evtato.android.http.task.XTDPreset;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VRDProperties extends XmlBean implements Parcelable {
    private static final String TAG_PROPERTY = "PROPERTY";

    ArrayList<VRDProperty> properties;

    public VRDProperties(ArrayList<VRDProperty> properties) {
        this.properties = properties;
    }

    public ArrayList<VRDProperty> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<VRDProperty> properties) {
        this.properties = properties;
    }

    public static Context<VRDProperties> pullXML(Element data,
                                                 StartEndListener<VRDProperties> listener) {
        final Context<VRDProperties> context = createContext(VRDProperties.class, data, listener);
        VRDProperty.pullXML(data.getChild(TAG_PROPERTY), new XmlBean.StartEndListener<VRDProperty>() {
            @Override
            public void end(VRDProperty data) {
                // Appending requires getProperties to return a non-null list; the no-argument
                // constructor provides one, while the list constructor and setProperties store
                // whatever they are given.
                context.currentContext().getProperties().add(data);
            }
        });

        return context;
    }

    public VRDProperties(Parcel in) {
        // Takes the list from element 0 of the array written by writeToParcel; the unchecked cast
        // assumes that element is an ArrayList of VRDProperty.
        properties = (ArrayList<VRDProperty>) in.readArray(getClass().getClassLoader())[0];
    }

    public VRDProperties() {
        // Starts with an empty list so that parsed PROPERTY entries can be appended without a null
        // check.
        properties = new ArrayList<>();
    }

    @Override
    protected void assignAttributes(Attributes attrs) {}

    @Override
    public void writeToParcel(Parcel dest,
                              int flags) {
        dest.writeArray(new Object[]{properties});
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<VRDProperties> CREATOR = new Creator<VRDProperties>() {
        public VRDProperties createFromParcel(Parcel source) {
            return new VRDProperties(source);
        }

        public VRDProperties[] newArray(int size) {
            return new VRDProperties[size];
        }
    };
}
