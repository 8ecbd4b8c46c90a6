package com.evtato.android.session.timeout;

import android.content.Context;

/**
 * Receives a Context so the implementer can reach preferences or start screens.
 */
public interface OnSessionTimeoutListener {
    void onSessionTimeout(Context context);   //On session timeout reset logic
}
