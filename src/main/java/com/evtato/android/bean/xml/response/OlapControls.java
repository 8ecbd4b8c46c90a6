/*
 * Keeps the ordered list of OlapControl objects parsed from an OLAPCONTROLS element. pullXML
 * appends each finished OLAPCONTROL to the list of the container being parsed, and the list goes
 * through a Parcel as a one-element array. addControl and getControl work through indexOf, so they
 * rely on OlapControl equality by id.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * This class represents a {@code <OLAPCONTROLS> </OLAPCONTROLS>} tag.
 * 
 */
public class OlapControls extends XmlBean implements Parcelable {

    private static final String TAG_OLAPCONTROL = "OLAPCONTROL";
    public ArrayList<OlapControl> olapControls;


    @Override
    protected void assignAttributes(Attributes attributes) {
    }

    /**
     * Registers the parsing of a {@code <OLAPCONTROLS> </OLAPCONTROLS>} tag.
     * 
     * @param element
     *            the {@code <OLAPCONTROLS> </OLAPCONTROLS>} element
     * @param startEndListener
     * @return the parsing context
     */
    public static Context<OlapControls> pullXML(Element element, final StartEndListener<OlapControls> startEndListener) {
        final Context<OlapControls> context = createContext(OlapControls.class, element, startEndListener);
        OlapControl.pullXML(element.getChild(TAG_OLAPCONTROL), new StartEndListener<OlapControl>() {
            @Override
            public void end(OlapControl tag) {
                // Appends in document order; controls with the same id are all kept here, unlike
                // addControl.
                context.currentContext().olapControls.add(tag);
            }
        });
        return context;
    }



    // -------------------------------------PARCELABLE----------------------------------------------------------- //
    public static final Creator<OlapControls> CREATOR = new Creator<OlapControls>() {

        @Override
        public OlapControls[] newArray(int size) {
            return new OlapControls[size];
        }

        @Override
        public OlapControls createFromParcel(Parcel source) {
            return new OlapControls(source);
        }
    };

    public OlapControls(Parcel in) {
        Object[] objs = in.readArray(this.getClass().getClassLoader());
        // Element 0 is the list stored by writeToParcel, read with this class's loader; the cast
        // is unchecked.
        olapControls = (ArrayList<OlapControl>) objs[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { olapControls });
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //

    public OlapControls() {
        // The list is created up front so the parsing callback and addControl can add without a
        // null check.
        olapControls = new ArrayList<OlapControl>();
    }
    
    /**
     * Adds the control to the list, replacing an equal one if present
     */
    public void addControl(OlapControl control) {
        // indexOf finds the first control with the same id; that one is overwritten in place,
        // keeping its position, otherwise the new control goes to the end.
        int index = olapControls.indexOf(control);
        if(index == -1) {
            olapControls.add(control);
        } else {
            olapControls.set(index , control);
        }
    }
    
    public OlapControl getControl(String id) {
        // A temporary control with only the id acts as the search key; for example
        // getControl("DEFAULT_CONTROL") returns the first control parsed without an ID, or null if
        // there is none.
        OlapControl control = new OlapControl(id);
        int index = olapControls.indexOf(control);
        if(index != -1) {
            return olapControls.get(index);
        }
        return null;
    }
}
