/*
 * Gathers the TARGETWIDGET children of one element into a list of WidgetLinkTargetWidget beans.
 * The list is filled by a handler registered in pullXML and moves through a Parcel in a one-slot
 * array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class WidgetLinkTargetWidgets extends XmlBean implements Parcelable {
    /**
     * Starts empty from the no-argument constructor, so appends need no null check. The group
     * element itself carries no attributes that are read.
     */
    public ArrayList<WidgetLinkTargetWidget> targetWidgets; 

    @Override
    protected void assignAttributes(Attributes attrs) {
    }

    public static Context<WidgetLinkTargetWidgets> pullXML(Element input, StartEndListener<WidgetLinkTargetWidgets> listener) {
        final Context<WidgetLinkTargetWidgets> context = createContext(WidgetLinkTargetWidgets.class, input, listener);

        Element widgetElement = input.getChild("TARGETWIDGET");
        // Appends each TARGETWIDGET as its end tag closes, keeping document order and duplicates.
        // For example, two TARGETWIDGET elements with the same ID give two entries.
        WidgetLinkTargetWidget.pullXML(widgetElement, new StartEndListener<WidgetLinkTargetWidget>() {
            @Override
            public void end(WidgetLinkTargetWidget bean) {
                context.currentContext().targetWidgets.add(bean);
            }
        });

        return context;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<WidgetLinkTargetWidgets> CREATOR = new Parcelable.Creator<WidgetLinkTargetWidgets>() {
        public WidgetLinkTargetWidgets createFromParcel(Parcel in) {
            return new WidgetLinkTargetWidgets(in); 
        }

        public WidgetLinkTargetWidgets[] newArray(int size) {
            return new WidgetLinkTargetWidgets[size];
        }
    };
    
    /**
     * Restores the list from slot 0, matching writeToParcel.
     */
    public WidgetLinkTargetWidgets(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());

        targetWidgets = (ArrayList<WidgetLinkTargetWidget>) list[0];
    }

    public WidgetLinkTargetWidgets() {
        targetWidgets = new ArrayList<WidgetLinkTargetWidget>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{targetWidgets });
    }
}
