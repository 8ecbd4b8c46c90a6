/*
 * Maps a SUBSCRIPTION_DETAIL element: its ID attribute, the text of its NAME child and an optional
 * ALERTS child. pullXML registers two listeners on the child elements, one taking the text of NAME
 * and one receiving the parsed AlrtCountAlerts. Both listeners write into the detail object the
 * context currently holds. generateXML writes ID, then NAME through addCDATA, then ALERTS if
 * present. The parcel form is a three-slot array in that same field order.
 */
package com.evtato.android.bean.xml.response.view_alerts.alert_count;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtCountSubscriptionDetail extends XmlBean implements Parcelable {

	private String id;
	private String name;
	private AlrtCountAlerts alerts;

	private static final String ATTR_ID = "ID";
	private static final String TAG_NAME = "NAME";
	private static final String TAG_ALERTS = "ALERTS";

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Only ID is an attribute here; NAME is element text and is filled by the listener in
		// pullXML.
		id = attributes.getValue(ATTR_ID);
	}

	public static Context<AlrtCountSubscriptionDetail> pullXML(
			Element currentElement,
			StartEndListener<AlrtCountSubscriptionDetail> startEndListener) {
		final Context<AlrtCountSubscriptionDetail> context = createContext(
				AlrtCountSubscriptionDetail.class, currentElement,
				startEndListener);

		// Add a text listener to get name field from child elemnt
		currentElement.getChild(TAG_NAME).setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String nameText) {
						AlrtCountSubscriptionDetail alrtCountSubscriptionDetail = context
								.currentContext();
						alrtCountSubscriptionDetail.name = nameText;
					}

				});

		// Add a sub child to get and contextual object
		AlrtCountAlerts.pullXML(
				currentElement.getChild(TAG_ALERTS),
				new StartEndListener<AlrtCountAlerts>() {

					@Override
					public void end(AlrtCountAlerts object) {
						AlrtCountSubscriptionDetail alrtCountSubscriptionDetail = context
								.currentContext();
						alrtCountSubscriptionDetail.alerts = object;
					}

				});
		return context;

	}

	public AlrtCountSubscriptionDetail(Parcel in) {
		// The slots are id, name and alerts, and they must keep the order in which writeToParcel
		// writes them.
		Object[] data = in.readArray(getClass().getClassLoader());
		this.id = (java.lang.String) data[0];
		this.name = (java.lang.String) data[1];
		this.alerts = (com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountAlerts) data[2];
	}

	public AlrtCountSubscriptionDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { this.id, this.name, this.alerts });
	}

	public static final Parcelable.Creator<AlrtCountSubscriptionDetail> CREATOR = new Parcelable.Creator<AlrtCountSubscriptionDetail>() {
		public AlrtCountSubscriptionDetail createFromParcel(Parcel in) {
			return new AlrtCountSubscriptionDetail(in);
		}

		public AlrtCountSubscriptionDetail[] newArray(int size) {
			return new AlrtCountSubscriptionDetail[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "SUBSCRIPTION_DETAIL");

		// ID must go out before NAME, as attributes cannot follow child content in an
		// XmlSerializer.
		addAttribute(serializer, ATTR_ID, id);
		addCDATA(serializer, TAG_NAME, name);
		if (alerts != null)
			alerts.generateXML(serializer);
		serializer.endTag(null, "SUBSCRIPTION_DETAIL");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAlerts(AlrtCountAlerts alerts) {
		this.alerts = alerts;
	}

	public AlrtCountAlerts getAlerts() {
		return alerts;
	}
}
