/*
 * Animates a view's height inside a LinearLayout, either from zero up to a target height or from
 * that height down to zero. The constructor sets the starting layout height and makes the view
 * visible. Each frame scales the target by the interpolated time: with a target of 300 and a time
 * of 0.4, an expand gives 120 and a collapse gives 180. The final frame either applies
 * stableHeight or sets the view to GONE.
 */
package com.evtato.android.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class VerticalExpandAnimation extends Animation
{
	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private View mView;
	
	private LinearLayout.LayoutParams mLayoutParams;

	private int stableHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private int mEndHeight;
	private int mType;

	public VerticalExpandAnimation(View v, int duration, int type)
	{
		setDuration(duration);
		
		mView = v;
		mEndHeight = v.getHeight();
		mLayoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		mType = type;
		if(mType == EXPAND)
		{
			mLayoutParams.height = 0;
		}
		else 
		{
			mLayoutParams.height = stableHeight;
		}
		
		v.setVisibility(View.VISIBLE);
	}
	/**
	 * Uses h as both the target and the stable height, so an expand ends exactly at h and a
	 * collapse starts from h rather than from wrap-content.
	 */
	public VerticalExpandAnimation(View v, int duration, int type,int h)
	{
		stableHeight = h;
		setDuration(duration);
		
		mView = v;
		mEndHeight = h;
		mLayoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		mType = type;
		if(mType == EXPAND)
		{
			mLayoutParams.height = 0;
		}
		else 
		{
			mLayoutParams.height = stableHeight;
		}
		
		v.setVisibility(View.VISIBLE);
	}

	public int getHeight()
	{

		return mView.getHeight();
	}

	public void setHeight(int h)
	{

		this.mEndHeight = h;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);

		// Any type other than EXPAND takes the collapse branch.
		if (interpolatedTime < 1.0f)
		{
			if(mType == EXPAND)
			{
				mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
			}
			else
			{
				mLayoutParams.height = (int) (mEndHeight * (1 - interpolatedTime));				
			}
			mView.requestLayout();
		}
		else
		{
			if(mType == EXPAND)
			{
				mLayoutParams.height = stableHeight;
				mView.requestLayout();
			}
			else
			{
				mView.setVisibility(View.GONE);
			}
		}
	}
	public void setStableHeight(int h)
	{
		this.stableHeight= h;
	}
}
