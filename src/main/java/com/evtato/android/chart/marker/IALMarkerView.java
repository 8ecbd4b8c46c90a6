package com.evtato.android.chart.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtato.android.chart.IALBaseChartHandeler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A custom marker view class which extend RelativeLayout and implements
 * {@link IALMarkerInterface}.
 * 
 */
public class IALMarkerView extends RelativeLayout implements
		IALMarkerInterface {
	/** The offset of marker view. */
	private PointF mOffset = new PointF();

	/** This is used for custom view offset. */
	private PointF mOffset2 = new PointF();

	/** The weak referance of {@link IALBaseChartHandeler}. */
	private WeakReference<IALBaseChartHandeler> mWeakChartContainer;

	/**
	 * Instantiates a new iAL marker view.
	 * 
	 * @param context
	 *            the context
	 * @param layoutResource
	 *            to inflat inside this marker view
	 */
	public IALMarkerView(Context context, int layoutResource) {
		super(context);
		setupLayoutResource(layoutResource);
	}

	/**
	 * Inflats the layout to be used as this marker.
	 * 
	 * @param layoutResource
	 *            the layout id
	 */
	private void setupLayoutResource(int layoutResource) {

		// Inflates into this view and lays it out once at its natural size, so getWidth and
		// getHeight are already usable before the first refreshContent.
		View inflated = LayoutInflater.from(getContext()).inflate(
				layoutResource, this);

		// set the layout parameters to wrap the content
		inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		inflated.layout(0, 0, inflated.getMeasuredWidth(),
				inflated.getMeasuredHeight());
	}

	/**
	 * Sets the offset of this {@link IALMarkerView} which is used to draw this
	 * view on the marker position.
	 * 
	 * @param offset
	 *            the new offset
	 */
	public void setOffset(PointF offset) {
		mOffset = offset;
		// A null offset is replaced with (0, 0), so getOffset never returns null.
		if (mOffset == null) {
			mOffset = new PointF();
		}
	}

	/**
	 * Sets the offset for rendering the view  at a certain position.
	 * 
	 * @param offsetX
	 *            the offset x which is used to start draw this view on point
	 * @param offsetY
	 *            the offset y which is used to start draw this view on point
	 */
	public void setOffset(float offsetX, float offsetY) {
		mOffset.x = offsetX;
		mOffset.y = offsetY;
	}

	@Override
	public PointF getOffset() {
		return mOffset;
	}

	/**
	 * Sets the chart view to draw the marker view
	 * 
	 * 
	 * @param chartView
	 *            the chart view
	 */
	public void setChartView(IALBaseChartHandeler chartView) {
		mWeakChartContainer = new WeakReference<IALBaseChartHandeler>(chartView);
	}

	/**
	 * Gets the chart view where this marker view is added.
	 * 
	 * @return The chart view.
	 */
	public IALBaseChartHandeler getChartView() {
        return mWeakChartContainer == null ? null : mWeakChartContainer
               .get(); 
	}

	/**
	 * Determines the offset for drawing the marker at the specified position.
	 * 
	 * @param posX
	 *            the position on the x-axis (in pixels)
	 * @param posY
	 *            the position on the y-axis (in pixels)
	 * @return the offsets for the marker to drawn at the marker position.
	 */
	public PointF getOffsetForDrawingAtPoint(float posX, float posY) {

		// The result goes into a reused PointF, so callers must not keep it across calls.
		PointF offset = getOffset();
		mOffset2.x = offset.x;
		mOffset2.y = offset.y;

		IALBaseChartHandeler chart = getChartView();

		float width = getWidth();
		float height = getHeight();

		// The offset is clamped so the marker stays inside the chart. With posX 300, width 200 and
		// chart width 400, the x offset becomes -100. Left and top edges are checked before right
		// and bottom.
		if (mOffset2.x + posX < 0) {
			mOffset2.x = -posX;
		} else if (chart != null
				&& posX + width + mOffset2.x > chart.getWidth()) {
			mOffset2.x = chart.getWidth() - posX - width;
		}

		if (mOffset2.y + posY < 0) {
			mOffset2.y = -posY;
		} else if (chart != null
				&& posY + height + mOffset2.y > chart.getHeight()) {
			mOffset2.y = chart.getHeight() - posY - height;
		}

		return mOffset2;
	}

	public void refreshContent(ArrayList<IALMarkerDimensionData> dimensionData,
			ArrayList<IALChartMarkerData> data, PointF point) {

		int width = this.getWidth();
		int height = this.getHeight();

		// Remeasures at the content's natural size, so the marker can grow or shrink to fit new
		// content.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	public void draw(Canvas canvas, float posX, float posY) {

		PointF offset = getOffsetForDrawingAtPoint(posX, posY);

		// Save and restore keep the translation from affecting later drawing on the chart canvas.
		int saveId = canvas.save();
		// translate to the correct position and draw

		canvas.translate(posX + offset.x, posY + offset.y);
		draw(canvas);
		canvas.restoreToCount(saveId);
	}

}
