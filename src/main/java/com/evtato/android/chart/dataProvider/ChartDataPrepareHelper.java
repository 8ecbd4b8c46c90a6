/*
 * Turns the provider's measure values into MPAndroidChart bar data sets for plain, stacked,
 * funnel, pyramid and waterfall bar charts. For plain bars, prepareBarDataSet walks an
 * axis-to-measures map and has setupColors fill per-measure value lists, labels and colour
 * helpers. It then builds either one stacked set per axis or one set per visible measure. The
 * reverse flag mirrors the order of axes, measures, rows and colours, and swaps the left and right
 * axis. Funnel and pyramid pack every value of one measure into a single stacked entry, while the
 * waterfall builds a seven-slot stack per bar from a running level.
 */
package com.evtato.android.chart.dataProvider;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.chart.ChartDataPoint;
import com.evtato.android.chart.IALLargeValueFormatter;
import com.evtato.android.enums.AdjustmentType;
import com.evtato.android.sql.OLAPChartDataProvider;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Has only static methods and no fields, so calls share no state except what they read from or
 * write to the provider passed in.
 */
public class ChartDataPrepareHelper
{

	/**
	 * Same as the three-argument form with reverse off, so axes, measures and rows keep the order
	 * they are given in.
	 */
	public static ArrayList<IBarDataSet> prepareBarDataSet(HashMap<Integer, ArrayList<Integer>> hstIndices, ChartDataProviderInterFace provider)
    {
        return prepareBarDataSet(hstIndices, provider, false);
    }

	/**
	 * Maps each axis number in hstIndices to its measure indices and returns one or more data sets
	 * per axis. An empty map yields an empty list. With reverse set, the measure lists inside
	 * hstIndices are reversed in place, so the caller's map is left mirrored.
	 */
	public static ArrayList<IBarDataSet> prepareBarDataSet(HashMap<Integer, ArrayList<Integer>> hstIndices, ChartDataProviderInterFace provider, boolean reverse)
	{
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

		if (hstIndices.size() == 0)
			return dataSets;

        // Colour-axis inputs are read once here and handed unchanged to every measure's colour
        // helper on every axis.
        final boolean hasMeasureOnColorAxis = provider.hasMeasureOnColorAxis();

        ArrayList<ChartDataPoint> colorDataPoints = null;
        COMeasure colorR = null;
        int maxColor = 0;
        int minColor = 0;

		if(hasMeasureOnColorAxis)
		{
			int measureColorIndex = provider.getColorMeasureIndex();
			colorDataPoints = provider.getMeasureValues(measureColorIndex);
			colorR = provider.getMeasureOnColorAxis();
            maxColor = provider.getMaxMeasureColor();
            minColor = provider.getMinMeasureColor();
		}

		// Axis order follows HashMap iteration order of the keys, and reverse only flips that
		// order.
		Set<Integer> keys = hstIndices.keySet();
		List<Integer> keyList = new ArrayList<Integer>(keys);

        if(reverse)
        {
            Collections.reverse(keyList);
        }

		for (Integer axis : keyList)
		{
			ArrayList<Integer> measureIndices = hstIndices.get(axis);

			int measureCount = measureIndices.size();

			// These three arrays are indexed by position in measureIndices, and slots of hidden
			// measures are left null by setupColors.
			ArrayList<ChartDataPoint>[] measureDataPoints = new ArrayList[measureCount];

			ChartMeasureColorPrepareHelper[] helpers = new ChartMeasureColorPrepareHelper[measureCount];

			String[] stackLabel = new String[measureCount];

            if(reverse)
            {
                // Mirrors the list stored in the caller's map, so setupColors, the name lookups
                // and the format lookups below all see the mirrored order.
                Collections.reverse(measureIndices);
            }

            setupColors(provider, reverse, colorDataPoints, colorR, hasMeasureOnColorAxis, maxColor, minColor, measureIndices, measureCount, measureDataPoints, helpers, stackLabel);

			// A stack needs a non-zero stacked flag and at least two measures, so a lone measure
			// on a stacked axis goes through the per-measure branch instead.
			if (provider.isStackedAxis(axis) != 0 && measureCount > 1)
			{
                // Every visible measure's list must hold at least this many points, because the
                // entry builders call get for each row up to this count.
                int rows = provider.getDataPointCount();
                ArrayList<BarEntry> yVals1 = getBarEntriesForYvals1(reverse, measureDataPoints, rows);

				BarDataSet barDataSet = createBarDataSetFromData(provider, reverse, axis, helpers, stackLabel, yVals1);
				dataSets.add(barDataSet);
			}
			else
			{
				for (int i = 0; i < measureCount; i++)
				{
					ArrayList<ChartDataPoint> measureDP = measureDataPoints[i];

					// Hidden measures produce no data set, so an axis can yield fewer sets than
					// measureCount.
					if (measureDP == null)
						continue;

                    int rows = provider.getDataPointCount();

                    ArrayList<BarEntry> yVals1 = getBarEntriesForYvals1WhenNotStacked(reverse, rows, measureDP);

					// The legend name comes from the measure index, not from the position i.
					final String measureName = provider.getMeasureName(measureIndices.get(i));

					final BarDataSet barDataSet = new BarDataSet(yVals1, measureName);

                    createBarDataSetFromData(provider, reverse, dataSets, axis, barDataSet, helpers[i], i, measureCount, measureIndices);
				}
			}
		}

		return dataSets;
	}

    /**
     * Builds one entry per row with x equal to the row number. With reverse set, the value comes
     * from the mirrored row; for example, with rows = 3, x = 0 takes point 2 and x = 2 takes point
     * 0.
     */
    private static ArrayList<BarEntry> getBarEntriesForYvals1WhenNotStacked(boolean reverse, int rows, ArrayList<ChartDataPoint> measureDP)
    {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int j = 0; j < rows; j++)
        {
            int newJ = reverse ? (rows - j - 1) : j;
            yVals1.add(new BarEntry(j, (float) measureDP.get(newJ).value));
        }

        return yVals1;
    }

    /**
     * Builds one stacked entry per row, whose array has a slot for every measure position, hidden
     * ones included; those stay 0. With reverse set, both the row and the slot are mirrored. With
     * three measures, position 0 lands in slot 2. Because measureIndices was already reversed,
     * this restores the caller's measure order inside each stack.
     */
    private static ArrayList<BarEntry> getBarEntriesForYvals1(boolean reverse, ArrayList<ChartDataPoint>[] measureDataPoints, int rows)
    {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int j = 0; j < rows; j++)
        {
            float[] xEntryData = new float[measureDataPoints.length];

            for (int i = 0; i < measureDataPoints.length; i++)
            {
                ArrayList<ChartDataPoint> measureDP = measureDataPoints[i];

                if (measureDP == null)
                    continue;

                int newJ = reverse ? (rows - j - 1) : j;

                if (reverse)
                {
                    xEntryData[measureDataPoints.length - 1 - i] = (float) measureDP.get(newJ).value;
                }
                else
                {
                    // Without reverse, newJ equals j, so reading row j directly gives the same
                    // point.
                    xEntryData[i] = (float) measureDP.get(j).value;
                }
            }

            yVals1.add(new BarEntry(j, xEntryData));
        }

        return yVals1;
    }

    /**
     * Finishes one per-measure set and appends it to dataSets. Here i is the measure's position in
     * the (possibly mirrored) list, and it is used for the point-label lookup.
     */
    private static void createBarDataSetFromData(ChartDataProviderInterFace provider, boolean reverse, ArrayList<IBarDataSet> dataSets, Integer axis, BarDataSet barDataSet, ChartMeasureColorPrepareHelper helper, int i, int measureCount, ArrayList<Integer> measureIndices)
    {
        barDataSet.setAxisDependency(getAxisDependency(axis, reverse));

        // With reverse set, measureIndices is already mirrored in place, so the stored index is
        // used as it is and the format lookup below follows the mirrored order.
        int measureActualIndex = provider.getMeasureIndexForSeriesIndex(measureIndices.get(i));

        // For an axis-swapped OLAP provider, one format per value is taken from the provider's
        // format list, and the per-measure format is not consulted.
        if (EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(provider))
        {
            ArrayList<String> formatValueList = ((OLAPChartDataProvider) provider).getMeasureFormatValueList();
            barDataSet.setValueFormatter(new IALLargeValueFormatter(formatValueList));
        }
        else
        {
            final String format = provider.getMeasureValueFormat(measureActualIndex);

            // A null or empty format string falls back to the formatter's default.
            if (format != null && !format.isEmpty())
            {
                barDataSet.setValueFormatter(new IALLargeValueFormatter(format));

            }
            else
            {
                barDataSet.setValueFormatter(new IALLargeValueFormatter());
            }
        }

        // Colours are mirrored in place after they are fetched, so colour k matches the mirrored
        // row order built into yVals1.
        int[] colors = helper.getMeasureColors(false);
        setupReverseColors(reverse, colors);

        barDataSet.setColors(colors);
        barDataSet.setHighLightColor(Color.BLACK);
        barDataSet.setHighLightAlpha(85);
        barDataSet.setHighlightEnabled(true);
        // The label flag is looked up by position i, not by measure index.
        barDataSet.setDrawValues(provider.shouldShowpointLables(i));

        dataSets.add(barDataSet);
    }


    /**
     * Swaps colours in place from both ends toward the middle; for example, [a, b, c] becomes [c,
     * b, a], and the middle element stays put.
     */
    private static void setupReverseColors(boolean reverse, int[] colors)
    {
        if(reverse)
        {
            int length = colors.length;

            for (int j = 0; j < length / 2; j++)
            {
                int t = colors[j];
                int index2 = length - 1 - j;
                colors[j] = colors[index2];
                colors[index2] = t;
            }
        }
    }

    /**
     * Builds the single stacked set for an axis, labelled with the primary measure name and
     * carrying one stack label per measure position.
     */
    private static BarDataSet createBarDataSetFromData(ChartDataProviderInterFace provider, boolean reverse, Integer axis, ChartMeasureColorPrepareHelper[] helpers, String[] stackLabel, ArrayList<BarEntry> yVals1)
    {
        final BarDataSet barDataSet = new BarDataSet(yVals1, provider.getPrimaryMeasureName());
        barDataSet.setStackLabels(stackLabel);
        barDataSet.setAxisDependency(getAxisDependency(axis, reverse));

        barDataSet.setValueFormatter(new IALLargeValueFormatter());
        // Stack colours come from all helpers together, using the same reverse flag as the rows.
        barDataSet.setColors(ChartMeasureColorPrepareHelper.getStackColor(helpers, reverse));

        // Stacked sets use a transparent highlight at alpha 68, while per-measure sets use black
        // at alpha 85.
        barDataSet.setHighLightColor(Color.TRANSPARENT);
        barDataSet.setHighLightAlpha(68);
        barDataSet.setHighlightEnabled(true);

        barDataSet.setDrawValues(provider.shouldShowPointLables());

        return barDataSet;
    }

    /**
     * Fills measureDataPoints, helpers and stackLabel by position for each visible measure, and
     * leaves the slots of hidden measures null.
     */
    private static void setupColors(ChartDataProviderInterFace provider, boolean reverse, ArrayList<ChartDataPoint> colorDataPoints, COMeasure colorR, boolean hasMeasureOnColorAxis, int maxColor, int minColor, ArrayList<Integer> measureIndices, int measureCount, ArrayList<ChartDataPoint>[] measureDataPoints, ChartMeasureColorPrepareHelper[] helpers, String[] stackLabel)
    {
        for (int i = 0; i < measureCount; i++)
        {
            int measureIndex = measureIndices.get(i);

            // A hidden measure gets no values, label or helper, so later code must skip its null
            // slot.
            if (!provider.isMeasureVisible(measureIndex))
                continue;

            ArrayList<ChartDataPoint> measureDP = provider.getMeasureValues(measureIndex);

            stackLabel[i] = provider.getMeasureName(measureIndex);

            measureDataPoints[i] = measureDP;
            helpers[i] = new ChartMeasureColorPrepareHelper(provider);

            int measureColor = provider.getMeasureColor(measureIndex);
            helpers[i].setMeasureColor(measureColor);
            helpers[i].setHasMeasureOnColorAxis(hasMeasureOnColorAxis);


            if (hasMeasureOnColorAxis)
            {
                helpers[i].setMeasureOnColorAxis(colorR);
                helpers[i].setMaxMeasureColor(maxColor);
                helpers[i].setMinMeasureColor(minColor);
                helpers[i].setMeasureValuesOnColorAxis(colorDataPoints);
            }

            // The negative-colour settings are looked up by measure index when reverse is set and
            // by position i otherwise. The same choice is made for the colour, base and down-flag
            // lookups below.
            boolean hasNegativeValue = reverse ? provider.hasNegativeValueColor(measureIndex) : provider.hasNegativeValueColor(i);
            helpers[i].setHasNegativeValueColor(hasNegativeValue);

            if (hasNegativeValue)
            {
                int negativeValueColor = reverse ? provider.getNegativeValueColor(measureIndex) : provider.getNegativeValueColor(i);

                helpers[i].setNegativeValueColor(negativeValueColor);
                int negativeBase = reverse ? provider.getNegativeBase(measureIndex) : provider.getNegativeBase(i);
                helpers[i].setNegativeBase(negativeBase);
                boolean shouldUse = reverse ? provider.shouldUseNegativeColorIfDown(measureIndex) : provider.shouldUseNegativeColorIfDown(i);
                helpers[i].setShouldUseNegativeColorIfDown(shouldUse);
            }

            helpers[i].setMeasureValues(measureDP);
        }
    }

    /**
     * Axis 1 maps to the right axis and every other number to the left; reverse swaps the two, so
     * axis 0 with reverse gives RIGHT.
     */
    private static YAxis.AxisDependency getAxisDependency(int axis, boolean reverse)
    {
        if (axis == 1)
        {
            if(reverse)
            {
                return YAxis.AxisDependency.LEFT;
            }
            else
            {
                return YAxis.AxisDependency.RIGHT;
            }
        }
        else
        {
            if(reverse)
            {
                return YAxis.AxisDependency.RIGHT;
            }
            else
            {
                return YAxis.AxisDependency.LEFT;
            }
        }
    }


    /**
     * Returns new colours with the alpha byte replaced and the RGB bits kept; for example, alpha
     * 128 turns 0xFF112233 into 0x80112233.
     */
    public static ArrayList<Integer> setColorAlpha(List<Integer> colors, int alpha)
	{

		final ArrayList<Integer> colorAlpha = new ArrayList<Integer>();

		for (final Integer color : colors)
		{
			// Only the low 8 bits of alpha survive the shift into the top byte.
			final Integer newColor = (alpha << 24) | (color & 0x00FFFFFF);
			colorAlpha.add(newColor);
		}

		return colorAlpha;

	}

    /**
     * Builds one data set whose single entry stacks every value of the given measure, one slot per
     * dimension value. The values, colours and per-value formats are reversed before use, but the
     * dimension labels handed to the provider are not.
     */
    public static ArrayList<IBarDataSet> prepareFunnelDataSet(int measureIndex, ChartDataProviderInterFace provider)
    {

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        final boolean hasMeasureOnColorAxis = provider.hasMeasureOnColorAxis();

        ArrayList<String> dimList = provider.getDefaultDimensionValues();
        ArrayList<ChartDataPoint> measureDP = provider.getMeasureValues(measureIndex);

        int len = measureDP.size();

        ArrayList<String> xVals = new ArrayList<String>();
        int[] colors;

        // With a colour-axis measure, the helper supplies all colours; otherwise the array is
        // filled below with one provider colour per position.
        if (hasMeasureOnColorAxis)
        {
            ChartMeasureColorPrepareHelper helper = new ChartMeasureColorPrepareHelper(provider);
            helper.setMeasureColor(provider.getMeasureColor(measureIndex));
            helper.setHasMeasureOnColorAxis(hasMeasureOnColorAxis);
            int measureColorIndex = provider.getColorMeasureIndex();

            helper.setMeasureOnColorAxis(provider.getMeasureOnColorAxis());
            helper.setMaxMeasureColor(provider.getMaxMeasureColor());
            helper.setMinMeasureColor(provider.getMinMeasureColor());
            helper.setMeasureValuesOnColorAxis(provider.getMeasureValues(measureColorIndex));
            helper.setMeasureValues(measureDP);

            colors = helper.getMeasureColors(false);

        }
        else
        {
            colors = new int[len];
        }

        final ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        boolean instanceOfOCDPAndIsAxisSwapped = EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(provider);

        ArrayList<String> formatList = new ArrayList<>();

        ArrayList<Float> dataList1 = new ArrayList<Float>();

        for (int i = 0; i < len; i++)
        {
            // Each double value is turned into its decimal text and parsed as a float.
            String data = "" + measureDP.get(i).value;
            dataList1.add(Float.parseFloat(data));

            // The dimension list must hold at least as many entries as there are values, or get
            // throws.
            xVals.add(dimList.get(i));
            if(instanceOfOCDPAndIsAxisSwapped)
            {
                formatList.add(provider.getMeasureValueFormat(i));
            }
        }

        for (int i = 0; i < len; i++)
        {
            if (!hasMeasureOnColorAxis)
            {
                // The colour is looked up by the value's position i, not by measureIndex.
                colors[i] = provider.getMeasureColor(i);
            }
        }

        // Labels go to the provider in provider order, before the values, colours and formats are
        // reversed below.
        provider.setOtherDimensionList(xVals);

        colors = EvtatoUtils.reverse(colors, colors.length);

        // For example, values [10, 20, 30] become the stack [30, 20, 10].
        Collections.reverse(dataList1);

        int size = dataList1.size();

        float[] data = new float[size];

        for (int j = 0; j < size; j++)
        {
            data[j] = dataList1.get(j);
        }

        // All values go into one stacked entry
        yVals1.add(new BarEntry( 0,  data));


        final BarDataSet barDataSet = new BarDataSet(yVals1, provider.getMeasureName(measureIndex));

        int measureActualIndex = provider.getMeasureIndexForSeriesIndex(measureIndex);

        boolean secondaryAxisDependency = getSecondaryAxisDependency(provider);

        if (instanceOfOCDPAndIsAxisSwapped)
        {
            // The format list is reversed so that format k still belongs to value k after the data
            // reversal above.
            Collections.reverse(formatList);
            barDataSet.setValueFormatter(new IALLargeValueFormatter(formatList));
        }
        else
        {
            // When any measure sits on a secondary axis, the format is looked up by measureIndex
            // directly; otherwise it goes through the series-to-measure mapping.
            String format = secondaryAxisDependency ? provider.getMeasureValueFormat(measureIndex) : provider.getMeasureValueFormat(measureActualIndex);

            if (format != null && !format.isEmpty())
            {
                barDataSet.setValueFormatter(new IALLargeValueFormatter(format));

            }
            else
            {
                barDataSet.setValueFormatter(new IALLargeValueFormatter());
            }
        }

        barDataSet.setColors(colors);
        barDataSet.setHighLightColor(Color.TRANSPARENT);
        barDataSet.setHighLightAlpha(68);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setDrawValues(provider.shouldShowpointLables(measureIndex));


        dataSets.add(barDataSet);

        return dataSets;

    }

    /**
     * Works like prepareFunnelDataSet, except that here only the dimension labels are reversed,
     * while the values, colours and formats keep provider order.
     */
    public static ArrayList<IBarDataSet> preparePyramidDataSet(int measureIndex, ChartDataProviderInterFace provider)
    {

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        final boolean hasMeasureOnColorAxis = provider.hasMeasureOnColorAxis();

        ArrayList<String> dimList = provider.getDefaultDimensionValues();

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<ChartDataPoint> measureDP = provider.getMeasureValues(measureIndex);

        int len = measureDP.size();
        int[] colors;

        if (hasMeasureOnColorAxis)
        {
            ChartMeasureColorPrepareHelper helper = new ChartMeasureColorPrepareHelper(provider);
            helper.setMeasureColor(provider.getMeasureColor(measureIndex));
            helper.setHasMeasureOnColorAxis(hasMeasureOnColorAxis);
            int measureColorIndex = provider.getColorMeasureIndex();

            helper.setMeasureOnColorAxis(provider.getMeasureOnColorAxis());
            helper.setMaxMeasureColor(provider.getMaxMeasureColor());
            helper.setMinMeasureColor(provider.getMinMeasureColor());
            helper.setMeasureValuesOnColorAxis(provider.getMeasureValues(measureColorIndex));
            helper.setMeasureValues(measureDP);


            colors = helper.getMeasureColors(false);

        }
        else
        {
            colors = new int[len];
        }


        boolean instanceOfOCDPAndIsAxisSwapped = EvtatoUtils.isInstanceOfOCDPAndIsAxisSwapped(provider);

        ArrayList<String> formatList = new ArrayList<>();

        ArrayList<Float> dataList1 = new ArrayList<Float>();

        for (int i = 0; i < len; i++)
        {
            String data = "" + measureDP.get(i).value;
            dataList1.add(Float.parseFloat(data));

            xVals.add(dimList.get(i));
            if(instanceOfOCDPAndIsAxisSwapped)
            {
                formatList.add(provider.getMeasureValueFormat(i));
            }
        }


        for (int i = 0; i < len; i++)
        {
            if (!hasMeasureOnColorAxis)
            {
                colors[i] = provider.getMeasureColor(i);
            }
        }

        // Reverse the list.
        Collections.reverse(xVals);
        // The labels reach the provider reversed, while data, colours and formatList below stay in
        // provider order.
        provider.setOtherDimensionList(xVals);

        int size = dataList1.size();

        float[] data = new float[size];

        for (int j = 0; j < size; j++)
        {
            data[j] = dataList1.get(j);
        }

        // All values go into one stacked entry
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        yVals1.add(new BarEntry(0, data));


        final BarDataSet barDataSet = new BarDataSet(yVals1, provider.getMeasureName(measureIndex));

        int measureActualIndex = provider.getMeasureIndexForSeriesIndex(measureIndex);

        boolean secondaryAxisDependency = getSecondaryAxisDependency(provider);

        if (instanceOfOCDPAndIsAxisSwapped)
        {
            barDataSet.setValueFormatter(new IALLargeValueFormatter(formatList));
        }
        else
        {
            String format = secondaryAxisDependency ? provider.getMeasureValueFormat(measureIndex) : provider.getMeasureValueFormat(measureActualIndex);

            if (format != null && !format.isEmpty())
            {
                barDataSet.setValueFormatter(new IALLargeValueFormatter(format));

            }
            else
            {
                barDataSet.setValueFormatter(new IALLargeValueFormatter());
            }
        }

        barDataSet.setColors(colors);
        barDataSet.setHighLightColor(Color.TRANSPARENT);
        barDataSet.setHighLightAlpha(68);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setDrawValues(provider.shouldShowpointLables(measureIndex));

        dataSets.add(barDataSet);

        return dataSets;

    }

    /**
     * Builds a waterfall with one measure per bar and seven stack slots per bar. A measure that is
     * not adjusted, and the first bar in every case, is drawn as a total from zero. Adjusted
     * measures float from a running level carried over from the previous bar.
     */
    public static ArrayList<IBarDataSet> prepareWaterfallDataSet(int measureIndex, ChartDataProviderInterFace provider)
    {
        final int colorRed = Color.parseColor("#D31913");
        final int colorGreen = Color.parseColor("#419501");
        final int colorBlue = Color.parseColor("#5076BB");

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        // There is one colour helper per stack slot, in slot order.
        ChartMeasureColorPrepareHelper[] helpers = new ChartMeasureColorPrepareHelper[7];

        // Only one stack label is set, holding the name of measure 0.
        String[] stackLabel = new String[1];

        int i = 0;

        ArrayList<ChartDataPoint> measureDP = new ArrayList<ChartDataPoint>();

        for(int k = 0; k < provider.getMeasureCount(); k++)
        {
            ChartDataPoint mdp;

            // Each measure contributes one point, and the argument order of getMeasureValue is
            // swapped when the provider reports swapped-axis support.
            if(provider.isChartSupportedForSwappedAxis())
            {
                mdp = provider.getMeasureValue(0, k);
            }
            else
            {
                mdp = provider.getMeasureValue(k, 0);
            }

            if(provider.shouldAdjustMeasure(k) && provider.getAdjustmentType(k) == AdjustmentType.NEGATIVE)
            {
                // Flips the sign on the returned point object itself, before it is used as a step.
                mdp.value = - mdp.value;
            }

            measureDP.add(mdp);
        }

        stackLabel[i] = provider.getMeasureName(i);

        // Stack slots: 0 and 5 are transparent offsets, 1-2 red, 3-4 green, 6 blue total
        helpers[0] = new ChartMeasureColorPrepareHelper(provider);
        helpers[0].setMeasureColor(0x00FFFFFF);
        helpers[5] = new ChartMeasureColorPrepareHelper(provider);
        helpers[5].setMeasureColor(0x00FFFFFF);
        helpers[1] = new ChartMeasureColorPrepareHelper(provider);
        helpers[1].setMeasureColor(colorRed);
        helpers[2] = new ChartMeasureColorPrepareHelper(provider);
        helpers[2].setMeasureColor(colorRed);
        helpers[3] = new ChartMeasureColorPrepareHelper(provider);
        helpers[3].setMeasureColor(colorGreen);
        helpers[4] = new ChartMeasureColorPrepareHelper(provider);
        helpers[4].setMeasureColor(colorGreen);
        helpers[6] = new ChartMeasureColorPrepareHelper(provider);
        helpers[6].setMeasureColor(colorBlue);



        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Holds the previous bar's slots; the running level that the next bar starts from is
        // Prev[0] + Prev[3] + Prev[4].
        float[] BR_Base_Prev =    {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

        int len = measureDP.size();

        for (int j = 0; j < len; j++)
        {
            boolean shouldAdjustMeasure = provider.shouldAdjustMeasure(j);
            // An unadjusted measure is a total, so the running level is reset to zero before it is
            // built.
            if(!shouldAdjustMeasure)
            {
                for(int index = 0; index < BR_Base_Prev.length; index++)
                {
                    BR_Base_Prev[index] = 0;
                }
            }

            float[] BR_Base_Curr =    { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

            float legVal = (float) measureDP.get(j).value;

            // Splits the step into a rise in slot 3 and the size of a drop in slot 2; for example,
            // -50 gives 0 and 50.
            BR_Base_Curr[3] = Math.max(legVal, 0.0F);
            BR_Base_Curr[2] = -Math.min(legVal, 0.0F);
            // The invisible offset is the running level minus any drop. With a level of 130 and a
            // step of -50, slot 0 is 80 and red slot 2 spans 80 to 130.
            BR_Base_Curr[0] = BR_Base_Prev[0] + BR_Base_Prev[3] + BR_Base_Prev[4] - BR_Base_Curr[2];

            // The snapshot is taken before the zero-crossing changes below, so a negative offset
            // still carries into the next bar's running level.
            BR_Base_Prev = BR_Base_Curr.clone();

            // The bar crosses zero. For example, with a level of 20 and a step of -50, the offset
            // is -30, giving slot 1 = -30, slot 2 = 20 and slot 5 = 20, which is later clamped to
            // 0.
            if (BR_Base_Curr[0] < 0)
            {
                BR_Base_Curr[5] = BR_Base_Curr[0] + BR_Base_Curr[2] + BR_Base_Curr[3];
                BR_Base_Curr[4] = Math.max(-BR_Base_Curr[3], BR_Base_Curr[0]);
                BR_Base_Curr[1] = Math.max(-BR_Base_Curr[2], BR_Base_Curr[0]);
                BR_Base_Curr[2] = Math.max(0.0F, BR_Base_Curr[2] + BR_Base_Curr[0]);
                BR_Base_Curr[3] = Math.max(0.0F, BR_Base_Curr[3] + BR_Base_Curr[0]);
            }

            // Slot 0 is kept non-negative and slot 5 non-positive after the crossing split.
            if (BR_Base_Curr[0] < 0)
                BR_Base_Curr[0] = 0;
            if (BR_Base_Curr[5] > 0)
                BR_Base_Curr[5] = 0;


            // A total bar puts its signed sum into blue slot 6 and clears slots 1 to 4. A first
            // value of 100 gives slot 6 = 100 and a next running level of 100.
            if(!shouldAdjustMeasure || j == 0)
            {
                BR_Base_Curr[6] = BR_Base_Curr[3] + BR_Base_Curr[4] - BR_Base_Curr[2] + BR_Base_Curr[1];
                BR_Base_Curr[1] = 0;
                BR_Base_Curr[2] = 0;
                BR_Base_Curr[3] = 0;
                BR_Base_Curr[4] = 0;

                BR_Base_Prev = BR_Base_Curr.clone();
                // The next bar starts from the total, carried in slot 3 with slot 0 at 0.
                BR_Base_Prev[3] = BR_Base_Curr[6];
                BR_Base_Prev[6] = 0.0F;
            }

            // The x position is the measure's position j.
            yVals1.add(new BarEntry(j, BR_Base_Curr));
        }

        final BarDataSet barDataSet = new BarDataSet(yVals1, provider.getPrimaryMeasureName());
        barDataSet.setStackLabels(stackLabel);

        {
            barDataSet.setValueFormatter(new IALLargeValueFormatter());
        }

        // Colours follow slot order 0 to 6, without reversal.
        barDataSet.setColors(ChartMeasureColorPrepareHelper.getStackColor(helpers, false));
        // The highlight colour has a zero alpha byte.
        barDataSet.setHighLightColor(0x00050505);
        barDataSet.setHighLightAlpha(85);
        barDataSet.setHighlightEnabled(true);
        // The label flag of measure 0 applies to every bar.
        barDataSet.setDrawValues(provider.shouldShowpointLables(0));
        dataSets.add(barDataSet);

        return dataSets;

    }

    /**
     * Returns true as soon as any measure reports a y-axis number above 0, and false when none
     * does, including when there are no measures.
     */
    public static boolean getSecondaryAxisDependency(ChartDataProviderInterFace provider)
    {
        for (int k = 0; k < provider.getMeasureCount(); k++)
        {
            int yAxisForMeasure = provider.getYAxisForMeasure(k);
            if (yAxisForMeasure > 0)
            {
                return true;
            }
        }

        return false;
    }

}
