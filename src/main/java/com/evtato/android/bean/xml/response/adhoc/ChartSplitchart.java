/*
 * Represents one SPLITCHART element with its SPLITXVAL and SERIESTOTAL texts and a nested
 * ChartCoordinates. pullXML sets text listeners on the two text children and hands COORDINATES to
 * ChartCoordinates.pullXML. Each callback stores its result on the bean from
 * context.currentContext(). generateXML writes the same structure back inside its own SPLITCHART
 * tag, and the parcel methods carry all three fields by array position.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartSplitchart extends XmlBean implements Parcelable {
	private String splitxval, seriestotal; // 0 1
	private ChartCoordinates coordinates; // 2
	private static final String TAG_SPLITXVAL = "SPLITXVAL";
	private static final String TAG_SERIESTOTAL = "SERIESTOTAL";
	private static final String TAG_COORDINATES = "COORDINATES";

	public ChartSplitchart(Parcel source) {
		// Indices 0, 1 and 2 must match the order in writeToParcel; the class loader lets
		// readArray resolve the nested ChartCoordinates entry.
		Object[] data = source.readArray(getClass().getClassLoader());
		this.splitxval = (String) data[0];
		this.seriestotal = (String) data[1];
		this.coordinates = (ChartCoordinates) data[2];
	}

	public ChartSplitchart() {

	}

	@Override
	protected void assignAttributes(Attributes attributes) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest
				.writeArray(new Object[] { splitxval, seriestotal, coordinates });
	}

	public static final Creator<ChartSplitchart> CREATOR = new Creator<ChartSplitchart>() {
		public ChartSplitchart createFromParcel(Parcel source) {
			return new ChartSplitchart(source);
		}

		public ChartSplitchart[] newArray(int size) {
			return new ChartSplitchart[size];
		}

	};

	@Override
	public void generateXML(XmlSerializer target) throws IOException {
		// The wrapper tag is written here, the same name ChartSplitcharts parses as
		// TAG_SPLITCHART, so that class only loops over its beans.
		target.startTag(null, "SPLITCHART");
		addCDATA(target, TAG_SPLITXVAL, this.splitxval);
		addCDATA(target, TAG_SERIESTOTAL, this.seriestotal);
		// When coordinates is null no COORDINATES element is written, leaving only the two text
		// children.
		if (this.coordinates != null) {
			this.coordinates.generateXML(target);
		}
		target.endTag(null, "SPLITCHART");
	}

	public void setSplitxval(String splitxval) {
		this.splitxval = splitxval;
	}

	public String getSplitxval() {
		return this.splitxval;
	}

	public void setSeriestotal(String seriestotal) {
		this.seriestotal = seriestotal;
	}

	public String getSeriestotal() {
		return this.seriestotal;
	}

	public void setCoordinates(ChartCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public ChartCoordinates getCoordinates() {
		return this.coordinates;
	}

	public static Context<ChartSplitchart> pullXML(Element splitchart,
			final StartEndListener<ChartSplitchart> listener) {
		final Context<ChartSplitchart> context = createContext(
				ChartSplitchart.class, splitchart, listener);
		// Only listener wiring happens here; the values arrive later, as the parser reaches each
		// closing tag, and a child that is absent leaves its field unset.
		Element splitxval = splitchart.getChild(TAG_SPLITXVAL);
		splitxval.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String text) {
				context.currentContext().setSplitxval(text);
			}
		});
		Element seriestotal = splitchart.getChild(TAG_SERIESTOTAL);
		seriestotal.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String text) {
				context.currentContext().setSeriestotal(text);
			}
		});
		Element coordinates = splitchart.getChild(TAG_COORDINATES);
		ChartCoordinates.pullXML(coordinates,
				new StartEndListener<ChartCoordinates>() {
					@Override
					public void end(ChartCoordinates bean) {
						context.currentContext().setCoordinates(bean);
					}
				});
		return context;
	}
}
