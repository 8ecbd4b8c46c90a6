/*
 * Holds one alert from an alert-detail response: ten identifying and flag values taken from the
 * element's attributes, plus an attribute list, notification and subscription names, a message and
 * notification mechanisms taken from child elements. The static pullXML wires android.sax
 * listeners so that each child, parsed by its own class's pullXML, is stored on the alert the
 * shared Context currently holds when that child closes. Instances move between components as a
 * Parcel holding one Object array, whose slot order writeToParcel and the Parcel constructor must
 * keep identical.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailAlert extends XmlBean implements Parcelable {
	private String appid;
	private String orgid;

	// attributes
	private String notifyDeliveryHistid;
	private String notificationId;
	private String subscriptionId;
	private String notificationTypeId;
	private String generatedTime;
	private String readFlag;
	private String labelFlag;
	private String priorityFlag;

	/**
	 * These come from child elements rather than attributes, through the listeners set up in
	 * pullXML; each stays null if its child never appears.
	 */
	private AlrtDetailAttrs attrs;
	private String notificationName;
	private AlrtDetailMessage message;
	private AlrtDetailNotificationMechanisms notificationMechanisms;
	private String subscriptionName;
	
	private static final String ATTR_APPID = "APPID";
	private static final String ATTR_ORGID = "ORGID";
	private static final String ATTR_NOTIFY_DELIVERY_HISTID = "NOTIFY_DELIVERY_HISTID";
	private static final String ATTR_NOTIFICATION_ID = "NOTIFICATION_ID";
	private static final String ATTR_SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
	private static final String ATTR_NOTIFICATION_TYPE_ID = "NOTIFICATION_TYPE_ID";
	private static final String ATTR_GENERATED_TIME = "GENERATED_TIME";
	private static final String ATTR_READ_FLAG = "READ_FLAG";
	private static final String ATTR_LABEL_FLAG = "LABEL_FLAG";
	private static final String ATTR_PRIORITY_FLAG = "PRIORITY_FLAG";
	
	private static final String TAG_ATTRS = "ATTRS";
	private static final String TAG_NOTIFICATION_NAME = "NOTIFICATION_NAME";
	private static final String TAG_SUBSCRIPTION_NAME = "SUBSCRIPTION_NAME";
	private static final String TAG_MESSAGE = "MESSAGE";
	private static final String TAG_NOTIFICATION_MECHANISMS = "NOTIFICATION_MECHANISMS";

	/**
	 * Copies the ten attributes of the start tag; SAX Attributes.getValue returns null for an
	 * absent name, so a missing attribute leaves its field null instead of failing.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		this.notifyDeliveryHistid = attributes.getValue(ATTR_NOTIFY_DELIVERY_HISTID);
		this.notificationId = attributes.getValue(ATTR_NOTIFICATION_ID);
		this.appid = attributes.getValue(ATTR_APPID);
		this.orgid = attributes.getValue(ATTR_ORGID);
		this.subscriptionId = attributes.getValue(ATTR_SUBSCRIPTION_ID);
		this.notificationTypeId = attributes.getValue(ATTR_NOTIFICATION_TYPE_ID);
		this.generatedTime = attributes.getValue(ATTR_GENERATED_TIME);
		this.readFlag = attributes.getValue(ATTR_READ_FLAG);
		this.labelFlag = attributes.getValue(ATTR_LABEL_FLAG);
		this.priorityFlag = attributes.getValue(ATTR_PRIORITY_FLAG);
	}
	
	/**
	 * Registers listeners on five child elements of element and returns the context that the
	 * parent's listener reads from. It must run before parsing starts, because android.sax
	 * dispatches only to listeners already attached.
	 */
	public static Context<AlrtDetailAlert> pullXML(Element element, StartEndListener<AlrtDetailAlert> listener){
		
		final Context<AlrtDetailAlert> context = createContext(AlrtDetailAlert.class, element, listener);
		
		// ATTRS is parsed by AlrtDetailAttrs, which collects its ATTR children; the finished
		// object is stored here when ATTRS closes.
		AlrtDetailAttrs.pullXML(element.getChild(TAG_ATTRS), new StartEndListener<AlrtDetailAttrs>() {
			@Override
			public void end(AlrtDetailAttrs body) {
				context.currentContext().attrs = body;
			}
		});
		
		// Text-only children are captured as the element's body text when it closes; a repeated
		// child overwrites the earlier value.
		element.getChild(TAG_NOTIFICATION_NAME).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().notificationName = body;
			}
		});
		
		element.getChild(TAG_SUBSCRIPTION_NAME).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().subscriptionName = body;
			}
		});

		// MESSAGE and, below, NOTIFICATION_MECHANISMS are handled like ATTRS, each by its own
		// class, and assigned when they close.
		AlrtDetailMessage.pullXML(element.getChild(TAG_MESSAGE), new StartEndListener<AlrtDetailMessage>() {
			@Override
			public void end(AlrtDetailMessage body) {
				context.currentContext().message = body;
			}
		});
		
		AlrtDetailNotificationMechanisms.pullXML(element.getChild(TAG_NOTIFICATION_MECHANISMS), new StartEndListener<AlrtDetailNotificationMechanisms>() {
			@Override
			public void end(AlrtDetailNotificationMechanisms body) {
				context.currentContext().notificationMechanisms = body;
			}
		});
		
		return context;
	}
	
	/**
	 * Rebuilds an alert through the Parcel constructor; newArray supplies typed arrays for
	 * Parcel's array reads.
	 */
	public static final Parcelable.Creator<AlrtDetailAlert> CREATOR = new Parcelable.Creator<AlrtDetailAlert>() {  
        public AlrtDetailAlert createFromParcel(Parcel in) {  
            return new AlrtDetailAlert(in);  
        }  
  
        public AlrtDetailAlert[] newArray(int size) {  
            return new AlrtDetailAlert[size];  
        }  
    };
    
    /**
     * Reads fifteen slots in exactly the order writeToParcel wrote them: ten attribute strings,
     * then attrs, notificationName, message, notificationMechanisms, subscriptionName. A new field
     * must go at the same position in both places, or the casts here throw ClassCastException. The
     * class's own loader is passed so nested Parcelable slots such as AlrtDetailMessage can be
     * resolved.
     */
    public AlrtDetailAlert(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		int cnt=0;
		this.notifyDeliveryHistid = (String) arr[cnt++];
		this.notificationId = (String) arr[cnt++];
		this.appid = (String) arr[cnt++];
		this.orgid = (String) arr[cnt++];
		this.subscriptionId = (String) arr[cnt++];
		this.notificationTypeId = (String) arr[cnt++];
		this.generatedTime = (String) arr[cnt++];
		this.readFlag = (String) arr[cnt++];
		this.labelFlag = (String) arr[cnt++];
		this.priorityFlag = (String) arr[cnt++];
		
		this.attrs = (AlrtDetailAttrs) arr[cnt++];
		this.notificationName = (String) arr[cnt++];
		this.message = (AlrtDetailMessage) arr[cnt++];
		this.notificationMechanisms = (AlrtDetailNotificationMechanisms) arr[cnt++];
		this.subscriptionName = (String) arr[cnt++];
	}
    
	/**
	 * Fresh instance with every field null, filled later by the parser or setters.
	 */
	public AlrtDetailAlert() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel.writeArray writes each slot by its runtime type, so nested beans go through their own
	 * writeToParcel and null slots are allowed.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				this.notifyDeliveryHistid,
				this.notificationId,
				this.appid,
				this.orgid,
				this.subscriptionId,
				this.notificationTypeId,
				this.generatedTime,
				this.readFlag,
				this.labelFlag,
				this.priorityFlag,
				this.attrs,
				this.notificationName,
				this.message,
				this.notificationMechanisms,
				this.subscriptionName
		});
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return appid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setAttrs(AlrtDetailAttrs attrs) {
		this.attrs = attrs;
	}

	public AlrtDetailAttrs getAttrs() {
		return attrs;
	}
	
	public String getNotificationName() {
		return notificationName;
	}
	
	public void setMessage(AlrtDetailMessage message) {
		this.message = message;
	}

	public AlrtDetailMessage getMessage() {
		return message;
	}

	public AlrtDetailNotificationMechanisms getNotificationMechanisms() {
		return notificationMechanisms;
	}
	
	public String getSubscriptionName() {
		return subscriptionName;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
	}
}
