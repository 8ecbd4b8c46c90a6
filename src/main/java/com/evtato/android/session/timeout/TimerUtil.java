package com.evtato.android.session.timeout;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * TimerUtil class is a singleton.
 * This class must be used for creating a background timer that can be accessed from any context
 * untill it's running.
 * Set a TickListener and if necessary find the time left fromm the TimerUtil object after it has
 * been set.
 * Do remember to call resetTimer() to kill the timer in order to save memory.
 */

public class TimerUtil {

    /**
     * Lazily created and not synchronized. All state below is static, so every instance shares one
     * timer.
     */
    private static TimerUtil timerUtil = null;
    private final static String TAG = "TimerUtil";
    private static CountDownTimer timer;
    private static long defaultCountDownInterval = 1000;
    private static TickListener tickListener;
    private static long millisLeft;

    public static TimerUtil getInstance() {
        if (timerUtil == null)
            timerUtil = new TimerUtil();
        return timerUtil;
    }

    /**
     * All times are in milliseconds.
     */
    public static void startTimer(TickListener tickListener, long durationInMillis, long countDownInterval) {
        //Disables any other alive listeners and timer in order to avoid memory leaks
        resetTimer();

        // Captured so the callbacks can check whether this timer started with a listener.
        final TickListener listener = tickListener;

        TimerUtil.tickListener = tickListener;
        timer = new CountDownTimer(durationInMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                // Updated even with no listener, so getMillisLeft still works.
                millisLeft = millisUntilFinished;
                //Only notify when this timer was started with a listener
                if (listener != null)
                    TimerUtil.tickListener.onTick(millisLeft);


            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish() called");
                millisLeft = 0;
                //Only notify when this timer was started with a listener
                if (listener != null)
                    TimerUtil.tickListener.onTimerFinish();
            }
        }.start();
    }

    public static void startTimer(TickListener tickListener, long durationInMillis) {
        //Disables any other alive listeners and timer in order to avoid memory leaks
        resetTimer();

        final TickListener listener = tickListener;

        TimerUtil.tickListener = tickListener;
        timer = new CountDownTimer(durationInMillis, defaultCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                millisLeft = millisUntilFinished;
                //Uses the listener this timer was started with, so a later change of the
                //static tickListener does not affect this timer.
                if (listener != null)
                    tickListener.onTick(millisLeft);

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish() called");
                millisLeft = 0;
                //Uses the listener this timer was started with, so a later change of the
                //static tickListener does not affect this timer.
                if (listener != null)
                    tickListener.onTimerFinish();
            }
        }.start();
    }

    /**
     * Internally cancels the timer and resets the tick listener.
     * Always call this method before resetting any timer.
     * This method is automatically called before initiating a new timer or restarting.
     */
    public static void resetTimer() {
        Log.d(TAG, "resetTimer() called");

        if (timer != null) {
            // Cancels only the most recent timer; the reference is kept but no longer runs.
            timer.cancel();
        }
        tickListener = null;
        // getMillisLeft returns 0 until the next tick.
        millisLeft = 0;
    }

    public static void restartTimer(TickListener listener, long duration, long countDownInterval) {
        Log.d(TAG, "restartTimer() called with: listener = [" + listener + "], duration = [" + duration + "], countDownInterval = [" + countDownInterval + "]");
        // startTimer already resets, so this call is redundant but harmless.
        resetTimer();
        startTimer(listener, duration, countDownInterval);
    }

    public static long getMillisLeft() {
        return millisLeft;
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);
        void onTimerFinish();
    }
}
