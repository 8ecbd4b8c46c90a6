/*
 * Builds an alert-count response from a DATASET XML stream. Parsing fills the inherited matadata,
 * and the DATA element becomes an AlrtCountData held on the bean. create returns null when parsing
 * throws. Only matadata and status are parceled, so the count data is lost after unparceling.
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
import com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountData;

import java.io.InputStream;

public class GetAlertsCountResponse extends DefaultResponseBean {

	private static final String TAG = "GetAlrtsCntRes";

	public static final Parcelable.Creator<GetAlertsCountResponse> CREATOR = new Parcelable.Creator<GetAlertsCountResponse>() {

		public GetAlertsCountResponse createFromParcel(Parcel source) {

			return new GetAlertsCountResponse(source);
		}

		public GetAlertsCountResponse[] newArray(int size) {
			return new GetAlertsCountResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes matadata at index 0 and status at index 1, matching the Parcel constructor.
		dest.writeArray(new Object[] { matadata, status });
	}

	public AlrtCountData getAlrtData() {
		return alrtData;
	}

	/**
	 * Public and outside the parse; only the parcel methods here read or write it.
	 */
	public String status;

	private AlrtCountData alrtData;

	/**
	 * Registration order matters: the metadata and DATA handlers must be attached to root before
	 * parse consumes the input. A null result means an exception was caught, and its stack trace
	 * has already been printed.
	 */
	public static GetAlertsCountResponse create(Context context, InputStream inputStream) {
		GetAlertsCountResponse bean = new GetAlertsCountResponse();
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

	public GetAlertsCountResponse() {

	}

	/**
	 * Index 0 is matadata and index 1 is status; alrtData remains null on beans built this way.
	 */
	public GetAlertsCountResponse(Parcel in) {
		Object[] array = in.readArray(getClass().getClassLoader());
		this.matadata = (MatadataBean) array[0];
		this.status = (String) array[1];
	}

	private static void pullData(RootElement root, final GetAlertsCountResponse bean) {
		Element data = root.getChild("DATA");
		AlrtCountData.pullXML(data, new XmlBean.StartEndListener<AlrtCountData>() {

			@Override
			public void end(AlrtCountData alrtData) {
				Log.d(TAG, "pullData");
				// bean is the instance create is filling, captured by the anonymous listener.
				bean.alrtData = alrtData;
				// Calls the base end after storing, so any default StartEndListener handling still
				// runs.
				super.end(alrtData);
			}
		});
	}
}
