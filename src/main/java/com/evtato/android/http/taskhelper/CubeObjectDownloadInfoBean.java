/*
 * Carries the state of one cube object data request between the caller, the server helper and the
 * status listener. It holds the cube, the layout sent and the layout received, the selected
 * position and member indexes, the axis, tab, control and report the request targets, and a flag
 * about saving.
 */
package com.evtato.android.http.taskhelper;

import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.enums.COAxisType;

public class CubeObjectDownloadInfoBean {
	
	private CubeObject cubeObject;
	private int positionIdx;
	/**
	 * Stays -1 until a caller sets a previous position index; oldMemberIdx has the same default.
	 */
	private int oldPositionIdx=-1;
	/**
	 * Index into the members of a position; the helper uses it both to pick the member and as the
	 * action's position value.
	 */
	private int memberIdx;
	private int oldMemberIdx=-1;
	private int action;
	/**
	 * Layout sent with the request; during drill-down the helper cuts one of its axes down to a
	 * single position in place.
	 */
	private OlapReportLayout requestReportLayout;
	/**
	 * Set by the helper after a successful task and may be null.
	 */
	private OlapReportLayout responseReportLayout;
	 COAxisType axisType;
	 String controlId;
	 String tabId;
	 /**
	  * Sent to the server only when greater than 0.
	  */
	 long reportId;
	/**
	 * Passed to the task unchanged; false unless a caller sets it.
	 */
	private boolean doNotSaveData = false;

	
	public OlapReportLayout getRequestReportLayout() {
		return requestReportLayout;
	}

	
	public void setRequestReportLayout(OlapReportLayout requestReportLayout) {
		this.requestReportLayout = requestReportLayout;
	}

	public CubeObject getCubeObject() {
		return cubeObject;
	}
	
	public void setCubeObject(CubeObject cubeObject) {
		this.cubeObject = cubeObject;
	}
	
	public int getPositionIdx() {
		return positionIdx;
	}
	
	public void setPositionIdx(int positionIdx) {
		this.positionIdx = positionIdx;
	}
	
	public int getMemberIdx() {
		return memberIdx;
	}
	
	public void setMemberIdx(int memberIdx) {
		this.memberIdx = memberIdx;
	}

	public int getOldPositionIdx() {
		return oldPositionIdx;
	}

	public void setOldPositionIdx(int oldPositionIdx) {
		this.oldPositionIdx = oldPositionIdx;
	}

	public int getOldMemberIdx() {
		return oldMemberIdx;
	}

	public void setOldMemberIdx(int oldMemberIdx) {
		this.oldMemberIdx = oldMemberIdx;
	}


	public int getAction() {
		return action;
	}


	public void setAction(int action) {
		this.action = action;
	}


	public OlapReportLayout getResponseReportLayout() {
		return responseReportLayout;
	}


	public void setResponseReportLayout(OlapReportLayout responseReportLayout) {
		this.responseReportLayout = responseReportLayout;
	}


	public COAxisType getAxisType() {
		return axisType;
	}


	public String getControlId() {
		return controlId;
	}


	public String getTabId() {
		return tabId;
	}


	public void setAxisType(COAxisType axisType) {
		this.axisType = axisType;
	}


	public void setControlId(String controlId) {
		this.controlId = controlId;
	}


	public void setTabId(String tabId) {
		this.tabId = tabId;
	}


	public long getReportId() {
		return reportId;
	}


	public void setReportId(long reportId) {
		this.reportId = reportId;
	}


	public boolean isDoNotSaveData() {
		return doNotSaveData;
	}


	public void setDoNotSaveData(boolean doNotSaveData) {
		this.doNotSaveData = doNotSaveData;
	}

}
