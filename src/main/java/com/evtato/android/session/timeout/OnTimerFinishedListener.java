package com.evtato.android.session.timeout;

/**
 * This means that you must implement onTimerFinished() anywhere you
 * implement this.
 */
public interface OnTimerFinishedListener {
    /**
     * Called once from the timer's onFinish.
     */
    void onTimerFinished();
}
