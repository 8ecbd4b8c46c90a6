package com.torvenex.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar over the values min..max in steps of interval. setProgress takes and the listener
 * reports such a value: with min 10 and interval 5, the third step is 20.
 */
public class IALSeekBar extends SeekBar {

	private int min = 0;
	private int max = 100;
	private int interval = 1;

	public IALSeekBar(Context context) {
		super(context);
	}

	public IALSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * super.setMin is never called, so the SeekBar's own minimum stays at its default and only the
	 * step count sets its range.
	 */
	@Override
	public synchronized void setMin(int min) {
		this.min = min;
		applyRange();
	}

	@Override
	public synchronized void setMax(int max) {
		this.max = max;
		applyRange();
	}

	public void setInterval(int interval) {
		this.interval = interval;
		applyRange();
	}

	/**
	 * The SeekBar itself runs from 0 to the number of steps. While the SeekBar's own constructor
	 * sets its defaults, interval is not assigned yet (0) and the defaults stand.
	 */
	private void applyRange() {
		// min 10, max 52, interval 5 give 8 steps; the remainder of 2 is dropped.
		if (interval > 0)
			super.setMax((max - min) / interval);
	}

	@Override
	public synchronized void setProgress(int value) {
		// With min 10 and interval 5, 20 becomes step 2, and 23 also becomes 2.
		super.setProgress(interval > 0 ? (value - min) / interval : value);
	}

	@Override
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		if (listener == null) {
			super.setOnSeekBarChangeListener(null);
			return;
		}
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Step 2 is reported as 10 + 2 × 5 = 20.
				listener.onProgressChanged(seekBar, min + progress * interval, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(seekBar);
			}
		});
	}
}
