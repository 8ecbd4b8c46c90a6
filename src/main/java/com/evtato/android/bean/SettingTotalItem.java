/*
 * Holds a total setting as a chosen field index plus a criteria index, both -1 until set, and
 * carries them across Android parcels as a two-element array. It counts as valid only once both
 * indices are set, and reset picks the criteria index from the data type.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

public class SettingTotalItem extends SimpleSettingDetailItem
{
	public int						criteriaIndex						= CRITERIA_DEFAULT_INDEX;

	public SettingTotalItem()
	{
	}

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	public SettingTotalItem(Parcel earlerData)
	{
		super();
		// Reads back the array written by writeToParcel: slot 0 is the field index, slot 1 the
		// criteria index.
		Object val[] = earlerData.readArray(this.getClass().getClassLoader());
		this.fieldNameIndex = (Integer) val[0];
		this.criteriaIndex = (Integer) val[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Object[] superValue =
		{ fieldNameIndex, criteriaIndex };
		dest.writeArray(superValue);
	}

	public static final Creator<SettingTotalItem>	CREATOR	= new Creator<SettingTotalItem>()
															{
																public SettingTotalItem createFromParcel(Parcel source)
																{
																	return new SettingTotalItem(source);
																}

																@Override
																public SettingTotalItem[] newArray(int size)
																{
																	return new SettingTotalItem[size];
																}
															};

	@Override
	protected boolean isValid()
	{
		return super.isValid() && criteriaIndex != CRITERIA_DEFAULT_INDEX;
	}

	@Override
	public void reset(EvtatoUtils.DataType dataType)
	{
		if (dataType == EvtatoUtils.DataType.None)
		{
			criteriaIndex = CRITERIA_DEFAULT_INDEX;
		}
		else
		{
			// Any data type other than None selects index 0, so isValid passes once a field is
			// also set.
			criteriaIndex = getFirstItemIndex(dataType);
		}
	}

	// Currently always the first entry, whatever the data type.
	private int getFirstItemIndex(EvtatoUtils.DataType dataType)
	{
		// Also stores the value in the static firstItemIndex, which every item shares.
		firstItemIndex = 0;

		return firstItemIndex;
	}
}
