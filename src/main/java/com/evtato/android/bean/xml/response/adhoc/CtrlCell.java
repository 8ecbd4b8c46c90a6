/*
 * Holds one CELL of a control, made of the ADHOC_CONDITIONS and TYPE attributes, a VALUE text and
 * a CHART_DATA text. assignAttributes copies the two attributes. pullXML wires text listeners for
 * VALUE and CHART_DATA onto the bean from context.currentContext(). generateXML writes a CELL tag
 * with the conditions attribute and the VALUE body, and the parcel form holds four strings in a
 * fixed order.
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

public class CtrlCell extends XmlBean implements Parcelable {

	private String adhocConditions;
	private String value;
	private String type, chartData ;
	private static final String ATTR_ADHOC_CONDITIONS = "ADHOC_CONDITIONS";
	private static final String ATTR_TYPE = "TYPE";
	private static final String TAG_VALUE = "VALUE";
	private static final String TAG_CHART_DATA = "CHART_DATA";

	public CtrlCell(Parcel source) {
		Object[] data = source.readArray(getClass().getClassLoader());
		this.adhocConditions = (String) data[0];
		this.value = (String) data[1];
		// type and chartData are optional at the end of the array, so arrays of two, three or four
		// entries are accepted; with length 3, inc starts at 2, type takes data[2], inc becomes 3,
		// the second check fails and chartData stays null.
		int inc = 2 ;
		if(data.length > inc) {
			this.type = (String) data[inc++];
		}
		if(data.length > inc) {
			this.chartData = (String) data[inc];
		}
	}

	public CtrlCell() {

	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Attributes.getValue returns null for an absent attribute, so a missing TYPE or
		// ADHOC_CONDITIONS sets that field to null.
		this.adhocConditions = attributes.getValue(ATTR_ADHOC_CONDITIONS);
		this.type = attributes.getValue(ATTR_TYPE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must stay adhocConditions, value, type, chartData, to match the index reads in
		// the Parcel constructor.
		dest.writeArray(new Object[] { adhocConditions, value, type, chartData });
	}

	public static final Creator<CtrlCell> CREATOR = new Creator<CtrlCell>() {
		public CtrlCell createFromParcel(Parcel source) {
			return new CtrlCell(source);
		}

		public CtrlCell[] newArray(int size) {
			return new CtrlCell[size];
		}

	};

	public void generateXML(XmlSerializer target) throws IOException {
		target.startTag(null, "CELL");
		addAttribute(target, ATTR_ADHOC_CONDITIONS, this.adhocConditions);
		addCDATA(target, TAG_VALUE, this.value);
		target.endTag(null, "CELL");
	}

	public void setAdhocConditions(String adhocConditions) {
		this.adhocConditions = adhocConditions;
	}

	public String getAdhocConditions() {
		return this.adhocConditions;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public static Context<CtrlCell> pullXML(Element cell,
			final StartEndListener<CtrlCell> listener) {
		final Context<CtrlCell> context = createContext(CtrlCell.class, cell,
				listener);
		Element value = cell.getChild(TAG_VALUE);
		value.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String text) {
				context.currentContext().setValue(text);
			}
		});
		Element chartData = cell.getChild(TAG_CHART_DATA);
		chartData.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String text) {
				context.currentContext().chartData = text;
			}
		});
		return context;
	}
}
