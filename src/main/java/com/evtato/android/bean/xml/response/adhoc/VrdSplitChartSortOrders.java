/*
 * Wraps a list of VrdSplitChartSortOrder entries read from SORTORDER children, appending each
 * entry in document order once it finishes parsing. The list passes through a Parcel as a
 * single-slot array. generateXML writes each entry back inside its own SORTORDER element, which is
 * the same tag the parser listens for.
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

public class VrdSplitChartSortOrders extends XmlBean implements Parcelable {

	public static final String TAG_SPLIT_CHART_SORT_ORDER = "SORTORDER";

	public ArrayList<VrdSplitChartSortOrder> splitChartSortOrders;

	@Override
	protected void assignAttributes(Attributes attr) {

	}

	public static Context<VrdSplitChartSortOrders> pullXML(Element root,
			StartEndListener<VrdSplitChartSortOrders> listener) {
		final Context<VrdSplitChartSortOrders> context = createContext(
				VrdSplitChartSortOrders.class, root, listener);
		VrdSplitChartSortOrder.pullXML(
				root.getChild(TAG_SPLIT_CHART_SORT_ORDER),
				new StartEndListener<VrdSplitChartSortOrder>() {

					@Override
					public void end(VrdSplitChartSortOrder t) {
						context.currentContext().splitChartSortOrders.add(t);
					}
				});
		return context;
	}

	public VrdSplitChartSortOrders() {
		// Created eagerly so the parse callback in pullXML can add to it directly.
		splitChartSortOrders = new ArrayList<VrdSplitChartSortOrder>();
	}
	
	/**
	 * Direct index access; it throws IndexOutOfBoundsException for any index outside 0 to size
	 * minus 1.
	 */
	public VrdSplitChartSortOrder get(int i){
		return splitChartSortOrders.get(i);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] list = new Object[] { splitChartSortOrders };
		dest.writeArray(list);
	}

	public VrdSplitChartSortOrders(Parcel in) {
		Object[] arr = in.readArray(this.getClass().getClassLoader());
		// The class loader passed to readArray lets the contained sort orders be recreated.
		this.splitChartSortOrders = (ArrayList<VrdSplitChartSortOrder>) arr[0];
	}

	public static final Parcelable.Creator<VrdSplitChartSortOrders> CREATOR = new Creator<VrdSplitChartSortOrders>() {

		public VrdSplitChartSortOrders[] newArray(int size) {
			return new VrdSplitChartSortOrders[size];
		}

		public VrdSplitChartSortOrders createFromParcel(Parcel in) {
			return new VrdSplitChartSortOrders(in);
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		super.generateXML(serializer);
		// A null list writes nothing after the inherited output, and an empty list writes no
		// SORTORDER element.
		if(splitChartSortOrders!=null){
			for(VrdSplitChartSortOrder vrdSplitChartSortOrder:splitChartSortOrders){
				// The wrapping tag is opened here so that the child's generateXML can add its
				// attributes to it before writing FIELD.
				serializer.startTag(null, TAG_SPLIT_CHART_SORT_ORDER);
				vrdSplitChartSortOrder.generateXML(serializer);
				serializer.endTag(null, TAG_SPLIT_CHART_SORT_ORDER);
			}
		}
	}
}
