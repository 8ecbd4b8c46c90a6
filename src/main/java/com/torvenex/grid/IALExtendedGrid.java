/*
 * A FrameLayout that shows tabular data from an IALBaseGridAdapter inside a horizontally
 * scrollable expandable list, with a row of header column views and a layer of column separators
 * above it. setAdapter wraps the adapter in an inner BaseExpandableListAdapter that lays out each
 * row from per-column widths, builds the header and separators, and wires the header touch
 * handling. A long press on a header column turns on edit mode, stops horizontal scrolling and
 * shows left and right resize markers around that column. Dragging a marker and releasing writes a
 * new width back to the adapter and repositions the header, separators and list. Cell click
 * listeners are keyed by GridCellPosition, with -1 standing for any row or any column, and the row
 * and column lists they fill decide which cells become clickable.
 */
package com.torvenex.grid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.torvenex.scrollview.IALHorizontalScrollView;
import com.evtato.android.OnEditModeChanged;

import java.util.ArrayList;
import java.util.HashMap;

public class IALExtendedGrid extends FrameLayout {
    /**
     * Smallest width a resized column may get. It is also added as spare width to the list, and
     * kept as the minimum gap between the two resize markers while dragging.
     */
    public static final int MIN_COL_WIDTH = 50;
    /**
     * Fed from the header touch listener. While edit mode is off, a long press is matched to a
     * header child by testing that child's on-screen rect against the raw touch point, and the
     * matching child becomes the column being resized.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            if (isEditModeEnabled()) return;
            ViewGroup headerView = ((ViewGroup) findViewById(R.id.headerView));
            Rect rect = new Rect();
            for (int i = 0; i < headerView.getChildCount(); i++) {
                View viewAt = headerView.getChildAt(i);
                viewAt.getGlobalVisibleRect(rect);
                if (rect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    setEditModeEnabled(true);
                    // vb is assigned in setupColumnWidthModifier before the touch listener that
                    // feeds this detector is installed.
                    vb.vibrate(100);
                    enterColumnResizeMode(viewAt);
                    // Set after setEditModeEnabled, because that call resets the index to -1.
                    lastSelectedSeperatorIndex = i;
                    break;
                }
            }

            super.onLongPress(e);
        }
    });

    /**
     * Run from onInterceptTouchEvent only while edit mode is on, so it sees touches anywhere in
     * the grid before the children do.
     */
    GestureDetector singleTapDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            ViewGroup seperatorGroup = (ViewGroup) findViewById(R.id.columnSeperatorHolder);
            View layout = seperatorGroup.findViewById(R.id.resizlayoutParent);
            View rightMarker = layout.findViewById(R.id.grid_marker_right);
            View leftMarker = layout.findViewById(R.id.grid_marker_left);

            // Taps on the resize markers keep edit mode; any other tap leaves it
            Rect rect = new Rect();
            rightMarker.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return super.onSingleTapConfirmed(event);
            }
            leftMarker.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return super.onSingleTapConfirmed(event);
            }
            // Besides clearing the flag, this turns scrolling back on and clears the selected
            // column index.
            setEditModeEnabled(false);
            exitColumnResizeMode();
            return super.onSingleTapConfirmed(event);
        }
    });
    /**
     * Shared click handler for clickable cells. It reads the GridCellPosition stored in the cell's
     * tag and fires up to four listeners in this order: exact cell, whole row (column -1), whole
     * column (row -1), then all cells (-1, -1). Each listener receives the actual cell position,
     * not the key it was registered under. For example, a click on row 3, column 1 looks up (3,1),
     * (3,-1), (-1,1) and (-1,-1). The lookups build new keys, so they depend on GridCellPosition
     * comparing by value.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.key_0);
            // Cells that are not clickable have this tag cleared to null, so they fall through and
            // fire nothing.
            if (tag instanceof GridCellPosition) {
                GridCellPosition position = (GridCellPosition) tag;
                IALGridCellClickListener clickListeners = clickListener.get(position);
                if (clickListeners != null)
                    clickListeners.onItemClick(baselistAdapter, v, position, null);

                GridCellPosition rowPosition = new GridCellPosition(position.getRow(), -1);
                clickListeners = clickListener.get(rowPosition);
                if (clickListeners != null)
                    clickListeners.onItemClick(baselistAdapter, v, position, null);

                GridCellPosition colPosition = new GridCellPosition(-1, position.getColumn());
                clickListeners = clickListener.get(colPosition);
                if (clickListeners != null)
                    clickListeners.onItemClick(baselistAdapter, v, position, null);

                GridCellPosition allPosition = new GridCellPosition(-1, -1);
                clickListeners = clickListener.get(allPosition);
                if (clickListeners != null)
                    clickListeners.onItemClick(baselistAdapter, v, position, null);
            }
        }
    };
    /**
     * X of the grabbed marker at ACTION_DOWN. On release, the distance moved is this value minus
     * the marker's current X.
     */
    float dX;
    /**
     * Called with the new state on every setEditModeEnabled call.
     */
    private OnEditModeChanged onExitModeChangeListener;
    private Vibrator vb;
    /**
     * The inflated scroll container. Since it is the only view this layout adds, the list, header
     * and separator views are found inside it. Its scrolling is turned off during edit mode.
     */
    private IALHorizontalScrollView rootView;
    private boolean editMode = false;
    private ExpandableListView expandableListView;
    /**
     * Null until setAdapter runs; notifyBoundChanged and the inner adapter both read it.
     */
    private IALBaseGridAdapter baselistAdapter;
    /**
     * add and removeOnCellClickListener call notifyDataSetChanged on this, so they need setAdapter
     * to have run first.
     */
    private IALExpandableListAdapter expandableListAdapter;
    /**
     * Index of the header column being resized, or -1 when there is none. The long press sets it,
     * and every setEditModeEnabled call resets it.
     */
    int lastSelectedSeperatorIndex = -1;
    /**
     * One listener per position; registering the same position again replaces the earlier
     * listener.
     */
    private HashMap<GridCellPosition, IALGridCellClickListener> clickListener = new HashMap<>();
    /**
     * Columns whose cells become clickable when rows are bound; -1 here means every column.
     */
    private ArrayList<Integer> clickableColumns = new ArrayList<>();
    /**
     * Row indexes, counted within a group, whose cells become clickable when rows are bound.
     */
    private ArrayList<Integer> clickableRows = new ArrayList<>();

    public IALExtendedGrid(Context context) {
        this(context, null);
    }

    public IALExtendedGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the list layout is inflated before any adapter is set.
     */
    public IALExtendedGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareList(context);
    }

    /**
     * Inflates the scroll container without a parent, keeps a reference to the ExpandableListView
     * inside it, and adds the container as a child of this layout.
     */
    private void prepareList(Context context) {
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (IALHorizontalScrollView) systemService.inflate(R.layout.activity_expandable_list_view, null);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandable_list_view);
        addView(rootView);
    }

    /**
     * Order matters here. Both adapters must be set before updateListBounds reads the widths.
     * prepareHeaderView must run before setupColumnWidthModifier, because the latter looks up the
     * resize layout that prepareHeaderView adds. For a non-expandable adapter, the single group is
     * expanded so rows show with no group header.
     */
    public void setAdapter(IALBaseGridAdapter adapter) {
        this.expandableListAdapter = new IALExpandableListAdapter(this.getContext());
        this.baselistAdapter = adapter;
        expandableListView.setAdapter(expandableListAdapter);
        updateListBounds();
        prepareHeaderView(adapter);
        setupColumnWidthModifier();

        if (!adapter.isExpandable()) {
            expandableListView.expandGroup(0);
        }
    }

    /**
     * Rebuilds the header row and the separator layer from scratch on each call, so calling
     * setAdapter again does not stack duplicates.
     */
    private void prepareHeaderView(IALBaseGridAdapter adapter) {
        LayoutInflater systemService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup seperatorLayout = (ViewGroup) findViewById(R.id.columnSeperatorHolder);
        seperatorLayout.removeAllViews();
        ViewGroup headerViewHolder = (ViewGroup) findViewById(R.id.headerView);
        headerViewHolder.removeAllViews();

        // Views are collected first and added in a second pass, each tagged with its column index.
        View[] childViews = new View[adapter.getColumnCount()];

        for (int i = 0; i < adapter.getColumnCount(); i++) {
            childViews[i] = adapter.getHeaderColumnView(i, headerViewHolder.findViewWithTag(i), headerViewHolder);

            childViews[i].setTag(i);
        }
        headerViewHolder.removeAllViews();
        float currentWidth = 0;

        // Each header gets its adapter width and is placed at the running X, and the separator
        // after it sits at that X plus the width. For example, widths 100 and 80 put the headers
        // at 0 and 100 and the separators at 100 and 180.
        for (int i = 0; i < adapter.getColumnCount(); i++) {
            int adapterWidth = (int) adapter.getColumnWidth(i);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(adapterWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(2, 0, 2, 0);
            headerViewHolder.addView(childViews[i], layoutParams);
            childViews[i].setX(currentWidth);
            View inflate = systemService.inflate(R.layout.vertical_seperator, null);
            inflate.setBackgroundColor(0x0f000000);

            float dimension = getResources().getDimension(R.dimen.browse_header_coloumn_height);
            float seperatorWidth = getResources().getDimension(R.dimen.adhoc_report_column_seperator_width);
            seperatorLayout.addView(inflate, new LinearLayout.LayoutParams((int) seperatorWidth, (int) dimension));
            currentWidth += adapterWidth;
            inflate.setX(currentWidth);
        }
        // The resize layout is added after all separators. updateSeperatorPositions relies on it
        // being the last child so it can skip it.
        addColumnResizeViews(systemService, seperatorLayout);
    }

    private void addColumnResizeViews(LayoutInflater layoutInflater, ViewGroup seperatorLayout) {
        View inflate = layoutInflater.inflate(R.layout.grid_resize_layout, null);
        seperatorLayout.addView(inflate, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Call this after column widths change in the adapter. It resizes the list to the new total
     * width and moves the header columns and separators to match. Row views are not rebound here;
     * the resize path calls notifyDataSetChanged separately.
     */
    public void notifyBoundChanged() {
        updateListBounds();
        updateSeperatorPositions();
    }

    /**
     * Sets the list width to the sum of all column widths plus MIN_COL_WIDTH; for example, widths
     * 100, 80 and 120 give 350. The sum is truncated to an int, and the existing LayoutParams
     * object is changed in place.
     */
    private void updateListBounds() {
        float[] columnWidths = baselistAdapter.getColumnWidths();
        float sumOfWidths = 0;
        for (float columnWidth : columnWidths) {
            sumOfWidths += columnWidth;
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.width = (((int) sumOfWidths) + MIN_COL_WIDTH);
    }

    /**
     * Walks separators and header columns together by index. It resets each header's X and width
     * from the adapter and places the matching separator at that header's right edge, using the
     * same running sum as prepareHeaderView.
     */
    private void updateSeperatorPositions() {
        ViewGroup seperatorViewHolder = ((ViewGroup) findViewById(R.id.columnSeperatorHolder));
        ViewGroup headerViewHolder = ((ViewGroup) findViewById(R.id.headerView));
        float currentWidth = 0;
        // The last child of the separator holder is the resize layout, not a separator
        for (int i = 0; i < seperatorViewHolder.getChildCount() - 1; i++) {
            View childAt = seperatorViewHolder.getChildAt(i);
            View headerViewChild = headerViewHolder.getChildAt(i);
            headerViewChild.setX(currentWidth);
            int columnWidth = (int) baselistAdapter.getColumnWidth(i);
            ViewGroup.LayoutParams layoutParams = headerViewChild.getLayoutParams();
            layoutParams.width = columnWidth;
            headerViewChild.setLayoutParams(layoutParams);
            currentWidth += columnWidth;
            childAt.setX(currentWidth);
        }
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setOnExitModeChangeListener(OnEditModeChanged listener) {
        this.onExitModeChangeListener = listener;
    }

    /**
     * Used by the inner adapter to build the content layer of cell ripples.
     */
    public ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }

    /**
     * Installs the header touch listener that drives column resizing. Marker and mask views are
     * looked up once here, so the resize layout added by prepareHeaderView must already exist.
     * setAdapter rebuilds that layout and calls this again each time.
     */
    private void setupColumnWidthModifier() {
        vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        View headerView = findViewById(R.id.headerView);
        View columnParentLayout = ((ViewGroup) findViewById(R.id.columnSeperatorHolder)).findViewById(R.id.resizlayoutParent);
        View maskRight = columnParentLayout.findViewById(R.id.grid_mask_right);
        View maskLeft = columnParentLayout.findViewById(R.id.grid_mask_left);
        View markerRight = columnParentLayout.findViewById(R.id.grid_marker_right);
        View markerLeft = columnParentLayout.findViewById(R.id.grid_marker_left);
        headerView.setOnTouchListener(new OnTouchListener() {

            // Marker grabbed at ACTION_DOWN. It is cleared after a resize is applied, and
            // ACTION_DOWN does not reset it when the touch misses both markers.
            View selectedView;
            // Checked on ACTION_UP so that a resize is applied only when the gesture ended with a
            // move.
            int lastAction;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the long-press detector first. Outside edit mode, an event
                // the detector handles stops here; in edit mode processing continues so drags
                // still reach the markers.
                if (gestureDetector.onTouchEvent(event) && !isEditModeEnabled()) return true;

                switch (event.getActionMasked()) {

                    // Picks the marker under the finger by its on-screen rect, testing the right
                    // marker first, and records its X in dX.
                    case MotionEvent.ACTION_DOWN:
                        lastAction = MotionEvent.ACTION_DOWN;
                        Rect rect = new Rect();
                        markerRight.getGlobalVisibleRect(rect);
                        if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            selectedView = markerRight;
                            dX = markerRight.getX();
                        } else {
                            markerLeft.getGlobalVisibleRect(rect);
                            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                selectedView = markerLeft;
                                dX = markerLeft.getX();
                            }
                        }
                        break;

                    // In edit mode the selected marker follows event.getX(), which is relative to
                    // the header view, only while the markers stay at least MIN_COL_WIDTH apart.
                    // For example, with the right marker at 300 and a 20-wide left marker, the
                    // left marker can move only to X values below 230.
                    case MotionEvent.ACTION_MOVE:
                        lastAction = MotionEvent.ACTION_MOVE;
                        if (isEditModeEnabled()) {
                            if (selectedView != null) {
                                float newx2 = event.getX();
                                if (selectedView.getId() == R.id.grid_marker_left) {
                                    if (event.getX() < markerRight.getX() - markerLeft.getWidth() - MIN_COL_WIDTH) {
                                        selectedView.setX(newx2);
                                    }
                                } else if (selectedView.getId() == R.id.grid_marker_right) {
                                    if (event.getX() > markerLeft.getX() + markerLeft.getWidth() + MIN_COL_WIDTH) {
                                        selectedView.setX(newx2);
                                    }
                                }
                            }
                            // While editing, every move is consumed, even when no marker is
                            // selected.
                            return true;
                        }
                        break;

                    // Applies a resize only when edit mode is on, the previous event was a move,
                    // and a marker was grabbed.
                    case MotionEvent.ACTION_UP:
                        if (isEditModeEnabled() && lastAction == MotionEvent.ACTION_MOVE && selectedView != null) {
                            float widthOffset = 0;
                            // Dragging the left marker left by delta widens the column by delta.
                            // Both markers then shift by delta, which puts the left marker back at
                            // its start and the right marker at the widened column's right edge,
                            // and the scroll view scrolls by the same amount. For example, dX 100
                            // released at 70 gives delta 30, so a 120-wide column becomes 150.
                            if (selectedView.getId() == R.id.grid_marker_left) {
                                float delta = (dX - selectedView.getX());
                                widthOffset = baselistAdapter.getColumnWidth(lastSelectedSeperatorIndex) + delta;
                                markerRight.setX(markerRight.getX() + delta);
                                markerLeft.setX(markerLeft.getX() + delta);
                                maskRight.setX(markerRight.getX());
                                maskLeft.setX(markerLeft.getX() + markerLeft.getWidth() - maskLeft.getWidth());
                                rootView.scrollBy((int) delta, 0);
                            } else if (selectedView.getId() == R.id.grid_marker_right) {
                                widthOffset = (dX - selectedView.getX());
                                widthOffset = baselistAdapter.getColumnWidth(lastSelectedSeperatorIndex) - widthOffset;
                                maskRight.setX(markerRight.getX());
                                maskLeft.setX(markerLeft.getX() + markerLeft.getWidth() - maskLeft.getWidth());
                            }
                            // Widths below MIN_COL_WIDTH are raised to it, so a 60-wide column
                            // shrunk by 30 ends at 50.
                            if (widthOffset < MIN_COL_WIDTH)
                                widthOffset = MIN_COL_WIDTH;
                            // The adapter owns the width. notifyBoundChanged then moves the header
                            // and separators, and notifyDataSetChanged rebinds rows so cells pick
                            // up the new width.
                            baselistAdapter.setColumnWidth(lastSelectedSeperatorIndex, widthOffset);
                            notifyBoundChanged();
                            expandableListAdapter.notifyDataSetChanged();
                            selectedView = null;
                        }
                        lastAction = MotionEvent.ACTION_UP;
                        break;
                    // Other actions, such as cancel, return false and leave selectedView and
                    // lastAction unchanged.
                    default:
                        return false;
                }
                return true;
            }
        });

    }

    /**
     * Scrolling is disabled while editing so drags move markers instead of the grid. The selected
     * column index is cleared on every call, so code that picks a column must set it after this
     * call. The listener is told about every call, even when the state does not change.
     */
    public void setEditModeEnabled(boolean enabled) {
        rootView.setEnableScrolling(!enabled);
        lastSelectedSeperatorIndex = -1;
        editMode = enabled;
        if (onExitModeChangeListener != null)
            onExitModeChangeListener.onEditModeChanged(editMode);
    }

    /**
     * Public way to leave edit mode. It also hides the resize layout, which setEditModeEnabled
     * alone does not do.
     */
    public void endEditMode() {
        setEditModeEnabled(false);
        exitColumnResizeMode();
    }

    public boolean isEditModeEnabled() {
        return editMode;
    }

    /**
     * While editing, each touch passing through this layout is first fed to singleTapDetector, and
     * its return value decides whether this layout takes the gesture from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEditModeEnabled()) {
            return singleTapDetector.onTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Only hides the resize layout; marker and mask positions are kept until the next
     * enterColumnResizeMode.
     */
    private void exitColumnResizeMode() {
        ViewGroup seperatorViewHolder = ((ViewGroup) findViewById(R.id.columnSeperatorHolder));
        View columnParentLayout = seperatorViewHolder.findViewById(R.id.resizlayoutParent);
        columnParentLayout.setVisibility(INVISIBLE);
    }

    /**
     * Shows the resize layout and frames the given header view: the right mask and marker start at
     * its right edge, and the left ones end at its left edge. For example, a header at X 100 that
     * is 80 wide, with 20-wide left pieces, puts the right pieces at 180 and the left ones at 80.
     */
    private void enterColumnResizeMode(View view) {
        ViewGroup seperatorViewHolder = ((ViewGroup) findViewById(R.id.columnSeperatorHolder));
        View columnParentLayout = seperatorViewHolder.findViewById(R.id.resizlayoutParent);
        columnParentLayout.setVisibility(VISIBLE);

        View maskRight = columnParentLayout.findViewById(R.id.grid_mask_right);
        View marketRight = columnParentLayout.findViewById(R.id.grid_marker_right);
        maskRight.setX(view.getX() + view.getWidth());
        marketRight.setX(view.getX() + view.getWidth());
        View maskLeft = columnParentLayout.findViewById(R.id.grid_mask_left);
        View markerLeft = columnParentLayout.findViewById(R.id.grid_marker_left);
        maskLeft.setX(view.getX() - maskLeft.getWidth());
        markerLeft.setX(view.getX() - markerLeft.getWidth());
    }

    /**
     * Row -1 with column -1 registers for every cell, row -1 alone for a whole column, and column
     * -1 alone for a whole row. A position with both row and column set goes into neither list, so
     * it fires only when that cell is clickable through its row, its column or the -1 entry. Rows
     * are then rebound so clickable state and ripples update.
     */
    public void addOnCellClickListener(GridCellPosition gridCellPosition, IALGridCellClickListener onClickListener) {
        clickListener.put(gridCellPosition, onClickListener);
        if (gridCellPosition.row == -1 && gridCellPosition.column == -1) {
            clickableColumns.add(-1);
        } else {
            if (gridCellPosition.row == -1) {
                clickableColumns.add(gridCellPosition.column);
            } else if (gridCellPosition.column == -1) {
                clickableRows.add(gridCellPosition.row);
            }
        }
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Integer.valueOf makes ArrayList.remove drop one matching value instead of treating the
     * number as an index.
     */
    public void removeOnCellClickListener(GridCellPosition gridCellPosition) {
        clickListener.remove(gridCellPosition);
        if (gridCellPosition.row == -1 && gridCellPosition.column == -1) {
            clickableColumns.remove(Integer.valueOf(-1));
        } else {
            if (gridCellPosition.row == -1) {
                clickableColumns.remove(Integer.valueOf(gridCellPosition.column));
            } else if (gridCellPosition.column == -1) {
                clickableRows.remove(Integer.valueOf(gridCellPosition.row));
            }
        }
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike add and remove, this does not call notifyDataSetChanged, so cells already shown keep
     * their clickable state until rows are rebound.
     */
    public void removeAllOnCellClickListeners() {
        clickListener.clear();
        clickableColumns.clear();
        clickableRows.clear();
    }

    /**
     * Adapts IALBaseGridAdapter to ExpandableListView. Groups map to adapter groups, forced to one
     * when the adapter is not expandable, and each child is one grid row built from per-column
     * cell views.
     */
    class IALExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private Drawable colorDrawable;
        private ColorStateList backgroundTintList;

        public IALExpandableListAdapter(Context context) {
            this._context = context;
            // A single empty state set matches every state, so ripples are always gray.
            backgroundTintList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            Color.GRAY
                    }
            );
            // White content used for ripples when a cell's background is not a plain color.
            colorDrawable = getColorDrawableFromColor(Color.WHITE);

        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Always queries the grid adapter with section 0.
            return baselistAdapter.getChild(0, groupPosition, childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Builds one grid row. It gets a cell view per column from the grid adapter, passing
         * group, child position and column index in that order, then empties the row and re-adds
         * the cells with each column's current width.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View itemView, ViewGroup parent) {

            ViewGroup parentLayout;
            if (itemView == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = layoutInflater.inflate(R.layout.list_row, null);
            }
            parentLayout = (ViewGroup) itemView;
            View[] childRowViews = new View[baselistAdapter.getColumnCount()];
            for (int i = 0; i < baselistAdapter.getColumnCount(); i++) {
                // Cell views are recycled by their column index, used as view id
                View viewWithTag = parentLayout.findViewById(i);
                View view = baselistAdapter.getChildView(groupPosition, childPosition, i, isLastChild, viewWithTag, parentLayout);
                childRowViews[i] = view;
            }

            // Cleared only after every cell was fetched, because the findViewById lookups above
            // need the old cells still attached to the row.
            parentLayout.removeAllViews();
            for (int i = 0; i < baselistAdapter.getColumnCount(); i++) {
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams((int) baselistAdapter.getColumnWidth(i),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The column index becomes the view id so the next bind of this row finds the cell
                // again.
                childRowViews[i].setId(i);
                // A cell is clickable if every column is registered (-1), its own column is, or
                // its row is; exact-cell registrations are not checked here.
                if (clickableColumns.contains(-1) || clickableColumns.contains(i) || clickableRows.contains(childPosition)) {
                    childRowViews[i].setClickable(true);
                    // On Lollipop and later, the cell's background is wrapped in a gray ripple
                    // whose content copies a plain color background, or is white otherwise.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable drawable = childRowViews[i].getBackground();
                        Drawable rippleColor;
                        if (drawable instanceof ColorDrawable) {
                            rippleColor = getColorDrawableFromColor(((ColorDrawable) drawable).getColor());
                        } else {
                            rippleColor = colorDrawable;
                        }
                        RippleDrawable rippleDrawable = new RippleDrawable(
                                backgroundTintList,
                                rippleColor,
                                null);
                        childRowViews[i].setBackground(rippleDrawable);
                    }
                    // itemClickListener reads this position; the row is the child position within
                    // its group.
                    childRowViews[i].setTag(R.id.key_0, new GridCellPosition(childPosition, i));
                    childRowViews[i].setOnClickListener(itemClickListener);
                } else {
                    // Non-clickable cells lose their listener and tag. A ripple set on an earlier
                    // bind is replaced by its first layer, which is the content drawable it was
                    // built with.
                    childRowViews[i].setOnClickListener(null);
                    childRowViews[i].setClickable(false);
                    childRowViews[i].setTag(R.id.key_0, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable drawable = childRowViews[i].getBackground();
                        if (drawable instanceof RippleDrawable) {
                            childRowViews[i].setBackground(((RippleDrawable) drawable).getDrawable(0));
                        }
                    }
                }
                parentLayout.addView(childRowViews[i], layoutParams);
            }
            return itemView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return baselistAdapter.getRowCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return baselistAdapter.getGroup(0, groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Non-expandable adapters always show a single group, whatever their getGroupCount
            // returns.
            if (!baselistAdapter.isExpandable()) return 1;
            return baselistAdapter.getGroupCount();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Non-expandable grids get an empty FrameLayout as the group row, so no group header
            // shows.
            if (!baselistAdapter.isExpandable())
                return new FrameLayout(getContext());
            // The group object is cast to String for the title, so expandable adapters must return
            // strings from getGroup.
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.control_grid_group, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
