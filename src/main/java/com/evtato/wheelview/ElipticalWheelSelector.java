/*
 * Draws a one-row highlight over the wheel and slides it between sections. The constructor sizes
 * the view to one section, using twice the given height divided by the section count, and places
 * it at the provider's selection position. moveToPosition animates its Y to position times that
 * unit over 250 ms.
 */
package com.evtato.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.intellicuslib.R;

public class ElipticalWheelSelector implements BaseWheelSelector {
    private float unitPosition;
    private View selectorView;

    public ElipticalWheelSelector(Context context, OlapDataProvider dataProvider, View view, int height) {
        selectorView = view;
        ViewGroup.LayoutParams layoutParams = selectorView.getLayoutParams();
        // Integer division happens before the float assignment; a height of 400 with 8 sections
        // gives 100, the same as the wheel's row height for the same height.
        unitPosition = (height * 2) / dataProvider.getWheelSectionCount();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) unitPosition;
        selectorView.setY(dataProvider.getSelectionPositionInWheel() * unitPosition);
        selectorView.setBackgroundColor(context.getResources().getColor(R.color.wheel_selected));
    }

    private void animate(final View v, final float unit, int position) {

        final float fromY = v.getY();
        final float toY = (position * unit);

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float val = fromY + (toY - fromY) * interpolatedTime;
                v.setY(val);
                if (v.isHardwareAccelerated()) {
                    v.invalidate();
                }
                v.requestLayout();

            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }

        };
        anim.setDuration(250);
        v.startAnimation(anim);

    }

    /**
     * Slides the selector to the given wheel section.
     */
    @Override
    public void moveToPosition(int position) {
        animate(selectorView, unitPosition, position);
    }

}
