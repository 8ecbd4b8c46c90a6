/*
 * Parses a full dashboard definition response from a stream rooted at DATASET. It reads metadata
 * through pullMatadata, the dashboard under DATA/DASHBOARD2, and the COUNT attribute of a
 * DASHBOARD2_PREFS_INFO element sitting directly under the root. create registers every listener
 * on the element tree before calling parse, and the listeners fill the returned bean.
 * getDashboardWidgetCount then walks the parsed rows and columns to count widgets.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class DashboardDefResponseBean extends DefaultResponseBean {
    public DashboardDefBean mDashboardDefBean;
    public String mStrPrefsInfoCount;

    public static DashboardDefResponseBean create(Context ctx, InputStream is) {
        final DashboardDefResponseBean bean = new DashboardDefResponseBean();
        RootElement root = new RootElement("DATASET");
        pullMatadata(root, bean);
        pullData(root, bean);
        parse(ctx, root, is, null);
        return bean;
    }

    private static void pullData(final RootElement root, final DashboardDefResponseBean bean) {
        Element data = root.getChild("DATA");
        Element dashboard = data.getChild("DASHBOARD2");
        pullDBDefBean(dashboard, bean);
        // This element is looked up on the root, not under DATA, so only a prefs element that is a
        // direct child of DATASET is read.
        Element dbPrefs = root.getChild("DASHBOARD2_PREFS_INFO");
        dbPrefs.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                bean.mStrPrefsInfoCount = attributes.getValue("COUNT");
            }
        });
    }

    private static void pullDBDefBean(Element dashboard, final DashboardDefResponseBean bean) {
        DashboardDefBean.pullXML(dashboard, new XmlBean.StartEndListener<DashboardDefBean>() {
            @Override
            public void end(DashboardDefBean dashboardDefBean) {
                // Each finished dashboard replaces the one stored before, so if several arrive the
                // last one is kept.
                bean.mDashboardDefBean = dashboardDefBean;
            }
        });
    }


    public DashboardDefResponseBean(Parcel in) {
        // Slot 0 is the nested definition bean and slot 1 the count string, in the order that
        // writeToParcel uses.
        Object[] data = in.readArray(getClass().getClassLoader());

        int index = 0;
        mDashboardDefBean = (DashboardDefBean) data[index++];
        mStrPrefsInfoCount = (String) data[index++];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int index = 0;
        Object[] data = new Object[2];

        data[index++] = mDashboardDefBean;
        data[index++] = mStrPrefsInfoCount;
        dest.writeArray(data);
    }

    public DashboardDefResponseBean() {
    }

    public static final Parcelable.Creator<DashboardDefResponseBean> CREATOR = new Parcelable.Creator<DashboardDefResponseBean>() {
        @Override
        public DashboardDefResponseBean createFromParcel(Parcel in) {
            return new DashboardDefResponseBean(in);
        }

        @Override
        public DashboardDefResponseBean[] newArray(int size) {
            return new DashboardDefResponseBean[size];
        }
    };

    /**
     * Counts every IROBean across all rows and columns; for example, two rows whose columns hold 3
     * and 2 widgets give 5. It needs mDashboardDefBean set and every row and column list non-null,
     * or it throws NullPointerException.
     */
    public int getDashboardWidgetCount(){
        int count = 0;
        DashboardDefBean mDashboardDefBean = this.mDashboardDefBean;
        ArrayList<DashboardDefRowBean>  rowBeans = mDashboardDefBean.mDBRowList;
        for(DashboardDefRowBean rowBean : rowBeans){

            ArrayList<DashboardDefColBean>  colBeans = rowBean.mDashboardColList;
            for (DashboardDefColBean colBean : colBeans){

                ArrayList<IROBean> iroBeens = colBean.mIROList;
                for(IROBean iroBean : iroBeens){
                    count++;
                }
            }
        }

        return count;
    }
}
