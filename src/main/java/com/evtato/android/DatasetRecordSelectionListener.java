/*
 * Callback contract for selections on a dataset view. It reports a chosen record or grid cell with
 * its chart type and touch point, the removal of the selected dimension, or a selection that hit
 * nothing.
 */
package com.evtato.android;

import android.graphics.Point;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;

public interface DatasetRecordSelectionListener {

	public void onRecordSelected(AnalyzeBean selectedColumn, int chartType,
			Point point);

	public void onGridCellSelected(DatasetSettingCollectionBean selectedColumn,
			int chartType, String option, Point point);

	public void onRemoveSelectedDimension();

	public void onNotingSelected(AnalyzeBean slecteddimenstion);

}
