/*
 * Collects the SortOrderByBean entries parsed from SORTBY children, writes them back inside a
 * SORTORDERS tag and carries the list through a Parcel. pullXML hooks the SORTBY child so each
 * finished bean is appended to the list of the bean that the returned context currently holds.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLOrders extends XmlBean implements Parcelable {
    public static final Parcelable.Creator<ARLOrders> CREATOR = new Parcelable.Creator<ARLOrders>() {
        @Override
        public ARLOrders createFromParcel(Parcel parcel) {
            return new ARLOrders(parcel);
        }

        @Override
        public ARLOrders[] newArray(int i) {
            return new ARLOrders[i];
        }
    };
    /**
     * The default constructor starts it empty so end callbacks can append without a null check.
     * The Parcel constructor takes whatever list was stored instead.
     */
    public ArrayList<SortOrderByBean> orders;

    public ARLOrders(Parcel in) {
        // Index 0 matches the one-element array written by writeToParcel.
        orders = (ArrayList<SortOrderByBean>) in.readArray(getClass().getClassLoader())[0];
    }

    public ARLOrders() {
        orders = new ArrayList<SortOrderByBean>();
    }

    public static Context<ARLOrders> pullXML(Element element, StartEndListener<ARLOrders> startEndListener) {
        final Context<ARLOrders> context = createContext(ARLOrders.class, element, startEndListener);

        // Tag names differ by direction. Parsing looks for SORTBY under the supplied element,
        // while generateXML names the wrapper SORTORDERS and leaves each child's tag to
        // SortOrderByBean.
        SortOrderByBean.pullXML(element.getChild("SORTBY"), new StartEndListener<SortOrderByBean>() {
            @Override
            public void end(SortOrderByBean body) {
                context.currentContext().orders.add(body);
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "SORTORDERS";
        serializer.startTag(null, root);
        for (SortOrderByBean order : orders) {
            order.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    protected void assignAttributes(Attributes atts) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{orders});
    }
}
