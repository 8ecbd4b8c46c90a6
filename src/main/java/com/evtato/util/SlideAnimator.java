/*
 * Ties a view's visibility to an animation. It registers itself as the animation's listener, shows
 * the view when the animation starts, and applies the chosen end visibility when it ends.
 */
package com.evtato.util;

import android.view.View;
import android.view.animation.Animation;

public class SlideAnimator implements Animation.AnimationListener {
	private final View view;
	private final Animation animation;
	private final int viewEndState;

	public SlideAnimator(final Animation animation, final View view, final int viewEndState) {
		this.animation = animation;
		this.view = view;
		this.viewEndState = viewEndState;
		this.animation.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		view.setVisibility(viewEndState);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	public void startAnimation(boolean isImmediate){

		// Immediate mode skips the animation and applies the start and then the end visibility at
		// once, leaving the view in viewEndState.
		if(isImmediate){
			view.clearAnimation();
			onAnimationStart(animation);
			onAnimationEnd(animation);
		}else{
			view.setVisibility(View.VISIBLE);
			view.clearAnimation();
			view.startAnimation(animation);
		}

	}
}
