// Stands in for the chart library (com.github.mikephil.charting): the base chart view. It keeps its data, settings, highlights and
// listeners, and draws plainly: a rectangle per value (one per part of a stacked bar) and the marker at
// each highlighted value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * The library's chart hands drawing to a renderer for each chart type. This base instead ignores
 * mRenderer, the axes, legend, description and value labels, and draws every data set as plain
 * rectangles, so line, bubble and candle charts look like bar charts.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup implements ChartInterface {

	protected T mData;
	protected XAxis mXAxis;
	protected Legend mLegend;
	protected Description mDescription;
	protected ViewPortHandler mViewPortHandler;
	protected ChartAnimator mAnimator;
	protected DataRenderer mRenderer;
	protected ChartHighlighter mHighlighter;
	protected ChartTouchListener mChartTouchListener;
	protected Highlight[] mIndicesToHighlight;
	protected OnChartValueSelectedListener mSelectionListener;
	private OnChartGestureListener mGestureListener;
	protected IMarker mMarker;
	protected boolean mDrawMarkers = true;
	protected boolean mTouchEnabled = true;
	private String mNoDataText = "No chart data available.";
	private Paint mInfoPaint;
	private Paint mValuePaint;
	/** In dp. */
	protected float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;

	public Chart(Context context) {
		super(context);
		init();
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		setWillNotDraw(false);
		mViewPortHandler = new ViewPortHandler();
		mAnimator = new ChartAnimator(this);
		mXAxis = new XAxis();
		mLegend = new Legend();
		mDescription = new Description();
		mHighlighter = new ChartHighlighter<>(this);
		mChartTouchListener = new ChartTouchListener(this);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setColor(Color.rgb(247, 189, 51));
		mInfoPaint.setTextAlign(Paint.Align.CENTER);
		mInfoPaint.setTextSize(dp(12f));
		mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	protected static float dp(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		notifyDataSetChanged();
	}

	@Override
	public T getData() {
		return mData;
	}

	public void clear() {
		mData = null;
		mIndicesToHighlight = null;
		invalidate();
	}

	/** Re-reads the data's ranges after the data changed. */
	public void notifyDataSetChanged() {
		if (mData != null) {
			calcMinMax();
		}
		invalidate();
	}

	protected void calcMinMax() {
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public Description getDescription() {
		return mDescription;
	}

	@Override
	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	public ChartAnimator getAnimator() {
		return mAnimator;
	}

	public RectF getContentRect() {
		return mViewPortHandler.getContentRect();
	}

	public DataRenderer getRenderer() {
		return mRenderer;
	}

	public void setRenderer(DataRenderer renderer) {
		mRenderer = renderer;
	}

	public void setHighlighter(ChartHighlighter highlighter) {
		mHighlighter = highlighter;
	}

	public void setMarker(IMarker marker) {
		mMarker = marker;
	}

	public void setDrawMarkers(boolean enabled) {
		mDrawMarkers = enabled;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setNoDataTextColor(int color) {
		mInfoPaint.setColor(color);
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mSelectionListener = listener;
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		mGestureListener = listener;
	}

	public OnChartGestureListener getOnChartGestureListener() {
		return mGestureListener;
	}

	public ChartTouchListener getOnTouchListener() {
		return mChartTouchListener;
	}

	/** Offsets in dp. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		mExtraLeftOffset = left;
		mExtraTopOffset = top;
		mExtraRightOffset = right;
		mExtraBottomOffset = bottom;
		calculateOffsets();
	}

	public void setExtraLeftOffset(float offset) {
		mExtraLeftOffset = offset;
		calculateOffsets();
	}

	public void setExtraBottomOffset(float offset) {
		mExtraBottomOffset = offset;
		calculateOffsets();
	}

	public float getExtraLeftOffset() {
		return mExtraLeftOffset;
	}

	/** Sets the content area inside the offsets. */
	protected void calculateOffsets() {
		mViewPortHandler.setChartDimens(getWidth(), getHeight(), dp(mExtraLeftOffset), dp(mExtraTopOffset),
				dp(mExtraRightOffset), dp(mExtraBottomOffset));
	}

	/** Runs without easing. */
	public void animateX(int duration, Easing.EasingOption easing) {
		mAnimator.animateX(duration);
	}

	public void animateY(int duration, Easing.EasingOption easing) {
		mAnimator.animateY(duration);
	}

	public void animateXY(int durationX, int durationY) {
		mAnimator.animateXY(durationX, durationY);
	}

	/** Highlights the value (null clears the highlight) and, when asked, tells the selection listener. */
	public void highlightValue(Highlight high, boolean callListener) {
		Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
		mIndicesToHighlight = e == null ? null : new Highlight[]{high};
		if (callListener && mSelectionListener != null) {
			if (e == null) {
				mSelectionListener.onNothingSelected();
			} else {
				mSelectionListener.onValueSelected(e, high);
			}
		}
		invalidate();
	}

	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		invalidate();
	}

	public Highlight[] getHighlighted() {
		return mIndicesToHighlight;
	}

	/** The value drawn at the point, or null. */
	public Highlight getHighlightByTouchPoint(float x, float y) {
		return mData == null ? null : mHighlighter.getHighlight(x, y);
	}

	/** The lowest and highest value the content area shows for the data set: its data's range, with 0. */
	protected float[] getYRange(IDataSet set) {
		return new float[]{Math.min(0f, mData.getYMin()), Math.max(0f, mData.getYMax())};
	}

	/**
	 * Values sit side by side in slots: one slot per entry index, split among the data sets. A value
	 * reaches from 0 to its y (a candle from low to high, a stack part from the parts below it),
	 * cut to the shown range.
	 */
	@Override
	public RectF getValueRect(int dataSetIndex, int entryIndex, int stackIndex) {
		RectF content = mViewPortHandler.getContentRect();
		List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
		int slots = 1;
		for (IDataSet<? extends Entry> set : sets) {
			slots = Math.max(slots, set.getEntryCount());
		}
		float slotWidth = content.width() / slots;
		float barWidth = slotWidth / sets.size();
		// A value's place comes from its entry index, not its x value, so the x range that
		// calcMinMax works out plays no part in where anything is drawn.
		float left = content.left + entryIndex * slotWidth + dataSetIndex * barWidth;
		IDataSet<? extends Entry> set = sets.get(dataSetIndex);
		Entry e = set.getEntryForIndex(entryIndex);
		float from = 0f;
		float to = e.getY();
		if (e instanceof BarEntry && ((BarEntry) e).isStacked() && stackIndex >= 0) {
			float[] vals = ((BarEntry) e).getYVals();
			for (int i = 0; i < stackIndex; i++) {
				from += vals[i];
			}
			to = from + vals[stackIndex];
		} else if (e instanceof CandleEntry) {
			from = ((CandleEntry) e).getLow();
			to = ((CandleEntry) e).getHigh();
		}
		float[] range = getYRange(set);
		float span = range[1] - range[0] == 0f ? 1f : range[1] - range[0];
		float low = Math.max(Math.min(from, to), range[0]);
		float high = Math.max(Math.min(Math.max(from, to), range[1]), low);
		float top = content.bottom - (high - range[0]) / span * content.height();
		float bottom = content.bottom - (low - range[0]) / span * content.height();
		return new RectF(left, top, left + barWidth, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calculateOffsets();
	}

	/**
	 * No child is laid out here, unlike the library's chart, which gives each child the chart's
	 * full area.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
			return;
		}
		List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			IDataSet<? extends Entry> set = sets.get(s);
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				int stacks = e instanceof BarEntry && ((BarEntry) e).isStacked() ? ((BarEntry) e).getYVals().length : 0;
				for (int stack = stacks > 0 ? 0 : -1; stack < stacks || stack == -1; stack++) {
					RectF r = getValueRect(s, i, stack);
					// Only the y phase is applied, so animateX changes nothing on screen; the
					// library's renderers also use the x phase to draw fewer entries.
					r.top = r.bottom - r.height() * mAnimator.getPhaseY();
					mValuePaint.setColor(set.getColor(stack >= 0 ? stack : i));
					canvas.drawRect(r, mValuePaint);
					if (stack == -1) {
						break;
					}
				}
			}
		}
		drawMarkers(canvas);
	}

	/** Draws the marker at the top centre of each highlighted value. */
	protected void drawMarkers(Canvas canvas) {
		if (mMarker == null || !mDrawMarkers || mIndicesToHighlight == null) {
			return;
		}
		for (Highlight high : mIndicesToHighlight) {
			Entry e = mData.getEntryForHighlight(high);
			if (e == null) {
				continue;
			}
			ChartData data = high.getDataIndex() < 0 ? mData : ((CombinedData) mData).getAllData().get(high.getDataIndex());
			IDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
			boolean stacked = e instanceof BarEntry && ((BarEntry) e).isStacked();
			RectF r = getValueRect(mData.getDataSets().indexOf(set), set.getEntryIndex(e), stacked ? high.getStackIndex() : -1);
			high.setDraw(r.centerX(), r.top);
			mMarker.refreshContent(e, high);
			mMarker.draw(canvas, r.centerX(), r.top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null) {
			return super.onTouchEvent(event);
		}
		return mChartTouchListener.onTouch(this, event);
	}
}
