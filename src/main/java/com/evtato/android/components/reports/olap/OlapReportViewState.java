/*
 * Holds the display state of one OLAP report view, identified by a tab id and a control id. It
 * tracks the selected row-axis member, the row position remembered for each member, the measure
 * data, and one value per row position along with the largest of those values. setDimensionDatas
 * stores the values and reorders them together with the layout's row-axis positions, by member
 * name when the type is 2 and by descending value otherwise; sortDimensionDatas repeats this only
 * when the type changes. mOlapReportLayout must be set before any position lookup or sort, and the
 * Parcelable methods write and read every field as one ordered array.
 */
package com.evtato.android.components.reports.olap;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.MeasureData;
import com.evtato.android.bean.co.OlapReportLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OlapReportViewState implements Parcelable {
    public OlapReportLayout mOlapReportLayout;
    private int selectedMemberIndex;
    private ArrayList<Integer> selectedMeasureIndex;
    /**
     * Maps a member index to the row position index last chosen for it.
     */
    private final HashMap<Integer, Integer> visibleDimentinPositions;
    /**
     * Maps a member index to the unique name of that member at its chosen position, so the
     * position can be found again after sorting reorders the rows.
     */
    private final HashMap<Integer, String> visibleDimentinPositions1;
    private ArrayList<MeasureData> measureDatas;
    private ArrayList<Double> measureValuesForDimensions;
    /**
     * Largest entry of measureValuesForDimensions, recomputed only by setDimensionDatas and
     * sortDimensionDatas.
     */
    private double max;
    /**
     * Starts at -1, so the first sortDimensionDatas call with non-null values always sorts.
     */
    private int oldOrientation = -1;
    private int selectedMemberPosition = 0;

    /**
     * tabId and controlId are passed to every layout lookup to choose this view's row axis and
     * data.
     */
    private final String tabId;
    private final String controlId;

    public OlapReportViewState(String tabId, String controlId) {
        this.tabId = tabId;
        this.controlId = controlId;
        visibleDimentinPositions = new HashMap<Integer, Integer>();
        visibleDimentinPositions1 = new HashMap<Integer, String>();
    }

    public HashMap<Integer, String> getVisibleDimentinPositions1() {
        return visibleDimentinPositions1;
    }

    public HashMap<Integer, Integer> getVisibleDimentinPositions() {
        return visibleDimentinPositions;
    }

    public void setPositionIndex(int memberIndex, int positionIndex) {
        Log.d("@@@@@@","Settomg position "+memberIndex+" "+positionIndex);
        // Records both the member's unique name and the raw index, so getPositionIndex can follow
        // the member after a reorder and still fall back to the index.
        String name = mOlapReportLayout.getRowAxis(tabId, controlId).getPosition(positionIndex).getMembers().get(memberIndex).getUniqueName();
        visibleDimentinPositions1.put(memberIndex, name);
        visibleDimentinPositions.put(memberIndex, positionIndex);
    }

    /**
     * Same as the two-argument form, but keyed by the current selectedMemberIndex.
     */
    public void setPositionIndex(int positionIndex) {
        Log.d("@@@@@@","Settomg position for selected member "+selectedMemberIndex+" "+positionIndex);
        String name = mOlapReportLayout.getRowAxis(tabId, controlId).getPosition(positionIndex).getMembers().get(selectedMemberIndex).getUniqueName();
        visibleDimentinPositions1.put(selectedMemberIndex, name);
        visibleDimentinPositions.put(selectedMemberIndex, positionIndex);
    }

    /**
     * Looks the position up by stored name first, scanning the row axis for a position whose
     * member at memberIndex has that unique name. For example, if "A" was stored at position 3 and
     * a sort moved it to 0, this returns 0.
     */
    public int getPositionIndex(int memberIndex) {
        if (visibleDimentinPositions1.containsKey(memberIndex)) {
            String name = visibleDimentinPositions1.get(memberIndex);
            for (int i = 0; i < mOlapReportLayout.getRowAxis(tabId, controlId).getSize(); i++) {
                if (name.equals(mOlapReportLayout.getRowAxis(tabId, controlId).getPosition(i).getMembers().get(memberIndex).getUniqueName())) {
                    return i;
                }
            }

        }
        // Reached when no name was stored or the name is no longer on the axis; then the stored
        // index is used, or 0 if none exists.
        if (visibleDimentinPositions.containsKey(memberIndex)) {
            return visibleDimentinPositions.get(memberIndex);
        } else {
            return 0;
        }
    }

    public int getSelectedMemberIndex() {
        return selectedMemberIndex;
    }

    public void setSelectedMemberIndex(int selectedMemberIndex) {
        this.selectedMemberIndex = selectedMemberIndex;
    }

    public ArrayList<MeasureData> getMeasureDatas() {
        return measureDatas;
    }

    /**
     * Returns null instead of failing when the list is missing or i is at or past its end.
     */
    public MeasureData getMeasureDataAt(int i) {
        if (measureDatas != null && measureDatas.size() > i) {
            return measureDatas.get(i);
        } else {
            return null;
        }

    }

    public void setMeasureDatas(
            ArrayList<MeasureData> measureDatas) {
        this.measureDatas = measureDatas;
    }

    public void addMeasureDatas(
            MeasureData measureData) {

        if (measureDatas == null)
            measureDatas = new ArrayList<MeasureData>();

        this.measureDatas.add(measureData);
    }

    public int getMeasureCount() {
        return measureDatas != null ? measureDatas.size() : 0;

    }

    public ArrayList<Double> getDimensionDatas() {
        return measureValuesForDimensions;
    }

    public Double getDimensionMeasureValueAt(int i) {
        if (measureValuesForDimensions != null && measureValuesForDimensions.size() > i) {
            return measureValuesForDimensions.get(i);
        } else {
            return null;
        }
    }

    /**
     * Value divided by the largest value. For example, values [2, 8, 4] give max 8, so index 2
     * yields 0.5. When max is 0, the double division gives NaN or Infinity rather than throwing.
     */
    public float getDimensionMeasureValueRatio(int i) {
        if (measureValuesForDimensions != null && measureValuesForDimensions.size() > i) {
            return (float) (measureValuesForDimensions.get(i) / max);
        } else {
            return 0.0f;
        }
    }

    /**
     * An empty list gives 0. The first element seeds the maximum, so a list of only negative
     * numbers returns a negative result.
     */
    public static double max(List<Double> list) {

        if (list.size() == 0) {
            return 0;
        }

        double max = list.get(0);
        int count = list.size();
        for (int i = 1; i < count; i++) {
            max = Math.max(max, list.get(i));
        }

        return max;
    }

    public void setDimensionDatas(
            ArrayList<Double> dimensionDatas, int type, String sortingValueType) {
        // Keeps the caller's list itself, so the sorts below reorder that same list in place.
        this.measureValuesForDimensions = dimensionDatas;
        if (measureValuesForDimensions != null) {
            max = max(dimensionDatas);
            if (type == 2) {
                sortDimentionNameVise(sortingValueType);
            } else {
                sortDimentionValueVise();
            }
            // Records the type used, so sortDimensionDatas skips a re-sort for the same type.
            if (oldOrientation != type)
                oldOrientation = type;
        }

    }

    /**
     * Does nothing when there are no values or the type matches the last sort. Otherwise it
     * recomputes max and sorts as setDimensionDatas does.
     */
    public void sortDimensionDatas(int type, String sortingValueType) {

        if (measureValuesForDimensions != null && oldOrientation != type) {
            oldOrientation = type;
            max = max(measureValuesForDimensions);
            if (type == 2) {
                sortDimentionNameVise(sortingValueType);
            } else {
                sortDimentionValueVise();
            }
        }

    }

    /**
     * Appending does not update max; the ratio uses the old max until the next set or sort.
     */
    public void addDimentionDatas(Double dimensionData) {

        if (measureValuesForDimensions == null)
            measureValuesForDimensions = new ArrayList<Double>();

        this.measureValuesForDimensions.add(dimensionData);
    }

    public int getDimensionCount() {
        return measureValuesForDimensions != null ? measureValuesForDimensions
                .size() : 0;

    }

    /**
     * Returns -1 when no layout is attached. setCubeUniqueId likewise does nothing without a
     * layout.
     */
    public long getCubeUniqueId() {
        if (mOlapReportLayout != null) {
            return mOlapReportLayout.cubeObject.getUniqueRowId();
        }
        return -1;
    }

    public void setCubeUniqueId(long id) {

        if (mOlapReportLayout != null) {
            mOlapReportLayout.cubeObject.setUniqueRowId(id);
        }
    }

    /**
     * Reads positions through getOlapData, while the name sorts reach them through getRowAxis.
     */
    public COPosition getPositionAt(int index) {
        return mOlapReportLayout.getOlapData(tabId, controlId).rowAxis
                .getPositions().getPosition(index);
    }

    public int getPositionCount() {
        return mOlapReportLayout.getOlapData(tabId, controlId).rowAxis
                .getPositions().getSize();
    }

    private void sortDimentionNameVise(String dataType) {
        // "NUMBER" compares member names as integers; any other type compares them as text.
        if (dataType.equals("NUMBER")) {
            sortNymber();
        } else {
            sortText();
        }

    }

    /**
     * Exchange sort on the selected member's name. For each i, any later j with a smaller name is
     * moved to i, shifting the rest. The same move is applied to the values and to the positions,
     * so value k stays paired with position k. For example, names "10" and "2" put "2" first.
     */
    private void sortNymber() {
        ArrayList<Double> copy = measureValuesForDimensions;
        ArrayList<COPosition> positions = mOlapReportLayout.getRowAxis(tabId, controlId).getPositions();
        int count = positions.size();
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                String s1 = positions.get(i).getMembers().get(selectedMemberIndex).getName();
                String s2 = positions.get(j).getMembers().get(selectedMemberIndex).getName();
                // Stays 0 when the name does not parse as an int, so non-numeric names sort as 0.
                int i1 = 0;
                int i2 = 0;
                try {
                    i1 = Integer.parseInt(s1);
                } catch (Exception e) {
                }
                try {
                    i2 = Integer.parseInt(s2);
                } catch (Exception e) {
                }

                if (i1 > i2) {
                    copy.add(i, copy.remove(j));
                    positions.add(i, positions.remove(j));
                }

            }
        }
    }

    /**
     * Same move scheme as sortNymber, ordered alphabetically while ignoring case.
     */
    private void sortText() {
        ArrayList<Double> copy = measureValuesForDimensions;
        ArrayList<COPosition> positions = mOlapReportLayout.getRowAxis(tabId, controlId).getPositions();
        int count = positions.size();
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                if (positions.get(i).getMembers().get(selectedMemberIndex).getName()
                        .compareToIgnoreCase(positions.get(j).getMembers().get(selectedMemberIndex).getName()) > 0) {
                    copy.add(i, copy.remove(j));
                    positions.add(i, positions.remove(j));
                }


            }
        }

    }

    //Sort Data on Value
    public void sortDimentionValueVise() {

        // Sorts values in descending order. For example, [3, 7, 5] becomes [7, 3, 5] when i is 0,
        // then [7, 5, 3] when i is 1.
        ArrayList<Double> copy = measureValuesForDimensions;
        ArrayList<COPosition> positions = mOlapReportLayout.getOlapData(tabId, controlId).rowAxis.getPositions().getPositions();

        for (int i = 0; i < copy.size(); i++) {
            for (int j = i + 1; j < copy.size(); j++) {
                if (copy.get(i) < copy.get(j)) {
                    copy.add(i, copy.remove(j));
                    // Positions move only while j is inside the position list, so values beyond it
                    // are reordered on their own.
                    if (j < positions.size()) {
                        positions.add(i, positions.remove(j));
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,
                              int flags) {
        // The order of this array is the contract with the Parcel constructor: a new field must
        // take the same index in both. Primitives are boxed here and unboxed there.
        dest.writeArray(new Object[]{mOlapReportLayout, selectedMemberIndex,
                selectedMeasureIndex, visibleDimentinPositions,
                visibleDimentinPositions1, measureDatas,
                measureValuesForDimensions, max, oldOrientation,
                selectedMemberPosition, tabId, controlId});

    }

    /**
     * Rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<OlapReportViewState> CREATOR = new Creator<OlapReportViewState>() {
        @Override
        public OlapReportViewState createFromParcel(Parcel source) {
            return new OlapReportViewState(source);
        }

        @Override
        public OlapReportViewState[] newArray(int size) {
            return new OlapReportViewState[size];
        }
    };

    public OlapReportViewState(Parcel in) {

        // Reads with this class's loader, and each index mirrors writeToParcel. The Integer and
        // Double casts unbox the primitives written there.
        Object[] objects = in
                .readArray(getClass().getClassLoader());
        mOlapReportLayout = (OlapReportLayout) objects[0];
        selectedMemberIndex = (Integer) objects[1];
        selectedMeasureIndex = (ArrayList<Integer>) objects[2];
        visibleDimentinPositions = (HashMap<Integer, Integer>) objects[3];
        visibleDimentinPositions1 = (HashMap<Integer, String>) objects[4];
        measureDatas = (ArrayList<MeasureData>) objects[5];
        measureValuesForDimensions = (ArrayList<Double>) objects[6];
        max = (Double) objects[7];
        oldOrientation = (Integer) objects[8];
        selectedMemberPosition = (Integer) objects[9];
        tabId = (String) objects[10];
        controlId = (String) objects[11];

    }

    /**
     * Returns the value stored by setSelectedMemberPosition, which starts at 0.
     */
    public int getSelectedMemberPositionInWheel() {
        return selectedMemberPosition;
    }

    public void setSelectedMemberPosition(int selectedMemberPosition) {
        this.selectedMemberPosition = selectedMemberPosition;
    }

}
