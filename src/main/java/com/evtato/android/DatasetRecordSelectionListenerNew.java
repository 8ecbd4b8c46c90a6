/*
 * Selection callbacks in the same shape as DatasetRecordSelectionListener, but they carry a chart
 * data provider instead of beans. Record selection also passes the gesture used and returns a
 * boolean to the caller.
 */
package com.evtato.android;

import android.graphics.Point;

import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.enums.IALChartGesture;

public interface DatasetRecordSelectionListenerNew {

	public boolean onRecordSelected(ChartDataProviderInterFace dataProvider, int chartType,
			Point point, IALChartGesture chartGesture);

	public void onGridCellSelected(ChartDataProviderInterFace dataProviderInterFace,
			int chartType, String option, Point currentSelectionPoint);

	public void onRemoveSelectedDimension();

	public void onNotingSelected(ChartDataProviderInterFace dataProviderInterFace);

}
