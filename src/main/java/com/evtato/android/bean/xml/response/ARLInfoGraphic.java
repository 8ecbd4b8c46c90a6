/*
 * Models an INFOGRAPHIC element: its LAYOUT_TYPE attribute, kept in type, plus the text bodies of
 * its CAT and IMAGE children. pullXML sets a text listener on each child that stores the body into
 * the bean the returned context currently holds, and assignAttributes reads the attribute.
 * generateXML writes the attribute first and then both children through addCDATA. writeToParcel
 * and the Parcel constructor share a three-slot order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLInfoGraphic extends XmlBean implements Parcelable {

    public static final String TAG_CAT = "CAT";
    public static final String TAG_IMAGE = "IMAGE";
    private static final String ATTR_LAYOUT_TYPE = "LAYOUT_TYPE";
    public static final Parcelable.Creator<ARLInfoGraphic> CREATOR = new Parcelable.Creator<ARLInfoGraphic>() {
        @Override
        public ARLInfoGraphic createFromParcel(Parcel parcel) {
            return new ARLInfoGraphic(parcel);
        }

        @Override
        public ARLInfoGraphic[] newArray(int i) {
            return new ARLInfoGraphic[i];
        }
    };
    /**
     * Holds the LAYOUT_TYPE attribute, not a TYPE attribute, and generateXML writes it back under
     * LAYOUT_TYPE.
     */
    public String type;
    public String cat;
    public String image;

    public ARLInfoGraphic(Parcel in) {
        // The order type, cat, image must match writeToParcel. A swap would silently exchange the
        // strings rather than fail, since all three casts are to String.
        Object[] objects = in.readArray(getClass().getClassLoader());
        type = (String) objects[0];
        cat = (String) objects[1];
        image = (String) objects[2];
    }

    public ARLInfoGraphic() {
    }

    @Override
    protected void assignAttributes(Attributes atts) {
        type = atts.getValue(ATTR_LAYOUT_TYPE);
    }

    public static Context<ARLInfoGraphic> pullXML(Element element, StartEndListener<ARLInfoGraphic> startEndListener) {
        final Context<ARLInfoGraphic> context = createContext(ARLInfoGraphic.class, element, startEndListener);

        // The listener receives the child's text once its end tag is reached, so a second CAT in
        // the same element replaces the first.
        element.getChild(TAG_CAT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().cat = body;
            }
        });

        element.getChild(TAG_IMAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().image = body;
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "INFOGRAPHIC";
        serializer.startTag(null, root);

        // Written before the CAT and IMAGE children because XmlSerializer accepts attributes only
        // right after startTag.
        addAttribute(serializer, ATTR_LAYOUT_TYPE, type);
        addCDATA(serializer, TAG_CAT, cat);
        addCDATA(serializer, TAG_IMAGE, image);
        serializer.endTag(null, root);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{type, cat, image});
    }
}
