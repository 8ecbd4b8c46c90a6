/*
 * Abstract data source for a matrix-style grid that has both header columns and header rows.
 * Subclasses give counts, per-column widths, per-row heights, cell and header views, and view
 * types for recycling, and accept a member-selection listener. Only getChild has a default.
 */
package com.torvenex.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.android.OnMemberSelectionListener;

public abstract class IALBaseMatrixAdapterNew {
    protected Context context;

    public IALBaseMatrixAdapterNew(Context context) {
        this.context = context;
    }

    abstract public View getChildView(int itemIndex, int row, int column, boolean isLastChild, View view, ViewGroup parent);

    abstract public int getRowCount(int group);

    abstract public int getColumnCount();

    abstract public float getColumnWidth(int column);

    abstract public void setColumnWidth(int column, float width);

    abstract public void setColumnWidths(float[] width);

    abstract public int getViewTypeCount();

    /**
     * By default no item is supplied for any position; callers get null.
     */
    public Object getChild(int section, int group, int itemIndex) {
        return null;
    }

    abstract public View getHeaderColumnView(int column, View view, ViewGroup parent);

    abstract public float getRowHeight(int row);

    abstract public View getHeaderRowView(int row, View view, ViewGroup parent);

    abstract public int getItemViewType(int row, int column);

    abstract public void setOnMemberSelectListener(OnMemberSelectionListener onMemberSelectionListener);

}
