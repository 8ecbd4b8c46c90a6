package com.evtato.android.session.timeout;

/**
 * This means that you must implement updateSecondsRemaining() anywhere you implement this.
 */
public interface OnUpdateCountdownTimerListener {
    /**
     * Receives whole seconds, truncated, on every tick.
     */
    void updateSecondsRemaining(long secondsRemaining);

    /**
     * @return Updated Countdown time from the timer.
     */
    String getUpdatedCountdownTime();
}
