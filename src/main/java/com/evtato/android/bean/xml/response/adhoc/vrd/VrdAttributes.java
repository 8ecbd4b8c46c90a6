/*
 * Holds the ordered list of VrdAttribute entries found under an ATTRIBUTES element. pullXML
 * registers VrdAttribute parsing on the ATTRIBUTE child and appends each finished entry to the
 * list. generateXML writes them back in list order inside one ATTRIBUTES tag, and the whole list
 * is parcelled as a single array entry.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdAttributes extends XmlBean implements Parcelable {

    private static final String TAG_ATTRIBUTE = "ATTRIBUTE";

    /**
     * The ATTRIBUTES tag carries no attributes of its own, so nothing is read.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
    }

    public static Context<VrdAttributes> pullXML(Element element, final StartEndListener<VrdAttributes> p) {
        final Context<VrdAttributes> context = createContext(VrdAttributes.class, element, p);

        VrdAttribute.pullXML(element.getChild(TAG_ATTRIBUTE),
                new StartEndListener<VrdAttribute>() {
                    @Override
                    public void end(VrdAttribute object) {
                        // Appends rather than assigns, so repeated ATTRIBUTE children accumulate
                        // in document order and duplicates are kept.
                        context.currentContext().attributeList.add(object);
                    }
                });

        return context;
    }

    public VrdAttributes(Parcel p) {
        Object[] objects = p.readArray(getClass().getClassLoader());
        // Parcel.readValue returns a parcelled list as an ArrayList, which is why this cast holds;
        // its VrdAttribute entries are rebuilt through the class's own loader.
        attributeList = (ArrayList<VrdAttribute>) objects[0];
    }

    public VrdAttributes() {
        // The list must exist before parsing, since the end listener in pullXML adds to it without
        // a null check.
        this.attributeList = new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeArray(new Object[]{attributeList});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "ATTRIBUTES");
        // Entries are written in list order; an empty list still produces an empty ATTRIBUTES
        // element.
        for (VrdAttribute attribute : attributeList) {
            attribute.generateXML(serializer);
        }
        serializer.endTag(null, "ATTRIBUTES");
    }

    public static final Creator<VrdAttributes> CREATOR = new Creator<VrdAttributes>() {
        public VrdAttributes createFromParcel(Parcel p) {
            return new VrdAttributes(p);
        }

        public VrdAttributes[] newArray(int size) {
            return new VrdAttributes[size];
        }
    };

    public void setAttributeList(ArrayList<VrdAttribute> attributeList) {
        this.attributeList = attributeList;
    }

    public ArrayList<VrdAttribute> getAttributeList() {
        return attributeList;
    }


    private ArrayList<VrdAttribute> attributeList;

}
