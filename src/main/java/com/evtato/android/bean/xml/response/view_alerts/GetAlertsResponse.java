/*
 * Builds an alert-list response from a DATASET XML stream. create attaches the inherited metadata
 * handler and a DATA handler, and that handler stores the parsed GetAlrtData on the bean. Any
 * failure during parsing returns null. The parcel form keeps only matadata and status.
 */
package com.evtato.android.bean.xml.response.view_alerts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtData;

import java.io.InputStream;

public class GetAlertsResponse extends DefaultResponseBean {
	public static final Parcelable.Creator<GetAlertsResponse> CREATOR = new Parcelable.Creator<GetAlertsResponse>() {

		public GetAlertsResponse createFromParcel(Parcel source) {
			
			return new GetAlertsResponse(source);
		}

		public GetAlertsResponse[] newArray(int size) {
			return new GetAlertsResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes matadata and status at indices 0 and 1, the layout the Parcel constructor reads.
		dest.writeArray(new Object[] { matadata, status });
	}
	
	public GetAlrtData getAlrtData() {
		return alrtData;
	}

	/**
	 * Not touched by the parse in create; it travels only through the parcel array.
	 */
	public String status;
	
	private GetAlrtData alrtData;

	/**
	 * Handlers are bound to root before parse is called, since events are delivered only to
	 * listeners already present. Exceptions are swallowed after printing, and the caller gets
	 * null.
	 */
	public static GetAlertsResponse create(Context context, InputStream inputStream) {
		GetAlertsResponse bean = new GetAlertsResponse();
		try {
			final RootElement root = new RootElement("DATASET");
			pullMatadata(root, bean);
			pullData(root, bean);
			parse(context, root, inputStream, null);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public GetAlertsResponse() {

	}

	/**
	 * Rebuilds only matadata and status; the alert list is not restored and stays null.
	 */
	public GetAlertsResponse(Parcel in) {
		Object[] array = in.readArray(getClass().getClassLoader());
		this.matadata = (MatadataBean) array[0];
		this.status = (String) array[1];
	}

	private static void pullData(RootElement root, final GetAlertsResponse bean) {
		Element data = root.getChild("DATA");
		GetAlrtData.pullXML(data, new XmlBean.StartEndListener<GetAlrtData>() {

			@Override
			public void end(GetAlrtData listAlrtData) {
				Log.d("GetAlertsResponseBean", "pullData");
				// Stores the parsed list on the bean that create returns.
				bean.alrtData = listAlrtData;
				super.end(listAlrtData);
			}
		});
	}
}
