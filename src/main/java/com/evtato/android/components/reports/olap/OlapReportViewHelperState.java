/*
 * Holds parcelable view-helper state: the maximized control id, orientation, half-view flag,
 * control selections and filter lists keyed by string. It is written as one object array and read
 * back by index. orlID is not part of that array, so a copy rebuilt from a parcel has orlID 0.
 */
package com.evtato.android.components.reports.olap;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;

import java.util.ArrayList;
import java.util.HashMap;

public class OlapReportViewHelperState implements Parcelable {

	public long orlID ;
	public String maximizedContolId;
	public int orientation ;
	public boolean halfViewMode ;
	public HashMap<String, String> controlsSelections = new HashMap<String, String>();
	public HashMap<String, ArrayList<OLAPLayoutFilterBean>> filterMap = new HashMap<String, ArrayList<OLAPLayoutFilterBean>>();
	
	public OlapReportViewHelperState(){
		
	}
	
	public OlapReportViewHelperState(Parcel in) {
		// Entries are cast back in the exact order writeToParcel stores them. Indexes 1 and 2 are
		// unboxed to int and boolean.
		Object[] data = in.readArray(getClass().getClassLoader());
		maximizedContolId = (String) data[0];
		orientation = (Integer)data[1];
		halfViewMode = (Boolean)data[2];
        controlsSelections = (HashMap<String, String>) data[3];
        filterMap = (HashMap<String, ArrayList<OLAPLayoutFilterBean>>) data[4];
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order is fixed: 0 id, 1 orientation, 2 half-view flag, 3 selections, 4
		// filters. Changing it requires the same change in the Parcel constructor.
		dest.writeArray(new Object[]{maximizedContolId,orientation,halfViewMode,controlsSelections,filterMap});
	}
	
	public static final Parcelable.Creator<OlapReportViewHelperState> CREATOR = new Parcelable.Creator<OlapReportViewHelperState>() {
        public OlapReportViewHelperState createFromParcel(Parcel in) {
            return new OlapReportViewHelperState(in);
        }

        public OlapReportViewHelperState[] newArray(int size) {
            return new OlapReportViewHelperState[size];
        }
    };

	public long getOrlID() {
		return orlID;
	}

	
	
}
