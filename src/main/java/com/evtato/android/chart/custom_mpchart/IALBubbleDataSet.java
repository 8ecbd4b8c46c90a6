package com.evtato.android.chart.custom_mpchart;

import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;

import java.util.List;

/**
 * Bubble data set of the bubble charts; its entries may be {@link IALBubbleEntry}s that keep their record index.
 */
public class IALBubbleDataSet extends BubbleDataSet {

	/**
	 * The list may mix plain BubbleEntry and IALBubbleEntry values, so code that needs the record
	 * index must check the type.
	 */
	public IALBubbleDataSet(List<BubbleEntry> values, String label) {
		super(values, label);
	}
}
