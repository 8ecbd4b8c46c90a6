// Stands in for the chart library (com.github.mikephil.charting): a line chart seen by its renderers.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {
}
