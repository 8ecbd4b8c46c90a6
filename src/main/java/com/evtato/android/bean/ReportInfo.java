/*
 * Carries the identity and file details of one report between Android components. The report and
 * saved-report ids, name and publish date are set through the constructors, while the OID,
 * directory, file path and page count are filled later through setters. writeToParcel writes all
 * eight fields as one Object array and the Parcel constructor reads them back by the same slot
 * positions, so the two must change together.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Representing Information of each Report 
 *
 */
public class ReportInfo implements Parcelable {
	
	private String reportUniqueId;
	private String savedReportUniqueId;
	private String reportName;
	private String reportpublishDate;
	
	private String reportOID;
	private String reportDirectoryPath;
	private String reportFilePath;
	/**
	 * Stays 0 until setReportPageCount is called, since no constructor sets it.
	 */
	private int totalReportPageCount;
	
	public ReportInfo(String uniqueId, String savedReportUniqueId, String reportName, String reportPublishDate) {
		this.reportUniqueId = uniqueId;
		this.savedReportUniqueId = savedReportUniqueId;
		this.reportName = reportName;
		this.reportpublishDate = reportPublishDate;
	}
	
	/**
	 * Delegates with an empty publish date rather than null.
	 */
	public ReportInfo(String uniqueId, String savedReportUniqueId,
			String reportName) {
		this(uniqueId, savedReportUniqueId, reportName,"");
	}

	/**
	 * Delegates with empty name and publish date, so getReportName returns an empty string, not
	 * null, until a name is set.
	 */
	public ReportInfo(String uniqueId, String savedReportUniqueId) {
		this(uniqueId, savedReportUniqueId, "", "");
	}

	public String getReportUniqueId() {
		return reportUniqueId;
	}
	
	public void setReportUniqueId(String uniqueId) {
		this.reportUniqueId = uniqueId;
	}
	
	public String getSavedReportUniqueId() {
		return savedReportUniqueId;
	}
	
	public void setSavedReportUniqueId(String savedReportUniqueId) {
		this.savedReportUniqueId = savedReportUniqueId;
	}
	
	public String getReportName() {
		return reportName;
	}
	
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportpublishDate() {
		return reportpublishDate;
	}

	public void setReportpublishDate(String reportpublishDate) {
		this.reportpublishDate = reportpublishDate;
	}
	
	/** Copies only ids, name and publish date */
	@Override
	public ReportInfo clone() {
		// The copy leaves reportOID and both paths null and the page count 0, whatever this object
		// holds.
		return new ReportInfo(reportUniqueId, savedReportUniqueId, reportName, reportpublishDate);
	}

	public String getReportOID() {
		return reportOID;
	}

	public void setReportOID(String reportOID) {
		this.reportOID = reportOID;
	}

	public String getReportDirectoryPath() {
		return reportDirectoryPath;
	}

	public void setReportDirectoryPath(String reportDirectoryPath) {
		this.reportDirectoryPath = reportDirectoryPath;
	}

	public int getReportPageCount() {
		return totalReportPageCount;
	}

	public void setReportPageCount(int reportPageCount) {
		totalReportPageCount = reportPageCount;
	}

	public String getReportFilePath() {
		return reportFilePath;
	}

	public void setReportFilePath(String reportFilePath) {
		this.reportFilePath = reportFilePath;
	}
	
	
	//Parcelable Methods start
	public ReportInfo(Parcel parcel) {
		Object[] readObjArr = parcel.readArray(getClass().getClassLoader());
		reportUniqueId = (String) readObjArr[0];
		savedReportUniqueId = (String) readObjArr[1];
		reportName = (String) readObjArr[2];
		reportpublishDate = (String) readObjArr[3];
		
		reportOID = (String) readObjArr[4];
		reportDirectoryPath  = (String) readObjArr[5];
		// The int was boxed when written, so the cast to Integer matches what writeToParcel put in
		// slot 6 and unboxes back into the field.
		totalReportPageCount  = (Integer) readObjArr[6];
		reportFilePath  = (String) readObjArr[7];
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[]{
			reportUniqueId,
			savedReportUniqueId,
			reportName,
			reportpublishDate,
			
			reportOID,
			reportDirectoryPath,
			totalReportPageCount,
			reportFilePath,
		});
	}
	
	public static final Creator<ReportInfo> CREATOR = new Creator<ReportInfo>() {

		@Override
		public ReportInfo createFromParcel(Parcel source) {
			return new ReportInfo(source);
		}

		@Override
		public ReportInfo[] newArray(int size) {
			return new ReportInfo[size];
		}
		
	};
	//Parcelable Methods end

}
