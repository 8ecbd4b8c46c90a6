/*
 * Maps one summary cell between XML and an Android Parcel. pullXML hooks SAX listeners onto a cell
 * element, and assignAttributes takes TYPE, CONTAINER_ID and ADHOC_CONDITIONS from its attributes.
 * The VALUE and CHART_DATA child texts land in the instance that the context's currentContext()
 * returns. writeToParcel and the Parcel constructor move the same five strings as one array, and
 * generateXML writes them back as a CELL element with attributes and CDATA children.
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

public class CtrlSmryCell extends XmlBean implements Parcelable{

	private static final String TAG_VALUE = "VALUE";
	
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_CONTAINER_ID = "CONTAINER_ID";
	private static final String ATTR_ADHOC_CONDITIONS = "ADHOC_CONDITIONS";
	private static final String TAG_CHART_DATA = "CHART_DATA";

	private String type;
	private String containerId;
	private String adhocConditions;
	private String value;
	private String chartData;
	
	@Override
	protected void assignAttributes(Attributes attrs) {
		// Attributes.getValue returns null for an absent attribute, so a missing TYPE,
		// CONTAINER_ID or ADHOC_CONDITIONS leaves that field null.
		type = attrs.getValue(ATTR_TYPE);
		containerId = attrs.getValue(ATTR_CONTAINER_ID);
		adhocConditions = attrs.getValue(ATTR_ADHOC_CONDITIONS);
	}

	public static Context<CtrlSmryCell> pullXML(Element element, StartEndListener<CtrlSmryCell> startEndListener) {
		Context<CtrlSmryCell> context = createContext(CtrlSmryCell.class, element, startEndListener);
		
		Element value = element.getChild(TAG_VALUE);
		// The listener receives the whole body text once VALUE closes. It stores the text on
		// whichever cell the context is filling at that moment, so one registration serves every
		// cell parsed under this element.
		value.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().value = body;
			}
		});
		
		Element chartData = element.getChild(TAG_CHART_DATA);
		chartData.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().chartData = body;
			}
		});
		
		return context;
	}

	public CtrlSmryCell(Parcel parcelIn) {
		// Indexes 0 to 4 must match the order built in writeToParcel. Every slot is a String, so
		// reordering either side swaps fields without any error.
		Object[] parts = parcelIn.readArray(getClass().getClassLoader());

		type = (String) parts[0];
		containerId = (String) parts[1];
		adhocConditions = (String) parts[2];
		
		value = (String) parts[3];
		chartData = (String) parts[4];
	}
	
	public CtrlSmryCell(){
		
	}

	

	/**Parcelable interface methods*/
	@Override
	public void writeToParcel(Parcel p, int flags) {

		Object[] parts = new Object[] { type,containerId,adhocConditions, value, chartData };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CtrlSmryCell> CREATOR = new Creator<CtrlSmryCell>() {
		@Override
		public CtrlSmryCell createFromParcel(Parcel in) {
			return new CtrlSmryCell(in);
		}

		@Override
		public CtrlSmryCell[] newArray(int size) {
			return new CtrlSmryCell[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "CELL");

		// Attributes are written before the CDATA children because XmlSerializer only accepts
		// attributes directly after startTag.
		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_CONTAINER_ID, containerId);
		addAttribute(serializer, ATTR_ADHOC_CONDITIONS, adhocConditions);
		
		addCDATA(serializer, TAG_VALUE, value);
		
		addCDATA(serializer, TAG_CHART_DATA, chartData);

		serializer.endTag(null, "CELL");
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public String getContainerId() {
		return containerId;
	}

	public void setAdhocConditions(String adhocConditions) {
		this.adhocConditions = adhocConditions;
	}

	public String getAdhocConditions() {
		return adhocConditions;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setChartData(String chartData) {
		this.chartData = chartData;
	}

	public String getChartData() {
		return chartData;
	}



}
