/*
 * Holds one year's values keyed by string, plus visibility and a chart type for its series. The
 * map is created empty with the object and getData returns that same map, so callers fill it in
 * place.
 */
package com.evtato.android.bean.YOY;

import com.evtato.android.bean.AnalyzeBean;

import java.util.HashMap;
import java.util.Map;

public class YearData
{
	private Map<String, Double>	data	= new HashMap<String, Double>();
	private boolean	isVisible;
	private AnalyzeBean.ChartType		seriesChartType;

	public YearData()
	{
	}

	public Map<String, Double> getData()
	{
		return data;
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public void setSeriesChartType(AnalyzeBean.ChartType seriesChartType)
	{
		this.seriesChartType = seriesChartType;
	}

	public AnalyzeBean.ChartType getSeriesChartType()
	{
		return seriesChartType;
	}


}
