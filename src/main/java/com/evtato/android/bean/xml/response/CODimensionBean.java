/*
 * Builds one dimension record from an XML element tree. pullXML wires listeners so that the NAME
 * and UNIQUE_NAME texts and each FILE_DETAILS/FILE_DETAIL child fill the bean the shared context
 * currently holds. assignAttributes supplies the MEMBER_COUNT attribute. The same four fields then
 * travel through a Parcel as one Object array, written and read in a fixed index order.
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

public class CODimensionBean extends XmlBean implements Parcelable {

	private static final String MEMBER_COUNT = "MEMBER_COUNT";

	public static final Creator<CODimensionBean> CREATOR = new Creator<CODimensionBean>() {

		@Override
		public CODimensionBean createFromParcel(Parcel source) {
			return new CODimensionBean(source);
		}

		@Override
		public CODimensionBean[] newArray(int size) {
			return new CODimensionBean[size];
		}
	};

	public String memberCount;
	public String uniqueName;
	public String name;
	public ArrayList<FileDetailBean> fileDetailsList;

	@Override
	protected void assignAttributes(Attributes attrs) {
		// Attributes.getValue gives null when MEMBER_COUNT is absent, so memberCount stays null
		// rather than empty.
		memberCount = attrs.getValue(MEMBER_COUNT);
	}

	public static Context<CODimensionBean> pullXML(Element root,
			StartEndListener<CODimensionBean> listener) {
		final Context<CODimensionBean> context = createContext(
				CODimensionBean.class, root, listener);

		root.getChild("NAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().name = body;
					}
				});
		root.getChild("UNIQUE_NAME").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						context.currentContext().uniqueName = body;
					}
				});

		// Every FILE_DETAIL under FILE_DETAILS is parsed by FileDetailBean and appended in
		// document order. The listener relies on fileDetailsList already existing, which the
		// no-argument constructor ensures.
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
	public CODimensionBean(Parcel source) {
		// Indices must match the array order in writeToParcel: 0 memberCount, 1 name, 2
		// uniqueName, 3 fileDetailsList.
		Object[] data = source.readArray(getClass().getClassLoader());
		memberCount = (String) data[0];
		name = (String) data[1];
		uniqueName = (String) data[2];
		fileDetailsList = (ArrayList<FileDetailBean>) data[3];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] data = new Object[] { memberCount, name, uniqueName,
				fileDetailsList };
		dest.writeArray(data);
	}

	public CODimensionBean() {
		fileDetailsList = new ArrayList<FileDetailBean>();
	}

}
