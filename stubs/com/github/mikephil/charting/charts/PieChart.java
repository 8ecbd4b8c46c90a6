// Stands in for the chart library (com.github.mikephil.charting): a pie chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;

public class PieChart extends PieRadarChartBase<PieData> {

	protected boolean mDrawCenterText = true;
	protected boolean mDrawEntryLabels = true;
	protected boolean mDrawHole = true;
	protected boolean mUsePercentValues;

	public PieChart(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		// The library also installs a pie highlighter here; this stub only sets the renderer.
		mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawEntryLabels(boolean enabled) {
		mDrawEntryLabels = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}
}
