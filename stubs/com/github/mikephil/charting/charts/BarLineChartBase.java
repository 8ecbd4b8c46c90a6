// Stands in for the chart library (com.github.mikephil.charting): the base of x/y charts: two y axes with their renderers and
// transformers, offsets and zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
		extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {

	protected YAxis mAxisLeft;
	protected YAxis mAxisRight;
	protected Transformer mLeftAxisTransformer;
	protected Transformer mRightAxisTransformer;
	protected YAxisRenderer mAxisRendererLeft;
	protected YAxisRenderer mAxisRendererRight;
	protected XAxisRenderer mXAxisRenderer;
	/** In dp. */
	protected float mMinOffset;
	protected int mMaxVisibleCount;
	protected float mVisibleXRangeMinimum;
	protected boolean mPinchZoomEnabled;
	protected boolean mDrawGridBackground;
	protected boolean mDragDecelerationEnabled;

	public BarLineChartBase(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		mMinOffset = 15f;
		mMaxVisibleCount = 100;
		mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
		mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
		mLeftAxisTransformer = new Transformer(mViewPortHandler);
		mRightAxisTransformer = new Transformer(mViewPortHandler);
		mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
		mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
		mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
		mChartTouchListener = new BarLineChartTouchListener(this);
	}

	/** The x axis spans the entries' x; each y axis the y of the data sets drawn against it (all data sets when none is). */
	@Override
	protected void calcMinMax() {
		float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
		float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
		float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
		for (IDataSet<? extends Entry> set : mData.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				xMin = Math.min(xMin, set.getEntryForIndex(i).getX());
				xMax = Math.max(xMax, set.getEntryForIndex(i).getX());
			}
			if (set.getEntryCount() > 0) {
				float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
				range[0] = Math.min(range[0], set.getYMin());
				range[1] = Math.max(range[1], set.getYMax());
			}
		}
		if (xMin > xMax) {
			xMin = 0f;
			xMax = 0f;
		}
		mXAxis.calculate(xMin, xMax);
		mAxisLeft.calculate(left[0] > left[1] ? mData.getYMin() : left[0], left[0] > left[1] ? mData.getYMax() : left[1]);
		mAxisRight.calculate(right[0] > right[1] ? mData.getYMin() : right[0], right[0] > right[1] ? mData.getYMax() : right[1]);
	}

	/** The range of the data set's axis. */
	@Override
	protected float[] getYRange(IDataSet set) {
		YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
		return new float[]{axis.getAxisMinimum(), axis.getAxisMaximum()};
	}

	/**
	 * The content area is inset only by the minimum offset plus the extra offsets, where the
	 * library also makes room for the legend and the axis labels.
	 */
	@Override
	protected void calculateOffsets() {
		mViewPortHandler.setChartDimens(getWidth(), getHeight(), dp(mMinOffset + mExtraLeftOffset), dp(mMinOffset + mExtraTopOffset),
				dp(mMinOffset + mExtraRightOffset), dp(mMinOffset + mExtraBottomOffset));
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Transformer getTransformer(YAxis.AxisDependency which) {
		return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
	}

	public YAxisRenderer getRendererLeftYAxis() {
		return mAxisRendererLeft;
	}

	public void setRendererLeftYAxis(YAxisRenderer renderer) {
		mAxisRendererLeft = renderer;
	}

	public void setRendererRightYAxis(YAxisRenderer renderer) {
		mAxisRendererRight = renderer;
	}

	public void setXAxisRenderer(XAxisRenderer renderer) {
		mXAxisRenderer = renderer;
	}

	/** Zooms by the factors around the centre; a factor that would zoom out past the full view stops there. */
	public void zoomToCenter(float scaleX, float scaleY) {
		mViewPortHandler.zoom(scaleX, scaleY);
		invalidate();
	}

	public void fitScreen() {
		mViewPortHandler.fitScreen();
		invalidate();
	}

	/**
	 * Only stored: this chart's drawing and zooming ignore it, while the library applies it as a
	 * zoom limit.
	 */
	public void setVisibleXRangeMinimum(float minXRange) {
		mVisibleXRangeMinimum = minXRange;
	}

	/** In dp. */
	public void setMinOffset(float minOffset) {
		mMinOffset = minOffset;
		calculateOffsets();
	}

	/**
	 * This count and the pinch zoom, grid background and drag deceleration flags below are only
	 * stored. This chart draws no value labels, grid or background and handles no gestures with
	 * them, unlike the library.
	 */
	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleCount = count;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoomEnabled = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDragDecelerationEnabled(boolean enabled) {
		mDragDecelerationEnabled = enabled;
	}
}
