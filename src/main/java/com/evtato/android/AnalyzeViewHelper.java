/*
 * Builds a card that holds a chart fragment and, on demand, a drill-down browse pane stacked
 * beneath it. getLayout or getEmptyLayout inflates the card once. setControllsOnUI then creates or
 * refreshes the chart fragment and commits it into a container whose view id is made distinct per
 * helper id. showDetaildLayout and hideDetaildLayout add and remove the BrowseViewHelper's view,
 * and settings changes from that pane flow back to the chart fragment through onSettingsChange.
 * Most other methods forward to the chart fragment, so getLayout or addFragments must have run
 * first.
 */
package com.evtato.android;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.listeners.IALScrollEventListener;

public class AnalyzeViewHelper implements
		DatasetSettingsChangeListener, ViewHelper {

	private BaseActivity activity;
	private AnalyzeFragmentMPChart analyzeFragment;
	private CardView mainLayout;
	private Bundle data;
	private String chartId;
	private boolean detailPaneAvailabe;
	private int id;
	/**
	 * Layout weight given to the drill-down pane when it is added below the chart in mainLayout.
	 */
	private static final float HEIGHT_WAIGHT_FOR_DRILLDOWN_VIEW = 1.5f;

	private BrowseViewHelper browseFragment;
	private View browseLayout;
	private IALScrollEventListener scrollEventListener;
	private String title;
	private int titleVisibility = View.VISIBLE;
	/**
	 * Container id for the chart fragment, fixed at construction as the absolute value of the
	 * layout's container id plus the helper id. For example, id 3 gives the container id plus 3,
	 * so several helpers in one activity target different containers.
	 */
	private final int analyzeFragmentId;

	public AnalyzeViewHelper(BaseActivity act, Bundle data, String chartId,
			boolean detailPaneAvailabe) {
		this(act, data, chartId, detailPaneAvailabe, 0);
	}

	public AnalyzeViewHelper(BaseActivity act, Bundle data, String chartId,
			boolean detailPaneAvailabe, int id) {
		activity = act;
		this.chartId = chartId;
		this.detailPaneAvailabe = detailPaneAvailabe;
		this.id = id;
		this.data = data;
		// With id 0 this equals the layout's own container id, since resource ids are positive,
		// which is why getEmptyLayout renames the container only for a non-zero id.
		analyzeFragmentId = Math.abs(R.id.fragment_analyze_screen + id);

	}

	/**
	 * Inflates the card and attaches the chart fragment on the first call only; later calls return
	 * the same view without touching the fragment.
	 */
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
	 * Re-runs the fragment setup on a card that is already inflated, for example after
	 * removeFragments. It does nothing before the first getLayout or getEmptyLayout.
	 */
	public void addFragments() {
		if (mainLayout != null) {
			setControllsOnUI();
		}
	}

	/**
	 * Commits with state loss allowed, so the removal also goes through after the activity has
	 * saved its state. The chart fragment object is kept and reused by the next setControllsOnUI.
	 */
	public void removeFragments() {
		if (analyzeFragment != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(analyzeFragment);
			ft.commitAllowingStateLoss();
		}
		if (browseFragment != null) {
			browseFragment.removeFragments();
		}
	}

	@Override
	public boolean canScroll(int direction) {
		return false;
	}

	@Override
	public boolean shouldHideNavigationMenu() {
		// True only while the drill-down pane is shown, since hideDetaildLayout clears
		// browseLayout.
		return browseLayout != null;
	}

	@Override
	public boolean isEditMode() {
		return false;
	}

	@Override
	public void endEditMode() {
		// Nop
	}

	public void invalidate() {
		analyzeFragment.invalidate();
	}

	/**
	 * Creates the browse helper once, from the chart fragment's report definition and layout id,
	 * so the chart fragment must already exist.
	 */
	public void showDetaildLayout() {
		if (browseFragment == null) {
			browseFragment = new BrowseViewHelper(activity,
					getAdhocReportDefBean(), getAdhocReportDefBean()
							.getSettingsBean().getLatoutId(), id);
			browseFragment.setSettingsButtonVisible(true);
			browseFragment.setOnSettingsChangeListener(this);
		}
		browseLayout = browseFragment.getLayout();
		// A view may have only one parent, so it is added only when it is not already in the card.
		// It goes into the card's first child with zero height and weight 1.5, sharing the
		// vertical space with the chart by weight.
		if (browseLayout.getParent() == null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0,
					HEIGHT_WAIGHT_FOR_DRILLDOWN_VIEW);
			((ViewGroup) mainLayout.getChildAt(0)).addView(browseLayout, params);
		}
		activity.updateActionBarIfAvailable();
	}

	public void hideDetaildLayout() {
		if (browseLayout != null) {
			// While the settings screen is open, this call only cancels settings and returns
			// early, leaving the pane shown and browseLayout set.
			if (browseFragment.isSettingFragmentVisible()) {
				browseFragment.onSettingFragmentActionCancel();
				return;
			} else {
				analyzeFragment.hideDetails();
				((ViewGroup) mainLayout.getChildAt(0)).removeView(browseLayout);
			}
			// Clearing this marks the pane as closed; browseFragment is kept, so reopening reuses
			// it.
			browseLayout = null;
		}
		activity.updateActionBarIfAvailable();
	}

	private void inflateLayout() {
		mainLayout = (CardView) activity.getLayoutInflater().inflate(
				R.layout.analyze_screen_layout, null);
	}

	/**
	 * Builds the chart fragment on first use with the bundle as its arguments; on later calls it
	 * only refreshes the id, chart id and detail flag.
	 */
	private void setControllsOnUI() {
		if (analyzeFragment == null) {
			analyzeFragment = new AnalyzeFragmentMPChart(id, chartId,
					detailPaneAvailabe);
			analyzeFragment.setArguments(data);
		} else {
			analyzeFragment.setId(id);
			analyzeFragment.setChartId(chartId);
			setDetailPaneAvailable(detailPaneAvailabe);
		}
		// Applies pending transactions first so that isAdded reflects any earlier add or remove
		// and the fragment is not committed twice.
		activity.getSupportFragmentManager().executePendingTransactions();
		if (!analyzeFragment.isAdded()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// replace targets the renamed container, so it must run after getEmptyLayout has
			// inflated the card and set that id.
			ft.replace(getBrowseViewFragmentId(), analyzeFragment);
			ft.commitAllowingStateLoss();
		}
		analyzeFragment.setAnalyzeHelper(this);
	}

	public void setFragmentMaximizedMode(MaximizeMode mode) {
		if (analyzeFragment != null) {
			analyzeFragment.setFragmentMaximizedMode(mode);
		}
	}

	private void resetId() {
		View view = mainLayout.findViewById(R.id.fragment_analyze_screen);
		view.setId(getBrowseViewFragmentId());
	}

	private int getBrowseViewFragmentId() {
		return analyzeFragmentId;
	}

	protected void handleIntent(ScreenBean screen) {
		analyzeFragment.handleIntent(screen);
	}

	/**
	 * Forwards the new report definition only while the drill-down pane is shown.
	 */
	public void updateSettingsBean(AdhocReportDef updateAdhocReportDef) {
		if (browseLayout != null) {
			browseFragment.setReportDef(updateAdhocReportDef);
		}
	}

	public Dialog onCreateDialog(int id) {

		return browseFragment != null ? browseFragment.onCreateDialog(id)
				: null;

	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		if (browseFragment != null) {
			browseFragment.onPrepareDialog(id, dialog);
		}
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		return Constants.INVALID_HEIGHT;
	}

	public CharSequence getEntityName() {
		return analyzeFragment.getAdhocReportDefBean().getSettingsBean()
				.getEntityName();
	}

	public AnalyzeBean.ChartType getChartType() {
		return analyzeFragment.getAdhocReportDefBean().getDefaultAnalyzeBean().chartType;
	}

	public boolean isViewEdited() {
		return analyzeFragment.isViewEdited();
	}

	public void setViewEdited(boolean viewEdited) {
		analyzeFragment.setViewEdited(viewEdited);
	}

	public void changeChartType(AnalyzeBean.ChartType chartType) {
		analyzeFragment.changeChartType(chartType);
	}

	public void cleanupOthersDetailAndClose() {
		analyzeFragment.cleanupOthersDetailAndClose();
	}

	public AdhocReportDef getAdhocReportDefBean() {
		return analyzeFragment.getAdhocReportDefBean();
	}

	@Override
	public void onSettingsChange(DatasetSettingCollectionBean settingCollectionBean) {
		analyzeFragment.updateBrowseFragmentBean(settingCollectionBean);
	}

	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
		analyzeFragment.setData(data);

	}

	public void setDetailPaneAvailable(boolean detailPaneAvailabe) {
		this.detailPaneAvailabe = detailPaneAvailabe;
		analyzeFragment.setDetailPaneAvailable(detailPaneAvailabe);

	}

	public int getFragmentId() {
		return analyzeFragmentId;
	}

	/**
	 * Fills a fresh bundle through the fragment's save hook; setState passes such a bundle back
	 * through restoreFragmentState.
	 */
	@Override
	public Bundle getState() {
		Bundle bundle = new Bundle();
		analyzeFragment.onSaveInstanceState(bundle);
		return bundle;
	}

	@Override
	public void setState(Bundle state) {
		analyzeFragment.restoreFragmentState(state);
	}

	/**
	 * The title is stored even before inflation. The view is updated only once the card exists and
	 * the title is non-null, using the visibility given earlier to setTitleVisibility.
	 */
	@Override
	public void setReportTitle(String title) {
		this.title = title;
		if (mainLayout != null && title != null) {
			View view = mainLayout.findViewById(R.id.title_layout);
			view.setVisibility(View.VISIBLE);
			TextView reportTitle = (TextView) view
					.findViewById(R.id.reportTitle);
			if (reportTitle != null) {
				reportTitle.setVisibility(titleVisibility);
				reportTitle.setText(title);
			}
		}
	}

	@Override
	public String getReportTitle() {
		return title;
	}

	@Override
	public void setHasOptionMenu(boolean visible) {
		if (analyzeFragment != null) {
			analyzeFragment.setHasOptionsMenu(visible);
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

	public void setDatasetSelectionListener(DatasetRecordSelectionListener datasetRecordSelectionListener) {
		if (analyzeFragment != null) {
			analyzeFragment.setDatasetSelectionListener(datasetRecordSelectionListener);
		}
	}

	public boolean isDetailPaneVisible() {
		return analyzeFragment.isDetailPaneVisible();
	}

}
