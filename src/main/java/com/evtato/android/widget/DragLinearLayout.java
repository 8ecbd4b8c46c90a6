/*
 * Lets the user press on a nested view inside this LinearLayout, drag a floating bitmap copy of it
 * across the screen, and drop it to move the real view elsewhere in the hierarchy. onTouchEvent
 * drives the gesture: on down it hit-tests with pointToPosition to get a view id, startDrag
 * snapshots that view into an ImageView added through the WindowManager, drag moves that window on
 * each move event, and on up or cancel stopDrag removes it and swapViews re-parents or reorders
 * the pressed view. The start and end ids, the overlay view and the saved background live in
 * fields between events, so nothing is moved unless a down event started the gesture.
 */
package com.evtato.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DragLinearLayout extends LinearLayout {

    /**
     * Returned by pointToPosition when nothing at the top level is hit; the callers compare
     * against the literal -1, which is the same value.
     */
    private static final int INVALID_POSITION = -1;
    /**
     * startDrag accepts only a view at exactly this depth, so by default only grandchildren of
     * this layout (views inside one of its direct children) can start a drag.
     */
    private static final int DEFAULT_CHILD_SEARCH_DEPTH_COUNT = 2; // 1 is child, 2 is grandchild, 3 is one more grand child and looping goes like this...
    /**
     * Turned on by every ACTION_DOWN and turned off when the hit is rejected or the gesture ends;
     * while it is false, events go to the superclass.
     */
    private boolean mIsDragModeActive;
    /**
     * Floating overlay shown during a drag; null when none is shown, which is the guard stopDrag
     * checks.
     */
    private ImageView mCurrentDragView;
    /**
     * Subtracted from the touch point in drag() so the overlay keeps the offset between the finger
     * and the view that was pressed.
     */
    private int mDragPointOffsetX;
    private int mDragPointOffsetY;
    /**
     * Background of the dragged view, saved by onStartDrag and put back by onStopDrag; one slot,
     * so it holds only the latest drag's view.
     */
    private Drawable mDragViewDefaultBackground;
    /**
     * Reused for getLocationOnScreen results and allocated on the first drag.
     */
    private int[] mCoordBuffer;
    /**
     * Reused by every pointToPosition call, including recursive ones; each level finishes reading
     * it before it recurses.
     */
    private Rect mTouchFrame;
    private boolean mIsDragFeatureOn = true;
    /**
     * ARGB colour put behind the source view while it is being dragged.
     */
    private int mDragViewBackgroundColor = 0xE0103010; // Default drag related background color for child view.
    /**
     * View ids (not child indices) found at the down and up points; -1 when nothing was hit.
     */
    private int mStartViewPositionID;
    private int mEndViewPositionID;

    public DragLinearLayout(Context context) {
        super(context);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * When false, onTouchEvent hands every event to LinearLayout.
     */
    public void setDragFeature(boolean isDragFeatureOn) {
        this.mIsDragFeatureOn = isDragFeatureOn;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!this.mIsDragFeatureOn) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getAction();

        // Raw screen coordinates shifted by this view's left/top; used only to place the overlay
        // window, while hit tests use the local ev.getX/getY.
        int x = (int) ev.getRawX() - getLeft();
        int y = (int) ev.getRawY() - getTop();

        if (action == MotionEvent.ACTION_DOWN)
            mIsDragModeActive = true;

        Log.i("CK", "DRAG 1st " + !mIsDragModeActive + " ACTION " + action);

        if (!mIsDragModeActive) {
            return super.onTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int position = pointToPosition(this, (int) ev.getX(), (int) ev.getY(), 1);
                mStartViewPositionID = position;

                // -1 means no visible child contained the point, so drag mode is dropped and the
                // rest of the gesture falls through to the superclass.
                if (position != -1) {
                    startDrag(position, ev);
                    // Places the overlay under the finger right away instead of waiting for the
                    // first move.
                    drag(x, y);
                } else {
                    mIsDragModeActive = false;
                }
                Log.i("CK", "DRAG DOWNt " + !mIsDragModeActive);

                break;

            case MotionEvent.ACTION_MOVE:
                drag(x, y);
                Log.i("CK", "DRAG MOVE " + !mIsDragModeActive);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Any other action, such as a pointer going up, also ends the drag.
            default:
                Log.i("CK", "DRAG OTHER " + !mIsDragModeActive);
                if (mIsDragModeActive) {
                    mIsDragModeActive = false;
                    mEndViewPositionID = pointToPosition(this, (int) ev.getX(), (int) ev.getY(), 1);
                    // The source view is restored and the overlay removed before the hierarchy is
                    // changed.
                    stopDrag(mStartViewPositionID);
                    if (mStartViewPositionID != -1)
                        swapViews();
                }
                break;
        }
        // As there is change in view structure. So, we must return true. Since
        // this is Drag & Drop mode, we are not interested parent view to consume
        // ACTION_MOVE.
        return true;
    }

    /**
     * Moves the pressed view according to where the end view sits. If the end view's parent is not
     * this layout, its index there is found by id; into a different parent the start view is
     * inserted at that index, into a top-level ViewGroup child it is appended, and within the same
     * parent it is re-inserted at that index. A drop on nothing, or on a direct child while
     * starting in this layout, leaves everything as it was.
     */
    private void swapViews() {
        View startView = findViewById(mStartViewPositionID);
        View endView = (mEndViewPositionID != -1) ? findViewById(mEndViewPositionID) : null;

        // Get the index if the mEndViewPositionID view
        ViewGroup container = null;
        // Stays -1 when there is no end view or the end view is a direct child of this layout,
        // which skips the index-based moves below.
        int endViewIndex = -1;
        if (endView != null) {
            container = (ViewGroup) endView.getParent();
            // Parents are matched by id, not by reference.
            if (container.getId() != this.getId()) {
                // not top-level
                // we need to get the index of endView
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i).getId() == endView.getId()) {
                        endViewIndex = i;
                        break;
                    }
                }
            }
        }

        // Get the parent of the mStartViewPositionID
        ViewGroup startParent = (ViewGroup) startView.getParent();

        if (container != null && container != startParent) {
            // Starting position and ending position are in different groups
            if (endViewIndex != -1) {
                // Index of the end view found, insert at that position
                startParent.removeView(startView);
                container.addView(startView, endViewIndex);
            } else if (container != null && container == this && endView instanceof ViewGroup) {
                // Dropped on a top-level child: append into it
                startParent.removeView(startView);
                ((ViewGroup) endView).addView(startView);
            }
        } else {
            // swapping inside the same parent
            // we are ignoring dropping on ourselves
            if (endViewIndex != -1) {
                // move to the end view's position
                startParent.removeView(startView);
                // The index was read before removal, so moving forward lands after the target:
                // children A,B,C, dragging A onto C (index 2) gives B,C,A.
                startParent.addView(startView, endViewIndex);
            }
        }

    }


    /**
     * Gravity becomes TOP|LEFT so x and y count from the top-left corner; with no overlay this
     * does nothing.
     */
    private void drag(int x, int y) {
        if (mCurrentDragView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mCurrentDragView
                    .getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = x - mDragPointOffsetX;
            layoutParams.y = y - mDragPointOffsetY;

            WindowManager windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(mCurrentDragView, layoutParams);
        }
    }

    private void startDrag(int position, MotionEvent ev) {

        // Clears any overlay left from an earlier drag before building a new one.
        stopDrag(position);

        View child = findViewById(position);
        if (child == null) {
            mIsDragModeActive = false;
            return;
        }

        ViewGroup childParent = (ViewGroup) child.getParent();
        int depth = 1;
        // Walks up the parents, counting levels, until one has this layout's id.
        while (childParent.getId() != this.getId()) {
            childParent = (ViewGroup) childParent.getParent();
            depth++;
        }
        if (depth != getChildSearchDepthCount()) {
            mIsDragModeActive = false;
            return;
        }

        int x = (int) ev.getRawX() - getLeft();
        int y = (int) ev.getRawY() - getTop();

        if (mCoordBuffer == null) {
            mCoordBuffer = new int[2];
        }

        child.getLocationOnScreen(mCoordBuffer);

        mDragPointOffsetX = x - mCoordBuffer[0];
        mDragPointOffsetY = y - mCoordBuffer[1] - getTop();

        // rawY minus y equals getTop(), so getTop() is subtracted once more; rawY 500, top 100 and
        // child at screen y 450 give y 400, offset -150, then -250.
        mDragPointOffsetY -= ((int) ev.getRawY() - y);

        child.setDrawingCacheEnabled(true); // Create a cache based on child's background
        onStartDrag(child); // So cache may have updated background. Must set drawing
        // cache at header.
        Bitmap bitmap = Bitmap.createBitmap(child.getDrawingCache());

        // Initial overlay placement; the drag() call right after startDrag repositions it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = y - mDragPointOffsetY;

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable or touchable, so touches keep reaching this layout; the layout flags let
        // the overlay sit anywhere on screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        Context context = getContext();
        ImageView v = new ImageView(context);
        v.setImageBitmap(bitmap);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(v, layoutParams);

        mCurrentDragView = v;

        // Keeps ancestors from stealing the move events while dragging; stopDrag releases it.
        requestDisallowInterceptTouchEvent(true);
    }

    private void stopDrag(int position) {
        if (mCurrentDragView != null) {
            // Restores the view with the given id to visible with its saved background.
            onStopDrag(findViewById(position));

            mCurrentDragView.setVisibility(GONE);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mCurrentDragView);
            mCurrentDragView.setImageDrawable(null);
            mCurrentDragView = null;

            requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Searches children from last to first, so the child drawn on top wins; x and y are in
     * viewGroup's coordinates. A hit ViewGroup with children is searched further while depth is
     * below the limit, shifting the point by its left/top: a tap at (50,120) on a child at top 100
     * is retried as (50,20) at depth 2. Returns the deepest hit id, the group's own id when a
     * nested search hits nothing, or -1 at the top level.
     */
    private int pointToPosition(ViewGroup viewGroup, int x, int y, int depth) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = viewGroup.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = viewGroup.getChildAt(i);
            // Invisible and gone children cannot be hit.
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(frame);

                if (frame.contains(x, y)) {
                    if (child instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) child;
                        if (vg.getChildCount() > 0 && depth < getChildSearchDepthCount()) {
                            return pointToPosition(vg, x - vg.getLeft(), y - vg.getTop(), depth + 1);
                        } else {
                            return child.getId();
                        }
                    }
                    return child.getId();
                }
            }
        }

        return depth != 1 ? viewGroup.getId() : INVALID_POSITION;
    }

    /**
     * Hides the source view and tints its background; subclasses may override this hook.
     */
    public void onStartDrag(View v) {
        v.setVisibility(View.INVISIBLE);

        // Save default background to reset it later.
        mDragViewDefaultBackground = v.getBackground();

        // Change background color of the view which we start dragging
        v.setBackgroundDrawable(new ColorDrawable(mDragViewBackgroundColor));
    }

    public void onStopDrag(View v) {
        v.setVisibility(View.VISIBLE);

        // Revert drag view back-ground color to the initial state
        v.setBackgroundDrawable(mDragViewDefaultBackground);
    }

    /**
     * Subclasses may override this to change the depth used by both pointToPosition and startDrag.
     */
    public int getChildSearchDepthCount() {
        return DEFAULT_CHILD_SEARCH_DEPTH_COUNT;
    }

}
