/*
 * Provider-based counterpart of the counter chart base: the view is created and added only on the
 * first getChartView call, then reused through chartView. Animations, marker updates, footer
 * refresh and general settings do nothing; content rect, header and footer are null, and the
 * multi-control height is the invalid-height constant. Subclasses still supply highlighting from
 * an AnalyzeBean, although construction takes a data provider and a layout info provider.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtato.android.Constants;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;

public abstract class BaseCounterChartHandlerNew extends IALBaseChartHandelerNew {

	public View chartView;

    public BaseCounterChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProviderInterFace, ChartLayoutInfoProviderInteface layoutInfoProviderInteface) {
        super(context, chartDataProviderInterFace, layoutInfoProviderInteface);
    }

    @Override
	protected void refreshChartData() {

	}


	protected abstract void performHighlightIfRequired(AnalyzeBean analyzeBean);

	@Override
	public View getChartView() {

		if(chartView == null){
			View chartViewTemp = createChartView();
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(chartViewTemp, 0, layoutParams);
			// Once set, chartView stops the null check from adding a duplicate child on later
			// calls.
			chartView = chartViewTemp;

		}
		return this;
	}

	protected void setGeneralSettings() {

	}

	@Override
	public RectF getContentRect() {
		return null;
	}

	@Override
	protected void updateMarkerData(int valueSelected) {

	}

	@Override
	public void animateY(int duration) {

	}
	@Override
	public void animateX(int duration) {

	}

	@Override
	public void animateXY(int xDuration, int yDuration) {

	}

	@Override
	public View getChartHeader() {
		return null;
	}

	@Override
	public View getChartFooter() {
		return null;
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		// Same fixed invalid height as the provider-based chart base.
		return Constants.INVALID_HEIGHT;
	}


	@Override
	public void updateChartFooter() {

	}
}
