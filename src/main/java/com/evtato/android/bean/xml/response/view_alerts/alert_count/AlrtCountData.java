/*
 * Represents the DATA element, whose only content is a SUBSCRIPTIONS child parsed into an
 * AlrtCountSubscriptions. pullXML wires that child's parser under the DATA element. When a
 * SUBSCRIPTIONS element ends, the finished object is stored on the AlrtCountData that the context
 * currently holds. generateXML writes the tree back, and the parcel methods carry the single
 * child.
 */
package com.evtato.android.bean.xml.response.view_alerts.alert_count;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtCountData extends XmlBean implements Parcelable {

	private AlrtCountSubscriptions subscriptions;

	private static final String TAG_SUBSCRIPTIONS = "SUBSCRIPTIONS";

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

	public static Context<AlrtCountData> pullXML(Element currentElement,
			StartEndListener<AlrtCountData> startEndListener) {
		final Context<AlrtCountData> context = createContext(AlrtCountData.class,
				currentElement, startEndListener);

		// Add a sub child to get and contextual object
		AlrtCountSubscriptions.pullXML(
				currentElement.getChild(TAG_SUBSCRIPTIONS),
				new StartEndListener<AlrtCountSubscriptions>() {

					@Override
					public void end(AlrtCountSubscriptions object) {
						// This runs at the end of each SUBSCRIPTIONS element, so a second such
						// element would replace the first.
						AlrtCountData alrtCountData = context.currentContext();
						alrtCountData.subscriptions = object;
					}
				});
		return context;

	}

	public AlrtCountData(Parcel in) {
		// The class loader lets the nested parcelable child be resolved, and index 0 must match
		// what writeToParcel writes.
		Object[] data = in.readArray(getClass().getClassLoader());
		this.subscriptions = (com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountSubscriptions) data[0];
	}

	public AlrtCountData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { this.subscriptions });
	}

	public static final Parcelable.Creator<AlrtCountData> CREATOR = new Parcelable.Creator<AlrtCountData>() {
		public AlrtCountData createFromParcel(Parcel in) {
			return new AlrtCountData(in);
		}

		public AlrtCountData[] newArray(int size) {
			return new AlrtCountData[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DATA");

		// A missing subscriptions object yields an empty DATA element rather than an exception.
		if (subscriptions != null)
			subscriptions.generateXML(serializer);
		serializer.endTag(null, "DATA");
	}

	public void setSubscriptions(AlrtCountSubscriptions subscriptions) {
		this.subscriptions = subscriptions;
	}

	public AlrtCountSubscriptions getSubscriptions() {
		return subscriptions;
	}
}
