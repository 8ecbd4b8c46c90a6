/*
 * Models a DATACHUNK response element: five identity and status attributes, a METADATA child and a
 * DATA child holding a CtrlData. pullXML registers listeners for both children, and each listener
 * attaches the parsed bean to the chunk the context reports as current. The same seven values
 * travel through Parcel as one positional array. generateXML writes them back with DATA before
 * METADATA.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlDatachunk extends XmlBean implements Parcelable {

	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_DATAID = "DATAID";
	private static final String ATTR_MESSAGE = "MESSAGE";
	private static final String ATTR_RESPONSECODE = "RESPONSECODE";
	private static final String ATTR_ROOTCAUSE = "ROOTCAUSE";

	private static final String TAG_METADATA = "METADATA";
	private static final String TAG_DATA = "DATA";

	private String dataid;
	private String type;
	private String responsecode;
	private String message;
	private String rootcause;
	private ChartMetadata metadata;
	private CtrlData data;

	@Override
	protected void assignAttributes(Attributes att) {
		// Each attribute is kept as a raw string, so RESPONSECODE is not turned into a number, and
		// any absent attribute becomes null.
		setDataid(att.getValue(ATTR_DATAID));
		setType(att.getValue(ATTR_TYPE));
		setResponsecode(att.getValue(ATTR_RESPONSECODE));
		setMessage(att.getValue(ATTR_MESSAGE));
		setRootcause(att.getValue(ATTR_ROOTCAUSE));
	}

	/**
	 * Registering CtrlData's handlers under the DATA child means this one call wires the whole
	 * subtree below this element, including DATA, ROWS and ROW.
	 */
	public static Context<CtrlDatachunk> pullXML(Element parent, final StartEndListener<CtrlDatachunk> listener) {

		final Context<CtrlDatachunk> context = createContext(CtrlDatachunk.class, parent, listener);

		{
			Element e = parent.getChild(TAG_METADATA);
			ChartMetadata.pullXML(e, new XmlBean.StartEndListener<ChartMetadata>() {
				@Override
				public void end(ChartMetadata bean) {
					// There is no setter for metadata, so the listener writes the field directly.
					context.currentContext().metadata = bean;
				}
			});

		}

		{
			Element e = parent.getChild(TAG_DATA);
			CtrlData.pullXML(e, new XmlBean.StartEndListener<CtrlData>() {
				@Override
				public void end(CtrlData bean) {
					context.currentContext().setData(bean);
				}
			});

		}
		return context;
	}

	/**
	 * Reads seven entries by position. Unlike CtrlData there is no length check, so an array with
	 * fewer than seven entries throws ArrayIndexOutOfBoundsException.
	 */
	public CtrlDatachunk(Parcel in) {
		Object[] objs = in.readArray(getClass().getClassLoader());
		int index = 0;
		setDataid((String) objs[index++]);
		setType((String) objs[index++]);
		setResponsecode((String) objs[index++]);
		setMessage((String) objs[index++]);
		setRootcause((String) objs[index++]);
		setData((CtrlData) objs[index++]);
		metadata = (ChartMetadata) objs[index++];
	}

	public static final Creator<CtrlDatachunk> CREATOR = new Creator<CtrlDatachunk>() {
		@Override
		public CtrlDatachunk createFromParcel(Parcel in) {
			return new CtrlDatachunk(in);
		}

		@Override
		public CtrlDatachunk[] newArray(int size) {
			return new CtrlDatachunk[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public CtrlDatachunk() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This order must match the constructor above: the five strings, then data, then metadata.
		dest.writeArray(new Object[] { dataid, type, responsecode, message, rootcause, data, metadata });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DATACHUNK");
		addAttribute(serializer, ATTR_DATAID, dataid);
		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_RESPONSECODE, responsecode);
		addAttribute(serializer, ATTR_MESSAGE, message);
		addAttribute(serializer, ATTR_ROOTCAUSE, rootcause);
		if (data != null) {
			data.generateXML(serializer);
		}
		if (metadata != null) {
			metadata.generateXML(serializer);
		}
		serializer.endTag(null, "DATACHUNK");
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public String getDataid() {
		return dataid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getResponsecode() {
		return responsecode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setRootcause(String rootcause) {
		this.rootcause = rootcause;
	}

	public String getRootcause() {
		return rootcause;
	}

	public void setData(CtrlData data) {
		this.data = data;
	}

	public CtrlData getData() {
		return data;
	}

	public ChartMetadata getMetadata() {
		return metadata;
	}

	public void removeLargeData() {

	}
}
