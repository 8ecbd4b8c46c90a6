/*
 * Hosts a settings screen made of a list fragment and a detail area, and works in two layouts. In
 * tablet mode the list keeps its own container and each chosen detail fragment fades into a
 * separate detail container. On phones the detail container is hidden, and each detail fragment
 * replaces the list in the same container with slide animations and a back-stack entry. List
 * clicks arrive through onSettingItemClicked. Before the report settings detail is left, by a
 * click or by Back, its maximum report count must be 1 to 10; it is then stored in preferences and
 * in the app configuration.
 */
package com.android.intellicus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evtato.android.AbstractSettingsItem;
import com.evtato.android.BaseActivity;
import com.evtato.android.BaseFragment;
import com.evtato.android.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.preference.EvtatoMobilePreferences;

public class SettingsActivity extends BaseActivity implements SettingItemClickListener {

	/**
	 * Dialog id passed to showDialog when the report count is rejected; onCreateDialog matches it
	 * to build the error dialog and hands every other id to the detail fragment.
	 */
	private static final int MISSING_REPORT_DIALOG_LIMIT = 2005;
	/**
	 * Argument key for the tablet-mode flag given to SettingsListFragment, which reads it on first
	 * attach to decide whether to open the first item at once.
	 */
	static final String KEY_IS_TABMODE_AVAILABLE = SettingsActivity.class.getName() + "ist";
	/**
	 * Container that detail fragments go into: the detail container in tablet mode, otherwise the
	 * list container itself; setupUI sets it, so it is ready before any click or back press.
	 */
	private int settingDetailsContainerId;
	private static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";
	private boolean tabletUIModeAvailable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_screen);

		// Must be set before setupUI, which reads it to choose the container.
		tabletUIModeAvailable = isTabletUIModeAvailable();
		setupUI();

		attachDefaultTitleBar();

		if (findViewById(R.id.settings_list_container) != null) {
			// On recreation the fragment manager restores the fragments already added, so a second
			// list fragment would be stacked on top; only the saved title is restored, with the
			// default title as fallback.
			if (savedInstanceState != null) {
				setTitle(savedInstanceState.getString(ACTIVITY_TITLE, getString(R.string.setting_screen_title)));
				return;
			}

			SettingsListFragment settingsFragment = new SettingsListFragment();

			// Intent extras are passed on to the list fragment together with the tablet flag; with
			// no extras an empty Bundle is used.
			Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
			args.putBoolean(KEY_IS_TABMODE_AVAILABLE, tabletUIModeAvailable);
			settingsFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.settings_list_container, settingsFragment).commit();
		}

		setTitle(R.string.setting_screen_title);
	}

	/**
	 * In phone mode details share the list container and the detail container is hidden; in tablet
	 * mode both stay visible.
	 */
	private void setupUI() {

		if (tabletUIModeAvailable) {
			settingDetailsContainerId = R.id.settings_detail_container;
		} else {

			settingDetailsContainerId = R.id.settings_list_container;
			findViewById(R.id.settings_detail_container).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ACTIVITY_TITLE, String.valueOf(getTitle()));
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
		return;
	}

	@Override
	public boolean onSettingItemClicked(AbstractSettingsItem settingItem) {
		return takeAction(settingItem);
	}

	/**
	 * Returns true only when a new detail fragment was put in place; SettingsListFragment moves
	 * its selection marker only on true. In phone mode the title changes to the item caption even
	 * when false is returned.
	 */
	private boolean takeAction(AbstractSettingsItem settingItem) {

		Fragment fragment = getSupportFragmentManager().findFragmentById(
				settingDetailsContainerId);

		Fragment pendingFragment = settingItem.getFragment();

		if (!tabletUIModeAvailable) {
			setTitle(settingItem.getCaption());
		}

		if (pendingFragment == null) {
			return false;
		}

		if (fragment != null) {
			// The tag is the class string given in replaceFragment, so a click on the item already
			// shown changes nothing.
			if (pendingFragment.getClass().toString().equals(fragment.getTag())) {

				return false;
			}

			// Leaving report settings needs a valid count; on "0" or "11" the error dialog shows
			// and the report fragment stays, while "5" is stored as 5 in both places.
			if (fragment instanceof ReportSettingsFragment) {
				String newMaxReportCount = ((ReportSettingsFragment)fragment).getnewMaxReportCount();
				if (!validateReportLimit(newMaxReportCount)) {
					return false;
				}
				EvtatoMobilePreferences.setMaxReportCount(getApplicationContext(),
						newMaxReportCount);
				EvtatoAndroidApp.getInstance().getConfigurationInfo()
				.setMaxReportSnapShotCount(Integer.parseInt(newMaxReportCount));
			}
		}

		if (pendingFragment != null) {
			replaceFragment(pendingFragment);
		}

		return true;
	}

	private void replaceFragment(Fragment pendingFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (tabletUIModeAvailable) {
			transaction.setCustomAnimations(R.animator.fragment_fade_in_anim,
					R.animator.fragment_fade_out_anim);
		} else {
			transaction.setCustomAnimations(
					R.animator.fragment_slide_in_right,
					R.animator.fragment_slide_out_left,
					R.animator.fragment_slide_in_left,
					R.animator.fragment_slide_out_right);

			setCopyrightMsgVisibility(View.GONE);
		}

		transaction.replace(settingDetailsContainerId, pendingFragment, pendingFragment.getClass().toString());
		if (!tabletUIModeAvailable) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * Any value other than VISIBLE fades out. Only an animation runs, not a visibility change, so
	 * setFillAfter keeps the faded end state on screen.
	 */
	private void setCopyrightMsgVisibility(int visibility) {

		Animation anim;

		if (visibility == View.VISIBLE) {
			anim = AnimationUtils.loadAnimation(SettingsActivity.this, android.R.anim.fade_in);
		} else {
			anim = AnimationUtils.loadAnimation(SettingsActivity.this, android.R.anim.fade_out);
		}

		anim.setFillAfter(true);

		findViewById(R.id.version).startAnimation(anim);
		findViewById(R.id.textView1).startAnimation(anim);
		findViewById(R.id.version_text).startAnimation(anim);
	}

	/**
	 * An empty string or a number outside 1 to 10 shows the error dialog and returns false; for
	 * example "" and "12" fail and "3" passes.
	 */
	private boolean validateReportLimit(String newMaxReportCount) {
		if (newMaxReportCount.length() ==  0) {
			showDialog(MISSING_REPORT_DIALOG_LIMIT);
			return false;
		} else {
			int maxReports = Integer.parseInt(newMaxReportCount);
			if (maxReports < 1 || maxReports > 10) {
				showDialog(MISSING_REPORT_DIALOG_LIMIT);
				return false;
			}
		}
		return true;
	}


	@Override
	public void onBackPressed() {
		// In phone mode this is the list container, so while the list is showing it holds the list
		// fragment.
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				settingDetailsContainerId);

		if (fragment instanceof ReportSettingsFragment) {
			String newMaxReportCount = ((ReportSettingsFragment)fragment).getnewMaxReportCount();
			// An invalid count cancels the back press, so the user stays on report settings to
			// correct it.
			if (!validateReportLimit(newMaxReportCount)) {
				return;
			}
			EvtatoMobilePreferences.setMaxReportCount(getApplicationContext(),
					newMaxReportCount);
			EvtatoAndroidApp.getInstance().getConfigurationInfo()
			.setMaxReportSnapShotCount(Integer.parseInt(newMaxReportCount));
		}

		if (!tabletUIModeAvailable) {
			setCopyrightMsgVisibility(View.VISIBLE);
			setTitle(R.string.setting_screen_title);
		}

		super.onBackPressed();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == MISSING_REPORT_DIALOG_LIMIT) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

			return new AlertDialog.Builder(this)
			.setTitle(R.string.setting_invalid_entry_dialog_title)

			.setMessage("Number of documents must be in range 1 to 10. Try again by entering a number in the range.")
			.setPositiveButton(R.string.dialog_close, listener)
			.setCancelable(true).create();
		} else {
			// Other dialog ids go to the current detail fragment if it is a BaseFragment; when it
			// gives null, the superclass builds the dialog.
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					settingDetailsContainerId);

			Dialog dialog = fragment instanceof BaseFragment ? ((BaseFragment) fragment).onCreateDialog(id) : null ;

			return dialog == null ? super.onCreateDialog(id) : dialog;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
