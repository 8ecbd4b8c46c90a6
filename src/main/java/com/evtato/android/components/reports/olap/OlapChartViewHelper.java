/*
 * Wraps one OLAP chart fragment in a view that a host screen can embed. The constructor resolves
 * the numeric cube id from cubeStringId through OLAPDBHelper. getLayout or getEmptyLayout inflates
 * the layout and gives its fragment container a per-instance id, and setControllsOnUI creates the
 * OlapReportChartFragment and places it there. Until the fragment exists, the data bundle, title
 * and constructor layouts stand in for it; afterwards most calls go to the fragment. The fragment
 * reports filter changes back to this helper, which passes them on to the outer listener from
 * setOlapFilterChangeListener.
 */
package com.evtato.android.components.reports.olap;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.DatasetRecordSelectionListenerNew;
import com.evtato.android.DatasetSettingsChangeListener;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.OLAPDBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OlapChartViewHelper implements DatasetSettingsChangeListener, ViewHelper, OlapFilterChangeListener {

	private final BaseActivity activity;
	private LinearLayout mainLayout;
	private final long loadDelayed = 200;
	private final String controlId;
	private final long olapReportId;
	private final OlapReportLayout olapReportLayout;
	private final int id;
	private final long cubeId;
	private final int analyzeFragmentId;
	private final String tabId;
	private String title;
	private Bundle data;// used to store the data before view is ready
	private IALScrollEventListener scrollEventListener;
	private int titleVisibility = View.VISIBLE;
	private OlapReportChartFragment olapReportControlFragment;
	private OlapFilterChangeListener olapFilterChangeListener;
	private String cubeStringId;
	private final OlapReportLayout originalReportLayout;
	private static final float HEIGHT_WAIGHT_FOR_DRILLDOWN_VIEW = 1.5F;

	public OlapChartViewHelper(BaseActivity activity, String controlId, String tabId, long olapReportId, OlapReportLayout olapReportLayout, OlapReportLayout originalReportLayout, int id, String cubeStringId) {
		this.activity = activity;
		this.controlId = controlId;
		this.tabId = tabId;
		this.olapReportId = olapReportId;
		this.olapReportLayout = olapReportLayout;
		this.originalReportLayout = originalReportLayout;
		this.id = id;
		// Offsetting the container id by id gives each helper its own container, so several
		// helpers in one activity do not replace each other's fragment; with id 3 the container
		// gets the resource id plus 3, and with id 0 it keeps the resource id itself.
		this.analyzeFragmentId = Math.abs(R.id.fragment_analyze_screen + id);
		HashMap<String, Long> cubeUniqueIdMaptoCubeId = OLAPDBHelper.getInstance().getCubeUniqueIdMaptoCubeId(olapReportId);
		// Falls back to -1 when the report has no map or the map has no entry for cubeStringId;
		// the chart fragment then receives -1 as its cube id.
		this.cubeId = cubeUniqueIdMaptoCubeId != null && cubeUniqueIdMaptoCubeId.containsKey(cubeStringId) ? cubeUniqueIdMaptoCubeId.get(cubeStringId) : -1;
		this.data = new Bundle();
		this.cubeStringId = cubeStringId;
	}

	public boolean canScrollUp() {
		return olapReportControlFragment != null && olapReportControlFragment.canScrollUp();
	}

	@Override
	public View getLayout() {
		// Only the first call inflates the layout and attaches the fragment; later calls return
		// the same view without touching the fragment manager.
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
			// With id 0 the computed container id is the layout's own resource id, so the
			// container is renamed only for non-zero ids.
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

	public Dialog onCreateDialog(final int selectedReportId) {
		return null;

	}

	@Override
	public void removeFragments() {
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state; the fragment reference is kept, so a later addFragments re-attaches the same
		// instance.
		if (olapReportControlFragment != null) {
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(olapReportControlFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public CharSequence getEntityName() {
		return "Need To Set";
	}

	/**
	 * invalidate, handleIntent, isViewEdited, setViewEdited and changeChartType call the fragment
	 * directly, so they need setControllsOnUI to have run first.
	 */
	public void invalidate() {
		olapReportControlFragment.invalidate();
	}

	private void inflateLayout() {
		mainLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.olap_screen_layout, null);
	}

	protected void onPrepareDialog(final int dialogId, final Dialog dialog) {
	}

	private void setControllsOnUI() {
		// Pending transactions are flushed after creation so that isAdded also reflects earlier
		// commits, such as a queued remove, before deciding whether to attach the fragment again.
		createOlapChartFragment();
		activity.getSupportFragmentManager().executePendingTransactions();
		if (!olapReportControlFragment.isAdded()) {
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// replace swaps out whatever fragment currently sits in this helper's container for
			// the chart fragment.
			fragmentTransaction.replace(getBrowseViewFragmentId(), olapReportControlFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}

		if (!TextUtils.isEmpty(title)) {
			this.setReportTitle(title);
		}
	}

	public void createOlapChartFragment() {
		// The first call builds the fragment, registers this helper for its filter events and
		// hands over the buffered data bundle as arguments; later calls only push the current id
		// and control id into the existing instance.
		if (olapReportControlFragment == null) {
			olapReportControlFragment = new OlapReportChartFragment(cubeId, controlId, tabId, olapReportId, olapReportLayout, originalReportLayout, id, activity);
			olapReportControlFragment.setOlapFilterChangeListener(this);
			olapReportControlFragment.setArguments(data);
		} else {
			olapReportControlFragment.setId(id);
			olapReportControlFragment.setChartId(controlId);
		}
	}

	public void setFragmentMaximizedMode(MaximizeMode mode) {
		if (olapReportControlFragment != null) {
			olapReportControlFragment.setFragmentMaximizedMode(mode);
		}
	}

	private void resetId() {
		// The container view must carry the computed id because the fragment transaction in
		// setControllsOnUI looks up its container by that id.
		mainLayout.findViewById(R.id.fragment_analyze_screen).setId(getBrowseViewFragmentId());
	}

	private int getBrowseViewFragmentId() {
		return analyzeFragmentId;
	}

	@Override
	public void onSettingsChange(DatasetSettingCollectionBean bean) {
	}

	protected void handleIntent(ScreenBean reportCOAsResponseBean) {
		olapReportControlFragment.handleIntent(reportCOAsResponseBean);
	}

	public AnalyzeBean.ChartType getChartType() {
		// Goes through getOlapReportLayout so that, once the fragment exists, the chart type comes
		// from the fragment's live layout and not from the constructor copy.
		return getOlapReportLayout().getOlapControl(tabId, controlId).getChartType();
	}

	public boolean isViewEdited() {
		return olapReportControlFragment.isViewEdited();
	}

	public boolean isEditMode() {
		return false;
	};

	public void setViewEdited(boolean viewEdited) {
		this.olapReportControlFragment.setViewEdited(viewEdited);
	}

	public void changeChartType(AnalyzeBean.ChartType chartType) {
		this.olapReportControlFragment.changeChartType(chartType);
	}

	public Bundle getData() {
		return data;
	}

	@Override
	public void endEditMode() {

	}

	public void setData(Bundle data) {
		// The data is kept here and passed on to the fragment once it exists.
		this.data = data;
		if (this.olapReportControlFragment != null) {
			this.olapReportControlFragment.setData(data);
		}
	}

	public int getFragmentId() {
		return analyzeFragmentId;
	}

	@Override
	public boolean shouldHideNavigationMenu() {
		return false;
	}

	@Override
	public Bundle getState() {
		Bundle state = new Bundle();
		if (this.olapReportControlFragment != null) {
			this.olapReportControlFragment.onSaveInstanceState(state);
		}
		return state;
	}

	@Override
	public void setState(Bundle state) {
		// State passed in before the fragment exists is dropped, not buffered.
		if (this.olapReportControlFragment != null) {
			olapReportControlFragment.restoreFragmentState(state);
		}
	}

	@Override
	public void setReportTitle(String title) {
		this.title = title;
	}

	@Override
	public String getReportTitle() {
		return this.title;
	}

	@Override
	public void setHasOptionMenu(boolean hasMenu) {
		if (this.olapReportControlFragment != null) {
			this.olapReportControlFragment.setHasOptionsMenu(hasMenu);
		}
	}

	@Override
	public void setScrollEventListener(IALScrollEventListener listener) {
		scrollEventListener = listener;
	}

	public void setTitleVisibility(int visibility) {
		this.titleVisibility = visibility;
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		return Constants.INVALID_HEIGHT;
	}

	public void setDatasetSelectionListener(DatasetRecordSelectionListenerNew drsl) {
		if (olapReportControlFragment != null) {
			olapReportControlFragment.setDatasetSelectionListener(drsl);
		}
	}

	public String getTabId() {
		return tabId;
	}

	public String getControlId() {
		return controlId;
	}

	public OlapReportLayout getOlapReportLayout() {
		// Before the fragment exists this is the layout given to the constructor; afterwards it is
		// the fragment's own, possibly edited, layout.
		return olapReportControlFragment != null ? olapReportControlFragment.getOlapReportLayout() : olapReportLayout;
	}

	public long getOlapReportId() {
		return olapReportId;
	}

	public OlapReportLayout getOriginalReportLayout() {
		// Once the fragment exists, the original layout comes from its last layout rather than the
		// constructor value.
		return olapReportControlFragment == null ? originalReportLayout : olapReportControlFragment.getLastLayout();
	}

	public int getId() {
		return id;
	}

	public void setOlapFilterChangeListener(OlapFilterChangeListener olapFilterChangeListener) {
		this.olapFilterChangeListener = olapFilterChangeListener;
	}

	@Override
	public void onAddFilter(String filterXML, ArrayList<OLAPLayoutFilterBean> filterBeans) {
		if (this.olapFilterChangeListener != null) {
			this.olapFilterChangeListener.onAddFilter(filterXML, filterBeans);
		}
	}

	@Override
	public void onRemoveAllFilter() {
		if (this.olapFilterChangeListener != null) {
			this.olapFilterChangeListener.onRemoveAllFilter();
		}
	}

	public void updateFilters(ArrayList<OLAPLayoutFilterBean> filterBeans) {
		// Filters sent before the fragment exists are ignored, unlike setData, which keeps the
		// bundle for later.
		if (this.olapReportControlFragment != null) {
			this.olapReportControlFragment.updateFilters(filterBeans);
		}
	}

	public String getCubeStringId() {
		return cubeStringId;
	}

	@Override
	public boolean canScroll(int delta) {
		return false;
	}

}
