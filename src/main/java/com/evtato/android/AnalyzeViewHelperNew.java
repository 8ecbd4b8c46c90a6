/*
 * Hosts an AdhocReportControlFragment in an inflated card by adding that control's own view into
 * the card's frame, not through a fragment transaction. getLayout inflates the card once and
 * builds the control from the constructor's ids, bundle, split value and report prefix; later
 * addFragments calls reuse that control. Title, edit mode, state, option menu and selection
 * listener calls are forwarded to the control, and several of them first check that it exists.
 * hasSufficientInfoToRender checks the local database for a stored definition before anything is
 * drawn.
 */
package com.evtato.android;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.listeners.IALScrollEventListener;
import com.evtato.android.sql.ReportDBHelper;

public class AnalyzeViewHelperNew implements DatasetSettingsChangeListener, ViewHelper {
	private final String TAG = "AnalyzeViewHelperNew";
	private BaseActivity activity;
	private AdhocReportControlFragment analyzeFragment;
	private CardView mainLayout;
	private Bundle data;
	private String chartId;
	private long loadDelayed;
	private int id;
	private String splitValue;
	private static final float HEIGHT_WAIGHT_FOR_DRILLDOWN_VIEW = 1.5f;

	private IALScrollEventListener scrollEventListener;
	private String title;
	private int titleVisibility = View.VISIBLE;
	private final int analyzeFragmentId;
	private AnalyzeBean.ChartType chartType;
	/**
	 * Stays empty unless a constructor receives a non-empty prefix, so a null prefix is stored as
	 * empty.
	 */
	private String reportPrefix = "";

	/**
	 * Leaves splitValue null; the second constructor does the same work apart from setting it.
	 */
	public AnalyzeViewHelperNew(BaseActivity act, Bundle data, String chartId, long loadDelayed, int id
			, String reportPrf) {
		activity = act;
		this.chartId = chartId;
		this.loadDelayed = loadDelayed;
		this.id = id;
		this.data = data;
		// Per-helper id: the absolute value of the container resource id plus the helper id.
		analyzeFragmentId = Math.abs(R.id.fragment_analyze_screen + id);
		if(!TextUtils.isEmpty(reportPrf)){
			reportPrefix = reportPrf;
		}
		Log.d(TAG,"reportPrefix::"+reportPrf);
	}

	public AnalyzeViewHelperNew(BaseActivity act, Bundle data, String chartId, long loadDelayed, int id, String splitVal
			, String reportPrf) {
		activity = act;
		this.chartId = chartId;
		this.loadDelayed = loadDelayed;
		this.id = id;
		this.data = data;
		analyzeFragmentId = Math.abs(R.id.fragment_analyze_screen + id);
		this.splitValue = splitVal;
		if(!TextUtils.isEmpty(reportPrf)){
			reportPrefix = reportPrf;
		}
		Log.d(TAG,"reportPrefix::"+reportPrf);
	}

	public View getLayout() {
		if (mainLayout == null) {
			getEmptyLayout();
			setControllsOnUI();
		}
		return mainLayout;
	}

	public View getEmptyLayout() {
		if (mainLayout == null) {
			inflateLayout();
			if (id != 0) {
				resetId();
			}
		}
		return mainLayout;
	}

	/**
	 * Needs the control to exist, so getLayout must have run at least once. When a card is
	 * present, it first refreshes the control's ids and reattaches its view.
	 */
	public void addFragments() {
		if (mainLayout != null) {
			setControllsOnUI();
		}
		analyzeFragment.addFragments();
	}

	public void removeFragments() {
		if (analyzeFragment != null) {
			analyzeFragment.removeFragments();
		}
	}

	@Override
	public boolean canScroll(int direction) {
		return false;
	}

	@Override
	public boolean shouldHideNavigationMenu() {
		return false;
	}

	@Override
	public boolean isEditMode() {
		if (analyzeFragment != null) {
			return analyzeFragment.isEditMode();
		}
		return false;
	}

	@Override
	public void endEditMode() {
		if (analyzeFragment != null) {
			analyzeFragment.endEditMode();
		}
	}

	public void invalidate() {
		analyzeFragment.invalidate();
	}

	private void inflateLayout() {
		mainLayout = (CardView) activity.getLayoutInflater().inflate(com.android.intellicuslib.R.layout.analyze_screen_layout, null);
	}

	/**
	 * The control receives the activity and bundle directly. On later calls only its id and chart
	 * id are refreshed, so a new bundle must go through setData.
	 */
	private void setControllsOnUI() {
		if (analyzeFragment == null) {
			analyzeFragment = new AdhocReportControlFragment(id, chartId, loadDelayed, activity, data, splitValue
					, reportPrefix);
		} else {
			analyzeFragment.setId(id);
			analyzeFragment.setChartId(chartId);
		}
		activity.getFragmentManager().executePendingTransactions();
		View view = analyzeFragment.getEmptyLayout();
		// Adds the control's view only when it has no parent, since a view may sit in one parent
		// only; this keeps repeated calls from failing.
		if (view.getParent() == null) {
			FrameLayout frame = (FrameLayout) mainLayout.findViewById(R.id.fragment_analyze_screen);
			frame.addView(view);
		}
		// Reapplies a title that was set before the card was inflated, since setReportTitle could
		// not reach the view then.
		if (!TextUtils.isEmpty(title)) {
			setReportTitle(title);
		}
	}

	public void setFragmentMaximizedMode(MaximizeMode mode) {
		if (analyzeFragment != null) {
			analyzeFragment.setFragmentMaximizedMode(mode);
		}
	}

	private void resetId() {
		mainLayout.findViewById(R.id.fragment_analyze_screen);
	}

	private int getBrowseViewFragmentId() {
		return analyzeFragmentId;
	}

	protected void handleIntent(ScreenBean screen) {
		analyzeFragment.handleIntent(screen);
	}

	public Dialog onCreateDialog(int id) {
		return null;

	}

	protected void onPrepareDialog(int id, Dialog dialog) {
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		return Constants.INVALID_HEIGHT;
	}

	public CharSequence getEntityName() {
		return "Need To Set";
	}

	public boolean isViewEdited() {
		return analyzeFragment.isViewEdited();
	}

	public void setViewEdited(boolean viewEdited) {
		analyzeFragment.setViewEdited(viewEdited);
	}

	@Override
	public void onSettingsChange(DatasetSettingCollectionBean settingCollectionBean) {
	}

	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
		analyzeFragment.setData(data);
	}

	public int getFragmentId() {
		return analyzeFragmentId;
	}

	@Override
	public Bundle getState() {
		return analyzeFragment.getState();
	}

	@Override
	public void setState(Bundle state) {
		analyzeFragment.setState(state);
	}

	@Override
	public void setReportTitle(String title) {
		this.title = title;
		if (mainLayout != null && title != null) {
			View view = mainLayout.findViewById(R.id.title_layout);
			view.setVisibility(View.VISIBLE);
			TextView reportTitle = (TextView) view.findViewById(R.id.reportTitle);
			if (reportTitle != null) {
				reportTitle.setVisibility(titleVisibility);
				reportTitle.setText(title);
			}
			// Each call sets a new listener that replaces the earlier one. The listener reads the
			// field at click time, so it shows the latest title, and returning false leaves the
			// long click unconsumed.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					IALUtils.showExtraInfo(v, AnalyzeViewHelperNew.this.title, activity);
					return false;
				}
			});
		}
	}

	@Override
	public String getReportTitle() {
		return title;
	}

	@Override
	public void setHasOptionMenu(boolean visible) {
		if (analyzeFragment != null) {
			analyzeFragment.setHasOptionMenu(visible);
		}
	}

	/**
	 * @param scrollEventListener
	 *            the scrollEventListener to set
	 */
	@Override
	public void setScrollEventListener(IALScrollEventListener scrollEventListener) {
		this.scrollEventListener = scrollEventListener;
	}

	public void setTitleVisibility(int titleVisibility) {
		this.titleVisibility = titleVisibility;
	}

	public void setDatasetSelectionListener(DatasetRecordSelectionListenerNew datasetRecordSelectionListener) {
		if (analyzeFragment != null) {
			analyzeFragment.setDatasetSelectionListener(datasetRecordSelectionListener);
		}
	}

	/**
	 * Looks up a stored definition by the entity row id from the bundle, the chart id and the
	 * report prefix. Bundle.getLong yields 0 when the key is absent.
	 */
	public boolean hasSufficientInfoToRender() {
		return ReportDBHelper.getVrdObjectFor(data.getLong(EntityListActivity.REQUESTED_ENTITY_ROW_ID)
				, chartId, reportPrefix) != null;
	}

	/**
	 * Only stores the value for getChartType; the control is not told about it.
	 */
	public void setChartType(AnalyzeBean.ChartType chartType) {
		this.chartType = chartType;
	}

	public AnalyzeBean.ChartType getChartType() {
		return chartType;
	}

	public boolean canScrollUp() {
		if (analyzeFragment != null) {
			return analyzeFragment.canScrollUp();
		}
		return false;
	}
}
