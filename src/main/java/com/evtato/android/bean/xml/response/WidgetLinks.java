/*
 * Collects the LINK children of one element into a list of WidgetLink beans and carries that list
 * through a Parcel in a one-slot array. pullXML registers the WidgetLink parser on the LINK child.
 * Its end callback appends to the list of the WidgetLinks that the shared Context is currently
 * building.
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
 * Widget订阅的列表
 *
 */
public class WidgetLinks extends XmlBean implements Parcelable {
    public ArrayList<WidgetLink> widgetLinks; 

    @Override
    protected void assignAttributes(Attributes attrs) {
    }

    public static Context<WidgetLinks> pullXML(Element input, StartEndListener<WidgetLinks> listener) {
        final Context<WidgetLinks> context = createContext(WidgetLinks.class, input, listener);

        Element linkElement = input.getChild("LINK");
        // Links are appended in document order as each one closes. An element without LINK
        // children leaves the list empty.
        WidgetLink.pullXML(linkElement, new StartEndListener<WidgetLink>() {
            @Override
            public void end(WidgetLink bean) {
                context.currentContext().widgetLinks.add(bean);
            }
        });

        return context;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<WidgetLinks> CREATOR = new Parcelable.Creator<WidgetLinks>() {
        public WidgetLinks createFromParcel(Parcel in) {
            return new WidgetLinks(in); 
        }

        public WidgetLinks[] newArray(int size) {
            return new WidgetLinks[size];
        }
    };
    
    /**
     * Slot 0 is the list written by writeToParcel.
     */
    public WidgetLinks(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());

        widgetLinks = (ArrayList<WidgetLink>) list[0];
    }

    /**
     * Creates the empty list that the LINK handler appends to.
     */
    public WidgetLinks() {
        widgetLinks = new ArrayList<WidgetLink>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{widgetLinks });
    }
}
