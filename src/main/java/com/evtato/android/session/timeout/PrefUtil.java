/*
 * Stores session-timeout settings and timer bookkeeping in the app's default SharedPreferences,
 * with each value under its own fixed key. Getters return a fallback when a key is absent: an
 * empty string, 0, false, or three minutes for the timeout. Setters write through apply(), so a
 * value is visible to later reads at once while the disk write finishes in the background. Timer
 * state is kept as an enum ordinal, so reads and writes depend on the declaration order in
 * TimerState.
 */
package com.evtato.android.session.timeout;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtil {

    private static final String SERVER_TOKEN = "com.evtato.android.server_token";
    private static final String TIMER_STATE_ID = "com.evtato.android.timer_state";
    private static final String TIMER_SEC_REMAINING_ID = "com.evtato.android.timer_seconds_remaining";
    private static final String PREVIOUS_TIMER_LENGTH_SECONDS_ID = "com.evtato.android.timer_length";
    private static final String ALARM_SET_TIME_ID = "com.evtato.android.backgrounded_time";
    private static final String TIMEOUT_DURATION = "com.evtato.android.timeout_duration";
    private static final String IS_PASSCODE_MANDATE = "com.evtato.android.is_passcode_mandate";

    public static String getServerToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_TOKEN, "");
    }

    public static void setServerToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(SERVER_TOKEN, token)
                .apply();
    }

    /**
     * Gets the timeout duration.
     *
     * @param context the context
     * @return the timeout duration [default: 180000 ms = 3 minutes]
     */
    public static long getTimeoutDuration(Context context) {
        // The fallback 3 * 60 * 1000L is 180000 ms; the L suffix makes the whole product a long.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(TIMEOUT_DURATION, 3 * 60 * 1000L);
    }

    /**
     * Sets the timeout duration.
     *
     * @param context         the context
     * @param timeoutDuration the timeout duration in milliseconds
     */
    public static void setTimeoutDuration(Context context, long timeoutDuration) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(TIMEOUT_DURATION, timeoutDuration)
                .apply();
    }

    /**
     * Gets mandatory passcode flag.
     *
     * @param context the context
     * @return false [default]
     */
    public static boolean getIsPasscodeMandate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_PASSCODE_MANDATE, false);
    }

    /**
     * Sets mandatory passcode flag.
     *
     * @param context           the context
     * @param isPasscodeMandate the mandatory passcode flag
     */
    public static void setIsPasscodeMandate(Context context, boolean isPasscodeMandate) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(IS_PASSCODE_MANDATE, isPasscodeMandate)
                .apply();
    }


    public static TimerState getTimerState(Context context) {
        // A missing key yields ordinal 0, which maps to Stopped, the first TimerState constant.
        int ordinal = PreferenceManager.getDefaultSharedPreferences(context).getInt(TIMER_STATE_ID, 0);
        // The stored int is used directly as an index, so reordering or removing TimerState
        // constants changes what saved values mean.
        return TimerState.values()[ordinal];
    }

    public static void setTimerState(Context context, TimerState state) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(TIMER_STATE_ID, state.ordinal())
                .apply();
    }

    public static long getSecondsRemaining(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(TIMER_SEC_REMAINING_ID, 0);
    }

    /**
     * The boxed Long is unboxed for putLong, so passing null throws NullPointerException.
     */
    public static void setSecondsRemaining(Context context, Long seconds) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(TIMER_SEC_REMAINING_ID, seconds)
                .apply();
    }

    /**
     * No separate key exists for the timer length; it returns the timeout duration, which is in
     * milliseconds.
     */
    public static long getTimerLength(Context context) {
        return getTimeoutDuration(context);
    }

    public static long getPreviousTimerLengthSeconds(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREVIOUS_TIMER_LENGTH_SECONDS_ID, 0);
    }

    /**
     * Unlike most setters here, the value comes before the Context.
     */
    public static void setPreviousTimerLengthSeconds(Long seconds, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(PREVIOUS_TIMER_LENGTH_SECONDS_ID, seconds);
        editor.apply();
    }


    /**
     * A value of 0 means no alarm is recorded: removeAlarm and TimerExpiredReceiver write 0, and
     * setAlarm writes the current time in seconds.
     */
    public static long getAlarmSetTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(ALARM_SET_TIME_ID, 0);
    }

    /**
     * Takes the value before the Context, matching setPreviousTimerLengthSeconds.
     */
    public static void setAlarmTime(Long alarmTime, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(ALARM_SET_TIME_ID, alarmTime);
        editor.apply();
    }

}
