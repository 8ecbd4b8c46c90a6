/*
 * Holds a source definition from XML: its ID attribute, plus an order-by prompt and standard
 * filters taken from direct ORDERBYPROMPT and STDFILTERS children. Each child is parsed by its own
 * bean and attached to the current context when that child ends. The bean travels through a Parcel
 * as a three-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class PFQoSourceBean extends XmlBean implements Parcelable {
    public String id;
    public PFOrderByBean mOrderBy;
    public PFStdFilters mfilters;


    @Override
    protected void assignAttributes(Attributes attributes) {
        id = attributes.getValue(ID);
    }

    public static Context<PFQoSourceBean> pullXML(Element parentElement, final StartEndListener<PFQoSourceBean> startEndListener) {
        final Context<PFQoSourceBean> context = createContext(PFQoSourceBean.class, parentElement, startEndListener);
        // Both nested beans are optional; if a child element is absent, its field stays null.
        PFOrderByBean.pullXML(parentElement.getChild("ORDERBYPROMPT"), new StartEndListener<PFOrderByBean>() {
            public void end(PFOrderByBean currentContext) {
                context.currentContext().mOrderBy = currentContext;
            }
        });
        PFStdFilters.pullXML(parentElement.getChild("STDFILTERS"), new StartEndListener<PFStdFilters>() {
            public void end(PFStdFilters currentContext) {
                context.currentContext().mfilters = currentContext;
            }
        });
        return context;
    }

    public static final Parcelable.Creator<PFQoSourceBean> CREATOR = new Parcelable.Creator<PFQoSourceBean>() {
        public PFQoSourceBean createFromParcel(Parcel in) {
            return new PFQoSourceBean(in);
        }

        public PFQoSourceBean[] newArray(int size) {
            return new PFQoSourceBean[size];
        }
    };

    public PFQoSourceBean(Parcel in) {
        // The class loader lets readArray re-create the two nested Parcelable beans; the slot
        // order id, order-by, filters must match writeToParcel.
        Object[] data = in.readArray(getClass().getClassLoader());
        this.id = (String) data[0];
        this.mOrderBy = (PFOrderByBean) data[1];
        this.mfilters = (PFStdFilters) data[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null nested bean is written as a null entry, so the array always has three slots.
        dest.writeArray(new Object[]{id, mOrderBy, mfilters});
    }

    public PFQoSourceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final String ID = "ID";
}
