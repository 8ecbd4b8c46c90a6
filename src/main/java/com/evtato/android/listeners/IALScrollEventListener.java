/*
 * Declares one callback, onScrollEnd, which receives the virtual page number to load.
 */
package com.evtato.android.listeners;

public interface IALScrollEventListener {
    void onScrollEnd(int virtualPageNumberToBeLoaded);
}
