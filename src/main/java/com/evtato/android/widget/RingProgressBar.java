package com.evtato.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.android.intellicuslib.R;

public class RingProgressBar extends View {
    private static final String INSTANCE_STATE_PROGRESS = "progress";
    private static final String INSTANCE_STATE_MARKER_PROGRESS = "marker_progress";
    private static final String INSTANCE_STATE_PROGRESS_COLOR = "progress_color";
    private static final String INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
    private static final String INSTANCE_STATE_SAVEDSTATE = "saved_state";
    private static final String INSTANCE_STATE_THUMB_VISIBLE = "thumb_visible";
    private static final String INSTANCE_STATE_MARKER_VISIBLE = "marker_visible";

    private static final String TAG = RingProgressBar.class.getSimpleName();

    private final RectF mCircleBounds = new RectF();
    private final RectF mSquareRect = new RectF();

    private Paint mProgressColorPaint;
    private Paint mMarkerColorPaint;
    private Paint mBackgroundColorPaint = new Paint();


    /**
     * stroke width of ring
     */
    private int mCircleStrokeWidth = 10;
    private float mProgress = 0.3f;
    private float mMarkerProgress;
    private int mThumbRadius = 20;

    private float mThumbPosX;
    private float mThumbPosY;


    private float mRadius;
    private float mTranslationOffsetX;
    private float mTranslationOffsetY;

    private int mProgressColor;
    private int mProgressBackgroundColor;
    private Paint mThumbColorPaint = new Paint();

    private boolean mIsInitializing = true;
    private boolean mIsMarkerEnabled = false;
    private boolean mOverrdraw = false;
    private boolean mIsThumbEnabled = true;


    private int mGravity = Gravity.CENTER;
    private int mHorizontalInset = 0;
    private int mVerticalInset = 0;

    /**
     * Angle 0 is the positive x axis (3 o'clock), and positive sweeps run clockwise.
     */
    int startAngle = 0;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // load the styled attributes and set their properties

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.RingProgressBar, defStyle, 0);

        if (attributes != null) {
            try {
                setProgressColor(attributes.getColor(
                        R.styleable.RingProgressBar_progress_color,
                        Color.CYAN));
                setProgressBackgroundColor(attributes
                        .getColor(
                                R.styleable.RingProgressBar_progress_background_color,
                                Color.GREEN));

                setProgress(
                        attributes.getFloat(R.styleable.RingProgressBar_progress,
                                0.0f));
                // setMarkerProgress always enables the marker, so the marker_visible attribute
                // must be applied after it or it is ignored.
                setMarkerProgress(
                        attributes.getFloat(R.styleable.RingProgressBar_marker_progress,
                                0.0f));

                setStrockSize(
                        (int) attributes.getDimension(
                                R.styleable.RingProgressBar_stroke_width,
                                10));

                setThumbEnabled(
                        attributes.getBoolean(R.styleable.RingProgressBar_thumb_visible, true));

                setMarkerEnabled(
                        attributes.getBoolean(R.styleable.RingProgressBar_marker_visible, true));

                mGravity = attributes.getInt(R.styleable.RingProgressBar_android_gravity, Gravity.CENTER);
            } finally {
                attributes.recycle();
            }
        }
        // The thumb size follows the final stroke width. Stroke 10 gives radius 20 and a square of
        // half side 20 / 3 = 6 (integer division).
        mThumbRadius = mCircleStrokeWidth * 2;
        updateBackgroundColor();
        updateMarkerColor();
        updateProgressColor();
        mIsInitializing = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // All of our positions are using our internal coordinate system.
        // Instead of translating
        // them we let Canvas do the work for us.
        canvas.translate(mTranslationOffsetX, mTranslationOffsetY);

        float progressRotation = getCurrentRotation();

        // draw the arc and secondary arc
        if (!mOverrdraw) {
            // The background sweeps counter-clockwise over what progress leaves uncovered. At
            // progress 0.25 the progress arc is +90 degrees and the background is -270 degrees.
            canvas.drawArc(mCircleBounds, startAngle, -(360 - progressRotation), false, mBackgroundColorPaint);
        }
        // In overdraw the whole ring takes the progress colour and the background arc is skipped.
        canvas.drawArc(mCircleBounds, startAngle, mOverrdraw ? 360 : progressRotation, false, mProgressColorPaint);

        if (mIsMarkerEnabled) {
            float markerRotation = getMarkerRotation();
            canvas.save();
            canvas.rotate(markerRotation + startAngle);

            // A radial tick across the ring at the marker angle. Thumb radius 20 gives 1.4 * 10 =
            // 14 px on each side of the circle.
            canvas.drawLine((float) (mThumbPosX + 1.4 * (mThumbRadius / 2)),
                    mThumbPosY,
                    (float) (mThumbPosX - 1.4 * (mThumbRadius / 2)),
                    mThumbPosY, mMarkerColorPaint);
            canvas.restore();
        }
        if (isThumbEnabled()) {
            canvas.save();
            canvas.rotate(progressRotation + startAngle);

            // Turning the square 45 degrees about its own centre draws it as a diamond.
            canvas.rotate(45f, mThumbPosX, mThumbPosY);

            mSquareRect.left = mThumbPosX - (mThumbRadius / 3);
            mSquareRect.right = mThumbPosX + (mThumbRadius / 3);
            mSquareRect.top = mThumbPosY - (mThumbRadius / 3);
            mSquareRect.bottom = mThumbPosY + (mThumbRadius / 3);
            canvas.drawRect(mSquareRect, mThumbColorPaint);

            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight()
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth()
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);

        int chosenWidth, chosenHeight;

        // A spec of 0 is UNSPECIFIED with size 0; the other dimension is then used for both sides.
        if (heightMeasureSpec == 0) {
            chosenWidth = chosenHeight = width;
            computeInsets(0, 0);
        } else if (widthMeasureSpec == 0) {
            chosenWidth = chosenHeight = height;
            computeInsets(0, 0);
        } else {
            chosenWidth = width;
            chosenHeight = height;

            // Adjust the edges of the inset to account to maintain a square
            // context
            if (chosenWidth > chosenHeight) {
                computeInsets(chosenWidth - chosenHeight, 0);
                chosenWidth = chosenHeight;
            } else {
                computeInsets(0, chosenHeight - chosenWidth);
                chosenHeight = chosenWidth;
            }
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
        float halfWidth = 0.5f * chosenWidth;
        float strokeHalfWidth;
        if (isThumbEnabled()) {
            // Insets the ring so the thumb or marker is not clipped. For example, width 200 with
            // thumb radius 20 gives radius 100 - 16.67 - 0.5 = 82.83.
            strokeHalfWidth = mThumbRadius * 0.8333333f;
        } else if (isMarkerEnabled()) {
            strokeHalfWidth = mCircleStrokeWidth * 1.4f;
        } else {
            strokeHalfWidth = mCircleStrokeWidth / 2f;
        }
        mRadius = halfWidth - strokeHalfWidth - .5f;
        mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);
        // The unrotated thumb point is (mRadius, 0); the canvas rotation moves it to the progress
        // angle.
        mThumbPosX = (float) (mRadius * Math.cos(0));
        mThumbPosY = (float) (mRadius * Math.sin(0));

        // Moves the origin to the centre of the square, shifted by the gravity inset. Y also uses
        // halfWidth because the measured area is square.
        mTranslationOffsetX = mHorizontalInset + halfWidth;
        mTranslationOffsetY = halfWidth + mVerticalInset;

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not this view's Bundle goes straight to the superclass.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
        } else {
            Bundle bundle = (Bundle) state;
            // Only the stored remainder returns, so a progress above 1 comes back without
            // overdraw.
            setProgress(bundle.getFloat(INSTANCE_STATE_PROGRESS));
            // The marker flag is restored after setMarkerProgress, which would otherwise leave it
            // always enabled.
            setMarkerProgress(bundle.getFloat(INSTANCE_STATE_MARKER_PROGRESS));
            int progressColor = bundle.getInt(INSTANCE_STATE_PROGRESS_COLOR);
            if (progressColor != mProgressColor) {
                mProgressColor = progressColor;
                updateProgressColor();
            }
            int progressBackgroundColor = bundle.getInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR);
            if (progressBackgroundColor != mProgressBackgroundColor) {
                mProgressBackgroundColor = progressBackgroundColor;
                updateBackgroundColor();
            }
            mIsThumbEnabled = bundle.getBoolean(INSTANCE_STATE_THUMB_VISIBLE);
            mIsMarkerEnabled = bundle.getBoolean(INSTANCE_STATE_MARKER_VISIBLE);
            // Stroke width and gravity are not saved; they come back from attributes.
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_SAVEDSTATE));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable(INSTANCE_STATE_SAVEDSTATE, super.onSaveInstanceState());
        bundle.putFloat(INSTANCE_STATE_PROGRESS, mProgress);
        bundle.putFloat(INSTANCE_STATE_MARKER_PROGRESS, mMarkerProgress);
        bundle.putInt(INSTANCE_STATE_PROGRESS_COLOR, mProgressColor);
        bundle.putInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR, mProgressBackgroundColor);
        bundle.putBoolean(INSTANCE_STATE_THUMB_VISIBLE, mIsThumbEnabled);
        bundle.putBoolean(INSTANCE_STATE_MARKER_VISIBLE, mIsMarkerEnabled);

        return bundle;
    }

    /**
     * Return the stroke width for the progress ring .
     *
     * @return The stroke width for the progress ring
     */
    public int getCircleStrokeWidth() {
        return mCircleStrokeWidth;
    }

    /**
     * Return the current marker progress.
     *
     * @return Current marker progress.
     */
    public float getMarkerProgress() {
        return mMarkerProgress;
    }

    /**
     * Return the current progress.
     *
     * @return Current progress. Should be between 0 and 1.
     */
    public float getProgress() {
        return mProgress;
    }

    /**
     * Return the current progress color.
     *
     * @return The current progress color.
     */
    public int getProgressColor() {
        return mProgressColor;
    }

    /**
     * Whether the marker should be drawn or not.
     *
     * @return true if the marker is visible.
     */
    public boolean isMarkerEnabled() {
        return mIsMarkerEnabled;
    }

    /**
     * Whether the thumb in the should be visible or not. The thumb will be
     * drawn starting at value == 0% percent on the progress arc.
     *
     * @return true if the thumb is visible.
     */
    public boolean isThumbEnabled() {
        return mIsThumbEnabled;
    }

    /**
     * Indicate whether to draw the marker.
     *
     * @param drawMarker True to draw the marker, false otherwise
     */
    public void setMarkerEnabled(boolean drawMarker) {
        mIsMarkerEnabled = drawMarker;
    }

    /**
     * Set the marker to a specific value of markerProgress and enable the marker.
     * <p>
     * The markerProgress can have a value ranging from 0.0 up to
     * 1.0.
     *
     * @param markerProgress The new markerProgress, between 0 and 1.0.
     */
    public void setMarkerProgress(float markerProgress) {
        mIsMarkerEnabled = true;
        mMarkerProgress = markerProgress;
    }

    /**
     * Set the progress to a specific value of progress. Values of 1.0 or more
     * than 1.0 draw the full ring.
     * <p>
     * The progress can have a value ranging from 0.0 up to
     * 1.0.
     *
     * @param progress The new progress, between 0 and 1.0.
     */
    public void setProgress(float progress) {
        if (progress == mProgress)
            return;

        // Exactly 1 is kept as 1, because 1 % 1 would give 0 and an empty ring.
        if (progress == 1) {
            mOverrdraw = false;
            mProgress = 1;
        } else {
            if (progress >= 1)
                mOverrdraw = true;
            else
                mOverrdraw = false;
            // Values above 1 set overdraw and keep only the remainder, so 1.25 becomes 0.25 with a
            // full ring behind it. Java's % keeps the sign, so -0.25 stays -0.25 and sweeps
            // counter-clockwise.
            mProgress = (progress % 1.0f);
        }

        // redraw
        if (!mIsInitializing) {
            invalidate();
        }
    }


    /**
     * Set the background and marker color for the progress ring.
     *
     * @param color Background color of the ring
     */
    public void setProgressBackgroundColor(int color) {
        mProgressBackgroundColor = color;
        updateMarkerColor();
        updateBackgroundColor();
    }

    /**
     * Set the first arc's progress color for the progress ring.
     *
     * @param color Color of the first arc
     */
    public void setProgressColor(int color) {
        mProgressColor = color;
        updateProgressColor();
    }

    /**
     * Whether the thumb should be visible or not. The thumb will be drawn
     * at the current progress position on the progress arc.
     *
     * @param isVisible true if the thumb is visible
     */
    public void setThumbEnabled(boolean isVisible) {
        mIsThumbEnabled = isVisible;
    }

    /**
     * Set the stroke width for the progress ring.
     *
     * @param strockeSize Stroke width in pixels
     */
    public void setStrockSize(int strockeSize) {
        // mThumbRadius is not recomputed here. The ring radius follows the new width only at the
        // next measure.
        mCircleStrokeWidth = strockeSize;
        updateBackgroundColor();
        updateMarkerColor();
        updateProgressColor();
    }

    private void computeInsets(int dx, int dy) {

        int layoutDirection;
        // Resolves START and END against the layout direction. Vertical gravity has no direction,
        // so raw mGravity is used.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            layoutDirection = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        else
            layoutDirection = mGravity;

        switch (layoutDirection & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                mHorizontalInset = 0;
                break;
            case Gravity.RIGHT:
                mHorizontalInset = dx;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                mHorizontalInset = dx / 2;
                break;
        }

        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                mVerticalInset = 0;
                break;
            case Gravity.BOTTOM:
                mVerticalInset = dy;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                mVerticalInset = dy / 2;
                break;
        }
    }

    /**
     * @return The current progress expressed in degrees.
     */
    private float getCurrentRotation() {
        return 360f * mProgress;
    }

    /**
     * @return The current marker progress expressed in degrees.
     */
    private float getMarkerRotation() {
        return 360f * mMarkerProgress;
    }

    private void updateBackgroundColor() {
        mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundColorPaint.setColor(mProgressBackgroundColor);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);

        mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);
        // redraw
        invalidate();
    }

    private void updateMarkerColor() {
        mMarkerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkerColorPaint.setColor(mProgressBackgroundColor);
        mMarkerColorPaint.setStyle(Paint.Style.STROKE);

        // Half the ring stroke, integer-divided, so stroke 5 gives 2.
        mMarkerColorPaint.setStrokeWidth(mCircleStrokeWidth / 2);
        // redraw
        invalidate();
    }

    private void updateProgressColor() {

        mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressColorPaint.setColor(mProgressColor);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);


        mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbColorPaint.setColor(mProgressColor);
        mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mThumbColorPaint.setStrokeWidth(mCircleStrokeWidth);

        invalidate();
    }
}
