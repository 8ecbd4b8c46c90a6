package com.evtato.android.session.timeout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires when the alarm set in TimerAlarmManager expires.
 */
public class TimerExpiredReceiver extends BroadcastReceiver {

    //BroadcastReceiver are "short lived". It basically runs for 10 seconds
    //at max before getting killed. So we cannot launch any intent or activities that
    //may require more time than 10 seconds

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only persists state; the app reads it when it next comes to the foreground.
        PrefUtil.setTimerState(context, TimerState.Stopped);
        // Clears the alarm marker, matching removeAlarm.
        PrefUtil.setAlarmTime(0L, context);
    }
}
