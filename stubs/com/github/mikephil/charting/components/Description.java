// Stands in for the chart library (com.github.mikephil.charting): the description text of a chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
