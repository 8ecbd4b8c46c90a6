/*
 * Carries a footer value's text, a field index, and whether the value still needs formatting, and
 * passes this trio through Android Parcels as a three-slot array.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FooterValueInfo implements Parcelable {
	public String value;
	public int fieldIndex;
	public boolean isFormatRequired = true;

	public FooterValueInfo(Parcel in) {
		Object[] obj = in.readArray(getClass().getClassLoader());
		this.value = (String) obj[0];
		this.fieldIndex = (Integer) obj[1];
		this.isFormatRequired = (Boolean) obj[2];
	}

	/**
	 * isFormatRequired keeps its field initializer value, true, so a new footer is marked for
	 * formatting until setFormatRequired(false) or a write to the public field changes it.
	 */
	public FooterValueInfo(String value, int index) {
		fieldIndex = index;
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { value, fieldIndex, isFormatRequired });

	}

	public boolean isFormatRequired() {
		return isFormatRequired;
	}

	public void setFormatRequired(boolean isFormatRequired) {
		this.isFormatRequired = isFormatRequired;
	}

	public static final Creator<FooterValueInfo> CREATOR = new Creator<FooterValueInfo>() {

		@Override
		public FooterValueInfo[] newArray(int size) {
			return new FooterValueInfo[size];
		}

		@Override
		public FooterValueInfo createFromParcel(Parcel source) {
			return new FooterValueInfo(source);
		}
	};
}
