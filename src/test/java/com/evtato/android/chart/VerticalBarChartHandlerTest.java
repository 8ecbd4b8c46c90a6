package com.evtato.android.chart;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartHelper;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.bean.DataSetRawDetailHandler;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.android.bean.xml.response.DataSetColumnBean;
import com.evtato.android.bean.xml.response.ResultSetBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ReportDBHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Analyses a dataset's rows as the analyze screen does for a bar chart, and reads back what the
 * chart holds.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalBarChartHandlerTest {

	@Test
	public void barsHoldEachRegionsTotalUnderItsLabel() {
		Context context = RuntimeEnvironment.getApplication();
		long rowId = ReportDBHelper.addDatesetToIPFMapping(7, 3);
		ResultSetBean rows = new ResultSetBean();
		rows.mColoumnBeanList = new ArrayList<>(Arrays.asList(column("REGION", "CHAR"), column("SALES", "NUMBER")));
		rows.rowSeparator = "~~";
		rows.columnSeparator = "{}";
		rows.rowData = "North{}10~~South{}5~~North{}20~~East{}12";
		new DataSetRawDetailHandler().parseAndInserIntoDB(rows, DBHelper.getDetailTableNameFromUniqueID(rowId),
				new ArrayList<>(Arrays.asList(new ColumnBean(), new ColumnBean())));

		DatasetSettingCollectionBean settings = new DatasetSettingCollectionBean();
		settings.setEntityId(7);
		settings.setIpfData(new IpfData("", 3));
		settings.setMetaList(new ArrayList<>(Arrays.asList(meta("REGION", "CHAR", 0), meta("SALES", "NUMBER", 1))));
		AnalyzeBean analyzeBean = new AnalyzeBean();
		analyzeBean.setMeasureAndDimensionIndices(settings.getMetaList());
		analyzeBean.chartType = AnalyzeBean.ChartType.COMPARISION;
		analyzeBean.updateCurrentDimensionIndex(0, settings);
		ChartMeasureBean sales = new ChartMeasureBean(settings.getMetaList().get(1), 0);
		sales.fetchValues(analyzeBean);
		analyzeBean.putMeasuresBean("SALES", sales);
		ChartHelper.updateMeasureMapProperty(analyzeBean);
		analyzeBean.loadDimensionLabels("Others");

		BarChart chart = (BarChart) new VerticalBarChartHandler(context, analyzeBean, MaximizeMode.OFF).chartView;

		IDataSet<?> bars = chart.getData().getDataSetByIndex(0);
		XAxis xAxis = chart.getXAxis();
		Map<String, Float> totals = new HashMap<>();
		for (int i = 0; i < bars.getEntryCount(); i++) {
			Entry bar = bars.getEntryForIndex(i);
			totals.put(xAxis.getValueFormatter().getFormattedValue(bar.getX(), xAxis), bar.getY());
		}
		Map<String, Float> expected = new HashMap<>();
		expected.put("North", 30f);
		expected.put("East", 12f);
		expected.put("South", 5f);
		assertEquals(expected, totals);
		assertEquals("SALES", bars.getLabel());
	}

	private static DataSetColumnBean column(String name, String type) {
		DataSetColumnBean column = new DataSetColumnBean();
		column.name = name;
		column.dataTypeName = type;
		return column;
	}

	private static DatasetMetaColoumnInfo meta(String name, String type, int index) {
		DatasetMetaColoumnInfo meta = new DatasetMetaColoumnInfo();
		meta.setColoumnName(name);
		meta.setColoumnCaption(name);
		meta.setColoumnType(type);
		meta.setColumnBaseIndex(index);
		return meta;
	}
}
