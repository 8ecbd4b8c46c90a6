/*
 * Parcelable holder for the name of the selected layout, written to a Parcel as a one-element
 * array.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutInfoBean implements Parcelable
{
	private String selectedLayout;
	
	

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { selectedLayout });
	}
	
	@SuppressWarnings("serial") 
	public static final Parcelable.Creator<LayoutInfoBean> CREATOR = new Parcelable.Creator<LayoutInfoBean>()
	{
		public LayoutInfoBean createFromParcel(Parcel in)
		{
			return new LayoutInfoBean(in);
		}

		public LayoutInfoBean[] newArray(int size)
		{
			return new LayoutInfoBean[size];
		}
	};

	public LayoutInfoBean()
	{

	}

	public LayoutInfoBean(Parcel in)
	{
		// Reads back the one-element array from writeToParcel; a null selectedLayout round-trips
		// as null.
		Object[] objs = in.readArray(getClass().getClassLoader());
		selectedLayout = (String)objs[0];
	}

	public String getSelectedLayout()
	{
		return selectedLayout;
	}


	public void setSelectedLayout(String selectedLayout)
	{
		this.selectedLayout = selectedLayout;
	}
}
