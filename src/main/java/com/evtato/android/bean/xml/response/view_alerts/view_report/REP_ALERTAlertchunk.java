/*
 * Wraps an ALERTS block of an alert report in an ALERTCHUNK element and holds it as one
 * REP_ALERTAlerts value. pullXML attaches a handler to the ALERTS child. When that child closes,
 * the parsed list object is stored in the object the shared context currently holds. The single
 * field is parceled as a one-element array and serialized back as ALERTCHUNK around the ALERTS
 * output.
 */
package com.evtato.android.bean.xml.response.view_alerts.view_report;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class REP_ALERTAlertchunk extends XmlBean implements Parcelable{

	private static final String TAG_ALERTS = "ALERTS";
	private REP_ALERTAlerts alerts;

	@Override
	protected void assignAttributes(Attributes attributes) {
	}
	
	public static Context<REP_ALERTAlertchunk> pullXML(Element parent, StartEndListener<REP_ALERTAlertchunk> startEndListener){
		final Context<REP_ALERTAlertchunk> context = createContext(REP_ALERTAlertchunk.class, parent, startEndListener);
		Element alertsE = parent.getChild(TAG_ALERTS);
		// The callback reads the chunk through the shared context instead of a captured instance,
		// so it updates whichever chunk is being parsed when ALERTS ends.
		REP_ALERTAlerts.pullXML(alertsE, new StartEndListener<REP_ALERTAlerts>() {

			@Override
			public void end(REP_ALERTAlerts alerts) {
				REP_ALERTAlertchunk chunk = context.currentContext();
				chunk.alerts = alerts;
			}

		});
		return context;
	}
	
	/** Parcelable Code */
	
	public REP_ALERTAlertchunk(Parcel in) {
		Object[] data = in.readArray(getClass().getClassLoader());
		alerts = (REP_ALERTAlerts) data[0];
	}
	
	public REP_ALERTAlertchunk() {

	}

	public static final Parcelable.Creator<REP_ALERTAlertchunk> CREATOR = new Parcelable.Creator<REP_ALERTAlertchunk>() {

		public REP_ALERTAlertchunk createFromParcel(Parcel in) {
			return new REP_ALERTAlertchunk(in);
		}

		public REP_ALERTAlertchunk[] newArray(int size) {
			return new REP_ALERTAlertchunk[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order and length here must match the constructor, which reads index 0 back as
		// REP_ALERTAlerts.
		out.writeArray(new Object[] { alerts });
	}

	@Override
	public void generateXML(XmlSerializer s) throws IOException {
		s.startTag(null, "ALERTCHUNK");
		// Without alerts the result is an empty ALERTCHUNK element.
		if(alerts != null){
			alerts.generateXML(s);	
		}
		s.endTag(null, "ALERTCHUNK");
	}
	
	//Setter and Getter

	public REP_ALERTAlerts getAlerts() {
		return alerts;
	}

	public void setAlerts(REP_ALERTAlerts alerts) {
		this.alerts = alerts;
	}

}
