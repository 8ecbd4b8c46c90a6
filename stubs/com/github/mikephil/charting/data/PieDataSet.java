// Stands in for the chart library (com.github.mikephil.charting): a pie data set with its slice and value-line settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Stores pie slice and value-line settings in private fields that no getter exposes.
 */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

	public enum ValuePosition {
		INSIDE_SLICE, OUTSIDE_SLICE
	}

	private float mSliceSpace;
	private float mSelectionShift = 18f;
	private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
	private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
	private int mValueLineColor;
	private float mValueLinePart1OffsetPercentage = 75f;
	private float mValueLinePart1Length = 0.3f;
	private float mValueLinePart2Length = 0.4f;
	private boolean mValueLineVariableLength = true;

	public PieDataSet(List<PieEntry> values, String label) {
		super(values, label);
	}

	/**
	 * Stored as given, while the library clamps the space to 0 to 20 dp and converts it to pixels.
	 */
	public void setSliceSpace(float space) {
		mSliceSpace = space;
	}

	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}

	public void setXValuePosition(ValuePosition position) {
		mXValuePosition = position;
	}

	public void setYValuePosition(ValuePosition position) {
		mYValuePosition = position;
	}

	public void setValueLineColor(int color) {
		mValueLineColor = color;
	}

	public void setValueLinePart1OffsetPercentage(float percentage) {
		mValueLinePart1OffsetPercentage = percentage;
	}

	public void setValueLinePart1Length(float length) {
		mValueLinePart1Length = length;
	}

	public void setValueLinePart2Length(float length) {
		mValueLinePart2Length = length;
	}

	public void setValueLineVariableLength(boolean variable) {
		mValueLineVariableLength = variable;
	}
}
