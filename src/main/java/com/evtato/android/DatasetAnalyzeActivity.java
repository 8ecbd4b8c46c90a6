/*
 * Shows the analysis view of one dataset column. The activity hosts an AnalyzeViewHelper whose
 * layout is the whole content view, and it forwards managed dialogs, options-menu state and back
 * handling to that helper. The screen size taken in onResume goes to the saved-view task in two
 * cases: the menu save stores a simple saved view, and leaving with back stores the default
 * analyse view.
 */
package com.evtato.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SavedViewsSchema;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.SavedViewsUtil;

/**
 * Activity for analyzing a dataset column using {@link AnalyzeViewHelper}.
 * 
 * 
 */
public class DatasetAnalyzeActivity extends BaseActivity implements  AnalyseViewHelperInterface {

	/**
	 * Id of the managed dialog currently on screen, or -1 when none is shown, so it can be removed
	 * when the configuration changes.
	 */
	private int lastShownDialogId = -1;

	private AnalyzeViewHelper analyzeFragment;
	private View analyzeView;

	/**
	 * Pixel size of the default display, refreshed in onResume and passed to every saved-view
	 * task.
	 */
	private int width, height;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Zero animation resources make the activity appear without a transition.
		overridePendingTransition(0, 0);
		analyzeFragment = new AnalyzeViewHelper(this,
				getIntent().getExtras(), ReportDBHelper.getDefaultChartId(),
				true);
		analyzeView = analyzeFragment.getLayout();
		analyzeFragment.setHasOptionMenu(true);
		analyzeFragment.setTitleVisibility(View.GONE);
		setContentView(analyzeView);

		analyzeView.setBackgroundColor(EvtatoUtils
				.getContentBGColor(DatasetAnalyzeActivity.this));

		attachDefaultTitleBar();
		showTitleProgress(false);

		handleIntent();

	}

	@Override
	protected void onStart() {
		// Reapplies the intent extras on every start, before super.onStart, so the helper's data
		// is set again each time the activity becomes visible.
		analyzeFragment.setData(getIntent().getExtras());
		super.onStart();
	}

	protected void handleIntent(ScreenBean screenBean) {
		setTitle(getIntent().getStringExtra("coloumn_name"));
	}

	/**
	 * The helper gets the first chance to build a dialog for the id; the base class handles only
	 * ids the helper returns null for.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (analyzeFragment != null)
			dialog = analyzeFragment.onCreateDialog(id);

		if (dialog == null)
			dialog = super.onCreateDialog(id);

		return dialog;

	}

	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		if (analyzeFragment != null) {
			analyzeFragment.onPrepareDialog(id, dialog);
			if (dialog != null) {
				lastShownDialogId = id;

				// Removing the dialog on dismiss forces it to be rebuilt on the next showDialog
				// instead of reusing stale content.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						removeDialog(id);
						lastShownDialogId = -1;
					}
				});
			}
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A shown managed dialog is removed on rotation, so it is not restored with its old
		// layout.
		if (lastShownDialogId != -1)
			removeDialog(lastShownDialogId);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu == null)
			return false;

		analyzeFragment.getChartType();
		int shwoOption = getResources().getInteger(R.integer.menuShowStyle);

		MenuItem saveItem = menu.findItem(R.id.analyze_menu_save);
		saveItem.setVisible(true);
		// Save is enabled only while the helper reports unsaved edits.
		saveItem.setEnabled(analyzeFragment.isViewEdited());
		saveItem.setShowAsAction(shwoOption);

		MenuItem addCommentMenuItem = menu.findItem(R.id.app_menu_add_comment);
		addCommentMenuItem.setVisible(true);
		addCommentMenuItem.setEnabled(true);
		addCommentMenuItem.setShowAsAction(shwoOption);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.analyze_menu_save) {
			SavedViewsUtil.executeSaveViewTask(getApplicationContext(), width,
					height, SavedViewsSchema.CATEGORY_SIMPLE_SAVED_VIEW, analyzeView,
					analyzeFragment.getAdhocReportDefBean());
			// Clearing the edited flag and refreshing the action bar disables Save again until the
			// next change.
			analyzeFragment.setViewEdited(false);
			updateActionBarIfAvailable();
			Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
		} else if (id == R.id.app_menu_add_comment) {

			IALComment iALComment = new IALComment();
			iALComment.addComment(this,
					getIntent().getStringExtra("coloumn_name"));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getHelpFileLocation() {
		return Constants.DATASET_ANALYZE_HELP_HTML_LOCATION;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open detail pane; only a second press saves the default view,
		// cleans up the helper and leaves.
		if (analyzeFragment.isDetailPaneVisible())
			analyzeFragment.hideDetaildLayout();
		else {
			SavedViewsUtil.executeSaveViewTask(getApplicationContext(), width,
					height, SavedViewsSchema.CATEGORY_DEFAULT_ANALYSE_VIEW, analyzeView,
					analyzeFragment.getAdhocReportDefBean());
			analyzeFragment.cleanupOthersDetailAndClose();
			super.onBackPressed();
		}
	}

	@Override
	protected boolean isSettingNeedToShow() {
		return true;
	}

	@Override
	protected boolean isDatasetOptionNeedToShow() {
		return false;
	}

	@Override
	protected boolean isDashboardOptionNeedToShow() {
		return false;
	}

	@Override
	public AnalyzeViewHelper getAnalyseHelper(String tag) {
		return analyzeFragment;
	}
	
	

}
