/*
 * Carries a reduced view state through a Parcel: only the selected member index and the maximized
 * control id, written as a two-element object array. scrollPosition and orientation are not
 * written and come back as zero.
 */
package com.evtato.android;

import android.os.Parcel;
import android.os.Parcelable;

public class AdhocReportViewStateNew implements Parcelable {
    public int scrollPosition;
    public int orientation;
    public int selectedMemberIndex;
    public String maximizedContolId;

    public AdhocReportViewStateNew(Parcel in) {
        // Index 0 is the boxed member index and index 1 is the control id, matching the array
        // order in writeToParcel.
        Object[] allVals = in.readArray(getClass().getClassLoader());
        selectedMemberIndex = (int) allVals[0];
        maximizedContolId = (String) allVals[1];
    }

    public AdhocReportViewStateNew() {

    }

    public static final Creator<AdhocReportViewStateNew> CREATOR = new Creator<AdhocReportViewStateNew>() {
        @Override
        public AdhocReportViewStateNew createFromParcel(Parcel in) {
            return new AdhocReportViewStateNew(in);
        }

        @Override
        public AdhocReportViewStateNew[] newArray(int size) {
            return new AdhocReportViewStateNew[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{selectedMemberIndex, maximizedContolId});
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
