/*
 * Keeps the observers a table registers and lets a subclass announce a data change; the cell
 * methods are left to subclasses.
 */
package com.torvenex.grid;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * TableAdapter that tells its registered table when the data changed.
 */
public abstract class BaseTableAdapter implements TableAdapter {

	private final DataSetObservable dataSetObservable = new DataSetObservable();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Runs onChanged on each registered observer. TableFixHeaders answers by asking for its cells
	 * again on its next layout pass.
	 */
	public void notifyDataSetChanged() {
		dataSetObservable.notifyChanged();
	}
}
