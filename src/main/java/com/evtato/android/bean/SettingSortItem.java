/*
 * Holds one sort setting as a field index plus a criteria index, with parcel support and a reset
 * driven by data type.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

public class SettingSortItem extends SimpleSettingDetailItem {
    /**
     * -1 marks no criteria; reset sets it to 0 for any type except None.
     */
    public int criteriaIndex = -1;
    public SettingSortItem() {
        super();
    }

    public SettingSortItem(Parcel in) {
        Object[] vals = in.readArray(getClass().getClassLoader());
        fieldNameIndex = (int)vals[0];
        criteriaIndex = (int)vals[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two entries in this order, matching the indexes the Parcel constructor reads.
        dest.writeArray(new Object[]{fieldNameIndex, criteriaIndex});
    }

    @Override
    public void reset(EvtatoUtils.DataType dataType) {
        if(dataType == EvtatoUtils.DataType.None) {
            criteriaIndex = -1;
        } else {
            criteriaIndex = getFirstItemIndex();
        }
    }

    private int getFirstItemIndex() {
        firstItemIndex = 0;
        return firstItemIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the field index, so two items for the same field with different
        // criteria are equal.
        SettingSortItem sortItem1 = (SettingSortItem) o;
        return sortItem1.fieldNameIndex ==(this.fieldNameIndex);
    }

    public static final Parcelable.Creator<SettingSortItem> CREATOR = new Parcelable.Creator<SettingSortItem>() {
        public SettingSortItem createFromParcel(Parcel in) {
            return new SettingSortItem(in);
        }

        public SettingSortItem[] newArray(int size) {
            return new SettingSortItem[size];
        }

    };
}
