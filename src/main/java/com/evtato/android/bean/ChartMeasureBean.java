/*
 * Holds one measure column of a chart: its caption, name, data type, the chosen total function,
 * its values, and a MeasureProperty with max, min and total. fetchValues first runs a statistics
 * query, then fills one of two value lists by chart type, and getValueList later returns the list
 * matching that type. For non-trend charts the record positions, the excluded IDs and hasOther
 * live on the shared AnalyzeBean: the first measure fetched while they are null builds them, and
 * later measures read values at those positions. The bean crosses a Parcel as a fixed-order object
 * array.
 */
package com.evtato.android.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtato.android.adapter.SettingDetailsBaseAdapter;
import com.evtato.android.sql.DBHelper;
import com.evtato.util.ChartQueryHelper;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class ChartMeasureBean implements Parcelable {
    public static final Parcelable.Creator<ChartMeasureBean> CREATOR = new Parcelable.Creator<ChartMeasureBean>() {
        public ChartMeasureBean createFromParcel(Parcel source) {
            return new ChartMeasureBean(source);
        }

        public ChartMeasureBean[] newArray(int size) {
            return new ChartMeasureBean[size];
        }
    };
    public String columnCaption;
    public String columnName;
    /**
     * Base index of the column in the dataset metadata.
     */
    public int columnIndex;
    private EvtatoUtils.DataType columnDataType;
    private int totalFunctionIndex;
    /**
     * The list of values which would go to the chart. This will contain
     * processed values if in case there are Others.
     */
    private ArrayList<Double> valueListForNonTrend, valueListForTrend;
    /**
     * Difference between the max and min values, each as a percentage of the total.
     */
    private double maxMinDiff;
    private boolean isVisible;
    private MeasureProperty measureProperty;

    private String columnFormat;

    public String getColumnFormat() {
        return columnFormat;
    }

    /**
     * Builds a visible measure with empty value lists and a fresh MeasureProperty named after the
     * column; the values stay empty until fetchValues runs.
     */
    public ChartMeasureBean(DatasetMetaColoumnInfo columnInfo,
                            int totalFunctionIndex) {
        this.columnCaption = columnInfo.getColoumnCaption();
        this.columnName = columnInfo.getColoumnName();
        this.columnIndex = columnInfo.getBaseIndex();
        this.totalFunctionIndex = totalFunctionIndex;
        this.columnDataType = columnInfo.getColumnDataType();
        this.valueListForNonTrend = new ArrayList<>();
        this.valueListForTrend = new ArrayList<>();
        this.measureProperty = new MeasureProperty(columnName);
        this.isVisible = true;
        this.columnFormat = columnInfo.getColumnFormat();
    }

    /**
     * Leaves all fields at their defaults: null lists, no MeasureProperty, and not visible.
     */
    public ChartMeasureBean() {
    }

    /**
     * Reads the array in the exact slot order that writeToParcel uses (0 for caption through 9 for
     * format); changing one side without the other breaks the casts. maxMinDiff is not in the
     * array, so it reads 0 until setAlgorithmParams runs again.
     */
    public ChartMeasureBean(Parcel source) {
        /*
         * Reconstruct from the Parcel
		 */

        Object[] objectArray = source
                .readArray(getClass().getClassLoader());
        this.columnCaption = (String) objectArray[0];
        this.columnName = (String) objectArray[1];
        this.columnIndex = ((Integer) objectArray[2]).intValue();
        this.columnDataType = (EvtatoUtils.DataType) objectArray[3];
        this.totalFunctionIndex = ((Integer) objectArray[4]).intValue();
        this.valueListForNonTrend = (ArrayList<Double>) objectArray[5];
        this.valueListForTrend = (ArrayList<Double>) objectArray[6];
        this.isVisible = ((Boolean) objectArray[7]).booleanValue();
        this.measureProperty = (MeasureProperty) objectArray[8];
        this.columnFormat = (String) objectArray[9];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except maxMinDiff as one array; the int and boolean fields are boxed, so
     * readArray returns them as Integer and Boolean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Object[] objectArray = {this.columnCaption, this.columnName,
                this.columnIndex, this.columnDataType, this.totalFunctionIndex,
                this.valueListForNonTrend, this.valueListForTrend,
                this.isVisible, this.measureProperty, this.columnFormat};
        dest.writeArray(objectArray);
    }

    /**
     * Runs the statistics query for this measure, whose first row holds max, min and total in
     * columns 0 to 2, and copies them into measureProperty. maxMinDiff is max and min each taken
     * as a percent of the total, then subtracted: max 300, min 20 and total 1000 give 30 - 2 = 28.
     * With a zero total, maxMinDiff keeps its old value.
     */
    private void setAlgorithmParams(AnalyzeBean analyzeBean) {

        StringBuffer query = ChartQueryHelper.getQueryForAlgoParams(this, analyzeBean);
        Cursor cursor = DBHelper.getInstance().rawQuery(query.toString(), null, false);
        Log.i("QUERY :", query.toString());
        if (cursor != null) {
            cursor.moveToFirst();
            Log.i("Measure Bean for :", columnName);
            Log.i("Measure Bean MAX for :", "" + cursor.getDouble(0));
            Log.i("Measure Bean MIN for :", "" + cursor.getDouble(1));
            Log.i("Measure Bean TOTAL for:", "" + cursor.getDouble(2));
            measureProperty.setMaxValue(cursor.getDouble(0));
            measureProperty.setMinValue(cursor.getDouble(1));
            measureProperty.setTotal(cursor.getDouble(2));

            if (measureProperty.getTotal() != 0.0) {
                double lMin = measureProperty.getMinValue()
                        / measureProperty.getTotal();
                lMin *= 100;
                double rMax = measureProperty.getMaxValue()
                        / measureProperty.getTotal();
                rMax *= 100;
                maxMinDiff = rMax - lMin;
            }
            cursor.close();
        }
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public String getColumnCaption() {
        return columnCaption;
    }

    /**
     * Uses the same chart-type test as fetchValues, so it returns the list that fetchValues
     * filled.
     */
    public ArrayList<Double> getValueList(AnalyzeBean analyzeBean) {
        return AnalyzeBean.shouldLoadCompleteDataSet(analyzeBean.chartType) ? valueListForTrend
                : valueListForNonTrend;
    }

    /**
     * setAlgorithmParams must run first: isInOthers reads the total and maxMinDiff that it sets,
     * and appendOtherTotalValue compares against its max.
     */
    public void fetchValues(AnalyzeBean analyzeBean) {
        setAlgorithmParams(analyzeBean);
        if (!AnalyzeBean.shouldLoadCompleteDataSet(analyzeBean.chartType)) {
            fillMeasuresForNonTrend(analyzeBean);
        } else {
            fillMeasuresForTrend(analyzeBean);
        }
    }

    /**
     * Only the first measure to run while recordIndexToCursorIndex is null builds the record
     * positions and the Others split, and that measure also becomes the primary measure. Later
     * measures skip this step and reuse those positions.
     */
    private void fillMeasuresForNonTrend(AnalyzeBean analyzeBean) {

        if (analyzeBean.recordIndexToCursorIndex == null) {
            resetPrimaryMeasureProperties(analyzeBean);
            analyzeBean.recordIndexToCursorIndex = new ArrayList<Integer>();
            analyzeBean.recordIDsforOtherExclusion = new ArrayList<Integer>();

            StringBuffer indicesFetchingQuery = ChartQueryHelper.getIndicesFetchingQuery(
                    this, analyzeBean);
            Log.v("EvtatoMobile","Fetch Values for Non Trend "+indicesFetchingQuery.toString());
            createRecordIndicesAndFindOthers(analyzeBean,
                    DBHelper.getInstance().rawQuery(indicesFetchingQuery.toString(),
                            null, false));
        }

        fetchValuesByRecordIndices(analyzeBean);
    }

    /**
     * Copies this measure's caption, name, type and total function into the bean's primary measure
     * fields, and gives the primary measure bean this same MeasureProperty object, so later
     * changes show through both.
     */
    private void resetPrimaryMeasureProperties(AnalyzeBean analyzeBean) {
        analyzeBean.setPrimaryMeasureCaption(columnCaption);
        analyzeBean.setPrimaryMeasureName(columnName);
        analyzeBean.setPrimaryMeasureDataType(columnDataType);
        analyzeBean.setPrimaryMeasureTotalFunctionIndex(totalFunctionIndex);
        analyzeBean.getPrimaryMeasureBean().measureProperty = measureProperty;
        analyzeBean.repositionPrimaryMeasure();
    }

    /**
     * Walks the indices cursor, whose column 0 is the value and column 1 the record _id. A row is
     * kept as its own chart entry while fewer than MAX_RECORD_ALLOWED rows are kept and it is not
     * small enough for Others. Every other row counts toward Others, and the first such row is
     * remembered.
     */
    private void createRecordIndicesAndFindOthers(AnalyzeBean analyzeBean,
                                                  Cursor indicesCursor) {
        if (indicesCursor != null) {
            indicesCursor.moveToFirst();

            double value = 0;
            int id = 0, position = 0;
            int othersCount = 0;
            int notOthersCount = 0;
            int firstOtherPosition = -1;
            int firstOtherId = 0;
            analyzeBean.hasOther = false;
            while (!indicesCursor.isAfterLast()) {
                value = indicesCursor.getDouble(0);
                id = indicesCursor.getInt(1);
                position = indicesCursor.getPosition();
                if ((analyzeBean.recordIndexToCursorIndex.size() < AnalyzeBean.MAX_RECORD_ALLOWED)
                        && !isInOthers(value, position)) {
                    ++notOthersCount;
                    analyzeBean.recordIndexToCursorIndex.add(position);
                    analyzeBean.recordIDsforOtherExclusion.add(id);
                    Log.v("No Others:", " " + position + ", value:" + value
                            + ", _id:" + id);
                } else {
                    // If values goes in Others area
                    ++othersCount;
                    if (firstOtherPosition == -1) {
                        firstOtherPosition = position;
                        firstOtherId = id;
                    }
                    Log.v("Others:", " " + position + ", value:" + value);
                }
                indicesCursor.moveToNext();
            }

            // Move the first position as Others should come anyways.
            if (notOthersCount == 0 && othersCount > 0) {
                analyzeBean.recordIndexToCursorIndex.add(firstOtherPosition);
                analyzeBean.recordIDsforOtherExclusion.add(firstOtherId);
                analyzeBean.hasOther = true;
            } else if (othersCount == 1) {
                analyzeBean.recordIndexToCursorIndex.add(firstOtherPosition);
            } else if (othersCount > 1) {
                analyzeBean.hasOther = true;
            }
            indicesCursor.close();
        }
    }

    /**
     * Looks up the total function label by index: in the number list for NUMBER columns, and in
     * the date-and-text list for every other type.
     */
    public String getTotalFunctionString() {
        if (columnDataType == EvtatoUtils.DataType.NUMBER) {
            return SettingDetailsBaseAdapter.criteriaTotalNumber
                    .get(totalFunctionIndex);
        } else {
            return SettingDetailsBaseAdapter.criteriaTotalDateAndText
                    .get(totalFunctionIndex);
        }
    }

    /**
     * Reads this measure's value at each stored cursor position, skipping positions past the end
     * of the result, and records the largest value as the maximum for indices. The running maximum
     * starts at 0, so a measure with only negative values stores 0. With no stored positions
     * nothing is fetched, and the list keeps its previous contents.
     */
    private void fetchValuesByRecordIndices(AnalyzeBean analyzeBean) {
        if (analyzeBean.recordIndexToCursorIndex.size() > 0) {
            StringBuffer query = ChartQueryHelper.getMeasureQueryForChart(
                    this, analyzeBean);
            valueListForNonTrend = new ArrayList<>();
            Cursor measureCursor = DBHelper.getInstance().rawQuery(query.toString(),
                    null, false);
            if (measureCursor != null) {
                double maxValue = 0;
                for (Integer cursorPosition : analyzeBean.recordIndexToCursorIndex) {
                    if (measureCursor.getCount() > cursorPosition) {
                        measureCursor.moveToPosition(cursorPosition);
                        double currentValue = measureCursor.getDouble(0);
                        valueListForNonTrend.add(currentValue);
                        measureCursor.getString(1);
                        if (currentValue > maxValue) {
                            maxValue = currentValue;
                        }
                    }
                }
                measureProperty.setMaxValueForIndices(maxValue);
                measureCursor.close();
            }

            if (analyzeBean.hasOther) {
                appendOtherTotalValue(analyzeBean);
            }
        }
    }

    /**
     * Trend charts take every row of the measure query in query order, capped by setLimitValueN,
     * with no Others grouping.
     */
    private void fillMeasuresForTrend(AnalyzeBean analyzeBean) {
        StringBuffer trendQuery = ChartQueryHelper.getMeasureQueryForChart(this,
                analyzeBean);
        ChartQueryHelper.setLimitValueN(trendQuery, analyzeBean);
        valueListForTrend = new ArrayList<>();
        Cursor measureCursor = DBHelper.getInstance().rawQuery(trendQuery.toString(), null, false);
        if (measureCursor != null) {
            measureCursor.moveToFirst();
            while (!measureCursor.isAfterLast()) {
                double currentValue = measureCursor.getDouble(0);
                valueListForTrend.add(currentValue);
                measureCursor.moveToNext();
            }
            measureCursor.close();
        }
    }

    /**
     * Appends the total of all records excluded from the chart as the Others value.
     *
     * @param analyzeBean
     */
    public void appendOtherTotalValue(AnalyzeBean analyzeBean) {
        // "test" is the alias the Others total query is built with, and each exclusion refers to
        // test._id. For kept IDs 4 and 9 the clause is WHERE test._id != ? AND test._id != ? with
        // arguments "4" and "9", so the sum covers only records not shown on their own.
        String column = "test";
        StringBuffer othersQuery = ChartQueryHelper.getOthersTotalQuery(this,
                analyzeBean, column);
        othersQuery.append(" WHERE ");
        StringBuffer idConditionBuffer = new StringBuffer();
        String[] whereClauseArgs = new String[analyzeBean.recordIDsforOtherExclusion
                .size()];
        int count = 0;
        for (int id : analyzeBean.recordIDsforOtherExclusion) {
            if (idConditionBuffer.length() > 0)
                idConditionBuffer.append(" AND ");
            idConditionBuffer.append(column);
            idConditionBuffer.append(".");
            idConditionBuffer.append("_id");
            idConditionBuffer.append(" != ?");
            whereClauseArgs[count++] = "" + id;
        }
        othersQuery.append(idConditionBuffer);
        Cursor othersCursor = DBHelper.getInstance().rawQuery(othersQuery.toString(),whereClauseArgs, false);
        // The Others total is appended as the last value and raises the measure's max when it is
        // larger, so axis ranges built from the max cover it.
        if (othersCursor != null && othersCursor.moveToFirst()) {
            double currentValue = othersCursor.getDouble(0);
            if (currentValue > measureProperty.getMaxValue()) {
                measureProperty.setMaxValue(currentValue);
            }
            valueListForNonTrend.add(currentValue);
        }
        if (othersCursor != null) {
            othersCursor.close();
        }
    }

    /**
     * A value goes to Others when it is under 1% of a positive total and the max-min spread is
     * over 0.05 percentage points. With a total of 10000, a value of 80 is 0.8% and goes to
     * Others, while a value of 100 stays.
     */
    private boolean isInOthers(double value, int position) {

        return measureProperty.getTotal() > 0
                && value / measureProperty.getTotal() * 100 < 1
                && maxMinDiff > 0.05;
    }

    /**
     * When multiple series are not allowed and the list is empty, the result is -1.
     */
    public int getValueListSize(boolean isMultipleSeriesAllowed) {
        // size of the value list including Others if at all present.
        int size = valueListForNonTrend.size();

        // size of value list excluding Others if present.
        size = isMultipleSeriesAllowed ? size : size - 1;

        return size;
    }

    public MeasureProperty getMeasureProperty() {
        return measureProperty;
    }

    public int getTotalFunctionIndex() {
        return totalFunctionIndex;
    }

    public void setTotalFunctionIndex(int totalFunctionIndex) {
        this.totalFunctionIndex = totalFunctionIndex;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public EvtatoUtils.DataType getColumnDataType() {
        return columnDataType;
    }

    public void setColumnDataType(EvtatoUtils.DataType columnDataType) {
        this.columnDataType = columnDataType;
    }
}
