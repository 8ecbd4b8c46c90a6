/*
 * Shows a browsable view of one dataset entity, loaded from an AdhocReportDef taken from the
 * launching intent, and can save it as a snapshot or open it for analysis. A BrowseViewHelper
 * builds the content view and owns the live report definition, edit flag, settings page and
 * dialogs, and the activity reads the current definition back from it whenever it saves, hands it
 * on or returns it. On leaving, browse mode writes the view to the database in the background,
 * while any other viewing mode returns the definition to the caller as the "report_def_extra"
 * result.
 */
package com.evtato.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.os.AsyncTask;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.SavedViewsSchema;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.SavedViewsUtil;

public class BrowseActivity extends BaseActivity {

	MenuItem saveMenu;
	MenuItem addCommentMenu;
	BrowseViewHelper baseFragmentManager;
	public static final String COLOUMN_NAME = "coloumn_name";
	private View mainView;
	
	private AdhocReportDef mReportDef;
	public static final String COLOUMN_UNIQUE_ID = "unique_coloumn_id";
	public static final String KEY_COLOUMN_META = "key_coloumnmeta";
	public static final String KEY_VIEW_EDITED = "key_view_edited";
	public static final String FRAGMENT_EXTRA_MODE_DRILLDOWN = "fragment_mode";

	/**
	 * Set from the intent's drill-down flag; hides the save and analyze menu items.
	 */
	private boolean isDrillDownDetail;
	/**
	 * Id of the dialog currently shown, or -1 once it has been dismissed.
	 */
	private int lastShownDialogId = -1;
	/**
	 * Display size recorded in onResume and passed along with each saved-view snapshot.
	 */
	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_main_view);
		
		// mReportDef must exist before the helper is built, because its settings bean supplies the
		// layout id.
		retriveSettingBean();
		baseFragmentManager = new BrowseViewHelper(this, mReportDef,
				mReportDef.getSettingsBean().getLatoutId(),
				100);
		mainView = baseFragmentManager.getLayout();
		
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.browseLayout);
		parentLayout.addView(mainView);
		mainView.setBackgroundColor(EvtatoUtils
				.getContentBGColor(BrowseActivity.this));
		baseFragmentManager.setSettingsButtonVisible(true);
		// A freshly opened view counts as edited, so the save item starts out enabled.
		baseFragmentManager.setViewEdited(true);
		attachDefaultTitleBar();
		handleIntent();
	}

	@Override
	protected void handleIntent(ScreenBean screenbean) {

		retriveSettingBean();

		Bundle extras = getIntent().getExtras();

		if (extras.containsKey(FRAGMENT_EXTRA_MODE_DRILLDOWN)) {
			this.isDrillDownDetail = extras
					.getBoolean(FRAGMENT_EXTRA_MODE_DRILLDOWN);
		}
		
		baseFragmentManager.handleIntent(mReportDef);		
		setTitle(mReportDef.getSettingsBean().getEntityName());
	}

	@Override
	public void finish() {
		// An open settings page is closed first instead of leaving the screen
		if (baseFragmentManager.isSettingFragmentVisible()) {
			baseFragmentManager.onSettingFragmentActionCancel();
			return;
		}
		
		// Takes the helper's copy, which carries the user's changes, rather than the one read at
		// creation.
		mReportDef = baseFragmentManager.getAdhocReportDef();
		
		// In browse mode, leaving writes the view to the database instead of returning a result.
		if(mReportDef.getSettingsBean().getViewingMode() == DatasetSettingCollectionBean.VIEW_MODE_BROWSE)
		{
			try {

				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						// The drawing cache is built here on the UI thread so the background save
						// has a rendered image of the fragment's view to store.
						mainView.findViewById(
								baseFragmentManager.getFragmentId()).setDrawingCacheEnabled(true);
						mainView.findViewById(
								baseFragmentManager.getFragmentId()).buildDrawingCache();
					};
					@Override
					protected Void doInBackground(Void... params) {
						// The default grid view updates the stored view; the save menu adds a new
						// simple saved view.
						SavedViewsUtil.updateViewToDB(SavedViewsUtil.saveBeanForView(mainView.findViewById(
								baseFragmentManager.getFragmentId()),
								SavedViewsSchema.CATEGORY_DEFAULT_GRID_VIEW, getApplicationContext(),
								mReportDef, width, height));
						return null;
					}
				}.execute();
			} 
			catch (Exception e) {
			}
		}
		else
		{
			Intent data = new Intent();

			data.putExtra("report_def_extra", mReportDef);
			setResult(Activity.RESULT_OK, data);
		}
		
		// Reached in both modes; the browse-mode save runs on its own and does not hold up the
		// close.
		super.finish();
	}

	/**
	 * Fills mReportDef from the intent only while it is still null, so a definition restored by
	 * restoreActivityState is kept. A definition from "report_def_extra" is marked for refetch. If
	 * it has no settings bean, one is built from the separate entity id, IPF and name extras. The
	 * launching intent is expected to carry extras.
	 */
	private void retriveSettingBean() {
		Bundle extras = getIntent().getExtras();

		if (mReportDef == null && extras.containsKey("report_def_extra")) {
			mReportDef = (AdhocReportDef) extras.get("report_def_extra");
			mReportDef.getSettingsBean().setRefetchRequired(true);
		}

		if (mReportDef == null)
			mReportDef = new AdhocReportDef();
		
		if (mReportDef.getSettingsBean() == null) {
			DatasetSettingCollectionBean setBean = new DatasetSettingCollectionBean();
			setBean.setEntityId(extras.getLong(COLOUMN_UNIQUE_ID));

			setBean.setIpfData((IpfData) extras
					.getParcelable("com.evtato.android.IPF"));
			setBean.setEntityName(extras.getString(COLOUMN_NAME));
			mReportDef.addSettingsBean(setBean);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under KEY_COLOUMN_META so that restoreActivityState can put the edited definition
		// back into mReportDef.
		outState.putParcelable(KEY_COLOUMN_META,
				baseFragmentManager.getAdhocReportDef());
		outState.putBoolean(KEY_VIEW_EDITED,
				(baseFragmentManager == null) ? true : baseFragmentManager
						.isViewEdited());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (baseFragmentManager != null)
			baseFragmentManager.setViewEdited(savedInstanceState
					.getBoolean(KEY_VIEW_EDITED));
	}

	@Override
	public void restoreActivityState(Bundle savedState) {
		// Assigned before the superclass call so that anything it triggers already sees the
		// restored definition.
		mReportDef = (AdhocReportDef) savedState.getParcelable(KEY_COLOUMN_META);
		super.restoreActivityState(savedState);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu == null)
			return false;
		
		boolean isSettingShowing = baseFragmentManager.isSettingFragmentVisible();

		// While the settings page is visible, the menu items are left as they are.
		if (!isSettingShowing) {
			saveMenu = menu.findItem(R.id.app_menu_save);
			saveMenu.setVisible(!isDrillDownDetail);
			// Enabled only after an unsaved change. For example, right after a save the edit flag
			// is false and the item stays greyed until the view is edited again.
			saveMenu.setEnabled(baseFragmentManager.isViewEdited()
					&& !isSettingShowing);
			// The show-as-action style comes from a resource, so it can differ by device
			// configuration.
			int sPref = getResources().getInteger(R.integer.menuShowStyle);

			saveMenu.setShowAsAction(sPref);

			addCommentMenu = menu.findItem(R.id.app_menu_add_comment);
			addCommentMenu.setVisible(true);
			addCommentMenu.setEnabled(true);
			addCommentMenu.setShowAsAction(sPref);
			
			MenuItem analyzeMenu = menu.findItem(R.id.app_menu_analyze);

			analyzeMenu.setVisible(!isDrillDownDetail);
			analyzeMenu.setShowAsAction(sPref);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.app_menu_save) {
			// Adds a new simple saved view, built from the helper's current definition and the
			// recorded display size, and shows "Saved" once the write completes.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					mainView.findViewById(
							baseFragmentManager.getFragmentId()).setDrawingCacheEnabled(true);
					mainView.findViewById(
							baseFragmentManager.getFragmentId()).buildDrawingCache();
				};
				@Override
				protected Void doInBackground(Void... params) {
					
					SavedViewsUtil.saveViewToDB(SavedViewsUtil.saveBeanForView(mainView.findViewById(
							baseFragmentManager.getFragmentId()),
							SavedViewsSchema.CATEGORY_SIMPLE_SAVED_VIEW, getApplicationContext(),
							baseFragmentManager.getAdhocReportDef(), width, height));
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					Toast.makeText(BrowseActivity.this, "Saved", Toast.LENGTH_SHORT).show();
				}
			}.execute();
			
			// Cleared as soon as the save is started, not when it completes, so the item is
			// disabled at once and repeated taps cannot queue duplicate saves.
			baseFragmentManager.setViewEdited(false);
			saveMenu.setEnabled(baseFragmentManager.isViewEdited());
			
		} 
		else if(item.getItemId() == R.id.app_menu_analyze) {
			handleAnalyzeMenuItem();
		} else if (item.getItemId() == R.id.app_menu_add_comment) {
			new IALComment().addComment(this, baseFragmentManager.getAdhocReportDef().getSettingsBean().getEntityName());
		}
			
		// Every selection, handled here or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume so that snapshots use the size after a rotation.
		height = getWindowManager().getDefaultDisplay().getHeight();
		width = getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected boolean isHelpOptionNeedToShow() {
		return false;
	}

	@Override
	protected boolean isSettingNeedToShow() {
		return true;
	}
	
	private void handleAnalyzeMenuItem() {
		// Passes the entity id, IPF data, name and full definition under the same keys this
		// activity reads, so the analyze screen can set itself up in the same way.
		Intent browseAnalyzeIntent = new Intent(BrowseActivity.this, DatasetAnalyzeActivity.class);

		final DatasetSettingCollectionBean setBean = baseFragmentManager.getAdhocReportDef()
				.getSettingsBean();
		browseAnalyzeIntent.putExtra(COLOUMN_UNIQUE_ID, setBean.getEntityId());
		browseAnalyzeIntent.putExtra(
				"com.evtato.android.IPF",
				setBean.getIpfData());
		browseAnalyzeIntent.putExtra(COLOUMN_NAME, setBean.getEntityName());
		browseAnalyzeIntent.putExtra("report_def_extra", baseFragmentManager
				.getAdhocReportDef());

		TestableContextFactory
				.instance(BrowseActivity.this)
				.startActivity(browseAnalyzeIntent);
	}

	@Override
	public void onBackPressed() {
		// Sends the back key through finish, so it also closes the settings page first and saves
		// or returns the view.
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The helper gets the first chance to build a dialog, and the superclass handles any id it
		// does not build.
		if (baseFragmentManager != null)
			dialog = baseFragmentManager.onCreateDialog(id);
		if (dialog == null)
			dialog = super.onCreateDialog(id);
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		
		if(baseFragmentManager!=null)
		{
			baseFragmentManager.onPrepareDialog(id, dialog);
			
			if(dialog !=null)
			{
				lastShownDialogId = id;
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Removing the dialog drops the cached instance, so the next showDialog
						// for this id calls onCreateDialog again instead of reusing the stale
						// dialog.
						removeDialog(id);
						lastShownDialogId = -1;
					}
				});
			}
		}
		
		super.onPrepareDialog(id, dialog);
	}
}
