/*
 * Decides y-axis layout and other chart details. updateMeasureMapProperty checks whether an
 * AnalyzeBean's visible measures need a second y-axis, tags each MeasureProperty PRIMARY or
 * SECONDARY, and calls getPrimarySecondaryRanges to read back each axis's range. getRange and its
 * private helpers round a maximum up to an axis top, and the two formatters split a number into a
 * scaled figure and a K/M/bn/tr suffix. compostionPanAngle turns touch positions into a rotation
 * angle kept in the static changeInAngle, which all callers share. The remaining methods build
 * SQLite date grouping expressions, drop NaN labels and show a fixed dialog.
 */
package com.evtato.android.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.android.intellicuslib.R;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.lib.IALUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class ChartHelper {
    public static final int VISIBLE_BAR_WIDTH = 6;
    public static int yLabelPos;
    public static int xLabelPos;
    public static boolean isLeftAlign = false;
    static List<RectF> prevLabelsBounds = new ArrayList<>();
    /**
     * Step, in degrees, by which compostionPanAngle moves changeInAngle on each call that changes
     * it.
     */
    public static float MIN_DELTA_CHANGE = 2;
    public static float MOBILE_DELTA_CHANGE = 2;
    public static float TABLET_DELTA_CHANGE = 8;
    /**
     * Running rotation angle shared by every caller of compostionPanAngle; it persists between
     * calls, and compostionPanAngle sets it back to 0 once it reaches 360.
     */
    public static float changeInAngle = 0;
    public static boolean alignLeft = false;

    /**
     * Same as the two-argument form with isFirstTime true, so every visible measure's axis choice
     * is cleared and worked out again.
     */
    public static void updateMeasureMapProperty(AnalyzeBean analyzeBean) {
        updateMeasureMapProperty(analyzeBean, true);
    }

    /**
     * Resets the bean's secondary-axis flag and both axis ranges, then reassigns y-axis types for
     * the visible measures only and stores fresh primary and secondary ranges. With isFirstTime
     * false, types left from an earlier call are kept, and in the split case only UNASSIGNED
     * middle measures are reconsidered.
     */
    public static void updateMeasureMapProperty(AnalyzeBean analyzeBean,boolean isFirstTime) {
        LinkedHashMap<String, ChartMeasureBean> measuresMap = analyzeBean.getMeasuresBeanMap();

        // Cleared before the checks so that a bean with no measure map ends with no secondary axis
        // and zero ranges.
        analyzeBean.setHasSecondaryYAxis(false);
        analyzeBean.setSecondaryYAxisRange(0);
        analyzeBean.setPrimaryYAxisRange(0);
        if (isMultipleSeriesAllowed() && measuresMap != null) {
            Collection<ChartMeasureBean> beanCollection = measuresMap.values();
            ArrayList<MeasureProperty> measurePropertyList = new ArrayList<>(beanCollection.size());
            // Charts that load the complete data set always rank by overall maxima (OTHERS_ON);
            // other charts follow the bean's own Others state.
            SeriesState seriesState = AnalyzeBean.shouldLoadCompleteDataSet(analyzeBean.chartType) ? SeriesState.OTHERS_ON : analyzeBean.seriesOthersState;

            for (ChartMeasureBean csb : beanCollection) {
                if (csb.isVisible()) {
                    MeasureProperty mProp = csb.getMeasureProperty();
                    // Clearing to UNASSIGNED lets the middle-measure loop below reassign this
                    // measure; without it an earlier choice would stick.
                    if(isFirstTime)
                        mProp.setYAxisType(MeasureProperty.YAxisType.UNASSIGNED);
                    measurePropertyList.add(mProp);
                }
            }

            int size = measurePropertyList.size();
            if (size == 1) {
                measurePropertyList.get(0)
                        .setYAxisType(MeasureProperty.YAxisType.PRIMARY);
            } else if (size > 1) {
                // Sorted ascending by maximum (the maximum over the chart's own records when
                // Others is off), so index 0 holds the smallest measure and the last index the
                // largest.
                Collections.sort(measurePropertyList,
                        seriesState == SeriesState.OTHERS_OFF ? comparatorForIndicesMax : comparatorForBaseMax);

                long lowestRange = measurePropertyList.get(0)
                        .getRange(seriesState);

                long highestRange = measurePropertyList.get(size - 1)
                        .getRange(seriesState);

                Log.i("Lowest Range", "" + lowestRange);
                Log.i("Highest Range", "" + highestRange);

                // Example: a lowest range of 40 and a highest of 5000 give 5000/40 = 125 by long
                // division, so a secondary axis is used; 40 and 3999 give 99, and all measures
                // stay primary.
                boolean isSecondaryAxisRequired = isSecondaryAxisRequired(
                        highestRange, lowestRange);
                analyzeBean.setHasSecondaryYAxis(isSecondaryAxisRequired);
                if (isSecondaryAxisRequired) {
                    // assigning yAxisType

                    MeasureProperty prop = measurePropertyList.get(0);
                    prop.setYAxisType(MeasureProperty.YAxisType.PRIMARY);

                    MeasureProperty highestProp = measurePropertyList.get(size - 1);
                    highestProp.setYAxisType(MeasureProperty.YAxisType.SECONDARY);

                    // The two ends are removed, last first so that index 0 still points at the
                    // lowest, leaving only the middle measures for the loop below.
                    measurePropertyList.remove(size - 1);
                    measurePropertyList.remove(0);
                    size = measurePropertyList.size();

                    Log.i("Lowest Property",
                            prop.getName() + ", range:"
                                    + lowestRange);
                    Log.i("Highest Property",
                            highestProp.getName() + ", range:"
                                    + highestRange);
                    boolean noFitFound = true;
                    // Walks the middle measures from largest to smallest. Each UNASSIGNED one goes
                    // to the axis whose range its maximum is nearer to by ratio, and each ratio is
                    // at least 1. Once one lands on PRIMARY, every smaller unassigned measure is
                    // made PRIMARY without testing. Example with lowest 50 and highest 10000: a
                    // maximum of 800 gives 16 against 12.5 and goes SECONDARY; a maximum of 200
                    // gives 4 against 50 and goes PRIMARY.
                    for (int i = size - 1; i >= 0; i--) {
                        MeasureProperty strongFitCandidate = measurePropertyList.get(i);
                        if (strongFitCandidate.getYAxisType() == MeasureProperty.YAxisType.UNASSIGNED) {
                            Log.i("Unassigned: ", strongFitCandidate.getName()
                                    + ", type:"
                                    + strongFitCandidate.getYAxisType().name());
                            if (noFitFound) {
                                double maxValueOfCandidate = strongFitCandidate
                                        .getMaxValue();

                                double lowestRangeRatio = lowestRange >= maxValueOfCandidate ? lowestRange / maxValueOfCandidate
                                        : maxValueOfCandidate / lowestRange;

                                double highestRangeRatio = highestRange >= maxValueOfCandidate ? highestRange / maxValueOfCandidate
                                        : maxValueOfCandidate / highestRange;
                                if (lowestRangeRatio <= highestRangeRatio) {
                                    noFitFound = false;
                                    strongFitCandidate
                                            .setYAxisType(MeasureProperty.YAxisType.PRIMARY);
                                } else {
                                    strongFitCandidate
                                            .setYAxisType(MeasureProperty.YAxisType.SECONDARY);
                                }
                            } else {
                                strongFitCandidate
                                        .setYAxisType(MeasureProperty.YAxisType.PRIMARY);
                            }
                        }
                        Log.i("Assigned final: ",
                                strongFitCandidate.getName() + ", type:"
                                        + strongFitCandidate.getYAxisType().name());
                    }

                } else {
                    // No secondary axis: every visible measure, including both ends, is plotted on
                    // the primary axis.
                    for (MeasureProperty prop : measurePropertyList) {
                        prop.setYAxisType(MeasureProperty.YAxisType.PRIMARY);
                    }
                }
            }
            // Ranges are read back from the types just assigned; with one visible measure the
            // secondary range stays 0.
            long[] ranges = getPrimarySecondaryRanges(measuresMap,
                    seriesState);
            Log.i("Setting primary range", "range:" + ranges[0]);
            Log.i("Setting Secondary range", "range:" + ranges[1]);

            analyzeBean.setPrimaryYAxisRange(ranges[0]);
            analyzeBean.setSecondaryYAxisRange(ranges[1]);
        }
    }

    /**
     * Sorts the visible measures ascending by the same maximum used in updateMeasureMapProperty
     * and scans from the largest down. The secondary range is taken only when the largest measure
     * is SECONDARY. The primary range comes from the largest measure that is not SECONDARY.
     * Example: sorted A(PRIMARY), B(PRIMARY), C(SECONDARY) gives {range of B, range of C}. With no
     * visible measures both entries stay 0.
     */
    public static long[] getPrimarySecondaryRanges(
            LinkedHashMap<String, ChartMeasureBean> measuresMap,
            SeriesState seriesState) {

        long[] ranges = new long[2];
        Collection<ChartMeasureBean> beanCollection = measuresMap.values();
        ArrayList<MeasureProperty> measureList = new ArrayList<>(
                beanCollection.size());

        for (ChartMeasureBean csb : beanCollection) {
            if (csb.isVisible()) {
                measureList.add(csb.getMeasureProperty());
            }
        }

        Collections
                .sort(measureList,
                        seriesState == SeriesState.OTHERS_OFF ? comparatorForIndicesMax
                                : comparatorForBaseMax);

        int size = measureList.size();
        for (int i = size - 1; i >= 0; i--) {
            MeasureProperty yAxisProp = measureList.get(i);
            if (yAxisProp.getYAxisType() != MeasureProperty.YAxisType.SECONDARY) {
                ranges[0] = yAxisProp.getRange(seriesState);
                break;
            }
            if (i == size - 1) {
                ranges[1] = yAxisProp.getRange(seriesState);
            }
        }
        return ranges;
    }

    /**
     * Orders by getMaxValue ascending; a null on either side counts as equal.
     */
    private static Comparator<MeasureProperty> comparatorForBaseMax = new Comparator<MeasureProperty>() {
        public int compare(MeasureProperty m1, MeasureProperty m2) {
            int res = 0;
            if (m1 != null && m2 != null) {
                if (m1.getMaxValue() < m2.getMaxValue()) {
                    res = -1;
                } else if (m1.getMaxValue() > m2.getMaxValue()) {
                    res = 1;
                }
            }
            return res;
        }
    };

    /**
     * Same ordering as comparatorForBaseMax but by getMaxValueForIndices, which
     * fetchValuesByRecordIndices sets from the records placed on the chart.
     */
    private static Comparator<MeasureProperty> comparatorForIndicesMax = new Comparator<MeasureProperty>() {
        public int compare(MeasureProperty m1, MeasureProperty m2) {
            int res = 0;
            if (m1 != null && m2 != null) {
                if (m1.getMaxValueForIndices() < m2.getMaxValueForIndices()) {
                    res = -1;
                } else if (m1.getMaxValueForIndices() > m2
                        .getMaxValueForIndices()) {
                    res = 1;
                }
            }
            return res;
        }
    };

    /**
     * True when the largest range is at least 100 times the smallest, using truncating long
     * division. A zero on either side returns false, and because lowestRange is tested first the
     * division never runs with a zero divisor.
     */
    private static boolean isSecondaryAxisRequired(long highestRange,
                                                   long lowestRange) {
        return lowestRange != 0 && highestRange != 0
                && highestRange / lowestRange >= 100;
    }

    /**
     * Turns a data maximum into a rounded axis top, working on its absolute value. Values below 10
     * go to calculateRangeForSmallValues and get no offset. Otherwise delta is the power of ten of
     * maxVal plus one step of its own size, so values near the next decade switch to the larger
     * step. The range starts at half the next decade and moves by delta to the smallest step
     * strictly above maxVal, then gains 15%. Example: 345 gives delta 100 and start 500, steps
     * down to 400, and returns 460; 950 gives delta 1000 and returns 1150.
     */
    public static double getRange(double maxVal) {

        maxVal = Math.abs(maxVal);
        double breakPoint = 10.0;
        double range = -1.0;
        if (maxVal < breakPoint) {
            // Show 2 ticks as minimum
            range = calculateRangeForSmallValues(maxVal);
        } else {
            double value1 = Math.log10(maxVal);
            int power1 = (int) value1;
            double delta = Math.pow(10, power1);
            double value = maxVal + delta;
            double value2 = Math.log10(value);
            int power = (int) value2;
            delta = Math.pow(10, power);
            range = Math.pow(10, power + 1);
            range = range / 2.0;

            if (range <= maxVal) {
                while (range <= maxVal) {
                    range = range + delta;

                }
            } else {
                while (range - delta > maxVal) {
                    range = range - delta;
                }
            }
            range = addOffsetToRange(range);
        }
        return range;
    }

    /**
     * Adds 15% headroom: 400 becomes 460.
     */
    private static double addOffsetToRange(double range) {
        double increaseWithFactor = range * 0.15;
        range = range + increaseWithFactor;
        return range;
    }

    /**
     * Rounds to the next multiple of 2 strictly above maxVal, with 2 as the floor: 5 gives 2*(2+1)
     * = 6, 4 also gives 6, and anything up to 2 gives 2.
     */
    private static double calculateRangeForSmallValues(double maxVal) {
        double minRange = 2.0;
        double range;
        if (maxVal > minRange) {
            double div = maxVal / minRange;
            int loop_Max = (int) div;
            loop_Max++;
            range = minRange * loop_Max;
        } else
            range = minRange;
        return range;
    }

    private final static double ONE_THOUSAND = 1000.0;
    private final static double ONE_MILLION = ONE_THOUSAND * ONE_THOUSAND;
    private final static double ONE_BILLION = ONE_MILLION * ONE_THOUSAND;
    private final static double ONE_TRILLION = ONE_BILLION * ONE_THOUSAND;

    private final static String THOUSAND_SUFFIX = "K";
    private final static String MILLION_SUFFIX = "M";
    private final static String BILLION_SUFFIX = "bn";
    private final static String TRILLION_SUFFIX = "tr";

    /**
     * Picks the suffix for the largest unit the value reaches; values under 1000, including all
     * negatives, get an empty string. Pair it with getFormattedNumber, which uses the same
     * thresholds: 2,500,000 gives 2.5 and "M".
     */
    public static String getFormatSuffixForNumber(double value) {
        String unit = "";
        if (value >= ONE_TRILLION) {
            unit = TRILLION_SUFFIX;
        } else if (value >= ONE_BILLION) {
            unit = BILLION_SUFFIX;
        } else if (value >= ONE_MILLION) {
            unit = MILLION_SUFFIX;
        } else if (value >= ONE_THOUSAND) {
            unit = THOUSAND_SUFFIX;
        }
        return unit;
    }

    /**
     * Divides by the largest unit the value reaches, using the same thresholds as
     * getFormatSuffixForNumber; values under 1000 and negatives come back unchanged.
     */
    public static double getFormattedNumber(double value) {
        if (value >= ONE_TRILLION) {
            value /= ONE_TRILLION;
        } else if (value >= ONE_BILLION) {
            value /= ONE_BILLION;
        } else if (value >= ONE_MILLION) {
            value /= ONE_MILLION;
        } else if (value >= ONE_THOUSAND) {
            value /= ONE_THOUSAND;
        }
        return value;
    }

    public static String getFormattedDoubleString(double doubleVal) {
        return IALUtils.formatDoubleInReadableFormat(doubleVal);
    }

    /**
     * Returns a copy without NaN entries and leaves the input list as it is. Each remove(Object)
     * drops one NaN, since Double.equals treats NaN as equal to NaN, so repeated NaNs are all
     * removed.
     */
    public static List<Double> getValidLabels(List<Double> labels) {
        List<Double> validLabels = new ArrayList<>(labels);
        for (Double label : labels) {
            if (label.isNaN()) {
                validLabels.remove(label);
            }
        }
        return validLabels;
    }

    /**
     * Returns a SQLite expression that groups the column by the recurring depth: 0 gives year, 1
     * year-month, 2 year-week and 3 the full date; any other depth uses date(column).
     */
    public static String getDateFormatForChart(String columnName,
                                               int recurringContextDepth) {
        String dateFormat = "date(" + columnName + ")";
        switch (recurringContextDepth) {
            case 0:
                dateFormat = "strftime('%Y'," + columnName + ")";
                break;
            case 1:
                dateFormat = "strftime('%Y-%m'," + columnName + ")";
                break;
            case 2:
                dateFormat = "strftime('%Y-%W'," + columnName + ")";
                break;
            case 3:
                dateFormat = "strftime('%Y-%m-%d'," + columnName + ")";
                break;
        }
        return dateFormat;
    }

    /**
     * Shows a non-cancelable alert with the measure check title and message; only its close button
     * dismisses it.
     */
    public static void measureCheckDialog(final Context context) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.analyze_measure_check_dialog_title)
                .setMessage(R.string.analyze_measure_check_dialog_msg)
                .setPositiveButton(R.string.dialog_close, positiveListener)
                .setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Chooses which maximum the sorts use: OTHERS_OFF ranks by the maximum over the chart's own
     * records, and OTHERS_ON by the overall maximum.
     */
    public static enum SeriesState {
        OTHERS_OFF, OTHERS_ON
    }

    /**
     * Always true, so updateMeasureMapProperty runs its axis assignment whenever the measure map
     * is non-null.
     */
    private static boolean isMultipleSeriesAllowed() {
        return true;
    }

    /**
     * Adds or subtracts MIN_DELTA_CHANGE from the shared changeInAngle, depending on where the
     * touch lies relative to the centre (midX, midY) and on the signs of upDown and lftRgt. When
     * upDown is 0 the turn is the same in both halves: left of centre it subtracts for a negative
     * lftRgt, and right of centre it does the reverse. A nonzero upDown turns one way in the lower
     * half and the other way in the upper half. A touch on the horizontal centre line leaves the
     * angle unchanged.
     */
    public static float compostionPanAngle(MotionEvent event,
                                           float upDown, float lftRgt, float midX, float midY,
                                           MaximizeMode maximizedState) {
        float x = event.getX();
        float y = event.getY();

        if (y > midY) {
            if (upDown == 0) {
                if (x < midX) {
                    changeInAngle = lftRgt < 0 ? changeInAngle
                            - MIN_DELTA_CHANGE : changeInAngle
                            + MIN_DELTA_CHANGE;
                } else if (x > midX) {
                    changeInAngle = lftRgt < 0 ? changeInAngle
                            + MIN_DELTA_CHANGE : changeInAngle
                            - MIN_DELTA_CHANGE;

                }
            } else if (upDown < 0) {
                changeInAngle -= MIN_DELTA_CHANGE;
            } else if (upDown > 0) {
                changeInAngle += MIN_DELTA_CHANGE;
            }
        } else if (y < midY) {
            if (upDown == 0) {
                if (x < midX) {
                    changeInAngle = lftRgt < 0 ? changeInAngle
                            - MIN_DELTA_CHANGE : changeInAngle
                            + MIN_DELTA_CHANGE;
                } else if (x > midX) {
                    changeInAngle = lftRgt < 0 ? changeInAngle
                            + MIN_DELTA_CHANGE : changeInAngle
                            - MIN_DELTA_CHANGE;

                }
            } else if (upDown < 0) {
                changeInAngle += MIN_DELTA_CHANGE;
            } else if (upDown > 0) {
                changeInAngle -= MIN_DELTA_CHANGE;
            }
        }
        // Wraps at 360 back to 0; negative angles are left as they are.
        if (changeInAngle >= 360)
            changeInAngle = 0;
        return changeInAngle;
    }

    public interface ChartDrawnListener {
        void onChartDrawn();
    }
}
