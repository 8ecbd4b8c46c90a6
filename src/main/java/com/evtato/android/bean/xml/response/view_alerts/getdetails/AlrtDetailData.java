/*
 * Wraps the ALERT element inside a DATA element. pullXML hands ALERT to AlrtDetailAlert.pullXML
 * and stores the finished alert on the context's current instance; the Parcel methods carry it in
 * a one-slot array, and generateXML writes a DATA element around it.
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

public class AlrtDetailData extends XmlBean implements Parcelable {

	private AlrtDetailAlert alert;
	
	private static final String TAG_ALERT = "ALERT";
	
	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	public static Context<AlrtDetailData> pullXML(Element element, StartEndListener<AlrtDetailData> listener){
		
		final Context<AlrtDetailData> context = createContext(AlrtDetailData.class, element, listener);
		
		// If several ALERT children occur, each end overwrites the field, so only the last one is
		// kept.
		AlrtDetailAlert.pullXML(element.getChild(TAG_ALERT), new StartEndListener<AlrtDetailAlert>() {
			@Override
			public void end(AlrtDetailAlert body) {
				context.currentContext().alert = body;
			}
		});

		return context;
	}
	
	public static final Parcelable.Creator<AlrtDetailData> CREATOR = new Parcelable.Creator<AlrtDetailData>() {  
        public AlrtDetailData createFromParcel(Parcel in) {  
            return new AlrtDetailData(in);  
        }  
  
        public AlrtDetailData[] newArray(int size) {  
            return new AlrtDetailData[size];  
        }  
    };
    
    /**
     * Slot 0 holds the alert, rebuilt through AlrtDetailAlert.CREATOR, or null if no alert was
     * parsed or set.
     */
    public AlrtDetailData(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		
		int cnt=0;
		this.alert = (AlrtDetailAlert) arr[cnt++];
	}
    
    public AlrtDetailData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				alert
		});
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DATA");
		// Without an alert the output is an empty DATA element rather than an exception.
		if (alert != null )
			alert.generateXML(serializer);
		serializer.endTag(null, "DATA");
	}

	public void setAlert(AlrtDetailAlert alert) {
		this.alert = alert;
	}

	public AlrtDetailAlert getAlert() {
		return alert;
	}
}
