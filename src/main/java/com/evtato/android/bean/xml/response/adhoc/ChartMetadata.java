/*
 * Holds the chart and map parts of a METADATA element and moves them between XML, SAX parsing and
 * Android parcels. pullXML wires the CHART and MAP children of the given element to the nested
 * ChartDataSeperator and MapMetaData parsers. Their finished beans are stored on the instance that
 * the returned context exposes. generateXML writes both parts back inside a METADATA tag, and
 * writeToParcel with the Parcel constructor carries the same two fields by array position.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ChartMetadata extends XmlBean implements Parcelable {

	public ChartDataSeperator chart; // 0
	public MapMetaData map; // 1

	private static final String TAG_CHART = "CHART";
	private static final String TAG_MAP = "MAP";

	public ChartMetadata(Parcel source) {
		// The array must hold chart at index 0 and map at index 1, the order writeToParcel uses;
		// this class's loader is passed to readArray so the nested bean types in the array can be
		// resolved.
		Object[] data = source.readArray(getClass().getClassLoader());
		this.chart = (ChartDataSeperator) data[0];
		this.map = (MapMetaData) data[1];
	}

	public ChartMetadata() {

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
		dest.writeArray(new Object[] { chart, map });
	}

	public static final Creator<ChartMetadata> CREATOR = new Creator<ChartMetadata>() {
		public ChartMetadata createFromParcel(Parcel source) {
			return new ChartMetadata(source);
		}

		public ChartMetadata[] newArray(int size) {
			return new ChartMetadata[size];
		}

	};

	@Override
	public void generateXML(XmlSerializer target) throws IOException {
		// Either part may be null, and a missing part is left out, so an instance with neither
		// yields just an empty METADATA element.
		target.startTag(null, "METADATA");
		if (this.chart != null) {
			this.chart.generateXML(target);
		}
		if (this.map != null) {
			this.map.generateXML(target);
		}
		target.endTag(null, "METADATA");
	}

	public void setChart(ChartDataSeperator ChartDataSeperator) {
		this.chart = ChartDataSeperator;
	}

	public ChartDataSeperator getChart() {
		return this.chart;
	}

	public MapMetaData getMap() {
		return map;
	}

	public void setMap(MapMetaData map) {
		this.map = map;
	}

	public static Context<ChartMetadata> pullXML(Element metaData,
			final ChartMetadata.StartEndListener<ChartMetadata> listener) {
		final Context<ChartMetadata> context = createContext(
				ChartMetadata.class, metaData, listener);
		// Only listeners are registered here; the end callbacks run later, when the parser closes
		// each child, and they write into whatever bean context.currentContext() returns at that
		// moment.
		Element chart = metaData.getChild(TAG_CHART);
		ChartDataSeperator.pullXML(chart,
				new ChartDataSeperator.StartEndListener<ChartDataSeperator>() {

					@Override
					public void end(ChartDataSeperator bean) {
						context.currentContext().setChart(bean);
					}
				});
		Element map = metaData.getChild(TAG_MAP);
		MapMetaData.pullXML(map, new StartEndListener<MapMetaData>() {
			@Override
			public void end(MapMetaData bean) {
				context.currentContext().setMap(bean);
			}
		});
		return context;

	}
}
