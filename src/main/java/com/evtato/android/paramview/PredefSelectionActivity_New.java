/*
 * Shows the predefined-value selection list in a dialog-sized window placed at a screen position
 * passed in the intent. onCreate reads the position, table name and parameter from the extras,
 * counts the table's rows, and builds a PredefSelectionHelper_New from the same extras. Short
 * lists without advanced search size themselves with wrap-content height; otherwise the window
 * gets the fixed dialog height. setParamDataAndFinish delegates to the helper and needs onCreate
 * to have run.
 */
package com.evtato.android.paramview;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.PredefSelectionHelper_New;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.PFSearchType;
import com.evtato.android.sql.DBHelper;
import com.evtato.util.EvtatoUtils;

public class PredefSelectionActivity_New extends BaseActivity {

	private View mainView;
	private PredefSelectionHelper_New selectionHelper;
	private PFParamBean paramBean;
	/**
	 * Largest row count that still lets the list size itself; above it the window uses
	 * param_dialog_height.
	 */
	private int MAX_RECORD_TO_SHOW = 7;
	private int heightOfDialog = WindowManager.LayoutParams.WRAP_CONTENT;
	private int recordCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setShouldPerformDefaultScreenTransitionAnimation(false);

		super.onCreate(savedInstanceState);

		// The orientation request is skipped only for a landscape screen on API level 26 (O). A
		// failure is logged, not thrown.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
		|| Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			try {
				this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), "onActivityCreated: " + e.getMessage());
			}
		}

		int[] locations = getIntent().getExtras().getIntArray("com.evtato.android.SCREEN_LOCATION");
		String tableName = getIntent().getExtras().getString("com.evtato.android.name");
		
		paramBean = getIntent().getExtras().getParcelable("com.evtato.android.PARAM");

		/*
		 * Get table count from db.
		 */
		Cursor cursor;
		// Only the row count is needed, so the cursor is closed right away. A null cursor leaves
		// recordCount at 0, which counts as a short list.
		cursor = DBHelper.getInstance().queryOnReadableDB(tableName, null, null, null, null, null, null);
		if (cursor != null){
			recordCount = cursor.getCount();
			cursor.close();	
		}
		
		selectionHelper = new PredefSelectionHelper_New(this, getIntent().getExtras(), null);
		
		// For example, 5 rows with no search, or with a non-advanced search, give auto-resize and
		// wrap-content height. 8 rows, or any advanced search, give the fixed height.
		if (recordCount <= MAX_RECORD_TO_SHOW && (!paramBean.isSearchable() || paramBean.searchBean.getType() != PFSearchType.ADVANCED)){
			selectionHelper.setListAutoResize(true);
		} else {
			heightOfDialog = (int) getResources().getDimension(R.dimen.param_dialog_height);
		}
		mainView = selectionHelper.getLayout();

		int dialogWidth = (int) getResources().getDimension(R.dimen.param_dialog_width);

		setContentView(mainView);
		EvtatoUtils.setDialogAttributes(getWindow(), locations, dialogWidth, heightOfDialog);
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
		
	}

	public void setParamDataAndFinish() {
		selectionHelper.setParamDataAndFinish();
	}
}
