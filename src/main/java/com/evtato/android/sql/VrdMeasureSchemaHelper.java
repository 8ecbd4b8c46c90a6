/*
 * Describes the SQLite table that holds one chart's data: fixed _id, CAPTURESNAPSHOT and
 * IS_PREDICTED columns, one VALUE column per x-field, then four columns per series. The
 * constructor takes the chart from the report object and builds an in-memory column list in the
 * same order the static query builder writes the table, so indexOf on that list gives column
 * positions for the index getters. The table name comes from the report id, the chart name and an
 * optional split dimension, and is quoted for use in SQL.
 */
package com.evtato.android.sql;

import android.text.TextUtils;

import com.evtato.android.bean.xml.response.adhoc.VrdChart;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdSeries;
import com.evtato.android.bean.xml.response.adhoc.VrdSeriesNum;
import com.evtato.android.bean.xml.response.adhoc.VrdXField;
import com.evtato.android.bean.xml.response.adhoc.VrdXFields;

import java.util.ArrayList;

public class VrdMeasureSchemaHelper extends BaseSchema {

	public static final String COLUMN_CAPTURESNAPSHOT = "CAPTURESNAPSHOT";
	public static final String COLUMN_IS_PREDICTED = "IS_PREDICTED";

	/**
	 * Series columns are keyed by series.id, so id 3 gives SERIES_3_HYPERLINC. The table builder
	 * uses the same helpers, so the names always agree.
	 */
	public static String getSeriesHyperlinkColumnName(VrdSeries series) {

		return "SERIES" + "_" + series.id + "_" + "HYPERLINC";
	}

	public static String getSeriesToolTipValueColumnName(VrdSeries series) {

		return "SERIES" + "_" + series.id + "_" + "TOOLTIP" + "_" + "VALUE";
	}

	public static String getSeriesToolTipToAppendColumnName(VrdSeries series) {

		return "SERIES" + "_" + series.id + "_" + "TOOLTIP" + "_" + "TO" + "_" + "APPEND";
	}

	public static String getSeriesValueColumnName(VrdSeries series) {

		return "SERIES" + "_" + series.id + "_" + "VALUE";
	}

	/**
	 * The x-field's datafield is used as it stands, so the name may hold characters that need
	 * quoting. The query builder wraps it in double quotes.
	 */
	public static String getXFieldValueColumnName(VrdXField xField) {
		return xField.datafield +"_VALUE";
	}

	/**
	 * Returns null instead of throwing when pos is at or beyond the column count.
	 */
	public String getColumName(int pos){
		if(columns != null && columns.size() > pos)
			return columns.get(pos);
		else return null;
	}

	protected long reportUID;
	protected final VrdChart chart;

	private ArrayList<String> columns;
	private String splitDimenName;

	public VrdMeasureSchemaHelper(long reportUID, VrdObject vrdObject) {
		this(reportUID, vrdObject, null);
	}

	/**
	 * Brackets are stripped from the split dimension name, so "[Region]" becomes "Region". A null
	 * or empty name leaves the field null.
	 */
	public VrdMeasureSchemaHelper(long reportUID, VrdObject vrdObject, String splitDimenName) {
		if(!TextUtils.isEmpty(splitDimenName))
			this.splitDimenName = splitDimenName.replaceAll("\\[", "").replaceAll("\\]", "");
		this.reportUID = reportUID;
		chart = vrdObject.objectsDef.getChart();

		createColumns(chart);
	}

	/**
	 * Order matters. With two x-fields, the first series' VALUE sits at 5, HYPERLINC at 6,
	 * TOOLTIP_TO_APPEND at 7 and TOOLTIP_VALUE at 8.
	 */
	private void createColumns(VrdChart vrdChart) {

		VrdSeriesNum seriesenum = vrdChart.seriesenum;
		ArrayList<VrdXField> xfields = vrdChart.xfields.xFields;
		ArrayList<VrdSeries> series = seriesenum.series;

		columns = new ArrayList<String>();
		columns.add("_id");
		columns.add(COLUMN_CAPTURESNAPSHOT);
		columns.add(COLUMN_IS_PREDICTED);

		for (int i = 0; i < xfields.size(); i++) {

			VrdXField xField = xfields.get(i);
			columns.add(getXFieldValueColumnName(xField));
		}

		for (int i = 0; i < series.size(); i++) {
			VrdSeries se_ries = series.get(i);
			columns.add(getSeriesValueColumnName(se_ries));
			columns.add(getSeriesHyperlinkColumnName(se_ries));
			columns.add(getSeriesToolTipToAppendColumnName(se_ries));
			columns.add(getSeriesToolTipValueColumnName(se_ries));
		}
	}

	/**
	 * Returns -1 when the generated name is not in the list.
	 */
	public int getIndexOfDimension(int pos) {
		VrdXField field = chart.xfields.get(pos);
		String searchColumnName = getXFieldValueColumnName(field);
		return columns.indexOf(searchColumnName);
	}

	/**
	 * pos indexes the chart's series list, not the column list.
	 */
	public int getIndexOfMeasure(int pos) {
		
		VrdSeries se_ries = chart.seriesenum.series.get(pos);
		String searchColumnName = getSeriesValueColumnName(se_ries);
		return columns.indexOf(searchColumnName);
	}
	
	public int getIndexOfExtraMeasureToolTipInfo(int pos) {
		
		VrdSeries se_ries = chart.seriesenum.series.get(pos);
		String searchColumnName = getSeriesToolTipValueColumnName(se_ries);
		return columns.indexOf(searchColumnName);
	}

	public int getIndexOfIsPredicted() {

		return columns.indexOf(COLUMN_IS_PREDICTED);
	}

	/**
	 * Each series VALUE column takes the series datatype as its SQL type, and every other
	 * per-series column is TEXT. Only the last series omits the trailing comma, so the list closes
	 * before the parenthesis.
	 */
	public static String createChartDataTableQueryForAdhocReportControlFromColumns(
			VrdChart vrdChart, String tableName) {

		VrdSeriesNum seriesenum = vrdChart.seriesenum;
		VrdXFields xfields = vrdChart.xfields;

		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append(tableName);
		queryBuffer.append(" (").append("_id").append(
				" INTEGER PRIMARY KEY AUTOINCREMENT,");

		queryBuffer.append(" ").append(COLUMN_CAPTURESNAPSHOT).append(
				" INTEGER ,");
		queryBuffer.append(" ").append(COLUMN_IS_PREDICTED).append(
				" INTEGER ,");

		ArrayList<VrdXField> xFields = xfields.xFields;
		for (int i = 0; i < xFields.size(); i++) {
			VrdXField xField = xFields.get(i);
			queryBuffer.append(" \"").append(getXFieldValueColumnName(xField)).append(
					"\" TEXT ,");
		}

		ArrayList<VrdSeries> series = seriesenum.series;
		for(int i = 0; i < series.size(); i++) {
			VrdSeries _series = series.get(i);
			queryBuffer.append(" ").append("\"").append(getSeriesValueColumnName(_series)).append("\"").append(" ").append(_series.datatype).append(", ");

			queryBuffer.append(" ").append("\"").append(getSeriesHyperlinkColumnName(_series)).append("\"").append(" ").append("TEXT").append(", ");

			queryBuffer.append(" ").append("\"").append(getSeriesToolTipToAppendColumnName(_series)).append("\"").append(" ").append("TEXT").append(", ");

			queryBuffer.append(" ").append("\"").append(getSeriesToolTipValueColumnName(_series)).append("\"").append(" ").append("TEXT");
			if(i < series.size() - 1) {
				queryBuffer.append(", ");
			}
		}

		queryBuffer.append(" );");

		return queryBuffer.toString();
	}

	@Override
	public String getTableName() {

		return getTableName(false,"");
	}
	/**
	 * A name such as Sales becomes [Sales]. A name that already contains ] cannot sit inside
	 * brackets, so it is wrapped in double quotes instead.
	 */
	public String getTableName(boolean isTemp ,String prefix) {
		String tName =ReportDBHelper.getChartDataTableNameFromUniqueID(reportUID,
				chart.name, splitDimenName, isTemp, prefix);
		if(tName.indexOf("]") == -1)
			return "["+tName+"]";
		else return "\""+tName+"\"";
	}

	/**
	 * forUpgrade is passed as the isTemp argument, with an empty prefix.
	 */
	@Override
	public String getTableName(boolean forUpgrade) {
		return getTableName(forUpgrade,"");
	}
}
