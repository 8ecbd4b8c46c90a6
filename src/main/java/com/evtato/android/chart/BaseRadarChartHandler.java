/*
 * Builds and drives a radar chart from the visible measures of an AnalyzeBean, using the
 * MPAndroidChart RadarChart with one dataset per measure. createChartView creates the view once,
 * applies general settings, then calls refreshChartData, which builds the data, installs the
 * value-select listener, styles both axes and reapplies any stored selection. A selected spoke is
 * highlighted across every dataset at once, and updateMarkerData refreshes the header, so
 * getChartHeader must have created chartMarkerHelper before any selection. A finger drag moves the
 * highlight, and hideControllersPostDelay hides the header after a short delay.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartHelper;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.chart.marker.IALChartMarkerHelper;
import com.evtato.android.chart.marker.IALMarkerDimensionData;
import com.evtato.android.chart.marker.IALMarkerView;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseRadarChartHandler extends BaseChartHandlerMpChart
		implements View.OnTouchListener {

	private static final int RADAR_OFFSET_LEFT_RIGHT = 20;
	private static final int RADAR_OFFSET_TOP_BOTTOM = 10;
	/**
	 * Delay in milliseconds before hideControllerThread runs, as used by Handler.postDelayed.
	 */
	private static final long AUTO_HIDE_DELAY = 750;
	/**
	 * Entry count of the last visible measure processed by buildChartDataset; it is also copied
	 * into xmax.
	 */
	private int listSize;
	private float x, y;
	private IALMarkerView chartMarker;
	private IALChartMarkerHelper chartMarkerHelper;
	private VelocityTracker mVelocityTracker = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this handler, so the
	 * delayed hide runs on that thread.
	 */
	private Handler hideChartMarkerHandler = new Handler();

	public BaseRadarChartHandler(Context context, AnalyzeBean bean,
			MaximizeMode maximizeMode) {
		super(context, bean, maximizeMode);
	}

	@Override
	public Chart createChartView() {
		// The view is built only on the first call; later calls return it without rebuilding data.
		// setGeneralSettings must run before refreshChartData because it casts the view and
		// attaches the touch listener.
		if (chartView == null) {
			chartView = new IALRadarChart(context);
			setGeneralSettings();
			refreshChartData();
		}

		return chartView;
	}

	@Override
	public void animate(int duration) {
		// The same duration drives both the X and the Y animation.
		animateXY(duration, duration);
	}

	@Override
	public void showHeader(boolean show) {

		// This does nothing until getChartHeader has created the helper.
		if (chartMarkerHelper != null) {
			chartMarkerHelper.setVisible(show);
		}
	}

	@Override
	public void enableHeader(boolean enable) {
		if (chartMarkerHelper != null) {
			chartMarkerHelper.setEnabled(enable);
		}
	}

	/**
	 * Walks the measure map in insertion order and skips hidden measures; i counts only visible
	 * ones, so colors stay consecutive. For example, with a 3-color palette the fourth visible
	 * measure gets colors[3 % 3], which is colors[0].
	 */
	private RadarData buildChartDataset() {

		ArrayList<IRadarDataSet> dataSets = new ArrayList<IRadarDataSet>();
		LinkedHashMap<String, ChartMeasureBean> measureMap = this.analyzeBean
				.getMeasuresBeanMap();
		Set<String> measures = measureMap.keySet();
		Iterator<String> iterator = measures.iterator();
		int i = 0;
		int colors[] = getMultiSeriesColor();

		while (iterator.hasNext()) {

			String measureIndexStr = iterator.next();
			ChartMeasureBean measureColumn = measureMap.get(measureIndexStr);

			if (measureColumn.isVisible()) {

				ArrayList<Double> dataList = measureColumn
						.getValueList(analyzeBean);
				// This is overwritten for each visible measure, so it ends with the last one's
				// size; if no measure is visible, it keeps its previous value.
				listSize = dataList.size();
				this.xmax = listSize;
				ArrayList<RadarEntry> entries = new ArrayList<RadarEntry>();
				for (int listIndex = 0; listIndex < listSize; listIndex++) {
					double value = dataList.get(listIndex)
							.doubleValue();
					RadarEntry entry = new RadarEntry((float) value);
					entries.add(entry);
				}

				RadarDataSet set1 = new RadarDataSet(entries,
						measureColumn.columnCaption);
				int index = i % colors.length;
				set1.setColor(colors[index]);
				set1.setDrawValues(true);
				set1.setDrawFilled(true);
				set1.setFillColor(colors[index]);
				// This overrides the setDrawFilled(true) two lines above, so subclasses decide
				// whether the area is filled.
				set1.setDrawFilled(isFilled());
				set1.setFillAlpha(getFillAlpha());
				set1.setHighlightCircleFillColor(colors[index]);
				// An inner radius of 0 makes the 5-pixel highlight circle solid; the highlight
				// cross-lines are turned off below.
				set1.setHighlightCircleInnerRadius(0f);
				set1.setHighlightCircleOuterRadius(5f);
				set1.setHighlightCircleStrokeColor(colors[index]);
				set1.setDrawHighlightCircleEnabled(true);
				set1.setDrawHighlightIndicators(false);

				dataSets.add(set1);
				i++;
			}
		}

		RadarData radarData = new RadarData(dataSets);
		radarData.setDrawValues(true);
		radarData.setValueTextColor(EvtatoUtils
				.getSecondaryTextColor(context));
		radarData.setValueFormatter(new IALLargeValueFormatter());

		return radarData;
	}

	@Override
	protected void setGeneralSettings() {

		super.setGeneralSettings();

		// The cast assumes chartView was created as a RadarChart.
		RadarChart radarChart = (RadarChart) this.chartView;
		this.chartView.setOnTouchListener(this);
		radarChart.setWebLineWidth(ChartTheameHelper.RADAR_CHART_OUTER_WEB_LINE_WIDTH);
		radarChart.setWebLineWidthInner(ChartTheameHelper.RADAR_CHART_INNER_WEB_LINE_WIDTH);
		radarChart.setWebColor(EvtatoUtils
				.getTertiaryTextColor(this.context));
		radarChart.setWebColorInner(EvtatoUtils
				.getTertiaryTextColor(this.context));

		XAxis xAxis = this.chartView.getXAxis();
		xAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));

		// With rotation off, drag gestures are left to onTouch, which moves the highlight instead
		// of spinning the web.
		radarChart.setRotationEnabled(false);

		Legend legend = chartView.getLegend();
		legend.setEnabled(false);
	}

	class RadarChartValueSelectListener implements OnChartValueSelectedListener {

		private RadarChart mChart;

		public RadarChartValueSelectListener(RadarChart mChart) {
			this.mChart = mChart;
		}

		@Override
		public void onValueSelected(Entry e, Highlight h) {

			// h.getX() is the entry index along the spoke, truncated to an int. One Highlight per
			// dataset, with stack index 0, marks every measure on that same spoke.
			float index = h.getX();
			int dataSetCount = mChart.getData().getDataSetCount();
			int x = (int) index;

			if (dataSetCount > 0) {
				Highlight highlightArr[] = new Highlight[dataSetCount];
				for (int i = 0; i < dataSetCount; i++) {
					highlightArr[i] = new Highlight(x, i, 0);
				}
				chartView.highlightValues(highlightArr);

				Point point = new Point();
				// The pixel position of the tapped highlight is passed on to selection listeners.
				point.set((int) h.getXPx(), (int) h.getYPx());
				updateMarkerData(x);
				notifyRecordSelected(x, point);
			}
		}

		@Override
		public void onNothingSelected() {
			// An index of -1 tells updateMarkerData to show measure names with no values.
			updateMarkerData(-1);
			notifyNothingSelected();
		}
	}

	private void performChartSelectAction(MotionEvent e) {

		Highlight highLighted = chartView.getHighlightByTouchPoint(e.getX(),
				e.getY());
		Highlight prevHighlighted = null;

		if (chartView.getHighlighted() != null
				&& chartView.getHighlighted().length > 0) {
			prevHighlighted = chartView.getHighlighted()[0];
		}

		if (prevHighlighted != null && highLighted != null
				&& prevHighlighted.getX() == highLighted.getX()) {
			chartView.highlightValue(null, true);
			notifyNothingSelected();
			updateMarkerData(-1);
		} else {
			if (highLighted != null) {
				chartView.highlightValue(highLighted, true);
			}
		}
	}

	@Override
	protected void refreshChartData() {

		super.refreshChartData();

		RadarData radarData = buildChartDataset();
		chartView.setData(radarData);
		chartView
				.setOnChartValueSelectedListener(new RadarChartValueSelectListener(
						(RadarChart) chartView));

		XAxis xAxis = chartView.getXAxis();
		xAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		xAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		// getDimension returns pixels; dividing by density gives the dp value that the library's
		// setTextSize expects.
		xAxis.setTextSize(getResources().getDimension(
				R.dimen.chart_label_text_size)
				/ getResources().getDisplayMetrics().density);
		RadarXAxisValueFormatter xAxisFormatter = new RadarXAxisValueFormatter(
				this.analyzeBean);
		xAxisFormatter.setChartHandeler(this);
		xAxis.setValueFormatter(xAxisFormatter);
		xAxis.setDrawLabels(true);

		YAxis yAxis = ((RadarChart) chartView).getYAxis();
		// Nine labels are requested but not forced; they stay hidden because drawing is turned off
		// below, while the formatter remains set.
		yAxis.setLabelCount(9, false);
		yAxis.setTextColor(EvtatoUtils.getSecondaryTextColor(context));
		yAxis.setTextSize(getResources().getDimension(
				R.dimen.chart_label_text_size)
				/ getResources().getDisplayMetrics().density);
		yAxis.setValueFormatter(new IALLargeValueFormatter());
		yAxis.setAxisLineColor(EvtatoUtils.getTertiaryTextColor(context));
		yAxis.setDrawLabels(false);

		// This must follow setData, since it reads the dataset count of the new data.
		performHighlightIfRequired(analyzeBean);

		chartView.requestLayout();
		chartView.invalidate();
	}

	@Override
	protected void updateMarkerData(int index) {

		// Builds one header row per dataset. When index is -1 or beyond a dataset's entries, that
		// row keeps whatever value and dimension label were last assigned, which is empty if none
		// were.
		ArrayList<IALChartMarkerData> chartMarkerData = new ArrayList<IALChartMarkerData>();

		RadarData lineData = (RadarData) this.chartView.getData();

		// pt is never set here, so the header content receives (0,0).
		PointF pt = new PointF();
		int measureColor;
		String dimLabelValue = "";
		String measureValue = "";

		String xAxLabel = analyzeBean.getDimensionTitle();
		int dataSetCount = chartView.getData().getDataSetCount();
		List<IRadarDataSet> dataSets = chartView.getData().getDataSets();

		for (int i = 0; i < dataSetCount; i++) {

			IRadarDataSet dataSet = dataSets.get(i);
			String measureName;

			if (index >= 0 && dataSet.getEntryCount() > index) {

				measureValue = ChartHelper
						.getFormattedDoubleString(ChartHelper
								.getFormattedNumber(dataSet
										.getEntryForIndex(index).getY()));

				// The dimension value at the same index is passed through date formatting before
				// it is shown.
				dimLabelValue = EvtatoUtils.formatForDate(analyzeBean,
						analyzeBean.getDimensionValues().get(index));
				measureName = dataSet.getLabel();
				measureColor = dataSet.getColor(index);
			} else {
				measureColor = dataSet.getColor(i);
				measureName = dataSet.getLabel();
			}

			IALChartMarkerData markerData = new IALChartMarkerData(measureName,
					measureValue);
			// This renders each row as the measure name, then " : ", then the value.
			markerData.setFormatter("%s : %s");
			markerData.setMeasureColor(measureColor);
			chartMarkerData.add(markerData);
		}

		IALMarkerDimensionData mDimensionMarkerData = new IALMarkerDimensionData(
				xAxLabel, dimLabelValue);
		ArrayList<IALMarkerDimensionData> dimMarkerData = new ArrayList<IALMarkerDimensionData>();
		dimMarkerData.add(mDimensionMarkerData);

		chartMarkerHelper.refreshContent(dimMarkerData, chartMarkerData, pt);
		chartMarkerHelper.setVisible(true);
		super.updateMarkerData(index);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_MOVE events drag the highlight and return false, so the event is not consumed;
		// all other actions are delegated to super.onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_MOVE && chartView != null) {
			performMoveAction(event);
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private void performMoveAction(MotionEvent e) {

		Highlight highLighted = chartView.getHighlightByTouchPoint(e.getX(),
				e.getY());
		Highlight prevHighlighted = null;

		if (chartView.getHighlighted() != null
				&& chartView.getHighlighted().length > 0) {
			prevHighlighted = chartView.getHighlighted()[0];
		}

		// The highlight is replaced only when the finger reaches a different spoke;
		// highlightValue(h, true) fires the selection listener, so this avoids repeated callbacks
		// for the same spoke.
		if (chartView != null
				&& highLighted != null
				&& (prevHighlighted == null
						|| highLighted == null || prevHighlighted.getX() != highLighted
						.getX())) {
			chartView.highlightValue(highLighted, true);
		}
	}

	@Override
	public void resetChartSetting() {
		// -1 is the no-selection value that performHighlightIfRequired checks.
		analyzeBean.setSelectedDimensionIndex(-1);
	}

	@Override
	protected void setChartAttributes(Rect bounds) {

		float currentWidth = bounds.width();
		float currentHeight = bounds.height();

		float thresholdWidth = getResources().getDimension(
				R.dimen.radial_chart_threshold_width);

		float thresholdHeight = getResources().getDimension(
				R.dimen.radial_chart_threshold_height);

		boolean isShowXLabel = true;

		// Spoke labels are hidden if either dimension is under its threshold. For example, an
		// ample width with a too-small height still hides them.
		if (currentWidth < thresholdWidth || currentHeight < thresholdHeight) {
			isShowXLabel = false;
		}

		showXLabels(isShowXLabel);

		chartView.invalidate();
	}

	/**
	 * The other axis toggles are left empty, so showXLabels is the only one that changes this
	 * chart.
	 */
	@Override
	protected void showXAxis(boolean show) {
	}

	@Override
	protected void showPrimaryYAxis(boolean show) {
	}

	@Override
	protected void showPrimaryYLabels(boolean show) {
	}

	@Override
	protected void showSecondaryYAxis(boolean show) {
	}

	@Override
	protected void showSecondaryYLabels(boolean show) {
	}

	@Override
	protected void showXLabels(boolean show) {

		chartView.getXAxis().setDrawLabels(show);
	}

	@Override
	public View getChartHeader() {

		// The helper is created lazily, and its marker is linked back to this handler;
		// updateMarkerData and the hide runnable rely on it existing.
		if (chartMarkerHelper == null) {
			chartMarkerHelper = new IALChartMarkerHelper(this.context);
			chartMarker = chartMarkerHelper.getChartMarker();
			chartMarker.setChartView(this);
		}

		return chartMarkerHelper.getChartMarker();
	}

	protected abstract boolean isFilled();

	protected int getFillAlpha() {
		// An alpha of 128 out of 255 draws the fill about half-opaque; subclasses can override it.
		return 128;
	}

	public void hideControllersPostDelay() {
		// Removing pending callbacks first restarts the 750 ms timer, so repeated calls yield a
		// single hide.
		hideChartMarkerHandler.removeCallbacks(hideControllerThread);
		hideChartMarkerHandler.postDelayed(hideControllerThread,
				AUTO_HIDE_DELAY);
	}

	private Runnable hideControllerThread = new Runnable() {

		@Override
		public void run() {
			if (chartMarkerHelper.isVisible()) {
				chartMarkerHelper.setVisible(false);
			}

		}
	};

	@Override
	protected void performHighlightIfRequired(AnalyzeBean bean) {

		// highlightValues does not fire the selection listener, so the header is updated
		// explicitly in both branches. An index above -1 with at least one dataset highlights that
		// spoke across all datasets; otherwise the selection is cleared.
		int highlightIndex = bean.getSelectedDimentionIndex();
		int dataSetCount = chartView.getData().getDataSetCount();

		if (highlightIndex > -1 && dataSetCount > 0) {

			Highlight highlightArr[] = new Highlight[dataSetCount];

			for (int i = 0; i < dataSetCount; i++) {
				highlightArr[i] = new Highlight(highlightIndex, i, 0);
			}

			chartView.highlightValues(highlightArr);
			updateMarkerData(highlightIndex);
		} else {
			updateMarkerData(-1);
			chartView.highlightValues(null);
		}
	}
}
