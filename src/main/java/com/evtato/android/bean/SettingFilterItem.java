/*
 * Models one filter condition in report settings: a field index, a criteria index, a date summary
 * level, two text values and two date timestamps. The criteria label, chosen by criteria index
 * from per-type adapter lists, drives how the getFilter*Value methods turn the stored values into
 * strings for the server and how the getFilter*DisplayValue methods turn them into strings for
 * display, with dates formatted as MM/dd/yyyy. reset prepares defaults for a field's data type,
 * and the item travels through parcels as a fixed-order object array.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.adapter.FieldListBaseAdapter_New;
import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.paramview.FilterParameterInterface;
import com.evtato.util.EvtatoUtils;

import java.util.Date;

public class SettingFilterItem extends SimpleSettingDetailItem implements Comparable<SettingFilterItem>, FilterParameterInterface {
    /**
     * -1 means no criteria is chosen, which isValid rejects; otherwise it is an index into the
     * criteria list for the field's data type.
     */
    public int criteriaIndex = -1;
    public int summaryLevel = SUMMARY_LEVEL_DEFAULT_INDEX;
    private boolean isServerFilter=true;
    public String filterValue1;
    public String filterValue2;
    /**
     * Timestamps in milliseconds; filterDate1 uses -1 for no start date, and any value not above
     * zero is rendered as an empty string.
     */
    public long filterDate1;
    public boolean isImplicit;
    public long filterDate2;
    private String errorMessage;

    public boolean isServerFilter() {
        return isServerFilter;
    }

    public void setServerFilter(boolean isServerFilter) {
        this.isServerFilter = isServerFilter;
    }

    public String getFilterValue() {
        return filterValue1;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue1 = filterValue;
    }

    public String getFilterValue2() {
        return filterValue2;
    }

    public void setFilterValue2(String filterValue2) {
        this.filterValue2 = filterValue2;
    }

    public long getFilterDate1() {
        return filterDate1;
    }

    public void setFilterDate1(long filterDate1) {
        this.filterDate1 = filterDate1;
    }

    public long getFilterDate2() {
        return filterDate2;
    }

    public void setFilterDate2(long filterDate2) {
        this.filterDate2 = filterDate2;
    }

    public SettingFilterItem(){
        super();
        filterDate1 = -1;
        // The start date begins unset and the end date begins at the current time, the same values
        // reset restores.
        filterDate2 = System.currentTimeMillis();
    }

    public SettingFilterItem(Parcel in) {
        Object[] vals = in.readArray(getClass().getClassLoader());
        fieldNameIndex = (int)vals[0];
        isImplicit = (boolean) vals[1];
        criteriaIndex = (int)vals[2];
        summaryLevel = (int)vals[3];
        filterValue1 = (String) vals[4];
        filterValue2 = (String) vals[5];
        filterDate1 = (long) vals[6];
        filterDate2 = (long) vals[7];
        // A ninth entry is optional; when it is absent the item keeps the server-filter default of
        // true.
        if(vals.length>8) {
            isServerFilter = (boolean) vals[8];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay aligned with the indexes 0 to 8 that the Parcel constructor reads.
        dest.writeArray(new Object[]{fieldNameIndex, isImplicit, criteriaIndex, summaryLevel, filterValue1, filterValue2, filterDate1, filterDate2,isServerFilter});
    }

    @Override
    public boolean equals(Object o) {
        SettingFilterItem fi1 = (SettingFilterItem)o;
        boolean val1 = false, val2 = false;
        // Text values are compared treating null and empty as the same, e.g. null against ""
        // counts as equal, while two non-empty values must match exactly.
        if(!TextUtils.isEmpty(fi1.filterValue1)) {
            val1 = fi1.filterValue1.equals(this.filterValue1);
        } else {
            if(TextUtils.isEmpty(this.filterValue1)) {
                val1 = true;
            }
        }

        if(!TextUtils.isEmpty(fi1.filterValue2)) {
            val2 = fi1.filterValue2.equals(this.filterValue2);
        } else {
            if(TextUtils.isEmpty(this.filterValue2)) {
                val2 = true;
            }
        }
        // summaryLevel, isImplicit and isServerFilter do not take part in equality.
        boolean areFieldsSame = (fi1.fieldNameIndex == this.fieldNameIndex) && (fi1.criteriaIndex == this.criteriaIndex) && (val1) && (val2) && (fi1.filterDate1 == this.filterDate1) && (fi1.filterDate2 == this.filterDate2);
        return areFieldsSame && super.equals(o);
    }

    @Override
    protected boolean isValid() {
        // Adds the rule that a criteria must be selected on top of the base checks.
        return super.isValid() && (criteriaIndex != -1);
    }

    @Override
    public void reset(EvtatoUtils.DataType dataType) {
        Log.v("AB", "---data type---" + dataType);
        // None clears the criteria and summary level to their unset values; any other type selects
        // that type's first index for both.
        if(dataType == EvtatoUtils.DataType.None) {
            criteriaIndex = -1;
            summaryLevel = SUMMARY_LEVEL_DEFAULT_INDEX;
            filterValue1 = "";
            filterValue2 = "";
            filterDate1 = -1;
            filterDate2 = System.currentTimeMillis();
        } else {
            criteriaIndex = getFirstItemIndex(dataType);
            summaryLevel = getFirstItemIndex(dataType);
            filterValue1 = "";
            filterValue2 = "";
            filterDate1 = -1;
            filterDate2 = System.currentTimeMillis();
        }
    }

    /**
     * NUMBER and DATE start at index 1 and CHAR at 0. The result is also stored in the inherited
     * firstItemIndex, and a type not listed returns whatever that field already held.
     */
    private int getFirstItemIndex(EvtatoUtils.DataType dataType) {
        switch (dataType) {
            case NUMBER:
               firstItemIndex = 1;
               break;
            case CHAR:
               firstItemIndex = 0;
               break;
            case DATE:
               firstItemIndex = 1;
               break;
        }
        return firstItemIndex;
    }

    /**
     * Orders by descending field index: with this at 5 and the other at 2 the result is -1, so 5
     * sorts first. Equal indexes give 0 regardless of the other fields.
     */
    public int compareTo(SettingFilterItem i2) {
        int val = 0;
        if(i2.fieldNameIndex < this.fieldNameIndex) {
            val = -1;
        } else if (i2.fieldNameIndex > this.fieldNameIndex) {
            val = 1;
        }
        return val;
    }

    public static final Parcelable.Creator<SettingFilterItem> CREATOR = new Parcelable.Creator<SettingFilterItem>() {
        public SettingFilterItem createFromParcel(Parcel in) {
            return new SettingFilterItem(in);
        }

        public SettingFilterItem[] newArray(int size) {
            return new SettingFilterItem[size];
        }

    };

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // The copy starts without an error message, and the checked exception is turned into
            // an Error.
            SettingFilterItem item = (SettingFilterItem) super.clone();
            item.setErrorMessage(null);
            return item;
        } catch (CloneNotSupportedException e) {
            throw new Error();
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + criteriaIndex;
        result = 31 * result + (filterValue1 != null ? filterValue1.hashCode() : 0);
        result = 31 * result + (filterValue2 != null ? filterValue2.hashCode() : 0);
        // Each long date is folded to an int by xoring its high and low 32 bits, the same scheme
        // Long.hashCode uses.
        result = 31 * result + (int) (filterDate1 ^ (filterDate1 >>> 32));
        result = 31 * result + (int) (filterDate2 ^ (filterDate2 >>> 32));
        return result;
    }

    @Override
    public String getCriteria(EvtatoUtils.DataType dataType) {
        // criteriaIndex must be a valid index into the list for the type; types other than CHAR,
        // DATE and NUMBER give an empty string.
        switch(dataType){
            case CHAR:
                return SettingDetailsBaseAdapter.criteriaFilterChar.get(criteriaIndex);
            case DATE:
                return SettingDetailsBaseAdapter.criteriaFilterDate.get(criteriaIndex);
            case NUMBER:
                return SettingDetailsBaseAdapter.criteriaFilterNumber.get(criteriaIndex);
        }
        return "";
    }

    @Override
    public String getFilter1Value(EvtatoUtils.DataType dataType, String criteria) {
        long date1 = getFilterDate1();
        String filterValue1 = getFilterValue();
        // Blank checks need no operand, so the value is sent empty whatever is stored.
        if(criteria.equalsIgnoreCase("Is Blank") || criteria.equalsIgnoreCase("Is Not Blank")) {
            filterValue1 = "";
        } else if(dataType == EvtatoUtils.DataType.DATE) {
            // Relative criteria send the stored text unchanged; "In This" is matched
            // case-sensitively, the other two ignoring case.
            if(criteria.equalsIgnoreCase("Is In Last") || criteria.equalsIgnoreCase("Is In Next") || criteria.equals("In This")) {
                // relative date criteria keep the stored value as is
            } else {
                // Other date criteria send filterDate1 as MM/dd/yyyy, or an empty string while it
                // is -1 or zero.
                if(date1 >0) {
                    filterValue1 = EvtatoUtils.getStringFromDate("MM/dd/yyyy", new Date(date1));
                } else {
                    filterValue1 = "";
                }
            }
        }
        return filterValue1;
    }

    public String getFilter1DisplayValue(EvtatoUtils.DataType dataType, String criteria) {
        long date1 = getFilterDate1();
        String filterValue1 = getFilterValue();
        if(criteria.equalsIgnoreCase("Is Blank") || criteria.equalsIgnoreCase("Is Not Blank")) {
            filterValue1 = "";
        } else if(dataType == EvtatoUtils.DataType.DATE) {
            if(criteria.equalsIgnoreCase("Is In Last") || criteria.equalsIgnoreCase("Is In Next")) {
                // relative date criteria show the stored value as is
            } else if( criteria.equals("In This")){
                int filterLevel = -1;
                // For "In This" the stored text must be all digits. It is mapped to a summary
                // level and, when that level is a valid index, replaced by the matching label from
                // criteriaGroupByDate; otherwise the raw digits are shown.
                if (!TextUtils.isEmpty(this.filterValue1) && TextUtils.isDigitsOnly(this.filterValue1)) {
                    filterLevel=EvtatoUtils.getFilterSummaryLevelForDateTypeFilter(this.filterValue1);
                    if(filterLevel!=-1 && filterLevel< FieldListBaseAdapter_New.criteriaGroupByDate.size()){
                        filterValue1=FieldListBaseAdapter_New.criteriaGroupByDate.get(filterLevel);
                    }
                } else {
                    filterValue1 = "";
                }
            }else if(date1 >0) {
                filterValue1 = EvtatoUtils.getStringFromDate("MM/dd/yyyy", new Date(date1));
            } else {
                filterValue1 = "";
            }
        }
        return filterValue1;
    }

    public String getFilter2Value(String criteria, EvtatoUtils.DataType dataType) {
        StringBuilder value  = new StringBuilder();
        long date2 = getFilterDate2();
        String filterValue2 = getFilterValue2();
        // A second value exists only for Between, Is In Last and Is In Next. Between matches
        // ignoring case and the others exactly, and any other criteria returns an empty string.
        if(criteria.equalsIgnoreCase("Between")
                || criteria.equals("Is In Last") || criteria.equals("Is In Next")) {
            if(dataType == EvtatoUtils.DataType.DATE) {
                if(criteria.equals("Is In Last") || criteria.equals("Is In Next")) {
                    // Relative date criteria send the server form of summaryLevel instead of a
                    // date.
                    return EvtatoUtils.getServerValueForDateFilter(summaryLevel);
                } else {
                    // Between on dates sends filterDate2 as MM/dd/yyyy, or nothing when it is not
                    // positive; for other types the raw second value is sent if it is not empty.
                    if(date2 > 0) {
                        value.append(EvtatoUtils.getStringFromDate("MM/dd/yyyy", new Date(date2)));
                    }
                }
            } else {
                if(!TextUtils.isEmpty(filterValue2)) {
                    value. append(getFilterValue2());
                }
            }
        }
        return value.toString();
    }

    public String getFilter2DisplayValue(String criteria, EvtatoUtils.DataType dataType) {
        StringBuilder value  = new StringBuilder();
        long date2 = getFilterDate2();
        String filterValue2 = getFilterValue2();
        if(criteria.equalsIgnoreCase("Between")
                || criteria.equals("Is In Last") || criteria.equals("Is In Next")) {
            if(dataType == EvtatoUtils.DataType.DATE) {
                if(criteria.equals("Is In Last") || criteria.equals("Is In Next")) {
                    // The unit label is shown only when a summary level other than the default is
                    // set and that level indexes criteriaGroupByDate; otherwise the display is
                    // empty.
                    if(this.summaryLevel!=SUMMARY_LEVEL_DEFAULT_INDEX && this.summaryLevel< FieldListBaseAdapter_New.criteriaGroupByDate.size()){
                        value.append(FieldListBaseAdapter_New.criteriaGroupByDate.get(summaryLevel));
                    }
                } else {
                    if(date2 > 0) {
                        value.append(EvtatoUtils.getStringFromDate("MM/dd/yyyy", new Date(date2)));
                    }
                }
            } else {
                if(!TextUtils.isEmpty(filterValue2)) {
                    value. append(getFilterValue2());
                }
            }
        }
        return value.toString();
    }


}
