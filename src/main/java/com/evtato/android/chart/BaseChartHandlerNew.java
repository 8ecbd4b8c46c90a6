/*
 * Base for provider-driven MPAndroidChart handlers: the handler is a container that adds the chart
 * view as its first child, wires touch gestures, and builds marker rows for measures shown on the
 * color, size or tooltip axes rather than plotted directly. Long press highlights the touched
 * value and double tap is forwarded through notifyRecordDoubleTapped. Marker values are formatted
 * by getValueForLegend from each measure's format. Header visibility follows the chart height on
 * every size change, and the chart always reports itself maximized, with no multi-chart mode,
 * header view or footer view.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.intellicuslib.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.evtato.android.Constants;
import com.evtato.android.chart.dataProvider.ChartDataProviderInterFace;
import com.evtato.android.chart.marker.IALChartMarkerData;
import com.evtato.android.enums.IALChartGesture;
import com.evtato.android.ict.ChartLayoutInfoProviderInteface;
import com.evtato.android.lib.IALUtils;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public abstract class BaseChartHandlerNew extends IALBaseChartHandelerNew {

    /**
     * Must be non-null before getChartView, setGeneralSettings, getContentRect or clearChart run,
     * since those dereference it without a check.
     */
    public Chart chartView;

    public BaseChartHandlerNew(Context context, ChartDataProviderInterFace chartDataProviderInterFace, ChartLayoutInfoProviderInteface layoutInfoProviderInteface) {
        super(context, chartDataProviderInterFace, layoutInfoProviderInteface);
    }

    @Override
    protected void refreshChartData() {
    }



    protected abstract void performHighlightIfRequired(ChartDataProviderInterFace chartDataProvider);

    @Override
    public View getChartView() {

        // The chart is added only while chartView is null; the gesture listener below is attached
        // on every call, and each call simply replaces the previous listener.
        if (chartView == null) {
            View chartViewTemp = createChartView();
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(chartViewTemp, 0, layoutParams);

        }
        chartView.setOnChartGestureListener(chartGestureListener);
        return this;
    }
    /**
     * Translates the chart library's last recorded touch gesture into the app's gesture enum by
     * constant name, so every library ChartGesture name must also exist in IALChartGesture or
     * valueOf throws IllegalArgumentException. With no chart or no gesture recorded yet it returns
     * NONE.
     */
    protected IALChartGesture getLastChartGesture(){
       if(chartView!=null){
           ChartTouchListener.ChartGesture lastGesture=chartView.getOnTouchListener().getLastGesture();
           if(lastGesture!=null){
               return  IALChartGesture.valueOf(lastGesture.name());
           }
       }
        return IALChartGesture.NONE;
    }
    public void updateChartFooter(){
        
    }



	/**
	 * Appends marker rows for measures that are not drawn on the axes: one for the color measure,
	 * one for the size measure and one per tooltip measure, in that order. valueSelected is a
	 * record index; -1 or lower leaves each row's value text empty, so only names and icons
	 * appear. Every row uses the app's inverse accent color.
	 */
	protected void addNonVisibleMarker(int valueSelected,ArrayList<IALChartMarkerData> finalDataList) {


		int appSecondaryColor = EvtatoUtils.getAppAccentInversColor(getContext());
		
		if (chartDataProvider.hasMeasureOnColorAxis()) {

			int colorIndex = chartDataProvider.getColorMeasureIndex();

			String colorMeasureName = chartDataProvider.getMeasureName(colorIndex);
			String colorMeasureFormat = chartDataProvider.getMeasureValueFormat(colorIndex);

			// Example: for a color measure named Sales whose formatted value is V, the text
			// becomes "Sales: V " followed by the color-range string resource.
			String descValue = colorMeasureName + ": ";
			String colorValuesFormatted="";
			if (valueSelected > -1) {
				colorValuesFormatted=getValueForLegend(chartDataProvider.getMeasureValue(colorIndex, valueSelected).value,  colorMeasureFormat);
				descValue+=colorValuesFormatted;
			}
			descValue += " " + getResources().getString(R.string.olap_color_range_span);

			SpannableString spannableString = new SpannableString(descValue);
			// The range resource must contain both the up (U+25B2) and down (U+25BC) triangles; a
			// missing one gives index -1 and setSpan throws. The up triangle takes the max-measure
			// color and the down one the min-measure color.
			int upArrow = descValue.indexOf("\u25B2");
			int downArrow = descValue.indexOf("\u25BC");
			spannableString.setSpan(new ForegroundColorSpan(chartDataProvider.getMaxMeasureColor()), upArrow, upArrow + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannableString.setSpan(new ForegroundColorSpan(chartDataProvider.getMinMeasureColor()), downArrow, downArrow + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Colors the first match of the formatted value with the primary text color; when no
			// record is selected the empty string matches at index 0, giving a zero-length span.
			int spanStartIndex = descValue.indexOf(colorValuesFormatted);
			spannableString.setSpan(new ForegroundColorSpan(EvtatoUtils.getPrimaryTextColor(context)), spanStartIndex,
					spanStartIndex+colorValuesFormatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			IALChartMarkerData data = new IALChartMarkerData(colorMeasureName, spannableString);
			data.setMeasureColor(appSecondaryColor);
			data.setMeasureDrawable(getResources().getDrawable(R.drawable.ic_ico_color));
			finalDataList.add(data);
		}


		if (chartDataProvider.hasMeasureOnSizeAxis()) {

			int sizeMeasureIndex = chartDataProvider.getSizeMeasureIndex();

			String sizeMeasureName = chartDataProvider.getMeasureName(sizeMeasureIndex);
			String sizeMeasureFormat = chartDataProvider.getMeasureValueFormat(sizeMeasureIndex);

			String sizeValuesFormatted="";
			if (valueSelected > -1) {
				sizeValuesFormatted=getValueForLegend(chartDataProvider.getMeasureValue(sizeMeasureIndex, valueSelected).value,  sizeMeasureFormat);
			}
			IALChartMarkerData data = new IALChartMarkerData(sizeMeasureName, sizeValuesFormatted);
			data.setMeasureColor(appSecondaryColor);
			data.setMeasureDrawable(getResources().getDrawable(R.drawable.ic_ico_size));
			finalDataList.add(data);
		}

		if (chartDataProvider.hasMeasureOnTooltipAxis()) {

			// The tooltip count and the measure index at each position come from the provider, so
			// one row is added per tooltip measure in provider order.
			for(int tooltipCounter=0;tooltipCounter<chartDataProvider.getToolTipMeasureCount();tooltipCounter++){

				int tooltipMeasureIndex = chartDataProvider.getToolTipMeasureIndex(tooltipCounter);

				String toolTipMeasureName = chartDataProvider.getMeasureName(tooltipMeasureIndex);
				String toolTipMeasureFormat = chartDataProvider.getMeasureValueFormat(tooltipMeasureIndex);

				String tooltipValuesFormatted="";
				if (valueSelected > -1) {
					tooltipValuesFormatted=getValueForLegend(chartDataProvider.getMeasureValue(tooltipMeasureIndex, valueSelected).value,  toolTipMeasureFormat);
				}
				IALChartMarkerData data = new IALChartMarkerData(toolTipMeasureName, tooltipValuesFormatted);
				data.setMeasureColor(appSecondaryColor);
				data.setMeasureDrawable(getResources().getDrawable(R.drawable.ic_ico_tooltip));
				finalDataList.add(data);
			}
		}
	}

    protected void setGeneralSettings() {
        chartView.getDescription().setEnabled(false);
    }

    @Override
    public RectF getContentRect() {
        return chartView.getContentRect();
    }

    @Override
    protected void updateMarkerData(int valueSelected) {

    }

    public void animateY(int duration) {
        if (chartView != null) chartView.animateY(duration, Easing.EasingOption.EaseInSine);

    }

    @Override
    public void animateX(int duration) {
        if (chartView != null) chartView.animateX(duration, Easing.EasingOption.EaseInSine);

    }
	/**
	 * Only long press and double tap react; the other callbacks are empty.
	 */
	OnChartGestureListener chartGestureListener = new OnChartGestureListener() {

		@Override
		public void onChartGestureStart(MotionEvent e, ChartTouchListener.ChartGesture lastPerformedGesture) {

		}

		@Override
		public void onChartGestureEnd(MotionEvent e, ChartTouchListener.ChartGesture lastPerformedGesture) {

		}

		@Override
		public void onChartLongPressed(MotionEvent me) {
			// Highlights the value nearest the touch point; passing true also makes the chart call
			// its value-selected listener.
			Highlight h = chartView.getHighlightByTouchPoint(me.getX(), me.getY());
			if (h != null) {
				chartView.getData().getEntryForHighlight(h);
				chartView.highlightValue(h, true);
			}
		}

		@Override
		public void onChartDoubleTapped(MotionEvent me) {
			notifyRecordDoubleTapped(IALChartGesture.DOUBLE_TAP);
		}

		@Override
		public void onChartSingleTapped(MotionEvent me) {

		}

		@Override
		public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

		}

		@Override
		public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

		}

		@Override
		public void onChartTranslate(MotionEvent me, float dX, float dY) {

		}

	};
	/**
	 * Uses the measure's own format string when it has one, otherwise the generic readable number
	 * format; null and empty formats both take the fallback, since TextUtils.isEmpty treats them
	 * alike.
	 */
	protected String getValueForLegend( double value, String measureFormat) {

		String valFormatted = "";
		if (!TextUtils.isEmpty(measureFormat)) {
			valFormatted = EvtatoUtils
					.getFormattedValue(value, measureFormat);
		} else {
			valFormatted=IALUtils.formatDoubleInReadableFormat(value);
		}
		return valFormatted;
	}


    @Override
    public boolean hasMultiChartMode() {
        return false;
    }

    @Override
    public void onChartSizeChanged(Rect newRect) {
        // Heights strictly below the marker_threshold_height dimension disable and hide the
        // header; setChartAttributes then runs with the new rect in both cases.
        float chartHeaderMinHeight = getResources().getDimension(R.dimen.marker_threshold_height);
        if (newRect.height() < chartHeaderMinHeight) {
            enableHeader(false);
            showHeader(false);
        } else {
            enableHeader(true);
            showHeader(true);
        }

        setChartAttributes(newRect);
    }

    @Override
    public View getChartHeader() {
        return null;
    }

    public void clearChart() {
        chartView.clear();
    }

    public void animateXY(int xDuration, int yDuration) {
        if (chartView != null) chartView.animateXY(xDuration, yDuration);
    }

    @Override
    public boolean isChartMaximized() {
        return true;
    }

    @Override
    public void restoreChartToNormal() {

    }


    @Override
    public View getChartFooter() {
        return null;
    }

    @Override
    public int getRequiredHeightInMultiControlMode() {
        // Fixed invalid height returned for multi-control height.
        return Constants.INVALID_HEIGHT;
    }
}
