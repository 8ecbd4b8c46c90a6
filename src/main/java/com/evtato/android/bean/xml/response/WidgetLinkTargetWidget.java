/*
 * Represents one target widget by the ID attribute of its element. pullXML only calls
 * createContext with the listener and adds no child handlers.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class WidgetLinkTargetWidget extends XmlBean implements Parcelable {
    private static final String ATTR_ID = "ID";
    
    public String targetWidgetId;
    
    @Override
    protected void assignAttributes(Attributes attrs) {
        // Only ID is read; other attributes are ignored. A missing ID leaves targetWidgetId null.
        targetWidgetId = attrs.getValue(ATTR_ID);
    }

    public static Context<WidgetLinkTargetWidget> pullXML(Element input, StartEndListener<WidgetLinkTargetWidget> listener) {
        final Context<WidgetLinkTargetWidget> context = createContext(WidgetLinkTargetWidget.class, input, listener);

        return context;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WidgetLinkTargetWidget> CREATOR = new Parcelable.Creator<WidgetLinkTargetWidget>() {
        public WidgetLinkTargetWidget createFromParcel(Parcel in) {
            return new WidgetLinkTargetWidget(in); 
        }

        public WidgetLinkTargetWidget[] newArray(int size) {
            return new WidgetLinkTargetWidget[size];
        }
    };

    public WidgetLinkTargetWidget() {
    }

    /**
     * Reads the one-slot array from writeToParcel, where slot 0 is the widget ID string.
     */
    public WidgetLinkTargetWidget(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());
        
        targetWidgetId = (String) list[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{targetWidgetId });
    }
}
