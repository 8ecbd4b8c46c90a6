/*
 * Builds the response to marking an alert read from a DATASET XML stream. Only the inherited
 * metadata handler is registered, so the DATA element is not parsed into this bean. create returns
 * null on any exception. matadata and status pass through the parcel at indices 0 and 1.
 */
package com.evtato.android.bean.xml.response.view_alerts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountData;

import java.io.InputStream;

public class MarkAlertReadResponse extends DefaultResponseBean {

	private static final String TAG = "MarkAlertReadResponse";

	public static final Parcelable.Creator<MarkAlertReadResponse> CREATOR = new Parcelable.Creator<MarkAlertReadResponse>() {

		public MarkAlertReadResponse createFromParcel(Parcel source) {

			return new MarkAlertReadResponse(source);
		}

		public MarkAlertReadResponse[] newArray(int size) {
			return new MarkAlertReadResponse[size];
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
	 * Set only through the parcel constructor; create leaves it null.
	 */
	public String status;

	private AlrtCountData alrtData;

	/**
	 * No DATA handler is attached before parse, so only matadata is filled from the stream. A
	 * caught exception is printed and null is returned.
	 */
	public static MarkAlertReadResponse create(Context context, InputStream inputStream) {
		MarkAlertReadResponse bean = new MarkAlertReadResponse();
		try {
			final RootElement root = new RootElement("DATASET");
			pullMatadata(root, bean);
			parse(context, root, inputStream, null);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public MarkAlertReadResponse() {

	}

	/**
	 * Index positions match writeToParcel: matadata at 0, status at 1.
	 */
	public MarkAlertReadResponse(Parcel in) {
		Object[] array = in.readArray(getClass().getClassLoader());
		this.matadata = (MatadataBean) array[0];
		this.status = (String) array[1];
	}
}
