/*
 * Animates a view's width inside a LinearLayout, growing it from zero to the width the view had
 * when the animation was built, or shrinking it from that width to zero. The constructor sets the
 * starting layout width and makes the view visible. Each frame then rewrites the layout width and
 * requests layout. The last frame either applies stableWidth or hides the view.
 */
package com.evtato.android.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class HorizontalExpandAnimation extends Animation
{
	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private View mView;
	
	private LinearLayout.LayoutParams mLayoutParams;

	private int stableWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private int mEndWidth;
	private int mType;

	public HorizontalExpandAnimation(View v, int duration, int type)
	{
		setDuration(duration);
		
		mView = v;
		// This is the measured width at construction time, and a view that has not been laid out
		// yet reports 0. In that case call setwidth to give the animation a real target before it
		// runs.
		mEndWidth = v.getWidth();
		mLayoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		mType = type;
		if(mType == EXPAND)
		{
			mLayoutParams.width = 0;
		}
		else 
		{
			// setStableWidth called after the constructor does not change this starting width; it
			// only affects the width applied on the last frame of an expand.
			mLayoutParams.width = stableWidth;
		}
		
		v.setVisibility(View.VISIBLE);
	}

	public int getWidth()
	{

		return mView.getWidth();
	}

	public void setwidth(int w)
	{

		this.mEndWidth = w;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1.0f)
		{
			if(mType == EXPAND)
			{
				mLayoutParams.width = (int) (mEndWidth * interpolatedTime);
			}
			else
			{
				mLayoutParams.width = (int) (mEndWidth * (1 - interpolatedTime));				
			}
			mView.requestLayout();
		}
		else
		{
			if(mType == EXPAND)
			{
				mLayoutParams.width = stableWidth;
				mView.requestLayout();
			}
			else
			{
				mView.setVisibility(View.GONE);
			}
		}
	}
	public void setStableWidth(int stableWidth)
	{
		this.stableWidth= stableWidth;
	}
}
