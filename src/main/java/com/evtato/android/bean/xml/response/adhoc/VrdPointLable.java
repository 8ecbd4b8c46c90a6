/*
 * Parses a point label whose DATAFORMAT child becomes a VrdDataFormat and whose DATAFORMAT text,
 * if any, replaces that format's format string. Two listeners sit on the same DATAFORMAT element:
 * one stores the parsed bean on the label, the other edits the format field of the data format the
 * current label holds. The label parcels as a one-entry array.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class VrdPointLable extends XmlBean implements Parcelable {
	
	public VrdDataFormat dataFormat;

	public static Context<VrdPointLable> pullXML(Element child,
			final StartEndListener<VrdPointLable> listener) {
		final Context<VrdPointLable> context = createContext(
				VrdPointLable.class, child,listener);
		Element tempElement = child.getChild("DATAFORMAT");
		VrdDataFormat.pullXML(tempElement,
				new StartEndListener<VrdDataFormat>() {
					@Override
					public void end(VrdDataFormat bean) {
						context.currentContext().dataFormat = bean;
					}
				});
		// The element body may carry a prefixed format; only the part after the last '>' is kept
		tempElement.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					// For example, "abc>0.00" splits into ["abc", "0.00"] and keeps "0.00"; "abc>"
					// splits into just ["abc"] because split drops trailing empty strings, so the
					// format is left as it was; a body with no '>' is used whole.
					if (!TextUtils.isEmpty(body)) {
						if (body.contains(">")) {
							String[] splits = body.split(">");
							if (splits.length > 1) {
								context.currentContext().dataFormat.format = splits[splits.length - 1];
							}
						} else {
							context.currentContext().dataFormat.format = body;
						}
					}
				} catch (Exception e) {}
			}
		});
		return context;
	}
	
	@Override
	protected void assignAttributes(Attributes atts) {
	}
	
	public static final Parcelable.Creator<VrdPointLable> CREATOR = new Parcelable.Creator<VrdPointLable>() {
		public VrdPointLable createFromParcel(Parcel in) {
			return new VrdPointLable(in);
		}

		public VrdPointLable[] newArray(int size) {
			return new VrdPointLable[size];
		}
	};
	
	public VrdPointLable(Parcel in) {
		Object[] arr=in.readArray(getClass().getClassLoader());
		dataFormat=(VrdDataFormat) arr[0];
	}
	
	public VrdPointLable() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { dataFormat });
	}

}
