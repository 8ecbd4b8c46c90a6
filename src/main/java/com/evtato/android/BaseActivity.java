package com.evtato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.intellicus.ui.SettingsActivity;
import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALActivityInfo;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.session.timeout.TimerUtil;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the default title bar and app menu, the session timer, and the hooks
 * through which the http response handlers reach the screen on top.
 */
public abstract class BaseActivity extends AppCompatActivity implements IALActivityInfo, TimerUtil.TickListener {

	/**
	 * Live screens, oldest first; the last one is on top.
	 */
	private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();

	private boolean started;
	private boolean resizeMenuVisible;
	private boolean filterMenuVisible = true;
	private boolean performDefaultScreenTransitionAnimation = true;
	private int titleActionRightButtonText;
	private int titleActionRightButtonIcon = -1;

	/**
	 * Fills the intent that a response starts with the response's bean. An activity that wants its
	 * response bean declares a nested class named BeanInfo extending this one.
	 */
	public static abstract class BeanInfo {
		public Context context;

		public abstract boolean onAssignResponseToIntent(Intent intent, HTTPResponse response);
	}

	protected abstract void handleIntent(ScreenBean screenBean);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (activities) {
			activities.add(this);
		}
		if (performDefaultScreenTransitionAnimation) {
			overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
		}
		if (savedInstanceState != null) {
			restoreActivityState(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (enableTimer()) {
			TimerUtil.restartTimer(this, PrefUtil.getTimeoutDuration(this), 1000L);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (enableTimer()) {
			TimerUtil.restartTimer(this, PrefUtil.getTimeoutDuration(this), 1000L);
		}
	}

	/**
	 * The screen that resumes next starts the timer again; in the background the app locks on its
	 * return instead (EvtatoAndroidApp).
	 */
	@Override
	protected void onPause() {
		TimerUtil.resetTimer();
		super.onPause();
	}

	@Override
	protected void onStop() {
		started = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		synchronized (activities) {
			activities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent();
	}

	protected void handleIntent() {
		handleIntent(null);
	}

	public void restoreActivityState(Bundle savedInstanceState) {
	}

	// Session timer (TimerUtil): the idle time-out locks the app.
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onTimerFinish() {
		if (enableTimer() && !isFinishing()) {
			EvtatoAndroidApp.getInstance().lockAppIfRequired(this, true);
		}
	}

	protected boolean enableTimer() {
		return true;
	}

	@Override
	public boolean isSplash() {
		return false;
	}

	public boolean isRootActivity() {
		return false;
	}

	protected boolean useDefaultTitleBar() {
		return true;
	}

	protected boolean isHelpOptionNeedToShow() {
		return getHelpFileLocation() != null;
	}

	protected String getHelpFileLocation() {
		return null;
	}

	protected boolean isSettingNeedToShow() {
		return false;
	}

	protected boolean isDatasetOptionNeedToShow() {
		return false;
	}

	protected boolean isDashboardOptionNeedToShow() {
		return false;
	}

	// Title bar
	public void attachDefaultTitleBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null || !useDefaultTitleBar()) {
			return;
		}
		actionBar.setDisplayHomeAsUpEnabled(!isRootActivity());
		actionBar.setDisplayShowTitleEnabled(true);
		updateActionBarIfAvailable();
	}

	public void updateActionBarIfAvailable() {
		if (getSupportActionBar() != null) {
			invalidateOptionsMenu();
		}
	}

	public void showTitleProgress(boolean show) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		if (show) {
			ProgressBar progress = new ProgressBar(this);
			progress.setIndeterminate(true);
			actionBar.setCustomView(progress, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
		}
		actionBar.setDisplayShowCustomEnabled(show);
	}

	/**
	 * Shows an action on the right of the title bar; iconResId -1 shows the text only.
	 */
	public void showTitleActionRightButton(int iconResId, int textResId) {
		titleActionRightButtonIcon = iconResId;
		titleActionRightButtonText = textResId;
		updateActionBarIfAvailable();
	}

	protected boolean isRightActionMenuEnabled() {
		return titleActionRightButtonText != 0;
	}

	protected void onTitleBarActionRightButtonClicked(View view) {
	}

	public void setResizeMenuVisible(boolean visible) {
		resizeMenuVisible = visible;
	}

	public boolean shouldResizeMenuBeVisible() {
		return resizeMenuVisible;
	}

	public void setFilterMenuVisible(boolean visible) {
		filterMenuVisible = visible;
	}

	public boolean shouldFilterMenuBeVisible() {
		return filterMenuVisible;
	}

	public void setShouldPerformDefaultScreenTransitionAnimation(boolean perform) {
		performDefaultScreenTransitionAnimation = perform;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem right = menu.findItem(R.id.title_action_right);
		if (right != null) {
			right.setVisible(isRightActionMenuEnabled());
			if (titleActionRightButtonText != 0) {
				right.setTitle(titleActionRightButtonText);
			}
			if (titleActionRightButtonIcon != -1) {
				right.setIcon(titleActionRightButtonIcon);
			}
		}
		MenuItem settings = menu.findItem(R.id.app_menu_settings);
		if (settings != null) {
			settings.setVisible(isSettingNeedToShow());
		}
		MenuItem help = menu.findItem(R.id.app_menu_help);
		if (help != null) {
			help.setVisible(isHelpOptionNeedToShow());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.title_action_right) {
			onTitleBarActionRightButtonClicked(null);
			return true;
		} else if (id == R.id.app_menu_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		} else if (id == R.id.app_menu_help) {
			Intent help = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(getHelpFileLocation()));
			startActivity(help);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public LayoutInflater getIMLayoutInflater() {
		LayoutInflater inflater = LayoutInflater.from(this).cloneInContext(this);
		inflater.setFactory(new com.evtato.android.widget.IMInflaterFactory());
		return inflater;
	}

	public boolean isTabletUIModeAvailable() {
		return EvtatoUtils.isTabletUIModeAvailable(this);
	}

	public boolean isBelowMarshmellow() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	}

	public int getTitleBarHeight() {
		TypedValue value = new TypedValue();
		if (getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getStatusBarHeight() {
		Resources resources = Resources.getSystem();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	protected void hideSoftKeyBoard(View target, int hideFlag) {
		if (target == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(target.getWindowToken(), hideFlag);
	}

	/**
	 * Asks the loader with the given id to load its data again.
	 */
	public void notifyLoaderAdapter(int loaderId) {
		Loader<?> loader = LoaderManager.getInstance(this).getLoader(loaderId);
		if (loader != null) {
			loader.onContentChanged();
		}
	}

	public void refresh() {
		onRefresh();
	}

	protected void onRefresh() {
		updateActionBarIfAvailable();
	}

	public void checkBusy() {
		showTitleProgress(false);
	}

	public void setIdle() {
		showTitleProgress(false);
	}

	// Hooks of the http response handlers
	public void handleServerError() {
		handleServerError(getString(R.string.server_error));
	}

	public void handleServerError(String message) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.default_error_title)
				.setMessage(message != null ? message : getString(R.string.server_error))
				.setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).show();
	}

	/**
	 * The request with the given fetcher id waits until the user answers: retry or cancel.
	 */
	public void handleServerProblem(final String fetcherId, String message) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.default_error_title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ResponseFetcher.retryRequest(fetcherId, true);
					}
				})
				.setNegativeButton(R.string.app_menu_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ResponseFetcher.retryRequest(fetcherId, false);
					}
				}).setCancelable(false).show();
	}

	/**
	 * Undoes what the screen changed for a request whose answer could not be read.
	 */
	public void handleErrorRollbackForRequest(Bundle requestData) {
	}

	public void handleStartActivityOnDefaultHTTPResponseFailed(HTTPResponse response, Intent intent) {
		Log.w("EvtatoMobile", "No screen for response " + intent);
		handleServerError(intent != null ? intent.getStringExtra("_server_error_message") : null);
	}

	// The screens on top
	public static BaseActivity getTopActivity() {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (!activities.get(i).isFinishing()) {
					return activities.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * The top screen of the given type, or null.
	 */
	public static BaseActivity getTopActivity(Class<? extends Context> type) {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				BaseActivity activity = activities.get(i);
				if (type.isInstance(activity) && !activity.isFinishing()) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * The top screen of the given type that is on view, or null.
	 */
	public static BaseActivity getTopActiveActivity(Class<? extends Context> type) {
		BaseActivity activity = getTopActivity(type);
		return activity != null && activity.started ? activity : null;
	}
}
