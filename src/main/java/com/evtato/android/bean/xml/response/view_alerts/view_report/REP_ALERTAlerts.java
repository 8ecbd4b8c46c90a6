/*
 * Collects the ALERT entries of an alert report into an ordered list. pullXML registers
 * REP_ALERTAlert parsing on the ALERT child. Each alert reported as finished is appended to the
 * list of the object the shared context currently holds. The list is parceled as the one entry of
 * an array and written back as ALERTS containing each alert in list order.
 */
package com.evtato.android.bean.xml.response.view_alerts.view_report;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class REP_ALERTAlerts extends XmlBean implements Parcelable{

	private static final String TAG_ALERT = "ALERT";
	private ArrayList<REP_ALERTAlert> alertList;

	@Override
	protected void assignAttributes(Attributes attributes) {

	}
	
	public static Context<REP_ALERTAlerts> pullXML(Element parent, StartEndListener<REP_ALERTAlerts> startEndListener){
		final Context<REP_ALERTAlerts> context = createContext(REP_ALERTAlerts.class, parent, startEndListener);
		Element alertE = parent.getChild(TAG_ALERT);
		REP_ALERTAlert.pullXML(alertE, new StartEndListener<REP_ALERTAlert>() {

			@Override
			public void end(REP_ALERTAlert alert) {
				REP_ALERTAlerts alerts = context.currentContext();
				// Relies on alertList already being a list, as the no-argument constructor sets it
				// up; alerts are appended in the order their end callbacks arrive.
				alerts.alertList.add(alert);
			}
		});
		return context;
	}

	/** Parcelable Code */

	public REP_ALERTAlerts(Parcel in) {
		Object[] data = in.readArray(getClass().getClassLoader());
		// Parcel.readArray returns the list that writeToParcel wrote; the cast is unchecked, so
		// element types are not verified here.
		alertList = (ArrayList<REP_ALERTAlert>) data[0];
		
	}

	public REP_ALERTAlerts() {
		alertList = new ArrayList<REP_ALERTAlert>();
	}

	public static final Parcelable.Creator<REP_ALERTAlerts> CREATOR = new Parcelable.Creator<REP_ALERTAlerts>() {

		public REP_ALERTAlerts createFromParcel(Parcel in) {
			return new REP_ALERTAlerts(in);
		}

		public REP_ALERTAlerts[] newArray(int size) {
			return new REP_ALERTAlerts[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { alertList });
	}

	@Override
	public void generateXML(XmlSerializer s) throws IOException {
		s.startTag(null, "ALERTS");
		// Iterates without a null check, so alertList has to hold a list here, including after
		// setAlertList.
		for(REP_ALERTAlert alert : alertList){
			alert.generateXML(s);
		}
		s.endTag(null, "ALERTS");
	}
	
	//Setter and Getter

	public void setAlertList(ArrayList<REP_ALERTAlert> alertList) {
		this.alertList = alertList;
	}
	
	public ArrayList<REP_ALERTAlert> getAlertList(){
		return alertList;
	}
}
