/*
 * Draws a TextView's text rotated a quarter turn, with width and height swapped at measure time so
 * the view is as tall as the text is long. Bottom vertical gravity selects clockwise rotation; any
 * other gravity rotates counterclockwise.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {

	final boolean topDown;
    Rect bounds;

	public VerticalTextView(Context context, AttributeSet attrs){
		super(context,attrs);
		final int gravity = getGravity();
		// Bottom gravity is turned into top while keeping the horizontal bits, and clockwise
		// drawing is flagged.
		if(Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			topDown = false;
		} else {
			topDown = true;
		}

		bounds=new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, then swaps the measured result so the laid-out text
		// fits the rotated view.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

		canvas.save();

		if (topDown) {
			String text = getText().toString();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			int width = bounds.right - bounds.left;
			int height = this.getHeight();
			// Centres the text along the height: height 200 and text width 80 give 140; longer
			// text is clamped to the height.
			int yPos = (height/2) + (width/2);
			if(yPos > height)
				yPos = height;

			canvas.translate(getWidth() / 2 + bounds.top - bounds.bottom, yPos);
			canvas.rotate(-90);
		} else {
			textPaint.getTextBounds("A", 0, 1, bounds);
			canvas.translate(getWidth() / 2 + bounds.bottom - bounds.top, 0);
			canvas.rotate(90);
		}

		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}

}
