/*
 * Maps an XML element that carries a TYPE attribute and a list of IRO children. pullXML appends
 * each parsed IROBean to the current bean's list when its IRO element ends. Parcelling stores the
 * type and the list as a two-element positional array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class IROSBean extends XmlBean implements Parcelable {

    private static final String TYPE = "TYPE";

    public String type;
    public ArrayList<IROBean> iros;

    @Override
    protected void assignAttributes(Attributes attributes) {
        type = attributes.getValue(TYPE);
    }

    public static Context<IROSBean> pullXML(Element iros,
                                            StartEndListener<IROSBean> listener) {

        Context<IROSBean> context = createContext(IROSBean.class, iros,
                listener);

        IROBean.pullXML(iros.getChild("IRO"), new StartEndListener<IROBean>() {
            @Override
            public void end(IROBean bean) {
                // Relies on iros being non-null. The no-arg constructor creates the list, while
                // the Parcel constructor takes whatever list was written.
                context.currentContext().iros.add(bean);
            }
        });

        return context;
    }

    public IROSBean(Parcel source) {
        Object[] objects = source.readArray(getClass().getClassLoader());
        type = (String) objects[0];
        // Index order matches writeToParcel: type first, then the list.
        iros = (ArrayList<IROBean>) objects[1];
    }

    public static final Creator<IROSBean> CREATOR = new Creator<IROSBean>() {
        @Override
        public IROSBean createFromParcel(Parcel source) {
            return new IROSBean(source);
        }

        @Override
        public IROSBean[] newArray(int size) {
            return new IROSBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{type, iros});
    }

    public IROSBean() {
        // Gives each new bean an empty list so IRO listeners can append to it right away.
        iros = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
