/*
 * Parses a DATASET response listing saved reports, collecting one SavedReportBean per
 * DATA/SAVEDREPORTS/SAVEDREPORT element into mSavedReportBeans. create sets up the metadata
 * handlers and the list listener before parsing the stream, so beans are appended in document
 * order as each element ends. Only the list is carried through a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;
import java.util.ArrayList;

public class SavedReportListResponseBean extends DefaultResponseBean {

    /**
     * Starts empty from the no-argument constructor, so a response with no SAVEDREPORT elements
     * yields an empty list rather than null.
     */
    public ArrayList<SavedReportBean> mSavedReportBeans;

    public static SavedReportListResponseBean create(Context context, InputStream is) {
        SavedReportListResponseBean bean = new SavedReportListResponseBean();
        RootElement root = new RootElement("DATASET");
        pullMatadata(root, bean);
        pullData(root, bean);
        parse(context, root, is, null);
        return bean;
    }

    private static void pullData(RootElement root, SavedReportListResponseBean bean) {
        Element data = root.getChild("DATA");
        pullSavedReportData(data, bean);
    }

    private static void pullSavedReportData(Element data, final SavedReportListResponseBean bean) {
        Element list = data.getChild("SAVEDREPORTS");
        Element item = list.getChild("SAVEDREPORT");

        // Each end event adds the finished bean; the anonymous listener can reach the result
        // because the bean parameter is declared final.
        SavedReportBean.pullXML(item, new XmlBean.StartEndListener<SavedReportBean>() {

            @Override
            public void end(SavedReportBean body) {
                bean.mSavedReportBeans.add(body);
            }
        });
    }

    public static final Parcelable.Creator<SavedReportListResponseBean> CREATOR = new Creator<SavedReportListResponseBean>() {

        @Override
        public SavedReportListResponseBean[] newArray(int size) {
            return new SavedReportListResponseBean[size];
        }

        @Override
        public SavedReportListResponseBean createFromParcel(Parcel source) {
            return new SavedReportListResponseBean(source);
        }
    };

    public SavedReportListResponseBean(Parcel in) {
        Object[] readArray = in.readArray(getClass().getClassLoader());
        // Slot 0 is the only slot writeToParcel writes.
        mSavedReportBeans = (ArrayList<SavedReportBean>) readArray[0];
    }

    public SavedReportListResponseBean() {
        mSavedReportBeans = new ArrayList<SavedReportBean>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { mSavedReportBeans });
    }

}
