package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SavedViewsBean for persistence of saved views data object and to get persisted data.<br>
 *
 */
public class SavedViewsBeanNew implements Parcelable{

	public String imagePath;
	public String viewName;
	public long entityId;
	public long timeStamp;
	public String viewCategory;
	public String viewDisplayName;
	public String dataBeanPath;
	public long uniqueId;

	public SavedViewsBeanNew() {}

	//Parcelable Methods start
	private SavedViewsBeanNew(Parcel parcel) {
		// Slot order must match writeToParcel; slots 2, 3 and 7 are boxed longs and unbox here.
		Object[] readObjArr = parcel.readArray(getClass().getClassLoader());
		imagePath = (String) readObjArr[0];
		viewName = (String) readObjArr[1];
		entityId = (Long) readObjArr[2];
		timeStamp = (Long) readObjArr[3];
		viewCategory = (String) readObjArr[4];
		viewDisplayName = (String) readObjArr[5];

		dataBeanPath = (String) readObjArr[6];
		uniqueId = (Long) readObjArr[7];

	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as one array so that the Parcel constructor can read it back
		dest.writeArray(new Object[]{
			imagePath,
			viewName,
			entityId,
			timeStamp,
			viewCategory,
			viewDisplayName,
			dataBeanPath,
			uniqueId
		});
	}
	
	public static final Creator<SavedViewsBeanNew> CREATOR = new Creator<SavedViewsBeanNew>() {

		@Override
		public SavedViewsBeanNew createFromParcel(Parcel source) {
			return new SavedViewsBeanNew(source);
		}
		
		@Override
		public SavedViewsBeanNew[] newArray(int size) {
			return new SavedViewsBeanNew[size];
		}
	};
	//Parcelable Methods end
}
