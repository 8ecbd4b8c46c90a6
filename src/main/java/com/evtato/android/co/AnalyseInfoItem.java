/*
 * Holds a chart type from AnalyzeBean together with an icon resource id and a caption string. The
 * constructor sets all three, and each can be replaced later through its setter.
 */
package com.evtato.android.co;

import com.evtato.android.bean.AnalyzeBean;

public class AnalyseInfoItem {
    private AnalyzeBean.ChartType chartType;
    /**
     * A plain int with no check that it refers to an existing resource.
     */
    private int chartIconResourceId;
    private String chartCaption;


    /**
     * The arguments are stored exactly as given, with no null checks.
     */
    public AnalyseInfoItem(AnalyzeBean.ChartType chartType, int chartIconResourceId, String chartCaption) {
        this.chartType = chartType;
        this.chartIconResourceId = chartIconResourceId;
        this.chartCaption = chartCaption;
    }

    public AnalyzeBean.ChartType getChartType() {
        return chartType;
    }

    public void setChartType(AnalyzeBean.ChartType chartType) {
        this.chartType = chartType;
    }

    public int getChartIconResourceId() {
        return chartIconResourceId;
    }

    public void setChartIconResourceId(int chartIconResourceId) {
        this.chartIconResourceId = chartIconResourceId;
    }

    public String getChartCaption() {
        return chartCaption;
    }

    public void setChartCaption(String chartCaption) {
        this.chartCaption = chartCaption;
    }
}
