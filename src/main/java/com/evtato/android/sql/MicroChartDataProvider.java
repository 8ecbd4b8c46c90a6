/*
 * Wraps another chart data provider so that one chosen series can be drawn as a small chart.
 * Almost every call passes straight to the wrapped provider. The stored measure index sets which
 * series is visible, supplies the primary name and values, and picks the chart type. Options a
 * small chart does not use are fixed here: point labels, the secondary axis, measure adjustment
 * and full-screen mode are off, and every measure sits on axis 0. Selection setters change the
 * wrapped provider's state, while the visibility and other-dimension setters have no effect.
 */
package com.evtato.android.sql;

import android.os.Bundle;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.response.ARLThreshold;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.AdjustmentType;

import java.util.ArrayList;

/**
 * Adapter that narrows a full chart's provider down to a single series.
 */
public class MicroChartDataProvider implements ChartDataProviderInterFace{

	/**
	 * Series index of the one series shown; used as a series index everywhere except
	 * getChartType(), which maps it to a measure index first.
	 */
	private int measureIndex;
	private int dimenIndex;
	/**
	 * Source of all data; it must be non-null, since every delegating method dereferences it.
	 */
	private ChartDataProviderInterFace dataProvider;

	public MicroChartDataProvider(ChartDataProviderInterFace dataProvider, int measureIndex, int dimenIndex) {
		this.dataProvider = dataProvider;
		this.measureIndex = measureIndex;
		this.dimenIndex = dimenIndex;
	}

	@Override
	public String getPrimaryMeasureName() {
		// The primary name is the wrapped provider's name for the chosen series, not for its
		// selected measure.
		return getMeasureName(measureIndex);
	}

	@Override
	public String getChartTitle() {
		return dataProvider.getChartTitle();
	}

	@Override
	public int getDataPointCount() {
		// Point and dimension counts are passed through, so the small chart has as many points as
		// the full one.
		return dataProvider.getDataPointCount();
	}

	@Override
	public boolean hasSufficientInfoToDrawChart() {
		return dataProvider.hasSufficientInfoToDrawChart();
	}

	@Override
	public int getDimensionCount() {
		return dataProvider.getDimensionCount();
	}

	@Override
	public String getDimensionName(int seriesIndex) {
		return dataProvider.getDimensionName(seriesIndex);
	}

	@Override
	public ArrayList<String> getDimensionValues(int seriesIndex) {
		return dataProvider.getDimensionValues(seriesIndex);
	}

	@Override
	public ArrayList<String> getDimensionValuesForCounter(int seriesIndex) {
		return dataProvider.getDimensionValuesForCounter(seriesIndex);
	}

	@Override
	public String getGroupNameForCounter(int seriesIndex) {
		return dataProvider.getGroupNameForCounter(seriesIndex);
	}

	@Override
	public ArrayList<String> getDefaultDimensionValues() {
		return dataProvider.getDefaultDimensionValues();
	}

	@Override
	public String getDefaultDimensionName() {
		return dataProvider.getDefaultDimensionName();
	}

	@Override
	public String getDimensionValue(int seriesIndex, int dataPointIndex) {
		return dataProvider.getDimensionValue(seriesIndex, dataPointIndex);
	}

	@Override
	public int getDimensionColor(int seriesIndex) {
		return dataProvider.getDimensionColor(seriesIndex);
	}

	@Override
	public int getMeasureCount() {
		return dataProvider.getMeasureCount();
	}

	@Override
	public String getMeasureName(int seriesIndex) {
		return dataProvider.getMeasureName(seriesIndex);
	}

	@Override
	public ArrayList<ChartDataPoint> getMeasureValues(int seriesIndex) {
		return dataProvider.getMeasureValues(seriesIndex);
	}

	@Override
	public ChartDataPoint getMeasureValue(int seriesIndex, int dataPointIndex) {
		return dataProvider.getMeasureValue(seriesIndex, dataPointIndex);
	}

	@Override
	public int getMeasureColor(int seriesIndex) {
		return dataProvider.getMeasureColor(seriesIndex);
	}

	@Override
	public int getMeasureValueTextColor(int seriesIndex) {
		return dataProvider.getMeasureValueTextColor(seriesIndex);
	}

	@Override
	public AnalyzeBean.ChartType getMeasureChartType(int measureIndex) {
		return dataProvider.getMeasureChartType(measureIndex);
	}

	@Override
	public String getMeasureValueFormat(int seriesIndex) {
		return dataProvider.getMeasureValueFormat(seriesIndex);
	}

	@Override
	public boolean hasThresholdLine() {
		return dataProvider.hasThresholdLine();
	}

	@Override
	public ArrayList<ARLThreshold> getThresholdLineOnAxis(int axisIndex) {
		return dataProvider.getThresholdLineOnAxis(axisIndex);
	}

	@Override
	public int getMeasureIndexForSeriesIndex(int seriesIndex) {
		return dataProvider.getMeasureIndexForSeriesIndex(seriesIndex);
	}

	@Override
	public COMeasure getMeasure(int seriesIndex) {
		return dataProvider.getMeasure(seriesIndex);
	}

	@Override
	public boolean hasNegativeValueColor(int seriesIndex) {
		return dataProvider.hasNegativeValueColor(seriesIndex);
	}

	@Override
	public int getNegativeValueColor(int seriesIndex) {
		return dataProvider.getNegativeValueColor(seriesIndex);
	}

	@Override
	public int getNegativeBase(int seriesIndex) {
		return dataProvider.getNegativeBase(seriesIndex);
	}

	@Override
	public boolean shouldUseNegativeColorIfDown(int seriesIndex) {
		return dataProvider.shouldUseNegativeColorIfDown(seriesIndex);
	}

	@Override
	public int getSelectedMeasureIndex() {
		return dataProvider.getSelectedMeasureIndex();
	}

	/**
	 * Point labels are always off for this chart, whatever the axis.
	 */
	@Override
	public boolean shouldShowpointLables(int axisId) {
		return false;
	}

	@Override
	public boolean shouldShowPointLables() {
		return false;
	}

	@Override
	public double getMaxMeasureValue(int axisId) {
		return dataProvider.getMaxMeasureValue(axisId);
	}

	@Override
	public double getMinMeasureValue(int axisId) {
		return dataProvider.getMinMeasureValue(axisId);
	}

	@Override
	public double getMeasureSumValue(int axisId) {
		return dataProvider.getMeasureSumValue(axisId);
	}

	@Override
	public AnalyzeBean.ChartType getChartType() {
		// The local shadows the field: the series index is turned into a measure index before the
		// type lookup, e.g. if series 2 maps to measure 0, the type of measure 0 is returned.
		int measureIndex = dataProvider.getMeasureIndexForSeriesIndex(this.measureIndex);
		return dataProvider.getMeasureChartType(measureIndex);
	}

	@Override
	public boolean isMeasureVisible(int seriesIndex) {
		// Only the chosen series is visible; with measureIndex 1, index 1 gives true and every
		// other index false.
		return seriesIndex == measureIndex;
	}

	@Override
    public ArrayList<ChartDataPoint> getPrimaryMeasureValues() {
	    // Goes through this class's getMeasureValues, so the values come from the wrapped provider
	    // for the chosen series.
	    return getMeasureValues(this.measureIndex);
    }

	@Override
    public boolean shouldCalculatePercentageRelativeToMax() {
	    // Percentages are never computed relative to the maximum.
	    return false;
    }

	@Override
    public boolean hasSecondaryYAxis() {
	    // No secondary axis, consistent with getYAxisForMeasure always returning 0.
	    return false;
    }

	@Override
    public boolean isChartSupportedForSwappedAxis() {
	    return true;
    }

	@Override
    public boolean isFullScreenMode() {
	    return false;
    }

	@Override
    public int getGroupIndexForCounter(int seriesIndex, int dataPointIndex) {
	    return dataProvider.getGroupIndexForCounter(seriesIndex, dataPointIndex);
    }

	@Override
    public ChartDataPoint getMeasureSummaryForCounter(int seriesIndex, int dataPointIndex) {
	    return dataProvider.getMeasureSummaryForCounter(seriesIndex, dataPointIndex);
    }

	@Override
    public int getSelectedDimensionIndex() {
	    return dataProvider.getSelectedDimensionIndex();
    }

	@Override
    public void setSelectedDimensionIndex(int selectedIndex) {
		// Changes the wrapped provider's selection, so anything else reading that provider sees
		// the new index.
		dataProvider.setSelectedDimensionIndex(selectedIndex);
    }

	/**
	 * Does nothing, so the wrapped provider's data stays in place.
	 */
	@Override
    public void clearUnReleventData() {
    }
	
	@Override
	public ChartDescription getChartDescription() {
	    return dataProvider.getChartDescription();
	}

	@Override
	public int getColorMeasureIndex() {
		return dataProvider.getColorMeasureIndex();
	}

	@Override
	public int getSizeMeasureIndex() {
		return dataProvider.getSizeMeasureIndex();
	}
	@Override
	public int getYAxisForMeasure(int measureIndex){
		// Every measure is placed on the first y axis.
		return 0 ;
	}

	@Override
	public AdjustmentType getAdjustmentType(int seriesIndex) {
		// Fixed to POSITIVE, and shouldAdjustMeasure returns false, so no measure is adjusted.
		return AdjustmentType.POSITIVE;
	}

	@Override
	public boolean shouldAdjustMeasure(int seriesIndex) {
		return false;
	}

	@Override
    public int getToolTipMeasureCount() {
	    return dataProvider.getToolTipMeasureCount();
    }

	@Override
    public boolean hasMeasureOnColorAxis() {
	    return dataProvider.hasMeasureOnColorAxis();
    }

	@Override
    public boolean hasMeasureOnSizeAxis() {
	    return dataProvider.hasMeasureOnSizeAxis();
    }

	@Override
    public boolean hasMeasureOnTooltipAxis() {
	    return dataProvider.hasMeasureOnTooltipAxis();
    }

	@Override
	public COMeasure getMeasureOnColorAxis() {
		return dataProvider.getMeasureOnColorAxis();
	}

	@Override
	public int getMinMeasureColor() {
		return dataProvider.getMinMeasureColor();
	}

	@Override
	public int getMaxMeasureColor() {
		return dataProvider.getMaxMeasureColor();
	}

	@Override
	public int getToolTipMeasureIndex(int toolTipIndex) {
		return dataProvider.getToolTipMeasureIndex(toolTipIndex);
	}

	@Override
	public int getOHLC_HighMeasureIndex() {
		return dataProvider.getOHLC_HighMeasureIndex();
	}

	@Override
	public int getOHLC_LowMeasureIndex() {
		return dataProvider.getOHLC_LowMeasureIndex();
	}

	@Override
	public int getOHLC_OpenMeasureIndex() {
		return dataProvider.getOHLC_OpenMeasureIndex();
	}

	@Override
	public int getOHLC_CloseMeasureIndex() {
		return dataProvider.getOHLC_CloseMeasureIndex();
	}

	@Override
    public int isStackedAxis(int axisId) {
        return dataProvider.isStackedAxis(axisId);
    }

	@Override
	public int getChartBGColor() {
		return dataProvider.getChartBGColor();
	}

	@Override
	public boolean hasExtraMeasureInfo(int seriesIndex) {
		return dataProvider.hasExtraMeasureInfo(seriesIndex);
	}

	@Override
	public Bundle getExtraMeasureInfo(int seriesIndex, int dataPointIndex) {
		return dataProvider.getExtraMeasureInfo(seriesIndex, dataPointIndex);
	}

	@Override
	public void setSelectedMeasureIndex(int measureIndex) {
		// Passed through, like setSelectedDimensionIndex, and it changes shared state in the
		// wrapped provider.
		dataProvider.setSelectedMeasureIndex(measureIndex);
	}

	/**
	 * Ignored: visibility stays fixed by the stored measure index.
	 */
	@Override
	public void setMeasureVisible(int index, boolean visible) {

	}

	/**
	 * The list is not stored anywhere.
	 */
	@Override
	public void setOtherDimensionList(ArrayList<String> OtherDimensionToHighlightList){

	}

	@Override
	public ArrayList<String> getOtherDimensionList(){
		// Always null, so callers must handle a missing list.
		return null;
	}
	
	@Override
	public int[] getColorList(){
		return dataProvider.getColorList();
	}

}
