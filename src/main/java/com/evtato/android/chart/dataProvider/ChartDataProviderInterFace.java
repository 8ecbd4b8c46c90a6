package com.evtato.android.chart.dataProvider;

import android.os.Bundle;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.response.ARLThreshold;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.enums.AdjustmentType;

import java.util.ArrayList;

public interface ChartDataProviderInterFace {

	/**
	 * Chart type used to choose how the chart is drawn.
	 */
	AnalyzeBean.ChartType getChartType();

	int getChartBGColor();

	boolean shouldAdjustMeasure(int sIndex);


	boolean isFullScreenMode();

	/**
	 * 
	 * @return null if no title
	 */
	String getChartTitle();

	boolean hasSecondaryYAxis();

	/**
	 * Returns which Y axis the given measure is plotted on, relevant when a secondary Y axis
	 * exists.
	 */
	int getYAxisForMeasure(int _miMeasureNo);

	boolean shouldCalculatePercentageRelativeToMax();

	ChartDescription getChartDescription();
	/**
	 * 
	 * @param measureIndex index of measure, series no, any index from chart series no
	 * @return index of measure from measure list, It is not series no/Chart series no from chart database
	 */
	int getMeasureIndexForSeriesIndex(int measureIndex);
	
	/**
	 * This colorlist contains colors for each point of default primary measure
	 */
	int[] getColorList();
	
	int getMeasureColor(int sMeasureIndex);
	
	/**
	 * This is the primary measure Values, i.e : first measure
	 * Handles Dimension index change too, selected dimension index change will clear older values
	 * and reloads the points with new <code>selectedDimensionIndex</code> values.
	 */
	ArrayList<ChartDataPoint> getPrimaryMeasureValues();
	
	ArrayList<ChartDataPoint> getMeasureValues(int measureIndex);
	
	ChartDataPoint getMeasureValue(int measureIndex, int pointIndex);
	
	ArrayList<String> getDimensionValues(int sDimensionIndex);

	int getDimensionCount();
	
	int getDimensionColor(int index);
	
	int getDataPointCount();
	
	String getDefaultDimensionName();
	
	ArrayList<String> getDefaultDimensionValues();
	
	String getDimensionName(int index);

	int getSelectedDimensionIndex();

	/**
	 * Changing the selected dimension makes getPrimaryMeasureValues reload its points for the new
	 * index.
	 */
	void setSelectedDimensionIndex(int index);

	double getMinMeasureValue(final int measureIndex);
	
	double getMaxMeasureValue(final int measureIndex);
	
	AdjustmentType getAdjustmentType(int measureIndex);
	
	boolean hasNegativeValueColor(int measureIndex);
	
	int getNegativeValueColor(int measureIndex);
	
	/**
	 * Values above this base use the measure color, values at or below it use the negative color.
	 */
	int getNegativeBase(int measureIndex);
	
	/**
	 * Following methods are for : Bubble and Sunburst
	 */
	boolean hasMeasureOnColorAxis();
	
	COMeasure getMeasureOnColorAxis();
	
	int getColorMeasureIndex();
	
	int getMaxMeasureColor();
	
	int getMinMeasureColor();
	
	boolean hasMeasureOnSizeAxis();
	
	int getSizeMeasureIndex();

	int getMeasureCount();
	
	String getMeasureName(int sIndex);
	
	String getPrimaryMeasureName();
	
	/**
	 * 
	 * Whether to show point labels in the bar,pie,bubble as values
	 */
	boolean shouldShowpointLables(int measureNo);
	
	int getToolTipMeasureIndex(int iIndex);
	
	int getToolTipMeasureCount();
	
	boolean hasMeasureOnTooltipAxis();

	/**
	 * Returns an int rather than a boolean, for the given axis number.
	 */
	int isStackedAxis(int axisNo);
	
	/**
	 * 
	 * @param sGrpNo 0 or more group number
	 * @param sPointNo Points in the range 
	 * 			0 or more. 
	 * 			if sPointNo < 0, returns values for all points in the group
	 * 			else for that particular group from the group list of points, 
	 * 				also give caution, points number can be replaced by series number when it finds out it works as sticker
	 * 				for organizing groups.
	 */
	Bundle getExtraMeasureInfo(int sGrpNo, int sPointNo);
	
	boolean hasExtraMeasureInfo(int sGrpNo);
	
	/**
	 * Always call before the refresh call
	 */
	void clearUnReleventData();
	
	ArrayList<ARLThreshold> getThresholdLineOnAxis(int axisNo);
	
	boolean hasThresholdLine();
	
	String getMeasureValueFormat(int measureIndex);
	
	boolean isChartSupportedForSwappedAxis();
	
	/**
	 * 
	 * @param grpCtr Group Counter or group index
	 * @return dimension values related to nthDimension in nth counter (for linked group charts)
	 */
	ArrayList<String> getDimensionValuesForCounter(int grpCtr);
	
	/**
	 * 
	 * @param grpCtr Group Counter or group index
	 * @return groups in this dimension, for Linked Group Charts
	 */
	String getGroupNameForCounter(int grpCtr);
	
	/**
	 * @param grpCtr Group Counter or group index
	 * @param nthMeasure th Nth measure i.e nth series in chart data.
	 * @return Measure datapoint point for this counter index.
	 */
	ChartDataPoint getMeasureSummaryForCounter(int grpCtr, int nthMeasure);
	
	/**
	 * 
	 * @param grpCtr group index or group counter
	 * @param nthDimension th Dimension Index for which group index would be returned
	 * @return group index for dimeinsion value 
	 */
	int getGroupIndexForCounter(int grpCtr, int nthDimension);
	
	AnalyzeBean.ChartType getMeasureChartType(int measureIndex);
	
	void setOtherDimensionList(ArrayList<String> _iOtherDimensionList);
	
	ArrayList<String> getOtherDimensionList();
	
	String getDimensionValue(int ntDim, int nthValue);
	
	COMeasure getMeasure(int nthMeasure);
	
	void setSelectedMeasureIndex(int index);
	int getSelectedMeasureIndex();
	
	boolean isMeasureVisible(int measureIndex);
	void setMeasureVisible(int _iMeasureIndex, boolean _iIsVisible);
	
	boolean shouldShowPointLables();
	double getMeasureSumValue(int measureNo);
	
	/**
	 * When true, each point is colored by whether it rises or falls against its neighbour rather
	 * than by sign.
	 */
	boolean shouldUseNegativeColorIfDown(int measureNo);
	/**
	 * It doesn't tell it has sufficient data to draw, but it checks whether it can be visualized, like
	 * it has measures or dimensions
	 */
	boolean hasSufficientInfoToDrawChart();
	
	/**
	 * OHLC indexes name the measures that supply the open, high, low and close values.
	 */
	int getOHLC_OpenMeasureIndex();
	
	int getOHLC_HighMeasureIndex();
	
	int getOHLC_LowMeasureIndex();
	
	int getOHLC_CloseMeasureIndex();
	
	int getMeasureValueTextColor(int measureNo);

}
