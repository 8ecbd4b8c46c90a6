package com.evtato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evtato.android.widget.RingProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The layouts inflate with the views the code looks up, of the types it casts them to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesInflateTest {

	private LayoutInflater inflater() {
		return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
	}

	@Test
	public void splashLayoutInflates() {
		View root = inflater().inflate(R.layout.splash_layout, null);

		assertTrue(root instanceof LinearLayout);
	}

	@Test
	public void measurePageHoldsStyledRings() {
		// COMeasureFragment fills each holder of a page: the ring, two text switchers of two
		// TextViews each, and the name.
		View page = inflater().inflate(com.android.intellicuslib.R.layout.measure_layout_container, null);
		View holder = page.findViewById(com.android.intellicuslib.R.id.measureholder3);
		RingProgressBar ring = (RingProgressBar) holder.findViewById(com.android.intellicuslib.R.id.measureCircle);
		TextSwitcher percent = (TextSwitcher) holder.findViewById(com.android.intellicuslib.R.id.measurePercent);

		assertEquals(0xFF1F4E79, ring.getProgressColor());
		assertFalse(ring.isThumbEnabled());
		assertTrue(percent.getChildAt(1) instanceof TextView);
		assertTrue(holder.findViewById(com.android.intellicuslib.R.id.measureName) instanceof TextView);
	}
}
