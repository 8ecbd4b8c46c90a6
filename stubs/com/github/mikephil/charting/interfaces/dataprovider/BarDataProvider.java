// Stands in for the chart library (com.github.mikephil.charting): a bar chart seen by its renderers.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface BarDataProvider extends BarLineScatterCandleBubbleDataProvider {
}
