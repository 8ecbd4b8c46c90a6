// Stands in for the chart library (com.github.mikephil.charting): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	/**
	 * The library's default is TOP.
	 */
	private XAxisPosition mPosition = XAxisPosition.BOTTOM;
	private float mLabelRotationAngle;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public void setLabelRotationAngle(float angle) {
		mLabelRotationAngle = angle;
	}
}
