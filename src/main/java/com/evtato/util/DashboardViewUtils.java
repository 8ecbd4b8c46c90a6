/*
 * Converts dashboard, ad hoc report and widget response beans to byte arrays and back through an
 * Android Parcel. Each serializer writes the bean with writeParcelable, which stores the bean's
 * class name ahead of its fields, and returns the marshalled bytes. The matching deserializer
 * copies those bytes into a new Parcel, rewinds it and reads the bean back, so its input should
 * come from the serializer for the same kind of bean.
 */
package com.evtato.util;

import android.os.Parcel;

import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;

public class DashboardViewUtils {

    public byte[] getDashboardDefResponseSerializedData(DashboardDefResponseBean dashboardDefResponseBean) {
        Parcel parcel = Parcel.obtain();
        // Flag 0 writes the bean with no extra write flags. A null bean is stored as a null marker
        // and reads back as null.
        parcel.writeParcelable(dashboardDefResponseBean,0);
        return parcel.marshall();
    }

    public DashboardDefResponseBean getDashboardDefResponseDeSerializedData(byte[] data){
        DashboardDefResponseBean dashboardDefResponseBean = null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data,0,data.length);
        // unmarshall leaves the read position at the end of the copied bytes, so without this
        // rewind the read would start past the data.
        parcel.setDataPosition(0);

        dashboardDefResponseBean = parcel.readParcelable(DashboardDefResponseBean.class.getClassLoader());
        return dashboardDefResponseBean;
    }

    public byte[] getAdHocSerializedData(BaseAdhocReportDefResponseBean baseAdhocReportDefResponseBean) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(baseAdhocReportDefResponseBean,0);
        return parcel.marshall();
    }

    public BaseAdhocReportDefResponseBean getAdHocReportDeSerializedData(byte[] data){
        BaseAdhocReportDefResponseBean baseAdhocReportDefResponseBean = null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data,0,data.length);
        parcel.setDataPosition(0);

        // The loader of AdhocReportDefResponseBeanV2 resolves the class name stored in the bytes
        // into the bean that is returned.
        baseAdhocReportDefResponseBean = parcel.readParcelable(AdhocReportDefResponseBeanV2.class.getClassLoader());
        return baseAdhocReportDefResponseBean;
    }

    public byte[] getWidgetSerializedData(WidgetResponseBean widgetResponseBean){
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(widgetResponseBean,0);
        return parcel.marshall();
    }

    public WidgetResponseBean getWidgetResponseDeSerializedData(byte[] data){
        WidgetResponseBean widgetResponseBean = null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data,0,data.length);
        parcel.setDataPosition(0);

        widgetResponseBean = parcel.readParcelable(WidgetResponseBean.class.getClassLoader());
        return widgetResponseBean;
    }
}
