/*
 * Shows the provider's measures as animated ring progress bars laid out across the pages of a
 * ViewPager. initMeasurs builds the adapter, which reads the fragment's view size, so it belongs
 * after layout. The adapter fixes how many rings fit on a page, the page count, the ring width and
 * a text size once in its constructor. Each time a page is instantiated it fills up to four
 * holders with a ratio, a percentage, a formatted value and a caption. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page, which refills
 * the cached layouts from the provider.
 */
package com.evtato.android;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.intellicuslib.R;
import com.evtato.android.bean.co.MeasureData;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.widget.RingProgressBar;
import com.evtato.util.EvtatoUtils;
import com.evtato.wheelview.OlapDataProvider;

import java.util.ArrayList;

public class COMeasureFragment extends BaseFragment {
	private ViewPager measurePager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.co_measure_fragment;
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void init(OlapDataProvider dataProvider) {
		measurePager = (ViewPager) findViewById(R.id.pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(dataProvider);
		measurePager.setAdapter(adapter);
	}

	public void initMeasurs(OlapDataProvider dataProvider) {
		init(dataProvider);
	}

	public void notifyDataSetChanged() {
		// This is PagerAdapter's own notify, not notifyDataSetChanged1, so pages are rebuilt
		// rather than updated in place.
		measurePager.getAdapter().notifyDataSetChanged();

	}

	public class ViewPagerAdapter extends PagerAdapter {

		private ArrayList<LinearLayout> cache;
		private OlapDataProvider dataProvider;
		private int maxMeasureDisplayCount = 3;
		private int totalPageCount = 1;
		private int ringWidth;
		private int prefferdTextSize = 18;
		private ObjectAnimator mProgressBarAnimator;

		public ViewPagerAdapter(OlapDataProvider dataProvider) {
			this.dataProvider = dataProvider;
			cache = new ArrayList<LinearLayout>();
			// The rings per page are the provider's maximum, capped by the measure count and
			// raised to at least 1. With 7 measures and a maximum of 3, that gives 3 per page and
			// (6/3)+1 = 3 pages. With 0 measures it gives 1 per page and (-1/1)+1 = 0 pages, which
			// is then raised to 1.
			maxMeasureDisplayCount = dataProvider.getMaxMeasureDisplayCount();
			if (dataProvider.getMeasureCount() < maxMeasureDisplayCount) {
				maxMeasureDisplayCount = dataProvider.getMeasureCount();
			}
			if (maxMeasureDisplayCount < 1) {
				maxMeasureDisplayCount = 1;
			}

			totalPageCount = ((dataProvider.getMeasureCount() - 1) / maxMeasureDisplayCount) + 1;
			if (totalPageCount < 1) {
				totalPageCount = 1;
			}
			// Order matters: the ring width depends on maxMeasureDisplayCount, and the text size
			// depends on the ring width.
			calculateRingWidth();
			prefferdTextSize = getPrefferedTextSize(maxMeasureDisplayCount, ringWidth);
		}

		private void calculateRingWidth() {
			int totalWidth = getView().getWidth();
			int totalHeight = getView().getHeight();

			boolean isTablet = EvtatoUtils.isTabletUIModeAvailable(getContext());
			Configuration config = getResources().getConfiguration();
			boolean isInLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
			// On a tablet in landscape the ring is a third of the height. Otherwise the width is
			// split into count+1 parts, so 1080px with 3 rings gives 270. Either result is cut to
			// 90% of the height when it would not fit vertically.
			if (isTablet && isInLandscape) {
				ringWidth = totalHeight / 3;
			} else {
				ringWidth = totalWidth / (maxMeasureDisplayCount + 1);
			}

			if (totalHeight < ringWidth) {
				ringWidth = (int) (totalHeight * 0.9f);
			}
		}

		/**
		 * The sample string is measured at the field's starting size of 18, and that size is
		 * scaled so the sample spans two thirds of the ring width. For example, a 60px sample with
		 * a ring width of 270 gives 18*540/180 = 54.
		 */
		private int getPrefferedTextSize(int numberOfRings, int ringWidth) {
			TextPaint paint = new TextPaint();
			paint.setTextSize(prefferdTextSize);
			Rect bounds = new Rect();
			String sampleText = "888.8M";
			paint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
			int sampleTextWidth = bounds.right - bounds.left;

			return (prefferdTextSize * (ringWidth * 2)) / ((sampleTextWidth * 3));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout view = null;
			LayoutInflater inflater = getActivity().getLayoutInflater();

			// Inflated page layouts are kept in cache and reused when the pager asks for an index
			// already stored there.
			if (cache.size() > position) {
				view = cache.get(position);
			} else {
				view = (LinearLayout) inflater.inflate(R.layout.measure_layout_container, null);
				cache.add(view);
			}

			int startIndex = position * maxMeasureDisplayCount;
			// The holders are filled from last to first, each with the measure index
			// startIndex+offset. Counts outside 1–4 fill no holder.
			switch (maxMeasureDisplayCount) {
			case 1:
				setMeasureInfo(startIndex + 0, view.findViewById(R.id.measureholder1));
				break;
			case 2:
				setMeasureInfo(startIndex + 1, view.findViewById(R.id.measureholder2));
				setMeasureInfo(startIndex + 0, view.findViewById(R.id.measureholder1));
				break;
			case 3:
				setMeasureInfo(startIndex + 2, view.findViewById(R.id.measureholder3));
				setMeasureInfo(startIndex + 1, view.findViewById(R.id.measureholder2));
				setMeasureInfo(startIndex + 0, view.findViewById(R.id.measureholder1));
				break;
			case 4:
				setMeasureInfo(startIndex + 3, view.findViewById(R.id.measureholder4));
				setMeasureInfo(startIndex + 2, view.findViewById(R.id.measureholder3));
				setMeasureInfo(startIndex + 1, view.findViewById(R.id.measureholder2));
				setMeasureInfo(startIndex + 0, view.findViewById(R.id.measureholder1));
				break;
			default:
				break;
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}

		private void setMeasureInfo(int position, View holder) {
			int totalMeasures = dataProvider.getMeasureCount();

			// Slots past the last measure are hidden. On page 2 of 7 measures shown 3 per page,
			// indices 6, 7 and 8 map to holders 1 to 3, so holders 2 and 3 are GONE.
			if (position < totalMeasures) {
				holder.getLayoutParams().width = ringWidth;
				final RingProgressBar mProgressBar = (RingProgressBar) holder.findViewById(R.id.measureCircle);
				mProgressBar.getLayoutParams().width = ringWidth;
				// The ring stroke is a fifteenth of the ring width, for example 18 for a ring
				// width of 270.
				mProgressBar.setStrockSize(ringWidth / 15);

				TextSwitcher textPercent = (TextSwitcher) holder.findViewById(R.id.measurePercent);
				TextSwitcher textValue = (TextSwitcher) holder.findViewById(R.id.measureValue);
				TextView textName = (TextView) holder.findViewById(R.id.measureName);

				int tinyTextSize = (int) (getResources().getDimension(R.dimen.text_size_tiny));

				// The caption size blends half the tiny dimension with a quarter of the computed
				// text size.
				textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (tinyTextSize / 2) + (prefferdTextSize / 4));
				MeasureData measureData = dataProvider.getMeasureDataAt(position);
				float progressBarData = 0;
				if (measureData != null) {
					double value = measureData.getValue();
					double parentValue = measureData.getParentValue();
					// The ring fills by value/parentValue, so 25 of 200 gives 0.125, shown as
					// "12.5%". 0/0 yields NaN, which is reset to 0.
					progressBarData = (float) (value / parentValue);

					if (Float.isNaN(progressBarData)) {
						progressBarData = 0;
					}

					((TextView) textPercent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, prefferdTextSize * 0.6f);
					((TextView) textPercent.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, prefferdTextSize * 0.6f);

					textPercent.setText(String.format("%.1f", progressBarData * 100) + "%");

					textValue.setText(IALUtils.formatDoubleInReadableFormat(value));
					((TextView) textValue.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, prefferdTextSize);
					((TextView) textValue.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, prefferdTextSize);

					textName.setText(measureData.getCaption());
				}

				((ViewGroup) holder.getParent()).setVisibility(View.VISIBLE);
				// The parent container is made visible too, since an earlier pass may have hidden
				// every holder on the page.
				holder.setVisibility(View.VISIBLE);

				// Animation In :
				animate(mProgressBar, null, progressBarData, 500);

			} else {
				// Hidden with GONE, so the slot takes no space and the remaining rings keep their
				// layout.
				holder.setVisibility(View.GONE);
			}

		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public int getCount() {
			return totalPageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the LinearLayouts returned by instantiateItem, so identity comparison is
			// enough.
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Animates the ring's "progress" property toward the target value. Each frame pushes the
		 * animated value into setProgress, and the end listener pins the exact final value. Any
		 * extra listener passed in is added after the internal one.
		 */
		private void animate(final RingProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {
			mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
			mProgressBarAnimator.setDuration(duration);

			mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(final Animator animation) {
				}

				@Override
				public void onAnimationEnd(final Animator animation) {
					progressBar.setProgress(progress);
				}

				@Override
				public void onAnimationRepeat(final Animator animation) {
				}

				@Override
				public void onAnimationStart(final Animator animation) {

				}

			});
			if (listener != null) {
				mProgressBarAnimator.addListener(listener);
			}
			mProgressBarAnimator.reverse();
			mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(final ValueAnimator animation) {
					progressBar.setProgress((Float) animation.getAnimatedValue());
				}
			});
			mProgressBarAnimator.start();
		}

		/**
		 * Refreshes the current page's visible holders in place without rebuilding pages, mapping
		 * holder4 to holder1 onto startIndex+3 down to startIndex+0.
		 */
		public void notifyDataSetChanged1() {

			int currentPageIndex = measurePager.getCurrentItem();
			LinearLayout view = (LinearLayout) measurePager.getChildAt(currentPageIndex);

			int startIndex = currentPageIndex * maxMeasureDisplayCount;

			View holder4 = view.findViewById(R.id.measureholder4);
			if (holder4.getVisibility() == View.VISIBLE) {
				updateProgress(holder4, startIndex + 3);
			}

			View holder3 = view.findViewById(R.id.measureholder3);
			if (holder3.getVisibility() == View.VISIBLE) {
				updateProgress(holder3, startIndex + 2);
			}

			View holder2 = view.findViewById(R.id.measureholder2);
			if (holder2.getVisibility() == View.VISIBLE) {
				updateProgress(holder2, startIndex + 1);

			}

			View holder1 = view.findViewById(R.id.measureholder1);
			if (holder1.getVisibility() == View.VISIBLE) {
				updateProgress(holder1, startIndex + 0);
			}
		}

		/**
		 * Same fill as setMeasureInfo, except the percentage has no decimals and sizes and text
		 * sizes are left unchanged.
		 */
		private void updateProgress(View holder, int currentMeasureIndex) {
			final RingProgressBar mProgressBar = (RingProgressBar) holder.findViewById(R.id.measureCircle);

			TextSwitcher textPercent = (TextSwitcher) holder.findViewById(R.id.measurePercent);
			TextSwitcher textValue = (TextSwitcher) holder.findViewById(R.id.measureValue);
			TextView textName = (TextView) holder.findViewById(R.id.measureName);

			MeasureData measureData = dataProvider.getMeasureDataAt(currentMeasureIndex);
			float progressBarData = 0f;
			if (measureData != null) {
				double value = measureData.getValue();
				double parentValue = measureData.getParentValue();
				progressBarData = (float) (value / parentValue);

				textPercent.setText(String.format("%.0f", progressBarData * 100) + "%");
				textValue.setText(IALUtils.formatDoubleInReadableFormat(value));
				textName.setText(measureData.getCaption());
			}
			holder.setVisibility(View.VISIBLE);
			animate(mProgressBar, null, progressBarData, 500);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that no existing page is still valid, so every notify
			// destroys and re-instantiates the pages.
			return POSITION_NONE;
		}

	}

}
