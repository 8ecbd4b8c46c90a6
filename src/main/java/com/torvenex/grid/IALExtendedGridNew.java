/*
 * Hosts a scrollable fixed-header table and feeds it cells from a caller's IALBaseMatrixAdapterNew
 * through an inner BaseTableAdapter that reads only group 0. Body cells whose row or column has a
 * click listener registered get a click handler and, from Lollipop on, a gray ripple over their
 * existing color. One shared listener reads the GridCellPosition tag on a clicked view and calls
 * the exact-cell, row, column and whole-grid listeners in that order. While edit mode is on, a tap
 * detector intercepts touches, and a tap away from the two resize markers ends edit mode and hides
 * the column-resize overlay. setAdapter must run before click listeners are added or removed,
 * because those calls notify the inner adapter.
 */
package com.torvenex.grid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.intellicuslib.R;
import com.evtato.android.GridControlAdapter;
import com.evtato.android.OnEditModeChanged;

import java.util.ArrayList;
import java.util.HashMap;

public class IALExtendedGridNew extends FrameLayout{

    public final static int MIN_COL_WIDTH  = 50;
    private TableFixHeaders expandableListView ;
    private FrameLayout rootView;
    private IALBaseMatrixAdapterNew baselistAdapter;
    private IALExpandableListAdapterNew expandableListAdapter;
    private OnEditModeChanged onExitModeChangeListener;
    float dX;

    /**
     * Fed only while edit mode is on (see onInterceptTouchEvent). A confirmed single tap inside
     * either marker's visible rectangle leaves everything as it is. Any other tap ends edit mode
     * and hides the resize overlay. Marker bounds from getGlobalVisibleRect are tested against the
     * event's raw coordinates.
     */
    GestureDetector singleTapDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        public boolean onSingleTapConfirmed(MotionEvent e) {

            ViewGroup VSceneParent= (ViewGroup)findViewById(R.id.columnSeperatorHolder);
            View viewGroup = VSceneParent.findViewById(R.id.resizlayoutParent);


            View rightMarker = viewGroup.findViewById(R.id.grid_marker_right);
            View leftMarker = viewGroup.findViewById(R.id.grid_marker_left);
            Rect outRect = new Rect();
            rightMarker.getGlobalVisibleRect(outRect);

            if (outRect.contains((int) e.getRawX(), (int) e.getRawY())) {

                return super.onSingleTapConfirmed(e);
            }
            leftMarker.getGlobalVisibleRect(outRect);

            if (outRect.contains((int)e.getRawX(), (int) e.getRawY())) {

                return super.onSingleTapConfirmed(e);
            }

            // The edit-mode listener is notified before the overlay is hidden, the same order
            // endEditMode uses.
            setEditModeEnabled(false);
            exitColumnResizeMode();

            return super.onSingleTapConfirmed(e);

        }
    });
    private boolean editMode = false;

    public IALExtendedGridNew(Context context) {
        this(context,null);
    }
    public IALExtendedGridNew(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }
    public IALExtendedGridNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        prepareList(context);

    }

    /**
     * Inflating with a null parent means the layout_ attributes on the inflated root are not
     * applied. The inflated FrameLayout is then added as this view's child.
     */
    private void prepareList(Context context) {
        LayoutInflater inFlater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (FrameLayout)inFlater.inflate(R.layout.table_view_layout, null);
        expandableListView = (TableFixHeaders) rootView.findViewById(R.id.table_list_view);
        addView(rootView);
    }

    /**
     * The table never sees the caller's adapter directly. It gets a fresh wrapper that delegates
     * to it. Click registrations live on the grid, so they survive a second call.
     */
    public void setAdapter(IALBaseMatrixAdapterNew baselistAdapter) {
        this.expandableListAdapter = new IALExpandableListAdapterNew(getContext());
        this.baselistAdapter = baselistAdapter;
        expandableListView.setAdapter(this.expandableListAdapter);
    }
    public void setOnExitModeChangeListener(OnEditModeChanged changeListener) {
        this.onExitModeChangeListener = changeListener;
    }

    public boolean canScrollUp() {

        // A small tolerance: an offset of 8 reports false, 11 reports true.
        if(expandableListView != null && expandableListView.getGridScrollY() > 10)
            return true;

        return false;
    }
    public ColorDrawable getColorDrawableFromColor(int colorid)
    {
        return new ColorDrawable(colorid);
    }

    /**
     * Every call resets the separator index and notifies the listener, even when the mode is
     * unchanged.
     */
    public void setEditModeEnabled(boolean enabled) {

        lastSelectedSeperatorIndex = -1;
        editMode = enabled;
        if (onExitModeChangeListener != null) {
            onExitModeChangeListener.onEditModeChanged(enabled);
        }

    }
    public void endEditMode()
    {
        setEditModeEnabled(false);
        exitColumnResizeMode();
    }
    public boolean isEditModeEnabled() {
        return editMode;
    }

    public void refreshLayout() {

        if(expandableListAdapter != null)
            expandableListAdapter.notifyDataSetChanged();

        if(expandableListView != null)
            expandableListView.invalidate();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Every touch event in edit mode goes through the tap detector, and its return value
        // decides whether the children lose the gesture.
        if(isEditModeEnabled()) {
            return singleTapDetector.onTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);

    }
    /**
     * The overlay is looked up on each call, so the layout must contain both ids.
     */
    private void exitColumnResizeMode() {
        ViewGroup VSceneParent= (ViewGroup)findViewById(R.id.columnSeperatorHolder);
        View viewGroup = VSceneParent.findViewById(R.id.resizlayoutParent);
        viewGroup.setVisibility(View.INVISIBLE);
    }
    class IALExpandableListAdapterNew extends BaseTableAdapter {

        private Context _context;

        // constructor
        public IALExpandableListAdapterNew(Context context)
        {
            this._context = context;
        }

        @Override
        public int getRowCount() {
            return baselistAdapter.getRowCount(0);
        }

        @Override
        public int getColumnCount() {
            return baselistAdapter.getColumnCount();
        }

        /**
         * Row or column -1 marks a header. (-1,-1) is the corner and uses the header-row view with
         * row -1. (-1,c) is a column header, (r,-1) is a row header, and the rest are body cells.
         * A body cell is clickable when -1 (whole grid), its column or its row is registered. A
         * listener for one exact cell does not make that cell clickable by itself. For example, a
         * listener at (-1,3) makes every body cell in column 3 clickable.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            View returnView = convertView;
            if (row == -1 && column == -1) {
                // header row
                returnView = baselistAdapter.getHeaderRowView(row, convertView,parent);
            }
            else if (row != -1 && column != -1) {
                returnView = baselistAdapter.getChildView(0, row, column, false, convertView, parent);

                if(clickableColumns.contains(-1) || clickableColumns.contains(column)  || clickableRows.contains(row))
                {
                    returnView.setClickable(true);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{
                                        new int[]{}
                                },
                                new int[] {
                                        Color.GRAY
                                }
                        );
                        Drawable back = returnView.getBackground();
                        // Keeps a plain background color under the ripple. Any other background,
                        // including an earlier ripple, becomes white.
                        ColorDrawable colorDrawable = back instanceof ColorDrawable
                                ? getColorDrawableFromColor(((ColorDrawable)back).getColor())
                                : getColorDrawableFromColor(Color.WHITE);


                        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, colorDrawable, null);
                        returnView.setBackground(rippleDrawable);
                    }
                    // This tag is the only way itemClickListener learns which cell was clicked.
                    returnView.setTag(R.id.key_0, new GridCellPosition(row,column));
                    returnView.setOnClickListener(itemClickListener);
                }
                else
                {
                    // convertView may be recycled from a clickable cell, so its handler and tag
                    // must be cleared.
                    returnView.setOnClickListener(null);
                    returnView.setClickable(false);
                    returnView.setTag(R.id.key_0, null);
                }
            }
            else if (row == -1) {
                returnView = baselistAdapter.getHeaderColumnView(column, convertView,parent);
            }
            else if (column == -1) {
                returnView = baselistAdapter.getHeaderRowView(row, convertView,parent);
            }

            return returnView;
        }

        @Override
        public int getWidth(int column) {
            // The cast truncates, so a width of 120.7 becomes 120 pixels. The same applies to
            // heights below.
            return (int)baselistAdapter.getColumnWidth(column);
        }

        @Override
        public int getHeight(int row) {
            return (int)baselistAdapter.getRowHeight(row);
        }

        @Override
        public int getItemViewType(int row, int column) {
            return baselistAdapter.getItemViewType(row, column);
        }

        @Override
        public int getViewTypeCount() {
            return baselistAdapter.getViewTypeCount();
        }
    }
    /**
     * Reset to -1 whenever edit mode is set.
     */
    int lastSelectedSeperatorIndex = -1;
    /**
     * Clicking cell (2,5) looks up listeners at (2,5), (2,-1), (-1,5) and (-1,-1). Each one found
     * fires, and each receives the clicked cell's position rather than its own key. Views without
     * a GridCellPosition tag are ignored.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GridCellPosition position = null;
            Object o = v.getTag(R.id.key_0);
            if (o instanceof GridCellPosition){
                position = (GridCellPosition) o ;
            }else{
                return;
            }
            IALGridCellClickListenerNew clickListener = IALExtendedGridNew.this.clickListener.get(position);
            if (clickListener != null) {
                clickListener.onItemClick(baselistAdapter, v, position, null);
            }
            GridCellPosition gridCellPosition = new GridCellPosition(position.getRow(), -1);
            clickListener = IALExtendedGridNew.this.clickListener.get(gridCellPosition);
            if (clickListener != null) {
                clickListener.onItemClick(baselistAdapter, v, position, null);
            }
            gridCellPosition = new GridCellPosition(-1, position.getColumn());
            clickListener = IALExtendedGridNew.this.clickListener.get(gridCellPosition);
            if (clickListener != null) {
                clickListener.onItemClick(baselistAdapter, v, position, null);
            }
            gridCellPosition = new GridCellPosition(-1, -1);
            clickListener = IALExtendedGridNew.this.clickListener.get(gridCellPosition);
            if (clickListener != null) {
                clickListener.onItemClick(baselistAdapter, v, position, null);
            }

        }
    };
    /**
     * Lookups build new GridCellPosition keys, so matching depends on GridCellPosition's equals
     * and hashCode.
     */
    private  HashMap<GridCellPosition, IALGridCellClickListenerNew> clickListener = new HashMap<GridCellPosition, IALGridCellClickListenerNew>();
    /**
     * Holds -1 when the whole grid is registered. Duplicates are kept, so registering column 3
     * twice needs two removals to clear it.
     */
    private ArrayList<Integer> clickableColumns = new ArrayList<Integer>();
    private ArrayList<Integer> clickableRows = new ArrayList<Integer>();
    /**
     * A repeated key replaces the map entry but still appends to the row or column list. The
     * notify call rebinds visible cells so the clickability change shows.
     */
    public void addOnCellClickListener(GridCellPosition position, IALGridCellClickListenerNew clickListener) {
        this.clickListener.put(position, clickListener);
        if (position.row == -1 && position.column == -1) {
            clickableColumns.add(-1);
        } else if (position.row == -1) {
            clickableColumns.add(position.column);
        } else if (position.column == -1) {
            clickableRows.add(position.row);
        }

        expandableListAdapter.notifyDataSetChanged();
    }

    public void removeOnCellClickListener(GridCellPosition position) {
        clickListener.remove(position);

        if (position.row == -1 && position.column == -1) {
            // Integer.valueOf forces ArrayList.remove(Object), which removes the first matching
            // value. An int would be taken as an index instead.
            clickableColumns.remove(Integer.valueOf(-1));
        } else if (position.row == -1) {
            clickableColumns.remove(Integer.valueOf(position.column));
        } else if (position.column == -1) {
            clickableRows.remove(Integer.valueOf(position.row));
        }

        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * No notify here, so visible cells keep their click setup until they are next bound.
     */
    public void removeAllOnCellClickListeners() {
        clickListener.clear();
        clickableColumns.clear();
        clickableRows.clear();
    }

    /**
     * Scroll calls go to the table. The FrameLayout itself is not scrolled.
     */
    @Override
    public void scrollTo(int x, int y) {
        expandableListView.scrollTo(x, y);
    }

    public void smoothScrollTo(int y) {
        expandableListView.smoothScrollTo(y);
    }

    @Override
    public void scrollBy(int x, int y) {
        expandableListView.scrollBy(x, y);
    }

    @Override
    public boolean willNotDraw() {
        return super.willNotDraw();
    }

    /**
     * x is the sum of widths of the columns before the field's column, used only for a
     * GridControlAdapter that finds the field. For widths 100 and 80 and field index 2, x is 180.
     * y multiplies the row by that row's own height, so row 4 at height 40 gives 160, which
     * assumes every row has the same height.
     */
    public void scrollToRow(int row, String byFieldName) {
        int x = 0, y = 0;
        if(baselistAdapter instanceof GridControlAdapter) {
            GridControlAdapter gridAdapter = (GridControlAdapter) baselistAdapter;
            int columnIndex = gridAdapter.getColumnIndexOfField(byFieldName);
            if (columnIndex != -1) {
                for (int i = 0; i < columnIndex; i++) {
                    x += gridAdapter.getColumnWidth(i);
                }
            }
        }
        y = row * (int) baselistAdapter.getRowHeight(row);
        scrollTo(x, y);
    }
}
