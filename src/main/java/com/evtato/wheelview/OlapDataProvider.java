/*
 * Supplies wheel data: dimension entries and their count, the section count, the selected
 * dimension and its row, and also bar values and names and measure data with selection indices.
 */
package com.evtato.wheelview;

import com.evtato.android.bean.co.MeasureData;

public interface OlapDataProvider {

	public DimensionData getDimentionDataForWheelAt(int index);

	public float  getDimentionBarValueAt(int index);

	public String getDimentionBarNameAt(int index);

	public int getDimentionsBarCount();

	public int getSelectionPositionInWheel();

	public int getWheelSectionCount();

	public int getDimentionsCountForWheel();

	public int getSelectedDimention();

	public MeasureData getMeasureDataAt(int index);

	public int getMeasureCount();

	public int getMaxMeasureDisplayCount();

	public int getSelectedMeasure();

	public int getSelectedBar();
}
