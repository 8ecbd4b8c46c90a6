/*
 * Represents a query element: its ID attribute plus the FETCH child, which COFatchBean.pullXML
 * parses and attaches when that child ends. The id and the nested fetch bean are parcelled
 * together as a two-entry Object array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class COQueryBean extends XmlBean implements Parcelable{


	private static final String ID = "ID";
	public static final Creator<COQueryBean> CREATOR = new Creator<COQueryBean>() {
		
		@Override
		public COQueryBean createFromParcel(Parcel source) {
			return new COQueryBean(source);
		}
		
		@Override
		public COQueryBean[] newArray(int size) {
			return new COQueryBean[size];
		}
	};
	
	public String id;
	/**
	 * Stays null when no FETCH child appears; with several, the last one parsed wins.
	 */
	public COFatchBean mCOFatchBean;
	@Override
	protected void assignAttributes(Attributes attrs) {
		// Null when the ID attribute is absent.
		id = attrs.getValue(ID);
	}

	public static Context<COQueryBean> pullXML(Element queroyElement,
			StartEndListener<COQueryBean> listener) {
		final Context<COQueryBean> context = createContext(
				COQueryBean.class, queroyElement, listener);

		COFatchBean.pullXML(queroyElement.getChild("FETCH"), new StartEndListener<COFatchBean>() {
			
			@Override
			public void end(COFatchBean mCOFatchBean) {
				context.currentContext().mCOFatchBean = mCOFatchBean;
			}
		});
		return context;
	}

	// /////////////////////////////Parcelable Implementation///////////////
	public COQueryBean(Parcel source) {
		// The class loader lets readArray rebuild the nested COFatchBean through its CREATOR.
		// Index 0 is id and index 1 is the fetch bean.
		Object[] data = source.readArray(getClass().getClassLoader());
		id = (String) data[0];
		mCOFatchBean = (COFatchBean) data[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Object[] data = new Object[] { id, mCOFatchBean};
		dest.writeArray(data);
	}
	
	public  COQueryBean(){
	}
}
