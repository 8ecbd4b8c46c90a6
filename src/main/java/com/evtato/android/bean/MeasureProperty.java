/*
 * Holds chart figures for one measure: name, minimum, maximum, total, a y-axis assignment and two
 * axis ranges. Setting a maximum also derives the matching range through ChartHelper.getRange.
 * getRange picks between the two ranges by series state. All eight fields travel through a Parcel
 * in a fixed order.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureProperty implements Parcelable
{

	private YAxisType yAxisType = YAxisType.UNASSIGNED;

	private String name;
	private double maxValue;
	private double maxValueForIndices;
	private double minValue;
	private double total;
	private long range;
	/**
	 * Stays -1 until setMaxValueForIndices or setRangeNonOthers sets it.
	 */
	private long rangeForIndices = -1;

	public enum YAxisType
	{
		PRIMARY, SECONDARY, UNASSIGNED
	}

	public MeasureProperty()
	{
	}

	public MeasureProperty(Parcel in)
	{
		// Reads by index in the order writeToParcel writes; each number comes back boxed and the
		// cast unboxes it.
		Object[] objs = in.readArray(getClass().getClassLoader());
		name = (String) objs[0];
		maxValue = (Double) objs[1];
		maxValueForIndices = (Double) objs[2];
		minValue = (Double) objs[3];
		range = (Long) objs[4];
		yAxisType = (YAxisType) objs[5];
		rangeForIndices = (Long) objs[6];
		total = (Double) objs[7];
	}

	public MeasureProperty(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(double maxValue)
	{
		this.maxValue = maxValue;
		// The derived range is truncated to long; a later setRange replaces it, and a later
		// setMaxValue overwrites a range set by hand.
		this.range = (long) ChartHelper.getRange(maxValue);
	}

	public double getMinValue()
	{
		return minValue;
	}

	public void setMinValue(double minValue)
	{
		this.minValue = minValue;
	}

	public long getRange(ChartHelper.SeriesState state)
	{
		// OTHERS_OFF returns the range for indices; every other state, null included, returns the
		// range from setMaxValue or setRange.
		if(state == ChartHelper.SeriesState.OTHERS_OFF)
		{
			return getRangeNonOthers();
		}
		else
			return range;
	}

	public void setRange(long range)
	{
		this.range = range;
	}

	private long getRangeNonOthers()
	{
		return rangeForIndices;
	}

	public void setRangeNonOthers(long rangeNonOthers)
	{
		this.rangeForIndices = rangeNonOthers;
	}

	public double getTotal()
	{
		return total;
	}

	public void setTotal(double total)
	{
		this.total = total;
	}

	public void setYAxisType(YAxisType axis)
	{
		this.yAxisType = axis;
	}

	public YAxisType getYAxisType()
	{
		return yAxisType;
	}

	public void writeToParcel(Parcel out, int flags)
	{

		out.writeArray(new Object[] { this.name, this.maxValue, this.maxValueForIndices, this.minValue, this.range, this.yAxisType,
				this.rangeForIndices, this.total });
	}

	@SuppressWarnings("serial")
	public static final Parcelable.Creator<MeasureProperty> CREATOR = new Parcelable.Creator<MeasureProperty>()
	{
		public MeasureProperty createFromParcel(Parcel in)
		{
			return new MeasureProperty(in);
		}

		public MeasureProperty[] newArray(int size)
		{
			return new MeasureProperty[size];
		}
	};

	public int describeContents()
	{
		return 0;
	}

	public void setMaxValueForIndices(double maxValueForIndices)
	{
		this.maxValueForIndices = maxValueForIndices;
		// Same derivation as setMaxValue, but it fills the range used when others are off.
		this.rangeForIndices = (long)ChartHelper.getRange(maxValueForIndices);
	}

	public double getMaxValueForIndices()
	{
		return maxValueForIndices;
	}

}
