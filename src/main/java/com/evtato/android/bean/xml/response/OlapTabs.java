/*
 * Keeps the ordered list of OlapTab objects parsed from an OLAPTABS element. pullXML appends each
 * finished OLAPTAB to the list of the container being parsed. addTab and getTab find tabs through
 * indexOf and so depend on OlapTab equality by id, while getTabAtIndex works by position. The list
 * goes through a Parcel as a one-element array.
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
 * This class represents a {@code <OLAPTABS> </OLAPTABS>} tag.
 * 
 */
public class OlapTabs extends XmlBean implements Parcelable {

    public ArrayList<OlapTab> olapTabs;
    
    private static final String TAG_OLAPTAB  = "OLAPTAB";

    @Override
    protected void assignAttributes(Attributes attributes) {
    }
    
    /**
     * Registers the parsing of a {@code <OLAPTABS> </OLAPTABS>} tag.
     * 
     * @param element
     *            the {@code <OLAPTABS> </OLAPTABS>} element
     * @param startEndListener
     * @return the parsing context
     */
    public static Context<OlapTabs> pullXML(Element element, final StartEndListener<OlapTabs> startEndListener) {
        final Context<OlapTabs> context = createContext(OlapTabs.class, element, startEndListener);
        
        OlapTab.pullXML(element.getChild(TAG_OLAPTAB), new StartEndListener<OlapTab>() {
            @Override
            public void end(OlapTab tag) {
                // Appends in document order without the replace-by-id step that addTab applies.
                context.currentContext().olapTabs.add(tag);
            }
        });
        return context;
    }

    

    // -------------------------------------PARCELABLE----------------------------------------------------------- //
    public static final Creator<OlapTabs> CREATOR = new Creator<OlapTabs>() {

        @Override
        public OlapTabs[] newArray(int size) {
            return new OlapTabs[size];
        }

        @Override
        public OlapTabs createFromParcel(Parcel source) {
            return new OlapTabs(source);
        }
    };

    public OlapTabs(Parcel in) {
        Object[] objs = in.readArray(this.getClass().getClassLoader());
        // Element 0 is the list stored by writeToParcel; the cast is unchecked.
        olapTabs = (ArrayList<OlapTab>) objs[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { olapTabs });
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //

    
    public OlapTabs() {
        olapTabs = new ArrayList<OlapTab>();
    }
    
    /**
     * Adds the tab to the list, replacing an equal one if present
     */
    public void addTab(OlapTab tab) {
        // A tab with the same id is overwritten at its position, so tab order stays stable;
        // otherwise the new tab goes at the end.
        int index = olapTabs.indexOf(tab);
        if(index == -1) {
            olapTabs.add(tab);
        } else {
            olapTabs.set(index , tab);
        }
    }
    
    public OlapTab getTab(String tabId) {
        // A probe tab with only the id serves as the search key; the result is null when no tab
        // has that id.
        OlapTab olapTab = new OlapTab(tabId);
        int index = olapTabs.indexOf(olapTab);
        if(index == -1) {
            return null;
        } 
        return olapTabs.get(index);
    }
    
    public OlapTab getTabAtIndex(int index) {
        // Returns null for -1, as indexOf yields, and for any index past the end; for example with
        // 3 tabs index 3 gives null and index 2 gives the last tab.
        if(index == -1 || index >= olapTabs.size()) {
            return null;
        } 
        return olapTabs.get(index);
    }
}
