/*
 * Holds one measure value with its caption, identifiers and a parent value, and passes between
 * Android components as a Parcelable. writeToParcel and the parcel constructor share a five-slot
 * array layout that is read back by index.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureData implements Parcelable{

	private String caption;
	private int id;
	private double value;
	private double parentValue;
	private String captionUniqueId;
	
	
	/* getters and setters */
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCaptionUniqueId() {
		return captionUniqueId;
	}
	public void setCaptionUniqueId(String captionUniqueId) {
		this.captionUniqueId = captionUniqueId;
	}
	
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
	public MeasureData(Parcel source) {
		super();
		// Slots follow the write order caption, captionUniqueId, id, value, parentValue. id and
		// the doubles come back boxed as Integer and Double, so a reordered write would break
		// these casts.
		Object[] arg = source.readArray(this.getClass().getClassLoader());
		caption = (String) arg[0];
		captionUniqueId = (String) arg[1];
		id = (Integer) arg[2];
		value = (Double) arg[3];
		parentValue = (Double) arg[4];
	}
	public double getParentValue() {
		return parentValue;
	}
	
	public MeasureData() {
	}
	public void setParentValue(double parentValue) {
		this.parentValue = parentValue;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Appending a field here requires reading the same index in the parcel constructor.
		dest.writeArray(new Object[] { caption, captionUniqueId, id, value, parentValue});
	}
	
	public static final Parcelable.Creator<MeasureData> CREATOR = new Parcelable.Creator<MeasureData>() {

		@Override
		public MeasureData createFromParcel(Parcel source) {
			return new MeasureData(source);
		}

		@Override
		public MeasureData[] newArray(int size) {
			return new MeasureData[size];
		}
	};
}
