package com.evtato.android.session.timeout;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * All methods and fields are static because none of them rely on instance fields. This makes it
 * easier to use since we don't have to instantiate the class just to access these methods and fields.
 * Note: this is for an activity-level timeout interval.
 */
public class TimerAlarmManager {
    /**
     * Holds the last value computed by getNowSeconds; it is shared by all callers.
     */
    private static long nowSeconds;

    /**
     * @return the time right now in seconds.
     */
    public static long getNowSeconds() {
        Calendar cal = Calendar.getInstance();
        long millisecondsNow = cal.getTimeInMillis();
        // Truncates to whole seconds, so up to 999 ms are dropped.
        nowSeconds = millisecondsNow / 1000;
        return nowSeconds;
    }

    /**
     * Set's an Alarm using AlarmManger to expire a task in seconds.
     */
    public static long setAlarm(Context context, long nowSeconds, long secondsRemaining) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TimerExpiredReceiver.class);
        // Request code 0 and the same intent let removeAlarm find and cancel this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // The argument is in seconds and AlarmManager wants milliseconds; 1000 + 180 seconds gives
        // 1180000 ms.
        long wakeUpTime = (nowSeconds + secondsRemaining) * 1000;

        /**
         * AlarmManager.RTC_WAKEUP wakes the CPU of the phone up when the Alarm fires.
         * AlarmManager.RTC would not wake the CPU up, which conserves battery life when
         * the work can wait until the app comes to foreground again.
         */
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, wakeUpTime, pendingIntent);


        // Stores the start time, not the wake-up time.
        PrefUtil.setAlarmTime(nowSeconds, context);

        // Always returns 1.
        return 1;
    }

    /**
     * Removes set alarm from AlarmManger
     */
    public static void removeAlarm(Context context) {
        Intent intent = new Intent(context, TimerExpiredReceiver.class);
        // Must match the PendingIntent built in setAlarm, or cancel finds nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
        // 0 marks that no alarm is pending.
        PrefUtil.setAlarmTime(0L, context);
    }
}
