/*
 * Pairs a report-layout response bean with an optional original layout and carries them through
 * Android parcels as an object array, response first and layout second.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;

public class ORLData implements Parcelable {
    private CubeObjectGetReportLayoutResponseBean reportLayoutResponseBean;
    private OlapReportLayout originalLayout;

    public ORLData(Parcel in) {
        Object[] opts = in.readArray(this.getClass().getClassLoader());
        reportLayoutResponseBean = (CubeObjectGetReportLayoutResponseBean) opts[0];
        // writeToParcel always writes two slots, but a one-element array is still accepted and
        // leaves originalLayout null.
        if (opts.length > 1)
            originalLayout = (OlapReportLayout) opts[1];
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public ORLData() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is written even when null so the array length stays two; slot order must
        // match the Parcel constructor.
        dest.writeArray(new Object[]{
                reportLayoutResponseBean,
                originalLayout
        });
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ORLData> CREATOR = new Creator<ORLData>() {
        @Override
        public ORLData createFromParcel(Parcel in) {
            return new ORLData(in);
        }

        @Override
        public ORLData[] newArray(int size) {
            return new ORLData[size];
        }

    };

    public OlapReportLayout getOriginalLayout() {
        return originalLayout;
    }

    public void setOriginalLayout(OlapReportLayout originalLayout) {
        this.originalLayout = originalLayout;
    }

    public CubeObjectGetReportLayoutResponseBean getReportLayoutResponseBean() {
        return reportLayoutResponseBean;
    }

    public void setReportLayoutResponseBean(CubeObjectGetReportLayoutResponseBean reportLayoutResponseBean) {
        this.reportLayoutResponseBean = reportLayoutResponseBean;
    }
}
