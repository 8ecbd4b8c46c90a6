/*
 * Keeps the ordered panes of a PANES element along with its ORIENTATION attribute, writes them
 * back as XML and carries them through a Parcel. pullXML hooks each PANE child through
 * ARLPane.pullXML and appends every finished pane to the bean that the returned context currently
 * holds. A PANES element therefore yields a list of panes, each with its own controls.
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

public class ARLPanes extends XmlBean implements Parcelable {

    public static final Parcelable.Creator<ARLPanes> CREATOR = new Parcelable.Creator<ARLPanes>() {
        @Override
        public ARLPanes createFromParcel(Parcel parcel) {
            return new ARLPanes(parcel);
        }

        @Override
        public ARLPanes[] newArray(int i) {
            return new ARLPanes[i];
        }
    };
    public static final String ATTR_ORIENTATION = "ORIENTATION";
    public static final String TAG_PANE = "PANE";
    public ArrayList<ARLPane> panes;
    /**
     * Raw ORIENTATION attribute, null when the element lacks it.
     */
    public String orientation;

    public ARLPanes() {
        panes = new ArrayList<>();
    }

    public ARLPanes(Parcel in) {
        // Index 0 holds the pane list and index 1 the orientation, matching writeToParcel. Each
        // ARLPane inside is rebuilt through its CREATOR.
        Object[] objects = in.readArray(getClass().getClassLoader());
        panes = (ArrayList<ARLPane>) objects[0];
        orientation = (String) objects[1];
    }

    @Override
    protected void assignAttributes(Attributes atts) {
        orientation = atts.getValue(ATTR_ORIENTATION);
    }

    public static Context<ARLPanes> pullXML(Element element, StartEndListener<ARLPanes> startEndListener) {
        final Context<ARLPanes> context = createContext(ARLPanes.class, element, startEndListener);

        ARLPane.pullXML(element.getChild(TAG_PANE), new StartEndListener<ARLPane>() {
            @Override
            public void end(ARLPane body) {
                context.currentContext().panes.add(body);
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "PANES";
        serializer.startTag(null, root);

        // Written before the pane children because XmlSerializer accepts attributes only directly
        // after startTag.
        addAttribute(serializer, ATTR_ORIENTATION, orientation);

        for (ARLPane pane : panes) {
            pane.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{panes, orientation});
    }
}
