/*
 * Wraps the Sections block found under a PROPS child in server property XML and carries it through
 * parcels. pullXML builds a parsing context for this bean and hands the PROPS element to
 * Sections.pullXML, whose finished result is stored on the bean currently being built.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class ServerPropertyBean  extends XmlBean implements Parcelable {

    private Sections sections;

    @Override
    protected void assignAttributes(Attributes attrs) {
        super.assignAttributes(attrs);
    }

    public static Context<ServerPropertyBean> pullXML(Element pullParser, StartEndListener<ServerPropertyBean> listener) {
        final Context<ServerPropertyBean> context = createContext(ServerPropertyBean.class, pullParser, listener);
        Sections.pullXML(pullParser.getChild("PROPS"), new StartEndListener<Sections>() {
            @Override
            public void end( Sections sections) {
                // If PROPS appears more than once, the last one parsed replaces the earlier ones.
                context.currentContext().sections = sections;
            }
        });
        return context;
    }

    public Sections getSections() {
        return sections;
    }



    public ServerPropertyBean(Parcel in) {
        Object[] vals = in.readArray(getClass().getClassLoader());
        // Sections is itself Parcelable, so it is rebuilt through its CREATOR using this class
        // loader; the one-element array must match writeToParcel.
        sections = (Sections) vals[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{sections});
    }

    /**
     * Leaves sections null until parsing assigns it.
     */
    public ServerPropertyBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServerPropertyBean> CREATOR = new Creator<ServerPropertyBean>() {
        @Override
        public ServerPropertyBean createFromParcel(Parcel in) {
            return new ServerPropertyBean(in);
        }

        @Override
        public ServerPropertyBean[] newArray(int size) {
            return new ServerPropertyBean[size];
        }
    };
}
