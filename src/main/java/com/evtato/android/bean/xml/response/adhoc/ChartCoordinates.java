/*
 * Collects every COORDINATE child of an element into a list of ChartCoordinate beans, and one
 * SERIESUMMARIES child into a ChartSeriesvalues summary. pullXML passes each child to that bean's
 * own parser and stores the finished result on the context's current object. The list and the
 * summary are parceled together as a two-slot array. generateXML writes the summary first, then
 * each coordinate in list order, all inside COORDINATES.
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

public class ChartCoordinates extends XmlBean implements Parcelable {
	private static final String TAG_COORDINATE = "COORDINATE";
	private static final String TAG_SERIESUMMARIES = "SERIESUMMARIES";

	/**
	 * Filled in document order. The no-arg constructor creates it empty; the Parcel constructor
	 * takes whatever list was written.
	 */
	private ArrayList<ChartCoordinate> coordinateList;
	private ChartSeriesvalues seriesSummary;

	@Override
	protected void assignAttributes(Attributes attr) {

	}

	public static Context<ChartCoordinates> pullXML(Element e,
			final StartEndListener<ChartCoordinates> l) {
		final Context<ChartCoordinates> context = createContext(
				ChartCoordinates.class, e, l);

		Element sub = e.getChild(TAG_COORDINATE);
		ChartCoordinate.pullXML(sub,
				new StartEndListener<ChartCoordinate>() {

					@Override
					public void end(ChartCoordinate currentItem) {
						// This appends rather than assigns, so every COORDINATE child is kept. add
						// needs a non-null coordinateList, which the no-arg constructor provides.
						context.currentContext().coordinateList.add(currentItem);
					}

				});

		sub = e.getChild(TAG_SERIESUMMARIES);
		// SERIESUMMARIES is parsed with the same class as a coordinate's SERIESVALUES, and only
		// the last such child is kept.
		ChartSeriesvalues.pullXML(sub,
				new StartEndListener<ChartSeriesvalues>() {

					@Override
					public void end(ChartSeriesvalues currentItem) {
						context.currentContext().seriesSummary = currentItem;
					}

				});

		return context;
	}

	public ChartCoordinates(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		Object[] data = in.readArray(clas);

		// Parcel.readArray returns a written List as an ArrayList, so the unchecked cast holds;
		// its ChartCoordinate elements are restored through the class loader taken above.
		coordinateList = (ArrayList<ChartCoordinate>) data[0];
		seriesSummary = (ChartSeriesvalues) data[1];
	}

	public ChartCoordinates() {
		coordinateList = new ArrayList<ChartCoordinate>();
	}

	public static final Parcelable.Creator<ChartCoordinates> CREATOR = new Parcelable.Creator<ChartCoordinates>() {
		public ChartCoordinates createFromParcel(Parcel in) {
			return new ChartCoordinates(in);
		}

		public ChartCoordinates[] newArray(int size) {
			return new ChartCoordinates[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { coordinateList, seriesSummary });
	}

	/**
	 * Generating xml, depending on the POJO. Hierarchy of xml is COORDINATES -> series summary & COORDINATE list
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "COORDINATES");

		// Output order is summary first, then coordinates. With an empty list only the summary
		// appears, if set. The loop needs coordinateList to be non-null.
		if (seriesSummary != null)
			seriesSummary.generateXML(xml);

		for(ChartCoordinate coordinate: coordinateList)
			coordinate.generateXML(xml);

		xml.endTag(null, "COORDINATES");
	}

	// getter setter

	public void setCoordinateList(ArrayList<ChartCoordinate> coordinateList) {
		this.coordinateList = coordinateList;
	}

	public ArrayList<ChartCoordinate> getCoordinateList() {
		return coordinateList;
	}

	public ChartSeriesvalues getSeriesSummary() {
		return seriesSummary;
	}

	public void setSeriesSummary(ChartSeriesvalues seriesSummary) {
		this.seriesSummary = seriesSummary;
	}
}
