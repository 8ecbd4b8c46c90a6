package com.evtato.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One item of the round wheel: a label as long as the wheel's radius and as thick as a section
 * of the wheel, drawn around the centre of the view, filled with the wheel fill colour (none by
 * default) and showing a dimension's catagory over its caption. A rotated item lies along the
 * radius at its current angle (screen degrees, 0 pointing right, growing clockwise); its text
 * never reads upside down.
 */
public class WheelItemView extends View {

	private float currentAngle;
	private boolean rotatedItem;
	private int index;
	private int itemLength;
	private int itemThickness;
	private String catagory;
	private String caption;
	private int catagoryColor;
	private int captionColor;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF itemRect = new RectF();

	public WheelItemView(Context context) {
		this(context, null);
	}

	public WheelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setColor(Color.TRANSPARENT);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Sizes the item for a wheel of the given size split into sectionCount sections.
	 */
	public void setSize(int wheelWidth, int wheelHeight, int sectionCount) {
		int diameter = Math.min(wheelWidth, wheelHeight);
		itemLength = diameter / 2;
		// A section's share of the circle through the middle of the items.
		itemThickness = (int) (Math.PI * diameter * 0.6 / sectionCount);
		textPaint.setTextSize(itemThickness / 4f);
		requestLayout();
	}

	public void setCurrentAngle(float currentAngle) {
		this.currentAngle = currentAngle;
		invalidate();
	}

	public float getCurrentAngle() {
		return currentAngle;
	}

	public void setRotatedItem(boolean rotatedItem) {
		this.rotatedItem = rotatedItem;
		invalidate();
	}

	public void setWheelFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * Section of the wheel the item stands for.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setText(String catagory, String caption, int catagoryColor, int captionColor) {
		this.catagory = catagory;
		this.caption = caption;
		this.catagoryColor = catagoryColor;
		this.captionColor = captionColor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A square whose side is the item's length, so the view is the same size at any angle.
		setMeasuredDimension(resolveSize(itemLength, widthMeasureSpec), resolveSize(itemLength, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Translate and rotate apply only to this item's drawing and are undone by restore.
		canvas.save();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		if (rotatedItem) {
			// Brought into 0 to 360 even for negative angles; angles between 90 and 270 are turned
			// by 180 so the text stays upright, e.g. 225 becomes 45.
			float angle = ((currentAngle % 360) + 360) % 360;
			if (angle > 90 && angle < 270)
				angle -= 180;
			canvas.rotate(angle);
		}
		itemRect.set(-itemLength / 2f, -itemThickness / 2f, itemLength / 2f, itemThickness / 2f);
		canvas.drawRoundRect(itemRect, itemThickness / 2f, itemThickness / 2f, fillPaint);
		if (catagory != null) {
			textPaint.setColor(catagoryColor);
			// The catagory's baseline is raised by the descent so it sits above the centre line;
			// the caption's baseline is lowered by the ascent so it hangs below.
			canvas.drawText(catagory, 0, -textPaint.descent(), textPaint);
			textPaint.setColor(captionColor);
			canvas.drawText(caption, 0, -textPaint.ascent(), textPaint);
		}
		canvas.restore();
	}
}
