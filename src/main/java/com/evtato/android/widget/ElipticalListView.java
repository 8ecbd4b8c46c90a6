package com.evtato.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.android.intellicuslib.R;
import com.evtato.util.EvtatoUtils;

public class ElipticalListView extends ListView implements AbsListView.OnScrollListener
{

    private boolean mIsForceCentering;
    private OnItemCenteredListener mOnItemCenteredListener;
    private static final int CIRCLE_BORDER_WIDTH = 2;
    private static final float CIRCLE_RADIOUS_MULTIPLIER = 3f;

    /**
     * Time in milliseconds that the scrolling to view animation will last
     */
    private static final int DEFAULT_SCROLL_DURATION = 200;
    private RectF oval;

    public ElipticalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnScrollListener(this);
        oval = new RectF();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    private boolean repositionText = false;

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CIRCLE_BORDER_WIDTH);
        paint.setColor(getResources().getColor(R.color.wheel_border));
        // The arc radius is three times the list height and the centre sits one radius plus one
        // pixel to the right, so only a shallow curve of the circle crosses the left edge.
        int circleDia = (int) (CIRCLE_RADIOUS_MULTIPLIER * getHeight());
        int top = getHeight() / 2;
        canvas.drawCircle(circleDia + 1, top, circleDia, paint);
        // A second, wide circle in the content background colour is drawn after the border to
        // cover what lies outside the arc; it must come after super.dispatchDraw so it paints over
        // the children.
        paint.setStrokeWidth(50);
        paint.setColor(EvtatoUtils.getContentBGColor(getContext()));
        canvas.drawCircle(circleDia - 25, top, circleDia, paint);
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {

        super.onScrollChanged(l, t, oldl, oldt);
        // Translation runs only when repositionText is set, and only for attached children, so
        // recycled views keep whatever offset they last had until they scroll again.
        if(repositionText) {
            for (int i = 0; i < getChildCount(); i++) {
                applyToView(getChildAt(i), this);
            }
        }
    }


    void applyToView(View view, AbsListView lv) {
        // Maps the child's vertical centre onto an angle from -45 to +45 degrees across the list
        // height, e.g. a child centred at the middle gives 0 and one centred at the top edge gives
        // -45.
        float angle = ((view.getY() + (view.getHeight() / 2)) * 90) / getHeight() - 45;
        angle = angle * (float) Math.PI / 180;
        // 1 - cos is 0 at the centre and grows towards both edges, so the centre item sits
        // leftmost and outer items shift right; at 45 degrees the shift is about 0.29 * height /
        // 3.
        double xOfs = 1 - Math.cos(angle);
        xOfs = xOfs * getHeight() / 3;
        view.setTranslationX((float) xOfs);
    }

    /**
     * Set the duration that the scroll to view animation will last
     *
     * @param duration The duration in milliseconds that the scroll to view animation will last
     */
    public void setScrollDuration(int duration)
    {
        mScrollDuration = duration;
    }

    /**
     * Add a new item centered listener
     *
     * @param itemCenteredListener The listener to add
     */
    public void setOnItemCenteredListener(OnItemCenteredListener itemCenteredListener)
    {
        mOnItemCenteredListener = itemCenteredListener;
    }

    private final CenterRunnable mCenterRunnable = new CenterRunnable();

    private int mScrollDuration = DEFAULT_SCROLL_DURATION;

    /**
     * Scroll the view, brining the View towards the center of screen, if it's not
     * centered already.
     *
     * @param view The view to be centered
     */
    public void smoothScrollToView(View view)
    {
        int height = view.getHeight();
        int centerHeight = getHeight();
        // Assumes the target view has a non-zero height; a view not yet measured makes this
        // division throw.
        int visibleItems = centerHeight / height;
        float centerOfVevYPos = centerHeight * 0.5f;
        boolean isEven = false;
        // Set when the view's top is more than half an item away from the centre line.
        if ((Math.abs(centerOfVevYPos - view.getY()) > (height / 2))) {
            isEven = true;
        }
        boolean isOdd = visibleItems % 2 > 0;
        float viewYPos = view.getY();
        // With an odd number of whole visible items the view's middle is aligned to the centre;
        // with an even count, a far view is moved a full item height instead.
        if (isOdd) {
            viewYPos += height * 0.5f;
        } else if (isEven) {
            viewYPos += height;
        }
        smoothScrollBy((int) (viewYPos - centerOfVevYPos), mScrollDuration);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // Scroll events always go to this list itself, which drives the centering; replacing the
        // listener would stop it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // mIsForceCentering stops the scroll caused by centering from starting another centering
        // pass when it goes idle; only a new touch clears it.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mIsForceCentering)
        {
            mIsForceCentering = true;
            View v = findViewAtCenter();
            if (v != null)
            {
                if (mOnItemCenteredListener != null)
                {
                    mOnItemCenteredListener.onItemCentered(v);
                }
                mCenterRunnable.setView(v);
                // Posted for the next animation frame rather than run inline, so the scroll starts
                // after the idle-state callback returns.
                ViewCompat.postOnAnimation(ElipticalListView.this, mCenterRunnable);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    /**
     * A touch cancels any pending centering, so centering runs again once scrolling stops.
     *
     * @param ev The MotionEvent object containing full information about
     *           the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // A touch cancels any centering still pending and allows the next idle state to center
        // again.
        removeCallbacks(mCenterRunnable);
        mIsForceCentering = false;
        return super.onTouchEvent(ev);
    }

    /**
     * Return the View at the specified location.
     *
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @return the view if found, null otherwise
     */
    public View findViewAt(int x, int y)
    {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            View v = getChildAt(i);
            int vleft = v.getLeft();
            int vtop = v.getTop();
            int vright = v.getWidth() + vleft;
            int vbottom = v.getHeight() + vtop;
            // Bounds are inclusive on both ends, so a point on a shared edge matches the earlier
            // child.
            if (x >= vleft && x <= vright && y >= vtop && y <= vbottom)
            {
                return v;
            }
        }
        return null;
    }

    /**
     * Convenience method. Return the View on the vertical center of the view, regardless of horizontal position.
     *
     * @return the view if found, null otherwise
     */
    public View findViewAtCenter()
    {
        // x is 0, so a child that does not start at the left edge is never found.
        return findViewAt(0, getHeight() / 2);
    }

    public boolean isRepositionText() {
        return repositionText;
    }

    public void setRepositionText(boolean repositionText) {
        this.repositionText = repositionText;
    }

    public class CenterRunnable implements Runnable
    {
        private View mView;

        public void setView(View view)
        {
            this.mView = view;
        }

        @Override
        public void run()
        {
            smoothScrollToView(mView);
            mIsForceCentering = true;
        }

    }

    /**
     * The listener will be called when an item has been centered.
     */
    public interface OnItemCenteredListener
    {
        void onItemCentered(View centeredView);
    }
}
