package com.torvenex.grid;

/**
 * Row and column of a grid cell; -1 stands for a whole row or column. Equal positions are equal
 * keys, so listeners can be looked up by a new instance.
 */
public class GridCellPosition {

	public int row;
	public int column;

	public GridCellPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GridCellPosition))
			return false;
		GridCellPosition position = (GridCellPosition) o;
		return row == position.row && column == position.column;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: (2, 3) hashes to 65, the header corner (-1, -1) to -32.
		return 31 * row + column;
	}
}
