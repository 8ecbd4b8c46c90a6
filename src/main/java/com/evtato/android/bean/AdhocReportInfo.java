/*
 * Wraps a list of PFFieldBean objects and carries it through a Parcel as a one-element Object
 * array, which the Parcel constructor reads back by position. The field list starts empty rather
 * than null.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.response.PFFieldBean;

import java.util.ArrayList;
import java.util.List;

public class AdhocReportInfo implements Parcelable
{
	List<PFFieldBean> fieldList = new ArrayList<PFFieldBean>();
	
	public AdhocReportInfo()
	{
	}
	
	/**
	 * Casts the first array entry back to a List, so writeToParcel must keep the list at index 0.
	 */
	protected AdhocReportInfo(Parcel in)
	{
		Object[] objs = in.readArray(getClass().getClassLoader());
		fieldList = (List<PFFieldBean>) objs[0];
	}

	public List<PFFieldBean> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<PFFieldBean> fieldList) {
		this.fieldList = fieldList;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeArray(new Object[] { fieldList });
	}

	public static final Creator<AdhocReportInfo> CREATOR = new Creator<AdhocReportInfo>()
	{

		@Override
		public AdhocReportInfo createFromParcel(Parcel source)
		{
			return new AdhocReportInfo(source);
		}

		@Override
		public AdhocReportInfo[] newArray(int size)
		{
			return new AdhocReportInfo[size];
		}

	};
}
