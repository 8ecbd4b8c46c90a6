// Stands in for the chart library (com.github.mikephil.charting): an x/y chart seen by its renderers.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {
}
