package com.evtato.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Popup shown at a point near its anchor view; a touch outside closes it. The x of a show call is
 * a screen x, the y is counted from the anchor's top. While it shows, the activity given to
 * darkenBackgroundOf is dimmed behind it.
 */
public class BetterPopupWindow {

	/**
	 * Public and may be replaced after construction. update() then moves a drop-down to the new
	 * anchor. The PopupWindow keeps the context of the first anchor.
	 */
	public View anchor;
	private final PopupWindow window;
	private AppCompatActivity activityToDarken;
	private boolean shownAsDropDown;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together make a touch outside close the popup. The
		// transparent background drawable is set because, on older platform versions, a popup
		// without one does not close on such touches.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setContentView(View content) {
		window.setContentView(content);
	}

	public void darkenBackgroundOf(AppCompatActivity activity) {
		activityToDarken = activity;
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * A drop-down follows its (possibly new) anchor; other popups keep their place.
	 */
	public void update() {
		if (shownAsDropDown)
			window.update(anchor, -1, -1);
		else
			window.update();
	}

	/**
	 * Shows the popup above the point, centred on it, or below it when there is no room above.
	 */
	public void showLikeQuickAction(int x, int y) {
		// The content view must be set before any show call; measureContent reads it.
		View content = measureContent();
		int pointY = getAnchorTop() + y;
		// Example: anchor top 300 and y 40 give a point at 340. A content height of 100 puts the
		// top at 240; a height of 400 would give -60, so the popup opens below the point at 340.
		int top = pointY - content.getMeasuredHeight();
		if (top < 0)
			top = pointY;
		show(x - content.getMeasuredWidth() / 2, top);
	}

	/**
	 * Shows the popup left of the point, vertically centred on it.
	 */
	public void showLikeQuickLeftAction(int x, int y) {
		View content = measureContent();
		show(x - content.getMeasuredWidth(), getAnchorTop() + y - content.getMeasuredHeight() / 2);
	}

	/**
	 * Shows the popup xOffset right of the anchor's left edge: above the anchor for TOP gravity,
	 * below it for BOTTOM, over its middle otherwise.
	 *
	 * @return the arrow that points at the anchor: -1 the lower one, 1 the upper one, 0 none
	 */
	public int showAtLocation(int gravity, int xOffset) {
		View content = measureContent();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		if (verticalGravity == Gravity.TOP) {
			show(location[0] + xOffset, location[1] - content.getMeasuredHeight());
			// TOP puts the popup above the anchor, so its lower arrow points down at the anchor.
			return -1;
		} else if (verticalGravity == Gravity.BOTTOM) {
			show(location[0] + xOffset, location[1] + anchor.getHeight());
			return 1;
		}
		// Example: an anchor 100 high and content 60 high put the popup 20 below the anchor's top.
		show(location[0] + xOffset, location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2);
		return 0;
	}

	public void showLikeDropDownMenu() {
		shownAsDropDown = true;
		window.showAsDropDown(anchor);
		darkenBackground();
	}

	private View measureContent() {
		View content = window.getContentView();
		// UNSPECIFIED as a whole spec means size 0 with no limit, so the measured sizes are the
		// content's natural size.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return content;
	}

	private int getAnchorTop() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * Keeps the popup on the screen horizontally.
	 */
	private void show(int x, int y) {
		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		// Example: a screen 1080 wide, content 300 wide and x 900 give x 780. Content wider than
		// the screen starts at 0.
		x = Math.max(0, Math.min(x, screenWidth - window.getContentView().getMeasuredWidth()));
		// Only showLikeDropDownMenu sets the flag again, so update() after this keeps the popup in
		// place.
		shownAsDropDown = false;
		// Only the top edge is clamped. A popup can still reach past the bottom of the screen.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
		// The dim is applied after showing, because the popup's root view has window layout params
		// only once it is shown.
		darkenBackground();
	}

	private void darkenBackground() {
		if (activityToDarken == null)
			return;
		View container = window.getContentView().getRootView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Half dimming; 0 would not dim and 1 would black out the activity.
		params.dimAmount = 0.5f;
		((WindowManager) activityToDarken.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(container, params);
	}
}
