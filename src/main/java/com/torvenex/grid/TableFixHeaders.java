package com.torvenex.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Table whose header row (row -1) and header column (column -1) stay in place while the body
 * scrolls under them, by dragging or flinging or from code. A layout pass after a data change, a
 * new adapter, a scroll or a size change binds and lays out only the cells in sight, reusing views
 * through the adapter's convert views; any other pass lays out the views shown.
 */
public class TableFixHeaders extends ViewGroup {

	private TableAdapter adapter;
	private Recycler recycler;
	private int viewTypeCount;
	/**
	 * The views shown by the last layout pass, by cell (getKey).
	 */
	private HashMap<Long, Cell> shownCells = new HashMap<>();
	private int gridScrollX;
	private int gridScrollY;
	/**
	 * Set by a data change, a new adapter or a scroll: the next layout pass asks the adapter for the
	 * cells again. Any other pass (without a size change) lays out the views shown.
	 */
	private boolean needsRelayout;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int maximumVelocity;
	private float lastX;
	private float lastY;

	/**
	 * Registered only by setAdapter, so adapter is set whenever this runs.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The shown views are handed back to their cells by the next pass; a new number of view
			// types drops them.
			if (adapter.getViewTypeCount() != viewTypeCount)
				resetCells();
			needsRelayout = true;
			requestLayout();
		}
	};

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(TableAdapter adapter) {
		// The old adapter is let go first, so its changes no longer lay out this table.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		// A new adapter starts at the top-left corner.
		gridScrollX = 0;
		gridScrollY = 0;
		// Views of the old adapter are never handed to the new one as convert views.
		resetCells();
		needsRelayout = true;
		requestLayout();
	}

	private void resetCells() {
		// The InLayout form makes no layout request of its own; callers request one.
		removeAllViewsInLayout();
		shownCells.clear();
		viewTypeCount = adapter.getViewTypeCount();
		recycler = new Recycler(viewTypeCount);
	}

	public int getGridScrollY() {
		return gridScrollY;
	}

	private int getContentWidth() {
		int width = 0;
		for (int column = 0; column < adapter.getColumnCount(); column++)
			width += adapter.getWidth(column);
		return width;
	}

	private int getContentHeight() {
		int height = 0;
		for (int row = 0; row < adapter.getRowCount(); row++)
			height += adapter.getHeight(row);
		return height;
	}

	/**
	 * Ten columns of 100, a width of 400 and a header column of 80 leave 320 for the body, so at
	 * most 680; narrower content gives 0.
	 */
	private int getMaxScrollX() {
		return Math.max(0, getContentWidth() - (getWidth() - adapter.getWidth(-1)));
	}

	private int getMaxScrollY() {
		return Math.max(0, getContentHeight() - (getHeight() - adapter.getHeight(-1)));
	}

	/**
	 * Clamped to 0..max on each axis, so scrollBy and a fling past the end stop at the edge.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (adapter == null)
			return;
		gridScrollX = Math.max(0, Math.min(x, getMaxScrollX()));
		gridScrollY = Math.max(0, Math.min(y, getMaxScrollY()));
		needsRelayout = true;
		requestLayout();
	}

	@Override
	public void scrollBy(int x, int y) {
		scrollTo(gridScrollX + x, gridScrollY + y);
	}

	public void smoothScrollTo(int y) {
		// Stops a running fling; only the vertical offset moves.
		scroller.forceFinished(true);
		scroller.startScroll(gridScrollX, gridScrollY, 0, y - gridScrollY);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// scrollTo clamps, and posting again keeps frames coming until the scroller has
			// finished.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (adapter != null) {
			int tableWidth = adapter.getWidth(-1) + getContentWidth();
			int tableHeight = adapter.getHeight(-1) + getContentHeight();
			// UNSPECIFIED takes the whole table, AT_MOST the smaller of it and the limit, EXACTLY
			// the given size. A header column of 80 and three columns of 100 under AT_MOST 500
			// give 380.
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
				width = tableWidth;
			else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)
				width = Math.min(width, tableWidth);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
				height = tableHeight;
			else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
				height = Math.min(height, tableHeight);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Body cells are added first and the headers after them, the corner last, so headers are drawn
	 * over the body cells scrolled under them. A cell still in sight gets its view of the last pass
	 * back as convert view; the views of cells gone out of sight go to the recycler first.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null)
			return;
		// No adapter call here: each view is measured at its present size and laid out where it
		// is.
		if (!changed && !needsRelayout) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
				child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			}
			return;
		}
		needsRelayout = false;
		// Keeps the offsets inside the content after a resize or a data change.
		gridScrollX = Math.max(0, Math.min(gridScrollX, getMaxScrollX()));
		gridScrollY = Math.max(0, Math.min(gridScrollY, getMaxScrollY()));

		int width = r - l;
		int height = b - t;
		int headerWidth = adapter.getWidth(-1);
		int headerHeight = adapter.getHeight(-1);

		// First visible column and row and their left and top edges on screen.
		int firstColumn = 0;
		int left = headerWidth - gridScrollX;
		// A column ending exactly at the header's edge is out of sight. Header 80, scroll 150,
		// columns of 100: column 0 ends at 30, so column 1 comes first at x 30, partly under the
		// header.
		while (firstColumn < adapter.getColumnCount() && left + adapter.getWidth(firstColumn) <= headerWidth) {
			left += adapter.getWidth(firstColumn);
			firstColumn++;
		}
		int firstRow = 0;
		int top = headerHeight - gridScrollY;
		while (firstRow < adapter.getRowCount() && top + adapter.getHeight(firstRow) <= headerHeight) {
			top += adapter.getHeight(firstRow);
			firstRow++;
		}

		// Cells in sight as {row, column, x, y}, in drawing order.
		ArrayList<int[]> cells = new ArrayList<>();
		int y = top;
		// A row counts while its top is above the bottom edge, so the last one may be cut off.
		for (int row = firstRow; row < adapter.getRowCount() && y < height; row++) {
			int x = left;
			for (int column = firstColumn; column < adapter.getColumnCount() && x < width; column++) {
				cells.add(new int[]{row, column, x, y});
				x += adapter.getWidth(column);
			}
			y += adapter.getHeight(row);
		}
		y = top;
		for (int row = firstRow; row < adapter.getRowCount() && y < height; row++) {
			// The header column takes the same rows as the body, at x 0.
			cells.add(new int[]{row, -1, 0, y});
			y += adapter.getHeight(row);
		}
		int x = left;
		for (int column = firstColumn; column < adapter.getColumnCount() && x < width; column++) {
			cells.add(new int[]{-1, column, x, 0});
			x += adapter.getWidth(column);
		}
		cells.add(new int[]{-1, -1, 0, 0});

		HashMap<Long, Cell> previousCells = shownCells;
		shownCells = new HashMap<>();
		for (int[] cell : cells) {
			long key = getKey(cell[0], cell[1]);
			Cell previous = previousCells.get(key);
			// A cell whose view type changed gets no old view back; its old view is recycled
			// below.
			if (previous != null && previous.type == adapter.getItemViewType(cell[0], cell[1]))
				shownCells.put(key, previousCells.remove(key));
		}
		// What is left in previousCells went out of sight or changed type.
		for (Cell cell : previousCells.values())
			recycle(cell);

		// Every view is removed and added back in the order of cells, which sets the drawing
		// order.
		removeAllViewsInLayout();
		for (int[] cell : cells)
			addCell(cell[0], cell[1], cell[2], cell[3]);
	}

	private static long getKey(int row, int column) {
		// Masking the column keeps -1 out of the row's bits: (0, -1) gives 0x00000000FFFFFFFF and
		// (-1, 0) gives 0xFFFFFFFF00000000, two distinct keys.
		return ((long) row << 32) | (column & 0xffffffffL);
	}

	private void recycle(Cell cell) {
		// Views of IGNORE_ITEM_VIEW_TYPE are dropped, never reused.
		if (cell.type != TableAdapter.IGNORE_ITEM_VIEW_TYPE)
			recycler.addRecycledView(cell.view, cell.type);
	}

	private void addCell(int row, int column, int x, int y) {
		long key = getKey(row, column);
		Cell cell = shownCells.get(key);
		int type = adapter.getItemViewType(row, column);
		View convertView = null;
		// A cell's own view from the last pass goes before any recycled one.
		if (cell != null)
			convertView = cell.view;
		else if (type != TableAdapter.IGNORE_ITEM_VIEW_TYPE)
			convertView = recycler.getRecycledView(type);
		View view = adapter.getView(row, column, convertView, this);
		LayoutParams params = view.getLayoutParams();
		if (params == null)
			params = generateDefaultLayoutParams();
		// preventRequestLayout is true, so adding during a layout pass does not ask for another.
		addViewInLayout(view, -1, params, true);
		// The type is stored as the adapter gives it now, for the next pass to compare with.
		shownCells.put(key, new Cell(view, type));
		int width = adapter.getWidth(column);
		int height = adapter.getHeight(row);
		// The adapter's row and column sizes win over the view's own layout params.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(x, y, x + width, y + height);
	}

	/**
	 * A view shown in the table and the view type it was made for.
	 */
	private static class Cell {
		final View view;
		final int type;

		Cell(View view, int type) {
			this.view = view;
			this.type = type;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * A drag longer than the touch slop is taken from the cells, so taps still reach them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch stops a running fling.
				scroller.forceFinished(true);
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The slop on either axis starts a drag; the position is reset so the first scroll
				// step leaves out the slop distance.
				if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
					lastX = event.getX();
					lastY = event.getY();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Content follows the finger: moving it right by 10 scrolls 10 to the left.
				scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Pixels per second, capped at the system's fling maximum.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				// Negated as for the drag; the fling stays within 0..max on both axes.
				scroller.fling(gridScrollX, gridScrollY, (int) -velocityTracker.getXVelocity(), (int) -velocityTracker.getYVelocity(),
						0, getMaxScrollX(), 0, getMaxScrollY());
				postInvalidateOnAnimation();
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Released on up and cancel; the next touch obtains a new tracker.
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		// Consuming every event, ACTION_DOWN too, keeps the rest of the gesture coming here.
		return true;
	}
}
