package com.evtato.android.session.timeout;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * This is just like a standard CountDownTimer, except you have a
 * OnUpdateCountdownTimerListener and a OnTimerFinishedListener
 * to listen for updates to the timer countdown and when it is finished.
 */
public class CustomCountDownTimer extends CountDownTimer {
    /**
     * Both listeners are called without a null check, so neither may be null once the timer
     * starts.
     */
    private final OnTimerFinishedListener onTimerFinishedListener;
    private final OnUpdateCountdownTimerListener onUpdateCountdownTimerListener;
    /**
     * Whole seconds, truncated; holds the constructor value until the first tick.
     */
    private long secondsRemaining;

    public CustomCountDownTimer(long millisInFuture,
                                long countDownInterval,
                                OnTimerFinishedListener onTimerFinishedListener,
                                OnUpdateCountdownTimerListener onUpdateCountdownTimerListener,
                                long secondsRemaining) {

        // millisInFuture and countDownInterval go straight to CountDownTimer and are in
        // milliseconds.
        super(millisInFuture, countDownInterval);
        this.onTimerFinishedListener = onTimerFinishedListener;
        this.onUpdateCountdownTimerListener = onUpdateCountdownTimerListener;
        this.secondsRemaining = secondsRemaining;
    }

    /**
     * Integer division truncates, so 2999 ms left reports as 2 seconds.
     */
    @Override
    public void onTick(long msUntilFinished) {
        // Save the timer's seconds remaining so that we can access
        // it from other classes.
        secondsRemaining = msUntilFinished/1000;

        // Update the listener's countdown with the updated
        // secondsRemaining
        onUpdateCountdownTimerListener.updateSecondsRemaining(secondsRemaining);

        // Logs what the listener reports back after the update, not the raw tick value.
        Log.d(CustomCountDownTimer.class.getSimpleName(), "onTick: " + onUpdateCountdownTimerListener.getUpdatedCountdownTime());
    }

    @Override
    public void onFinish() {
        // Only the finished listener is told; secondsRemaining is not zeroed here.
        onTimerFinishedListener.onTimerFinished();
    }
}
