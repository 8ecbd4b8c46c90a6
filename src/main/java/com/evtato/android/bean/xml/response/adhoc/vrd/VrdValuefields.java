/*
 * Wraps a VALUEFIELDS element as an ordered list of VrdValuefield beans. pullXML binds the
 * VALUEFIELD child so each bean is appended to the current list as it finishes parsing.
 * generateXML writes the beans back inside VALUEFIELDS in list order. The parcel form is a
 * one-element array holding the list.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdValuefields extends XmlBean implements Parcelable {

	private static final String TAG_VALUEFIELD = "VALUEFIELD";

	public static final Parcelable.Creator<VrdValuefields> CREATOR = new Parcelable.Creator<VrdValuefields>() {

		public VrdValuefields createFromParcel(Parcel source) {

			return new VrdValuefields(source);
		}

		public VrdValuefields[] newArray(int size) {
			return new VrdValuefields[size];
		}
	};

	/**
	 * The no-arg constructor creates this list empty, and the parser appends to it. generateXML
	 * iterates it, so the setter must not be given null.
	 */
	private ArrayList<VrdValuefield> valuefieldList;

	@Override
	protected void assignAttributes(Attributes attributes) {
		
	}
	
	public static Context<VrdValuefields> pullXML(Element element, final StartEndListener<VrdValuefields> listener) {
		final Context<VrdValuefields> context = createContext(VrdValuefields.class, element, listener);
		Element valuefieldElement = element.getChild(TAG_VALUEFIELD);
		VrdValuefield.pullXML(valuefieldElement, new StartEndListener<VrdValuefield>() {
			@Override
			public void end(VrdValuefield valuefieldBean) {
				// Beans are appended in document order, and repeated VALUEFIELD elements are each
				// kept.
				context.currentContext().valuefieldList.add(valuefieldBean);
			}
		});
		return context;
	}

	public VrdValuefields(Parcel in) {
		Object[] array = in.readArray(getClass().getClassLoader());
		// Unchecked cast that relies on writeToParcel having put the list at index 0.
		this.valuefieldList = (ArrayList<VrdValuefield>) array[0];
	}

	public VrdValuefields() {
		valuefieldList = new ArrayList<VrdValuefield>();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { valuefieldList });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "VALUEFIELDS");
		// An empty list still produces an empty VALUEFIELDS element.
		for (VrdValuefield valuefield : valuefieldList) {
			valuefield.generateXML(serializer);
		}
		serializer.endTag(null, "VALUEFIELDS");
	}

	public void setValuefieldList(ArrayList<VrdValuefield> valuefieldList) {
		this.valuefieldList = valuefieldList;
	}

	public ArrayList<VrdValuefield> getValuefieldList() {
		return this.valuefieldList;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
