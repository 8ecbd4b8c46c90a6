/*
 * Describes one chart dimension, the source column's name, index and data type plus a date
 * function index, and carries it between Android components as a four-element parcelled array.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

public class DimensionBean implements Parcelable {
	
	public String columnName;
	public int dateFunctionIndex;
	public EvtatoUtils.DataType columnDataType; 
	public int columnIndex;
	
	public DimensionBean(){
	}
	/**
	 * Indexes must match the order in writeToParcel; the enum comes back as the value written into
	 * the array.
	 */
	public DimensionBean(Parcel parcel){
		Object[] data = parcel.readArray(getClass().getClassLoader());
		this.columnName = (String) data[0];
		this.dateFunctionIndex = (Integer) data[1];
		this.columnDataType = (EvtatoUtils.DataType) data[2];
		this.columnIndex = (Integer) data[3];
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] {this.columnName,this.dateFunctionIndex,this.columnDataType,this.columnIndex});		
	}

	/**
	 * Delegates to ChartHelper with the column name and date function index.
	 */
	public String getNameWithDateFunction(){
		
		return ChartHelper.getDateFormatForChart(this.columnName, this.dateFunctionIndex);
	}
	/**
	 * Always returns null.
	 */
	public String getFunctionName() {
		return null;
	}

	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<DimensionBean> CREATOR = new Parcelable.Creator<DimensionBean>() {
		public DimensionBean createFromParcel(Parcel parcel) {
			return new DimensionBean(parcel);
		}
		public DimensionBean[] newArray(int size) {
			return new DimensionBean[size];
		}
	};

}
