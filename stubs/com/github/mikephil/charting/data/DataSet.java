// Stands in for the chart library (com.github.mikephil.charting): a labelled list of entries with its colours, axis and value settings.
package com.github.mikephil.charting.data;

import android.content.res.Resources;
import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of entries with its colours, axis side and value-text settings; calcMinMax
 * recomputes the y range over all entries, both in the constructor and after each addEntry.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

	/** Used while no formatter is set: one decimal. */
	private static final IValueFormatter DEFAULT_FORMATTER = (value, entry, dataSetIndex, viewPortHandler) -> new DecimalFormat("#,##0.#").format(value);

	protected List<T> mValues;
	private String mLabel;
	protected List<Integer> mColors = new ArrayList<>();
	protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
	protected boolean mHighlightEnabled = true;
	protected boolean mDrawValues = true;
	protected IValueFormatter mValueFormatter;
	protected int mValueTextColor = Color.BLACK;
	/** In pixels; set in dp. */
	protected float mValueTextSize;
	protected float mYMin;
	protected float mYMax;

	public DataSet(List<T> values, String label) {
		mValues = values == null ? new ArrayList<T>() : values;
		mLabel = label;
		// The default colour here is grey, while the library starts each data set with a light
		// blue.
		mColors.add(Color.rgb(140, 140, 140));
		setValueTextSize(10f);
		calcMinMax();
	}

	protected void calcMinMax() {
		mYMin = Float.MAX_VALUE;
		mYMax = -Float.MAX_VALUE;
		for (T e : mValues) {
			mYMin = Math.min(mYMin, e.getY());
			mYMax = Math.max(mYMax, e.getY());
		}
	}

	@Override
	public int getEntryCount() {
		return mValues.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		return mValues.get(index);
	}

	@Override
	public T getEntryForXValue(float x) {
		T nearest = null;
		for (T e : mValues) {
			// This is a linear scan that keeps the first of equally near entries, so entries need
			// not be sorted; the library binary-searches and expects entries sorted by x.
			if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
				nearest = e;
			}
		}
		return nearest;
	}

	@Override
	public int getEntryIndex(Entry e) {
		return mValues.indexOf(e);
	}

	public List<T> getValues() {
		return mValues;
	}

	public void addEntry(T e) {
		mValues.add(e);
		calcMinMax();
	}

	@Override
	public float getYMin() {
		return mYMin;
	}

	@Override
	public float getYMax() {
		return mYMax;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	@Override
	public int getColor() {
		return mColors.get(0);
	}

	/** Colours repeat when there are more entries than colours. */
	@Override
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	@Override
	public List<Integer> getColors() {
		return mColors;
	}

	public void setColor(int color) {
		mColors = new ArrayList<>();
		mColors.add(color);
	}

	public void setColor(int color, int alpha) {
		setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public void setColors(int... colors) {
		mColors = new ArrayList<>();
		for (int color : colors) {
			mColors.add(color);
		}
	}

	public void setColors(int[] colors, int alpha) {
		mColors = new ArrayList<>();
		for (int color : colors) {
			mColors.add(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		}
	}

	@Override
	public YAxis.AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	@Override
	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	@Override
	public IValueFormatter getValueFormatter() {
		return mValueFormatter == null ? DEFAULT_FORMATTER : mValueFormatter;
	}

	@Override
	public void setValueFormatter(IValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	@Override
	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	/** Size in dp, kept in pixels. */
	@Override
	public void setValueTextSize(float size) {
		mValueTextSize = size * Resources.getSystem().getDisplayMetrics().density;
	}
}
