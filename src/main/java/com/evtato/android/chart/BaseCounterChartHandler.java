/*
 * Base for counter chart handlers built from an AnalyzeBean. getChartView creates the view once,
 * stores it in chartView, adds it at child index 0 filling the parent, and returns the handler
 * itself. Content rect, header and the animations are stubs that return null or do nothing.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.enums.MaximizeMode;

public abstract class BaseCounterChartHandler extends IALBaseChartHandeler{

	public View chartView;

	public BaseCounterChartHandler(Context context, AnalyzeBean analyzebean, MaximizeMode maximizeMode) {
		super(context, analyzebean, maximizeMode);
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
			// Storing the view here makes later calls reuse it instead of adding another child.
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
}
