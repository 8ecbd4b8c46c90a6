/*
 * Extends a setting filter item with a FilterBean, a server-side flag and a filter type, and
 * carries all three through a Parcel after the fields the superclass writes.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.response.FilterBean;

public class IntegratedFilterItem extends SettingFilterItem
{
	private FilterBean filterBean;
	private boolean isServerFilter;

	private FilterTypeEnum filterType;
	public enum FilterTypeEnum {ARL_FILTER,PARAM_FILTER};
	
	public IntegratedFilterItem()
	{
		super();
	}

	public IntegratedFilterItem(Parcel in)
	{
		super(in);
		// Must read in the order writeToParcel writes: superclass data first, then one array
		// holding filterBean, isServerFilter and filterType at indices 0, 1 and 2.
		Object[] vals = in.readArray(getClass().getClassLoader());
		filterBean = (FilterBean) vals[0];
		isServerFilter = (boolean) vals[1];
		filterType = (FilterTypeEnum) vals[2];
	}
	
	public boolean isServerFilter()
	{
		return isServerFilter;
	}

	public void setServerFilter(boolean isServerFilter)
	{
		this.isServerFilter = isServerFilter;
	}

	public FilterBean getFilterBean()
	{
		return filterBean;
	}

	public void setFilterBean(FilterBean filterBean)
	{
		this.filterBean = filterBean;
	}

	public FilterTypeEnum getFilterType()
	{
		return filterType;
	}

	public void setFilterType(FilterTypeEnum filterType)
	{
		this.filterType = filterType;
	}

	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		// writeArray stores each element by its runtime type, so filterBean must be a type
		// Parcel.writeValue accepts; the boolean is boxed and read back as Boolean.
		out.writeArray(new Object[]
		{ filterBean, isServerFilter, filterType });
	}

	public static final Parcelable.Creator<IntegratedFilterItem> CREATOR = new Parcelable.Creator<IntegratedFilterItem>()
	{
		public IntegratedFilterItem createFromParcel(Parcel in)
		{
			return new IntegratedFilterItem(in);
		}

		public IntegratedFilterItem[] newArray(int size)
		{
			return new IntegratedFilterItem[size];
		}
	};
}
