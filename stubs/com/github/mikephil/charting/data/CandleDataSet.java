// Stands in for the chart library (com.github.mikephil.charting): a candle data set.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Only stores candle settings in private fields with no getters; the library's setShadowWidth also
 * converts dp to pixels, which this one does not.
 */
public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {

	private int mIncreasingColor;
	private int mDecreasingColor;
	private int mNeutralColor;
	private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
	private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
	private boolean mShadowColorSameAsCandle;
	private float mShadowWidth = 3f;

	public CandleDataSet(List<CandleEntry> values, String label) {
		super(values, label);
	}

	public void setIncreasingColor(int color) {
		mIncreasingColor = color;
	}

	public void setDecreasingColor(int color) {
		mDecreasingColor = color;
	}

	public void setNeutralColor(int color) {
		mNeutralColor = color;
	}

	public void setIncreasingPaintStyle(Paint.Style style) {
		mIncreasingPaintStyle = style;
	}

	public void setDecreasingPaintStyle(Paint.Style style) {
		mDecreasingPaintStyle = style;
	}

	public void setShadowColorSameAsCandle(boolean same) {
		mShadowColorSameAsCandle = same;
	}

	public void setShadowWidth(float width) {
		mShadowWidth = width;
	}
}
