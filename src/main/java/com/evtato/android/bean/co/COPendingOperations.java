/*
 * Holds the current and old position and member indices, an action code, a dimension name and a
 * layout for an operation, and carries them across a Parcel. The Parcel constructor reads the
 * seven values in the exact order writeToParcel writes them, so the two methods must change
 * together. The layout travels inside the same object array, so its type must be one
 * Parcel.writeValue can write.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;

public class COPendingOperations implements Parcelable{
	private int positionIdx;
	private int oldPositionIndex;
	private int memberIdx;
	private int oldMemberIndex;
	private OlapReportLayout olapReportLayout;
	private String dimensionUniqueName;
	/**
	 * An int code set by callers; this class never checks its value.
	 */
	private int action;
	
	
	
	public String getDimensionUniqueName() {
		return dimensionUniqueName;
	}
	public void setDimensionUniqueName(String dimensionUniqueName) {
		this.dimensionUniqueName = dimensionUniqueName;
	}
	public COPendingOperations() {
	}
	public int getOldMemberIndex() {
		return oldMemberIndex;
	}
	public void setOldMemberIndex(int oldMemberIndex) {
		this.oldMemberIndex = oldMemberIndex;
	}
	public int getOldPositionIndex() {
		return oldPositionIndex;
	}
	public void setOldPositionIndex(int oldPositionIndex) {
		this.oldPositionIndex = oldPositionIndex;
	}
	public int getPositionIdx() {
		return positionIdx;
	}
	public void setPositionIdx(int positionIdx) {
		this.positionIdx = positionIdx;
	}
	public int getMemberIdx() {
		return memberIdx;
	}
	public void setMemberIdx(int memberIdx) {
		this.memberIdx = memberIdx;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	
	public static final Parcelable.Creator<COPendingOperations> CREATOR = new Parcelable.Creator<COPendingOperations>() {
		public COPendingOperations createFromParcel(Parcel in) {
			return new COPendingOperations(in);
		}

		public COPendingOperations[] newArray(int size) {
			return new COPendingOperations[size];
		}
	};
	
	/**
	 * All seven entries are required. A shorter array throws ArrayIndexOutOfBoundsException, and a
	 * null integer entry throws on unboxing.
	 */
	public COPendingOperations(Parcel in){
		Object[] arr = in.readArray(getClass().getClassLoader());
		positionIdx = (Integer)arr[0];
		oldPositionIndex = (Integer)arr[1];
		memberIdx = (Integer)arr[2];
		oldMemberIndex = (Integer)arr[3];
		action = (Integer)arr[4];
		dimensionUniqueName = (String) arr[5];
		olapReportLayout = (OlapReportLayout) arr[6];
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public OlapReportLayout getOlapReportLayout() {
		return olapReportLayout;
	}
	public void setOlapReportLayout(OlapReportLayout olapReportLayout) {
		this.olapReportLayout = olapReportLayout;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the Parcel format read back by the constructor above.
		dest.writeArray(new Object[]{positionIdx,oldPositionIndex,memberIdx,oldMemberIndex,action,dimensionUniqueName,olapReportLayout});
		
		
	}
	
}
