/*
 * Models the DATA element, which holds one optional PROPERTIES block; the class parses it from a
 * SAX tree, writes it back as XML and passes it through Parcels. pullXML creates a parsing context
 * for DATA and chains VRDProperties.pullXML onto the PROPERTIES child. When that child closes, the
 * nested object is attached to the VRDData that the context is currently building.
 */
package com.evtato.android.http.task.XTDPreset;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VRDData extends XmlBean implements Parcelable {
    private static final String     TAG_PROPERTIES = "PROPERTIES";
    public               VRDProperties properties;

    public static Context<VRDData> pullXML(Element data,
                                           StartEndListener<VRDData> listener) {
        final Context<VRDData> context = createContext(VRDData.class, data, listener);
        VRDProperties.pullXML(data.getChild(TAG_PROPERTIES), new XmlBean.StartEndListener<VRDProperties>() {
            @Override
            public void end(VRDProperties data) {
                // currentContext gives the DATA object under construction in this context, so the
                // properties go to the instance whose element encloses them.
                context.currentContext().setProperties(data);
            }
        });

        return context;
    }

    /**
     * Expects the one-element array written by writeToParcel, with the properties object at index
     * 0.
     */
    public VRDData(Parcel in) {
        Object[] array = in.readArray(getClass().getClassLoader());
        properties = (VRDProperties) array[0];
    }

    public VRDData() {}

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

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "DATA");
        // With no properties the output is an empty DATA element rather than an error.
        if (properties != null) {
            properties.generateXML(serializer);
        }
        serializer.endTag(null, "DATA");
    }

    public void setProperties(VRDProperties properties) {
        this.properties = properties;
    }

    public VRDProperties getProperties() {return properties;}

    public static final Creator<VRDData> CREATOR = new Creator<VRDData>() {
        public VRDData createFromParcel(Parcel source) {
            return new VRDData(source);
        }

        public VRDData[] newArray(int size) {
            return new VRDData[size];
        }
    };
}
