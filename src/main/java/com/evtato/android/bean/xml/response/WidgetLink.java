/*
 * Models one LINK element: four SRC_ attributes from the start tag, the text of a DATAFIELD child,
 * and nested TARGETWIDGETS and FILTERFIELDS groups. pullXML attaches handlers for these children
 * to the element it is given. Each handler writes into the WidgetLink that the shared Context is
 * currently building, which is why the Context is captured as final. The Parcel constructor and
 * writeToParcel use one seven-slot array, and the two orders must stay in step.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

/**
 * Widget订阅的链接
 *
 */
public class WidgetLink extends XmlBean implements Parcelable {
    private static final String ATTR_SRC_CONTROL_NAME = "SRC_CONTROL_NAME";
    private static final String ATTR_SRC_CONTROL_TYPE = "SRC_CONTROL_TYPE";
    private static final String ATTR_SRC_USEDAS = "SRC_USEDAS";
    private static final String ATTR_SRC_WIDGET_ID = "SRC_WIDGET_ID";
    
    public static final String TAG_DATAFIELD = "DATAFIELD";
    public static final String TAG_TARGETWIDGETS = "TARGETWIDGETS";
    public static final String TAG_FILTERFIELDS = "FILTERFIELDS";
    
    public String srcControlName;
    
    public String srcControlType;
    
    public String srcUsedAs;

    public String srcWidgetId;
    
    public String dataField;
    
    public WidgetLinkTargetWidgets linkTargetWidgets;
    
    public WidgetLinkFilterFields linkFilterFields;

    /**
     * Called with the element's start-tag attributes. SAX getValue returns null for a missing
     * attribute, so the matching field stays null.
     */
    @Override
    protected void assignAttributes(Attributes attrs) {
        srcControlName = attrs.getValue(ATTR_SRC_CONTROL_NAME);
        srcControlType = attrs.getValue(ATTR_SRC_CONTROL_TYPE);
        srcUsedAs = attrs.getValue(ATTR_SRC_USEDAS);
        srcWidgetId = attrs.getValue(ATTR_SRC_WIDGET_ID);
    }
    
    public static Context<WidgetLink> pullXML(Element input, StartEndListener<WidgetLink> listener) {
        final Context<WidgetLink> context = createContext(WidgetLink.class, input, listener);

        Element dataFieldElement = input.getChild(TAG_DATAFIELD);
        // The body is the element's text content, delivered once the DATAFIELD end tag is read. A
        // second DATAFIELD in the same link would overwrite the first.
        dataFieldElement.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().dataField = body;
            }
        });
        
        Element targetWidgetsElement = input.getChild(TAG_TARGETWIDGETS);
        // The nested group parser registers its own handlers below this element. The finished
        // group object is stored here only when its end tag closes.
        WidgetLinkTargetWidgets.pullXML(targetWidgetsElement, new StartEndListener<WidgetLinkTargetWidgets>() {
            @Override
            public void end(WidgetLinkTargetWidgets bean) {
                context.currentContext().linkTargetWidgets = bean;
            }
        });
        
        Element filterFieldsElement = input.getChild(TAG_FILTERFIELDS);
        WidgetLinkFilterFields.pullXML(filterFieldsElement, new StartEndListener<WidgetLinkFilterFields>() {
            @Override
            public void end(WidgetLinkFilterFields bean) {
                context.currentContext().linkFilterFields = bean;
            }
        });
        
        return context;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public WidgetLink() {
    }

    /**
     * Slots 0 to 3 are the source attributes, slot 4 is dataField, slot 5 the target widgets and
     * slot 6 the filter fields. For example, list[5] must be a WidgetLinkTargetWidgets or the cast
     * throws ClassCastException.
     */
    public WidgetLink(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());
        
        srcControlName = (String) list[0];
        srcControlType = (String) list[1];
        srcUsedAs = (String) list[2];
        srcWidgetId = (String) list[3];
        dataField = (String) list[4];
        
        linkTargetWidgets = (WidgetLinkTargetWidgets) list[5];
        
        linkFilterFields = (WidgetLinkFilterFields) list[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{srcControlName, srcControlType, srcUsedAs, srcWidgetId, dataField,
                linkTargetWidgets, linkFilterFields });
    }

    public static final Parcelable.Creator<WidgetLink> CREATOR = new Parcelable.Creator<WidgetLink>() {
        public WidgetLink createFromParcel(Parcel in) {
            return new WidgetLink(in); 
        }

        public WidgetLink[] newArray(int size) {
            return new WidgetLink[size];
        }
    };
}
