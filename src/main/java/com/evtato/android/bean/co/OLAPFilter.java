/*
 * Holds a filter ID with its filter list bean and carries both through Android parcels as a
 * two-element array, ID then list.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;

import java.io.IOException;

import org.xml.sax.SAXException;

public class OLAPFilter implements Parcelable {
    private static long ID_INVALID = -1;
    private static final long DEFAULT_FILTER_ID = 1;
    /**
     * Starts at -1 so isDefault can tell a filter whose ID was never set from one with a real ID.
     */
    private long filterUID = ID_INVALID;
    private OLAPLayoutFilterListBean filterList;

    public OLAPFilter(Parcel in) {
        OLAPFilter parseParcle = this;
        Object[] vals = in.readArray(this.getClass().getClassLoader());
        // The ID was written boxed as a Long, so this cast unboxes it; the slot order here must
        // match writeToParcel.
        parseParcle.filterUID = (long) vals[0];
        parseParcle.filterList = (OLAPLayoutFilterListBean) vals[1];
    }

    public OLAPFilter(long filterUID, OLAPLayoutFilterListBean filterListBean) {
        this.filterUID = filterUID;
        // A null bean is replaced by an empty one, so this constructor never leaves the list null.
        if (filterListBean != null)
            this.filterList = filterListBean;
        else
            this.filterList = new OLAPLayoutFilterListBean();
    }

    public OLAPFilter() {
        this.filterList = new OLAPLayoutFilterListBean();
    }

    public void setFilterUID(long filterUID) {
        this.filterUID = filterUID;
    }

    public long getFilterUID() {
        return this.filterUID;
    }

    public OLAPLayoutFilterListBean getFilterListBean() {
        return this.filterList;
    }

    public void setFilterList(OLAPLayoutFilterListBean filterList) {
        this.filterList = filterList;
    }

    public void setFilterList(String filterListXml) throws IOException, SAXException {
        // The field is replaced before parsing, so if parsing throws it already holds a new,
        // possibly partly filled bean.
        this.filterList = new OLAPLayoutFilterListBean();
        this.filterList.createOLAPFilterFromString(filterListXml);
    }

    public static long getDefaultFilterId() {
        return DEFAULT_FILTER_ID;
    }

    public boolean isDefault() {
        // Example: ID -1 with one entry in filterBeanList is default, ID 1 is default whatever the
        // list holds, and ID 5 is not.
        return (filterUID == getDefaultFilterId()) || ((filterUID == ID_INVALID) && filterList != null && filterList.filterBeanList.size() > 0);
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{
                filterUID,
                filterList
        });
    }

	@Override
	public int describeContents() {
		return 0;
	}

    public static final Creator<OLAPFilter> CREATOR = new Creator<OLAPFilter>() {
        @Override
        public OLAPFilter createFromParcel(Parcel in) {
            return new OLAPFilter(in);
        }

        @Override
        public OLAPFilter[] newArray(int size) {
            return new OLAPFilter[size];
        }

    };
}
