/*
 * Declares the data source a crosstab view draws from: per-axis dimensions and members, grid row
 * and column counts with their sizes, cell values, row and column headers, and the OLAP layout.
 * Only the contract appears here, with no behaviour of any implementation.
 */
package com.evtato.android.sql;

import com.evtato.android.CellData;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.enums.COAxisType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public interface IALCrossTabDataProvider {
	public void updateSelectedMember(COAxisType axisType,
			CODimension selectedDimension, COMember selectedMember);

	public int getIndexOfDimension(COAxisType axisType, CODimension dimension);

	public ArrayList<COMember> getMembers(long levelId, COAxisType axisType,
			CODimension dimension, boolean isFirstTime, boolean isZoomedMember);

	public int getDEFAULT_COLUMN_WIDTH();

	public COPosition getColumnPosition();

	public float getColumnWidth(int position);

	public int getRowCount();

	public int getColumnCount();

	public ArrayList<CellData> getCellData(int rowPosition, int columnPosition);

	public CellData getRowHeader(int rowPosition);

	/**
	 * Maps header cells to lists of cells for the given column position, so one column can carry
	 * more than one header entry.
	 */
	public HashMap<CellData, ArrayList<CellData>> getColumnHeader(
			int columnPosition);

	public CellData getSelectedRowDimenTitle();

	public CellData getSelectedColumnDimenTitle();

	public boolean isAxisSwapped();

	public COPosition getRowPosition();

	public float getRowHeight(int position);

	public boolean hasSufficientDataToDraw();

	public int getSelectedRowDimensionIndex();

	public int getSelectedColumnDimensionIndex();

	public CODimension getSelectedRowDimension();

	public CODimension getSelectedColumnDimension();

	/**
	 * LinkedHashMap keeps the insertion order of dimensions when iterated, so implementations can
	 * return them in display order.
	 */
	public LinkedHashMap<CODimension, COMember> getExtraRowMemberList();

	public LinkedHashMap<CODimension, COMember> getExtraColumnMemberList();

	public void updateLayout();

	public OlapReportLayout getLayout();

	public int getIndexOfMedmber(COMember member, CODimension dimension,
			COAxisType axisType);

	/**
	 * Declared without a modifier, but like every interface method it is still public and
	 * abstract.
	 */
	void reloadMembers(COAxisType axisType);
	
}
