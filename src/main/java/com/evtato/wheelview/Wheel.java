package com.evtato.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.intellicuslib.R;
import com.evtato.android.BaseWheel;

/**
 * Round wheel of the cube's dimensions: one WheelItemView per section of the data provider, the
 * first section just above the left end of the wheel and the others following clockwise, as the
 * selectors count them. Section s shows dimension (firstDimension + s) modulo the dimension count.
 * Dragging turns the wheel; on release it snaps to whole sections and the dimension then in the
 * selection section becomes the selected one. Tapping an item selects its dimension.
 */
public class Wheel extends FrameLayout implements BaseWheel {

	private OlapDataProvider dataProvider;
	private OnWheelActionListener listener;
	private int wheelDiameter = WheelDefaultConfig.DEFAULT_WHEEL_DIAMETER;
	private boolean rotatedItem;
	/**
	 * May be negative or past the count; getDimensionAt wraps it.
	 */
	private int firstDimension;
	private int selectedItem;
	/**
	 * Degrees the wheel is turned by the current drag.
	 */
	private float rotation;
	private boolean isWheelRotating;
	private final int touchSlop;
	private float downX;
	private float downY;
	private double lastTouchAngle;

	public Wheel(Context context) {
		this(context, null);
	}

	public Wheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setWheelDiameter(int wheelDiameter) {
		this.wheelDiameter = wheelDiameter;
		for (int i = 0; i < getChildCount(); i++)
			((WheelItemView) getChildAt(i)).setSize(wheelDiameter, wheelDiameter, getChildCount());
		requestLayout();
	}

	public void setRotatedItem(boolean rotatedItem) {
		this.rotatedItem = rotatedItem;
		for (int i = 0; i < getChildCount(); i++)
			((WheelItemView) getChildAt(i)).setRotatedItem(rotatedItem);
	}

	@Override
	public void setDataProvider(OlapDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		removeAllViews();
		int sectionCount = dataProvider.getWheelSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			WheelItemView item = new WheelItemView(getContext());
			item.setSize(wheelDiameter, wheelDiameter, sectionCount);
			item.setRotatedItem(rotatedItem);
			item.setIndex(section);
			item.setOnClickListener(itemClickListener);
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// The provider's selected dimension is turned into the selection section.
		setSelectedItem(dataProvider.getSelectedDimention());
	}

	private final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int section = ((WheelItemView) v).getIndex();
			// Selects without turning the wheel; the listener gets the item's top centre on
			// screen.
			selectedItem = getDimensionAt(section);
			bindItems();
			if (listener != null) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				listener.onItemSelected(location[0] + v.getWidth() / 2, location[1], section, selectedItem);
			}
		}
	};

	private int getDimensionAt(int section) {
		int count = dataProvider.getDimentionsCountForWheel();
		// Wraps negative sums too: with 5 dimensions, firstDimension -2 and section 0 give 3.
		return ((firstDimension + section) % count + count) % count;
	}

	private void bindItems() {
		for (int section = 0; section < getChildCount(); section++) {
			WheelItemView item = (WheelItemView) getChildAt(section);
			int dimension = getDimensionAt(section);
			DimensionData data = dataProvider.getDimentionDataForWheelAt(dimension);
			boolean selected = dimension == selectedItem;
			item.setText(data.getCatagory(), data.getCaption(),
					getResources().getColor(selected ? R.color.olap_viewer_wheel_text_catagory_selected : R.color.olap_viewer_wheel_text_catagory),
					getResources().getColor(selected ? R.color.olap_viewer_wheel_text_caption_selected : R.color.olap_viewer_wheel_text_caption));
			// A disabled item takes no taps.
			item.setEnabled(data.isSelectable());
		}
	}

	@Override
	public void notifyDataSetChanged() {
		bindItems();
	}

	/**
	 * Turns the wheel so that the dimension stands in the selection section.
	 */
	@Override
	public boolean setSelectedItem(int dimension) {
		selectedItem = dimension;
		// With selection position 2 and dimension 0, firstDimension is -2, which getDimensionAt
		// wraps to the last dimensions.
		firstDimension = dimension - dataProvider.getSelectionPositionInWheel();
		// firstDimension now holds the turn, so the drag angle starts again from 0.
		rotation = 0;
		bindItems();
		requestLayout();
		return true;
	}

	@Override
	public int getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setOnWheelRotationListener(OnWheelActionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isWheelStable() {
		return !isWheelRotating;
	}

	/**
	 * Ends a turn: the wheel snaps to the nearest whole section.
	 */
	@Override
	public boolean stablizeWheel() {
		// Only the first call after a drag ends a turn; later calls do nothing.
		if (isWheelRotating) {
			isWheelRotating = false;
			// With 8 sections each is 45 degrees, so a drag of 100 degrees rounds to 2 steps.
			int steps = Math.round(rotation / getSectionAngle());
			// Turning clockwise by one section brings each dimension to the next section.
			setSelectedItem(getDimensionAt(dataProvider.getSelectionPositionInWheel() - steps));
			if (listener != null)
				listener.onWheelRotationEnd();
		}
		return true;
	}

	private float getSectionAngle() {
		return 360f / getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wheel always takes its diameter, cut down only when the parent allows less.
		super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(wheelDiameter, widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(resolveSize(wheelDiameter, heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	/**
	 * Item centres lie on the circle through the middle of the labels, at 60% of the radius.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		float centerX = (right - left) / 2f;
		float centerY = (bottom - top) / 2f;
		// 0.6 matches the circle WheelItemView sizes its thickness on.
		float radius = wheelDiameter * 0.6f / 2;
		float sectionAngle = getSectionAngle();
		for (int section = 0; section < getChildCount(); section++) {
			WheelItemView item = (WheelItemView) getChildAt(section);
			// 180 puts section 0 at the left end, half a section centres it, and screen y pointing
			// down makes growing angles run clockwise. With 4 sections, section 0 sits at 225
			// degrees, up and left.
			float angle = 180 + section * sectionAngle + sectionAngle / 2 + rotation;
			double radians = Math.toRadians(angle);
			int x = (int) (centerX + Math.cos(radians) * radius) - item.getMeasuredWidth() / 2;
			int y = (int) (centerY + Math.sin(radians) * radius) - item.getMeasuredHeight() / 2;
			item.setCurrentAngle(angle);
			item.layout(x, y, x + item.getMeasuredWidth(), y + item.getMeasuredHeight());
		}
	}

	private double getTouchAngle(MotionEvent event) {
		// Screen degrees from -180 to 180 around the wheel's centre.
		return Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
	}

	/**
	 * A drag longer than the touch slop turns the wheel; shorter touches stay taps on the items.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Set here too, because onTouchEvent gets no ACTION_DOWN when a child item took
				// it.
				lastTouchAngle = getTouchAngle(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true takes the gesture from the item, so the drag turns the wheel and
				// the item gets no click.
				if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
					return true;
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a provider there are no sections, so touches are left to others.
		if (dataProvider == null)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchAngle = getTouchAngle(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// The first move after a down starts the turn.
				if (!isWheelRotating) {
					isWheelRotating = true;
					if (listener != null)
						listener.onWheelRotationStart();
				}
				double touchAngle = getTouchAngle(event);
				double delta = touchAngle - lastTouchAngle;
				// atan2 jumps by 360 degrees where it crosses the left end.
				if (delta > 180)
					delta -= 360;
				else if (delta < -180)
					delta += 360;
				rotation += delta;
				lastTouchAngle = touchAngle;
				requestLayout();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stablizeWheel();
				break;
		}
		return true;
	}
}
