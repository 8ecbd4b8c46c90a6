/*
 * Exposes a report's identifiers, name, format and server time values, all as strings, through
 * getters only.
 */
package com.evtato.android.http;

public interface ReportCallBack {

	public String getReportId();

	public String getName();

	public String getCatId();

	public String getFormat();

	public String getOutputId();

	public String getReportOId();

	public String getServer_expiry_time();
	
	public String getServer_timeStamp();
	
	

}
