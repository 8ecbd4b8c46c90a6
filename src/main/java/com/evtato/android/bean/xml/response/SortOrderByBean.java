/*
 * Represents a SORTBY element that carries only the FIELD_NAME and ORDER attributes and has no
 * children. Parsing fills the two fields from attributes, generateXML writes them back, and the
 * two strings pass through parcels.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SortOrderByBean extends XmlBean implements Parcelable {

    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String ORDER = "ORDER";

    public String fieldName;
    public String order;

    @Override
    protected void assignAttributes(Attributes attributes) {
        order = attributes.getValue(ORDER);
        // fieldName keeps the value returned by validateSQLColumnName rather than the raw
        // attribute.
        fieldName = attributes.getValue(FIELD_NAME);
        fieldName = EvtatoUtils.validateSQLColumnName(fieldName);
    }

    /**
     * No child handlers are needed, so the context from createContext is returned unchanged.
     */
    public static Context<SortOrderByBean> pullXML(Element elePwd, StartEndListener<SortOrderByBean> listener) {
        return createContext(SortOrderByBean.class, elePwd, listener);
    }

    public SortOrderByBean() {
        super();
    }

    public SortOrderByBean(Parcel in) {
        super();

        // Index 0 is order and index 1 is fieldName, matching writeToParcel, though generateXML
        // writes the two attributes in the reverse order.
        Object[] objs = in.readArray(getClass().getClassLoader());
        order = (String) objs[0];
        fieldName = (String) objs[1];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[] { order, fieldName });
    }

    public static final Creator<SortOrderByBean> CREATOR = new Creator<SortOrderByBean>() {
        @Override
        public SortOrderByBean createFromParcel(Parcel in) {
            return new SortOrderByBean(in);
        }

        @Override
        public SortOrderByBean[] newArray(int size) {
            return new SortOrderByBean[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SORTBY");
        // The name passes through removeDoubleQuotesForDBOperations, so the attribute carries the
        // field name with its double quotes removed.
        addAttribute(serializer, FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
        addAttribute(serializer, ORDER, order);
        serializer.endTag(null, "SORTBY");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
