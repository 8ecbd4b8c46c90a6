/*
 * Holds one sort entry, a field name and a sort order, both read from attributes. The field name
 * is trimmed and passed through EvtatoUtils.validateSQLColumnName before it is kept. The bean
 * travels through a Parcel as a two-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import org.xml.sax.Attributes;

public class PFSortByBean extends XmlBean implements Parcelable {

    public String fieldName;
    public String order;

    @Override
    protected void assignAttributes(Attributes attributes) {
        fieldName = attributes.getValue(FIELD_NAME);
        // The null check is needed because an absent FIELD_NAME attribute would make trim throw;
        // whatever validateSQLColumnName returns replaces the trimmed name.
        if (fieldName != null) {
            fieldName = fieldName.trim();
            fieldName = EvtatoUtils.validateSQLColumnName(fieldName);
        }
        // The order value is kept as given, without trimming or checks.
        order = attributes.getValue(ORDER);
    }

    public static Context<PFSortByBean> pullXML(Element parentElement, final StartEndListener<PFSortByBean> startEndListener) {
        final Context<PFSortByBean> context = createContext(PFSortByBean.class, parentElement, startEndListener);
        parentElement.getChild("QUALIFIER");
        return context;
    }

    public static final Parcelable.Creator<PFSortByBean> CREATOR = new Parcelable.Creator<PFSortByBean>() {
        public PFSortByBean createFromParcel(Parcel in) {
            return new PFSortByBean(in);
        }

        public PFSortByBean[] newArray(int size) {
            return new PFSortByBean[size];
        }
    };

    public PFSortByBean(Parcel in) {
        // Slot 0 is fieldName and slot 1 is order, as written by writeToParcel.
        Object[] data = in.readArray(getClass().getClassLoader());
        this.fieldName = (String) data[0];
        this.order = (String) data[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{fieldName,order});
    }

    public PFSortByBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String ORDER = "ORDER";
}
