package com.evtato.android.widget;

/**
 * The listener to spot the shuffledListView drop
 */

public interface ShuffleDropListener {
    /**
     * Called when a drop completes, with the item's from and to values.
     */
    void onDrop(int from, int to);
}
