/*
 * Builds a response bean from a DATASET XML stream. Metadata handlers are registered first, then
 * handlers for DATA/ACTIONS/ACTION and DATA/OLAPLAYOUT, and only then does parse run and fill the
 * bean through the listeners. Actions accumulate in document order in actionList, while the layout
 * is a single slot.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.co.COAction;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.XmlBean.StartEndListener;

import java.io.InputStream;
import java.util.ArrayList;

public class CubeObjectGetDataResponseBean extends DefaultResponseBean {

    public  ArrayList<COAction> actionList;
    public  OlapReportLayout olapLayout;

     public  static CubeObjectGetDataResponseBean create(Context context, InputStream in) {
        final CubeObjectGetDataResponseBean bean = new CubeObjectGetDataResponseBean();
        RootElement element = new RootElement("DATASET");
        pullMatadata(element, bean);
        pullData(element, bean);
        // Parsing must come after every handler is registered, because a handler added later would
        // see none of the stream.
        parse(context, element, in, null);
        return bean;
    }
    private static void pullData(RootElement element, final CubeObjectGetDataResponseBean bean) {
        Element child_DATA = element.getChild("DATA");
        Element child_ActionResponseBean = child_DATA.getChild("ACTIONS");
        Element element_ACTION = child_ActionResponseBean.getChild("ACTION");

        COAction.pullXML(element_ACTION, new StartEndListener<COAction>() {
            @Override
            public void end(COAction action) {
               // Each ACTION element appends one entry in document order; this relies on the
               // no-arg constructor having already created the list.
               bean.actionList.add(action);
            }
        });

        Element child_COResponse = child_DATA.getChild("OLAPLAYOUT");
        OlapReportLayout.pullXML(child_COResponse, new StartEndListener<OlapReportLayout>() {
            @Override
            public void end(OlapReportLayout layout) {
                // A repeated OLAPLAYOUT overwrites this field, so the last one wins.
                bean.olapLayout = layout;
            }
        });

    }

    //PARCELABLE
    public static final Parcelable.Creator<CubeObjectGetDataResponseBean> CREATOR
            = new Parcelable.Creator<CubeObjectGetDataResponseBean>() {
        public CubeObjectGetDataResponseBean createFromParcel(Parcel in) {
            return new CubeObjectGetDataResponseBean(in);
        }

        public CubeObjectGetDataResponseBean[] newArray(int size) {
            return new CubeObjectGetDataResponseBean[size];
        }
    };

    public CubeObjectGetDataResponseBean() {
        // The list exists from construction, so the ACTION listener can append without a null
        // check.
        actionList=new ArrayList<>();
    }

    public CubeObjectGetDataResponseBean(Parcel in) {
        Object[] extras = in.readArray(getClass().getClassLoader());
        // Slot 0 is the action list and slot 1 is the layout, matching the order used in
        // writeToParcel.
        actionList=(ArrayList<COAction>)extras[0];
        olapLayout=(OlapReportLayout)extras[1];

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{actionList, olapLayout});
    }
}
