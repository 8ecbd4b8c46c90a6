/*
 * Drives TimerTestActivity's session timer, which starts at 3:00 and counts down on screen once
 * play is pressed. Pausing the screen schedules an alarm for the time still left. Sending that
 * alarm's PendingIntent runs its receiver, after which the resumed screen shows 3:00 again and
 * play is enabled.
 */
package com.evtato.android.session.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.android.intellicuslib.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import test.TimerTestActivity;

/**
 * The session timer screen: it counts the time-out down while on view, and in the background an
 * alarm takes over, whose receiver stops the timer.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

	@Test
	public void timerCountsDownAndItsBackgroundAlarmStopsIt() throws Exception {
		ActivityController<TimerTestActivity> controller = Robolectric.buildActivity(TimerTestActivity.class).setup();
		TimerTestActivity screen = controller.get();
		TextView timer = (TextView) screen.findViewById(R.id.txt_timer);
		assertEquals("3:00", timer.getText().toString());

		screen.findViewById(R.id.btn_play).performClick();
		// Five seconds of main looper time move the timer from 3:00 into the 2:5x range.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		String shown = timer.getText().toString();
		assertTrue(shown.startsWith("2:5"));

		controller.pause();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The time left is 120 seconds plus the seconds shown, so "2:55" gives (120 + 55) × 1000 =
		// 175000 ms; PrefUtil.getAlarmSetTime is in seconds and is scaled to milliseconds to match
		// triggerAtTime.
		assertEquals((120 + Long.parseLong(shown.substring(2))) * 1000, alarm.triggerAtTime - PrefUtil.getAlarmSetTime(screen) * 1000);
		alarm.operation.send();
		// Idling lets the receiver's work on the main thread finish before the screen resumes.
		shadowOf(Looper.getMainLooper()).idle();

		controller.resume();
		assertEquals("3:00", timer.getText().toString());
		assertTrue(screen.findViewById(R.id.btn_play).isEnabled());
	}
}
