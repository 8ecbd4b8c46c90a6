/*
 * Holds one parsed OLAPTAB element: its id and the OlapControls container read from its
 * OLAPCONTROLS child. pullXML stores the finished container on the tab currently being parsed,
 * assignAttributes sets the id, and the two fields go through a Parcel as an array of controls
 * then id. Tabs compare equal by id alone, which lets OlapTabs look them up and replace them.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

/**
 * This class represents a {@code <OLAPTAB> </OLAPTAB>} tag.
 * 
 */
public class OlapTab extends XmlBean implements Parcelable {

    private static final String TAG_OLAPCONTROLS = "OLAPCONTROLS";
    private static final String ATTR_ID = "ID";
    public OlapControls olapControls;
    public String id;

    @Override
    protected void assignAttributes(Attributes attributes) {
        id = attributes.getValue(ATTR_ID);
        // A missing or empty ID becomes DEFAULT_TAB, so all unnamed tabs share one key and
        // OlapTabs.addTab keeps only the last one added.
        if (TextUtils.isEmpty(id)) {
            id = "DEFAULT_TAB";
        }
    }

    /**
     * Registers the parsing of a {@code <OLAPTAB> </OLAPTAB>} tag.
     * 
     * @param element
     *            the {@code <OLAPTAB> </OLAPTAB>} element
     * @param startEndListener
     * @return the parsing context
     */
    public static Context<OlapTab> pullXML(Element element, final StartEndListener<OlapTab> startEndListener) {
        final Context<OlapTab> context = createContext(OlapTab.class, element, startEndListener);

        OlapControls.pullXML(element.getChild(TAG_OLAPCONTROLS), new StartEndListener<OlapControls>() {
            @Override
            public void end(OlapControls tag) {
                // If OLAPCONTROLS is absent this callback never runs and the field stays null, so
                // callers of getOlapControls must handle null.
                context.currentContext().olapControls = tag;
            }
        });
        return context;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //
    public static final Creator<OlapTab> CREATOR = new Creator<OlapTab>() {

        @Override
        public OlapTab[] newArray(int size) {
            return new OlapTab[size];
        }

        @Override
        public OlapTab createFromParcel(Parcel source) {
            return new OlapTab(source);
        }
    };

    public OlapTab(Parcel in) {
        Object[] objs = in.readArray(this.getClass().getClassLoader());
        // The order must match writeToParcel: controls first, then id.
        olapControls = (OlapControls) objs[0];
        id = (String) objs[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { olapControls, id });
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //

    public OlapTab() {

    }
    
    public OlapTab(String id) {
        // Creates a search key carrying only an id, which OlapTabs.getTab uses.
        this.id = id;
    }
    
    @Override
    public int hashCode() {
        // Adds the id's hash to the inherited hash; a null id adds nothing.
        int hcode = super.hashCode();
        if(id != null)
            hcode += id.hashCode();
        return hcode;
    }
    
    @Override
    public boolean equals(Object o) {
        boolean isSameObject = false;
        if(o instanceof OlapTab) {
            OlapTab object = (OlapTab)o;
            // Equality is by id only, which OlapTabs.addTab and getTab rely on; a null id only
            // matches another null.
            isSameObject = object.id == null ? id == null : object.id.equals(id);
        }
        return isSameObject;
    }

    public OlapControls getOlapControls() {
        return olapControls;
    }

    public void setOlapControls(OlapControls olapControls) {
        this.olapControls = olapControls;
    }
}
