/*
 * Carries the on-screen state of an ad hoc report view (report definition, layout bean, selected
 * member index, maximized control id) through a Parcel as a single object array. scrollPosition
 * and orientation are not written, so after a round trip they come back as zero.
 */
package com.evtato.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.xml.response.AdhocReportLayoutBean;

public class AdhocReportViewState implements Parcelable {
    public int scrollPosition;
    public int orientation;
    public AdhocReportDef mAdhocReportDef;
    public AdhocReportLayoutBean layoutInfoBean;
    public int selectedMemberIndex;
    public String maximizedContolId;

    public AdhocReportViewState(Parcel in) {
        // Array positions 0 to 3 have to match the array built in writeToParcel. The index arrives
        // boxed, and the int cast unboxes it. writeArray stores each element with
        // Parcel.writeValue, so the definition and layout beans must be types that writeValue
        // supports.
        Object[] allVals = in.readArray(getClass().getClassLoader());
        mAdhocReportDef = (AdhocReportDef) allVals[0];
        layoutInfoBean = (AdhocReportLayoutBean) allVals[1];
        selectedMemberIndex = (int) allVals[2];
        maximizedContolId = (String) allVals[3];
    }

    public AdhocReportViewState() {

    }


    public static final Creator<AdhocReportViewState> CREATOR = new Creator<AdhocReportViewState>() {
        @Override
        public AdhocReportViewState createFromParcel(Parcel in) {
            return new AdhocReportViewState(in);
        }

        @Override
        public AdhocReportViewState[] newArray(int size) {
            return new AdhocReportViewState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{mAdhocReportDef, layoutInfoBean, selectedMemberIndex, maximizedContolId});
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
