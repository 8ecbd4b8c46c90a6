/*
 * Hosts a rotating wheel of dimension items and a selector that marks a position on it, built from
 * an OlapDataProvider. initWheel picks the portrait circular wheel or the landscape elliptical
 * wheel by screen orientation and sizes both from the fragment's root view, so it belongs after
 * layout, when getView() reports real width and height. The other public methods just forward to
 * the wheel or the selector and need initWheel to have run first; only getselectedDimentionIndex
 * checks for a missing wheel.
 */
package com.evtato.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.wheelview.BaseWheelSelector;
import com.evtato.wheelview.ElipticalWheel;
import com.evtato.wheelview.ElipticalWheelSelector;
import com.evtato.wheelview.OlapDataProvider;
import com.evtato.wheelview.OnWheelActionListener;
import com.evtato.wheelview.Wheel;
import com.evtato.wheelview.WheelItemView;
import com.evtato.wheelview.WheelSelector;

public class CODimensionWheelFragment extends BaseFragment {
	public BaseWheel wheel;
	BaseWheelSelector selector;
	private OlapDataProvider dataProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.co_dimension_wheel_fragment;
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void init(OlapDataProvider dataProvider) {
		try {
			this.dataProvider = dataProvider;

			// Portrait casts the wheel to Wheel and the selector view to WheelItemView; landscape
			// uses ElipticalWheel and a TextView, so each layout must hold the matching view
			// types.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				wheel = (BaseWheel) findViewById(R.id.wheel);
				setPortraitWheelSettings(dataProvider);

			} else {

				wheel = (BaseWheel) findViewById(R.id.wheel_land);
				setLandscapeWheelSettings(dataProvider);
			}
			// The data provider is attached only after the orientation-specific sizing and
			// selector are set up.
			wheel.setBackgroundColor(getResources().getColor(R.color.transparent));
			wheel.setDataProvider(dataProvider);

		} catch (Exception e) {

		}
	}

	private void setLandscapeWheelSettings(OlapDataProvider dataProvider) {
		// The full view height serves both as the elliptical wheel's height and as the selector's
		// distance from it.
		int distanceBetweenTiltedWheelAndSelector = getView().getHeight();
		((ElipticalWheel) wheel).setWheelHeight(distanceBetweenTiltedWheelAndSelector);
		TextView selectorText = (TextView) findViewById(R.id.selector);
		selector = new ElipticalWheelSelector(getActivity(), dataProvider, selectorText, distanceBetweenTiltedWheelAndSelector);
	}

	private void setPortraitWheelSettings(OlapDataProvider dataProvider) {
		int maxWidth = getView().getWidth();
		int maxHeight = getView().getHeight();
		
		// The wheel may use at most half the width. For example, a 1080x1600 view gives min(540,
		// 1600) = 540.
		int wheelDiameter = Math.min(maxWidth / 2, maxHeight);
		
		((Wheel) wheel).setWheelDiameter(wheelDiameter);
		((Wheel) wheel).setRotatedItem(true);

		WheelItemView selectorWheelItem = (WheelItemView) findViewById(R.id.selector);
		selector = new WheelSelector(getActivity(), dataProvider, selectorWheelItem, wheelDiameter);
	}

	public void moveSelectorAtPosition(int touchPosition) {
		selector.moveToPosition(touchPosition);
	}

	/**
	 * rowPosition is ignored; only the column index moves the selector.
	 */
	public void setSelection(int rowPosition, int columnPosition) {

		selector.moveToPosition(columnPosition);

	}

	public void notifyDataSetChanged() {
		wheel.notifyDataSetChanged();

	}

	public void initWheel(OlapDataProvider dataProvider) {
		init(dataProvider);
	}

	public void setOnWheelActionListener(OnWheelActionListener onWheelActionListener) {
		wheel.setOnWheelRotationListener(onWheelActionListener);
	}

	public boolean isWheelStable() {
		return wheel.isWheelStable();
	}

	/**
	 * Returns -1 before initWheel has assigned a wheel; otherwise it is the wheel's selected item.
	 */
	public int getselectedDimentionIndex() {
		if (wheel == null) {
			return -1;
		}
		return wheel.getSelectedItem();
	}

	public boolean stablizeWheel() {
		return wheel.stablizeWheel();
	}
}
