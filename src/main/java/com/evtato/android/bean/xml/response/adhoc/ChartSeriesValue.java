/*
 * Carries one series point, its value, hyperlink and tooltip, read from the VALUE, HYPERLINK and
 * TOOLTIP children. pullXML attaches text listeners to those children of the given element, so
 * each closing tag stores its text on the bean from context.currentContext(). TOOLTIP also takes
 * its TOAPPEND attribute when its start tag is read. generateXML emits the three children with no
 * wrapping tag of its own, so the caller supplies the enclosing element. The parcel form holds
 * value and hyperlink only, at indices 0 and 1.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartSeriesValue extends XmlBean implements Parcelable {
	private static final String TAG_VALUE = "VALUE"; // 0
	private static final String TAG_HYPERLINK = "HYPERLINK"; // 1
	private static final String TAG_TOOLTIP = "TOOLTIP"; // 2
	private static final String ATTR_TOAPPEND = "TOAPPEND";
	/**
	 * toolTipToAppend and tooltipValue have no setters; they are filled only by the TOOLTIP
	 * listener in pullXML.
	 */
	private String value, hyperlink, toolTipToAppend, tooltipValue;

	public ChartSeriesValue(Parcel source) {
		Object[] data = source.readArray(getClass().getClassLoader());
		this.value = (String) data[0];
		this.hyperlink = (String) data[1];
	}

	public ChartSeriesValue() {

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
		dest.writeArray(new Object[] { value, hyperlink });
	}

	public static final Creator<ChartSeriesValue> CREATOR = new Creator<ChartSeriesValue>() {
		public ChartSeriesValue createFromParcel(Parcel source) {
			return new ChartSeriesValue(source);
		}

		public ChartSeriesValue[] newArray(int size) {
			return new ChartSeriesValue[size];
		}

	};

	@Override
	public void generateXML(XmlSerializer target) throws IOException {
		addCDATA(target, TAG_VALUE, this.value);
		addCDATA(target, TAG_HYPERLINK, this.hyperlink);
		// TOOLTIP gets a CDATA body only when value is neither null nor empty, since
		// TextUtils.isEmpty checks both; otherwise the element is written without a body.
		target.startTag(null, TAG_TOOLTIP);
		addAttribute(target, ATTR_TOAPPEND, this.toolTipToAppend);
		if (!TextUtils.isEmpty(this.value)) {
			target.cdsect(this.value);
		}
		target.endTag(null, TAG_TOOLTIP);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	public String getHyperlink() {
		return this.hyperlink;
	}

	public String getToolTipToAppend() {
		return toolTipToAppend;
	}

	public String getTooltipValue() {
		return tooltipValue;
	}

	public static Context<ChartSeriesValue> pullXML(Element value,
			final StartEndListener<ChartSeriesValue> listener) {
		final Context<ChartSeriesValue> context = createContext(
				ChartSeriesValue.class, value, listener);
		value.getChild(TAG_VALUE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String text) {
				context.currentContext().setValue(text);
			}
		});
		value.getChild(TAG_HYPERLINK).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String text) {
				context.currentContext().setHyperlink(text);
			}
		});
		value.getChild(TAG_TOOLTIP).setTextElementListener(
				new TextElementListener() {

					@Override
					public void start(Attributes attributes) {
						// Attributes.getValue returns null when TOAPPEND is absent, and that null
						// then replaces any earlier value.
						context.currentContext().toolTipToAppend = attributes
								.getValue(ATTR_TOAPPEND);
					}

					@Override
					public void end(String text) {
						context.currentContext().tooltipValue = text;
					}
				});
		return context;
	}

}
