/*
 * Response bean for a logout. create registers SAX handlers on a DATASET root for the metadata and
 * the DATA child, then parses the stream into a new instance. The bean has no fields of its own,
 * so its Parcelable form is just an empty array.
 */
package com.evtato.android;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.ServerPropertyBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;

import java.io.InputStream;

public class LogoutResponseBean extends DefaultResponseBean {


    public static LogoutResponseBean create(Context context, InputStream inputStream) {
        LogoutResponseBean response=new LogoutResponseBean();

        RootElement dataSet= new RootElement("DATASET");
        pullMatadata(dataSet,response);

        // Server property entries under DATA are matched, but their end callback does nothing, so
        // none are kept.
        pullData(dataSet,response);

        // Handlers must be registered before this call, because parsing is what fires them.
        parse(context,dataSet,inputStream,null);

        return response;
    }

    private static void pullData(RootElement dataSet, LogoutResponseBean logoutResponseBean) {
        Element data=dataSet.getChild("DATA");

        ServerPropertyBean.pullXML(data, new XmlBean.StartEndListener<ServerPropertyBean>() {
            @Override
            public void end(ServerPropertyBean xmlBean) {
            }
        });
    }

    public LogoutResponseBean(){}

    public LogoutResponseBean(Parcel in) {
        // An empty array is written by writeToParcel and read back here.
        in.readArray(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeArray(new Object[0]);
    }

    public static final Parcelable.Creator<LogoutResponseBean> CREATOR = new Parcelable.Creator<LogoutResponseBean>() {
        @Override
        public LogoutResponseBean createFromParcel(Parcel parcel) {
            return new LogoutResponseBean(parcel);
        }

        @Override
        public LogoutResponseBean[] newArray(int i) {
            return new LogoutResponseBean[i];
        }
    };



}
