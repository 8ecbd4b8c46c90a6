/*
 * Builds an ad hoc report definition from an XML stream with Android SAX element listeners, and
 * moves it across Parcels. create registers a listener on each element path under
 * DATASET/DATA/IRLDATA/IRL/APX and then calls parse, and the listeners write into the new bean as
 * elements open or close. Fields, groups, summaries and sort orders go into the first GridBean of
 * gridBeanList, while filters, charts, the matrix and formulas go into their own fields. The
 * Parcel form is a single Object array whose order must match between writeToParcel and the Parcel
 * constructor, and clone round-trips the bean through such a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.MtxFmlas;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class AdhocReportDefResponseBean extends BaseAdhocReportDefResponseBean {
	
	/**
	 * Android calls this when a Parcel holds this class. clone also reaches it through
	 * Parcel.readValue, which finds the CREATOR field and hands the Parcel to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AdhocReportDefResponseBean> CREATOR = new Creator<AdhocReportDefResponseBean>() {
		@Override
		public AdhocReportDefResponseBean createFromParcel(Parcel in) {
			return new AdhocReportDefResponseBean(in);
		}
		
		@Override
		public AdhocReportDefResponseBean[] newArray(int size) {
			return new AdhocReportDefResponseBean[size];
		}
	};
	private static final String HIDE_DETAILS = "HIDE_DETAILS";
	private static final String MAXROWS = "MAXROWS";
	/**
	 * Both TEMPLATE_NAME and DATASOURCE_NAME are "NAME". They do not clash because each is read
	 * from the attributes of a different element.
	 */
	private static final String TEMPLATE_NAME = "NAME";
	private static final String OUTPUTFORMAT = "OUTPUTFORMAT";
	private static final String REMOVE_REPEATED_ROWS = "REMOVE_REPEATED_ROWS";
	private static final String TO_PROMPT_SORTORDERS = "TO_PROMPT_SORTORDERS";
	private static final String DATASOURCE_ID = "ID";
	private static final String DATASOURCE_NAME = "NAME";
	private static final String DATASOURCE_TYPE = "TYPE";
	
	/**
	 * These are set from TEMPLATE attributes. Each is null when the attribute is absent, since SAX
	 * Attributes.getValue returns null for a missing name.
	 */
	public String hideDetails;
	public String maxRows;
	public String nameTemplate;
	public String outputFormat;
	public String removeReaptedRows;
	public String toPromptSortOrders;
	public String reportTitle;
	public String type;
	
	/**
	 * Parsing does not add to these four lists, because the listeners add to gridBeanList.get(0)
	 * instead. They are filled only from a parcel, where createGridBean wraps them into a grid if
	 * the parcel has no grid list.
	 */
	public ArrayList<FieldBean> fieldBeanList;
	public ArrayList<GroupBean> groupBeanList;
	public ArrayList<SummaryBean> summaryBeanList;
	public ArrayList<SortOrderByBean> sortOrderByList;
	
	
	/**
	 * All listeners must be attached before parse runs, because the SAX root only dispatches to
	 * listeners already registered on its elements.
	 */
	public static BaseAdhocReportDefResponseBean create(final Context context, final InputStream xmlStringInputStream) {
		final AdhocReportDefResponseBean bean = new AdhocReportDefResponseBean();
		
		final RootElement root = new RootElement("DATASET");
		
		pullMatadata(root, bean);
		pullData(root, bean);
		
		parse(context, root, xmlStringInputStream, null);
		
		return bean;
	}
	
	private static void pullData(final RootElement root, final AdhocReportDefResponseBean bean) {
		// Each getChild call names one nesting level, so the listeners below fire only for
		// elements at exactly DATASET/DATA/IRLDATA/IRL/APX/... and not for same-named tags
		// elsewhere.
		final Element apx = root.getChild("DATA")
				.getChild("IRLDATA")
				.getChild("IRL")
				.getChild("APX");
		
		pullTemplateData(apx, bean);
		pullDataSourceData(apx, bean);
		pullFMLAS(apx, bean);
		pullFieldList(apx, bean);
		pullGroupList(apx, bean);
		pullSummaryList(apx, bean);
		pullSortOrderData(apx, bean);
		pullFilterList(apx, bean);
		pullChartList(apx, bean);
		pullMatrix(apx, bean);
	}
	
	/**
	 * TEMPLATE data lives in attributes, so it is read on the start tag. REPORT_TITLE is text, so
	 * it is read on the end tag, once the whole body is known.
	 */
	private static void pullTemplateData(Element apx, final AdhocReportDefResponseBean bean) {
		apx.getChild("TEMPLATE").setStartElementListener(
				new StartElementListener() {
					@Override
					public void start(final Attributes attributes) {
						bean.hideDetails = attributes.getValue(HIDE_DETAILS);
						bean.maxRows = attributes.getValue(MAXROWS);
						bean.nameTemplate = attributes.getValue(TEMPLATE_NAME);
						bean.outputFormat = attributes.getValue(OUTPUTFORMAT);
						bean.removeReaptedRows = attributes.getValue(REMOVE_REPEATED_ROWS);
						bean.toPromptSortOrders = attributes.getValue(TO_PROMPT_SORTORDERS);
					}
		});
		
		apx.getChild("REPORT_TITLE").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						bean.reportTitle = body;
					}
				});
	}
	
	private static void pullDataSourceData(Element apx, final AdhocReportDefResponseBean bean) {
		apx.getChild("DATASOURCE").setStartElementListener(
				new StartElementListener() {
					@Override
					public void start(final Attributes attributes) {
						// id and nameDataSource are inherited fields, not declared in this class.
						bean.id = attributes.getValue(DATASOURCE_ID);
						bean.nameDataSource = attributes.getValue(DATASOURCE_NAME);
						bean.type = attributes.getValue(DATASOURCE_TYPE);
					}
				});
	}
	
	private static void pullFMLAS(Element apx, final AdhocReportDefResponseBean bean) {
		MtxFmlas.pullXML(apx.getChild("FMLAS"), new XmlBean.StartEndListener<MtxFmlas>() {
			@Override
			public void end(final MtxFmlas object) {
				bean.mtxFmlas = object;
			}
		});
	}
	
	private static void pullFieldList(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		FieldBean.pullXML(apx.getChild("FIELDS").getChild("FIELD"), new XmlBean.StartEndListener<FieldBean>() {
			@Override
			public void end(final FieldBean object) {
				// This relies on gridBeanList holding at least one GridBean, which the no-arg
				// constructor adds. An empty list would make get(0) throw
				// IndexOutOfBoundsException.
				bean.gridBeanList.get(0).getFieldBeanList().add(object);
			}
		});
	}
	
	private static void pullGroupList(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		GroupBean.pullXML(apx.getChild("GROUPS").getChild("GROUP"), new XmlBean.StartEndListener<GroupBean>() {
			@Override
			public void end(final GroupBean object) {
				bean.gridBeanList.get(0).getGroupBeanList().add(object);
			}
		});
	}
	
	private static void pullSummaryList(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		SummaryBean.pullXML(apx.getChild("SUMMARIES").getChild("SUMMARY"),
				new XmlBean.StartEndListener<SummaryBean>() {
					@Override
					public void end(final SummaryBean object) {
						bean.gridBeanList.get(0).getSummaryBeanList().add(object);
					}
				});
	}
	
	private static void pullFilterList(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		FilterBean.pullXML(apx.getChild("FILTERS").getChild("FILTER"), new XmlBean.StartEndListener<FilterBean>() {
			@Override
			public void end(final FilterBean object) {
				// Only a non-null filter is flagged as a server filter. The add runs in either
				// case, so a null delivered here would still enter the list.
				if(object != null)
					object.setServerFilter(true);
				bean.filterBeanList.add(object);
			}
		});
	}
	
	private static void pullSortOrderData(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		SortOrderByBean.pullXML(apx.getChild("SORTORDERS").getChild("SORTBY"),
				new XmlBean.StartEndListener<SortOrderByBean>() {
					@Override
					public void end(final SortOrderByBean object) {
						bean.gridBeanList.get(0).getSortOrderByList().add(object);
					}
				});
	}
	
	private static void pullChartList(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		// A chart may appear as a single CHART directly under APX or as CHART entries under
		// CHARTS. Both paths append to the same list in document order.
		ChartBean.pullXML(apx.getChild("CHART"),
				new XmlBean.StartEndListener<ChartBean>() {
					@Override
					public void end(final ChartBean object) {
						bean.chartBeanList.add(object);
					}
				});
		ChartBean.pullXML(apx.getChild("CHARTS").getChild("CHART"),
				new XmlBean.StartEndListener<ChartBean>() {
					@Override
					public void end(final ChartBean object) {
						bean.chartBeanList.add(object);
					}
				});
	}
	
	private static void pullMatrix(final Element apx, final BaseAdhocReportDefResponseBean bean) {
		MatrixBean.pullXML(apx.getChild("MATRIX"),
				new XmlBean.StartEndListener<MatrixBean>() {
					@Override
					public void end(final MatrixBean object) {
						// If the XML held several MATRIX elements under APX, the last one to close
						// would win.
						bean.matrixBean = object;
					}
				});
	}
	
	/**
	 * Entries are read in the same order writeToParcel writes them. Indices 0 to 15 must always
	 * exist. For example, an array of length 16 runs createGridBean and leaves matrixBean,
	 * layoutInfoBean and mtxFmlas unset, while a length of 20 reads every entry.
	 */
	public AdhocReportDefResponseBean(Parcel in) {
		final Object[] dataArray = in.readArray(this.getClass().getClassLoader());
		int count = 0;
		hideDetails = (String)dataArray[count++];
		maxRows = (String) dataArray[count++];
		nameTemplate = (String) dataArray[count++];
		outputFormat = (String) dataArray[count++];
		removeReaptedRows  = (String) dataArray[count++];
		toPromptSortOrders = (String) dataArray[count++];
		reportTitle = (String) dataArray[count++];
		id = (String) dataArray[count++];
		nameDataSource = (String) dataArray[count++];
		type = (String) dataArray[count++];
		fieldBeanList = (ArrayList<FieldBean>) dataArray[count++];
		groupBeanList = (ArrayList<GroupBean>) dataArray[count++];
		summaryBeanList = (ArrayList<SummaryBean>) dataArray[count++];
		filterBeanList = (ArrayList<FilterBean>) dataArray[count++];
		sortOrderByList = (ArrayList<SortOrderByBean>) dataArray[count++];
		chartBeanList = (ArrayList<ChartBean>) dataArray[count++];
		// Older parcels carry no grid list; rebuild it from the flat lists
		if(dataArray.length > count)
			gridBeanList = (ArrayList<GridBean>) dataArray[count++];
		else {
			createGridBean();
		}
		
		// Each trailing entry is read only if the array reaches it. For example, a length of 18
		// sets gridBeanList and matrixBean but not layoutInfoBean or mtxFmlas.
		if(dataArray.length > count)
			matrixBean = (MatrixBean) dataArray[count++];
		if(dataArray.length > count)
			layoutInfoBean = (AdhocReportLayoutBean) dataArray[count++];
		if(dataArray.length > count)
			mtxFmlas = (MtxFmlas) dataArray[count++];
	}
	
	/**
	 * Builds a one-grid list from the four flat lists read earlier, so code that reads
	 * gridBeanList.get(0) still works. Filters and charts stay outside the grid.
	 */
	private void createGridBean() {
		gridBeanList = new ArrayList<GridBean>();
		final GridBean bean = new GridBean();
		bean.setFieldBeanList(fieldBeanList);
		bean.setGroupBeanList(groupBeanList);
		bean.setSummaryBeanList(summaryBeanList);
		bean.setSortOrderByList(sortOrderByList);
		gridBeanList.add(bean);
	}
	
	/**
	 * The single empty GridBean at index 0 is the target for the field, group, summary and
	 * sort-order listeners registered in create.
	 */
	public AdhocReportDefResponseBean() {
		fieldBeanList = new ArrayList<FieldBean>();
		groupBeanList = new ArrayList<GroupBean>();
		summaryBeanList = new ArrayList<SummaryBean>();
		filterBeanList = new ArrayList<FilterBean>();
		sortOrderByList = new ArrayList<SortOrderByBean>();
		chartBeanList = new ArrayList<ChartBean>();
		gridBeanList = new ArrayList<GridBean>();
		gridBeanList.add(new GridBean());
	}
	
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int count = 0;
		// The size 20 must equal the number of assignments below. Appending a new field means
		// raising it and reading the field last in the Parcel constructor behind a length check,
		// so shorter arrays still load.
		final Object[] dataArray = new Object[20];
		
		dataArray[count++] = hideDetails;
		dataArray[count++] = maxRows;
		dataArray[count++] = nameTemplate;
		dataArray[count++] = outputFormat;
		dataArray[count++] = removeReaptedRows;
		dataArray[count++] = toPromptSortOrders;
		dataArray[count++] = reportTitle;
		dataArray[count++] = id;
		dataArray[count++] = nameDataSource;
		dataArray[count++] = type;
		dataArray[count++] = fieldBeanList;
		dataArray[count++] = groupBeanList;
		dataArray[count++] = summaryBeanList;
		dataArray[count++] = filterBeanList;
		dataArray[count++] = sortOrderByList;
		dataArray[count++] = chartBeanList;
		dataArray[count++] = gridBeanList;
		dataArray[count++] = matrixBean;
		dataArray[count++] = layoutInfoBean;
		dataArray[count++] = mtxFmlas;
		
		// writeArray writes each element with writeValue. Each entry must therefore be null or a
		// type Parcel can write, such as a String, a List or a Parcelable.
		dest.writeArray(dataArray);
	}

	@Override
	public BaseAdhocReportDefResponseBean clone() {
		final Parcel tempParcel = Parcel.obtain();
		tempParcel.writeValue(this);
		tempParcel.setDataPosition(0);
		final AdhocReportDefResponseBean bean = (AdhocReportDefResponseBean) tempParcel.readValue(AdhocReportDefResponseBean.class.getClassLoader());
		tempParcel.recycle();
		return bean;
	}
}
