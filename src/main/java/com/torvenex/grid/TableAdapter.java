/*
 * The contract a table reads cells from: counts, column widths, row heights, a view per cell that
 * may reuse convertView, and view types for recycling. Data-change observers can be registered.
 * Implementations here use row or column -1 for headers.
 */
package com.torvenex.grid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public interface TableAdapter {
	
    final static int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

    int getRowCount();
    int getColumnCount();
    int getWidth(int column);
    int getHeight(int row);
    View getView(int row, int column, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver dataSetObserver);
    void unregisterDataSetObserver(DataSetObserver dataSetObserver);

    int getItemViewType(int row, int column);
    int getViewTypeCount();

}
