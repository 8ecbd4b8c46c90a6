/*
 * Abstract data source for a grid. Subclasses supply row and column counts, column widths, header
 * column views and cell views. Group count defaults to one, group views return the passed convert
 * view unchanged, and child and group lookups return null unless overridden.
 */
package com.torvenex.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class IALBaseGridAdapter {
    protected Context context;

    public IALBaseGridAdapter(Context context) {
        this.context = context;
    }

    abstract public View getChildView(int row, int column, int itemIndex, boolean isLastChild, View view, ViewGroup parent);

    abstract public int getChildrenCount(int group);

    abstract public int getRowCount(int group);

    abstract public int getColumnCount();

    abstract public float getColumnWidth(int column);

    abstract public float[] getColumnWidths();

    abstract public void setColumnWidth(int column, float width);

    abstract public void setColumnWidths(float[] width);

    /**
     * One group unless overridden; IALExtendedGrid also forces a single group whenever
     * isExpandable returns false.
     */
    public int getGroupCount() {
        return 1;
    }

    public Object getChild(int section, int group, int itemIndex) {
        return null;
    }

    public Object getGroup(int section, int group) {
        return null;
    }

    public abstract boolean isExpandable();

    public abstract View getHeaderColumnView(int column, View view, ViewGroup parent);

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return convertView;
    }

}
