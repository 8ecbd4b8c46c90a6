/*
 * Parses the server's reply to a token update from an XML stream rooted at DATASET into a bean.
 * create registers handlers for the metadata and the DATA section before parsing starts, then runs
 * the parse and returns the filled bean. The class also takes part in Android parceling through
 * CREATOR.
 */
package com.evtato.android.fcm.tokenmanagement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.ServerPropertyBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;

import java.io.InputStream;

public class UpdateFCMTokenResponseBean extends DefaultResponseBean{

    /**
     * Handlers must be attached to the root before parse runs, because android.sax only fires
     * listeners that are already registered when elements are read. This method always returns a
     * new bean.
     */
    public static UpdateFCMTokenResponseBean create(Context context,InputStream stream){
        UpdateFCMTokenResponseBean bean = new UpdateFCMTokenResponseBean();
        RootElement root = new RootElement("DATASET");
        pullMatadata(root, bean);
        pullData(root, bean);
        parse(context, root, stream, null);
        return bean;
    }

    /**
     * Registers a listener for server property entries under DATA. Its end callback does nothing,
     * so those entries leave the bean unchanged.
     */
    private static void pullData(RootElement root, UpdateFCMTokenResponseBean bean){
        Element data = root.getChild("DATA");
        ServerPropertyBean.pullXML(data, new XmlBean.StartEndListener<ServerPropertyBean>() {

            @Override
            public void end(ServerPropertyBean element) {
            }
        });
    }

    public UpdateFCMTokenResponseBean() {
        super();
    }

    /**
     * Reads one array from the parcel; the values read are not kept on the bean.
     */
    public UpdateFCMTokenResponseBean(Parcel in){
        super();
      in.readArray(getClass().getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
    /**
     * Lets Android rebuild the bean from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<UpdateFCMTokenResponseBean> CREATOR = new Parcelable.Creator<UpdateFCMTokenResponseBean>() {
        @Override
        public UpdateFCMTokenResponseBean createFromParcel(Parcel in) {
            return new UpdateFCMTokenResponseBean(in);
        }

        @Override
        public UpdateFCMTokenResponseBean[] newArray(int size) {
            return new UpdateFCMTokenResponseBean[size];
        }
    };
}
