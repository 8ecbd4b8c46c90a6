/*
 * Plain mutable holder for one split value of a chart, with an id and the series total kept as a
 * string; fields are package-visible and set by the constructor or the setters.
 */
package com.evtato.android.bean;

public class SplitChartMetaInfoBean
{
	long	id;
	String	splitValue, splitSeriesTotal;

	public SplitChartMetaInfoBean(long id, String splitValue, String splitSeriesTotal)
	{
		this.id = id;
		this.splitValue = splitValue;
		this.splitSeriesTotal = splitSeriesTotal;
	}

	public SplitChartMetaInfoBean()
	{

	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getSplitValue()
	{
		return splitValue;
	}

	public void setSplitValue(String splitValue)
	{
		this.splitValue = splitValue;
	}

	public String getSplitSeriesTotal()
	{
		return splitSeriesTotal;
	}

	public void setSplitSeriesTotal(String splitSeriesTotal)
	{
		this.splitSeriesTotal = splitSeriesTotal;
	}

}
