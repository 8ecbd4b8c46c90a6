/*
 * Defines one callback that hands a list of SettingSortItem entries to a listener.
 */
package com.evtato.android.paramview;

import com.evtato.android.bean.SettingSortItem;

import java.util.ArrayList;

public interface SortValueChangeListener {
	public void onSortValueChange( ArrayList<SettingSortItem> sortItems );
}
