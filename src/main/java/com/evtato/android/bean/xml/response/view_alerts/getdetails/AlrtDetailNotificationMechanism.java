/*
 * Describes one notification mechanism: a TYPE attribute and an optional PUBLISH child parsed by
 * AlrtDetailPublish. pullXML links the PUBLISH parser to the context's current instance,
 * generateXML writes a NOTIFICATION_MECHANISM element, and the Parcel methods carry type and
 * publish in two slots.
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

public class AlrtDetailNotificationMechanism extends XmlBean implements Parcelable {

	private String type;
	private AlrtDetailPublish publish;
	
	private static final String ATTR_TYPE = "TYPE";
	private static final String TAG_PUBLISH = "PUBLISH";
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		this.type = attributes.getValue(ATTR_TYPE);
	}
	
	public static Context<AlrtDetailNotificationMechanism> pullXML(Element element, StartEndListener<AlrtDetailNotificationMechanism> listener){
		
		final Context<AlrtDetailNotificationMechanism> context = createContext(AlrtDetailNotificationMechanism.class, element, listener);
		
		// The publish object is attached only when PUBLISH closes, so it is null until then and
		// stays null if the element is absent.
		AlrtDetailPublish.pullXML(element.getChild(TAG_PUBLISH), new StartEndListener<AlrtDetailPublish>() {
			@Override
			public void end(AlrtDetailPublish body) {
				context.currentContext().publish = body;
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<AlrtDetailNotificationMechanism> CREATOR = new Parcelable.Creator<AlrtDetailNotificationMechanism>() {  
        public AlrtDetailNotificationMechanism createFromParcel(Parcel in) {  
            return new AlrtDetailNotificationMechanism(in);  
        }  
  
        public AlrtDetailNotificationMechanism[] newArray(int size) {  
            return new AlrtDetailNotificationMechanism[size];  
        }  
    };
    
    /**
     * Slot 0 is the type string and slot 1 the publish object or null, matching writeToParcel; the
     * publish slot is rebuilt through its own Parcelable creator.
     */
    public AlrtDetailNotificationMechanism(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		
		
		int cnt=0;
		this.type = (String) arr[cnt++];
		this.publish = (AlrtDetailPublish) arr[cnt++];
		
	}
    public AlrtDetailNotificationMechanism() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				this.type,
				this.publish
		});
	}

	/**
	 * TYPE is added right after startTag and before the publish child, since XmlSerializer takes
	 * attributes only before content; a null publish simply omits the child.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "NOTIFICATION_MECHANISM");
		addAttribute(serializer, ATTR_TYPE, this.type);
		if (this.publish != null)
			this.publish.generateXML(serializer);
		serializer.endTag(null, "NOTIFICATION_MECHANISM");
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setPublish(AlrtDetailPublish publish) {
		this.publish = publish;
	}

	public AlrtDetailPublish getPublish() {
		return publish;
	}
}
