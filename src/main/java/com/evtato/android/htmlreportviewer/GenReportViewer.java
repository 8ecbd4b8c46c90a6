/*
 * Activity that shows a generated report through a GeneratedReportViewHelper. It builds the helper
 * from the launching intent's extras and uses the helper's layout as its content view. The helper
 * starts with the report selection view hidden, title updates on and navigation arrows shown, and
 * that visibility is saved and restored across recreation under VIEW_VISIBLE_STATE. Move and zoom
 * view callbacks forward to the helper, and the add-comment menu item starts a comment using the
 * current title.
 */
package com.evtato.android.htmlreportviewer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.intellicuslib.R;
import com.evtato.addcomment.IALComment;
import com.evtato.android.BaseActivity;
import com.evtato.android.GeneratedReportViewHelper;
import com.evtato.android.bean.xml.response.ScreenBean;

public class  GenReportViewer extends BaseActivity {
	private GeneratedReportViewHelper generatedReportViewHelper;
	/**
	 * The bundle key is the class name plus ".visiblestate" and holds whether the report selection
	 * view is visible.
	 */
	public static final String VIEW_VISIBLE_STATE = GenReportViewer.class.getName()
			+ ".visiblestate";
	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
		// The helper must exist before setContentView, because the layout comes from it.
		generatedReportViewHelper = new GeneratedReportViewHelper(getIntent()
				.getExtras(), this);
		generatedReportViewHelper.setReportSelectionViewVisible(false);
		generatedReportViewHelper.setEnableTitleUpdate(true);
		generatedReportViewHelper.showNAvigationArrow(true);
		this.setContentView(generatedReportViewHelper.getLayout());
		setIdle();

	}

	public GeneratedReportViewHelper getgeneratedReportViewHelper() {
		return generatedReportViewHelper;
	}

	@Override
	protected void onDestroy() {
		// Runs the helper's teardown before the activity's own teardown.
		generatedReportViewHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// For a null menu it returns false, which keeps the menu from showing, instead of failing
		// on findItem.
		if (menu == null)
			return false;

		int type = getResources().getInteger(R.integer.menuShowStyle);
		// Assumes the menu contains app_menu_add_comment. Otherwise the item is null and the calls
		// below throw.
		final MenuItem genmenu_addcomment = menu
				.findItem(R.id.app_menu_add_comment);
		genmenu_addcomment.setVisible(true);
		genmenu_addcomment.setEnabled(true);
		// The resource integer menuShowStyle is used as the show-as-action flags, so the style can
		// differ by configuration.
		genmenu_addcomment.setShowAsAction(type);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle oustate) {
		oustate.putBoolean(VIEW_VISIBLE_STATE,
				generatedReportViewHelper.isReportSelectionViewVisible());
		super.onSaveInstanceState(oustate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle instate) {
		// onCreate has already built the helper by this point, so the saved flag can be applied to
		// it directly.
		boolean isDrawerOpen = instate.getBoolean(VIEW_VISIBLE_STATE);
		generatedReportViewHelper.setReportSelectionViewVisible(isDrawerOpen);
		super.onRestoreInstanceState(instate);
	}
	@Override
	protected boolean isSettingNeedToShow()
	{
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.app_menu_add_comment) {
			// Starts the comment flow with this activity and its current title.
			new IALComment().addComment(this, getTitle().toString());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void handleIntent(ScreenBean bean) {
		
	}
	public void moveLeft(View v)
	{
		generatedReportViewHelper.moveLeft(v);
	}
	
	public void moveRight(View v)
	{
		generatedReportViewHelper.moveRight(v);
	}
	public void zoomIn(View v)
	{
		generatedReportViewHelper.zoomIn(v);
	}
	public void zoomOut(View v)
	{
		generatedReportViewHelper.zoomOut(v);
	}
	@Override
	protected void onRefresh() {
		// Updates the action bar before the base refresh runs.
		updateActionBarIfAvailable();
		super.onRefresh();
	}
	public void closeComparison(View view)
	{
		
	}

	}
