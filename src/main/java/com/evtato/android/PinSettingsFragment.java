/*
 * Shows a passcode switch and an encryption switch whose checked states are redrawn from stored
 * settings rather than kept from the user's taps. Turning the passcode switch on opens the
 * passcode activity in set mode. Turning it off opens a removal activity, unless any configured
 * server's security policy mandates a passcode, in which case the switch is reset and an alert is
 * shown. Toggling encryption starts a background task that converts report files and three
 * databases, then stores the new flag. Results from the launched activities return through
 * onActivityResult, which redraws the switches.
 */
package com.evtato.android;

import java.util.List;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.android.intellicuslib.R;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.IALAppLevelInfo;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.security.action.DeviceSecurity;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.util.FileUtils;

public class PinSettingsFragment extends BaseFragment {
	/**
	 * Request codes that tell the two launched activities apart when onActivityResult is called.
	 */
	private static final int ACTIVITY_VALIDATE_PIN = 1000;
	private static final int ACTIVITY_SET_PINCODE = 1001;

	/**
	 * Dialog id passed to the activity's showDialog and matched in onCreateDialog.
	 */
	private static final int PASSCODE_CAN_NOT_REMOVE = 2000;

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.settings_pin_fragment;
	}

	@Override
	protected void handleIntent(ScreenBean screen) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The switches are synced only after the view exists, because updateSecurityCheckSwich
		// finds them by id.
		updateSecurityCheckSwich();
	}

	/**
	 * Returns true at the first server whose policy mandates a passcode; an empty server list
	 * gives false, so removal is allowed.
	 */
	private boolean isAnySecurityPolicyMandatePAssCode() {
		List<ServerInfo> serverList = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerList();
		for (ServerInfo serverInfo : serverList) {
			if (serverInfo.getSecurityPolicyBean().isMandatePasscode()) {
				return true;
			}
		}

		return false;
	}

	private void showPassCodeScreen() {
		Intent pinIntent = new Intent(getActivity(), PasscodeActivity.class);
		pinIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Extra asking the passcode activity for its set-PIN mode; the outcome is handled under
		// ACTIVITY_SET_PINCODE.
		pinIntent.putExtra("com.evtato.ispinsetview",
				true);

		startActivityForResult(pinIntent, ACTIVITY_SET_PINCODE);
	}

	private void showPINConformationDialog() {

		// Opens the removal activity rather than a dialog; its result code decides in
		// onActivityResult whether the requirement is cleared.
		Intent validatePinIntent = new Intent(getActivity(),
				RemovePasscodeActivity.class);
		validatePinIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(validatePinIntent, ACTIVITY_VALIDATE_PIN);
	}

	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton chkBxSecurityCodeYesNo,
				boolean isChecked) {

			// One listener serves both switches, so the view id selects the branch.
			if (chkBxSecurityCodeYesNo.getId() == R.id.encryptionSwitch) {
				// The encryption work runs in the background, and the flag is saved there once
				// the files and databases are converted.
				if (isChecked) {
					enableEncryption(true);
				} else {
					enableEncryption(false);
				}
			} else if (chkBxSecurityCodeYesNo.getId() == R.id.passcodeSwitch) {

				if (isChecked) { // switch is turned to on
					// The stored requirement is not changed here; after the setup screen returns,
					// the switch is redrawn from DeviceSecurity, so a cancelled setup turns it
					// back off.
					showPassCodeScreen();
				} else {
					if (isAnySecurityPolicyMandatePAssCode()) {
						// set the switch back to ON
						updateSecurityCheckSwich();
						// The switch is reverted at once, then the redraw and the alert are posted
						// so they run after the current checked-change callback has returned.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								updateSecurityCheckSwich();
								getActivity()
										.showDialog(PASSCODE_CAN_NOT_REMOVE);
							}
						}, 1);
					} else {
						showPINConformationDialog();
					}
				}
			}
		}
	};

	private void updateSecurityCheckSwich() {
		// The listener is detached while setChecked runs, so a programmatic change does not
		// re-enter onCheckedChanged and relaunch a screen or start an encryption task.
		CompoundButton securityCodeToggle = (CompoundButton) findViewById(R.id.passcodeSwitch);
		securityCodeToggle.setOnCheckedChangeListener(null);
		securityCodeToggle.setChecked(DeviceSecurity.getInstance()
				.isPassCodeRequired(getActivity()));
		securityCodeToggle.setOnCheckedChangeListener(onCheckedChangeListener);

		// Same detach, set, reattach pattern for the encryption switch.
		CompoundButton encryptionToggle = (CompoundButton) findViewById(R.id.encryptionSwitch);
		encryptionToggle.setOnCheckedChangeListener(null);
		encryptionToggle.setChecked(EvtatoAndroidApp.getInstance()
				.getAppLevelInfo().isEncrypyionEnabled());
		encryptionToggle.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than these two skip local handling and go straight to super.
		switch (requestCode) {

		case ACTIVITY_VALIDATE_PIN: {
			// Only a verified result from the removal screen clears the passcode requirement; any
			// other result, including cancel, leaves it set and the switch is redrawn from stored
			// state.
			if (resultCode == DeviceSecurity.RESULT_CODE_PASSCODE_VERIFIED) {
				DeviceSecurity.getInstance().setPassRequired(getActivity(),
						false);
			}
			updateSecurityCheckSwich();
			break;
		}

		case ACTIVITY_SET_PINCODE: {
			// The result code is not checked; the switch simply reflects whatever DeviceSecurity
			// now reports.
			updateSecurityCheckSwich();
			break;
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		// The alert is not cancelable, so this dismiss-only button is the only way to close it.
		OnClickListener dialogOnClickListerner = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInfc, int which) {
				dialogInfc.dismiss();
			}
		};

		switch (id) {
		case PASSCODE_CAN_NOT_REMOVE: {
			Builder builder = new AlertDialog.Builder(getActivity());
			dialog = builder
					.setTitle(R.string.passcode_can_not_turnoff_title)
					.setMessage(R.string.passcode_can_not_turnoff_msg)
					.setPositiveButton(R.string.dialog_positive,
							dialogOnClickListerner).setCancelable(false)
					.create();
			break;
		}

		default: {
			// Ids this fragment does not know are left to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		}

		return dialog;
	}

	private void enableEncryption(boolean encrypt) {

		// The flag is given twice: to the constructor for the progress message and to execute for
		// the work itself.
		new EncryptionHelper(encrypt).execute(encrypt);
	}

	private class EncryptionHelper extends AsyncTask<Boolean, Void, Void> {
		/**
		 * Built from the current activity in the constructor; its context is later used to locate
		 * the databases.
		 */
		ProgressDialog progressDialog;
		private boolean encrypt;

		public EncryptionHelper(boolean encrypt) {
			progressDialog = new ProgressDialog(getActivity());

			this.encrypt = encrypt;
		}

		@Override
		protected void onPreExecute() {
			String message = "";
			if (encrypt) {
				message = getString(R.string.encryption_in_progress);
			} else {
				message = getString(R.string.decryption_in_progress);
			}
			progressDialog.setMessage(message);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			// Report files are converted first, then each of the three databases on its own; a
			// failure in one database is printed and the others are still tried. The databases are
			// found through the dialog's context, which stays set if the screen is left meanwhile.
			// The flag is saved after that. Any other failure is dropped silently, leaves the flag
			// as it was, and the task still ends normally.
			try {
				// Null or empty params skip all work and leave the stored flag unchanged.
				if (params != null && params.length >= 1) {
					IALAppLevelInfo appLevelInfo = EvtatoAndroidApp
							.getInstance().getAppLevelInfo();
					// Both keys are read once; report files use both, while the databases use only
					// appKey.
					String ivKey = appLevelInfo.getIVKey();
					String appKey = appLevelInfo.getAppKey();
					if (params[0]) {
						// Report files are converted outside the inner try blocks, so a failure
						// here jumps to the outer catch and skips all three databases and the
						// flag.
						FileUtils.encryptReportFiles(appKey, ivKey);

						try {
							DBHelper.encryptExistingDB(progressDialog.getContext(),
									"evtato.db", appKey);
							// Each database's helper is reset after its database so later access
							// reopens the file in its new form.
							DBHelper.getInstance().resetDBObject();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							DBHelper.encryptExistingDB(progressDialog.getContext(),
									"evtato_sharedpreference.db",
									appKey);
							SharedPreferenceDBHelper.getInstance().resetDBObject();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							DBHelper.encryptExistingDB(progressDialog.getContext(),
									"evtato_olap.db", appKey);
							OLAPDBHelper.getInstance().resetDBObject();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Mirrors the encrypt branch in the same order: files first, then the
						// three databases.
						FileUtils.decryptReportFiles(appKey, ivKey);
						try {
							DBHelper.decryptExistingDB(progressDialog.getContext(),
									"evtato.db", appKey);
							DBHelper.getInstance().resetDBObject();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							DBHelper.decryptExistingDB(progressDialog.getContext(),
									"evtato_sharedpreference.db",
									appKey);
							SharedPreferenceDBHelper.getInstance().resetDBObject();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							DBHelper.decryptExistingDB(progressDialog.getContext(),
									"evtato_olap.db", appKey);
							OLAPDBHelper.getInstance().resetDBObject();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached even when a database step failed, since the inner catches swallow
					// those errors.
					appLevelInfo.setEncryptionEnabled(params[0]);

				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once the background work ends, whether or not the conversion
			// succeeded; the switches are not redrawn here.
			progressDialog.cancel();
			super.onPostExecute(result);
		}
	}
}
