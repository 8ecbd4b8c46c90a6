/*
 * Holds one filter field of a widget link: a DATATYPE attribute and the text of a FIELDNAME child.
 * Both are read through SAX handlers and passed through Parcels as a two-element array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class WidgetLinkFilterField extends XmlBean implements Parcelable {
    private static final String ATTR_DATATYPE = "DATATYPE";

    public static final String TAG_FIELDNAME = "FIELDNAME";
    
    public String dataType;
    
    public String fieldName;

    @Override
    protected void assignAttributes(Attributes attrs) {
        // A missing DATATYPE attribute leaves dataType null.
        dataType = attrs.getValue(ATTR_DATATYPE);
    }
    
    public static Context<WidgetLinkFilterField> pullXML(Element input, StartEndListener<WidgetLinkFilterField> listener) {
        final Context<WidgetLinkFilterField> context = createContext(WidgetLinkFilterField.class, input, listener);

        Element fieldNameElement = input.getChild(TAG_FIELDNAME);
        // Registered before parsing, this listener copies the FIELDNAME text into whichever field
        // object the Context is building when the end tag arrives.
        fieldNameElement.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().fieldName = body;
            }
        });
        
        return context;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<WidgetLinkFilterField> CREATOR = new Parcelable.Creator<WidgetLinkFilterField>() {
        public WidgetLinkFilterField createFromParcel(Parcel in) {
            return new WidgetLinkFilterField(in); 
        }

        public WidgetLinkFilterField[] newArray(int size) {
            return new WidgetLinkFilterField[size];
        }
    };

    public WidgetLinkFilterField() {
    }
    
    /**
     * Slot 0 is dataType and slot 1 is fieldName, the same order writeToParcel uses. Because both
     * values are strings, reordering only one side would swap them silently with no cast error.
     */
    public WidgetLinkFilterField(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());
        
        dataType = (String) list[0];
        fieldName = (String) list[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{dataType, fieldName });
    }
}
