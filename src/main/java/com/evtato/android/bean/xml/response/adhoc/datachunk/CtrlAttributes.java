/*
 * Collects ATTRIBUTE children into an ordered list of CtrlAttribute beans and writes them back
 * inside an ATTRIBUTES element. Two listeners share the ATTRIBUTE child. CtrlAttribute.pullXML
 * turns each element into a bean that is appended to the list. An end-text listener here stores
 * the element's body as the value of the last entry in the list. The list is parceled as a
 * one-slot Object array.
 */
package com.evtato.android.bean.xml.response.adhoc.datachunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlAttributes extends XmlBean implements Parcelable {

    /**
     * Starts empty and grows in parse order; the text listener always targets index size minus 1
     * of this list.
     */
    private ArrayList<CtrlAttribute> attributes;
    private static final String TAG_ATTRIBUTE = "ATTRIBUTE";

    public CtrlAttributes() {
        attributes = new ArrayList<CtrlAttribute>();
    }

    @Override
    protected void assignAttributes(Attributes attrs) {

    }

    public static Context<CtrlAttributes> pullXML(Element element, final StartEndListener<CtrlAttributes> data) {
        final Context<CtrlAttributes> context = createContext(CtrlAttributes.class, element, data);

        final Element attributeElement = element.getChild(TAG_ATTRIBUTE);
        CtrlAttribute.pullXML(attributeElement, new StartEndListener<CtrlAttribute>() {
            @Override
            public void end(CtrlAttribute s) {
                ArrayList<CtrlAttribute> attributes = context.currentContext().attributes;
                attributes.add(s);
            }
        });
        // The body goes to whichever attribute is last in the list at the moment this listener
        // fires.
        attributeElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // With an empty list get(-1) throws IndexOutOfBoundsException; the empty catch
                // discards it and any other exception, so the body is dropped and parsing
                // continues.
                try {
                    ArrayList<CtrlAttribute> attributes = context.currentContext().attributes;
                    CtrlAttribute attribute = attributes.get(attributes.size() - 1);
                    attribute.setValue(body);
                } catch (Exception cle) {

                }
            }
        });

        return context;
    }

    public CtrlAttributes(Parcel p) {
        Object obj[] = p.readArray(getClass().getClassLoader());
        int i = 0;
        // Slot 0 as written by writeToParcel; it comes back null if a null list was parceled, and
        // generateXML's loop would then throw.
        attributes = (ArrayList<CtrlAttribute>) obj[i++];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{attributes});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "ATTRIBUTES");

        for (CtrlAttribute attribute : attributes) {
            attribute.generateXML(serializer);
        }

        serializer.endTag(null, "ATTRIBUTES");
    }

    public static final Creator<CtrlAttributes> CREATOR = new Creator<CtrlAttributes>() {

        @Override
        public CtrlAttributes[] newArray(int size) {
            return new CtrlAttributes[size];
        }

        @Override
        public CtrlAttributes createFromParcel(Parcel source) {
            return new CtrlAttributes(source);
        }
    };

    /**
     * Replaces the list reference; generateXML iterates this list, so it must not be null.
     */
    public void setAttribute(ArrayList<CtrlAttribute> attribute) {
        this.attributes = attribute;
    }

    public ArrayList<CtrlAttribute> getAttribute() {
        return attributes;
    }
}
