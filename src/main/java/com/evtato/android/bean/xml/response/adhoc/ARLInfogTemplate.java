/*
 * Holds the IMAGE_LAYOUT and NAME attributes of an INFOG_TEMPLATE element. assignAttributes reads
 * them from SAX attributes, a Parcel carries them as a two-entry array, and generateXML writes
 * them back as an INFOG_TEMPLATE tag with no content. ARLTemplate nests this bean under its
 * TEMPLATE element.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

//<INFOG_TEMPLATE IMAGE_LAYOUT='1x1' NAME='' />
public class ARLInfogTemplate extends XmlBean implements Parcelable{
    private static final String ATTR_IMAGE_LAYOUT = "IMAGE_LAYOUT";
    private static final String ATTR_NAME = "NAME";

    private String imageLayout;
    private String name;
    public ARLInfogTemplate() {
    }

    /**
     * Index 0 is imageLayout and index 1 is name, the same order writeToParcel writes, so the two
     * methods must change together.
     */
    public ARLInfogTemplate(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        this.imageLayout = (String) objects[0];
        this.name = (String) objects[1];
    }

    public static final Creator<ARLInfogTemplate> CREATOR = new Creator<ARLInfogTemplate>() {
        @Override
        public ARLInfogTemplate createFromParcel(Parcel in) {
            return new ARLInfogTemplate(in);
        }

        @Override
        public ARLInfogTemplate[] newArray(int size) {
            return new ARLInfogTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeArray(new Object[]{imageLayout, name});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // The tag has only attributes, with no children or text. Both values go to addAttribute
        // even when null.
        serializer.startTag(null, "INFOG_TEMPLATE");
        addAttribute(serializer, ATTR_IMAGE_LAYOUT, imageLayout);
        addAttribute(serializer, ATTR_NAME, name);
        serializer.endTag(null, "INFOG_TEMPLATE");
    }

    @Override
    protected void assignAttributes(Attributes attrs) {
        // getValue returns null for a missing attribute, so either field may be null after
        // parsing.
        imageLayout = attrs.getValue(ATTR_IMAGE_LAYOUT);
        name = attrs.getValue(ATTR_NAME);
    }

    public static Context<ARLInfogTemplate> pullXML(Element element, StartEndListener<ARLInfogTemplate> listener) {
        return createContext(ARLInfogTemplate.class,element,listener);
    }

    public void setImageLayout(String imageLayout) {
        this.imageLayout = imageLayout;
    }

    public String getImageLayout() {
        return imageLayout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
