/*
 * Collects the dimension records of a response. pullXML hands each DIMENSION_DETAIL child to
 * CODimensionBean.pullXML and appends every finished bean to the list of the bean held in the
 * shared context. The list is the only state and is parcelled as a one-element Object array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

public class CODimensionDetailsBean extends XmlBean implements Parcelable {

	public static final Creator<CODimensionDetailsBean> CREATOR = new Creator<CODimensionDetailsBean>() {

		@Override
		public CODimensionDetailsBean createFromParcel(Parcel source) {
			return new CODimensionDetailsBean(source);
		}

		@Override
		public CODimensionDetailsBean[] newArray(int size) {
			return new CODimensionDetailsBean[size];
		}
	};

	/**
	 * Starts empty from the no-argument constructor and is filled in document order, one entry per
	 * DIMENSION_DETAIL.
	 */
	public ArrayList<CODimensionBean> coDimentionList;

	public static Context<CODimensionDetailsBean> pullXML(Element root,
			StartEndListener<CODimensionDetailsBean> listener) {
		final Context<CODimensionDetailsBean> context = createContext(
				CODimensionDetailsBean.class, root, listener);
		Element coDimentionElement = root.getChild("DIMENSION_DETAIL");
		CODimensionBean.pullXML(coDimentionElement,
				new StartEndListener<CODimensionBean>() {

					@Override
					public void end(CODimensionBean value) {
						context.currentContext().coDimentionList.add(value);
					}
				});
		return context;
	}

	// /////////////////////////////Parcelable Implementation///////////////
	public CODimensionDetailsBean(Parcel source) {
		// The class loader lets the nested CODimensionBean entries be rebuilt through their
		// CREATOR.
		Object[] data = source.readArray(getClass().getClassLoader());
		coDimentionList = (ArrayList<CODimensionBean>) data[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] data = new Object[] { coDimentionList };
		dest.writeArray(data);
	}

	public CODimensionDetailsBean() {
		// Must exist before parsing, since the end listener calls add on it.
		coDimentionList = new ArrayList<CODimensionBean>();
	}
}
