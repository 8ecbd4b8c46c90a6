/*
 * Represents a SORTORDER element, where ORDER and TOPNCOUNT come from attributes and the sort
 * field comes from the text of a FIELD child. pullXML registers the text handler for that child,
 * and generateXML writes the same shape back with the field as CDATA. The three strings travel
 * through parcels.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SortOrderBean extends XmlBean implements Parcelable {

    private static final String ORDER = "ORDER";
    private static final String TOPNCOUNT = "TOPNCOUNT";

    public static final String TAG_FIELD = "FIELD";

    public String order;
    public String topNCount;
    public String field;

    @Override
    protected void assignAttributes(Attributes attributes) {
        order = attributes.getValue(ORDER);
        // topNCount stays a string exactly as sent, and nothing here checks that it is numeric.
        topNCount = attributes.getValue(TOPNCOUNT);
    }

    public static Context<SortOrderBean> pullXML(Element elePwd, StartEndListener<SortOrderBean> listener) {

        final Context<SortOrderBean> context = createContext(SortOrderBean.class, elePwd, listener);

        // The text listener fires when FIELD closes and stores its whole text on the bean the
        // context is filling. It must be attached before the parse begins.
        elePwd.getChild(TAG_FIELD).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                context.currentContext().field = text;
            }
        });

        return context;
    }

    public SortOrderBean() {
        super();
    }

    public SortOrderBean(Parcel in) {
        super();

        // The order matches writeToParcel: 0 order, 1 topNCount, 2 field.
        Object[] objs = in.readArray(getClass().getClassLoader());
        order = (String) objs[0];
        topNCount = (String) objs[1];
        field = (String) objs[2];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[] { order, topNCount, field });
    }

    public static final Creator<SortOrderBean> CREATOR = new Creator<SortOrderBean>() {
        @Override
        public SortOrderBean createFromParcel(Parcel in) {
            return new SortOrderBean(in);
        }

        @Override
        public SortOrderBean[] newArray(int size) {
            return new SortOrderBean[size];
        }
    };

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "SORTORDER");
        addAttribute(serializer, ORDER, order);
        addAttribute(serializer, TOPNCOUNT, topNCount);
        // Attributes come first because XmlSerializer rejects attributes after child content.
        // FIELD then goes in as a CDATA child, mirroring how it is read.
        addCDATA(serializer, TAG_FIELD, field);
        serializer.endTag(null, "SORTORDER");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
