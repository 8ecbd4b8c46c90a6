/*
 * Holds one published report's row id, ids, names, category and server key, and can be passed
 * through a Parcel. Its fields are filled by setters, for example in
 * PublishedARLListSchema.createObjFromCursor, or by the private Parcel constructor through
 * CREATOR.
 */
package com.evtato.android.sql;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.adapter.BaseEntity;

public class PublishedAdhocReport implements BaseEntity, Parcelable {
	private String id;
	private long uniqueRowId;
	private String displayText;
	private String serverName;
	private String name;
	private String catId;
	private String categoryName;
	private String reportOID;
	private String reportOutputID;

	public PublishedAdhocReport() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the row id as a long, then id, displayText,
	 * catId, serverName, name, categoryName, reportOID and reportOutputID. Changing the order on
	 * one side without the other shifts every later field.
	 */
	private PublishedAdhocReport(Parcel in) {
		uniqueRowId = in.readLong();
		id = in.readString();
		displayText = in.readString();
		catId = in.readString();
		serverName = in.readString();
		name = in.readString();
		categoryName = in.readString();
		reportOID = in.readString();
		reportOutputID = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getUniqueRowId() {
		return uniqueRowId;
	}

	/**
	 * Returns the same "PUBLISH_" prefix for every instance.
	 */
	public String getReportPrefix() {
		return "PUBLISH_";
	}

	/**
	 * Always reports disabled. setEnabled below ignores its argument, so this state cannot be
	 * changed.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setUniqueRowId(long rowId) {
		this.uniqueRowId = rowId;
	}

	@Override
	public String getUniqueId() {
		return id;
	}

	public void setReportId(String reportId) {
		this.id = reportId;
	}
	@Override
	public String getDisplayText() {
		return displayText;
	}

	@Override
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	/**
	 * Returns serverName, the field that setServerKey fills.
	 */
	@Override
	public String getServerKey() {
		return serverName;
	}

	@Override
	public void setServerKey(String serverUrl) {
		this.serverName = serverUrl;

	}

	@Override
	public String getCategoryID() {
		return catId;
	}
	
	public void setCatId(String categoryId) {
		this.catId=categoryId;
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName=categoryName;
	}
	
	public String getReportOID() {
		return reportOID;
	}
	
	public void setReportOID(String OID) {
		this.reportOID=OID;
	}
	
	public String getReportOutputID() {
		return reportOutputID;
	}
	
	public void setReportOutputID(String OID) {
		this.reportOutputID=OID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uniqueRowId);
		dest.writeString(id);
		dest.writeString(displayText);
		dest.writeString(catId);
		dest.writeString(serverName);
		dest.writeString(name);
		dest.writeString(categoryName);
		dest.writeString(reportOID);
		dest.writeString(reportOutputID);
	}

	/**
	 * Returns null instead of building an entity.
	 */
	@Override
	public BaseEntity create(String reportUniqueId, String name) {
		return null;
	}

	/**
	 * Parcel readers such as readParcelable use this to rebuild instances through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<PublishedAdhocReport> CREATOR = new Parcelable.Creator<PublishedAdhocReport>() {
		public PublishedAdhocReport createFromParcel(Parcel in) {
			return new PublishedAdhocReport(in);
		}

		public PublishedAdhocReport[] newArray(int size) {
			return new PublishedAdhocReport[size];
		}
	};
}
