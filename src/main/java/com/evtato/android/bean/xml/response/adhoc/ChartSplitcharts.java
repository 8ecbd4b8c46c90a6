/*
 * Models a SPLITCHARTS element, made of an x-axis label and a list of ChartSplitchart beans.
 * pullXML listens for the XAXISLABLE text and passes each SPLITCHART child to
 * ChartSplitchart.pullXML, appending every finished bean to the current bean's list. generateXML
 * writes the label and then each split chart, in list order, inside SPLITCHARTS.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartSplitcharts extends XmlBean implements Parcelable {
	private String xaxislable; // 0
	/**
	 * Created empty by the no-argument constructor, because both the parse callback and
	 * generateXML use the list without a null check.
	 */
	private ArrayList<ChartSplitchart> splitchartList; // 1
	private static final String TAG_XAXISLABLE = "XAXISLABLE";
	private static final String TAG_SPLITCHART = "SPLITCHART";

	public ChartSplitcharts(Parcel source) {
		// The label sits at index 0 and the list at index 1, the same order writeToParcel uses.
		Object[] data = source.readArray(getClass().getClassLoader());
		this.xaxislable = (String) data[0];
		this.splitchartList = (ArrayList<ChartSplitchart>) data[1];
	}

	public ChartSplitcharts() {
		this.splitchartList = new ArrayList<ChartSplitchart>();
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
		dest.writeArray(new Object[] { xaxislable, splitchartList });
	}

	public static final Creator<ChartSplitcharts> CREATOR = new Creator<ChartSplitcharts>() {
		public ChartSplitcharts createFromParcel(Parcel source) {
			return new ChartSplitcharts(source);
		}

		public ChartSplitcharts[] newArray(int size) {
			return new ChartSplitcharts[size];
		}

	};

	@Override
	public void generateXML(XmlSerializer target) throws IOException {
		target.startTag(null, "SPLITCHARTS");
		addCDATA(target, TAG_XAXISLABLE, this.xaxislable);
		// Each ChartSplitchart writes its own SPLITCHART wrapper, so no tag is opened here per
		// item; an empty list gives a SPLITCHARTS element holding just the label.
		for (ChartSplitchart splitchart : this.splitchartList) {
			splitchart.generateXML(target);
		}
		target.endTag(null, "SPLITCHARTS");
	}

	public void setXaxislable(String xaxislable) {
		this.xaxislable = xaxislable;
	}

	public String getXaxislable() {
		return this.xaxislable;
	}

	public void setSplitchartList(ArrayList<ChartSplitchart> splitchartList) {
		this.splitchartList = splitchartList;
	}

	public ArrayList<ChartSplitchart> getSplitchartList() {
		return splitchartList;
	}

	public static Context<ChartSplitcharts> pullXML(Element splitcharts,
			final StartEndListener<ChartSplitcharts> listener) {
		final Context<ChartSplitcharts> context = createContext(
				ChartSplitcharts.class, splitcharts, listener);
		Element xaxislable = splitcharts
				.getChild(ChartSplitcharts.TAG_XAXISLABLE);
		xaxislable.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String text) {
				context.currentContext().setXaxislable(text);
			}
		});

		// One listener serves every SPLITCHART child, so repeated children are appended in
		// document order; three such children give a list of three.
		Element splitchart = splitcharts.getChild(TAG_SPLITCHART);
		ChartSplitchart.pullXML(splitchart,
				new StartEndListener<ChartSplitchart>() {

					@Override
					public void end(ChartSplitchart bean) {
						context.currentContext().getSplitchartList().add(bean);
					}
				});
		return context;
	}
}
