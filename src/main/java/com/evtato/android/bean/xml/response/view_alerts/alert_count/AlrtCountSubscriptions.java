/*
 * Collects the SUBSCRIPTION elements under a SUBSCRIPTIONS element into an ordered list. pullXML
 * sets up the parser of AlrtCountSubscription on the SUBSCRIPTION child. Each time one of those
 * elements ends, the listener appends it to the list of the object the context currently holds, so
 * document order is kept. generateXML writes the entries back in list order, and the parcel form
 * stores the whole list in one array slot.
 */
package com.evtato.android.bean.xml.response.view_alerts.alert_count;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtCountSubscriptions extends XmlBean implements Parcelable {

	private ArrayList<AlrtCountSubscription> subscriptionList;

	private static final String TAG_SUBSCRIPTION = "SUBSCRIPTION";

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

	public static Context<AlrtCountSubscriptions> pullXML(
			Element currentElement,
			StartEndListener<AlrtCountSubscriptions> startEndListener) {
		final Context<AlrtCountSubscriptions> context = createContext(
				AlrtCountSubscriptions.class, currentElement,
				startEndListener);

		// Add a sub child to get and contextual object
		AlrtCountSubscription.pullXML(
				currentElement.getChild(TAG_SUBSCRIPTION),
				new StartEndListener<AlrtCountSubscription>() {

					@Override
					public void end(
							AlrtCountSubscription object) {
						AlrtCountSubscriptions alrtCountSubscriptions = context
								.currentContext();
						// Appending relies on subscriptionList being non-null, which the
						// no-argument constructor ensures; each repeated SUBSCRIPTION element adds
						// one entry.
						alrtCountSubscriptions.subscriptionList.add(object);
					}

				});
		return context;

	}

	public AlrtCountSubscriptions(Parcel in) {
		Object[] data = in.readArray(getClass().getClassLoader());
		// Index 0 holds the list as written by writeToParcel, and the generic cast cannot be
		// checked at run time.
		this.subscriptionList = (java.util.ArrayList<com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountSubscription>) data[0];
	}

	public AlrtCountSubscriptions() {
		// Starts empty so parsing can append and generateXML can loop without a null check.
		subscriptionList = new ArrayList<AlrtCountSubscription>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { this.subscriptionList });
	}

	public static final Parcelable.Creator<AlrtCountSubscriptions> CREATOR = new Parcelable.Creator<AlrtCountSubscriptions>() {
		public AlrtCountSubscriptions createFromParcel(Parcel in) {
			return new AlrtCountSubscriptions(in);
		}

		public AlrtCountSubscriptions[] newArray(int size) {
			return new AlrtCountSubscriptions[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "SUBSCRIPTIONS");

		// An empty list produces an empty SUBSCRIPTIONS element.
		for (AlrtCountSubscription ins : subscriptionList) {
			ins.generateXML(serializer);
		}
		serializer.endTag(null, "SUBSCRIPTIONS");
	}

	public void setSubscriptionList(
			ArrayList<AlrtCountSubscription> subscriptionList) {
		this.subscriptionList = subscriptionList;
	}

	public ArrayList<AlrtCountSubscription> getSubscriptionList() {
		return subscriptionList;
	}
}
