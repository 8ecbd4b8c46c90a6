/*
 * Carries a report execution status: RESPONSECODE, MESSAGE and ROOTCAUSE attributes describe an
 * error, and CACHE_STATUS and CONTROLS children are parsed into their own beans and attached as
 * each ends. hasErrorInInStatus, getErrorMsg and getErrorRootCause expose the error text, while
 * generateXML writes back only the two children. Parcels hold five entries, and the Parcel
 * constructor accepts shorter arrays.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdReportexecStatus extends XmlBean implements Parcelable {

	private static final String ATTR_MESSAGE = "MESSAGE";
	private static final String ATTR_RESPONSECODE = "RESPONSECODE";
	private static final String ATTR_ROOTCAUSE = "ROOTCAUSE";
	private static final String TAG_CACHE_STATUS = "CACHE_STATUS";
	private static final String TAG_CONTROLS = "CONTROLS";

	private VrdCacheStatus cacheStatus;
	private VrdControls controls;

	private String responseCode;
	private String msg;
	private String rootCause;

	@Override
	protected void assignAttributes(Attributes atts) {
		responseCode = atts.getValue(ATTR_RESPONSECODE);
		msg = atts.getValue(ATTR_MESSAGE);
		rootCause = atts.getValue(ATTR_ROOTCAUSE);
	}

	public static Context<VrdReportexecStatus> pullXML(Element child, final StartEndListener<VrdReportexecStatus> listener) {
		final Context<VrdReportexecStatus> context = createContext(VrdReportexecStatus.class, child, listener);

		VrdCacheStatus.pullXML(child.getChild(TAG_CACHE_STATUS), new StartEndListener<VrdCacheStatus>() {
			@Override
			public void end(VrdCacheStatus bean) {
				context.currentContext().cacheStatus = bean;
			}
		});

		VrdControls.pullXML(child.getChild(TAG_CONTROLS), new StartEndListener<VrdControls>() {
			@Override
			public void end(VrdControls bean) {
				context.currentContext().controls = bean;
			}
		});
		return context;
	}

	public static final Parcelable.Creator<VrdReportexecStatus> CREATOR = new Parcelable.Creator<VrdReportexecStatus>() {
		public VrdReportexecStatus createFromParcel(Parcel in) {
			return new VrdReportexecStatus(in);
		}

		public VrdReportexecStatus[] newArray(int size) {
			return new VrdReportexecStatus[size];
		}
	};

	public VrdReportexecStatus(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		cacheStatus = (VrdCacheStatus) arr[0];
		controls = (VrdControls) arr[1];
		// Older parcels may hold only the first two entries
		int i = 2;
		// Each optional entry is read only if the array is long enough; for example a three-entry
		// array sets responseCode and leaves msg and rootCause null.
		if (arr.length > 2) {
			responseCode = (String) arr[i++];
		}
		if (arr.length > i) {
			msg = (String) arr[i++];
		}
		if (arr.length > i) {
			rootCause = (String) arr[i++];
		}
	}

	public VrdReportexecStatus() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The error strings come after the two children, which keeps the children at indices 0 and
		// 1 where the constructor reads them whatever the array length.
		dest.writeArray(new Object[] { cacheStatus, controls, responseCode, msg, rootCause });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// The error attributes are not written back; only non-null children are nested inside
		// REPORTEXEC_STATUS, so a status with neither child yields an element with no body.
		serializer.startTag(null, "REPORTEXEC_STATUS");
		if (cacheStatus != null) {
			cacheStatus.generateXML(serializer);
		}
		if (controls != null) {
			controls.generateXML(serializer);
		}
		serializer.endTag(null, "REPORTEXEC_STATUS");
	}

	public void setCacheStatus(VrdCacheStatus cacheStatus) {
		this.cacheStatus = cacheStatus;
	}

	public VrdCacheStatus getCacheStatus() {
		return cacheStatus;
	}

	public void setControls(VrdControls controls) {
		this.controls = controls;
	}

	public VrdControls getControls() {
		return controls;
	}

	public boolean hasErrorInInStatus() {
		// Any non-empty response code counts as an error whatever its value: "0" returns true,
		// while a missing or empty RESPONSECODE returns false.
		if (!TextUtils.isEmpty(responseCode)) {
			return true;
		} else {
			return false;
		}
	}

	public String getErrorMsg() {
		return msg;
	}

	public String getErrorRootCause() {
		return rootCause;
	}

}
