/*
 * Represents one name/value attribute of an alert. The name comes from the ATTR element's NAME
 * attribute and the value from the text of its VALUE child. Both strings are parceled as a
 * two-slot array and written back as an ATTR element, with the value passed to addCDATA.
 */
package com.evtato.android.bean.xml.response.view_alerts.getlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAlrtAttr extends XmlBean implements Parcelable {

    private static final String TAG_VALUE = "VALUE";

    private static final String ATTR_NAME = "NAME";

    private String name;
    private String value;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // Null when the ATTR element has no NAME attribute.
        name = attributes.getValue(ATTR_NAME);
    }

    public static Context<GetAlrtAttr> pullXML(Element parent, final StartEndListener<GetAlrtAttr> startEndListener) {
        final Context<GetAlrtAttr> context = createContext(GetAlrtAttr.class, parent, startEndListener);

        // The VALUE text is assigned to the attr that is current when VALUE ends. If an ATTR has
        // several VALUE children, the last one wins; with none, value stays null.
        final Element element = parent.getChild(TAG_VALUE);
        element.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().value = body;
            }
        });

        return context;
    }

    public GetAlrtAttr(Parcel parcel) {
        // Index 0 is name and index 1 is value, matching the array order in writeToParcel.
        Object[] parcelArray = parcel.readArray(getClass().getClassLoader());
        name = (String) parcelArray[0];
        value = (String) parcelArray[1];
    }

    public GetAlrtAttr() {
        // default constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{name, value});
    }

    public static final Creator<GetAlrtAttr> CREATOR = new Creator<GetAlrtAttr>() {
        @Override
        public GetAlrtAttr createFromParcel(Parcel source) {
            return new GetAlrtAttr(source);
        }

        @Override
        public GetAlrtAttr[] newArray(int size) {
            return new GetAlrtAttr[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "ATTR");

        // NAME goes out as an attribute of ATTR, the same place assignAttributes reads it from.
        addAttribute(serializer, ATTR_NAME, name);

        addCDATA(serializer, TAG_VALUE, value);

        serializer.endTag(null, "ATTR");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
