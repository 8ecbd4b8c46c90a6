/*
 * Bean for one ATTRIBUTE element. assignAttributes reads its ISTITLE attribute. Its text body
 * arrives through setValue, called by the enclosing CtrlAttributes parser, because pullXML here
 * only creates the context. Both strings travel in a two-slot parcel array.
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

public class CtrlAttribute extends XmlBean implements Parcelable {

    private static final String ATTR_ISTITLE = "ISTITLE";

    private String istitle;
    private String value;

    @Override
    protected void assignAttributes(Attributes attrs) {
        istitle = attrs.getValue(ATTR_ISTITLE);
    }

    /**
     * No child or text listeners are registered here; CtrlAttributes puts the end-text listener on
     * this same element and routes the body into value.
     */
    public static Context<CtrlAttribute> pullXML(Element element, final StartEndListener<CtrlAttribute> data) {
        return createContext(CtrlAttribute.class, element, data);
    }

    /**
     * Slot 0 is istitle and slot 1 is value, matching the array literal in writeToParcel.
     */
    public CtrlAttribute(Parcel p) {
        Object obj[] = p.readArray(getClass().getClassLoader());
        int i = 0;
        istitle = (String) obj[i++];
        value = (String) obj[i++];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CtrlAttribute> CREATOR = new Creator<CtrlAttribute>() {

        @Override
        public CtrlAttribute[] newArray(int size) {
            return new CtrlAttribute[size];
        }

        @Override
        public CtrlAttribute createFromParcel(Parcel source) {
            return new CtrlAttribute(source);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{istitle, value});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // Only the ISTITLE attribute is written; the value field does not appear in the generated
        // element.
        serializer.startTag(null, "ATTRIBUTE");
        addAttribute(serializer, ATTR_ISTITLE, istitle);

        serializer.endTag(null, "ATTRIBUTE");
    }

    public CtrlAttribute() {
    }

    public void setIstitle(String istitle) {
        this.istitle = istitle;
    }

    public String getIstitle() {
        return istitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
