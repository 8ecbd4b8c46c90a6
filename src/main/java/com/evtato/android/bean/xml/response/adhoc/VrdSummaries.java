/*
 * Gathers SUMMARY children into a list: pullXML hooks VrdSummary parsing so that each finished
 * summary is appended to the holder returned by the context. The list passes through a Parcel as a
 * one-slot array.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdSummaries extends XmlBean implements Parcelable{
	
	public static final String TAG_SUMMARY = "SUMMARY";
	
	public ArrayList<VrdSummary> summaries;

	@Override
	protected void assignAttributes(Attributes attr) {

	}
	
	public static Context<VrdSummaries> pullXML(Element root, StartEndListener<VrdSummaries> listener){
		final Context<VrdSummaries> context = createContext(VrdSummaries.class, root, listener);
		VrdSummary.pullXML(root.getChild(TAG_SUMMARY), new StartEndListener<VrdSummary>() {

			@Override
			public void end(VrdSummary t) {
				context.currentContext().summaries.add(t);
			}
		});
		return context;
	}

	public VrdSummaries() {
		// Created eagerly so the parse callback can add to it without a null check.
		summaries = new ArrayList<VrdSummary>();
	}
	
	/**
	 * Returns the live list, so any change a caller makes to it also changes this object.
	 */
	public ArrayList<VrdSummary> getSummaries() {
		return summaries;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
	 */
	public VrdSummary get(int i){
		return summaries.get(i);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] list = new Object[] { summaries };
		dest.writeArray(list);
	}

	public VrdSummaries(Parcel in) {
		Object[] arr = in.readArray(this.getClass().getClassLoader());
		// The class loader passed to readArray lets the contained summaries be recreated.
		this.summaries = (ArrayList<VrdSummary>) arr[0];

	}

	public static final Parcelable.Creator<VrdSummaries> CREATOR = new Creator<VrdSummaries>() {

		public VrdSummaries[] newArray(int size) {
			return new VrdSummaries[size];
		}

		public VrdSummaries createFromParcel(Parcel in) {
			return new VrdSummaries(in);
		}
	};

}
