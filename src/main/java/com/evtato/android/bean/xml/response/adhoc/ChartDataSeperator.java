/*
 * Carries two separator strings taken from attributes of the parsed element; no child elements are
 * involved. pullXML only creates the context, and the values reach the bean through
 * assignAttributes. Both strings are parceled as a two-slot array. generateXML writes them back as
 * attributes of a CHART tag, whichever element pullXML was given.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartDataSeperator extends XmlBean implements Parcelable {
	private static final String ATTR_XAXIS_VALUE_SEPARATOR = "XAXIS_VALUE_SEPARATOR";
	private static final String ATTR_SERIES_VALUE_SEPARATOR = "SERIES_VALUE_SEPARATOR";

	/**
	 * These fields are public and also have setters, so code can assign them either way; both
	 * paths feed the same parcel and XML output.
	 */
	public String xaxisValueSeparator;
	public String seriesValueSeparator;

	@Override
	protected void assignAttributes(Attributes attr) {
		// A missing attribute leaves the field null, because Attributes.getValue returns null for
		// an absent name.
		xaxisValueSeparator = attr.getValue(ATTR_XAXIS_VALUE_SEPARATOR);
		seriesValueSeparator = attr.getValue(ATTR_SERIES_VALUE_SEPARATOR);
	}

	public static Context<ChartDataSeperator> pullXML(Element e,
			final StartEndListener<ChartDataSeperator> l) {
		final Context<ChartDataSeperator> context = createContext(
				ChartDataSeperator.class, e, l);

		return context;
	}

	public ChartDataSeperator(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		Object[] data = in.readArray(clas);

		xaxisValueSeparator = (String) data[0];
		seriesValueSeparator = (String) data[1];
	}

	public ChartDataSeperator() {

	}

	public static final Parcelable.Creator<ChartDataSeperator> CREATOR = new Parcelable.Creator<ChartDataSeperator>() {
		public ChartDataSeperator createFromParcel(Parcel in) {
			return new ChartDataSeperator(in);
		}

		public ChartDataSeperator[] newArray(int size) {
			return new ChartDataSeperator[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index 0 is the x-axis separator and index 1 the series separator, the order the Parcel
		// constructor reads.
		dest.writeArray(new Object[] { xaxisValueSeparator, seriesValueSeparator });
	}

	/**
	 * Generating xml, depending on the POJO. Hierarchy of xml is CHART -> CHART-ATTRIBUTES
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "CHART");

		addAttribute(xml, "XAXIS_VALUE_SEPARATOR", xaxisValueSeparator);
		addAttribute(xml, "SERIES_VALUE_SEPARATOR", seriesValueSeparator);

		xml.endTag(null, "CHART");
	}

	// getter setter below

	public void setXaxisValueSeparator(String xaxisValueSeparator) {
		this.xaxisValueSeparator = xaxisValueSeparator;
	}

	public String getXaxisValueSeparator() {
		return xaxisValueSeparator;
	}

	public void setSeriesValueSeparator(String seriesValueSeparator) {
		this.seriesValueSeparator = seriesValueSeparator;
	}

	public String getSeriesValueSeparator() {
		return seriesValueSeparator;
	}
}
