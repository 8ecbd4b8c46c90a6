/*
 * Collects an ordered list of ChartSeriesValue beans found under numbered child tags S0, S1 and so
 * on. pullXML registers a ChartSeriesValue parser for each tag from S0 through S499 and appends
 * every finished bean to the list held by the current bean. generateXML renumbers the list back
 * into S tags inside SERIESVALUES.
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

public class ChartSeriesvalues extends XmlBean implements Parcelable {
	/**
	 * Builds the tag names by index: a count of 3 gives S0, S1, S2, and a count of 0 gives an
	 * empty list.
	 */
	private static ArrayList<String> createTagValues(int count) {
		ArrayList<String> tagList = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			tagList.add("S" + i);
		}
		return tagList;
	}

	private ArrayList<ChartSeriesValue> swList;

	public ChartSeriesvalues(Parcel source) {
		Object[] data = source.readArray(getClass().getClassLoader());
		this.swList = (ArrayList<ChartSeriesValue>) data[0];
	}

	/**
	 * Starts with an empty list so the parse callback can append to it without a null check.
	 */
	public ChartSeriesvalues() {
		this.swList = new ArrayList<ChartSeriesValue>();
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
		dest.writeArray(new Object[] { swList });
	}

	public static final Creator<ChartSeriesvalues> CREATOR = new Creator<ChartSeriesvalues>() {
		public ChartSeriesvalues createFromParcel(Parcel source) {
			return new ChartSeriesvalues(source);
		}

		public ChartSeriesvalues[] newArray(int size) {
			return new ChartSeriesvalues[size];
		}

	};

	@Override
	public void generateXML(XmlSerializer target) throws IOException {
		target.startTag(null, "SERIESVALUES");
		// Tags come from list position, not from the tags that were read in: two beans parsed from
		// S0 and S5 are written back as S0 and S1.
		ArrayList<String> tagList = createTagValues(this.swList.size());
		for (int i = 0; i < this.swList.size(); i++) {
			ChartSeriesValue value = this.swList.get(i);
			String tag = tagList.get(i);
			target.startTag(null, tag);
			value.generateXML(target);
			target.endTag(null, tag);
		}
		target.endTag(null, "SERIESVALUES");
	}

	public void setSwList(ArrayList<ChartSeriesValue> swList) {
		this.swList = swList;
	}

	public ArrayList<ChartSeriesValue> getSwList() {
		return this.swList;
	}

	public static Context<ChartSeriesvalues> pullXML(Element seriesvalues,
			final StartEndListener<ChartSeriesvalues> listener) {
		final Context<ChartSeriesvalues> context = createContext(
				ChartSeriesvalues.class, seriesvalues, listener);
		// Only S0 to S499 get listeners, so a child named S500 or higher is ignored; beans are
		// appended in the order their elements close in the document.
		ArrayList<String> tagList = createTagValues(500);
		for (String tag : tagList) {
			Element value = seriesvalues.getChild(tag);
			ChartSeriesValue.pullXML(value,
					new StartEndListener<ChartSeriesValue>() {

						@Override
						public void end(ChartSeriesValue bean) {
							ArrayList<ChartSeriesValue> swList = context
									.currentContext().getSwList();
							swList.add(bean);
						}
					});
		}
		return context;
	}
}
