/*
 * Holds one NAME/VALUE pair from a PROPERTY element; the pair is filled during SAX parsing,
 * written back as XML and passed through Parcels. pullXML registers end-text listeners on the NAME
 * and VALUE children, and each listener copies the element's text into the VRDProperty that the
 * context is currently building. generateXML writes the pair inside a PROPERTY tag, with each
 * value written through addCDATA. The Parcel form is a two-element array with the name first and
 * the value second.
 */
package com.evtato.android.http.task.XTDPreset;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VRDProperty extends XmlBean implements Parcelable {
    private static final String TAG_NAME  = "NAME";
    private static final String TAG_VALUE = "VALUE";
    private              String name;
    private              String value;

    public static Context<VRDProperty> pullXML(Element root,
                                               StartEndListener<VRDProperty> listener) {
        final Context<VRDProperty> context = createContext(VRDProperty.class, root, listener);

        Element nameElement = root.getChild(TAG_NAME);
        // Each end event overwrites the field, so if NAME appears twice in one PROPERTY the last
        // text is kept; the VALUE listener below works the same way.
        nameElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().setName(body);
            }
        });

        Element valueElement = root.getChild(TAG_VALUE);
        valueElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().setValue(body);
            }
        });

        return context;
    }

    /**
     * Index 0 is the name and index 1 the value, matching writeToParcel; reversing either side
     * would swap the two fields.
     */
    public VRDProperty(Parcel in) {
        Object[] array = in.readArray(getClass().getClassLoader());
        this.name = (String) array[0];
        this.value = (String) array[1];
    }

    public VRDProperty() {}

    @Override
    protected void assignAttributes(Attributes attrs) {}

    @Override
    public void writeToParcel(Parcel dest,
                              int flags) {
        dest.writeArray(new Object[]{name, value});
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // A null namespace writes PROPERTY with no namespace, the same form as the DATA tag.
        String tag = null;
        serializer.startTag(tag, "PROPERTY");
        // Writes NAME and VALUE, the same child names pullXML listens for, so this output can be
        // parsed again by those listeners.
        addCDATA(serializer, TAG_NAME, name);
        addCDATA(serializer, TAG_VALUE, value);
        serializer.endTag(tag, "PROPERTY");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static final Creator<VRDProperty> CREATOR = new Creator<VRDProperty>() {
        public VRDProperty createFromParcel(Parcel source) {
            return new VRDProperty(source);
        }

        public VRDProperty[] newArray(int size) {
            return new VRDProperty[size];
        }
    };
}
