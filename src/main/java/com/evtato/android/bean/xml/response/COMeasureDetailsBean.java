/*
 * Gathers measure details from XML: RECORD_COUNT from the element's attribute, the text of every
 * MEASURE_DETAIL/NAME as a list of names, and every FILE_DETAILS/FILE_DETAIL as a FileDetailBean.
 * Listeners in pullXML append to the lists of the bean the shared context currently holds. The
 * three fields travel through a Parcel as an ordered Object array.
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

public class COMeasureDetailsBean extends XmlBean implements Parcelable {

	private static final String RECORD_COUNT = "RECORD_COUNT";

	public static final Creator<COMeasureDetailsBean> CREATOR = new Creator<COMeasureDetailsBean>() {

		@Override
		public COMeasureDetailsBean createFromParcel(Parcel source) {
			return new COMeasureDetailsBean(source);
		}

		@Override
		public COMeasureDetailsBean[] newArray(int size) {
			return new COMeasureDetailsBean[size];
		}
	};

	public String recordCount;
	public ArrayList<String> nameList;
	public ArrayList<FileDetailBean> fileDetailsList;

	@Override
	protected void assignAttributes(Attributes attrs) {
		recordCount = attrs.getValue(RECORD_COUNT);
	}

	public static Context<COMeasureDetailsBean> pullXML(Element root,
			StartEndListener<COMeasureDetailsBean> listener) {
		final Context<COMeasureDetailsBean> context = createContext(
				COMeasureDetailsBean.class, root, listener);

		// The listener fires for each NAME text under each MEASURE_DETAIL. Two NAME elements
		// reading Sales and Cost leave nameList as [Sales, Cost].
		Element measureElement = root.getChild("MEASURE_DETAIL").getChild(
				"NAME");
		measureElement.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				context.currentContext().nameList.add(body);
			}

		});

		Element fileDetailElement = root.getChild("FILE_DETAILS").getChild(
				"FILE_DETAIL");
		FileDetailBean.pullXML(fileDetailElement,
				new StartEndListener<FileDetailBean>() {

					@Override
					public void end(FileDetailBean value) {
						context.currentContext().fileDetailsList.add(value);
					}
				});
		return context;
	}

	// /////////////////////////////Parcelable Implementation///////////////
	public COMeasureDetailsBean(Parcel source) {
		// Index 0 is recordCount, 1 nameList and 2 fileDetailsList, as written by writeToParcel.
		// The lists come back from the parcel instead of the constructor.
		Object[] data = source.readArray(getClass().getClassLoader());
		recordCount = (String) data[0];
		nameList = (ArrayList<String>) data[1];
		fileDetailsList = (ArrayList<FileDetailBean>) data[2];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] data = new Object[] { recordCount, nameList, fileDetailsList };
		dest.writeArray(data);
	}

	public COMeasureDetailsBean() {
		// Both lists must exist before parsing, because the end listeners call add without a null
		// check.
		nameList = new ArrayList<String>();
		fileDetailsList = new ArrayList<FileDetailBean>();
	}

}
