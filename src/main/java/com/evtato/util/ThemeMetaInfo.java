/*
 * Parcelable holder for a single format file path.
 */
package com.evtato.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeMetaInfo implements Parcelable {
	public String fmtFilePath;

	public ThemeMetaInfo(Parcel parcel) {
		// Reads back the one-element array that writeToParcel writes, so both must keep the path
		// at index 0.
		Object[] arrayArgs = parcel.readArray(getClass().getClassLoader());
		fmtFilePath = (String) arrayArgs[0];

	}

	public ThemeMetaInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { fmtFilePath});
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the parcel constructor.
	 */
	public static final Parcelable.Creator<ThemeMetaInfo> CREATOR = new Parcelable.Creator<ThemeMetaInfo>() {

		@Override
		public ThemeMetaInfo createFromParcel(Parcel source) {
			return new ThemeMetaInfo(source);
		}

		@Override
		public ThemeMetaInfo[] newArray(int size) {
			return new ThemeMetaInfo[size];
		}
	};

}
