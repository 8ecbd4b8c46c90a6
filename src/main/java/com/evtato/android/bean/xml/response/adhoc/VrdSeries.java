/*
 * Holds one chart series read from XML. The 29 attributes of the series element are stored as raw
 * strings, a nested POINTLABEL element becomes a VrdPointLable, and the LEGEND text becomes
 * legend. pullXML sets up those child callbacks so that they write into the instance returned by
 * context.currentContext(). The accessor methods turn the raw strings into a chart type, display
 * name, colours and flags only when they are called. For parceling, the fields travel as one
 * 31-slot Object array, so writeToParcel and the Parcel constructor must keep the same slot order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import org.xml.sax.Attributes;

public class VrdSeries extends XmlBean implements Parcelable{

	public static final String TAG_POINTLABEL = "POINTLABEL";
	public static final String TAG_LEGEND = "LEGEND";

	private static final String ATTR_ID = "ID";
	private static final String ATTR_FIELD = "FIELD";
	private static final String ATTR_DISPLAY_NAME = "DISPLAY_NAME";
	private static final String ATTR_SUMMARYFUNCTION = "SUMMARYFUNCTION";
	private static final String ATTR_GALLERY = "GALLERY";
	private static final String ATTR_BORDER = "BORDER";
	private static final String ATTR_BORDERCOLOR = "BORDERCOLOR";
	private static final String ATTR_LINEWIDTH = "LINEWIDTH";
	private static final String ATTR_LINESTYLE = "LINESTYLE";
	private static final String ATTR_MARKERSHAPE = "MARKERSHAPE";
	private static final String ATTR_MARKERSIZE = "MARKERSIZE";
	private static final String ATTR_MARKERSTEP = "MARKERSTEP";
	private static final String ATTR_POINTLABELS = "POINTLABELS";
	private static final String ATTR_POINTLABELANGLE = "POINTLABELANGLE";
	private static final String ATTR_YAXIS = "YAXIS";
	private static final String ATTR_COLOR = "COLOR";
	private static final String ATTR_NEGATIVE_COLOR = "NEGATIVE_COLOR";
	private static final String ATTR_NEGATIVE_BASE = "NEGATIVE_BASE";
	private static final String ATTR_USE_NEGATIVE_COLOR_IFDOWN = "USE_NEGATIVE_COLOR_IFDOWN";
	private static final String ATTR_FILLPATTERN = "FILLPATTERN";
	private static final String ATTR_DATATYPE = "DATATYPE";
	private static final String ATTR_TRANSPARENCY = "TRANSPARENCY";
	private static final String ATTR_HPOINTLABELOFFSET = "HPOINTLABELOFFSET";
	private static final String ATTR_VPOINTLABELOFFSET = "VPOINTLABELOFFSET";
	private static final String ATTR_TRENDLINESERIESEXIST = "TRENDLINESERIESEXIST";
	private static final String ATTR_IS_TREND_SERIES = "IS_TREND_SERIES";
	private static final String ATTR_GRADIENTFILL = "GRADIENTFILL";
	private static final String ATTR_NULLVALUES = "NULLVALUES";
	private static final String ATTR_TREND = "TREND";

	public String id;
	public String field;
	private String displayname;
	public String summaryfunction;
	private String gallery;
	public String border;
	public String bordercolor;
	public String linewidth;
	public String linestyle;
	public String markershape;
	public String markersize;
	public String markerstep;
	public String pointlabels;
	public String pointlabelangle;
	public String yaxis;
	public String color;
	public String negativecolor;
	public String negativebase;
	public String usenegativecolorifdown;
	public String fillpattern;
	public String datatype;
	public String transparency;
	public String hpointlabeloffset;
	public String vpointlabeloffset;
	public String trendlineseriesexist;
	public String istrendseries;
	public String gradientfill;
	public String nullvalues;
	public String trend;

	/**
	 * Filled from the POINTLABEL child by pullXML, not from an attribute, and left null when no
	 * such child is parsed.
	 */
	public VrdPointLable pointLable;
	/**
	 * Text of the LEGEND child. When it is non-empty it takes precedence over displayname and
	 * field in getDisplayname.
	 */
	public String legend;

	@Override
	protected void assignAttributes(Attributes attr) {
		id = attr.getValue(ATTR_ID);
		field = attr.getValue(ATTR_FIELD);
		displayname = attr.getValue(ATTR_DISPLAY_NAME);
		summaryfunction = attr.getValue(ATTR_SUMMARYFUNCTION);
		gallery = attr.getValue(ATTR_GALLERY);
		border = attr.getValue(ATTR_BORDER);
		bordercolor = attr.getValue(ATTR_BORDERCOLOR);
		linewidth = attr.getValue(ATTR_LINEWIDTH);
		linestyle = attr.getValue(ATTR_LINESTYLE);
		markershape = attr.getValue(ATTR_MARKERSHAPE);
		markersize = attr.getValue(ATTR_MARKERSIZE);
		markerstep = attr.getValue(ATTR_MARKERSTEP);
		pointlabels = attr.getValue(ATTR_POINTLABELS);
		pointlabelangle = attr.getValue(ATTR_POINTLABELANGLE);
		yaxis = attr.getValue(ATTR_YAXIS);
		color = attr.getValue(ATTR_COLOR);
		negativecolor = attr.getValue(ATTR_NEGATIVE_COLOR);
		negativebase = attr.getValue(ATTR_NEGATIVE_BASE);
		usenegativecolorifdown = attr.getValue(ATTR_USE_NEGATIVE_COLOR_IFDOWN);
		fillpattern = attr.getValue(ATTR_FILLPATTERN);
		datatype = attr.getValue(ATTR_DATATYPE);
		transparency = attr.getValue(ATTR_TRANSPARENCY);
		hpointlabeloffset = attr.getValue(ATTR_HPOINTLABELOFFSET);
		vpointlabeloffset = attr.getValue(ATTR_VPOINTLABELOFFSET);
		trendlineseriesexist = attr.getValue(ATTR_TRENDLINESERIESEXIST);
		istrendseries = attr.getValue(ATTR_IS_TREND_SERIES);
		gradientfill = attr.getValue(ATTR_GRADIENTFILL);
		nullvalues = attr.getValue(ATTR_NULLVALUES);
		trend = attr.getValue(ATTR_TREND);
	}

	/**
	 * Registers child handlers under the given series element and returns the context created for
	 * it. The callbacks capture no instance: they call context.currentContext() when they fire and
	 * write into whatever series it returns at that moment.
	 */
	public static Context<VrdSeries> pullXML(Element root,
			StartEndListener<VrdSeries> listener) {
		final Context<VrdSeries> context = createContext(VrdSeries.class, root,
				listener);
		VrdPointLable.pullXML(root.getChild(TAG_POINTLABEL),
				new StartEndListener<VrdPointLable>() {

					@Override
					public void end(VrdPointLable t) {
						context.currentContext().pointLable = t;
					}
				});

		// LEGEND carries its value as element text rather than an attribute, so it needs an
		// end-text listener instead of assignAttributes.
		root.getChild(TAG_LEGEND).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().legend = body;
					}
				});

		return context;
	}

	public VrdSeries() {
	}

	/**
	 * Maps the GALLERY attribute through EvtatoUtils.getAdhocChartType. When gallery is null or
	 * empty it returns null without calling that method, so callers must handle a missing chart
	 * type.
	 */
	public AnalyzeBean.ChartType getChartType() {
		if (!TextUtils.isEmpty(gallery)) {
			return EvtatoUtils.getAdhocChartType(gallery);
		} else
			return null;

	}

	/**
	 * Returns the first non-empty value among legend, displayname and field. For example, legend
	 * "" with displayname "Sales" yields "Sales". field is returned as the last resort even when
	 * it is null or empty.
	 */
	public String getDisplayname() {
		if (!TextUtils.isEmpty(legend))
			return legend;
		else if (!TextUtils.isEmpty(displayname))
			return displayname;
		else
			return field;
	}

	/**
	 * True when NEGATIVE_COLOR was present and non-empty. Even then, getNegativeValueColor can
	 * fall back to color if negativecolor parses to Integer.MAX_VALUE.
	 */
	public boolean hasNegativeValueColor() {
		return !TextUtils.isEmpty(negativecolor);
	}

	/**
	 * Parses negativecolor first. When EvtatoUtils.parseColor yields Integer.MAX_VALUE for it, the
	 * method returns the parse of color instead, so the series colour is used in that case.
	 */
	public int getNegativeValueColor() {
		int parseColor = EvtatoUtils.parseColor(negativecolor);
		if (parseColor == Integer.MAX_VALUE) {
			return EvtatoUtils.parseColor(color);
		} else
			return parseColor;
	}

	/**
	 * Returns 0 when NEGATIVE_BASE is absent or empty. Otherwise Integer.parseInt decides: "12"
	 * gives 12, while text such as "1.5" throws NumberFormatException to the caller.
	 */
	public int getNegativeBase() {
		if (TextUtils.isEmpty(negativebase)) {
			return 0;
		} else {
			return Integer.parseInt(negativebase);
		}
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives true while
	 * "1" or "yes" give false. Absent or empty values also give false.
	 */
	public boolean shouldUseNegativeColorIfDown() {
		if (TextUtils.isEmpty(usenegativecolorifdown)) {
			return false;
		} else {
			return Boolean.parseBoolean(usenegativecolorifdown);
		}
	}

	/**
	 * Only the exact string "1" enables point labels; null, "0" and "true" all return false.
	 */
	public boolean shouldShowpointLables() {
		return "1".equals(pointlabels);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The slot order here is the contract with the Parcel constructor. Inserting or moving a
		// field means changing both places, or the casts there will read the wrong values or throw
		// ClassCastException.
		Object[] values = new Object[] { id, field, displayname,
				summaryfunction, gallery, border, bordercolor, linewidth,
				linestyle, markershape, markersize, markerstep, pointlabels,
				pointlabelangle, yaxis, color, negativecolor, negativebase,
				usenegativecolorifdown, fillpattern, datatype, transparency,
				hpointlabeloffset, vpointlabeloffset, trendlineseriesexist,
				istrendseries, gradientfill, nullvalues, trend, pointLable,
				legend };
		dest.writeArray(values);
	}

	public VrdSeries(Parcel in) {
		// The class loader lets readArray recreate the nested VrdPointLable at index 29. The
		// indices below mirror the array built in writeToParcel.
		Object[] arr = in.readArray(this.getClass().getClassLoader());
		this.id = (String) arr[0];
		this.field = (String) arr[1];
		this.displayname = (String) arr[2];
		this.summaryfunction = (String) arr[3];
		this.gallery = (String) arr[4];
		this.border = (String) arr[5];
		this.bordercolor = (String) arr[6];
		this.linewidth = (String) arr[7];
		this.linestyle = (String) arr[8];
		this.markershape = (String) arr[9];
		this.markersize = (String) arr[10];
		this.markerstep = (String) arr[11];
		this.pointlabels = (String) arr[12];
		this.pointlabelangle = (String) arr[13];
		this.yaxis = (String) arr[14];
		this.color = (String) arr[15];
		this.negativecolor = (String) arr[16];
		this.negativebase = (String) arr[17];
		this.usenegativecolorifdown = (String) arr[18];
		this.fillpattern = (String) arr[19];
		this.datatype = (String) arr[20];
		this.transparency = (String) arr[21];
		this.hpointlabeloffset = (String) arr[22];
		this.vpointlabeloffset = (String) arr[23];
		this.trendlineseriesexist = (String) arr[24];
		this.istrendseries = (String) arr[25];
		this.gradientfill = (String) arr[26];
		this.nullvalues = (String) arr[27];
		this.trend = (String) arr[28];
		this.pointLable = (VrdPointLable) arr[29];
		this.legend = (String) arr[30];

	}

	/**
	 * Parcelable.Creator that the framework uses to rebuild a single series or an array of series
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<VrdSeries> CREATOR = new Creator<VrdSeries>() {

		public VrdSeries[] newArray(int size) {
			return new VrdSeries[size];
		}

		public VrdSeries createFromParcel(Parcel in) {
			return new VrdSeries(in);
		}
	};

}
