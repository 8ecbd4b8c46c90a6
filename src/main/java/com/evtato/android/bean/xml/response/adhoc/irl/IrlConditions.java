/*
 * Represents an empty CONDITIONS element. It reads no attributes, registers no child handlers and
 * writes back an empty CONDITIONS tag. Parcelling writes an empty array, and the Parcel
 * constructor reads that array and discards it, so both sides keep the same layout of one array
 * entry.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IrlConditions extends XmlBean implements Parcelable {

	// CONDITIONS
	public static final Creator<IrlConditions> CREATOR = new Creator<IrlConditions>() {

		@Override
		public IrlConditions createFromParcel(Parcel source) {
			return new IrlConditions(source);
		}

		@Override
		public IrlConditions[] newArray(int size) {
			return new IrlConditions[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

	public static Context<IrlConditions> pullXML(Element element,
			StartEndListener<IrlConditions> listener) {
		return createContext(
				IrlConditions.class, element, listener);
	}

	/*----------- Parcelable ----------*/
	public IrlConditions(Parcel source) {
		// The array is read only to consume what writeToParcel wrote, which keeps the parcel
		// position aligned for whatever is read next.
		source.readArray(getClass().getClassLoader());
	}

	public IrlConditions() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] {});
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "CONDITIONS");

		serializer.endTag(null, "CONDITIONS");
	}
}
