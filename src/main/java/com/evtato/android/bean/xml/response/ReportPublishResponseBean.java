/*
 * Parses a report publish response and keeps two identifiers, the VALUE attributes of
 * DATA/REPORTOID and DATA/OUTPUT_ID, alongside the metadata that pullMatadata wires up. create
 * registers all listeners on the DATASET root, then parses the stream and returns the bean. Unlike
 * the other create methods shown, it has no try/catch around parsing. Only the two identifiers are
 * carried across a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import java.io.InputStream;

import org.xml.sax.Attributes;

public class ReportPublishResponseBean extends DefaultResponseBean {

    public String mReportOId;
    public String mOutputId;

    public static ReportPublishResponseBean create(Context ctx, InputStream is) {
        final ReportPublishResponseBean bean = new ReportPublishResponseBean();
        final RootElement root = new RootElement("DATASET");
        pullMatadata(root, bean);
        // Both listener groups are attached before parse, because android.sax only delivers events
        // to listeners already set when an element is read.
        pullData(root, bean);
        parse(ctx,root, is, null);
        return bean;
    }

    private static void pullData(RootElement root, final ReportPublishResponseBean bean) {
        Element data = root.getChild("DATA");
        // The values come from start tags, so each id is set as soon as its element opens. A
        // missing VALUE yields null, and a repeated element overwrites the earlier id.
        data.getChild("REPORTOID").setStartElementListener(new StartElementListener(){
            @Override
            public void start(Attributes attributes) {
                bean.mReportOId = attributes.getValue("VALUE");
            }
        });

        data.getChild("OUTPUT_ID").setStartElementListener(new StartElementListener(){
            @Override
            public void start(Attributes attributes) {
                bean.mOutputId = attributes.getValue("VALUE");
            }
        });
    }

    public ReportPublishResponseBean() {
    }

    public static final Parcelable.Creator<ReportPublishResponseBean> CREATOR = new Parcelable.Creator<ReportPublishResponseBean>()
    {
        public ReportPublishResponseBean createFromParcel(Parcel in)
        {
            return new ReportPublishResponseBean(in);
        }

        public ReportPublishResponseBean[] newArray(int size)
        {
            return new ReportPublishResponseBean[size];
        }

    };

    public ReportPublishResponseBean(Parcel in)
    {
        // Only the two ids are read, at indices 0 and 1, matching writeToParcel. matadata is not
        // part of this array.
        Object[] arrayData = in.readArray(getClass().getClassLoader());
        mReportOId = (String) arrayData[0];
        mOutputId = (String) arrayData[1];

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeArray(new Object[] { mReportOId, mOutputId });
    }
}
