/*
 * Maps one XML element to a bean that holds a TYPE attribute, the text of a CHARACTERSET child,
 * and the RANGE entries found under RANGES. pullXML attaches child listeners to the given element
 * and returns the context from createContext. As each nested RANGE or CHARACTERSET ends, its
 * listener writes into whichever bean context.currentContext() returns at that moment. The bean
 * also moves between components as a Parcelable, packing its three fields into one array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ParamValidationsValues extends XmlBean implements Parcelable {
	
	private static final String TYPE = "TYPE";
	public String type;
	public String charSet;
	public ArrayList<ParamValidationsValueRange> ranges;
	
	public ParamValidationsValues(){
		// The list is created here so the RANGE listener can always append to it. The Parcel
		// constructor takes the list from the parcel instead.
		ranges = new ArrayList<ParamValidationsValueRange>();
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		type = attributes.getValue(TYPE);
	}
	
	public static Context<ParamValidationsValues> pullXML(Element root, final StartEndListener<ParamValidationsValues> listener){
		final Context<ParamValidationsValues> context =  createContext(ParamValidationsValues.class, root, listener);
		// Each finished RANGE is appended in document order. Ranges from several RANGES blocks
		// under one element all land in the same list.
		ParamValidationsValueRange.pullXML(root.getChild("RANGES").getChild("RANGE"), new StartEndListener<ParamValidationsValueRange>(){
			@Override
			public void end(ParamValidationsValueRange bean) {
				context.currentContext().ranges.add(bean);
			}
		});
		root.getChild("CHARACTERSET").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// A later CHARACTERSET child of the same element replaces the earlier text.
				context.currentContext().charSet = body;
			}
		});
		return context;
	}
	public static final Parcelable.Creator<ParamValidationsValues> CREATOR = new Parcelable.Creator<ParamValidationsValues>()
	{
		public ParamValidationsValues createFromParcel(Parcel in)
		{
			return new ParamValidationsValues(in);
		}

		public ParamValidationsValues[] newArray(int size)
		{
			return new ParamValidationsValues[size];
		}

	};

	public ParamValidationsValues(Parcel in)
	{
		// Index 0 is type, 1 is charSet and 2 is ranges, the same order writeToParcel writes them
		// in. The two methods must change together.
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		type = (String) arrayData[0];
		charSet = (String) arrayData[1];
		ranges = (ArrayList<ParamValidationsValueRange>) arrayData[2];
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { type, charSet, ranges });
	}

}
