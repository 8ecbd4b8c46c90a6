/*
 * Models a HIGHLIGHT element with five style attributes, the text of its FIELD/NAME child and an
 * optional FORMAT child parsed into an ARLCellFormat. pullXML wires a text listener on FIELD then
 * NAME and a nested ARLCellFormat parse on FORMAT, each writing into the bean that the returned
 * context currently holds. assignAttributes fills the attribute strings. generateXML emits the
 * attributes, then the format, then FIELD with NAME, and the Parcel pair keeps a fixed seven-slot
 * order.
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

public class ARLHighlight extends XmlBean implements Parcelable {

    public static final String TAG_FIELD = "FIELD";
    public static final String TAG_NAME = "NAME";
    public static final String TAG_FORMAT = "FORMAT";
    public static final Parcelable.Creator<ARLHighlight> CREATOR = new Parcelable.Creator<ARLHighlight>() {
        @Override
        public ARLHighlight createFromParcel(Parcel parcel) {
            return new ARLHighlight(parcel);
        }

        @Override
        public ARLHighlight[] newArray(int i) {
            return new ARLHighlight[i];
        }
    };
    private static final String ATTR_STYLE_NAME = "STYLE_NAME";
    private static final String ATTR_STYLE_TYPE = "STYLE_TYPE";
    private static final String ATTR_TYPE = "TYPE";
    private static final String ATTR_INCLUDE_HEADER = "INCLUDE_HEADER";
    private static final String ATTR_LEVEL = "LEVEL";
    public String styleName;
    public String styleType;
    public String type;
    public String includeHeader;
    public String level;
    public String fieldName;
    public ARLCellFormat cellFormat;

    public ARLHighlight() {
    }

    /**
     * Slots 0 to 6 mirror the array in writeToParcel. cellFormat sits at 6 and is cast back to
     * ARLCellFormat, so what was written there must read back as that type.
     */
    public ARLHighlight(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        includeHeader = (String) objects[0];
        level = (String) objects[1];
        styleName = (String) objects[2];
        styleType = (String) objects[3];
        type = (String) objects[4];
        fieldName = (String) objects[5];
        cellFormat = (ARLCellFormat) objects[6];
    }

    @Override
    protected void assignAttributes(Attributes atts) {
        // Each value is null when its attribute is missing from the element.
        includeHeader = atts.getValue(ATTR_INCLUDE_HEADER);
        level = atts.getValue(ATTR_LEVEL);
        styleName = atts.getValue(ATTR_STYLE_NAME);
        styleType = atts.getValue(ATTR_STYLE_TYPE);
        type = atts.getValue(ATTR_TYPE);
    }

    public static Context<ARLHighlight> pullXML(Element element, StartEndListener<ARLHighlight> startEndListener) {
        final Context<ARLHighlight> context = createContext(ARLHighlight.class, element, startEndListener);

        // Only text nested as FIELD then NAME reaches fieldName. A NAME placed directly under
        // HIGHLIGHT is not listened for, and a second FIELD/NAME overwrites the first.
        element.getChild(TAG_FIELD).getChild(TAG_NAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().fieldName = body;
            }
        });

        // The FORMAT child is parsed by ARLCellFormat itself, and only its finished bean is stored
        // here.
        ARLCellFormat.pullXML(element.getChild(TAG_FORMAT), new StartEndListener<ARLCellFormat>() {
            @Override
            public void end(ARLCellFormat body) {
                context.currentContext().cellFormat = body;
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "HIGHLIGHT";
        serializer.startTag(null, root);

        // All five attributes must precede the FORMAT and FIELD children because XmlSerializer
        // allows attributes only immediately after startTag.
        addAttribute(serializer, ATTR_INCLUDE_HEADER, includeHeader);
        addAttribute(serializer, ATTR_LEVEL, level);
        addAttribute(serializer, ATTR_STYLE_NAME, styleName);
        addAttribute(serializer, ATTR_STYLE_TYPE, styleType);
        addAttribute(serializer, ATTR_TYPE, type);

        // cellFormat stays null when the parsed element had no FORMAT child or the bean was built
        // empty, so the FORMAT output is skipped.
        if (cellFormat != null) {
            cellFormat.generateXML(serializer);
        }

        // create FIELD tag
        serializer.startTag(null, TAG_FIELD);
        addCDATA(serializer, TAG_NAME, fieldName);
        serializer.endTag(null, TAG_FIELD);

        serializer.endTag(null, root);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{includeHeader, level, styleName, styleType, type, fieldName,cellFormat});
    }
}
