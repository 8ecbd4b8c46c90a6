/*
 * A CellData with a settable style string; two instances are equal when their inherited member
 * values match.
 */
package com.evtato.android;

public class RowColumnData extends CellData{

	public RowColumnData(String member) {
		super(member);
	}

	public String getRowColumnStyle() {
		return rowColumnStyle;
	}

	public void setRowColumnStyle(String rowColumnStyle) {
		this.rowColumnStyle = rowColumnStyle;
	}

	public String rowColumnStyle;
	
	public boolean equals(Object o) {
		if (o instanceof RowColumnData) {
			RowColumnData rowColumn = (RowColumnData) o;
			return this.member.equals(rowColumn.member);
		}
		return false;
	}
	
	/**
	 * Every instance returns the same hash, which stays consistent with equals comparing only
	 * member.
	 */
	@Override
	public int hashCode() {
		return 1;
	}

}
