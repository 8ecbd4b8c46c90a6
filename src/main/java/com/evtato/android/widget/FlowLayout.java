/*
 * A ViewGroup whose measure and layout passes make the same wrapping walk. Children go in order,
 * GONE ones are skipped, and each takes its measured size plus margins. A child moves to a new row
 * when it would pass the content width and the row already holds one. onMeasure reports the widest
 * row and the summed row heights plus padding; onLayout repeats the walk on the final width to
 * place the children. Both walks must keep the same wrap rule, or children land outside the
 * measured area. The LayoutParams overrides give every child margin params, which the casts in
 * both passes need.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit into
 * the width; each row is as high as its highest child. Child margins are kept.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// UNSPECIFIED width gives no limit, so every child stays on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// No width is reported as used, so each child may measure up to the full width.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test keeps a child wider than the row from leaving an empty row: it sits
			// alone on its own row. With maxWidth 100 and children 60 and 50 wide, the second
			// starts row 2 at x 0.
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += childWidth;
			// Tracks the widest row, not the last one.
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, childHeight);
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the size within an AT_MOST limit and takes the spec's size under
		// EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Width comes from the final bounds, which under EXACTLY can differ from the measured
		// content width, so rows may wrap differently than measured.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// The child's left and top margins are added inside its slot; its right and bottom
			// margins only widen the slot.
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			rowHeight = Math.max(rowHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's params pass, so children added with other params are converted through
		// generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Plain MarginLayoutParams, so the casts in onMeasure and onLayout always find margins.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
