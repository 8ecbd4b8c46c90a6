/*
 * Captures a fetch element's SOURCE attribute and the ID attribute of its QOSOURCE child, both as
 * plain strings. The pair travels through a Parcel as a two-entry Object array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class COFatchBean extends XmlBean implements Parcelable {

	private static final String SOURCE = "SOURCE";
	private static final String ID = "ID";

	public static final Creator<COFatchBean> CREATOR = new Creator<COFatchBean>() {

		@Override
		public COFatchBean createFromParcel(Parcel source) {
			return new COFatchBean(source);
		}

		@Override
		public COFatchBean[] newArray(int size) {
			return new COFatchBean[size];
		}
	};

	public String mSource;
	public String mSourceID;

	@Override
	protected void assignAttributes(Attributes attrs) {
		// Only SOURCE is read here; the ID sits on the child element and is picked up by the
		// listener in pullXML.
		mSource = attrs.getValue(SOURCE);
	}

	public static Context<COFatchBean> pullXML(Element element,
			StartEndListener<COFatchBean> listener) {

		final Context<COFatchBean> context = createContext(COFatchBean.class,
				element, listener);
		// The start listener fires when QOSOURCE opens, so only its attributes are used and its
		// text is ignored. With several QOSOURCE children, the last ID wins.
		element.getChild("QOSOURCE").setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				context.currentContext().mSourceID = attributes
						.getValue(ID);
			}
		});

		return context;
	}

	// /////////////////////////////Parcelable Implementation///////////////
	public COFatchBean(Parcel source) {
		// Index 0 is mSource and index 1 is mSourceID, matching writeToParcel.
		Object[] data = source.readArray(getClass().getClassLoader());
		mSource = (String) data[0];
		mSourceID = (String) data[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] data = new Object[] { mSource, mSourceID };
		dest.writeArray(data);
	}

	public COFatchBean() {
	}

}
