/*
 * Callback that passes one string value back to a listener.
 */
package com.evtato.android.paramview;

interface FragmentListener {
    void onReturnValue(String value);
}
