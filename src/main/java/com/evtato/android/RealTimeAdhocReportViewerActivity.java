/*
 * Opens a report from its stored definition, builds the parameter pane and the report container,
 * then either restores saved parameters or starts a run. A run goes from refreshReport to a new
 * ReportDownloadManager whose ReportDownloadHandler callbacks hop to the UI thread: they read the
 * definition again, rebuild the report view and reset the flags. The flags downloadParameters,
 * isParametersDirty, isReportUpdated, isWhatIf and isLinkedParameterValueSet are shared by the
 * pane callbacks, refreshReport and the handler, and they decide what the next run fetches. An
 * edit in the pane either reruns at once or raises an overlay with a refresh button, depending on
 * the auto-update preference.
 */
package com.evtato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AdhocReportInfo;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SettingSortItem;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.FilterBean;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.adhoc.PredictIndependentVariable;
import com.evtato.android.bean.xml.response.adhoc.PredictIndependentVariables;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.manager.ReportDownloadManager;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.android.widget.AdhocReportViewHelperNew;
import com.evtato.util.AnimationUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.ThemeMetaInfo;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows an imported ad hoc report: its grids, matrix, charts and maps (AdhocReportViewHelperNew)
 * beside the parameter, filter, sort and what-if pane (ParameterFormViewHelper2). The report is
 * run on the server through ReportDownloadManager; the stored data is shown until a run succeeds.
 * Extras: com.evtato.android.ENTITY_ID (the subscribed report's row id), coloumn_name (title),
 * FMT_BASE_FOLDER_PATH (ThemeMetaInfo).
 */
public class RealTimeAdhocReportViewerActivity extends BaseActivity implements ParameterViewInterface {

	/**
	 * The cancel button sits in the positive slot. showProgressBar adds it and looks it up by this
	 * constant, and updateProgressBar reaches the same slot through Dialog.BUTTON_POSITIVE.
	 */
	private final int CANCEL_BUTTON = DialogInterface.BUTTON_POSITIVE;

	/**
	 * Set to the activity in onCreate, so that inner classes can use it for the toast and other
	 * context calls.
	 */
	protected Context mContext;
	/**
	 * The bundle last given to the report view helper. showReport rebuilds it from itself, which
	 * carries the intent extras into every later view.
	 */
	protected Bundle data;
	protected BaseEntity baseEntity;
	/**
	 * Row id of the subscribed report; its control data, columns and chart tables are kept under it.
	 */
	protected long adHocReportId;
	protected BaseAdhocReportDefResponseBean adhocReportDefResponseBean;
	protected ArrayList<FilterBean> arlFilterList;
	protected List<PFFieldBean> fieldBeanList;
	protected ParameterFormViewHelper2 parameterFormViewHelper;
	protected ReportDownloadManager reportDownloadManager;

	/**
	 * When true, a run also fetches the parameter form and the definition, and onDownloadComplete
	 * reads the stored definition again before redrawing.
	 */
	protected boolean downloadParameters = false;
	/**
	 * Set by any pane edit and cleared only after a successful run. It is sent with the run and
	 * picks the retry-or-leave dialog when a run fails.
	 */
	protected boolean isParametersDirty = false;
	/**
	 * False until the first successful run here. Until then every run that is not a what-if forces
	 * downloadParameters on.
	 */
	protected boolean isReportUpdated = false;
	/**
	 * True while only the linked parameters are shown, waiting for Done. refreshReport and
	 * performParamChangeAction clear it.
	 */
	protected boolean isLinkedParameterValueSet = false;
	/**
	 * True when the last pane change was a what-if value. The refresh paths then pass
	 * refreshEngine as false, which reruns only the what-if on the last run's data.
	 */
	protected boolean isWhatIf = false;
	/**
	 * Set by ParameterFormViewHelper2 when parameters, filters or what-if values can be edited.
	 */
	public boolean shouldFilterMenuVisible = false;

	/**
	 * The value of shouldFilterMenuVisible that onPrepareOptionsMenu last acted on, so the pane's
	 * visibility is forced only when that flag changes.
	 */
	private boolean filterMenuShown = false;
	private boolean autoUpdateOnView;
	private boolean autoUpdateParameterChange;
	private ThemeMetaInfo themeMetaInfo;
	private AdhocReportViewHelperNew adhocReportViewHelper;
	private LinearLayout linearLayoutParent;
	private FrameLayout parameterFrameLayout;
	private LinearLayout reportParentLayout;
	private FrameLayout transparentFrameLayout;
	private TextView txtParamChanged;
	private Button refreshButton;
	/**
	 * At most one progress dialog exists; showProgressBar cancels any earlier one before making a
	 * new one.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Bundle extras = getIntent().getExtras();
		themeMetaInfo = extras.getParcelable("FMT_BASE_FOLDER_PATH");
		autoUpdateOnView = SharedPreferenceDBHelper.getInstance().getAutoUpdateViewReportDashboard(this);
		autoUpdateParameterChange = SharedPreferenceDBHelper.getInstance().getAutoUpdateParameterChange(this);

		adHocReportId = extras.getLong("com.evtato.android.ENTITY_ID");
		// Must come before setReportDef, which looks up the definition through this entity's
		// unique row id.
		setEntity(adHocReportId);
		// The stored definition, if the report was run before; the view is built from it.
		setReportDef();
		// Built after setReportDef because the bundle carries the definition just read.
		data = getReportData(extras);

		// createLayout makes the parameter pane helper that showReport, loadParameters and every
		// later callback use, so it runs before them.
		setContentView(createLayout());
		attachDefaultTitleBar();
		String title = extras.getString("coloumn_name");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		// Draws the stored data straight away; a run started by loadParameters redraws it once it
		// succeeds.
		showReport();
		loadParameters();
		// The stored error is looked up with the report's row id. It is shown only when no
		// automatic run starts (see showReportUpdateErrorDialog).
		showReportUpdateErrorDialog(adHocReportId);
	}

	protected void setEntity(long entityId) {
		baseEntity = IALUtils.getEntity(entityId, EntityType.REPORT);
	}

	/**
	 * The data the report view helper reads: the given bundle (the intent extras) or, when null,
	 * the current data, with the report's ids and its definition.
	 */
	protected Bundle getReportData(Bundle bundle) {
		// The Bundle copy constructor takes the mappings of the given bundle, or of the current
		// data when none is given. The keys below then overwrite the ids and the definition.
		Bundle reportData = new Bundle(bundle != null ? bundle : data);
		reportData.putLong("com.evtato.android.ENTITY_ID", adHocReportId);
		reportData.putLong("com.evtato.android.ADHOC_REPORT", adHocReportId);
		reportData.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, adHocReportId);
		reportData.putString("PREFIX", getReportPrefix());
		reportData.putParcelable("com.evtato.android.ADHOC_REPORT_LAYOUT", adhocReportDefResponseBean);
		return reportData;
	}

	/**
	 * Reads the stored definition of the report, its ad hoc filters and its columns.
	 */
	protected void setReportDef() {
		// Two steps: the subscribed report's unique row id gives the ARL id, and the definition is
		// read under that id with the report prefix.
		long arlId = ReportDBHelper.getARLIdForSubscribeReport(baseEntity.getUniqueRowId());
		adhocReportDefResponseBean = ReportDBHelper.readARL(arlId, this, getReportPrefix());

		// With no stored definition, arlFilterList and fieldBeanList keep whatever they held
		// before.
		if (adhocReportDefResponseBean != null) {
			arlFilterList = adhocReportDefResponseBean.filterBeanList;

			// Column info is looked up by the report's row id, not by the ARL id used for the
			// definition.
			AdhocReportInfo info = ReportDBHelper.getAdhocReportColumnsInfo(mContext, adHocReportId);
			if (info != null)
				fieldBeanList = info.getFieldList();
		}
	}

	/**
	 * Reads the stored definition again and gives its ad hoc filters, columns and what-if
	 * variables to the parameter pane, which edits the same filter list.
	 */
	private void readReportDef() {
		setReportDef();
		// The pane gets the same list object that refreshReport later puts back on the definition.
		parameterFormViewHelper.setArlFilterList(arlFilterList);
		parameterFormViewHelper.setFieldList(fieldBeanList);
		parameterFormViewHelper.setIvs(getIndependentVariables());
	}

	protected String getReportPrefix() {
		return "";
	}

	protected boolean isSubscribedReport() {
		return false;
	}

	/**
	 * Builds the screen: the parameter pane and the report container with the refresh overlay.
	 */
	private View createLayout() {
		linearLayoutParent = (LinearLayout) getIMLayoutInflater().inflate(R.layout.standard_report_layout, null);
		parameterFrameLayout = (FrameLayout) linearLayoutParent.findViewById(R.id.parameterFrameLayout);
		// The activity is handed to the pane as its callback, so its edits come back through
		// onParameterChanged, onFilterValueChanged, onSortValueChanged and onWhatIfChanged.
		parameterFormViewHelper = new ParameterFormViewHelper2(this, baseEntity, EntityType.REPORT, true, this);
		parameterFormViewHelper.setReportRefreshTime(0);
		parameterFrameLayout.addView(parameterFormViewHelper.getLayout());

		reportParentLayout = (LinearLayout) linearLayoutParent.findViewById(R.id.reportParentLayout);
		transparentFrameLayout = (FrameLayout) linearLayoutParent.findViewById(R.id.transparentFrameLayout);
		txtParamChanged = (TextView) linearLayoutParent.findViewById(R.id.txtParamChanged);
		txtParamChanged.setLineSpacing(0, 1.2f);
		refreshButton = (Button) linearLayoutParent.findViewById(R.id.refreshBtn);
		// Installs the default listener, so the overlay's button reruns the report until a
		// linked-parameter Done replaces it.
		setRefreshText(R.string.parameter_changed, getString(R.string.refresh), null);
		return linearLayoutParent;
	}

	/**
	 * Puts a new report view built from the current definition in place of the old one. Without a
	 * definition (never run) the container stays empty.
	 */
	private void showReport() {
		if (adhocReportViewHelper != null) {
			// The old helper's fragments are removed before its views, so none stay attached to a
			// container that is about to be emptied.
			adhocReportViewHelper.removeFragments();
		}
		reportParentLayout.removeAllViews();
		if (adhocReportDefResponseBean == null) {
			adhocReportViewHelper = null;
			return;
		}
		// Rebuilt from the previous data so the helper sees the definition just read, with the
		// intent extras still present.
		data = getReportData(null);
		adhocReportViewHelper = new AdhocReportViewHelperNew(this, data, themeMetaInfo, 0);
		adhocReportViewHelper.setReportTitle(getTitle().toString());
		View reportView = adhocReportViewHelper.getEmptyLayout();
		reportParentLayout.addView(reportView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The controls are added once the layout has its size.
		reportView.post(new Runnable() {
			@Override
			public void run() {
				if (adhocReportViewHelper != null && !isFinishing()) {
					adhocReportViewHelper.addFragments();
				}
			}
		});
		updateActionBarIfAvailable();
	}

	/**
	 * Shows the saved parameters, or runs the report (and downloads the parameters) when it was
	 * never run or auto update on view is set.
	 */
	private void loadParameters() {
		// Only a stored definition with auto update off skips the network. For example, a report
		// never run here has no definition, so it gets refreshReport(false, true) with parameters
		// and definition fetched.
		if (!autoUpdateOnView && adhocReportDefResponseBean != null) {
			downloadParameters = false;
			showParameterFromSavedState();
		} else {
			downloadParameters = true;
			refreshReport(false, true);
		}
	}

	private void showParameterFromSavedState() {
		Bundle bundle = new Bundle();
		bundle.putLong("com.evtato.android.PARAM_IPF_ID", ReportDBHelper.getIPFUniqueIdForSubscribeReport(
				String.valueOf(baseEntity.getUniqueRowId()), false, false));
		bundle.putParcelable("com.evtato.android.PARAM_OBJECT", ParamDBHelper.getSavedParameterObject(baseEntity, EntityType.REPORT));
		bundle.putParcelable("com.evtato.android.PARAM_UPX_BEAN", ParamDBHelper.getUpxBean(baseEntity, EntityType.REPORT));
		bundle.putParcelableArrayList("com.evtato.android.ARL_FILTER_LIST", arlFilterList);
		bundle.putParcelable("com.evtato.android.IVS", getIndependentVariables());
		// The state bundle goes in first; the field list and showSavedParameterForm work on that
		// state.
		parameterFormViewHelper.setState(bundle);
		parameterFormViewHelper.setFieldList(fieldBeanList);
		parameterFormViewHelper.showSavedParameterForm();
	}

	private PredictIndependentVariables getIndependentVariables() {
		// Null when there is no definition or it has no data science fields.
		if (adhocReportDefResponseBean == null || adhocReportDefResponseBean.datasciencefields == null)
			return null;
		return adhocReportDefResponseBean.datasciencefields.getIndependentVariables();
	}

	/**
	 * Runs the report with the current parameters, ad hoc filters and what-if values.
	 *
	 * @param syncOldReportDef a definition fetched again keeps the current ad hoc filters
	 * @param refreshEngine    false runs a what-if on the data of the last run (WHATIF)
	 */
	public void refreshReport(boolean syncOldReportDef, boolean refreshEngine) {
		// A run applies whatever linked values were set, so the wait for Done ends here.
		isLinkedParameterValueSet = false;

		parameterFormViewHelper.closeFloatingMenu();
		parameterFormViewHelper.resetParamVisibility();
		// Returns the names of required parameters left unfilled; an empty result means the form
		// is valid.
		String notFilledValidatoinParamNames = parameterFormViewHelper.validateAndSaveParameters();
		// Filters are saved even when validation fails, so filter edits survive the error dialog.
		parameterFormViewHelper.saveFilters();
		if (TextUtils.isEmpty(notFilledValidatoinParamNames)) {
			if (adhocReportDefResponseBean != null) {
				// The filter list the pane edited is put back on the definition sent with the
				// request.
				adhocReportDefResponseBean.filterBeanList = arlFilterList;
				if (parameterFormViewHelper.hasWhatIfParams()) {
					ArrayList<PredictIndependentVariable> indepVariableList = getIndependentVariables().getIndependentVariableList();
					HashMap<String, ArrayList<String>> paramValueMap = parameterFormViewHelper.getWhatIfValues();
					for (PredictIndependentVariable predictIndependentVariable : indepVariableList) {
						// Only the first value of each what-if variable is used, and a variable
						// with no values keeps its previous value. For example, a map of price to
						// [10, 12] sets price to 10.
						ArrayList<String> values = paramValueMap.get(predictIndependentVariable.getName());
						if (values != null && values.size() > 0) {
							predictIndependentVariable.setValue(values.get(0));
						}
					}
				}
			}

			ArrayList<BaseEntity> list = new ArrayList<BaseEntity>();
			list.add(baseEntity);
			// A new manager for each run. The field keeps the latest one so performCancelOperation
			// can cancel it.
			reportDownloadManager = new ReportDownloadManager(this, list, new ReportDownloadHandler(), false);
			// Before the first success, a run that is not a what-if always downloads the
			// parameters.
			if (!isReportUpdated && !isWhatIf) {
				downloadParameters = true;
			}
			if (downloadParameters) {
				parameterFormViewHelper.showProgress();
			}
			reportDownloadManager.setAdhocReportDefResponseBean(adhocReportDefResponseBean);
			reportDownloadManager.setDirtyParameters(isParametersDirty);
			reportDownloadManager.setDownloadParameters(downloadParameters);
			// The definition is fetched with the parameters, or whenever none is stored yet.
			reportDownloadManager.setFetchReportDef(downloadParameters || adhocReportDefResponseBean == null);
			reportDownloadManager.setSyncOldReportDef(syncOldReportDef);
			// A what-if without an engine rerun sends the WHATIF op code and the report OID found
			// through this report's ARL id.
			if (isWhatIf && !refreshEngine) {
				reportDownloadManager.setDynamicIRLOpCode("WHATIF");
				reportDownloadManager.setDynamicIRLReportOID(ReportDBHelper.getReportOIDForReport(
						ReportDBHelper.getARLIdForSubscribeReport(baseEntity.getUniqueRowId())));
			}
			// The orientation is locked for the run; hideProgressBar releases it with
			// SCREEN_ORIENTATION_UNSPECIFIED.
			AnimationUtils.lockCurrentOrientation(this);
			reportDownloadManager.execute();
			showProgressBar(true);
		} else {
			String message = parameterFormViewHelper.getParameterErrorDetails();
			SpannableString errorString;
			if (!TextUtils.isEmpty(message)) {
				errorString = new SpannableString(String.format("%s\n%s", notFilledValidatoinParamNames, message));
				// The span starts just after the parameter names and runs to the end. With names
				// "Region" (6 characters), characters 6 onward, the newline and the details, are
				// drawn in the error color.
				errorString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_error)),
						notFilledValidatoinParamNames.length(), errorString.length(), 0);
			} else {
				errorString = new SpannableString(notFilledValidatoinParamNames);
			}
			showErrorDialog(errorString);
		}
	}

	/**
	 * Events of the report run started by refreshReport.
	 */
	class ReportDownloadHandler implements DownloadHandler {

		@Override
		public void publishProgress(final Bundle bundle) {
			// Progress without a task type carries nothing for this screen and is dropped.
			if (bundle == null || !bundle.containsKey("com.evtato.android.TASK_TYPE")) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					byte taskType = bundle.getByte("com.evtato.android.TASK_TYPE");
					// The parameter download task type carries the parameter form, the
					// request-cancel one whether the run can still be cancelled.
					if (taskType == Constants.TASK_PARAMETER_DOWNLOAD) {
						// Only a ReportSummeryResponseBean counts as a received form; any other
						// payload means the report has no parameters.
						if (bundle.getParcelable("com.evtato.andreoid.DATA") instanceof ReportSummeryResponseBean) {
							// The definition fetched by this run is stored by now.
							readReportDef();
							parameterFormViewHelper.onReceiveParameterForm(bundle);
						} else {
							parameterFormViewHelper.noParameterFoundAction();
						}
					} else if (taskType == Constants.TASK_REQUEST_CANCEL) {
						// The flag decides whether the cancel button stays usable (see
						// updateProgressBar).
						updateProgressBar(bundle.getBoolean("com.evtato.android.TASK_IS_CANCELLABLE"));
					}
				}
			});
		}

		@Override
		public void onDownloadComplete() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressBar();
					// A definition fetched by this run replaces the one in use.
					if (downloadParameters) {
						// Read before showReport so the new view is built from the definition this
						// run fetched.
						readReportDef();
					}
					// Clearing these after success means the next run neither forces a parameter
					// download nor counts as dirty.
					isReportUpdated = true;
					downloadParameters = false;
					isParametersDirty = false;
					showReport();
				}
			});
		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			// A null error gives a null message, so the failure only hides the progress and
			// restores the saved form, with no dialog.
			handleReportFailure(error != null ? error.getDiscription() : null);
		}

		@Override
		public void onDownloadCancelled() {
			// A cancel shows the error message stored for this report, if there is one.
			handleReportFailure(DBHelper.getInstance().getEntityListErrorMessage(EntityType.REPORT,
					String.valueOf(baseEntity.getUniqueRowId())));
		}
	}

	/**
	 * The report keeps the data of the last run; the error is shown over it.
	 */
	private void handleReportFailure(final String errorMsg) {
		// Download callbacks may arrive off the UI thread, so all view work is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressBar();
				parameterFormViewHelper.hideProgressBar();
				if (adhocReportDefResponseBean != null) {
					// Puts the pane back to the saved parameters, dropping the values of the
					// failed run.
					showParameterFromSavedState();
				}
				if (!TextUtils.isEmpty(errorMsg)) {
					String message = getString(R.string.error_in_report_refresh) + " : " + errorMsg;
					// After a failed run with changed parameters the user must retry or leave;
					// otherwise a plain notice is shown.
					if (isParametersDirty) {
						showDialogForReportError(message);
					} else {
						showingReportUpdateFailedDialog(message);
					}
				}
			}
		});
	}

	/**
	 * If the last update of the report failed, tells so.
	 */
	protected void showReportUpdateErrorDialog(long rdid) {
		// With auto update on view a run starts at once, so the old failure is not reported.
		if (!autoUpdateOnView) {
			String errorMessage = DBHelper.getInstance().getEntityListErrorMessage(EntityType.REPORT, String.valueOf(rdid));
			if (!TextUtils.isEmpty(errorMessage)) {
				showingReportUpdateFailedDialog(getString(R.string.last_report_update_failed) + " :\n " + errorMessage);
			}
		}
	}

	private void showingReportUpdateFailedDialog(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.default_error_title).setMessage(message)
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(R.drawable.android_warning).show();
	}

	/**
	 * After a failed run with changed parameters: retry, or leave the report.
	 */
	private void showDialogForReportError(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.default_error_title).setMessage(message)
				.setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A retry keeps the current ad hoc filters and keeps the what-if mode of
						// the failed run.
						refreshReport(true, !isWhatIf);
					}
				}).setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).setIcon(R.drawable.android_warning).show();
	}

	public void showErrorDialog(SpannableString message) {
		// Not cancelable and not closed by an outside touch, so only the OK button dismisses it.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.validation_error_title).setMessage(message)
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void showProgressBar(boolean cancellable) {
		if (pd != null) {
			pd.cancel();
		}
		// The background behind the dialog is shown with it and hidden by hideProgressBar.
		linearLayoutParent.findViewById(R.id.progressBarBG).setVisibility(View.VISIBLE);

		pd = new ProgressDialog(this, R.style.trnsparantProgressDialog);
		pd.setCancelable(false);
		pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		if (cancellable) {
			// The null listener only creates the button; the real handler is set in onShow.
			pd.setButton(CANCEL_BUTTON, getString(R.string.app_menu_cancel), (DialogInterface.OnClickListener) null);
		}
		pd.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(final DialogInterface dialogInterface) {
				// Null when the run is not cancellable, since no button was added.
				Button button = ((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON);
				if (button != null) {
					button.setBackgroundResource(R.drawable.shape_blue_button_round);
					// A listener set on the button itself replaces the dialog's own click
					// handling, which would dismiss it. The dialog therefore stays up after the
					// press, and hideProgressBar closes it when the run ends.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// On success the button is hidden so it cannot be pressed twice; on
							// failure a toast says so and the button stays.
							if (performCancelOperation()) {
								((AlertDialog) dialogInterface).getButton(CANCEL_BUTTON).setVisibility(View.GONE);
							} else {
								Toast.makeText(mContext, getString(R.string.cancel_request_failure), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		pd.show();
	}

	private void hideProgressBar() {
		if (pd != null) {
			pd.cancel();
		}
		pd = null;
		linearLayoutParent.findViewById(R.id.progressBarBG).setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private void updateProgressBar(boolean isCancellable) {
		// Once the run can no longer be cancelled, the button is greyed, relabelled with the
		// loading text and disabled. Nothing happens if the dialog is already gone.
		if (!isCancellable && pd != null && pd.isShowing()) {
			Button cancelButton = pd.getButton(Dialog.BUTTON_POSITIVE);
			if (cancelButton != null) {
				cancelButton.setBackgroundResource(R.drawable.shape_gray_button_round);
				cancelButton.setText(getString(R.string.loading_data_msg));
				cancelButton.setClickable(false);
				cancelButton.setEnabled(false);
			}
		}
	}

	public boolean performCancelOperation() {
		// Cancelling is asked of the latest manager only while it reports being cancellable;
		// otherwise the caller shows the failure toast.
		if (reportDownloadManager != null && reportDownloadManager.isCancellable()) {
			ArrayList<BaseEntity> entityList = new ArrayList<BaseEntity>();
			entityList.add(baseEntity);
			reportDownloadManager.cancelRequest(entityList);
			return true;
		}
		return false;
	}

	// Changes made in the parameter pane
	@Override
	public void onParameterChanged(PFParamBean paramBean, ParamObject paramObject) {
		isWhatIf = false;
		// The parameters linked to the changed one. An empty map means it has none and the change
		// is handled at once.
		HashMap<String, PFParamBean> linkedParamsList = EvtatoUtils.getAllLinkedParameterList(paramObject.paramList, paramBean);
		// Parameters that others depend on are set together, then applied with Done.
		if (isLinkedParameterValueSet || linkedParamsList.size() > 0) {
			View.OnClickListener doneListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parameterFormViewHelper.resetParamVisibility();
					performParamChangeAction(R.string.parameter_changed);
				}
			};
			// On the first change of a parameter with linked ones, the pane shows only those and
			// the changed parameter. Later changes in this mode only refresh the overlay text.
			if (linkedParamsList.size() > 0 && !isLinkedParameterValueSet) {
				linkedParamsList.put(paramBean.name, paramBean);
				parameterFormViewHelper.showLinkedParamOnly(linkedParamsList);
			}
			// Done replaces the refresh listener. It restores the full pane and then applies the
			// change as a normal parameter change.
			setRefreshText(R.string.linked_parameters_not_set_msg, getString(R.string.btn_caption_done), doneListener);
			showScreenOverlay();
			isLinkedParameterValueSet = true;
		} else {
			performParamChangeAction(R.string.parameter_changed);
		}
	}

	@Override
	public void onFilterValueChanged(List<SettingFilterItem> fiterList, List<FilterBean> filterBean) {
		isWhatIf = false;
		performParamChangeAction(R.string.filter_changed);
	}

	@Override
	public void onSortValueChanged(List<SettingSortItem> sortList) {
		isWhatIf = false;
		performParamChangeAction(R.string.parameter_changed);
	}

	@Override
	public void onWhatIfChanged(PFParamBean paramBean, ParamObject pv) {
		// The only change that sets isWhatIf, so the next refresh reruns just the what-if without
		// the engine.
		isWhatIf = true;
		performParamChangeAction(R.string.parameter_changed);
	}

	@Override
	public void onParameterLoadFinished(View root, boolean resetWhatIf) {
		if (resetWhatIf) {
			isWhatIf = false;
		}
	}

	private void performParamChangeAction(int textResource) {
		// The linked-parameter wait ends here too, because the change is now being applied.
		isParametersDirty = true;
		isLinkedParameterValueSet = false;
		// With auto update on, the overlay is dropped and the run starts at once; otherwise the
		// overlay waits for the refresh button.
		if (autoUpdateParameterChange) {
			hideScreenOverlay();
			refreshReport(true, !isWhatIf);
		} else {
			setRefreshText(textResource, getString(R.string.refresh), null);
			showScreenOverlay();
		}
	}

	private void setRefreshText(int textResource, String buttonLabel, View.OnClickListener onClickListener) {
		// A null listener restores the default: hide the overlay and rerun, keeping the current
		// what-if mode.
		if (onClickListener == null) {
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideScreenOverlay();
					refreshReport(true, !isWhatIf);
				}
			});
		} else {
			refreshButton.setOnClickListener(onClickListener);
		}
		txtParamChanged.setText(textResource);
		// Makes any links in the message text respond to taps.
		txtParamChanged.setMovementMethod(LinkMovementMethod.getInstance());
		refreshButton.setText(buttonLabel);
	}

	private void showScreenOverlay() {
		transparentFrameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.translucentBackground));
		transparentFrameLayout.setVisibility(View.VISIBLE);
		updateActionBarIfAvailable();
	}

	private void hideScreenOverlay() {
		if (isScreenOverlayVisible()) {
			transparentFrameLayout.setVisibility(View.GONE);
		}
		updateActionBarIfAvailable();
	}

	private boolean isScreenOverlayVisible() {
		return transparentFrameLayout != null && transparentFrameLayout.getVisibility() == View.VISIBLE;
	}

	// Menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The parameter pane opens when it gets something to edit and closes when it has nothing.
		if (shouldFilterMenuVisible != filterMenuShown) {
			filterMenuShown = shouldFilterMenuVisible;
			parameterFrameLayout.setVisibility(shouldFilterMenuVisible ? View.VISIBLE : View.GONE);
		}
		menu.findItem(R.id.app_menu_filter).setVisible(shouldFilterMenuVisible);
		menu.findItem(R.id.app_menu_refresh_report).setVisible(!parameterFormViewHelper.isShouldHideRefreshMenu());
		menu.findItem(R.id.app_menu_add_comment).setVisible(!isScreenOverlayVisible());
		// Done appears only while one control is maximized and there are others to go back to.
		menu.findItem(R.id.menu_done).setVisible(adhocReportViewHelper != null
				&& adhocReportViewHelper.isReportMaximized() && adhocReportViewHelper.getControlCount() > 1);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The refresh item forces a full run: parameters and definition are fetched again, and the
		// old ad hoc filters are not kept.
		if (id == R.id.app_menu_refresh_report) {
			hideScreenOverlay();
			downloadParameters = true;
			refreshReport(false, true);
			return true;
		} else if (id == R.id.app_menu_filter) {
			// A manual toggle that leaves filterMenuShown as it is.
			parameterFrameLayout.setVisibility(parameterFrameLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		} else if (id == R.id.app_menu_add_comment) {
			// Reports with a map control use the map variant of the comment screen.
			if (ReportDBHelper.hasAdhocMapControl(this, adHocReportId)) {
				new IALComment().addCommentForMapReport(this, getTitle().toString());
			} else {
				new IALComment().addComment(this, getTitle().toString());
			}
			return true;
		} else if (id == R.id.menu_done) {
			adhocReportViewHelper.restoreFragmentFromMaximizedToMinimizedMode();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The pane hears only the new orientation; the report helper gets the whole configuration
		// when one exists.
		parameterFormViewHelper.onConfigurationChanged(newConfig.orientation);
		if (adhocReportViewHelper != null) {
			adhocReportViewHelper.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * With unapplied changes on the screen, leaving asks first.
	 */
	@Override
	public void onBackPressed() {
		// A visible overlay means edits not yet applied to the report, so leaving needs a
		// confirmation.
		if (isScreenOverlayVisible()) {
			new AlertDialog.Builder(this).setTitle(R.string.confirm_before_exit).setMessage(R.string.unsaved_parameter_warning)
					.setPositiveButton(R.string.exit_anyway, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setIcon(R.drawable.android_warning).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}

	@Override
	protected boolean isSettingNeedToShow() {
		return true;
	}
}
