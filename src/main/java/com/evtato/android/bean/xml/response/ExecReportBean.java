/*
 * A plain holder for eight strings that describe an executed report output. It exposes them
 * through the ReportCallBack getters and carries them across Parcels. The public fields and the
 * setters write the same storage. writeToParcel and the Parcel constructor share one fixed
 * eight-slot order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.http.ReportCallBack;

public class ExecReportBean implements ReportCallBack, Parcelable {
	public String outputId;
	public String name;
	public String reportOId;
	public String format;
	public String reportId;
	public String catId;
	public String server_timeStamp;
	public String server_expiry_time;

	public void setOutputId(String outputId) {
		this.outputId = outputId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReportOId(String reportOId) {
		this.reportOId = reportOId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public void setServer_timeStamp(String server_timeStamp) {
		this.server_timeStamp = server_timeStamp;
	}

	public void setServer_expiry_time(String server_expiry_time) {
		this.server_expiry_time = server_expiry_time;
	}

	/******************************
	 * Parceble
	 **********************************************/

	public ExecReportBean(Parcel in) {
		// Slot order: output id, name, report oid, format, report id, category id, server
		// timestamp, expiry time; it must match writeToParcel.
		Object[] data = in.readArray(this.getClass().getClassLoader());
		this.outputId = (String) data[0];
		this.name = (String) data[1];
		this.reportOId = (String) data[2];
		this.format = (String) data[3];
		this.reportId = (String) data[4];
		this.catId = (String) data[5];
		this.server_timeStamp = (String) data[6];
		this.server_expiry_time = (String) data[7];
	}

	/**
	 * Leaves every field null until the setters or direct field writes fill it.
	 */
	public ExecReportBean() {

	}

	public static final Creator<ExecReportBean> CREATOR = new Creator<ExecReportBean>() {

		@Override
		public ExecReportBean createFromParcel(Parcel source) {
			return new ExecReportBean(source);
		}

		@Override
		public ExecReportBean[] newArray(int size) {
			return new ExecReportBean[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the same eight-slot order the Parcel constructor reads back; fields are appended
		// or reordered on both sides together.
		dest.writeArray(new Object[] { outputId, name, reportOId, format,
				reportId, catId, server_timeStamp, server_expiry_time });
	}

	@Override
	public String getOutputId() {
		return outputId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getReportOId() {
		return reportOId;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public String getReportId() {
		return reportId;
	}

	@Override
	public String getCatId() {
		return catId;
	}

	@Override
	public String getServer_timeStamp() {
		return server_timeStamp;
	}

	@Override
	public String getServer_expiry_time() {
		return server_expiry_time;
	}

	@Override
	public int describeContents() {
		// Zero tells Parcelable that the contents hold no file descriptors.
		return 0;
	}
}
