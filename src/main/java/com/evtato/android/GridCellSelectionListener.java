/*
 * Callback reporting a selected grid cell: its x and y, column view properties, cell data and a
 * point.
 */
package com.evtato.android;

import android.graphics.Point;

import com.evtato.android.bean.ColumnViewProperty;

public interface GridCellSelectionListener
{
    public void onGridCellSelected(int x, int y, ColumnViewProperty propCell, String data, Point point);

}
