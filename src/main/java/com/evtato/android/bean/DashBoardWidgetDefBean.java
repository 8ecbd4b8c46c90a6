/*
 * Identifies one dashboard widget by dashboard, design mode, widget type, widget id and report id,
 * and carries its loaded WidgetResponseBean, a loader update status and an error message. equals
 * decides identity by widgetId alone. Across parcels all eight values go in one object array. The
 * Parcel constructor needs the first five and reads the rest only if the array is long enough.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtato.android.bean.xml.response.WidgetResponseBean;

public class DashBoardWidgetDefBean implements Parcelable {

	public String dashboardId;

	public String designMode;// ADHOC or Studio or olapreport

	public String widgetType;

	public String widgetId;

	public String reportId;

	/****
	 * WidgetResponse object
	 */
	public WidgetResponseBean widgetBean;

	// for widget loader update status
	public int updateStatus;
	
	//for error msg
	public String errorMsg;

	/**
	 * These constants are typed Object but hold strings, so designMode.equals(DESIGN_MODE_ADHOC)
	 * compares text, whereas == would compare references.
	 */
	public static final Object DESIGN_MODE_ADHOC = "ADHOC";

	public static final Object DESIGN_MODE_STUDIO = "STUDIO";

	public static final Object DESIGN_MODE_OLAP= "OLAPREPORT";
		
	public String getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(String dashboardId) {
		this.dashboardId = dashboardId;
	}

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public String getDesignMode() {
		return designMode;
	}

	public void setDesignMode(String designMode) {
		this.designMode = designMode;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}
	
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	public static Parcelable.Creator<DashBoardWidgetDefBean> getCreator() {
		return CREATOR;
	}
	public DashBoardWidgetDefBean() {}
	
	@Override
	public boolean equals(Object o) {
		// Two beans with the same non-empty widgetId are equal even if every other field differs,
		// and a bean with a null or empty widgetId equals nothing, itself included.
		if(!(o instanceof DashBoardWidgetDefBean)) {
			return false;
		}  
		if (TextUtils.isEmpty(widgetId)) {
			return false;
		}
		return widgetId.equals(((DashBoardWidgetDefBean)o).getWidgetId());
	}
	
	public WidgetResponseBean getWidgetBean() {
		return widgetBean;
	}

	public void setWidgetBean(WidgetResponseBean widgetBean) {
		this.widgetBean = widgetBean;
	}
	public DashBoardWidgetDefBean(Parcel source) {
		Object[] array = source.readArray(getClass().getClassLoader());
		this.dashboardId = (String) array[0];
		this.designMode = (String) array[1];
		this.widgetType = (String) array[2];
		this.widgetId = (String) array[3];
		this.reportId = (String) array[4];
		// Each later entry is read only when present, so an array of five leaves widgetBean null,
		// updateStatus 0 and errorMsg null.
		if(array.length > 5)
			this.widgetBean = (WidgetResponseBean)array[5];
		if(array.length > 6)
			this.updateStatus = (int) array[6];
		if(array.length > 7)
			this.errorMsg = (String) array[7];
	}

	
	public static final Parcelable.Creator<DashBoardWidgetDefBean> CREATOR = new Parcelable.Creator<DashBoardWidgetDefBean>() {

		public DashBoardWidgetDefBean createFromParcel(Parcel source) {
			return new DashBoardWidgetDefBean(source);
		}

		public DashBoardWidgetDefBean[] newArray(int size) {
			return new DashBoardWidgetDefBean[size];
		}
	};

	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest,int flags) {
		// The order must match the Parcel constructor's indices, and updateStatus is boxed to an
		// Integer.
		dest.writeArray(new Object[] {
			dashboardId, designMode, widgetType, widgetId, reportId, widgetBean, updateStatus, errorMsg
		});
	}
}
