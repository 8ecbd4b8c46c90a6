/*
 * Hosts one OLAP crosstab fragment inside an inflated browse layout, renaming its crosstab and
 * settings containers to per-instance ids. updateFragment drives placement: it adopts a fragment
 * already registered under the container id, re-adds a held instance that was detached, or builds
 * a new OLAPCrossTabFragment once OLAPDBHelper can map cubeStringId to a numeric cube id. Dialog
 * callbacks go to the DatasetSettingFragment found in the settings container. Other calls delegate
 * to the crosstab fragment when one exists, and styles and selection listeners given before that
 * point are collected in maps.
 */
package com.evtato.android.components.reports.olap;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.BaseCrossTabFragment;
import com.evtato.android.Constants;
import com.evtato.android.DatasetRecordSelectionListener;
import com.evtato.android.DatasetSettingFragment;
import com.evtato.android.EntityListActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.android.widget.TextStyle;
import com.evtato.util.ThemeMetaInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class OlapCrostabViewHelper implements ViewHelper {

	private final BaseActivity activity;
	private View mainLayout;
	private String title;
	private int id;
	private BaseCrossTabFragment olapCrosstabFragment;
	private IALScrollEventListener scrollEventListener;
	private final HashMap<String, TextStyle> columnFormater;
	private final HashMap<String, DatasetRecordSelectionListener> datasetRecordSelectionListenerHashMap;
	private final String controlId;
	private final long olapReportId;
	private final OlapReportLayout olapReportLayout;
	private final int fragmentId;
	private final int settingFragmentId;
	private final String tabId;
	private ImageView settingIcon;
	private final OlapReportLayout originalReportLayout;
	private final ThemeMetaInfo themeMetaInfo;
	private OlapFilterChangeListener olapFilterChangeListener;
	private String cubeStringId;

	public OlapCrostabViewHelper(BaseActivity activity, String controlId, String tabId, long olapReportId, OlapReportLayout olapReportLayout, OlapReportLayout originalReportLayout, ThemeMetaInfo themeMetaInfo, int id, String cubeStringId) {
		this.id = 0;
		this.activity = activity;
		this.controlId = controlId;
		this.tabId = tabId;
		this.olapReportId = olapReportId;
		this.olapReportLayout = olapReportLayout;
		this.originalReportLayout = originalReportLayout;
		this.themeMetaInfo = themeMetaInfo;
		this.id = id;
		// Each helper offsets both container ids so several helpers can share one activity: with
		// id 3 the crosstab container gets its resource id plus 3 and the settings container its
		// resource id plus 6.
		this.fragmentId = Math.abs(R.id.fragment_browse_view_screen + id);
		this.settingFragmentId = Math.abs(R.id.fragment_settings_view_screen + id * 2);
		// Both maps only collect entries while no crosstab fragment exists; a second put with the
		// same key replaces the earlier value.
		this.columnFormater = new HashMap<String, TextStyle>();
		this.datasetRecordSelectionListenerHashMap = new HashMap<String, DatasetRecordSelectionListener>();
		this.cubeStringId = cubeStringId;

	}

	public boolean canScrollUp() {
		return olapCrosstabFragment != null ? olapCrosstabFragment.canScrollUp() : false;
	}

	@Override
	public View getLayout() {
		if (mainLayout == null) {
			getEmptyLayout();
			setControllsOnUI();
		}
		return mainLayout;
	}

	@Override
	public View getEmptyLayout() {
		if (mainLayout == null) {
			inflateLayout();
			if (id != 0) {
				resetId();
			}
		}
		return mainLayout;
	}

	@Override
	public void addFragments() {
		if (mainLayout != null) {
			setControllsOnUI();
		}
	}

	@Override
	public void removeFragments() {
		if (olapCrosstabFragment != null) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.remove(olapCrosstabFragment);
			// commit is followed by executePendingTransactions so that the fragment is gone before
			// this method returns; as plain commit is used, this must run before the activity
			// saves its state.
			ft.commit();
			activity.getSupportFragmentManager().executePendingTransactions();
		}
	}

	private void inflateLayout() {
		mainLayout = activity.getLayoutInflater().inflate(R.layout.browse_screen_layout_new, null);
		// The loading text is hidden when the layout has one.
		TextView loadTextView = (TextView) mainLayout.findViewById(R.id.txt_loading);
		if (loadTextView != null) {
			loadTextView.setVisibility(View.GONE);
		}
	}

	private void setControllsOnUI() {
		settingIcon = (ImageView) mainLayout.findViewById(R.id.browse_setting_icon);
		settingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the settings icon only asks the activity to refresh its action bar.
				activity.updateActionBarIfAvailable();
			}
		});
		updateFragment();
		if (!TextUtils.isEmpty(title)) {
			this.setReportTitle(title);
		}
	}

	/**
	 * Any exception from updating the fragment is printed and swallowed, so callers see no
	 * failure.
	 */
	public void handleIntent() {
		try {
			updateFragment();
			showSettingButton();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetId() {
		// Both container views are renamed so that findFragmentById with getMatrixViewFragmentId
		// and getSettingsViewFragmentId finds the fragments placed in them.
		mainLayout.findViewById(R.id.fragment_browse_view_screen).setId(getFragmentId());
		mainLayout.findViewById(R.id.fragment_settings_view_screen).setId(settingFragmentId);
	}

	private void updateFragment() {
		FragmentManager fragmentManager = null;
		// If the activity cannot supply a fragment manager, nothing is attached and the method
		// returns quietly.
		try {
			fragmentManager = activity.getSupportFragmentManager();
		}
		catch (Exception e) {
			return;
		}
		showSettingButton();

		try {
			// Flushing pending transactions first lets findFragmentById see fragments added by
			// earlier commits, including ones the manager restored.
			fragmentManager.executePendingTransactions();
			// A fragment already in the container is adopted rather than duplicated, so a restored
			// crosstab keeps its state.
			BaseCrossTabFragment tempTabularViewFragment = (BaseCrossTabFragment) fragmentManager.findFragmentById(getMatrixViewFragmentId());
			if (tempTabularViewFragment != null) {
				olapCrosstabFragment = tempTabularViewFragment;

			} else if (olapCrosstabFragment != null && olapCrosstabFragment.isAdded() == false) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.add(getMatrixViewFragmentId(), olapCrosstabFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (olapCrosstabFragment == null) {
			Bundle bundle = new Bundle();
			HashMap<String, Long> cubeUniqueIdMaptoCubeId = OLAPDBHelper.getInstance().getCubeUniqueIdMaptoCubeId(olapReportId);
			// Without a mapping for cubeStringId yet, no fragment is made; a later call makes it.
			Long mappedCubeId = cubeUniqueIdMaptoCubeId.get(cubeStringId);
			if (mappedCubeId == null) {
				return;
			}
			long cubeId = mappedCubeId;
			// The arguments carry the numeric cube id under the entity row id key, plus report id,
			// tab id, control id and both layouts.
			bundle.putLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID, cubeId);
			bundle.putLong("com.evtato.android.OLAP_REPORT_ID", olapReportId);
			bundle.putString("com.evtato.olap.TAB_ID", tabId);
			bundle.putString("com.evtato.olap.CONTROL_ID", controlId);
			bundle.putParcelable("com.evtato.andreoid.REPORT_LAYOUT", olapReportLayout);
			bundle.putParcelable("com.evtato.andreoid.ORIGIONAL_LAYOUT", originalReportLayout);

			olapCrosstabFragment = new OLAPCrossTabFragment(id, olapReportLayout, originalReportLayout, this.themeMetaInfo);
			olapCrosstabFragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(getMatrixViewFragmentId(), olapCrosstabFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public Dialog onCreateDialog(final int selectedReportId) {
		// Returns null when the settings container holds no fragment.
		DatasetSettingFragment settingsViewFragment = (DatasetSettingFragment) activity.getSupportFragmentManager().findFragmentById(getSettingsViewFragmentId());
		return settingsViewFragment != null ? settingsViewFragment.onCreateDialog(selectedReportId) : null;

	}

	protected void onPrepareDialog(final int dialogId, final Dialog dialog) {
		DatasetSettingFragment settingsViewFragment = (DatasetSettingFragment) activity.getSupportFragmentManager().findFragmentById(getSettingsViewFragmentId());
		if (settingsViewFragment != null) {
			settingsViewFragment.onPrepareDialog(dialogId, dialog);
		}

	}

	private int getMatrixViewFragmentId() {
		return getFragmentId();
	}

	private int getSettingsViewFragmentId() {
		return settingFragmentId;
	}

	public void setReportTitle(String title) {
		this.title = title;
	}

	public String getReportTitle() {
		return this.title;
	}

	public boolean isEditMode() {
		// isEditMode and endEditMode call the fragment directly and so need updateFragment to have
		// created or adopted one first.
		return this.olapCrosstabFragment.isEditModeEnabled();
	}

	public void endEditMode() {
		this.olapCrosstabFragment.endEditMode();
	}

	/**
	 * The report definition is not used; the call only re-runs the fragment placement.
	 */
	public void setReportDef(AdhocReportDef reportDef) {
		updateFragment();
	}

	private void showSettingButton() {
		if (mainLayout == null) {
			return;
		}
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public Bundle getState() {
		Bundle state = new Bundle();
		if (this.olapCrosstabFragment != null) {
			this.olapCrosstabFragment.onSaveInstanceState(state);
		}
		return state;
	}

	@Override
	public void setState(Bundle state) {
		if (this.olapCrosstabFragment != null) {
			this.olapCrosstabFragment.restoreFragmentState(state);
		}
	}

	public boolean shouldHideNavigationMenu() {
		// The navigation menu is hidden only while the crosstab fragment is in edit mode.
		return this.olapCrosstabFragment != null ? this.olapCrosstabFragment.isEditModeEnabled() : false;
	}

	public void setHasOptionMenu(boolean hasMenu) {
		if (this.olapCrosstabFragment != null) {
			this.olapCrosstabFragment.setHasOptionsMenu(hasMenu);
		}
	}

	public void setScrollEventListener(IALScrollEventListener listener) {
		scrollEventListener = listener;
	}

	/**
	 * Styles are stored only while no fragment exists.
	 */
	public void setColumnTextStyle(String columnKey, TextStyle textStyle) {
		if (olapCrosstabFragment == null) {
			columnFormater.put(columnKey, textStyle);
		} else if (olapCrosstabFragment instanceof BaseCrossTabFragment) {
		}
	}

	public void setDatasetSelectionListener(String controlID, DatasetRecordSelectionListener datasetRecordSelectionListener) {
		if (olapCrosstabFragment == null) {
			datasetRecordSelectionListenerHashMap.put(controlID, datasetRecordSelectionListener);
		} else if (olapCrosstabFragment instanceof BaseCrossTabFragment) {
		}
	}

	public String getTabId() {
		return tabId;
	}

	public String getControlId() {
		return controlId;
	}

	public OlapReportLayout getOlapReportLayout() {
		// Reading matrixLayout requires the held fragment to be an OLAPCrossTabFragment, including
		// one adopted from the fragment manager; without a fragment the constructor layout is
		// returned.
		return olapCrosstabFragment != null ? ((OLAPCrossTabFragment)olapCrosstabFragment).matrixLayout : olapReportLayout;
	}

	public long getOlapReportId() {
		return olapReportId;
	}

	public OlapReportLayout getOriginalReportLayout() {
		// Unlike the layout getter, this returns the constructor value even after the fragment
		// exists.
		return originalReportLayout;
	}

	public int getId() {
		return id;
	}

	public AnalyzeBean.ChartType getChartType() {
		// The chart type is fixed, because this helper only shows crosstabs.
		return AnalyzeBean.ChartType.CROSSTAB;
	}

	public void setOlapFilterChangeListener(OlapFilterChangeListener olapFilterChangeListener) {
		this.olapFilterChangeListener = olapFilterChangeListener;
	}

	public OlapFilterChangeListener getOlapFilterChangeListener() {
		return olapFilterChangeListener;
	}

	public void updateFilters(ArrayList<OLAPLayoutFilterBean> filterBeans) {
		// Filters sent before the fragment exists are not kept, and the cast requires an
		// OLAPCrossTabFragment.
		if (this.olapCrosstabFragment != null) {
			((OLAPCrossTabFragment) this.olapCrosstabFragment).updateFilters(filterBeans);
		}
	}

	public String getCubeStringId() {
		return cubeStringId;
	}

	@Override
	public boolean canScroll(int delta) {
		return false;
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		return Constants.INVALID_HEIGHT;
	}
}
