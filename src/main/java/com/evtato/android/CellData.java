package com.evtato.android;

import com.evtato.android.bean.co.COMember;
import com.evtato.android.customtheme.GridCellStyle;

/**
 * Holds the text, position, style and member of one grid cell.
 */
public class CellData {



	public String cellText;
	public int cellRowPosition;
	/**
	 * Getter for property 'cellText'.
	 * 
	 * @return Value for property 'cellText'.
	 */
	public String getCellText() {
		return cellText;
	}

	/**
	 * Setter for property 'cellText'.
	 * 
	 * @param cellText
	 *            Value to set for property 'cellText'.
	 */
	public void setCellText(String cellText) {
		this.cellText = cellText;
	}

	/**
	 * Getter for property 'cellRowPosition'.
	 * 
	 * @return Value for property 'cellRowPosition'.
	 */
	public int getCellRowPosition() {
		return cellRowPosition;
	}

	/**
	 * Setter for property 'cellRowPosition'.
	 * 
	 * @param cellRowPosition
	 *            Value to set for property 'cellRowPosition'.
	 */
	public void setCellRowPosition(int cellRowPosition) {
		this.cellRowPosition = cellRowPosition;
	}

	/**
	 * Getter for property 'cellColumnPosition'.
	 * 
	 * @return Value for property 'cellColumnPosition'.
	 */
	public int getCellColumnPosition() {
		return cellColumnPosition;
	}

	/**
	 * Setter for property 'cellColumnPosition'.
	 * 
	 * @param cellColumnPosition
	 *            Value to set for property 'cellColumnPosition'.
	 */
	public void setCellColumnPosition(int cellColumnPosition) {
		this.cellColumnPosition = cellColumnPosition;
	}

	public int cellColumnPosition;

	/**
	 * rowPosition is ignored. Only the column is stored.
	 */
	public void setCellPosition(int rowPosition, int columnPosition) {
		this.cellColumnPosition = columnPosition;
	}

	public GridCellStyle style;

	public GridCellStyle getStyle() {
		return style;
	}

	public void setStyle(GridCellStyle style) {
		this.style = style;
	}

	public COMember member;

	public CellData(String createdCellText) {
		cellText = createdCellText;

	}

	public void setMember(COMember member) {
		this.member = member;
	}

	public COMember getMember() {
		return member;

	}

	/**
	 * The constant hash keeps equal cells in the same bucket, because equality can depend on
	 * member rather than identity. As a result, every cell collides in hash-based collections.
	 */
	@Override
	public int hashCode() {
		return 1;
	}
	
	public int objectDodeCode() {
		return super.hashCode();
	}

	/**
	 * The same instance is always equal to itself. Otherwise cells are equal when their members
	 * are equal; a cell whose member is null is equal only to itself.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof CellData)) {
			return false;
		}

		if(objectDodeCode() == ((CellData) object).objectDodeCode()){
			return true;
		}
		return member != null && member.equals(((CellData) object).member);

	}
}
