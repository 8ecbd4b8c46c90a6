/*
 * Works out one ARGB color per data point of a measure so a chart can paint bars, slices or
 * bubbles. A caller fills the helper through its setters (values, flags, colors, negative base)
 * and then calls getMeasureColors. That method returns from the first mode that applies: a
 * color-axis gradient, up/down coloring, below-base negative coloring, or the plain measure color.
 * In each mode, predicted points are blended 40% toward white. getStackColor is static and
 * collects one color per helper for stacked series.
 */
package com.evtato.android.chart.dataProvider;

import android.animation.ArgbEvaluator;

import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.color.ColorHelper;

import java.util.ArrayList;

public class ChartMeasureColorPrepareHelper {
	private int measureColor;
	private ArrayList<ChartDataPoint> measureValues;
	private boolean hasMeasureOnColorAxis;
	private COMeasure measureOnColorAxis;
	private int maxMeasureColor;
	private int minMeasureColor;
	private boolean shouldUseNegativeColorIfDown;
	private int negativeValueColor;
	private int negativeBase;
	private boolean hasNegativeValueColor;
	/**
	 * Values of the color-axis measure, matched to measureValues by index; read only when
	 * hasMeasureOnColorAxis is set.
	 */
	private ArrayList<ChartDataPoint> measureValuesOnColorAxis;
	
	private final ChartDataProviderInterFace chartDataProviderInterFace;
	
	/**
	 * How far a predicted point's color is blended toward -1, which as an ARGB int is opaque
	 * white; 0.4 keeps 60% of the original color.
	 */
	float colorFadefraction = 0.4f;

	
	/**
	 * The provider is consulted only in color-axis mode, for the color measure's index, its min
	 * and max values, and the min and max colors.
	 */
	public ChartMeasureColorPrepareHelper(ChartDataProviderInterFace _iChartDataProviderInterFace) {
		chartDataProviderInterFace = _iChartDataProviderInterFace;
	}
	
	public void setMeasureColor(int _iMeasureColor) {
		measureColor = _iMeasureColor;
	}
	
	public int getMeasureColor() {
		return measureColor;
	}
	
	/**
	 * Modes are checked in order and the first match returns, so a color axis overrides up/down
	 * coloring, which in turn overrides negative-base coloring. measureValues must be set before
	 * the call, and _shouldReverse affects only up/down mode.
	 */
	public int[] getMeasureColors(boolean _shouldReverse) {

		if (hasMeasureOnColorAxis) {
			int[] tmpColorArray = new int[measureValuesOnColorAxis.size()];
			int colorMsrIndex = chartDataProviderInterFace.getColorMeasureIndex();
			double minValue = chartDataProviderInterFace.getMinMeasureValue(colorMsrIndex);
			double maxValue = chartDataProviderInterFace.getMaxMeasureValue(colorMsrIndex);
			
			int minColor = chartDataProviderInterFace.getMinMeasureColor();
			int maxColor = chartDataProviderInterFace.getMaxMeasureColor();
			// Colors come from the provider's min and max colors, not from this helper's
			// maxMeasureColor and minMeasureColor fields.
			ColorHelper colorHelper = new ColorHelper(minValue, maxValue, minColor, maxColor);
			
			int tmpColor;
			ChartDataPoint tmpDataPoint;
			for (int i = 0, size = measureValuesOnColorAxis.size(); i < size; i++) {
				tmpDataPoint = measureValuesOnColorAxis.get(i);
				tmpColor = colorHelper.getColorForValue(tmpDataPoint.value);
				// measureValues is read at the same index i, so it needs at least as many entries
				// as the color-axis list.
				if (measureValues.get(i).isPredicted) {
					tmpColor = (Integer) colorHelper.argbEvaluator.evaluate(colorFadefraction, tmpColor, -1);
				}
				tmpColorArray[i] = tmpColor;
			}
			return tmpColorArray;
		}

		if (shouldUseNegativeColorIfDown) {
			int tempColor = 0;
			int fadeColor = (int) new ArgbEvaluator().evaluate(colorFadefraction, measureColor, -1);
			int fadeNegativeColor = (int) new ArgbEvaluator().evaluate(colorFadefraction, negativeValueColor, -1);
			// Reversed order: a point higher than its successor gets the negative color; for
			// example, values 3, 5, 4 give measure, negative, measure.
			if (_shouldReverse) {
				int[] colors = new int[measureValues.size()];
				// The last point has no successor, so it takes the measure color; an empty list
				// returns an empty array.
				for (int i = 0; i < measureValues.size(); i++) {
					double nextValue = (i + 1 < measureValues.size()) ? measureValues.get(i + 1).value : measureValues.get(i).value;
					tempColor = (measureValues.get(i).value > nextValue) ? negativeValueColor : measureColor;
					if (measureValues.get(i).isPredicted) {
						tempColor = (measureValues.get(i).value > nextValue) ? fadeNegativeColor : fadeColor;
					}
					colors[i] = tempColor;
				}
				return colors;
			} else {
				int[] colors = new int[measureValues.size()];
				// Forward order compares each point with its predecessor, and the first point with
				// a point built from 0.0; a value equal to the previous one is not greater, so it
				// gets the negative color.
				ChartDataPoint previousPoint = new ChartDataPoint(0.0);
				for (int i = 0, size = measureValues.size(); i < size; i++) {
					ChartDataPoint pointFoo2 = measureValues.get(i);
					tempColor = (pointFoo2.value > previousPoint.value) ? measureColor : negativeValueColor;
					if (measureValues.get(i).isPredicted) {
						tempColor = (pointFoo2.value > previousPoint.value) ? fadeColor : fadeNegativeColor;
					}
					colors[i] = tempColor;
					previousPoint = pointFoo2;
				}
				return colors;
			}
		}
		
		if (hasNegativeValueColor) {
			int[] tmpColor = new int[measureValues.size()];
			
			int fadeColor = (int) new ArgbEvaluator().evaluate(colorFadefraction, measureColor, -1);
			int fadeNegativeColor = (int) new ArgbEvaluator().evaluate(colorFadefraction, negativeValueColor, -1);
			
			for (int i = 0, size = measureValues.size(); i < size; i++) {
				ChartDataPoint pointFoo2 = measureValues.get(i);
				// Only values strictly above negativeBase keep the measure color; with a base of
				// 0, a value of 0 is drawn in the negative color.
				tmpColor[i] = (pointFoo2.value > negativeBase) ? measureColor : negativeValueColor;
				
				if (measureValues.get(i).isPredicted) {
					tmpColor[i] = (pointFoo2.value > negativeBase) ? fadeColor : fadeNegativeColor;
				}
				
			}
			return tmpColor;
		}
		// Plain mode: every point takes measureColor, faded when predicted.
		int[] colorArray = new int[measureValues.size()];
		int fadeColor = (int) new ArgbEvaluator().evaluate(colorFadefraction, measureColor, -1);
		for (int i = 0, size = measureValues.size(); i < size; i++) {
			colorArray[i] = measureValues.get(i).isPredicted ? fadeColor : measureColor;
		}
		return colorArray;
	}
	

	
	public void setMeasureValues(ArrayList<ChartDataPoint> _iMeasureValue) {
		measureValues = _iMeasureValue;
	}
	
	public ArrayList<ChartDataPoint> getMeasureValues() {
		return measureValues;
	}
	
	/**
	 * Returns the measure color of each helper, optionally in reversed order.
	 */
	public static int[] getStackColor(ChartMeasureColorPrepareHelper[] _oMeasurePrepareHelperes, boolean _shouldReverse) {
		// Each helper contributes its single measureColor whatever its color-axis flag, so
		// per-point colors are not used here.
		int[] colorArray = new int[_oMeasurePrepareHelperes.length];
		for (int i = 0, size = _oMeasurePrepareHelperes.length; i < size; i++) {
			if (_oMeasurePrepareHelperes[i].hasMeasureOnColorAxis) {
				//TODO need to handle , colors basedon color measure and adjust each point
				colorArray[i] = _oMeasurePrepareHelperes[i].measureColor;
			} else {
				colorArray[i] = _oMeasurePrepareHelperes[i].measureColor;
			}
		}
		if (_shouldReverse) {
			// Swapping across the first half reverses the array in place; for an odd length the
			// middle entry stays put.
			for (int i = 0, size = colorArray.length/2; i < size; i++) {
				int tmpColor = colorArray[i];
				colorArray[i] = colorArray[colorArray.length - 1 - i];
				colorArray[colorArray.length - 1 - i] = tmpColor;
			}
		}
		return colorArray;
	}

	public void setHasMeasureOnColorAxis(boolean _iHasMeasureOnColorAxis) {
		hasMeasureOnColorAxis = _iHasMeasureOnColorAxis;
	}

	public boolean isHasMeasureOnColorAxis() {
		return hasMeasureOnColorAxis;
	}

	public void setMeasureOnColorAxis(COMeasure _iMeasureOnColorAxis) {
		measureOnColorAxis = _iMeasureOnColorAxis;
	}

	public COMeasure getMeasureOnColorAxis() {
		return measureOnColorAxis;
	}

	public void setMaxMeasureColor(final int _iMaxMeasureColor) {
		maxMeasureColor = _iMaxMeasureColor;
	}

	public int getMaxMeasureColor() {
		return maxMeasureColor;
	}

	public void setMinMeasureColor(final int _iMinMeasureColor) {
		minMeasureColor = _iMinMeasureColor;
	}

	public int getMinMeasureColor() {
		return minMeasureColor;
	}

	public void setHasNegativeValueColor(final boolean _iHasNegativeValueColor) {
		hasNegativeValueColor = _iHasNegativeValueColor;
	}
	
	public void setNegativeValueColor(final int _iNegativeValueColor) {
		negativeValueColor = _iNegativeValueColor;
	}

	public int getNegativeValueColor() {
		return negativeValueColor;
	}

	public void setNegativeBase(final int _iNegativeBase) {
		negativeBase = _iNegativeBase;
	}

	public int getNegativeBase() {
		return negativeBase;
	}

	public void setShouldUseNegativeColorIfDown(boolean shouldUseNegativeColorIfDown) {
		this.shouldUseNegativeColorIfDown = shouldUseNegativeColorIfDown;
	}

	public boolean isShouldUseNegativeColorIfDown() {
		return shouldUseNegativeColorIfDown;
	}

	public ArrayList<ChartDataPoint> getMeasureValuesOnColorAxis() {
		return measureValuesOnColorAxis;
	}

	public void setMeasureValuesOnColorAxis(
			ArrayList<ChartDataPoint> _iMeasureValesOnColorAxis) {
		measureValuesOnColorAxis = _iMeasureValesOnColorAxis;
	}
}
