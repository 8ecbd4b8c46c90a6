package com.evtato.android.sql;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the ipf, filter and sort file paths, together with the value row ids for
 * one record.
 */
public class IpfData implements Parcelable {

	public long id;

	public String ipfFilePath;

	public long valueRowId;
	
	public String filtersFilePath;
	
	public String sortFilePath;
	
	public long commonValueRowId;
	
	public boolean isTamp;
	
	public IpfData() {

	}
	
	public IpfData(String ipfFilePath, long valueRowId) {
		this.ipfFilePath = ipfFilePath;
		this.valueRowId = valueRowId;
	}
	
	/**
	 * @param sortFilePath the sortFilePath to set
	 */
	public void setSortFilePath(String sortFilePath) {
		this.sortFilePath = sortFilePath;
	}

	
	/**
	 * @param filtersFilePath the filtersFilePath to set
	 */
	public void setFiltersFilePath(String filtersFilePath) {
		this.filtersFilePath = filtersFilePath;
	}

	/**
	 * @param commonValueRowId the commonValueRowId to set
	 */
	public void setCommonValueRowId(long commonValueRowId) {
		this.commonValueRowId = commonValueRowId;
	}

	/**
	 * @param valueRowId
	 *            the valueRowId to set
	 */
	public void setValueRowId(long valueRowId) {
		this.valueRowId = valueRowId;
	}

	/**
	 * @param ipfFilePath
	 *            the ipfFilePath to set
	 */
	public void setIpfFilePath(String ipfFilePath) {
		this.ipfFilePath = ipfFilePath;
	}

	

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the ipfFilePath
	 */
	public String getIpfFilePath() {
		return ipfFilePath;
	}


	/**
	 * @return the valueRowId
	 */
	public long getValueRowId() {
		return valueRowId;
	}
	
	
	/**
	 * @return the commonValueRowId
	 */
	public long getCommonValueRowId() {
		return commonValueRowId;
	}

	/**
	 * @return the filtersFilePath
	 */
	public String getFiltersFilePath() {
		return filtersFilePath;
	}

	/**
	 * @return the sortFilePath
	 */
	public String getSortFilePath() {
		return sortFilePath;
	}
	
	

	/**
	 * @return the isTamp
	 */
	public boolean isTamp() {
		return isTamp;
	}
	
	
	/**
	 * @param isTamp the isTamp to set
	 */
	public void setIsTamp(boolean isTamp) {
		this.isTamp = isTamp;
	}
	
	

	/**
	 * Reads fields back in the same order writeToParcel wrote them; both sides must change
	 * together. Unboxing casts throw if an element is null or of another type.
	 */
	public IpfData(Parcel in) {
		Object[] valueArr = in.readArray(this.getClass().getClassLoader());
		id = (Long) valueArr[0];
		ipfFilePath = (String) valueArr[1];
		valueRowId = (Long) valueArr[2];
		commonValueRowId = (Long) valueArr[3];
		filtersFilePath = (String) valueArr[4]; 
		sortFilePath = (String) valueArr[5];
		isTamp = (Boolean) valueArr[6];
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Primitives are boxed into an Object array, and the constructor above unboxes them by
		// index 0 through 6.
		dest.writeArray(new Object[] { id, ipfFilePath, valueRowId, commonValueRowId, filtersFilePath, sortFilePath, isTamp});
	}

	public static final Creator<IpfData> CREATOR = new Creator<IpfData>() {
		public IpfData createFromParcel(Parcel source) {
			return new IpfData(source);
		}

		public IpfData[] newArray(int size) {
			return new IpfData[size];
		}
	};

}
