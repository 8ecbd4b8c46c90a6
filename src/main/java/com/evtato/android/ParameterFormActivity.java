/*
 * Shows a three-tab form (parameters, filters, sorts) for a report entity passed in the launching
 * intent, and saves the user's choices. On create it may first refresh the security policy for the
 * report's server, then requests the report summary. The response is written to a temp file and
 * recorded as an IPF row, and its contents decide which of the three fragments are built and which
 * tabs are disabled. The save button validates each fragment that exists, saves them, maps the
 * report to the IPF row and returns the entity with RESULT_OK; otherwise one dialog lists every
 * tab with errors.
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
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.ReportSummeryRequest;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ParameterFormActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {

	/**
	 * onReceiveParameterForm reads this to disable tabs and select one, so it must be set before
	 * the summary response is handled.
	 */
	private TabHost mTabHost;

	/**
	 * Each of the three fragments stays null when the response gives its tab nothing to show;
	 * every use checks for null first.
	 */
	private AdhocSortFragment mSortFragment;

	private AdhocFilterFragment mFilterFragment;

	private ParameterFormFragment mParameterFormFragment;

	public static final String TAB_PARAM = "param";

	public static final String TAB_FILTER = "filter";

	public static final String TAB_SORT = "sort";

	/**
	 * -1 means no tab has content. onReceiveParameterForm sets it in the order sort (2), filter
	 * (1), parameter (0), so the lowest enabled index wins.
	 */
	private int mCurrentTab = -1;

	/**
	 * Row id returned by inserOrUpdateIPFToDB; it is handed to each fragment and used for the
	 * report-to-IPF mapping on save.
	 */
	private long ipf_id;

	private ProgressDialog progressDialog;

	private ReportsBean entity;

	private EntityType mEntityType;

	private ReportSummeryRequest mReportSummeryRequest;

	/**
	 * Defaults to true when the extra is absent; it chooses which entity id is used for the
	 * mapping and for the IPF lookup.
	 */
	private boolean isImport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parameter_tab_host);
		showTitleActionRightButton(-1, R.string.app_menu_save);
		// Precondition: the intent must carry the entity and the list type, because setTitle and
		// EntityType.valueOf dereference them; valueOf also throws for a name that is not a
		// constant.
		entity = getIntent().getParcelableExtra(
				"com.evtato.andreoid.ENTITY");
		isImport = getIntent().getBooleanExtra(
				"com.evtato.android.IS_IMPORT", true);
		mEntityType = EntityType.valueOf(getIntent()
				.getStringExtra("com.evtato.andreoid.entity_list_type"));
		setTitle(entity.getDisplayText());
		boolean isServerPolicyFatchRequired = getIntent().getBooleanExtra(
				"com.evtato.andreoid.server_policy_fatch_required", true);
		// Both branches end in getParamList. The policy path only delays it until the policy
		// update succeeds or fails; if that update is cancelled, no request is made.
		if (isServerPolicyFatchRequired) {
			downloadParamListForReport();
		} else {
			getParamList();
		}
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * set Tabs for Parameter ,Filters and Sorts.
	 */

	private void setupTabs() {
		// setup() must run before addTab when the TabHost is not owned by a TabActivity.
		mTabHost.setup();
		mTabHost.addTab(newTab(TAB_PARAM,
				R.string.parameterform_tab_caption_Parameter, R.id.tab_1));

		mTabHost.addTab(newTab(TAB_FILTER,
				R.string.parameterform_tab_caption_filters, R.id.tab_2));

		mTabHost.addTab(newTab(TAB_SORT,
				R.string.parameterform_tab_caption_sorts, R.id.tab_3));
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.transparent_bg);
	}

	/**
	 * The indicator is inflated against the tabs container for its layout params, without
	 * attaching it. The content is an existing view id, which later receives a fragment.
	 */
	private TabHost.TabSpec newTab(String tag, int label, int tabContentId) {
		View indicator = getLayoutInflater().inflate(
				R.layout.tab,
				(ViewGroup) findViewById(android.R.id.tabs),
				false);
		((TextView) indicator.findViewById(R.id.text)).setText(label);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	@Override
	public void onTabChanged(String tag) {
		// This listener is installed only in onReceiveParameterForm, after the fragments are
		// built. A fragment is added only if its container holds none, so switching back to a tab
		// keeps the existing fragment.
		if (TAB_PARAM.equals(tag)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment pFragment = fragmentManager
					.findFragmentById(R.id.tab_1);
			if (null == pFragment) {
				fragmentManager
						.beginTransaction()
						.add(R.id.tab_1, mParameterFormFragment,
								tag).commit();
			}
			mCurrentTab = 0;
		} else if (TAB_FILTER.equals(tag)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment pFragment = fragmentManager
					.findFragmentById(R.id.tab_2);
			if (null == pFragment) {
				fragmentManager
						.beginTransaction()
						.add(R.id.tab_2, mFilterFragment,
								tag).commit();
			}
			mCurrentTab = 1;
		} else if (TAB_SORT.equals(tag)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment pFragment = fragmentManager
					.findFragmentById(R.id.tab_3);
			if (null == pFragment) {
				fragmentManager
						.beginTransaction()
						.add(R.id.tab_3, mSortFragment,
								tag).commit();
			}
			mCurrentTab = 2;
		}
	}

	@Override
	protected void handleIntent(ScreenBean screen) {

	}

	@Override
	protected void onTitleBarActionRightButtonClicked(View view) {
		// Captions of the tabs that fail validation, in tab order, are collected to build the
		// error message.
		List<String> lControlNames = new ArrayList<String>();
		boolean lError = false;
		if (null != mParameterFormFragment) {
			if (!mParameterFormFragment.validateParamForm()) {
				// The first failing tab is selected; later failures leave the selection alone
				// because lError is already true.
				mTabHost.setCurrentTab(0);
				lError = true;
				lControlNames
						.add(getString(R.string.parameterform_tab_caption_Parameter));
			}
		}

		if (null != mFilterFragment) {
			if (!mFilterFragment.validateFilters()) {
				if (!lError)
					mTabHost.setCurrentTab(1);
				lError = true;
				lControlNames
						.add(getString(R.string.parameterform_tab_caption_filters));
			}
		}

		if (null != mSortFragment) {
			if (!mSortFragment.validateSorts()) {
				if (!lError)
					mTabHost.setCurrentTab(2);
				lError = true;
				lControlNames
						.add(getString(R.string.parameterform_tab_caption_sorts));
			}
		}

		// Nothing is saved unless all present fragments pass validation; then they save in
		// parameter, filter, sort order.
		if (!lError) {
			if (null != mParameterFormFragment)
				mParameterFormFragment.saveParameterForm();
			if (null != mFilterFragment)
				mFilterFragment.saveSelectedFilters();
			if (null != mSortFragment)
				mSortFragment.saveSelectedSorts();
			// The import path keys the mapping by getUniqueId and passes an extra flag; otherwise
			// getUniqueRowId is used.
			if (isImport) {
				ReportDBHelper.addSubscribeReportToIPFMapping(entity.getUniqueId(),
						ipf_id, true, true);
			} else {
				ReportDBHelper.addSubscribeReportToIPFMapping(
						entity.getUniqueRowId(), ipf_id, true);
			}

			// The caller receives the same entity back under Constants.REQUESTED_ENTITY.
			Intent data = new Intent();
			data.putExtra(Constants.REQUESTED_ENTITY, entity);
			setResult(RESULT_OK, data);
			finish();
		} else {
			StringBuilder builder = new StringBuilder();
			// Joins captions with commas and a final "and". Example: for A, B, C, i=0 appends A,
			// i=1 appends ", B", and i=2 appends " and C", giving "A, B and C have some errors…".
			if (lControlNames.size() == 1) {
				builder.append(lControlNames.get(0));
				builder.append(" have some  errors. Please fix these errors to continue.");
			} else {
				for (int i = 0; i < lControlNames.size(); i++) {
					if (i > 0) {
						if (i < lControlNames.size() - 1)
							builder.append(", ");
						else
							builder.append(" and ");
					}
					builder.append(lControlNames.get(i));
				}
				builder.append(" have some  errors. Please fix these errors to continue.");
			}
			showErrorDialog(builder.toString());
		}
		// Runs on both paths, including after finish() on success.
		super.onTitleBarActionRightButtonClicked(view);
	}

	/**
	 * The OK button asks only the parameter and filter fragments to refresh their error display.
	 */
	public void showErrorDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.validation_error_title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_positive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (null != mParameterFormFragment) {
									mParameterFormFragment.updateErrorInfo();
								}
								if (null != mFilterFragment) {
									mFilterFragment.updateErrorInfo();
								}
							}
						}).setCancelable(true).create();
		// The dialog can also be dismissed by back or an outside touch; dismissing it that way
		// skips the error refresh.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Refreshes the policy only for the entity's own server. Success and error both continue to
	 * getParamList, and a null entity does nothing.
	 */
	public void downloadParamListForReport() {
		if (entity != null) {
			ArrayList<String> lServerKeys = new ArrayList<String>();
			lServerKeys.add(entity.getServerKey());

			IALUtils.updateandApplySecurityPolicyForServers(
					this, new EvtatoServerConnectionHandler() {

						@Override
						public void onSucces(String result) {
							getParamList();
						}

						@Override
						public void onError(EldeLioError error) {
							getParamList();
						}

						@Override
						public void onCancelled() {

						}
					}, lServerKeys);

		}
	}

	private void getParamList() {
		// The spinner is indeterminate and cancelable. The request receives all intent extras, so
		// it reads the same keys as onCreate.
		progressDialog = ProgressDialog.show(this, "", getString(
				R.string.parameterform_loading_param_msg), true, true);
		mReportSummeryRequest = new ReportSummeryRequest(getIntent()
				.getExtras(), this, mTaskHandler);
		mReportSummeryRequest.execute();
	}

	/**
	 * Initialized at construction, so it is already non-null when getParamList passes it during
	 * onCreate.
	 */
	private TaskHandler mTaskHandler = new TaskHandler() {

		@Override
		public void publishProgress(Bundle progress) {

		}

		@Override
		public void onTaskFinished(ResponseFetcher task, Bundle data) {

			// Success is decided by the request's own error, not by the data bundle passed to this
			// callback.
			EldeLioError error = mReportSummeryRequest
					.getError();
			if (null == error) {
				if (null != progressDialog) {
					// On success the spinner is closed before the tabs are built; on error the
					// message is shown in a dialog.
					progressDialog.cancel();
				}
				Bundle bundle = mReportSummeryRequest.getData();
				onReceiveParameterForm(bundle);
			} else {
				showErrorDialog(error.getDiscription());
			}

		}

		@Override
		public void onTaskFailure(EldeLioError error) {
			// Failure and cancel only close the spinner; no message is shown here.
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onTaskCancelled(ResponseFetcher task) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_SUMMERY;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher currentTask,
				ResponseFetcher newTask) {

		}

	};

	/**
	 * Serializes the bean to <IPF dir>/<uniqueId>_temp. FileOutputStream truncates any existing
	 * file, so the result of createNewFile does not matter. It returns the absolute path, or null
	 * on an I/O error, which the caller treats as failure.
	 */
	private String saveIPF(ReportSummeryResponseBean bean) {
		String lName = null;
		File file = null;
		BufferedOutputStream fos = null;
		try {
			byte[] byteArray = ParcelHelper.getSerializedPameterForm(bean);
			File lDirectoryPathForIPF = FileUtils
					.getDirectoryPathForIPF(this);
			file = new File(lDirectoryPathForIPF, entity.getUniqueId()
					+ "_temp");

			file.createNewFile();
			fos = new BufferedOutputStream(new FileOutputStream(file));
			fos.write(byteArray);
			fos.flush();
			fos.close();
			lName = file.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lName;
	}

	/**
	 * This method expects the response bean under "com.evtato.andreoid.DATA". If that key is
	 * absent, nothing happens. If the bean has no upx, the "no parameters found" dialog is shown.
	 */
	private void onReceiveParameterForm(Bundle aBundle) {
		ReportSummeryResponseBean IpfPojo = null;
		Object lObject = aBundle.get("com.evtato.andreoid.DATA");
		if (lObject != null) {
			IpfPojo = (ReportSummeryResponseBean) lObject;
			if (IpfPojo.upx != null) {
				String lIPFFilePath = saveIPF(IpfPojo);
				if (!TextUtils.isEmpty(lIPFFilePath)) {
					// Looks up any existing IPF row for this report so it is updated instead of
					// duplicated; an empty IpfData is used when there is none.
					long lIpfUndeId = ReportDBHelper
							.getIPFUniqueIdForSubscribeReport(
									String.valueOf(entity.getUniqueRowId()),
									true, isImport);
					IpfData lIpfData = ParamDBHelper
							.getIpfForId(lIpfUndeId, true);
					if (lIpfData == null) {
						lIpfData = new IpfData();
					}
					lIpfData.setIpfFilePath(lIPFFilePath);
					ipf_id = ParamDBHelper.inserOrUpdateIPFToDB(
							lIpfData, true);

					// The sort tab needs a sort-enabled order-by in either the QO or the SQL
					// source, plus at least one sortable field.
					if (((IpfPojo.upx.mQoSource != null
							&& IpfPojo.upx.mQoSource.mOrderBy != null && IpfPojo.upx.mQoSource.mOrderBy
								.isSortEnable()) || (IpfPojo.upx.mSqlSource != null
							&& IpfPojo.upx.mSqlSource.mOrderBy != null && IpfPojo.upx.mSqlSource.mOrderBy
								.isSortEnable()))
							&& hasSortableField(IpfPojo.upx.mFieldist)) {
						mSortFragment = new AdhocSortFragment();
						mSortFragment.setParameterBean(IpfPojo.upx,
								entity, mEntityType, ipf_id);
						mCurrentTab = 2;
					} else {
						disableTab(2);
					}

					// The filter tab needs a filter list in either source plus at least one
					// filterable field.
					if (((IpfPojo.upx.mQoSource != null && IpfPojo.upx.mQoSource.mfilters != null) || (IpfPojo.upx.mSqlSource != null && IpfPojo.upx.mSqlSource.mfilters != null))
							&& hasFiltetableField(IpfPojo.upx.mFieldist)) {
						mFilterFragment = new AdhocFilterFragment();
						mFilterFragment.setParameterBean(
								IpfPojo.upx, entity, mEntityType, ipf_id);
						mCurrentTab = 1;
					} else {
						disableTab(1);
					}

					// The parameter tab is enabled only if some parameters have a supported input
					// type.
					ArrayList<PFParamBean> list = getSupportedParams(IpfPojo.upx.mParamList);
					if (list.size() > 0) {
						mParameterFormFragment = new ParameterFormFragment();
						mParameterFormFragment
								.setParameterBean(list, entity,
										mEntityType, ipf_id, isImport);
						mCurrentTab = 0;
					} else {
						disableTab(0);
					}
					// Example: with filters and sorts but no supported parameters, mCurrentTab
					// ends at 1. It is -1 only when all three tabs were disabled, and then the "no
					// parameters" dialog ends the activity on OK.
					if (mCurrentTab == -1) {
						showDialog();
					} else {
						// TabHost.setCurrentTab notifies the listener only when the index changes,
						// and the host already shows tab 0, so the chosen tab's fragment is also
						// placed explicitly with replace.
						mTabHost.setOnTabChangedListener(this);
						mTabHost.setCurrentTab(mCurrentTab);
						FragmentManager fragmentManager = getSupportFragmentManager();
						switch (mCurrentTab) {
						case 0:
							fragmentManager
									.beginTransaction()
									.replace(R.id.tab_1,
											mParameterFormFragment,
											TAB_PARAM)
									.commit();
							break;

						case 1:
							fragmentManager
									.beginTransaction()
									.replace(R.id.tab_2, mFilterFragment,
											TAB_FILTER).commit();
							break;

						case 2:
							fragmentManager
									.beginTransaction()
									.replace(R.id.tab_3, mSortFragment,
											TAB_SORT).commit();
							break;
						}
					}
				} else {
					// If the form cannot be written, the activity closes without setting a result.
					Toast.makeText(this, "Unable to save the parameter form.",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}else{
				showDialog();
			}
		}
	}

	/**
	 * Keeps only TEXT, COMBO, OPTION and CHECKBOX parameters, in their original order. Each bean's
	 * inputType must be non-null, and an empty input gives an empty list.
	 */
	private ArrayList<PFParamBean> getSupportedParams(
			ArrayList<PFParamBean> aPFParamists) {
		ArrayList<PFParamBean> list = new ArrayList<PFParamBean>();
		for (PFParamBean mPFParamBean : aPFParamists) {

			if (mPFParamBean.inputType.equals("TEXT")) {
				list.add(mPFParamBean);
			} else if (mPFParamBean.inputType.equals("COMBO")) {
				list.add(mPFParamBean);
			} else if (mPFParamBean.inputType.equals("OPTION")) {
				list.add(mPFParamBean);
			} else if (mPFParamBean.inputType.equals("CHECKBOX")) {
				list.add(mPFParamBean);
			}
		}
		return list;
	}

	/**
	 * Returns at the first sortable field; an empty list gives false.
	 */
	private boolean hasSortableField(ArrayList<PFFieldBean> aPFFieldists) {

		for (PFFieldBean mPFFieldBean : aPFFieldists) {
			if (mPFFieldBean.isSortable())
				return true;
		}
		return false;
	}

	/**
	 * Returned true if Report has any filterable field.
	 */
	private boolean hasFiltetableField(ArrayList<PFFieldBean> aPFFieldists) {

		for (PFFieldBean mPFFieldBean : aPFFieldists) {

			if (mPFFieldBean.isFilterable())
				return true;
		}
		return false;
	}

	/**
	 * Both the indicator and its caption view are disabled, so the caption shows the disabled
	 * state. The tab's content container is left as it is.
	 */
	private void disableTab(int index) {
		TabWidget tabWidget = mTabHost.getTabWidget();
		View tabView = tabWidget.getChildTabViewAt(index);
		View tabView2 = tabView.findViewById(R.id.text);
		if (tabView2 != null) {
			tabView2.setEnabled(false);
		}
		tabView.setEnabled(false);
	}

	/**
	 * Shown through the fragment manager under the tag "dialog", which keeps it across
	 * configuration changes.
	 */
	void showDialog() {
		MyAlertDialogFragment.newInstance(
				R.string.dialog_title_param_form_no_param_found).show(
						getSupportFragmentManager(), "dialog");
	}

	/**
	 * Called by MyAlertDialogFragment's OK button; it closes the activity without a result.
	 */
	public void doPositiveClick() {
		finish();
	}

	/**
	 * The title travels in the arguments bundle so the framework can rebuild the fragment with its
	 * no-argument constructor.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		private static final String KEY_TITLE = "title";

		public static MyAlertDialogFragment newInstance(int title) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt(KEY_TITLE, title);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Precondition: created through newInstance, otherwise getArguments() is null.
			int title = getArguments().getInt(KEY_TITLE);

			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(
							R.string.dialog_msg_report_param_form_no_param_found)
					.setPositiveButton(R.string.dialog_positive,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							((ParameterFormActivity) getActivity())
							.doPositiveClick();
						}
					}).create();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Fragment prev = getSupportFragmentManager().findFragmentById(
				R.id.container);
		return super.onCreateDialog(id);
	}
}
