/*
 * Holds one chart point read from XML: a CAPTURESNAPSHOT attribute on the element itself, the text
 * and IS_PREDICTED attribute of an XVALUE child, and a nested ChartSeriesvalues bean from a
 * SERIESVALUES child. pullXML attaches android.sax listeners to the given element, so that during
 * parsing each piece is stored on the object the returned context reports as current. The four
 * fields go through a Parcel as one Object array. generateXML writes the attribute, the XVALUE
 * text and the series values back out as a COORDINATE element.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.TextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartCoordinate extends XmlBean implements Parcelable {
	private static final String TAG_SERIESVALUES = "SERIESVALUES";

	private static final String TAG_XVALUE = "XVALUE";

	private static final String ATTR_CAPTURESNAPSHOT = "CAPTURESNAPSHOT";
	private static final String ATTR_IS_PREDICTED = "IS_PREDICTED";

	private String capturesnapshot;
	private String isPredicted;
	private String xvalue;
	private ChartSeriesvalues seriesvalues;

	@Override
	protected void assignAttributes(Attributes attr) {
		// Only CAPTURESNAPSHOT is an attribute of this element; IS_PREDICTED is on the XVALUE
		// child, so pullXML reads it.
		capturesnapshot = attr.getValue(ATTR_CAPTURESNAPSHOT);
	}

	public static Context<ChartCoordinate> pullXML(Element e,
			final StartEndListener<ChartCoordinate> l) {
		final Context<ChartCoordinate> context = createContext(
				ChartCoordinate.class, e, l);

		Element sub = e.getChild(TAG_XVALUE);
		// A TextElementListener receives both the start tag's attributes and the collected body,
		// so one listener fills two fields from the same XVALUE element: isPredicted at start and
		// xvalue at end. For <XVALUE IS_PREDICTED="N">Q1</XVALUE>, isPredicted becomes "N" and
		// xvalue becomes "Q1".
		sub.setTextElementListener(new TextElementListener() {

			@Override
			public void start(Attributes attr) {
				context.currentContext().isPredicted = attr.getValue(ATTR_IS_PREDICTED);
			}

			@Override
			public void end(String body) {
				context.currentContext().xvalue = body;
			}

		});

		sub = e.getChild(TAG_SERIESVALUES);
		// ChartSeriesvalues' own parser builds the nested bean, and this callback attaches it when
		// its end is reached; a second SERIESVALUES child would replace the first.
		ChartSeriesvalues.pullXML(sub,
				new StartEndListener<ChartSeriesvalues>() {

					@Override
					public void end(ChartSeriesvalues currentItem) {
						context.currentContext().seriesvalues = currentItem;
					}

				});

		return context;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: capturesnapshot, xvalue, seriesvalues,
	 * isPredicted.
	 */
	public ChartCoordinate(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		// The class loader lets readArray rebuild the nested ChartSeriesvalues, which was written
		// as a Parcelable inside the array.
		Object[] data = in.readArray(clas);

		capturesnapshot = (String) data[0];
		xvalue = (String) data[1];
		seriesvalues = (ChartSeriesvalues) data[2];
		isPredicted = (String) data[3];
	}

	public ChartCoordinate() {

	}

	public static final Parcelable.Creator<ChartCoordinate> CREATOR = new Parcelable.Creator<ChartCoordinate>() {
		public ChartCoordinate createFromParcel(Parcel in) {
			return new ChartCoordinate(in);
		}

		public ChartCoordinate[] newArray(int size) {
			return new ChartCoordinate[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// To add a field, append it here and read the same index in the Parcel constructor; a
		// mismatch shows up as swapped strings or a ClassCastException.
		dest.writeArray(new Object[] { capturesnapshot, xvalue, seriesvalues, isPredicted });
	}

	/**
	 * Generating xml, depending on the POJO. Hierarchy of xml is COORDINATE -> XVALUE&SERIESVALUES
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "COORDINATE");

		// The attribute is written before the CDATA child because XmlSerializer only accepts
		// attributes before any content of the open tag.
		addAttribute(xml, "CAPTURESNAPSHOT", capturesnapshot);
		// Add XVALUE CDATA
		addCDATA(xml, "XVALUE", xvalue);
		// A null seriesvalues is left out, so the element can contain just XVALUE.
		if (seriesvalues != null)
			seriesvalues.generateXML(xml);

		xml.endTag(null, "COORDINATE");
	}

	// getter setter below

	public void setCapturesnapshot(String capturesnapshot) {
		this.capturesnapshot = capturesnapshot;
	}

	public String getCapturesnapshot() {
		return capturesnapshot;
	}

	public void setIsPredicted(String isPredicted) {
		this.isPredicted = isPredicted;
	}

	public String getIsPredicted() {
		return isPredicted;
	}

	public void setXvalue(String xvalue) {
		this.xvalue = xvalue;
	}

	public String getXvalue() {
		return xvalue;
	}

	public void setSeriesvalues(ChartSeriesvalues seriesvalues) {
		this.seriesvalues = seriesvalues;
	}

	public ChartSeriesvalues getSeriesvalues() {
		return seriesvalues;
	}
}
