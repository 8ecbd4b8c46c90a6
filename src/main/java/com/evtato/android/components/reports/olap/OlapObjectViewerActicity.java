/*
 * Shows an OLAP report or cube in an activity whose layout and fragments come from
 * OlapReportViewHelper, with a filter taken from the report id or the default filter. A
 * build-status check starts when the report id extra is present and auto-update is on, or when the
 * helper calls shouldIntercept before any status has arrived. The check runs a report or cube
 * download, and its handler rebuilds the fragments and passes the merged bundle to
 * proceedOperation. A non-cancelable progress dialog covers each check. On finish, a cube opened
 * without a report id that COUtil judges valid has its default view state saved and linked to its
 * filter and cube row.
 */
package com.evtato.android.components.reports.olap;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.BaseActivity;
import com.evtato.android.DownloadHandler;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COBuildStatusInfo;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.OLAPFilter;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.manager.CubeDownloadManager;
import com.evtato.android.manager.ReportDownloadManager;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.sql.SavedViewHelper;
import com.evtato.android.sql.SharedPreferenceDBHelper;
import com.evtato.android.widget.OlapReportViewHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class OlapObjectViewerActicity extends BaseActivity implements
		RequestInterceptor {

	private View olapview;
	private OlapReportViewHelper olapViewHelper;
	private OLAPFilter filter;
	private long orlId;
	private long cubeRowId;
	private Bundle bundle;
	private boolean autoUpdateOnView;
	/**
	 * Set once a build status arrives in publishProgress. Until then, shouldIntercept starts a
	 * check instead of letting a request through.
	 */
	private boolean isCOBuildStatusChecked = false;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.bundle = getIntent().getExtras();
		olapViewHelper = new OlapReportViewHelper(this, bundle, this);
		autoUpdateOnView = SharedPreferenceDBHelper.getInstance()
				.getAutoUpdateViewReportDashboard(this);
		olapViewHelper.setSavedInstanceState(savedInstanceState);
		attachDefaultTitleBar();
		// getLong yields 0 for a missing key, so a cube opened without the report id extra gets
		// orlId 0 and the default filter below.
		cubeRowId = bundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		orlId = bundle.getLong("com.evtato.android.orl_id");
		if (orlId > 0)
			filter = OLAPDBHelper.getInstance().getFilterForORL(orlId);
		else
			filter = OLAPDBHelper.getInstance().getDedaultFilter();
		// The empty layout is shown first. Fragments are added in the posted runnable, which runs
		// on the UI thread after onCreate has returned.
		olapview = olapViewHelper.getEmptyLayout();
		setContentView(olapview);
		attachDefaultTitleBar();
		showTitleProgress(false);
		String title = getIntent().getStringExtra("coloumn_name");
		if (!TextUtils.isEmpty(title))
			setTitle(title);
		olapview.post(new Runnable() {

			@Override
			public void run() {
				// Auto-update applies only to reports. In that case the fragments are added by the
				// download handler once the status arrives; otherwise they are added at once.
				if (isAutoUpdateReport()) {
					showProgressBar();
					doCheckAndUpdate(bundle);
				} else
					olapViewHelper.addFragments();
			}
		});
	}

	private boolean isAutoUpdateReport() {
		return isReport() && autoUpdateOnView;
	}

	@Override
	public void finish() {
		// Only a cube view opened without the report id extra, with a valid state for its row, is
		// persisted.
		if (COUtil.hasValidState("", cubeRowId)
				&& !bundle.containsKey("com.evtato.android.orl_id"))
			saveViewState();
		olapViewHelper.finish();
		super.finish();
	}

	public void saveViewState() {
		// Shadows the field with the same bundle value.
		long cubeRowId = bundle.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		String cubeurl = OLAPDBHelper.getInstance().getDefaultCubeFilePath(
				String.valueOf(cubeRowId), this);
		// The result is the stored row id, or -1 when nothing was saved. The filter and cube links
		// are written only for a real id.
		long successFlagCubeFile = SavedViewHelper.saveCubeViewStateInfoToDb(
				(OlapReportViewState) olapViewHelper.getDefaultViewState(), null, cubeurl, 1);
		if (successFlagCubeFile != -1) {
			OLAPDBHelper.getInstance().writeViewStateToFilterIdInfo(
					successFlagCubeFile, filter.getFilterUID());
			OLAPDBHelper.getInstance().writeInCubeToViewState(cubeRowId,
					successFlagCubeFile);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		// A null outState is replaced so the superclass always receives a bundle.
		if (outState == null)
			outState = new Bundle();
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (olapViewHelper != null) {

			olapViewHelper.onConfigurationChanged(newConfig);
			// State is taken before removeFragments so the rebuilt fragments can restore it in the
			// posted runnable after the new layout is set.
			final Bundle state = getState();
			olapViewHelper.removeFragments();
			olapview = olapViewHelper.getEmptyLayout();
			setContentView(olapview);
			olapview.post(new Runnable() {

				@Override
				public void run() {
					olapViewHelper.setSavedInstanceState(state);
					olapViewHelper.addFragments();
				}
			});

		}
		super.onConfigurationChanged(newConfig);
	}

	private Bundle getState() {
		return olapViewHelper.getState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu == null)
			return false;
		MenuItem item = menu.findItem(R.id.app_menu_add_comment);
		item.setVisible(true);
		item.setEnabled(true);
		item.setShowAsAction(getResources().getInteger(R.integer.menuShowStyle));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void handleIntent(ScreenBean selectedScreen) {
		// Nothing to handle here
	}

	@Override
	protected boolean isSettingNeedToShow() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.app_menu_add_comment)
			new IALComment().addComment(this, getTitle().toString());
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean shouldIntercept(Bundle bundle) {
		// Returns true after starting a check while the status is unknown. Once publishProgress
		// has set the flag, requests pass with false.
		if (!isCOBuildStatusChecked) {
			showProgressBar();
			doCheckAndUpdate(bundle);
			return true;
		}
		return false;
	}

	private boolean isReport() {
		return bundle != null && bundle.containsKey("com.evtato.android.orl_id");
	}

	/**
	 * Reports go through ReportDownloadManager with download and dirty parameters off. Cubes go
	 * through CubeDownloadManager. Both use a handler bound to coBundle.
	 */
	private void doCheckAndUpdate(Bundle coBundle) {
		if (isReport()) {
			ArrayList entities = new ArrayList<>();
			entities.add(IALUtils.getEntity(orlId, EntityType.REPORT));
			ReportDownloadManager rdm = new ReportDownloadManager(
					OlapObjectViewerActicity.this, entities,
					new CubeBuildStatusDownloadHandler(coBundle), false);
			rdm.setDownloadParameters(false);
			rdm.setDirtyParameters(false);
			rdm.execute();
		} else {

			ArrayList cubeEntities = new ArrayList<>();
			cubeEntities.add(IALUtils.getEntity(cubeRowId, EntityType.ANALYTICAL));
			CubeDownloadManager cdm = new CubeDownloadManager(
					OlapObjectViewerActicity.this, cubeEntities,
					new CubeBuildStatusDownloadHandler(coBundle), false);
			cdm.execute();
		}
	}

	private void showProgressBar() {
		// Any earlier dialog is dismissed first so the field never refers to more than one.
		cancelProgressBar();
		progressDialog = new ProgressDialog(
				OlapObjectViewerActicity.this,
				R.style.trnsparantProgressDialog);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
		progressDialog.show();
	}

	public void cancelProgressBar() {
		// Errors from dismiss are ignored, and the field is cleared either way.
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {

		}
		progressDialog = null;
	}

	final Handler handler = new Handler();

	class CubeBuildStatusDownloadHandler implements DownloadHandler {

		/**
		 * The caller's bundle. Status data is merged into it and it is later handed to
		 * proceedOperation.
		 */
		private final Bundle buildStatusData;

		public CubeBuildStatusDownloadHandler(Bundle data) {
			this.buildStatusData = data;
		}

		@Override
		public void onDownloadComplete() {

		}

		@Override
		public void onDownloadCancelled() {
			cancelProgressBar();
		}

		@Override
		public void onDownloadFailure(final EldeLioError error) {
			cancelProgressBar();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast toast = Toast.makeText(OlapObjectViewerActicity.this,
							error.getDiscription(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}

		@Override
		public void publishProgress(Bundle data) {
			// Only progress carrying the build-status parcelable triggers a rebuild. Other
			// progress bundles are ignored.
			if (data != null
					&& data.containsKey("com.evtato.android.CO_BUILD_STATUS_INFO")) {
				final COBuildStatusInfo coBuildStatusInfo = (COBuildStatusInfo) data
						.getParcelable("com.evtato.android.CO_BUILD_STATUS_INFO");
				if (coBuildStatusInfo != null) {
					Log.v("EvtatoTest",
							"check and update complete isBuildStatusChanged : "
									+ coBuildStatusInfo
											.isBuildStatusChanged()
									+ " coBuildStatusInfo.isMetaChanged() : "
									+ coBuildStatusInfo.isMetaChanged());
					// Set before the rebuild so later shouldIntercept calls no longer start
					// checks.
					isCOBuildStatusChecked = true;
					if (data != null)
						buildStatusData.putAll(data);
					// Changed metadata only adds a message here. It also stops the old state from
					// being restored below.
					if (coBuildStatusInfo.isMetaChanged()) {
						if (isReport())
							IALUtils.showMsg(
									getString(R.string.restoring_olap_msg),
									OlapObjectViewerActicity.this);
						else
							IALUtils.showMsg(
									getString(R.string.restoring_cube_msg),
									OlapObjectViewerActicity.this);
					}

					// Current state is saved, then the fragments are torn down and the helper
					// rereads the activity bundle before a fresh empty layout is shown.
					final Bundle state = olapViewHelper.getState();
					olapViewHelper.removeFragments();
					olapViewHelper.readFromORL(bundle);
					olapview = olapViewHelper.getEmptyLayout();
					setContentView(olapview);

					final Bundle finalData = buildStatusData;
					olapview.post(new Runnable() {

						@Override
						public void run() {
							// Old state is restored only when a non-null view id is present and
							// metadata is unchanged. Otherwise the fragments start from scratch.
							if (buildStatusData
									.containsKey("com.evtato.android.CO_VIEW_ID")
									&& buildStatusData
											.getString("com.evtato.android.CO_VIEW_ID") != null
									&& !coBuildStatusInfo.isMetaChanged()) {
								olapViewHelper.setSavedInstanceState(state);
							}
							olapViewHelper.addFragments();
						}
					});

					// Two seconds after the rebuild is posted, the dialog closes and the merged
					// bundle (finalData is the same object as buildStatusData) goes to
					// proceedOperation.
					olapview.postDelayed(new Runnable() {

						@Override
						public void run() {
							cancelProgressBar();
							olapViewHelper.proceedOperation(finalData);
						}
					}, 2000);
				}
			}
		}

	}

	/**
	 * Every callback is empty; only getDomain returns a value, REPORT_DOWNLOAD.
	 */
	private final TaskHandler mTaskHandler = new TaskHandler() {

		@Override
		public void onTaskFailure(EldeLioError error) {

		}

		@Override
		public void onTaskFinished(ResponseFetcher entity, Bundle data) {

		}

		@Override
		public void onTaskCancelled(ResponseFetcher entity) {

		}

		@Override
		public void publishProgress(Bundle data) {

		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.REPORT_DOWNLOAD;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher newTask,
				ResponseFetcher runningTask) {

		}

	};
}
