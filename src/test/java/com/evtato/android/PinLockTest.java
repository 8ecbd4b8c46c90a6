/*
 * Exercises the PIN lock through SettingsActivity, PasscodeActivity, RemovePasscodeActivity and
 * LockActivity under Robolectric, with no server. setUp opens the third settings item; setPin
 * switches the passcode on, types the PIN twice and returns the PIN screen's result to the paused
 * settings screen. Lifecycle steps are driven by hand through ActivityController, and
 * lastStartedActivity takes the newest started intent and clears the rest, so each check sees only
 * what the step before it launched. DeviceSecurity is queried for attempt counters and passcode
 * flags.
 */
package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.typePin;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.intellicus.ui.HomeActivity;
import com.android.intellicus.ui.SettingsActivity;
import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.security.action.DeviceSecurity;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.SharedPreferenceDBHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings, Security: set the PIN, the lock on return from the background and after the idle
 * time-out, wrong and right PINs, removal.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

	/**
	 * Kept so the test can pause, stop, start and resume the settings screen around the PIN
	 * screens.
	 */
	private ActivityController<SettingsActivity> settingsController;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		settingsController = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings = settingsController.get();
		ListView items = (ListView) settings.findViewById(R.id.settings_list_view);
		// Position 2 is the third settings item; idling lets its page load before the passcode
		// switch is looked up.
		items.performItemClick(items.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		ScreensTestSupport.clearStorage();
	}

	private CompoundButton passcodeSwitch() {
		return (CompoundButton) settings.findViewById(R.id.passcodeSwitch);
	}

	private static <T extends BaseActivity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The screen started last; the earlier ones are dropped.
	 */
	private static Intent lastStartedActivity() {
		// Returns null when nothing was started, which the idle time-out test relies on.
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return last;
	}

	/**
	 * Switch on, the PIN twice, and the result back to the settings.
	 */
	private void setPin(String pin) {
		passcodeSwitch().performClick();
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Settings pauses before the PIN screen is built, as on a device.
		settingsController.pause();
		PasscodeActivity passcode = open(PasscodeActivity.class, intent);
		typePin(passcode, pin);
		passcode.findViewById(R.id.key_next).performClick();
		// The second entry confirms the first; after both, the PIN screen must finish.
		typePin(passcode, pin);
		passcode.findViewById(R.id.key_next).performClick();
		assertTrue(passcode.isFinishing());
		// The PIN screen's own result code is handed back to settings before it resumes.
		shadowOf(settings).receiveResult(intent, shadowOf(passcode).getResultCode(), null);
		settingsController.resume();
	}

	@Test
	public void pinAskedAfterBackgroundWrongPinCountsDownRightPinUnlocksAndIsRemoved() throws Exception {
		setPin("1234");
		assertTrue(passcodeSwitch().isChecked());

		// The app compares the wall clock with the time its last screen paused.
		settingsController.pause().stop();
		// A real pause of 1.1 s is needed because the check uses the wall clock, which idling the
		// looper does not move.
		Thread.sleep(1100);
		settingsController.start();
		Intent lock = lastStartedActivity();
		assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
		// The screen below pauses before the PIN screen starts, as on a device.
		settingsController.resume().pause();
		PasscodeActivity passcode = open(PasscodeActivity.class, lock);
		typePin(passcode, "1111");
		typePin(passcode, "2222");
		// Two wrong PINs leave 8 of the 10 unlock attempts, and the error text is formatted with
		// that 8.
		assertEquals(8, DeviceSecurity.getInstance().getRemaningCountToUnlockAttempts(passcode));
		TextView error = (TextView) passcode.findViewById(R.id.error_msg);
		assertEquals(passcode.getString(R.string.pincode_screen_msg_offpasscode_remaning_atampts, 8), error.getText().toString());
		typePin(passcode, "1234");
		assertTrue(passcode.isFinishing());
		assertEquals(DeviceSecurity.RESULT_CODE_PASSCODE_VERIFIED, shadowOf(passcode).getResultCode());
		// The right PIN finishes with RESULT_CODE_PASSCODE_VERIFIED and puts the counter back to
		// 10.
		assertEquals(10, DeviceSecurity.getInstance().getRemaningCountToUnlockAttempts(passcode));
		settingsController.resume();

		// With a PIN set, the same switch starts RemovePasscodeActivity instead of the PIN setup.
		passcodeSwitch().performClick();
		Intent remove = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RemovePasscodeActivity.class.getName(), remove.getComponent().getClassName());
		settingsController.pause();
		RemovePasscodeActivity removal = open(RemovePasscodeActivity.class, remove);
		typePin(removal, "4321");
		// Removal has its own counter: one wrong PIN leaves 9.
		assertEquals(9, DeviceSecurity.getInstance().getRemaningCountForPINRemove(removal));
		typePin(removal, "1234");
		shadowOf(settings).receiveResult(remove, shadowOf(removal).getResultCode(), null);
		settingsController.resume();
		// After the right PIN the switch is off and DeviceSecurity reports no PIN and none
		// required.
		assertFalse(passcodeSwitch().isChecked());
		assertFalse(DeviceSecurity.getInstance().isPassCodeRequired(settings));
		assertFalse(DeviceSecurity.getInstance().hasPassCode(settings));
	}

	@Test
	public void tenWrongPinsWipeTheDataAndLockTheApp() throws Exception {
		setPin("1234");
		ReportsBean report = new ReportsBean();
		report.id = "R1";
		report.name = "Sales by Region";
		report.setServerKey("server");
		// A listed report is stored so the wipe can be checked by its row id.
		long rowId = DBHelper.getInstance().insertEntityEntry(EntityType.REPORT, report, true);
		DBHelper.getInstance().setAllowedInListing(rowId, EntityType.REPORT, EntityListSchema.FLAG_ALLOWED_IN_LISTING_TRUE);
		settingsController.pause();

		// The lockApp extra opens the PIN screen as an app lock rather than as PIN setup.
		Intent lock = new Intent(settings, PasscodeActivity.class).putExtra("com.evtato.lockApp", true);
		ActivityController<PasscodeActivity> controller = Robolectric.buildActivity(PasscodeActivity.class, lock).setup();
		PasscodeActivity passcode = controller.get();
		// Nine wrong PINs leave the last attempt, which has its own message.
		for (int i = 0; i < 9; i++) {
			typePin(passcode, "9999");
		}
		TextView error = (TextView) passcode.findViewById(R.id.error_msg);
		assertEquals(passcode.getString(R.string.pincode_screen_msg_offpasscode_last_atampt), error.getText().toString());
		// Clears what the nine attempts started, so the check below sees only what the tenth
		// starts.
		lastStartedActivity();
		typePin(passcode, "9999");

		assertEquals(LockActivity.class.getName(), lastStartedActivity().getComponent().getClassName());
		// The tenth wrong PIN starts LockActivity and the stored report is gone.
		assertNull(IALUtils.getEntity(rowId, EntityType.REPORT));
		// From now on the PIN screen hands over to the lock screen at once.
		controller.pause();
		PasscodeActivity again = open(PasscodeActivity.class, lock);
		// Once locked, a new PIN screen finishes at once and starts LockActivity again.
		assertTrue(again.isFinishing());
		assertEquals(LockActivity.class.getName(), lastStartedActivity().getComponent().getClassName());
	}

	@Test
	public void idleTimeoutLocksTheApp() throws Exception {
		setPin("1234");
		settingsController.pause();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Drops intents started while the home screen was set up.
		lastStartedActivity();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
		// The interaction restarts the idle time: 170 s have passed, and after 170 more, 340 in
		// all, nothing is started yet.
		home.get().onUserInteraction();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
		assertNull(lastStartedActivity());
		// 11 s more, 181 s after the interaction, starts the PIN screen, so the time-out lies
		// between 170 and 181 s of no interaction.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Intent lock = lastStartedActivity();
		assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("com.evtato.lockApp", false));

		// In the background the time-out doesn't run: the app asks for the PIN on its return.
		home.get().onUserInteraction();
		home.pause().stop();
		// 200 s in the background start nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertNull(lastStartedActivity());
	}

	@Test
	public void pinSetAfterEncryptionIsSwitchedOffIsKeptOnRestart() throws Exception {
		((CompoundButton) settings.findViewById(R.id.encryptionSwitch)).setChecked(false);
		// Switching encryption off shows a dialog; the PIN is set only once it is gone.
		waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		setPin("1234");

		// As on a restart, the database is opened again from its file.
		SharedPreferenceDBHelper.getInstance().resetDBObject();
		// After the database is reopened the PIN is still required.
		assertTrue(DeviceSecurity.getInstance().isPassCodeRequired(settings));
	}
}
