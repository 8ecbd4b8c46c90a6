/*
 * Wraps the NOTIFICATION_MECHANISM child of a NOTIFICATION_MECHANISMS element. It keeps a single
 * field, so when several NOTIFICATION_MECHANISM children appear each one replaces the previous and
 * only the final one survives parsing. The Parcel methods carry that one mechanism in a one-slot
 * array, and generateXML writes it back inside the wrapper element.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailNotificationMechanisms extends XmlBean implements Parcelable {

	private AlrtDetailNotificationMechanism notificationMechanism;

	private static final String TAG_NOTIFICATION_MECHANISM = "NOTIFICATION_MECHANISM";
	
	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	/**
	 * Delegates the child to AlrtDetailNotificationMechanism.pullXML and assigns the result to the
	 * context's current instance when it closes.
	 */
	public static Context<AlrtDetailNotificationMechanisms> pullXML(Element element, StartEndListener<AlrtDetailNotificationMechanisms> listener){
		
		final Context<AlrtDetailNotificationMechanisms> context = createContext(AlrtDetailNotificationMechanisms.class, element, listener);
		
		AlrtDetailNotificationMechanism.pullXML(element.getChild(TAG_NOTIFICATION_MECHANISM), new StartEndListener<AlrtDetailNotificationMechanism>() {
			@Override
			public void end(AlrtDetailNotificationMechanism body) {
				context.currentContext().notificationMechanism = body;
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<AlrtDetailNotificationMechanisms> CREATOR = new Parcelable.Creator<AlrtDetailNotificationMechanisms>() {  
        public AlrtDetailNotificationMechanisms createFromParcel(Parcel in) {  
            return new AlrtDetailNotificationMechanisms(in);  
        }  
  
        public AlrtDetailNotificationMechanisms[] newArray(int size) {  
            return new AlrtDetailNotificationMechanisms[size];  
        }  
    };
    
    /**
     * Reads index 0 directly; writeToParcel always writes a one-slot array, so the index exists
     * even when the mechanism is null.
     */
    public AlrtDetailNotificationMechanisms(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		
		this.notificationMechanism = (AlrtDetailNotificationMechanism) arr[0];
	}
    public AlrtDetailNotificationMechanisms() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				this.notificationMechanism
		});
	}

	/**
	 * An absent mechanism yields an empty NOTIFICATION_MECHANISMS element instead of an exception.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "NOTIFICATION_MECHANISMS");
		if (this.notificationMechanism != null)
			this.notificationMechanism.generateXML(serializer);
		serializer.endTag(null, "NOTIFICATION_MECHANISMS");
	}
	
	public void setNotificationMechanism(
			AlrtDetailNotificationMechanism notificationMechanism) {
		this.notificationMechanism = notificationMechanism;
	}

	public AlrtDetailNotificationMechanism getNotificationMechanism() {
		return notificationMechanism;
	}
}
