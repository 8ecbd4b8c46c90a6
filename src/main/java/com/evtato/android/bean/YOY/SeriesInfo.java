/*
 * Mutable holder for whether a series is shown and which chart type draws it; both stay false and
 * null until the setters run.
 */
package com.evtato.android.bean.YOY;

import com.evtato.android.bean.AnalyzeBean;

public class SeriesInfo
{
	private boolean			isVisible;
	private AnalyzeBean.ChartType	chartType;

	public SeriesInfo()
	{

	}

	public AnalyzeBean.ChartType getChartType()
	{
		return chartType;
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public void setChartType(AnalyzeBean.ChartType chartType)
	{
		this.chartType = chartType;
	}

}
