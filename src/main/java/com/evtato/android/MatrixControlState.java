/*
 * Holds a matrix control's selection state: the outer and inner column dimension indices, the
 * selected row dimension index, and member ids keyed by level. writeToParcel stores the four
 * values as one array, and the Parcel constructor reads them back by position, so both must keep
 * the same order.
 */
package com.evtato.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class MatrixControlState implements Parcelable{
	/**
	 * Marks a dimension index that has not been chosen; all three indices start at this value.
	 */
	public static final int INVALID_INDEX = -1;
	int outerColumnDimensionIndex;
	int innerColumnDimensionIndex;
	int selectedRowDimensionIndex;
	/**
	 * Member id per level; setSelectedMember replaces any id already stored for a level, and
	 * getMemberIdForLevel returns null for a level never set.
	 */
	private HashMap<Integer, String> selectedMembers;
	
	public MatrixControlState() {
		selectedMembers = new HashMap<Integer, String>();
		this.outerColumnDimensionIndex = INVALID_INDEX;
		this.selectedRowDimensionIndex = INVALID_INDEX;
		this.innerColumnDimensionIndex = INVALID_INDEX;
	}
	
	public MatrixControlState(Parcel in) {
		// Slots 0 to 3 hold the member map and the outer, row and inner indices, in the order
		// writeToParcel writes them; the indices come back as boxed Integers and are unboxed here.
		Object state[] = in.readArray(this.getClass().getClassLoader());
		this.selectedMembers = (HashMap<Integer, String>) state[0];
		this.outerColumnDimensionIndex = (Integer)state[1];
		this.selectedRowDimensionIndex = (Integer)state[2];
		this.innerColumnDimensionIndex = (Integer)state[3];
	}

	public int getOuterColumnDimensionIndex() {
		return outerColumnDimensionIndex;
	}

	public void setOuterColumnDimensionIndex(int outerColumnDimensionIndex) {
		this.outerColumnDimensionIndex = outerColumnDimensionIndex;
	}

	public int getSelectedRowDimensionIndex() {
		return selectedRowDimensionIndex;
	}

	public void setSelectedRowDimensionIndex(int selectedRowDimensionIndex) {
		this.selectedRowDimensionIndex = selectedRowDimensionIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The map is written through Parcel's generic value handling, so its Integer keys and
		// String values must stay types a Parcel can write.
		out.writeArray(new Object[] {selectedMembers, outerColumnDimensionIndex, selectedRowDimensionIndex, innerColumnDimensionIndex});
	}
	
	public HashMap<Integer, String> getSelectedMembers() {
		return selectedMembers;
	}

	public void setSelectedMembers(HashMap<Integer, String> selectedMembers) {
		this.selectedMembers = selectedMembers;
	}
	
	public void setSelectedMember(int level, String memberId) {
		this.selectedMembers.put(level, memberId);
	}
	
	public String getMemberIdForLevel(int level) {
		return this.selectedMembers.get(level);
	}

	public int getInnerColumnDimensionIndex() {
		return innerColumnDimensionIndex;
	}

	public void setInnerColumnDimensionIndex(int innerColumnDimensionIndex) {
		this.innerColumnDimensionIndex = innerColumnDimensionIndex;
	}

	/**
	 * Android uses this creator to rebuild a MatrixControlState from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<MatrixControlState> CREATOR
    		= new Parcelable.Creator<MatrixControlState>() {
		@Override
		public MatrixControlState createFromParcel(Parcel in) {
			return new MatrixControlState(in);
		}

		@Override
		public MatrixControlState[] newArray(int size) {
			return new MatrixControlState[size];
		}
	};
}
