/*
 * Models a ZOOMPROPERTIES element whose LEVEL and BOUNDS children carry text. pullXML registers
 * end-text listeners that copy each child's text into level and bounds on the current context's
 * object. generateXML writes both back through addCDATA under the same tag names. The Parcel form
 * is a two-slot array holding level and then bounds.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Model class for tag ZOOMPROPERTIES
 */

public class IrlZoomproperties extends XmlBean implements Parcelable {

    private static final String TAG_LEVEL = "LEVEL";
    private static final String TAG_BOUNDS = "BOUNDS";

    /**
     * Both values are kept as the raw element text; no numeric parsing happens in this class.
     */
    private String level;
    private String bounds;

    public static Context<IrlZoomproperties> pullXML(Element parent, final StartEndListener<IrlZoomproperties> listener) {
        final Context<IrlZoomproperties> context =
                createContext(IrlZoomproperties.class, parent, listener);

        // The child variable is reused for BOUNDS after the LEVEL listener is attached; each
        // listener stays registered on its own Element.
        Element child = parent.getChild(TAG_LEVEL);
        child.setEndTextElementListener(new EndTextElementListener() {


            @Override
            public void end(String s) {


                // A repeated LEVEL element overwrites the field, so the last one wins; if LEVEL is
                // absent, level stays null.
                context.currentContext().level = s;
            }
        });
        child = parent.getChild(TAG_BOUNDS);
        child.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String s) {
                // Same rule for BOUNDS: the last occurrence wins, and an absent element leaves
                // bounds null.
                context.currentContext().bounds = s;
            }
        });
        return context;
    }

    public IrlZoomproperties(Parcel in) {
        Object[] objs = in.readArray(getClass().getClassLoader());
        int i = 0;

        // Order 0 level, 1 bounds, mirroring writeToParcel; both sides must change together.
        this.level = (String) objs[i++];
        this.bounds = (String) objs[i++];
    }

    public IrlZoomproperties() {

    }

    @Override
    protected void assignAttributes(Attributes attributes) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i = 0;
        Object[] objs = new Object[i + 2];

        objs[i++] = this.level;
        objs[i++] = this.bounds;
        dest.writeArray(objs);
    }

    public static final Creator<IrlZoomproperties> CREATOR = new Creator<IrlZoomproperties>() {
        @Override
        public IrlZoomproperties createFromParcel(Parcel in) {
            return new IrlZoomproperties(in);
        }

        @Override
        public IrlZoomproperties[] newArray(int size) {
            return new IrlZoomproperties[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {

        final String tagName = "ZOOMPROPERTIES";
        serializer.startTag(null, tagName);

        // The tag names match those pullXML listens for, so generated output can be parsed back
        // into the same two fields.
        addCDATA(serializer, TAG_LEVEL,level);
        addCDATA(serializer, TAG_BOUNDS, bounds);

        serializer.endTag(null, tagName);

    }
    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getLevel()
    {
        return level;
    }

    public void setBounds(String bounds)
    {
        this.bounds = bounds;
    }

    public String getBounds()
    {
        return bounds;
    }
}
