/*
 * Collects the FILTERFIELD children of one element into a list, each parsed by
 * WidgetLinkFilterField, and passes that list through a Parcel as a single array slot.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class WidgetLinkFilterFields extends XmlBean implements Parcelable {
    /**
     * Created empty by the no-argument constructor so the parse handler can append directly. After
     * unparcelling, it holds the list that was written.
     */
    public ArrayList<WidgetLinkFilterField> linkFilterFields;
    
    @Override
    protected void assignAttributes(Attributes attrs) {
    }

    public static Context<WidgetLinkFilterFields> pullXML(Element input, StartEndListener<WidgetLinkFilterFields> listener) {
        final Context<WidgetLinkFilterFields> context = createContext(WidgetLinkFilterFields.class, input, listener);

        Element fieldElement = input.getChild("FILTERFIELD");
        // Each finished FILTERFIELD is appended in document order. An element with no FILTERFIELD
        // children yields an empty list, not null.
        WidgetLinkFilterField.pullXML(fieldElement, new StartEndListener<WidgetLinkFilterField>() {
            @Override
            public void end(WidgetLinkFilterField bean) {
                context.currentContext().linkFilterFields.add(bean);
            }
        });

        return context;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<WidgetLinkFilterFields> CREATOR = new Parcelable.Creator<WidgetLinkFilterFields>() {
        public WidgetLinkFilterFields createFromParcel(Parcel in) {
            return new WidgetLinkFilterFields(in); 
        }

        public WidgetLinkFilterFields[] newArray(int size) {
            return new WidgetLinkFilterFields[size];
        }
    };
    
    /**
     * The single slot holds the list written by writeToParcel. Its elements are rebuilt as
     * WidgetLinkFilterField objects through this class's loader.
     */
    public WidgetLinkFilterFields(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());

        linkFilterFields = (ArrayList<WidgetLinkFilterField>) list[0];
    }

    public WidgetLinkFilterFields() {
        linkFilterFields = new ArrayList<WidgetLinkFilterField>();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{linkFilterFields });
    }
}
