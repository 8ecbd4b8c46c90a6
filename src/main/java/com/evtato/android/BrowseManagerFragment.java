/*
 * Abstract base for browse fragments; subclasses supply the report definition, its handling and
 * the fragment's view id. It keeps the unsaved-edit flag and, when that flag changes, asks a
 * hosting BaseActivity to refresh its action bar, so the save menu's enabled state follows it. The
 * remaining hooks do nothing unless overridden.
 */
package com.evtato.android;

import androidx.appcompat.app.AppCompatActivity;

import com.evtato.android.bean.AdhocReportDef;

public abstract class BrowseManagerFragment extends BaseFragment
{

	static final String KEY_CURSOR_START_POSITION = "com.evtato.android.cursorStartPositionKey";
	static final String KEY_CURSOR_END_POSITION = "com.evtato.android.cursorEndPositionKey";

	public abstract AdhocReportDef getAdhockReportDef();
	
	public abstract void handleIntent(AdhocReportDef reportDef);
	public abstract void updateFragmentBean(AdhocReportDef reportDef);
	
	
	public abstract int getFragmentId();
	
	private boolean isViewEdited;
	public BrowsFragmentDataManager dataManager;
	

	public boolean isViewEdited() {
		return isViewEdited;
	}

	public void setViewEdited(boolean isViewEdited) {
		this.isViewEdited = isViewEdited;
		
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		// The check skips the refresh while the fragment is detached or is hosted by any other
		// activity type.
		if (activity != null && (activity instanceof BaseActivity)) 
			((BaseActivity)activity).updateActionBarIfAvailable();
	}
	
	public void initiateLoader() {
	}

	public void updateUIWithMetaData() {
	}

	
	public void updateGroupData(){};
}
