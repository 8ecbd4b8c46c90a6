/*
 * Collects the parameters a dashboard needs before it opens, then returns that dashboard to the
 * caller. onCreate reads the dashboard, import flag and entity type from the intent. It either
 * refreshes the server security policy first or starts the parameter fetch directly; both paths
 * end in getParamList. The fetch reports through mTaskHandler. On success, onReceiveParameterForm
 * writes the response to a file, records it as an IPF row and attaches a ParameterFormFragment to
 * the single hidden tab, or shows a "no parameters" dialog when the list is empty. The save button
 * validates and saves the form, maps the dashboard to the IPF id, and finishes with RESULT_OK.
 */
package com.evtato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.DashboardBean;
import com.evtato.android.bean.xml.response.DashboardParamDefResponseBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.DashboardParamFatchTask;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity provides the form to get various parameter required by the
 * dashboard which is passed as parameter of this activity.
 * 
 * 
 */
public class DashBoardParameterFormActivity extends BaseActivity implements
		OnTabChangeListener {

	/**
	 * Tag of the only tab, reused as the fragment tag when the form is attached to R.id.tab_1.
	 */
	public static final String TAB_PARAM = "param";
	/** Holds current tab index, -1 means no tab has been set yet. */
	private int mCurrentTab = -1;
	private TabHost mTabHost;

	/** Fragment related to Parameter collecting form */
	private ParameterFormFragment mParameterFormFragment;

	/**
	 * Kept so onTaskFinished can read the error and data back from the same task instance.
	 */
	private DashboardParamFatchTask mDashboardParamRequest;

	/**
	 * Row id returned by ParamDBHelper.inserOrUpdateIPFToDB for the saved form file; it is passed
	 * to the fragment and used in the dashboard mapping on save, and stays 0 until a response has
	 * been stored.
	 */
	private long ipf_id;

	/**
	 * Shown in getParamList and closed by whichever mTaskHandler callback ends the fetch.
	 */
	private ProgressDialog progressDialog;

	private DashboardBean dashboardBean;
	private EntityType mEntityType;
	/**
	 * Defaults to true when the extra is absent; it decides whether the dashboard is keyed by
	 * unique id or unique row id in the IPF mapping and lookup.
	 */
	private boolean isImport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parameter_tab_host);
		
		// Adds the save action; its clicks arrive in onTitleBarActionRightButtonClicked.
		showTitleActionRightButton(-1, R.string.app_menu_save);
		dashboardBean = getIntent().getParcelableExtra(
				"com.evtato.andreoid.ENTITY");

		isImport = getIntent().getBooleanExtra("com.evtato.android.IS_IMPORT", true);

		// Enum.valueOf throws if the extra is missing or names no constant, so callers must always
		// supply a valid entity list type.
		mEntityType = EntityType.valueOf(getIntent().getStringExtra(
				"com.evtato.andreoid.entity_list_type"));
		// Defaults to true, so the security policy is refreshed before loading unless the caller
		// opts out.
		boolean isRequired = getIntent().getBooleanExtra(
				"com.evtato.andreoid.server_policy_fatch_required", true);
		if (isRequired)
			fatchPolicy();
		else {
			getParamList();
		}
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		setTitle(dashboardBean.getDisplayText());

		// onReceiveParameterForm uses mTabHost and its first tab, so the tab host must be set up
		// here before the fetch result is handled.
		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void setupTabs() {
		mTabHost.setup();

		mTabHost.addTab(newTab(TAB_PARAM,
				R.string.parameterform_tab_caption_Parameter, R.id.tab_1));
	}

	private TabSpec newTab(String tag, int labelId, int tabContentId) {
		View indicator = getLayoutInflater().inflate(R.layout.tab,
				(ViewGroup) findViewById(android.R.id.tabs), false);
		((TextView) indicator.findViewById(R.id.text)).setText(labelId);
		// The indicator is hidden, so no tab strip caption shows; the tab host only serves as the
		// container for R.id.tab_1.
		indicator.setVisibility(View.GONE);

		TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	/**
	 * Registered only after the fragment exists; adds it only if the container is still empty,
	 * which avoids stacking a second copy.
	 */
	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm;
		FragmentTransaction ft;
		if (TAB_PARAM.equals(tabId)) {
			fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.tab_1);
			if (fragment == null) {
				ft = fm.beginTransaction();
				ft.add(R.id.tab_1, mParameterFormFragment, tabId);
				ft.commit();
			}
			mCurrentTab = 0;
		}
	}

	/**
	 * Saves only when the form validates; otherwise it switches to the parameter tab and reports
	 * the tab name in an error dialog instead of finishing.
	 */
	@Override
	protected void onTitleBarActionRightButtonClicked(View v) {
		boolean toShowErrorDialog = false;
		List<String> errorTabList = new ArrayList<String>();
		if (mParameterFormFragment != null) {
			if (mParameterFormFragment.validateParamForm()) {
				mParameterFormFragment.saveParameterForm();

				// Imported dashboards are mapped by unique id with an extra flag; others are
				// mapped by unique row id.
				if (isImport)
					DashboardDBHelper.addDashboardToIPFMapping(dashboardBean
							.getUniqueId(), ipf_id, true, true);
				else
					DashboardDBHelper.addDashboardToIPFMapping(dashboardBean
							.getUniqueRowId(), ipf_id, true);

			} else {
				toShowErrorDialog = true;
				mTabHost.setCurrentTab(0);
				errorTabList
						.add(getString(R.string.parameterform_tab_caption_Parameter));
			}
		}
		if (!toShowErrorDialog) {
			Intent data = new Intent();
			data.putExtra(Constants.REQUESTED_ENTITY, dashboardBean);
			setResult(RESULT_OK, data);
			finish();

		} else {
			StringBuilder errMsg = new StringBuilder();
			int errTabCount = errorTabList.size();
			// Only one tab name can be added above, so this single-entry message is the branch
			// reached.
			if (errTabCount == 1) {
				errMsg.append(errorTabList.get(0)).append(
						" have some  errors. "
								+ "Please fix these errors to continue.");
			} else {
				for (int i = 0; i < errorTabList.size(); i++) {
					if (i > 0) {
						if (i < errorTabList.size() - 2) {
							errMsg.append(", ");
						} else {
							errMsg.append(" and ");
						}
					}
					errMsg.append(errorTabList.get(i));
				}
				errMsg.append(" have some  errors. "
						+ "Please fix these errors to continue.");
			}
			showErrorDialog(errMsg.toString());
		}
		// Runs in both branches, after finish() or after the error dialog is shown.
		super.onTitleBarActionRightButtonClicked(v);
	}

	/**
	 * Confirming the dialog asks the fragment to refresh its error markers so the invalid fields
	 * are shown.
	 */
	public void showErrorDialog(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				DashBoardParameterFormActivity.this)
				.setTitle(R.string.validation_error_title)
				.setMessage(msg)
				.setPositiveButton(R.string.dialog_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mParameterFormFragment.updateErrorInfo();
							}
						}).setCancelable(true).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * Shown when the server returns no parameters; its button finishes the host, so it must be
	 * hosted by this activity for the cast to succeed.
	 */
	static public class MyAlertDialogFragment extends DialogFragment {

		public static MyAlertDialogFragment newInstance(int titleId) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt(KEY_TITLE, titleId);
			frag.setArguments(args);
			return frag;
		}

		private static final String KEY_TITLE = "title";

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The title comes from the arguments set in newInstance, which the framework keeps
			// when the fragment is recreated.
			int title = getArguments().getInt(KEY_TITLE);
			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(
							R.string.dialog_msg_dashboard_param_form_no_param_found)
					.setPositiveButton(R.string.dialog_positive,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									((DashBoardParameterFormActivity) getActivity())
											.doPositiveClick();
								}
							}).create();
		}
	}

	/**
	 * Success and error both continue to getParamList, so a policy failure does not block the
	 * form; cancellation loads nothing, and a null dashboard skips everything.
	 */
	public void fatchPolicy() {
		if (dashboardBean != null) {
			ArrayList<String> serverKeys = new ArrayList<String>();
			serverKeys.add(dashboardBean.getServerKey());
			EvtatoServerConnectionHandler handler = new EvtatoServerConnectionHandler() {

				@Override
				public void onSucces(String message) {
					getParamList();
				}

				@Override
				public void onError(EldeLioError error) {
					getParamList();
				}

				@Override
				public void onCancelled() {
				}
			};
			IALUtils.updateandApplySecurityPolicyForServers(
					DashBoardParameterFormActivity.this, handler, serverKeys);
		}
	}

	private void getParamList() {
		// The final argument makes the progress dialog cancelable by the user.
		progressDialog = ProgressDialog.show(
				DashBoardParameterFormActivity.this, "",
				getString(R.string.parameterform_loading_param_msg), true,
				true);
		// The task receives all intent extras, so it sees the same dashboard and flags this
		// activity read.
		mDashboardParamRequest = new DashboardParamFatchTask(getIntent()
				.getExtras(), DashBoardParameterFormActivity.this,
				mTaskHandler);
		mDashboardParamRequest.execute();
	}

	public void doPositiveClick() {
		finish();
	}

	private TaskHandler mTaskHandler = new TaskHandler() {

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_SUMMERY;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher previousTask,
				ResponseFetcher newTask) {

		}

		@Override
		public void publishProgress(Bundle progressUpdate) {

		}

		@Override
		public void onTaskCancelled(ResponseFetcher task) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onTaskFailure(EldeLioError e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onTaskFinished(ResponseFetcher task, Bundle response) {
			// The form is built only when the task recorded no error.
			if (mDashboardParamRequest.getError() == null) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				Bundle data = mDashboardParamRequest.getData();
				onReceiveParameterForm(data);
			}
		}
	};

	private void onReceiveParameterForm(Bundle data) {
		DashboardParamDefResponseBean dashboardParamResponseBean = (DashboardParamDefResponseBean) data
				.get("com.evtato.andreoid.DATA");
		if (dashboardParamResponseBean != null) {
			if (dashboardParamResponseBean != null) {
				// saveIPF returns null on an I/O failure, in which case nothing further happens
				// and no dialog is shown.
				String ipfPath = saveIPF(dashboardParamResponseBean);
				if (!TextUtils.isEmpty(ipfPath)) {
					// Reuses the IPF row already linked to this dashboard, so the stored path is
					// updated rather than duplicated; a new IpfData is created only when none
					// exists.
					IpfData data1 = ParamDBHelper.getIpfForId(DashboardDBHelper
							.getIPFUniqueIdForDashboard(String
									.valueOf(dashboardBean.getUniqueRowId()),
									true, isImport), true);
					if (data1 == null)
						data1 = new IpfData();
					data1.setIpfFilePath(ipfPath);
					ipf_id = ParamDBHelper.inserOrUpdateIPFToDB(data1,
							true);

					ArrayList<PFParamBean> mParamList = dashboardParamResponseBean.mParamList;
					// With an empty list, the tab is disabled and mCurrentTab remains -1 on a
					// first load, which leads to the no-parameter dialog below.
					if (mParamList.size() > 0) {
						mParameterFormFragment = new ParameterFormFragment();
						mParameterFormFragment.setParameterBean(mParamList,
								dashboardBean, mEntityType, ipf_id, isImport);
						mCurrentTab = 0;
					} else {
						disableTab(0);
					}
					if (mCurrentTab != -1) {
						mTabHost.setOnTabChangedListener(this);
						mTabHost.setCurrentTab(mCurrentTab);
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft;
						// replace, rather than add, discards any fragment already in the container
						// before attaching the new one.
						if (mCurrentTab == 0) {
							ft = fm.beginTransaction();
							ft.replace(R.id.tab_1, mParameterFormFragment,
									TAB_PARAM);
							ft.commit();
						}
					} else {
						showDialog();
					}
				}
			} else {
				showDialog();
			}
		}
	}

	/**
	 * Writes the serialized response to "dashboard_<uniqueId>_temp" in the IPF directory and
	 * returns its absolute path. FileOutputStream truncates an existing file, so each fetch
	 * overwrites the previous one. Returns null if any I/O step throws.
	 */
	private String saveIPF(DashboardParamDefResponseBean objIgnite) {
		try {
			byte[] resultFromServer = ParcelHelper
					.getSerializedDashboardPameterForm(objIgnite);

			File directory = FileUtils.getDirectoryPathForIPF(this);

			File file = new File(directory, "dashboard_"
					+ dashboardBean.getUniqueId() + "_temp");
			file.createNewFile();
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(file));
			fos.write(resultFromServer);
			fos.flush();
			fos.close();
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows the no-parameter dialog; its button calls doPositiveClick, which finishes the
	 * activity.
	 */
	void showDialog() {
		DialogFragment newFragment = MyAlertDialogFragment
				.newInstance(R.string.dialog_title_param_form_no_param_found);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Disables both the tab view and its caption so the empty parameter tab cannot be selected.
	 */
	private void disableTab(int tabIndex) {
		View tabView = mTabHost.getTabWidget().getChildTabViewAt(tabIndex);
		View textView = tabView.findViewById(R.id.text);
		if (textView != null)
			textView.setEnabled(false);
		tabView.setEnabled(false);
	}

	@Override
	protected boolean isSettingNeedToShow() {
		return true;
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {

	}

}
