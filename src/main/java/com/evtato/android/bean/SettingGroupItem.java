/*
 * Holds one group-by setting: a field index, a criteria index and a group-by index. reset chooses
 * defaults by data type, and the item parcels as a fixed three-entry array.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

public class SettingGroupItem  extends SimpleSettingDetailItem{
    public int criteriaIndex = -1;
    /**
     * Starts at -2, which isValid accepts, unlike -1, which reset uses for the None type.
     */
    public int groupByIndex = -2;

    public SettingGroupItem() {
        super();
    }

    public SettingGroupItem(Parcel in) {
        Object[] vals = in.readArray(getClass().getClassLoader());
        fieldNameIndex = (int)vals[0];
        criteriaIndex = (int)vals[1];
        groupByIndex = (int)vals[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{fieldNameIndex, criteriaIndex, groupByIndex});
    }

    @Override
    public boolean isValid() {
        return super.isValid() && (this.criteriaIndex != -1) && (this.groupByIndex != -1);
    }

    @Override
    public void reset(EvtatoUtils.DataType dataType) {
        // None leaves both indexes at -1 and so invalid; DATE selects index 0 for both; other
        // types select criteria 0 and set group-by back to -2.
        if(dataType == EvtatoUtils.DataType.None) {
            criteriaIndex = -1;
            groupByIndex = -1;
        } else if(dataType == EvtatoUtils.DataType.DATE) {
            criteriaIndex = getFirstItemIndex();
            groupByIndex = getFirstItemIndex();
        } else {
            criteriaIndex = getFirstItemIndex();
            groupByIndex = -2;
        }
    }

    private int getFirstItemIndex() {
        // Always 0, and also stored in the inherited firstItemIndex.
        firstItemIndex = 0;
        return firstItemIndex;
    }

    public static final Parcelable.Creator<SettingGroupItem> CREATOR = new Parcelable.Creator<SettingGroupItem>() {
        public SettingGroupItem createFromParcel(Parcel in) {
            return new SettingGroupItem(in);
        }

        public SettingGroupItem[] newArray(int size) {
            return new SettingGroupItem[size];
        }

    };
}
