/*
 * Builds an alert-details response from an XML stream whose root is DATASET. create wires the
 * inherited metadata listener and a DATA listener onto the root, then runs the parse. When DATA
 * ends, its AlrtDetailData is stored on the bean. Parceling carries only matadata and status, so
 * alrtData does not survive a trip through a Parcel.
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
import com.evtato.android.bean.xml.response.view_alerts.getdetails.AlrtDetailData;

import java.io.InputStream;

public class GetAlertDetailsResponse extends DefaultResponseBean {

	public static final Parcelable.Creator<GetAlertDetailsResponse> CREATOR = new Parcelable.Creator<GetAlertDetailsResponse>() {

		public GetAlertDetailsResponse createFromParcel(Parcel source) {
			
			return new GetAlertDetailsResponse(source);
		}

		public GetAlertDetailsResponse[] newArray(int size) {
			return new GetAlertDetailsResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes matadata at index 0 and status at index 1, matching the Parcel constructor.
		dest.writeArray(new Object[] { matadata, status });
	}
	
	public AlrtDetailData getAlrtData() {
		return alrtData;
	}

	/**
	 * Written and read only by the parcel methods here; the parse in create does not set it.
	 */
	public String status;
	
	private AlrtDetailData alrtData;

	/**
	 * Both listeners must be registered before parse reads the stream, because android.sax
	 * dispatches only to handlers already bound. Any exception is printed and the method returns
	 * null instead of a partly filled bean.
	 */
	public static GetAlertDetailsResponse create(Context context, InputStream inputStream) {
		GetAlertDetailsResponse bean = new GetAlertDetailsResponse();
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
	
	public GetAlertDetailsResponse() {

	}

	/**
	 * alrtData is not in the parcel, so it stays null on a bean rebuilt here.
	 */
	public GetAlertDetailsResponse(Parcel in) {
		Object[] array = in.readArray(getClass().getClassLoader());
		this.matadata = (MatadataBean) array[0];
		this.status = (String) array[1];
	}

	private static void pullData(RootElement root, final GetAlertDetailsResponse bean) {
		Element data = root.getChild("DATA");
		AlrtDetailData.pullXML(data, new XmlBean.StartEndListener<AlrtDetailData>() {

			@Override
			public void end(AlrtDetailData alrtData) {
				Log.d("AlrtDetailData", "pullData");
				// The anonymous listener captures bean, so the DATA result lands on the same
				// object that create returns.
				bean.alrtData = alrtData;
				// Passes the result on to the StartEndListener base behaviour after it is stored.
				super.end(alrtData);
			}
		});
	}
}
