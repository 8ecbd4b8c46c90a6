/*
 * Collects the validation values found at CUSTOM/VALUES/VALUE under its XML element into a list of
 * ParamValidationsValues. pullXML registers this element and nests the child parser at that
 * three-level path, appending each finished value to the object from context.currentContext().
 * VALUE elements outside that exact path are not collected. The list crosses a Parcel as a single
 * array entry.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;

public class ParamValidations extends XmlBean implements Parcelable {

	public ArrayList<ParamValidationsValues> validateionValues;
	
	public static Context<ParamValidations> pullXML(Element element,
			StartEndListener<ParamValidations> listener) {
		final Context<ParamValidations> context = createContext(
				ParamValidations.class, element, listener);

		// Each VALUE bean is added in document order, and duplicates are kept.
		ParamValidationsValues.pullXML(element.getChild("CUSTOM").getChild("VALUES").getChild("VALUE"),
				new StartEndListener<ParamValidationsValues>() {
			@Override
			public void end(ParamValidationsValues bean) {
				context.currentContext().validateionValues.add(bean);
			}
		});
		return context;
	}
	
	public boolean validate(Date date){
		return true;
	}
	
	public static final Parcelable.Creator<ParamValidations> CREATOR = new Parcelable.Creator<ParamValidations>() {
		public ParamValidations createFromParcel(Parcel in) {
			return new ParamValidations(in);
		}

		public ParamValidations[] newArray(int size) {
			return new ParamValidations[size];
		}
	};

	public ParamValidations(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		// Parcel reads a list entry back as an ArrayList, so this cast matches what writeToParcel
		// wrote at index 0.
		validateionValues = (ArrayList<ParamValidationsValues>) objects[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { validateionValues });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ParamValidations() {
		// Created here because the VALUE callback adds to it without a null check.
		validateionValues = new ArrayList<ParamValidationsValues>();
		
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) {

	}

}
