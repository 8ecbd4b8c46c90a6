/*
 * Models a PANE element with three layout attributes, kept as raw strings, and an optional
 * CONTROLS child parsed into an ARLControls. pullXML hands the CONTROLS child to
 * ARLControls.pullXML and stores the finished result in the bean that the returned context
 * currently holds, while assignAttributes fills the strings. generateXML writes the attributes,
 * then the controls if present. The Parcel pair keeps a four-slot order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLPane extends XmlBean implements Parcelable {

    public static final String TAG_CONTROLS = "CONTROLS";
    private static final String ATTR_CONTROLS_PER_ROW = "CONTROLS_PER_ROW";
    private static final String ATTR_HEIGHT = "HEIGHT";
    private static final String ATTR_WIDTH = "WIDTH";
    public static final Parcelable.Creator<ARLPane> CREATOR = new Parcelable.Creator<ARLPane>() {
        @Override
        public ARLPane createFromParcel(Parcel parcel) {
            return new ARLPane(parcel);
        }

        @Override
        public ARLPane[] newArray(int i) {
            return new ARLPane[i];
        }
    };
    /**
     * Stays null until a CONTROLS child ends. A second CONTROLS in one pane replaces the first
     * rather than merging with it.
     */
    public ARLControls controlls;
    public String controlsPerRow;
    public String height;
    public String width;

    public ARLPane() {
    }

    /**
     * Slot 0 holds the nested ARLControls, rebuilt through its CREATOR with this class loader.
     * Slots 1 to 3 are the attribute strings in writeToParcel's order.
     */
    public ARLPane(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        controlls = (ARLControls) objects[0];
        controlsPerRow = (String) objects[1];
        height = (String) objects[2];
        width = (String) objects[3];
    }

    @Override
    protected void assignAttributes(Attributes atts) {
        // Each value stays a raw string and is null when the attribute is absent. No number
        // parsing happens here.
        controlsPerRow = atts.getValue(ATTR_CONTROLS_PER_ROW);
        height = atts.getValue(ATTR_HEIGHT);
        width = atts.getValue(ATTR_WIDTH);
    }

    public static Context<ARLPane> pullXML(Element element, StartEndListener<ARLPane> startEndListener) {
        final Context<ARLPane> context = createContext(ARLPane.class, element, startEndListener);

        ARLControls.pullXML(element.getChild(TAG_CONTROLS), new StartEndListener<ARLControls>() {
            @Override
            public void end(ARLControls body) {
                context.currentContext().controlls = body;
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "PANE";
        serializer.startTag(null, root);

        // The attributes precede the CONTROLS child because XmlSerializer accepts attributes only
        // right after startTag.
        addAttribute(serializer, ATTR_CONTROLS_PER_ROW, controlsPerRow);
        addAttribute(serializer, ATTR_HEIGHT, height);
        addAttribute(serializer, ATTR_WIDTH, width);

        // Skipped when null, so a pane without controls writes only its attributes.
        if (controlls != null) {
            controlls.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{controlls, controlsPerRow, height, width});
    }
}
