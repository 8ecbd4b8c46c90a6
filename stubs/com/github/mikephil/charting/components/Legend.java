// Stands in for the chart library (com.github.mikephil.charting): the legend of a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	/**
	 * Only SQUARE here; the library has more forms.
	 */
	public enum LegendForm {
		SQUARE
	}

	private LegendForm mForm = LegendForm.SQUARE;

	public void setForm(LegendForm form) {
		mForm = form;
	}
}
