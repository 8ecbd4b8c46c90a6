/*
 * Collects the parts of one specific IRO element: its QO, its DASHBOARD_WIDGET, every ATTRS/ATTR
 * entry and the CUBEOBJECT block. pullXML registers a child handler for each part. Each handler
 * stores its finished bean on the object the context is filling, and ATTR beans are appended to a
 * list. The result is parcelled as a four-entry array, and the parcel constructor also accepts
 * shorter arrays.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.AttrBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

public class SpecificIROBean extends XmlBean implements Parcelable {

    public QOBean qoBean;
    public DashboardWidgetBean mDashboardBean;
    public ArrayList<AttrBean> attrBeans;
    public CubeObjectMetaInfoBean mCubeObjectMetaInfo;

    public static Context<SpecificIROBean> pullXML(Element onSec, StartEndListener<SpecificIROBean> listener) {

        final Context<SpecificIROBean> context = createContext(SpecificIROBean.class, onSec, listener);

        Element onAttributes = onSec.getChild("QO");

        QOBean.pullXML(onAttributes, new StartEndListener<QOBean>() {

            @Override
            public void end(QOBean body) {
                context.currentContext().qoBean = body;
            }
        });

        Element dwElement = onSec.getChild("DASHBOARD_WIDGET");

        DashboardWidgetBean.pullXML(dwElement, new StartEndListener<DashboardWidgetBean>() {

            @Override
            public void end(DashboardWidgetBean dashboardWidgetBean) {
                context.currentContext().mDashboardBean = dashboardWidgetBean;
            }
        });

        // Only ATTR elements directly inside ATTRS reach this handler. Each one that ends is
        // appended, so the list keeps document order and allows duplicates.
        Element eleAttrs = onSec.getChild("ATTRS").getChild("ATTR");

        AttrBean.pullXML(eleAttrs, new StartEndListener<AttrBean>() {

            @Override
            public void end(AttrBean body) {
                // This needs attrBeans to be non-null, which the no-arg constructor ensures.
                context.currentContext().attrBeans.add(body);
            }
        });

        Element mCubeInfoElement = onSec.getChild("CUBEOBJECT");

        CubeObjectMetaInfoBean.pullXML(mCubeInfoElement, new StartEndListener<CubeObjectMetaInfoBean>() {

            @Override
            public void end(CubeObjectMetaInfoBean cubeObjectMetaInfo) {
                context.currentContext().mCubeObjectMetaInfo = cubeObjectMetaInfo;
            }
        });

        return context;
    }

    public SpecificIROBean(Parcel in) {
        super();
        Object[] objs = in.readArray(getClass().getClassLoader());
        qoBean = (QOBean) objs[0];
        mDashboardBean = (DashboardWidgetBean) objs[1];

        // An array of length 2 gives an empty attribute list and no cube info, and length 3
        // restores the list only. writeToParcel always writes four entries, so its own parcels
        // take the full path.
        if (objs.length > 2) {
            this.attrBeans = (ArrayList<AttrBean>) objs[2];

            if (objs.length > 3) {
                this.mCubeObjectMetaInfo = (CubeObjectMetaInfoBean) objs[3];
            }
        } else {
            this.attrBeans = new ArrayList<AttrBean>();
        }

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[]{qoBean, mDashboardBean, attrBeans, mCubeObjectMetaInfo});
    }

    public static final Parcelable.Creator<SpecificIROBean> CREATOR = new Parcelable.Creator<SpecificIROBean>() {
        @Override
        public SpecificIROBean createFromParcel(Parcel in) {
            return new SpecificIROBean(in);
        }

        @Override
        public SpecificIROBean[] newArray(int size) {
            return new SpecificIROBean[size];
        }
    };

    public SpecificIROBean() {
        super();
        // Starts with an empty QOBean and an empty attribute list, so ATTR callbacks can append
        // and qoBean is non-null before any QO is parsed.
        qoBean = new QOBean();
        attrBeans = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
