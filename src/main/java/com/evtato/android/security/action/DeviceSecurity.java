/*
 * Keeps the app passcode, its on/off flag and two retry counters in SharedPreferenceHelper as byte
 * blobs, each passed through EvtatoUtils encryption. It can also wipe the stored entities and open
 * the lock screen. DeviceSecurity is a lazily created singleton whose public methods forward to
 * one inner Secure instance, which does the encoding and storage. A passcode is checked by
 * encrypting the candidate and comparing bytes, not by decrypting the stored one. Turning the
 * requirement off also deletes the saved passcode.
 */
package com.evtato.android.security.action;

import android.content.Context;
import android.content.Intent;

import com.android.intellicuslib.R;
import com.evtato.android.LockActivity;
import com.evtato.android.sql.SharedPreferenceHelper;
import com.evtato.util.IALDBOperations;
import com.evtato.util.EvtatoUtils;

import java.util.Arrays;

public class DeviceSecurity {
	private static DeviceSecurity devicePIN;
	public static final int RESULT_CODE_PASSCODE_VERIFIED = 444;
	public static final int RESULT_CODE_PASSCODE_NOT_VARIFIED = 445;
	public static final int RESULT_CODE_ACTION_CANCELED = 446;
	public static final int RESULT_CODE_PASSCODE_CHANGED_SUCCESS = 447;
	Secure secure;
	/**
	 * Both retry counters start from this value when reset, and it is their default when nothing
	 * is stored.
	 */
	private static final int MAX_TRIAL_COUNT = 10;

	private DeviceSecurity() {
		secure = new Secure();
	}

	/**
	 * Builds the instance on the first call and returns that same object on later calls.
	 */
	public static DeviceSecurity getInstance() {
		if (devicePIN == null) {
			devicePIN = new DeviceSecurity();
		}
		return devicePIN;
	}

	public boolean validatePIN(Context context, final String passCode) {
		return secure.validatePIN(context, passCode);
	}

	public int getRemaningCountForPINRemove(Context context) {
		return secure.getRemaningCountForPINRemove(context);
	}

	public int reduceRemaningCountForPINRemove(Context context) {
		return secure.reduceRemaningCountForPINRemove(context);
	}

	public int resetRemaningCountForPINRemove(Context context) {
		return secure.resetRemaningCountForPINRemove(context);
	}

	public int getRemaningCountToUnlockAttempts(Context context) {
		return secure.getRemaningCountToUnlockAttempts(context);
	}

	public int reduceRemaningCountToUnlockAttempts(Context context) {
		return secure.reduceRemaningCountToUnlockAttempts(context);
	}

	public int resetRemaningCountToUnlockAttempts(Context context) {
		return secure.resetRemaningCountToUnlockAttempts(context);
	}

	public void savePassCode(Context context, final String passCode) {
		secure.savePassWord(context, passCode);
	}

	private String getPassCode(Context context) {
		return secure.getPassCode(context);
	}

	public void setPassRequired(Context context, final boolean required) {
		secure.setPassRequired(context, required);
	}

	public boolean isPassCodeRequired(Context context) {
		return secure.isPassCodeRequired(context);
	}

	public boolean hasPassCode(Context context) {
		return secure.hasPassCode(context);
	}

	/**
	 * All entities are deleted through IALDBOperations before LockActivity starts, so the data is
	 * gone by the time the lock screen shows. NEW_TASK lets a non-Activity context start the
	 * activity, and SINGLE_TOP reuses a LockActivity already at the top of the task instead of
	 * stacking another.
	 */
	public void blockApp(Context context) {
		IALDBOperations.getInstance().deleteAllEntity(context);
		Intent intent = new Intent(context, LockActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * All values are stored as encrypted blobs; when EvtatoUtils returns null, the plain bytes
	 * are stored or read instead.
	 */
	private class Secure {
		/**
		 * This encrypted "false" is the default blob, so isPassCodeRequired reports false when no
		 * flag has been stored.
		 */
		private final byte[] _FALSE;

		public Secure() {
			_FALSE = encrypt(String.valueOf(false));
		}

		public boolean isPassCodeRequired(Context context) {
			return Boolean.valueOf(decrypt(SharedPreferenceHelper.getBLOB(
					context.getString(R.string.preferences_app_pass_code_required), _FALSE)));
		}

		/**
		 * An absent or empty stored passcode always fails. The stored blob is compared byte for
		 * byte with a fresh encryption of the candidate, so a match needs encrypt to give the same
		 * bytes for the same input each time.
		 */
		public boolean validatePIN(Context context, final String passCode) {
			final byte[] existing = SharedPreferenceHelper.getBLOB(context.getString(R.string.preferences_app_pass_code),
					new byte[0]);

			if (existing.length == 0) {
				return false;
			}

			if (Arrays.equals(encrypt(passCode), existing)) {
				return true;
			}
			return false;
		}

		public boolean hasPassCode(Context context) {
			return SharedPreferenceHelper
					.getBLOB(context.getString(R.string.preferences_app_pass_code), new byte[0]).length > 0;
		}

		/**
		 * Clearing the flag also deletes the passcode blob. After that, hasPassCode and
		 * validatePIN return false until savePassCode stores a new one.
		 */
		public void setPassRequired(Context context, final boolean required) {
			final byte[] encrypted = encrypt(String.valueOf(required));
			SharedPreferenceHelper.putBLOB(context.getString(R.string.preferences_app_pass_code_required), encrypted);
			if (!required) {
				SharedPreferenceHelper.delete(context.getString(R.string.preferences_app_pass_code));
			}
		}

		/**
		 * Falls back to reading the bytes as plain text when EvtatoUtils.decrypt returns null.
		 * This mirrors encrypt's fallback of storing plain bytes.
		 */
		private String decrypt(final byte[] bytes) {
			final String decrypted = EvtatoUtils.decrypt(bytes);
			return decrypted == null ? new String(bytes) : decrypted;
		}

		private byte[] encrypt(final String value) {
			final byte[] encrypted = EvtatoUtils.encrypt(value);
			return encrypted == null ? value.getBytes() : encrypted;
		}

		private void savePassWord(Context context, final String passCode) {
			final byte[] encrypted = encrypt(passCode);
			SharedPreferenceHelper.putBLOB(context.getString(R.string.preferences_app_pass_code), encrypted);
		}

		private String getPassCode(Context context) {
			final byte[] encrypted = SharedPreferenceHelper.getBLOB(
					context.getString(R.string.preferences_app_pass_code), new byte[0]);
			if (encrypted.length == 0) {
				return null;
			}
			return decrypt(encrypted);
		}

		private void saveCount(Context context, int count, final String key) {
			SharedPreferenceHelper.putBLOB(key, encrypt(String.valueOf(count)));
		}

		/**
		 * The default blob is the unencrypted text of MAX_TRIAL_COUNT. An unset counter therefore
		 * reads as 10 when EvtatoUtils.decrypt returns null for it. Any text that is not an
		 * integer makes parseInt throw.
		 */
		private int getCount(Context context, final String key) {
			return Integer.parseInt(decrypt(SharedPreferenceHelper.getBLOB(key, String.valueOf(MAX_TRIAL_COUNT)
					.getBytes())));
		}

		// ************* Remove PIN ******************
		private int getRemaningCountForPINRemove(Context context) {
			return getCount(context, context.getString(R.string.preferences_app_remove_lock_remaning_count));
		}

		/**
		 * Decrements the counter with a floor at zero and saves the result: a stored 10 becomes 9,
		 * while 0 stays 0. The new value is returned.
		 */
		private int reduceRemaningCountForPINRemove(Context context) {
			int count = getCount(context, context.getString(R.string.preferences_app_remove_lock_remaning_count));
			count = count == 0 ? count : count - 1;
			saveCount(context, count, context.getString(R.string.preferences_app_remove_lock_remaning_count));
			return count;
		}

		private int resetRemaningCountForPINRemove(Context context) {
			saveCount(context, MAX_TRIAL_COUNT,
					context.getString(R.string.preferences_app_remove_lock_remaning_count));
			return MAX_TRIAL_COUNT;
		}

		// ************* Unlock PIN ******************
		private int getRemaningCountToUnlockAttempts(Context context) {
			return getCount(context, context.getString(R.string.preferences_app_unlock_remaning_count));
		}

		/**
		 * Uses the same floor-at-zero decrement as the PIN-removal counter, but on the
		 * unlock-attempt key.
		 */
		private int reduceRemaningCountToUnlockAttempts(Context context) {
			int count = getCount(context, context.getString(R.string.preferences_app_unlock_remaning_count));
			count = count == 0 ? count : count - 1;
			saveCount(context, count, context.getString(R.string.preferences_app_unlock_remaning_count));
			return count;
		}

		/**
		 * Writes MAX_TRIAL_COUNT back encrypted and returns it without rereading storage.
		 */
		private int resetRemaningCountToUnlockAttempts(Context context) {
			saveCount(context, MAX_TRIAL_COUNT, context.getString(R.string.preferences_app_unlock_remaning_count));
			return MAX_TRIAL_COUNT;
		}
	}
}
