/*
 * Wraps the ROW children of a ROWS element as an ordered list of CtrlRow beans. pullXML appends
 * each finished row to the current container's list. That list is the single entry of the Parcel
 * array and is written back row by row under ROWS.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlRows extends XmlBean implements Parcelable {

	private static final String TAG_ROW = "ROW";

	private ArrayList<CtrlRow> rowList;

	/**
	 * ROWS has no attributes of its own, so there is nothing to read.
	 */
	@Override
	protected void assignAttributes(Attributes att) {
	
	}

	public static Context<CtrlRows> pullXML(Element parent, final StartEndListener<CtrlRows> listener) {

		final Context<CtrlRows> context = createContext(CtrlRows.class, parent, listener);

		{
			Element e = parent.getChild(TAG_ROW);
			CtrlRow.pullXML(e, new XmlBean.StartEndListener<CtrlRow>() {
				@Override
				public void end(CtrlRow bean) {
					// Appends in parse order, relying on the list that the no-argument constructor
					// creates.
					context.currentContext().getRowList().add(bean);
				}
			});

		}
		return context;
	}

	public CtrlRows(Parcel in) {
		Object[] objs = in.readArray(getClass().getClassLoader());
		int index = 0;
		setRowList((ArrayList<CtrlRow>) objs[index++]);
	}

	public static final Creator<CtrlRows> CREATOR = new Creator<CtrlRows>() {
		@Override
		public CtrlRows createFromParcel(Parcel in) {
			return new CtrlRows(in);
		}

		@Override
		public CtrlRows[] newArray(int size) {
			return new CtrlRows[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public CtrlRows() {
		rowList = new ArrayList<CtrlRow>();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeArray(new Object[] { rowList });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ROWS");
		// An empty list produces an empty ROWS element; the list itself must be non-null.
		for (CtrlRow ctrlRow : rowList) {
			ctrlRow.generateXML(serializer);
		}
		serializer.endTag(null, "ROWS");
	}

	public void setRowList(ArrayList<CtrlRow> rowList) {
		this.rowList = rowList;
	}

	public ArrayList<CtrlRow> getRowList() {
		return rowList;
	}
}
