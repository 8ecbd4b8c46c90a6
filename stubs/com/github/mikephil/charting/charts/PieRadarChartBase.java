// Stands in for the chart library (com.github.mikephil.charting): the base of pie and radar charts, with their rotation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

	protected float mRotationAngle = 270f;
	protected boolean mRotateEnabled = true;

	public PieRadarChartBase(Context context) {
		super(context);
	}

	public PieRadarChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRotationAngle(float angle) {
		// Stores the angle as given, whereas the library also keeps the raw angle and normalizes
		// the stored one into 0 to 360 degrees.
		mRotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotateEnabled = enabled;
	}
}
