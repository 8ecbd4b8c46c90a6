/*
 * Base for setting items that identify a field by index, with -1 meaning none chosen; equality,
 * hashing and the base validity check use only that index, and subclasses extend isValid and
 * reset.
 */
package com.evtato.android.bean;

import android.os.Parcelable;

import com.evtato.util.EvtatoUtils;

public abstract class SimpleSettingDetailItem implements Parcelable, Cloneable
{
	public static final int	CRITERIA_DEFAULT_INDEX		= -1;

	public static final int	SUMMARY_LEVEL_DEFAULT_INDEX	= -1;

	public static int		firstItemIndex;

	public int				fieldNameIndex;

	public SimpleSettingDetailItem()
	{
		fieldNameIndex = -1;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public int hashCode()
	{
		// Uses only the field index, so two items that are equal by equals
		// hash the same.
		return fieldNameIndex * 17;
	}

	@Override
	public boolean equals(Object o)
	{
		SimpleSettingDetailItem another = (SimpleSettingDetailItem) o;
		return another.fieldNameIndex == fieldNameIndex;
	}

	protected boolean isValid()
	{
		return fieldNameIndex != -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		try
		{
			// The class implements Cloneable, so this returns a shallow copy; the catch only turns
			// the checked exception into an Error.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new Error();
		}
	}

	public void reset(EvtatoUtils.DataType dataType)
	{
	}
}
