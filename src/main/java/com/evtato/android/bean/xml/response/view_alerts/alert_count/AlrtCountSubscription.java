/*
 * Maps one SUBSCRIPTION element: three owner and notification attributes plus an optional
 * SUBSCRIPTION_DETAIL child. pullXML creates the context for this element and hands the
 * SUBSCRIPTION_DETAIL child element to AlrtCountSubscriptionDetail's own parser. When that child
 * ends, the listener attaches the result to the subscription the context currently holds.
 * generateXML emits the attributes before the nested detail. The parcel form is a four-slot object
 * array whose order is shared by writeToParcel and the Parcel constructor.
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

public class AlrtCountSubscription extends XmlBean implements Parcelable {

	private String ownerAppid;
	private String ownerOrgid;
	private String notificationId;
	private AlrtCountSubscriptionDetail subscriptionDetail;

	private static final String ATTR_OWNER_APPID = "OWNER_APPID";
	private static final String ATTR_OWNER_ORGID = "OWNER_ORGID";
	private static final String ATTR_NOTIFICATION_ID = "NOTIFICATION_ID";
	private static final String TAG_SUBSCRIPTION_DETAIL = "SUBSCRIPTION_DETAIL";

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Each value is null when its attribute is absent from the element.
		ownerAppid = attributes.getValue(ATTR_OWNER_APPID);
		ownerOrgid = attributes.getValue(ATTR_OWNER_ORGID);
		notificationId = attributes.getValue(ATTR_NOTIFICATION_ID);
	}

	/**
	 * The detail parser is set up on the SUBSCRIPTION_DETAIL child of currentElement, so detail
	 * elements are only recognised directly under SUBSCRIPTION and not deeper in the tree.
	 */
	public static Context<AlrtCountSubscription> pullXML(
			Element currentElement,
			StartEndListener<AlrtCountSubscription> startEndListener) {
		final Context<AlrtCountSubscription> context = createContext(
				AlrtCountSubscription.class, currentElement,
				startEndListener);

		// Add a sub child to get and contextual object
		AlrtCountSubscriptionDetail.pullXML(currentElement.getChild(TAG_SUBSCRIPTION_DETAIL),
				new StartEndListener<AlrtCountSubscriptionDetail>() {

					@Override
					public void end(AlrtCountSubscriptionDetail object) {
						// The subscription the context holds when the detail ends is its enclosing
						// element, so each detail attaches to its own parent.
						AlrtCountSubscription alrtCountSubscription = context
								.currentContext();
						alrtCountSubscription.subscriptionDetail = object;
					}
				});
		return context;

	}

	public AlrtCountSubscription(Parcel in) {
		// Indexes 0 to 3 follow the order writeToParcel uses: appid, orgid, notification id,
		// detail. Reordering one side alone swaps the string fields or throws ClassCastException
		// on the detail cast.
		Object[] data = in.readArray(getClass().getClassLoader());
		this.ownerAppid = (java.lang.String) data[0];
		this.ownerOrgid = (java.lang.String) data[1];
		this.notificationId = (java.lang.String) data[2];
		this.subscriptionDetail = (com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountSubscriptionDetail) data[3];
	}

	public AlrtCountSubscription() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { this.ownerAppid, this.ownerOrgid,
				this.notificationId, this.subscriptionDetail });
	}

	public static final Parcelable.Creator<AlrtCountSubscription> CREATOR = new Parcelable.Creator<AlrtCountSubscription>() {
		public AlrtCountSubscription createFromParcel(Parcel in) {
			return new AlrtCountSubscription(in);
		}

		public AlrtCountSubscription[] newArray(int size) {
			return new AlrtCountSubscription[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "SUBSCRIPTION");

		// Attributes are added before the nested detail because an XmlSerializer accepts
		// attributes only until child content is written.
		addAttribute(serializer, ATTR_OWNER_APPID, ownerAppid);
		addAttribute(serializer, ATTR_OWNER_ORGID, ownerOrgid);
		addAttribute(serializer, ATTR_NOTIFICATION_ID, notificationId);
		if (subscriptionDetail != null)
			subscriptionDetail.generateXML(serializer);
		serializer.endTag(null, "SUBSCRIPTION");
	}

	public void setOwnerAppid(String ownerAppid) {
		this.ownerAppid = ownerAppid;
	}

	public String getOwnerAppid() {
		return ownerAppid;
	}

	public void setOwnerOrgid(String ownerOrgid) {
		this.ownerOrgid = ownerOrgid;
	}

	public String getOwnerOrgid() {
		return ownerOrgid;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setSubscriptionDetail(
			AlrtCountSubscriptionDetail subscriptionDetail) {
		this.subscriptionDetail = subscriptionDetail;
	}

	public AlrtCountSubscriptionDetail getSubscriptionDetail() {
		return subscriptionDetail;
	}
}
