/*
 * Collects the SERIES children of one element into a list, together with its COUNT attribute.
 * pullXML hooks VrdSeries parsing so that each finished series is appended to the current holder.
 * Both values travel through a Parcel as a two-slot array.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdSeriesNum extends XmlBean implements Parcelable {

	public static final String TAG_SERIES = "SERIES";

	private static final String ATTR_COUNT = "COUNT";

	/**
	 * Kept as the raw attribute string; nothing here compares it with series.size().
	 */
	public String count;
	public ArrayList<VrdSeries> series;
	
	@Override
	protected void assignAttributes(Attributes attr) {
		count = attr.getValue(ATTR_COUNT);
	}

	public static Context<VrdSeriesNum> pullXML(Element root,
			StartEndListener<VrdSeriesNum> listener) {
		final Context<VrdSeriesNum> context = createContext(VrdSeriesNum.class,
				root, listener);
		VrdSeries.pullXML(root.getChild(TAG_SERIES),
				new StartEndListener<VrdSeries>() {

					@Override
					public void end(VrdSeries t) {
						// Appends in document order and relies on the constructor having already
						// created the list.
						context.currentContext().series.add(t);
					}
				});
		return context;
	}

	public VrdSeriesNum() {
		// Created eagerly so the parse callback can add to it without a null check.
		series = new ArrayList<VrdSeries>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order, series then count, must match the indices read by the Parcel constructor.
		Object[] list = new Object[] { series, count };
		dest.writeArray(list);
	}

	public VrdSeriesNum(Parcel in) {
		// The class loader lets readArray recreate the VrdSeries objects inside the list.
		Object[] arr = in.readArray(this.getClass().getClassLoader());
		this.series = (ArrayList<VrdSeries>) arr[0];
		this.count = (String) arr[1];
	}

	public static final Parcelable.Creator<VrdSeriesNum> CREATOR = new Creator<VrdSeriesNum>() {

		public VrdSeriesNum[] newArray(int size) {
			return new VrdSeriesNum[size];
		}

		public VrdSeriesNum createFromParcel(Parcel in) {
			return new VrdSeriesNum(in);
		}
	};
}
