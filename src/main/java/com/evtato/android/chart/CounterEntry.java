/*
 * Holds the display data of one counter tile: the label and formatted value shown, the text color,
 * the dimension value and group name, and whether a micro chart is drawn and from which data
 * provider. groupIndex and memberIndex are set together by the constructor or setPosition. The
 * handler uses groupIndex to place tiles under headers and to report long presses, and it sets
 * memberIndex to the measure's series index.
 */
package com.evtato.android.chart;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;

public class CounterEntry {

    private String measureName, measureValue;

    private String measureImagePath, highlightImagePath, dimValue;

    private ChartDataProviderInterFace dataProvider;

    /**
     * False unless set. When the handler sets it to true, it also supplies dataProvider.
     */
    private boolean showMicroChart = false;
    private int groupIndex;
    private int memberIndex;
    private int textColor;
    private String groupName;

    /**
     * Only the label, value and position are required here. textColor stays 0 and the other
     * strings stay null until their setters are called.
     */
    public CounterEntry(String measureName,String measureValue, int groupIndex, int memberIndex){
        this.measureName = measureName;
        this.measureValue = measureValue;
        this.groupIndex = groupIndex;
        this.memberIndex = memberIndex;

    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public String getMeasureValue() {
        return measureValue;
    }

    public void setMeasureValue(String measureValue) {
        this.measureValue = measureValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getMeasureImagePath() {
        return measureImagePath;
    }

    public void setMeasureImagePath(String measureImagePath) {
        this.measureImagePath = measureImagePath;
    }

    public String getHighlightImagePath() {
        return highlightImagePath;
    }

    public void setHighlightImagePath(String highlightImagePath) {
        this.highlightImagePath = highlightImagePath;
    }

    public String getDimValue() {
        return dimValue;
    }

    public void setDimValue(String dimValue) {
        this.dimValue = dimValue;
    }

    public ChartDataProviderInterFace getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(ChartDataProviderInterFace dataProvider) {
        this.dataProvider = dataProvider;
    }

    public boolean shouldShowMicroChart() {
        return showMicroChart;
    }

    public void setShowMicroChart(boolean showMicroChart) {
        this.showMicroChart = showMicroChart;
    }

    /**
     * Moves the entry to another group and member position in one step.
     */
    public void setPosition(int groupIndex, int memberIndex){
        this.groupIndex = groupIndex;
        this.memberIndex = memberIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getMemberIndex() {
        return memberIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
