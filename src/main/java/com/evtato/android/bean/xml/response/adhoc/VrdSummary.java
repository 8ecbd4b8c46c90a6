/*
 * Models one summary definition parsed from XML. ID, FUNCTION, LEVEL and RENDER_AS arrive as
 * attributes, and the text of the DATAFIELD child becomes datafield. The DATAFORMAT child is
 * parsed into a VrdDataFormat whose format is also set from that same element's text. Instances
 * pass through a Parcel as a six-slot array, and equals compares instances by id alone.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class VrdSummary extends XmlBean implements Parcelable{

	public static final String TAG_DATAFIELD = "DATAFIELD";
	public static final String TAG_DATA_FORMAT = "DATAFORMAT";

	public static final String ATTR_ID = "ID";
	public static final String ATTR_FUNCTION = "FUNCTION";
	public static final String ATTR_LEVEL = "LEVEL";
	public static final String ATTR_RENDER_AS = "RENDER_AS";

	public String id;
	public String function;
	public String level;
	public String renderAs;

	public String datafield;

	public VrdDataFormat dataformat;

	@Override
	protected void assignAttributes(Attributes attr) {
		id = attr.getValue(ATTR_ID);
		function = attr.getValue(ATTR_FUNCTION);
		level = attr.getValue(ATTR_LEVEL);
		renderAs = attr.getValue(ATTR_RENDER_AS);
	}

	public static Context<VrdSummary> pullXML(Element root,
			StartEndListener<VrdSummary> listener) {
		final Context<VrdSummary> context = createContext(VrdSummary.class,
				root, listener);
		Element dataField = root.getChild(TAG_DATAFIELD);
		// DATAFIELD carries its value as element text, so it needs an end-text listener rather
		// than assignAttributes.
		dataField.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				context.currentContext().datafield = body;
			}
		});
		Element dataFormat = root.getChild(TAG_DATA_FORMAT);
		VrdDataFormat.pullXML(dataFormat,
				new StartEndListener<VrdDataFormat>() {

					@Override
					public void end(VrdDataFormat t) {
						context.currentContext().dataformat = t;
					}
				});
		// The same DATAFORMAT element is also handed to VrdDataFormat.pullXML above. This listener
		// only sets format on the dataformat the current summary already holds; if that is null,
		// the exception is swallowed and the text is dropped.
		dataFormat.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				try {
					context.currentContext().dataformat.format = body;
				} catch (Exception e) {
				}
			}
		});
		return context;
	}

	public VrdSummary() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order id, function, level, renderAs, datafield, dataformat must match the indices
		// read by the Parcel constructor.
		Object[] array = new Object[] { id, function, level, renderAs,
				datafield, dataformat };
		dest.writeArray(array);
	}

	public VrdSummary(Parcel in) {
		// The class loader lets readArray recreate the nested VrdDataFormat at index 5.
		Object[] array = in.readArray(this.getClass().getClassLoader());
		id = (String) array[0];
		function = (String) array[1];
		level = (String) array[2];
		renderAs = (String) array[3];
		datafield = (String) array[4];
		dataformat = (VrdDataFormat) array[5];
	}

	public static final Parcelable.Creator<VrdSummary> CREATOR = new Creator<VrdSummary>() {

		public VrdSummary[] newArray(int size) {
			return new VrdSummary[size];
		}

		public VrdSummary createFromParcel(Parcel in) {
			return new VrdSummary(in);
		}
	};
	
	@Override
	public int hashCode() {	
		int code = super.hashCode();
		if (id != null) {
			code+=id.hashCode();
		}
		return code;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VrdSummary)) {
			return false;
		}
		// Compares ids only; a null id only matches another null.
		return ((VrdSummary)o).id == null ? id == null : ((VrdSummary)o).id.equals(id);
		
	}
}
