/*
 * Parses a server-property reply rooted at DATASET. create registers the shared metadata handlers
 * and a handler on the DATA element, then parses the stream once, so the ServerPropertyBean
 * arrives through a callback. The response crosses processes as a Parcelable that holds only that
 * property bean.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.ServerPropertyBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

public class ServerPropertyGetResponseBean extends DefaultResponseBean {

    private ServerPropertyBean sServerPropertyBean;

    public static ServerPropertyGetResponseBean create(Context context, InputStream stream) {

        // Handlers are registered before parse is called, since android.sax only dispatches to
        // listeners attached by then.
        final ServerPropertyGetResponseBean responseBean = new ServerPropertyGetResponseBean();
        RootElement root = new RootElement("DATASET");
        pullMatadata(root, responseBean);
        pullData(root, responseBean);
        parse(context, root, stream, null);
        return responseBean;
    }

    /**
     * The listener is attached to DATA itself, so the ServerPropertyBean is built from that
     * element. If several DATA elements end, the last one wins.
     */
    private static void pullData(RootElement root, final ServerPropertyGetResponseBean responseBean) {
        Element eleData = root.getChild("DATA");
        ServerPropertyBean.pullXML(eleData, new XmlBean.StartEndListener<ServerPropertyBean>() {
            @Override
            public void end(ServerPropertyBean bean) {
                responseBean.sServerPropertyBean = bean;
            }
        });
    }

    public ServerPropertyBean getServerPropertyBean() {
        return sServerPropertyBean;
    }

    public ServerPropertyGetResponseBean() {
        super();
    }

    public ServerPropertyGetResponseBean(Parcel in) {
        super();

        // Reads the one-element array from writeToParcel, which restores only the property bean.
        Object[] objs = in.readArray(getClass().getClassLoader());
        sServerPropertyBean = (ServerPropertyBean) objs[0];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[] { sServerPropertyBean });
    }

    public static final Parcelable.Creator<ServerPropertyGetResponseBean> CREATOR = new Parcelable.Creator<ServerPropertyGetResponseBean>() {
        @Override
        public ServerPropertyGetResponseBean createFromParcel(Parcel in) {
            return new ServerPropertyGetResponseBean(in);
        }

        @Override
        public ServerPropertyGetResponseBean[] newArray(int size) {
            return new ServerPropertyGetResponseBean[size];
        }
    };

}
