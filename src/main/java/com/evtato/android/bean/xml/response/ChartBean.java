/*
 * Holds one chart definition and converts it three ways: from XML through SAX listeners, to XML
 * through an XmlSerializer, and to and from an Android Parcel. pullXML attaches listeners to the
 * chart element and its children. Attributes arrive through assignAttributes, while text children
 * and nested beans arrive through end callbacks that write into the bean the context currently
 * holds. generateXML writes the bean back as a CHART element, and the Parcel constructor and
 * writeToParcel share a fixed positional array layout. Type strings are converted to and from the
 * chart type enum through EvtatoUtils.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.ChartDescription;
import com.evtato.android.bean.xml.response.adhoc.VrdSplitChartSortOrders;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartBean extends XmlBean implements Parcelable
 {
	
	public static final String TAG_NAME = "NAME";
	public static final String TAG_TITLE = "TITLE";
	private static final String TAG_XAXISTITLE = "XAXISTITLE";
	public static final String TAG_DATASOURCE = "DATASOURCE";
	public static final String TAG_SERIES = "SERIES";
	public static final String TAG_SERIESENUM = "SERIESENUM";
	public static final String TAG_YAXES = "YAXES";
	public static final String TAG_XFIELDS = "XFIELDS";
	public static final String TAG_XAXIS = "XAXIS";
	public static final String TAG_YAXIS = "YAXIS";
	public static final String TAG_SORTORDER = "SORTORDER";
	public static final String TAG_SORTORDERS = "SORTORDERS";
	public static final String TAG_CHART = "CHART";
	private static final String TAG_DESCRIPTION = "DESCRIPTION";
	private static final String TAG_SPLT_CHART_SORTORDERS = "SPLIT_CHART_SORTORDERS";
	
	private static final String ATTR_LINKTO = "LINKTO";
	private static final String ATTR_ISHIDDEN = "ISHIDDEN";
	private static final String ATTR_POINTLABELS = "POINTLABELS";
	private static final String ATTR_LEVEL = "LEVEL";
	private static final String ATTR_POSITION = "POSITION";
	private static final String ATTR_CAT_AXIS_LABEL_ANGLE = "CAT_AXIS_LABEL_ANGLE";
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_ID = "ID";
	private static final String ATTR_SHOW_TITLE = "SHOW_TITLE";
	private static final String ATTR_SHOWLEGENDS = "SHOWLEGENDS";
	private static final String ATTR_SPLITPIE = "SPLITPIE";
	private static final String ATTR_CHART3D = "CHART3D";
	private static final String ATTR_AUTOWRAP= "AUTOWRAP";
	private static final String ATTR_CHART_SCROLL= "CHART_SCROLL";
	private static final String ATTR_COLOR_PALETTE= "COLOR_PALETTE";
	private static final String ATTR_LEGEND_POSITION= "LEGEND_POSITION";
	private static final String ATTR_MARKER_COLOR= "MARKER_COLOR";
	private static final String ATTR_MARKER_TYPE= "MARKER_TYPE";
	private static final String ATTR_MAX_COLOR= "MAX_COLOR";
	private static final String ATTR_MIN_COLOR= "MIN_COLOR";
	private static final String ATTR_SHOW_XAXIS_TITLE= "SHOW_XAXIS_TITLE";
	private static final String ATTR_RELATIVE_TO_MAX = "RELATIVE_TO_MAX";
	
	
	/**
	 * Attribute values are kept as the raw strings read from XML; boolean-like ones such as
	 * pointLabels and relativeToMax are only interpreted by the helper methods at the bottom of
	 * the class.
	 */
	public String isHidden;
	public String level;
	public String pointLabels;
	public String position;
	public String type;
	/**
	 * The four lists are filled by the pullXML callbacks in document order and start empty from
	 * the no-argument constructor.
	 */
	public ArrayList<SortOrderBean> sortOrderBeanList;
	public ArrayList<XAxisBean>  xAxisBeanList;
	public ArrayList<SeriesBean> seriesBeanList;
	public ArrayList<YAxisBean> yAxisBeanList;
	public String id;
	public String catAxisLabelAngle;
	public String chart3d;
	public String linkedTo;
	public String showlegends;
	public String showTitle;
	public String splitpie;
	public String name;
	public String title;
	public String xAxisTitle;
	public DatasourceBean datasourceBean;
	private ChartDescription description;
	public String autowrap;
	public String chart_scroll;
	public String color_palette;
	public String legend_position;
	public String marker_color;
	public String marker_type;
	public String max_color;
	public String min_color;
	public String show_xaxis_title;
	public VrdSplitChartSortOrders vrdSplitChartSortOrders;
	private String relativeToMax;
	  
	/**
	 * Only registers listeners; nothing is read until the caller runs a parse over the element
	 * tree. Each callback calls context.currentContext() at the moment its element ends, so values
	 * land in whichever ChartBean the context holds then, not in a bean captured at registration.
	 */
	public static Context<ChartBean> pullXML(Element chartElement , final StartEndListener<ChartBean> listener){
		
		final Context<ChartBean> context = createContext(ChartBean.class, chartElement, listener);
		
		Element name_element = chartElement.getChild(TAG_NAME);
		name_element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String _body) {
				// The text body is delivered whole when the element closes; TITLE and XAXISTITLE
				// below follow the same pattern.
				context.currentContext().name = _body;
				
			}
		});
		
		Element title_element = chartElement.getChild(TAG_TITLE);
		title_element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String _body) {
				context.currentContext().title = _body;
				
			}
		});
		
		Element xaxisTitle_element = chartElement.getChild(TAG_XAXISTITLE);
		xaxisTitle_element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String _body) {
				context.currentContext().xAxisTitle = _body;
				
			}
		});
		
		
		// Single nested objects, namely the datasource, the split-chart sort orders and the
		// description, are assigned rather than appended, so a repeated element keeps only the
		// last one.
		Element dataSourceElement = chartElement.getChild(TAG_DATASOURCE);
		DatasourceBean.pullXML(dataSourceElement, new StartEndListener<DatasourceBean>() {
			@Override
			public void end( DatasourceBean bean) {
				context.currentContext().datasourceBean = bean ; 
				
			}
		});
		
		// SORTORDER, XAXIS, SERIES and YAXIS are matched only inside their wrapper elements, and
		// each ending child is appended, so repeated children accumulate in document order.
		Element sortOrders = chartElement.getChild(TAG_SORTORDERS);
		Element sortOrderElement = sortOrders.getChild(TAG_SORTORDER);
		SortOrderBean.pullXML(sortOrderElement ,  new StartEndListener<SortOrderBean>() {
			@Override
			public void end( SortOrderBean bean) {
				context.currentContext().sortOrderBeanList.add(bean);
			}
		});
		
		Element splitchartSortOrders = chartElement.getChild(TAG_SPLT_CHART_SORTORDERS);
		VrdSplitChartSortOrders.pullXML(splitchartSortOrders,  new StartEndListener<VrdSplitChartSortOrders>() {
			@Override
			public void end( VrdSplitChartSortOrders bean) {
				context.currentContext().vrdSplitChartSortOrders = bean;
			}
		});
		
		Element xfieldsElement = chartElement.getChild(TAG_XFIELDS);
		Element xAxisElement = xfieldsElement.getChild(TAG_XAXIS);
		XAxisBean.pullXML(xAxisElement,  new StartEndListener<XAxisBean>() {
			@Override
			public void end( XAxisBean bean) {
				context.currentContext().xAxisBeanList.add(bean);
			}
		});
		
		Element seriesEnumElement = chartElement.getChild(TAG_SERIESENUM);
		Element seriesElement = seriesEnumElement.getChild(TAG_SERIES);
		SeriesBean.pullXML(seriesElement ,  new StartEndListener<SeriesBean>() {
			@Override
			public void end( SeriesBean bean) {
				context.currentContext().seriesBeanList.add(bean);
			}
		});
		
		Element yaxesElement = chartElement.getChild(TAG_YAXES);
		Element yAxisElement = yaxesElement.getChild(TAG_YAXIS);
		YAxisBean.pullXML(yAxisElement ,  new StartEndListener<YAxisBean>() {
			@Override
			public void end( YAxisBean bean) {
				context.currentContext().yAxisBeanList.add(bean);
			}
		});
		
		Element descriptionElement = chartElement.getChild(TAG_DESCRIPTION);
		ChartDescription.pullXML(descriptionElement ,  new StartEndListener<ChartDescription>() {
			@Override
			public void end( ChartDescription bean) {
				context.currentContext().description = bean ;
			}
		});
		
		return context;
	}

	

	/**
	 * Creating the lists here lets the pullXML callbacks append without null checks.
	 */
	public ChartBean() {
		sortOrderBeanList = new ArrayList<SortOrderBean>();
		xAxisBeanList = new ArrayList<XAxisBean>();
		seriesBeanList = new ArrayList<SeriesBean>();
		yAxisBeanList = new ArrayList<YAxisBean>();
	}
	
	/**
	 * Called with the CHART element's attributes; a missing attribute makes getValue return null,
	 * which overwrites the field with null.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		catAxisLabelAngle = attributes.getValue(ATTR_CAT_AXIS_LABEL_ANGLE) ; 
		chart3d = attributes.getValue(ATTR_CHART3D);
		id = attributes.getValue(ATTR_ID) ; 
		isHidden = attributes.getValue(ATTR_ISHIDDEN) ; 
		level = attributes.getValue(ATTR_LEVEL); 
		linkedTo = attributes.getValue(ATTR_LINKTO);
		pointLabels = attributes.getValue(ATTR_POINTLABELS);
		position = attributes.getValue(ATTR_POSITION);
		showlegends = attributes.getValue(ATTR_SHOWLEGENDS);
		showTitle = attributes.getValue(ATTR_SHOW_TITLE);
		splitpie = attributes.getValue(ATTR_SPLITPIE);
		type = attributes.getValue(ATTR_TYPE);
		autowrap = attributes.getValue(ATTR_AUTOWRAP);
		chart_scroll = attributes.getValue(ATTR_CHART_SCROLL);
		color_palette = attributes.getValue(ATTR_COLOR_PALETTE);
		legend_position = attributes.getValue(ATTR_LEGEND_POSITION);
		marker_color = attributes.getValue(ATTR_MARKER_COLOR);
		marker_type = attributes.getValue(ATTR_MARKER_TYPE);
		max_color = attributes.getValue(ATTR_MAX_COLOR);
		min_color = attributes.getValue(ATTR_MIN_COLOR);
		show_xaxis_title = attributes.getValue(ATTR_SHOW_XAXIS_TITLE);
		relativeToMax = attributes.getValue(ATTR_RELATIVE_TO_MAX);
	}
	
	
	/**
	 * Reads the positional array written by writeToParcel. Indexes 0 to 8 are always read, later
	 * ones only when the array is long enough: a 17-element array sets everything up to name at
	 * index 16 and leaves title, datasourceBean and every later field at null. New fields must be
	 * appended at the end of both methods with a matching length check.
	 */
	public ChartBean(Parcel in) {
  	  Object[]array = in.readArray(getClass().getClassLoader()) ;
  	  
  	  isHidden = (String)array[0] ;
  	  level = (String)array[1] ;
  	  pointLabels = (String)array[2] ;
  	  position = (String)array[3] ;
  	  type = (String)array[4] ;
  	  sortOrderBeanList = (ArrayList<SortOrderBean>)array[5] ;
  	  xAxisBeanList = (ArrayList<XAxisBean>)array[6] ;
  	  seriesBeanList = (ArrayList<SeriesBean>)array[7] ;
  	  yAxisBeanList = (ArrayList<YAxisBean>)array[8] ;
  	  // later fields are optional so older, shorter parcels still load
  	  if(array.length>9){
  		  id = (String)array[9];
  	  }
  	  if(array.length>10){
  	  catAxisLabelAngle = (String)array[10];
  	  }
  	if(array.length>11){
  	  chart3d = (String)array[11];
  	}if(array.length>12){
  	  linkedTo = (String)array[12];
  	}if(array.length>13){
  	  showlegends = (String)array[13];
  	}if(array.length>14){
  	  showTitle = (String)array[14];
  	}
  	if(array.length>15){
    	  splitpie = (String)array[15];
    }
  	if(array.length>16){
    	  name = (String)array[16];
    }
  	if(array.length>17){
    	  title = (String)array[17];
    }
  	if(array.length>18){
    	  datasourceBean = (DatasourceBean)array[18];
    }
  	if(array.length>19){
    	  description = (ChartDescription)array[19];
    }
  	if(array.length>20){
    	  autowrap = (String)array[20];
    }
  	if(array.length>21){
    	  chart_scroll = (String)array[21];
    }
  	if(array.length>22){
    	  color_palette = (String)array[22];
    }
  	if(array.length>23){
    	  legend_position = (String)array[23];
    }
  	if(array.length>24){
    	  marker_color = (String)array[24];
    }
  	if(array.length>25){
    	  marker_type = (String)array[25];
    }
  	if(array.length>26){
    	  max_color = (String)array[26];
    }
  	if(array.length>27){
    	  min_color = (String)array[27];
    }
  	if(array.length>28){
    	  show_xaxis_title = (String)array[28];
    }
  	if(array.length>29){
    	  xAxisTitle = (String)array[29];
    }
  	if(array.length>30){
    	  vrdSplitChartSortOrders = (VrdSplitChartSortOrders)array[30];
    }
  	if(array.length>31){
    	  relativeToMax = (String)array[31];
    }
    }
	
	
	  public static final Parcelable.Creator<ChartBean> CREATOR
      = new Parcelable.Creator<ChartBean>() {
  	
  	public ChartBean createFromParcel(Parcel in) {
  	    return new ChartBean(in);
  	}
  	
  	public ChartBean[] newArray(int size) {
  	    return new ChartBean[size];
  	}
  };

  @Override
  public int describeContents() {
	  return 0;
  }

  /**
   * Element order is the contract with the Parcel constructor, from isHidden at index 0 to
   * relativeToMax at index 31; reordering or inserting in the middle shifts every later index and
   * breaks unparcelling.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
	  dest.writeArray(new Object[]{
		 isHidden, 
		 level, 
		 pointLabels, 
		 position, 
		 type, 
		 sortOrderBeanList, 
		 xAxisBeanList, 
		 seriesBeanList, 
		 yAxisBeanList, 
		 id, 
		 catAxisLabelAngle, 
		 chart3d, 
		 linkedTo, 
		 showlegends, 
		 showTitle, 
		 splitpie, 
		 name,
		 title,
		 datasourceBean,
		 description,
		 autowrap,
		 chart_scroll,
		 color_palette,
		 legend_position,
		 marker_color,
		 marker_type,
		 max_color,
		 min_color,
		 show_xaxis_title,
		 xAxisTitle,
		 vrdSplitChartSortOrders,
		 relativeToMax
			  });
  }
  public void setDescription(ChartDescription description){
	  this.description = description ; 
  }
  
  
  public ChartDescription getDescription(){
	  return description ;
  }
  
	/**
	 * Returns null when the stored type string is null or empty; otherwise the string is mapped to
	 * the enum by EvtatoUtils.
	 */
	public AnalyzeBean.ChartType getType() {
		if(!TextUtils.isEmpty(type))
			return EvtatoUtils.getOLAPChartType(this.type);
		
		return null;
	}


	/**
	 * A null argument leaves the current type string unchanged rather than clearing it.
	 */
	public void setType(AnalyzeBean.ChartType cType) {
		if(cType != null)
		this.type = EvtatoUtils.getOLAPChartType(cType);
	}
	
	/**
	 * Attributes are added right after startTag and before any child content, then NAME and TITLE
	 * go out as CDATA, followed by the optional datasource and split-chart sort orders, the four
	 * wrapper elements and the optional description. The attribute set written here is smaller
	 * than the one read in assignAttributes; for example the colour, marker and wrap attributes
	 * and xAxisTitle are not emitted.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, TAG_CHART);

		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_POSITION, position);
		addAttribute(serializer, ATTR_LEVEL, level);
		addAttribute(serializer, ATTR_CAT_AXIS_LABEL_ANGLE, catAxisLabelAngle);
		addAttribute(serializer, ATTR_ID, id);
		addAttribute(serializer, ATTR_ISHIDDEN, isHidden);
		addAttribute(serializer, ATTR_SHOWLEGENDS, showlegends);
		addAttribute(serializer, ATTR_POINTLABELS, pointLabels);
		addAttribute(serializer, ATTR_SHOW_TITLE, showTitle);
		addAttribute(serializer, ATTR_LINKTO, linkedTo);
		addAttribute(serializer, ATTR_CHART3D, chart3d);
		addAttribute(serializer, ATTR_SPLITPIE, splitpie);
		addAttribute(serializer, ATTR_RELATIVE_TO_MAX, relativeToMax);
		
		addCDATA(serializer, TAG_NAME, name);
		addCDATA(serializer, TAG_TITLE, title);

		if (null != datasourceBean) {
			datasourceBean.generateXML(serializer);
		}
		// The wrapper is written here around whatever vrdSplitChartSortOrders emits; the literal
		// is the same name as TAG_SPLT_CHART_SORTORDERS, which pullXML listens on.
		if (null != vrdSplitChartSortOrders) {
			serializer.startTag(null, "SPLIT_CHART_SORTORDERS");
			vrdSplitChartSortOrders.generateXML(serializer);
			serializer.endTag(null, "SPLIT_CHART_SORTORDERS");
		}
		// The four wrapper elements are always emitted, even when a list is null or empty, so a
		// chart with no sort orders still produces an empty SORTORDERS element.
		serializer.startTag(null, TAG_SORTORDERS);
		if (null != sortOrderBeanList) {
			for (SortOrderBean bean : sortOrderBeanList) {
				bean.generateXML(serializer);
			}
		}
		serializer.endTag(null, TAG_SORTORDERS);

		serializer.startTag(null, TAG_XFIELDS);
		if (null != xAxisBeanList) {
			for (XAxisBean bean : xAxisBeanList) {
				bean.generateXML(serializer);
			}
		}
		serializer.endTag(null, TAG_XFIELDS);

		serializer.startTag(null, TAG_SERIESENUM);
		if (null != seriesBeanList) {
			for (SeriesBean bean : seriesBeanList) {
				bean.generateXML(serializer);
			}
		}
		serializer.endTag(null, TAG_SERIESENUM);

		serializer.startTag(null, TAG_YAXES);
		if (null != yAxisBeanList) {
			for (YAxisBean bean : yAxisBeanList) {
				bean.generateXML(serializer);
			}
		}
		serializer.endTag(null, TAG_YAXES);

		if (null != description) {
			description.generateXML(serializer);
		}

		serializer.endTag(null, TAG_CHART);

	}


	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case; null, empty or any other
	 * text such as "1" gives false.
	 */
	public boolean shouldShowPointLables() {
		return Boolean.parseBoolean(pointLabels);
	}
	
	/**
	 * True as soon as any x-axis reports a split; an empty list gives false.
	 */
	public boolean isSplitChart(){
		
		for(XAxisBean bean : xAxisBeanList){
			if(bean.isSplit()){
				return true;
			}
		}
		return false;
		
	}
	/**
	 * Same parsing rule as shouldShowPointLables, applied to the RELATIVE_TO_MAX attribute, so a
	 * missing attribute means false.
	 */
	public boolean shouldCalculatePercentageRelativeToMax() {
		return Boolean.parseBoolean(relativeToMax);
	}
	
}
