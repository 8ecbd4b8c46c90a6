/*
 * Maps a DATA element to a bean holding a FORMAT attribute and up to seven child beans, and moves
 * it three ways: XML parsing, Parcel transfer and XML output. pullXML attaches one end-listener
 * per child tag to the android.sax element. Each listener stores the finished child on the bean
 * that the shared context reports as current. writeToParcel and the Parcel constructor share one
 * positional Object array, so their orders must stay in step. generateXML writes the children back
 * under DATA in a fixed order, skipping any that are null.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlLevels;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlData extends XmlBean implements Parcelable {

	private static final String TAG_DATAFORMATPROPS = "DATAFORMATPROPS";
	private static final String TAG_ROWS = "ROWS";
	private static final String TAG_FORMATPROPS = "FORMATPROPS";
	private static final String TAG_COORDINATES = "COORDINATES";
	private static final String TAG_SPLITCHARTS = "SPLITCHARTS";
	private static final String TAG_OLAPLAYOUT = "OLAPLAYOUT";
	private static final String TAG_LEVELS = "LEVELS";

	private static final String ATTR_FORMAT = "FORMAT";

	private String format;
	private CtrlDataformatprops dataformatprops;
	private CtrlRows rows;
	private ChartFormatprops formatprops;
	private ChartCoordinates coordinates;
	private ChartSplitcharts splitcharts;
	private OlapReportLayout olapReportLayout;
	private CtrlLevels levels;

	/**
	 * Only FORMAT is read; SAX Attributes.getValue returns null for an absent name, so a DATA
	 * element without FORMAT leaves format null.
	 */
	@Override
	protected void assignAttributes(Attributes att) {
		setFormat(att.getValue(ATTR_FORMAT));
	}

	/**
	 * Each block looks up one child tag under parent and passes it to that child type's pullXML,
	 * with a listener that stores the result on the current CtrlData. Every child slot holds a
	 * single bean, so a repeated child tag replaces the earlier value through the setter.
	 */
	public static Context<CtrlData> pullXML(Element parent, final StartEndListener<CtrlData> listener) {

		final Context<CtrlData> context = createContext(CtrlData.class, parent, listener);

		{
			Element e = parent.getChild(TAG_DATAFORMATPROPS);
			CtrlDataformatprops.pullXML(e, new XmlBean.StartEndListener<CtrlDataformatprops>() {
				@Override
				public void end(CtrlDataformatprops bean) {
					context.currentContext().setDataformatprops(bean);
				}
			});

		}

		{
			Element e = parent.getChild(TAG_ROWS);
			CtrlRows.pullXML(e, new XmlBean.StartEndListener<CtrlRows>() {
				@Override
				public void end(CtrlRows bean) {
					context.currentContext().setRows(bean);
				}
			});

		}

		{
			Element e = parent.getChild(TAG_FORMATPROPS);
			ChartFormatprops.pullXML(e, new XmlBean.StartEndListener<ChartFormatprops>() {
				@Override
				public void end(ChartFormatprops bean) {
					context.currentContext().setFormatprops(bean);
				}
			});

		}

		{
			Element e = parent.getChild(TAG_COORDINATES);
			ChartCoordinates.pullXML(e, new XmlBean.StartEndListener<ChartCoordinates>() {
				@Override
				public void end(ChartCoordinates bean) {
					context.currentContext().setCoordinates(bean);
				}
			});

		}

		{
			Element e = parent.getChild(TAG_SPLITCHARTS);
			ChartSplitcharts.pullXML(e, new XmlBean.StartEndListener<ChartSplitcharts>() {
				@Override
				public void end(ChartSplitcharts bean) {
					context.currentContext().setSplitcharts(bean);
				}
			});

		}

		{
			Element e = parent.getChild(TAG_OLAPLAYOUT);
			OlapReportLayout.pullXML(e, new XmlBean.StartEndListener<OlapReportLayout>() {
				@Override
				public void end(OlapReportLayout bean) {
					// There is no setter for the layout, so the listener assigns the field
					// directly.
					context.currentContext().olapReportLayout = bean;
				}
			});

		}

		{
			Element e = parent.getChild(TAG_LEVELS);
			CtrlLevels.pullXML(e, new XmlBean.StartEndListener<CtrlLevels>() {
				@Override
				public void end(CtrlLevels bean) {
					context.currentContext().setLevels(bean);
				}
			});
		}

		return context;
	}

	/**
	 * Rebuilds the bean from the Object array written by writeToParcel, reading strictly by
	 * position. If the writer's order changes, these casts throw ClassCastException.
	 */
	public CtrlData(Parcel in) {
		Object[] objs = in.readArray(getClass().getClassLoader());
		int index = 0;
		setFormat((String) objs[index++]);
		setDataformatprops((CtrlDataformatprops) objs[index++]);
		setRows((CtrlRows) objs[index++]);
		setFormatprops((ChartFormatprops) objs[index++]);
		setCoordinates((ChartCoordinates) objs[index++]);
		// With the seven-entry array from writeToParcel, both trailing fields are filled. With a
		// five-entry array, index is already 5 here, so len <= index sets split charts and levels
		// to null.
		int len = objs.length;
		// Older parcels may lack the trailing split charts and levels entries
		setSplitcharts(len <= index ? null : (ChartSplitcharts) objs[index++]);
		setLevels(len <= index ? null : (CtrlLevels) objs[index++]);
	}

	public static final Creator<CtrlData> CREATOR = new Creator<CtrlData>() {
		@Override
		public CtrlData createFromParcel(Parcel in) {
			return new CtrlData(in);
		}

		@Override
		public CtrlData[] newArray(int size) {
			return new CtrlData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public CtrlData() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This entry order is the contract with the Parcel constructor. The first five entries
		// (format and four children) are read unconditionally, and split charts and levels come
		// last, so a shorter array can still be read.
		dest.writeArray(new Object[] { format, dataformatprops, rows, formatprops, coordinates, splitcharts, levels });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Children are written in this fixed order whatever order they were parsed in. A bean with
		// only format set produces an empty DATA element carrying that attribute.
		serializer.startTag(null, "DATA");
		addAttribute(serializer, ATTR_FORMAT, format);
		if (dataformatprops != null) {
			dataformatprops.generateXML(serializer);
		}
		if (rows != null) {
			rows.generateXML(serializer);
		}

		if (formatprops != null) {
			formatprops.generateXML(serializer);
		}

		if (coordinates != null) {
			coordinates.generateXML(serializer);
		}

		if (splitcharts != null) {
			splitcharts.generateXML(serializer);
		}
		if (levels != null) {
			levels.generateXML(serializer);
		}

		serializer.endTag(null, "DATA");
	}

	public void setFormat(String str) {
		this.format = str;
	}

	public String getFormat() {
		return format;
	}

	public void setDataformatprops(CtrlDataformatprops dataformatprops) {
		this.dataformatprops = dataformatprops;
	}

	public CtrlDataformatprops getDataformatprops() {
		return dataformatprops;
	}

	public void setRows(CtrlRows rows) {
		this.rows = rows;
	}

	public CtrlRows getRows() {
		return rows;
	}

	/**
	 * Returns the layout parsed from the OLAPLAYOUT child; the getter name matches neither the tag
	 * nor the field.
	 */
	public OlapReportLayout getMatrixLayout() {
		return olapReportLayout;
	}

	public void setFormatprops(ChartFormatprops formatprops) {
		this.formatprops = formatprops;
	}

	public ChartFormatprops getFormatprops() {
		return formatprops;
	}

	public void setCoordinates(ChartCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public ChartCoordinates getCoordinates() {
		return coordinates;
	}

	public ChartSplitcharts getSplitcharts() {
		return splitcharts;
	}

	public void setSplitcharts(ChartSplitcharts splitcharts) {
		this.splitcharts = splitcharts;
	}

	public void setLevels(CtrlLevels levels) {
		this.levels = levels;
	}

	public CtrlLevels getLevels() {
		return levels;
	}
}
