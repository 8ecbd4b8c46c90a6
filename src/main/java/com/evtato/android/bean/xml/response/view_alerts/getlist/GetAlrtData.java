/*
 * Holds the parsed content of a DATA element whose only tracked child is an ALERTS block, kept as
 * a GetAlrtAlerts. pullXML registers a handler on the ALERTS child of the given element. When that
 * child finishes, the resulting GetAlrtAlerts is stored in the object the shared context currently
 * holds. The same single field travels through a Parcel as a one-element array and is written back
 * out as DATA wrapping the ALERTS output.
 */
package com.evtato.android.bean.xml.response.view_alerts.getlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAlrtData extends XmlBean implements Parcelable{

	private static final String TAG_ALERTS = "ALERTS";
	private GetAlrtAlerts alerts;
	
	/**
	 * Only registers listeners on the android.sax element tree, so it has to run before parsing
	 * starts; the returned context is what the end callback reads from.
	 */
	public static Context<GetAlrtData> pullXML(Element parent, StartEndListener<GetAlrtData> startEndListener){
		final Context<GetAlrtData> context = createContext(GetAlrtData.class, parent, startEndListener);
		Element alertsE = parent.getChild(TAG_ALERTS);
		GetAlrtAlerts.pullXML(alertsE, new StartEndListener<GetAlrtAlerts>() {
			
			@Override
			public void end(GetAlrtAlerts getAlrtAlerts) {
				GetAlrtData getAlrtData = context.currentContext();
				getAlrtData.alerts = getAlrtAlerts;	
			}
		});
		return context;
	}

	/** Parcelable Code */

	public GetAlrtData(Parcel in) {
		// Index 0 must match the single entry that writeToParcel puts in the array.
		Object[] data = in.readArray(getClass().getClassLoader());
		alerts = (GetAlrtAlerts) data[0];
	}
	
	public GetAlrtData() {

	}

	public static final Parcelable.Creator<GetAlrtData> CREATOR = new Parcelable.Creator<GetAlrtData>() {

		public GetAlrtData createFromParcel(Parcel in) {
			return new GetAlrtData(in);
		}

		public GetAlrtData[] newArray(int size) {
			return new GetAlrtData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { alerts });
	}

	@Override
	public void generateXML(XmlSerializer s) throws IOException {
		s.startTag(null, "DATA");
		// With no alerts the output is an empty DATA element.
		if(alerts != null){
			alerts.generateXML(s);	
		}
		s.endTag(null, "DATA");
	}

	@Override
	protected void assignAttributes(Attributes attributes) {

	}

	//Setter and Getter

	public void setAlerts(GetAlrtAlerts alerts) {
		this.alerts = alerts;
	}
	
	public GetAlrtAlerts getAlerts() {
		return alerts;
	}
}
