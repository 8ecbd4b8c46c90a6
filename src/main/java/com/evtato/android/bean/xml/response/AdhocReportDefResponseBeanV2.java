/*
 * Parses an ad hoc report definition from an XML stream into a bean, and lets that bean be
 * parcelled, deep-copied and written back out as XML. create builds a DATASET root and has
 * pullData attach one android.sax listener per section of DATA/IRLDATA/IRL/APX, then runs the
 * parse. Each listener fills its piece of the bean as its element ends, so the listeners fire in
 * document order, not in the order they were registered. For 1.x definitions the template listener
 * sets up a default grid and a single-pane layout, and most later listeners write into that grid
 * at index 0 or into that pane. writeToParcel and the Parcel constructor share one array order.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.XmlBean.StartEndListener;
import com.evtato.android.bean.xml.response.adhoc.ARLTemplate;
import com.evtato.android.bean.xml.response.adhoc.MtxFmlas;
import com.evtato.android.bean.xml.response.adhoc.PredictDatasciencefields;
import com.evtato.android.sql.ReportDBHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AdhocReportDefResponseBeanV2 extends BaseAdhocReportDefResponseBean {

	private static final String TAG_DATASCIENCEFIELDS = "DATASCIENCEFIELDS";

	public static final String TAG_CHART = "CHART";
	public static final String TAG_CHARTS = "CHARTS";
	public static final String TAG_TEMPLATE = "TEMPLATE";
	public static final String TAG_DATASOURCE = "DATASOURCE";
	public static final String TAG_FMLAS = "FMLAS";
	public static final String TAG_GRIDS = "GRIDS";
	public static final String TAG_MATRIX = "MATRIX";
	public static final String TAG_MATRICES = "MATRICES";
	public static final String TAG_MAPS = "MAPS";
	public static final String TAG_MAP = "MAP";
	public static final String TAG_FILTERS = "FILTERS";
	public static final String TAG_FILTER = "FILTER";
	public static final String TAG_APX = "APX";
	public static final String TAG_IRL = "IRL";
	public static final String TAG_IRLDATA = "IRLDATA";

	public static final String DATASOURCE_ID = "ID";
	public static final String DATASOURCE_NAME = "NAME";
	public static final String DATASOURCE_TYPE = "TYPE";
	public static final String MAXROWS = "MAXROWS";

	/**
	 * Data source type, taken from the TYPE attribute of DATASOURCE; null when the tag has no such
	 * attribute.
	 */
	public String type;


	/**
	 * All listeners must be attached before parse runs, because android.sax only reports elements
	 * that have listeners. The returned bean is filled in place by those listeners during the
	 * parse.
	 */
	public static BaseAdhocReportDefResponseBean create(Context context,
			InputStream in) {
		AdhocReportDefResponseBeanV2 bean = new AdhocReportDefResponseBeanV2();
		RootElement rootElement = new RootElement("DATASET");
		pullMatadata(rootElement, bean);
		pullData(rootElement, bean);
		parse(context, rootElement, in, null);
		return bean;
	}

	private static void pullData(RootElement rootElement,
			final AdhocReportDefResponseBeanV2 bean) {
		// Every section listener below hangs off this APX element, so only sections nested under
		// DATA/IRLDATA/IRL/APX of a DATASET root are read.
		Element irlElement = rootElement.getChild("DATA").getChild(TAG_IRLDATA).getChild(TAG_IRL)
				.getChild(TAG_APX);
		// TEMPLATE must end before FIELDS, GROUPS, SUMMARIES, SORTORDERS, ADHOC_CONDITIONS, MATRIX
		// and CHART in the document. Those listeners read gridBeanList index 0 or
		// template.arlversion, which the template listener provides.
		pullTemplateData(irlElement, bean);
		pullDataSourceData(irlElement, bean);
		pullDataScienceFields(irlElement, bean);
		pullFMLAS(irlElement, bean);
		pullFilterList(irlElement, bean);
		pullGrid(irlElement, bean);
		pullMatrix(irlElement, bean);
		pullMap(irlElement,bean);
		pullAdhocConditions(irlElement, bean);
		pullChartList(irlElement, bean);
		// A LAYOUT element, when present, replaces layoutInfoBean outright, including the default
		// layout and any controls added to it before LAYOUT ended.
		pullLayoutBean(irlElement, bean);
		pullGroupList(irlElement, bean);
		pullSummaryList(irlElement, bean);
		pullSortOrderData(irlElement, bean);
		pullFieldList(irlElement, bean);
	}

	/**
	 * This has the same wiring as pullData, but for a saved report, whose definition sits under
	 * DATA/REPORTARLXML instead of DATA/IRLDATA. No map listener is registered here, so MAP and
	 * MAPS elements are not read on this path.
	 */
	public static void pullDataForSavedReport(RootElement rootElement,
			final AdhocReportDefResponseBeanV2 bean){

		Element irlElement = rootElement.getChild("DATA").getChild("REPORTARLXML").getChild(TAG_IRL)
				.getChild(TAG_APX);
		pullTemplateData(irlElement, bean);
		pullDataSourceData(irlElement, bean);
		pullDataScienceFields(irlElement, bean);
		pullFMLAS(irlElement, bean);
		pullFilterList(irlElement, bean);
		pullGrid(irlElement, bean);
		pullMatrix(irlElement, bean);
		pullAdhocConditions(irlElement, bean);
		pullChartList(irlElement, bean);
		pullLayoutBean(irlElement, bean);
		pullGroupList(irlElement, bean);
		pullSummaryList(irlElement, bean);
		pullSortOrderData(irlElement, bean);
		pullFieldList(irlElement, bean);
	}

	private static void pullFieldList(
			Element irlElement, final AdhocReportDefResponseBeanV2 bean) {
		Element defElement = irlElement.getChild("FIELDS")
				.getChild("FIELD");
		FieldBean.pullXML(defElement, new StartEndListener<FieldBean>() {

			@Override
			public void end(FieldBean currentBean) {
				// The grid is made visible and gets a GRID control only once. For example, fields
				// with visibility false, true, true make the grid visible at the second field, and
				// the third finds it already visible.
				GridBean gridBean = bean.gridBeanList.get(0);
				gridBean.getFieldBeanList().add(currentBean);
				if (!gridBean.isVisible() && currentBean.isFieldVisible()) {
					gridBean.setVisible(true);
					// This needs layoutInfoBean to have a view at index 0 holding a pane at index
					// 0, as built for 1.x templates or parsed from LAYOUT.
					addControlInLayout(bean, gridBean.id, "GRID");
				}
			}

			// Appends a control with the given id and type to the first pane of the first view;
			// the matrix and chart listeners use identical helpers.
			private void addControlInLayout(
					AdhocReportDefResponseBeanV2 bean, String id, String type) {
				ARLPane pane = bean.layoutInfoBean.viewList.get(0).panes.panes.get(0);
				ARLControl control = new ARLControl();
				control.id = id;
				control.type = type;
				pane.controlls.controls.add(control);
			}
		});
	}

	private static void pullGroupList(Element irlElement,
			final BaseAdhocReportDefResponseBean bean) {
		Element groupsElement = irlElement.getChild("GROUPS")
				.getChild("GROUP");
		GroupBean.pullXML(groupsElement, new StartEndListener<GroupBean>() {

			@Override
			public void end(GroupBean currentBean) {
				//add group data in default grid.
				GridBean gridBean = bean.gridBeanList.get(0);
				gridBean.getGroupBeanList().add(currentBean);
			}
		});
	}
	
	
	private static void pullSummaryList(Element irlElement,
			final BaseAdhocReportDefResponseBean bean) {
		Element summaryElement = irlElement.getChild("SUMMARIES")
				.getChild("SUMMARY");
		SummaryBean.pullXML(summaryElement,
				new StartEndListener<SummaryBean>() {

					@Override
					public void end(SummaryBean currentBean) {
						//add summary data in default grid.
						GridBean gridBean = bean.gridBeanList.get(0);
						gridBean.getSummaryBeanList().add(currentBean);
					}
				});
	}
	
	private static void pullSortOrderData(Element irlElement,
			final BaseAdhocReportDefResponseBean bean) {

		Element sortOrdersElement = irlElement.getChild("SORTORDERS").getChild(
				"SORTBY");

		SortOrderByBean.pullXML(sortOrdersElement,
				new StartEndListener<SortOrderByBean>() {

					@Override
					public void end(SortOrderByBean currentBean) {
						//add sort order info in default grid
						GridBean gridBean = bean.gridBeanList.get(0);
						// SORTBY entries keep the order in which they appear in the document.
						gridBean.getSortOrderByList().add(currentBean);
					}
				});
	}

	private static void pullAdhocConditions(Element irlElement,
			final BaseAdhocReportDefResponseBean bean) {

		Element adhocElement = irlElement.getChild("ADHOC_CONDITIONS");

		ARLAdhocConditions.pullXML(adhocElement,
				new StartEndListener<ARLAdhocConditions>() {

					@Override
					public void end(
							ARLAdhocConditions currentBean) {

						//add conditions data in default grid.
						GridBean gridBean = bean.gridBeanList.get(0);
						// Each ADHOC_CONDITIONS element replaces the previous one, so only the
						// last is kept on the grid.
						gridBean.adhocConditions = currentBean;
					}
				});
	}

	private static void pullTemplateData(Element irlElement,
			final AdhocReportDefResponseBeanV2 bean) {
		irlElement.getChild(TAG_TEMPLATE);

		ARLTemplate.pullXML(irlElement.getChild(TAG_TEMPLATE),
				new StartEndListener<ARLTemplate>() {

					@Override
					public void end(ARLTemplate currentBean) {
						String arlversion = currentBean.getArlversion();
						// An empty or missing version is treated as 1.0 and stored back on the
						// template, so the matrix and chart listeners compare against the default.
						if (TextUtils.isEmpty(arlversion)) {
							arlversion = "1.0";
							currentBean.setArlversion(arlversion);
						}
						// Only 1.x definitions get the built layout and default grid. "1.0" or
						// "1.5" get them; for "2.0" neither is created, so grids and layout come
						// only from GRIDS and LAYOUT.
						if (arlversion.startsWith("1.")) {
							createLAyoutInfoBean(bean);
							GridBean gridBean = new GridBean();
							gridBean.id = ReportDBHelper.getDefaultGridId();
							gridBean.hideDetails = currentBean.getHideDetails();
							// The grid is inserted at index 0 so it stays the grid the section
							// listeners target, even if GRIDS entries were added earlier.
							bean.gridBeanList.add(0, gridBean);
						}
						bean.template = currentBean;
					}
				});
	}

	/**
	 * Create layout info bean holding a default view with a single empty
	 * pane.
	 */
	private static void createLAyoutInfoBean(AdhocReportDefResponseBeanV2 bean) {
		// Any existing layoutInfoBean is replaced. The view at index 0 and its pane at index 0 are
		// exactly what the addControlInLayout helpers reach for.
		bean.layoutInfoBean = new AdhocReportLayoutBean();
		
		// default view
		AdhocReportViewBean viewBean = new AdhocReportViewBean();
		viewBean.panes = new ARLPanes();
		ARLPane pane = new ARLPane();
		pane.controlls = new ARLControls();
		viewBean.panes.panes.add(pane);
		bean.layoutInfoBean.viewList.add(viewBean);
	}

	private static void pullDataSourceData(Element irlElement,
			final AdhocReportDefResponseBeanV2 bean) {
		Element dataElement = irlElement.getChild(TAG_DATASOURCE);
		dataElement.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				// These are read on the start tag, so they are set before any DATASOURCE children
				// are parsed; attributes missing from the tag give null.
				bean.id = attributes.getValue(DATASOURCE_ID);
				bean.nameDataSource = attributes.getValue(DATASOURCE_NAME);
				bean.type = attributes.getValue(DATASOURCE_TYPE);
			}
		});
	}

	private static void pullDataScienceFields(Element irlElement,
			final AdhocReportDefResponseBeanV2 bean) {
		Element datascienceElement = irlElement
				.getChild(TAG_DATASCIENCEFIELDS);
		PredictDatasciencefields.pullXML(datascienceElement,
				new StartEndListener<PredictDatasciencefields>() {
					@Override
					public void end(PredictDatasciencefields currentBean) {
						bean.datasciencefields = currentBean;
					}
				});
	}

	private static void pullFMLAS(Element irlElement,
			final AdhocReportDefResponseBeanV2 bean) {
		Element fmlaElement = irlElement.getChild(TAG_FMLAS);
		MtxFmlas.pullXML(fmlaElement,
				new StartEndListener<MtxFmlas>() {

					@Override
					public void end(MtxFmlas currentBean) {
						bean.mtxFmlas = currentBean;
					}
				});
	}

	private static void pullGrid(Element irlElement, final BaseAdhocReportDefResponseBean bean){
		Element gridElement = irlElement.getChild(TAG_GRIDS).getChild("GRID");
		
		GridBean.pullXML(gridElement, new StartEndListener<GridBean>() {

			@Override
			public void end(GridBean currentBean) {
				// Parsed grids are appended after the default grid, so for a 1.x definition whose
				// TEMPLATE came first they start at index 1.
				bean.gridBeanList.add(currentBean);
			}
		});

	}

	private static void pullMap(final Element irlElement, final BaseAdhocReportDefResponseBean bean){

		// MAP elements are accepted both wrapped in MAPS and directly under APX; both feed the
		// same list in document order.
		Element wrappedMapElement = irlElement.getChild(TAG_MAPS).getChild(TAG_MAP);

		MapBean.pullXML(wrappedMapElement, new StartEndListener<MapBean>() {

			@Override
			public void end(MapBean currentBean) {
				bean.mapBeanList.add(currentBean);
			}
		});

		Element mapElement = irlElement.getChild(TAG_MAP);

		MapBean.pullXML(mapElement, new StartEndListener<MapBean>() {

			@Override
			public void end(MapBean currentBean) {
				bean.mapBeanList.add(currentBean);
			}
		});

	}

	private static void pullMatrix(Element irlElement,
			final AdhocReportDefResponseBeanV2 bean) {

		Element mtxElement = irlElement.getChild(TAG_MATRIX);

		MatrixBean.pullXML(mtxElement, new StartEndListener<MatrixBean>() {

			@Override
			public void end(MatrixBean currentBean) {
				// A matrix without an id gets the default matrix id, which also becomes the id of
				// its layout control.
				if (TextUtils.isEmpty(currentBean.id)) {
					currentBean.id = ReportDBHelper.getDefaultMatrixId();
				}
				if (bean.template.arlversion.startsWith("1.")) {
					addControlInLayout(bean, currentBean.id,
							TAG_MATRIX);
				}
				// Only one matrix is kept: each MATRIX that ends, bare or under MATRICES, replaces
				// matrixBean, while each of them in a 1.x definition still adds a layout control.
				bean.matrixBean = currentBean;
			}

			private void addControlInLayout(
					AdhocReportDefResponseBeanV2 bean, String id, String type) {
				ARLPane pane = bean.layoutInfoBean.viewList.get(0).panes.panes.get(0);
				ARLControl control = new ARLControl();
				control.id = id;
				control.type = type;
				pane.controlls.controls.add(control);
			}
		});

		// The second shape is MATRIX nested in MATRICES, which is handled the same way as a bare
		// one.
		mtxElement = irlElement.getChild(TAG_MATRICES).getChild(
				TAG_MATRIX);
		MatrixBean.pullXML(mtxElement, new StartEndListener<MatrixBean>() {

			@Override
			public void end(MatrixBean currentBean) {
				if (TextUtils.isEmpty(currentBean.id)) {
					currentBean.id = ReportDBHelper.getDefaultMatrixId();
				}
				if (bean.template.arlversion.startsWith("1.")) {
					addControlInLayout(bean, currentBean.id,
							TAG_MATRIX);
				}
				bean.matrixBean = currentBean;
			}

			private void addControlInLayout(
					AdhocReportDefResponseBeanV2 bean, String id, String type) {
				ARLPane pane = bean.layoutInfoBean.viewList.get(0).panes.panes.get(0);
				ARLControl control = new ARLControl();
				control.id = id;
				control.type = type;
				pane.controlls.controls.add(control);
			}
		});

	}

	private static void pullFilterList(Element irlElement,
			final BaseAdhocReportDefResponseBean bean) {
		Element filterElement = irlElement.getChild(TAG_FILTERS);
		Element childFilterElement = filterElement.getChild(TAG_FILTER);
		FilterBean.pullXML(childFilterElement,
				new StartEndListener<FilterBean>() {

					@Override
					public void end(FilterBean currentBean) {
						// The null check only guards setServerFilter; the bean is added to the
						// list either way.
						if (currentBean != null) {
							currentBean.setServerFilter(true);
						}
						bean.filterBeanList.add(currentBean);
					}
				});
	}

	private static void pullLayoutBean(Element irlElement,
			final BaseAdhocReportDefResponseBean bean) {
		Element layoutElement = irlElement
				.getChild("LAYOUT");
		AdhocReportLayoutBean.pullXML(layoutElement,
				new StartEndListener<AdhocReportLayoutBean>() {

					@Override
					public void end(AdhocReportLayoutBean currentBean) {
						bean.layoutInfoBean = currentBean;
					}
				});
	}

	private static void pullChartList(Element irlElement,
			final AdhocReportDefResponseBeanV2 bean) {

		// for single chart.
		Element chartElement = irlElement.getChild(TAG_CHART);
		ChartBean.pullXML(chartElement, new StartEndListener<ChartBean>() {

			@Override
			public void end(ChartBean currentBean) {
				// A bare CHART always gets the default chart id, whatever id it carried, and that
				// id is also used for its layout control.
				currentBean.id = ReportDBHelper.getDefaultChartId();
				if (bean.template.arlversion.startsWith("1.")) {
					addControlInLayout(bean, currentBean.id,
							TAG_CHART);
				}
				bean.chartBeanList.add(currentBean);
			}

			private void addControlInLayout(
					AdhocReportDefResponseBeanV2 bean, String id, String type) {
				ARLPane pane = bean.layoutInfoBean.viewList.get(0).panes.panes.get(0);
				ARLControl control = new ARLControl();
				control.id = id;
				control.type = type;
				pane.controlls.controls.add(control);
			}
		});

		// for parsing multi chart's
		Element chartsElement = irlElement.getChild(TAG_CHARTS).getChild(
				TAG_CHART);
		ChartBean.pullXML(chartsElement, new StartEndListener<ChartBean>() {

			@Override
			public void end(ChartBean currentBean) {
				// Charts under CHARTS keep their own parsed id.
				if (bean.template.arlversion.startsWith("1.")) {
					addControlInLayout(bean, currentBean.id,
							TAG_CHART);
				}
				bean.chartBeanList.add(currentBean);
			}

			private void addControlInLayout(
					AdhocReportDefResponseBeanV2 bean, String id, String type) {
				ARLPane pane = bean.layoutInfoBean.viewList.get(0).panes.panes.get(0);
				ARLControl control = new ARLControl();
				control.id = id;
				control.type = type;
				pane.controlls.controls.add(control);
			}
		});
		
	}

	// ### Instance Methods

	public AdhocReportDefResponseBeanV2() {
		// Only these four lists are created here; matrixBean, layoutInfoBean, template and the
		// other references are not set by this constructor.
		this.filterBeanList = new ArrayList<FilterBean>();
		this.chartBeanList = new ArrayList<ChartBean>();
		this.gridBeanList = new ArrayList<GridBean>();
		this.mapBeanList = new ArrayList<MapBean>();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Element order is the parcel format and must match the Parcel constructor. mapBeanList
		// and then mtxFmlas were appended last.
		Object[] params = new Object[] { id, nameDataSource, type,
				filterBeanList, chartBeanList, gridBeanList, matrixBean,
				layoutInfoBean, datasciencefields, template, mapBeanList, mtxFmlas };
		// writeArray writes each element with a Parcel value type tag, so every element must be a
		// type Parcel can write, such as String, List or Parcelable.
		out.writeArray(params);
	}

	public AdhocReportDefResponseBeanV2(Parcel in) {
		// The class's own loader is passed so that the Parcelable elements can be re-created.
		ClassLoader classLoader = getClass().getClassLoader();
		Object[] objects = in.readArray(classLoader);
		this.id = (String) objects[0];
		this.nameDataSource = (String) objects[1];
		this.type = (String) objects[2];
		this.filterBeanList = (ArrayList<FilterBean>) objects[3];
		this.chartBeanList = (ArrayList<ChartBean>) objects[4];
		this.gridBeanList = (ArrayList<GridBean>) objects[5];
		this.matrixBean = (MatrixBean) objects[6];
		this.layoutInfoBean = (AdhocReportLayoutBean) objects[7];
		this.datasciencefields = (PredictDatasciencefields) objects[8];
		this.template = (ARLTemplate) objects[9];
		// Shorter parcels are still readable: a 10-element array leaves mapBeanList and mtxFmlas
		// unassigned, and an 11-element one sets mapBeanList only. This constructor does not run
		// the default one, so no lists are created for missing entries.
		if(objects.length > 10 ){
			this.mapBeanList = (ArrayList<MapBean>) objects[10];
		}
		if(objects.length > 11 ){
			this.mtxFmlas = (MtxFmlas) objects[11];
		}
	}
	
	/**
	 * The caller owns the document framing, as toString shows by calling startDocument and
	 * endDocument around the same generator.
	 */
	public void generateXML(XmlSerializer serializer) throws IOException {
		AdhocReportXmlGenerater reportXmlGenerater = new AdhocReportXmlGenerater();
		reportXmlGenerater.generateXML(serializer, this);
	}
	
	@Override
	public String toString() {
		try {
        	// Renders the bean as a complete UTF-8 XML document; 8 KB is only the buffer's
        	// starting capacity.
        	ByteArrayOutputStream outputStream = new ByteArrayOutputStream(8*1024);
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", null);
			new AdhocReportXmlGenerater().generateXML(serializer, this);
			serializer.endDocument();
			return XmlBean.createRepresentation(outputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		// Reached only after a serializer or parser-factory exception whose stack trace was
		// printed; callers then get an empty string.
		return "";
	}
	
	@Override
	public BaseAdhocReportDefResponseBean clone() {
		
		// Makes a deep copy by parcel round trip. writeValue records the class name and calls
		// writeToParcel, and readValue finds CREATOR and runs the Parcel constructor, so the lists
		// in the copy are new instances.
		Parcel resetoreStateParcel = Parcel.obtain();
		resetoreStateParcel.writeValue(this);
		// Rewinding to the start is required, otherwise readValue would begin reading after the
		// data just written.
		resetoreStateParcel.setDataPosition(0);
		BaseAdhocReportDefResponseBean copiedResponseBean = (AdhocReportDefResponseBeanV2) resetoreStateParcel
				.readValue(AdhocReportDefResponseBeanV2.class.getClassLoader());
		// The parcel goes back to the pool only after the copy has been fully read from it.
		resetoreStateParcel.recycle();
		
		return copiedResponseBean;
	}

	/**
	 * Required by Parcel.readValue and therefore by clone; each bean it makes comes from the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<AdhocReportDefResponseBeanV2> CREATOR = new Parcelable.Creator<AdhocReportDefResponseBeanV2>() {
		@Override
		public AdhocReportDefResponseBeanV2 createFromParcel(Parcel in) {
			return new AdhocReportDefResponseBeanV2(in);
		}

		@Override
		public AdhocReportDefResponseBeanV2[] newArray(int size) {
			return new AdhocReportDefResponseBeanV2[size];
		}
	};

}
