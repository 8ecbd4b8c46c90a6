/*
 * Wraps a single CtrlAttributes under an ALL_ATTRIBUTES element, both when parsing and when
 * writing XML back out. pullXML hands the ATTRIBUTES child to CtrlAttributes.pullXML and stores
 * the finished result on the object being built. generateXML emits the wrapper tag and, when set,
 * the nested attributes. The parcel form is a one-slot Object array.
 */
package com.evtato.android.bean.xml.response.adhoc.datachunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlAllAttributes extends XmlBean implements Parcelable {
    /**
     * Null until an ATTRIBUTES child is parsed or setAttributes is called; if several ATTRIBUTES
     * children appear, each end callback overwrites it, so the last one parsed wins.
     */
    private CtrlAttributes attributes;
    private static final String TAG_ATTRIBUTES = "ATTRIBUTES";

    public CtrlAllAttributes() {
    }

    @Override
    protected void assignAttributes(Attributes attrs) {

    }

    public static Context<CtrlAllAttributes> pullXML(Element element,
                                                     final StartEndListener<CtrlAllAttributes> data) {
        final Context<CtrlAllAttributes> context = createContext(CtrlAllAttributes.class,
                element, data);

        final Element allAttributeElement = element.getChild(TAG_ATTRIBUTES);
        CtrlAttributes.pullXML(allAttributeElement, new StartEndListener<CtrlAttributes>() {
            @Override
            public void end(CtrlAttributes s) {
                CtrlAllAttributes allAttributes = context.currentContext();
                allAttributes.attributes = s;
            }
        });

        return context;
    }

    /**
     * Reads slot 0 as written by writeToParcel; a null attributes field comes back null.
     */
    public CtrlAllAttributes(Parcel p) {
        Object obj [] = p.readArray(getClass().getClassLoader());
        int i = 0;

        attributes = (CtrlAttributes)obj[i++];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] {attributes});

    }
    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // This literal matches TAG_ALL_ATTRIBUTES in CtrlArea, the child name that CtrlArea parses
        // this bean under.
        serializer.startTag(null, "ALL_ATTRIBUTES");

        // A missing attributes object yields an empty ALL_ATTRIBUTES element instead of an error.
        if (attributes != null) {
            attributes.generateXML(serializer);
        }
        serializer.endTag(null, "ALL_ATTRIBUTES");
    }

    public static final Creator<CtrlAllAttributes> CREATOR = new Creator<CtrlAllAttributes>() {

        @Override
        public CtrlAllAttributes[] newArray(int size) {
            return new CtrlAllAttributes[size];
        }

        @Override
        public CtrlAllAttributes createFromParcel(Parcel source) {
            return new CtrlAllAttributes(source);
        }
    };


    public void setAttributes(CtrlAttributes attributes) {
        this.attributes = attributes;
    }

    public CtrlAttributes getAttributes() {
        return attributes;
    }
}
