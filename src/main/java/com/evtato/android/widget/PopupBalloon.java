/*
 * Wraps a caller's view in a balloon layout with up, down and right arrow images, and shows it
 * through one BetterPopupWindow that is built on the first show call and reused afterwards. create
 * must run before any show method, because the show methods hand popupContent and the arrow views
 * to the window. Each show variant either refreshes a window that is already showing, or shows it
 * in its own placement and then picks which arrow is visible. The tint color and the activity to
 * darken are kept in fields and applied later, when content or the window is built.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;

public class PopupBalloon {

    private ImageView popupArrow;
    private ImageView popupArrowDown;
    private ImageView popupArrowRight;

    private ViewGroup popupSection;
    private View popupContent;
    private BetterPopupWindow popupWin;
    private int popupBGColor = 0;
    private int arrowWidth;
    private AppCompatActivity activityToMakeDarker;
    private boolean showPopupArrow = true;

    /**
     * Dismisses the balloon when run; getHideWindowThread hands out this single instance so
     * callers can post or remove the same Runnable later.
     */
    private Runnable hideWindowThread = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public void create(Context context, int popupLayoutID) {
        create(context, LayoutInflater.from(context).inflate(popupLayoutID, null), null);
    }

    /**
     * The caller's view goes into balloon_section of the inflated popup_list layout, so it becomes
     * the section's child at index 0, which setPopupLayoutParam relies on. arrowWidth comes from
     * the up arrow's drawable and is used by showAsDropDown to center that arrow.
     */
    public void create(Context context, View popupContentViewIn, ViewGroup.LayoutParams popupLayoutParams) {
        this.popupContent = LayoutInflater.from(context).inflate(R.layout.popup_list, null);

        popupArrow = (ImageView) this.popupContent.findViewById(R.id.balloon_arrow);
        popupArrowDown = (ImageView) this.popupContent.findViewById(R.id.balloon_arrow_down);
        popupArrowRight = (ImageView) this.popupContent.findViewById(R.id.balloon_arrow_right);

        popupSection = this.popupContent.findViewById(R.id.balloon_section);
        // Reapplies a color set before create; at that time popupContent was null, so the color
        // was only stored.
        this.setPopupBGColor(this.popupBGColor);

        if (popupLayoutParams != null)
            popupSection.addView(popupContentViewIn, popupLayoutParams);
        else
            popupSection.addView(popupContentViewIn);

        arrowWidth = popupArrow.getDrawable().getIntrinsicWidth();
    }

    public void setPopupBGColor(int iColor) {
        popupBGColor = iColor;
        // Zero means no tint: the value is stored but nothing is applied, so a tint applied
        // earlier stays on the views.
        if (iColor == 0)
            return;

        if (popupContent != null) {
            LinearLayout popupFrame = this.popupContent.findViewById(R.id.LinearLayout01);
            setBackgroundOnView(popupFrame, iColor);

            setColorFilterOnView(popupArrow, iColor);
            setColorFilterOnView(popupArrowDown, iColor);
            setColorFilterOnView(popupArrowRight, iColor);
        }
    }

    private void setColorFilterOnView(ImageView iv, int iColor) {
        // SRC_ATOP keeps the drawable's shape and transparency and replaces its color, so the
        // arrows stay arrow-shaped.
        iv.setColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void setBackgroundOnView(View v, int iColor) {
        v.getBackground().setColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void darkenBackgroundOf(AppCompatActivity activityToBeDarkened) {
        this.activityToMakeDarker = activityToBeDarkened;
    }

    public void toggleVisibility(View anchor) {
        toggleVisibility(anchor, 0, 0);
    }

    /**
     * Shows the balloon in the drop-down placement when it is hidden, and dismisses it when it is
     * showing.
     */
    public void toggleVisibility(View anchor, int xOffset, int yOffset) {
        if (popupWin != null && popupWin.isShowing())
            dismiss();
        else
            this.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void setPopupLayoutParam(int width, int height) {
        // Resizes the caller's content view in place; this needs create to have run.
        ViewGroup.LayoutParams params = this.popupSection.getChildAt(0).getLayoutParams();
        params.width = width;
        params.height = height;
    }


    public void showAsQuickAction(View anchor, int xOffset, int yOffset) {
        // While the balloon is showing, it moves to the new anchor and updates instead of being
        // shown again.
        if (popupWin != null && popupWin.isShowing()) {
            popupWin.anchor = anchor;
            popupWin.update();
        } else {
            // The window is built only once, so the activity to darken is read from the field at
            // this point.
            if (popupWin == null) {
                popupWin = new BetterPopupWindow(anchor);
                popupWin.darkenBackgroundOf(activityToMakeDarker);
                popupWin.setContentView(popupContent);
            }
            popupWin.anchor = anchor;

            popupWin.showLikeQuickAction(xOffset, yOffset);
            int[] anchorLocation = new int[2];
            int[] arrowLocation = new int[2];

            anchor.getLocationOnScreen(anchorLocation);
            popupArrow.getLocationOnScreen(arrowLocation);
            popupArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Left placement: only the right-pointing arrow is made visible.
     */
    public void showAsLeftAction(View anchor, int xOffset, int yOffset) {
        if (popupWin != null && popupWin.isShowing()) {
            popupWin.anchor = anchor;
            popupWin.update();
        } else {
            if (popupWin == null) {
                popupWin = new BetterPopupWindow(anchor);
                popupWin.darkenBackgroundOf(activityToMakeDarker);
                popupWin.setContentView(popupContent);
            }
            popupWin.anchor = anchor;

            popupWin.showLikeQuickLeftAction(xOffset, yOffset);
            int[] anchorLocation = new int[2];
            int[] arrowLocation = new int[2];

            anchor.getLocationOnScreen(anchorLocation);
            popupArrow.getLocationOnScreen(arrowLocation);
            popupArrowDown.setVisibility(View.INVISIBLE);
            popupArrow.setVisibility(View.INVISIBLE);
            popupArrowRight.setVisibility(View.VISIBLE);
        }
    }

    public void showAtLocation(View dummy, int gravity, int xOffset) {
        if (popupWin != null && popupWin.isShowing()) {
            popupWin.anchor = dummy;
            popupWin.update();
        } else {
            if (popupWin == null) {
                popupWin = new BetterPopupWindow(dummy);
                popupWin.darkenBackgroundOf(activityToMakeDarker);
                popupWin.setContentView(popupContent);
            }
            popupWin.anchor = dummy;

            // showAtLocation returns a side code. 0 hides the up arrow, -1 shows the down arrow, 1
            // shows the up arrow, and any other value leaves the arrows unchanged.
            gravity = popupWin.showAtLocation(gravity, xOffset);
            if (gravity == 0) {
                popupArrow.setVisibility(View.GONE);
            } else if (gravity == -1) {
                popupArrowDown.setVisibility(View.VISIBLE);
                popupArrow.setVisibility(View.GONE);
            } else if (gravity == 1) {
                popupArrowDown.setVisibility(View.GONE);
                popupArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        if (popupWin != null && popupWin.isShowing()) {
            popupWin.update();
        } else {
            if (popupWin == null) {
                popupWin = new BetterPopupWindow(anchor);
                popupWin.darkenBackgroundOf(activityToMakeDarker);
                popupWin.setContentView(popupContent);
            }

            popupWin.anchor = anchor;

            popupWin.showLikeDropDownMenu();
            int[] anchorLocation = new int[2];
            int[] arrowLocation = new int[2];

            anchor.getLocationOnScreen(anchorLocation);
            popupArrow.getLocationOnScreen(arrowLocation);

            // Horizontal screen position of the anchor's center. For example, an anchor at x=100
            // with left padding 8 and width 40 gives 128.
            final int screenAnchorLeft = anchorLocation[0] + anchor.getPaddingLeft() + (anchor.getWidth() / 2);
            // The arrow stays hidden until its padding is set, so it never shows at a stale
            // position.
            popupArrow.setVisibility(View.INVISIBLE);
            Runnable renderWinRunnable = new Runnable() {
                public void run() {
                    if (showPopupArrow) {
                        // xFix shifts the arrow so that its middle lies under the anchor center.
                        // The result is then clamped between the section's left padding and its
                        // width minus its right padding minus the arrow width plus one. Example:
                        // 128 - 10 - 50 = 68 for arrowWidth 20 and an arrow at screen x 50. With a
                        // 300-wide section and paddings of 10, the range is [10, 271], so 68 is
                        // kept.
                        int xFix = screenAnchorLeft - (arrowWidth / 2) - arrowLocation[0];
                        int finalXoffset = Math.min(popupSection.getWidth() - popupSection.getPaddingRight() - arrowWidth + 1,
                                Math.max(popupSection.getPaddingLeft(), xFix));
                        popupArrow.setPadding(finalXoffset, 0, 0, 0);
                        popupArrow.setVisibility(View.VISIBLE);
                    }

                    popupContent.requestFocus();
                }
            };

            // A width of zero means the section has not been laid out yet. The arrow is then
            // placed once, 50 ms later, through the anchor's message queue.
            if (popupSection.getWidth() != 0)
                renderWinRunnable.run();
            else
                anchor.postDelayed(renderWinRunnable, 50);
        }
    }

    public void dismiss() {
        // Does nothing if the balloon was never shown or is already hidden.
        if (popupWin != null && popupWin.isShowing()) {
            popupWin.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWin != null)
            return popupWin.isShowing();
        return false;
    }

    public void neverShowBalloonArrow(boolean shouldNeverShow) {
        // The flag is inverted, and only the drop-down placement reads it.
        showPopupArrow = !shouldNeverShow;
    }

    public Runnable getHideWindowThread() {
        return hideWindowThread;
    }
}
