package com.evtato.android.session.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTimeoutTest {

    @Test
    public void idleAlarmFiresTheReceiverThatStopsTheTimer() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtil.setTimerState(context, TimerState.Running);
        TimerAlarmManager.setAlarm(context, 1000, 180);

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(1180000L, alarm.triggerAtTime);
        assertEquals(1000L, PrefUtil.getAlarmSetTime(context));

        new TimerExpiredReceiver().onReceive(context, new Intent());
        assertEquals(TimerState.Stopped, PrefUtil.getTimerState(context));
        assertEquals(0L, PrefUtil.getAlarmSetTime(context));
    }
}
