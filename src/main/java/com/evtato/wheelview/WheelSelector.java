package com.evtato.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.intellicuslib.R;

/**
 * WheelSelector will update the selector item view position in outer zooming wheel.
 */
public class WheelSelector implements BaseWheelSelector {

    // Save the context.
    private Context ctx;

    // The selector item view.
    private WheelItemView selectorView;

    // Save the wheel diameter.
    private int wheelDiameter;

    // The unit angle slot per wheel view tick.
    private float unitAngleSlot;

    public WheelSelector(final Context ctx, OlapDataProvider olapDataProvider, WheelItemView wheelItemView, int wheelSize) {

        // Save the context.
        this.ctx = ctx;

        // For outer wheel, the wheel item is a rotated label.
        this.selectorView = wheelItemView;
        this.wheelDiameter = wheelSize;
        wheelItemView.setRotatedItem(true);
        wheelItemView.setSize(wheelSize, wheelSize, olapDataProvider.getWheelSectionCount());

        // Selector is twice the diameter wide and one diameter high.
        ViewGroup.LayoutParams layoutParams = wheelItemView.getLayoutParams();
        // The width is twice the diameter so that the rotated label fits.
        layoutParams.width = wheelSize * 2;
        layoutParams.height = wheelSize;

        // Set the default appearance after initialization.
        int resId = R.color.wheel_selected;
        int colorId = ctx.getResources().getColor(resId);
        wheelItemView.setWheelFillColor(colorId);

        // Initial item index.
        int index = 3;
        wheelItemView.setIndex(index);

        // Each section covers 360 / count degrees, so a count of zero gives an infinite slot. For
        // 6 sections the slot is 60 degrees.
        this.unitAngleSlot = 360.0F / olapDataProvider.getWheelSectionCount();
        // Adding 180 plus half a slot centres the selector in its section on the far side of the
        // wheel. Position 1 of 6 gives 60 + 180 + 30 = 270 degrees.
        float angle = (olapDataProvider.getSelectionPositionInWheel() * unitAngleSlot) + 180 + unitAngleSlot / 2;
        wheelItemView.setCurrentAngle(angle);

        // Place the selector at the initial angle.
        calculatePosition(wheelItemView, wheelSize, angle);

    }

    /**
     * The view must already have a parent, because the parent's size and position are read here.
     */
    private void calculatePosition(View view, int diameter, float angle) {
        // screen location of the parent
        int[] start = new int[2];

        // getting parent view
        View centerwheel = (View) view.getParent();

        // getting screen position of parent
        centerwheel.getLocationOnScreen(start);

        // getting padding space on left and right of wheel selector
        int padding = (centerwheel.getWidth() - 2 * diameter) / 6;

        // getting and setting view position according to center wheel and radius
        float radians = (float) Math.toRadians(angle);
        // Translation is relative to the parent, so only the circle's geometry is used to keep
        // the selector on the circle's edge.
        view.setTranslationX((float)
                ((Math.cos(radians) * diameter) / 2 + (diameter / 3.33)));

        view.setTranslationY((float)
                ((Math.sin(radians) * diameter) / 2 + (diameter / 3.33)));

        // Redraw when hardware accelerated.
        if (view.isHardwareAccelerated()) {
            view.invalidate();
        }
    }

    private void animate(final View view, final float unitAngleSlot, final int nextIndex) {

        final WheelItemView wheelItemView = (WheelItemView) view;

        float initAngle = wheelItemView.getCurrentAngle();

        // The start is the stored current angle, so a move begun mid-animation continues from
        // where the selector is drawn.
        final float fromAngle = initAngle;
        // The target angle uses the same formula as the constructor, so a moved selector lands
        // where a freshly built one would.
        final float toAngle = (nextIndex * unitAngleSlot) + 180 + unitAngleSlot / 2;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float angle = fromAngle + ((toAngle - fromAngle) * interpolatedTime);
                wheelItemView.setCurrentAngle(angle);
                calculatePosition(wheelItemView, wheelDiameter, angle);
                wheelItemView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };

        // The animation runs for the layout delay of 250 ms, not the wheel rotation duration.
        animation.setDuration(WheelDefaultConfig.LAYOUT_DELAY);

        wheelItemView.startAnimation(animation);

    }

    @Override
    public void moveToPosition(int nextIndex) {
        animate(selectorView, unitAngleSlot, nextIndex);
    }


}
