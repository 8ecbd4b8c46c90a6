package com.evtato.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtato.util.EvtatoUtils;

/**
 * This ListView class allows user to drag and drop the rows. The drag starts
 * when the user touches the right part of a row.
 * <br/>
 * The dragged row is shown as a floating image with the background
 * <code>android.R.drawable.alert_light_frame</code>.
 * A view inside the row that should be hidden while dragging can be set with
 * <code>setShuffleImageViewResourceId(int shuffleViewResourceId)</code>.
 */
public class ShuffleListView extends ListView {

	/**
	 * This ratio is used for calculation of shuffle column shuffle area.
	 */
	private int mShuffleAreaRatio = 7;

	/**
	 * Background color applied to the row when the drag starts.
	 */
	private int backgroundColor = 0xE0103010;

	/**
	 * View which is displayed where touching on the screen for dragging.
	 */
	private ImageView mShuffleView;

	/**
	 * When user select the row to drag then this ListView remembers the 
	 * start position of selected row.
	 */
	private int mStartPosition;

	/**
	 * When user is dragging the selected row then this ListView remembers the 
	 * end position of row where user falls it.
	 */
	private int mEndPosition;

	/**
	 * When user drags the selected row, then current mode enters in drag mode.
	 */
	private boolean mShuffleMode;

	/**
	 * Vertical offset of the touch point within the row while it follows the
	 * touch movement
	 */
	private int mDragPointOffset;
	
	/**
	 * Resource ID of a view inside the row which is hidden while the row is
	 * dragged.<br/>
	 * Default value remains -1 (no such view).
	 * <br/>
	 * This view is set to invisible when the drag starts and set to visible
	 * when the drag is completed.
	 */
	private int mShuffleViewResourceId = -1;

	/**
	 * Determines whether the shuffle feature is required or not.
	 */
	private boolean isShuffleFeatureRequired = true;

	/**
	 * This listener is called whenever user dropped drag and move item from 
	 * one position to another.
	 */
	private ShuffleDropListener mShuffleDropListener;

	/**
	 * This variable is used to store the starting position of selected 
	 * list item on screen.
	 */
	private int listItemViewLeftPosition;
	
	public ShuffleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the field default with the color from the context, so every row dragged in this
		// list gets that background.
		backgroundColor = EvtatoUtils.getContentBGColor(context);
	}
	
	/**
	 * Call this method to active or de-active shuffle feature.
	 * @param isShuffleFeatureRequired true if you want shuffle feature else
	 * false.
	 */
	public void setShuffleFeatureRequired(boolean isShuffleFeatureRequired) {
		this.isShuffleFeatureRequired = isShuffleFeatureRequired;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If shuffle feature is not required then no need to handle this event.
		if(!isShuffleFeatureRequired)
			return super.onTouchEvent(ev);
		
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			// if x pos is more than 6 / mShuffleAreaRatio of the list view,
			// then enable drag mode.
			if (x > getWidth() * 6 / mShuffleAreaRatio) {
				mShuffleMode = true;
			}
		}

		// Touches outside the shuffle area, and every event after the drag ends, go to normal
		// ListView handling such as scrolling and clicks.
		if (!mShuffleMode) {
			return super.onTouchEvent(ev);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int mItemnum = pointToPosition(x, y);
			mStartPosition = mItemnum;
			if (mItemnum == AdapterView.INVALID_POSITION)
				break;

			// Offset of the touch point from the row top, corrected by the
			// difference between raw and local coordinates
			mItemnum = mItemnum - getFirstVisiblePosition();
			mDragPointOffset = y - getChildAt(mItemnum).getTop();
			// The floating window is placed in screen coordinates, so the list's screen offset
			// (rawY - y) is taken out. drag() then gives y - offset = raw y minus the touch depth
			// within the row.
			mDragPointOffset -= ((int)ev.getRawY()) - y;
			startDrag(mItemnum, y);
			// Places the floating image at the row's screen left and the touch height right away,
			// not only on the first move.
			drag(listItemViewLeftPosition, y);
			break;
		case MotionEvent.ACTION_MOVE:
			drag(listItemViewLeftPosition, y);
			break;
		case MotionEvent.ACTION_UP:
		// ACTION_CANCEL and any other action also end the drag and may report a drop.
		default:
			mShuffleMode = false;
			mEndPosition = pointToPosition(x, y);
			// The start position is turned back into a child index. If the list scrolled during
			// the drag, this can point at a different row or at none.
			stopDrag(mStartPosition - getFirstVisiblePosition());
			if (mStartPosition != AdapterView.INVALID_POSITION
					&& mEndPosition != AdapterView.INVALID_POSITION) {
				if (mShuffleDropListener != null) {
					// Positions are reported without header rows. A drop onto the start row still
					// calls the listener with equal indices.
					mShuffleDropListener.onDrop(mStartPosition
							- getHeaderViewsCount(), mEndPosition
							- getHeaderViewsCount());
				}
			}
			break;
		}
		return true;
	}

	private void drag(int x, int y) {
		if (mShuffleView != null) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mShuffleView
					.getLayoutParams();
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.x = x;
			// Keeps the same vertical distance between the finger and the top of the image as at
			// touch down.
			layoutParams.y = y - mDragPointOffset;
			WindowManager mWindowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.updateViewLayout(mShuffleView, layoutParams);
			onDrag(x, y);
		}
	}

	/**
	 * Hook for subclasses, called after each move of the floating image. It does nothing here.
	 */
	public void onDrag(int x, int y) {
	}

	private void startDrag(int itemIndex, int y) {
		// Removes any floating image left from an earlier drag before a new one is added.
		stopDrag(itemIndex);

		View item = getChildAt(itemIndex);
		if (item == null)
			return;
		item.setDrawingCacheEnabled(true);
		// Create a copy of the drawing cache so that it does no longer
		// change as the drawing cache changes
		
		// Get the starting position of selected view
		// 0th index will give the left position while 1st will give top 
		// position
		int[] viewCoordinates = new int[2];
		item.getLocationOnScreen(viewCoordinates);
		listItemViewLeftPosition = viewCoordinates[0];
		// Hides the row before the cache is copied, so the row is already invisible in the list
		// while its image follows the finger.
		onStartDrag(item);
		
		// Copying the cache keeps the bitmap fixed after the drawing cache is disabled below.
		Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP;
		params.x = 0;
		params.y = y - mDragPointOffset;

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay takes no focus or touches, so all events keep coming to this list.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;

		Context context = getContext();
		ImageView v = new ImageView(context);
		v.setImageBitmap(bitmap);

		item.setDrawingCacheEnabled(false);

		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(v, params);
		v.setBackgroundResource(android.R.drawable.alert_light_frame);

		mShuffleView = v;
	}

	private void stopDrag(int itemIndex) {
		if (mShuffleView != null) {
			View rowView = getChildAt(itemIndex);
			onStopDrag(rowView);
			// The image is hidden before removal, and its drawable is cleared afterwards so the
			// bitmap is not kept.
			mShuffleView.setVisibility(View.GONE);
			WindowManager mWindowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.removeView(mShuffleView);
			mShuffleView.setImageDrawable(null);
			mShuffleView = null;
		}
	}

	/**
	 * Only the shuffle-area width depends on this ratio. It must be positive and above 1, or no x
	 * can fall inside the area.
	 */
	public int getmShuffleAreaRatio() {
		return mShuffleAreaRatio;
	}


	public void setmShuffleAreaRatio(int mShuffleAreaRatio) {
		this.mShuffleAreaRatio = mShuffleAreaRatio;
	}

	/**
	 * Options which should be set to view while staring the drag.
	 * @param rowView The views of the row where changes will be applied.
	 */
	public void onStartDrag(View rowView){
		// Hides the whole row, so its place in the list looks empty while its image is dragged.
		rowView.setVisibility(View.INVISIBLE);
		rowView.setBackgroundColor(backgroundColor);
		if(mShuffleViewResourceId != -1){
			View shuffleView = rowView.findViewById(mShuffleViewResourceId);
			if(shuffleView != null)
				shuffleView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Options which should be set to view while finishing the drag.
	 * @param rowView The views of the row where changes will be applied.
	 */
	public void onStopDrag(View rowView){
		// rowView can be null if the start row was scrolled off screen. This call would then
		// throw.
		rowView.setVisibility(View.VISIBLE);
		if(mShuffleViewResourceId != -1){
			View shuffleView = rowView.findViewById(mShuffleViewResourceId);
			if(shuffleView != null)
				shuffleView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the resource Id of the view inside the row which is hidden while
	 * dragging. For more details open javadoc of {@link #mShuffleViewResourceId}.
	 * @param shuffleViewResourceId Resource id of the view hidden during the
	 * drag.
	 */
	public void setShuffleImageViewResourceId(int shuffleViewResourceId){
		mShuffleViewResourceId = shuffleViewResourceId;
	}

	/**
	 * Sets the shuffle drop listener which is called when user finished a 
	 * drag operation.
	 * @param listener
	 */
	public void setShuffleDropListener(ShuffleDropListener listener) {
		mShuffleDropListener = listener;
	}
}
