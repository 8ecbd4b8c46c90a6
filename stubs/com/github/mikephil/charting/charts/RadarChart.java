// Stands in for the chart library (com.github.mikephil.charting): a radar chart, with its y axis, web and spoke-label renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;

public class RadarChart extends PieRadarChartBase<RadarData> {

	protected YAxis mYAxis;
	protected XAxisRendererRadarChart mXAxisRenderer;
	private float mWebLineWidth;
	private float mInnerWebLineWidth;
	private int mWebColor;
	private int mWebColorInner;

	public RadarChart(Context context) {
		super(context);
	}

	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		super.init();
		mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
		mWebLineWidth = dp(1.5f);
		mInnerWebLineWidth = dp(0.75f);
		mWebColor = Color.rgb(122, 122, 122);
		mWebColorInner = mWebColor;
		// Unlike the library, which also creates the radar renderer, y-axis renderer and
		// highlighter here, this stub builds only the x-axis label renderer.
		mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
	}

	public YAxis getYAxis() {
		return mYAxis;
	}

	/** Widths in dp. */
	public void setWebLineWidth(float width) {
		mWebLineWidth = dp(width);
	}

	public void setWebLineWidthInner(float width) {
		mInnerWebLineWidth = dp(width);
	}

	public void setWebColor(int color) {
		mWebColor = color;
	}

	public void setWebColorInner(int color) {
		mWebColorInner = color;
	}
}
