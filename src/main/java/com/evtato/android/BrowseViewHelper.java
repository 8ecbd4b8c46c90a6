/*
 * Hosts a dataset browse screen inside an inflated relative layout, with one container for the
 * data view and one for a settings panel that slides in. The layout is built lazily: inflation,
 * optional renaming of the container ids for extra instances, wiring the settings icon, and
 * finally adding or reusing the data fragment. The grid's page mode picks a FormViewFragment (mode
 * 1) or a BrowseFragment, and a later report change either updates the current fragment or
 * replaces it with the other kind. The settings icon opens a DatasetSettingFragment on the grid's
 * settings; apply writes the edited bean back into the report and refreshes, cancel just closes
 * the panel. Column styles and selection listeners set before any fragment exists are queued in
 * maps and handed to a newly created BrowseFragment.
 */
package com.evtato.android;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.EvtatoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the settings panel's button listener, so the panel's apply and cancel actions call
 * back into this helper.
 */
public class BrowseViewHelper  implements DatasetSettingFragment.SettingFragmentButtonActionListener,ViewHelper{

	private RelativeLayout mainLayout;
	private BrowseManagerFragment browseFragment;
	private DatasetSettingFragment settingFragment;
	private BaseActivity activity;
	private AdhocReportDef mReportDef;
	/**
	 * Set true when the panel opens and false on apply or cancel; it is saved by getState, and
	 * updateFragment reopens the panel when it is set but no panel is added.
	 */
	private boolean isSettingFragmentVisible;
	private IALScrollEventListener scrollEventListener;
	/**
	 * Container view ids for the two fragments, fixed once in the constructor and used for every
	 * add, replace and lookup.
	 */
	private final int fragmentId;
	private final int settingFragmentId;
	private ImageView settingIcon;
	/**
	 * Defaults to false, so the settings icon stays GONE until setSettingsButtonVisible(true) is
	 * called.
	 */
	private boolean settingButtonVisibility;
	private DatasetSettingsChangeListener settingsChangeListener;
	private String gridId;
	private int instanceId = 0;
	/**
	 * Holds styles only while no data fragment exists; they are copied into a BrowseFragment when
	 * one is created, and the map is not cleared afterwards.
	 */
	private HashMap<String, TextStyle> columnFormater;
	private HashMap<String, DatasetRecordSelectionListener> datasetRecordSelectionListenerHashMap;

	private String title;

	public BrowseViewHelper(BaseActivity activity, AdhocReportDef mReportDef, String gridId) {
		// Instance 0 keeps the layout's own container ids, because getEmptyLayout skips resetId
		// for it.
		this(activity,mReportDef,gridId,0);
	}

	public BrowseViewHelper(BaseActivity activity, AdhocReportDef mReportDef, String gridId,int instanceId) {
		this.activity = activity;
		this.mReportDef = mReportDef;
		this.gridId = gridId;
		this.instanceId = instanceId;
		// Offset the container ids so several instances can live in one layout
		int browseFragmentId = R.id.fragment_browse_view_screen + instanceId;
		// Example: instanceId 3 gives the browse base id plus 3 here and the settings base id plus
		// 6 below; Math.abs flips a negative sum to a positive value.
		this.fragmentId = Math.abs(browseFragmentId);
		int settingfragmentId = R.id.fragment_settings_view_screen +(instanceId *2);
		this.settingFragmentId = Math.abs(settingfragmentId);
		columnFormater = new HashMap<>();
		datasetRecordSelectionListenerHashMap = new HashMap<>();
	}

	@Override
	public View getLayout() {
		// Only the first call builds and wires the layout; later calls return the same view
		// without touching fragments.
		if(mainLayout == null){
			getEmptyLayout();
			setControllsOnUI();
		}
		return mainLayout;
	}

	@Override
	public View getEmptyLayout() {
		// Inflates without wiring the icon or adding fragments; addFragments finishes that setup
		// later.
		if(mainLayout == null) {
			inflateLayout();
			if(instanceId != 0){
				resetId();
			}
		}
	    return mainLayout;
	}

	@Override
	public void addFragments() {
		// Does nothing until a layout has been built.
		if(mainLayout!=null) setControllsOnUI();
	}

	@Override
	public void removeFragments() {
		// The settings panel, if any, is removed in the same transaction as the data fragment;
		// committing with state loss allowed lets this run even after the activity saved its
		// state.
		if(browseFragment != null) {
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(browseFragment);
			if(settingFragment != null) {
				fragmentTransaction.remove(settingFragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
			activity.getFragmentManager().executePendingTransactions();
		}
	}

	private void inflateLayout() {
		// Inflated with no parent, so the returned view is the layout's root, which is cast to
		// RelativeLayout.
		mainLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
			R.layout.browse_screen_layout, null);
	}

	private void setControllsOnUI() {

		// Needs mainLayout to exist, so it is only reached after inflation.
		settingIcon = (ImageView) mainLayout.findViewById(R.id.browse_setting_icon);
		settingIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingFragment();
				activity.updateActionBarIfAvailable();
			}
		});
		updateFragment();
	}

	/**
	 * Any exception from the refresh is printed and swallowed, leaving the previous fragment in
	 * place.
	 */
	public void handleIntent(AdhocReportDef reportDef) {
		mReportDef = reportDef;
		try {
			updateFragment();
			showSettingButton();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void resetId() {
		// Looks the containers up by their base ids, so it must run once, right after inflation,
		// before anything else renames them.
		mainLayout.findViewById(R.id.fragment_browse_view_screen).setId(getFragmentId());
		mainLayout.findViewById(R.id.fragment_settings_view_screen).setId(settingFragmentId);
	}

	private void updateFragment() {
		FragmentManager fragmentManager;
		// If the activity cannot supply a fragment manager, the method returns without changing
		// anything.
		try{
			fragmentManager = activity.getSupportFragmentManager();
		}catch (Exception ex){
			return;
		}
		FragmentTransaction fragmentTransaction;
		showSettingButton();
		try {
			// Running pending transactions first lets findFragmentById see fragments that were
			// committed but not yet executed.
			fragmentManager.executePendingTransactions();
			BrowseManagerFragment tempFragment = (BrowseManagerFragment) fragmentManager.findFragmentById(getBrowseViewFragmentId());
			// A fragment the manager already holds in this container wins; otherwise a cached
			// fragment that is no longer added is put back.
			if(tempFragment != null) {
				browseFragment = tempFragment;
			} else if(browseFragment!=null && !browseFragment.isAdded()) {
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.add(getBrowseViewFragmentId(), browseFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// With no fragment at all, a new one is built from the report definition, page mode 1
		// choosing the form view.
		if(browseFragment == null) {
			Bundle b = new Bundle();
			b.putParcelable("report_def_extra", mReportDef);


			if(mReportDef.getSettingsBean(gridId).getPageMode() == 1) {
				browseFragment = new FormViewFragment(gridId, instanceId);
			} else {
				browseFragment = new BrowseFragment(gridId, instanceId);
			}
			browseFragment.setArguments(b);

			fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(getBrowseViewFragmentId(), browseFragment);
			fragmentTransaction.commitAllowingStateLoss();
			// Queued styles and listeners are delivered only to a BrowseFragment; a
			// FormViewFragment never receives them.
			if(browseFragment instanceof BrowseFragment){
				if(columnFormater != null && columnFormater.size() > 0){
					((BrowseFragment)browseFragment).setColumnFormater(columnFormater);
				}
				if(datasetRecordSelectionListenerHashMap != null){
					for(Map.Entry<String, DatasetRecordSelectionListener> entry : datasetRecordSelectionListenerHashMap.entrySet()) {
						((BrowseFragment)browseFragment).setDatasetSelectionListener(entry.getKey(), entry.getValue());
					}
				}
			}
		} else if(mReportDef.getSettingsBean(gridId).getPageMode() == 1) {
			// Same kind as required: refresh it in place; otherwise a new fragment of the required
			// kind replaces the old one in the container.
			if(browseFragment instanceof FormViewFragment) {
				browseFragment.updateFragmentBean(mReportDef);
			} else {
				Bundle b = new Bundle();
				b.putParcelable("report_def_extra", mReportDef);

				browseFragment = new FormViewFragment(gridId, instanceId);
				browseFragment.setArguments(b);

				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(getBrowseViewFragmentId(), browseFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		} else {
			// Mirror of the branch above for every page mode other than 1.
			if(browseFragment instanceof BrowseFragment) {
				browseFragment.updateFragmentBean(mReportDef);
			} else {
				Bundle b = new Bundle();
				b.putParcelable("report_def_extra", mReportDef);

				browseFragment = new BrowseFragment(gridId, instanceId);
				browseFragment.setArguments(b);

				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(getBrowseViewFragmentId(), browseFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}

		// This re-shows the settings panel when the flag is still set and no panel is open, for
		// example after setState restored it as visible.
		if(isSettingFragmentVisible() && (settingFragment == null || !settingFragment.isAdded())) {
			showSettingFragment();
		}
	}

	public Dialog onCreateDialog(int id){
		DatasetSettingFragment f = (DatasetSettingFragment)activity.getSupportFragmentManager().findFragmentById(getSettingsViewFragmentId());
		Dialog dialog = null;
		// A dialog is returned only when the panel is both found in its container and flagged
		// visible; otherwise the result is null.
		if(f != null && isSettingFragmentVisible()){
			dialog =  f.onCreateDialog(id);
		}
		if(dialog != null) return  dialog;
		return null;
	}

	protected void onPrepareDialog(int id, Dialog dialog){
		DatasetSettingFragment f = (DatasetSettingFragment)activity.getSupportFragmentManager().findFragmentById(getSettingsViewFragmentId());
		// Forwards only under the same two conditions as onCreateDialog.
		if(f != null && isSettingFragmentVisible()){
			f.onPrepareDialog(id , dialog);
		}
	}

	private int getBrowseViewFragmentId() {
		return getFragmentId();
	}

	private int getSettingsViewFragmentId() {
		return this.settingFragmentId;
	}

	public boolean isViewEdited() {
		// These delegating methods need browseFragment, which exists only after the layout's
		// fragments were set up.
		return browseFragment.isViewEdited();
	}

	public void setViewEdited(boolean flag) {
		browseFragment.setViewEdited(flag);
	}

	public AdhocReportDef getAdhocReportDef() {
		return browseFragment.getAdhockReportDef();
	}

	@Override
	public void setReportTitle(String title) {
		this.title = title;
		// The title is always remembered for getReportTitle, but the view is updated only when the
		// layout exists and the title is not null.
		if(mainLayout!=null && title!=null) {
			View titleView = mainLayout.findViewById(R.id.title_layout);
			titleView.setVisibility(View.VISIBLE);
			TextView reportTitle = (TextView)titleView.findViewById(R.id.reportTitle);
			if(reportTitle!=null) {
				reportTitle.setVisibility(View.VISIBLE);
				reportTitle.setText(title);
			}
		}
	}

	@Override
	public String getReportTitle() {
		return title;
	}

	protected void showSettingFragment() {
		// Each call builds a fresh panel and passes it the grid's settings bean under the
		// browse_setting_extra key; it commits without allowing state loss and then hides the
		// icon.
		setSettingFragmentVisible(true);
		Bundle b = new Bundle();
		b.putParcelable("browse_setting_extra", EvtatoUtils.getCloneForParcelable(mReportDef.getSettingsBean(gridId)));
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
				.beginTransaction();
		settingFragment = new DatasetSettingFragment();
		settingFragment.setArguments(b);
		settingFragment.setSettingFragmentButtonActionListener(this);
		fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_from_bottom, R.animator.fragment_slide_out_to_bottom);
		fragmentTransaction.add(getSettingsViewFragmentId(), settingFragment);
		fragmentTransaction.commit();
		hideSettingsButton();
	}

	@Override
	public void onSettingFragmentActionApply() {
		// The flag is cleared first so the updateFragment run inside handleIntent below does not
		// reopen the panel. Then the panel writes its fields into its bean, the bean rebuilds its
		// column properties and query, and the bean is stored in the report before the data
		// fragment refreshes.
		setSettingFragmentVisible(false);
		DatasetSettingFragment setFrag = (DatasetSettingFragment) activity.getSupportFragmentManager()
				.findFragmentById(getSettingsViewFragmentId());
		setFrag.feedDataOnApply();
		DatasetSettingCollectionBean settingBean = setFrag.getSettingBean();
		settingBean.createColumnPropertyBaseList(activity);
		settingBean.updateQueryBuilder();
		mReportDef.addSettingsBean(settingBean);
		handleIntent(mReportDef);
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction
				.setCustomAnimations(R.animator.fragment_slide_in_from_bottom, R.animator.fragment_slide_out_to_bottom);
		fragmentTransaction.remove(setFrag);
		// Removal comes after the refresh, and the settings listener is told last, with the
		// report's settings bean.
		fragmentTransaction.commitAllowingStateLoss();
		showSettingButton();
		if(settingsChangeListener != null) {
			settingsChangeListener.onSettingsChange(mReportDef.getSettingsBean());
		}
		activity.updateActionBarIfAvailable();
	}

	@Override
	public void onSettingFragmentActionCancel() {
		// Closes the panel without reading any of its edits, so the report keeps its previous
		// settings.
		setSettingFragmentVisible(false);
		Fragment setFrag = activity.getSupportFragmentManager()
				.findFragmentById(getSettingsViewFragmentId());
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction
				.setCustomAnimations(R.animator.fragment_slide_in_from_bottom, R.animator.fragment_slide_out_to_bottom);
		fragmentTransaction.remove(setFrag);
		fragmentTransaction.commitAllowingStateLoss();
		showSettingButton();
		activity.updateActionBarIfAvailable();
	}

	public void setSummaryDashboardMode(boolean flag) {
		// Needs an existing data fragment, as browseFragment is read directly.
		browseFragment.dataManager.setSummaryDashboardMode(flag);
	}

	public void setReportDef(AdhocReportDef reportDef) {
		mReportDef = reportDef;
		// Unlike handleIntent, any exception from the refresh propagates to the caller.
		updateFragment();
	}

	private void showSettingButton() {
		// Before the layout exists there is no icon to update; the stored flag is applied when
		// updateFragment runs later.
		if(mainLayout == null) return;
		int visibility = isSettingsButtonVisible() ? View.VISIBLE : View.GONE;
		View settingIcon = mainLayout.findViewById(R.id.browse_setting_icon);
		if(settingIcon != null) settingIcon.setVisibility(visibility);
	}

	private boolean isSettingsButtonVisible() {
		return settingButtonVisibility;
	}

	public void setSettingsButtonVisible(boolean settingIconStatus) {
		this.settingButtonVisibility = settingIconStatus;
		showSettingButton();
	}

	private void hideSettingsButton() {
		// Hides the icon whatever the flag says, and assumes the layout already exists.
		View settingIcon = mainLayout.findViewById(R.id.browse_setting_icon);
		settingIcon.setVisibility(View.GONE);
	}

	public void setOnSettingsChangeListener(DatasetSettingsChangeListener settingsChangeListener) {
		this.settingsChangeListener = settingsChangeListener;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public boolean isSettingFragmentVisible() {
		return isSettingFragmentVisible;
	}

	public void setSettingFragmentVisible(boolean isSettingFragmentVisible) {
		this.isSettingFragmentVisible = isSettingFragmentVisible;
	}

	@Override
	public Bundle getState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("report_def_extra", mReportDef);
		bundle.putBoolean("is_setting_screen_visible" , isSettingFragmentVisible());
		return bundle;
	}

	@Override
	public void setState(Bundle savedInstanceState) {
		// Only stores values and changes no views; the next updateFragment reopens the panel when
		// the restored flag is true, and a missing flag reads as false.
		AdhocReportDef reportDef = savedInstanceState.getParcelable("report_def_extra");

		boolean settingScreenVisible = savedInstanceState.getBoolean("is_setting_screen_visible", false);

		setSettingFragmentVisible(settingScreenVisible);
		mReportDef = reportDef;
	}

	@Override
	public boolean shouldHideNavigationMenu() {
		return isSettingFragmentVisible();
	}

	@Override
	public void setHasOptionMenu(boolean flag) {
		if(browseFragment != null){
			browseFragment.setHasOptionsMenu(flag);
		}
	}

	@Override
	public boolean canScroll(int direction) {
		// This view never reports that it can scroll, and it has no edit mode to end.
		return false;
	}

	@Override
	public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
		this.scrollEventListener = scrollEventListener;
	}

	@Override
	public boolean isEditMode() {
		return false;
	}

	@Override
	public void endEditMode() {
	}

	public void setColumnTextStyle(String colName, TextStyle style){
		// Queued while no fragment exists, forwarded to a BrowseFragment, and ignored when the
		// current fragment is a form view; a later style for the same column replaces the queued
		// one.
		if(browseFragment == null){
			columnFormater.put(colName , style);
		}else if(browseFragment instanceof BrowseFragment) {
			((BrowseFragment) browseFragment).setColumnTextStyle(colName, style);
		}
	}

	public void setDatasetSelectionListener(String reportAlias, DatasetRecordSelectionListener datasetRecordSelectionListener){
		// Queued by report alias under the same three cases, so a second listener for the same
		// alias replaces the first.
		if(browseFragment == null){
			datasetRecordSelectionListenerHashMap.put(reportAlias , datasetRecordSelectionListener);
		}else if(browseFragment instanceof BrowseFragment) {
			((BrowseFragment) browseFragment).setDatasetSelectionListener(reportAlias, datasetRecordSelectionListener);
		}
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		// This view reports the fixed invalid height as its required height in multi-control mode.
		return Constants.INVALID_HEIGHT;
	}
}
