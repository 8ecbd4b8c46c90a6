/*
 * Keeps the ARLControl beans read from a CONTROLS element, writes them back as XML and carries
 * them through an Android Parcel. pullXML registers a listener on the CONTROL child of the given
 * element. Its end callback appends each finished ARLControl to the bean that the returned context
 * currently holds, so the list fills in document order. generateXML wraps each control's own
 * output in a CONTROLS tag.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLControls extends XmlBean implements Parcelable {

    public static final String TAG_CONTROL = "CONTROL";
    public static final Parcelable.Creator<ARLControls> CREATOR = new Parcelable.Creator<ARLControls>() {
        @Override
        public ARLControls createFromParcel(Parcel parcel) {
            return new ARLControls(parcel);
        }

        @Override
        public ARLControls[] newArray(int i) {
            return new ARLControls[i];
        }
    };
    /**
     * Starts empty in the default constructor, so end callbacks can append without a null check.
     */
    public ArrayList<ARLControl> controls;

    public ARLControls() {
        controls = new ArrayList<>();
    }

    public ARLControls(Parcel in) {
        // Index 0 matches the one-element array that writeToParcel stores, and Parcel uses the
        // class loader to resolve the list's entries.
        controls = (ArrayList<ARLControl>) in.readArray(getClass().getClassLoader())[0];
    }

    public static Context<ARLControls> pullXML(Element element, StartEndListener<ARLControls> startEndListener) {
        final Context<ARLControls> context = createContext(ARLControls.class, element, startEndListener);

        ARLControl.pullXML(element.getChild(TAG_CONTROL), new StartEndListener<ARLControl>() {
            @Override
            public void end(ARLControl body) {
                context.currentContext().controls.add(body);
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "CONTROLS";
        serializer.startTag(null, root);

        for (ARLControl control : controls) {
            control.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    protected void assignAttributes(Attributes atts) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{controls});
    }
}
